/*
 * Key listener for a JTable that copies the selected cells to the system clipboard on Ctrl+C and
 * pastes clipboard text on Ctrl+V, starting at the selected cell.
 */
package lib;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

/** Ctrl+C copia les cel·les seleccionades (tabuladors i salts de línia); Ctrl+V les enganxa a la taula. */
public class ClipboardKeyAdapter extends KeyAdapter {
    JTable t;

    public ClipboardKeyAdapter(JTable _t) {
        t = _t;
    }

    @Override
    public void keyReleased(KeyEvent evt) {
        if (!evt.isControlDown()) return;
        if (evt.getKeyCode() == KeyEvent.VK_C) copia();
        if (evt.getKeyCode() == KeyEvent.VK_V) enganxa();
    }

    private void copia() {
        int[] files = t.getSelectedRows();
        int[] cols = t.getSelectedColumns();
        // Without column selection, every column of the selected rows is copied, e.g. rows holding
        // a,b and c,d give "a\tb\nc\td\n".
        if (!t.getColumnSelectionAllowed()) {
            cols = new int[t.getColumnCount()];
            for (int j = 0; j < cols.length; j++) cols[j] = j;
        }
        StringBuilder sb = new StringBuilder();
        for (int i : files) {
            for (int k = 0; k < cols.length; k++) {
                Object v = t.getValueAt(i, cols[k]);
                if (k > 0) sb.append('\t');
                sb.append(v == null ? "" : v.toString());
            }
            sb.append('\n');
        }
        StringSelection sel = new StringSelection(sb.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, sel);
    }

    private void enganxa() {
        int f0 = t.getSelectedRow();
        int c0 = t.getSelectedColumn();
        // Nothing happens without a selected cell, or when the clipboard has no text.
        if (f0 < 0 || c0 < 0) return;
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        String text;
        try {
            text = (String) cb.getData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return;
        }
        // split drops trailing empty strings, so the final newline written by copia adds no row,
        // while the tab split with -1 keeps empty fields so blank cells are pasted too.
        String[] linies = text.split("\n");
        // Pasting stops at the table edges, skips cells that are not editable and trims each
        // value.
        for (int i = 0; i < linies.length && f0 + i < t.getRowCount(); i++) {
            String[] valors = linies[i].split("\t", -1);
            for (int j = 0; j < valors.length && c0 + j < t.getColumnCount(); j++)
                if (t.isCellEditable(f0 + i, c0 + j)) t.setValueAt(valors[j].trim(), f0 + i, c0 + j);
        }
    }
}
