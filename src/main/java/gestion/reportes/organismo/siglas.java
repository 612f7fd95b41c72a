/*
 * Acronym attribute of an organismo, kept in upper case because both put and canonitza upper-case
 * the text.
 */
package gestion.reportes.organismo;

import atributos.primitivos.atributo;

import javax.swing.JTextField;

import lib.lib_2;

public class siglas extends atributo {
	
	public siglas() { }
	public siglas(String _c) { super(_c); }
	public siglas(JTextField _c) { super(_c); }
	
	@Override
	public boolean check() {
		// A true base check returns at once; otherwise the acronym needs at least three
		// characters, and if lib_2.semblant returns a similar existing entry, that organismo is
		// loaded and the error names its acronym and full name.
		if (super.check())
			return true;
		if (this.s.length() < 3) 
			return this.error("Los siglas de los organismos de control tienen 3 letras como mínimo");
        this.canonitza();
        String str = lib_2.semblant("reportes","select organismo from organismo", this.s);
        if (!str.isEmpty()) {
            Organismo o = new Organismo(str);
            return this.error("Las siglas " + o.siglas.s + " significan " + o.nombre_completo.s);
        }
		return true;
	}

    @Override
    public void put(String str) {
        super.put(str);
        this.canonitza();
    }

	@Override
	public void canonitza() {
		this.s = this.s.toUpperCase();
	}
}
