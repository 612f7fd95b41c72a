/*
 * Table model for list-style curriculum sections, tied to one JTable. On setup it installs a
 * single multi-line text renderer on every column. It takes column widths and tooltips from the
 * cached metadata of section id and makes rows three times the default height. Per cell, the
 * renderer formats the value by the column's declared type.
 */
package gestion.usuario.curriculum;

import atributos.comunes.tiempo;

import lannolia.app.cfg;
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
import lib.refranys;

public class modelo_tabla_seccion extends modelo_editable
{
/**
 * Section number (orden) used as the index into cfg.columnas_secciones by both the renderer and
 * the setup code.
 */
int id;
seccion_tabla pare;
Font font;

 /**
  * One JTextArea instance paints every cell, so font and colors are set again on each call. Word
  * wrap lets long text fill the three-line rows.
  */
 class MultiLineCellRenderer extends JTextArea implements TableCellRenderer
 {

  /**
    * This constructor does the magic to turn JTextArea
    * into full multi line JTable cell renderer
    */
  public MultiLineCellRenderer()
  {
    setLineWrap(true);
    setWrapStyleWord(true);
    setOpaque(true);
  }

  @Override
  public Component getTableCellRendererComponent(
    JTable table,
    Object value,
    boolean isSelected,
    boolean hasFocus,
    int row,
    int column)
  {
    String v = null;
    try
    {
      v = (String) value;
    } catch (ClassCastException e)
      {
      // A value that is not a String is logged and, being left null, is painted as empty text.
      lib_2.output(e.getMessage());
      }
    if(v==null) v="";
    // The view column index is used as the metadata row index, so the metadata rows must follow
    // the table's column order.
    String tipo =  cfg.columnas_secciones[id].valor(column,"tipo");
    int lc = Integer.parseInt(cfg.columnas_secciones[id].valor(column,"lineas_contenido"));
    setFont(settings.font_llistes_petites);
    if ( lc > 1 )
      {
      // Multi-line content is flattened with "|" separators, e.g. "a\nb" is shown as "a|b".
      v = v.replace("\n","|");
      }
    if ( tipo.equals("date") )
      {
      v = tiempo.parseja(v); // canonitzo
      if ( v != null )
        {
        v = tiempo.sql_to_app(v);
        // Splits the date after the day and month, dropping the separator there; for the dd/mm/aa
        // style, "12/03/20" becomes "12/03" over " 20".
        v = v.substring(0,5) + "\n " + v.substring(6);
        }
      }
    if (  lib_2.tipo_text("text") )
     {
     setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 0));
     }
    if ( tipo.equals("integer") )
      {
      setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      setAlignmentX(1.0f);
      setAlignmentY(0.5f);
      // The leading newline moves integers down to the middle line of the three-line row.
      v = "\n " + v ;
      }
    if ( tipo.equals("numeric(5,2)") )
      {
      if ( v != null && !v.isEmpty() )
        {
        }
      }
    if ( tipo.equals("archivo") && v != null && !v.isEmpty() )
      {
      setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
      setBackground(colors.get_color(5));
      setFont(settings.font_llistes_minuscules);
      // Any non-empty archivo value is replaced by the word "ok"; the stored value is not shown.
      v="ok";
      }
    if ( columnes_congelades.contains(column) )
      { setBackground(colors.get_color(0));setForeground(colors.get_color(5));}
      else {setBackground(colors.get_color(5));setForeground(colors.get_color(0));}
    // Selection colors are applied after the frozen and normal colors, so they win.
    if (isSelected ) {setBackground(colors.carbassa);setForeground(Color.WHITE);}
    if ( v != null)
      {
      if ( v.contains("@") ) setToolTipText(refranys.clicar() + " para mandar un correo electrónico");
      else setToolTipText(v);
      }
    // Column 0 holds the item number and gets its own border, font and tooltip, overriding what
    // was set above.
    if ( column == 0 )
     {
     setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
     setFont(settings.font_llistes_minuscules);
     setAlignmentX(0.5f);
     setToolTipText(refranys.clicar() + " aquí para " + refranys.entrar() + " el respaldo de este item");
     }
    setText(v);
    return this;
  }
}

/** Creates a new instance of modelo_tabla_seccion */
public modelo_tabla_seccion(seccion_tabla parent,JTable table,String [] tableColumns,int [] widths,int idSeccion)
{
super(table, tableColumns,widths);
pare = parent;
t = table;
// The id must be set before init_taula, which reads the column metadata through it.
id = idSeccion;
init_taula();
}

@Override
public String get_tooltip(int i) {
    // Column index i is zero-based while orden starts at 1, so i=0 looks up the column whose orden
    // is "1".
    return cfg.columnas_secciones[id].select("columna","orden",""+(i+1));
}
private void init_taula()
{
// The model is attached first, so the column model has the columns that the loop below configures.
t.setModel(this);
t.setAutoCreateRowSorter(true);
MultiLineCellRenderer mlcr = new MultiLineCellRenderer();
t.setDefaultRenderer(String[].class,mlcr);
refresca_colors();
TableColumnModel tcm = t.getColumnModel();
for(int j=0 ; j<cols ; j++)
  {
  TableColumn columna = tcm.getColumn(j);
  columna.setCellRenderer(mlcr);
  String sw = cfg.columnas_secciones[id].valor(j,"width");
  int w = Integer.parseInt(sw);
  columna.setPreferredWidth(w);
  }
int lines = 3;
// Three lines make room for the split date and the shifted integers the renderer produces.
t.setRowHeight(t.getRowHeight() * lines);
set_tooltips_columnes();
}

}
