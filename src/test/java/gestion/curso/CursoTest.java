package gestion.curso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import gestion.asignatura.Asignatura;

import lannolia.app.statics.pagina;
import lannolia.entorno_de_prueba;
import lannolia.sql.update;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;

import lib.lib_2;

import org.junit.Before;
import org.junit.Test;

import pdf.pdf_horario_curso;

/** Alta y modificación de un curso, su horario en PDF, el historial de sus trámites. */
public class CursoTest {

    /**
     * A fragment for `lib_2.select`. It yields the lowest course code among classes whose course
     * starts with CAL1G01/.
     */
    static final String CAL1 = "min(curso) from clase where curso like 'CAL1G01/%'";

    @Before
    public void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
        entorno_de_prueba.neteja();
    }

    // un lunes laborable de dentro de unas semanas, y el viernes de 16 semanas despues
    static String fecha(int dias) {
        // `date_trunc('week', …)` gives the Monday of the week three weeks ahead, and `dias` is
        // added to it. For example, 16 * 7 - 3 = 109 days is 15 weeks plus 4 days, which is the
        // Friday of the sixteenth week.
        return lib_2.select("to_char(date_trunc('week', current_date + 21) + interval '" + dias + " days', 'DD/MM/YYYY')");
    }

    @Test
    public void alta_y_modificacion() {
        // Removes future CAL1G courses so the next generated code is group 01 again and the one
        // after is group 02, as the last assertion expects.
        update.sql_update("delete from curso where codigo like 'CAL1G%' and inicio > current_date");
        // The subject is built from the `cursos_total` row whose first column equals the CAL1
        // course code.
        Asignatura cal1 = new Asignatura(pagina.cursos_total(), pagina.cursos_total().indice_de_la_fila_con_columna_cero_igual_a(lib_2.select(CAL1)));
        Curso c = new Curso(cal1, fecha(0), fecha(16 * 7 - 3));
        assertTrue(c.codigo.s, c.codigo.s.startsWith("CAL1G01/"));
        assertTrue(c.alta());
        assertEquals("Cálculo I", lib_2.select("asignatura from curso where codigo = " + c.codigo.value()));

        // The page is reset before the course is read back by its code, so the lookup sees the row
        // `alta` just inserted.
        pagina.reset("cursos_total");
        Curso x = new Curso(c.codigo.s);
        c.fin.put(fecha(17 * 7 - 3));
        // `igual` returns a non-empty text when the two courses differ. After the end date
        // changes, it must report a difference, and that text becomes the failure message.
        assertTrue(c.igual(x), !c.igual(x).isEmpty());
        assertTrue(c.actualitzacio());
        // The new end date is 17 * 7 - 3 = 116 days after the Monday, which is the Friday of the
        // seventeenth week.
        assertEquals(fecha(17 * 7 - 3), lib_2.select("to_char(fin,'DD/MM/YYYY') from curso where codigo = " + c.codigo.value()));

        // el siguiente grupo de la misma asignatura y mes
        assertTrue(new Curso(cal1, fecha(0), fecha(16 * 7 - 3)).codigo.s.startsWith("CAL1G02/"));
    }

    @Test
    public void horario_pdf() throws Exception {
        // The generator returns the path of the written PDF, and only its first page is checked.
        String pdf = pdf_horario_curso.fes_fichero_horario_curso(new Curso(lib_2.select(CAL1)), null);
        String text = new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
        assertTrue(text, text.contains("Cálculo I") && text.contains("Aula 101"));
    }

    @Test
    public void historial_borra_un_documento() {
        String curso = lib_2.select(CAL1);
        // Both inserts use `on conflict do nothing`, so a rerun does not fail on rows left by an
        // earlier run.
        update.sql_update("insert into tramit values ('HIS','iniciat','Documento de prueba',1,'inicial','laborables')" +
                          " on conflict do nothing");
        update.sql_update("insert into genera (curso, tramite, instancia, hecho, archivo) values ('" + curso +
                          "','HIS',1,now(),'/lannolia/historial_prueba.txt') on conflict do nothing");
        historial h = entorno_de_prueba.obre(historial.class, () -> new historial(new Curso(curso), 1));
        int i = h.pagina.indice_de_la_fila_con_columna_cero_igual_a("HIS");
        assertEquals("/lannolia/historial_prueba.txt", h.pagina.valor(i, "_archivo"));
        entorno_de_prueba.al_fil(() -> {
            entorno_de_prueba.troba(h, JTable.class).setRowSelectionInterval(i, i);
            h.borrar.enable();
            // The delete button is the only one recognised by its icon description ending in
            // /borrar.png. The cast assumes every `JButton` in the content pane carries an
            // `ImageIcon`.
            for (java.awt.Component b : h.getContentPane().getComponents())
                if (b instanceof JButton && ((ImageIcon) ((JButton) b).getIcon()).getDescription().endsWith("/borrar.png")) ((JButton) b).doClick();
        });
        // The click must have removed the `genera` row for this course and procedure.
        assertEquals(0, lib_2.iselect("count(*) from genera where curso = '" + curso + "' and tramite = 'HIS'"));
        entorno_de_prueba.al_fil(h::escape);
    }
}
