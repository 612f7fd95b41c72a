/*
 * Static helpers that the wizard's loading steps call to vet rows before loading courses, people,
 * rooms, students and weekly classes. Each check either accepts a value or adds a (value, message)
 * row to a Pagina report. Rejected values are also stored in the static ultima_cosa_desconocida
 * array, indexed by the CARGA_ constants, and unico_desconocido reads them back. Because that
 * array is static, all callers share one record, and each rejection replaces the previous value
 * for its kind.
 */
package lannolia.administrador.wizard.steps;

import gestion.aula.Aula;
import gestion.curso.static_curso;
import gestion.persona.alumno.Alumno;
import gestion.persona.profesor.Profesor;
import gestion.persona.static_persona;

import lannolia.app.cfg;

import lib.Pagina;
import lib.lib_2;
import lib.refranys;

public class carga 
{
	/**
	 * Load kinds. Besides choosing a switch case, each value is an index into the two static
	 * arrays, so NUM_CARGAS must stay one above the largest kind.
	 */
	public static final int CARGA_CURSO=0;
	public static final int CARGA_PERSONA=1;
	public static final int CARGA_IMPARTE=2;
	public static final int CARGA_AULA=3;
	public static final int CARGA_ACTIVIDAD=4;
	public static final int CARGA_CLASE=5;
	public static final int CARGA_ALUMNO=6;
	public static final int CARGA_DATOS=7;
	public static final int NUM_CARGAS=8;
	
	/**
	 * Last rejected value for each load kind. It is written by the checks below and read back by
	 * unico_desconocido; entries start null and hold only the most recent rejection.
	 */
	public static String[] ultima_cosa_desconocida=new String[NUM_CARGAS];
	public static String[] ultima_cosa_insertada=new String[NUM_CARGAS];
	

	/**
	 * Looks the value up through the database function get_profe_string and returns what it gives.
	 * A value that es_valid rejects returns the text "null" straight away, with no lookup and no
	 * report row. When the lookup result is not valid, d gets the value with the Profesor check
	 * message, and the value becomes the last unknown person.
	 */
	public static String cedula_si_profesor_acceptable(String valor,Pagina d)
	{
		if (!lib_2.es_valid(valor)) return "null";
		String x=lib_2.select("get_profe_string("+lib_2.value_string(valor)+")");
		if (!lib_2.es_valid(x)) {d.add_fila(new String[]{valor,Profesor.str_es_un_profesor(valor)});ultima_cosa_desconocida[CARGA_PERSONA]=valor;}
		return x;
	}
	/**
	 * Runs the check for the given kind, and a non-valid message counts as acceptance. Kinds
	 * without a case (imparte, actividad, clase, datos) leave the message null. A rejected value
	 * goes into d with its message and is remembered for that kind.
	 */
	public static boolean check_acceptable(int cosa,String valor,Pagina d)
	{
		String error=null;
		switch (cosa)
		{
			case CARGA_CURSO: error=static_curso.str_es_un_codigo_posible_de_curso(valor);break;
			case CARGA_PERSONA: error=Profesor.str_es_un_profesor(valor);break;
			case CARGA_AULA: error=Aula.str_es_un_aula(valor);break;
			case CARGA_ALUMNO: error=Alumno.str_es_un_alumno(valor);break;
		}
		if (lib_2.es_valid(error)) 
			{
				d.add_fila( new String[]{valor,error} );
				ultima_cosa_desconocida[cosa]=valor;
				return false;
			}
		return true;
	}
	
	/**
	 * params is appended directly after the function name, so it must bring its own parentheses. A
	 * valid returned message means rejection. Characters 1 to 14 of params, with quotes removed
	 * and commas turned into " sesión ", label the row: for "('MAT101A','3',x)" that gives
	 * "MAT101A sesión 3 sesión ". params shorter than 15 characters makes substring throw.
	 */
	public static boolean check_clase_acceptable(String params,Pagina r)
	{
		String str=lib_2.select("str_add_clase"+params);
		if (lib_2.es_valid(str))
		{
			String clase=params.substring(1,15).replace("'","");
			clase=clase.replace(",", " sesión ");
			r.add_fila(new String[]{clase, str});
			return false;
		}
		return true;		
	}
	
	/**
	 * Only the roles "docente" and "estudiante" are checked; any other role returns false and adds
	 * no row.
	 */
	public static boolean check_persona_existente (String rol,String valor,Pagina d)
	{
		if (rol.equals("docente")) return check_existente(CARGA_PERSONA,valor,d);
		else if (rol.equals("estudiante")) return check_existente(CARGA_ALUMNO,valor,d);
		return false;
	}
	
	/**
	 * Runs the same per-kind checks as check_acceptable and records rejections the same way.
	 */
	public static boolean check_existente(int cosa,String valor,Pagina d)
	{
		String error=null;
		switch (cosa)
		{
			case CARGA_CURSO: error=static_curso.str_es_un_codigo_posible_de_curso(valor);break;
			case CARGA_PERSONA: error=Profesor.str_es_un_profesor(valor);break;
			case CARGA_AULA: error=Aula.str_es_un_aula(valor);break;
			case CARGA_ALUMNO: error=Alumno.str_es_un_alumno(valor);break;
		}
		if (lib_2.es_valid(error)) 
			{
				d.add_fila( new String[]{valor,error} );
				ultima_cosa_desconocida[cosa]=valor;
				return false;
			}
		return true;
	}
	
	
	
	
	
