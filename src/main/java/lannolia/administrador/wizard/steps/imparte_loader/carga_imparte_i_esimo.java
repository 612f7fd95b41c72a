/*
 * Loads one CSV row into the imparte table. It resolves the row's teacher through the database
 * function get_profe_string and inserts the teacher and course pair; if the teacher is not found,
 * the row goes to the rejection page as an unknown teacher.
 */
package lannolia.administrador.wizard.steps.imparte_loader;

import lannolia.administrador.wizard.steps.carga;
import lannolia.sql.update;

import lib.Pagina;
import lib.lib_2;

public class carga_imparte_i_esimo {

	/**
	 * Returns -1 if the CSV has no profesor column, otherwise the value from update.sql_update.
	 * Only a result of 1 records the course and teacher in carga.ultima_cosa_insertada.
	 */
	static int carga_imparte_i_esimo(int i,Pagina csv, Pagina pd,boolean allow_nuls) {
		int j = csv.indice_de_la_columna("profesor");
		if(j==-1) return -1;

		String ip = csv.valor(i,"profesor");
		String asignacion = ip + " (" + csv.valor(i,"curso") + ")";

		// An empty teacher is skipped only when nulls are allowed; otherwise it still goes through
		// the lookup below.
		if(!lib_2.es_valid(ip) && allow_nuls) {
			return 0;
		}
		int qok = 0;
		String p = lib_2.select("get_profe_string("+lib_2.value_string(ip)+")");
		if(lib_2.es_valid(p)) {
			String c = csv.valor(i,"curso");
			String sql = "insert into imparte values("+lib_2.value_string(p)+","+lib_2.value(c)+")";
			qok = update.sql_update(sql);
			if(qok == 1) {
				carga.ultima_cosa_insertada[0] = c;
				carga.ultima_cosa_insertada[1] = ip;
			}
		}
		else {
			pd.add_fila(new String[]{asignacion,"Docente desconocido"});
			carga.ultima_cosa_desconocida[2] = asignacion;
		}
		return qok;
	}

}
