/*
 * Asks for an optional second given name; its texts say the step can be skipped, and accepting an
 * empty field returns "N/A".
 */
package gestion.persona.static_alta;

import lib.refranys;

public class InputNombre2 extends InputName {

  public InputNombre2(int step, String c, String a) {
    super(step, c, a, "");
  }
  
  protected String info() {
    return refranys.Puedes()+" "+refranys.entrar()+" el segundo nombre "+
      "de "+alias+".\n\n"+
      "Si no procede "+refranys.debes()+" aceptar "+
      "simplemente.\n\n"+
      "Por favor, "+refranys.intenta()+" no cometer errores.";    
  }

  protected String footnote() {
    return "El segundo nombre, si "+alias+" lo tiene.";
  }
    
  protected String valor_nul() { return "N/A"; }
  
  /**
   * Enabled from the start so the step can be skipped; a typed value still goes through the base
   * es_nombre check when the field loses focus.
   */
  protected boolean enable_ok() { return true; }  
  
  /*--------------------------------------------------------------------------*/
  
  public static String InputNombre2(int step, String cedula, String alias) {
    InputNombre2 is=new InputNombre2(step, cedula, alias);
    if (is.alta_ok) return is.inputed;
    return null;
  }  

  /*--------------------------------------------------------------------------*/
  
}
