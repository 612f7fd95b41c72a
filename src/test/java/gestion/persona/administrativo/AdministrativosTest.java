/*
 * Tests the administrative staff list and its records. The cases are creation through input
 * dialogs, refusal for an unknown person, a photo replacing the previous one on the FTP server, a
 * mail sent from the list, and archiving a person. The helper `llista` builds and fills the list,
 * and `clica` fires two clicks on a cell to open what that column leads to. Answers for dialogs
 * are queued beforehand with `escriu`. Tests that create people remove them or their accounts at
 * the end.
 */
package gestion.persona.administrativo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import lannolia.app.statics.pagina;
import lannolia.entorno_de_prueba;
import lannolia.sql.update;
import lib.ftp;
import lib.lib_2;

public class AdministrativosTest {

    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
    }

    static Administrativos llista() {
        Administrativos l = new Administrativos(null);
        // The list must be filled before the table or its page can be searched.
        l.omple();
        return l;
    }

    // dos clics en la fila de la cédula, en la columna col (el segundo abre el registro o el correo)
    static void clica(String cedula, int col) {
        Administrativos llista = llista();
        JTable t = entorno_de_prueba.troba(llista, JTable.class);
        // The row index is looked up on `pagina_vista` by the cédula in column zero.
        int i = llista.pagina_vista.indice_de_la_fila_con_columna_cero_igual_a(cedula);
        entorno_de_prueba.al_fil(() -> t.setRowSelectionInterval(i, i));
        // The top-left corner of the cell, moved 2 pixels inward so the click lands inside the
        // cell rather than on its border.
        Point p = t.getCellRect(i, col, true).getLocation();
        p.translate(2, 2);
        // Each event has a click count of 1 and is dispatched straight to the table on the calling
        // thread.
        for (int k = 0; k < 2; k++)
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, p.x, p.y, 1, false));
    }

    // alta con los diálogos pequeños, y la persona queda como administrativa
    @Test
    public void alta_de_una_administrativa() {
        // The cédula uses the last eight digits of the clock, so it is unique per run. For
        // example, 1700000012345 % 100000000 = 12345, which gives PA12345.
        String c = "PA" + (System.currentTimeMillis() % 100000000);
        long t = System.currentTimeMillis();
        // Three letters come from t % 26, t / 26 % 26 and t / 676 % 26. For example, t = 27 gives
        // b, b, a, so the surname is Pruebabba.
        String apellido = "Prueba" + (char) ('a' + t % 26) + (char) ('a' + t / 26 % 26) + (char) ('a' + t / 676 % 26);
        // Supplies eight answers for the dialogs that `alta` opens: the cédula, the given name,
        // the two surnames and empty strings.
        entorno_de_prueba.escriu(c, "Rosa", "", "", apellido, "Mena", "", "");
        Administrativos l = llista();
        assertTrue(l.alta());
        l.omple();   // la lista ya la muestra
        assertTrue(l.pagina_vista.indice_de_la_fila_con_columna_cero_igual_a(c) >= 0);
        String usuario = lib_2.select("usuario from persona where cedula = " + lib_2.value(c));
        // The user name is the lower-cased given name, a dot and the lower-cased first surname,
        // for example rosa.pruebabba.
        assertEquals("rosa." + apellido.toLowerCase(), usuario);
        assertEquals("mujer", lib_2.select("sexo from persona where cedula = " + lib_2.value(c)));
        assertTrue(lib_2.select("rol_usuari(" + lib_2.value(usuario) + ")").contains("administrativo"));
        assertEquals("Rosa " + apellido, lib_2.select("nombre from cargos.administrativos where cedula = " + lib_2.value(c)));
        // Closes the account and deletes the person so that nothing is left for later runs.
        lib_2.select("baja_usuario(" + lib_2.value(usuario) + ")");
        update.sql_update("delete from persona where cedula = " + lib_2.value(c));
    }

    // no se puede hacer administrativa a una persona que no existe
    @Test
    public void alta_administrativo_de_nadie() {
        // Clearing first ensures the message checked below comes only from this call.
        entorno_de_prueba.neteja();
        // For a cédula with no person, `alta_administrativo` returns an empty string and leaves a
        // message naming that cédula.
        assertEquals("", lib_2.select("alta_administrativo('NOEXISTE1')"));
        assertTrue(entorno_de_prueba.ultim_missatge().contains("NOEXISTE1"));
    }

    // la foto nueva va a la carpeta de la persona en el servidor y la anterior se borra
    @Test
    public void foto_de_la_ficha() throws Exception {
        String path = lib_2.select("path_absolut('1500000001')");
        String[] fotos = {"foto_b4_1.png", "foto_b4_2.png"};
        // Two rounds run, each opening the record from column 1, setting a new photo and saving,
        // so the second photo must replace the first.
        for (String nom : fotos) {
            File f = new File(System.getProperty("java.io.tmpdir"), nom);
            // Writes a blank 40x40 RGB PNG into the temporary directory.
            ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", f);
            AdministrativoDlg dlg = entorno_de_prueba.obre(AdministrativoDlg.class, () -> clica("1500000001", 1));
            entorno_de_prueba.al_fil(() -> {
                dlg.p.set_foto(f.getAbsolutePath());
                dlg.anadir();
            });
            // Polls at most 100 times at 50 ms, about 5 s in all, until the stored photo path
            // equals the folder plus this file name.
            for (int i = 0; i < 100 && !(path + nom).equals(lib_2.select("foto from persona where cedula = '1500000001'")); i++)
                Thread.sleep(50);
        }
        // Waits one more second before checking the database and the FTP server for both photos.
        Thread.sleep(1000);
        assertEquals(path + fotos[1], lib_2.select("foto from persona where cedula = '1500000001'"));
        assertTrue(ftp.existeix(path + fotos[1]));
        assertFalse(ftp.existeix(path + fotos[0]));
    }

    // clicar el mail de otra persona de la lista registra el correo con send
    @Test
    public void correo_desde_la_columna_mail() {
        // The timestamped subject lets the query below find only this mail.
        String asunto = "Prueba " + System.currentTimeMillis();
        entorno_de_prueba.escriu(asunto);
        // Column 3 of this person's row is the mail column, and clicking it sends the mail with
        // the queued subject.
        clica("1500000050", 3);
        assertEquals("ssalazar@ikiam.edu.ec|para|Sara Salazar", lib_2.select(
                "r.mail || '|' || r.lista || '|' || r.nombre_contacto from mails m join mails_receptores r on r.mail_id = m.id"
                + " where m.subject = " + lib_2.value(asunto) + " and m.usuario = 'admin'"));
    }

    // archivar a una persona: correo de despedida, carpeta a /archivo y cuenta cerrada
    @Test
    public void archivar_persona() throws Exception {
        String c = "PC" + (System.currentTimeMillis() % 100000000);
        // Inserts the person directly. The mail address is the lower-cased cédula at the
        // institution domain, and the next line makes the person administrative.
        update.sql_update("insert into persona (cedula, alias, nombre1, apellido1, mail, sexo) values ("
                + lib_2.value(c) + ", 'Luis', 'Luis', 'Baja', " + lib_2.value(c.toLowerCase() + "@ikiam.edu.ec") + ", 'hombre')");
        lib_2.select("alta_administrativo(" + lib_2.value(c) + ")");
        // The page is reset before `Administrativo` reads the person just inserted.
        pagina.reset("personas");
        Administrativo p = new Administrativo(c);
        File f = new File(System.getProperty("java.io.tmpdir"), "cv.txt");
        java.nio.file.Files.write(f.toPath(), "hola".getBytes());
        // Puts a file in the person's folder so that archiving has something to move.
        ftp.put(f.getAbsolutePath(), p.path());
        // An empty answer for the dialog that `baixa` opens.
        entorno_de_prueba.escriu("");
        assertTrue(p.baixa(1));
        assertFalse(lib_2.select("baja from persona where cedula = " + lib_2.value(c)).isEmpty());
        // The database login role, named after the lower-cased cédula, must no longer exist.
        assertFalse(lib_2.bselect("exists (select 1 from pg_roles where rolname = " + lib_2.value(c.toLowerCase()) + ")"));
        assertEquals("Cancelación final de registro - desvinculación", lib_2.select("m.subject from mails m join mails_receptores r"
                + " on r.mail_id = m.id where r.mail = " + lib_2.value(c.toLowerCase() + "@ikiam.edu.ec")));
        // The file now sits under /archivo at the same relative path.
        assertTrue(ftp.existeix("/archivo" + p.path() + "cv.txt"));
    }
}
