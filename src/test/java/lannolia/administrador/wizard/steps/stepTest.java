/*
 * Walks the semester wizard one step at a time against the live database, in the order
 * NAME_ASCENDING gives. Since '0' sorts before '_', h10_plantilla runs first, then h1 to h9. Later
 * steps build on earlier ones: the courses from h3 get timetables in h6, enrolments in h7 and
 * paperwork in h8. Each upload writes a CSV into datos/ under cfg.root, either copied from the
 * classpath resource or built in the test. puja then clicks the step's upload button and deletes
 * the file. deja_la_semilla removes the test courses and people afterwards.
 */
package lannolia.administrador.wizard.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import lannolia.administrador.wizard.steps.p1_calendario_academico.step1_calendario_academico;
import lannolia.administrador.wizard.steps.p2_numero_de_alumnos_de_nivelacion.step2_numero_de_alumnos_de_nivelacion;
import lannolia.administrador.wizard.steps.p3_oferta_academica.step3_oferta_academica;
import lannolia.administrador.wizard.steps.p4_nuevos_docentes.step4_nuevos_docentes;
import lannolia.administrador.wizard.steps.p5_nuevos_estudiantes.step5_nuevos_estudiantes;
import lannolia.administrador.wizard.steps.p6_horarios.step6_horarios_semestre;
import lannolia.administrador.wizard.steps.p7_matriculas.step7_matriculas;
import lannolia.administrador.wizard.steps.p8_tramitar.step8_tramitar;
import lannolia.administrador.wizard.steps.p9_nuevos_administrativos.step9_nuevos_administrativos;
import lannolia.app.cfg;
import lannolia.entorno_de_prueba;
import lannolia.sql.query;
import lib.Pagina;
import lib.ftp;
import lib.lib_2;

