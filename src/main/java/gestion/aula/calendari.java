/*
 * Holds the occupation grid of one classroom as a read-only table model, with one row per day and
 * one column per quarter-hour slot; column 0 holds the day label. run fetches the classroom's
 * occupation rows through the query cache, _2_estructures spreads each row over the cells it
 * covers in three maps keyed by Point(row, column), and showOccupations copies those cells into
 * the table. Row and column counts, the day list and the slot labels come from static state in
 * calendaris, so calendaris must have built the rows before run is called. caselles, intimes and
 * origen then walk the occupation map to find the cells of the booking under a given cell.
 */
package gestion.aula;

import atributos.comunes.hora;
import atributos.comunes.tiempo;

import gestion.aula.reserva.reserva;
import gestion.clase.Clase;
import gestion.usuario.Usuario;

import lannolia.sql.cache;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

import lib.Pagina;
import lib.Points;
import lib.lib_2;
import lib.refranys;

class calendari extends DefaultTableModel{

	// las assignaturas que se imparten en el aula ...

	Map <Point, Clase> clases;	
	
	// las reservas que ocupan cada celda
	//
	//  ATENCION
	//
	//  Si hubiera dos en la misma celda, solo se mantiene la segunda, la anterior se pierde;
	//  en la celda inicial se suman sus participantes
	
	Map	<Point, reserva> reserves;
	Map <Point, ocupacio> ocupacions;

	Pagina resultPage;
	
	Aula aula;
	
	JLabel info;
	
	
	 public calendari(String[ ] cols) {
	        super(null, cols);        
	 }
	 
	 public boolean isCellEditable(int row, int column) {
		 return false;
	 }
	 
	 void set_titulos_comprimidos() {
		 setColumnIdentifiers(calendaris.titulos_comprimidos);
	 }
	 
	 void set_titulos() {
		 setColumnIdentifiers(calendaris.titulos);		 
	 }
	 
	 void init_estructures() {
		 clases		= new HashMap <> ();
		 reserves	= new HashMap <> ();
		 ocupacions	= new HashMap <> ();
	 }
	 
	int dayIndex(int i) {
		tiempo t = new tiempo(resultPage.valor(i, "instante"));
		int j;
		// Linear scan for the grid row whose day matches the row's instante; if no day matches,
		// tiempos.get runs past the end and throws.
		for (j=0;!t.es_mismo_dia(calendaris.tiempos.get(j));j++);
		return j;
	 }
	
	int hourIndex(hora h) {
		for (int j = 0; j < calendaris.horas_del_campus.length; j++)
			if (h.s.equals(calendaris.horas_del_campus[j]))
				return j;
		
		// An hour not among the slot labels maps to one past the last column, so an unknown end
		// hour fills cells up to the grid's edge and an unknown start hour fills none.
		return calendaris.horas_del_campus.length;		
	}
	
	void _2_estructures() {
		
		init_estructures();
		
		
		
		/*
		 * en la página, una fila por cada celda
		 * el dia, sale de la columna instante
		 * la hora inicial , hora_inicial 
		 * la hora final ocupa hora final - 15 minutos
		 */
		
		for (int i=0;i<resultPage.n;i++) {
			lib_2.digues(info, "cargando ocupaciones " + aula.del_aula() + "...   "+ i +"/" + resultPage.n);
			int it = dayIndex(i);
			
			tiempo t = new tiempo(resultPage.valor(i,"instante"));
			reserva r = new reserva(resultPage,i);
			ocupacio o = new ocupacio(r.sintesis(),r.descripcio(),t,r.background,r.foreground, r.participantes);
			
			int hi = hourIndex(r.hora_inicial);

			int hf = hourIndex(r.hora_final);			
			
			// The end slot itself stays free: with quarter-hour slots, a booking from 9:00 to
			// 10:00 fills four cells.
			for (int h = hi; h < hf; h++) {
				
				Point ij = new Point(it,h);
				reserva x = reserves.get(ij);
				
				// Only the first cell adds the earlier booking's participants to this one; every
				// cell then keeps only the newer booking.
				if (x != null && h == hi) {
					// Sumamos esta reserva que podemos suponer es distinta
					// a la que hay debajo y que podria dejar indefinido
					// el motivo de la reserva					
					r.participantes += x.participantes;
					o.update_qp(r.participantes);
				}
				
				reserves.put(new Point(it,h), r);
				ocupacions.put(new Point(it,h),o);
				// A Clase is built from the same page row for every cell the class covers.
				if (r.es_clase()) {
					Clase c = new Clase(resultPage,i);
					clases.put(ij,c);				
				}			
			}			
		}		
	}
	
