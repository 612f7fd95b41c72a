/*
 * Writes one multi-row insert into matricula from the enrolment CSV: a header line, then an
 * (alumno,curso,vez) tuple for each usable row, separated by commas and ended with a semicolon.
 * str_insert turns a row into a tuple, or into null when any of the three parsers rejects it.
 * codis must be loaded before any parser runs, and raros persists across calls so each unknown
 * subject is printed only once.
 */
package lannolia.app.dades_oct17;

import java.util.ArrayList;
import java.util.List;

import lib.Pagina;
import lib.fichero;
import lib.lib_2;

public class crea_inserts_matricules_oct17 {
	static Pagina codis;
	static List<String> raros = new ArrayList <String>();
	
	public static void crea_inserts_matriculas_oct17 () {
		String root = "gestion\\curso\\sql\\inserts\\3_matriculas_oct17\\";
		String fin = root+"matriculas_oct17.csv";
    	fichero f = new fichero (fin);
		codis = new Pagina (root+"asignaturas.csv");
		fichero fo = new fichero ("inserts_matriculas_oct17.sql");
		fo.borra();
		fo.afegeix_linia_a_fichero("insert into matricula(alumno,curso,vez) values");
		String val;
    	String linea = f.llegeix_linia();
    	int i = 1;
    	// Finds the first usable row; this loop also consumes the header.
    	while ((val=str_insert (linea))==null) {
    		linea = f.llegeix_linia();
    		i++;
    		lib_2.output ("buscant 1a linia: "+i);
    	}
    	// Holds one tuple back in val and writes it with a trailing comma only once another usable
    	// tuple has been found. That way the last tuple gets the semicolon instead.
    	while (!f.final_de_fichero()) {
    		linea = f.llegeix_linia();
    		i++;
    		String next = str_insert (linea);
    		lib_2.output ("linia "+i+" val "+next);
    		i++;
    		while (next==null && !f.final_de_fichero()) {
    			linea = f.llegeix_linia();
	    		next = str_insert (linea);
    			lib_2.output ("buscant linia next "+i);
	    		i++;
    		}
    		// No further usable row, so the held tuple closes the statement.
    		if (next==null) break;
    		fo.afegeix_linia_a_fichero(val+",");
    		val = next;
    	}
    	fo.afegeix_linia_a_fichero(val+";");
	}
	
	/**
	 * The cedula is the text after the first hyphen of the first column; without a hyphen the row
	 * is unusable.
	 */
	public static String cedula_linia (String lin) {
		String parts [] = lin.split(";");
		String p1 [] = parts [0].split("-");
		if (p1.length<2) return null;
		return p1[1].trim();
	}
	
	/**
	 * Builds the same code as crea_inserts_cursos_oct17 but skips the canonical-name lookup.
	 */
	public static String curso_linia (String lin) {
		String parts [] = lin.split(";");
		String p2 [] = parts[1].split("-");
		String asignatura = p2[0].trim();
		if (asignatura.equals("Nivelación")) return null;
		asignatura = asignatura.split("/")[0].trim();	
		String codigo = codis.tal_de_qual_siete_bits(asignatura);
		if (!lib_2.es_valid(codigo)) {
			if (raros.contains(asignatura)) return null;
			raros.add(asignatura);
			lib_2.output ("desconeguda: "+asignatura);
			return null;
		}
		String grupo = "0"+parts[2].trim();
		return codigo+grupo+"/OCT17";
	}
	
	/**
	 * A row with exactly three columns has no attempt number and is skipped. The value is inserted
	 * unquoted.
	 */
	public static String vez_linia (String lin) {
		String parts [] = lin.split(";");
		if (parts.length==3) return null;
		return parts[3].trim();
	}
	
	public static String str_insert (String linea) {
		String cedula = cedula_linia (linea);
		if (cedula==null) return null;
		String codigo = curso_linia (linea);
		if (codigo==null) return null;
		String svez = vez_linia (linea);
		if (svez==null) return null;
		String item = "("+lib_2.value(cedula)+","+lib_2.value(codigo)+","+svez+")";
		return item;
	}

}
