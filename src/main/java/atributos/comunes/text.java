/*
 * Free-text attribute that accepts any input and leaves it exactly as entered, since check always
 * succeeds and canonitza changes nothing.
 */
package atributos.comunes;

import atributos.primitivos.atributo;

import javax.swing.JTextField;

public class text extends atributo {
    public text() {
    }
    public text(String tf) {
        super(tf);
    }
    public text(JTextField tf) {
        super(tf);
    }
    public text(JTextField tf, int maxlen) {
        super(tf, maxlen);
    }
    @Override public boolean check() {
        return true;
    }
    @Override public void canonitza() {
    }
}
