package atributos.comunes;

import lannolia.app.settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import lib.boto_text;
import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.refranys;

/**
 * Base dels diàlegs modals de l'aplicació: el color de fons, el resultat (alta_ok)
 * i les tecles ESC (escape) i ENTER (anadir). Cada subclasse crida setVisible(true).
 */
public class dialogo extends JDialog {
    /**
     * Callers read alta_ok after the modal setVisible(true) returns; it stays false unless a
     * subclass sets it.
     */
    public boolean alta_ok;
    public int color;
    protected boolean readonly;

    public dialogo(boolean modal) {
        // No owner dialog. All the int constructors go through this(true), so they are modal.
        super((JDialog) null, modal);
        alta_ok = false;
        readonly = false;
        setIconImage(lib_2.icon());
    }

    public dialogo() { this(true); }

    public dialogo(int _color) {
        this(true);
        color = _color;
        // color is kept so that refresca_color can repaint it and subclasses can derive from it.
        getContentPane().setBackground(colors.get_color(color));
    }

    protected void anadir() {
    }

    protected void enable_anadir() {
    }

    /**
     * Closing this way leaves alta_ok unchanged, so callers see a cancel.
     */
    public void escape() {
        setVisible(false);
        dispose();
    }

    public void han_pulsado_enter_en_la_tabla(JTable taula) {
    }

    protected void tecla_pulsada(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) escape();
        if (evt.getKeyCode() != KeyEvent.VK_ENTER) return;
        // ENTER in a table goes to the table hook instead of anadir, so choosing a row does not
        // submit the form.
        if (evt.getSource() instanceof JTable) han_pulsado_enter_en_la_tabla((JTable) evt.getSource());
        else anadir();
    }

    // les tecles del diàleg (ESC, ENTER) per a un component
    protected KeyAdapter tecles() {
        return new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla_pulsada(evt);
            }
        };
    }

    // etiqueta d'un formulari: blanca, amb la font de les llistes
    protected JLabel etiqueta(JLabel l) {
        l.setForeground(Color.white);
        l.setFont(settings.font_llistes);
        return l;
    }

    // fila y d'un formulari GridBag a panel: l a la columna 0 i c a la 1, amb les tecles del diàleg;
    // canvia (si n'hi ha) s'executa en deixar c, i després enable_anadir
    protected void fila(Container panel, Insets insets, int y, JLabel l, JComponent c, Runnable canvia) {
        GridBagConstraints g = new GridBagConstraints();
        g.gridy = y; g.gridx = 0; g.insets = insets;
        g.anchor = GridBagConstraints.EAST;
        panel.add(etiqueta(l), g);
        g.gridx = 1; g.anchor = GridBagConstraints.WEST; g.fill = GridBagConstraints.HORIZONTAL;
        c.setFont(settings.font_llistes);
        c.addKeyListener(tecles());
        panel.add(c, g);
        if (canvia == null)
            return;
        c.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                // A null opposite component means focus left the window, so canvia does not run
                // then.
                if (evt.getOppositeComponent() == null) return;
                canvia.run();
                // enable_anadir runs after canvia, so the button reflects the updated value.
                enable_anadir();
            }
        });
    }

    // fila d'un formulari posat directament al diàleg
    protected void fila(int y, String text, JComponent c, Runnable canvia) {
        fila(getContentPane(), new Insets(5, 15, 5, 15), y, new JLabel(text), c, canvia);
    }

    // botó cap a un altre diàleg, si és visible: accio amb el cursor d'espera
    protected void boto(Container panel, String text, boolean visible, Runnable accio) {
        // An invisible button is never created, so the panel holds no empty slot for it.
        if (!visible)
            return;
        JButton b = new JButton(text);
        b.setFont(settings.font_botons);
        boto_text.pinta(b);
        b.addActionListener(e -> {
            cursor.cursor_rellotge(this);
            accio.run();
            cursor.cursor_normal(this);
        });
        panel.add(b);
    }

    // un diàleg que és una taula t (amb les tecles del diàleg) de mida ample x alt, amb el peu a sota
    protected void taula(JTable t, int ample, int alt, JLabel peu) {
        t.addKeyListener(tecles());
        JScrollPane sp = new JScrollPane(t);
        sp.setPreferredSize(new Dimension(ample, alt));
        peu.setForeground(Color.white);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(sp, BorderLayout.CENTER);
        getContentPane().add(peu, BorderLayout.SOUTH);
        ((JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        // pack comes after adding, so the ample x alt table plus the 20-pixel border sets the
        // window size.
        pack();
        setLocationRelativeTo(null);
    }

    // el botó d'afegir amb el text tb; si no està habilitat, ttt en diu el perquè
    protected void pinta_afegir(JButton b, String tb, String ttt, boolean enable) {
        // When the button is enabled, the ttt passed in is replaced; it only matters for a
        // disabled button.
        if (enable)
            ttt = refranys.clicar() + " para " + tb.toLowerCase();
        b.setText(tb);
        b.setToolTipText(ttt);
        b.setEnabled(enable);
    }

    // botó d'afegir que (ttt: el que falta) o, si modifica, de modificar-lo: igual diu el que ha canviat
    protected void habilita_afegir(JButton b, String que, String ttt, boolean enable, boolean modifica, Supplier<String> igual) {
        String tb = "AÑADIR " + que;
        // igual is called only when enable and modifica are both true. An empty answer means
        // nothing changed, and the button is disabled.
        if (enable && modifica) {
            tb = "MODIFICAR " + que;
            ttt = igual.get();
            enable = !ttt.isEmpty();
            if (!enable)
                ttt = "no habéis modificado ningún dato";
        }
        pinta_afegir(b, tb, ttt, enable);
    }

    // l'alta o modificació del botó b, amb el cursor d'espera; si va bé, tanca el diàleg
    protected void desa(JButton b, BooleanSupplier alta) {
        // A readonly dialog, or a disabled or hidden button, makes ENTER do nothing here too.
        if (readonly || !b.isEnabled() || !b.isVisible())
            return;
        cursor.cursor_rellotge(this);
        alta_ok = alta.getAsBoolean();
        cursor.cursor_normal(this);
        // If the save fails the dialog stays open for correction.
        if (alta_ok)
            setVisible(false);
    }

    protected void refresca_color() {
        getContentPane().setBackground(colors.get_color(color));
        repaint();
    }

    public void refresca_fonts() {
        refresca_fonts(getContentPane());
        repaint();
    }

    // posa la familia de settings a tots els components, mantenint estil i mida
    private void refresca_fonts(Container c) {
        for (Component fill : c.getComponents()) {
            Font f = fill.getFont();
            // Buttons get font_botons as a whole. Other components keep their style and size and
            // take only the family: bold 14 pt stays bold 14 pt.
            if (fill instanceof JButton) fill.setFont(settings.font_botons);
            else if (f != null) fill.setFont(new Font(settings.font_llistes.getFamily(), f.getStyle(), f.getSize()));
            // The recursion reaches every nested component.
            if (fill instanceof Container) refresca_fonts((Container) fill);
        }
    }
}
