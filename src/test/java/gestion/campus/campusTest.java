/*
 * Tests campuses as administrator. nuevo builds a campus on bare Swing fields and sets its name
 * and its opening and closing hours. One test validates and adds a campus, checks the stored hours
 * and checks that the classroom campus combo lists it. The other test checks the message for a
 * campus that closes before it opens.
 */
package gestion.campus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import lannolia.entorno_de_prueba;
import lannolia.sql.update;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import lib.lib_2;

import org.junit.BeforeClass;
import org.junit.Test;

public class campusTest {
    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
    }

    /**
     * Hours are given in the "8.oo" form, which is stored as 08:00:00.
     */
    static campus nuevo(String nombre, String abre, String cierra) {
        campus c = new campus(new JTextField(), new JComboBox(), new JComboBox());
        c.nombre.set(nombre);
        c.apertura.set(abre);
        c.cierre.set(cierra);
        return c;
    }

    // Campus: alta de un campus como NuevoCampus.anadir; el combo de campus de las aulas lo ofrece
    @Test
    public void alta_campus() {
        // The campus is deleted first so alta can succeed again on each run.
        update.sql_update("delete from campus where nombre = 'Archidona'");
        campus c = nuevo("Archidona", "8.oo", "17.oo");
        // An empty string from str_valid means the campus is valid.
        assertEquals("", c.str_valid());
        assertTrue(c.alta());
        assertEquals("08:00:00 17:00:00", lib_2.select("hora_apertura || ' ' || hora_cierre from campus where nombre = 'Archidona'"));
        JComboBox cb = new JComboBox();
        // Building gestion.clase.campus on cb fills the combo with the campus names.
        new gestion.clase.campus(cb);
        boolean hi_es = false;
        for (int i = 0; i < cb.getItemCount(); i++) hi_es |= "Archidona".equals(cb.getItemAt(i));
        assertTrue(hi_es);
    }

    @Test
    public void cierra_antes_de_abrir() {
        // 18:00 opening with 9:00 closing gives this message.
        assertEquals("el campus debe cerrar después de abrir", nuevo("Puyo", "18.oo", "9.oo").str_valid());
    }
}
