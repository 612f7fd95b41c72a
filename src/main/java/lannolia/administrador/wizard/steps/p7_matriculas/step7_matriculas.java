/*
 * Wizard step 7 loads an enrolment CSV through the inherited loader and adds a pre-read check on
 * the estudiante column against step_2. puja calls csv.sintetitza_columna_cedules on that column,
 * then the inherited tractament_especial_treu_cursos_nivelacion, then inserts the rows through
 * carga_matriculas. The resulting count is kept in qm, so resultat and dit_matriculas describe the
 * last puja call.
 */
package lannolia.administrador.wizard.steps.p7_matriculas;

import gestion.persona.alumno.Alumno;

import lannolia.administrador.wizard.steps.carga;
import lannolia.administrador.wizard.steps.csv_lannolia;
import lannolia.administrador.wizard.steps.imparte_loader.step_imparte_loader;
import lannolia.administrador.wizard.steps.step;

import javax.swing.JLabel;

import lib.refranys;

public final class step7_matriculas extends step_imparte_loader
{


public step7_matriculas( JLabel i )
	{
	super( 7 , "Matrículas" , refranys.Tria() + " el " + refranys.archivo() + " con los " + "datos de matriculación " + 
		"para este periodo académico" , "matriculas.csv" , i );
	}

@Override
protected boolean pre_read_checks( String absolute )
	{
	// Inherited checks run first, and a failure there refuses the file before the cédula column is
	// examined.
	if( !super.pre_read_checks( absolute ) )
		return false ;
	if( !csv_lannolia.check_columna_cedulas_existentes( "estudiante" , absolute , step_2 ) )
		return false ;
	return true ;
	}

/**
 * Enrolments inserted by the last load, or -1 when an insert failed.
 */
int qm;

@Override
public int puja()
	{
	csv.sintetitza_columna_cedules( "estudiante" );
	tractament_especial_treu_cursos_nivelacion();
	carga_nuevas_matriculas();
	return qm;
	}

@Override
public String resultat()
	{
	// With a count of one, slots 6 and 0 of carga.ultima_cosa_insertada hold that enrolment's
	// cédula and course code, which carga_matriculas sets.
	if( qm == 1 )
		{
		String c = carga.ultima_cosa_insertada[ 6 ] ;
		Alumno a = new Alumno( c );
		String msg = "Se añadió la matrícula " + a.del_alumno_nombres_y_apellido() + " a " + carga.ultima_cosa_insertada[ 0 ];
		return msg ;
		}
	return "Se añadieron " + qm + " matrículas" ;
	}

String dit_matriculas()
	{
	if( qm == 0 )
		return "ninguna matrícula" ;
	else
		if( qm == 1 )
			{
			String c = carga.ultima_cosa_insertada[ 6 ] ;
			Alumno a = new Alumno( c );
			return "la matricula " + a.de_alumno_nom_i_cognom() + " a " + carga.ultima_cosa_insertada[ 0 ] ;
			}
		else
			return qm + " matrículas" ;
	}

void carga_nuevas_matriculas()
	{
	step.errores cd = new step.errores( "cursos desconocidos" );
	step.errores ed = new step.errores( "estudiantes desconocidos" );
	// Both error collectors are reset before the call. On -1 the load stopped at a failed insert,
	// so the error lists and the empty-file warning are skipped.
	qm = carga_matriculas.carga_matriculas( csv , info , cd.reset() , ed.reset() );
	if( qm == -1 )
		return ;
	if( cd.hay_errores() )
		cd.gestiona();
	if( ed.hay_errores() )
		ed.gestiona();
	// Only a zero count, not -1, triggers the warning that the file added nothing.
	if( qm == 0 )
		carga.avis_archivo_esteril( csv.nombre , step_2 , false , "ninguna matrícula" );
	}

}
