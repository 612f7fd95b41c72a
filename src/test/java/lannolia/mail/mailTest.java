package lannolia.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import lannolia.entorno_de_prueba;
import lib.ftp;
import lib.lib_2;

public class mailTest {

    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
    }

    // send registra el correo y el adjunto sube al servidor con el nombre que devuelve
    @Test
    public void correo_con_adjunto() throws Exception {
        String asunto = "Adjunto " + System.currentTimeMillis();
        File f = new File(System.getProperty("java.io.tmpdir"), "nota_b16.txt");
        Files.write(f.toPath(), "nota".getBytes());
        assertTrue(mail.envia("Sara Salazar<ssalazar@ikiam.edu.ec>", asunto, "hola", f.getAbsolutePath()));
        String remot = lib_2.select("a.remoto from mails m join mails_adjuntos a on a.mail_id = m.id where m.subject = "
                + lib_2.value(asunto));
        assertTrue(remot.endsWith("/nota_b16.txt"));
        assertTrue(ftp.existeix(remot));
        assertEquals("ssalazar@ikiam.edu.ec", lib_2.select("r.mail from mails m join mails_receptores r on r.mail_id = m.id"
                + " where m.subject = " + lib_2.value(asunto)));
    }

    // un adjunto con caracteres que el servidor no admite: no se registra nada
    @Test
    public void adjunto_con_nombre_no_admitido() {
        String asunto = "Adjunto raro " + System.currentTimeMillis();
        assertFalse(mail.envia("ssalazar@ikiam.edu.ec", asunto, "hola", "/tmp/nota€.txt"));
        assertEquals("", lib_2.select("subject from mails where subject = " + lib_2.value(asunto)));
    }

    // si el envío falla, la ventana sigue abierta con el correo escrito
    @Test
    public void envio_fallido() {
        send_dlg d = entorno_de_prueba.obre(send_dlg.class,
                () -> new send_dlg("ssalazar@ikiam.edu.ec", "Adjunto raro", "hola", "/tmp/nota€.txt", 1));
        entorno_de_prueba.al_fil(d::enviar);
        assertTrue(d.isVisible());
        entorno_de_prueba.al_fil(d::dispose);
    }
}
