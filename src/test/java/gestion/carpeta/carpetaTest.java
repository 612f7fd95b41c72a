/*
 * Tests a course's document folder (carpeta). The first test uploads a file, inserts its folder
 * row and opens the folder. A watcher thread reads the first table row, deletes it and hides the
 * window. The second test, as teacher, adds a file to two courses in turn, giving each a new label
 * through the "..." entry. It answers the label prompt from a second thread, and the finally block
 * then removes the files, rows and label.
 */
package gestion.carpeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gestion.curso.Curso;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import lannolia.app.cfg;
import lannolia.entorno_de_prueba;
import lannolia.sql.update;

import lib.ftp;
import lib.lib_2;

import org.junit.Test;

public class carpetaTest {

    /**
     * The field is looked up on carpeta.class, so only fields declared in carpeta itself can be
     * read.
     */
    static Object camp(Object o, String nom) throws Exception {
        Field f = carpeta.class.getDeclaredField(nom);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test // la carpeta del curso lista su documento y lo borra de la tabla y del servidor
    public void lista_y_borra() throws Exception {
        entorno_de_prueba.entra("admin", "admin_lannolia");
        Curso c = new Curso(lib_2.select("codigo from curso where codigo like 'CAL1G01/%'"));
        File f = new File(cfg.root + "temp" + File.separator + "temario.txt");
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) { w.write("temario"); }
        // ftp.put returns the remote path, which is then stored in the folder row and checked at
        // the end.
        String remot = ftp.put(f.getAbsolutePath(), c.directori_continguts());
        update.sql_update("insert into carpeta values('temario','curso'," + c.codigo.value() + "," + lib_2.value(remot) + ")");
        // A one-element array lets the watcher thread hand its result back to the test.
        String[] vist = new String[1];
        // The watcher makes up to 100 rounds about 100 ms apart, looking for a visible carpeta
        // window.
        new Thread(() -> {
            for (int i = 0; i < 100 && vist[0] == null; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof carpeta && w.isVisible()) {
                        // The 300 ms pause lets the window fill its table before it is read.
                        entorno_de_prueba.espera(300);
                        try {
                            // The table is read and the button clicked through invokeAndWait, so
                            // the work runs on the event thread.
                            SwingUtilities.invokeAndWait(() -> {
                                try {
                                    JTable t = (JTable) camp(w, "t_documents");
                                    vist[0] = t.getValueAt(0, 0) + " " + t.getValueAt(0, 1);
                                    ((carpeta) w).selecciona(new int[] {0});
                                    ((AbstractButton) camp(w, "boto_borrar")).doClick();
                                } catch (Exception e) {
                                    // On failure the exception text goes into vist, so the
                                    // assertion below shows it.
                                    vist[0] = e.toString();
                                }
                                // Hiding the window ends the round, since vist is no longer null.
                                w.setVisible(false);
                            });
                        } catch (Exception e) { }
                    }
                try { Thread.sleep(100); } catch (InterruptedException e) { }
            }
        }).start();
        // The assertions straight after rely on this constructor returning only once the watcher
        // has hidden the window.
        new carpeta(c, "curso", 2);
        // Column 0 holds the label and column 1 the file name.
        assertEquals("temario temario.txt", vist[0]);
        assertEquals("0", lib_2.select("count(*) from carpeta where id = " + c.codigo.value()));
        assertFalse(ftp.existeix(remot));
        // Uploads go under the course path plus "contenidos/".
        assertTrue(remot.startsWith(c.path() + "contenidos/"));
    }

    @Test // "..." da una etiqueta nueva a un documento de la carpeta; luego otro con la misma, en otro curso
    public void documentos_con_una_etiqueta_nueva() throws Exception {
        entorno_de_prueba.entra("docente", "docente_lannolia");
        File f = new File(cfg.root + "temp" + File.separator + "apuntes.txt");
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) { w.write("apuntes"); }
        try {
            // The second course reuses the label the first one created, which covers the case
            // where the label already exists.
            for (String g : new String[] {"CAL1G01/%", "CAL1G02/%"}) {
                Curso c = new Curso(lib_2.select("codigo from curso where codigo like " + lib_2.value(g)));
                carpeta k = entorno_de_prueba.obre(carpeta.class, () -> new carpeta(c, "curso", 2));
                // The file path is handed to tria before "..." is chosen.
                entorno_de_prueba.tria(f.getPath());
                // A second thread watches for the label prompt, because the combo selection below
                // waits until the prompt is closed.
                new Thread(() -> { // la etiqueta nueva, en el JOptionPane de combo.afegeix
                    for (int i = 0; i < 100; i++, entorno_de_prueba.espera(100))
                        for (Window w : Window.getWindows()) {
                            JOptionPane op = w.isVisible() ? entorno_de_prueba.troba(w, JOptionPane.class) : null;
                            if (op != null) {
                                entorno_de_prueba.espera(300);
                                // The value is set first and OK second, so the prompt closes with
                                // "apuntes" as its input.
                                SwingUtilities.invokeLater(() -> { op.setInputValue("apuntes"); op.setValue(JOptionPane.OK_OPTION); });
                                return;
                            }
                        }
                }).start();
                entorno_de_prueba.al_fil(() -> { try { ((JComboBox<?>) camp(k, "combo_descriptor")).setSelectedItem("..."); } catch (Exception e) { } });
                entorno_de_prueba.al_fil(() -> k.setVisible(false));
                assertEquals("apuntes", lib_2.select("descriptor from carpeta where id = " + c.codigo.value()));
            }
        } finally {
            // Files are deleted from the server before their rows, since the paths come from those
            // rows.
            for (String a : lib_2.select("string_agg(archivo, ',') from carpeta where descriptor = 'apuntes'").split(",")) ftp.borra(a);
            update.sql_update("delete from carpeta where descriptor = 'apuntes'");
            update.sql_update("delete from descriptor where descriptor = 'apuntes'");
        }
    }
}
