/*
 * Tests degree records: reading an existing one, creating NAN, modifying it through a second
 * `Carrera` loaded with `set_modificacio`, and rejecting a two-letter code. The class logs in as
 * admin once for all its tests.
 */
package gestion.ingenieria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import lannolia.entorno_de_prueba;
import lannolia.sql.update;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import lib.lib_2;

import org.junit.BeforeClass;
import org.junit.Test;

public class CarreraTest {
    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
    }

    static Carrera dlg() {
        // Builds a `Carrera` bound to fresh Swing fields that belong to no window.
        return new Carrera(new JTextField(), new JComboBox(), new JTextField(), new JTextField());
    }

    // tras consultar una carrera, alta de otra y su modificación, como CarreraDlg.anadir
    @Test
    public void alta_y_modificacion() {
        // Deletes NAN first so that `alta` succeeds on every rerun.
        update.sql_update("delete from ingenieria where ingenieria = 'NAN'");
        assertEquals("Ingeniería en Biotecnología", new Carrera("BIT").descripcion.s);
        Carrera c = dlg();
        c.codigo.set("NAN");
        c.descripcion.set("Ingeniería en Nanotecnología");
        c.description.set("Nanotechnology Engineering");
        assertTrue(c.alta());
        Carrera e = dlg();
        // `e` takes the stored NAN as the record to modify, so `actualitzacio` writes only the
        // changed description.
        e.set_modificacio(new Carrera("NAN"));
        e.descripcion.set("Ingeniería en Nanociencias");
        assertTrue(e.actualitzacio());
        assertEquals("Ingeniería en Nanociencias", lib_2.select("descripcion from ingenieria where ingenieria = 'NAN'"));
    }

    @Test
    public void codigo_de_dos_letras() {
        // `set` refuses a two-letter code and leaves the message that the next assertion checks.
        assertFalse(dlg().codigo.set("NA"));
        assertTrue(entorno_de_prueba.ultim_missatge().startsWith("Los códigos de ingeniería tienen 3 letras"));
    }
}
