package atributos.comunes;

import lannolia.app.settings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;

import lib.colors;
import lib.lib_2;

/**
 * Base dels diàlegs modals de l'aplicació: el color de fons, el resultat (alta_ok)
 * i les tecles ESC (escape) i ENTER (anadir). Cada subclasse crida setVisible(true).
 */
public class dialogo extends JDialog {
    public boolean alta_ok;
    public int color;
    protected boolean readonly;

    public dialogo(boolean modal) {
        super((JDialog) null, modal);
        alta_ok = false;
        readonly = false;
        setIconImage(lib_2.icon());
    }

    public dialogo() { this(true); }

    public dialogo(int _color) {
        this(true);
        color = _color;
        getContentPane().setBackground(colors.get_color(color));
    }

    protected void anadir() {
    }

    protected void enable_anadir() {
    }

    public void escape() {
        setVisible(false);
        dispose();
    }

    public void han_pulsado_enter_en_la_tabla(JTable taula) {
    }

    protected void tecla_pulsada(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) escape();
        if (evt.getKeyCode() != KeyEvent.VK_ENTER) return;
        if (evt.getSource() instanceof JTable) han_pulsado_enter_en_la_tabla((JTable) evt.getSource());
        else anadir();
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
            if (fill instanceof JButton) fill.setFont(settings.font_botons);
            else if (f != null) fill.setFont(new Font(settings.font_llistes.getFamily(), f.getStyle(), f.getSize()));
            if (fill instanceof Container) refresca_fonts((Container) fill);
        }
    }
}
