/*
 * A modal dialog where the teacher picks which evaluation of a course to open. The combo lists the
 * existing evaluations (except the finals) in query order, then an optional "Nueva" entry for the
 * next one, then FINALES last. anadir maps the chosen index to an evaluation: the finals open the
 * acta, an existing entry is loaded by ordre, and the "Nueva" entry is created first. The caller
 * reads c only when alta_ok is true.
 */
package docencia.cursos.calificaciones;

import atributos.InputDialogs.InputReal;
import atributos.comunes.dialogo;
import atributos.primitivos.real;

import docencia.cursos.calificaciones.calificacion.acta;
import docencia.cursos.calificaciones.calificacion.calificacion;

import gestion.curso.Curso;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.app.statics.pagina;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import lib.Pagina;
import lib.boto_text;
import lib.colors;
import lib.lib_2;
import lib.refranys;

/**
 * El docente escoge la evaluación del curso (o crea la siguiente) antes de abrir las notas;
 * las calificaciones finales abren el acta.
 */
public final class chooser extends dialogo {

    public calificacion c;
    Curso curso;
    /**
     * This relies on curso.calificaciones() returning rows in ordre order, so combo index i
     * corresponds to ordre i+1.
     */
    int creados;            // evaluaciones ya creadas: ordre 1..creados
    String nueva;           // título de la siguiente evaluación, null si no hay más

    /**
     * The finals row is recognised by this exact title. It is filtered out of the list and added
     * back as the last entry.
     */
    static final String FINALES = "Calificaciones Finales";

    private final JComboBox<String> combo = new JComboBox<>();
    private final JButton boto_ok = new JButton("ACEPTAR");

    public chooser(Curso _c, int color) {
        super(color);
        curso = _c;
        alta_ok = false;
        init();
        setVisible(true);
    }

    void init() {
        setTitle(cfg.main_titulo + "Calificaciones de " + curso.codigo_y_titulo());
        Pagina cc = curso.calificaciones();
        creados = 0;
        for (int i = 0; cc != null && i < cc.n; i++) {
            String t = cc.valor(i, "titulo");
            if (t.equals(FINALES)) continue;
            combo.addItem(t);
            creados++;
        }
        // The next ordre is one more than the count of partial evaluations already created. For
        // example, 2 created gives ordre 3, whose name is looked up by ordre in the parciales
        // page.
        int ordre = 1 + lib_2.iselect("quantos_parciales_creados_curso(" + curso.codigo.value() + ")");
        nueva = pagina.parciales().select("nom", "ordre", "" + ordre);
        // When no name exists for that ordre, there is no "Nueva" entry and nueva is left null.
        if (lib_2.es_valid(nueva))
            combo.addItem("Nueva: " + nueva);
        else
            nueva = null;
        combo.addItem(FINALES);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0; g.insets = new Insets(15, 30, 15, 30); g.fill = GridBagConstraints.HORIZONTAL;
        JLabel info = new JLabel(refranys.Tria() + " la evaluación de " + curso.a.asignatura.s);
        info.setFont(settings.font_llistes);
        info.setForeground(Color.white);
        getContentPane().add(info, g);
        combo.setFont(lib_2.negreta(lib_2.mida(settings.font_llistes, 28)));
        combo.setBackground(colors.get_color(color + 1));
        combo.setForeground(colors.tope_contrast(color + 1));
        getContentPane().add(combo, g);
        g.fill = GridBagConstraints.NONE;
        boto_ok.setFont(settings.font_botons);
        boto_text.pinta(boto_ok);
        boto_ok.setToolTipText(refranys.clicar() + " para validar la selección");
        boto_ok.addActionListener(e -> anadir());
        getContentPane().add(boto_ok, g);
        // The same key handler on the dialog, the combo and the button makes Enter run anadir and
        // Escape close the dialog from any of them.
        KeyAdapter k = tecles();
        addKeyListener(k);
        combo.addKeyListener(k);
        boto_ok.addKeyListener(k);
        pack();
        setLocationRelativeTo(null);
        combo.requestFocus();
    }

    @Override
    public void anadir() {
        int i = combo.getSelectedIndex();
        // Index -1 means nothing is selected.
        if (i < 0) return;
        // The dialog hides before the acta opens, and alta_ok stays false, so the caller does not
        // go on to open the grades.
        if (FINALES.equals(combo.getSelectedItem())) {
            setVisible(false);
            new acta(curso, color + 1);
            return;
        }
        // With 2 evaluations created, indexes 0 and 1 load ordre 1 and 2, and index 2 is "Nueva".
        // FINALES was already handled above, so any index of creados or more reaches crea_nueva.
        if (i < creados)
            c = new calificacion(curso, i + 1);
        else if (!crea_nueva())
            return;
        alta_ok = true;
        setVisible(false);
    }

    // crea la evaluación siguiente (crea_parcial), pidiendo su peso si no lo propone la base
    boolean crea_nueva() {
        calificacion k = new calificacion(curso);
        // When the database proposes no weight, the weight is asked for with InputReal. Cancelling
        // that dialog creates nothing.
        if (!k.peso.valid()) {
            String info = refranys.Entra() + " el peso (%) " + k.del_primer_parcial() + " en la nota final";
            InputReal ir = new InputReal("Peso " + k.del_primer_parcial(), info, 100.0, 0.0, "%", null, color + 1);
            if (!ir.alta_ok) return false;
            k.peso = new real(ir.valor());
        }
        k.alta();
        // The evaluation is reloaded by the ordre that alta assigned, so c holds the stored
        // record.
        c = new calificacion(curso, k.ordre);
        return true;
    }
}
