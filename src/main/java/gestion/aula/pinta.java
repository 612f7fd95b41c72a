/*
 * Renders each calendar cell as a label from its marc, or from a blank marc carrying the cell's
 * time when the cell is empty. A cell is green when selected and darkened when it falls under the
 * inverted row or column point. marca_reserva stores every cell sharing the clicked booking's text
 * in marcades, and the contiguous block from calendari.intimes in intimes. Marked cells get orange
 * colours, and cells of the block get a border on each side whose neighbour is not marked.
 */
package gestion.aula;

import atributos.comunes.tiempo;

import gestion.aula.borders.marc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import lib.Points;
import lib.colors;

class pinta extends JLabel implements TableCellRenderer {

	calendari calendar;	

	List<Point> marcades;
	List<Point> intimes;
	
	
	Point invert_colors_fila_o_columna;

	public pinta(calendari _c) {
		calendar = _c;
		marcades = new ArrayList <>();
		intimes = new ArrayList <>();
		reset_invert();
		
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean selected, boolean focused, int row, int column) {

		setEnabled(table == null || table.isEnabled());

		setHorizontalAlignment(SwingConstants.CENTER);

		marc marc = (marc) value;
		
		
		// (row, column) matches the Point(day, slot) keys used by calendari.
		Point ij = new Point(row,column);
		tiempo t = calendaris.tiempo_de_la_celda(ij);
		
		if (value == null) marc = new marc(t);
				
		Color b = marc.b;
		Color f = marc.f;
		String tt = marc.tt;
		
		
		if (selected) {
			b = Color.green;
			
		} else if (Points.borelianos(invert_colors_fila_o_columna,ij)) {
			b = colors.oscurece_a_gama(b);
			f = Color.white;
		}
			
		// Marking overrides the selection and inversion colours.
		if (marcades.contains(ij)) {
			
			f = colors.get_color(5);
			b = colors.carbassa_saturat;
			
			// Sides 1, 5, 3 and 7 pair with the nord, sud, est and oest neighbours; a side is
			// drawn when that neighbour is unmarked and reset when it is marked.
			if (intimes.contains(ij)) {
				if (!marcades.contains(Points.nord(ij))) {
					marc.set(5, colors.negatiu_carbassa, 1);
				} else {
					marc.reset(1);
				} 

				if (!marcades.contains(Points.sud(ij))) {
					marc.set(5, colors.negatiu_carbassa, 5);
				} else {
					marc.reset(5);
				} 

				if (!marcades.contains(Points.est(ij))) {
					marc.set(5, colors.negatiu_carbassa, 3);
				} else {
					marc.reset(3);
				} 
				
				if (!marcades.contains(Points.oest(ij))) {
					marc.set(5, colors.negatiu_carbassa, 7);
				} else {
					marc.reset(7);
				} 			
			}
		} 
		
		Border border = marc.getBorder();
		
		setBorder(border);
		
		
		setOpaque(true);
		
		setToolTipText(tt);
		setForeground(f);

		setBackground(b);
	
		setText(marc.toString());
		

		return this;

	}

	void marca_reserva(Point ij) {
		
		List<Point> caselles = calendar.caselles(ij);
		
		reset_marcades();
		marcades.addAll(caselles);
		
		
		caselles = calendar.intimes(ij);
		reset_intimes();
		intimes.addAll(caselles);
		// Marking a booking also clears any row or column inversion.
		reset_invert();
		
	}

	public void invert_colors_fila_o_columna(Point p) {
		invert_colors_fila_o_columna = p;
		// paint copies the occupations into the model again.
		calendar.paint();
		return;
	
	}

	public void reset_invert() {
		invert_colors_fila_o_columna = new Point(-1,-1);
	}

	
	public void reset_marcades() {
		for (Point p: marcades) {
			// Old borders are reset before the list is cleared so outlines do not linger; empty
			// cells hold null and are skipped.
			marc m = (marc) calendar.getValueAt(p.x, p.y);
			if (m != null) {
				m.reset_border();
			}
		}		
		marcades.clear();	
		}

	public void reset_intimes() {
		for (Point p: intimes) {
			marc m = (marc) calendar.getValueAt(p.x, p.y);
			if (m != null) {
				m.reset_border();
			}
		}		
		intimes.clear();	
		}

}
