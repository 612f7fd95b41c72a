/*
 * Helpers for a CSV reader that share static state in csv: the separator in csv.separador and the
 * loaded page in csv.pcsv. The separator is guessed by splitting every line on semicolon, comma
 * and tab and keeping the widest. The splitting helpers use whatever separator is set, so one of
 * the two setters must run first.
 */
package docencia.cursos.calificaciones.notas.csv;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import lib.fichero;
import lib.levenshtein;
import lib.lib_2;
import lib.refranys;

public class csv_toolkit {

	/**
	 * Gives -1 when no title matches; otherwise gives the column index of the matched title.
	 */
	public static int index_del_titol_que_diu(String que) {
		String tit= titol_que_diu(que);
		if(tit==null) return -1;
		return csv.pcsv.indice_de_la_columna(tit);
	}
	
	/**
	 * Scans the first m titles in order, and the first near match wins.
	 */
	static String titol_que_diu(String que) {
		if(csv.pcsv.titulos == null) return null;
		if(csv.pcsv.titulos.isEmpty()) return null;
		for(int j=0; j<csv.pcsv.m; j++) {
			String t= csv.pcsv.titulos.c[j];
			if(levenshtein.conte_alguna_paraula_que_disti_levenshtein_menos_que(t, que, 3))
				return t;
		}
		return null;
	}

	/** classifica el tipus de separador per al csv i retorna el número de columnes que reconeix */
	public static int set_separador_i_retorna_max_columnes(fichero f) {
		fichero aux= new fichero(f.nombre_absoluto_del_fichero);
		int max_num_comes=-1;
		int max_num_punts_i_comes=-1;
		int max_num_tabs=-1;
		int nc=-1;
		try {
			try(
				BufferedReader br = new BufferedReader(new FileReader(aux.nombre_absoluto_del_fichero)); ){
				String line;
				while((line = br.readLine()) != null) {
					// split drops trailing empty fields, so "a;b;;" counts 2 here.
					int npunts_i_comes=line.split(";").length;
					int ncomes=line.split(",").length;
					int ntabs=line.split("\t").length;
					
					if(npunts_i_comes>max_num_punts_i_comes) max_num_punts_i_comes=npunts_i_comes;
					if(ncomes>max_num_comes) max_num_comes=ncomes;
					if(ntabs>max_num_tabs) max_num_tabs=ntabs;
				}
				// On a tie the later checks overwrite the earlier ones: widths of 5 for both comma
				// and tab pick tab.
				nc=lib_2.max(max_num_comes,max_num_punts_i_comes,max_num_tabs);
				// l'últim que coincideix guanya
				if(nc==max_num_comes) csv.separador=",";
				if(nc==max_num_punts_i_comes) csv.separador=";";
				if(nc==max_num_tabs) csv.separador="\t";
			}
		}catch(IOException e) {
			// When reading fails, nc stays -1 after the error is shown.
			String msg="Ni siquiera se ha podido detectar el número de columnas.\n\n"+refranys.Verifica()+" el contenido de "+aux.nombre_pelado_y_extension()+" por favor.";
			lib_2.error(msg ,refranys.no_se_ha_podido()+"comprender ese "+refranys.archivo());
		}
		return nc;
	}
	
	
	/** detecta filas de títulos: ninguna columna empieza por un dígito.
	 */
	public static boolean es_fila_titols(String lin) {
		String[] columnes= lin.split(csv.separador);
		for(String s:columnes) {
			// Only the first character is tested and empty fields are skipped, so a row of empty
			// fields counts as titles.
			if(!s.isEmpty() && lib_2.numeric(s.substring(0, 1))) return false;
		}
		return true;
	}
	
	public static String[] fila_csv(String lin) {
		// The padding keeps a trailing empty field that split would drop, so "a;b;" gives 3
		// fields.
		if(lin.endsWith(csv.separador))
			lin+=" ";
		return lin.split(csv.separador);
	}
	
	public static int qc(String lin) {
		return fila_csv(lin).length;
	}
	
	public static void set_separador(String s) {
		csv.separador=s;
	}
}
