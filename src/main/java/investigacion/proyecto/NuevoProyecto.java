/*
 * Binds the Proyecto in p to the four edit widgets, so each field edit writes into p and
 * enable_anadir rechecks the save button. The project passed in as x is null for a new project,
 * and x decides the title, the save action and whether reports are shown. initComponents must run
 * before omple, because the table model m is only created there. Reports are edited through nested
 * NuevoInforme dialogs and kept in p.informes, which omple redraws after every change.
 */
package investigacion.proyecto;

import atributos.comunes.dialogo;

import gestion.area.Area;

import investigacion.informe.Informe;
import investigacion.informe.NuevoInforme;

import lannolia.app.cfg;
import lannolia.app.settings;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import lib.lib_2;
import lib.model;

/** Alta y modificación de un proyecto de investigación del área, con sus informes (NuevoInforme). */
public class NuevoProyecto extends dialogo {

    public Proyecto p;
    /**
     * The project being edited, or null when creating one; every choice between alta and
     * actualitzacio depends on it.
     */
    Proyecto x;
    Area area;
    model m;
    /**
     * Row of the last mouse release on the table, which selecciona uses to detect a second click
     * on the same row; -1 when there is none.
     */
    int selected = -1;

    private final JTextField edit_codi = new JTextField(12);
    private final JTextField edit_titulo = new JTextField(30);
    private final JComboBox combo_investigador = new JComboBox<>();
    private final JTextField edit_financiacion = new JTextField(30);
    private final JTable t = new JTable();
    private final JScrollPane sp = new JScrollPane(t);
    private final JButton boto_informe = new JButton("AÑADIR INFORME");
    private final JButton boto_afegir = new JButton();

    public NuevoProyecto(Area _area, Proyecto _existent, int _color) {
        super(_color);
        area = _area;
        x = _existent;
        alta_ok = false;
        initComponents();
        p = new Proyecto(area, edit_codi, edit_titulo, combo_investigador, edit_financiacion);
        // Reports start as an empty list, which afegir_informe and selecciona then change in
        // place.
        p.informes = new ArrayList<Informe>();
        if (x == null)
            setTitle(cfg.main_titulo + "Nuevo proyecto de " + area.descripcion.s);
        else {
            p.set_modificacio(x);
            setTitle(cfg.main_titulo + "Proyecto " + x.codigo_y_titulo());
        }
        // los informes se guardan al modificar un proyecto ya existente
        boto_informe.setVisible(x != null);
        sp.setVisible(x != null);
        omple();
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /**
     * Sizes the model to one row per report and writes descriptor and title into columns 0 and 1,
     * then rechecks the save button because the data changed.
     */
    void omple() {
        m.setNumRows(p.informes.size());
        for (int i = 0; i < p.informes.size(); i++) {
            Informe inf = p.informes.get(i);
            m.setValueAt(inf.descriptor.s, i, 0);
            m.setValueAt(inf.titulo.s, i, 1);
        }
        enable_anadir();
    }

    @Override
    protected void enable_anadir() {
        // str_valid gives an empty string when the fields are valid, so the same text is the
        // message and, by being empty, the validity flag; p.igual(x) is passed as a lambda so the
        // comparison with the original runs only when habilita_afegir asks for it.
        String ttta = p.str_valid();
        habilita_afegir(boto_afegir, "ESTE PROYECTO", ttta, ttta.isEmpty(), x != null, () -> p.igual(x));
    }

    @Override
    public void anadir() {
        desa(boto_afegir, () -> x == null ? p.alta() : p.actualitzacio(x));
    }

    private void afegir_informe() {
        // The report is appended only when its dialog ends with alta_ok set; cancelling leaves the
        // list as it was.
        NuevoInforme ni = new NuevoInforme(null, p, color + 1);
        if (ni.alta_ok) {
            p.informes.add(ni.i);
            omple();
        }
    }

    private void selecciona(MouseEvent evt) {
        int i = t.rowAtPoint(evt.getPoint());
        // A release on the same row as the previous one opens that report, while the first release
        // only selects it. Example: releases on row 2 then row 2 open report 2, but row 1 then row
        // 2 only remember 2.
        if (i != -1 && i == selected) {
            NuevoInforme ni = new NuevoInforme(p.informes.get(i), p, color + 1);
            if (ni.alta_ok) {
                p.informes.set(i, ni.i);
                omple();
            }
        }
        // A release outside any row stores -1, so the next report again needs two releases.
        selected = i;
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addKeyListener(tecles());
        getContentPane().setLayout(new GridBagLayout());
        fila(0, "código", edit_codi, () -> p.codigo.set());
        fila(1, "título", edit_titulo, () -> p.titulo.set());
        // The combo gets no text callback here; the item listener below updates p.investigador
        // instead.
        fila(2, "investigador principal", combo_investigador, null);
        fila(3, "financiación", edit_financiacion, () -> p.financiacion.set());
        combo_investigador.addItemListener(e -> {
            // Events that lib_2.filtra_combos reports are dropped, so only the remaining selection
            // changes reach p.
            if (lib_2.filtra_combos(e)) return;
            p.investigador.set();
            enable_anadir();
        });

        m = new model(t, new String[] {"descriptor", "título"}, new int[] {200, 500});
        t.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                selecciona(evt);
            }
        });
        sp.setPreferredSize(new Dimension(700, 150));
        GridBagConstraints g = new GridBagConstraints();
        // The table, the report button and the save button each span both columns in rows 4 to 6,
        // below the four field rows.
        g.gridx = 0; g.gridy = 4; g.gridwidth = 2; g.insets = new Insets(10, 15, 5, 15);
        getContentPane().add(sp, g);
        g.gridy = 5;
        boto_informe.setFont(settings.font_botons);
        boto_informe.addActionListener(e -> afegir_informe());
        getContentPane().add(boto_informe, g);
        g.gridy = 6;
        boto_afegir.setFont(settings.font_botons);
        boto_afegir.addActionListener(e -> anadir());
        getContentPane().add(boto_afegir, g);
    }
}
