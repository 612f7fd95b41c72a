/*
 * Table model and cell painting for the grade list. model_notas attaches itself to the given
 * JTable and turns on row sorting. It gives each column its own pinta_celdes renderer with a font
 * and a preferred width. For each cell the renderer chooses the font (bold, size 24 for one chosen
 * column), the alignment and padding by column index, and colours for frozen rows, frozen values
 * and the selection. t, titulos, cols and the frozen sets are inherited from modelo_editable.
 */
package docencia.cursos.calificaciones.notas;

import lannolia.app.settings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import lib.colors;
import lib.lib_2;
import lib.modelo_editable;
import lib.refranys;

public class model_notas extends modelo_editable
{
    Font font;

   @Override
   public String get_tooltip (int i)
   {
     // Header tooltip: columns 0–2 name their sort key, and any other column gets only the base
     // text.
     String tt = refranys.clica() + " para ordenar según ";
     if (i==0)  tt += " los nombres";
     if (i==1)  tt += " los apellidos";
     if (i==2)  tt += " la nota";
     return tt;
   }

    private class columna
    {
        int width;
        char pos;
        Font font;

        columna (int w, char p, Font f)
        {
            width = w;
            pos   = p;
            font  = f;
        }
    }

    private class pinta_celdes extends DefaultTableCellRenderer
    {
        columna c;
          int columna_negrita;

        public pinta_celdes (Font _f, int _columna_negrita)
        {
            c = new columna (1, 'l', _f);
            columna_negrita = _columna_negrita;
        }

        @Override
        public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // The superclass call sets the text and the default state; everything after it
            // overrides that state per cell.
            super.getTableCellRendererComponent (table, value, isSelected, hasFocus, row, column);
            String v = null;
            try {
                // A value that is not a String is logged and then treated as an empty string for
                // the tooltip and the frozen-value check.
                v = (String) value;
            } catch (java.lang.ClassCastException e) {
                lib_2.output (e.getMessage());
            }

            if (v==null) v = "";
            setFont (c.font);
            // Only the column given at construction gets the bold list font at size 24; every
            // other column uses its own font.
            if (column == columna_negrita) {
                Font cf = settings.font_llistes_size(24);
                setFont (lib_2.negreta(cf));
            }
            // Columns 0–2 are left-aligned with 20 px of left padding; later columns are centred.
            if (column <= 2) {
                setHorizontalAlignment (SwingConstants.LEFT);
                setBorder (BorderFactory.createEmptyBorder (10, 20, 10, 0));
            } else {
                setHorizontalAlignment (SwingConstants.CENTER);
                setBorder (BorderFactory.createEmptyBorder (5, 5, 0, 0));
            }
            // A cell is shown frozen, with swapped palette colours, when its row index is frozen
            // or its text is a frozen value.
            if (files_congelades.contains(row) || celdes_congelades.contains(v)) {
                setBackground (colors.get_color(0));
                setForeground (colors.get_color(5));
            } else {
                setBackground (colors.get_color(5));
                setForeground (colors.get_color(0));
            }
            // Selection colours are applied last, so they win over frozen colours.
            if (isSelected) {
                setBackground (colors.carbassa);
                setForeground (Color.WHITE);
            }

            setToolTipText (v);
            return this;
        }
    }

    public model_notas (JTable _t, String[] _tc, int[] ww, int columna_negrita)
    {
        super(null, _tc);

        t = _t;
        titulos = _tc;
        cols = titulos.length;

        init_taula (ww, null, columna_negrita);
    }

    /**
     * ff needs one font per column, since ff[j] is read for every j below cols.
     */
    public model_notas (JTable _t, String[] _tc, int[] ww, Font ff[], int columna_negrita)
    {
        super(null, _tc);

        t = _t;
        titulos = _tc;
        cols = titulos.length;

        init_taula (ww, ff, columna_negrita);
    }

      private void init_taula (int ww[], Font ff[], int columna_negrita)
    {
           // The model is set on the table before the columns are read, so the column model holds
           // one column per title.
           t.setModel(this);

          t.setAutoCreateRowSorter(true);
          refresca_colors();
          int height = 56;

          TableColumnModel tcm = t.getColumnModel();// Needed to handle columns
          for (int j=0; j < cols; j++) {
                TableColumn columna = tcm.getColumn (j);
                // With no font array, every column uses settings.font_llistes; with no width
                // array, every column is 64 px wide.
                Font f    = (ff == null ? settings.font_llistes : ff[j]);
                pinta_celdes pp = new pinta_celdes (f, columna_negrita);
                columna.setCellRenderer (pp);
                int w = ww == null ? 64 : ww[j];
                columna.setPreferredWidth (w);
          }
          // All rows get the same fixed height of 56 px.
          t.setRowHeight (height);
    }
}
