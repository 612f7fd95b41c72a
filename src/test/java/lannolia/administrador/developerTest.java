/*
 * Covers the developer console and the credits window, logged in as admin. One test supplies the
 * postgres password for the console's prompt. It then toggles the mail switch and the host label
 * with synthetic clicks and checks the configuration and cfg. The other test types a comment,
 * attaches a file and sends it. It then finds the stored mail, its recipient and the uploaded
 * attachment.
 */
package lannolia.administrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

import lannolia.app.cfg;
import lannolia.entorno_de_prueba;
import lib.ftp;
import lib.lib_2;

public class developerTest {

    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
    }

    static void clica(JLabel l) {
        // The event is built by hand and passed straight to each listener, so no real mouse is
        // needed; only mouseClicked is called.
        MouseEvent e = new MouseEvent(l, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false);
        for (MouseListener ml : l.getMouseListeners()) ml.mouseClicked(e);
    }

    // la consola de desarrollo (pide la clave de postgres al abrirse) cambia el envio de
    // mails del servidor y el host entre los de lannolia.cfg, uno de ellos el de produccion
    @Test
    public void envio_de_mails_y_host() {
        // The password is supplied before the console opens, since the console asks for it on
        // opening.
        entorno_de_prueba.escriu("lannolia_postgres");
        developer d = entorno_de_prueba.obre(developer.class, () -> new developer(2));
        entorno_de_prueba.neteja();
        // The label is found by its current text, so this lookup works only while mail sending is
        // off.
        JLabel mails = (JLabel) entorno_de_prueba.busca(d, JLabel.class, "No está permitido el envío de mails");
        clica(mails);
        // Each click flips the setting, so the second click brings it back to "no" and leaves the
        // configuration as it was.
        assertEquals("si", lib_2.select("valor_configuracion('php_enable_enviar')"));
        clica(mails);
        assertEquals("no", lib_2.select("valor_configuracion('php_enable_enviar')"));

        JLabel host = (JLabel) entorno_de_prueba.busca(d, JLabel.class, "localhost desarrollo  pública");
        clica(host);
        assertEquals(cfg.host_produccion, cfg.conexion_host_lannolia);
        assertEquals("127.0.0.2 producción pública", host.getText());
        assertEquals("LANNOLIA", lib_2.select("valor_configuracion('main_titulo')"));   // leido de produccion
        clica(host);
        // The second click returns to localhost, so cfg is left on the development host for the
        // rest of the suite.
        assertEquals("localhost", cfg.conexion_host_lannolia);
        assertTrue(developer.es_host_desarrollo());
        d.dispose();
    }

    // creditos manda el comentario, con su adjunto, al administrador de la base de datos
    @Test
    public void comentario_al_administrador() throws Exception {
        Credits c = entorno_de_prueba.obre(Credits.class, Credits::new);
        File f = new File(System.getProperty("java.io.tmpdir"), "captura_j1.txt");
        Files.write(f.toPath(), "captura".getBytes());
        // The time in milliseconds makes the body unique, so the select below finds only this
        // run's mail.
        String txt = "El botón no responde " + System.currentTimeMillis();
        java.lang.reflect.Field b = Credits.class.getDeclaredField("boto_enviar");
        b.setAccessible(true);
        entorno_de_prueba.al_fil(() -> {
            c.adjunts_local.add(f);
            JTextArea ta = entorno_de_prueba.troba(c, JTextArea.class);
            ta.setText(txt);
            KeyEvent k = new KeyEvent(ta, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_PERIOD, '.');
            for (KeyListener kl : ta.getKeyListeners()) kl.keyPressed(k);   // habilita enviar, como al teclear
            // The send button is private and is read through Field.get; its checked
            // IllegalAccessException can't leave the lambda, so it is wrapped.
            try {
                ((JButton) b.get(c)).doClick();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        // The mail id found by its unique body ties the recipient and attachment checks to this
        // run.
        String id = lib_2.select("id from mails where body = " + lib_2.value(txt));
        assertEquals("dba@ikiam.edu.ec", lib_2.select("mail from mails_receptores where mail_id = " + id));
        // The attachment's remote path is read from mails_adjuntos and must exist on the file
        // server.
        assertTrue(ftp.existeix(lib_2.select("remoto from mails_adjuntos where mail_id = " + id)));
        // Sending also hides the credits window.
        assertFalse(c.isVisible());
    }
}
