/*
 * Checks the organization dialog of the reportes schema. NuevoOrganismo with null creates a new
 * organismo row, and with an existing Organismo it edits that row; the results are read back from
 * the table. A second test validates the siglas field of an Organismo built from bare Swing
 * fields.
 */
package gestion.reportes.organismo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;
import javax.swing.JTextField;

import lannolia.entorno_de_prueba;
import lannolia.sql.update;

import lib.lib_2;

import org.junit.BeforeClass;
import org.junit.Test;

public class NuevoOrganismoTest {
    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
    }

    // un organismo nuevo (AÑADIR ESTE ORGANISMO) y luego su web cambiada (MODIFICAR ESTE ORGANISMO)
    @Test
    public void alta_y_modificacion() {
        // Deletes CACES first so the insert can run again on the same database.
        update.sql_update("reportes", "delete from organismo where siglas = 'CACES'");
        NuevoOrganismo d = entorno_de_prueba.obre(NuevoOrganismo.class, () -> new NuevoOrganismo(null, 1));
        entorno_de_prueba.al_fil(() -> {
            // Input is typed in lower case; the assertion at 168 shows the full name stored
            // title-cased, and the row is found under the upper-case siglas CACES.
            d.o.siglas.set("caces");
            d.o.nombre_completo.set("consejo de aseguramiento de la calidad");
            d.o.web.set("www.caces.gob.ec");
            d.anadir();
        });
        assertEquals("Consejo de Aseguramiento de la Calidad", lib_2.select("reportes", "nombre_completo from organismo where siglas = 'CACES'"));

        NuevoOrganismo e = entorno_de_prueba.obre(NuevoOrganismo.class, () -> new NuevoOrganismo(new Organismo("CACES"), 1));
        entorno_de_prueba.al_fil(() -> {
            e.o.web.set("caces.gob.ec");
            e.anadir();
        });
        assertEquals("http://caces.gob.ec", lib_2.select("reportes", "web from organismo where siglas = 'CACES'"));
    }

    @Test
    public void siglas_vacias_o_cortas() {
        Organismo o = new Organismo(new JTextField(), new JTextField(), new JTextField(), new JLabel());
        // With all fields empty, str_valid reports the siglas first; a two-letter value then
        // triggers the three-letter minimum message.
        assertEquals("las siglas no son válidas", o.str_valid());
        o.siglas.set("CE");
        assertTrue(entorno_de_prueba.ultim_missatge().contains("3 letras como mínimo"));
    }
}
