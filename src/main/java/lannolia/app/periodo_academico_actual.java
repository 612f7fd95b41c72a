/*
 * Works out which academic period is current and keeps its dates and display labels in static
 * fields that the rest of the program reads. set_periodo_academico_actual asks the database
 * function datos_periodo() for the period. If that query fails, it asks the user for a calendar
 * CSV, stores it with carga_calendario_ya and queries again. datos_periodo then fills the fields,
 * sets en_calendario and builds the semester labels, so every field is filled only after a
 * successful query.
 */
package lannolia.app;

import atributos.comunes.tiempo;

import lannolia.administrador.wizard.steps.p1_calendario_academico.carga_calendario_academico;
import lannolia.app.statics.statics;
import lannolia.sql.query;
import lannolia.sql.sql;

import java.io.File;

import lib.Pagina;

public class periodo_academico_actual {
	/**
	 * True when today is on or after primer_dia_periodo_academico and not after
	 * ultimo_dia_calendario; it is recomputed each time datos_periodo runs.
	 */
	public static boolean en_calendario= false;
	public static String  periodo_actual=null;
	/**
	 * Label such as "Primer Semestre de 2024"; the lower-case field below holds the matching
	 * "primer semestre académico de 2024" wording.
	 */
	public static String  Primer_Semestre_de_2000;
	public static String  primer_semestre_academico_de_2000;
	public static tiempo  primer_dia_periodo_academico;
	public static tiempo  ultimo_dia_periodo_academico;

	public static tiempo  ultimo_dia_calendario;

	public static tiempo  inicio_cursos;
	public static tiempo  fin_cursos;
	
	/**
	 * Needs periodo_actual set, with a month abbreviation in its first three characters and a
	 * two-digit year after them.
	 */
	public static void set_Primer_semestre_de_2000() {
		 String mes= periodo_actual.substring(0,3);
		 // Months whose index is below 6 count as the first semester and all others as the second.
		 if(tiempo.indice_del_mes_abreviado(mes)<6){
			 Primer_Semestre_de_2000= "Primer Semestre de "; primer_semestre_academico_de_2000= "primer semestre académico de ";
		 }
		 else{
			 Primer_Semestre_de_2000= "Segundo Semestre de "; primer_semestre_academico_de_2000= "segundo semestre académico de ";
		 }
		String any= periodo_actual.substring(3);
		// Prefixing "20" turns a suffix such as "24" into "2024".
		Primer_Semestre_de_2000+= "20"+any;
		primer_semestre_academico_de_2000+= "20"+any;
	}

	public static void set_periodo_academico_actual(){
		// Cleared first so it stays null if loading fails before datos_periodo runs.
		periodo_actual=null;
		try {
			String sql= "select * from datos_periodo()";
			Pagina p=query.sql_query_con_excepcion("lannolia", sql);
			datos_periodo(p);
		} catch (java.sql.SQLException e) {
			String msg= "Se debe ingresar un fichero en formato de valores separados por comas (*.csv) con las columnas: | desde | hasta | actividad |\n\n"+
						"Las fechas desde y hasta deben ser en formato 'dd/mm/aaaa'."+
						"Y entre todas las actividades del periodo debe constar una con identificador: 'Inicio clases'\n\nSi lo tiene disponible, aplaste cargar.";
			String tit= "Buscando fecha inicial curso en calendario académico";
			// If the user declines to load a file, statics.plega() is called.
			if(!lib.lib_2.confirma(msg,tit,"cargar", "salir"))
				statics.plega();
			File f_usuari= lib.fichero.file_open_dlg("Archivos de valores separados por comas", "csv", "Seleccione el archivo con el calendario académico actual", null, 0);					 
			Pagina p= new lib.Pagina(f_usuari.getAbsolutePath());
			if(!p.valida())
				statics.plega();
			// A valid CSV that the database rejects also ends in statics.plega().
			if(! carga_calendario_ya(p))
				statics.plega();
			String sql= "select * from datos_periodo()";
			// The second query uses sql_query without the exception variant, so a failure here is
			// not sent back to the file prompt.
			datos_periodo(query.sql_query(sql));
		} finally{
		// Runs on both the normal and the recovery path.
		sql.tanca();
		}
	}
	
	// los datos del periodo actual, de datos_periodo()
	static void datos_periodo(Pagina p){
		periodo_actual= p.valor("periodo_academico");
		String s= p.valor("primer_dia_periodo_academico");
		primer_dia_periodo_academico= new tiempo(s);

		s= p.valor("ultimo_dia_periodo_academico");
		ultimo_dia_periodo_academico= new tiempo(s);
	
		s= p.valor("ultimo_dia_calendario");
		ultimo_dia_calendario= new tiempo(s);
		
		s= p.valor("inicio_cursos");
		inicio_cursos= new tiempo(s);
	
		s= p.valor("fin_cursos");
		fin_cursos= new tiempo(s);
		// The today checks depend on the dates read above, so this line must come after them.
		en_calendario= !tiempo.hoy().es_dias_antes_que(primer_dia_periodo_academico) && !ultimo_dia_calendario.es_dias_antes_que(tiempo.hoy());
		
		// Called last because the labels are built from periodo_actual.
		set_Primer_semestre_de_2000();
	}
	
	 static boolean carga_calendario_ya(Pagina csv) {
		 // The CSV passes through elimina_files_temps_passats before upload, and the whole table
		 // is sent as one argument to set_calendario_academico.
		 csv= carga_calendario_academico.elimina_files_temps_passats(csv);
		 String sql1= "select set_calendario_academico("+lib.lib_2.value(csv.stream_2D())+")";
		 try{
			query.sql_query_con_excepcion("lannolia",sql1);
		 }catch(java.sql.SQLException ex){
			 // The database error is translated with the failed statement, shown under a title
			 // naming the file, and reported as false.
			 String msg= sql.tradueix_error(ex.getMessage(),sql1);
			 String tit= "El "+lib.refranys.archivo()+" "+csv.nombre+" parece incorrecto";
			 lib.lib_2.error(msg,tit);
			 return false;
		}
		int qcu= carga_calendario_academico.update_fechas_cursos(null);
		// A result of -1 from update_fechas_cursos means the course dates could not be updated.
		if(qcu==-1)
			return false;
		return true;
	}
}
