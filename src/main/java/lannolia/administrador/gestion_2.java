/*
 * Gestión main panel whose tab set is rebuilt from user settings and permissions each time
 * add_tabs runs. inicialitza_dialog creates the tab pane and must run before the other methods.
 * add_tabs then adds the enabled tabs in a fixed order and fills only the selected one. Colour
 * refresh and saving of the selected index work on whatever tabs are present, so a stored index
 * refers to a position in the current tab set.
 */
package lannolia.administrador;

import gestion.area.Areas;
import gestion.aula.Aulas;
import gestion.curso.Cursos;
import gestion.ingenieria.Carreras;
import gestion.persona.administrativo.Administrativos;
import gestion.persona.alumno.Alumnos;
import gestion.persona.profesor.Profesores;
import gestion.reportes.organismo.Organismos;
import gestion.semestre.Semestres;
import gestion.tramite.Tramites;
import gestion.unidad.Unidades;
import gestion.usuario.Usuario;

import lannolia.app.settings;

import java.awt.Color;

import javax.swing.GroupLayout;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lib.lib_2;
import lib.panel;

public class gestion_2 extends panel_principal {

    private JTabbedPane tab;

    public gestion_2(Administrador admin) {
        super(admin);
    }

    @Override
    public void add_tabs() {
        lib_2.inicio_construccion(1);
        tab.setFont(settings.font_titulos);
        tab.setTabPlacement(SwingConstants.TOP);
        // removeAll discards the earlier panels, so each call builds new panel objects.
        tab.removeAll();
        // Trámites and organismos need both their setting and a permission, Consultar trámites or
        // Actualizar reportes respectively.
        if (settings.get_boolean_setting("mostrar_tab_tramites")) {
            if (Usuario.puedo("Consultar trámites")) {
                tab.addTab("trámites", new Tramites(adm));
            }
        }
        if (settings.get_boolean_setting("mostrar_tab_semestres", true)) {
            tab.addTab("semestres", new Semestres(adm));
        }
        if (settings.get_boolean_setting("mostrar_tab_cursos", true)) {
            tab.addTab("cursos", new Cursos(adm));
        }
        if (settings.get_boolean_setting("mostrar_tab_administrativos")) {
            tab.addTab("administrativos", new Administrativos(adm));
        }
        if (settings.get_boolean_setting("mostrar_tab_docentes", Usuario.soy_profesor())) {
            tab.addTab("docentes", new Profesores(adm));
        }
        if (settings.get_boolean_setting("mostrar_tab_estudiantes", Usuario.soy_alumno())) {
            tab.addTab("estudiantes", new Alumnos(adm));
        }
        if (settings.get_boolean_setting("mostrar_tab_aulas", true)) {
            tab.addTab("aulas", new Aulas(adm));
        }
        if (settings.get_boolean_setting("mostrar_tab_areas_academicas")) {
            tab.addTab("áreas académicas", new Areas(adm));
        }
        if (settings.get_boolean_setting("mostrar_tab_carreras")) {
            tab.addTab("carreras", new Carreras(adm));
        }
        if (settings.get_boolean_setting("mostrar_tab_organismos")) {
            if (Usuario.puedo("Actualizar reportes")) {
                tab.addTab("organismos", new Organismos(adm));
            }
        }
        if (settings.get_boolean_setting("mostrar_tab_unidades")) {
            tab.addTab("unidades", new Unidades(adm));
        }
        tab.setForeground(Color.white);
        lib_2.fin_construccion(1);
        // Only the selected panel is filled through omple. The selection is null when no tab was
        // enabled, and then nothing is filled.
        panel pan = (panel) tab.getSelectedComponent();
        if (pan != null) {
            pan.omple();
        }
    }

    /**
     * Returns the trámites panel, or null when it is not among the current tabs.
     */
    public Tramites get_tab_tramites() {
        for (int i = 0; i < tab.getTabCount(); i++) {
            if (tab.getComponentAt(i) instanceof Tramites) {
                return (Tramites) tab.getComponentAt(i);
            }
        }
        return null;
    }

    @Override
    public JTabbedPane inicialitza_dialog() {
        // tab stays null until this runs.
        initComponents();
        return tab;
    }

    /**
     * This method is called from inicialitza_dialog to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        tab = new JTabbedPane();

        tab.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                state_changed(evt);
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
    }// </editor-fold>//GEN-END:initComponents

    private void state_changed(ChangeEvent evt) {//GEN-FIRST:event_state_changed
        super.state_changed();
    }//GEN-LAST:event_state_changed

    @Override
    public void refresca_colors() {
        // Recolours the base panel first, then each tab's panel.
        super.refresca_colors();
        int n = tab.getTabCount();
        for (int i = 0; i < n; i++) {
            panel p = (panel) tab.getComponent(i);
            p.refresca_colors();
        }
    }

    /**
     * Clears the cached page of whichever panel is at index 0, which depends on the enabled tabs.
     * With no tabs, getComponent(0) throws ArrayIndexOutOfBoundsException.
     */
    public void borra_pagina() {
        panel pt = (panel) tab.getComponent(0);
        pt.pagina_vista = null;
    }

    @Override
    public void salva_pestanyes() {
        // Only the position is saved, so it points to the same tab next time only if the same set
        // of tabs is enabled.
        settings.set_integer_setting("tab_gestion", tab.getSelectedIndex());
    }
}
