/*
 * Wizard step that loads teacher-to-course assignments from its CSV. carga_nuevos_impartes names
 * the transaction log after the CSV file and opens a transaction. It then runs carga_impartes with
 * a reset rejection page and passes the result to ha_cancelat, which returns the step's outcome.
 * Afterwards it restores the log name. qi holds the count of loaded assignments, which the two
 * text helpers turn into messages.
 */
package lannolia.administrador.wizard.steps.imparte_loader;

import lannolia.administrador.wizard.steps.carga;
import lannolia.administrador.wizard.steps.step;
import lannolia.sql.registra_transaccion;
import lannolia.sql.sql;

import javax.swing.JLabel;

public class step_imparte_loader extends step {

	protected int qi; // numero de imparte que vamos cargando...

	public step_imparte_loader(int is,String _t,String _tdl,String _csv,JLabel io) {
		super(is,_t,_tdl,_csv,io);
	}

	/**
	 * Both message helpers read qi and carga.ultima_cosa_insertada, so they are only meaningful
	 * after carga_nuevos_impartes has run.
	 */
	protected String resultat_impartes() {
		if(qi==0) return "ningún curso asignado a ningún docente";
		if(qi==1) return "se ha asignado "+carga.ultima_cosa_insertada[0]+" a "+carga.ultima_cosa_insertada[1];
		else return "se han asignado "+qi+" cursos a docentes";
	}

	String dit_impartes() {
		if(qi == 0) return "ninguna asignación";
		if(qi == 1) return "la asignación de "+carga.ultima_cosa_insertada[0] + " a "+ carga.ultima_cosa_insertada[1];
		else return qi+" asignaciones";
	}

	protected boolean carga_nuevos_impartes(int qc,boolean allow_profes_nuls) {

		qi = 0;

		step.errores pd = new step.errores("asignaciones descartadas");

		registra_transaccion.set_nom_fitxer_transaccions("imparte ("+nomcsv.replace(".csv","")+")");
			
		sql.BEGIN();


		cursors_rellotge();
		// A result of -1 means the profesor column is missing and is passed to ha_cancelat
		// unchanged.
		qi = carga_impartes.carga_impartes(csv,info,pd.reset(),allow_profes_nuls);
		boolean ret = ha_cancelat(qi,pd, dit_impartes());

		registra_transaccion.restaura_nom_fitxer_transaccions();

		return ret;
	}

}
