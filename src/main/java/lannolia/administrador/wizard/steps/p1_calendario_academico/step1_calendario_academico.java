/*
 * Wizard step 1, which takes calendario.csv. It checks the file's desde/hasta date pair before
 * reading and loads it through carga_calendario_academico, keeping the count of changed activities
 * for the result texts.
 */
package lannolia.administrador.wizard.steps.p1_calendario_academico;

import lannolia.administrador.Administrador;
import lannolia.administrador.wizard.steps.carga;
import lannolia.administrador.wizard.steps.csv_lannolia;
import lannolia.administrador.wizard.steps.step;
import lannolia.app.periodo_academico_actual;
import lannolia.sql.query;
import lannolia.sql.sql;

import javax.swing.JLabel;

import lib.Pagina;
import lib.lib_2;
import lib.refranys;

public final class step1_calendario_academico extends step {

	Administrador adm;
	/**
	 * Changed-activity count from the last load, or -1 after a cancelled one.
	 */
	int qa;

	public step1_calendario_academico(Administrador _adm,JLabel info) {
		super(1,"Calendario Académico",
			refranys.Tria() +
			" el " +
			refranys.archivo() +
			" con el calendario",
			"calendario.csv",info);
		adm = _adm;
	}	

	@Override
	protected boolean pre_read_checks(final String absolute) {

		if(!super.pre_read_checks(absolute)) return false;

		if(!csv_lannolia.check_parella_columnes_fechas("desde","hasta",absolute,titulo.toLowerCase())) return false;

		return true;
	}

	@Override
	public int puja() {
		return carga_calendario();
		
	}

	@Override
	public String resultat() {
		
		// For a single change, the description comes from carga.ultima_cosa_insertada[4], written
		// in the form "dd mmm | activity | dd mmm" while counting changes.
		if(qa==1) return "Se ha modificado la actividad \n"+carga.ultima_cosa_insertada[4];
		else return "Se han modificado " + qa + " actividades";
		
	}

	String resultat_calendario() {
		if(qa==0) return "ninguna actividad";
		if(qa==1) return "una actividad";
		else return qa+" actividades";
	}

	int carga_calendario() {

		step.errores e  = new step.errores("actividades rechazadas");
		
		Pagina ca = query.sql_query("select * from calendario_academico");

		// A transaction is opened only for a calendar of the current period, and only that case
		// goes through ha_cancelat afterwards.
		if(periodo_academico_actual.en_calendario) sql.BEGIN();
		qa = carga_calendario_academico.carga_calendario_academico(ca,csv,info,e.reset());

		// Any refusal or failure of the load is reported as a serious error for the step.
		if(qa == -1) {
			lib_2.avis("Se ha cancelado la subida del calendario.csv");
			return error_greu;
		}
		else if(periodo_academico_actual.en_calendario &&
		        ha_cancelat(qa,e,resultat_calendario())) return ha_cancelat;
		else return qa;
	}
}
