/*
 * Birth date field that shows the age in an extra label and limits dates from 01/01/1940 to three
 * years before now.
 */
package gestion.persona;

import atributos.comunes.fecha;
import atributos.comunes.tiempo;

import javax.swing.JLabel;
import javax.swing.JTextField;

import lib.colors;

public class nacimiento extends fecha {
	public JLabel edat;
	
	public nacimiento() {
		super();
	}
	
	public nacimiento(String str) {
		super(str);
	}

	public nacimiento(JTextField tf, JLabel _edat) {
		super(tf);
		edat = _edat;
		edat.setForeground(colors.get_color(5));
		tiempo upperbound = new tiempo();
		upperbound.any -= 3;
		set_limits(new tiempo("01/01/1940"), upperbound);
	}
	
	public nacimiento(nacimiento nx) {
		super(nx);
		edat = nx.edat;
	}
	
	/**
	 * The placeholder "dd/mm/aaaa" passes. A year not earlier than the current one shows an error
	 * message, but the check still returns true.
	 */
	@Override
	protected boolean check() {
		if(!super.check())
			return error("");
		if(s.equals("dd/mm/aaaa"))
			return true;
		if(td.any >= td.any_actual)
			error("Se pide fecha de nacimiento");
		return true;
	}

	@Override
	public boolean set() {
		if(!super.set())
			return false;
		edat.setText(td.edat() + " años");
		return true;
	}
}
