/*
 * Paints the rows of a course's class table. Rows before the next class are light grey, the next
 * class is highlighted and later rows are black on white, and the selection colour overrides all
 * of these. Column 0 is centred and the other columns are left-aligned.
 */
package gestion.tramitaciones;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import lib.colors;

// pinta les línies de les classes d'un curs: les passades en gris, la propera ressaltada
class pinta_linies extends DefaultTableCellRenderer {

    clases model;
    boolean curso_terminado;

    public pinta_linies(clases _model, boolean _curso_terminado) {
        model = _model;
        curso_terminado = _curso_terminado;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
        // The superclass call sets the cell's text first, and the colours are then set over it.
        super.getTableCellRendererComponent(table, value, selected, focused, row, column);
        // A finished course or an index of -1 makes every row grey. For example, with index 3,
        // rows 0–2 are grey, row 3 is highlighted and row 4 onwards is white.
        int propera = curso_terminado ? -1 : model.index_propera_clase();
        if (propera == -1 || row < propera) {
            setBackground(colors.grisclar);
            setForeground(Color.gray);
        } else if (row == propera) {
            setBackground(colors.get_color(4));
            setForeground(colors.get_color(1));
        } else {
            setBackground(Color.white);
            setForeground(Color.black);
        }
        if (selected) {
            setBackground(colors.carbassa);
            setForeground(Color.white);
        }
        setHorizontalAlignment(column == 0 ? SwingConstants.CENTER : SwingConstants.LEFT);
        return this;
    }
}
