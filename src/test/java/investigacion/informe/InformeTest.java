/*
 * Checks project reports in two ways. One test seeds project TST-03 in area CVI and clicks through
 * NuevoProyecto into NuevoInforme. It picks a local file in the chooser and saves both dialogs,
 * then reads the informe row and downloads the stored file. The other test checks that Informe
 * validation rejects a report with no file. pulsa queues each button click, so the test can go on
 * while the dialog it opens is shown.
 */
package investigacion.informe;

import static org.junit.Assert.assertEquals;

import gestion.area.Area;

import investigacion.proyecto.NuevoProyecto;
import investigacion.proyecto.Proyecto;

import lannolia.entorno_de_prueba;
import lannolia.sql.update;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import lib.ftp;
import lib.lib_2;

import org.junit.BeforeClass;
import org.junit.Test;

public class InformeTest {
    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
    }

    // pulsa el botón del diálogo w con ese texto, que abre un diálogo modal
    static void pulsa(Window w, String boto) {
        // The button is found by its text inside the window; invokeLater returns at once, so the
        // caller isn't held while the modal dialog stays open.
        JButton b = (JButton) entorno_de_prueba.busca(w, JButton.class, boto);
        SwingUtilities.invokeLater(b::doClick);
    }

    // en el proyecto TST-03, AÑADIR INFORME, se escoge el archivo y se añade (NuevoInforme.anadir):
    // la fila de informe y el archivo en /proyectos/TST-03/; luego se guarda el proyecto
    @Test
    public void informe_de_un_proyecto() throws Exception {
        update.sql_update("delete from proyecto where codigo = 'TST-03'");
        update.sql_update("insert into proyecto values ('TST-03','Aguas del Napo',null,null,null)");
        update.sql_update("insert into implica values ('TST-03','CVI')");
        // A fresh temp directory lets the file keep the exact name "avance 1.txt"; the assertion
        // below expects the title "avance 1" and the stored name avance~1.txt, where the space has
        // become a tilde.
        File f = new File(Files.createTempDirectory("informe").toFile(), "avance 1.txt");
        Files.write(f.toPath(), "primer avance".getBytes());
        Area area = new Area("CVI");
        Proyecto x = new Proyecto(area, "TST-03");
        NuevoProyecto d = entorno_de_prueba.obre(NuevoProyecto.class, () -> new NuevoProyecto(area, x, 1));
        NuevoInforme ni = entorno_de_prueba.obre(NuevoInforme.class, () -> pulsa(d, "AÑADIR INFORME"));
        pulsa(ni, "ARCHIVO");
        JFileChooser fc = null;
        // The chooser is opened by a queued click, so this polls all windows every 50 ms until a
        // visible one holds a JFileChooser; there is no time limit.
        while (fc == null) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (fc == null && w.isVisible()) fc = entorno_de_prueba.troba(w, JFileChooser.class);
        }
        // fc is reassigned in the loop and can't be captured by the lambda, so it is copied into
        // this effectively final local.
        JFileChooser c = fc;
        entorno_de_prueba.al_fil(() -> {
            c.setSelectedFile(f);
            c.approveSelection();
        });
        entorno_de_prueba.al_fil(() -> {
            ni.i.descriptor.set("A1");
            ni.anadir();
        });
        entorno_de_prueba.al_fil(() -> d.anadir());
        // One concatenated string checks four columns at once: cedula 1500000001, descriptor A1,
        // the title taken from the file name without its extension, and the server path.
        assertEquals("1500000001 A1 avance 1 /proyectos/TST-03/avance~1.txt",
                     lib_2.select("cedula || ' ' || descriptor || ' ' || titulo || ' ' || archivo from informe where proyecto = 'TST-03'"));
        // ftp.get gives the local path of a downloaded copy, whose bytes must match what was
        // written.
        String local = ftp.get("/proyectos/TST-03/avance~1.txt");
        assertEquals("primer avance", new String(Files.readAllBytes(new File(local).toPath())));
    }

    @Test
    public void informe_sin_archivo() {
        // Descriptor and title are filled but no file is, so the file rule is the one str_valid
        // reports.
        Informe i = new Informe(null, new JTextField(), new JTextField(), new JTextField());
        i.descriptor.set("A2");
        i.titulo.set("Segundo avance");
        assertEquals("Un informe debe contener un archivo", i.str_valid());
    }
}
