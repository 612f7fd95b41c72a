/*
 * Loads course rows from a parsed CSV page into the database and builds the progress and error
 * texts for that load. carga_cursos walks the rows in order. For each row it puts codes refused by
 * carga.check_acceptable into cd and checks that "hasta" is not before "desde". For codes not seen
 * earlier it calls add_curso_fechas, counts answers that are valid codes and keeps the latest code
 * in carga.ultima_cosa_insertada[0]. The count becomes -1 on a date error or SQL failure.
 */
package lannolia.administrador.wizard.steps.p3_oferta_academica;

import atributos.comunes.tiempo;

import lannolia.administrador.wizard.steps.carga;
import lannolia.sql.query;
import lannolia.sql.sql;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import lib.Pagina;
import lib.lib_2;
import lib.refranys;

public
   	class    carga_cursos
	{
	
	/******************************************************************************/

	static
		String str_checkeja_temps_iesims( Pagina p, int i )
		{
		String
			sti = p.valor(i, "desde" );

		String
			str = null;

		if (lib_2.es_valid( sti ))
			{
			tiempo ti = new tiempo( sti );
			tiempo tf = new tiempo( p.valor(i, "hasta" ) );

			if ( tf.es_dias_antes_que( ti ) )
				str = "Fechas incorrectas inicio y fin en curso " + p.valor(i, "curso");;
			}

		return str;
		}
	
	/******************************************************************************/

	static
		int carga_cursos( Pagina csv, JLabel info, Pagina cd )
		{
		int
			qc = 0;

		Pagina p = new Pagina( csv );

		// Codes already sent, so a code repeated in the file causes only one add_curso_fechas
		// call, while the progress line is still shown for every row.
		List<String> fets
									= new ArrayList<>();

		for (int i=0; i < p.n; i++)
			{
			String
				codigo = p.valor(i, "curso");

			boolean
				res;

			res = carga.check_acceptable(0, codigo, cd );
			if ( ! res ) 
				cd.add_fila( new String[] { p.valor(i, "curso") } );
	
			String
				chk
					= str_checkeja_temps_iesims(p, i);

			if (lib_2.es_valid(chk))
				{
				// A date error stops the loop at this row with -1, and no progress line is shown
				// for it.
				qc = -1;

				lib_2.error( chk, "Fechas err\u00f3neas" );
	
				break;
				}

			if ( ! fets.contains( codigo ) )
				{
				tiempo ti = new tiempo();
				String
					sql
						= "select add_curso_fechas("
							+ lib_2.value( codigo )
							+ ","
							+ lib_2.value( p.valor(i, "desde" ) )
							+ ","
							+ lib_2.value( p.valor(i, "hasta" ) )
							+ ")";
				try
					{
					Pagina
						ret
							= query.sql_query_con_excepcion(
								"lannolia", sql );

					// Solo cuenta el curso si la funcion
					// devuelve un codigo valido

					String
						codi
							= ret.dom(0,0);

					// Only a valid returned code increments qc, so rows the function answers
					// without a code leave the count unchanged.
					if ( lib_2.es_valid( codi ) )
						{
						qc++;

						carga.ultima_cosa_insertada[0]
							= codigo;
						}
					}
				catch ( SQLException ex )
					{
					// Si va mal paramos.

					error_greu_carregant_cursos(
									codigo,
									ex.getMessage(),
									sql );

					// Returns at once after showing the translated error, and later rows are not
					// processed.
					qc = -1;

					return qc;
					}

				} // if ( ! fets.contains( codigo ) )

			fets.add( codigo );

			// For example, row 3 of 10 after two courses were added shows "(3 / 10)     2 nuevos
			// cursos registrados...".
			String
				dit = "(" + (i + 1) + " / " + p.n + ")" +
									"     " + dit( qc );

			lib_2.digues(info, dit);
			}

		return qc;
		}

	/******************************************************************************/

	static
		String dit( int qc )
		{
		// With a count of 1 the message names the single code saved in
		// carga.ultima_cosa_insertada[0]; larger counts show only the number.
		if ( 0 == qc )
			return "Ning\u00fan nuevo curso...";
		if ( 1 == qc )
			return "Se registr\u00f3 el curso " + carga.ultima_cosa_insertada[0] + "...";

		return qc + " nuevos cursos registrados...";
		}

	/******************************************************************************/

	static
		boolean error_greu_carregant_cursos(
									String codigo,
									String ex,
									String sentencia)
		{
		String
			tit = "Registrando curso";

		String
			msg
				= "Al intentar registrar el " + codigo + ". "
					+ sql.tradueix_error( ex, sentencia )
					+ "\n\nPor favor, corrija el " + refranys.archivo()
					+ " y vuelva a cargarlo.";

		// Shows the message built with sql.tradueix_error from the exception text and the
		// statement, and returns what lib_2.error returns.
		return lib_2.error( msg, tit );
		}

	/******************************************************************************/

	static
		boolean error_carregant_cursos( String codigo )
			{
			String seguir = refranys.continuar();
			String cancelar = refranys.cancelar();
			
			String
				tit = "C\u00f3digo de curso desconocido en"
					    + " el " + refranys.archivo() + " con la oferta acad\u00e9mica";

			String
				msg = "El c\u00f3digo " + codigo + " no corresponde a ning\u00fan curso."
					  + "\n\n" + refranys.Puedes() + " " + seguir + " con los dem\u00e1s cursos"
				    + " del " + refranys.archivo()	+ " o " + cancelar
					  + " la carga para corregir los errores y reintentarlo"
						+ " posteriormente.\n\nSi " + refranys.escojes() + " " + seguir
						+ " se presentar\u00e1,"
						+ " previo a la carga, un informe con los c\u00f3digos de curso incorrectos"
					  + " para " + refranys.tu() + " confirmaci\u00f3n.";
			
			// Asks whether to continue with the other courses or cancel after an unknown course
			// code, returning the answer given by lib_2.confirma.
			return lib_2.confirma(msg, tit, seguir, cancelar);
			}
	
	}
