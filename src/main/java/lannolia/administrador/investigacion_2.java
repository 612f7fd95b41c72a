/*
 * Administrator panel for the research section, with one tab per area, each holding an
 * investigacion_area, and the selected tab saved to settings. The base constructor calls
 * inicialitza_dialog, which builds the tabbed pane here, and then adds one tab for every area
 * through afegir_tab_area.
 */
package lannolia.administrador;

import lannolia.app.settings;

import investigacion.investigacion_area;

import javax.swing.JTabbedPane;

import lib.lib_2;

public class investigacion_2 extends panel_principal
/**********************************************************************************
  opciones de administrador de Investigacion
***********************************************************************************/
{



// constructores
/////////////////////////////////////////////////////////////////////////////////////

 public investigacion_2(Administrador administrador)
 {super(administrador);
  tab.setForeground(java.awt.Color.white);
 }

 /**
  * Shadows the base class field and is assigned from inside the base constructor through
  * inicialitza_dialog. This works only because the declaration has no initializer, which would set
  * it back to null after super returns.
  */
 private JTabbedPane tab;

 private void initComponents()
 { tab = new JTabbedPane();

  javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
  setLayout(layout);
  layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(tab, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
         layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(tab, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
 }


 @Override public void refresca_colors()
 {super.refresca_colors();
  // Each tab child is cast to investigacion_area, which holds because afegir_tab_area is the only
  // place that adds tabs.
  int n=tab.getTabCount();
  for (int i=0;i<n;i++)
  {investigacion_area area=(investigacion_area)tab.getComponent(i);
   area.refresca_colors();
  }
 }
  




 @Override protected JTabbedPane inicialitza_dialog()
 {initComponents();
  return tab;
 }


 @Override public void afegir_tab_area(int i)
 { lib_2.inicio_construccion(1);
 	investigacion_area ai=new investigacion_area(adm,i);
  String descripcion=pagina_areas_panel_principal.valor(i,"descripcion");
  tab.addTab(descripcion.toLowerCase(),ai);
  lib_2.fin_construccion(1);
  ai.omple(); // com gestion_2: la pestanya seleccionada s'omple en acabar de construir-se
 }
// salva pestanyes
/////////////////////////////////////////////////////////////////////////////////////
 /** guarda la pestanya seleccionada en el arxiu de parametres */
 @Override public void salva_pestanyes()
 {settings.set_integer_setting("tab_investigacion", tab.getSelectedIndex());
 }



 

}
