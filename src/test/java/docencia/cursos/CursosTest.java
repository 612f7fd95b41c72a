package docencia.cursos;

import static lannolia.entorno_de_prueba.al_fil;
import static lannolia.entorno_de_prueba.obre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import docencia.cursos.calificaciones.notas.notas;
import docencia.cursos.calificaciones.notas.tabla_notas;
import docencia.cursos.mensajes.enviar_mail_alumnos;

import gestion.tramitaciones.TramitaCurso;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import lannolia.administrador.Administrador;
import lannolia.app.cfg;
import lannolia.entorno_de_prueba;

import lib.ftp;
import lib.lib_2;
import lib.resolve_ambiguity;
import lib.selector.selector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** El panel de cursos del docente, con sus grupos G01 y G02 de Cálculo I. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CursosTest {

    static Cursos cc;
    static notas n;
    static String g1, g2;

    /**
     * Walks from the object's class up through its superclasses and returns the first declared
     * field with that name, so a subclass field hides a same-named one higher up. A name found
     * nowhere ends in a NullPointerException once the walk passes Object.
     */
    public static Object camp(Object o, String nom) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.getName().equals(nom)) { f.setAccessible(true); return f.get(o); }
    }

    /** el método privado nom(arg) de o, al fil d'events */
    public static void crida(Object o, String nom, Object arg) throws Exception {
        // Searches only the methods declared by the object's own class, not inherited ones, and
        // takes the first with that name and one parameter; if none matches, it returns without
        // calling anything.
        for (Method m : o.getClass().getDeclaredMethods())
            if (m.getName().equals(nom) && m.getParameterCount() == 1) {
                m.setAccessible(true);
                // Because arg is typed Object, a null goes to invoke as the single argument rather
                // than as an empty argument array, so calls like crida(cc, "cambia_grupo", null)
                // reach a one-parameter method. Checked reflection exceptions are rethrown
                // unchecked because the lambda cannot throw them.
                al_fil(() -> { try { m.invoke(o, arg); } catch (Exception e) { throw new RuntimeException(e); } });
                return;
            }
    }

    static void clica(Object o, String boto) {
        // The field is read and clicked inside the al_fil task, so a missing field or a value that
        // is not a button fails as a RuntimeException.
        al_fil(() -> { try { ((AbstractButton) camp(o, boto)).doClick(); } catch (Exception e) { throw new RuntimeException(e); } });
    }

    static String sql(String s) {
        // Every # becomes the two group codes joined by a comma, so "curso in (#)" checks both
        // groups in one query.
        return lib_2.select(s.replace("#", g1 + "," + g2));
    }

    static void nota(String v) throws Exception {
        JTable t = (JTable) camp(n, "t");
        // Writes into row 0, column 2 of the grades table model; the tests rely on that cell being
        // the first student's grade in the current evaluation, and nota("") empties it.
        al_fil(() -> t.getModel().setValueAt(v, 0, 2));
    }

    @BeforeClass
    public static void entra() throws Exception {
        entorno_de_prueba.entra("docente", "docente_lannolia");
        // The LIKE patterns pick the G01 and G02 course codes; both must be set before any sql
        // call, since sql substitutes them for #.
        g1 = lib_2.value(lib_2.select("codigo from curso where codigo like 'CAL1G01/%'"));
        g2 = lib_2.value(lib_2.select("codigo from curso where codigo like 'CAL1G02/%'"));
        cc = cursos("matemáticas y física");
    }

    /** el panel de cursos de la pestaña del área en docencia, como al abrirla */
    public static Cursos cursos(String area) throws Exception {
        // A fresh Administrador is built and the tab pane under its docencia field is searched by
        // tab title; an area title not in the pane gives index -1, and getComponentAt then throws.
        JTabbedPane t = (JTabbedPane) camp(camp(new Administrador(), "docencia"), "tab");
        docencia.docencia_area da = (docencia.docencia_area) t.getComponentAt(t.indexOfTab(area));
        // ensenya_t runs through al_fil before the cursos field is read, so the panel is in the
        // state it has when the tab is first shown.
        al_fil(da::ensenya_t);
        return da.cursos;
    }

    @Test // sus cursos del área, de grupo en grupo, y el archivo (vacío)
    public void a_cursos() throws Exception {
        al_fil(() -> cc.cambia_a_curso(0));
        assertEquals("[G01, G02]", cc.grupos.toString());
        // Switching group moves the current course from G01 to G02, and the teacher's
        // curso_actual_MAT setting is then stored as 1.
        crida(cc, "cambia_grupo", null);
        assertEquals(g2, cc.c.codigo.value());
        assertEquals("1", sql("valor from settings where usuario = 'docente' and opcion = 'curso_actual_MAT'"));
        // check_archivo is clicked twice: the first click shows the archive, where the label ends
        // in "en el archivo", and the second goes back before course 0 is selected again, leaving
        // cc on g1 for the later tests.
        clica(cc, "check_archivo");
        assertTrue(((JLabel) camp(cc, "label_curso")).getText().endsWith("en el archivo"));
        clica(cc, "check_archivo");
        al_fil(() -> cc.cambia_a_curso(0));
        assertEquals(g1, cc.c.codigo.value());
    }

    @Test // nueva evaluación (peso 30) en los dos grupos; una nota de más de 10 no se guarda; la nota y el peso
    public void b_notas() throws Exception {
        entorno_de_prueba.escriu("", "30");    // el chooser acepta su primera opción ("Nueva: Primer parcial") y el peso
        // Opening the grades window uses both queued answers, and the new evaluation must appear
        // in each group, hence a count of 2 rows with weight 30.
        n = obre(notas.class, cc::calificaciones_profesor);
        assertEquals("2", sql("count(*) from calificaciones.parcial where peso = 30 and curso in (#)"));
        // 12 is above 10, so the write is rejected and the query finds no grade. "8,256" is then
        // accepted with a decimal comma and stored rounded to two places as 8.26.
        nota("12");
        assertEquals("", sql("nota from calificaciones.nota where curso in (#)"));
        nota("8,256");
        assertEquals("8.26", sql("nota from calificaciones.nota where curso in (#)"));
        // The new weight is queued before canvia_pes asks for it, and the count of 2 shows that
        // both groups' rows change.
        entorno_de_prueba.escriu("45");
        crida(n, "canvia_pes", null);
        assertEquals("2", sql("count(*) from calificaciones.parcial where peso = 45 and curso in (#)"));
    }

    @Test // las notas a un csv y de vuelta; con dos columnas de números, la elegida; una cédula que no es de nadie no se carga
    public void c_csv() throws Exception {
        tabla_notas t = (tabla_notas) camp(n, "tabla");
        // The file is rewritten several times below, each time from the text first exported, so
        // each variant differs from the export by one change only.
        File f = new File(cfg.root + "temp" + File.separator + "notas_prueba.csv");
        assertTrue(t.write_csv(f.getAbsolutePath(), "Cálculo I", new int[] {0, 1, 2}, new int[] {0}));
        // The export is read as ISO-8859-1, the same charset used to write the variants back, so
        // accented names such as Lucía survive the round trip.
        String csv = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
        assertTrue(csv, csv.contains("1500000003;Lucía;López Mora;8.26"));
        Files.write(f.toPath(), csv.replace("8.26", "9.5").getBytes("ISO-8859-1"));
        assertTrue(t.read_csv(f.getAbsolutePath(), new JLabel()));
        assertEquals("9.50", sql("nota from calificaciones.nota where curso in (#)"));
        Files.write(f.toPath(), csv.replace("8.26", "6,5").getBytes("ISO-8859-1"));   // con coma decimal
        assertTrue(t.read_csv(f.getAbsolutePath(), new JLabel()));
        assertEquals("6.50", sql("nota from calificaciones.nota where curso in (#)"));
        // The regex appends ";6" to each line that starts with 9 or 10 digits and a semicolon,
        // that is, each student row. The header gains an "examen" column, so the file has two
        // numeric columns and read_csv must ask which one to load.
        Files.write(f.toPath(), csv.replaceAll("(?m)^(\\d{9,10};.*)$", "$1;6").replace("apellidos;nota", "apellidos;nota;examen").getBytes("ISO-8859-1"));
        // The choice is made from a second thread started before read_csv, so the dialog can be
        // answered while the test thread is still inside read_csv. Selecting row 1 picks "examen",
        // which the 6.00 below confirms.
        new Thread(() -> {
            resolve_ambiguity ra = obre(resolve_ambiguity.class, () -> { });
            al_fil(() -> entorno_de_prueba.troba(ra, JTable.class).setRowSelectionInterval(1, 1));   // "examen"
            try { crida(ra, "ok", null); } catch (Exception e) { throw new RuntimeException(e); }
        }).start();
        assertTrue(t.read_csv(f.getAbsolutePath(), new JLabel()));
        assertEquals("6.00", sql("nota from calificaciones.nota where curso in (#)"));
        // An ID number that matches no student makes the whole load return false, and the last
        // message names that number.
        Files.write(f.toPath(), csv.replace("1500000003", "1599999999").getBytes("ISO-8859-1"));
        assertFalse(t.read_csv(f.getAbsolutePath(), new JLabel()));
        assertTrue(entorno_de_prueba.ultim_missatge().contains("1599999999"));
    }

    /**
     * Counts mails to the student with the first-exam subject whose body ends in the given text;
     * the LIKE pattern has no trailing %, so the text must be the end of the body.
     */
    static int mails(String body) {
        return lib_2.iselect("count(*) from mails m join mails_receptores r on r.mail_id = m.id where r.mail = 'estudiante@ikiam.edu.ec'"
            + " and m.subject = 'LANNOLIA: primer parcial de Cálculo I' and m.body like '%" + body + "'");
    }

    @Test // sin notas no se publica; publicar manda la nota, un cambio se notifica; despublicar
    public void d_publicar() throws Exception {
        // With the grade emptied there is nothing to publish, so publicada stays empty.
        nota("");
        crida(n, "publicar", null);
        assertEquals("", sql("publicada from calificaciones.parcial where curso in (#)"));
        nota("7");
        // Counts are taken first because earlier runs leave mails behind; the assertions check for
        // growth by exactly one.
        int antes = mails(") es: 7.00."), cambios = mails("y ahora es: 7.50.");
        crida(n, "publicar", null);
        assertEquals(antes + 1, mails(") es: 7.00."));
        // Changing a grade after publication sends a change notice carrying the new value, 7.50.
        nota("7.5");
        assertEquals(cambios + 1, mails("y ahora es: 7.50."));
        // The queued answer chooses "despublicar" when publicar is used on the published
        // evaluation, which empties publicada again.
        entorno_de_prueba.respon("despublicar");
        crida(n, "publicar", null);
        assertEquals("", sql("publicada from calificaciones.parcial where curso in (#)"));
    }

    @Test // Diego pasa de G02 a G01 (y vuelve)
    public void e_cambio_de_grupo() throws Exception {
        selector s = obre(selector.class, () -> clica(n, "boto_anadir"));
        al_fil(() -> {
            try {
                JComboBox<?> c = (JComboBox<?>) camp(s, "combo");
                // Typing is simulated: the editor gets "Die" and each key listener receives a key
                // release for 'e', so the combo can offer matching students before index 0 is
                // chosen. Any exception here is swallowed and anadir still runs.
                c.getEditor().setItem("Die");
                for (KeyListener k : c.getEditor().getEditorComponent().getKeyListeners())
                    k.keyReleased(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_E, 'e'));
                c.setSelectedIndex(0);
            } catch (Exception e) { }
            s.anadir();
        });
        String g = "curso from matricula where alumno = '1500000005' and curso in (#)";
        // The move is checked by polling up to 100 times, 50 ms apart (about 5 seconds), until the
        // student's enrolment points at g1.
        for (int i = 0; i < 100 && !lib_2.value(sql(g)).equals(g1); i++) Thread.sleep(50);
        // An empty task goes through al_fil before the table is read, so the row count is taken
        // only after that round trip.
        al_fil(() -> { });
        assertEquals(g1, lib_2.value(sql(g)));
        // With the student moved into G01, the grades table holds 2 rows.
        assertEquals(2, ((tabla_notas) camp(n, "tabla")).n);
        // The SQL function moves the student back to G02, so later runs start from the same
        // enrolment.
        assertEquals("1", sql("cambia_alumno_de_grupo(" + g2 + ", '1500000005')"));
    }

    @Test // borrar la tabla de calificaciones (en los dos grupos)
    public void f_borrar() throws Exception {
        // Deleting from the grades window removes the evaluation in both groups, leaving no
        // parcial rows for either code.
        clica(n, "boto_borrar");
        assertEquals("0", sql("count(*) from calificaciones.parcial where curso in (#)"));
    }

    @Test // correo con un adjunto a los estudiantes de los dos grupos
    public void g_anuncio() throws Exception {
        // The window is built for the panel's current course; its subject, text and attachment
        // list are then filled directly through their private fields.
        enviar_mail_alumnos e = obre(enviar_mail_alumnos.class, () -> new enviar_mail_alumnos(cc.c, 2));
        File f = new File(cfg.root + "temp" + File.separator + "tarea.txt");
        Files.write(f.toPath(), "tarea 3".getBytes());
        ((JTextComponent) camp(e, "edit_subject")).setText("Tarea 3 de Cálculo");
        ((JTextComponent) camp(e, "ta_msg")).setText("Para el lunes.");
        ((List<String>) camp(e, "adjunts")).add(f.getAbsolutePath());
        crida(e, "enviar", null);
        // The newest mail with this subject is taken because earlier runs send the same one. Its
        // recipients in the cco list, sorted, must be the students of both groups, and its
        // attachment's remote path must exist on the server.
        String id = sql("max(id) from mails where subject = 'Tarea 3 de Cálculo'");
        assertEquals("diego.diaz@ikiam.edu.ec,estudiante@ikiam.edu.ec",
            sql("string_agg(mail, ',' order by mail) from mails_receptores where lista = 'cco' and mail_id = " + id));
        assertTrue(ftp.existeix(sql("remoto from mails_adjuntos where mail_id = " + id)));
    }

    @Test // "clases" y "material" abren los trámites y la carpeta del curso
    public void h_clases_y_material() throws Exception {
        // Each button opens a window that must carry the panel's course code; both windows are
        // hidden afterwards.
        Window w = obre(TramitaCurso.class, () -> clica(cc, "boto_clases"));
        assertEquals(cc.c.codigo.s, ((TramitaCurso) w).c.codigo.s);
        al_fil(() -> w.setVisible(false));
        Window x = obre(gestion.carpeta.carpeta.class, () -> clica(cc, "boto_material"));
        assertEquals(cc.c.codigo.s, camp(x, "id"));
        al_fil(() -> x.setVisible(false));
    }
}