	private void showOccupations() {

		// solo pinta si hay reservas
		if (ocupacions == null) return;

		// Column 0 is skipped so day labels survive; cells with no occupation receive null, which
		// clears what an earlier paint left there.
		for (int i = 0; i < calendaris.n; i++)
			for (int j = 1; j < calendaris.m; j++) {
				Point ij = new Point(i, j);
				ocupacio o = ocupacions.get(ij);
				setValueAt(o, i, j);

			}

	}
	

	
	/**
	 * Before occupations are loaded, every cell counts as taken.
	 */
	public boolean lliure(Point ij) {
		
		// true : es puede usar
		// false : esta ocupada
		
		if (ocupacions == null) return false;
		
		return ocupacions.get(ij) == null;
		
	}
	
	/**
	 * Matches on the occupation's text across the whole grid, so separate bookings with identical
	 * text are returned together; ij must hold an occupation, or o.toString throws.
	 */
	public List <Point> caselles(Point ij) {
		List <Point> cc = new ArrayList <> ();
		
		ocupacio o = ocupacions.get(ij);
		String id = o.toString();
		
		for (Point punt:ocupacions.keySet()) {
			o = ocupacions.get(punt);
			if (id.equals(o.toString())) cc.add(punt);			
		}
		
		return cc;
	}
	
	
	/**
	 * Collects the contiguous block that starts at ij: it steps with Points.est while the text
	 * matches, then jumps to the next row at the starting column and continues only if that cell
	 * matches too.
	 */
	public List <Point> intimes(Point ij) {
		List <Point> cc = new ArrayList <> ();
		ocupacio o = ocupacions.get(ij);
		String id = o.toString();

		Point OO = new Point(ij);
		ocupacio oo;
		
		int ci = OO.y;
		
		while (true) {
			cc.add(OO);			
			
			OO = Points.est(OO);
			oo = ocupacions.get(OO);
			
			if (oo==null || !id.equals(oo.toString())) {		
				OO = new Point(OO.x + 1,ci);
			} else continue;
			
			oo = ocupacions.get(OO);			
			
			if (oo==null || !id.equals(oo.toString())) break;		
		}
		
		return cc;
	}
		
	
	public void paint(){
		showOccupations();
	}

	
	String query() {
		return "select * from ocupacion_aula(" + aula.nombre.value() + "," + aula.campus.value() + "," + calendaris.fecha_inicial_malla().value_dia() + ")";
		
	}

	public boolean run(Aula _a,JLabel _info) {
		
		aula = _a;
		info = _info;
		
		String dic = " Obteniendo ocupación " + aula.del_aula() + "...";
		
		// The waiting hint is added only when the query result is not already cached.
		if (! cache.hi_ha(query())) {
			dic += "             ... espere por favor";
		}
		
		lib_2.digues(info,dic);
		resultPage = cache.sql_query(query());
		if (resultPage == null) {
			lib_2.error(refranys.no_se_ha_podido() + " " + refranys.bajar() + " las ocupaciones", refranys.Error());
			return false;
		}
		
		// Structures are built once per calendari; later runs reuse them until calendaris.reset
		// drops this calendari.
		if (ocupacions == null) {		
			_2_estructures();
		}
		
		showOccupations();
		return true;
	}

	
	/**
	 * Returns the first cell of the booking under point: first the lowest row, then the lowest
	 * column with the same text. A free cell is returned as is, and null is returned when nothing
	 * is loaded.
	 */
	Point origen(Point point) {

		
		if (lliure(point)) return point;

		if (ocupacions == null) {
			if (Usuario.puedo("Actualizar reservas")) {
				lib_2.avis("Para reservar, cargue primero las ocupaciones del aula");
			}
			return null;
		}
		
		String rao = ocupacions.get(point).toString();
		int i = point.x;
		int j = point.y;
		
		while (i > 0) {
			--i;
			ocupacio o = ocupacions.get(new Point(i,j));
			if (o != null && rao.equals(o.toString())) continue;
			break;			
		}
		 // Steps back over the row where the upward walk stopped; for example, if the booking
		 // starts at row 3, the loop halts at row 2 and this moves to 3. If row 0 still matched,
		 // no step is taken.
		 if (ocupacions.get(new Point(i,j)) == null || !rao.equals(ocupacions.get(new Point(i,j)).toString())) ++i;
		while (j > 0) {
			--j;
			ocupacio o = ocupacions.get(new Point(i,j));
			if (o != null && rao.equals(o.toString())) continue;
			break;			
		}
		// The +1 undoes the column where the leftward walk stopped, so column 1 is the lowest
		// column returned.
		return new Point(i,j+1);				
	}
	
}
