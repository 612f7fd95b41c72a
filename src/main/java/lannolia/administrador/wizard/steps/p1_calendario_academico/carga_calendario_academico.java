/*
 * Loads a new academic calendar from CSV. It first asks whether loading may go ahead: yes for a
 * calendar that starts after the current courses end, for identical dates, or for few courses;
 * otherwise it asks for confirmation or for closing the current period. Next it counts how many
 * activities differ from the current calendar. When there are any, it sends the whole CSV to
 * set_calendario_academico. If the new calendar overlaps the current period and its dates changed,
 * the start and end dates of every non-archived course are then rewritten. The static
 * son_tiempos_iguales carries the outcome of the date comparison from the confirmation step into
 * the load step.
 */
package lannolia.administrador.wizard.steps.p1_calendario_academico;

import atributos.comunes.tiempo;

import gestion.persona.alumno.Alumno;

import lannolia.administrador.Administrador;
import lannolia.administrador.wizard.steps.carga;
import lannolia.app.cfg;
import lannolia.app.periodo_academico_actual;
import lannolia.sql.query;
import lannolia.sql.registra_transaccion;
import lannolia.sql.sql;
import lannolia.sql.update;

import java.sql.SQLException;

import javax.swing.JLabel;

import lib.Pagina;
import lib.cursor;
import lib.lib_2;
import lib.refranys;

public class carga_calendario_academico {

	/**
	 * Written by check_tiempos_iguales and read in carga_calendario_academico after confirmation.
	 * Because it is static, it keeps its last value when that check is not reached.
	 */
	static boolean son_tiempos_iguales;
	
	/**
	 * Returns -1 when loading is refused or the SQL fails, otherwise the number of activities
	 * counted as changed. With 0, nothing is sent to the database.
	 */
	public static int carga_calendario_academico(Pagina p,Pagina csv,JLabel info, Pagina ad) {
		
		int qa = -1;
		
		registra_transaccion.set_nom_fitxer_transaccions("calendario");
		
		if(confirma_carrega_calendari(csv,info)) {

			qa = calcula_quantes_actividades_afegirem(p,csv);
			
			if(qa > 0) {
				String sql1 = "select set_calendario_academico("+lib_2.value(csv.stream_2D())+")";
				
				try {
					query.sql_query_con_excepcion(cfg.maindb,sql1);
				}
				catch(SQLException ex) {
					String msg = sql.tradueix_error(ex.getMessage(),sql1);
					String tit = "El " + refranys.archivo() +
								" "+ csv.nombre + " parece incorrecto";
					lib_2.error(msg,tit);
					qa = -1;
				}
				
				// The course dates only need rewriting when the new calendar does not start after
				// the current courses have ended.
				if(!check_calendario_futuro(csv)) { // el calendario afecta al periodo academico actual
					if(!son_tiempos_iguales) { // no actualizar fechas cursos si colocan un calendario exactamente igual al actual
						int qcu = update_fechas_cursos(info);
						if(qcu == -1) qa = -1; // si hubo problemas se marca como error
					}
				}
			}
		}

		registra_transaccion.restaura_nom_fitxer_transaccions();

		return qa;

	}

	/**
	 * Returns the desde value of the single row whose canonicalized activity contains both
	 * "inicio" and "clases". It shows an error and returns null if the activity column is missing
	 * or the row appears more than once. If no such row exists, it shows an error and still
	 * returns null.
	 */
	static String inicio_from_pagina_csv(Pagina p) {
		String tit = "El " + refranys.archivo() + " con el " +
			     "calendario académico es defectuoso";
			     
		if(!p.hi_ha_columna("actividad")) {
			String msg = "Mire la plantilla!\n\n" +
				"Falta la columna actividad!";
			lib_2.error(msg,tit);
			return null;
		}
		
		String sini = null;
		
		for(int i=0;i<p.n;i++) {
			String ac = lib_2.canonitza(p.valor(i,"actividad"));

			if(ac.contains("inicio") && ac.contains("clases")) {
				if(sini != null) {
					String msg = "Múltiples apariciones de la actividad 'Inicio Clases'";
					lib_2.error(msg,tit);
					return null;
				}
				sini = p.valor(i,"desde");
			}

		}
		if(sini == null) {
			String msg = "No aparece la actividad 'Inicio Clases'";
			lib_2.error(msg,tit);
		}
			
		return sini;
	}
	
