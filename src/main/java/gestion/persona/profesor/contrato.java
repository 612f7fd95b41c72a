/*
 * Combo-box attribute for the contract type, built empty, from stored text, by copy, or bound to a
 * JComboBox named "contrato".
 */
package gestion.persona.profesor;

import atributos.primitivos.combo;

import javax.swing.JComboBox;

public class contrato extends combo{
  
  public contrato() {};
  
  public contrato(String str){
    super(str);
    }
  
  public contrato(JComboBox cb){
    super(cb,"contrato",false,false);
    }
  
  public contrato(contrato n){
    super(n);
    }
  
}
