/*
 * Lists pre-registered people from the preinscritos table in a five-column panel whose key and
 * mail column is the mail. omple reloads every row when cal_reomplir allows it. alta and
 * modificacio open a NuevoPreinscrito dialog and, on success, set the key and clear pagina_vista.
 * envia_mail reads the selected row from pagina_vista to open a mail dialog.
 */
package gestion.preinscrito;

import lannolia.administrador.Administrador;
import lannolia.app.settings;
import lannolia.mail.send_dlg;
import lannolia.sql.query;

import java.awt.Font;

import lib.panel;

public class Preinscritos extends panel {
	
	public Preinscritos(Administrador _pare) {
    	super(_pare, "preinscritos");

	    String[] tc =    { "nombres",    "apellido",   "celular",    "mail",       "asignaturas"};
	    // widths and fonts match tc by index, so a new column needs an entry in all three arrays.
	    int[] widths =   { 400,           160,          120,          400,          600 };
	    Font[] fonts =   { settings.font_llistes, settings.font_llistes, settings.font_llistes_minuscules, settings.font_llistes_petites, settings.font_llistes_petites };
	    
	    init( "preinscritos", tc, widths, fonts );
	    
		// Column 3 is the mail, which serves as both the row key and the address column.
		set_column_key( 3 );
		set_column_mail( 3 );
    }
    
    public void omple() {
	    
	    if( !cal_reomplir() ) return;
	        
	    borra();

		// pagina_vista keeps the query result, which envia_mail later reads by row and column
		// name.
		pagina_vista = query.sql_query("select * from preinscritos;");

		for (int i=0; i<pagina_vista.n; i++)
			afegeix( pagina_vista.fila(i) );
			
		update_label_quants();  
    }

	// La key es el email del usuario o su celular si no tiene email:     
    public boolean alta() {
		NuevoPreinscrito ac = new NuevoPreinscrito( null, null, 2 );
		
		if( ac.alta_ok ) {
			key = ac.c.mail.s;
			// A person without a mail is keyed by celular, which switches the key column to 2.
			if( key.isEmpty() ) {  
				key = ac.c.celular.s;
				set_column_key(2);
			}
			pagina_vista = null;
			return true;
		}
		return false;    
    }

	public boolean modificacio( int i ) {
	
		// Indexes 2 and 3 follow the tc order: celular, then mail.
		String celular1 = id( 2 );	// el celular
		String mail1 = id( 3 );		// el mail
		Preinscrito c = new Preinscrito( mail1, celular1 );
		
		NuevoPreinscrito ac = new NuevoPreinscrito( null, c, 2 );
		
		if( ac.alta_ok ) {
			key = ac.c.mail.s;
			pagina_vista = null;
			if( key.isEmpty() ) {  
				key = ac.c.celular.s;
				set_column_key(2);
			}
			return true;
		}
		return false;    

	}

	protected boolean baixa( int i ) {
		return true;
	}

    public void envia_mail() { 
		Preinscrito preinscrito = new Preinscrito( pagina_vista.valor( row, "mail" ), null );
		
		// No dialog opens when the row's mail is not valid.
		if( !preinscrito.mail.valid() ) return;
		new send_dlg( preinscrito.receptor(), color + 1 );
    }
 
}