	/**
	 * Matches the activity text exactly, without canonicalizing it. If several rows match, the
	 * last one wins, and its hasta value is returned.
	 */
	static String fin_from_pagina_csv(Pagina p) {
		String tit = "El " + refranys.archivo() + " con el " +
			     "calendario académico es defectuoso";
		
		String sfin = null;
		
		for(int i=0;i<p.n;i++) {
			if(p.valor(i,"actividad").equals("Actividades Académicas Normales")) {
				sfin = p.valor(i,"hasta");
			}
		}
		if(sfin == null) {
			String msg = "No aparece la ninguna actividad con descripcion 'Actividades Académicas Normales'";
			lib_2.error(msg,tit);
		}
			
		return sfin;
	}

	static boolean acaba_con_entrega_calificaciones(Pagina p) {
		String act = lib_2.canonitza(p.valor(p.n -1,"actividad"));

		if(act.contains("entrega") && act.contains("calificaciones")) {
			return true;
		}

		String msg = "Este archivo no acaba con la actividad\n\n"+
			"\t\"Entrega de Calificaciones\"\n\nConsulte en la plantilla para más información.";
		String tit = "El fichero con el calendario académico es incorrecto";
		return lib_2.error(msg,tit);
	}
	
	/**
	 * Returns true when no valid current course start exists, or when both the start and end days
	 * match the CSV. The flag becomes true only in the second case, and false is returned when
	 * either CSV date is missing.
	 */
	static boolean check_tiempos_iguales(Pagina p) {
		String sini = inicio_from_pagina_csv(p);
		if(sini == null) return false;
		String sfin = fin_from_pagina_csv(p);
		if(sfin == null) return false;

		String scurini = lib_2.select("inicio_cursos()");
		
		// With no current course start there is nothing to compare, so loading is allowed and the
		// flag is left untouched.
		if(!lib_2.es_valid(scurini)) return true;
		
		tiempo tif = new tiempo(sini);
		tiempo tci = new tiempo(scurini);
		son_tiempos_iguales = false;
		
		if(tif.es_mismo_dia(tci)) {
			
			String scurfin = lib_2.select("fin_cursos()");

			tiempo tff = new tiempo(sfin);
			tiempo tcf = new tiempo(scurfin);

			if(tff.es_mismo_dia(tcf)) {
				son_tiempos_iguales = true; // si paso por aqui todo es igual osea no actualizo nada
				return true;
			}
			
		}
		
		return false;

	}

	/**
	 * True when the current courses end at least a day before the desde value that p.valor returns
	 * without a row index.
	 */
	static boolean check_calendario_futuro(Pagina p) {
		tiempo t0csv = new tiempo(p.valor("desde"));
		String sfin = lib_2.select("fin_cursos()");
		tiempo tff = new tiempo(sfin);
		return tff.es_dias_antes_que(t0csv);
	}

	static boolean hi_ha_terminados() {

		int qt = lib_2.iselect("count(*) from curcursos where estado = 'terminado'");

		return qt > 0;

	}

