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
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import lannolia.app.cfg;
import lannolia.entorno_de_prueba;
import lannolia.sql.update;

import lib.ftp;
import lib.lib_2;

import org.junit.Test;

public class carpetaTest {

    static Object camp(Object o, String nom) throws Exception {
        Field f = carpeta.class.getDeclaredField(nom);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test // C10: la carpeta del curso lista su documento y lo borra de la tabla y del servidor
    public void lista_y_borra() throws Exception {
        entorno_de_prueba.entra("admin", "admin_lannolia");
        Curso c = new Curso(lib_2.select("codigo from curso where codigo like 'CAL1G01/%'"));
        File f = new File(cfg.root + "temp" + File.separator + "temario.txt");
        try (FileWriter w = new FileWriter(f)) { w.write("temario"); }
        String remot = ftp.put(f.getAbsolutePath(), c.directori_continguts());
        update.sql_update("insert into carpeta values('temario','curso'," + c.codigo.value() + "," + lib_2.value(remot) + ")");
        String[] vist = new String[1];
        new Thread(() -> {
            for (int i = 0; i < 100 && vist[0] == null; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof carpeta && w.isVisible()) {
                        entorno_de_prueba.espera(300);
                        try {
                            SwingUtilities.invokeAndWait(() -> {
                                try {
                                    JTable t = (JTable) camp(w, "t_documents");
                                    vist[0] = t.getValueAt(0, 0) + " " + t.getValueAt(0, 1);
                                    ((carpeta) w).selecciona(new int[] {0});
                                    ((AbstractButton) camp(w, "boto_borrar")).doClick();
                                } catch (Exception e) {
                                    vist[0] = e.toString();
                                }
                                w.setVisible(false);
                            });
                        } catch (Exception e) { }
                    }
                try { Thread.sleep(100); } catch (InterruptedException e) { }
            }
        }).start();
        new carpeta(c, "curso", 2);
        assertEquals("temario temario.txt", vist[0]);
        assertEquals("0", lib_2.select("count(*) from carpeta where id = " + c.codigo.value()));
        assertFalse(ftp.existeix(remot));
        assertTrue(remot.startsWith(c.path() + "contenidos/"));
    }
}
