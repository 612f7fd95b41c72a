/*
 * Reads a matricula inserts file line by line, turns each insert into an apto call, passes it to
 * lib_2.select and writes numbered valid results to a text file.
 */
package lannolia.app.dades_abr17.programes_amb_connexio;

import lannolia.app.cfg;

import lib.fichero;
import lib.lib_2;

public class verifica_aptitud_alumnos {
 public static
 void verifica_aptituds_abr17 () {
   fichero f = new fichero (cfg.root + "src\\gestion\\curso" + "\\sql\\inserts\\3_inserts_matriculas_abr17.sql");
   fichero f_out = new fichero (cfg.root + "matriculas irregulares.txt");
   int i = 0;
   while (!f.final_de_fichero()) {
    String l1 = f.llegeix_linia();
    // "insert into matricula values(...)" becomes "apto(...)".
    l1 = l1.replace ("insert into matricula values", "apto");
    String sel = lib_2.select (l1);
    if (lib_2.es_valid (sel)) {
      // The counter advances only for valid results, so numbering stays consecutive.
      i++;
      f_out.afegeix_linia_a_fichero (i + ". " + sel);
    }
   }
 }
}
