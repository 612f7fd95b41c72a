package lannolia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import lannolia.app.curusr;
import lannolia.entorno_de_prueba;
import lannolia.sql.sql;

import java.sql.Connection;

import org.junit.Test;

import lib.lib_2;

public class LoginTest {

    // el nom o el mail, i la clau del rol de PostgreSQL
    @Test
    public void entra_amb_el_mail_i_la_clau() {
        // login() opens the real dialog on another thread. The test fills it and presses the
        // button from here.
        Login l = entorno_de_prueba.login();
        entorno_de_prueba.escriu(l, "docente@ikiam.edu.ec", "docente_lannolia");
        entorno_de_prueba.ingresa(l);
        assertTrue(l.connexio_ok);
        assertEquals("docente", curusr.usuario);
        assertFalse(l.isVisible());
    }

    // una clau errònia es refusa i es compta; passat maximo_accesos_fallidos (3) el compte queda
    // bloquejat, fins i tot amb la clau bona, fins que "olvidé la clave" n'envia una de nova per correu
    @Test
    public void a_la_cuarta_clave_erronia_se_bloquea_hasta_pedir_una_nueva() throws Exception {
        // A successful login resets the failure count, so the wrong keys below are counted from
        // zero.
        entorno_de_prueba.entra("estudiante", "estudiante_lannolia"); // init_sesion_usuario esborra els fallits
        // Clears earlier messages so ultim_missatge() only reflects this dialog.
        entorno_de_prueba.neteja();
        Login l = entorno_de_prueba.login();
        entorno_de_prueba.escriu(l, "estudiante", "no_es_esta");
        entorno_de_prueba.ingresa(l);
        assertFalse(l.connexio_ok);
        assertEquals("anonim", curusr.usuario);
        assertTrue(entorno_de_prueba.ultim_missatge().contains("la clave no es esa"));
        // The fields still hold the wrong key, so the second and third attempts fail the same way.
        entorno_de_prueba.ingresa(l);
        entorno_de_prueba.ingresa(l);
        assertTrue(entorno_de_prueba.ultim_missatge().contains("se bloqueará la cuenta"));
        try {
            // The fourth wrong key goes past maximo_accesos_fallidos and the program exits.
            // plega_al_entrar expects that exit and closes the dialog.
            plega_al_entrar(l, "no_es_esta");
            assertTrue(entorno_de_prueba.ultim_missatge().contains("ha sido temporalmente bloqueada"));
            entorno_de_prueba.neteja();
            // Once the account is locked, the correct key also ends the program.
            plega_al_entrar(entorno_de_prueba.login(), "estudiante_lannolia");
            assertTrue(entorno_de_prueba.ultim_missatge().contains("ha sido temporalmente bloqueada"));
            // olvidé la clave: el correo con la clave nueva queda registrado y el programa acaba
            l = entorno_de_prueba.login();
            entorno_de_prueba.olvide_la_clave(l);
            // With a null key only the mail is written, and in mail mode the button requests a new
            // code.
            plega_al_entrar(l, null);
            assertTrue(entorno_de_prueba.ultim_missatge().contains("La clave de acceso fue enviado a"));
            // Reading the mails table needs admin.
            entorno_de_prueba.entra("admin", "admin_lannolia");
            String body = lib_2.select("body from mails m join mails_receptores r on r.mail_id = m.id"
                + " where r.mail = 'estudiante@ikiam.edu.ec' and m.subject = 'LANNOLIA: su nueva clave' order by m.id desc limit 1");
            // Keeps the first word after "su nueva clave es". Without a match replaceAll returns
            // the whole body, and the login then fails.
            entorno_de_prueba.entra("estudiante", body.replaceAll("(?s).*su nueva clave es (\\w+).*", "$1"));
            assertEquals("estudiante", curusr.usuario);
        } finally {
            // vuelve la clave de la llavor
            try (Connection c = sql.connecta("postgres", "lannolia_postgres", "lannolia")) {
                // Resets the role's key and expiry directly as postgres, so the lockout and the
                // new key do not carry over to other tests.
                c.createStatement().execute("alter role estudiante password 'estudiante_lannolia' valid until 'infinity'");
            }
        }
    }

    // escribe el usuario estudiante (y la clave) e ingresa: el programa acaba
    static void plega_al_entrar(Login l, String clave) {
        try {
            if (clave == null) {
                entorno_de_prueba.escriu(l, "estudiante@ikiam.edu.ec", null);
            } else {
                entorno_de_prueba.escriu(l, "estudiante", clave);
            }
            entorno_de_prueba.ingresa(l);
            // Reached only if ingresa returned without the program exiting.
            fail("no ha plegat");
        } catch (entorno_de_prueba.plega e) {
        } finally {
            // Always closes the dialog so the thread that opened it ends, exit or not.
            entorno_de_prueba.tanca(l);
        }
    }
}
