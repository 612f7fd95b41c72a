/*
 * Models one engineering program as a code, a responsible person, and Spanish and English
 * descriptions. It works either on a pair of code/description combo boxes or on the text fields of
 * an edit form. The combo constructor fills the boxes through update(), using sql() as shaped by
 * filtre(). Choosing an entry makes cambia copy that row's columns from the shared cached page
 * pagina.ingenierias(). alta and actualitzacio write to the ingenieria table, then reset that page
 * so later lookups by code see the change.
 */
package gestion.ingenieria;

import gestion.persona.alumno.Alumno;

import lannolia.app.statics.pagina;
import lannolia.sql.query;
import lannolia.sql.update;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import lib.Pagina;
import lib.Registre;
import lib.combos_dobles;
import lib.lib_2;

public final class Carrera extends combos_dobles
{
	public  Alumno      a;
	public codigo       codigo;
	public responsable  responsable;
	public descripcion   descripcion;
	public descripcion   description;
	   /**
	    * Programs whose code appears in column zero of this page are left out of the combos by
	    * update(); null leaves nothing out.
	    */
	   Pagina   ingenierias_actuales;
	int          color;
	  /**
	   * Code the record had before editing; set_modificacio passes it to codigo so the duplicate
	   * check accepts the record's own code.
	   */
	  private String previ_codi;
	  
	public Carrera()
	    {
		codigo = new codigo();
		descripcion = new descripcion();
		description = new descripcion();
	    responsable = new responsable();
	    }
	
	/**
	 * Looks _codi up in column zero of the cached page; if it is absent, the object keeps the
	 * empty attributes built by this().
	 */
	public Carrera(String _codi)
	    {
		this();
	    Pagina pi = pagina.ingenierias();
	    int i = pi.indice_de_la_fila_con_columna_cero_igual_a(_codi);
	    if (i==-1) return;
	    codigo = new codigo(pi.valor(i,"ingenieria"));
	    responsable = new responsable();
	    responsable.set(pi.valor(i, "responsable"));
	    // Links the selector back to this program and refreshes it.
	    responsable.set_ingenieria(this);
	    descripcion = new    descripcion(pi.valor(i, "descripcion"));
	    description = new descripcion(pi.valor(i, "description"));
	    }
	
	/**
	 * The superclass gets the column name and placeholder text for code combo _c and description
	 * combo _d. update() runs last because it needs the attributes created just above.
	 */
	public Carrera(JComboBox _c, JComboBox _d, Alumno _a,Pagina _ia,int _color)
	    {
		super("ingenieria","código...",_c,"descripcion","ingeniería...",_d);
		a = _a;
		ingenierias_actuales = _ia;
		color = _color;
		pagina.reset("ingenierias ");
		codigo = new codigo();
		responsable = new responsable();
		descripcion = new    descripcion();
		description = new descripcion();
		update();
	    }
	
	/**
	 * Same combo pair with no student filter and no excluded programs.
	 */
	public Carrera(JComboBox _c,JComboBox _d,int _color)
	    { this (_c,_d,null,null,_color); }
	
	/**
	 * Edit form built on text fields; the English description field is hidden, but its value is
	 * still validated and saved.
	 */
	public Carrera(JTextField _codi, JComboBox _representante,JTextField _descripcio, JTextField _descripcion)
	{
	codigo           = new codigo(_codi);
	responsable      = new responsable(_representante);
	descripcion      = new    descripcion(_descripcio);
	description      = new    descripcion(_descripcion);
	description.oculta();
	}

	/**
	 * codigo.put also stores the value as codigo.previ_codi, so editing x's own code does not
	 * count as a duplicate.
	 */
	public void set_modificacio(Carrera x)
	    {
		previ_codi = x.codigo.s;
		codigo.previ_codi = previ_codi;
		codigo.put(x.codigo.s);
		responsable.set(x.responsable.cedula);
		responsable.set_ingenieria(x);
		descripcion.put(x.descripcion.s);
		description.put(x.description.s);
		
	    }
	      
