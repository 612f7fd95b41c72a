/*
 * Asks for the first given name of "la persona", with no default value, and accepts only a single
 * word.
 */
package gestion.persona.static_alta;

public class InputNombre1 extends InputName {

  public InputNombre1(int step, String c) {
    super(step, c, "la persona", "");
  }
  
  protected boolean check() {
    // Replaces the es_nombre check: "Ana María" splits into two parts and is rejected.
    if (inputed.split(" ").length>1) 
      return error("El primer nombre debe ser una sola palabra");
    return true;
  }

  /*--------------------------------------------------------------------------*/
  
  public static String InputNombre1(int step, String cedula) {
    InputNombre1 is=new InputNombre1(step, cedula);
    if (is.alta_ok) return is.inputed;
    return null;
  }  

  /*--------------------------------------------------------------------------*/
  
}
