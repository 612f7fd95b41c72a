/*
 * Integer day count, optionally tied to a text field and a label that it sets to "dia" for 1 and
 * to "dias" otherwise.
 */
package gestion.tramite;

import atributos.primitivos.enter;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class dias extends enter
{

  /**
   * Null when the object is built without widgets; update_label then does nothing.
   */
  JLabel dias;

  public dias()
  {
    super();
  }

  public dias(String s)
  {
      super(s);
  }
  
  public dias(JTextField t, JLabel l)
  {
    super(t);
    dias = l;
  }

  public void update_label()
  {
    if (dias != null)
    {
      if (n == 1)
      {
        dias.setText("dia");
      } else
      {
        dias.setText("dias");
      }
    }
  }

  @Override
  public boolean set(String s)
  {
    if (super.set(s))
    {
      update_label();
      return true;
    }
    return false;
  }

  public void set(long n)
  {
    super.put(n);
    update_label();
  }

  /**
   * Turns -5 into 5; zero and positive counts stay as they are.
   */
  public void positiva()
  {
    if (n < 0)
    {
      put(-n);
      update_label();
    }
  }

  /**
   * Zero is accepted even when the base check rejects it, so an offset of 0 days is valid.
   */
  @Override
  public boolean valid()
  {
    return super.valid() || n == 0;
  }

}
