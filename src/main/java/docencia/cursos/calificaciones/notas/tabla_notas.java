/*
 * Edits a copy of a calificacion's grade table as a Pagina, using the columns "estudiante",
 * "nota", "nombres" and "apellidos". update rounds a grade, passes it to the calificacion and then
 * rewrites the cell. Other methods count the grades, work out the pass rate and serialise ID and
 * grade pairs. write_csv writes a CSV file with header lines in a chosen column and row order.
 * read_csv checks and loads a CSV, makes sure its grade column is titled "nota", and hands it to
 * csv.load_notas_de_pagina.
 */
package docencia.cursos.calificaciones.notas;

import docencia.cursos.calificaciones.calificacion.calificacion;
import docencia.cursos.calificaciones.notas.csv.csv;

import lannolia.administrador.wizard.steps.csv_lannolia;
import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.periodo_academico_actual;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import lib.Pagina;
import lib.Registre;
import lib.fichero;
import lib.lib_2;
import lib.refranys;
import lib.resolve_ambiguity;

public class tabla_notas extends Pagina
{
   calificacion c;
   public String autor;
   String sqt;
   boolean editable;

    public tabla_notas(calificacion _c)
    {
        c = _c;
        Pagina p = c.tabla();
        // When the calificacion has no table, the page stays empty and editable stays false.
        if (p==null) return;

        copia (p);
        editable = true;
    }

    public boolean editable() { return editable; }

    public double nota(int i)
    {
        String sold = valor(i, "nota");
        double old =-1;
        // A blank grade is reported as -1.
        if (!sold.isEmpty()) old = Double.parseDouble(sold);
        return old;
    }
    
    public boolean update (int i, double v)
    {
        // Example: 7.456 → 745.6 → rint 746 → 7.46. A value of -1 stays -1.
        v = Math.rint(v*100)/100;// dos decimals
        double old = nota (i);
        // An unchanged value writes nothing and returns false; a blank cell updated with -1 is one
        // such case.
        if (old == v) return false;
        
        String e = valor (i, "estudiante");
        // The calificacion is updated before the local cell.
        c.califica_alumno(e, v);
        
        int j = indice_de_la_columna ("nota");
        
        // A negative grade clears the cell instead of storing the number.
        if (v >= 0)
            f[i].c[j] = lib_2.dos_decimals (v);
        else 
            f[i].c[j] = "";
        
        return true;
    }

    void update_contingut_pagina() { copia (c.tabla());
    }

    public int quantas_puestas()
    {
        int q = 0;
        for (int i=0; i<n; i++) {
            String nota = valor(i, "nota");
            if (!nota.isEmpty()) q++;
        }
        return q;
    }

    public int tpc_aprobados()
    {
        int q = 0;
        int qa = 0;
        for (int i=0; i<n; i++) {
            String nota = valor(i, "nota");
            if (!nota.isEmpty()) {
                q++;
                double v = Double.parseDouble(nota);
                if (v>= cfg.valor_nota_minima_aprobado) qa++;
            }
        }
        // Example: 7 passes out of 9 grades gives 77.7…, which is cut to 77. With no grades q is
        // 0, the division gives NaN and the int cast returns 0.
        double d = (100.0 * qa) / q;
        return (int) d;
    }

    public void borra_tabla_calificacion()
    {
        c.reset();
    }

    @Override
    public String stream()
    {
      String str = "";
      for (int i=0; i<n; i++) {
            str += valor(i, "estudiante") + '|';
            str += valor(i, "nota") + '|';
      }
      return str;
    }

