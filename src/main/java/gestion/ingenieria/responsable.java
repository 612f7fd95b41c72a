/*
 * Selector for a program's responsible professor, filled with alias_y_apellido names from the
 * profesor table and linked to its Carrera by set_ingenieria.
 */
package gestion.ingenieria;

import gestion.persona.identificacion;

import javax.swing.JComboBox;

public class responsable extends identificacion
{
	 Carrera ingenieria;

	public  responsable()
	{  super();  }

	public responsable(JComboBox cb)
	{  super(cb,"responsable");  }

	public responsable(responsable s)
	{  super(s);  }
   
	/**
	 * Marks the selector as new (nou) and refreshes it after linking.
	 */
	public void set_ingenieria(Carrera i)
	  {
	  ingenieria = i;
	  nou=true;
	  update();
	  }
	
	/**
	 * Refreshes the backing page before handing back the query.
	 */
	@Override public String sql()
	{
	String q="select alias_y_apellido(cedula) from profesor "+
	          "order by alias_y_apellido";
	  update_pagina();
	  return q;
	}
	
	
}
