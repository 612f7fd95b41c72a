/*
 * Lists the units in a table panel filled from "select * from unidades()", with code, name, head
 * and mail columns, and the mail column enables sending mail to the row's address. Adding opens an
 * AreaDlg, and editing opens a UnidadDlg for the selected row's id. When that dialog reports
 * alta_ok, pagina_vista is set to null and true is returned; both paths also null the shared areas
 * page of panel_principal before opening the dialog.
 */
package gestion.unidad;

import gestion.area.AreaDlg;
import gestion.persona.profesor.Profesor;

import lannolia.administrador.Administrador;
import lannolia.administrador.panel_principal;
import lannolia.app.settings;
import lannolia.mail.send_dlg;

import java.awt.Font;

import lib.lib_2;
import lib.panel;

public class Unidades extends panel {

  public Unidades(Administrador _pare) {
    super(_pare, "unidades");
    
    String[] tc = {
      "código", "unidad", "jefe", "mail"
    };    
    // Widths follow tc order: 100 for the code and 250 for the mail.
    int[] widths = {100, 500, 500, 250};

    
    Font[] fonts = {
      settings.font_llistes_minuscules, settings.font_llistes, settings.font_llistes,
      settings.font_llistes, settings.font_llistes, settings.font_llistes_petites};

    init("unidades", tc, widths, fonts);
    // Index 3 is the "mail" column of tc.
    set_column_mail(3);
    single_selection();
  }

  @Override
  protected boolean alta() {
    // Drops the areas page kept in panel_principal's static field before the dialog opens,
    // whatever its result.
    panel_principal.pagina_areas_panel_principal=null;
    AreaDlg aa = new AreaDlg(null, 1);
    if(aa.alta_ok) {
      pagina_vista = null;
      return true;
    } 
    return false;
  }

  @Override
  protected boolean modificacio(int i) {
    panel_principal.pagina_areas_panel_principal=null;
    UnidadDlg uu = new UnidadDlg(id(), 1);
    if(uu.alta_ok ) {
      pagina_vista = null;
      return true;
    } 
    return false;
  }

  @Override
  public void envia_mail() {
    String mail = mail();
    // Finds the person whose persona.mail equals the selected row's mail, and uses that cedula to
    // build the recipient for the send dialog.
    String cedula = lib_2.select("cedula from persona where mail = " + lib_2.value(mail));
    Profesor p = new Profesor(cedula);
    
    new send_dlg(p.receptor(), color + 1);
  }

  @Override
  protected String sql() {
    return "select * from unidades()";
  }

  @Override
  protected boolean baixa(int i) {
    throw new UnsupportedOperationException("Not supported yet.");
  }
}
