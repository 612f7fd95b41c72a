/*
 * Description attribute that must start with a letter and whose canonical form has a capitalised
 * initial.
 */
package gestion.tramite;

import atributos.primitivos.atributo;

import javax.swing.JTextField;

import lib.lib_2;

public class descripcion extends atributo
{
  public descripcion()
  {
    super();
  }

  public descripcion(String _d)
  {
    super(_d);
  }

  public descripcion(JTextField _d)
  {
    super(_d);
  }

  /**
   * A value the base check accepts skips the first-letter rule.
   */
  @Override
  public boolean check()
  {
    if (super.check())
    {
      return true;
    }
    if (!lib_2.es_letra(s.charAt(0)))
    {
      return error("Las descripciones de trámite deben empezar con una letra");
    }
    return true;
  }

  @Override
  public void canonitza()
  {
    s = lib_2.majusculitza_inicial(s);
  }

}
