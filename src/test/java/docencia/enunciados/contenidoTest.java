/*
 * Checks the life cycle of a practice statement for Biología General. nuevo opens the
 * NuevoEnunciado window, fills it and runs anadir. The single test uses it to add a statement with
 * a file, to have a second one with the same file refused, and to change the first one's topic and
 * date. The statement is then found in the contenido window and deleted, after which its row is
 * gone and its file sits under the /archivo path on the server.
 */
package docencia.enunciados;

import static docencia.cursos.CursosTest.camp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gestion.area.Area;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import lannolia.app.cfg;
import lannolia.entorno_de_prueba;

import lib.ftp;
import lib.lib_2;

import org.junit.Test;

public class contenidoTest {

    /**
     * A null fichero leaves file and title untouched, as when editing an existing statement, and a
     * null fecha leaves the date alone. If the edit_curso field cannot be read, the date is
     * silently not set.
     */
    static NuevoEnunciado nuevo(Enunciado x, String fichero, String tema, String fecha) {
        NuevoEnunciado ne = entorno_de_prueba.obre(NuevoEnunciado.class, () -> new NuevoEnunciado(x, "práctica", "Biología General", 3));
        entorno_de_prueba.al_fil(() -> {
            if (fichero != null) { ne.e.fichero.set_nombre_absoluto(fichero); ne.e.titulo.set("Células"); }
            ne.e.tema.set(tema);
            if (fecha != null) {
                try { ((JTextField) camp(ne, "edit_curso")).setText(fecha); } catch (Exception e) { }
                ne.e.fecha.set();
            }
            ne.anadir();
        });
        return ne;
    }

    @Test // añade una práctica (al servidor), no otra con el mismo archivo, la lee con su archivo, la modifica, la lista y la borra
    public void anade_modifica_y_borra() throws Exception {
        entorno_de_prueba.entra("docente", "docente_lannolia");
        File f = new File(cfg.root + "temp" + File.separator + "celulas.txt");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "observar células".getBytes());
        assertTrue(nuevo(null, f.getAbsolutePath(), "célula", null).alta_ok);
        String codigo = lib_2.select("codigo from enunciado where archivo = '/enunciados/biologia_general/celulas.txt'");
        assertTrue(ftp.existeix("/enunciados/biologia_general/celulas.txt"));
        entorno_de_prueba.neteja();
        NuevoEnunciado otro = nuevo(null, f.getAbsolutePath(), "otra", null);
        entorno_de_prueba.al_fil(() -> otro.setVisible(false));
        // The refused add shows only through the last message, which must begin with "Ya hay un".
        assertTrue(entorno_de_prueba.ultim_missatge(), entorno_de_prueba.ultim_missatge().startsWith("Ya hay un"));
        assertEquals("/enunciados/biologia_general/celulas.txt", new Enunciado(codigo).fichero.nombre_absoluto_del_fichero);
        // Editing with topic "mitosis" and fecha "ene26" stores the topic capitalized, so the
        // query reads back "Mitosis ene26".
        nuevo(new Enunciado(codigo), null, "mitosis", "ene26");
        assertEquals("Mitosis ene26", lib_2.select("tema || ' ' || mmmaa(fecha) from enunciado where codigo = " + lib_2.value(codigo)));

        contenido c = entorno_de_prueba.obre(contenido.class, () -> new contenido(new Area("CVI"), "Prácticas", "práctica", 3));
        entorno_de_prueba.al_fil(() -> {
            try {
                ((JComboBox<?>) camp(c, "combo_asignatura")).setSelectedItem("Biología General");
                // selecciona is private, so it is reached by reflection; selecting row 0 fills
                // t_documents, whose column 1 shows the title.
                Method m = contenido.class.getDeclaredMethod("selecciona", int.class);
                m.setAccessible(true);
                m.invoke(c, 0);
                assertEquals("Células", ((JTable) camp(c, "t_documents")).getValueAt(0, 1));
                ((AbstractButton) camp(c, "boto_borrar")).doClick();
            } catch (Exception e) { throw new RuntimeException(e); }
        });
        assertEquals("0", lib_2.select("count(*) from enunciado where codigo = " + lib_2.value(codigo)));
        // After deletion the file is found under the same path with /archivo in front of it.
        assertTrue(ftp.existeix("/archivo/enunciados/biologia_general/celulas.txt"));
    }
}
