/*
 * Reads new teacher rows from a CSV under statics.root() and runs an alta_profesor call for each
 * row directly through query.sql_query, without writing a file. Values are looked up by column
 * name and quoted with lib_2.value.
 */
package lannolia.app.dades_oct17;

import lannolia.app.statics.statics;
import lannolia.sql.query;

import lib.Pagina;
import lib.lib_2;

public class crea_inserts_profes_oct17 {

	public static void crea_inserts_profes_oct17() {
		String nomcsv = ""+statics.root()+"src\\gestion\\persona\\profesor\\sql"+
				"\\inserts"+"\\herramientas para la creación de profesores"+"\\oct17"+
				"\\datos nuevos docentes-oct17.csv";
		Pagina p = new Pagina (nomcsv);
		
		int n = p.n;
		for (int i = 0; i<p.n; i++) {
			// Asterisks are stripped from the cedula used as the first argument, while the last
			// argument passes the cedula column as read.
			String id = p.valor(i, "cedula").replace("*", "");
			// Apart from the CSV columns, the call passes two nulls, a fixed start date after them
			// and the fixed value 30:00 after the contract.
			String sql = "select alta_profesor("+
					lib_2.value(id)+","+
					lib_2.value(p.valor(i, "nombre1"))+","+
					lib_2.value(p.valor(i, "nombre1"))+","+
					lib_2.value(p.valor(i, "nombre2"))+","+
					lib_2.value(p.valor(i, "apellido1"))+","+
					lib_2.value(p.valor(i, "apellido2"))+","+
					lib_2.value(p.valor(i, "mail ikiam"))+","+
					lib_2.value(p.valor(i, "celular").replace("*", ""))+","+
					lib_2.value(p.valor(i, "sexo"))+","+
					lib_2.value(p.valor(i, "idioma"))+","+
					lib_2.value(p.valor(i, "nacionalidad"))+","+
					lib_2.value(p.valor(i, "nacimiento"))+","+
					"null"+","+
					"null"+","+
					lib_2.value ("01/10/2017")+","+
					lib_2.value(p.valor(i, "contrato"))+","+
					lib_2.value("30:00")+","+
					lib_2.value(p.valor(i, "niess"))+","+
					lib_2.value(p.valor(i, "titulo"))+","+
					lib_2.value(p.valor(i, "senescyt"))+","+
					lib_2.value((p.valor(i, "cedula")))+")";
			query.sql_query(sql);
		}
		
	}
	
}
