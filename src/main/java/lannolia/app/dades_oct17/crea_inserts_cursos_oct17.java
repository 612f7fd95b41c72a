/*
 * Builds one alta_curso call per distinct course in the enrolment CSV and writes the calls to
 * inserts_cursos_oct17.sql after emptying it. Each subject name is resolved to a code through a
 * Pagina loaded from asignaturas.csv, and that code also yields the canonical name. Unknown names
 * are printed once each and skipped.
 */
package lannolia.app.dades_oct17;

import java.util.ArrayList;
import java.util.List;

import lib.Pagina;
import lib.fichero;
import lib.lib_2;

public class crea_inserts_cursos_oct17 {

	public static void crea_inserts_cursos_oct17() {
		List<String> fets = new ArrayList<String>();
		List<String> raros = new ArrayList<String>();
		String root = "gestion\\curso\\sql\\inserts\\3_matriculas_oct17\\";
		String fin = root+"matriculas_oct17.csv";
    	fichero f = new fichero (fin);
    	// Discards the header line.
    	f.llegeix_linia();
    	fichero fo = new fichero ("inserts_cursos_oct17.sql");
    	fo.borra();
    	Pagina codis = new Pagina (root+"asignaturas.csv");
    	int i = 0;
    	while (!f.final_de_fichero()) {
    		String linea = f.llegeix_linia();
    		String parts [] = linea.split(";");
    		// The subject is the text before the first hyphen of the second column, then before
    		// any slash.
    		String p2 [] = parts[1].split("-");
    		String asignatura = p2[0].trim();
    		if (asignatura.equals("Nivelación")) continue;
    		asignatura = asignatura.split("/")[0].trim();
    		
    		String codigo = codis.tal_de_qual_siete_bits(asignatura);
    		if (!lib_2.es_valid(codigo)) {
    			if (raros.contains(asignatura)) continue;
    			raros.add(asignatura);
    			i++;
    			lib_2.output (i+" "+asignatura);
    			continue;
    		}
    		asignatura = codis.tal_de_qual(codigo);
    		// The group column gets a leading 0, so group 1 gives the code plus 01/OCT17. fets
    		// keeps only the first row for each resulting code.
    		String grupo = "0"+parts[2].trim();
    		codigo = codigo+grupo+"/OCT17";
    		if (fets.contains(codigo)) continue;
    		fets.add(codigo);
    		String lin = "select alta_curso("+lib_2.value(codigo)+","+
    				lib_2.value(asignatura)+","+
    				"date\'16/10/2017\',16,date\'02/03/2018\'); ";
    		fo.afegeix_linia_a_fichero(lin);
    	}
    	
	}
	
}
