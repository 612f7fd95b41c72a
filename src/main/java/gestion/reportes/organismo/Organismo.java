/*
 * Holds one control body (organismo) as three attribute objects (acronym, full name and web) and
 * moves it between the reportes database, Swing text fields and result pages. Constructors fill
 * the attributes from a row looked up by acronym, from plain strings, from a Pagina row with
 * area-style column names, or from bound text fields. set and set_modificacio copy another
 * instance's text into the attributes that already exist. str_valid checks the acronym before the
 * full name, and alta and actualitzacio write the row back, treating anything other than exactly
 * one affected row as a failure.
 */
package gestion.reportes.organismo;

import atributos.comunes.web;

import lannolia.sql.query;
import lannolia.sql.update;

import javax.swing.JLabel;
import javax.swing.JTextField;

import lib.Pagina;
import lib.lib_2;
import lib.refranys;

public final class Organismo {

	public siglas 			siglas;
	public nombre_completo 	nombre_completo;
	public web 				web;
	
	Pagina pagina_reportes;
	
	int color;

	public Organismo() {
		this.siglas 			= new siglas();
		this.nombre_completo 	= new nombre_completo();
		this.web 				= new web();
	}

	/**
	 * Calls the no-argument constructor first so every attribute exists before the query results
	 * replace them; it also loads the reports whose organismo column matches the acronym into
	 * pagina_reportes.
	 */
	public Organismo(String _siglas) {
		this();
        Pagina p = query.sql_query("reportes", "select * from organismo where siglas = " + lib_2.value(_siglas));
        this.siglas 			= new siglas(p.valor("siglas"));
        this.nombre_completo 	= new nombre_completo(p.valor("nombre_completo"));
        this.web 				= new web(p.valor("web"));
        this.pagina_reportes	= query.sql_query("reportes", "select * from reporte where organismo = " + this.siglas.value());
	}
	
	public Organismo(String _siglas, String _nombre_completo, String _web) {
		this.siglas 			= new siglas(_siglas);
		this.nombre_completo	= new nombre_completo(_nombre_completo);
		this.web 				= new web(_web);
	}
    /**
     * Reads siglas_area and nombre_completo_area rather than siglas and nombre_completo, so the
     * page must come from a query exposing those column aliases.
     */
    public Organismo(Pagina p) {
    	this(p.valor("siglas_area"), p.valor("nombre_completo_area"), p.valor("web"));
    }
    
	public Organismo(JTextField _siglas, JTextField _nombre_completo, JTextField _web, JLabel lweb) {
		this.siglas 			= new siglas(_siglas);
		this.nombre_completo 	= new nombre_completo(_nombre_completo);
		this.web 			= new web(_web,lweb);
	}

	public void set_modificacio(Organismo f) {
		this.siglas.put(f.siglas.s);
		this.nombre_completo.put(f.nombre_completo.s);
		this.web.put(f.web.s);
	}
	public String siglas_y_nombre_completo() {
		return this.siglas.s + " " + this.nombre_completo.s;
	}
	/**
	 * An empty message from str_valid means valid; any other text is the first failing check.
	 */
	public boolean valid() {
		return str_valid().isEmpty();
	}

	public String str_valid() {
		if (!this.siglas.valid()) 
			return "las siglas no son válidas";
		else if (!this.nombre_completo.valid()) 
			return refranys.es_necesario() + " " + refranys.entrar() + " un nombre completo";
		return "";
	}
	
    public String value() {
    	return this.siglas.value();
    }

	public void set(Organismo f) {
		if (f == null)
			return;
		this.siglas.put(f.siglas.s);
		this.nombre_completo.put(f.nombre_completo.s);
		this.web.put(f.web.s);
	}

	/**
	 * The insert names no columns, so the values go in the table's own column order: acronym, full
	 * name, web.
	 */
	public boolean alta() {
        String sql = "insert into organismo values(" + this.siglas.value() + ","
                + this.nombre_completo.value() + ","
                + this.web.value() + ")";

        if (1 != update.sql_update("reportes",sql)) {
            lib_2.error("No he podido añadir el organismo\n\n" + this.siglas.s + "(" + this.nombre_completo.s + ")");
            return false;
        }
        return true;
	}
	
	/**
	 * The acronym is only the key in the where clause and is never written, so this path cannot
	 * change it.
	 */
	public boolean actualitzacio() {
        String sql = "update organismo set ";
        sql = sql + "nombre_completo = " 	+ this.nombre_completo.value() + ",";
        sql = sql + "web= " 		+ this.web.value() +" ";
        sql = sql + "where siglas = "	+ this.siglas.value() + ";";
        if (1 != update.sql_update("reportes", sql)) {
            lib_2.error("No he podido actualizar el área académica\n\n" + this.siglas.s + "(" + this.nombre_completo.s + ")");
            return false;
        }
        return true;
	}
	public String area(String idioma) {
		return this.nombre_completo.s;
	}

    @Override
    public String toString() {
        if (this.nombre_completo == null) {
            return  "null";
        } else {
            return this.nombre_completo.s;
        }
    }

	/**
	 * Compares acronym, full name and web in that order and reports only the first difference; an
	 * empty string means all three match.
	 */
	String igual(Organismo x) {
		if (!this.siglas.s.equals(x.siglas.s))
			return "se han modificado las siglas";
		else if (!this.nombre_completo.s.equals(x.nombre_completo.s))
			return "se ha modificado el nombre del organismo";
		else if (!this.web.s.equals(x.web.s))
			return "se ha modificado la web del organismo";
		else
			return "";
	}
	
}
