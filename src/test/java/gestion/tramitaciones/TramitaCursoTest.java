package gestion.tramitaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gestion.clase.ClaseDlg;
import gestion.curso.Curso;
import gestion.tramite.Tramites;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import lannolia.app.cfg;
import lannolia.entorno_de_prueba;
import lannolia.sql.update;

import lib.ftp;
import lib.lib_2;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// los tramites de un curso nuevo (CAL2G02) y de uno terminado (BIO1G02) de la llavor, en orden
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TramitaCursoTest {

    static String nou, acabat;

    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
        // Codes carry a suffix after '/', so they are found by prefix once for the whole class.
        nou = lib_2.select("codigo from curso where codigo like 'CAL2G02/%'");
        acabat = lib_2.select("codigo from curso where codigo like 'BIO1G02/%'");
    }

    // el diàleg tancat des d'un altre fil pot fer encara consultes: la connexió (sql.curcon) és una de sola
    @After
    public void espera() {
        entorno_de_prueba.espera(500);
    }

    /**
     * Every '#' is replaced by the quoted code of the new course.
     */
    static String sql(String s) {
        return lib_2.select(s.replace("#", lib_2.value(nou)));
    }

    static Object camp(Object o, String nom) throws Exception {
        // getDeclaredField sees only the object's own class, so a field that moves to a superclass
        // is no longer found.
        Field f = o.getClass().getDeclaredField(nom);
        f.setAccessible(true);
        return f.get(o);
    }

    static void clica(Object o, String boto) throws Exception {
        ((AbstractButton) camp(o, boto)).doClick();
    }

    static void deixa_anar(JComponent c) {
        // Listeners are called directly on the calling thread, not through the event queue.
        // b_asigna_docente sends two releases to stand for the double click.
        MouseEvent e = new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false);
        for (MouseListener ml : c.getMouseListeners()) ml.mouseReleased(e);
    }

    // tanca el primer diàleg modal que s'obri i en torna la classe
    static List<String> tanca_el_dialeg() {
        // Polls every 100 ms, at most 200 times (about 20 s), and stops at the first dialog. The
        // list fills later, so read it only once the call that opened the dialog has returned. It
        // stays empty if no dialog appears.
        List<String> r = new ArrayList<>();
        new Thread(() -> {
            for (int i = 0; i < 200 && r.isEmpty(); i++) {
                for (Window w : Window.getWindows())
                    if (w.isVisible() && w instanceof javax.swing.JDialog && !(w instanceof lib.missatge)) {
                        r.add(w.getClass().getSimpleName());
                        // Hidden later through mes_tard, not from this polling thread, so the
                        // blocked modal call returns.
                        entorno_de_prueba.mes_tard(() -> w.setVisible(false));
                    }
                try { Thread.sleep(100); } catch (InterruptedException e) { }
            }
        }).start();
        return r;
    }

    @Test // la pestaña de trámites abre TramitaCurso del curso elegido
    public void a_tramites() {
        Tramites t = new Tramites(null);
        t.omple();
        int i = t.pagina_vista.index(nou, "curso");
        assertEquals("Planificación de las clases", t.m.getValueAt(i, 2));
        // The watcher must start before the call, since that call blocks until the dialog is
        // closed.
        List<String> obert = tanca_el_dialeg();
        t.muestra_tramitaciones(new Curso(nou));
        assertEquals("[TramitaCurso]", obert.toString());
        assertEquals(nou, t.tramitaciones.c.codigo.s);
    }

    @Test // doble clic en un docente del área lo asigna al curso
    public void b_asigna_docente() {
        TramitaCurso tc = new TramitaCurso(new Curso(nou));
        Participantes p = tc.participantes;
        p.reset(true);
        int i = 0;
        while (!"1500000002".equals(p.profes.s.getValueAt(i, 1))) i++;
        p.profes.s.setRowSelectionInterval(i, i);
        deixa_anar(p.profes.s);
        deixa_anar(p.profes.s);
        assertEquals("1", sql("count(*) from imparte where curso = # and profesor = '1500000002'"));
    }

    @Test // clases de cada lunes y de cada miércoles, y se quita una
    public void c_planifica() throws Exception {
        TramitaCurso tc = new TramitaCurso(new Curso(nou));
        Planificacion p = tc.planificacio;
        for (String dia : new String[] {"cada lunes", "cada miércoles"}) {
            p.gui.profesor.combo.setSelectedIndex(p.gui.profesor.combo.getItemCount() - 1);
            p.gui.a.combo.setSelectedItem("Aula 101");
            p.gui.dia.combo.setSelectedItem(dia);
            p.gui.inici.combo.setSelectedItem("16.oo");
            p.gui.fi.combo.setSelectedItem("18.oo");
            clica(p, "boto_afegir_clases");
        }
        int n = Integer.parseInt(sql("count(*) from clase where curso = #"));
        // Two weekly days over the course's span give well over 20 classes.
        assertTrue(n > 20);
        assertEquals("lunes de 16.oo a 18.oo, miércoles de 16.oo a 18.oo", sql("horari from curso where codigo = #"));
        p.omple();
        p.selecciona(new int[] {0});
        clica(p, "boto_treu_clase");
        assertEquals("" + (n - 1), sql("count(*) from clase where curso = #"));
        // max(sesion) equal to the count means the sessions are renumbered with no gap after the
        // removal.
        assertEquals("" + (n - 1), sql("max(sesion) from clase where curso = #"));
    }

    @Test // tramitar la planificación: pdf en la carpeta del curso, carpeta, genera y estado
    public void d_tramita_planificacion() throws Exception {
        TramitaCurso tc = new TramitaCurso(new Curso(nou));
        clica(tc.planificacio, "boto_tramitar");
        assertEquals("planificado", sql("estado from curso where codigo = #"));
        String remot = sql("archivo from carpeta where descriptor = 'planificacion' and id = #");
        // The PDF lands in the course folder as planificacion.pdf, and carpeta and genera record
        // the same path.
        assertEquals(tc.c.path() + "planificacion.pdf", remot);
        assertEquals(remot, sql("archivo from genera where tramite = 'PLA' and curso = #"));
        assertTrue(ftp.existeix(remot));
    }

    @Test // tramitar los participantes: pdf y excel en el servidor, el curso queda iniciado y se avisa por correo
    public void e_tramita_participantes() throws Exception {
        TramitaCurso tc = new TramitaCurso(new Curso(nou));
        tc.participantes.reset(true);
        assertEquals("1500000003", tc.participantes.m_alumnos_matriculados.getValueAt(0, 1)); // la cédula, tras el nombre
        int correus = Integer.parseInt(sql("count(*) from mails"));
        clica(tc.participantes, "boto_tramita");
        assertEquals("iniciado", sql("estado from curso where codigo = #"));
        assertTrue(ftp.existeix(sql("archivo from carpeta where descriptor = 'participantes' and id = #")));
        String xls = sql("archivo from carpeta where descriptor = 'estudiantes' and id = #");
        String local = ftp.get(xls, cfg.root + "temp" + File.separator + "bajado.xls");
        try (HSSFWorkbook w = new HSSFWorkbook(new FileInputStream(local))) {
            // Rows 0 to 3 are above the data; row 4, cell 0 holds the first student's cédula.
            assertEquals("1500000003", w.getSheetAt(0).getRow(4).getCell(0).getStringCellValue());
        }
        assertEquals(correus + 1, Integer.parseInt(sql("count(*) from mails")));
        // A single mail goes to two receivers.
        assertEquals("2", sql("count(*) from mails_receptores where mail_id = (select max(id) from mails)"));
    }

    @Test // el acta del curso terminado; se archiva con el acta firmada escaneada, que sube al servidor
    public void f_acta_y_archivo() throws Exception {
        TramitaCurso tc = new TramitaCurso(new Curso(acabat));
        Acta a = tc.acta;
        File acta = new File(cfg.root + "temp" + File.separator + pdf.pdf_acta.fes_fichero_acta_de_evaluacion(a.c));
        assertTrue(acta.length() > 0);
        assertEquals("ARC", a.pagina.valor(a.seleccionat, "_tramite"));
        File escaneada = new File(acta.getParent(), "acta_firmada.pdf");
        // REPLACE_EXISTING lets the copy succeed when a rerun finds the file already there.
        Files.copy(acta.toPath(), escaneada.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Both answers are queued before the click: "sí" for the confirmation, then the path for
        // the file chooser.
        entorno_de_prueba.respon("sí");
        entorno_de_prueba.tria(escaneada.getPath());
        clica(a, "boto_tramitar");
        assertEquals("archivado", lib_2.select("estado from curso where codigo = " + lib_2.value(acabat)));
        String remot = lib_2.select("archivo from genera where tramite = 'ARC' and hecho is not null and curso = " + lib_2.value(acabat));
        assertEquals(a.c.path() + "acta_firmada.pdf", remot);
        assertTrue(ftp.existeix(remot));
    }

    @Test // el nombre del curso, su docente y su aula (las de las clases de c_planifica) abren CursoDlg, ProfesorDlg y AulaDlg
    public void g_etiquetas() throws Exception {
        // construido en el hilo de eventos: sus combos no consultan a la vez (la conexion es una sola)
        TramitaCurso[] d = new TramitaCurso[1];
        SwingUtilities.invokeAndWait(() -> d[0] = new TramitaCurso(new Curso(nou)));
        TramitaCurso tc = d[0];
        List<String> obert = new ArrayList<>();
        for (String label : new String[] {"label_curs", "label_professors", "label_aules"}) {
            List<String> o = tanca_el_dialeg();
            JComponent c = (JComponent) camp(tc, label);
            entorno_de_prueba.al_fil(() -> deixa_anar(c));   // el diàleg i les seves consultes, al fil d'events
            obert.addAll(o);
            // Gives each dialog's queries time to end before the next label, because they share
            // the one connection.
            entorno_de_prueba.espera(500);
        }
        assertEquals("[CursoDlg, ProfesorDlg, AulaDlg]", obert.toString());
    }

    @Test // la penúltima clase de Cálculo I G01, abierta desde la planificación, pasa a otra aula y se avisa
    public void h_cambio_de_aula() throws Exception {
        String cal = lib_2.select("min(curso) from clase where curso like 'CAL1G01/%'");
        Planificacion[] pp = new Planificacion[1];   // en el hilo de eventos, como g_etiquetas, y con la pestaña a la vista
        entorno_de_prueba.al_fil(() -> { pp[0] = new TramitaCurso(new Curso(cal)).planificacio; pp[0].omple(); });
        Planificacion p = pp[0];
        int i = ((clases) camp(p, "cc")).getRowCount() - 2;   // la última la usa clase_ara_aqui
        entorno_de_prueba.al_fil(() -> p.selecciona(new int[] {i}));
        ClaseDlg d = entorno_de_prueba.obre(ClaseDlg.class, () -> entorno_de_prueba.al_fil(() -> p.selecciona(new int[] {i})));
        String avisos = "count(*) from mails where subject = 'LANNOLIA: cambio de aula de Cálculo I'";
        int mails = lib_2.iselect(avisos);
        String aula = "aula from clase where curso = " + lib_2.value(cal) + " and sesion = " + d.c.sesion;
        // The answer is queued before anadir asks for confirmation of the change.
        entorno_de_prueba.respon("CAMBIAR AULA!");
        String[] despues = new String[2];   // leídos en el hilo de eventos: la planificación sigue consultando allí por la única conexión
        entorno_de_prueba.al_fil(() -> {
            d.c.a.combo.setSelectedItem("Aula 102");
            d.anadir();
        });
        entorno_de_prueba.al_fil(() -> {
            despues[0] = lib_2.select(aula);
            despues[1] = lib_2.select(avisos);
            // Puts Aula 101 back so that a rerun starts from the same room.
            update.sql_update("update clase set aula = 'Aula 101' where curso = " + lib_2.value(cal) + " and sesion = " + d.c.sesion);
        });
        assertEquals("Aula 102", despues[0]);
        assertEquals("" + (mails + 1), despues[1]);
    }
}
