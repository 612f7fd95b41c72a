package lannolia.administrador.opciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.sql.DriverManager;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

import org.junit.BeforeClass;
import org.junit.Test;

import lannolia.administrador.Administrador;
import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.entorno_de_prueba;
import lannolia.sql.update;
import lib.colors;
import lib.ftp;
import lib.lib_2;

public class opcionesTest {

    /**
     * Built once for all tests, so each test starts from the dialog state the previous one left.
     * Tests put back what they change.
     */
    static opciones op;

    // el dialogo de opciones, como lo abre el menu de la ventana principal
    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
        Administrador adm = new Administrador();
        op = entorno_de_prueba.obre(opciones.class, () -> new opciones(adm));
    }

    static void perd_el_focus(Component c) {
        // A new JLabel stands in as the opposite component. The listeners run directly, so the
        // handling finishes before the next line.
        FocusEvent e = new FocusEvent(c, FocusEvent.FOCUS_LOST, false, new JLabel());
        for (FocusListener fl : c.getFocusListeners()) fl.focusLost(e);
    }

    static void clica(Component c) {
        MouseEvent e = new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false);
        // Both mouseClicked and mouseReleased are delivered, so a listener acting on either one
        // fires.
        for (MouseListener ml : c.getMouseListeners()) { ml.mouseClicked(e); ml.mouseReleased(e); }
    }

    static String setting(String opcion) {
        return lib_2.select("valor from settings where usuario = 'admin' and opcion = " + lib_2.value(opcion));
    }

    // la clave actual se comprueba conectando; la nueva se pone con update_clave y sirve para entrar
    @Test
    public void cambio_de_clave() throws Exception {
        // The account is dropped first, so creation does not clash with one left by an aborted
        // run.
        lib_2.select("baja_usuario('prueba_g1')");
        lib_2.select("crea_cuenta('prueba_g1', 'clave_vieja', 'alumno')");
        // The check of the current password uses curusr, so the test user's credentials go there.
        // finally restores the originals.
        String u = curusr.usuario, p = curusr.motdepas;
        curusr.usuario = "prueba_g1";
        curusr.motdepas = "clave_vieja";
        try {
            JPasswordField[] f = new JPasswordField[3];   // nueva1, nueva, actual en el orden del panel
            int i = 0;
            for (Component c : entorno_de_prueba.busca_tots(op.identificacion, JPasswordField.class)) f[i++] = (JPasswordField) c;
            // Current password first, then the new one twice. Each loss of focus drives the next
            // step.
            f[2].setText("clave_vieja");
            perd_el_focus(f[2]);
            f[1].setText("clave_nueva_g1");
            perd_el_focus(f[1]);
            f[0].setText("clave_nueva_g1");
            perd_el_focus(f[0]);
            // Connecting with the new password proves it was applied; otherwise this throws
            // SQLException.
            DriverManager.getConnection("jdbc:postgresql://localhost:" + cfg.conexion_puerto_postgres + "/lannolia",
                "prueba_g1", "clave_nueva_g1").close();
            // una clave actual equivocada cierra el programa
            f[2].setText("otra");
            perd_el_focus(f[2]);
            // Reaching this line means the wrong password did not end the program.
            fail("no ha plegado");
        } catch (entorno_de_prueba.plega e) {
            // The closing surfaces as entorno_de_prueba.plega, and sortida must have been
            // recorded.
            assertTrue(entorno_de_prueba.sortida != null);
        } finally {
            curusr.usuario = u;
            curusr.motdepas = p;
            // The account is removed whether the test passes or fails.
            lib_2.select("baja_usuario('prueba_g1')");
        }
    }

    // la guia baja del servidor de ficheros a src/res; el conmutador "mostrar guia en clase"
    @Test
    public void guias() {
        // The local copy is deleted first, so a non-empty file afterwards proves the download
        // wrote it.
        new File(cfg.root + "src/res/guia_para_docentes.pdf").delete();
        ftp.baixa_resource("guia_para_docentes.pdf");
        assertTrue(new File(cfg.root + "src/res/guia_para_docentes.pdf").length() > 0);
        JLabel l = (JLabel) entorno_de_prueba.busca(op.guias, JLabel.class, "Mostrar guía de acceso cuando se esté en clase");
        // Two clicks toggle to "no" and back to "sí", leaving the setting as it was.
        clica(l);
        assertEquals("no", setting("mostrar_guia_en_clase"));
        clica(l);
        assertEquals("sí", setting("mostrar_guia_en_clase"));
    }

    // las subpestañas de gestion salen de pestanas(); marcar una la guarda y pide reiniciar
    @Test
    public void pestanyes() {
        pestanyes p = op.pestanyes;
        JCheckBox cb = (JCheckBox) entorno_de_prueba.busca(p, JCheckBox.class, "semestres");
        cb.doClick();
        // The expectation follows the checkbox state, so the test passes whichever way it started.
        // The first character of the boolean text is "t" or "f".
        assertEquals(cb.isSelected() ? "t" : "f", lib_2.select("get_boolean_setting('mostrar_tab_semestres', 'admin')::text").substring(0, 1));
        assertTrue(p.plega);
        // The checkbox is undone and plega reset, so later tests see no pending restart.
        cb.doClick();
        p.plega = false;
    }

    // la gama de colores (la del botón), la onda de los mensajes y la fuente se guardan
    @Test
    public void custom() {
        custom c = op.custom;
        for (Component b : entorno_de_prueba.busca_tots(c, JButton.class))
            if (!(b.getParent() instanceof JComboBox)) { ((JButton) b).doClick(); assertEquals(b.getBackground(), colors.colors[0]); }   // cada color da su gama
        // gama is stored as a single digit from 0 to 6.
        assertTrue(setting("gama").matches("[0-6]"));
        JComboBox rollo = null, fuentes = null;
        for (Component k : entorno_de_prueba.busca_tots(c, JComboBox.class))
            if (((JComboBox) k).getItemCount() == 4) rollo = (JComboBox) k;
            else fuentes = (JComboBox) k;
        rollo.setSelectedItem("pana");
        // The displayed item and the stored value differ: "pana" is saved as "simpa".
        assertEquals("simpa", setting("rollo"));
        rollo.setSelectedItem("serio");
        lib_2.select("set_setting('gama', '-1', 'admin')");
        fuentes.setSelectedItem("Verdana");   // la fuente elegida, y luego la de "fuentes de texto", valen al entrar otra vez
        // settings() reloads from the database, so font_llistes shows what was saved.
        settings.settings();
        assertEquals("Verdana", settings.font_llistes.getName());
        clica(entorno_de_prueba.busca(c, JLabel.class, "fuentes de texto"));
        settings.settings();
        assertEquals("Monospaced", settings.font_llistes.getName());
        // The user's font is cleared again so later sessions use the default.
        update.sql_update("update usuario set font = null where nombre = 'admin'");
    }

    // el panel de control desactiva (y notifica) y vuelve a activar una verificacion
    @Test
    public void control_panel() {
        control_panel cp = op.control_panel;
        JButton b = (JButton) entorno_de_prueba.busca(cp, JButton.class, null);
        b.doClick();
        assertEquals("f", lib_2.select("actiu from commutadors where commutador = 'requisitos'"));
        assertEquals("dba@ikiam.edu.ec", lib_2.select("r.mail from mails m join mails_receptores r on r.mail_id = m.id"
            + " where m.subject = 'Verificación de requisitos desactivada' order by m.id desc limit 1"));
        // The message count is taken before reactivating; an unchanged count proves no
        // confirmation was asked.
        int avisos = entorno_de_prueba.missatges.size();
        b.doClick();   // reactivar no pide confirmación
        assertEquals(avisos, entorno_de_prueba.missatges.size());
        assertEquals("t", lib_2.select("actiu from commutadors where commutador = 'requisitos'"));
    }
}