	/**
	 * Skips the dialog when no course is terminado. Otherwise it builds a warning from counts of
	 * students, courses, terminado and finalizado courses and lets the user choose.
	 */
	static boolean confirma_carrega_si_cal_tancar_cursos(Pagina p,JLabel info) {

		int qt = lib_2.iselect("count(*) from curcursos where estado = 'terminado'");
		
		if(qt == 0) return true;
		
		int qa = lib_2.iselect("count(distinct alumno) from curmatriculas");
		int qc = lib_2.iselect("count(*) from curcursos");
		int qf = lib_2.iselect("count(*) from curcursos where estado = 'finalizado'");

		String tit = "CERRAR PERIODO ACADÉMICO: Acción altamente peligrosa!!!";
		String msg = "Consecuencias de cerrar "+
			periodo_academico_actual.periodo_actual.toUpperCase()+ " ("+ qc + " cursos)"+
			": \n\n"+
			"   a) "+ qa + " mails a estudiantes (con sus notas).\n"+
			"   b) ";

		if(qt == 1) msg += "Una acta será sometida y archivada.\n";
		else msg += qt + " actas serán sometidas y archivadas.\n";
		
		if(qf > 0) {
			msg += "   c) ";

			if(qf == 1) msg += "Un curso será archivado de forma regular.";
			else msg += qf + " serán archivados de forma regular.";
			
		}

		// Courses neither terminado nor finalizado will be closed irregularly. For example, qc 10,
		// qt 3 and qf 4 leaves 3.
		if(qc > qt+qf) {
			int qi = qc-(qt+qf);
			msg += "\n\nY a día de hoy, ";
			if(qi==1) msg+= "queda aún un curso ";
			else msg += "quedan aún "+qi + " cursos ";
			msg += "que habrá que cerrar de forma irregular.";
		}
			
		return lib_2.confirma_amb_alerta(msg,tit,refranys.continuar(),refranys.salir());

	}

	/**
	 * Each course whose state compares before finalizado is finished through finaliza_curso. Every
	 * student row it returns gets a calificaciones certificate uploaded. After that, every course
	 * in curcursos is archived.
	 */
	static void tanca_periodo_academico(JLabel info) {

		String sql = "select * from curso where compara_estados(estado,'finalizado') < 0 order by curso";
		Pagina p = query.sql_query(sql);
		
		int qa = lib_2.iselect("count(distinct alumno) from curmatriculas");
		int qme = 0;
		
		for(int i=0;i<p.n;i++) {
			String c = p.valor(i,"codigo");
			lib_2.digues(info,"cerrando curso "+c+ " ("+(i+1)+"/"+p.n+")");
			sql = "select * from finaliza_curso("+lib_2.value(c)+")";
			Pagina pa = query.sql_query("lannolia",sql);
			
			for(int j=0;j<pa.n;j++) {
				Alumno a = new Alumno(pa.valor(j));
				
				a.puja_pdf_certificat("calificaciones");
				qme++;
				lib_2.digues("mandando certificado "+a.al_alumno_alias_y_apellido() + " ("+qme+"/"+qa+")");
			}

		}

		query.sql_query("select archiva_curso(codigo) from curcursos");
	}
	
	/**
	 * For the current period, identical dates or fewer than 10 current courses pass without a
	 * dialog. Outside the calendar, the user may close the period, which then runs in full. If the
	 * user declines, loading is allowed only when no course is terminado.
	 */
	static boolean confirma_carrega_calendari(Pagina p,JLabel info) {

		if(check_calendario_futuro(p)) return true; // el calendario empieza despues del fin de los cursos actuales
		
		if(periodo_academico_actual.en_calendario) {
			if(check_tiempos_iguales(p)) return true;
			
			int n = lib_2.iselect("count(*) from cursos_actuales");

			if(n < 10) return true;

			String tit = "Esto puede tardar algunos minutos";
			String msg = refranys.estas_seguro() + " de " +
				     " actualizar las fechas " +
				     "de todos los trámites de los " +
				      n+" cursos de este periodo académico?";
				      
			return lib_2.confirma(msg,tit,refranys.continuar(),refranys.salir());
		}
		else {
			if(confirma_carrega_si_cal_tancar_cursos(p,info)) {
				cursor.cursor_rellotge();
				lib_2.digues("cerrando "+periodo_academico_actual.periodo_actual.toUpperCase()+"...");
				tanca_periodo_academico(info);
				cursor.cursor_normal();

				return true;
			}
			else return !hi_ha_terminados();
		}
	}

	static boolean compara_tiempos_columna(Pagina csv,int icsv,Pagina ca,int ica, String col) {

		String d1 = csv.valor(icsv,col);
		String d2 = ca.valor(ica,col);
		return tiempo.es_mismo_dia(d1,d2);

	}

	static boolean compara_tiempos(Pagina csv,int icsv,Pagina ca,int ica) {

		if(!compara_tiempos_columna(csv,icsv,ca,ica,"desde")) return false;
		if(!compara_tiempos_columna(csv,icsv,ca,ica,"hasta")) return false;
		return true;
	}
	
