/*
 * Combo attribute for a person's level, bound to a JComboBox through the "nivel" list.
 */
package gestion.persona;

import atributos.primitivos.combo;

import javax.swing.JComboBox;

//************************ NIVEL
public class nivel extends combo {
public nivel(){}
public nivel(String valor){
super(valor);
}
public nivel(JComboBox caja){
super(caja,"nivel",false,false);
}

public nivel(nivel otro){
super(otro);
}
}
