/*
 * Name attribute that accepts letters, separators, digits and a fixed set of punctuation, requires
 * at least one letter, and capitalizes initials.
 */
package atributos.comunes;

import atributos.primitivos.atributo;

import gestion.persona.nombre_persona;

import javax.swing.JTextField;

import lib.lib_2;

public class nombre extends atributo {
    public nombre() {
    }
    public nombre(String str) {
        super(str);
    }
    public nombre(JTextField tf) {
        super(tf);
    }
    public nombre(nombre_persona p) {
        super(p);
    }
    /**
     * Returns the first character outside the allowed sets, or a space when every character is
     * allowed; check treats the space as the no-fault marker.
     */
    public char sintaxis_nom_comercial(String s) {
        String caracters_nom_comercial = "&$.-_?¿!¡#@%/()\\·€,;";
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!lib_2.es_letra(c) && !lib_2.es_separador(c) && !lib_2.digit(c)
                && caracters_nom_comercial.indexOf(c) == -1)
                return c;
        }
        return ' ';
    }
    @Override protected boolean check() {
        // Input that the base check already accepts skips the character tests.
        if (super.check()) return true;
        
        char c = sintaxis_nom_comercial(s);
        if (c != ' ')
            return error("los nombres no pueden contener el caracter "+c);
        if (!lib_2.tiene_letras(s))
            return error("los nombres deben tener alguna letra");
        return true;
    }
    @Override protected void canonitza() {
        s = lib_2.majusculitza_inicials(s);
    }
}
