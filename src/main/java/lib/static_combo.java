/*
 * Sets the list font on a combo box and, only when it is enabled, palette colours 5 and 0 for its
 * background and foreground.
 */
package lib;

import lannolia.app.settings;

import java.awt.Color;

import javax.swing.JComboBox;

public class static_combo {

    public static void pinta(JComboBox b) {
        b.setFont(settings.font_llistes);

        Color bg = colors.get_color(5);
        Color fg = colors.get_color(0);
        if (b.isEnabled()) {
            b.setBackground(bg);
            b.setForeground(fg);
        }
    }

}
