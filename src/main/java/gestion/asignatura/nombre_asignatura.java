/*
 * Subject-name combo whose option list comes from a query filtered by optional semester, area,
 * ingeniería and student. Each update overload stores one filter, sets nou and reloads the list.
 * check validates the characters used and rejects names already found in the table; canonitza
 * rewrites the text through a database function.
 */
package gestion.asignatura;

import atributos.primitivos.combo;

import gestion.area.Area;
import gestion.ingenieria.Carrera;
import gestion.persona.alumno.Alumno;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import lib.lib_2;

public class nombre_asignatura extends combo
{
	semestre semestre = null;
	Area area = null;
	Carrera ingenieria = null;
	Alumno alumno = null;

	public nombre_asignatura(){ super();}
	public nombre_asignatura(String str){ super(str); }
	public nombre_asignatura(boolean canoniza,String str){ super(canoniza,str); }
	public nombre_asignatura( final JTextField tf)
	{
		super(tf);
	}
	public nombre_asignatura(JTextField tf, JLabel _le, boolean _ei)
	{
		super(tf,_le,_ei);
	}
	public nombre_asignatura(final nombre_asignatura p){ super(p);}
	public nombre_asignatura( final JComboBox cb )
	{
		super(cb,"asignatura",false,true);
	}

	/**
	 * clausula starts as " where" and becomes " and" after the first condition. For example, with
	 * only area and alumno set the query is "... where area = X and asignatura not in (...) order
	 * by asignatura". The alumno filter drops subjects in that student's active enrolments.
	 */
	@Override
	public String sql()
	{
		String q = "select asignatura from asignatura";
		String clausula = " where";

		if ( semestre != null && semestre.valid() )
		{
			q += " where semestre = " + semestre.value();
			clausula = " and";
		}

		if ( area != null && area.valid() )
		{
			q += clausula + " area = " + area.value();
			clausula = " and";
		}

		if ( ingenieria != null && ingenieria.valid() )
		{
			q += clausula + " ingenieria = " + ingenieria.value();
			clausula = " and";
		}

		if ( alumno != null && alumno.valid() )
		{
			q += clausula + " asignatura not in ";
			q += "(select asignatura_curso(curso) ";
			q += "from vista_matriculas_activas ";
			q += "where alumno = " + alumno.cedula.value() + ")";
		}

		q += " order by asignatura";
		return q;
	}	// sql

	public void update(final semestre _semestre)
	{
		semestre = _semestre;
		nou=true;
		update();
	}	// update

	public void update(final Area _area)
	{
		area = _area;
		nou=true;
		update();
	}	// update

	public void update(final Carrera _ingenieria)
	{
		ingenieria = _ingenieria;
		nou=true;
		update();
	}	// update

	public void update(final Alumno _alumno)
	{
		alumno = _alumno;
		nou=true;
		update();
	}	// update

	/**
	 * Clears the semester, area and student filters but keeps ingenieria.
	 */
	@Override
	public void reset()
	{
		semestre = null;
		area = null;
		alumno = null;
		super.reset();
	}	// reset

	/**
	 * If combo.check returns true, that ends the check. Otherwise the name must contain only
	 * letters, digits and separators, and a match from lib_2.semblant loads that subject to name
	 * its area in the error.
	 */
	@Override
	public boolean check()
	{
		if ( super.check() ) return true;

		if ( !lib_2.lletres_numeros_i_separadors(s) )
			return error("Para los nombres de asignatura sólo se admiten letras, números y separadores");

		String str = lib_2.semblant("select asignatura from asignatura", s);
		if ( !str.isEmpty() )
		{
			Asignatura e = new Asignatura(s);
			return error("La asignatura "+s+" ya existe en el área "+e.a.descripcion.s);
		}

		return true;
	}	// check

	@Override
	protected void canonitza()
	{
		final String sql = "canoniza_nombre_asignatura(" + value() + ")";
		s = lib_2.select(sql);
	}

}	// nombre_asignatura
