package atributos.primitivos;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renderer dels combos: els colors del combo, invertits a l'element seleccionat
 * (com el renderer de ReservaDlg).
 */
public class renderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        // super sets the text. The colours and border are overwritten below.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        Color f = list.getForeground();
        Color b = list.getBackground();
        // The selected row swaps the list's own colours instead of using the look-and-feel
        // selection colours.
        setForeground(isSelected ? b : f);
        setBackground(isSelected ? f : b);
        // Indents the items 10 pixels from the left.
        setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        return this;
    }
}
