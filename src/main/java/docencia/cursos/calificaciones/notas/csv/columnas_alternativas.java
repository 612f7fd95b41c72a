/*
 * Loads grades when CSV rows are matched to table rows by their alphanumeric values instead of an
 * ID column. Each CSV row is mapped to a table row, and the user is asked when more than one table
 * row matches. The grade from the column chosen by columna_nota is then written with tabla.update.
 * Unmatched CSV rows are collected for a warning that is shown unless every row matched. The
 * method returns true when at least one row matched.
 */
package docencia.cursos.calificaciones.notas.csv;

import docencia.cursos.calificaciones.notas.tabla_notas;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import lib.Registre;
import lib.lib_2;
import lib.refranys;
import lib.resolve_ambiguity;

public class columnas_alternativas
{
    public static boolean carga_de_columnas_alternativas (tabla_notas tabla, JLabel info)
    {
        int mc = 0;  // matriculats calificats
        List<String> cnm = new ArrayList <> ();  // calificats no matriculats
        for (int i=0; i<csv.pcsv.n; i++) {
            int it = fila_csv_to_tabla (tabla, i);
            // CSV rows that match no table row, or whose choice was cancelled, are kept as text
            // for the warning.
            if (it == -1)      cnm.add (csv.pcsv.f[i].toString());
            else {
                mc++;
                String sx = csv.pcsv.dom (i, columna_nota.index_columna_nota);
                // A blank or negative grade becomes -1, which update stores as an empty cell.
                double x =-1;
                if (!sx.isEmpty()) {
                    x = lib_2.parse_double(sx); if (x < 0) x = -1;
                }
                tabla.update (it, x);
            }
        }

        // When every CSV row matched, the label is set and no warning is shown; here the text is
        // not clipped.
        if (mc == csv.pcsv.n) {
             String str = csv.fcsv.nombre_pelado_y_extension() + " (columna " + columna_nota.titol_columna_notes + ")";
             info.setText (str);
             return true;
        }

      // informar del dilemma a l'usuari
        String msg = "Estadísticas del " + refranys.archivo() + ":\n\n\t";

        if      (mc == 0) msg += " Ningún estudiante calificado correctamente.\n\t";
        else if (mc == 1) msg += " Un estudiante calificado correctamente.\n\t";
        else              msg += mc + " estudiantes calificados correctamente.\n\t";

        int mnc = csv.pcsv.n - mc;
        if (mnc > 0) {

            if (mnc == 1)   msg += "Un estudiante matriculado no calificado.\n\t";
            else            msg += mnc + " matriculados no calificados.\n\t";
        }
        if (cnm.size() > 0) {
            if (cnm.size() == 1)    msg += cnm.get(0) + " calificado no matriculado.\n";
            else                    msg += cnm + " calificados no matriculados.\n";
        }

        if (mc == 1)   msg += "\nPor favor, " + refranys.verifica() + " que esa nota han sido correctamente asignada.";
        else            msg += "\nPor favor, " + refranys.verifica() + " que las notas han sido correctamente asignadas.";
        String nomfitxer = csv.fcsv.nombre_pelado_y_extension();
        lib_2.avis (msg, "Impacto de subir " + nomfitxer);
        // Returns false only when no row matched, and only after the warning has been shown.
        if (mc>0) {
            String str = nomfitxer + " (columna " + columna_nota.titol_columna_notes + ")";
            str = lib_2.clipa_final(str, 50);
            info.setText (str);
            return true;
        } else return false;
    }

    /**
        @return la fila de la taula que correspon a la fila indicada del csv, o -1
    */
    static int fila_csv_to_tabla (tabla_notas tabla, int icsv)
    {
        Registre strings = csv.pcsv.f[icsv];
        // The table rows whose columns hold the alphanumeric values of this CSV record; the match
        // itself is done by tabla_notas.
        List<Integer> ff = tabla.files_amb_valors_alfanumerics_en_columnes (strings);
        if (ff.isEmpty()) return -1;
        if (ff.size() == 1) return ff.get(0);
        else {
            // si hi ha diverses files candidates, desempatem amb l'usuari
            List<String> lra = new ArrayList<> ();
            for (Integer i : ff) {
                // Choices are labelled by full name, and ra.selected indexes both lra and ff
                // because they are built in the same order.
                String nombre_completo = tabla.valor (i, "nombres") + " " + tabla.valor (i, "apellidos");
                lra.add(nombre_completo);
            }
            // The CSV row is identified in the question by its values joined with "|" and clipped
            // to 10 characters.
            String idfila = lib_2.clipa (csv.pcsv.f[icsv].valors_pelats_separats_per("|"), 10);
            String msg = "¿A qué estudiante corresponde la nota de la fila " + idfila + "?";
            resolve_ambiguity ra = new resolve_ambiguity ("estudiante", msg, lra, 3);
            if (ra.selected != -1) return ff.get(ra.selected);
        }
        return -1;
    }
}
