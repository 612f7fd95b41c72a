/*
 * Description attribute: it is rewritten with every word longer than three letters capitalized and
 * must start with a letter.
 */
package gestion.ingenieria;

import atributos.primitivos.atributo;

import javax.swing.JTextField;

import lib.lib_2;

public class descripcion extends atributo
{
    public descripcion()
          {}
  
    public descripcion(String _c)
    { super(_c); }
    public descripcion(JTextField _c)
    { super(_c); }
    
    @Override public boolean check()
 	{
 	  // A true inherited check skips the rules below.
 	  if (super.check())
 	    return true;
 	  canonitza();
 	 if (!lib_2.es_letra(s.charAt(0)))
 	  return error("Las ingenierías deben empezar con una letra");
 	
 	    return true;
 	 
 	 }
    @Override public void canonitza()
         {
  	     s = lib_2.todas_las_palabras_de_mas_de_tres_letras_en_mayuscula(s);
         }
}
