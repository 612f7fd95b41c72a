package lannolia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import lannolia.app.curusr;
import lannolia.entorno_de_prueba;
import lannolia.sql.query;
import lannolia.sql.sql;

import java.sql.Connection;

import org.junit.Test;

import lib.lib_2;

public class LoginTest {

    // A2: el nom o el mail, i la clau del rol de PostgreSQL
    @Test
    public void entra_amb_el_mail_i_la_clau() {
        Login l = entorno_de_prueba.login();
        entorno_de_prueba.escriu(l, "docente@ikiam.edu.ec", "docente_lannolia");
        entorno_de_prueba.ingresa(l);
        assertTrue(l.connexio_ok);
        assertEquals("docente", curusr.usuario);
        assertFalse(l.isVisible());
    }

    // A2: una clau errònia es refusa i es compta; passat maximo_accesos_fallidos (3) el compte queda bloquejat
    @Test
    public void la_clau_erronia_es_refusa_i_a_la_quarta_bloqueja() {
        entorno_de_prueba.entra("estudiante", "estudiante_lannolia"); // init_sesion_usuario esborra els fallits
        entorno_de_prueba.neteja();
        Login l = entorno_de_prueba.login();
        entorno_de_prueba.escriu(l, "estudiante", "no_es_esta");
        entorno_de_prueba.ingresa(l);
        assertFalse(l.connexio_ok);
        assertEquals("anonim", curusr.usuario);
        assertTrue(entorno_de_prueba.ultim_missatge().contains("la clave no es esa"));
        entorno_de_prueba.ingresa(l);
        entorno_de_prueba.ingresa(l);
        assertTrue(entorno_de_prueba.ultim_missatge().contains("se bloqueará la cuenta"));
        try {
            entorno_de_prueba.ingresa(l);
            fail("no ha plegat");
        } catch (entorno_de_prueba.plega e) {
            assertTrue(entorno_de_prueba.ultim_missatge().contains("ha sido temporalmente bloqueada"));
        } finally {
            entorno_de_prueba.tanca(l);
            entorno_de_prueba.entra("estudiante", "estudiante_lannolia");
        }
    }

    // A3: olvidé la clave: el correo con la clave nueva queda registrado y el programa acaba
    @Test
    public void olvide_la_clave_registra_el_correo_y_plega() throws Exception {
        Login l = entorno_de_prueba.login();
        entorno_de_prueba.olvide_la_clave(l);
        entorno_de_prueba.escriu(l, "estudiante@ikiam.edu.ec", null);
        try {
            entorno_de_prueba.ingresa(l);
            fail("no ha plegat");
        } catch (entorno_de_prueba.plega e) {
            assertTrue(entorno_de_prueba.ultim_missatge().contains("La clave de acceso fue enviado a"));
        } finally {
            entorno_de_prueba.tanca(l);
            // la funcion le ha puesto una clave nueva: vuelve la de la llavor
            try (Connection c = sql.connecta("postgres", "lannolia_postgres", "lannolia")) {
                c.createStatement().execute("alter role estudiante password 'estudiante_lannolia'");
            }
        }
        entorno_de_prueba.entra("admin", "admin_lannolia");
        String n = lib_2.select("count(*) from mails m join mails_receptores r on r.mail_id = m.id"
            + " where r.mail = 'estudiante@ikiam.edu.ec' and m.subject = 'LANNOLIA: su nueva clave'"
            + " and m.instante > localtimestamp - interval '1 minute'");
        assertTrue(Integer.parseInt(n) > 0);
    }
}
