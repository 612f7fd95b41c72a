/*
 * Drives the teacher's CV window while logged in as docente. The window is opened on its own
 * thread and then found among the visible windows. Static p and cv are set once in abre, shared by
 * all tests, and tanca disposes the window after them. The main test adds a training item, uploads
 * a supporting file by FTP, runs the ver action that builds and uploads the PDF, and downloads the
 * attachments back; two more tests check date parsing by checkeja_fecha.
 */
package gestion.usuario.curriculum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atributos.comunes.tiempo;

import gestion.persona.profesor.Profesor;

import lannolia.app.cfg;
import lannolia.entorno_de_prueba;
import lannolia.sql.update;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Method;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import lib.fichero;
import lib.ftp;
import lib.lib_2;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** La hoja de vida del docente (ProfesorDlg, "HOJA DE VIDA"), abierta por el propio docente. */
public class CurriculumTest {

    static Profesor p;
    static curriculum cv;

    @BeforeClass
    public static void abre() throws Exception {
        entorno_de_prueba.entra("docente", "docente_lannolia");
        p = new Profesor("1500000002");
        // Dropping the teacher's schema makes the window create it anew, which the first
        // assertions at 704 and 705 check.
        update.sql_update("curriculums", "drop schema if exists pedro_paredes_1500000002 cascade");
        new Thread(() -> new curriculum(p, 1)).start();
        // Polls every 100 ms, at most 200 times (about 20 s), for a visible curriculum window; if
        // none appears, cv stays null and the tests fail on it.
        for (int i = 0; i < 200 && cv == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof curriculum && w.isVisible())
                    cv = (curriculum) w;
        }
    }

    @AfterClass
    public static void tanca() throws Exception {
        SwingUtilities.invokeAndWait(() -> cv.dispose());
    }

    @Test
    public void hoja_de_vida_con_respaldo_y_pdf() throws Exception {
        // al abrirla se crea con los datos del docente
        assertEquals("pedro_paredes_1500000002", cv.esquema);
        // The schema's datos_personales row holds the teacher's surnames, a comma, then the given
        // names.
        assertEquals("Paredes Soto, Pedro José", lib_2.select("curriculums", "apellidos_y_nombres from " + cv.esquema + ".datos_personales"));

        // un ítem de formación académica, como seccion_tabla.alta y la edición de sus celdas
        JTabbedPane tab = null;
        // Only direct children of the content pane are searched; the tab at index 1 is taken as
        // the section table under test.
        for (Component c : cv.getContentPane().getComponents())
            if (c instanceof JTabbedPane)
                tab = (JTabbedPane) c;
        seccion_tabla st = (seccion_tabla) tab.getComponentAt(1);
        // The row is added and its cells edited inside invokeAndWait, so all three steps are done
        // before the upload.
        SwingUtilities.invokeAndWait(() -> {
            st.alta();
            st.seccion.update(1, "titulo", "Doctor en Biología");
            st.seccion.update(1, "institucion", "Universidad de Barcelona");
        });
        // su respaldo, al servidor FTP como seccion_tabla.guarda_fichero
        File f = new File(cfg.root + "temp" + File.separator + "titulo_doctor.txt");
        // mkdirs makes sure the temp folder exists before the PrintWriter creates the file.
        f.getParentFile().mkdirs();
        try (PrintWriter w = new PrintWriter(f, "UTF-8")) {
            w.println("Título de doctor");
        }
        // ftp.put returns the remote path; stored in the respaldo cell, it marks the item as
        // backed up in the PDF and is later mapped to its local copy.
        String remot = ftp.put(f.getAbsolutePath(), p.path() + "curriculum/" + st.tablename + "/" + f.getName());
        st.seccion.update(1, "respaldo", remot);
        f.delete();

        // el botón ver: el PDF, que además se sube a la carpeta curriculum del docente
        Method ver = curriculum.class.getDeclaredMethod("ver", ActionEvent.class);
        ver.setAccessible(true);
        SwingUtilities.invokeAndWait(() -> {
            try {
                ver.invoke(cv, (ActionEvent) null);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        // The PDF is read from the temp folder under the schema name plus _hoja_de_vida.pdf, the
        // same name checked on the server at 745.
        String pdf = cfg.root + "temp" + File.separator + cv.esquema + "_hoja_de_vida.pdf";
        PdfReader r = new PdfReader(pdf);
        String text = "";
        for (int i = 1; i <= r.getNumberOfPages(); i++)
            text += new PdfTextExtractor(r).getTextFromPage(i);
        assertTrue(text, text.contains("Pedro José Paredes Soto") && text.contains("Doctor en Biología")
                && text.contains("Universidad de Barcelona") && text.contains("respaldado"));
        assertTrue(ftp.existeix(p.path() + "curriculum/" + cv.esquema + "_hoja_de_vida.pdf"));

        // el botón bajar: los respaldos, del servidor a la carpeta local
        ftp.descargar_curriculum(p.path() + "curriculum/", new JLabel());
        // remot_a_local gives the local path for the uploaded file, which must exist after the
        // download.
        assertTrue(fichero.existeix(ftp.remot_a_local(remot)));
    }

    @Test
    public void rechaza_una_fecha_sin_formato() {
        entorno_de_prueba.neteja();
        // A free-text date yields null and a message asking for the dd/mm/aa format.
        assertNull(cv.checkeja_fecha("el año pasado"));
        assertTrue(entorno_de_prueba.ultim_missatge().contains("formato dd/mm/aa"));
    }

    @Test // una fecha de este año es válida (tiempo.parseja no pone tope al año)
    public void acepta_la_fecha_de_hoy() {
        // Today's date, in the form canoniza_fecha gives, must be accepted.
        assertNotNull(cv.checkeja_fecha(tiempo.hoy().canoniza_fecha()));
    }
}
