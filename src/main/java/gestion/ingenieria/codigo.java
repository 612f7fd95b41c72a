/*
 * Program code attribute: it must have exactly three characters, is uppercased, and must not match
 * another program's code unless that match is the record's own previous code.
 */
package gestion.ingenieria;

import atributos.primitivos.atributo;

import javax.swing.JTextField;

import lib.lib_2;

public class codigo extends atributo
{
  public String  previ_codi;
  
  public codigo()
       {  }
  public codigo(String _c)
      { super(_c); }
  public codigo(JTextField _c)
      { super(_c); }
	
  /**
   * When the inherited check returns true, the checks below are skipped.
   */
  @Override public boolean check()
  {
    if (super.check())
       return true;
    // Length is checked before uppercasing, which does not change it.
    if ((s.length() != 3))
      return error("Los códigos de ingeniería tienen 3 letras");
    canonitza(); 
    // lib_2.semblant looks for a stored code similar to s; a match equal to previ_codi is the
    // record being edited.
    String existente = lib_2.semblant("select ingenieria from ingenieria",s);
    if (!existente.isEmpty() && !existente.equals(previ_codi))
        {
    	Carrera f = new Carrera(existente);
    	return error("El código "+f.codigo.s+" pertenece a la ingeniería en "+f.descripcion.s);
        }
    return true;
  }
  /**
   * Remembering the stored value lets check accept an unchanged code.
   */
  @Override public void put(String str)
  { previ_codi = str; super.put(str); }
	
  @Override public void canonitza()
      {
      s = s.toUpperCase();
      }
   	
	
}
