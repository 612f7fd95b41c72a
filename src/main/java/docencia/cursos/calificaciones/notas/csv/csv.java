/*
 * Holds the open CSV file and its parsed page in static fields that the other classes in this
 * package read. It runs the load in two steps: locate the grade column, then load the grades by
 * ID. The load returns false if either step fails.
 */
package docencia.cursos.calificaciones.notas.csv;

import docencia.cursos.calificaciones.notas.tabla_notas;

import javax.swing.JLabel;

import lib.Pagina;
import lib.fichero;
import lib.lib_2;

public class csv
{
    public static fichero fcsv;
    public static Pagina pcsv;
    static String separador;

   public static boolean load_csv_notas (String _path, tabla_notas tabla, int nota_maxima, JLabel info)
   {
        pagina_csv.haz_pagina_de_csv(_path);
        // The check relies on haz_pagina_de_csv having set pcsv; if it is null, nothing is loaded.
        if (pcsv == null) return false;

        return load_notas_de_pagina (tabla, info);
   }

    public static boolean load_notas_de_pagina (tabla_notas tabla, JLabel info)
    {
        lib_2.output("load_notas_de_pagina started");

    // --- localizar la columna de las notas
        if (!columna_nota.estableix_columna_nota()) return false;

    // ---- carreguem les notes per cèdula
        if (columna_cedula.carga_de_cedula (tabla, info)) return true;
        return false;
    }

}
