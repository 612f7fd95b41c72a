/*
 * Docencia main panel with one docencia_area tab per area, each added by afegir_tab_area after
 * inicialitza_dialog has created the tab pane. The class also keeps two static values that any
 * code can reach: the current user's course page and a map of that user's courses keyed by code,
 * both filled by update_pagina_cursos_profesor_usuario_actual. Selecting, recolouring and saving
 * tabs are passed on to the docencia_area tabs.
 */
package lannolia.administrador;

import docencia.docencia_area;

import gestion.area.Area;
import gestion.curso.Curso;

import lannolia.app.settings;
import lannolia.sql.cache;

import java.util.HashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lib.Pagina;
import lib.lib_2;

public class docencia_2 extends panel_principal {

    private JTabbedPane tab;

    /**
     * Stores the queried course page for the area even when it is invalid, and only a valid page
     * goes on to load cursos_total_user for that area. Each row becomes a Curso with its pupil and
     * class counts parsed from text, so a non-numeric value throws NumberFormatException. The map
     * is created lazily and never cleared here, so courses from earlier calls stay and a repeated
     * codigo replaces the earlier entry.
     */
    static public void update_pagina_cursos_profesor_usuario_actual(Area area) {
        String sql = "select pagina_cursos_profesor_usuario_actual(" + area.codigo.value() + ")";
        Pagina p = cache.sql_query(sql);
        pagina_cursos_profesor_usuario_actual = p;
        if (!lib_2.es_valida(p))
            return;
        sql = "select * from cursos_total_user(" + area.codigo.value() + ")";
        p = cache.sql_query(sql);
        for (int i = 0; i < p.n; i++) {
            String codi = p.valor(i, "codigo");
            Curso c = new Curso(p, i);
            int qa = Integer.parseInt(p.valor(i, "numero_alumnos_curso"));
            c.set_quants_alumnes_perque_ho_se(qa);
            int qc = Integer.parseInt(p.valor(i, "quantas_clases_curso"));
            c.set_quantes_classes_perque_ho_se(qc);
            if (mapa_cursos_user == null) {
                mapa_cursos_user = new HashMap<>();
            }
            mapa_cursos_user.put(codi, c);
        }
    }

    static public Map<String, Curso> mapa_cursos_user = null;
    static public Pagina pagina_cursos_profesor_usuario_actual = null;

    public docencia_2(Administrador admin) {
        super(admin);
        // Each new panel starts with an empty course map and drops whatever earlier calls had
        // stored.
        mapa_cursos_user = new HashMap<>();
    }

    @Override
    public void set_selected_tab(int i) {
        super.set_selected_tab(i);
        // Only docencia_area tabs are ever added, which the cast relies on. The call expects a tab
        // to be selected.
        docencia_area da = (docencia_area) tab.getSelectedComponent();
        da.ensenya_t();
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
        super.refresca_colors();
        int n = tab.getTabCount();
        for (int i = 0; i < n; i++) {
            docencia_area p = (docencia_area) tab.getComponent(i);
            p.refresca_colors();
        }
    }

    public int quantes_pestanyes_hi_ha() {
        return tab.getComponentCount();
    }

    @Override
    protected JTabbedPane inicialitza_dialog() {
        // tab exists only after this runs, and every other instance method here uses it, so this
        // must run first.
        initComponents();
        return tab;
    }

    @Override
    public void afegir_tab_area(int i) {
        // Index i is both the area index given to docencia_area and the row of
        // pagina_areas_panel_principal that supplies the tab title, which is shown lowercased.
        lib_2.inicio_construccion(1);
        docencia_area ad = new docencia_area(adm, i);

        String descripcion = pagina_areas_panel_principal.valor(i, "descripcion");
        tab.addTab(descripcion.toLowerCase(), ad);

        lib_2.fin_construccion(1);
    }

    @Override
    public void salva_pestanyes() {
        // Stores the selected tab index, -1 when none is selected, under tab_docencia, then lets
        // each area tab save its own state.
        settings.set_integer_setting("tab_docencia", tab.getSelectedIndex());
        int n = tab.getComponentCount();
        for (int i = 0; i < n; i++) {
            docencia_area da = (docencia_area) tab.getComponent(i);
            da.salva_pestanyes();
        }
    }
}
