/*
 * Working-days choice for monthly trámites, valid only when the base combo accepts it and it does
 * not hold "què...".
 */
package gestion.tramite;

import atributos.primitivos.combo;

import javax.swing.JComboBox;

public class que extends combo
{
  public que()
  {
    super();
  }

  public que(String valor)
  {
    super(valor);
  }

  public que(JComboBox cb)
  {
    super(cb, "què", false, false);
  }

  public que(que s)
  {
    super(s);
  }
  @Override
  public boolean valid()
  {
    return super.valid() && !s.equals("què...");
  }

  /**
   * Maps the choice to SQL: "naturals" becomes 'absolut', "laborables" stays 'laborables', and
   * anything else becomes null.
   */
  @Override
  public String value()
  {
    if (s.equals("laborables"))
    {
      return "'laborables'";
    }
    if (s.equals("naturals"))
    {
      return "'absolut'";
    }
    return "null";
  }
}
