package gestion.unidad;

import static org.junit.Assert.assertEquals;

import gestion.persona.Persona;
import gestion.persona.administrativo.Administrativo;

import lannolia.entorno_de_prueba;
import lannolia.sql.query;

import lib.lib_2;

import org.junit.BeforeClass;
import org.junit.Test;

public class UnidadTest {
    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
    }

    // la docente Andrea Armijos pasa a técnico de la Secretaría Académica (alta_ocupante con su usuario,
    // como UnidadDlg.afegir), con sus tareas, y luego se le destituye (Unidad.delete_cargo)
    @Test
    public void alta_tareas_y_destitucion() {
        // alta_ocupante is a function, so it is called through a select.
        query.sql_query("select alta_ocupante(" + lib_2.value(new Persona("1500000070").usuario) + ",'Técnico','SEC')");
        Unidad u = new Unidad("SEC");
        assertEquals("REC", u.superior);
        int i = u.miembros.index("1500000070", "cedula");
        assertEquals("Técnico", u.miembros.valor(i, "puesto"));
        Administrativo a = new Administrativo(u.miembros, i);
        assertEquals("Técnico de Secretaría Académica", a.cargo.toString());
        // The answer is queued before delete_cargo asks for confirmation.
        entorno_de_prueba.respon("destituir");
        u.delete_cargo(a);
        // index returns -1 once the member is gone from miembros.
        assertEquals(-1, u.miembros.index("1500000070", "cedula"));
        // Counts every Técnico post in SEC, so no other one may exist in the data.
        assertEquals("0", lib_2.select("count(*) from cargo where categoria = 'Técnico' and unidad = 'SEC'"));
    }
}
