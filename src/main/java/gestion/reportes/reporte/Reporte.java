package gestion.reportes.reporte;

import atributos.comunes.tiempo;

import gestion.reportes.organismo.Organismo;

import lannolia.app.cfg;
import lannolia.app.statics.statics;
import lannolia.sql.query;
import lannolia.sql.update;

import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import lib.Pagina;
import lib.cursor;
import lib.lib_2;
import lib.refranys;

public final class Reporte extends Plantilla {

	public tiempo   	creacion;
	Pagina    		r;
	String	 		sqt;
	
	/**
	 * Caches the table name on the first call; value() here includes creacion, and the cached name
	 * is kept even if creacion changes later.
	 */
	String sqt() {
		if (sqt == null) {
			String sql = "nombre_tabla_reporte(" + value() + ")";
			sqt = lib_2.select("reportes",sql);
		}
		return sqt;
	}

    public Reporte() {
    	super();
    	creacion = new tiempo();
    }

    /**
     * Shares the template's attribute objects and column list with src, while creacion and r are
     * new objects built from src's.
     */
    Reporte(Reporte src) {
    	o 			= src.o;
    	fila 		= src.fila;
    	frecuencia 	= src.frecuencia;
    	t 			= src.t;
    	columnas   	= src.columnas;
    	criteri 	= src.criteri;
    	creacion 	= new tiempo(src.creacion);
    	r 			= new Pagina(src.r);
    }

    void calcula_pagina() {
    	String sql = "select * from haz_crea_vista_todo(" + this.fila.value() + ")";
    	if (null == query.sql_query(sql)) 
    		statics.error_interno();
		sql = "select " + sigma + " from todo ";
    	if (criteri != null && criteri.valid())
    		sql += " group by " + criteri.s; 
    	sql +=  " order by " + sigma;
    	r = query.sql_query(sql);
	}

    /**
     * creacion is assigned before the query because sqt() builds the table name from it.
     */
    public Reporte(Organismo _o, String _reporte, tiempo fecha) {
        super(_o, _reporte);
        creacion    = fecha;
        
    	String sql = "select " + sigma + " from " + sqt() + " order by " + sigma;
        r =  query.sql_query("reportes",sql);
    }
    
    public Reporte(Organismo _o, String _reporte) {
        super(_o, _reporte);
        creacion    = new tiempo();
        r           = null;
     }
    
    public Reporte(JTextField _reporte, JLabel _label_editar, boolean _enabled,
    		
    								Organismo _o,
    								JComboBox _fila, JComboBox _frecuencia, 
    								JComboBox _groupby, JLabel _lbgroupby) {

             		
    		
    		super(_reporte, _label_editar, _enabled,
    				_o,
    				_fila, _frecuencia,
    				_groupby, _lbgroupby
    		);
    		creacion = new tiempo();
    }
    
    @Override
    public boolean alta() {
        if (!super.alta())
            return false;

        String sql = "select alta_reporte(";
        sql = sql + o.value()                         + ",";
        sql = sql + this.t.value()            		  + ",";
        sql = sql + this.creacion.value_timestamp()   + ",";
        sql = sql + "null,";
        this.r.canonitza();
        String vv = this.r.values();
        sql = sql + lib_2.value(vv) + ")";
        if (null == query.sql_query("reportes",sql))
        	return lib_2.error(refranys.no_se_ha_podido() + " hacer el reporte");
        return true;
    }
    /**
     * Copies title and row into disabled fields between inicio_construccion and fin_construccion,
     * then copies x's columns one by one and rebuilds sigma in x's order, so columns a, b, c give
     * a,b,c.
     */
    public void set_modificacio(Reporte x) {
    	lib_2.inicio_construccion(3);
        this.t.put(x.t.s);
        this.t.set_enabled(false);
        
        this.fila.put(x.fila.s);
        this.fila.set_enabled(false);
        
        this.frecuencia.set(x.frecuencia.s);

        lib_2.fin_construccion(3);

        this.columnas = new ArrayList<>();
       	int n = x.columnas.size();
        this.sigma = "";
       	for(int i = 0; i < n; i++) {
           	columna_vista cv = new columna_vista(x.columnas.get(i));
           	this.columnas.add(cv);
           	this.sigma = this.sigma + cv.colname;
           	if (i < n-1)
               	this.sigma = this.sigma + ",";
       	}
    }

