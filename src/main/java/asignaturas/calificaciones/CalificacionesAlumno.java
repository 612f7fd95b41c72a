/*
 * A modal dialog that lists one student's published grades for one academic period, with one row
 * per subject, evaluation title and grade. The constructor stores the student and the period and
 * builds the table before omple fills it. It then picks a title and shows itself last, because
 * setVisible(true) blocks on a modal dialog. omple walks the student's enrolments, drops courses
 * from other periods and courses with no grades, and writes a count into the footer label.
 */
package asignaturas.calificaciones;

import atributos.comunes.dialogo;

import gestion.curso.Curso;
import gestion.curso.static_curso;
import gestion.persona.alumno.Alumno;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import lib.Pagina;
import lib.lib_2;
import lib.model;
import lib.refranys;
import lib.singulars_i_plurals;

/** Calificaciones publicadas de un estudiante en los cursos de un periodo académico (gemelo de expediente_academico). */
public class CalificacionesAlumno extends dialogo {

    Alumno alumno;
    String periodo;
    model m;
    private final JTable t = new JTable();
    private final JLabel label_quantes = new JLabel(" ");

    public CalificacionesAlumno(Alumno _a, String periodo_academico, int _color) {
        super(_color);
        alumno = _a;
        periodo = periodo_academico;
        // initComponents must run before omple, because it creates the model m that omple adds
        // rows to.
        initComponents();
        String titulo = "Calificaciones " + alumno.del_alumno_nombres_y_apellido() + " en " + periodo;
        // When Usuario.soc_jo holds for this student, the title speaks to the reader instead of
        // naming the student.
        if (Usuario.soc_jo(alumno))
            titulo = "Estas son " + refranys.tus() + " calificaciones de " + periodo + ", " + curusr.tu;
        setTitle(cfg.main_titulo + titulo);
        omple();
        setVisible(true);
    }

    // una fila por cada evaluación con nota de los cursos del periodo
    void omple() {
        // Enrolled course codes come back sorted by code, so rows are grouped by course in that
        // order. A null page is treated as having no rows.
        Pagina cc = query.sql_query("select curso from matricula where alumno = " + alumno.cedula.value() + " order by curso");
        int n = 0;
        for (int i = 0; cc != null && i < cc.n; i++) {
            String codigo = cc.valor(i);
            // Only courses whose academic period equals the dialog's period are kept.
            if (!static_curso.periodo_academico_curso(codigo).equals(periodo))
                continue;
            Pagina notas = alumno.calificaciones_del_curso(codigo);
            // A course with no grades page adds no rows and no count.
            if (notas == null)
                continue;
            // The subject name is read once per course and repeated on each of its evaluation
            // rows.
            String asignatura = new Curso(codigo).a.asignatura.s;
            for (int j = 0; j < notas.n; j++) {
                m.addRow(new Object[] {asignatura, notas.valor(j, "titulo"), notas.valor(j, "nota")});
                n++;
            }
        }
        String c = refranys.calificacion();
        // The footer counts rows: n=0 gives "no hay" plus the plural and "publicadas", n=1 gives
        // "1" plus the singular, and n=3 gives "3" plus the plural.
        label_quantes.setText(n == 0 ? "no hay " + singulars_i_plurals.plural(c) + " publicadas" : n + " " + (n == 1 ? c : singulars_i_plurals.plural(c)));
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        String[] tt = {"Asignatura", "Evaluación", "Nota"};
        int[] ww = {700, 300, 120};
        // Only the grade column uses the bold variant of the small list font.
        Font[] ff = {settings.font_llistes_petites, settings.font_llistes_petites, lib_2.negreta(settings.font_llistes_petites)};
        m = new model(t, tt, ww, ff);
        label_quantes.setHorizontalAlignment(SwingConstants.RIGHT);
        // taula wraps the table in a 1000x400 scroll pane with label_quantes as the footer, and
        // wires the ESC and ENTER keys to the table.
        taula(t, 1000, 400, label_quantes);
    }
}
