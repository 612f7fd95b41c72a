/*
 * Checks the student's view of the "ciencias de la vida" subjects tab after logging in as the
 * student, using the reflection helpers camp and crida from CursosTest to reach private fields and
 * methods. It switches between the area's courses, checks that the chosen course is restored after
 * saving the tabs, and toggles the archive view. It then returns to the first course, because
 * every later window is compared against that course's code. From that course it opens the class
 * and folder windows, the forum (read, post and reload) and the grades window.
 */
package asignaturas;

import static docencia.cursos.CursosTest.camp;
import static docencia.cursos.CursosTest.crida;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import asignaturas.calificaciones.CalificacionesAlumno;
import asignaturas.forums.forum;

import gestion.carpeta.carpeta;
import gestion.tramitaciones.TramitaCurso;

import java.awt.Window;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import lannolia.administrador.Administrador;
import lannolia.entorno_de_prueba;

import lib.lib_2;

import org.junit.Test;

/** El panel de asignaturas de la estudiante (Lucía, área de ciencias de la vida). */
public class asignaturas_areaTest {

    /**
     * Clicks the named button on the event thread inside entorno_de_prueba.obre and returns the
     * window that obre yields for class k. Any exception from the field lookup or the click is
     * swallowed here, so nothing is reported at this point.
     */
    static Window abre(asignaturas_area aa, String boto, Class<? extends Window> k) {
        return entorno_de_prueba.obre(k, () -> entorno_de_prueba.al_fil(() -> {
            try { ((AbstractButton) camp(aa, boto)).doClick(); } catch (Exception e) { }
        }));
    }

    @Test
    public void cursos_clases_forum_y_calificaciones() throws Exception {
        entorno_de_prueba.entra("estudiante", "estudiante_lannolia");
        JTabbedPane t = (JTabbedPane) camp(camp(new Administrador(), "asignaturas"), "tab");
        // The panel is found by the tab's visible title, so the title must match the tab text
        // exactly.
        asignaturas_area aa = (asignaturas_area) t.getComponentAt(t.indexOfTab("ciencias de la vida"));
        JLabel curso = (JLabel) camp(aa, "label_curso"), info = (JLabel) camp(aa, "label_info");

        // su primer curso del área; el siguiente, recordado al volver; el archivo
        crida(aa, "mostra_t", null);
        // The code of the area's first course is kept in codigo and is used as the reference
        // course in every later check.
        String codigo = lib_2.select("codigo from curso where codigo like 'BIO1G01/%'");
        assertEquals(codigo, aa.c.codigo.s);
        assertTrue(curso.getText().startsWith("Biología General"));
        crida(aa, "canvia_asignatura", null);
        // The second course is remembered here. After salva_pestanyes and a fresh mostra_t, the
        // panel must come back to this course and not to the first one.
        String segundo = aa.c.codigo.s;
        entorno_de_prueba.al_fil(aa::salva_pestanyes);
        crida(aa, "mostra_t", null);
        assertEquals(segundo, aa.c.codigo.s);
        AbstractButton archivo = (AbstractButton) camp(aa, "check_archivo");
        entorno_de_prueba.al_fil(archivo::doClick);
        // Either outcome counts as archive mode: the course label ends with the archive suffix, or
        // the info label reports an archived course.
        assertTrue(curso.getText().endsWith("en el archivo") || info.getText().equals("el curso está archivado"));
        entorno_de_prueba.al_fil(archivo::doClick);
        // Cycles forward at most five times until the first course is shown again. If it is not
        // reached, the later code comparisons fail.
        for (int i = 0; i < 5 && !aa.c.codigo.s.equals(codigo); i++) crida(aa, "canvia_asignatura", null);

        // las clases y la carpeta del curso
        assertEquals(codigo, ((TramitaCurso) abre(aa, "boto_clases", TramitaCurso.class)).c.codigo.s);
        Window w = abre(aa, "boto_material", carpeta.class);
        assertEquals(codigo, camp(w, "id"));
        // Hides both windows on the event thread before the forum is opened.
        entorno_de_prueba.al_fil(() -> { for (Window x : Window.getWindows()) if (x instanceof TramitaCurso || x instanceof carpeta) x.setVisible(false); });

        // el forum de la asignatura: lee y publica
        forum fo = (forum) abre(aa, "boto_anuncios", forum.class);
        JTextComponent texto = (JTextComponent) camp(fo, "textArea");
        assertTrue(texto.getText().contains("Bienvenidos al fórum de Biología General."));
        // Posts through the course object held by the forum, bypassing the UI. The call must
        // return 1.
        assertEquals(1, ((gestion.curso.Curso) camp(fo, "course")).a.add_to_forum("¿Hay clase el lunes?"));
        // set_forum_data is private, so it is made accessible and invoked on the event thread to
        // reload the text area. Exceptions from the call are swallowed, and only the following
        // assertion can reveal a failed reload.
        Method m = forum.class.getDeclaredMethod("set_forum_data");
        m.setAccessible(true);
        entorno_de_prueba.al_fil(() -> { try { m.invoke(fo); } catch (Exception e) { } });
        // The reloaded text must show the author's name on one line and the message on the next.
        assertTrue(texto.getText().contains("Lucía López\n¿Hay clase el lunes?"));
        entorno_de_prueba.al_fil(() -> fo.setVisible(false));

        // solo sus notas publicadas del periodo
        Window ca = abre(aa, "boto_calificaciones", CalificacionesAlumno.class);
        JTable notas = (JTable) camp(ca, "t");
        // Exactly one row is expected: the single published grade of the period.
        assertEquals(1, notas.getRowCount());
        assertEquals("Biología General Primer parcial 8.5",
            notas.getValueAt(0, 0) + " " + notas.getValueAt(0, 1) + " " + notas.getValueAt(0, 2));
        String quantes = ((JLabel) camp(ca, "label_quantes")).getText();
        // The count label may use any of several nouns, but it must state exactly one.
        assertTrue(quantes, quantes.matches("1 (calificación|nota|puntaje|puntuación|evaluación)"));
        entorno_de_prueba.al_fil(() -> ca.setVisible(false));
    }
}
