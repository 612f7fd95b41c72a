/*
 * Text attribute for a registration number. It is accepted when the base check passes, or when its
 * characters stay within digits, '-', space, 'R' and 'O'. canonitza upper-cases it.
 */
package gestion.persona.profesor;

import atributos.primitivos.atributo;

import gestion.persona.nombre_persona;

import javax.swing.JTextField;

public class senescyt extends atributo
{

    public senescyt()
    {super();}
    
    public senescyt(String valor_inicial)
    {super(valor_inicial);}
    
    // constructor ligado a un campo de texto
    public senescyt(JTextField c)
    {super(c);}

    public senescyt(nombre_persona persona)
    {super(persona);}

    public char sintaxis_senescyt(String valor)
    {
    // Returns the first character outside the set, or a space when there is none; space belongs to
    // the set, so a space result always means every character passed.
    String caracters_senescyt = "0123456789- RO" ; 
    for(int i=0;i<valor.length();i++) 
        { 
        char c = valor.charAt(i) ; 
        if ( caracters_senescyt.indexOf(c) == -1 ) return c ; 
        }
    return ' ' ;
    }
    
    @Override
    protected boolean check()
      {
      // A true result from the base check ends validation early; the character test runs only when
      // that check fails. A '/' found as the first disallowed character is also accepted.
      if ( super.check()) return true ;   
      char c = sintaxis_senescyt(s) ;
      if (  c != ' ' && c != '/' ) return error("los números de registro de senescyt no deben contener el carácter "+c);
      return true ;
      }
    
    @Override
    protected void canonitza() 
    {
     s = s.toUpperCase() ;
    }
    
}
