/*
 * Tests the grades record (acta) end to end against the test database. First it opens a course
 * that is still running and reads the PDF built for it. Then, as the teacher, it moves through the
 * Ciencias de la Vida courses to a finished course. From there it reaches the record through the
 * grades chooser and submits it. After submission the test checks the course status, the generated
 * document on the server, a student's grade and that student's certificate.
 */
package docencia.cursos.calificaciones.calificacion;

import static docencia.cursos.CursosTest.camp;
import static docencia.cursos.CursosTest.crida;
import static docencia.cursos.CursosTest.cursos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import docencia.cursos.Cursos;
import docencia.cursos.calificaciones.chooser;

import gestion.curso.Curso;

import javax.swing.JButton;
import javax.swing.JComboBox;

import java.io.File;

import lannolia.app.cfg;
import lannolia.entorno_de_prueba;

import lib.ftp;
import lib.lib_2;

import org.junit.Test;

import pdf.pdf_acta;

public class actaTest {

    @Test // "Calificaciones Finales" abre el acta de Química General G02 (terminado), al que el docente llega clicando, y la somete
    public void somete_el_acta() throws Exception {
        entorno_de_prueba.entra("docente", "docente_lannolia");
        // The course is whichever row matches the CAL1G01 prefix; the part after the slash is left
        // to the database.
        Curso en_curso = new Curso(lib_2.select("codigo from curso where codigo like 'CAL1G01/%'"));
        // obre is given the dialog class together with the action that builds it, and hands back
        // the instance it gets.
        acta a = entorno_de_prueba.obre(acta.class, () -> new acta(en_curso, 2));
        assertFalse(((JButton) camp(a, "boto_submit")).isVisible());   // un curso sin terminar no se somete
        // The window is hidden before the PDF is read, and the file name comes from pdf_acta for
        // this same course.
        entorno_de_prueba.al_fil(() -> a.setVisible(false));
        String pdf = cfg.root + "temp" + File.separator + pdf_acta.fes_fichero_acta_de_evaluacion(en_curso);
        String text = new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
        // A signing date with an empty day or month would leave the text " de de ", so that phrase
        // must be absent.
        assertTrue(text, text.contains("En Tena, a ") && !text.contains(" de de "));   // la fecha de la firma

        // desde el primer curso de Ciencias de la Vida (Biología General G01), la asignatura lleva a
        // Química General G01 y el grupo a G02, terminado
        Cursos cc = cursos("ciencias de la vida");
        // Course 0 is selected first, and the subject and group changes then move on from it.
        entorno_de_prueba.al_fil(() -> cc.cambia_a_curso(0));
        crida(cc, "cambia_asignatura", null);
        crida(cc, "cambia_grupo", null);
        // The private field c holds the course reached after both changes.
        String qui = ((Curso) camp(cc, "c")).codigo.s;
        assertEquals(lib_2.select("codigo from curso where codigo like 'QUI1G02/%'"), qui);
        JButton calificaciones = (JButton) camp(cc, "boto_calificaciones");
        chooser ch = entorno_de_prueba.obre(chooser.class, () -> entorno_de_prueba.al_fil(calificaciones::doClick));
        acta b = entorno_de_prueba.obre(acta.class, () -> entorno_de_prueba.al_fil(() -> {
            // Selecting "Calificaciones Finales" before anadir decides which form the chooser
            // opens.
            try { ((JComboBox<?>) camp(ch, "combo")).setSelectedItem("Calificaciones Finales"); } catch (Exception e) { }
            ch.anadir();
        }));
        JButton submit = (JButton) camp(b, "boto_submit");
        entorno_de_prueba.al_fil(submit::doClick);
        // Submitting marks the course "finalizado" and records an AVA generation whose file must
        // exist on the FTP server.
        assertEquals("finalizado", lib_2.select("estado from curso where codigo = " + lib_2.value(qui)));
        assertTrue(ftp.existeix(lib_2.select("archivo from genera where tramite = 'AVA' and hecho is not null and curso = " + lib_2.value(qui))));
        // Nota and calificacion are joined with a space, so 8.10 plus Aprobado reads "8.10
        // Aprobado".
        assertEquals("8.10 Aprobado", lib_2.select("nota || ' ' || calificacion from expediente where cedula = '1500000005' and asignatura = 'Química General'"));
        assertTrue(ftp.existeix(lib_2.select("nombre_fichero_certificado('calificaciones', '1500000005')")));
    }
}
