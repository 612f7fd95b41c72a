/*
 * Full-name attribute of an organismo, whose canonitza rewrites the text through a lib_2
 * word-capitalising helper.
 */
package gestion.reportes.organismo;

import atributos.primitivos.atributo;

import javax.swing.JLabel;
import javax.swing.JTextField;

import lib.lib_2;

public class nombre_completo extends atributo {

	public nombre_completo() { }
	public nombre_completo(String _d) { super(_d); }
	public nombre_completo(JTextField _d) { super(_d); }
	public nombre_completo(JTextField _d, JLabel _le, boolean _ei) { super(_d,_le,_ei); }

	@Override
	public boolean check() {
		// A true base check ends validation at once; only otherwise is the text canonicalised and
		// required to start with a letter.
		if (super.check())
			return true;
		this.canonitza();
		if (!lib_2.es_letra(this.s.charAt(0))) 
			return this.error("Las descripciones de las áreas académicas deben empezar con una letra");
		return true;
	}

	@Override
	public void canonitza() {
		this.s = lib_2.todas_las_palabras_de_mas_de_tres_letras_en_mayuscula(this.s);
	}

}
