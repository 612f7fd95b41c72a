/*
 * Pairs two JTables, a source list s and a target list t, each backed by a model, and moves rows
 * between them while keeping each list ordered by its first column. clica_s and clica_t move the
 * selected rows across. They skip rows whose first-column value is frozen, and they refuse
 * everything with a beep once inhibeix has set inhibides. Insertion positions come from
 * model.cerca and lookups from model.index, so both lists must stay sorted for those scans to
 * work. After each move and each posa_s, posa_t or treu call, update_titols rewrites the headers
 * to show the row count.
 */
package lib;

import lannolia.app.settings;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class mitges_llistes {
public        JTable t, s;
private       model  targetModel, sourceModel;
/**
 * inhibides blocks clica_s and clica_t once inhibeix has run; is_modified is set only by those two
 * methods and cleared by resetModified.
 */
public boolean inhibides, is_modified;
/**
 * Both constructors call this after building the model, so its row height of 26 replaces the 56
 * set by model.sets_taula.
 */
private void init_mitja_llista(JTable r) {
		       r.getTableHeader().setFont(settings.font_titulos);
			   r.setRowHeight(26);
			   r.setFont(settings.font_llistes_petites);
			   r.setBorder(BorderFactory.createEmptyBorder());
               r.setBackground(colors.get_color(3));
}
/**
 * Builds models from the column titles tcs and tct with the default width of 64 and default
 * renderer fonts, and adds no focus listeners.
 */
public mitges_llistes(String [] tcs, String [] tct, JTable _s, JTable _t) {
       s  = _s;
	     sourceModel = new model(s, tcs);
    init_mitja_llista(s);
	   t = _t;
	   targetModel = new model(t, tct);
	init_mitja_llista(t);
	   is_modified = false;
	   inhibides  = false;
}
/**
 * widths and fonts go to both models, so when not null each array needs an entry for every column
 * of both lists. Both tables get focus listeners, so a table that loses focus drops its selection.
 */
public mitges_llistes(String [] tcs, String [] tct, JTable _s, JTable _t, int [] widths, Font [] fonts) {
       s  = _s;
	   afegeix_listeners(s);
	   s.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent evt) {
					entra_focus(evt);
				}
	   });
	     sourceModel = new model(s, tcs, widths, fonts);
    init_mitja_llista(s);
	   t = _t;
	   afegeix_listeners(t);
	   targetModel = new model(t, tct, widths, fonts);
	init_mitja_llista(t);
	   is_modified = false;
	   inhibides  = false;
}
/**
 * The focus-lost handler clears the table's selection through surt_focus; the focus-gained handler
 * calls entra_focus, which does nothing.
 */
private void afegeix_listeners(JTable taula) {
	   taula.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				 	   entra_focus(evt);
			}
	   });
	   taula.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				 	   surt_focus(evt);
			}
	   });
}
public void set_tooltips(String ttts, String tttt) {
		   s.setToolTipText(ttts);
		   t.setToolTipText(tttt);
}
public void set_fonts() {
}
     /**
      * Copies every column of source row j and inserts the copy into the target at the position
      * model.cerca finds for its first value. It then removes the source row and refreshes both
      * header counts.
      */
     private void index_de_essa_a_te(int j) {
			String [] row = new String[sourceModel.cols];
			for(int k=0; k<sourceModel.cols; k++) row[k] 
                  = (String)sourceModel.getValueAt(j, k);
            int k = targetModel.cerca(row[0]);
			               targetModel.insertRow(k, row);
                                          sourceModel.removeRow(j);
			              update_titols();
	 }
/**
 * Walks the selected rows from last to first so that removing one row never shifts the indices of
 * selected rows still to be moved. For example, with rows 1 and 3 selected, row 3 goes first and
 * row 1 keeps its index. is_modified is set as soon as the call is not blocked, before any row is
 * checked.
 */
