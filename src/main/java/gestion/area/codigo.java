/*
 * Area code attribute: three letters, upper-cased, and not already used by another area except the
 * one recorded in previ_codi.
 */
package gestion.area;

import atributos.primitivos.atributo;

import javax.swing.JTextField;

import lib.lib_2;

public class codigo extends atributo
  {
  public String previ_codi;

  public codigo() { }
  
  public codigo(String _c)
    {
    super(_c);
    }
  
  public codigo(JTextField _c)
    {
    super(_c);
    }
  
  public boolean check()
    {
    // A true result from the base check skips the tests below.
    if (super.check()) return true;
    if (s.length()!=3) return error("Los códigos de área académica tienen 3 letras");
    String str;

    canonitza();

    // For example "mat" becomes "MAT"; a similar existing code other than previ_codi is rejected.
    str=lib_2.semblant("select area from area",s);
    if (!str.isEmpty() && !str.equals(previ_codi))
      {
      Area f=new Area(str);
      return error("El código "+f.codigo.s+" pertenece al área académica "+f.descripcion.s);
      }

    return true;
    }

  public void put(String str)
    {
    // Recording the stored value lets check accept a reloaded code unchanged.
    previ_codi=str;
    super.put(str);
    }
  
  public void canonitza()
    {
    s=s.toUpperCase();
    }
  }
