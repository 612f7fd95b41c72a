/*
 * Works out the colours of a legend entry. Its text's first ';'-separated field is a code: if that
 * code names a valid course, the course's colours are used; otherwise the colours are read from
 * the reservation whose motivo equals the code.
 */
package gestion.aula;

import gestion.curso.Curso;
import gestion.curso.static_curso;

import lannolia.sql.query;

import java.awt.Color;

import lib.Pagina;
import lib.colors;
import lib.lib_2;

public class item_llegenda_reserves {

	public String t;
	public Color b;
	public Color f;
	
	public item_llegenda_reserves(String _t) {
		
		String [ ] parts = _t.split(";");
		
		int n = parts.length;
		
		String codi = parts[0];
		
		Curso c = static_curso.curso(codi);
		
		if (lib_2.es_valid(c)) {
			c.numero_de_grupo();
			b = c.color_background();
			f = c.color_foreground();			
		}
		else {
			// The code is passed through lib_2.value before it is put into the SQL text.
			String sql = "select background,foreground from reserva where motivo = " + lib_2.value(codi);
			Pagina bf = query.sql_query(sql);
			b = colors.color(bf.valor("background"));
			f = colors.color(bf.valor("foreground"));
		}		
		
	}
	
}
