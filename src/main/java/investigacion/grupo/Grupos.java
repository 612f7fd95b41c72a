/*
 * Lists research groups from grupos() in four columns; the add and edit actions open a NuevoGrupo
 * dialog and set pagina_vista to null when it reports alta_ok.
 */
package investigacion.grupo;

import lannolia.administrador.Administrador;
import lannolia.app.settings;

import java.awt.Font;

import lib.panel;

public class Grupos extends panel {

    public Grupos(Administrador _pare){
        super(_pare,"grupos");
        String titulos[]={"código","grupo","investigador principal","miembros"};
        // Widths and fonts pair by position with titulos.
        int anchos[]={     90,   600,                    400,        75};
        Font fonts[]={  settings.font_llistes_minuscules,settings.font_llistes,settings.font_llistes,settings.font_llistes};
        init("grupos",titulos,anchos,fonts);        
    }
    
    @Override
    public String sql(){
        return "select * from grupos()";
    }
    
    @Override
    protected boolean mostra_boto_alta() {
        return true;
    }
    
    @Override
    protected boolean alta() {
        NuevoGrupo ng=new NuevoGrupo(null,color+1);
        if (ng.alta_ok) pagina_vista=null;
        return ng.alta_ok;
    }
    
    @Override
    protected boolean modificacio(int i) {
        // Reset before the dialog as well, so it is null even when the edit is cancelled.
        pagina_vista=null;
        String codigo=id();
        Grupo x=new Grupo(codigo);
        NuevoGrupo ap=new NuevoGrupo(x,color+1);
        if (ap.alta_ok) {
            // key takes the code from the dialog, which may have changed.
            key=ap.datosGrupo.codigo.s;
            pagina_vista=null;
        }
        return ap.alta_ok;
    }    

@Override
protected boolean baixa(int i) {
    return true;
}
    
}
