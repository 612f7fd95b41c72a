/*
 * Lists each session of the class's course whose instant is not later than now, with "F" where the
 * student has a row in faltas. A click in the third column toggles that absence by inserting or
 * deleting the faltas row. `omple` then re-queries, so the table, the count and the stored flags
 * stay in step. After any successful toggle `alta_ok` is true, which lets the caller refresh.
 */
package gestion.clase;

import atributos.comunes.dialogo;

import gestion.persona.alumno.Alumno;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.sql.query;
import lannolia.sql.update;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import lib.Pagina;
import lib.lib_2;
import lib.model;
import lib.refranys;

/** Asistencia de un estudiante a las sesiones ya iniciadas del curso de la clase (tabla faltas); alta_ok si ha cambiado. */
public class AsistenciasAlumno extends dialogo {

    Alumno alumno;
    Clase clase;
    /**
     * The last query result. `commuta` reads `instante` and `falta` from it by row index, so table
     * rows must follow its order.
     */
    Pagina sesiones;
    model m;
    private final JTable t = new JTable();
    private final JLabel label_quants = new JLabel(" ");

    public AsistenciasAlumno(Alumno a, Clase c, int color) {
        super(color);
        alumno = a;
        clase = c;
        alta_ok = false;
        initComponents();
        setTitle(cfg.main_titulo + "Asistencia " + alumno.del_alumno_nombres_y_apellido() + " a " + clase.c.a.asignatura.s);
        omple();
        setVisible(true);
    }

    void omple() {
        // `falta` is a correlated exists on faltas for this student, the course and the session
        // instant; it is read back below as the text "t" when true.
        String sql = "select sesion, to_char(instante,'dd/mm/yyyy hh24:mi') as dia, instante, " +
                "exists(select * from faltas f where f.estudiante = " + alumno.cedula.value() +
                " and f.curso = clase.curso and f.instante = clase.instante) as falta " +
                "from clase where curso = " + clase.c.codigo.value() +
                " and instante <= current_timestamp order by instante";
        sesiones = query.sql_query(sql);
        // If the query fails, the table keeps its previous contents.
        if (sesiones == null)
            return;
        m.setNumRows(sesiones.n);
        int faltas = 0;
        for (int i = 0; i < sesiones.n; i++) {
            boolean falta = "t".equals(sesiones.valor(i, "falta"));
            if (falta) faltas++;
            m.setValueAt(sesiones.valor(i, "sesion"), i, 0);
            m.setValueAt(sesiones.valor(i, "dia"), i, 1);
            m.setValueAt(falta ? "F" : "", i, 2);
        }
        // For example, 10 sessions with 3 marked F gives "10 sesiones, 7 asistencias".
        label_quants.setText(sesiones.n + " sesiones, " + (sesiones.n - faltas) + " asistencias");
    }

    // clic en la columna de asistencia: alterna falta / asiste
    void commuta(int i) {
        // Uses the raw `instante` column rather than the formatted `dia`, so the key matches the
        // stored value exactly.
        String instante = lib_2.value(sesiones.valor(i, "instante"));
        // The insert gives values in the column order estudiante, curso, instante, the same
        // columns the delete names.
        String sql = "insert into faltas values(" + alumno.cedula.value() + "," + clase.c.codigo.value() + "," + instante + ")";
        if ("t".equals(sesiones.valor(i, "falta")))
            sql = "delete from faltas where estudiante = " + alumno.cedula.value() + " and curso = " + clase.c.codigo.value() + " and instante = " + instante;
        // Unless exactly one row changed, nothing is reloaded and `alta_ok` is left as it was.
        if (1 != update.sql_update(sql))
            return;
        alta_ok = true;
        omple();
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        String[] tt = {"sesión", "día", "asistencia"};
        int[] ww = {80, 300, 80};
        // The asistencia column uses the larger list font so the F stands out.
        Font[] ff = {settings.font_llistes_petites, settings.font_llistes_petites, settings.font_llistes_grans};
        m = new model(t, tt, ww, ff);
        t.setToolTipText(refranys.clicar() + " en la asistencia para marcar o quitar la falta");
        t.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                int i = t.rowAtPoint(evt.getPoint());
                // Only a click in column 2 on a real row (not -1) toggles.
                if (i != -1 && t.columnAtPoint(evt.getPoint()) == 2) commuta(i);
            }
        });
        label_quants.setHorizontalAlignment(SwingConstants.CENTER);
        taula(t, 500, 400, label_quants);
    }
}
