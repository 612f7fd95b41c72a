/*
 * Web-address attribute: canonitza completes partial input into a full address, sintaxis_web
 * checks its characters, and cursors switches the field and the optional label between a clickable
 * link look and an entry hint after each set or put. A click opens the address only while the
 * field is disabled.
 */
package atributos.comunes;

import atributos.primitivos.atributo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

import lib.cursor;
import lib.lib_2;
import lib.refranys;

public class web extends atributo {
    public String subjecte;
    JLabel label;

    public web() {
    }
    public web(String str) {
        super(str);
    }
    public web(JTextField tf) {
        super(tf);
        subjecte = "";
    }
    public web(JTextField tf, JLabel lb) {
        super(tf);
        subjecte = "";
        label = lb;

        MouseAdapter ma = new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent me) {
                // An enabled field is being edited, so clicks are left to editing, and only a
                // disabled field acts as a link.
                if (text.isEnabled())
                    return;
                if (!s.isEmpty())
                    lib_2.connecta_web(s);
            }
        };

        label.addMouseListener(ma);
        text.addMouseListener(ma);
    }

    public web(web m) {
        super(m);
    }

    /**
     * Adds a scheme when there is no colon, then .com when there is still no dot, so a bare word
     * gains both; only one trailing slash is removed.
     */
    @Override protected void canonitza() {
        if (s.isEmpty())
            return;
        s = s.toLowerCase();
        s = s.replace(",", ".");
        if (s.endsWith("/"))
            s = s.substring(0, s.length() - 1);
        if (!s.contains(":"))
            s = "http://" + s;
        if (!s.contains("."))
            s += ".com";
    }
    private boolean sintaxis_web() {
        // Checks the completed form, so the added scheme and suffix are part of what is tested.
        canonitza();
        if (lib_2.te_algun_caracter_de_vuit_bits(s))
            return error("una adreça web no pot accents ni ces trencades ni enyes");
        if (s.contains(" "))
            return error("una adreça web no pot tenir espais blancs");

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Besides letters and digits, only / . _ : - ? = & % # are allowed, and the message
            // names the first other character.
            if (!lib_2.es_letra(c)
                    && !lib_2.digit(c)
                    && c != '/' && c != '.'
                    && c != '_' && c != ':'
                    && c != '-' && c != '?' && c != '='
                    && c != '&' && c != '%' && c != '#')
                return error("en una adreça web no pot haver-hi un " +
                    s.substring(i, i + 1));
        }
        return true;
    }
    void cursors() {
        // valid decides between the link look and the entry hint; label is optional and skipped
        // when null.
        if (valid()) {
            if (label != null)
                cursor.cursor_ma(label);
            cursor.cursor_ma(text);
            if (label != null)
                label.setToolTipText(refranys.clica()+" para conectar a esa web");
            text.setToolTipText(refranys.clica()+" para conectar a esa web");
        } else {
            if (label != null)
                cursor.cursor_normal(label);
            cursor.cursor_normal(text);
            if (label != null)
                label.setToolTipText(refranys.entra() + " la web");
            text.setToolTipText(refranys.entra() + " la web");
        }
    }
    @Override public boolean set() {
        boolean ret = super.set();
        cursors();
        return ret;
    }
    @Override public void put(String str) {
        super.put(str);
        cursors();
    }
    @Override public boolean check() {
        if (super.check())
            return true;
        if (!sintaxis_web())
            return false;
        return true;
    }
}