   boolean add_header (fichero file, String titulo_curso, int sort_cols[])
   {
        // Example: "Álgebra (grupo A, excepto X)" becomes "Álgebra (grupo A)".
        int pos = titulo_curso.indexOf(", excepto");
        if (pos!=-1) titulo_curso = titulo_curso.substring (0, pos) + ")";// treiem la part ", excepto ..." del títol
        String lin = "Calificaciones de " + titulo_curso;
        // Only the first write is checked, and its failure aborts the export.
        if (file.afegeix_linia_a_fichero (lin) == false) {
            String tit = refranys.Error() + " al intentar escribir " + file.nombre_absoluto_del_fichero;
            String msg = refranys.no_se_ha_podido() + " " + refranys.guardar() + " ese " + refranys.archivo() + "... " + refranys.quizas() + " lo " + refranys.tengas() + " abierto, o " + refranys.quizas() + " por falta de permisos.";
            lib_2.error(msg, tit);
            return false;
        }
        file.afegeix_linia_a_fichero (c.titulo());
        file.afegeix_linia_a_fichero (curusr.nombre_contacto);
        file.afegeix_linia_a_fichero ("Periodo académico " + periodo_academico_actual.periodo_actual);
        file.afegeix_linia_a_fichero (n + " estudiantes");
        file.afegeix_linia_a_fichero ();

        // sort_cols[j] picks which of the three titles goes in position j; "estudiante" always
        // comes first.
        String tits[] = {"nombres", "apellidos", "nota"};
        String str = "estudiante;";
        for (int j=0; j<3; j++) {
            int k = sort_cols[j];
            str += tits[k];
            if (j<2) str += ";" ;
        }
        str += "\n";
        file.afegeix_linia_a_fichero (str);
        return true;
   }
  
   public boolean write_csv (String absolute, String titulo_curso, int sort_cols[], int sort_fils[])
   {
        // A bare file name is placed under cfg.root + "temp/".
        if (absolute.contains(File.separator) == false) absolute = cfg.root + "temp/" + absolute;
        fichero.posa_t_al_directori_peti_qui_peti (absolute);
        fichero file = new fichero (absolute);
        // The file is deleted first because every line below is appended.
        file.borra();

        if (!add_header (file, titulo_curso, sort_cols)) return false;

        String tits[] = {"nombres", "apellidos", "nota"};
        Registre r = new Registre(4);
        for (int i=0; i<n; i++) {
            // sort_fils maps each output position to a table row, so it needs at least n entries.
            int ii = sort_fils[i];
            r.c[0] = valor(ii, "estudiante");
            for (int j=0; j<3; j++) {
                int k = sort_cols[j];
                r.c[j+1] = valor(ii, tits[k]);
            }
            String linia = r.csv();
            file.afegeix_linia_a_fichero (linia);
        }

        // The page name is set from the file only when it has none yet.
        if (lib_2.es_valid(nombre) == false) nombre = file.nombre_pelado_y_extension();
        return true;
    }

    public boolean read_csv (String absolute, JLabel info)
    {
        if (absolute.contains(File.separator) == false) absolute = cfg.root + "temp/" + absolute;

        // mirem que s'enviin al menys les columnes obligatories (nota y estudiante)
        csv_lannolia.columnes_obligatories = new ArrayList<>();
        // The required columns are set in the shared static list before the existence check reads
        // it.
        csv_lannolia.columnes_obligatories.add ("estudiante");
        csv_lannolia.columnes_obligatories.add ("nota");
        if (!csv_lannolia.check_columna_cedulas_existentes ("estudiante", absolute, "calificaciones")) return false;

        // ---- deixem apuntant fcsv i pcsv
        csv.fcsv = new fichero (absolute);
        csv.pcsv = csv_lannolia.csv_to_pagina (absolute, "calificaciones", true); if (!lib_2.es_valida(csv.pcsv)) return false;

        // fem que es digui "nota" el camp que tingui el valor de la nota
        if (!csv.pcsv.hi_ha_titol("nota")) {
            String msg = refranys.Tria() + " la columna del " + refranys.archivo() + " que " + " contiene las notas";
            List<String> ll = csv.pcsv.llista_titols();
            // "estudiante" is removed so it cannot be chosen. After that, list positions no longer
            // match column indices, which is why the column is found again by its title.
            int ic = csv.pcsv.indice_de_la_columna("estudiante"); ll.remove(ic);
            resolve_ambiguity ra = new resolve_ambiguity ("columnas", msg, ll, 4);
            if (ra.alta_ok == false) return false;
            String col = ll.get (ra.selected);
            // Renaming the chosen column to "nota" lets later lookups by that title find it.
            int in = csv.pcsv.indice_de_la_columna (col); csv.pcsv.titulos.c[in] = "nota";
        }
        return csv.load_notas_de_pagina (this, info);
   }
}
