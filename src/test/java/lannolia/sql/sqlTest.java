/*
 * Runs the startup statements against the lannolia schema, first with the anonymous credentials
 * and then as admin, docente and estudiante. Each goes through q, which raises any SQL error, so a
 * failing statement fails the test. A second test checks that a wrong PostgreSQL password is not
 * kept for the next call.
 */
package lannolia.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atributos.comunes.tiempo;

import lannolia.app.curusr;
import lannolia.app.mac_address;
import lannolia.entorno_de_prueba;

import java.sql.SQLException;

import org.junit.Test;

import lib.Pagina;
import lib.lib_2;

// l'esquema de src/main/sql respon les sentencies de l'arrencada (sql_surface.md §2), abans i despres del login
public class sqlTest {

    /**
     * Throws SQLException on a failing statement, so each call also asserts that the statement
     * runs, even where its result is ignored.
     */
    static Pagina q(String s) throws SQLException {
        return query.sql_query_con_excepcion("lannolia", s);
    }

    @Test
    public void les_sentencies_d_arrencada_corren_com_anonim_deamon_i_com_cada_usuari() throws SQLException {
        entorno_de_prueba.arranca();
        String ara = new tiempo().value_timestamp();
        curusr.usuario = sql.usr_anonim();
        curusr.motdepas = sql.pwd_anonim();
        assertEquals("", q("select * from configuracion").tal_de_qual("estado"));
        assertEquals("", q("select sincronitza(" + ara + ");").valor(0));
        assertEquals(1, q("select * from datos_periodo()").n);
        q("select * from clase_ara_i_aqui(" + lib_2.value(mac_address.GetMACAddress()) + "," + ara + ")");
        assertEquals("docente", q("select * from persona where mail = 'docente@ikiam.edu.ec'").valor("usuario"));
        assertEquals("3", q("select valor_configuracion('maximo_accesos_fallidos')").valor(0));

        // Each pair gives a user and a word that user's role must contain; the password follows
        // the pattern user + "_lannolia".
        String[][] usuaris = {{"admin", "superuser"}, {"docente", "profesor"}, {"estudiante", "alumno"}};
        for (String[] u : usuaris) {
            curusr.usuario = u[0];
            curusr.motdepas = u[0] + "_lannolia";
            // Integer.parseInt acts as an assertion: a missing or non-numeric vnma throws
            // NumberFormatException.
            Integer.parseInt(q("select * from init_sesion_usuario(" + lib_2.value_string(curusr.motdepas) + ")").valor("vnma"));
            assertTrue(q("select desde,actividad,hasta from calendario_academico order by desde").n > 0);
            assertTrue(q("select * from datos_registro_usuario_actual").valor("rol_usuari").contains(u[1]));
            q("select * from cargos.derechos_usuario()");
            Integer.parseInt(q("select * from get_taula_settings(" + lib_2.value_string(u[0]) + ")").select("valor", "opcion", "gama"));
        }
    }

    // una clave de postgres equivocada no se queda: la siguiente operación la vuelve a pedir
    @Test
    public void clave_de_postgres_equivocada() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
        // The wrong password is queued for the prompt, so the production query returns an empty
        // result. The next call prompts again, and the correct password gives "1".
        entorno_de_prueba.escriu("clave_mala");
        assertEquals("", superuser.select_a_produccio("lannolia", "1"));
        entorno_de_prueba.escriu("lannolia_postgres");
        assertEquals("1", superuser.select_a_produccio("lannolia", "1"));
    }
}
