/*
 * Validates a statement's file name. After the base check, check queries enunciado for a row with
 * the same archivo value and returns an error when one exists. canonitza is empty, so the value is
 * compared exactly as typed.
 */
package docencia.enunciados;

import atributos.primitivos.atributo;

import lannolia.sql.query;

import javax.swing.JTextField;

import lib.Pagina;

public class inputed extends atributo {
	
	public inputed() {}
	
	public inputed(String _d) {
		super(_d);
	}
	
	public inputed(JTextField _d) {
		super(_d);
	}
	
	public inputed(JTextField _d, int _maxlen) {
		super(_d, _maxlen);
	}
	
	@Override
	public boolean check() {
		if (super.check())
			return true;
		// comprovar que no hi haja un altre enunciat amb el mateix arxiu...
		String sql = "select archivo from enunciado where archivo = "+value();
		Pagina p = query.sql_query(sql);
		if (p.n>0) {
			String msg = "Ya existe un enunciado con este título en la asignatura "+p.valor("asignatura");
			return error(msg);
		}
		return true;
	}
	
	@Override
	public void canonitza() {}
	

}
