package lannolia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import lannolia.entorno_de_prueba;
import lannolia.sql.sql;

import java.io.File;

import org.junit.Test;

public class appTest {

    // A1: la arrencada llegeix lannolia.cfg i configuracion, connecta a localhost, baixa els logos i el periode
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
}
