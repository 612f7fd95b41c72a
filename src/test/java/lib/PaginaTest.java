/*
 * Unit tests of Pagina's lookups on a hand-built three-row table with the columns opcion and
 * valor. They cover access by column name and row index, reverse lookup by key with tal_de_qual
 * and select, and the independence of a copy made with the copy constructor.
 */
package lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

// la taula tal com la construeix lannolia.sql.query.sql_query amb el resultat de "select * from configuracion"
public class PaginaTest {

    static Pagina configuracion() {
        // The constructor argument is the column count, and titulos holds the header names that
        // the lookups by name are checked against.
        Pagina p = new Pagina(2);
        p.titulos.c[0] = "opcion";
        p.titulos.c[1] = "valor";
        p.add_fila(new Registre(new String[] {"estado", ""}));
        p.add_fila(new Registre(new String[] {"conexion_puerto_ftp", "2121"}));
        p.add_fila(new Registre(new String[] {"maximo_accesos_fallidos", "5"}));
        return p;
    }

    @Test
    public void busca_per_columna_i_per_fila() {
        Pagina p = configuracion();
        assertEquals(3, p.n);
        // valor with only a column name reads row 0, so here it gives estado.
        assertEquals("estado", p.valor("opcion"));
        assertEquals("5", p.valor(2, "valor"));
        assertEquals(1, p.indice_de_la_columna("valor"));
        // An unknown column gives -1, and valor with an unknown column or a row index equal to n
        // gives null instead of throwing.
        assertEquals(-1, p.indice_de_la_columna("valorr"));
        assertNull(p.valor(0, "valorr"));
        assertNull(p.valor(3, "valor"));
    }

    @Test
    public void tal_de_qual_dona_la_segona_columna_o_buit() {
        Pagina p = configuracion();
        assertEquals("2121", p.tal_de_qual("conexion_puerto_ftp"));
        // tal_de_qual gives an empty string both for a row whose valor is empty and for a missing
        // key, so the two cases cannot be told apart.
        assertEquals("", p.tal_de_qual("estado"));
        assertEquals("", p.tal_de_qual("no_hi_es"));
        assertEquals("5", p.select("valor", "opcion", "maximo_accesos_fallidos"));
    }

    @Test
    public void la_copia_no_toca_l_original() {
        Pagina p = configuracion();
        Pagina v = new Pagina(p);
        // Changing a cell of the copy must not show in p, so the copy constructor cannot share the
        // rows' cell arrays.
        v.f[1].c[1] = "21";
        assertEquals("2121", p.tal_de_qual("conexion_puerto_ftp"));
        assertEquals("21", v.tal_de_qual("conexion_puerto_ftp"));
    }
}