	/**
	 * Maps "curso", "profesor" and "aula" to the last rejected value of that kind; any other name
	 * gives null.
	 */
	public static String unico_desconocido(String cosa)
	{
		if (cosa.equals("curso")) return ultima_cosa_desconocida[carga.CARGA_CURSO];
		if (cosa.equals("profesor")) return ultima_cosa_desconocida[carga.CARGA_PERSONA];
		if (cosa.equals("aula")) return ultima_cosa_desconocida[carga.CARGA_AULA];
		return null;
	}
	
	
	
	/**
	 * Progress label: (3, 10) gives "(3 / 10)".
	 */
	public static String comptador(int i,int n){return "("+(i)+" / "+n+")";}
	
	
	/**
	 * tcd names the column that holds the cédula; asterisks are stripped before the value is
	 * canonicalized.
	 */
	public static String get_cedula_i_esima(String tcd,Pagina csv,int i)
	{
		String cedula=csv.valor(i, tcd).replace("*","");
		return static_persona.canoniza_cedula(cedula);
	}
	
	public static String get_nombre1_y_apellido1_i_esims(Pagina csv,int i)
	{
		return csv.valor(i, "nombre1")+" "+csv.valor(i, "apellido1");
	}
	
	static String str_check_persona_valida(String cedula,String nombre1,String apellido1)
	{
		if (!lib_2.es_valid(cedula)) 		return "Falta la cédula de ciudadanía";
		if (!lib_2.es_valid(nombre1)) 		return "Falta el primer nombre";
		if (!lib_2.es_valid(apellido1)) 	return "Falta el primer apellido";
		return null;
	}

	/**
	 * Checks cédula, first name and first surname in that order and reports only the first one
	 * missing. The row label joins the parts that are present, so cédula "123", an empty name and
	 * surname "Perez" give "123 Perez" with "Falta el primer nombre". That label also becomes the
	 * last unknown person.
	 */
	public static boolean check_persona_i_esima_valida(String tcd,Pagina csv,int i,Pagina pd)
	{
		String cedula=get_cedula_i_esima(tcd, csv, i);
		String nombre1=csv.valor(i, "nombre1");
		String apellido1=csv.valor(i, "apellido1");
		
		String error=str_check_persona_valida(cedula,nombre1,apellido1);
		
		if (lib_2.es_valid(error))
		{
			String out="";
			if (lib_2.es_valid(cedula))		out=cedula+" ";
			if (lib_2.es_valid(nombre1))	out+=nombre1+" ";
			if (lib_2.es_valid(apellido1))	out+=apellido1;
			ultima_cosa_desconocida[CARGA_PERSONA]=out;
			pd.add_fila(new String[] {out,error});
			return false;
		}
		return true;
	}
	
	/**
	 * Shows the warning and returns false, so a caller can return the result directly. With
	 * tampoco set, every " no " in the message becomes " tampoco ", including any inside the
	 * appended refranys text.
	 */
	public static boolean avis_archivo_esteril(String f,String step,boolean tampoco,String ninguna_cosa)
	{
		String tit="El "+refranys.archivo()+" no aporta datos";
		String msg="Del "+refranys.archivo()+" \""+f+"\" no se ha podido extraer "+ninguna_cosa+" útil para la carga de los datos de "+step+".\n\n"+refranys.Cargarlo_no_tendria_ninguna_repercusion();
		if (tampoco) msg=msg.replace(" no "," tampoco ");
		lib_2.avis(msg, tit);
		return false;	
	}
	
	
	static public boolean clase_disponible(Pagina p,int i,Pagina pd,Pagina ad)
	{
			// Builds a call to str_add_clase_semanal from eight columns of row i, each quoted with
			// lib_2.value; a non-valid result means the teacher and room are free.
			String sql="str_add_clase_semanal("+lib_2.value(p.valor(i, "curso"))+","+lib_2.value(p.valor(i, "profesor"))+","+lib_2.value(p.valor(i, "aula"))+","+lib_2.value(p.valor(i, "campus"))+","+lib_2.value(p.valor(i, "dia"))+","+lib_2.value(p.valor(i, "hora_inicial"))+","+lib_2.value(p.valor(i, "hora_final"))+","+lib_2.value(p.valor(i, "teoria_o_practica"))+")";
			String err=lib_2.select(sql);
			if (!lib_2.es_valid(err)) return true;
			// With stop_on_error set, the message is shown and false is returned. Otherwise the
			// teacher gets a row in pd and the room a row in ad, and true is returned so the load
			// carries on.
			if (cfg.stop_on_error) lib_2.error(err,"Docente o aula no disponible");
			else
			{
				pd.add_fila(new String[]{p.valor(i, "profesor"),err});
				ad.add_fila(new String[]{p.valor(i, "aula"),err});
			}
			return cfg.stop_on_error?false:true;
	}
	
}
