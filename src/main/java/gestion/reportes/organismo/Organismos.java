/*
 * Swing list panel over the organismos table in the reportes database, showing acronym, name and
 * web with single-row selection. The panel base class invokes the overridden alta, modificacio and
 * baixa hooks. Adding and editing go through a NuevoOrganismo built with this panel's data, and
 * deleting runs a delete statement. After a successful add or delete, pagina_vista is cleared.
 */
package gestion.reportes.organismo;

import gestion.persona.profesor.Profesor;

import lannolia.administrador.Administrador;
import lannolia.app.settings;
import lannolia.mail.send_dlg;
import lannolia.sql.update;

import java.awt.Font;

import lib.lib_2;
import lib.panel;
import lib.refranys;

public class Organismos extends panel {

	public Organismos(Administrador _pare) {
		super("reportes",_pare, "organismos");
		
		String [] tc = { "siglas", "nombre", "web" };
		int [] widths = { 700,4000,1000};
		Font [] fonts = { settings.font_llistes, settings.font_llistes, settings.font_llistes_petites };

		init("organismos", tc, widths, fonts);

		set_column_mail(3);
		single_selection();
	}

	@Override
    protected boolean alta() {
        NuevoOrganismo ao = new NuevoOrganismo(null,1);
        if (ao.alta_ok) {
            this.pagina_vista = null;
            return true;
        }
        return false;
    }
	
    @Override
    protected boolean modificacio(int i) {
    	String nom = this.id();
        Organismo o = new Organismo(nom);        
        NuevoOrganismo ao = new NuevoOrganismo(o,1);
        return ao.alta_ok;
    }
    
    /**
     * Column 1 of the visible page supplies the name shown in the warning, and the message states
     * that the organismo's reports are lost as well.
     */
    private boolean confirma_borrar_organisme(int i) {
        String organismo = this.pagina_vista.dom(i, 1);
        String msg = refranys.estas_seguro() + " de querer borrar " + organismo + " como organismo de control?" + "\n\nSe perderán todos sus reportes.";
        return lib_2.confirma_amb_alerta(msg,"Realmente " 
                + refranys.deseas() 
                + " " + refranys.borrar() 
                + " " + organismo, 
                refranys.borrar(), "atrás");
    }
    
    @Override
    protected boolean baixa(int i) {
    	if (!confirma_borrar_organisme(i))
    		return false;
    	String nom = this.id();
        Organismo o = new Organismo(nom);
        String sql = "delete from organismo where siglas = " + o.value() + ";";
        if (1 == update.sql_update("reportes", sql)) {
            this.pagina_vista = null;
            return true;
        }
        return false;		
	}	
	@Override
	public void envia_mail() {
        String mail = this.mail();
        String cedula = lib_2.select("cedula from persona where mail = " + lib_2.value(mail));
        Profesor p = new Profesor(cedula);
        new send_dlg(p.receptor(),color+1);
	}	
}
