/*
 * A DefaultTableModel that installs itself on the JTable it is given and configures that table
 * with a row sorter, a header, column widths and a custom renderer on every column. The renderer
 * centres short or specially shaped values, bolds the cells listed in negretes, colours frozen
 * rows and frozen values, and shows a tooltip. Frozen state is kept by value in celdes_congelades
 * and by model row in files_congelades. cerca and index scan the first column linearly and assume
 * rows are kept ordered by lib_2.compara_canonicament, which is how mitges_llistes inserts them.
 */
package lib;

import gestion.curso.static_curso;

import lannolia.app.settings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class model extends DefaultTableModel {
/**
 * Only the columns listed here are editable; the list starts empty, so nothing is editable until
 * setEditable fills it.
 */
public    List<Integer>    columnes_editables = new ArrayList();
List<String>  celdes_congelades = new ArrayList();
public    List<Integer>    files_congelades   = new ArrayList();
/**
 * Each Point holds the model row and column of a cell drawn in bold.
 */
public    List<Point>      negretes           = new ArrayList();
/**
 * Column count, taken from the titles or the widths array; the column loops use it instead of
 * asking the table.
 */
public    int              cols;
protected JTable t;
String [] titulos;
int mida_normal;
int mida_petita;
Font font;
protected class columna {
   int  width;
   char pos;
   Font font;
   public columna(int w, char p, Font f) {
	   width=w;
	   pos=p;
	   font=f;
   }
}
private class  pinta_celdes extends DefaultTableCellRenderer {
columna c;
public pinta_celdes() {
              c = new columna(1, 'l', settings.font_llistes);
}
public pinta_celdes(Font _f) {
	      c = new columna(1, 'l', _f);
}
     /**
      * A value is centred when any test below accepts it: numeric, shorter than 3 characters,
      * shorter than 5 and all upper case, or accepted by lib_2.data, static_curso.es_codigo_curso
      * or lib_2.es_cedula_o_pasaporte. For example, "AB" and "XYZW" pass a length test, while
      * "Abcd" passes neither.
      */
     boolean ha_d_anar_centrat(String v) {
               if( lib_2.numeric(v)                   )
                                    return true;
               if( v.length() < 3                   )
                                    return true;
               if( v.length() < 5          &&
				   v.equals(v.toUpperCase())                   )
                                    return true;
               if( lib_2.data(v)                      )
                                    return true;
               if( static_curso.es_codigo_curso(v)   )
                                    return true;
               if( lib_2.es_cedula_o_pasaporte(v)     )
                                    return true;
			   return false;
	 }
public  Component getTableCellRendererComponent(JTable     table,
                                                Object     value,
                                                boolean    isSelected,
                                                boolean    hasFocus,
                                                int      row,
                                                int      column) {
        // The super call resets colours and border on each call, so the padding set below applies
        // only to the left-aligned cell being drawn.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		String v=null;
		// A non-String value is logged and drawn as an empty string, and a null value is drawn
		// empty as well.
		try{
    	 v = (String) value;
		} 
		catch(ClassCastException e) {
		lib_2.output(e.getMessage());
		}
		if(v==null) {
		 v = "";
		}
    	int    ha = SwingConstants.LEFT;
        if (ha_d_anar_centrat(v) ) {
                          ha = SwingConstants.CENTER;
		}
		else {
			setBorder(
			javax.swing.BorderFactory.createEmptyBorder(10, 20, 10, 0));
		}
        setHorizontalAlignment(ha);
		Font f = c.font;
		// negretes and files_congelades hold model rows, and the row sorter can reorder the view,
		// so the view row is converted first.
		int mr = table.convertRowIndexToModel(row);
		if(negretes != null && negretes.contains(new Point(mr, column))) {
               f = lib_2.negreta(f);
		}
        setFont(f);
		// Frozen colours take precedence over the normal ones, and selection colours take
		// precedence over both.
		if( files_congelades.contains( mr ) ||
			celdes_congelades.contains( v ) ) {
			setBackground(colors.get_color(0));
			setForeground(colors.get_color(3));
		}
        else {
			setBackground(colors.get_color(5));
			setForeground(colors.get_color(0));
	}
		if (isSelected) {
			setBackground(colors.carbassa);
			setForeground(Color.WHITE);
		}
		// Values containing @ get a fixed hint instead of echoing the value.
		if (v.contains("@")) {
	       setToolTipText("clicar para mandar un correo electrónico");
		}
		else setToolTipText(v);
    	return this;
}
}
/**
 * Builds n empty rows with one column per width and no titles, so sets_taula removes the header.
 */
public model(JTable _t,
             int n,
			 int [] ww) {
               super(n, ww.length);
			   t=_t;
			   titulos=null;
			   font     = settings.font_llistes;
	           cols     = ww.length;
			   init_taula(ww, null);
}
public model(JTable _t,
             String [] _tc) {
               super((Object [][])null, _tc);
			   t=_t;
			   titulos=_tc;
			   font     = settings.font_llistes;
	           cols     = titulos.length;
			   init_taula();
}
public model(JTable _t,
             String [] _tc, 
			 Font [] ff) {
               super((Object [][])null, _tc);
			  t=_t;
			  titulos=_tc;
	          cols = titulos.length;
			  init_taula(null, ff);
}
public model(JTable _t,
             String [] _tc,
			 int [] ww) {
               super((Object [][])null, _tc);
			  t=_t;
			  titulos=_tc;
	          cols = titulos.length;
			  init_taula(ww, null);
}
public model( JTable _t,
              String [] _tc, 
			  int []    ww, 
			  Font []   ff) {
               super((Object [][])null, _tc);
			  t=_t;
			  titulos=_tc;
	          cols = titulos.length;
			  init_taula(ww, ff);
}
public void set_col_width(int j, int w) {
	            TableColumnModel tcm = t.getColumnModel();
	            TableColumn          tc = tcm.getColumn(j);
				tc.setWidth(w);
				}
     void init_taula() {
            init_taula(null, null);
}
     /**
      * Installs this model first. That makes the table rebuild its columns from the titles by
      * default, so the width and renderer steps find one column per title. The row sorter means
      * view rows can differ from model rows.
      */
     void sets_taula() {
            t.setModel(this);
	        t.setAutoCreateRowSorter(true);
			t.setPreferredScrollableViewportSize(new Dimension(500, 70));
			t.setFillsViewportHeight(true);
			t.setFont(settings.font_llistes_petites);
			if(titulos == null) t.setTableHeader(null);
			else set_tooltips_columnes();
	        t.setRowHeight(56);
}
/**
 * ff, when given, needs a font for each of the cols columns; otherwise every column uses
 * settings.font_llistes_petites.
 */
protected void set_renderers_columnes(Font [] ff) {
	            TableColumnModel tcm = t.getColumnModel();
 	          for(int j=0; j < cols; j++) {
            TableColumn columna = tcm.getColumn(j);
            Font f = settings.font_llistes_petites;
            if(ff != null) f=ff[j];
            pinta_celdes pp = new pinta_celdes(f);
            columna.setCellRenderer(pp);
          }
}
     /**
      * A null ww gives every column a preferred width of 64.
      */
     void set_widths_columnes(int [] ww) {
	            TableColumnModel tcm = t.getColumnModel();
 	          for(int j=0; j < cols; j++) {
            TableColumn    columna = tcm.getColumn(j);
            int             w = ww==null?64:ww[j];
            columna.setPreferredWidth(w);
          }
}
     /**
      * sets_taula must run first so that the table's column model holds this model's columns
      * before widths and renderers are applied to them.
      */
     void init_taula(int [] ww, Font [] ff) {
			sets_taula();
			refresca_colors();
	        set_widths_columnes(ww);
	        set_renderers_columnes(ff);
}
public void omple(Pagina p) {
			  this.setRowCount(0);
			  for(int i = 0; i < p.n; ++i) {
                  addRow(p.fila(i));
              }
}
/**
 * Rebuilds the rows with a 1-based counter in front. For example, page row i=0 with values ("X",
 * "Y") and p.m = 2 becomes ("1", "X", "Y"). The table needs p.m + 1 columns for every value to
 * show.
 */
public void omple_enumerant_files(Pagina p) {
			  this.setRowCount(0);
			  for(int i = 0; i < p.n; ++i) {
                   Registre r = new Registre( p.m + 1 );
				   r.c[0] = (i+1)+"";
				   for(int j = 1; j<=p.m; ++j) {
                       r.c[j] = p.f[i].c[j-1];
			       }
                   addRow(r.c);
              }
}
String get_tooltip(int i) {
         return titulos[i];
}
/**
 * Shows each column's title as its header tooltip through one ColumnHeaderToolTips listener on the
 * header; without a header nothing is done.
 */
void set_tooltips_columnes() {
        JTableHeader header = t.getTableHeader();
		if(header == null) return;
        ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
        for (int i = 0; i < t.getColumnCount(); i++) {
            TableColumn col = t.getColumnModel().getColumn(i);
            String      tt = get_tooltip(i);
            tips.setToolTip(col, tt);
        }
        header.addMouseMotionListener(tips);
}
@Override
public boolean isCellEditable(int r, int c) {
    return columnes_editables.contains(c);
}
public void setEditable() {
	columnes_editables = new ArrayList();
	for(int i=0; i<cols; i++) columnes_editables.add(i);
}
/**
 * Returns the index of the first row that nom does not sort after, which is where nom should be
 * inserted. If compara_canonicament puts nom after rows 0 and 1 only, the result is 2; an empty
 * model gives 0.
 */
public int cerca(String nom) {
	int n = this.getRowCount();
	int i = 0;
	while(i < n && lib_2.compara_canonicament(nom, (String)this.getValueAt(i, 0)) > 0) ++i;
	return i;
}
/**
 * Runs the same scan as cerca, then returns -1 unless the row where it stopped compares equal to
 * nom. A match depends on rows being sorted, because the scan stops at the first row nom does not
 * follow.
 */
public int index(String nom) {
	int n  = this.getRowCount();
	int i  = 0;
	while(i < n && lib_2.compara_canonicament(nom, (String)this.getValueAt(i, 0)) > 0) ++i;
	if(i == n) return -1;
	if(lib_2.compara_canonicament(nom, (String)this.getValueAt(i, 0)) == 0) return i;
	return -1;
}
public void congela_celda(String str) {
	celdes_congelades.add(str);
}
public boolean congelada(String str) {
	return celdes_congelades.contains(str);
}
/**
 * Row i counts as frozen when its first-column value was frozen; files_congelades is not consulted
 * here.
 */
public boolean congelada(int i) {
	String str =(String)this.getValueAt(i, 0);
	return congelada(str);
}
public void congela_fila(int i) {
	files_congelades.add(i);
}
/**
 * Skipped when the table has no header, as with the untitled constructor.
 */
public void refresca_colors() {
	         JTableHeader th = t.getTableHeader();
			 if(th != null) {
				th.setFont(settings.font_titulos);
				th.setBackground(colors.get_color(3));
				th.setForeground(colors.get_color(5));
			}
}
}
