/*
 * Tests the area dialog against the database. The first test creates area NAN with one subject,
 * reopens it to edit the subject, then reopens it again to remove the subject, checking the stored
 * rows after each anadir. The second test checks the validation message for an area that has a
 * code but no description.
 */
package gestion.area;

import static org.junit.Assert.assertEquals;

import lannolia.entorno_de_prueba;
import lannolia.sql.update;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import lib.lib_2;

import org.junit.BeforeClass;
import org.junit.Test;

public class AreaDlgTest {
    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
    }

    // un área nueva con una asignatura (la fila que AsignaturaDlg.registre da), guardada con
    // AreaDlg.anadir; al editarla cambian el acrónimo y las horas extra, y luego se borra la asignatura
    @Test
    public void area_nueva_con_asignatura() {
        // Leftovers from an earlier run are deleted first, subjects before the area they belong
        // to, so the creation starts from nothing.
        update.sql_update("delete from asignatura where area = 'NAN'");
        update.sql_update("delete from area where area = 'NAN'");
        AreaDlg d = entorno_de_prueba.obre(AreaDlg.class, () -> new AreaDlg(null, 1));
        entorno_de_prueba.al_fil(() -> {
            d.a.codigo.set("NAN");
            d.a.descripcion.set("Nanociencias");
            d.a.description.set("Nanosciences");
            // Hour cells such as "3.oo" and "8.oo" are stored as times; the query below reads the
            // theory hours back as 03:00:00.
            d.asignaturas_actuales.add_fila(new String[] {"Nanomateriales", "BIT", "NAN", "Tercero", "NAN3G",
                "3.oo", "2.oo", "8.oo", "Profesional", "4.0", "0", "0"});
            d.anadir();
        });
        assertEquals("Nanociencias", lib_2.select("descripcion from area where area = 'NAN'"));
        assertEquals("BIT Profesional 03:00:00", lib_2.select("ingenieria || ' ' || unidad_de_organizacion_curricular || ' ' || horas_semanales_teoria " +
                                                     "from asignatura where asignatura = 'Nanomateriales'"));

        AreaDlg m = entorno_de_prueba.obre(AreaDlg.class, () -> new AreaDlg(new Area("NAN"), 1));
        entorno_de_prueba.al_fil(() -> {
            // The values written at positions 4 and 7 of the first row come back as the acronym
            // NAN3X and the extra hours 09:00:00.
            m.asignaturas_actuales.f[0].c[4] = "NAN3X";
            m.asignaturas_actuales.f[0].c[7] = "9.oo";
            m.anadir();
        });
        assertEquals("NAN3X 09:00:00", lib_2.select("acronimo || ' ' || horas_extras_semestre from asignatura where asignatura = 'Nanomateriales'"));

        AreaDlg e = entorno_de_prueba.obre(AreaDlg.class, () -> new AreaDlg(new Area("NAN"), 1));
        entorno_de_prueba.al_fil(() -> {
            // Removing the only row and saving deletes the subject from the table, not just from
            // the dialog.
            e.asignaturas_actuales.borra(0);
            e.anadir();
        });
        assertEquals("0", lib_2.select("count(*) from asignatura where area = 'NAN'"));
    }

    @Test
    public void area_sin_descripcion() {
        // The area is built on blank widgets and only the code is set, so str_valid stops at the
        // missing description.
        Area a = new Area(new JTextField(), new JComboBox(), new JTextField(), new JTextField());
        a.codigo.set("NAX");
        assertEquals("el área debe tener una descripción", a.str_valid());
    }
}
