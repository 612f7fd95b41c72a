package gestion.aula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atributos.primitivos.enter;
import atributos.primitivos.real;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import gestion.clase.campus;

import lannolia.app.statics.pagina;
import lannolia.entorno_de_prueba;
import lannolia.sql.update;

import javax.swing.JLabel;

import lib.lib_2;

import org.junit.Before;
import org.junit.Test;

import pdf.pdf_horario_aula;

/** B10/C11: alta de un aula, su MAC, su horario en PDF; L1: el calendario de ocupación del aula. */
public class AulaTest {

    @Before
    public void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
        entorno_de_prueba.neteja();
    }

    @Test
    public void alta_mac_y_horario() throws Exception {
        update.sql_update("delete from aula where campus = 'Muyuna' and nombre = 'M202'");
        Aula n = new Aula();
        n.init();
        n.campus = new campus("Muyuna");
        n.nombre = new nombre_aula("M202");
        n.capacidad = new enter("25");
        n.m2 = new real("40");
        assertTrue(n.alta());
        pagina.reset("aulas");

        Aula x = new Aula("Muyuna", "M202");
        Aula a = new Aula("Muyuna", "M202");
        a.mac_address.put(lannolia.app.mac_address.GetMACAddress());
        assertTrue(a.actualitzacio(x.campus.s, x.nombre.s));
        assertEquals(lannolia.app.mac_address.GetMACAddress(),
                     lib_2.select("mac_address from aula where campus = 'Muyuna' and nombre = 'M202'"));

        String pdf = pdf_horario_aula.fes_fichero_horario_aula(new Aula("Tena", "A101"), null);
        String text = new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
        assertTrue(text, text.contains("Cálculo I"));
    }

    @Test
    public void aula_repetida() {
        Aula n = new Aula();
        n.init();
        n.campus = new campus("Tena");
        n.nombre = new nombre_aula("A101");
        n.capacidad = new enter("25");
        assertFalse(n.alta());
    }

    @Test
    public void calendario_de_ocupacion() {
        Aula a = new Aula("Tena", "A101");
        calendari c = calendaris.calendari(a);
        assertTrue(c.run(a, new JLabel()));
        assertFalse(c.clases.isEmpty());
        assertFalse(c.lliure(c.clases.keySet().iterator().next()));
    }
}
