/*
 * Loads enrolments from a CSV page into the matricula table, one insert per row whose course code
 * passes carga.check_existente, and returns the sum of the counts that the database reports, or -1
 * as soon as an insert fails. While it runs, transactions are logged under "matriculas". The info
 * label shows a row counter with a message from dic_matriculas, which reads the last inserted
 * student and course back from carga.ultima_cosa_insertada.
 */
package lannolia.administrador.wizard.steps.p7_matriculas;

import gestion.curso.Curso;
import gestion.persona.alumno.Alumno;

import lannolia.administrador.wizard.steps.carga;
import lannolia.sql.registra_transaccion;
import lannolia.sql.update;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import lib.Pagina;
import lib.lib_2;

public class carga_matriculas
{

	static List<String> cursos;
	static int carga_matriculas( Pagina csv ,
				     JLabel info ,
				     Pagina cd ,
				     Pagina ed )
	{
	int qm = 0;
	registra_transaccion.set_nom_fitxer_transaccions( "matriculas" );
	cursos = new ArrayList<String>();
	Pagina p = new Pagina( csv );
	for( int i = 0 ; i < p.n ; i++ )
		{
		// The message uses qm from before this row, so it reports the enrolments already added.
		String dic = carga.comptador( i + 1 , p.n ) + " " + dic_matriculas( qm );
		lib_2.digues( info , dic );
		String codigo = p.valor( i , "curso" );
		if( carga.check_existente( 0 , codigo , cd ) )
			{
			String alumno = carga.get_cedula_i_esima( "estudiante" , csv , i );
			String sql = "insert into matricula(alumno,curso" ;
			String svez = p.valor( i , "vez" );
			// The vez column is optional per row: when it has a value, the code adds both the
			// column name and its integer. For example, vez "2" gives insert into
			// matricula(alumno,curso,vez) values(..., ..., 2).
			if( lib_2.es_valid( svez ) )
				sql += ",vez" ;
			sql += ") values(" + lib_2.value( alumno ) + ',' + lib_2.value( codigo );
			if( lib_2.es_valid( svez ) )
				sql += "," + Integer.parseInt( svez );
			sql += ')' ;
			int r = update.sql_update( sql );
			if( r == -1 )
				{
				return -1;
				}
			// Slots 6 and 0 hold the cédula and course of the latest single-row insert, which
			// dic_matriculas and step7 read.
			if( r == 1 )
				{
				carga.ultima_cosa_insertada[ 6 ] = alumno ;
				carga.ultima_cosa_insertada[ 0 ] = codigo ;
				}
			qm += r;
			}
		}
	registra_transaccion.restaura_nom_fitxer_transaccions();
	return qm;
	}

/**
 * Message for the progress label: nothing yet at 0, the student and course by name at 1, and a
 * plain count above 1.
 */
static String dic_matriculas( int qm )
	{
	String ret = "Ninguna matrícula añadida de momento..." ;
	if( qm == 1 )
		{
		String cedula = carga.ultima_cosa_insertada[ 6 ];
		Alumno a = new Alumno( cedula );
		String curso = carga.ultima_cosa_insertada[ 0 ];
		Curso c = new Curso( curso );
		ret = a.alias_y_apellido() + " matriculado en " + c.asignatura_y_grupo();
		}
	if( qm > 1 )
		ret = qm + " matrículas añadidas" ;
	return ret ;
	}

}
