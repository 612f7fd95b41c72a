/*
 * Tests statics.plega, the program's exit path, as admin. A setting change goes into the
 * transaction log, plega must exit with status 207, and afterwards the connection is closed, the
 * log no longer holds that change, temp/ is gone and one more log mail exists. The mails helper is
 * shared with other tests.
 */
package lannolia.app.statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.entorno_de_prueba;
import lannolia.sql.sql;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import lib.lib_2;

public class staticsTest {

    /**
     * Counts mails for recipient a whose subject matches subject as a SQL like pattern, so % is a
     * wildcard; both values are quoted by lib_2.value.
     */
    public static int mails(String a, String subject) {
        return lib_2.iselect("count(*) from mails m join mails_receptores r on r.mail_id = m.id where r.mail = "
            + lib_2.value(a) + " and m.subject like " + lib_2.value(subject));
    }

    // plegar tanca la connexió, envia per correu el registre de transaccions i esborra temp/
    @Test
    public void plegar_envia_el_registre_i_esborra_temp() throws Exception {
        entorno_de_prueba.entra("admin", "admin_lannolia");
        new File(cfg.root + "logs").mkdirs(); // sql.sincronitza_sql la crea fuera del host de desarrollo
        // Writes a setting so the transaction log has a known line to look for afterwards.
        settings.set_setting("directorio_inicial_abrir_ficheros", "");
        File log = new File(cfg.root + "logs" + File.separator + "transaccions_lannolia.sql");
        assertTrue(log.exists());
        new File(cfg.root + "temp").mkdirs();
        cfg.send_transactions_to = "dba@ikiam.edu.ec";
        // Counted before plega, because plega closes the connection and the second count needs a
        // fresh login.
        int antes = mails("dba@ikiam.edu.ec", "admin % transaccions.log");
        try {
            statics.plega();
            fail("no ha plegat");
        } catch (entorno_de_prueba.plega e) {
            assertEquals(207, e.status);
        } finally {
            // Reset even if the exit is not reached, so later tests send no log mail.
            cfg.send_transactions_to = "";
        }
        assertTrue(sql.curcon.isClosed());
        // el registre enviat ja no hi és: només hi queda l'apunt de l'enviament
        assertFalse(new String(Files.readAllBytes(log.toPath())).contains("directorio_inicial_abrir_ficheros"));
        assertFalse(new File(cfg.root + "temp").exists());
        entorno_de_prueba.entra("admin", "admin_lannolia");
        assertEquals(antes + 1, mails("dba@ikiam.edu.ec", "admin % transaccions.log"));
    }
}
