/*
 * Shows subjects in a tab pane, with one asignaturas_area panel per area, and hooks the
 * panel_principal callbacks for building tabs, refreshing colours and saving the selected tab. A
 * static page of course data per area is refreshed by an SQL function call and shared by every
 * instance.
 */
package lannolia.administrador;

import asignaturas.asignaturas_area;

import gestion.area.Area;

import lannolia.app.settings;
import lannolia.sql.query;

import javax.swing.JTabbedPane;

import lib.Pagina;
import lib.lib_2;

public class asignaturas_2 extends panel_principal{    
    
    /**
     * Static, so it is shared by all instances. It stays null until
     * update_pagina_cursos_area_alumno_usuario_actual has run.
     */
    public static Pagina pagina_cursos_area_alumno_usuario_actual = null; 
    
    /**
     * The area code is concatenated into the function call, and the result replaces the shared
     * page. Each call overwrites the previous area's page.
     */
    public static void update_pagina_cursos_area_alumno_usuario_actual(Area area){
        String sql = "select * from pagina_cursos_area_alumno_usuario_actual(" + area.codigo.value() + ")";
        pagina_cursos_area_alumno_usuario_actual = query.sql_query(sql);        
    }
        
  
    public asignaturas_2(Administrador administrador){
        super(administrador);        
    }
    
    /**
     * Places the tab titles down the left side.
     */
    @Override
    protected void vertical_horitzontal(){
        tab.setTabPlacement(javax.swing.SwingConstants.LEFT);
    }
    
   
    private void initComponents() {

        tab = new javax.swing.JTabbedPane();

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(tab, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(tab, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
    }

    
    /**
     * Casts every tab to asignaturas_area, so tabs must only be added through afegir_tab_area; any
     * other component fails the cast.
     */
    @Override
    public void refresca_colors(){
        super.refresca_colors();
        int n = tab.getTabCount();
        for (int i = 0; i < n; i++){
            asignaturas_area panel = (asignaturas_area)tab.getComponent(i);
            panel.refresca_colors();
        }
    }
    
    public int quantes_pestanyes_hi_ha(){
        return tab.getComponentCount();
    }
    /**
     * tab has no field initializer. If this runs during the superclass constructor, the assignment
     * survives, and adding an initializer to tab would reset it afterwards.
     */
    @Override
    protected JTabbedPane inicialitza_dialog(){
        initComponents(); 
        return tab;                    
    }

    /**
     * Builds the panel for area i, using that area's descripcion lower-cased as the tab title. The
     * work is bracketed by lib_2.inicio_construccion(1) and lib_2.fin_construccion(1).
     */
    @Override
    public void afegir_tab_area(int i){   
        lib_2.inicio_construccion(1);
        asignaturas_area panel = new asignaturas_area(adm, i);     
        String descripcion = pagina_areas_panel_principal.valor(i, "descripcion");                     
        tab.addTab(descripcion.toLowerCase(), panel); 
        lib_2.fin_construccion(1);
        
    }    

    /**
     * Stores the selected tab index under "tab_asignaturas" (JTabbedPane gives -1 when none is
     * selected), then lets each area panel save its own tab state.
     */
    @Override
    public void salva_pestanyes(){                
        settings.set_integer_setting("tab_asignaturas", tab.getSelectedIndex());
        int n = tab.getComponentCount();
        for (int i = 0; i < n; i++){
            asignaturas_area panel = (asignaturas_area)tab.getComponent(i);
            panel.salva_pestanyes();                
        }        
        
    }          

 
    private javax.swing.JTabbedPane tab;
  
}
