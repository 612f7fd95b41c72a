/*
 * Lists administrative staff from cargos.administrativos, ordered by name, in four columns with
 * the mail column at index 3. The rows are cached in pagina_vista. Each successful alta or
 * modificacio sets key and clears pagina_vista, so the next omple queries again. alta registers
 * the person first and only then marks them as administrative. modificacio edits through
 * AdministrativoDlg and removes whichever photo is left unreferenced on the FTP server.
 */
package gestion.persona.administrativo;

import gestion.persona.static_alta.static_alta_persona;
import gestion.usuario.Usuario;

import lannolia.administrador.Administrador;
import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.mail.send_dlg;
import lannolia.sql.query;

import java.awt.Font;

import lib.cursor;
import lib.ftp;
import lib.lib_2;
import lib.panel;

//*********************************************** GESTION ADMINISTRATIVOS

public class Administrativos extends panel {
public Administrativos(Administrador _pare){
super(_pare,"administrativos");

String [] tc = {"cédula","nombre","cargo","mail"};
int[] widths = {500,1500,2000,1000};
Font [] fonts = 
	{settings.font_llistes_minuscules,settings.font_llistes,
	settings.font_llistes,
	settings.font_llistes_petites,
	settings.font_llistes_petites,			
	settings.font_llistes_petites
	};
init("administrativos",tc, widths,fonts);
set_column_mail(3);
selecciona_fila(3);
}

@Override
protected String sql(){
return "select * from cargos.administrativos order by nombres;";
}

@Override
protected boolean mostra_boto_alta(){
// The add button appears only when the current user holds the "Actualizar administrativos"
// permission.
return Usuario.puedo("Actualizar administrativos");
}

boolean alta_administrativo(){
// Takes the cedula just registered by static_alta_persona, so this must follow a successful
// alta_persona.
key = static_alta_persona.cedula;
pagina_vista = null;
// The insert counts as successful when the database function returns a valid value.
return lib_2.es_valid(lib_2.select("alta_administrativo(" + lib_2.value_string(key) + ")"));
}

@Override
protected boolean alta(){
boolean rt;
// When the person cannot be created, no administrative row is attempted and false is returned.
rt = static_alta_persona.alta_persona();
if (rt) return alta_administrativo();
return false;
}

@Override
protected boolean modificacio(int i){
String cedula = id();
Administrativo p = new Administrativo(cedula);
AdministrativoDlg ap = new AdministrativoDlg(p,1);
// If the dialog was accepted and the photo changed, the old file is deleted. If it was cancelled
// after a new photo was chosen, the new file is deleted instead.
if (ap.alta_ok) {
	key = ap.p.cedula.s;
	pagina_vista = null;
	if (!ap.p.foto.s.equals(p.foto.s)) ftp.borra(p.foto.s);
	}
else if (!ap.p.foto.s.equals(p.foto.s)) ftp.borra(ap.p.foto.s);
return ap.alta_ok;
}

@Override
protected boolean baixa(int i){
return true;
}
//***************************************** FUNCIONS

@Override
public void omple(){
String sql;
if (pagina_vista==null){
   	sql = sql();
   	// An empty query string leaves the table as it is.
   	if (sql.isEmpty()) return;
   	cursor.cursor_rellotge();
   	pagina_vista = query.sql_query(sql);
   	cursor.cursor_normal();
   	// When the query fails and yields null, the model is left unfilled.
   	if (pagina_vista==null) return;
   	}

m.setNumRows(pagina_vista.n);
for (int i=0;i<pagina_vista.n;i++)
for (int j=0;j<cols;j++) 
	m.setValueAt(pagina_vista.dom(i,j),i,j);
update_label_quants();
// With nothing selected yet, the code selects the row whose first column equals the current user's
// cedula. It maps that row's original index to its index in the possibly sorted view.
if (selected==-1) {
	int i = pagina_vista.indice_de_la_fila_con_columna_cero_igual_a(curusr.cedula);
	if (i==-1) return;
	selecciona_fila(fila_vista_a_partir_de_la_original(i));
	mostra_fila_al_mig(i);
	}
}

@Override
public void envia_mail(){
	String cedula = id();
	Administrativo p = new Administrativo(cedula);
	// Opens the mail dialog addressed to this person, one colour step above the panel's.
	new send_dlg(p.receptor(),color+1);
}
}
