/*
 * Combo attribute for the initial or final reference, valid only when the base combo accepts it
 * and it does not hold "extrem...".
 */
package gestion.tramite;

import atributos.primitivos.combo;

import javax.swing.JComboBox;

public class extrem extends combo
{
  public extrem()
  {
    super();
  }

  public extrem(String valor)
  {
    super(valor);
  }

  public extrem(JComboBox cb)
  {
    super(cb, "extrem", false, false);
  }

  public extrem(extrem s)
  {
    super(s);
  }

  @Override
  public boolean valid()
  {
    return super.valid() && !s.equals("extrem...");
  }

}