    /**
     * x holds the old key: the where clause uses x's organismo and title while the set clause
     * writes this report's values.
     */
    public boolean actualitzacio(Reporte x) {
        String sql = "update reporte set ";
        sql = sql + "organismo = " + this.o.siglas.value() + ",";
        sql = sql + "titulo = " + this.t.value() + ",";
        sql = sql + "fila = " + this.fila.value() + ",";
        sql = sql + "frecuencia = " + this.frecuencia.value();
        sql = sql + " where organismo = " + x.o.siglas.value() + " and titulo = " + x.t.value();
        if (1 != update.sql_update("reportes", sql))
            return lib_2.error("Error modificando reporte en la base de datos");
        return true;
    }
    /**
     * Deletes a single run, matched by organismo, title and creacion; exactly one row must be
     * deleted.
     */
    boolean baixa() {	
        String sql = "delete from reporte";
        sql += " where organismo = " 	+ this.o.value();
        sql += " and titulo = " 		+ this.t.value();
        sql += " and creacion = " 		+ this.creacion.value_timestamp();
        if (1 != update.sql_update("reportes", sql))
            return lib_2.error(refranys.no_se_ha_podido() + " borrar el reporte");
        return true;
    }
    
    @Override
    public String value() {
    	 return super.value() + "," + this.creacion.value_timestamp();
    }
    
    String value_plantilla() {
    	 return super.value();
    }
    /**
     * Sends one update per column under a busy cursor and does not check the row counts.
     */
    void salva_widths() {
    	cursor.cursor_rellotge();
    	int n = this.columnas.size();
    	for(int i = 0; i < n; i++) {
    		columna_vista cv = this.columnas.get(i);
    		String sql = "update sigmas set width = " + cv.width;
    		sql += " where organismo = " + o.value();
    		sql += " and titulo = " + t.value();
    		sql += " and colname = " + lib_2.value(cv.colname);
    		update.sql_update("reportes", sql);
    	}
    	cursor.cursor_normal();
    }

	/**
	 * Overwrites r's column titles by index with display names from the columns map before
	 * writing, so columnas must line up with r's columns.
	 */
	void write_csv(String nomcsv) {
		int n = this.columnas.size();
		for(int i = 0; i < n; i++) {
			columna_vista cv = this.columnas.get(i);
			r.titulos.c[i] = cfg.pagina_mapa_columnas_reportes.tal_de_qual(cv.colname);
		}
    	this.r.write_csv(nomcsv);
    }
	String where_current_plantilla() {
		return " where organismo = " + this.o.value() + " and titulo = " + this.t.value();
	}
    /**
     * Finds the table from the template key plus the given time rather than creacion, and reads
     * sigma from plantilla when it is not already known.
     */
    Pagina reporte_fecha(tiempo t) {
    	String tablename = lib_2.select("reportes", "nombre_tabla_reporte(" + super.value() + "," + t.value_timestamp() + ")");
    	if (sigma == null) {
    		String ql = "sigma from plantilla " + this.where_current_plantilla();
    		sigma = lib_2.select("reportes", ql);
    	}
    	String sql = "select " + sigma + " from " + tablename + " order by " + sigma;
    	Pagina p = query.sql_query("reportes",sql);
    	return p;
    }
    
    /**
     * Returns null when no valid max(creacion) exists for this template; otherwise it loads that
     * latest run.
     */
    Pagina ultimo_reporte() {
    	 String ql = "max(creacion) from reporte";
    	 ql += " where organismo = " + this.o.value();
    	 ql += " and titulo = " 	 + this.t.value();
    	 
    	 String fecha = lib_2.select("reportes", ql);
    	 if (!lib_2.es_valid(fecha))
    		 return null;
    	 
         return reporte_fecha(new tiempo(fecha));
    }
    /**
     * Sets the latest run's timestamp to this report's creacion, and shows an error unless exactly
     * one row changes.
     */
    void actualiza_fecha() {
        String sql = "update reporte set creacion = " + this.creacion.value_timestamp();
        sql = sql + " where organismo = " 	+ this.o.value();
        sql = sql + " and titulo = " 		+ this.t.value();
        sql = sql + " and creacion = (select max(creacion) from reporte";
        sql = sql + "                 where organismo = " + this.o.value(); 
        sql = sql + "                 and titulo = " + this.t.value()+ ")"; 
        if (1 != update.sql_update("reportes", sql))
            lib_2.error(refranys.no_se_ha_podido() + " actualizar la fecha del reporte");
    }

    /**
     * Equal positions return at once; otherwise swap_ordre_columnes receives both positions, and
     * its result replaces the cached sigma.
     */
    void swap_columnes(int a, int b) {
    	if (a == b)
    		return;
    	String ql = "swap_ordre_columnes(";
    	ql += o.value() + ",";
    	ql += t.value() + ",";
    	ql += a + "," + b + ")";
    	this.sigma = lib_2.select("reportes",ql);
    }
	/**
	 * Without aggregation there is nothing to load, and the call reports success.
	 */
	boolean carrega_funcio_agregacio(String quina) {
		if (this.es_agregacio())
			return this.criteri.carrega_funcio_agregacio(quina);
		return true;
	}
}
