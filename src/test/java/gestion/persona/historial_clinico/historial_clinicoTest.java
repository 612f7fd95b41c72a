/*
 * Tests one specialty's clinical history for a seeded patient. The first test covers adding a
 * visit, marking a tooth in the odontogram dialog, a CSV export edited and sent back through
 * `historial_add_stream`, the history PDF and deleting a visit. The second test checks that a CSV
 * row whose instant is not a date adds nothing. Every call passes the specialty in `ESP`, and
 * counts are read from `historial_clinico` before and after each change.
 */
package gestion.persona.historial_clinico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atributos.comunes.tiempo;

import gestion.persona.Persona;

import java.io.File;

import javax.swing.JButton;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.BeforeClass;
import org.junit.Test;

import lannolia.entorno_de_prueba;
import lannolia.sql.query;
import lannolia.sql.update;
import lib.Pagina;
import lib.lib_2;
import pdf.pdf_historial;

public class historial_clinicoTest {

    static final String ESP = "Odontología";

    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
    }

    // una visita, su odontograma, el CSV de ida y vuelta y el PDF del historial
    @Test
    public void visita_odontograma_csv_y_pdf() throws Exception {
        Persona p = new Persona("1500000050");
        // Clears the patient's visits so that the history starts with exactly one row.
        update.sql_update("delete from historiales_clinicos.visita where paciente = '1500000050'");
        new visita(ESP, p, new tiempo(), "dolor de muela", "ibuprofeno").alta();
        Pagina hc = p.historial_clinico(ESP);
        assertEquals(1, hc.n);
        assertEquals("1500000001", hc.valor(0, "medico"));

        // The odontogram is opened for the instant of the visit just stored.
        tiempo t = new tiempo(hc.valor(0, "instante"));
        dientes d = entorno_de_prueba.obre(dientes.class, () -> new dientes(p, t, 1));
        entorno_de_prueba.al_fil(() -> {
            // `commuta` toggles tooth 36 and is given a throwaway button. The tooth's stored state
            // becomes 2.
            d.commuta(new JButton(), 36);
            d.escape();
        });
        assertEquals("2", lib_2.select("estado_diente from dientes where paciente = '1500000050' and diente = 36"));

        // el CSV que se baja, con la visita cambiada y una más, y se sube (baixa y puja del diálogo)
        String csv = System.getProperty("java.io.tmpdir") + File.separator + "historial_b7.csv";
        hc.write_csv(csv);
        Pagina s = new Pagina(csv);
        // Changes the third column, the indications, of the first CSV row.
        s.f[0].c[2] = "paracetamol";
        s.add_fila(new String[] {"01/02/2026 10:00", "revisión", "ninguna", ""});
        // `stream_2D` serialises the edited page, and the database merges it into the history.
        query.sql_query("select historial_add_stream(" + lib_2.value(ESP) + ",'1500000050'," + lib_2.value(s.stream_2D()) + ")");
        hc = p.historial_clinico(ESP);
        assertEquals(2, hc.n);
        // The added visit is row 0 and the edited one is row 1.
        assertEquals("revisión", hc.valor(0, "visita"));
        assertEquals("paracetamol", hc.valor(1, "indicaciones"));

        PdfReader r = new PdfReader(pdf_historial.fes_fichero_historial_clinico(ESP, p));
        String text = new PdfTextExtractor(r).getTextFromPage(1);
        assertTrue(text.contains("dolor de muela"));
        assertTrue(text.contains("revisión"));

        // Deletes the row-0 visit by its instant, leaving one visit.
        query.sql_query("select borrar_visita(" + lib_2.value(ESP) + ",'1500000050'," + lib_2.value(hc.valor(0, "instante")) + ")");
        assertEquals(1, p.historial_clinico(ESP).n);
    }

    // una fila del CSV con un instante que no es una fecha: no se añade nada
    @Test
    public void csv_con_fecha_mala() {
        entorno_de_prueba.neteja();
        Persona p = new Persona("1500000050");
        int n = p.historial_clinico(ESP).n;
        // A single row whose instant is "mañana", which is not a date.
        query.sql_query("select historial_add_stream(" + lib_2.value(ESP) + ",'1500000050','mañana|x|y||~')");
        assertEquals(n, p.historial_clinico(ESP).n);
        // The rejection leaves a message.
        assertTrue(entorno_de_prueba.ultim_missatge() != null);
    }
}
