/*
 * Table model that marks progress by row against the row index given as fila_tram_actual. Rows
 * before it are grey, the row itself keeps the normal colours and the plain list font, and later
 * rows use the normal colours in bold. The constructor removes grid lines and cell spacing, and
 * set_renderers_columnes puts the borderless renderer on every column.
 */
package lannolia.administrador;

import lannolia.app.settings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import lib.colors;
import lib.lib_2;
import lib.model;

public class model_info extends model

{

/**************************************************************************************************
    Modelo de celda sin bordes
***************************************************************************************************/
int fila_tram_actual;
private class pinta_celdes_info extends DefaultTableCellRenderer
{@Override public Component getTableCellRendererComponent (JTable t, Object value, boolean isselected, boolean hasfocus, int row, int column) {
  super.getTableCellRendererComponent (t, value, isselected, hasfocus, row, column);
  
  Color fg=colors.get_color(4);
  Color bg=colors.get_color(0);

  Font font=settings.font_llistes;
  // fila_tram_actual is read on every paint, so the value set after the super call applies too.
  // With 2, rows 0 and 1 are grey and bold, row 2 is plain and row 3 onward is bold.
  if (row<fila_tram_actual)
  {fg=colors.get_gris(4);
   bg=colors.get_gris(0);
  }
  if (row!=fila_tram_actual) font=lib_2.negreta(font);
   setFont(font);
  setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
  setBackground(bg);
  setForeground(fg);

  // The empty border, together with the hidden grid and zero spacing, leaves no lines between
  // cells.
  setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
   return this;
}}



 public model_info(JTable tabla, int numCols, int[] anchos,int fila_tram_actual)
 {super(  tabla,     numCols,    anchos);
  tabla.setShowGrid(false);
  tabla.setIntercellSpacing(new Dimension(0,0));

this.fila_tram_actual=fila_tram_actual;

 }

 @Override protected void set_renderers_columnes(Font[] fonts)
 {
  TableColumnModel columnModel= t.getColumnModel();
  // Each column gets its own renderer instance, and all of them behave the same.
  for (int j=0;j<cols;j++)
  { TableColumn columna=columnModel.getColumn(j);
   pinta_celdes_info renderer=new pinta_celdes_info();
   columna.setCellRenderer(renderer);

  }
 }
 


}
