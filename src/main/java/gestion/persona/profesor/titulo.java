/*
 * Text attribute for a teacher's title. check accepts only values that pass lib_2's letters,
 * digits and separators test and rejects values lib_2.numeric accepts. canonitza applies the two
 * lib_2 case helpers in turn.
 */
package gestion.persona.profesor;

import atributos.primitivos.atributo;

import javax.swing.JTextField;

import lib.lib_2;

public class titulo extends atributo
{ 

    public titulo()
    {super();}
 
    public titulo(String valor_inicial)
    {super(valor_inicial);}
    
    public titulo(JTextField c)
    {super(c);}

    
    @Override
    protected boolean check()
      {    
      if (!lib_2.alfabetico_con_numeros_y_separadores(s)) 
	return error("Para los títulos de los docentes sólo se aceptan letras, números, y separadores");
      if (lib_2.numeric(s)) return error("Los títulos de los docentes deben empezar por una letra") ;    
      return true ;
      }
      
    @Override
    protected void canonitza() 
    {
    // The initial-capital pass runs first, so the per-word pass receives the already changed text.
    s = lib_2.majusculitza_inicial(s) ;
    s = lib_2.todas_las_palabras_de_mas_de_tres_letras_en_mayuscula(s) ;
    }
}
