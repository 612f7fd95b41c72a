/*
 * Abstract base for the administrator's tabbed panels, with one tab per area the current user may
 * see. The constructor asks the subclass for its tabbed pane, fills it through reset, and only
 * then installs a change listener that saves the selected tab through salva_pestanyes. The area
 * list is fetched once and kept in the static pagina_areas_panel_principal, so every panel and
 * every later reset reuses it. Subclasses supply the pane, the content of each tab through
 * afegir_tab_area and the saving of the selection.
 */
package lannolia.administrador;

import docencia.docencia_area;

import gestion.usuario.Usuario;

import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lib.Pagina;
import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.panel;

public abstract class panel_principal extends JPanel{


Administrador adm;
protected JTabbedPane tab; // pestaña
/**
 * Shared by all panels and never cleared here, so once the areas are loaded they are not queried
 * again.
 */
public static Pagina pagina_areas_panel_principal = null;

public panel_principal(Administrador administrador)
/*************************************************************************************************************************************
  crida inicialitza_dialog per obtenir tab
**************************************************************************************************************************************/
{adm=administrador;
 // inicialitza_dialog runs inside this constructor, before the subclass's own field initializers
 // and constructor body, so a subclass must create its pane there.
 tab=inicialitza_dialog();
 tab.setForeground(Color.white);
 reset(); // afegeix tabs i color els no seleciionats
 setBackground(colors.get_color(1));
 // The listener is added after reset, so the tabs added during construction do not trigger a save;
 // changes made while lib_2.construyendo(0) is true are ignored as well.
 ChangeListener changeListener = new ChangeListener()
 {@Override public void stateChanged(ChangeEvent changeEvent) {
      if (lib_2.construyendo(0)) return;
      salva_pestanyes();
   }
 };

 
 //agregamos el observador al TabbedPane
 tab.addChangeListener(changeListener);

}



 protected abstract  JTabbedPane inicialitza_dialog();

 protected void reset()
 {add_tabs();
  color_pels_tabs_no_seleccionats();
 }


 protected void vertical_horitzontal()
 {
  tab.setTabPlacement(JTabbedPane.TOP);
 }

 protected void add_tabs()
/**********************************************************************************
  afegeix una pestanya per cada area de l'usuari
***********************************************************************************/

 {tab.setFont(settings.font_titulos);
  vertical_horitzontal();

  // Existing tabs are removed first, so calling reset again rebuilds the tabs instead of
  // duplicating them.
  tab.removeAll();

  if (pagina_areas_panel_principal==null)
  {lib_2.output("\n obteniendo areas de "+curusr.usuario+"...");
   String sql="";
   // The role checks are not exclusive: if more than one is true, the later assignment wins, so
   // alumno beats profesor and profesor beats superuser.
   if (Usuario.soy_superuser()) sql="select * from areas_superuser()";
   if (Usuario.soy_profesor()) sql="select * from areas_usuario_profesor()";
   if (Usuario.soy_alumno()) sql="select * from areas_usuario_alumno()";
   
   pagina_areas_panel_principal=query.sql_query(sql);
   lib_2.output("..."+pagina_areas_panel_principal.n+" areas de "+curusr.usuario+" obtenidas.\n");
  }  

  for (int i=0;i<pagina_areas_panel_principal.n;i++)
  {afegir_tab_area(i);
  }
 }

 /**
  * Does nothing here; subclasses add the tab for area row i.
  */
 protected void afegir_tab_area(int i)
 {
 }

 public void set_selected_tab(int i)
 {if (i>=tab.getTabCount()) i=tab.getTabCount()-1;
  tab.setSelectedIndex(i);
 }

private void color_pels_tabs_no_seleccionats()
 {int n=tab.getTabCount();
  for (int j=0;j<n;j++) tab.setBackgroundAt(j, colors.get_color(2));
 }

public void refresca_colors()
{setBackground(colors.get_color(1));
 tab.setBackground(colors.get_color(1));
 color_pels_tabs_no_seleccionats();
}






 /** desara en arxiu de parametres la pestanya activa */
 public abstract void salva_pestanyes();




void state_changed()
{if (lib_2.construyendo(0)) return;
 cursor.cursor_rellotge(tab);
 set_selected_tab(tab.getSelectedIndex()); // nomes per evitar que es quedi fora
 adm.posa_colors();
 cursor.cursor_normal(tab);
}

  public void mostra_check_archivo(boolean visible)
  /*********************************************************************
    mostra o amaga el check d'arxiu a les pestanyes de tramites i docencia
  **********************************************************************/
  {Component[] components=tab.getComponents();
   for (Component comp : components)
   {String clase=comp.getClass()+"";
    if (clase.contains("Tramites"))
    {panel tramites=(panel)comp;
     tramites.mostra_check_archivo(visible);
    }
    if (clase.contains("docencia_area"))
    {
     docencia_area docencia=(docencia_area)comp;
     docencia.cursos.mostra_check_archivo(visible);
    }
   }   
  }


}
