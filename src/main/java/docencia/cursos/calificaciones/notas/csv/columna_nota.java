/*
 * Finds the CSV column holding numeric grades and stores its index and title in static fields that
 * columna_cedula reads. A candidate must not be the first column, must not be empty or an ID
 * column, and must be numeric. Several candidates make the user choose one by title. The chosen
 * column is then rejected if any grade exceeds 10, otherwise its commas are turned into decimal
 * points.
 */
package docencia.cursos.calificaciones.notas.csv;

import java.util.ArrayList;
import java.util.List;

import lib.lib_2;
import lib.refranys;
import lib.resolve_ambiguity;

public class columna_nota
{
    /**
     * Stays -1 when no grade column is found; columna_cedula reads it when loading grades.
     */
    static int index_columna_nota;
    static String titol_columna_notes;

    static boolean estableix_columna_nota()
    {
      index_columna_nota = -1;
      List<String> cc = new ArrayList<>();  // columnes candidates
      for (int j=0; j<csv.pcsv.m; j++) {

        if (es_columna_nota (j)) {
            // The first candidate is the default, used directly when it is the only one.
            if (index_columna_nota == -1) index_columna_nota = j;
            // Untitled columns are offered under an ordinal label built from the 1-based position.
            String tit = csv.pcsv.titulos.c[j]; if (!lib_2.es_valid(tit)) tit = lib_2.ordinal(0, j+1);
            cc.add(tit);
        }
      }
      // si hi ha més d'una candidata, preguntem a l'usuari
      int qcc = cc.size();
      if (qcc > 1) {
          String msg = "Hay " + qcc + " columnas que podrían ser la nota.\n\n" + refranys.Tria() + " el título de la columna con la nota";
          resolve_ambiguity ra = new resolve_ambiguity("título", msg, cc, 3);
          // Cancelling the choice aborts without any error message.
          if (ra.selected == -1) return false;
          String tit = cc.get(ra.selected); List<String> qq = new ArrayList<>(); qq.add(tit);
          index_columna_nota = csv.pcsv.indice_de_la_columna (tit);
          // When the label is not a real title, lanidro on it minus one gives the 0-based index;
          // cc then holds only the chosen title.
          if (index_columna_nota == -1) index_columna_nota = lib_2.lanidro(qq.get(0))-1; cc = qq;
      }

      if (index_columna_nota != -1) {
          // The maximum is checked before the commas are replaced.
          if (!check_maxima_nota()) return false;
          cambia_comas_por_puntos_en_las_notas();
          titol_columna_notes = cc.get(0);
          return true;
      } else {
        String msg = refranys.no_se_ha_podido() + " encontrar la columna correspondiente a las notas " + "propiamente dichas, o sea, a las calificaciones numéricas";
        return (lib_2.error(msg, refranys.Error() + ": El análisis no obtuvo resultados"));
      }
   }

   static boolean parse_whether_is_columna_nota (int j)
   {
        if (j==0)                return false;// la primera columna no és la nota
        if (csv.pcsv.es_buida (j))   return false;
        if (csv.pcsv.son_cedules (j))   return false;
        return csv.pcsv.es_numerica (j);
   }

   static boolean es_columna_nota (int j)
   {
        return parse_whether_is_columna_nota (j);
   }

    static void cambia_comas_por_puntos_en_las_notas()
    {
        int j = index_columna_nota;
        for (int i=0; i<csv.pcsv.n; i++) {
          String valor = csv.pcsv.dom (i, j);
          // Turns "7,5" into "7.5" so Double.parseDouble in columna_cedula can read it.
          csv.pcsv.f[i].c[j] = valor.replace (",", ".");
        }
    }

    static boolean check_maxima_nota()
    {
        // Negative and invalid values are skipped, so a column of only those keeps max at -1 and
        // passes. Example: a top grade of 10.5 triggers the error.
        double max = -1;
        for (int i=0; i<csv.pcsv.n; i++) {
          String snota = csv.pcsv.dom (i, index_columna_nota);
          if (lib_2.es_valid(snota)) {
              double nota = lib_2.parse_double(snota);
              if (nota >= 0) {
                  if (nota > max) max = nota;
              }
          }
        }
        if (max > 10) {
            String msg = "La máxima puntuación en el archivo (" + max + ")";
            msg += " supera es mayor a 10.0.";
            msg += ("\n\n" + refranys.corrige() + " el archivo.");
            lib_2.error(msg, refranys.Error() + ", calificaciones superiores 10.0");
            return false;
        }
        return true;
    }
}
