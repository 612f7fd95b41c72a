/*
 * A nationality attribute that accepts only alphabetic text with separators, rejects any character
 * outside an allowed set, and is stored in lowercase.
 */
package gestion.preinscrito;

import atributos.primitivos.atributo;

import javax.swing.JTextField;

import lib.lib_2;

public class nacionalidad extends atributo {

	public nacionalidad(){                                              super(); }
	public nacionalidad(String s){                                      super( s ); }
	public nacionalidad( JTextField tf ){                               super( tf ); }
	public nacionalidad( nacionalidad copia ){                          super( copia );  }

	/**
	 * Returns the first character that is not a letter, separator, digit or listed symbol, or a
	 * space when every character passes.
	 */
	public char sintaxis_nacionalidad( String s ) {
	 
	    String caracters_nom_comercial = "&$.-_?¿!¡#@%/()\\·€,;";
		char c;
		
		for(int i=0; i<s.length(); i++) {
			c = s.charAt( i );		
			if( lib_2.es_letra( c ) ) continue;
			if( lib_2.es_separador( c ) ) continue;
			if( lib_2.digit( c ) ) continue;
			if( caracters_nom_comercial.indexOf( c ) != -1 ) continue; 
  			return c;
  		}
  		return ' ';
	}
    
    protected boolean check() {
    
     // When the base check returns true, the stricter checks below are skipped.
     if( super.check() ) return true;
	 
 	 if( !lib_2.es_alfabetico_con_separadores( s ) ) return error("La nacionalidad deber ser esctrictamente alfabética"); 

 	 char c = sintaxis_nacionalidad( s );

	// A returned space means no offending character was found.
	if( c != ' ' ) return error ("Las nacionalidades no pueden contener el caracter " + c);
	
	return true;
    }
    
	protected void canonitza(){
		// For example, "Venezolana" is stored as "venezolana".
		s = s.toLowerCase();
 	}

}
