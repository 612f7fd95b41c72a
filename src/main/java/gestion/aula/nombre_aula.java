/*
 * Holds a classroom name using the inherited constructors; canonitza is overridden to do nothing,
 * so the name is kept exactly as given.
 */
package gestion.aula;

import atributos.comunes.nombre;

import gestion.persona.nombre_persona;

import javax.swing.JTextField;

public class nombre_aula extends nombre {

	public nombre_aula() { }

	public nombre_aula(String str) { super(str); }
	
	public nombre_aula(JTextField tf) { super(tf); }

	public nombre_aula(nombre_persona p) { super(p); }

	protected void canonitza() {
		return  ; 
	}

	
	
}
