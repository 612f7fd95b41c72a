/*
 * Tests work done on students: editing the record dialog, forced and rejected enrollment,
 * enrollment and grade certificates and their mailing, the academic record PDF, timetable PDFs and
 * mass mailing, the projection, changing degree, and a pre-registered person becoming a student.
 * Most tests use the seeded student `MARCO`, and one uses `LUCIA`. Results are checked through
 * database queries, text extracted from the PDFs, and the rows left in the mail tables, read with
 * `mail`. Tests that change shared rows (mobile number, degree, enrollment, pre-registration) put
 * them back at the end.
 */
package gestion.persona.alumno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gestion.preinscrito.Preinscrito;

import lannolia.app.cfg;
import lannolia.entorno_de_prueba;
import lannolia.sql.query;
import lannolia.sql.update;

import java.awt.Component;
import java.awt.Window;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.sql.SQLException;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import lib.ftp;
import lib.lib_2;

import pdf.pdf_certificado_matriculacion;
import pdf.pdf_expediente;
import pdf.pdf_horario_alumno;

import org.junit.BeforeClass;
import org.junit.Test;

/** Los trabajos de los estudiantes, como la secretaria de la llavor. */
public class AlumnoTest {

    /**
     * Cédulas of two seeded students.
     */
    static final String MARCO = "1500000004", LUCIA = "1500000003";

    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
    }

    /**
     * Concatenates the extracted text of every page. Pages are numbered from 1 to
     * `getNumberOfPages`.
     */
    static String texto_pdf(String f) throws Exception {
        PdfReader r = new PdfReader(f);
        String t = "";
        for (int i = 1; i <= r.getNumberOfPages(); i++)
            t += new PdfTextExtractor(r).getTextFromPage(i);
        return t;
    }

    /**
     * Depth-first search that returns the first component of the given class whose text starts
     * with the prefix. Only text fields and buttons have a text here, so other components are only
     * searched into. The result is null when nothing matches.
     */
    static Component busca(Container c, Class<?> classe, String text) {
        for (Component f : c.getComponents()) {
            String t = f instanceof JTextField ? ((JTextField) f).getText() : f instanceof AbstractButton ? ((AbstractButton) f).getText() : null;
            if (classe.isInstance(f) && t != null && t.startsWith(text)) return f;
            // Descends into containers after checking the component itself, so a match at an outer
            // level wins over a nested one.
            Component r = f instanceof Container ? busca((Container) f, classe, text) : null;
            if (r != null) return r;
        }
        return null;
    }

    // el ultimo correo registrado por send con ese asunto: su receptor y su adjunto
    static String mail(String subject) {
        // `coalesce` keeps the concatenation from becoming null when the mail has no attachment.
        // The subject goes through LIKE, so callers may pass % patterns, and the highest id wins.
        return lib_2.select("r.mail || ' ' || coalesce(a.nombre, '') from mails m join mails_receptores r on r.mail_id = m.id "
                + "left join mails_adjuntos a on a.mail_id = m.id where m.subject like " + lib_2.value(subject) + " order by m.id desc limit 1");
    }

    // en la ficha se cambia el celular y MODIFICAR lo guarda
    @Test
    public void modifica_el_celular_en_la_ficha() {
        AlumnoDlg d = entorno_de_prueba.obre(AlumnoDlg.class, () -> new AlumnoDlg(new Alumno(MARCO), 1));
        entorno_de_prueba.al_fil(() -> {
            // The mobile field is found by its current value, which is the seed value restored at
            // the end.
            JTextField cel = (JTextField) busca(d.getContentPane(), JTextField.class, "0990000004");
            cel.setText("0990000044");
            // `setText` fires no focus event, so the focus listeners are called by hand before
            // MODIFICAR runs.
            for (FocusListener fl : cel.getFocusListeners())
                fl.focusLost(new FocusEvent(cel, FocusEvent.FOCUS_LOST, false, d.getContentPane()));
            ((AbstractButton) busca(d.getContentPane(), AbstractButton.class, "MODIFICAR")).doClick();
        });
        assertTrue(d.alta_ok);
        assertEquals("0990000044", lib_2.select("celular from persona where cedula = '" + MARCO + "'"));
        // Restores the seed value for other tests.
        update.sql_update("update persona set celular = '0990000004' where cedula = '" + MARCO + "'");
    }

    // los elementos del primer combo visible del dialogo
    static String items(Window w) {
        JComboBox<?> c = entorno_de_prueba.troba(w, JComboBox.class);
        String r = "";
        // Every item is followed by a comma, for example "A,B,", so contains checks match whole
        // consecutive names.
        for (int i = 0; i < c.getItemCount(); i++) r += c.getItemAt(i) + ",";
        return r;
    }

    // el selector de la nueva matricula lista las asignaturas de los semestres, sin marcar "sólo las posibles";
    // MatriculasAlumno.afegir_matricula (forzando: la tiene aprobada) avisa al estudiante, los dos certificados, su envio y borra
    @Test
    public void matricula_certifica_envia_y_desmatricula() throws Exception {
        Alumno a = new Alumno(MARCO);
        ChooseCursoProyeccion ch = entorno_de_prueba.obre(ChooseCursoProyeccion.class, () -> ChooseCursoProyeccion.ChooseCursoProyeccion(a, 1));
        assertTrue(items(ch), items(ch).contains("Biología General,Cálculo I,Cálculo II,"));
        entorno_de_prueba.al_fil(() -> ch.setVisible(false));
        // The rejection reason mentions that the subject is already passed, which is why the
        // enrollment below is forced.
        assertTrue(lib_2.select("motivo_rechazo_matricula('Biología General','" + MARCO + "')").contains("aprobada"));
        String c = lib_2.select("codigo from curcursos where asignatura_curso(codigo) = 'Biología General'");
        // The third argument `true` forces the enrollment. `sql_query_con_excepcion` throws if the
        // database call fails.
        query.sql_query_con_excepcion(cfg.maindb, "select matricula('" + MARCO + "'," + lib_2.value(c) + ",true)");
        // `_vez` is 2 because the student has taken this subject before.
        assertEquals("2", lib_2.select("_vez from matriculas_alumno('" + MARCO + "') where _asignatura = 'Biología General'"));
        assertEquals("marco.mena@ikiam.edu.ec", mail("LANNOLIA: matrícula en Biología General"));

        pdf_certificado_matriculacion.fes_pdf_certificado(a, "matriculacion");
        String t = texto_pdf(a.nombre_local_certificado_pdf("matriculacion"));
        assertTrue(t, t.contains("Biología General") && t.contains("Química General") && t.contains("Andrade"));
        pdf_certificado_matriculacion.fes_pdf_certificado(a, "calificaciones");
        t = texto_pdf(a.nombre_local_certificado_pdf("calificaciones"));
        assertTrue(t, t.contains("Cálculo I") && t.contains("8.5") && t.contains("Reprobado"));

        a.enviar_certificado("matriculacion", -2);
        // The attachment name carries the current academic period returned by
        // `periodo_academico_actual`.
        assertEquals("marco.mena@ikiam.edu.ec certificado_matriculacion_" + lib_2.select("periodo_academico_actual()") + ".pdf",
                mail("Certificado de matriculacion de Marco Mena%"));
        assertTrue(ftp.existeix(lib_2.select("nombre_fichero_certificado('matriculacion','" + MARCO + "')")));

        // `desmatricula` takes the subject list with each name followed by `cfg.primer_separador`.
        query.sql_query("select desmatricula('" + MARCO + "'," + lib_2.value("Biología General" + cfg.primer_separador) + ")");
        // Only the other enrollment remains, as before the test.
        assertEquals("Química General", lib_2.select("string_agg(_asignatura, ',') from matriculas_alumno('" + MARCO + "')"));
    }

    // sin forzar, la verificacion de la carrera rechaza la matricula con su palabra clave
    @Test
    public void matricula_rechazada_por_la_carrera() {
        String c = lib_2.select("codigo from curcursos where asignatura_curso(codigo) = 'Geología General'");
        try {
            query.sql_query_con_excepcion(cfg.maindb, "select matricula('" + MARCO + "'," + lib_2.value(c) + ",false)");
            // Reaching this line means the enrollment was accepted, so the test fails.
            throw new AssertionError("matriculado");
        } catch (SQLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("estudia"));
        } finally {
            // Runs whether or not the call threw.
            lannolia.sql.sql.tanca();
        }
        // The rejected call left no enrollment row.
        assertEquals("0", lib_2.select("count(*) from matricula where alumno = '" + MARCO + "' and curso = " + lib_2.value(c)));
    }

    // el expediente en pdf (con su primera linea) y eliminar una linea sin nota
    @Test
    public void expediente_pdf_y_elimina_una_linea() throws Exception {
        Alumno a = new Alumno(MARCO);
        // The `true` call below is made after the Geología row is inserted and then removed, so
        // its count of 3 reflects the argument, not that row.
        assertEquals(2, a.expediente_academico(false).n);
        // Writes `expediente_academico.pdf` into the temp folder under `cfg.root`, which is read
        // back next.
        pdf_expediente.fes_fichero_expediente_academico(a, true);
        String t = texto_pdf(cfg.root + "temp" + File.separator + "expediente_academico.pdf");
        assertTrue(t, t.contains("Biología General") && t.contains("Química General") && t.contains("Reprobado"));
        update.sql_update("insert into expediente values ('" + MARCO + "','Geología General',0,'No presentado','ene20')");
        query.sql_query("select elimina_entrada_de_expediente('" + MARCO + "','Geología General','ene20')");
        assertEquals(3, a.expediente_academico(true).n);
    }

    // el horario del estudiante en pdf
    @Test
    public void horario_pdf() throws Exception {
        String f = pdf_horario_alumno.fes_fichero_horario_alumno(new Alumno(LUCIA), null);
        String t = texto_pdf(f);
        assertTrue(t, t.contains("Lucía López") && t.contains("Cálculo I") && t.contains("Lab Biología"));
    }

    // Alumnos.enviar_horarios_alumnos, un correo con el pdf por estudiante activo
    @Test
    public void envia_los_horarios_a_los_estudiantes_activos() {
        // Counts before and after: there must be exactly one new timetable mail per row of
        // `alumnos_activos`.
        int n = lib_2.iselect("count(*) from mails where subject like 'Horario de %'");
        Alumnos.enviar_horarios_alumnos();
        assertEquals(n + lib_2.iselect("count(*) from alumnos_activos"), lib_2.iselect("count(*) from mails where subject like 'Horario de %'"));
        // The result is the receptor followed by the attachment name.
        assertTrue(mail("Horario de Lucía%").startsWith("estudiante@ikiam.edu.ec lucia_lopez"));
    }

    // ProyeccionAlumno con las asignaturas curriculares; enviar: el correo de la proyeccion con el certificado de calificaciones subido
    @Test
    public void envia_la_proyeccion() {
        Alumno a = new Alumno(MARCO);
        ProyeccionAlumno p = entorno_de_prueba.obre(ProyeccionAlumno.class, () -> new ProyeccionAlumno(a, 1));
        // The first item, "...", comes before the subject names.
        assertTrue(items(p), items(p).startsWith("...,Biología General,Cálculo I,Cálculo II,"));
        entorno_de_prueba.al_fil(() -> p.setVisible(false));
        // Cálculo II belongs to the second semester of the student's enrollment plan.
        assertEquals("Segundo", lib_2.select("semestre from matriculacion('" + MARCO + "') where asignatura = 'Cálculo II'"));
        a.enviar_projeccio(-2);
        assertTrue(mail("Proyección académica de Marco Mena%").contains("certificado_calificaciones"));
        assertTrue(ftp.existeix(lib_2.select("nombre_fichero_certificado('calificaciones','" + MARCO + "')")));
    }

    // AlumnoDlg.ingenieria con NuevaIngenieriaAlumno: se elige la otra carrera
    @Test
    public void asigna_otra_carrera() throws Exception {
        AlumnoDlg d = entorno_de_prueba.obre(AlumnoDlg.class, () -> new AlumnoDlg(new Alumno(MARCO), 1));
        // Cleared after the record opens, so the message awaited below comes from the degree
        // change.
        entorno_de_prueba.neteja();
        NuevaIngenieriaAlumno ni = entorno_de_prueba.obre(NuevaIngenieriaAlumno.class, d::ingenieria);
        entorno_de_prueba.al_fil(() -> {
            ni.ingenieria.x.setSelectedIndex(0);
            ni.ingenieria.x.setSelectedItem("GEO");
            ni.anadir();
        });
        // `String.valueOf` turns a missing message into "null" so the loop can keep polling. It
        // waits at most 100 × 50 ms.
        for (int i = 0; i < 100 && !String.valueOf(entorno_de_prueba.ultim_missatge()).contains("estudia ahora"); i++)
            Thread.sleep(50); // el aviso de set_carrera (sin consultas mientras tanto: la conexion es una)
        assertEquals("GEO", lib_2.select("carrera('" + MARCO + "')"));
        // Puts the student back in BIT for other tests.
        query.sql_query("select set_carrera('" + MARCO + "','BIT')");
        entorno_de_prueba.al_fil(d::escape);
    }

    // quien estaba preinscrito y pasa a estudiante sale de la lista (AlumnoDlg.alta)
    @Test
    public void el_preinscrito_que_pasa_a_estudiante_sale_de_la_lista() {
        // Removes any person left by an earlier run so that `alta_if_not_exists` creates a new
        // row.
        update.sql_update("delete from persona where cedula = '1500000029'");
        Preinscrito p = new Preinscrito("julia.jara@correo.example", null);
        // The student takes the pre-registration's names and mail, with the second surname given
        // here.
        Alumno a = new Alumno("1500000029", p.alias.s, p.nombre1.s, p.nombre2.s, p.apellido1.s, "Jara", p.mail.s);
        a.sexo.put("mujer");
        assertTrue(a.alta_if_not_exists() > 0);
        a.borra_el_preinscrito();
        assertEquals("0", lib_2.select("count(*) from preinscritos where mail = 'julia.jara@correo.example'"));
        assertEquals("1", lib_2.select("count(*) from alumnos where cedula = '1500000029'"));
        // Deletes the student and inserts the pre-registration again, so the next run starts from
        // the same rows.
        update.sql_update("delete from persona where cedula in ('1500000029')");
        update.sql_update("insert into preinscrito (mail, alias, nombre1, apellido1, sexo) values ('julia.jara@correo.example','Julia','Julia','Jara','mujer')");
    }
}
