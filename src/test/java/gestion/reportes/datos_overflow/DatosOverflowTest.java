/*
 * Checks the extra key/value data of one student in datos_overflow. DatosOverflow shows the data,
 * NuevaClaveValor adds or changes a key, and DatosOverflow.fes_delete removes it. Each step is
 * checked against the database: the value goes through valor, and the key's column through the
 * mapa table of the reportes schema. The UI steps run through entorno_de_prueba.al_fil, and each
 * test closes the dialogs it opened with escape.
 */
package gestion.reportes.datos_overflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import lannolia.entorno_de_prueba;
import lannolia.sql.update;

import lib.lib_2;

import org.junit.BeforeClass;
import org.junit.Test;

public class DatosOverflowTest {
    /**
     * Every query and constructor in both tests uses this cédula, so all rows touched belong to
     * this one student.
     */
    static final String LUCIA = "1500000003";

    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
    }

    /**
     * Reads the stored value of the one key under test; the assertion at 120 shows it gives an
     * empty string once the row is gone.
     */
    static String valor() {
        return lib_2.select("valor from datos_overflow where cedula = '" + LUCIA + "' and clave = 'Autoidentificación étnica'");
    }

    // los datos adicionales de la estudiante; una clave nueva (guardada como anonim, y su columna en
    // mapa), su valor cambiado y la clave borrada
    @Test
    public void alta_modificacion_y_baja() {
        // Clears the row and the mapa column left by an earlier run so the add step starts from
        // nothing; both statements match the key by its normalized form autoidentificacion_etnica.
        update.sql_update("delete from datos_overflow where fns(clave) = 'autoidentificacion_etnica'");
        update.sql_update("reportes", "delete from mapa where colname = 'autoidentificacion_etnica'");
        DatosOverflow d = entorno_de_prueba.obre(DatosOverflow.class, () -> new DatosOverflow(LUCIA, 2));
        // A baseline row of the test data, Tipo de Sangre with value A+, must already be on the
        // dialog's page.
        assertEquals("A+", d.pagina.select("_valor", "_clave", "Tipo de Sangre"));

        NuevaClaveValor n = entorno_de_prueba.obre(NuevaClaveValor.class, () -> new NuevaClaveValor(null, LUCIA, 3));
        entorno_de_prueba.al_fil(() -> {
            // The key is typed in lower case and with a double space; the assertions at 108 and
            // 109 show it is stored as Autoidentificación étnica and mapped to colname
            // autoidentificacion_etnica.
            n.cv.clave.set("autoidentificación  étnica");
            n.cv.valor.set("Mestiza");
            n.anadir();
        });
        assertEquals("Mestiza", valor());
        assertEquals("Autoidentificación étnica", lib_2.select("reportes", "columna from mapa where colname = 'autoidentificacion_etnica'"));

        // Passing an existing ClaveValor instead of null makes anadir change the value of that
        // key, Mestiza to Montubia, rather than add a new one.
        ClaveValor x = new ClaveValor(LUCIA, "Autoidentificación étnica", "Mestiza");
        NuevaClaveValor m = entorno_de_prueba.obre(NuevaClaveValor.class, () -> new NuevaClaveValor(x, LUCIA, 3));
        entorno_de_prueba.al_fil(() -> {
            m.cv.valor.set("Montubia");
            m.anadir();
        });
        assertEquals("Montubia", valor());

        // Deleting the key removes both its value and its mapa column, as the next two assertions
        // check.
        entorno_de_prueba.al_fil(() -> d.fes_delete("Autoidentificación étnica"));
        assertEquals("", valor());
        assertEquals("0", lib_2.select("reportes", "count(*) from mapa where colname = 'autoidentificacion_etnica'"));
        entorno_de_prueba.al_fil(d::escape);
    }

    @Test
    public void clave_corta_y_sin_valor() {
        NuevaClaveValor n = entorno_de_prueba.obre(NuevaClaveValor.class, () -> new NuevaClaveValor(null, LUCIA, 3));
        // A four-letter key is refused with a message asking for at least six characters, and
        // str_valid still names the missing value.
        entorno_de_prueba.al_fil(() -> n.cv.clave.set("Peso"));
        assertTrue(entorno_de_prueba.ultim_missatge().contains("un mínimo de seis carácteres"));
        assertTrue(n.cv.str_valid().endsWith("el valor para la clave Peso"));
        entorno_de_prueba.al_fil(n::escape);
    }
}
