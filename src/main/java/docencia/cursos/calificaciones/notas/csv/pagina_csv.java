package docencia.cursos.calificaciones.notas.csv;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import lib.Pagina;
import lib.Registre;
import lib.fichero;
import lib.lib_2;
import lib.refranys;

public class pagina_csv {

	
	
	static int calcula_numero_de_columnas() {
		return calcula_numero_de_columnas(csv.fcsv);
	}
	
	/** recorre el fichero y calcula el número de líneas para cada número de columnas y retorna
	 * el número que tiene el máximo de líneas
	 */
	static int calcula_numero_de_columnas(fichero f) {
		int nc=csv_toolkit.set_separador_i_retorna_max_columnes(f);
		int[] ql= new int[nc+1];
		for(int i=0; i<=nc;i++) {
			ql[i]=0;
		}
		int maxql=-1;
	  	try {
			try (BufferedReader br= new BufferedReader(new FileReader(f.nombre_absoluto_del_fichero))) {
				String line;
				while ((line= br.readLine())!=null) {
					int qc=line.split(csv.separador).length;
					// qc can't exceed nc, because nc was taken as the maximum of this same split
					// over the same file.
					if(qc>3) ql[qc]++; // només compten les línies amb més de 3 columnes
				}	
				
				int max=0;
				for(int i=0; i<=nc;i++) {
					// The comparison is strict, so on a tie the smaller column count wins, and
					// maxql stays -1 if no line counted.
					if(ql[i]>max) {
						max=ql[i];
						maxql=i;
					}
				}
			}
		} catch (IOException e) {
			String msg="Ni siquiera se ha podido detectar el número de columnas.\n\n"+refranys.Verifica()+" el contenido de "+f.nombre_pelado_y_extension()+" por favor.";
			lib_2.error(msg ,refranys.no_se_ha_podido()+"comprender ese "+refranys.archivo());
		}
			return maxql;
	}
	
	static boolean add_filas_utiles(int nc) {
		return add_filas_utiles(csv.fcsv, nc);
	}
	
	/** Retorna false si es detecta que el fitxer està mal (es repeteixen les files).
	 */
	static boolean check_valida(String lin, String ant, int i, fichero f) {
		int len= lin.split(csv.separador).length;
		// Only lines with more than 4 fields are checked, so repeated short or blank lines are let
		// through.
		if(len>4) {
			if(lin.equals(ant)) {
					String msg= "La fila "+i+" del "+refranys.archivo()+f.nombre_pelado_y_extension()+" es igual a la "+(i-1)+"\n\n"+
					"Para las calificaciones no se admiten"+refranys.archivo()+"s con líneas repetidas. Se descartarán las notas siguientes";
					lib_2.avis(msg, "Analizando "+refranys.archivo()+"...");
					return false;			
			}
		}
		return true;
	}
	
	static void tracta_linia(String lin, int nc) {
		// treu les cometes
		lin = lin.replace("\"", "");
		String[] parts = lin.split(csv.separador);
		// Lines whose field count differs from nc are dropped silently.
		if (parts.length != nc)
			return;
		
		Registre reg = new Registre(parts);
		// An all-alphabetic row counts as the titles only before any data row is added. Any later
		// such row is neither the titles nor data.
		if (csv.pcsv.n == 0 && reg.tots_alfabetics()) {
			if (csv.pcsv.titulos.isEmpty())
				System.arraycopy(reg.c, 0, csv.pcsv.titulos.c, 0, parts.length);
		} else {

			for (int j = 0; j < nc; j++) {
				parts[j] = parts[j].trim();
				// els valors sense nota es deixen buits

				String val = parts[j].toUpperCase();
				if (val.equals("#N/D"))
					parts[j] = "";
				if (val.equals("-"))
					parts[j] = "";
				if (val.equals("NO-AP"))
					parts[j] = "";
				if (val.startsWith("RETIRAD"))
					parts[j] = "";
			}
			Registre r = new Registre(parts);
			r.canvia_comes_per_punts();
			csv.pcsv.add_fila(r);
		}
	}
	
	/** Afig les files i retorna true quan tot va bé i retorna fals quan es comprova que no es pot seguir afegint files 
	 */
	static boolean add_filas_utiles(fichero f, int nc) {
		String lin= f.llegeix_linia();
		String ant="";
		int i=1;
		while(!f.final_de_fichero() ) {
			if(!check_valida(lin, ant, i, f)) {
				return i>2; // fals si el duplicat és a les primeres files
			}
			tracta_linia(lin,nc);
			ant=lin;
			lin = f.llegeix_linia();
			i++;
		}
		// The line read last is processed here without the duplicate check.
		tracta_linia(lin,nc);
		return true;
	}
	
	static boolean voy_bien(int nc) {
		return voy_bien(csv.fcsv,nc);
	}

	/**Muestra los títulos y pregunta si le han parecido bien*/
	static boolean voy_bien(fichero f, int nc) {

		String nomfit = f.nombre_pelado_y_extension();
		if (csv.pcsv.titulos.isEmpty()) {
			String msg = "Entiendo que el " + refranys.archivo() + " \"" + nomfit + "\" no tiene títulos.\n\n¿Cierto?";
			if (!lib_2.confirma(msg, "Analizando archivo..."))
				return false;
			if (nc > 10) {
				msg = "Ah!, pero tiene más de 10 columnas...\n\nEntonces nada, no los sé leer. Sobran columnas.";
				return lib_2.error(msg);
			}
			// The empty titles are replaced by a blank registre of nc columns.
			csv.pcsv.titulos = new Registre(nc);
		} else {
			String msg = "Los títulos del " + refranys.archivo() + " \"" + nomfit + "\" son "
					+ csv.pcsv.titulos.llista();
			msg += ".\n\n¿Voy bien?";
			if (!lib_2.confirma(msg, "Analizando archivo..."))
				return false;
		}
		return true;
	}
	
	/** Comprova i carrega un fichero csv en un objecte de la {@linkplain Pagina}
	 * en csv.pcsv. Si hi ha incongruències el pcsv es torna nulo.
	 */
	public static void haz_pagina_de_csv(String path) {
	    csv.fcsv= new fichero(path);
	    csv.pcsv= null;
	
	    if (!csv.fcsv.existeix()) return ;
	    // As a side effect this sets csv.separador, which every later split depends on.
	    int nc = calcula_numero_de_columnas();
	    
	    // -1 means no line had more than 3 fields.
	    if(nc==-1) {
	    	csv.pcsv=null;
	    	return;
	    }

	    csv.pcsv=new Pagina(nc);
	    if (!add_filas_utiles(nc)) {
	    	csv.pcsv=null;
	    	return;
	    }
	  
	    int ncn=csv.pcsv.quantes_columnes_numeriques();	    
	    if(ncn==6) {
	    	// amb 6 columnes numèriques s'esborra la quarta
		    int j = csv.pcsv.index_de_la_columna_numerica_numero(4);
		    csv.pcsv.borra_columna(j);
	    }
}

}
