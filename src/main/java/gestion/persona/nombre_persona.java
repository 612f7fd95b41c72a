/*
 * Text attribute for personal names. It accepts only letters and blanks and stores the value with
 * its initials capitalised.
 */
package gestion.persona;

import atributos.primitivos.atributo;

import javax.swing.JTextField;

import lib.lib_2;

//*************************************** nombre_persona **************************************

public class nombre_persona extends atributo {
public nombre_persona() {
}
public nombre_persona(String valor){
super(valor);
}
public nombre_persona(JTextField campo){
super(campo);
}

public nombre_persona(nombre_persona otro){
super(otro);
}

@Override
protected boolean check(){
	// When the inherited check already returns true, the letters-and-blanks test is skipped.
	if (super.check()) return true;
	if (!lib_2.es_letras_y_blancos(s)) 
		return error("Para los nombres y apellidos de las personas sólo se admiten letras y blancos.");
	return true;

}

private void correccions_adhoc(){

}

@Override
protected void canonitza(){
// Capitalisation runs first, then correccions_adhoc, which currently does nothing.
s = lib_2.majusculitza_inicials(s);
correccions_adhoc();
}
}
