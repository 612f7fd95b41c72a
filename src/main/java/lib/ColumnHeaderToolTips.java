/*
 * Shows a separate tooltip for each column of a table header. setToolTip stores the text for each
 * column in a map. mouseMoved, added to the header as a mouse motion listener, finds the column
 * under the pointer and sets the header tooltip only when that column changes.
 */
package lib;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** Tooltip per columna a la capçalera d'una taula: header.addMouseMotionListener(tips). */
public class ColumnHeaderToolTips extends MouseMotionAdapter {
    /**
     * The column the pointer was last over, so the tooltip text is reset only when the pointer
     * crosses into another column.
     */
    TableColumn actual;
    Map<TableColumn, String> tips = new HashMap<TableColumn, String>();

    public void setToolTip(TableColumn col, String tooltip) {
        // A null tooltip removes the entry, so the column then shows no tooltip.
        if (tooltip == null) tips.remove(col);
        else tips.put(col, tooltip);
    }

    @Override
    public void mouseMoved(MouseEvent evt) {
        JTableHeader header = (JTableHeader) evt.getSource();
        TableColumnModel cm = header.getColumnModel();
        int i = cm.getColumnIndexAtX(evt.getX());
        // Past the last column, getColumnIndexAtX gives -1, so col is null and tips.get(null)
        // clears the tooltip.
        TableColumn col = (i >= 0) ? cm.getColumn(i) : null;
        if (col != actual) {
            header.setToolTipText(tips.get(col));
            actual = col;
        }
    }
}
