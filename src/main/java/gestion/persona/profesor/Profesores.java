/*
 * Administrative panel listing teachers in six columns from the profesores view ordered by name,
 * with add and edit going through ProfesorDlg. omple caches the query result in pagina_vista; alta
 * and modificacio set it to null so the next fill re-queries, and on a fill with no selection the
 * row whose first column equals the current user's cedula is selected and centred. Photos left
 * unused by an abandoned or replacing edit are deleted over ftp.
 */
package gestion.persona.profesor;

import lannolia.administrador.Administrador;
import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.app.statics.statics;
import lannolia.mail.send_dlg;
import lannolia.sql.query;

import java.awt.Font;

import lib.cursor;
import lib.ftp;
import lib.panel;

public class Profesores extends panel{
  
  public Profesores(Administrador _pare){
    super(_pare,"profesores");
    String[] tc   = {"cédula","nombres","apellidos","área","asignaturas","mail"};
    int[] widths  = {500     ,1000     ,1000      ,700    ,2000  ,1000};
    Font[] fonts = {settings.font_llistes_minuscules,settings.font_llistes,settings.font_llistes,settings.font_llistes_petites,settings.font_llistes_petites,settings.font_llistes_petites};
    init("profesores",tc,widths,fonts);
    // Column 5 holds the mail address.
    set_column_mail(5);
    selecciona_fila(3);
    }
  
  @Override
  protected String sql(){
    return "select * from profesores order by nombres;";
    }
  
  @Override
  protected boolean alta(){
    ProfesorDlg ap = new ProfesorDlg(null,null,1);
    // On success key keeps the new cedula; on cancel the photo uploaded in the dialog is deleted,
    // and temp files are cleared either way.
    if (ap.alta_ok){
      key = ap.p.cedula.s;
      pagina_vista = null;
      } else ftp.borra(ap.p.foto.s);
    statics.borra_temp();
    return ap.alta_ok;
    }
      
  @Override
  protected boolean modificacio(int i){
    String cedula = id();
    Profesor p = new Profesor(cedula);
    ProfesorDlg ap = new ProfesorDlg(null,p,1);
    if (ap.alta_ok) {
      key = ap.p.cedula.s;
      pagina_vista = null;
      // A replaced photo is deleted after success; after a cancel, a newly chosen photo that
      // differs from the stored one is deleted instead.
      if (!ap.p.foto.s.equals(p.foto.s)) ftp.borra(p.foto.s);
      } else if (!ap.p.foto.s.equals(p.foto.s)) ftp.borra(ap.p.foto.s);
    return ap.alta_ok;
    }
  
  @Override
  protected boolean baixa(int i){
    // Deletion does nothing and reports success.
    return true;
    }
  
  @Override
  public void omple(){
    // The cached page is reused until alta or modificacio resets it to null.
    if (pagina_vista == null){
      String sql = sql();
      if (sql.isEmpty()) return;
      cursor.cursor_rellotge();
      pagina_vista = query.sql_query(sql);
      cursor.cursor_normal();
      if (pagina_vista==null) return;
      }
    m.setNumRows(pagina_vista.n);
    for(int i=0; i<pagina_vista.n; i++) for(int j=0; j<cols; j++) m.setValueAt(pagina_vista.dom(i,j),i,j);
    update_label_quants();
    if (selected == -1){
      int i = pagina_vista.indice_de_la_fila_con_columna_cero_igual_a(curusr.cedula);
      if (i == -1) return;
      selecciona_fila(fila_vista_a_partir_de_la_original(i));
      mostra_fila_al_mig(i);
      }
    }
  
  @Override
  public void envia_mail(){
	  String cedula = id();
	  Profesor p = new Profesor(cedula);
	  // Opens the mail dialog addressed to the selected teacher, one colour step above the
	  // panel's.
	  new send_dlg(p.receptor(),color+1);
  }
  
}
