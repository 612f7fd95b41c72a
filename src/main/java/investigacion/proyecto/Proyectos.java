/*
 * Lists the projects of one area in a panel with four columns filled from proyectos_area, and
 * opens a NuevoProyecto dialog for adding or editing. A successful dialog clears pagina_vista.
 * baixa deletes nothing and simply returns true.
 */
package investigacion.proyecto;

import gestion.area.Area;

import lannolia.administrador.Administrador;
import lannolia.app.settings;

import java.awt.Font;

import lib.panel;

public class Proyectos extends panel {
	Area area; 
	public Proyectos(Administrador _pare,Area _area) {
		super(_pare,"proyectos");
		area = _area;
		String [] tc = {"código","investigador principal","título","financiación"};		
		int [] widths = {90,400,600,300};
		Font [] fonts = { settings.font_llistes_minuscules,settings.font_llistes,settings.font_llistes,settings.font_llistes,};
		init("proyectos",tc,widths,fonts);
	}	
	@Override
	protected String sql() {
		return "select * from proyectos_area("+area.value()+")";
	}
	@Override
	protected boolean mostra_boto_alta() {
		return true;
	}
	@Override
	protected boolean alta() {
		NuevoProyecto ap = new NuevoProyecto(area,null,color+1);
		if (ap.alta_ok) pagina_vista = null;
		return ap.alta_ok;
	}	
	@Override
	public void omple() {
		super.omple();
	}
	@Override
	protected boolean modificacio(int i) {
		pagina_vista =null;
		String codigo = id();
		// The selected row's id() is the project code used to reload the full project.
		Proyecto x = new Proyecto(area,codigo);
		NuevoProyecto ap = new NuevoProyecto(area,x,color+1);
		if (ap.alta_ok) {
			// The code may have been edited in the dialog, so key takes the saved code.
			key = ap.p.codigo.s;
			pagina_vista = null;
		}
		return ap.alta_ok;		
	}
	@Override
	protected boolean baixa(int i) {
		return true;
	}
}
