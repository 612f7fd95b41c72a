/*
 * Tests the incremental copy of one table against a production database reached directly over
 * JDBC. One test adds a row to nivel in production and expects only that row in the psql script
 * under src/updates/. The other sets the connection host to production and expects the program to
 * exit.
 */
package lannolia.app.backups;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.BeforeClass;
import org.junit.Test;

import lannolia.app.cfg;
import lannolia.entorno_de_prueba;

public class taulaTest {

    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
    }

    /**
     * Runs one statement on production as the postgres role, outside the program's own connection,
     * so the row exists only there.
     */
    static void a_produccio(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://" + cfg.host_produccion + ":"
                + cfg.conexion_puerto_postgres + "/lannolia", "postgres", "lannolia_postgres")) {
            c.createStatement().executeUpdate(sql);
        }
    }

    // la copia incremental de una tabla: lo que produccion tiene de mas sale en un script psql
    @Test
    public void copia_incremental_de_una_tabla() throws Exception {
        a_produccio("insert into nivel values ('posdoctorado i3')");
        try {
            // Queues the text for the next dialog with a boto_ok or boto_enviar field, so a
            // password prompt during the copy is filled and accepted.
            entorno_de_prueba.escriu("lannolia_postgres");
            taula t = new taula("lannolia", "public", "nivel", 1);
            entorno_de_prueba.neteja();
            assertTrue(t.resultat, t.ok);
            String s = new String(Files.readAllBytes(Paths.get(t.f.nombre_absoluto_del_fichero)), StandardCharsets.ISO_8859_1);
            assertTrue(t.f.nombre_absoluto_del_fichero.startsWith(cfg.root + "src/updates/"));
            assertTrue(s, s.contains("insert into public.nivel values('posdoctorado i3');"));
            assertTrue(!s.contains("'doctorado'"));
        } finally {
            // Removes the row even when an assertion fails, so every run starts from the same
            // data.
            a_produccio("delete from nivel where nivel = 'posdoctorado i3'");
        }
    }

    // conectado a produccion no hay copia incremental que hacer: plega
    @Test
    public void conectado_a_produccion_se_niega() {
        String h = cfg.conexion_host_lannolia;
        cfg.conexion_host_lannolia = cfg.host_produccion;
        try {
            entorno_de_prueba.escriu("lannolia_postgres");
            new taula("lannolia", "public", "nivel", 1);
            fail("ha copiado estando en produccion");
        } catch (entorno_de_prueba.plega e) {
            // The SecurityManager from arranca turns System.exit into plega and records the status
            // in sortida.
            assertTrue(entorno_de_prueba.sortida != null);
        } finally {
            cfg.conexion_host_lannolia = h;
            entorno_de_prueba.neteja();
        }
    }
}
