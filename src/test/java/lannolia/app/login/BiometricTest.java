package lannolia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import lannolia.entorno_de_prueba;
import lannolia.sql.update;

import org.junit.Test;

public class BiometricTest {

    // A4: en hora de clase, en el ordenador del aula, el docente confirma que es él
    @Test
    public void en_hora_de_clase_el_docente_confirma_soy_yo() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
        entorno_de_prueba.clase_ara_aqui();
        try {
            entorno_de_prueba.neteja();
            entorno_de_prueba.respon("Pedro soy yo!");
            assertEquals("docente", Biometric.cal_login_biometric());
            assertTrue(entorno_de_prueba.ultim_missatge().contains("debería haber clase de Cálculo I"));
        } finally {
            entorno_de_prueba.desfes_clase_ara_aqui();
        }
    }

    // A5: quien tiene huellas se identifica; sin lector pide conectarlo y, con 'no hay', sigue
    @Test
    public void con_huellas_y_sin_lector_pide_conectarlo_y_sigue() {
        entorno_de_prueba.entra("docente", "docente_lannolia");
        update.sql_update("insert into biometrics.fingerprint (usuari, dit) values ('docente', 1)");
        try {
            entorno_de_prueba.neteja();
            entorno_de_prueba.respon("no hay");
            Biometric b = new Biometric(1);
            assertEquals(1, entorno_de_prueba.missatges.size());
            assertTrue(entorno_de_prueba.ultim_missatge().contains("conéctelo"));
            assertTrue(!b.isVisible());
        } finally {
            update.sql_update("delete from biometrics.fingerprint where usuari = 'docente'");
        }
    }

    // A6: sin huellas registradas, el registro pide el lector tres veces y la clase sigue sin él
    @Test
    public void sin_huellas_pide_el_lector_tres_veces_y_sigue() {
        entorno_de_prueba.entra("docente", "docente_lannolia");
        entorno_de_prueba.neteja();
        entorno_de_prueba.respon("ok", "ok");
        Biometric b = new Biometric(1);
        assertEquals(3, entorno_de_prueba.missatges.size());
        assertTrue(entorno_de_prueba.ultim_missatge().contains("La clase sigue como si no hubiera lector"));
        assertTrue(!b.isVisible());
    }
}