	/**
	 * With no current calendar, every CSV row counts. Otherwise the CSV is walked from the row
	 * after the current one while a cursor moves in step through the current calendar. Each row
	 * differing in activity, desde or hasta is counted, and the last such row is recorded for the
	 * result message.
	 */
	static int calcula_quantes_actividades_afegirem(Pagina ca, Pagina csv) {

		if(ca == null) return csv.n; // la primera vez
		
		// Converts the CSV date columns to the application's format so they compare with the
		// current calendar's values.
		csv.sql_to_app_columna("desde");
		csv.sql_to_app_columna("hasta");

		int qa = 0;

		int icsv = Administrador.index_fila_actual_en_calendario(csv);
		
		if(icsv >-1) {

			String da = csv.valor(icsv,"desde");
			int ica = ca.indice_de_la_fila_con_columna_cero_fecha_igual_a(da);
			// Moves past the matching current row so that ica lines up with icsv+1.
			ica++;

			for(int i=icsv+1;i<csv.n;i++) {
				String a2 = csv.valor(i,"actividad");

				if(ica == ca.n) { // se acabo el calendario actual
					// When the current calendar runs out at CSV row i, csv.n-i+1 rows are added.
					// For example, with csv.n 20 and i 17 that adds 4.
					qa += csv.n-i+1;
					break;
				}

				String a1 = ca.valor(ica,"actividad");

				if(!a2.equals(a1) || !compara_tiempos(csv,i,ca,ica)) {
					qa++;
					String d = tiempo.to_dd_mmm(csv.valor(i,"desde"));
					String h = tiempo.to_dd_mmm(csv.valor(i,"hasta"));
					carga.ultima_cosa_insertada[4] = d+" | "+a2+" | "+h;
				}
				ica++;
			}
		}

		String sfca = ca.valor(ca.n -1, "hasta");
		tiempo tfca = new tiempo(sfca);
		int i = csv.index_fila_instante("desde",tfca);

		// Adds the CSV rows from the one index_fila_instante returns for the current calendar's
		// last hasta. For example, csv.n 20 and index 15 adds 5.
		qa += csv.n - i;
		
		return qa;
	}

	/**
	 * Copies the rows after the current calendar row into a page with the same titles. If no
	 * current row is found (index -1), every row is copied.
	 */
	public static Pagina elimina_files_temps_passats(Pagina csv) {

		Pagina pp = new Pagina(csv.titulos);
		int icsv = Administrador.index_fila_actual_en_calendario(csv);

		for(int j=icsv+1;j<csv.n;j++) pp.add_fila(csv.f[j]);

		return pp;
	}

	/**
	 * Sets every non-archived course's inicio and fin to inicio_cursos() and fin_cursos() and
	 * returns the total rows updated. On the first SQL error it reports the course and returns -1,
	 * leaving the remaining courses unchanged.
	 */
	public static int update_fechas_cursos(JLabel info) {

		int qc = 0;
		String inicio_cursos = lib_2.select("inicio_cursos()");
		String fin_cursos = lib_2.select("fin_cursos()");

		String sql1 = "select codigo from curso where estado <> 'archivado'";
		Pagina cc = query.sql_query(sql1);

		for(int i = 0;i < cc.n;i++) {

			sql1 = "update curso set inicio = " + lib_2.value(inicio_cursos) +", " +
					"fin = " + lib_2.value(fin_cursos) + " where codigo = " + lib_2.value(cc.valor(i));
			try {
				int r = update.sql_update_con_excepcion("lannolia",sql1);
				qc += r;
			}
			catch(SQLException ex) {
				String msg = "Problemas con el curso " + cc.valor(i) + ".\n" +
					sql.tradueix_error(ex.getMessage(),sql1);
				String tit = "Al actualizar las fechas iniciales y finales de los cursos";
				lib_2.error(msg,tit);
				return -1;
			}
			if(info != null) lib_2.digues(info,"actualizando fechas cursos "+ (i+1) + "/" + cc.n);
		}
		
		return qc;

	}
}
