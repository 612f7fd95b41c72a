/*
 * Logs in as admin, opens the wizard through entorno_de_prueba.obre, lists the tables with the
 * TABLAS query, exports curso with get_csv, then reads temp/tabla_curso.csv back to check its
 * header and a seed row.
 */
package lannolia.administrador.wizard;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import lannolia.app.cfg;
import lannolia.entorno_de_prueba;

public class wizardTest {

    // el boton TABLAS del asistente: cada tabla sale en temp/tabla_<tabla>.csv
    @Test
    public void exporta_una_tabla() throws Exception {
        entorno_de_prueba.entra("admin", "admin_lannolia");
        // obre runs the constructor on its own thread, since the modal dialog blocks there, and
        // returns the window once it is visible.
        wizard w = entorno_de_prueba.obre(wizard.class, () -> new wizard(null));
        w.set_query_tabla("TABLAS");
        assertTrue(w.query_gui.containsKey("persona"));
        w.get_csv("curso");
        w.dispose();
        String t = new String(Files.readAllBytes(Paths.get(cfg.root + "temp/tabla_curso.csv")), StandardCharsets.ISO_8859_1);
        assertTrue(t.startsWith("codigo;asignatura;inicio;semanas;fin;estado;horari"));
        assertTrue(t.contains("CAL1G01/"));
    }
}
