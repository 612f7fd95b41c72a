/*
 * Report template recording which organismo it belongs to, its title, what one row represents
 * (fila), how often it runs, an optional grouping criterion, and the ordered visible columns with
 * widths, whose comma-joined names are kept in sigma. A template can be built empty, loaded by
 * organismo and title from the plantilla and sigmas tables, or bound to form controls. In the
 * form, set_fila reacts to a change of row type by showing or hiding the grouping combo and
 * refreshing the default title and the criterion's view. set_columns rebuilds columnas and sigma
 * from a chosen list, and alta writes the template row followed by the sigmas rows.
 */
package gestion.reportes.reporte;

import gestion.reportes.organismo.Organismo;

import lannolia.app.cfg;
import lannolia.sql.query;
import lannolia.sql.update;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import lib.Pagina;
import lib.lib_2;
import lib.refranys;
import lib.singulars_i_plurals;

public class Plantilla {
    
    public Organismo    	o;
    public titulo_reporte   t;
    public fila          	fila;
    public frecuencia       frecuencia;
    public String           sigma; 			// define la vista a mostrar (columnas seleccionadas)
    public List<columna_vista>  columnas;	// nombres de columnas y width
    public criteri        	criteri; 

    String vista;
    String titulo_previo;	// título por defecto antes del último cambio de fila
    
    Plantilla() {
        o                   = new Organismo();
        t                  = new titulo_reporte();
        this.fila           = new fila();
        this.frecuencia     = new frecuencia();
        this.sigma          = null; 
        this.columnas       = new ArrayList<>();
        this.criteri        = null;
    }
    
    /**
     * When the query yields null the constructor returns early, leaving fila, frecuencia, columnas
     * and criteri unset.
     */
    Plantilla(Organismo _o, String _reporte) {
        this.o              = _o;
        this.t             = new titulo_reporte(_reporte);
        
        String sql = "select * from plantilla where organismo = " + o.value();
        sql += " and titulo = " + this.t.value();
        
        Pagina pp = query.sql_query("reportes",sql);
        if (pp == null)
			return;
        
        this.fila = new fila(pp.valor("fila"));
        this.frecuencia = new frecuencia(pp.valor("frecuencia"));
        this.sigma = pp.valor("sigma");

        // Reuses the same where clause against the sigmas table, ordered by ordre, so columnas
        // come back in display order.
        sql = sql.replace("plantilla", "sigmas");
        sql = sql + " order by ordre";
        Pagina cc = query.sql_query("reportes",sql);
        this.columnas = new ArrayList<>();
        for(int i = 0; i < cc.n; i++)
            this.columnas.add(new columna_vista(cc, i));
    }
    
    Plantilla(
    		JTextField _reporte, JLabel _label_editar, boolean _enabled,
    		Organismo _o,
    		JComboBox _fila, JComboBox _frecuencia, JComboBox _groupby, JLabel _lbgroupby
    		) {
        this.t             = new titulo_reporte(_reporte, _label_editar, _enabled);
        if (_enabled)
        	t.text.setHorizontalAlignment(SwingConstants.LEFT);
        this.o              = _o;
        this.fila           = new fila(_fila);
        this.frecuencia     = new frecuencia(_frecuencia);
        this.frecuencia.set("ahora");
        
        this.sigma          = null;  
        this.columnas       = new ArrayList<>();
        
        this.criteri        = new criteri(_groupby, _lbgroupby);
    }
    

