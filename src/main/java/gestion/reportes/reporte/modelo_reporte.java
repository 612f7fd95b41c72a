/*
 * Table model for reports that installs itself on a JTable with row sorting, a fixed row height
 * and one multi-line renderer on every column. The renderer shows each cell value as text in a
 * word-wrapping text area, so line breaks in the data stay visible. Cell colours come from the
 * palette: frozen columns get swapped colours, and selected cells get colors.carbassa with white
 * text, which wins over the column colours. The constructor stores the table before init_taula
 * runs, because the setup works on it.
 */
package gestion.reportes.reporte;

import atributos.comunes.tiempo;

import lannolia.app.settings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import lib.colors;
import lib.lib_2;
import lib.modelo_editable;

public class modelo_reporte extends modelo_editable {
    
    Font font; 
    
    /**
     * One instance serves every cell of every column, so background, foreground, font and text are
     * set anew on each call before the same component is returned.
     */
    class MultiLineCellRenderer extends JTextArea implements TableCellRenderer {
        //Dibuja celdas de tabla preservando los enters

        public MultiLineCellRenderer() {
            setLineWrap(true);
            setWrapStyleWord(true);
            setOpaque(true);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            String v=null;
            
            try {
                // A value that is not a String is logged and shown as empty text.
                v=(String) value;
            }
            catch(ClassCastException e){
                lib_2.output(e.getMessage());
            }
    
            // Null cells render as empty text instead of the word null.
            if (v==null) v="";
            
            String tipo="text";
            
            setFont(settings.font_llistes_petites);
            
            if (tipo.equals("date")) {
                v=tiempo.parseja(v);
                if (v!=null) {
                    v=tiempo.sql_to_app(v);
                    v=v.substring(0,5)+"\n "+v.substring(6);   //Dia y més
                }
            }
            
            if (lib_2.tipo_text("text")) {
                setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 0));     //Arriba, izquierda, abajo, derecha
            }
            
            if (tipo.equals("integer")) {
                setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));     //Arriba, izquierda, abajo, derecha
                setAlignmentX(JTextArea.RIGHT_ALIGNMENT);
                setAlignmentY(JTextArea.CENTER_ALIGNMENT);
                v="\n "+v;
            }
            
            if (tipo.equals("numeric(5,2)")) {
                if (lib_2.es_valid(v)) {
                }
            }
            
            if (tipo.equals("archivo")) {
                if (v!=null && !v.isEmpty()) {
                    setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));     //Arriba, izquierda, abajo, derecha
                    setBackground(colors.get_color(5));
                    setFont(settings.font_llistes_minuscules);
                    v="ok";
                }
            }
            
            // Frozen columns swap palette colours 0 and 5, so they stand out from the normal
            // columns that use 5 as background and 0 as text.
            if (columnes_congelades.contains(column)) {
                setBackground(colors.get_color(0));
                setForeground(colors.get_color(5));
            }
            else {
                setBackground(colors.get_color(5));
                setForeground(colors.get_color(0));
            }
            
            // Applied last so that the selection colours override the column colours.
            if (isSelected) {
                setBackground(colors.carbassa);
                setForeground(Color.WHITE);
            }
            
            setText(v);
            
            return this;
        }
    }

    //************** .ctor ****************
    
    public modelo_reporte(JTable _t, String[] _tc) {
        super(null, _tc);
        // t must be set before init_taula, which installs this model on it.
        t=_t;
        init_taula();
    }
    
    //********* Inicializaciones *********
    private void init_taula() {
        t.setModel(this);
        // Lets the user sort rows by clicking a column header.
        t.setAutoCreateRowSorter(true);
        t.setRowHeight(36);
        MultiLineCellRenderer mlcr = new MultiLineCellRenderer();  //Para visualizar ok los saltos de línea y carácteres varios
        // The renderer is registered as the default for String[] cells and also set on each column
        // below, so every column uses it whatever class its cells report.
        t.setDefaultRenderer(String[].class, mlcr);
        refresca_colors();
        TableColumnModel tcm = t.getColumnModel();
        // cols comes from the parent model and sets how many columns get the renderer and the
        // 30-pixel starting width.
        for (int j = 0; j < cols; j++) {
            TableColumn columna = tcm.getColumn(j);
            columna.setCellRenderer(mlcr);  //Se usa para todos cualquier tipo de tabla y tipo de columna
            int w=30;
            columna.setPreferredWidth(w);
        }

        set_tooltips_columnes();

     }
}
