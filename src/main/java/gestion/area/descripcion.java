/*
 * Area description attribute whose check recases words longer than three letters and requires a
 * leading letter.
 */
package gestion.area;

import atributos.primitivos.atributo;

import javax.swing.JLabel;
import javax.swing.JTextField;

import lib.lib_2;

public class descripcion extends atributo
  {
  public descripcion() { }

  public descripcion(String _d)
    {
    super(_d);
    }

  public descripcion(JTextField _d)
    {
    super(_d);
    }

  public descripcion(JTextField _d,JLabel _le,boolean _ei)
    {
    super(_d,_le,_ei);
    }
  
  public boolean check()
    {
    if (super.check()) return true;
    // The value is recased before its first character is tested.
    canonitza();
    if (!lib_2.es_letra(s.charAt(0)))
      return error("Las descripciones de las áreas académicas deben empezar con una letra");
    return true;
    }

  public void canonitza()
    {
    s=lib_2.todas_las_palabras_de_mas_de_tres_letras_en_mayuscula(s);
    }
  }
