/*
 * Represents an administrative staff member as a person plus a cargo. The cargo is loaded from the
 * person's usuario, from row i of a Pagina, or not at all when the object is built from form
 * widgets. del_cargo turns the cargo into a gendered Spanish phrase.
 */
package gestion.persona.administrativo;

import gestion.persona.Persona;
import gestion.preinscrito.Preinscrito;
import gestion.unidad.cargo;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import lib.Pagina;

// ************************************* ALTA MODIFICACIO BAIXA ADMINISTRATIVO
// Un ADMINISTRATIVO es una persona

public class Administrativo extends Persona {
public cargo cargo;

//*********************************** CONSTRUCTORES

public Administrativo(String _cedula){
super(_cedula);
// This uses the inherited usuario field, so it has to run after super has built the person from
// the cedula.
cargo = new cargo(usuario);
}

public Administrativo(Pagina p,int i){
super(p.valor(i,"cedula"));
cargo = new cargo(p,i);
}

public Administrativo(JTextField _cedula,
	JLabel _lcedula,
	JTextField _alias,
	JTextField _nombre1,
	JTextField _nombre2,
	JTextField _apellido1,
	JTextField _apellido2,
	JTextField _mail,
	JTextField _celular,
	JComboBox _sexo,
	JComboBox _idioma,
	JTextField _nacionalidad,
	JTextField _nacimiento,
	JTextField _niess,
	JLabel _foto,
	JLabel _comentarios,
	JLabel label_mail
	){
// The widget constructor wraps the contact fields in a Preinscrito for the superclass and does not
// assign cargo.
super(new Preinscrito(label_mail,_mail,_celular,_alias,_nombre1,_nombre2,_apellido1,_sexo,_idioma,_nacionalidad,_nacimiento,_comentarios),_cedula,_lcedula,_apellido2,_foto);
}

/**
 * Gives "del " plus the cargo's string form when hombre() holds, and "de la " plus it otherwise.
 */
public String del_cargo(){
if (hombre()) return "del " + cargo;
return "de la " + cargo;
}
}
