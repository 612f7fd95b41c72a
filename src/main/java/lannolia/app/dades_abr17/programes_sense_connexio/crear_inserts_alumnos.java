/*
 * Reads student rows from a comma-separated input file and writes two SQL files: one alta_alumno
 * call per student, and datos_overflow inserts for blood type, allergies, personal mail and
 * ethnicity. Construction runs the whole conversion. Cedulas are normalised to ten digits and kept
 * in a list, so only the first row for each cedula is used. A missing sex or institutional mail is
 * looked up by scanning one of two auxiliary SQL files, which are reopened for each student.
 */
package lannolia.app.dades_abr17.programes_sense_connexio;

import atributos.comunes.tiempo;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import lib.fichero;
import lib.lib_2;

public class crear_inserts_alumnos {
	
	public crear_inserts_alumnos() {
		crea_fitxer_alumnos();
	}
	
	/**
	 * Trims the value, drops single quotes, capitalises it via lib_2.primera_mayuscula and wraps
	 * it in quotes as an SQL literal. An empty result becomes the bare word null so it is inserted
	 * as SQL NULL, which is why callers compare results against "null".
	 */
	String majusculitza_value(String v) {
		String resultado = v.trim();
		resultado = resultado.replace("\'", ""); // elimina les cometes
		resultado = lib_2.primera_mayuscula(resultado);
		resultado = resultado.trim();
		if (resultado.isEmpty()) {
			return "null";
		}
		resultado = "\'"+resultado+"\'";
		return resultado;
	}
	
	/**
	 * Uses the first line of the sexes file that contains the cedula. A cedula that is not found
	 * counts as not male, so the caller assigns mujer.
	 */
	static boolean hombre (String cedula) {
		fichero hm = new fichero ("inserts_alumnos_sexos.sql");
		while (!hm.final_de_fichero()) {
			String lin = hm.llegeix_linia();
			if (lin.contains(cedula)) return lin.contains("hombre");
		}
		return false;
	}
	
	/**
	 * Returns the seventh comma field of the first line whose first field contains the cedula, or
	 * null when no line matches; null makes the caller build an address instead.
	 */
	String mail(String cedula) {
		fichero hm = new fichero ("inserts_alumnos_mails.sql");
		int i= 0;
		while (!hm.final_de_fichero()) {
			String lin = hm.llegeix_linia();
			String[] parts = lin.split(",");
			if (parts[0].contains(cedula)) {
				if (parts[6].contains("á")) lib_2.output("crear_inserts_alumnos.mail() -> aita");
				return parts[6];
			}
			i++;
		}
		return null;
	}
	
	/**
	 * Arguments are concatenated as given, so callers must pass values that are already quoted SQL
	 * literals.
	 */
	String inserta_datos_overflow (String cedula, String clave, String valor) {
		return "insert into datos_overflow values ("+cedula+","+clave+","+valor+");";
	}
	