    /**
     * Only the column insert's row count is checked, and it must equal the number of columns.
     */
    public boolean alta() {
        String sql = "insert into plantilla(organismo,titulo,fila,frecuencia) values(" ;
        sql = sql + o.siglas.value() 	+ ",";
        sql = sql + this.t.value() 		+ ",";
        sql = sql + this.fila.value()    + ",";
        sql = sql + this.frecuencia.value() + ")";
        
        update.sql_update("reportes",sql);
 
        // Builds one multi-row insert where each tuple is (organismo, titulo, column name, 1-based
        // position, width), so three columns get positions 1, 2 and 3.
        sql = "insert into sigmas values";
        
        int n = columnas.size();
        for (int i = 0; i < n; i++) {
            columna_vista c = columnas.get(i);
            sql = sql + "(" + o.siglas.value() + ",";
            sql = sql + this.t.value() + ",";
            sql = sql + lib_2.value(c.colname) + "," + (i + 1) + "," + c.width + ")";
            if (i < n - 1)
                sql = sql + ",";
        }
        if (n != update.sql_update("reportes", sql))
            return lib_2.error("Error insertando columnas del reporte en la base de datos");
        return true;
    }

	/**
	 * When the title does not set, the title, row and frequency are all cleared.
	 */
	public boolean set() {
		boolean ok = this.t.set(); // titulo
		if (!ok)
			this.reset();
		return ok;
	}

	private void reset() {
		this.t.clear();
		this.fila.clear();
		this.frecuencia.clear(); 
	}
	/**
	 * Checks title, then row, and checks the grouping criterion only when aggregating; returns the
	 * first failure's message, or empty.
	 */
	public String str_valido() {
		if (!this.t.valid())
			return refranys.entra() + " un nombre para el reporte";
		else if (!this.fila.valid())
			return refranys.tria() + " qué representa una fila del reporte";
		else if (es_agregacio() && !criteri.valid())
			return refranys.tria() + " el criterio de agrupación de " + this.fila.s;
		return "";
	}
    public boolean valid() {
    	return str_valido().isEmpty();
    }

    /**
     * Column comparison ignores order: it needs equal sizes and each of this template's columns to
     * be found by contains in x's list.
     */
    public String igual(Plantilla x) {
        if (!this.t.s.equals(x.t.s))
            return "se ha modificado el nombre del reporte";
        if (!this.fila.s.equals(x.fila.s))
            return "se ha cambiado de el contenido de las filas del reporte";
        if (!this.frecuencia.s.equals(x.frecuencia.s))
            return "se ha cambiado la frecuencia del reporte";
        if (this.columnas.size() != x.columnas.size())
            return "se ha modificado la cantidad de columnas";
        for (columna_vista c : this.columnas)
            if (!x.columnas.contains(c))
                return "se han modificado columnas";
        return "";
    }
    @SuppressWarnings("unchecked")
	void set_columns(List ll) {
		 List<columna_vista> noves_columnas = new ArrayList<>();
	     int n = ll.size();
	     int m = this.columnas.size();
	     this.sigma = "";
	     for(int i = 0; i < n; i++) {
	       String columna = (String) ll.get(i);
	       String colname = cfg.pagina_mapa_columnas_reportes.tal_de_qual(columna);
	       int width 	 = -1;
	       for(int j = 0; j < m; j++) {
	           columna_vista cv = columnas.get(j);
	           if (cv.colname.equals(colname)) {
	        	   width = cv.width;
	        	   break;
	           }
	       }
	       if (width == -1) {
	    	   String swidth = cfg.pagina_mapa_columnas_reportes.select("width","columna",columna);
	    	   width = Integer.parseInt(swidth);
	       }
	       noves_columnas.add(new columna_vista(colname, width));
	    }
	 
	    columnas = noves_columnas;
	    // An empty selection leaves columnas empty and sigma as the empty string.
	    if (n == 0)
	    	return;

 	  	// Sorts by column name, so sigma lists the columns alphabetically rather than in selection
 	  	// order; nombre and edad give edad,nombre.
 	  	Collections.sort(columnas, new Comparator<columna_vista>() {
 	  			@Override
		         public int compare(columna_vista o1, columna_vista o2) {  
		             return o1.colname.compareTo(o2.colname);  
		         }  
	  	});
		  
	    sigma = columnas.get(0).colname;
	    for(int i = 1; i < n; i++)
	        sigma += "," + columnas.get(i).colname;		
	}

