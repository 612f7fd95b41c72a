/*
 * Combo listing preinscribed people and tied to the Alumno being edited. Each item reads "alias
 * apellido1 (contact)". insert creates a new entry through NuevoPreinscrito and writes it in that
 * form. seleccionat parses the selected text back and queries the preinscrito table by mail or
 * celular.
 */
package gestion.persona;

import atributos.primitivos.combo;

import gestion.persona.alumno.Alumno;
import gestion.preinscrito.NuevoPreinscrito;
import gestion.preinscrito.Preinscrito;

import lannolia.sql.query;

import javax.swing.JComboBox;

import lib.Pagina;
import lib.lib_2;

//************************ PREINSCRITO

public class preinscrito extends combo {
Alumno a;
public preinscrito(){}
public preinscrito(String valor){
super(valor);
}
public preinscrito(JComboBox caja,Alumno _alumno,int _color){
super(caja,"preinscrito",true,false);
a = _alumno;
nou = true;
color = _color;
update();
}

public preinscrito(preinscrito otro){
super(otro);
}

@Override
public String sql(){
return "select * from combo_preinscrito();";
}

@Override
public String frase_per_nou_item(){
return "";
}

@Override
public boolean insert(){
NuevoPreinscrito ac;
ac = new NuevoPreinscrito(a,null,color+1);
if (ac.alta_ok) {
	// The text has the form "Alias Apellido (celular, mail)". When one contact is invalid, only
	// the other one appears inside the parentheses.
	s = ac.c.alias.s + " " + ac.c.apellido1.s + " (";
	if (!ac.c.celular.valid())
		s = s + ac.c.mail.s + ")";
	else if (!ac.c.mail.valid())
		s = s + ac.c.celular.s+ ")"; 
	else s = s + ac.c.celular.s+ ", " + ac.c.mail.s + ")";
	nou = true;
	return true;
	}
return false;
}

//******************************* FUNCIONS DE classe **************************************

public Preinscrito seleccionat(){
	int pos_parentesi,pos_coma;
	String texto = (String)combo.getSelectedItem();
	int len = texto.length();
	pos_parentesi = texto.indexOf('(');
	pos_coma = texto.indexOf(',');
	// Without a comma, the identifier runs up to the closing parenthesis at the last position.
	if (pos_coma==-1) pos_coma = len-1;
	String id = texto.substring(pos_parentesi+1,pos_coma);
	Pagina p;
	// An '@' in the identifier means a mail lookup. Anything else is looked up as a numeric
	// celular.
	if (id.contains("@"))
		p = query.sql_query("select * from preinscrito where mail = "+lib_2.value(id)+";");
	else
		p = query.sql_query("select * from preinscrito where celular = " + lib_2.value_numeric(id,true) + ";");
	if (p==null) return null;
	return new Preinscrito(p);
}


}
