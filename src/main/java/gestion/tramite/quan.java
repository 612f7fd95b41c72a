/*
 * Before/after combo attribute ("abans" or "després"), valid only when the base combo accepts it
 * and it does not hold "quan...".
 */
package gestion.tramite;

import atributos.primitivos.combo;

import javax.swing.JComboBox;

public class quan extends combo
{
  public quan()
  {
    super();
  }

  public quan(String valor)
  {
    super(valor);
  }

  public quan(JComboBox cb)
  {
    super(cb, "quan", false, false);
  }

  public quan(quan s)
  {
    super(s);
  }
  @Override
  public boolean valid()
  {
    return super.valid() && !s.equals("quan...");
  }

}
