/*
 * Converts a semicolon-separated enrolment register into insert into matricula lines, each pairing
 * a quoted cedula with a course code ending in /ABR17. Construction runs the conversion, and the
 * output file is emptied first. Subject names are mapped to codes through codis, and then a
 * zero-padded group number is appended. Rows with bad cedulas, excluded or unknown subjects are
 * skipped, and some groups are remapped.
 */
package lannolia.app.dades_abr17.programes_sense_connexio;

import lib.fichero;
import lib.lib_2;

public class crear_inserts_matriculas {

	public crear_inserts_matriculas() {
		crea_fitxer_matriculas();
	}
	
	/**
	 * Flat list of pairs: each even index holds a fragment matched against the subject name, and
	 * the following index holds its course code. The first fragment contained in the name wins, so
	 * order matters, and several fragments share a code, e.g. both mecanica_fluidos entries give
	 * MEC5G.
	 */
	String [] codis = {"biologia_1","BIO1G","biologia_2","BIO2G",
			"bioquimica_1","BQU4G","ecologia_avanzada","EAE5G",
			"ecologia_biodiversidad","ECO3G","enzimologia","EPF5G",
			"estadistica_probabilidad","EST3G",
			"evolucion","EVO5G","farmacognosia","FET6G",		
			"fisica_1","FIS1G","fisica_2","FIS2G","genetica",
			"GEN5G","geologia","GEO3G","geodinamica","GED5G",
			"hidrologia_aplicada","HAP5G","hidrometeorologia","HID4G",
			"historia_amazonia","SOC2G",
			"informacion_geografica","SIG5G",
			"ingles_1","IN11G",
			"ingles_2","IN22G",
			"ingles_3","IN33G",
			"ingles_4","IN44G",
			"ingles_5","IN55G",
			"ingles_6","IN66G",
			"ingles_ESP","IN77G",
			"matematicas_1","MAT1G",
			"matematicas_2","MAT2G",
			"matematicas_3","MAT3G",
			"mecanica_fluidos_agua","MEC5G",
			"mecanica_fluidos_geociencias","MEC5G",
			"metodos_investigacion","HIS1G",
			"metodos_numericos","MET4G",
			"microbiologia","MCB5G",
			"mineralogia","MIN5G",
			"poblacion_ambiente","PYA4G",
			"politica_ambiental","PAM5G",
			"quimica_acu","QUA6G",
			"quimica_general","QUI1G",
			"quimica_inorganica","QUI2G",
			"quimica_organica","QUI3G",
			"quimica_analitica","QAN6G",
			"sociedad_cultura_amazonia","SOC2G",
			"termodinamica","TDC4G"
	};
	
	/**
	 * Linear scan over the even indices using contains, so a fragment also matches any longer name
	 * containing it. Returns null when nothing matches, and the caller then skips the row.
	 */
	String de_matriculacion_a_lannolia (String asignatura_de_matriculacion) {
		for (int i = 0; i<codis.length; i+=2) {
			if (asignatura_de_matriculacion.contains(codis[i])) {
				return codis[i+1];
			}
		}
		return null;
	}
	
	void crea_fitxer_matriculas() {
		String fin = "gestion\\curso\\sql\\inserts\\6_inserts_matriculas_abr17_de_fichero_de_registro.csv";
    	fichero f = new fichero (fin);
    	fichero fo = new fichero ("inserts_matriculas.sql");
    	fo.borra();
    	int i = 0;
    	while (!f.final_de_fichero()) {
    		i++;
    		lib_2.output ("crear_inserts_matriculas: "+i);
    		String linea = f.llegeix_linia();
    		String parts[]  = linea.split(";");
    		String cedula = parts[0].trim();
    		cedula = cedula.replace("\'", "");		//elimina les cometes
    		if (cedula.length()==9) {
    			cedula = "0"+cedula;
    		}
    		if (cedula.length()!=10) continue;		//descarta les cèdules errònies
    		if (cedula.equals("9999999999")) continue;		//descarta la cèdula 9999999999
    		cedula = "\'"+cedula+"\'";
    		String asignaturam = parts[4].trim().replace("\'", "");
    		
    		// These subjects, and an empty subject column, produce no enrolment.
    		if (asignaturam.equals("ingles_esp") || 
    				asignaturam.equals("cultura_fisica") ||
    				asignaturam.isEmpty()) continue;
    		String codi_ikiam = de_matriculacion_a_lannolia (asignaturam);
    		if (codi_ikiam==null) {
    			continue;
    		}
    		String grup = parts[6].trim();
    		if (codi_ikiam.contains("nul")) continue;
    		if (grup.equals("4")) grup = "3";	//el grup 4 es fusiona amb el grup 3
    		// A one-digit group is zero-padded by appending 0 to the code first, e.g. BIO1G with
    		// group 2 gives BIO1G02; a two-digit group is appended as it is.
    		if (grup.length()==1 ) codi_ikiam +="0";
    		String curs = codi_ikiam+grup;
    		// These groups are merged into another group of the same subject.
    		if (curs.equals("FIS1G03")) curs = "FIS1G02";
    		if (curs.equals("PYA4G02")) curs = "PYA4G01";
    		if (curs.equals("HID4G02")) curs = "HID4G01";
    		String codi = "\'"+curs+"/ABR17'";
    		String out = "insert into matricula values("+cedula+","+codi+");";
    		fo.afegeix_linia_a_fichero(out);
    	} 
	}
	
	
}
