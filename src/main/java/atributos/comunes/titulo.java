/*
 * Title attribute whose check always succeeds, capitalizing the first letter through lib_2
 * whenever the base check does not already accept the value.
 */
package atributos.comunes;

import atributos.primitivos.atributo;

import javax.swing.JTextField;

import lib.lib_2;

/** una cadena amb majúscula inicial */
public class titulo extends atributo {
    public titulo() {
    }
    public titulo(String tf) {
        super(tf);
    }
    public titulo(JTextField tf) {
        super(tf);
    }
    public titulo(JTextField tf, int maxlen) {
        super(tf, maxlen);
    }
    @Override public boolean check() {
        // canonitza runs only when the base check does not accept.
        if (super.check()) return true;
        canonitza();
        return true;
    }
    @Override public void canonitza() {
        s = lib_2.majusculitza_inicial(s);
    }
}
