/*
 * Panel for one area with two left-side tabs, proyectos and grupos. It remembers the selected tab
 * for each area under the setting tab_investigacion_ followed by the area code. The constructor
 * builds the tabs, colours the unselected ones and restores the stored index. Every later tab
 * change saves the index again through cambia_pestanyas, except while add_tabs marks construction.
 */
package investigacion;

import gestion.area.Area;

import lannolia.administrador.Administrador;
import lannolia.app.settings;
import lannolia.app.statics.statics;

import investigacion.grupo.Grupos;
import investigacion.proyecto.Proyectos;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lib.colors;
import lib.lib_2;
import lib.panel;

public class investigacion_area extends JPanel {
    Administrador administrador;
    Area area;
    
    Proyectos proyectos;
    Grupos grupos;

    public investigacion_area(Administrador _a,int codigoArea) {
        initComponents();
        administrador=_a;
        area=new Area(codigoArea);
        reset();
    }
    
    /** Rellena l'array de pestanyes i les posa a la pantalla */
    private void add_tabs(){
        // Adding the first tab changes the selection and fires stateChanged; without this bracket
        // that event would overwrite the stored index with 0.
        lib.lib_2.inicio_construccion(2); // mentre es construeix, cambia_pestanyas no desa la pestanya
        tab.setFont(settings.font_titulos);
        // Clears any previous tabs so that add_tabs can rebuild them.
        tab.removeAll();
        tab.setTabPlacement( JTabbedPane.LEFT);
        proyectos=new Proyectos(administrador,area);
        tab.addTab("proyectos",proyectos);
        grupos=new Grupos(administrador);
        tab.addTab("grupos",grupos);
        lib.lib_2.fin_construccion(2);
    }
    
    /** Construeix les pestanyes i selecciona la desada per a aquesta area */
    private void reset(){
        add_tabs();
        color_pels_tabs_no_seleccionats();
        int indice=settings.get_integer_setting("tab_investigacion_"+area.codigo.s);
        // When the restored index differs from the current tab, selecting it fires stateChanged
        // outside construction, so the same index is saved back.
        if (indice<0 || indice>tab.getComponentCount()) statics.error_interno();
        tab.setSelectedIndex(indice);
    }
    
    /** Omple la llista de la pestanya seleccionada */
    public void omple(){
        ((panel) tab.getSelectedComponent()).omple();
    }
    
    /** Aplica el color als tabs no seleccionats */
    private void color_pels_tabs_no_seleccionats(){
        int numTabs=tab.getTabCount();
        for(int i=0; i<numTabs; i++)
            tab.setBackgroundAt(i,colors.get_color(5));
    }
    
    /** Aplica els colors a les pantalles */
    public void refresca_colors() {
        // Needs add_tabs to have run, since proyectos and grupos are created there.
        setBackground(colors.get_color(1));
        proyectos.refresca_colors();
        grupos.refresca_colors();
    }    
    
    @SuppressWarnings("unchecked")
    private void initComponents() {
        tab = new JTabbedPane();
        // Attached before any tab exists, so it also receives the events that add_tabs triggers.
        tab.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                cambia_pestanyas(evt);
            }
        });
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(tab, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(tab, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
    }
    
    /** Desa en els settings la pestanya seleccionada per a aquesta area */
    public void salva_pestanyes(){
        // Stores the index under the same key that reset reads.
        int n=tab.getSelectedIndex();
        String clau="tab_investigacion_"+area.codigo.s;
        settings.set_integer_setting(clau,n);
    }
    
private void cambia_pestanyas(ChangeEvent evt) {
        // Skips saving while add_tabs is building the tabs.
        if (lib.lib_2.construyendo(2)) return;
        salva_pestanyes();
    }
    
    private JTabbedPane tab;
}
