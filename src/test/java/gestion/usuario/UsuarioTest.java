/*
 * Tests account handling through Usuario while logged in as admin. One test creates an account,
 * checks its role, person row and welcome mail, updates the phone, and removes the account
 * together with its database role. The other checks that an existing user name is refused without
 * inserting a person.
 */
package gestion.usuario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import lannolia.entorno_de_prueba;
import lib.lib_2;

public class UsuarioTest {

    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
    }

    // alta (rol, persona y correo con la clave, que no es la cédula), cambio y baja de una cuenta, como NuevoUsuario.anadir
    @Test
    public void alta_cambio_y_baja() {
        // Name and ID number take digits from the clock so reruns do not collide: a clock value
        // ending in 123456789 gives cuenta456789 and PU23456789.
        String n = "cuenta" + System.currentTimeMillis() % 1000000;
        String c = "PU" + System.currentTimeMillis() % 100000000;
        Usuario u = new Usuario(n, c, "mujer", n + "@ikiam.edu.ec", "Irene Vidal", "español", "0991112233");
        assertTrue(u.alta());
        assertTrue(lib_2.select("rol_usuari(" + lib_2.value(n) + ")").contains("administrativo"));
        assertEquals("Vidal", lib_2.select("apellido1 from persona where usuario = " + lib_2.value(n)));
        String body = lib_2.select("m.body from mails m join mails_receptores r on r.mail_id = m.id where r.mail = "
                + lib_2.value(n + "@ikiam.edu.ec"));
        assertTrue(body.contains("su clave es "));
        // The mailed key must not be the ID number itself.
        assertFalse(body.contains("su clave es " + c));

        // The account as stored is loaded first and passed to actualitzacio along with the new
        // values, whose only difference is the phone.
        Usuario x = new Usuario(n);
        Usuario v = new Usuario(n, c, "mujer", n + "@ikiam.edu.ec", "Irene Vidal", "español", "0994445566");
        assertTrue(v.actualitzacio(x));
        assertEquals("0994445566", lib_2.select("celular from persona where cedula = " + lib_2.value(c)));

        assertTrue(v.baja());
        assertEquals("", lib_2.select("usuario from persona where cedula = " + lib_2.value(c)));
        // Removing the account also drops the PostgreSQL role of that name, checked in pg_roles.
        assertFalse(lib_2.bselect("exists (select 1 from pg_roles where rolname = " + lib_2.value(n) + ")"));
    }

    // una cuenta que ya existe no se vuelve a crear
    @Test
    public void alta_de_una_cuenta_existente() {
        entorno_de_prueba.neteja();
        Usuario u = new Usuario("ssalazar", "PU0000001", "mujer", "otra@ikiam.edu.ec", "Sara Otra", "español", "");
        assertFalse(u.alta());
        // All collected messages are joined, so the name may appear in any of them, not only the
        // last.
        assertTrue(String.join(" ", entorno_de_prueba.missatges).contains("ssalazar"));
        assertEquals("", lib_2.select("cedula from persona where cedula = 'PU0000001'"));
    }
}
