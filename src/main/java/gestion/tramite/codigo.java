/*
 * Trámite code attribute: it is upper-cased, must have three characters without accents, diaeresis
 * or ñ, and must not resemble a code already in tramite.
 */
package gestion.tramite;

import atributos.primitivos.atributo;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

import lib.lib_2;

public class codigo extends atributo
{
  public codigo()
  {
    super();
  }

  public codigo(String valor)
  {
    super(valor);
  }

  public codigo(JTextField tf)
  {
    super(tf);
    text.setHorizontalAlignment(SwingConstants.CENTER);
  }

  public codigo(codigo c)
  {
    super(c);
  }
  
  /**
   * A value the base check already accepts skips these rules. Otherwise canonitza runs first, so
   * "abc" is tested as "ABC".
   */
  @Override
  protected boolean check()
  {
    if (super.check())
    {
      return true;
    }
    canonitza();
    if (s.length() != 3)
    {
      return error("Los  códigos de trámitime deben ser de tres carácteres.");
    }
    if (!lib_2.lletres_i_numeros_sense_vuit_bits(s))
    {
      return error("Un código de trémit no puede tener tildes, ni diéresis, ni eñes.");
    }
    String semblant = lib_2.semblant("select codigo from tramite", s);
    if (!semblant.isEmpty())
    {
      new Tramite(semblant);
      return error("Ya existe un trámite '" + s);
    }
    return true;
  }

  @Override
  public void canonitza()
  {
    s = s.toUpperCase();
  }
}
