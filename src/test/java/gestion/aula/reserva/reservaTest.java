/*
 * Exercises room reservations in the Tena building. nueva logs in as admin, deletes any earlier
 * reservation with the same reason, and builds an unsaved reserva next week at a given offset. The
 * tests save it with alta and then do one of three things: cancel it through the occupancy window,
 * move both sessions of a two-day booking to a new hour, or expect alta to fail on a slot taken by
 * a class.
 */
package gestion.aula.reserva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atributos.comunes.text;
import atributos.comunes.tiempo;

import gestion.aula.Aula;

import lannolia.entorno_de_prueba;
import lannolia.sql.query;

import java.awt.Color;

import lib.lib_2;

import org.junit.Test;

/** Reservar un aula, ver lo que la ocupa, cancelar la reserva avisando al responsable. */
public class reservaTest {

    static reserva nueva(String aula, String motivo, String dia_y_hora) {
        entorno_de_prueba.entra("admin", "admin_lannolia");
        entorno_de_prueba.neteja();
        // Deleting by reason first lets each test be rerun without clashing with its own earlier
        // booking.
        query.sql_query("select * from borra_reserva_completa(" + lib_2.value(motivo) + ")");
        // The start is counted from date_trunc('week', now()), the Monday of the current week in
        // PostgreSQL. So "7 days 15 hours" is next Monday at 15:00 and "9 days 8 hours" is next
        // Wednesday at 08:00, which keeps the slot in the future on any day the test runs.
        tiempo t0 = new tiempo(lib_2.select("date_trunc('week', now()) + interval '" + dia_y_hora + "'"));
        tiempo t1 = new tiempo(t0);
        t1.anade(new atributos.comunes.intervalo(1, 0));
        reserva r = new reserva(new Aula("Tena", aula), t0, t1);
        r.motivo = new text(motivo);
        r.background = Color.darkGray;
        r.foreground = Color.lightGray;
        r.participantes = 12;
        return r;
    }

    @Test
    public void reserva_ocupacion_y_cancelacion() throws Exception {
        reserva r = nueva("Aula 102", "Seminario de prueba", "7 days 15 hours");
        assertTrue(r.alta(null));
        assertEquals(1, lib_2.iselect("count(*) from sesiones_reserva where motivo = 'Seminario de prueba'"));

        // The reservation is read back from ocupacion_aula for its day, filtered by reason, so the
        // cancellation works on the stored row.
        reserva o = new reserva(query.sql_query("select * from ocupacion_aula('Aula 102','Tena'," + r.instante.value_dia() +
                                                ") where motivo = 'Seminario de prueba'"));
        AulaOcupadaEnInstante ao = entorno_de_prueba.obre(AulaOcupadaEnInstante.class, () -> new AulaOcupadaEnInstante(o, 1));
        // The queued "sí" answers the confirmation that the cancellation mail asks for; baixa must
        // then remove exactly one reservation.
        entorno_de_prueba.respon("sí");
        ao.confirma_mail_reserva_cancelada(false);
        assertEquals(1, o.baixa(false));
        entorno_de_prueba.al_fil(ao::escape);
        assertEquals(0, lib_2.iselect("count(*) from reserva where motivo = 'Seminario de prueba'"));
        // The newest mail whose body names the reason must go to the admin account that made the
        // booking.
        assertEquals("admin@ikiam.edu.ec", lib_2.select("r.mail from mails m join mails_receptores r on r.mail_id = m.id" +
                                                          " where m.body like '%Seminario de prueba%' order by m.id desc limit 1"));
    }

    // otra hora para una reserva de dos días: cada sesión la cambia en su propio día
    @Test
    public void cambio_de_hora_de_dos_sesiones() {
        reserva r = nueva("Aula 102", "Taller de dos días", "7 days 15 hours");
        r.dias_seguidos = 2;
        assertTrue(r.alta(null));
        r.hora_inicial.set("16:00");
        r.hora_final.set("17:00");
        // With dias_seguidos at 2, the update must move each session on its own day, so both the
        // session count and the count of distinct dates at 16:00 are 2.
        assertTrue(r.actualitzacio());
        assertEquals("2 2", lib_2.select("count(*) || ' ' || count(distinct instante::date) from sesiones_reserva"
                                         + " where motivo = 'Taller de dos días' and instante::time = '16:00'"));
        query.sql_query("select * from borra_reserva_completa('Taller de dos días')");
    }

    @Test
    public void aula_ocupada_por_una_clase() {
        reserva r = nueva("Aula 101", "Reserva imposible", "9 days 8 hours");   // miércoles a las 8: Cálculo I
        assertFalse(r.alta(null));
        assertTrue(entorno_de_prueba.ultim_missatge(), entorno_de_prueba.ultim_missatge().contains("ocupada"));
        // The refused booking must leave no reservation row behind.
        assertEquals(0, lib_2.iselect("count(*) from reserva where motivo = 'Reserva imposible'"));
    }
}
