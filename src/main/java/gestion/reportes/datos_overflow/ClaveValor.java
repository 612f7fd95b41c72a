/*
 * Holds one key/value pair belonging to a person's cedula in the datos_overflow table. It is built
 * from plain strings or from two text fields. The field constructor replaces the clave and valor
 * made by the base constructor. alta inserts the row and then records the key's column name in the
 * reportes mapa table, and baixa deletes by cedula and clave. set_modificacio loads an existing
 * pair and locks its key.
 */
package gestion.reportes.datos_overflow;

import atributos.primitivos.atributo;

import lannolia.sql.update;

import javax.swing.JTextField;

import lib.lib_2;
import lib.refranys;

public class ClaveValor {           
	String cedula;
	clave clave;
	atributo valor;
	/**
	 * x is the pair being edited, and it is null while adding a new one.
	 */
	ClaveValor x = null;
	 
	public ClaveValor( String _cedula ) {
		cedula = _cedula;
		clave = new clave();
		valor = new atributo();
	}	
	 
	public ClaveValor( String _cedula, String _clave, String _valor ) {
		this( _cedula );
		clave.set( _clave );
		valor.set( _valor );
	}	
	
	public ClaveValor( String _cedula, JTextField edit_clave, JTextField edit_valor, int _color ) {
		this( _cedula );
		clave = new clave( edit_clave, cedula, _color );
		valor = new atributo( edit_valor );
	}	
	
	boolean alta() {

		String sql = "insert into datos_overflow values(" + lib_2.value(cedula) + "," + clave.value() + "," + valor.value() + ")";
		
		// If the superuser insert fails, mapa is left alone and false is returned. The mapa insert
		// does not affect the result.
		if( !update.sql_superuser_update( sql ) ) return false;
		
		sql = "insert into mapa values(" + lib_2.value(clave.colname()) + "," + clave.value() + ")";
		
		update.sql_update( "reportes", sql );

		return true;
	}

	boolean actualitzacio() {
		
		String sql = "insert into datos_overflow values(" + lib_2.value(cedula) + "," + clave.value() + "," + valor.value() + ")";
	
		// Succeeds only when exactly one row is affected.
		return 1 == update.sql_update( sql );
	}

	void baixa() {
		String sql = "delete from datos_overflow where cedula = " + lib_2.value( cedula ) + " and clave = " + clave.value();
		
		update.sql_update( sql );
	}

	String str_valid() {
	 
		// An empty string means valid. Otherwise the message names the missing part, checking
		// clave before valor.
		if( !clave.valid() ) return refranys.entra() + " un valor de clave";
		if( !valor.valid() ) return refranys.entra() + " el valor para la clave " + clave.s;
	
		return "";
	}
    
    String igual( ClaveValor x ) {
    	// Only valor is compared, so a changed clave alone returns "".
    	if( !valor.igual( x.valor) ) return "Ha cambiado el valor (era " + x.valor.s + ")";
    	return "";
	}

	 void set_modificacio( ClaveValor _x ) {
	    x = _x;
	    cedula = x.cedula;
	    clave.put( x.clave.s );
	    clave.set_enabled( false );
	    valor.put( x.valor.s );
	 }

	 public void set_clave( String c ) {
	 	
	 	// Once set_modificacio has set x, the key can no longer be changed.
	 	if( x != null ) return;
	 
	 	clave.set( c );
	 }
      
    public String toString() {
		return cedula + " <" + clave + "," + valor + ">";
	}
	
  } // end class ClaveValor
