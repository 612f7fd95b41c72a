/*
 * Validates a statement code: check uppercases the value, looks it up among stored codes through
 * lib_2.semblant, and rejects a code that matches a different statement, naming that statement in
 * the error.
 */
package docencia.enunciados;

import atributos.primitivos.atributo;

import lannolia.app.settings;

import javax.swing.JTextField;

import lib.lib_2;

public class codigo extends atributo {
	
	public String
		previ_codi;

	public codigo() {}

	public codigo(String _c) {
		super(_c);
	}

	public codigo(JTextField _c) {
		super(_c);
		text.setFont(settings.font_llistes_petites);
	}
	
	@Override
	public boolean check() {
		// comprovacions elementals...
		if (super.check())
			return true;
		canonitza(); // toUpperCase
		// comprovar que no hi hagi un altre amb el mateix codi...
		String similar = lib_2.semblant("select codigo from enunciado", s);
		// An empty result means no match, and a match equal to previ_codi is the record's own
		// code, so neither is an error.
		if (!similar.isEmpty() && !similar.equals(previ_codi)) {
			Enunciado e = new Enunciado(similar);
			return error("El código "+e.codigo.s+" pertenece al enunciado "+e.al_ejercicio_titulo_de_asignatura());
		}
		return true;
	}
	
	@Override
	public void put(String valor) {
		// Remembers the loaded code so that check accepts a record that keeps its own code.
		previ_codi = valor;
		super.put(valor);
	}
	
	@Override
	public void canonitza() {
		s = s.toUpperCase();
	}
	

}
