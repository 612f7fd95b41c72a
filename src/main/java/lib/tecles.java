package lib;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;

public class tecles {

    /**
     * Escape is always reported as handled, even when there was nothing to clear, so callers stop
     * processing the key.
     */
    public static boolean tecla_escape(KeyEvent evt) {
        if (KeyEvent.VK_ESCAPE == evt.getKeyCode()) {

            // per borrar text d'una caixeta !
            // ni puc cridar a methode específics d'un JTextField... el svaig textes, etc, com que no es tot JTextField... 

            Object o = evt.getSource();
            // Matching is by class-name substring, not instanceof: a subclass gets this handling
            // only if its own name contains the text. JPasswordField does not contain
            // "JTextField", so it reaches only its own branch.
            String clas = "" + o.getClass();

            if (clas.contains("JTextField")) {
                JTextField edit = (JTextField) o;
                String text = edit.getText();
                if (!text.isEmpty()) {
                    edit.setText("");
                    return true;
                }
            }

            if (clas.contains("JPasswordField")) {
                JPasswordField edit = (JPasswordField) o;
                char[] p = edit.getPassword();
                String text = new String(p);
                if (!text.isEmpty()) {
                    edit.setText("");
                    return true;
                }
            }

            if (clas.contains("JComboBox")) {
                JComboBox combo = (JComboBox) o;
                int sel = combo.getSelectedIndex();
                // Resets only when an item past the first is selected; an index of 0 or -1 is left
                // unchanged.
                if (sel > 0) {
                    combo.setSelectedIndex(0);
                    return true;
                }
            }

            return true; // al ser escape ha sortir del mètode i no canviar de pagina ni res...
        }

        return false;
    }

    public static boolean tecla_enter(KeyEvent evt) {
        if (KeyEvent.VK_ENTER == evt.getKeyCode()) {
            Object o = evt.getSource();
            String clas = "" + o.getClass();

            if (clas.contains("JButton")) {
                JButton button = (JButton) o;
            }

            // Any Enter, whatever its source, takes focus away.
            lib_2.treu_focus();

            return true; // ha sortir del mètode i no canviar de pagina ni res...
        }

        return false;
    }

    public static boolean tecla_tab(KeyEvent evt) {
        if (KeyEvent.VK_TAB == evt.getKeyCode()) {
            Object o = evt.getSource();
            String clas = "" + o.getClass();

            if (clas.contains("JTable")) {
                JTable taula = (JTable) o;
                // The selection is cleared even on a disabled table; focus is removed only when
                // the table is enabled.
                taula.clearSelection();
                if (taula.isEnabled()) {
                    lib_2.treu_focus();
                }
            }

            return true; // ha sortir del mètode i no canviar de pagina ni res...
        }

        return false;
    }
    
    
    /**
     * Each check returns true only for its own key, so at most one handler acts on an event.
     */
    public static void tecla_pulsada(KeyEvent evt) {
        
        if (tecla_escape(evt)) {
            return;
        }

        if (tecla_enter(evt)) {
            return;
        }

        if (tecla_tab(evt)) {
            return;
        }
    }

    
}
