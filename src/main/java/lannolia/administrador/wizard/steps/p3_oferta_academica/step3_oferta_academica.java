/*
 * Wizard step 3: loads the academic offer from a CSV, by default cursos.csv, into courses,
 * "imparte" rows or both, depending on the selected table. puja first requires "desde" and "hasta"
 * columns or the user's consent to go on without them. It then removes levelling courses and loads
 * courses inside a transaction through carga_cursos. After that it loads imparte rows through
 * carga_nuevos_impartes, turning each count into one of the base class's status results. resultat
 * and the helpers turn the same counts into summary text.
 */
package lannolia.administrador.wizard.steps.p3_oferta_academica;

import lannolia.administrador.wizard.steps.carga;
import lannolia.administrador.wizard.steps.imparte_loader.step_imparte_loader;
import lannolia.administrador.wizard.steps.step;
import lannolia.sql.registra_transaccion;
import lannolia.sql.sql;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import lib.lib_2;
import lib.refranys;

public final
   	class    step3_oferta_academica
   	extends  step_imparte_loader
	{
	/**
	 * Courses added by the last puja: 0 for none and -1 for a serious error; read by
	 * resultat_cursos, dit_cursos and passed to carga_nuevos_impartes.
	 */
	int
		qc;

	// /////////////////////////////////////////////////////////

	public
		step3_oferta_academica( JLabel info )
		{
		super(
			3,
			"Oferta Acad\u00e9mica",
			refranys.Tria() + " el " + refranys.archivo() +
			" con la oferta acad\u00e9mica",
			"cursos.csv",
			info );
		}

	// /////////////////////////////////////////////////////////

	@Override
		public
			String resultat()
			{
			String
				t = get_taula_seleccionada();

			List<String>
				global = new ArrayList<>();

			// With "todas las tablas" both summaries are joined, courses first.
			if ( t.equals( "curso" ) ||
					 t.equals( "todas las tablas" ) )
				global .add( resultat_cursos() );

			if ( t.equals( "imparte" ) ||
					 t.equals( "todas las tablas" ) )
				global .add( resultat_impartes() );

			return lib_2.llista_humana( global );
			}
	
	// /////////////////////////////////////////////////////////

	@Override
		public
			int puja()
			{
			// Reset so that a count from an earlier run does not reach the summaries or the
			// imparte load when only "imparte" is selected.
			qc = 0;

			// -1 is returned when the user cancels the dialog about missing date columns.
			if ( ! tractament_especial_es_un_csv_d_horaris() )
				return -1;

			tractament_especial_treu_cursos_nivelacion();

			String
				t = get_taula_seleccionada();

			if ( t.equals( "curso" ) ||
				 t.equals( "todas las tablas" ) )

				{
				boolean
					hc
						= carga_nuevos_cursos();

				// The checks run in this order, so with "todas las tablas" a file with no new
				// courses returns fitxer_esteril_per_la_taula and imparte rows are not loaded.
				if ( 0 == qc )
					return fitxer_esteril_per_la_taula;

				if ( -1 == qc )
					return error_greu;

				if ( hc )
					return ha_cancelat;
				}

			if ( t.equals( "imparte" ) ||
				 t.equals( "todas las tablas" ) )

				{
				// EN ESPERA
				cursors_rellotge();
				// qi is read afterwards with the same meanings as qc: 0 for nothing loaded and -1
				// for a serious error.
				boolean
					hc
						= carga_nuevos_impartes( qc, true );
				cursors_normals();

				if ( 0 == qi )
					return fitxer_esteril_per_la_taula;

				if ( -1 == qi )
					return error_greu;

				if ( hc )
					return ha_cancelat;
				}

			// For example, 4 new courses and 10 new imparte rows give 14.
			return qi + qc;
			}
			

	// /////////////////////////////////////////////////////////

		// -------------------------------------------------------------------

		String resultat_cursos()
			{
			// Full-sentence summary used by resultat; dit_cursos below gives the short phrase
			// passed to ha_cancelat.
			if ( 0 == qc  )
				return "ning\u00fan curso a\u00f1adido";

			if ( 1 == qc )
				return "se ha a\u00f1adido el curso " + carga.ultima_cosa_insertada[0];

			return "se han a\u00f1adido " + qc + " cursos";
			}

		// -------------------------------------------------------------------

		String dit_cursos()
			{
			if ( 0 == qc  )
				return "ning\u00fan curso";

			if ( 1 == qc )
				return "el curso " + carga.ultima_cosa_insertada[0];

			return qc + " cursos";
			}

	// /////////////////////////////////////////////////////////

		boolean carga_nuevos_cursos()
			{
			// Collects rejected course codes; reset() hands an empty list to carga_cursos as cd.
			step.errores pd = new step.errores( "cursos rechazados" );

			// The transaction log name is "cursos" only for this load and is restored before
			// returning.
			registra_transaccion
				.set_nom_fitxer_transaccions(
					"cursos" );

			// The transaction begins before any add_curso_fechas call, so every insert of this
			// load runs inside it.
			sql.BEGIN();

			qc = carga_cursos.carga_cursos( csv, info, pd.reset() );

			boolean
				ret
					= ha_cancelat(
							qc,
							pd,
							dit_cursos() );

			registra_transaccion
				.restaura_nom_fitxer_transaccions();

			return ret;
			}

		// -------------------------------------------------------------------
	
		boolean tractament_especial_es_un_csv_d_horaris()
			{
				int col_desde
					= csv.indice_de_la_columna("desde");
				int col_hasta
					= csv.indice_de_la_columna("hasta");

				// Both columns must exist to go on without asking.
				if (-1 != col_desde && -1 != col_hasta)
					return true;

				String
					msg;
				
				msg
					= "En el " + refranys.archivo() + " " + csv.nombre
						+ " no hay columnas \"desde\" ni \"hasta\".";

				int col_hora_inicial
					= csv.indice_de_la_columna("hora_inicial");

				// A "hora_inicial" column adds the hint that the file looks like a timetable.
				if (-1 != col_hora_inicial)
					msg += " De hecho, parece un " + refranys.archivo()
								+ " de horarios, puesto que tiene columna"
								+ " \"hora_inicial\".";

				String
					continuar
						= refranys.continuar();

				String
					cancelar
						= refranys.cancelar();

				msg += "\n\n" + refranys.Clica() + " " + continuar + " para"
							+ " usar las fechas de inicio y fin de "
							+ " curso establecidas en el calendario acad\u00e9mico.";

				String
					tit
						= "Confirmaci\u00f3n " + refranys.archivo() + " sospechoso";

				// True when the user chooses to continue, in which case the message says the
				// calendar's start and end dates are used.
				return lib_2.confirma(msg, tit, continuar, cancelar);
			}

		}
