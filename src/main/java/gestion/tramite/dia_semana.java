/*
 * Weekday combo attribute, valid only when the base combo accepts it and it does not hold "dia
 * semana...".
 */
package gestion.tramite;

import atributos.primitivos.combo;

import javax.swing.JComboBox;

public class dia_semana extends combo
{
  public dia_semana()
  {
    super();
  }

  public dia_semana(String valor)
  {
    super(valor);
  }

  public dia_semana(JComboBox cb)
  {
    super(cb, "dia semana", false, false);
  }

  public dia_semana(dia_semana s)
  {
    super(s);
  }

  @Override
  public boolean valid()
  {
    return super.valid() && !s.equals("dia semana...");
  }

}
