/*
 * Project code attribute whose constructors only pass their argument to the matching atributo
 * constructor.
 */
package investigacion.proyecto;

import atributos.primitivos.atributo;

import javax.swing.JTextField;

public class codigo extends atributo {

	public codigo() {}
	
	public codigo(String str) {
		super(str);
	}
	public codigo(JTextField tf) {
		super(tf);
	}
	public codigo(codigo m) {
		super(m);
	}
}