	public void set_enabled(boolean enable) {
        this.t.set_enabled(enable);
        this.fila.set_enabled(enable);
        this.frecuencia.set_enabled(enable);
	}

	
    @Override
    public String toString() {
        String str = "(" + this.t.s+ " | " + this.fila.s + " | " + this.frecuencia.s + ")";
		return str;
    }
   
    /**
     * Organismo and title values joined by a comma, the key pair that Reporte passes to database
     * functions.
     */
    String value() {	// organismo, titulo
    	return o.value() + "," + t.value();
    }
    int width_total() {
    	int s = 0;
    	for(columna_vista cv : columnas)
    		s += cv.width;
    	return s;
    }
    /**
     * Positions start at 1, matching the ordre values that alta writes.
     */
    String columna_at_position(int position) {
    	String ql = "colname from sigmas ";
        ql += " where organismo = " + this.o.value();
        ql += " and titulo = " + this.t.value();
        ql += " and ordre = " + position;
        return lib_2.select("reportes", ql);
    }
    columna_vista columna_titulada(String colname) {
    	for(columna_vista c : this.columnas)
    		if (c.colname.equals(colname))
    			return c;
    	return null;
    }
	/**
	 * Aggregation is decided by the grouping combo's visibility, which set_fila controls.
	 */
	boolean es_agregacio() {
		return this.criteri.combo.isVisible();
	}

	/**
	 * With fila X and acronym ABC this gives Reporte de plus the plural of X, then para ABC, or
	 * Agregado de X para ABC when aggregating; an invalid fila gives Reporte para ABC.
	 */
	String titulo_default() {
        String def = "Reporte";
        if (this.fila.valid()) {
        	def = "Reporte de " + singulars_i_plurals.plural(this.fila.s);
	   	    if (this.es_agregacio())
	   	           def = "Agregado de " + this.fila.s;
        }
        def = def + " para " + this.o.siglas.s;

        return def;
	}
	
	/**
	 * The title is replaced only when it is empty, equals the current default, or equals
	 * titulo_previo, the default from before the last row change, so a title typed by the user
	 * survives.
	 */
	void cambia_titulo_si_default() {
		String def = titulo_default();
		boolean es_default = t.s == null || t.s.isEmpty() || t.s.equals(def) || t.s.equals(titulo_previo);
		// With a valid criterion and a title equal to the default, the default is rebuilt from the
		// combo's selected item with agregado added, giving for example Reporte agregado de X para
		// ABC.
		if (this.criteri.valid()) {
		   	String cur = t.s;
		   	if (cur.equals(def)) {
		   	   String curfil = (String) this.fila.combo.getSelectedItem();
		   	   String plural = singulars_i_plurals.plural(curfil);
		   	   if (this.es_agregacio())
		   	           plural = curfil;
				def = "Reporte ";
				if (this.criteri.valid())
				  def += "agregado ";
	        	def += "de " + plural + " para " + this.o.siglas.s;
		   	 }
	    }
		if (es_default)
			this.t.set(def);
	}

	/**
	 * titulo_previo must be taken before fila changes so that cambia_titulo_si_default can
	 * recognise the old default.
	 */
	void set_fila() {
		titulo_previo = titulo_default();
		int n = this.fila.combo.getSelectedIndex();
	    // Entries at even, non-zero combo indices are aggregation entries: index 2 or 4 shows the
	    // grouping combo, and index 0, 1 or 3 hides it.
	    boolean mgb = n > 0 && n % 2 == 0;
	    
        if (mgb)
           	this.criteri.mostra();
       	else
           	this.criteri.oculta();
       	// A valid criterion is reset on every row change, so a grouping chosen for the previous
       	// row does not carry over.
       	if (criteri.valid())
       		criteri.reset();
       	
        this.fila.set();
       
        this.cambia_titulo_si_default();
       
        vista = this.fila.s;
        // For an aggregation entry the criterion's view is the combo entry just before it, so
        // index 4 uses the item at index 3.
        if (this.es_agregacio())
           	vista = (String) this.fila.combo.getItemAt(n-1);
        this.criteri.set_vista(vista);
	}



	

}
