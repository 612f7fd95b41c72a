/*
 * Base text attribute: a string value s, optionally bound to a JTextField, with validation, SQL
 * quoting and display helpers. set() drives the cycle: read the trimmed field text, check,
 * afegeix, canonitza, then record the value in old and write it back. Subclasses override check
 * and canonitza. A failed check goes through error(), which falls back to old via restaura. pre
 * and old are also seeded from the field when it gains focus.
 */
package atributos.primitivos;

import lannolia.app.settings;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

import lib.colors;
import lib.lib_2;
import lib.refranys;

public class atributo {
    public String s;
    /**
     * old holds the last value accepted by set() or put(), and restaura falls back to it. pre
     * holds the field text captured on focus gain or on restore.
     */
    public String old;
    public String pre;
    public JTextField text;
    /**
     * When false, set() takes the field text without check, afegeix() or canonitza.
     */
    protected boolean afegeix;
    /**
     * Limits only what update() shows in the field, not s.
     */
    private int max_len = Integer.MAX_VALUE;
    String base;
    public atributo() {
        s = ""; old = ""; pre="";
        text = null;
        afegeix = true;
        base = "lannolia";
    }
    public atributo(String valor) {
        this();
        s = valor;
        if (s == null) s = "";
        // Only non-empty values are canonicalized, and the call dispatches to a subclass override.
        if (!s.isEmpty()) canonitza();
    }
    /**
     * Stores the value as given and never calls canonitza.
     */
    public atributo(boolean canoniza, String valor) {
        this();
        s = valor;
        if (s == null) s = "";
    }
    public atributo(JTextField tf, String _base) {
        this();
        base = _base;
        text = tf;
        text.setFont(settings.font_llistes);
        text.setBackground(colors.get_color(5));
        text.setForeground(colors.get_color(0));
        text.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        // On focus the text is selected and remembered. If old is still empty, the current text
        // becomes old, so restaura has something to return to before any set().
        text.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                text.selectAll();
                pre = text.getText();
                if (old.isEmpty()) old = pre;
            }
        });
        text.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {

                }
            }
        });
    }
    public atributo(JTextField tf) {
        this(tf, "lannolia");
    }
    public atributo(JTextField tf, boolean sense_marges) {
        this(tf);
        text.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        text.setHorizontalAlignment(JTextField.CENTER);
    }
    public atributo(final JTextField tf, final JLabel _editable, boolean _enabled) {
        this(tf);
        // Clicking the label unlocks editing and hides the label. The label is shown at first only
        // when the attribute starts disabled.
        _editable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent me) {
                set_enabled(true);
                _editable.setVisible(false);
            }
        });
        set_enabled(_enabled);
        if (!_enabled) _editable.setVisible(true);
    }
    public atributo(JTextField tf, int _maxlen) {
        this(tf);
        max_len = _maxlen;
    }
    /**
     * Shares the same JTextField object with the original; old and pre start empty.
     */
    public atributo(atributo original) {
        this();
        s = original.s;
        text = original.text;
    }
    /**
     * Example: old is 08001 and the user types abc. After a failed check the field shows 08001
     * again, selected and focused for retyping. If old is empty, the typed text is kept.
     */
    public void restaura() {
        if (text != null) {
            pre = text.getText();
            if (!old.isEmpty()) s = old; else s = pre;
            update();
            text.selectAll();
            text.requestFocus();
        }
    }
    /**
     * Always returns false, so a check can end with return error(...). An empty message skips the
     * dialog but still restores the value.
     */
    public boolean error(String msg, String tit) {
        if (!msg.isEmpty()) lib_2.missatge(msg, tit);
        restaura();
        return false;
    }
    public boolean error(String msg) { return error(msg, refranys.Error()); }
    public boolean valid() { return !s.isEmpty(); }
    /**
     * SQL literal form. An empty value gives the keyword null; otherwise single quotes are doubled
     * and the value is wrapped in quotes, so L'ESCALA becomes 'L''ESCALA'.
     */
    public String value() { if (s.isEmpty()) return "null";
        String ret = s.replaceAll("'", "''");
        return "'" + ret + "'"; }
    /**
     * The base rule accepts only an empty field; subclasses replace it with their own checks.
     */
    protected boolean check() {
        if (text != null) s = text.getText().trim();
        if (s.isEmpty()) return true;
        return false;
    }
    protected boolean afegeix() { return true; }
    protected void canonitza() {
    }
    public void update() {
        if (text != null) {
            String str = s;
            // Display truncation: with max_len 10, a 14-character value shows its first 7
            // characters plus ..., 10 characters in all.
            if (s.length() > max_len) str = s.substring(0, max_len - 3) + "...";
            text.setText(str);
        }
    }
    protected boolean assigna() {
        if (text != null) s = text.getText().trim();
        return true;
    }
    /**
     * Returns false when check or afegeix() fails, leaving old unchanged. Otherwise it returns
     * whether the accepted value is non-empty.
     */
    public boolean set() {
        if (assigna() && afegeix) {
            if (!check()) return false;
            if (!afegeix()) return false;
            canonitza();
        }
        old = s;
        update();
        return valid();
    }
    /**
     * Null becomes empty. Only a non-empty value with a bound field is validated through set();
     * every other case returns true without touching old.
     */
    public boolean set(String valor) {
        s = valor;
        if (s == null) s = "";
        if (text != null) {
            text.setText(s);
            if (!s.isEmpty()) return set();
        }
        return true;
    }
    /**
     * Bypasses validation and makes the value the new fallback for restaura.
     */
    public void put(String valor) { s = valor; old = valor; update(); }
    /**
     * Keeps old, so a later restaura can bring the previous value back.
     */
    public void clear() { s = ""; update(); }
    /**
     * Toggles editability only; a disabled field swaps the two palette colors.
     */
    public void set_enabled(boolean enabled) {
        if (text != null) {
            text.setEditable(enabled);
            if (enabled) {
                text.setBackground(colors.get_color(5));
                text.setForeground(colors.get_color(0));
            }
            else {
                text.setBackground(colors.get_color(0));
                text.setForeground(colors.get_color(5));
            }
        }
    }
    public void inhibeix() {
        set_enabled(false);
    }
    public void inhibeix(String la_cosa, String amo) {
        inhibeix();
        if (text != null) text.setToolTipText(refranys.tooltip_inhibit(la_cosa, amo));
    }
    static public boolean iguals(atributo primer, atributo segundo) {
        // Null and empty count as equal: iguals(null, x) is true when x.s is empty. Two non-empty
        // values compare with equals.
        if (primer == null) { if (segundo == null) return true; else return segundo.s.isEmpty(); }
        else if (segundo == null) return primer.s.isEmpty();
        if (primer.s.isEmpty() && segundo.s.isEmpty())
            return true;
        else if (!primer.s.isEmpty() && !segundo.s.isEmpty())
            return primer.s.equals(segundo.s);
        return false;
    }
    public void tooltip(String texto) {
        if (text != null) text.setToolTipText(texto);
    }
    public void fora_tooltip() {
        tooltip("");
    }
    public String toString() {
        return s;
    }
    public void focus() { if (text != null) text.requestFocusInWindow(); }
    /**
     * Unlike iguals, otro must not be null, and empty values are compared as plain strings.
     */
    public boolean igual(atributo otro) { return s.equals(otro.s); }
    public void oculta() { mostra(false); }
    public void mostra() { mostra(true); }
    public void mostra(boolean visible) { if (text != null) text.setVisible(visible); }

    // Funciones estaticas que se ponen aqui por mera comodidad
    static public void congela(JTextField campo, JLabel etiqueta) {
        // Unlike set_enabled, this disables the component entirely and can dim its label too.
        if (campo == null) return;
        campo.setBackground(colors.get_color(0));
        campo.setForeground(colors.get_color(5));
        campo.setEnabled(false);
        if (etiqueta != null) etiqueta.setEnabled(false);
    }
    public void congela() { atributo.congela(text, null); }
    public void congela(JLabel l) { atributo.congela(text, l); }
    static public void descongela(JTextField campo, JLabel etiqueta) {
        if (campo == null) return;
        campo.setBackground(colors.get_color(5));
        campo.setForeground(colors.get_color(0));
        campo.setEnabled(true);
        if (etiqueta != null) etiqueta.setEnabled(true);
    }
    public void descongela() { atributo.descongela(text, null); }
    public void descongela(JLabel l) { atributo.descongela(text, l); }
    public void inverse() {
        if (text != null) {
            Color foreground = text.getForeground();
            Color background = text.getBackground();
            text.setForeground(background);
            text.setBackground(foreground);
        }
    }
    /**
     * Passes the SQL literal of s as the argument of fns(...) to lib_2.select.
     */
    public String fns() { return lib_2.select("fns(" +value() + ")"); }
}
