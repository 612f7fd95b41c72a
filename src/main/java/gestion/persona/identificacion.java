/*
 * Combo box that shows people by alias and surname but keeps the cédula as its real value. A value
 * can be set from a cédula, which loads the Persona to get the display name, or from a cédula and
 * a name together. When the user picks a name, set_identificacion resolves it against the list
 * loaded by update_pagina and asks the user to choose when several professors share that name.
 */
package gestion.persona;

import atributos.primitivos.combo;

import gestion.persona.profesor.Profesor;

import lannolia.sql.query;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import lib.Pagina;
import lib.lib_2;
import lib.resolve_ambiguity;

public class identificacion extends combo {
	public String cedula;
	public String alias_y_apellido;
	public Persona persona;
	
	public identificacion() {
		cedula = "";
		alias_y_apellido = null;
	}
	
	public identificacion(JComboBox cb, String cargo) {
		super(cb, cargo, false, false);
		cedula = "";
		alias_y_apellido = null;
	}
	
	public identificacion(identificacion other) {
		super(other);
	}
	
	// La grabació no és necessaria :::
	public boolean set_cedula(String _cedula) {
		// The cédula is stored even when invalid, and false is returned before any lookup.
		cedula = _cedula;
		if(!lib_2.es_valid(cedula))
			return false;
		persona = new Persona(cedula);
		alias_y_apellido = persona.alias_y_apellido();
		super.set(alias_y_apellido);
		return true;
	}
	
	Pagina identificados_actuales;
	
	protected void update_pagina() {
		identificados_actuales =
				query.sql_query("select distinct alias_y_apellido(cedula),cedula from profesores");
	}
	
	/**
	 * update_pagina must have run first. No match gives null and one match gives its cédula.
	 * Several matches open a chooser listing each cédula whose row name equals alias_y_apellido,
	 * and cancelling returns null. The chosen cédula is also stored.
	 */
	public String cedula() {
		int quants = identificados_actuales.quants(alias_y_apellido);
		if(quants == 0)
			return null;
		if(quants == 1) {
			cedula = identificados_actuales
					.tal_de_qual(alias_y_apellido);
			return cedula;
		}
		// Hay dos o más personas con mismo alias y apellido
		List<String> lista = new ArrayList<String>();
		int n = identificados_actuales.n;
		for(int i=0; i<n; i++)
			if(alias_y_apellido.equals(identificados_actuales.dom(i, 0)))
				lista.add(identificados_actuales.dom(i, 1));
		String info = "Hay " +
				quants +
				" personas que se llamen así.\n\nSeleccione la cédula.";
		resolve_ambiguity ra = new resolve_ambiguity("cédula", 
				 info,
				 lista,
				 3);
		if(ra.selected == -1)   // Se le pidió cancelar
			return null;
		cedula = lista.get(ra.selected);
		return cedula;
	}
	
	/**
	 * Sets both values without a database lookup, so persona is left as it was. An empty name is
	 * stored but returns false before the combo or the cédula change.
	 */
	public boolean set_cedula_y_nombre(String _cedula, String _alias_y_apellido) {
		alias_y_apellido = _alias_y_apellido;
		if(alias_y_apellido.isEmpty())
			return false;
		super.set(alias_y_apellido);
		cedula = _cedula;
		return true;
	}
	
	@Override
	public boolean set(String str) {
		return set_cedula(str);
	}
	

	@Override
	public String value() {
		if(valid())
			return "'"+ cedula + "'";
		return "null";
	}

	@Override
	public void reset() {
		super.reset();
		cedula = "";
	}
	
	public String alias_apellido_y_cedula() {
		return s + " (" + cedula + ")";
	}
	
	@Override
	public boolean valid() {
		if(cedula == null)
			return false;
		if(cedula.isEmpty())
			return false;
		return true;
	}

	/**
	 * After set(), the chosen text in s is resolved to a cédula. No match or a cancelled choice
	 * resets the combo; otherwise persona becomes a Profesor loaded by that cédula.
	 */
	public void set_identificacion() {
		set();
		alias_y_apellido = s;
		cedula = cedula();
		if(cedula == null) {
			reset();
		}
		else persona = new Profesor(cedula);
	}
}
