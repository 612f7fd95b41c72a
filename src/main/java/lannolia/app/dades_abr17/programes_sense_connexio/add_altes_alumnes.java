/*
 * Copies alumnos.sql into alumnos.nou line by line, and in each line starting with "select alta"
 * it replaces current_date with a date computed by alta. The constructor cuts the cedula out of
 * the line and passes it to alta. alta builds a new fichero on basereloaded.csv for each cedula,
 * finds that student's line and turns its year and period into a date. It ends the program with
 * status 207 when the cedula or the period is not found.
 */
package lannolia.app.dades_abr17.programes_sense_connexio;

import atributos.comunes.tiempo;

import lib.fichero;
import lib.lib_2;

public final class add_altes_alumnes {

    // Start date of the student's period ("P1" -> March, "P2" -> September) from basereloaded.csv
    String alta(final String cedula) {
        fichero altes = new fichero("gestion\\persona\\alumno\\sql\\inserts\\basereloaded.csv");

        String lin = altes.llegeix_linia();
        int i = 0;
        while (!altes.final_de_fichero() && !lin.startsWith(cedula)) {
            lin = altes.llegeix_linia();
            i++;
            if ((i % 1000) == 0) {
                lib_2.output("buscant cedula " + cedula + " linia " + i);
            }
        }
        if (!lin.contains(cedula)) {
            lib_2.output("cedula not present a reloaded" + cedula);
            System.exit(207);
        }
        String[] parts = lin.split(",");
        // The fifth column holds year and period: "2016-P2" gives any "2016", periode "P2" and
        // data "01/09/2016".
        String pa = parts[4];

        String[] any_i_periode = pa.split("-");
        String any = any_i_periode[0];
        String periode = any_i_periode[1];
        String data = "";
        if (periode.equals("P1")) {
            data = "01/03/";
        }
        if (periode.equals("P2")) {
            data = "01/09/";
        }
        if (data.isEmpty()) {
            lib_2.output("perdiode unknown" + cedula);
            System.exit(207);
        }
        data += any;
        tiempo t = new tiempo(data);
        return t.value_timestamp();
    }

    public add_altes_alumnes() {
        fichero input = new fichero("gestion\\persona\\alumno\\sql\\inserts\\alumnos.sql");
        fichero output = new fichero("gestion\\persona\\alumno\\sql\\inserts\\alumnos.nou");
        output.borra();

        String lin = input.llegeix_linia();
        int i = 0;
        while (!input.final_de_fichero()) {
            if (lin.startsWith("select alta")) {
                // For "select alta('0102', current_date)" the cedula is the text between the first
                // "('" and the first "',", here "0102". String.replace then rewrites every
                // current_date on the line.
                int inicio = lin.indexOf("('") + 2;
                int fin = lin.indexOf("',");
                String cedula = lin.substring(inicio, fin);
                lin = lin.replace("current_date", "date(" + alta(cedula) + ")");
            }
            output.afegeix_linia_a_fichero(lin);
            lin = input.llegeix_linia();
            lib_2.output(++i + " linies llegides de l'aulmnos.sql");
        }
    }
}
