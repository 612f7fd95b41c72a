/*
 * Dialog to add or view a course. The area, engineering, semester and subject combos are chained
 * through one Asignatura, and `c` is bound to them and to the date and code fields. With an
 * existing course `x`, its values are copied into `c`, and HISTORIAL and HORARIO buttons are
 * added. Every combo change and every focus loss on the start date updates `c`, may recompute the
 * code, then calls `enable_anadir`. `anadir` saves through `desa`, inserting or updating.
 * `releva_profe` is a separate static helper for reassigning a docent's classes.
 */
package gestion.curso;

import atributos.InputDialogs.ChooseString;
import atributos.comunes.dialogo;

import gestion.area.Area;
import gestion.asignatura.Asignatura;
import gestion.ingenieria.Carrera;
import gestion.persona.profesor.Profesor;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import lib.lib_2;
import lib.refranys;

/** Alta y consulta de un curso (asignatura, fechas, código), con su historial de trámites y su horario. */
public class CursoDlg extends dialogo {

    public Curso c;
    Curso x;

    private final JComboBox combo_area_codigo = new JComboBox<>();
    private final JComboBox combo_area = new JComboBox<>();
    private final JComboBox combo_ingenieria_codigo = new JComboBox<>();
    private final JComboBox combo_ingenieria = new JComboBox<>();
    private final JComboBox combo_semestre = new JComboBox<>();
    private final JComboBox combo_asignatura = new JComboBox<>();
    private final JTextField edit_inicio = new JTextField(10);
    private final JTextField edit_fin = new JTextField(10);
    private final JTextField edit_codigo = new JTextField(16);
    private final JButton boto_afegir = new JButton();
    private final JPanel panel_botons = new JPanel();