	void crea_fitxer_alumnos() {
		fichero f = new fichero("input_inserts_alumnos.sql");
		fichero fo = new fichero("inserts_alumnos.sql");
    	fichero fdo = new fichero ("inserts_datos_overflow.sql");
    	
    	List<String> cedules = new ArrayList<String>();
    	
    	while (!f.final_de_fichero()) {
    		String linea = f.llegeix_linia();
    		String parts[] = linea.split(",");
    		String cedula = parts[2].trim();
    		cedula = cedula.replace("\'", ""); //elimina les cometes
    		// Restores a lost leading zero, e.g. 912345678 becomes 0912345678; any value that
    		// still is not ten characters long is skipped.
    		if (cedula.length()==9) {
    			cedula = "0"+cedula;
    		}
    		if (cedula.length()!=10) continue;			//evita cédules erronies
    		if (cedules.contains(cedula)) continue;		//evita repetits
    		cedules.add(cedula);
    		cedula = "\'"+cedula+"\'";
    		String apellido1 = majusculitza_value(parts[3]);
    		String apellido2 = majusculitza_value(parts[4]);
    		// With no second surname and a space in the first, the two words are split: 'Perez
    		// Lopez' gives aux[0] 'Perez and aux[1] Lopez', so a quote is appended to the first
    		// and the second is re-quoted. Only aux[1] is used, so a third word is dropped.
    		if (apellido1.contains(" ") && apellido2.equals("null")) {
    			String aux [] = apellido1.split(" ");
    			apellido1 = aux[0].trim()+"'";
    			apellido2 = majusculitza_value("'"+aux[1]);
    		}
    		String nombre1 = majusculitza_value(parts[5]);
    		String nombre2 = majusculitza_value(parts[6]);
    		// Same split for given names, but the second name takes the last word, so any middle
    		// words are dropped.
    		if (nombre1.contains(" ") && nombre2.equals("null")) {
    			String aux [] = nombre1.split(" ");
    			nombre1 = aux[0].trim()+"'";
    			nombre2 = majusculitza_value("'"+aux[aux.length-1]);
    		}
    		String grupo_sanguineo = parts[7];
    		
    		fdo.afegeix_linia_a_fichero(inserta_datos_overflow(cedula, "\'Tipo de Sangre\'", grupo_sanguineo));
    		
    		String alergias = parts[8].trim();
    		alergias = alergias.replace("\'", "");
    		alergias = lib_2.primera_mayuscula(alergias);
    		int i;
    		// les al·lèrgies ocupen columnes fins a trobar la data de naixement
    		for (i = 9; !tiempo.es_una_fecha(parts[i]); i++) {
    			alergias += ", "+parts[i].trim().replace("\'", "");
    		}
    		alergias = "\'"+alergias+"\'";
    		fdo.afegeix_linia_a_fichero(inserta_datos_overflow(cedula, "\'Alergias\'", alergias));
    		
    		// From the birth date on, columns are read by position from the loop index: sex,
    		// active, personal mail, one skipped column, mobile and ethnicity.
    		String nacimiento = parts[i++];
    		String sexo = parts[i++].trim().toLowerCase();
    		Scanner keyboard = new Scanner(System.in);
    		// A sex value shorter than three characters is treated as missing and resolved from
    		// the sexes file.
    		if (sexo.length()<3) {
    			if (hombre(cedula)) sexo = "\'hombre\'";
    			else sexo = "\'mujer\'";		
    		}
    		String activo = parts[i++];
    		String mail_personal = parts[i++].trim();
    		// Values under ten characters are treated as absent; only longer ones get an overflow
    		// row.
    		if (mail_personal.length()<10) mail_personal = "null";
    		else fdo.afegeix_linia_a_fichero(inserta_datos_overflow(cedula, "\'Correo Electrónico Personal\'", mail_personal));
    		String mail_institucional = mail(cedula);
    		// Skips the column after the personal mail.
    		i++;
    		if (mail_institucional==null) {
    			// Fallback address built from the first name and first surname with quotes removed
    			// and the whole value lowercased, e.g. 'Ana' and 'Perez' give 'ana.perez@'
    			// followed by the fixed domain.
    			mail_institucional = "\'"+nombre1.replace("\'", "")+"."+apellido1.replace("\'", "")+"@universidad.example\'";
    			mail_institucional = mail_institucional.toLowerCase();
    		}
    		String celular = parts[i++].trim();
    		// Only twelve-character numbers are kept.
    		if (celular.length()!=12) celular = "null";
    		String etnia = majusculitza_value(parts[i++]);
    		// Every value starting with Ind is normalised to a single spelling.
    		if (etnia.startsWith("\'Ind")) etnia = "\'Indígena\'";
    		if (!lib_2.es_null_o_buit(etnia)) {
    			fdo.afegeix_linia_a_fichero(inserta_datos_overflow(cedula, "\'Autoidentificación Étnica\'", etnia));
    		}
        	// Argument order: cedula, the first name twice, the second name, both surnames,
        	// institutional mail, mobile and sex, then fixed language and nationality, the birth
        	// date, two nulls and the current date.
        	String out = "select alta_alumno("+cedula+","+nombre1+","+nombre1+","+
        			nombre2+",";
        	out = out + apellido1+","+apellido2+","+mail_institucional+","+
        			celular+","+sexo+",";
        	out += "\'español\',\'Ecuatoriana\', date "+nacimiento+", null,null,current_date)" + ";";
    		// Replaces several two-character sequences with accented letters or ñ. It runs on the
    		// finished statement, so every field is affected.
    		out = out.replace("ã\u0081", "á");
    		out = out.replace("ã‰", "é");
    		out = out.replace("ã©", "é");
    		out = out.replace("ã\u008D", "í");
    		out = out.replace("ã“", "ó");
    		out = out.replace("ãš", "ú");
    		out = out.replace("ã‘", "ñ");
    		out = out.replace("ã±", "ñ");
        	fo.afegeix_linia_a_fichero(out);
    	}
	}
	
}
