/*
 * Keeps the classroom calendars and the grid layout they share as static state. init_calendaris
 * builds the slot labels once. calendari(Aula) picks or creates the table model for a classroom
 * and campus, makes it current and rebuilds its rows: one blank row per day, from the configured
 * first week to the end of the academic period. tiempos, n, m and a are shared by every calendari
 * and by the renderer, so they describe the last classroom passed to calendari.
 */
package gestion.aula;

import atributos.comunes.intervalo;
import atributos.comunes.tiempo;

import gestion.aula.borders.LinesBorder;
import gestion.aula.borders.marc;

import lannolia.app.periodo_academico_actual;
import lannolia.app.settings;
import lannolia.sql.cache;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.lib_2;

public class calendaris {
	
	static HashMap <String, calendari> h;
	
	static String horas_del_campus [];
	
	static String titulos [];
	static String [ ] titulos_comprimidos;
	
	static int index_hoy;
	
	static List<tiempo> tiempos;
		
	static int m;
	static int n;	
	
	static calendari current;
	
	static Aula a;

	static tiempo primer_dia_calendari;
	
	/**
	 * Column 0 and every fourth column keep the part of the label before the first dot, and the
	 * others keep the next part. For example, a label "a.b" becomes "a" at column 4 and "b" at
	 * column 5. Invalid labels leave the entry null.
	 */
	static void calcula_titulos_comprimidos() {
		titulos_comprimidos = new String[m];
 		
		for (int j=0; j< m; j++) {
			String tcmp = titulos[j];
			
			if (lib_2.es_valid(tcmp)) {
				String [ ] parts = tcmp.split("\\.");
				
				if  (j % 4 == 0) {
					tcmp = parts[0];
				} else {
					tcmp = parts[1];
				}
				titulos_comprimidos[j] = tcmp;				
			}
		}		
		
		
	}
	
	public static tiempo tiempo_de_la_celda(int i, int j) {
		
		tiempo t = new tiempo(tiempos.get(i));
				
		if (j > 0) {
			// Offset in quarter hours from the day's start; for example, column 3 with a campus
			// opening index of 4 adds 15 × (2 + 4) = 90 minutes. Column 0 keeps the bare day.
			int minuts = 15 * (j - 1 + tiempo.index_hora_apertura_campus(a.campus.s));
			t.anade(new intervalo(0,minuts));
		}
		
		return t;
	}	
	
	public static tiempo tiempo_de_la_celda(Point p) {
		return tiempo_de_la_celda(p.x, p.y);
	}
		
	
	static void init_calendaris() {

		if (h == null) {
			h = new HashMap <String, calendari> ();
			
			horas_del_campus = tiempo.horas_del_campus();
			
			titulos = tiempo.horas_del_campus();
			
			m = titulos.length;			
			
			calcula_titulos_comprimidos();
			
			// Runs after the compressed titles are computed, since those need the full labels;
			// only columns 1, 5, 9 and so on keep a visible title.
			for (int i=0; i< m;i++)							
				if (i % 4 != 1) titulos[i] = "";
		}
				
	}
	
	
	static calendari calendari(Aula _a) {
		a = _a;
		
		init_calendaris();
		
		
		// Classroom name followed by campus is the key used by reset and by
		// hi_ha_calendari_a_cache.
		String hash = a.s + a.campus.s;		
		
		current = h.get(hash);
		
		if (current == null) {
			current = new calendari(titulos);
			h.put(hash,current);
		}
		
		// Rows are rebuilt even for a cached calendari, which empties any cells painted earlier.
		buildRows();
		
		return current;
	}
	
	public static tiempo fecha_inicial_malla() {
		// The first day is read from settings once, moved to the start of its week and then
		// reused.
		if (primer_dia_calendari == null) {
			String pdc = settings.get_setting("primer_dia_calendari");
			primer_dia_calendari = new tiempo(pdc);
			primer_dia_calendari.ponte_en_inicio_de_semana();
		}
		return primer_dia_calendari;
	}
	
	public static tiempo fecha_final_malla() {
		tiempo tf = new tiempo(periodo_academico_actual.ultimo_dia_calendario);
		tf.ponte_en_final_de_semana();		
		return tf;		
	}

	static void fila_en_blanc(String dia) {
		    			
		marc [ ] r = new marc [calendaris.m];							
		
		tiempo t = new tiempo(dia);
		
		// tiempos grows in step with the rows, so a row index is also an index into tiempos.
		tiempos.add(t);								
		
		marc m = new marc(dia,new LinesBorder(),t);			
		
		m.columna_zero();		
		
		r[0] = m;		
		current.addRow(r);					
		
	}
	
	static void buildRows() {		
		
		current.setNumRows(0);
		
		// decidir los dias a incluir
		
		tiempo t = new tiempo (fecha_inicial_malla());

		tiempo tf = fecha_final_malla();
		
		index_hoy = 0;
		tiempo hoy = tiempo.hoy();
		
		tiempos = new ArrayList <> ();
			
		while (t.es_dias_antes_que(tf)) {
			
			// index_hoy ends as the number of grid days before today.
			if (t.es_dias_antes_que(hoy)) index_hoy++;
			
			fila_en_blanc(t.lun_dd_mm_aa());			
			
			t.avanza(1);
		}
		n = tiempos.size();
			
	}


	public static void reset(Aula a) {
		reset (a.s, a.campus.s);
	}

	public static boolean hi_ha_calendari_a_cache(Aula a) {
		if (h == null) return false;
		String hash = a.s + a.campus.s;			
		return h.get(hash) != null;
	}
	
	static void reset(String a, String k) {
		String hash = a + k;
		if (h != null) h.remove(hash);
		// Also drops cached queries that contain the classroom name, so the next run fetches the
		// data again.
		cache.reset_querys_containing(a);
	}
	
}
