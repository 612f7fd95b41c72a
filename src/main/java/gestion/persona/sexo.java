/*
 * Combo attribute for a person's sex, bound to a JComboBox through the "sexo" list.
 */
package gestion.persona;

import atributos.primitivos.combo;

import javax.swing.JComboBox;

//************************ SEXO
public class sexo extends combo {
public sexo(){}
public sexo(String valor){
super(valor);
}
public sexo(JComboBox caja){
super(caja,"sexo",false,false);
}
public sexo(sexo otro){
super(otro);
}
}