    public CursoDlg(Curso _existent, int _color) {
        super(_color);
        x = _existent;
        alta_ok = false;
        initComponents();
        // Area and Carrera are built first because Asignatura takes both, and Curso in turn takes
        // the Asignatura.
        Area area = new Area(combo_area_codigo, combo_area, color + 1);
        Carrera ingenieria = new Carrera(combo_ingenieria_codigo, combo_ingenieria, color + 1);
        Asignatura asignatura = new Asignatura(combo_asignatura, ingenieria, area, combo_semestre, color + 1);
        c = new Curso(edit_codigo, asignatura, edit_inicio, edit_fin, color);
        if (x == null)
            setTitle(cfg.main_titulo + "Nuevo curso");
        else {
            c.set_modificacio(x);
            setTitle(cfg.main_titulo + "Curso " + x.codigo_y_titulo());
            // HISTORIAL is enabled only with "Consultar trámites"; HORARIO is always enabled.
            boto(panel_botons, "HISTORIAL", Usuario.puedo("Consultar trámites"), () -> new historial(x, color + 1));
            boto(panel_botons, "HORARIO", true, () -> new horario_curso(x, color + 1));
        }
        // Read-only only hides the save button; the fields are not disabled here.
        readonly = !Usuario.puedo("Gestionar cursos");
        boto_afegir.setVisible(!readonly);
        enable_anadir();
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    @Override
    protected void enable_anadir() {
        // The button needs `c` valid with valid dates, and the tooltip comes from `str_valid`. For
        // an existing course the change check `c.igual(x)` is passed as a supplier.
        habilita_afegir(boto_afegir, "ESTE CURSO", c.str_valid(), c.valid() && c.dates_valides(), x != null, () -> c.igual(x));
    }

    @Override
    public void anadir() {
        desa(boto_afegir, () -> x == null ? c.alta() : c.actualitzacio());
    }

    /** Quita de un curso a un docente que ya tiene clases: otro docente las imparte (releva_docente). */
    public static void releva_profe(Profesor p, Curso curso, int color) {
        // The candidates are every professor except the one being relieved.
        String sql = "select alias_apellido_y_cedula(cedula) from profesor where cedula <> " + p.cedula.value() + " order by 1";
        String tit = "Relevo de " + p.profesor_alias_y_apellido() + " en " + curso.codigo_y_titulo();
        String info = p.alias_y_apellido() + " ya tiene clases en este curso.\n\n" +
                refranys.Tria() + " el docente que " + refranys.te() + " impartirá en su lugar.";
        String nou = ChooseString.ChooseString(sql, tit, info, null, "SE REASIGNARÁN SUS CLASES", color + 1);
        // Cancelling or choosing nothing leaves the classes untouched.
        if (!lib_2.es_valid(nou))
            return;
        // Takes the cedula from text shaped like "alias apellido (cedula)": from after the last
        // '(' up to the final character. For example, "Ana Pérez (1234)" gives "1234". Using the
        // last '(' keeps parentheses in the name from confusing it.
        String cedula = nou.substring(nou.lastIndexOf('(') + 1, nou.length() - 1);
        sql = "select releva_docente(" + curso.codigo.value() + "," + p.cedula.value() + "," + lib_2.value(cedula) + ")";
        // `releva_docente` runs in the database; a null result shows no notice.
        if (query.sql_query(sql) == null)
            return;
        lib_2.avis(nou + " imparte ahora las clases de " + p.alias_y_apellido() + " en " + curso.codigo_y_titulo(), tit);
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());
        // Rows 0 to 5. The "inicio" row holds the start and end fields side by side.
        fila_doble(0, "área", combo_area_codigo, combo_area);
        fila_doble(1, "ingeniería", combo_ingenieria_codigo, combo_ingenieria);
        fila_doble(2, "semestre", combo_semestre, null);
        fila_doble(3, "asignatura", combo_asignatura, null);
        fila_doble(4, "inicio", edit_inicio, edit_fin);
        fila_doble(5, "código", edit_codigo, null);
        // Both the code combo and the name combo route to `cambia_area` with whichever combo
        // fired, so either one can drive the selection; the engineering pair below works the same
        // way.
        combo_area_codigo.addItemListener(e -> canvia(e, () -> c.a.cambia_area((JComboBox) e.getSource())));
        combo_area.addItemListener(e -> canvia(e, () -> c.a.cambia_area((JComboBox) e.getSource())));
        combo_ingenieria_codigo.addItemListener(e -> canvia(e, () -> c.a.cambia_ingenieria((JComboBox) e.getSource())));
        combo_ingenieria.addItemListener(e -> canvia(e, () -> c.a.cambia_ingenieria((JComboBox) e.getSource())));
        // A semester change refilters the subject list.
        combo_semestre.addItemListener(e -> canvia(e, () -> { c.a.semestre.set(); c.a.asignatura.update(c.a.semestre); }));
        // Choosing a subject sets it in the course and recomputes the code.
        combo_asignatura.addItemListener(e -> canvia(e, () -> { c.set_asignatura(); c.calcula_codigo(); }));
        edit_inicio.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                if (evt.getOppositeComponent() == null) return;
                // The code is recomputed only when `set_inici` returns true; focus lost to nothing
                // is ignored.
                if (c.set_inici()) c.calcula_codigo();
                enable_anadir();
            }
        });
        boto_afegir.setFont(settings.font_botons);
        boto_afegir.addActionListener(e -> anadir());
        panel_botons.setOpaque(false);
        panel_botons.add(boto_afegir);
        GridBagConstraints g = new GridBagConstraints();
        // The button panel goes on row 6, spanning all three columns.
        g.gridy = 6; g.gridwidth = 3; g.insets = new Insets(20, 10, 15, 10);
        getContentPane().add(panel_botons, g);
    }

    private void canvia(ItemEvent e, Runnable r) {
        if (lib_2.filtra_combos(e)) return;
        r.run();
        enable_anadir();
    }

    // fila con uno o dos componentes; uno solo ocupa las dos columnas
    private void fila_doble(int y, String text, JComponent c1, JComponent c2) {
        GridBagConstraints g = new GridBagConstraints();
        g.gridy = y; g.gridx = 0; g.insets = new Insets(5, 15, 5, 5);
        g.anchor = GridBagConstraints.EAST;
        getContentPane().add(etiqueta(new JLabel(text)), g);
        g.anchor = GridBagConstraints.WEST; g.fill = GridBagConstraints.HORIZONTAL;
        KeyAdapter k = tecles();
        for (JComponent cc : new JComponent[] {c1, c2}) {
            if (cc == null) continue;
            g.gridx++;
            // A lone component gets gridwidth 2 to fill both field columns. With two components,
            // each keeps width 1 at gridx 1 and 2.
            if (c2 == null) g.gridwidth = 2;
            cc.setFont(settings.font_llistes);
            cc.addKeyListener(k);
            getContentPane().add(cc, g);
        }
    }
}
