/*
 * Tests a teacher's own work, logged in as the docente user: changing the title, assigning and
 * removing a subject, loading a desiderata text file or rejecting a malformed one, availability
 * calendar colours from the day's classes, and the timetable PDF mailed through `send_dlg`. All
 * tests act on the single teacher `CEDULA`, and the title and subject-assignment tests restore
 * what they change.
 */
package gestion.persona.profesor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import atributos.comunes.tiempo;

import lannolia.app.cfg;
import lannolia.entorno_de_prueba;
import lannolia.mail.send_dlg;
import lannolia.sql.query;

import java.io.File;
import java.io.PrintWriter;

import javax.swing.JComboBox;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import lib.Pagina;
import lib.ftp;
import lib.lib_2;

import pdf.pdf_horario_profesor;

import org.junit.BeforeClass;
import org.junit.Test;

/** Los trabajos del docente desde su ficha (ProfesorDlg), como el docente de la llavor. */
public class ProfesorTest {

    static final String CEDULA = "1500000002";

    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("docente", "docente_lannolia");
    }

    // ProfesorDlg.anadir guarda con p.actualitzacio(x)
    @Test
    public void modifica_el_titulo_del_docente() {
        Profesor x = new Profesor(CEDULA);
        // `x` keeps the stored values while `p` is modified. `actualitzacio` writes the receiver's
        // values against the other copy, so calling it on `x` with `p` brings back the original
        // title.
        Profesor p = new Profesor(CEDULA);
        p.titulo.put("Doctor en Ecología");
        assertTrue(p.actualitzacio(x));
        assertEquals("Doctor en Ecología", lib_2.select("titulo from profesor where cedula = '" + CEDULA + "'"));
        assertTrue(x.actualitzacio(p));
        assertEquals("Doctor en Biología", lib_2.select("titulo from profesor where cedula = '" + CEDULA + "'"));
    }

    // el combo de NuevaAsignaturaProfesor y lo que guarda ProfesorDlg.asignaturas
    @Test
    public void asigna_y_quita_una_asignatura() {
        // The combo is filled with the teacher's assignable subjects.
        nombre_asignatura na = new nombre_asignatura(new JComboBox<String>(), CEDULA);
        assertEquals("Genética", na.combo.getItemAt(1)); // de su área CVI, sin curso ni asignar aún (0: "asignaturas...")
        Pagina ai = query.sql_query("select * from asignaturas_profesor('" + CEDULA + "')");
        String stream = "";
        for (int i = 0; i < ai.n; i++)
            stream += ai.valor(i, "_asignatura") + cfg.primer_separador;
        query.sql_query("select set_asignaturas_profesor('" + CEDULA + "'," + lib_2.value(stream + "Genética") + ")");
        // An assigned subject without a course reports "no impartida".
        assertEquals("no impartida", lib_2.select("_curso from asignaturas_profesor('" + CEDULA + "') where _asignatura = 'Genética'"));
        na.update();
        // Once Genética is assigned, only the placeholder item remains.
        assertEquals(1, na.combo.getItemCount());
        query.sql_query("select set_asignaturas_profesor('" + CEDULA + "'," + lib_2.value(stream) + ")");
        assertEquals("", lib_2.select("_curso from asignaturas_profesor('" + CEDULA + "') where _asignatura = 'Genética'"));
    }

    // la desiderata se carga de un .txt (disponibilidad.desiderata) y queda en profesor
    @Test
    public void carga_la_desiderata() throws Exception {
        File f = new File(cfg.root + "temp" + File.separator + "desiderata.txt");
        f.getParentFile().mkdirs();
        try (PrintWriter w = new PrintWriter(f, "UTF-8")) {
            // One line per entry of `tiempo.horas`, with five values before "--" and the hour
            // label. Rows 32 to 47, 16 of them, get 9 0 5 0 1 and the rest get zeros. So row 32,
            // column 0 is 9, row 40, column 2 is 5, and 16 hours are available.
            for (int h = 0; h < tiempo.horas.length; h++)
                w.print((h >= 32 && h < 48 ? "9 0 5 0 1 -- " : "0 0 0 0 0 -- ") + tiempo.horas[h] + "\r\n"); // .txt de Windows
        }
        Profesor p = new Profesor(CEDULA);
        p.load_desiderata(f);
        // The loaded desiderata string is also stored in the teacher's row.
        assertEquals(p.desiderata.d, lib_2.select("desiderata from profesor where cedula = '" + CEDULA + "'"));
        assertEquals(9, p.coeficient_desiderata(32, 0));
        assertEquals(5, p.coeficient_desiderata(40, 2));
        assertEquals(16, p.hores_desiderata());
    }

    @Test
    public void rechaza_una_desiderata_sin_formato() throws Exception {
        File f = new File(cfg.root + "temp" + File.separator + "mala.txt");
        f.getParentFile().mkdirs();
        try (PrintWriter w = new PrintWriter(f, "UTF-8")) {
            w.print("5 5 5 5 5 -- 8.oo\r\n5 5 5 5 5 -- 8.15\r\n"); // faltan horas
        }
        // Cleared so that the message checked comes from this load.
        entorno_de_prueba.neteja();
        new Profesor(CEDULA).load_desiderata(f);
        assertTrue(entorno_de_prueba.ultim_missatge().startsWith("Este archivo no tiene el formato adecuado"));
    }

    // los colores del calendario de disponibilidad, por las clases del docente ese dia
    @Test
    public void colorea_la_disponibilidad_por_las_clases() {
        String dia = lib_2.select("min(instante::date) from clase where curso like 'CAL1G01/%'");
        tiempo t = new tiempo(dia);
        Profesor p = new Profesor(CEDULA);
        // Called first for day 1 of the same month and year. Its result is not checked.
        p.background(new tiempo(1, t.mes, t.any));
        assertEquals(1, p.background(t)); // lunes: Cálculo I y Biología General, 4 horas
        assertEquals(7, p.foreground(t));
    }

    // el horario del docente en PDF (horario_profesor.fes_pdf) y enviado con el PDF (horario_persona.enviar)
    @Test
    public void horario_en_pdf_enviado_por_mail() throws Exception {
        Profesor p = new Profesor(CEDULA);
        String abspdf = pdf_horario_profesor.fes_fichero_horario_profesor(p);
        assertNotNull(abspdf);
        PdfReader r = new PdfReader(abspdf);
        String text = new PdfTextExtractor(r).getTextFromPage(1);
        assertTrue(text, text.contains("Cálculo I") && text.contains("Biología General") && text.contains("Lab Biología"));
        assertFalse(text.contains("Geología"));
        // The highest mail id before sending, with `coalesce` giving 0 on an empty table, so the
        // query below sees only mails sent now.
        int antes = Integer.parseInt(lib_2.select("coalesce(max(id), 0) from mails"));
        // Constructing `send_dlg` sends the mail from the CA unit with the PDF attached and
        // records it.
        new send_dlg("CA", p.receptor(), "Horario de " + p.nombres_y_apellidos(), "Su horario", abspdf, -1);
        Pagina m = query.sql_query("select m.emisor, r.mail, a.remoto from mails m join mails_receptores r on r.mail_id = m.id"
                + " join mails_adjuntos a on a.mail_id = m.id where m.id > " + antes);
        // Exactly one receptor-and-attachment row for the new mail.
        assertEquals(1, m.n);
        assertEquals(lib_2.select("mail from cargos.unidad where unidad = 'CA'"), m.valor("emisor"));
        assertEquals("docente@ikiam.edu.ec", m.valor("mail"));
        // The attachment was uploaded to the FTP path recorded as `remoto`.
        assertTrue(ftp.existeix(m.valor("remoto")));
    }
}
