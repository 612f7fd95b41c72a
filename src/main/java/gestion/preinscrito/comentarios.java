/*
 * Holds a person's comment, or lema, in s and can mirror it on a JLabel, where "..." stands for an
 * empty comment. set normalizes text into both s and the label. s() reads back from the label.
 * value renders s for SQL, and update writes it to persona.comentarios for the current user. The
 * no-argument and String constructors leave label null, so the label methods need one of the other
 * constructors.
 */
package gestion.preinscrito;

import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.sql.update;

import javax.swing.JLabel;

import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.refranys;

public class comentarios {
	public JLabel label;
	public String s;
	
	public comentarios() { 
	  s = "";
	  label = null;
	 }  
	
	public comentarios( JLabel _label ) { 
	  label = _label;
	  label.setFont( settings.font_llistes_petites );
	  label.setBackground( colors.get_color(5) );
	  s = "";
	 }  

	public comentarios( String _s ) { 
	  s = "";
	  // The "..." placeholder becomes an empty s.
	  if( !_s.equals("...") )
		s = _s;
	}
	
    public comentarios( comentarios _c ) {
        // The label is shared, and set normalizes the copied text.
        this( _c.label );
		set( _c.s );
    }
		
	public void enable( String d_en_nom_pel_tooltip ) {
	 
 	    // A hand cursor and an edit tooltip appear only when the given name passes es_valid.
 	    boolean enable = lib_2.es_valid( d_en_nom_pel_tooltip );
 	    
		if( enable ) {
    	 	label.setToolTipText( refranys.clicar() + " para " + refranys.entrar() + " " + refranys.tu() + " lema" );
   	    	cursor.cursor_ma( label );
   	    }
		else {
    	 	label.setToolTipText( refranys.entra() + " los nombres y apellidos antes de poner comentarios" );
   	    	cursor.cursor_normal( label );
   	    }
	 }
	
	public void inhibeix( String alias_y_apellido ) {
		label.setEnabled( false );
		label.setToolTipText( refranys.tooltip_inhibit("el lema", alias_y_apellido ));
	}

 	public String s() {
 	  
 	  String _text = label.getText();

 	  // A label still showing "..." keeps the previous s.
 	  if( !_text.equals("...") )
		s = _text;

 	  return s;
	}

 	public String value() {
		// An empty s gives SQL null. Otherwise quotes are doubled, so O'Hara becomes 'O''Hara'.
		if( s.isEmpty() ) return "null";

		String ss = s.replace( "'", "''" );

		return "'" + ss + "'";
	}

	public boolean valid() {
		return !s.isEmpty();
	}

 	public void set( String _s ) {

	  // Newlines become spaces and runs of blanks collapse, so blank input ends as "" in s and
	  // "..." on the label.
	  _s = _s.replace("\n"," " );

	  _s = lib_2.treu_blancs_consecutius( _s );

	  if( _s.isEmpty() ) _s =  "...";

	  if( _s.equals("...") )
			s = "";
	  else
			s = _s;

		int len = s.length();
		
		// For a 20-character text, the label and tooltip get the first 4 characters. Texts of 16
		// or fewer characters are shown whole.
		if( len > 16 )
			_s = _s.substring( 0, len-16 );
		
      	label.setText( _s );
      	label.setToolTipText( _s );
	}

	public void update() {
 
		String sql = "update persona set comentarios = " + lib_2.value(s);

		// Only the current user's persona row is updated.
		sql += " where cedula = " + lib_2.value( curusr.cedula );
 
		update.sql_update( sql  );
	}

    public void set_enabled( boolean e ) {
		label.setEnabled( e );
	}

    public void soc_jo( boolean soc_jo ) {
      		if( soc_jo ) {
		 	cursor.cursor_ma( label );
    		label.setToolTipText( refranys.entra() + " " + refranys.tu() + " lema" );
   	    }
     }
}