/** el asistente del semestre, paso a paso, con los csv de src/main/resources/datos en datos/ */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class stepTest {

    /**
     * Already quoted for SQL, so it is spliced straight into the queries.
     */
    static final String QUI = "'QUI1G03/OCT26'";

    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
    }

    @AfterClass
    public static void deja_la_semilla() {
        // Removes the courses from h3 and the people from h4, h5 and h9 once all tests have run.
        query.sql_query("delete from curso where codigo in (" + QUI + ", 'GEO1G03/OCT26') returning codigo");
        query.sql_query("delete from persona where cedula in ('1500000021', '1500000031', '1500000041') returning cedula");
    }

    static String datos(String csv) {
        // Builds the local path datos/<csv> under cfg.root, where uploads are read and templates
        // written.
        return cfg.root + "datos" + File.separator + csv;
    }

    // los botones bajar (0) y subir (1) de la plantilla, sin los de los combos
    static List<JButton> botons(Component s) {
        // The arrow buttons inside a JComboBox are JButtons too, so they are skipped; the rest
        // stay in the order busca_tots returns.
        List<JButton> l = new ArrayList<>();
        for (Component b : entorno_de_prueba.busca_tots((java.awt.Container) s, JButton.class))
            if (!(b.getParent() instanceof JComboBox)) l.add((JButton) b);
        return l;
    }

    // como el usuario: el csv en datos/ y clic en subir
    static void puja(step s, String csv, byte[] contingut) throws Exception {
        Files.createDirectories(Paths.get(cfg.root + "datos"));
        // With null content the resource of the same name is copied from the test classpath;
        // otherwise the given bytes become the file.
        if (contingut == null) Files.copy(stepTest.class.getResourceAsStream("/datos/" + csv), Paths.get(datos(csv)),
            StandardCopyOption.REPLACE_EXISTING);
        else Files.write(Paths.get(datos(csv)), contingut);
        // Index 1 is the upload button, following the order noted on botons.
        botons(s).get(1).doClick();
        // The CSV is removed after the click, so the next test starts without a leftover file.
        Files.delete(Paths.get(datos(csv)));
    }

    static String sel(String ql) {
        return lib_2.select(ql);
    }

    // el calendario del periodo con una actividad cambiada sustituye al actual
    @Test
    public void h1_calendario() throws Exception {
        // The current end date is kept so finally can restore it; nou is that date plus one day,
        // in the DD/MM/YYYY form the CSV uses.
        String antes = sel("hasta from calendario_academico where actividad = 'Entrega de actas'");
        String nou = sel("to_char(hasta + 1, 'DD/MM/YYYY') from calendario_academico where actividad = 'Entrega de actas'");
        // csv_calendario() gives the current calendar, which is written back unchanged except for
        // one date, so the upload must replace the calendar with one differing only there.
        Pagina cal = query.sql_query("select * from csv_calendario()");
        // Fields are separated by semicolons and lines by CRLF, and a final CRLF is added on
        // upload.
        String csv = "*desde;hasta;*actividad";
        for (int i = 0; i < cal.n; i++) {
            String h = cal.valor(i, "actividad").equals("Entrega de actas") ? nou : cal.valor(i, "hasta");
            csv += "\r\n" + cal.valor(i, "desde") + ";" + h + ";" + cal.valor(i, "actividad");
        }
        try {
            puja(new step1_calendario_academico(null, new JLabel()), "calendario.csv", (csv + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            assertEquals(nou, sel("to_char(hasta, 'DD/MM/YYYY') from calendario_academico where actividad = 'Entrega de actas'"));
            // The row count must equal the uploaded rows, so the calendar was replaced rather than
            // added to.
            assertEquals(cal.n, Integer.parseInt(sel("count(*) from calendario_academico")));
        } finally {
            // The old date is put back even when an assertion fails.
            query.sql_query("update calendario_academico set hasta = " + lib_2.value(antes) + " where actividad = 'Entrega de actas' returning hasta");
        }
    }

    // el numero de estudiantes nuevos se guarda al salir del campo
    @Test
    public void h2_insumo() {
        step2_numero_de_alumnos_de_nivelacion s = new step2_numero_de_alumnos_de_nivelacion();
        JTextField f = entorno_de_prueba.troba(s, JTextField.class);
        String antes = f.getText();
        f.setText("55");
        // The value is saved on focus loss, so the focus listeners are called directly with a
        // synthetic FOCUS_LOST.
        opcions_perd_el_focus(f);
        assertEquals("55", sel("insumo from planificacion_semestral"));
        // The earlier value is put back the same way, through a second focus loss.
        f.setText(antes);
        opcions_perd_el_focus(f);
    }

    static void opcions_perd_el_focus(Component c) {
        // The opposite component is a throwaway JLabel.
        FocusEvent e = new FocusEvent(c, FocusEvent.FOCUS_LOST, false, new JLabel());
        for (java.awt.event.FocusListener fl : c.getFocusListeners()) fl.focusLost(e);
    }

    // la oferta academica: cursos con las fechas del calendario y su docente
    @Test
    public void h3_oferta_academica() throws Exception {
        puja(new step3_oferta_academica(new JLabel()), "cursos.csv", null);
        // Both courses must carry the dates from inicio_cursos() and fin_cursos(), giving a count
        // of 2.
        assertEquals("2", sel("count(*) from curso where codigo in (" + QUI + ", 'GEO1G03/OCT26') and inicio = inicio_cursos() and fin = fin_cursos()"));
        assertEquals("1500000002", sel("profesor from imparte where curso = " + QUI));
    }

    // un docente nuevo: persona, docente con cuenta y su dato adicional
    @Test
    public void h4_docentes() throws Exception {
        puja(new step4_nuevos_docentes(new JLabel()), "docentes.csv", null);
        assertEquals("Doctora en Química", sel("titulo from profesor where cedula = '1500000021'"));
        assertEquals("profesor", sel("rol_usuari('rosa.rivera')"));
        // The blood type is expected as a key/value row in datos_overflow for the new cedula.
        assertEquals("O+", sel("valor from datos_overflow where cedula = '1500000021' and clave = 'Tipo de Sangre'"));
    }

    // un estudiante nuevo de Geociencias, con cuenta
    @Test
    public void h5_estudiantes() throws Exception {
        puja(new step5_nuevos_estudiantes(new JLabel()), "estudiantes.csv", null);
        assertEquals("GEO", sel("ingenieria from alumno where cedula = '1500000031'"));
        assertEquals("alumno", sel("rol_usuari('tomas.torres')"));
    }

    // la clase semanal de los viernes, cada semana del curso, y el curso queda planificado
    @Test
    public void h6_horarios() throws Exception {
        puja(new step6_horarios_semestre(new JLabel()), "horarios.csv", null);
        // The number of Friday 16:00 instants that instantes_clase_semanal gives for the course
        // must equal the Friday 16:00 classes created; isodow 5 is Friday.
        assertEquals(sel("count(*) from instantes_clase_semanal(" + QUI + ", 'viernes', '16:00')"),
            sel("count(*) from clase where curso = " + QUI + " and extract(isodow from instante) = 5 and instante::time = '16:00'"));
        assertTrue(Integer.parseInt(sel("count(*) from clase where curso = " + QUI)) > 10);
        // A PLA row in genera with hecho set marks the course as planned, which h8 builds on.
        assertEquals("1", sel("count(*) from genera where curso = " + QUI + " and tramite = 'PLA' and hecho is not null"));
    }

    // las matriculas; una cedula que no es de nadie no carga nada
    @Test
    public void h7_matriculas() throws Exception {
        puja(new step7_matriculas(new JLabel()), "matriculas.csv", null);
        assertEquals("1", sel("count(*) from matricula where alumno = '1500000004' and curso = " + QUI));
        // The only row has a cedula that belongs to nobody, so the count for GEO1G03/OCT26 must
        // stay 0.
        byte[] mal = "*estudiante;*curso;vez\r\n9999999999;GEO1G03/OCT26;1\r\n".getBytes(StandardCharsets.ISO_8859_1);
        puja(new step7_matriculas(new JLabel()), "matriculas.csv", mal);
        assertEquals("0", sel("count(*) from matricula where curso = 'GEO1G03/OCT26'"));
    }

    // los tramites en bloque: el curso planificado tramita sus participantes (pdf en el servidor)
    @Test
    public void h8_tramitar() {
        entorno_de_prueba.escriu("", "");   // ok a las listas de cursos no tramitados
        // Every button of the step outside the combos is clicked in turn.
        for (JButton b : botons(new step8_tramitar(new JLabel()))) b.doClick();
        entorno_de_prueba.neteja();
        // The file path of the POB paperwork is read from genera and looked up on the file server.
        String archivo = sel("archivo from genera where curso = " + QUI + " and tramite = 'POB' and hecho is not null");
        assertTrue(ftp.existeix(archivo));
    }

    // una administrativa nueva, con cuenta en el grupo administrativo
    @Test
    public void h9_administrativos() throws Exception {
        puja(new step9_nuevos_administrativos(new JLabel()), "administrativos.csv", null);
        assertEquals("Carmen", sel("nombre1 from persona where cedula = '1500000041'"));
        assertTrue(sel("rol_usuari('carmen.cedeno')").contains("administrativo"));
    }

    // la plantilla de matriculas baja a datos/ con lo que ya hay en la base
    @Test
    public void h10_plantilla() throws Exception {
        // Index 0 is the download button; the template lands in datos/matriculas.csv and is read,
        // then deleted.
        botons(new step7_matriculas(new JLabel())).get(0).doClick();
        String t = new String(Files.readAllBytes(Paths.get(datos("matriculas.csv"))), StandardCharsets.ISO_8859_1);
        Files.delete(Paths.get(datos("matriculas.csv")));
        // The header is expected after a first line and ends with CRLF, as in the upload format.
        assertTrue(t.contains("\r\n*estudiante;*curso;vez\r\n"));
        // h10 sorts first, so this enrolment of 1500000003 in a CAL1G01 course must already be in
        // the database, not come from h7.
        assertTrue(t.contains("1500000003;" + sel("codigo from curso where codigo like 'CAL1G01/%'") + ";1"));
    }
}
