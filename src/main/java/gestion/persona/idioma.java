/*
 * Language selector combo; the widget constructor binds it to the "idioma" list and uses the list
 * font's family and style at size 14.
 */
package gestion.persona;

import atributos.primitivos.combo;

import lannolia.app.settings;

import java.awt.Font;

import javax.swing.JComboBox;

public class idioma extends combo {

	public idioma() {
		super();
	}
	
	public idioma(String str) {
		super(str);
	}

	public idioma(JComboBox cb) {
		super(cb, "idioma", false, false);
		combo.setFont(
				new Font(
						settings.font_llistes.getFamily(),
						settings.font_llistes.getStyle(),
						14 ));
	}
	
	public idioma(idioma other) {
		super(other);
	}
	
}
