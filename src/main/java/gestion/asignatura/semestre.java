/*
 * Semester combo backed by the "semestre" list, with helpers for a Spanish "de/del" phrase and for
 * looking up the number of weeks from the semestre table.
 */
package gestion.asignatura;

import atributos.primitivos.combo;

import javax.swing.JComboBox;

import lib.lib_2;

public class semestre extends combo
{
	public semestre(){ super();}
	public semestre(String str){ super(str); }
	public semestre(final JComboBox cb){ super(cb,"semestre",false,false);}
	public semestre(final semestre s){ super(s);}

	public String de_semestre()
	{
		if ( s.equals("Nivelación") ) return "de Nivelación";
		else return "del " + s;
	}

	/**
	 * Returns -1 for an invalid semester; a non-numeric weeks value makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public int semanas()
	{
		if ( !valid() ) return -1;

		final String ss = lib_2.select("semanas from semestre where semestre = " + value() );
		return Integer.parseInt(ss);
	}
}	// semestre
