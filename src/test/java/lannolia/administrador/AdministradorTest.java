/*
 * Logs in as two roles in turn and checks that the main Administrador window shows one tab per
 * allowed panel. The tab titles are read joined by commas, with a trailing comma, so three tabs
 * give "gestión,asignaturas,calendario,".
 */
package lannolia.administrador;

import static org.junit.Assert.assertEquals;

import lannolia.entorno_de_prueba;

import org.junit.Test;

public class AdministradorTest {

    static String pestanyes(Administrador a) {
        String s = "";
        for (int i = 0; i < a.tab.getTabCount(); i++) {
            s += a.tab.getTitleAt(i) + ",";
        }
        return s;
    }

    // la finestra principal mostra els panells dels rols de cada usuari
    @Test
    public void cada_usuari_veu_els_panells_dels_seus_rols() {
        // The window is built after each login and disposed before the next, so each check sees a
        // fresh window for that user.
        entorno_de_prueba.entra("docente", "docente_lannolia");
        Administrador a = new Administrador();
        assertEquals("gestión,docencia,investigación,calendario,", pestanyes(a));
        a.dispose();
        entorno_de_prueba.entra("estudiante", "estudiante_lannolia");
        a = new Administrador();
        assertEquals("gestión,asignaturas,calendario,", pestanyes(a));
        a.dispose();
    }
}
