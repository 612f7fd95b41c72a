/*
 * Tests classrooms as administrator. It covers adding a room, storing the machine's MAC, the room
 * timetable PDF and the title of the edit dialog. It also checks that a duplicate room is
 * rejected. The last two tests open a reservation dialog from the room's occupancy calendar and
 * from the room list, the second time with no calendar opened earlier.
 */
package gestion.aula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atributos.comunes.text;
import atributos.primitivos.enter;
import atributos.primitivos.real;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import gestion.aula.reserva.ReservaDlg;
import gestion.clase.campus;

import lannolia.app.statics.pagina;
import lannolia.entorno_de_prueba;
import lannolia.sql.update;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;

import lib.lib_2;

import org.junit.Before;
import org.junit.Test;

import pdf.pdf_horario_aula;

/** Alta de un aula, su MAC, su horario en PDF; el calendario de ocupación del aula. */
public class AulaTest {

    @Before
    public void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
        entorno_de_prueba.neteja();
    }

    @Test
    public void alta_mac_y_horario() throws Exception {
        // The room is deleted first so that alta can succeed on every run.
        update.sql_update("delete from aula where campus = 'Muyuna' and nombre = 'Aula 202'");
        Aula n = new Aula();
        n.init();
        n.campus = new campus("Muyuna");
        n.nombre = new nombre_aula("Aula 202");
        n.capacidad = new enter("25");
        n.m2 = new real("40");
        // alta returns true when the insert is accepted; aula_repetida expects false for an
        // existing room.
        assertTrue(n.alta());
        // The cached "aulas" page is reset after the insert.
        pagina.reset("aulas");

        // x keeps the stored key, and a carries the new MAC; actualitzacio uses x's campus and
        // name to find the row to update.
        Aula x = new Aula("Muyuna", "Aula 202");
        Aula a = new Aula("Muyuna", "Aula 202");
        a.mac_address.put(lannolia.app.mac_address.GetMACAddress());
        assertTrue(a.actualitzacio(x.campus.s, x.nombre.s));
        assertEquals(lannolia.app.mac_address.GetMACAddress(),
                     lib_2.select("mac_address from aula where campus = 'Muyuna' and nombre = 'Aula 202'"));

        // The PDF is built for a different, seeded room whose timetable holds Cálculo I; the
        // second argument is null.
        String pdf = pdf_horario_aula.fes_fichero_horario_aula(new Aula("Tena", "Aula 101"), null);
        String text = new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
        assertTrue(text, text.contains("Cálculo I"));
    }

    @Test // el título lleva el artículo del nombre del aula
    public void titulo_de_la_modificacion() {
        // The title joins "Modificación del" with the room name.
        AulaDlg d = entorno_de_prueba.obre(AulaDlg.class, () -> new AulaDlg(new Aula("Tena", "Aula 102"), null, 1));
        assertEquals("Modificación del Aula 102", d.getTitle());
        entorno_de_prueba.al_fil(d::escape);
    }

    @Test
    public void aula_repetida() {
        Aula n = new Aula();
        n.init();
        n.campus = new campus("Tena");
        n.nombre = new nombre_aula("Aula 101");
        n.capacidad = new enter("25");
        // Tena / Aula 101 already exists, so alta must return false.
        assertFalse(n.alta());
    }

    @Test
    public void calendario_de_ocupacion() {
        Aula a = new Aula("Tena", "Aula 101");
        CalendarioAula ca = entorno_de_prueba.obre(CalendarioAula.class, () -> new CalendarioAula(a, 1));
        // Any key of the clases map is an occupied cell, and its x and y serve as row and column
        // for getValueAt.
        Point o = ca.c.clases.keySet().iterator().next();
        assertFalse(ca.c.lliure(o));
        assertTrue(((ocupacio) ca.c.getValueAt(o.x, o.y)).tt.contains("Cálculo I"));

        // mañana a la apertura: libre, se reserva desde ese instante
        Point l = new Point(calendaris.index_hoy + 1, 1);
        assertTrue(ca.c.lliure(l));
        // The cell is selected before clic, so the dialog opens with that selection in place.
        entorno_de_prueba.al_fil(() -> ca.t.changeSelection(l.x, l.y, false, false));
        ReservaDlg rd = entorno_de_prueba.obre(ReservaDlg.class, () -> entorno_de_prueba.al_fil(() -> ca.clic(l)));
        // The reservation starts at the time of the clicked cell, as given by tiempo_de_la_celda.
        assertEquals(calendaris.tiempo_de_la_celda(l).value_timestamp(), rd.r.instante.value_timestamp());
        assertEquals("Aula 101", rd.r.a.nombre.s);
        entorno_de_prueba.al_fil(rd::escape);
        entorno_de_prueba.al_fil(ca::escape);
    }

    // reservar desde la lista de aulas sin haber abierto ningún calendario
    @Test
    public void reservar_desde_la_lista() throws Exception {
        // Clearing calendaris.h makes reservar run without calendar data loaded.
        calendaris.h = null;   // como al arrancar
        // Any earlier reservation with this motive is removed before starting.
        lib_2.select("* from borra_reserva_completa('Tutoría de prueba')");
        Aulas l = new Aulas(null);
        l.omple();
        JTable t = entorno_de_prueba.troba(l, JTable.class);
        // The row is found by the room name in column zero, selected, and then clicked 2 pixels
        // inside its first cell.
        int i = l.pagina_vista.indice_de_la_fila_con_columna_cero_igual_a("Aula 102");
        entorno_de_prueba.al_fil(() -> t.setRowSelectionInterval(i, i));
        Point p = t.getCellRect(i, 0, true).getLocation();
        t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, p.x + 2, p.y + 2, 1, false));
        // date_trunc('week') gives this week's Monday, and 8 days later is next week's Tuesday;
        // the date is typed first, then 12 participants.
        entorno_de_prueba.escriu(lib_2.select("to_char(date_trunc('week', now()) + interval '8 days', 'DD/MM/YYYY')"), "12");   // un martes; los participantes
        // reservar runs inside a FutureTask so obre can catch its dialog, while get waits up to 10
        // seconds and rethrows any failure from it.
        FutureTask<Void> reservar = new FutureTask<>(l::reservar, null);
        ReservaDlg rd = entorno_de_prueba.obre(ReservaDlg.class, reservar);
        rd.r.motivo = new text("Tutoría de prueba");
        entorno_de_prueba.al_fil(rd::anadir);
        reservar.get(10, TimeUnit.SECONDS);
        // Exactly one session is stored, and the cleanup afterwards leaves no trace for the next
        // run.
        assertEquals(1, lib_2.iselect("count(*) from sesiones_reserva where motivo = 'Tutoría de prueba'"));
        lib_2.select("* from borra_reserva_completa('Tutoría de prueba')");
    }
}
