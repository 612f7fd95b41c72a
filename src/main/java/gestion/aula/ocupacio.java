/*
 * Holds one booking's calendar cell. Its text is v, and its tooltip combines info with the
 * participant count. Colours come from the booking or are derived from the text, and cells in the
 * past are greyed.
 */
package gestion.aula;

import atributos.comunes.tiempo;

import gestion.aula.borders.LinesBorder;
import gestion.aula.borders.marc;

import java.awt.Color;

import lib.colors;

public class ocupacio extends marc {

	String titol;
	
	public ocupacio(String v, String info, tiempo t, Color bk, Color fr, int qp) {
		super(v, new LinesBorder(), t);
		
		titol = info;
		
		update_qp(qp);
		
		// Missing colours are derived from the cell text.
		b = bk; if (b == null) b = colors.fons_per_paraula(v);
		f = fr; if (f == null) f = colors.color_per_paraula(v);
		
		// Past bookings get a background passed through blanquinegriza and a white foreground.
		if (t.es_pasado()) {
			b = colors.blanquinegriza(b);
			f = Color.white;			
		}		
		
	}

	public ocupacio(String v, String info, tiempo t, int qp) {
		this(v, info, t, null, null, qp);
	}	
	
	
	String participantsText(String v, int qp) {
		
		// For example, with info "X": 0 gives "X · No hay participantes", 1 gives "X · Un sólo
		// participante" and 3 gives "3 · X".
		switch (qp) {
		case 0:
			return v + " · No hay participantes";
		case 1:
			return v + " · Un sólo participante";
		default:
			return qp + " · " + v;
		}	
	}
	
	
	public void update_qp(int nou) {
		tt = participantsText(titol, nou);		
	}
	
}
