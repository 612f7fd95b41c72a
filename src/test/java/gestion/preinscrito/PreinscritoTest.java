package gestion.preinscrito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import lannolia.entorno_de_prueba;
import lannolia.sql.query;

import javax.swing.JLabel;

import lib.lib_2;

import org.junit.BeforeClass;
import org.junit.Test;

/** Las preinscripciones (Preinscritos, NuevoPreinscrito), como la secretaria de la llavor. */
public class PreinscritoTest {

    static final String MAIL = "rosa.rios@correo.example";

    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
    }

    // alta con su correo de bienvenida de la plantilla, la lista de Preinscritos y la baja
    @Test
    public void alta_lista_y_baja() {
        // The mobile is typed with its leading zero, but the check below expects it stored without
        // it.
        Preinscrito p = new Preinscrito();
        p.alias.put("Rosa");
        p.nombre1.put("Rosa");
        p.apellido1.put("Ríos");
        p.sexo.put("mujer");
        p.idioma.put("español");
        p.mail.put(MAIL);
        p.celular.put("0991000003");
        assertTrue(p.alta());
        // "0991000003" is kept as 991000003: the leading zero is dropped.
        assertEquals("Ríos 991000003", lib_2.select("apellido || ' ' || celular from preinscritos where mail = '" + MAIL + "'"));
        assertEquals("Su preinscripción en la Universidad Ikiam", lib_2.select("m.subject from mails m join mails_receptores r "
                + "on r.mail_id = m.id where r.mail = '" + MAIL + "' order by m.id desc limit 1"));
        // Reads the newest mail of all, not the one for MAIL, so alta's mail must be the last row
        // written.
        assertTrue(lib_2.select("body from mails order by id desc limit 1").contains("como preinscrita"));

        // The removal is looked up by the mobile as typed, leading zero included.
        assertTrue(Preinscrito.baixa(null, "0991000003"));
        assertEquals("0", lib_2.select("count(*) from preinscritos where mail = '" + MAIL + "'"));
    }

    // sin mail no se puede guardar: NuevoPreinscrito.enable_anadir lo dice
    @Test
    public void sin_mail_no_es_valido() {
        // Needs the seed row with this mail to exist and to be valid.
        Preinscrito p = new Preinscrito(query.sql_query("select * from preinscrito where mail = 'sofia.salazar@correo.example'"));
        assertTrue(p.valid());
        p.mail.put("");
        // The message itself is the assertion text, so a failure prints it.
        assertTrue(p.str_valid(), p.str_valid().endsWith(" el mail de Sofía Salazar"));
    }

    // el lema se muestra sin la fecha que le pone dialeg_comentaris; uno corto, sin fecha, entero (comentarios.set)
    @Test
    public void lema() {
        comentarios c = new comentarios(new JLabel());
        // Only the first line is shown; trim drops the padding left where the date was.
        c.set("Carpe diem\n12/12/2o26 14.43");
        assertEquals("Carpe diem", c.label.getText().trim());
        c.set("Carpe diem");
        assertEquals("Carpe diem", c.label.getText());
    }
}
