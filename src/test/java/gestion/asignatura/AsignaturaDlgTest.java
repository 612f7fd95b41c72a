package gestion.asignatura;

import static org.junit.Assert.assertEquals;

import lannolia.entorno_de_prueba;
import lannolia.sql.query;

import lib.lib_2;

import org.junit.BeforeClass;
import org.junit.Test;

public class AsignaturaDlgTest {
    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
    }

    // Cálculo I en AsignaturaDlg: su docente representante, su código público y lo que requiere Cálculo II
    @Test
    public void representante_codigo_publico_y_requisitos() {
        Asignatura x = new Asignatura("Cálculo I");
        AsignaturaDlg d = entorno_de_prueba.obre(AsignaturaDlg.class, () -> new AsignaturaDlg(x, 1));
        // profes is the dialog's teacher list, and its cedula column gives the representative.
        assertEquals("1500000002", d.profes.valor("cedula"));
        entorno_de_prueba.al_fil(d::escape);
        // set_codigo_publico writes to the database directly, as the select right after shows.
        x.set_codigo_publico("1084-01-01-09");
        assertEquals("1084-01-01-09", lib_2.select("codigo_publico from asignatura where asignatura = 'Cálculo I'"));
        // The public code is set back so later runs see the usual value.
        x.set_codigo_publico("1084-01-01-01");
        assertEquals("[Cálculo I]", query.sql_query("select prerequisitos('Cálculo II')").List().toString());
        assertEquals("[Cálculo II]", query.sql_query("select postrequisitos('Cálculo I')").List().toString());
    }
}
