/*
 * Combo attribute that picks a project's principal investigator among professors, whose options
 * read "name - cedula". The set methods split the chosen text into nom_i_cognoms and cedula.
 */
package investigacion.proyecto;

import atributos.primitivos.combo;

import gestion.persona.profesor.ProfesorDlg;

import javax.swing.JComboBox;

import lib.lib_2;

public class investigador extends combo {
	public String nom_i_cognoms;
	public String cedula;

	public investigador() { }
	public investigador(String str) {
		super(str);
	}
	public investigador(JComboBox cb) {
		super(cb,"profesor",true,true);
	}
	public investigador(investigador e) {
		super(e);
	}

	@Override
	public String sql() {
		return "select nombres_y_apellidos(cedula) || ' - ' || cedula as p from profesor order by p;";
	}
	@Override
	public boolean insert() {

		ProfesorDlg ap = new ProfesorDlg(null,null,3);
		if (ap.alta_ok){			
			// The new professor's entry is built in the same "name - cedula" form as the combo
			// options, and nou marks it as newly added.
			s = lib_2.select("nombres_y_apellidos(" + ap.p.cedula.value() + ")") + " - " + ap.p.cedula.s;
			nou = true;
			return true;
		}
		return false;
	}
	@Override
	protected String frase_per_nou_item() {
		return "";
	}
	@Override
	public boolean set() {
		if (!super.set()) return false;
		int len = s.length();
		// Splits on " - ": "A B - 123" gives pos 3, nom_i_cognoms "A B" and cedula "123".
		int pos = s.indexOf(" - ");
		nom_i_cognoms = s.substring(0,pos);
		cedula = s.substring(pos+3,len);
		return true;
	}
	@Override
	public boolean set(String str) {
		// Expects the "name (cedula)" form produced by nom_cognoms_i_dni. "A B (123)" has '(' at
		// 4, giving "A B" and "123". Empty input leaves the fields unchanged and returns false.
		if (str.isEmpty()) return false;
		s=str;
		int len = s.length();
		int pos = s.indexOf('(');
		nom_i_cognoms = s.substring(0,pos-1);
		cedula = s.substring(pos+1,len-1);
		return true;
	}
	public String nom_cognoms_i_dni() {
		return nom_i_cognoms+" ("+cedula+")";
	}
}
