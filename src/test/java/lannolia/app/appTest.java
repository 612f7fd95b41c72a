package lannolia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import lannolia.entorno_de_prueba;
import lannolia.sql.sql;

import java.io.File;

import org.junit.Test;

import lib.ftp;

public class appTest {

    // la arrencada llegeix lannolia.cfg i configuracion, connecta a localhost, baixa els logos i el periode
    @Test
    public void arrenca_i_connecta() {
        entorno_de_prueba.arranca();
        assertEquals("localhost", cfg.conexion_host_lannolia);
        assertEquals("", sql.tabla_configuracion.tal_de_qual("estado"));
        assertEquals("2121", cfg.conexion_puerto_ftp);
        assertTrue(periodo_academico_actual.periodo_actual.matches("[a-z]{3}[0-9]{2}"));
        assertTrue(new File(cfg.root + "lannolia.png").exists());
        assertTrue(new File(cfg.root + "src/res/lannolia_pequeno.png").exists());
    }

    // con un lannolia_<millis> más antiguo que el programa en /lannolia del FTP arranca; con uno más nuevo
    // propone la actualización, descarga /lannolia/lannolia.jar y acaba
    @Test
    public void arrenca_amb_la_versio_del_servidor() throws Exception {
        entorno_de_prueba.arranca();
        // The two names are one minute before and one minute after the running version, so one is
        // older and the other is newer.
        String vella = "/lannolia/lannolia_" + (cfg.version_actual() - 60000), nova = "/lannolia/lannolia_" + (cfg.version_actual() + 60000);
        // Only the remote name carries the version. The uploaded content is an empty temp file.
        ftp.put(File.createTempFile("lannolia_", "").getPath(), vella);
        try {
            new cfg().continua();
            // Renaming the same file makes the server copy newer. neteja() then drops the first
            // start's messages, so titols.get(0) is the update prompt.
            ftp.renameTo(vella, nova);
            entorno_de_prueba.neteja();
            new cfg().continua();
            fail("no ha plegat");
        } catch (entorno_de_prueba.plega e) {
            assertTrue(entorno_de_prueba.titols.get(0).contains("Hay que actualizar"));
        } finally {
            // Both names are removed, since the file may be under either one depending on where
            // the test stopped.
            ftp.borra(vella);
            ftp.borra(nova);
        }
    }
}