public     void clica_s() {
			  if(inhibides) {
				lib_2.pita();
				return;
			  }
	   	      is_modified=true;
    int        n = s.getSelectedRowCount();
	int []   rr = s.getSelectedRows();
    for(int i = n-1; i >= 0; i--) { int j=rr[i];
			if( ! sourceModel.congelada(j) ) {
 			     index_de_essa_a_te(j);
			        is_modified=true;
			}
 	}
}
     private void index_de_te_a_essa(int j) {
			String [] row = new String[targetModel.cols];
			for(int k=0; k<targetModel.cols; k++) row[k] 
                  = (String)targetModel.getValueAt(j, k);
            int k = sourceModel.cerca(row[0]);
			              sourceModel.insertRow(k, row);
                                          targetModel.removeRow(j);
			              update_titols();
	 }
/**
 * Mirrors clica_s for the target list, except that is_modified is set only when a row actually
 * moves.
 */
public 	   void clica_t() {
			  if(inhibides) {
				lib_2.pita();
				return;
			  }
    int        n = t.getSelectedRowCount();
	int []   rr = t.getSelectedRows();
    for(int i = n-1; i >= 0; i--) { int j=rr[i];
			if( ! targetModel.congelada(j) ) {
 			     index_de_te_a_essa(j);
			        is_modified=true;
			}
 	}
}
/**
 * Dispatches on object identity; a table that is neither s nor t is ignored.
 */
public 	   void clica(JTable w) {
	if (w == t) clica_t();
	if (w == s) clica_s();
}
/**
 * Moves the row whose first column matches str, and ignores an absent value. Unlike clica_s, it
 * checks neither frozen values nor inhibides and leaves is_modified alone.
 */
public 	   void string_de_essa_a_te(String str) {
		int j = sourceModel.index(str);
		if (j == -1) return;
		   index_de_essa_a_te(j);
}
public 	   void string_de_te_a_essa(String str) {
            int j = targetModel.index(str);
		if (j == -1) return;
			              index_de_te_a_essa(j);
}
public 	   void resetModified() {
	is_modified = false;
}
/**
 * Empties both lists; frozen values and is_modified are not touched here.
 */
public 	   void reset() {
	sourceModel.setRowCount(0);
	targetModel.setRowCount(0);
}
/**
 * Inserts the whole row.c array as one row, at the sorted position of row.c[0].
 */
public void posa_s(Registre row) {
	int i = sourceModel.cerca(row.c[0]);
	sourceModel.insertRow(i, row.c);
	update_titols();
}
/**
 * Adds a one-column row holding str at its sorted position.
 */
public void posa_s(String str) {
	int i = sourceModel.cerca(str);
    String [] r = {str};
	sourceModel.insertRow(i, r);
	update_titols();
}
public void posa_t(Registre row) {
	int i = targetModel.cerca(row.c[0]);
	targetModel.insertRow(i, row.c);
	update_titols();
}
public void posa_t(String str) {
	int i = targetModel.cerca(str);
    String [] r = {str};
	targetModel.insertRow(i, r);
	update_titols();
}
/**
 * Checks each list separately and removes the value from whichever holds it; index returns -1 for
 * a list that lacks it.
 */
public void treu(Registre row) {
	int i = sourceModel.index(row.c[0]);
	if (i != -1) sourceModel.removeRow(i);
                i = targetModel.index(row.c[0]);
	if (i != -1) targetModel.removeRow(i);
	update_titols();
}
private void entra_focus(FocusEvent evt) {
}
private void surt_focus(FocusEvent evt) {
	JTable taula = (JTable)evt.getSource();
	taula.clearSelection();
}
     /**
      * Freezes every cell value of model1, so each current row then fails the congelada test in
      * clica_s and clica_t. model.congelada matches by value, so a row added later whose first
      * value was already frozen is frozen too.
      */
     void inhibeix(model model1) {
         int nn = model1.getRowCount();
         int mm = model1.getColumnCount();
		 String str;
		 for (int ii = 0; ii < nn; ++ii) {
    		 for (int jj = 0; jj < mm; ++jj) {
     			 str=(String)model1.getValueAt(ii, jj);
 				  model1.congela_celda( str );
			 }
		 }
}
/**
 * Freezes both lists and sets inhibides, after which clica_s and clica_t only beep.
 */
