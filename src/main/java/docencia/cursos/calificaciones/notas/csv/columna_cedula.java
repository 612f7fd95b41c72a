/*
 * Loads grades from the CSV into the grade table by matching ID numbers ("cedula").
 * carga_de_cedula first finds the ID column, renames it "cedula" and left-pads 9-digit values. It
 * then compares table students with CSV rows and asks the user to confirm any mismatch. Finally it
 * copies each student's grade from columna_nota.index_columna_nota, so that static field must
 * already hold the grade column before the load runs.
 */
package docencia.cursos.calificaciones.notas.csv;

import docencia.cursos.calificaciones.notas.tabla_notas;

import javax.swing.JLabel;

import lib.cursor;
import lib.lib_2;
import lib.refranys;

public class columna_cedula
{
   /**
   Tracta unicament de carregar les notas que siguin per "cedula"
   */
   public static boolean carga_de_cedula (tabla_notas tabla, JLabel info)
   {
        // The search renames the ID column to "cedula", and the row lookup by that name below
        // depends on it.
        if (set_columna_cedula() == false) return false;
        if (confirma_carga_de_cedula (tabla) == false) return false;

        String nomfitxer = csv.fcsv.nombre_pelado_y_extension();
        lib_2.digues (info, "subiendo " + nomfitxer + "...");
        // The busy cursor stays until the loop ends, and is reset before the file name replaces
        // the "subiendo" message.
        cursor.cursor_rellotge (info);
        for (int i=0; i<tabla.n; i++) {
            String cedula = tabla.valor (i, "estudiante");
            if (!cedula.isEmpty()) {
                // Finds the CSV row whose "cedula" matches this student, then reads that row's
                // value in the grade column.
                String snota = csv.pcsv.dom (csv.pcsv.index (cedula, "cedula"), columna_nota.index_columna_nota);
                // A missing or unparseable grade is stored as -1 rather than leaving the previous
                // value in place.
                if (lib_2.es_valid(snota)) {
                    double nota  = Double.parseDouble (snota);
                    tabla.update(i, nota);
                } else
                    tabla.update(i, -1);
            }
        }
        cursor.cursor_normal (info);
        String nom = lib_2.clipa_final(nomfitxer, 50);
        info.setText (nom);
        return true;
   }

    static boolean confirma_carga_de_cedula (tabla_notas tabla)
    {
        int cnm = 0; // calificados no matriculados
        int mnc = 0; // matriculados no calificados
        int amc = 0; // matriculados calificados

        for (int i=0; i<tabla.n; i++) {
            // The name is re-evaluated on every row: "cedula" overrides "estudiante" if both
            // exist, and with neither the row is counted nowhere.
            String nom_columna_cedula = null;if (tabla.hi_ha_columna ("estudiante")) nom_columna_cedula = "estudiante";
            if (tabla.hi_ha_columna ("cedula")) nom_columna_cedula = "cedula";

            if (lib_2.es_valid(nom_columna_cedula)) {
                String cedula = tabla.valor (i, nom_columna_cedula);
                String x = csv.pcsv.select ("cedula", "cedula", cedula);
                if (x == null) mnc ++;
                else amc ++;
            }

        }
        // When every table row is matched, the reverse scan and the prompt are skipped.
        if (amc == tabla.n) return true;

        // Counts CSV rows whose ID is absent from the table's "estudiante" column; these grades
        // would be dropped.
        for (int i=0; i<csv.pcsv.n; i++) {
            String cedula = csv.pcsv.valor(i, "cedula");
            if (!cedula.isEmpty()) {
                String x = tabla.select("estudiante", "estudiante", cedula);
                if (x == null)      cnm ++;
            }
        }
        // No unmatched rows on either side, so there is nothing to confirm.
        if (mnc <=0 && cnm <=0) return true;

      // informar del dilemma a l'usuari
            String msg = "Estadísticas del csv (usando columna cédula):\n";
            if (amc == 1)  msg += "\t 1 estudiante calificado correctamente.\n";
            else           msg += "\t" + amc + " estudiantes calificados correctamente.\n";

            if (mnc > 0) {
                    if (mnc == 1)  msg += "\t 1 matriculado no calificado.\n";
                    else            msg += "\t" + mnc + " matriculados no calificados.\n";
            }

            if (cnm > 0) {
                    if (cnm == 1)   msg += "\t 1 calificación que no se guardará.";
                    else            msg += "\t" + cnm + " calificaciones que no se guardarán.";
            }
            msg += ("\n\n" + refranys.estas_seguro() + " de querer seguir adelante?");
            boolean ok = lib_2.confirma (msg, "Esos errores requieren confirmación", refranys.continuar(), refranys.cancelar());
            return ok;
   }

    /**
     * Example: 20 rows, 4 blank, so 16 non-blank; 16 valid IDs give 1.0 and the column passes, 15
     * give 0.9375 and it fails.
     */
    static boolean parse_whether_is_columna_cedula (int j)
    {// més del 95% dels valors no buits tenen entre 9 i 10 dígits
        int qcedules = 0;
        int blancs = 0;
        for (int i=0; i<csv.pcsv.n; i++) {
            String v = csv.pcsv.f[i].c[j];
            if (v.isEmpty()) blancs++;
            else {
                int len = v.length();
                if (len >= 9 && len <= 10) { if (lib_2.tot_digits(v)) qcedules++; }
            }
        }
        // This guard also prevents dividing by zero when every cell is blank.
        if (blancs == csv.pcsv.n)  return false;// no té dades la columna
        double proporcio = (qcedules * 1.0) / (csv.pcsv.n - blancs);
        return (proporcio > 0.95);
    }

    static boolean es_columna_cedula (int j)
   {
        int index = csv_toolkit.index_del_titol_que_diu ("cedula");
        // A title literally "cedula" wins outright, and every other column then fails even if its
        // values look like IDs.
        if (index != -1) return (index == j);// si algun títol diu "cedula", és aquesta columna
        else return parse_whether_is_columna_cedula (j);
   }

   public static boolean set_columna_cedula()
   {
      for (int j=0; j<csv.pcsv.m; j++) {
            if (es_columna_cedula (j)) {
                csv.pcsv.titulos.c[j] = "cedula";// posem el nom de veritat
                // Only one '0' is added, so a 9-digit ID becomes 10 digits; other lengths stay
                // unchanged.
                posa_zeros_a_l_esquerre_de_les_cedulas();// cèdules de 9 dígits -> '0' + cèdula
                return true;
            }
      }
      return false;
   }

   static void posa_zeros_a_l_esquerre_de_les_cedulas()
   {
      int j = csv.pcsv.indice_de_la_columna ("cedula");
      for (int i=0; i<csv.pcsv.n; i++) {
            String cedula = csv.pcsv.dom (i, j);
            if (cedula.length() == 9) csv.pcsv.f[i].c[j] = '0' + cedula;
      }

   }
}
