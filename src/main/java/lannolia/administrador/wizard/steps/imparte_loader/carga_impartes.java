/*
 * Walks every row of the teacher-assignment CSV and shows progress in the label before each row. A
 * row is loaded only when its course passes carga.check_existente. The per-row results are added
 * up into the count of assignments made, and loading stops with -1 as soon as a row reports that
 * the profesor column is missing.
 */
package lannolia.administrador.wizard.steps.imparte_loader;

import gestion.persona.profesor.Profesor;

import lannolia.administrador.wizard.steps.carga;

import javax.swing.JLabel;

import lib.Pagina;
import lib.lib_2;

public class carga_impartes {

	// retorna:
	// -1 si falta la columna profesor en el csv
	// total de asignaciones en otro caso
	public static int carga_impartes(Pagina csv, JLabel info, Pagina id, boolean allow_nuls) {
		int qi = 0;

		Pagina p = new Pagina(csv);
		
		for(int i=0;i<p.n;i++) {
			String codigo = p.valor(i,"curso");
			// dit receives the count before row i is processed, so the label shows the totals
			// reached so far.
			String dit = carga.comptador(i+1,p.n) + " " + dit(qi);
			lib_2.digues(info,dit);
			
			// Rows whose course fails this check are skipped and never counted.
			if(carga.check_existente(0,codigo,id)) {
				int r = carga_imparte_i_esimo.carga_imparte_i_esimo(i,csv,id,allow_nuls);
				// The missing-column result comes back from the first row that is checked, so the
				// whole load aborts there.
				if(r == -1) {
					qi = -1;
					break;
				}
				else qi+=r;
			}
			
		}
		
		return qi;
	}

	static String dit(int qi) {
		if(qi==0) return "Ninguna asignación de cursos a docentes hasta ahora";
		if(qi==1) {
			// With exactly one assignment, the teacher and course come from
			// carga.ultima_cosa_insertada, which carga_imparte_i_esimo fills after a successful
			// insert.
			Profesor p = new Profesor(carga.ultima_cosa_insertada[1]);
			return "Se ha asignado el curso "+carga.ultima_cosa_insertada[0]+" a "+p.alias_y_apellido()+" de momento";
		}
		else return "Se han registrado "+qi+" asignaciones de cursos a docentes hasta ahora";
	}
}
