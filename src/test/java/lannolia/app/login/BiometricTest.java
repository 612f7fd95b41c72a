package lannolia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import lannolia.app.curusr;
import lannolia.app.statics.staticsTest;
import lannolia.entorno_de_prueba;
import lannolia.sql.update;

import org.junit.Test;

import lib.lib_2;
import lib.resolve_ambiguity;

public class BiometricTest {

    // la de clase_ara_aqui(): la última sesión de Cálculo I G01
    static final String LA_CLASE = " clase where curso like 'CAL1G01/%' and sesion = (select max(sesion) from clase where curso like 'CAL1G01/%')";

    // en hora de clase, en el ordenador del aula, antes del login (anonim_deamon) el docente dice que
    // es él y entra; sin huellas registradas pide el lector tres veces y la clase sigue sin él
    @Test
    public void en_hora_de_clase_el_docente_dice_soy_yo_y_entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
        // Changing aula and clase needs admin rights, so this runs before switching to the docente
        // user.
        entorno_de_prueba.clase_ara_aqui();
        try {
            // Drops the admin login's messages so that missatges.get(0) is the first one from the
            // class check.
            entorno_de_prueba.neteja();
            // Button texts for the next three lib.missatge dialogs, answered in opening order.
            entorno_de_prueba.respon("Pedro soy yo!", "ok", "ok");
            entorno_de_prueba.entra("docente", "docente_lannolia");
            assertEquals("docente", curusr.usuario);
            assertTrue(entorno_de_prueba.missatges.get(0).contains("debería haber clase de Cálculo I"));
            assertTrue(entorno_de_prueba.ultim_missatge().contains("La clase sigue como si no hubiera lector"));
        } finally {
            entorno_de_prueba.desfes_clase_ara_aqui();
        }
    }

    // SOS: otra docente del área da la clase y queda en ella; el docente del curso recibe el aviso
    @Test
    public void sos_otra_docente_del_area_da_la_clase_y_avisa_al_sustituido() throws Exception {
        entorno_de_prueba.entra("admin", "admin_lannolia");
        int antes = staticsTest.mails("docente@ikiam.edu.ec", "LANNOLIA: ha sido sustituido en CAL1G01%");
        entorno_de_prueba.clase_ara_aqui();
        try {
            entorno_de_prueba.neteja();
            entorno_de_prueba.respon("SOS", "ok", "ok");
            // entra() blocks in init_app while resolve_ambiguity is modal. It therefore runs on
            // its own thread and is joined after the dialog is answered.
            Thread t = new Thread(() -> entorno_de_prueba.entra("aarmijos", "1500000070"));
            t.start();
            // The opener is empty because the login thread opens the dialog. obre only waits for
            // it to show.
            resolve_ambiguity ra = entorno_de_prueba.obre(resolve_ambiguity.class, () -> { });
            entorno_de_prueba.al_fil(() -> { // Andrea Armijos, la primera de Matemáticas
                // Set on the event thread. Hiding the dialog hands control back to the blocked
                // login thread.
                ra.selected = 0;
                ra.alta_ok = true;
                ra.setVisible(false);
            });
            t.join();
            assertEquals("aarmijos", curusr.usuario);
            assertEquals("1500000070", lib_2.select("profesor from" + LA_CLASE));
            assertEquals(antes + 1, staticsTest.mails("docente@ikiam.edu.ec", "LANNOLIA: ha sido sustituido en CAL1G01%"));
        } finally {
            // Undoes the substitution in the CAL1G01 sessions. desfes_clase_ara_aqui restores only
            // the time and the aula MAC.
            update.sql_update("update clase set profesor = '1500000002' where curso like 'CAL1G01/%' and profesor = '1500000070'");
            entorno_de_prueba.desfes_clase_ara_aqui();
        }
    }

    // quien tiene huellas se identifica; sin lector pide conectarlo y, con 'no hay', sigue
    @Test
    public void con_huellas_y_sin_lector_pide_conectarlo_y_sigue() {
        entorno_de_prueba.entra("docente", "docente_lannolia");
        // A fingerprint row makes Biometric ask for the reader. It is deleted in finally so later
        // logins of this user are not asked.
        update.sql_update("insert into biometrics.fingerprint (usuari, dit) values ('docente', 1)");
        try {
            entorno_de_prueba.neteja();
            // There is no reader here, so answering 'no hay' lets the login go on.
            entorno_de_prueba.respon("no hay");
            Biometric b = new Biometric(1);
            assertEquals(1, entorno_de_prueba.missatges.size());
            assertTrue(entorno_de_prueba.ultim_missatge().contains("conéctelo"));
            assertTrue(!b.isVisible());
        } finally {
            update.sql_update("delete from biometrics.fingerprint where usuari = 'docente'");
        }
    }
}
