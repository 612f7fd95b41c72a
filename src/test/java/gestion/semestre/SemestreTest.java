/*
 * Loads the Segundo semester and checks its career and group, its first subject from
 * asignaturas_semestre_carrera_grupo, and the text extracted from every page of its timetable PDF.
 */
package gestion.semestre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import lannolia.entorno_de_prueba;
import lannolia.sql.query;

import pdf.pdf_horario_semestre;

import lib.resolve_ambiguity;

import org.junit.BeforeClass;
import org.junit.Test;

public class SemestreTest {
    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
    }

    // el Segundo semestre (una sola carrera y un solo grupo): sus asignaturas y el PDF de su horario
    @Test
    public void asignaturas_y_horario_pdf() throws Exception {
        Semestre[] ss = new Semestre[1];
        // The Semestre is built on its own thread with a three-second wait; if the thread is still
        // alive, it is blocked on a resolve_ambiguity dialog that the test must answer.
        Thread t = new Thread(() -> ss[0] = new Semestre("Segundo"));
        t.start();
        t.join(3000);
        if (t.isAlive()) { // otros cursos del Segundo: se elige el grupo G01, el primero de la lista
            resolve_ambiguity ra = entorno_de_prueba.obre(resolve_ambiguity.class, () -> { });
            entorno_de_prueba.al_fil(() -> {
                // Picks index 0 (group G01), marks the choice accepted and hides the dialog so the
                // constructor can return; then the join waits with no limit.
                ra.selected = 0;
                ra.alta_ok = true;
                ra.setVisible(false);
            });
            t.join();
        }
        Semestre s = ss[0];
        assertEquals("BIT G01", s.carrera + " " + s.grupo);
        assertEquals("Cálculo II", query.sql_query("select * from asignaturas_semestre_carrera_grupo(" + s.values() + ")")
                                        .valor(0, "asignatura"));
        PdfReader r = new PdfReader(pdf_horario_semestre.fes_fichero_horario_semestre(s, null));
        String text = "";
        // PdfTextExtractor numbers pages from 1, so the loop runs from 1 to getNumberOfPages
        // inclusive.
        for (int i = 1; i <= r.getNumberOfPages(); i++) text += new PdfTextExtractor(r).getTextFromPage(i);
        assertTrue(text, text.contains("Ingeniería en Biotecnología") && text.contains("Cálculo II") && text.contains("Aula 102"));
    }
}