	/**
	 * With a student set, the base filter is replaced by the database function
	 * ingenierias_asignables_al_alumno called with the student's cedula.
	 */
	@Override protected String filtre()
		{
		String filtro = super.filtre();
		if (a!=null)
			filtro = "select * from ingenierias_asignables_al_alumno("+a.cedula.value()+")";
		return filtro;
		}
	/**
	 * A null selection or a change the superclass rejects returns false. Otherwise the selected
	 * code xs() is looked up in the cached page, and all four columns are copied into the
	 * attributes.
	 */
	@Override public boolean cambia(JComboBox _x)
	    {
		String punts = (String) _x.getSelectedItem();
		if (punts==null) return false;
		if (punts.equals("...")) {}
		if (!super.cambia(_x))
			return false;
		Pagina pi = pagina.ingenierias();
	    int i = pi.indice_de_la_fila_con_columna_cero_igual_a(xs());
	    String c = pi.valor(i, "ingenieria");
	    codigo.put(c);
	    String r = pi.valor(i,"responsable");
	    responsable.set(r);
	    String d1 = pi.valor(i, "descripcion");
	    descripcion.put(d1);
	    String d2 = pi.valor(i, "description");
	    description.put(d2);
		return true;
	    }
	
          public String codigo_y_descripcion() { return codigo.s+" "+descripcion.s; }
	
	 public boolean valid()
	    { return str_valid().isEmpty(); }
	    
	 /**
	  * Checks the code, then the Spanish description, then the English one, and reports only the
	  * first failure; an empty string means valid.
	  */
	 public String str_valid()
	        {
		 if (!codigo.valid())      return "el código del área no es válido";
		 if (!descripcion.valid()) return "el área debe tener una descripción";
		 if (!description.valid()) return "además de la descripción en español, también es necesaria en inglés";
	        return "";
	        }
	 public String  value()
	     { return codigo.value(); }
	 
	/**
	 * The selection is made between inicio_construccion(3) and fin_construccion(3); cambia is then
	 * called directly so the fields refresh from the cached page.
	 */
	public void set(String _codi)
	    { // selects the code and refreshes the fields
	    lib_2.inicio_construccion(3);
	    x.setSelectedItem(_codi);
	    lib_2.fin_construccion(3);
	    cambia(x);
	    }
	/**
	 * Besides adding the pair to the combos, appends a four-column row (code, responsable cedula
	 * or null, Spanish, current English description) to the cached page so that set(_codigo) can
	 * find it.
	 */
	@Override
	public void add(String _codigo, String _descripcion)
	    {
		super.add(_codigo,_descripcion);
		Registre r = new Registre(4);
		r.c[0] = _codigo;
		r.c[1] = (responsable==null)?null:responsable.cedula;
		r.c[2] = _descripcion;
		r.c[3] = description.s;
		Pagina pi = pagina.ingenierias();
		pi.add_fila(r);
		set(_codigo);
	    }
	
	/**
	 * Copies the code and both descriptions but not the responsible person; a null argument is
	 * ignored.
	 */
	public void set(Carrera f)
	    {
		if (f==null) return;
		codigo.put(f.codigo.s);
		descripcion.put(f.descripcion.s);
		description.put(f.description.s);
	   
	    }
	