public void  inhibeix() {
             inhibeix(targetModel);
             inhibeix(sourceModel);
			 inhibides = true;
}
public void  inhibeix(String tooltip) {
			 inhibeix();
			 t.setToolTipText(tooltip);
			 s.setToolTipText(tooltip);
}
/**
 * Hides the component two levels above s; when s sits in a JScrollPane, that component is the
 * scroll pane.
 */
public void  oculta_s() {
	s.getParent().getParent().setVisible(false);
}
/**
 * Freezes str in the target list only and gives the target table a different background colour.
 */
public void  congela(String str) {
	targetModel.congela_celda(str);
	t.setBackground(colors.get_color(2));
}
public boolean  congelada(String str) {
	return targetModel.congelada(str);
}
/**
 * Returns the first-column values in model row order, which is the sorted order kept by cerca.
 */
public List<String> lista_t() {
	List<String> l = new ArrayList();
	int n = t.getRowCount();
	for(int i = 0; i<n; ++i) {
		String item=(String)targetModel.getValueAt(i, 0);  ////////////  SOLO ACEPTA ESTA COLUMNA
		l.add(item);
	}
	return l;
}
public List<String> lista_s() {
	List<String> l = new ArrayList();
	int n = s.getRowCount();
	for(int i = 0; i<n; ++i) {
		String item=(String)sourceModel.getValueAt(i, 0);  ////////////  SOLO ACEPTA ESTA COLUMNA
		l.add(item);
	}
	return l;
}
/**
 * Returns column 0 of the selected row only when exactly one row is selected; no selection or
 * several selected rows give null.
 */
public String s_item_seleccionat() {
	int  [] rr  = s.getSelectedRows();
	String ret  = null;
	if(rr.length == 1) ret = (String)sourceModel.getValueAt(rr[0], 0);
	return ret;
}
public String t_item_seleccionat() {
	int  [] rr  = t.getSelectedRows();
	String ret = null;
	if(rr.length == 1) ret = (String)targetModel.getValueAt(rr[0], 0);
	return ret;
}
/**
 * Treats columns 0 and 1 as a pair and returns the other half of the first row where _tal matches
 * either side. For a row ("A", "B"), "A" gives "B" and "B" gives "A". It returns null when the
 * model has fewer than two columns or nothing matches; _tal must not be null.
 */
public String tal_de_qual_a_model(String _tal, model mm) {
		    int  m       = mm.getColumnCount();
		    if(m < 2) return null;
		    int  n       = mm.getRowCount();
	        for(int i = 0; i<n; ++i) {
				String tal=(String)mm.getValueAt(i, 0);
				String qual=(String)mm.getValueAt(i, 1);
				if( _tal.equals(tal) ) return qual;
				if( _tal.equals(qual) ) return tal;
			}
    return null;
}
public String tal_de_qual_a_s(String _tal) {
      return tal_de_qual_a_model(_tal, sourceModel);
}
public String tal_de_qual_a_t(String _tal) {
      return tal_de_qual_a_model(_tal, targetModel);
}
public void setBackground(Color current_color) {
             s.setBackground(current_color);
             t.setBackground(current_color);
}
/**
 * Each header becomes its title plus the row count: title "Nom" with 12 rows gives "Nom 12".
 * titulos needs an entry for every column, and the header repaint makes the new text show.
 */
void update_titol_t() {
	             TableColumnModel tcm = t.getColumnModel();
 	      int m  = tcm.getColumnCount();
	      int n  = targetModel.getRowCount();
          for(int j=0; j < m; j++) {
            TableColumn c = tcm.getColumn(j);
            String      str = targetModel.titulos[j] + " " + n;
			   c.setHeaderValue(str);
		  }
          JTableHeader    tc = t.getTableHeader();
		  tc.repaint();
}
void update_titol_s() {
	             TableColumnModel tcm = s.getColumnModel();
 	      int m  = tcm.getColumnCount();
	      int n  = sourceModel.getRowCount();
          for(int j=0; j < m; j++) {
            TableColumn c = tcm.getColumn(j);
            String      str = sourceModel.titulos[j] + " " + n;
			   c.setHeaderValue(str);
		  }
          JTableHeader    tc = s.getTableHeader();
		  tc.repaint();
}
void update_titols() {
 	  update_titol_s();
 	  update_titol_t();
}
}
