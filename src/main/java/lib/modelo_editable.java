/*
 * An abstract DefaultTableModel for string tables that installs itself on the given JTable and
 * reports String for every column. A cell is editable only when its column is in
 * columnes_editables and not in columnes_congelades. Rows are replaced wholesale from a Pagina,
 * and cerca and index scan the first column assuming String.compareTo order. selecciona_celda
 * selects one cell and scrolls to it.
 */
package lib;

import lannolia.app.settings;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public abstract class modelo_editable extends DefaultTableModel {
	protected JTable t;
	protected String [] titulos;
    public int      cols;
	int mida_normal;
	int mida_petita;
public    List<Integer> columnes_editables    = new ArrayList();
public    List<Integer> files_congelades      = new ArrayList();
public    List<Integer> columnes_congelades   = new ArrayList();
public    List<String>  celdes_congelades = new ArrayList();
public modelo_editable(JTable _t, String [] _tc) {
          super((Object [][])null, _tc);
			  t=_t;
			  titulos=_tc;
	          cols = titulos.length;
			  init_taula();
}
/**
 * With a null table nothing is installed, and the model stands alone.
 */
void init_taula() {
	if(t != null) t.setModel(this);
}
/**
 * Calls the title constructor first so the table already has one column per title; ww needs a
 * width for each column, and _t must not be null.
 */
public modelo_editable(JTable _t, String [] _tc, int [] ww) {
           this(_t, _tc);
	          TableColumnModel tcm = t.getColumnModel();
 	          for(int j=0; j < cols; j++) {
            TableColumn columna = tcm.getColumn(j);
                  columna.setPreferredWidth(ww[j]);
          }
}
public String get_tooltip(int i) {
         return titulos[i];
}
protected void set_tooltips_columnes() {
        JTableHeader header = t.getTableHeader();
        ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
        for (int i = 0; i < t.getColumnCount(); i++) {
            TableColumn col = t.getColumnModel().getColumn(i);
            String      tt = get_tooltip(i);
            tips.setToolTip(col, tt);
        }
        header.addMouseMotionListener(tips);
}
public void omple(Pagina p) {
			  this.setRowCount(0);
			  for(int i = 0; i < p.n; ++i) {
                   String [] r = p.fila(i);
                  addRow(r);
              }
}
@Override
public Class getColumnClass(int columnIndex) {
        return String.class;
}
/**
 * Frozen columns override editable ones. Both lists start empty, so no cell is editable until
 * setEditable or columnes_editables adds columns.
 */
@Override
public boolean isCellEditable(int r, int c) {
							 return !columnes_congelades.contains(c) &&
  							   columnes_editables.contains(c);
	}
/**
 * Unlike model, ordering here is plain String.compareTo, which is case-sensitive, so "Z" sorts
 * before "a".
 */
public int cerca(String nom) {
	int n = this.getRowCount();
	int i = 0;
	while(i < n && nom.compareTo((String)this.getValueAt(i, 0)) > 0) ++i;
	return i;
}
public int index(String nom) {
	int n  = this.getRowCount();
	int i  = 0;
	while(i < n && nom.compareTo((String)this.getValueAt(i, 0)) > 0) ++i;
	if(i == n) return -1;
	if(nom.compareTo( (String)this.getValueAt(i, 0) ) == 0) return i;
	return -1;
}
public void refresca_colors() {
	         JTableHeader th = t.getTableHeader();
			 if(th != null) {
				th.setFont(settings.font_titulos);
				th.setBackground(colors.get_color(3));
				th.setForeground(colors.get_color(5));
			}
}
/**
 * Enables column selection first. An out-of-range row returns without selecting anything, and an
 * out-of-range column returns after selecting the row but before scrolling.
 */
public void selecciona_celda(int i, int j) {
		   t.setColumnSelectionAllowed(true);
           int n = t.getRowCount();
		   if(i<0 || i > n-1) return;
		   t.setRowSelectionInterval(i, i);
 		   int m = t.getColumnCount();
		   if(j<0 || j > m-1) return;
		   t.setColumnSelectionInterval(j, j);
		   t.scrollRectToVisible(t.getCellRect(i, j, true));
}
public void congela_celda(String str) {
	celdes_congelades.add(str);
}
public boolean congelada(String str) {
	return celdes_congelades.contains(str);
}
public void congela_fila(int i) {
	files_congelades.add(i);
}
public void setEditable() {
	columnes_editables = new ArrayList();
	for(int i=0; i<cols; i++) columnes_editables.add(i);
}
}