	/**
	 * An empty query or a null result leaves the combos untouched. Otherwise both boxes are
	 * rebuilt, with a blank code paired with "Tronco común" at index 0. Finally codigo and
	 * descripcion are rebuilt from the selection, and for a valid code the description is reread
	 * from the table.
	 */
	@Override                           public void update()
	    {
		String sql = sql();
		if (sql.isEmpty())
	        return;
		p = query.sql_query(sql);
		if (p==null) return;
		lib_2.inicio_construccion(3);
		x.removeAllItems();
		y.removeAllItems();
		x.addItem("");
		y.addItem("Tronco común");
		for (int i=0;i<p.n;i++)
		    {
			String codi = p.valor(i,"ingenieria");
			int index = -1;
			if (ingenierias_actuales!=null)
				index = ingenierias_actuales.indice_de_la_fila_con_columna_cero_igual_a(codi);
			if (index == -1)
				{
			x.addItem(codi);
			y.addItem(p.valor(i, "descripcion"));
		        }
		    }
	    // Example: the query returns A, B, C and ingenierias_actuales holds A and B; x then has ""
	    // and C, count 2, so C is selected in both boxes.
	    if (x.getItemCount()==2) {x.setSelectedIndex(1);y.setSelectedIndex(1); }// si hi ha una soles, sel·lecciona-la
		lib_2.fin_construccion(3);
		codigo           = new codigo(xs());
		descripcion      = new    descripcion(ys());
		if (codigo.valid())
			{
			String aux =lib_2.select("descripcion from ingenieria where ingenieria = "+codigo.value());
			descripcion = new descripcion(aux);
		    }
	    }
	
	 /**
	  * Gives the SQL literal null when the code is not valid.
	  */
	 public String value_null()
	        {if (codigo.valid()) return value(); else return "null";}

	 
	/**
	 * Returns the first difference as a message, or "" when equal. Two null codes return ""
	 * without comparing anything else; the code text itself is compared last.
	 */
	public String igual(Carrera f)
	{
		if ( (f.codigo==null) &&(codigo==null))
		return "";
		if ( (f.codigo==null) &&(codigo!=null))
			return "se ha modificado el código de la ingeniería";
		if ( (f.codigo!=null) &&(codigo==null))
			return "se ha modificado el código de la ingeniería";
		if ( f.responsable.s.equals(responsable.s)==false)
			return "ha cambiado el representante de la ingeniería";
		if ( f.descripcion.s.equals(descripcion.s)==false)
			return "se ha cambiado la descripción de la ingeniería";
		if ( f.description.s.equals(description.s)==false)
			return "se ha cambiado la descripción en inglés de la ingeniería";
	if (f.codigo.s.equals(codigo.s)==false)
		return "se ha modificado el código de la ingeniería";
	
		return "";
		}

	
	
	/**
	 * Values follow the table's column order: code, responsable, Spanish, English. Exactly one
	 * affected row counts as success; anything else shows an error and returns false.
	 */
	public boolean alta()
	    {
		
		String sql ="insert into ingenieria values("+codigo.value()+","+
		responsable.value()+","+
		descripcion.value()+","+
		description.value()+");";
		if (  1!= update.sql_update(sql) )
		{
		lib_2.error("No he podido añadir la ingeniería\n\n"+codigo.s+"("+descripcion.s+")");
		return false;
		}
		pagina.reset("ingenierias");
		return true;
	    }
	/**
	 * Rows are matched by code, so the code itself is never changed here; success again means
	 * exactly one row.
	 */
	public boolean actualitzacio()
	    {
		String sql = "update ingenieria set ";        
		sql=  sql+ "responsable = "+ responsable.value()+",";
		
		sql=  sql+ "descripcion = " + descripcion.value()+",";
		sql=  sql+ "description = " + description.value()+" ";
		sql =    sql+"where ingenieria = "+codigo.value()+";";
		if (1!= update.sql_update(sql))
			{
			lib_2.error("No he podido actualizar la ingeniería \n\n"+codigo.s+"("+descripcion.s+")");
			return false;
			}
		pagina.reset("ingenierias");
		return true;
	    }
	/**
	 * Any idioma other than "español" yields the English description.
	 */
	public String ingenieria(String idioma)
	    { // Retuerna el ingeniería en el idioma dado
	    if (idioma.equals("español"))
	    	return descripcion.s;
	    else
	    	return description.s;
	    }
	/**
	 * Result of the database function titulo_estudios for this code.
	 */
	public String titulo_estudios()
	{return lib_2.select("titulo_estudios("+value()+")"); }

	
	@Override
	public String toString()
		{
		 if (descripcion==null) return "null";
		 return descripcion.s;
		}
	
    }
