/*
 * An attribute for a mobile number. check strips separators, allows only digits with an optional
 * leading +, and rejects a number that is already stored for a person other than the subject. A
 * null subjecte skips every check; the text-field constructor sets it to "".
 */
package atributos.comunes;

import atributos.primitivos.atributo;

import javax.swing.JTextField;

import lib.lib_2;

public class celular extends atributo {
    public String subjecte;
    public celular() {
    }
    public celular(String str) {
        super(str);
    }
    public celular(JTextField tf) {
        super(tf);
        subjecte = "";
    }
    public celular(celular c) {
        super(c);
    }

    @Override protected void canonitza() {
        // Removes spaces, parentheses, dots, slashes and hyphens. For example, "(099) 123-45.67"
        // becomes "0991234567".
        s = s.replaceAll("[ ()./-]", "");
    }
    @Override public boolean check() {
        if (super.check()) return true;

        if (subjecte == null)
            return true;

        canonitza();
        if (!lib_2.tot_digits(s.startsWith("+") ? s.substring(1) : s))
            return error("Un celular sólo puede tener dígitos, y un + delante");

        String info = lib_2.select("alias_y_apellido(cedula) from persona where celular = " + value());

        // A number already in use is accepted only when subjecte starts with the owner's alias and
        // surname. An empty subjecte therefore rejects any match.
        if (!info.isEmpty() && (subjecte.isEmpty() || !subjecte.startsWith(info)))
            return error("El celular " + s + " ya es de " + info);

        return true;
    }
}
