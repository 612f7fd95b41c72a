/*
 * Builds a report template for SENESCYT end to end. The organization dialog is opened and closed.
 * NuevaPlantilla gets the row type estudiante and three columns, and VerReporte registers the
 * report. The stored report is then read back by title and by creation time to check its columns,
 * its row count and its CSV export. A second test shows that a template with only a title is
 * rejected for lacking a row type.
 */
package gestion.reportes.reporte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atributos.comunes.tiempo;

import gestion.reportes.organismo.NuevoOrganismo;
import gestion.reportes.organismo.Organismo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import lannolia.entorno_de_prueba;
import lannolia.sql.update;

import lib.lib_2;

import org.junit.BeforeClass;
import org.junit.Test;

public class NuevaPlantillaTest {
    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
    }

    // SENESCYT -> nueva plantilla de estudiantes (cédula y apellidos), ver y registrar el reporte;
    // se relee la instancia registrada (instancias_reporte, nombre_tabla_reporte) y se baja en CSV
    @Test
    public void plantilla_registrada_y_bajada() throws Exception {
        // Removes earlier templates and reports of SENESCYT so that instancias_reporte at 246
        // counts exactly one.
        update.sql_update("reportes", "delete from plantilla where organismo = 'SENESCYT'");
        update.sql_update("reportes", "delete from reporte where organismo = 'SENESCYT'");
        Organismo o = new Organismo("SENESCYT");
        NuevoOrganismo no = entorno_de_prueba.obre(NuevoOrganismo.class, () -> new NuevoOrganismo(o, 1));
        entorno_de_prueba.al_fil(no::escape);

        NuevaPlantilla np = entorno_de_prueba.obre(NuevaPlantilla.class, () -> new NuevaPlantilla(null, o, false, 2));
        entorno_de_prueba.al_fil(() -> {
            // The row type is chosen before the two rellena calls, which fill the column list that
            // the next three moves pick from.
            np.r.fila.combo.setSelectedItem("estudiante");
            np.rellena_tablas_columnas();
            np.rellena_columnas_calculadas();
            np.columnes.string_de_essa_a_te("Cédula");
            np.columnes.string_de_essa_a_te("Apellidos");
            np.columnes.string_de_essa_a_te("Tipo de Sangre");
            np.r.set_columns(np.columnes.lista_t());
        });
        // sigma holds the normalized names in alphabetical order: Cédula, Apellidos and Tipo de
        // Sangre, picked in that order, give apellidos,cedula,tipo_de_sangre.
        assertEquals("apellidos,cedula,tipo_de_sangre", np.r.sigma);
        VerReporte vr = entorno_de_prueba.obre(VerReporte.class, () -> new VerReporte(np.r, 3));
        // The button is found on the VerReporte dialog by its label text and clicked.
        entorno_de_prueba.al_fil(() -> ((JButton) entorno_de_prueba.busca(vr, JButton.class, "REGISTRAR ESTE REPORTE")).doClick());

        String titulo = np.r.t.s;
        assertEquals("1", lib_2.select("reportes", "count(*) from instancias_reporte('SENESCYT', " + lib_2.value(titulo) + ")"));
        Reporte r = new Reporte(o, titulo);
        assertEquals("apellidos,cedula,tipo_de_sangre", r.sigma);
        // Built with a creation time, the Reporte carries its rows; r.r.n must equal the count of
        // fila_estudiante.
        r = new Reporte(o, titulo, new tiempo(lib_2.select("reportes", "max(creacion) from reporte where organismo = 'SENESCYT'")));
        assertEquals(lib_2.iselect("count(*) from fila_estudiante"), r.r.n);
        File csv = File.createTempFile("reporte", ".csv");
        r.write_csv(csv.getAbsolutePath());
        // Read as ISO-8859-1 so the accented header Cédula compares equal; the header uses display
        // names separated by semicolons, and the data cells come out in lower case.
        List<String> ll = Files.readAllLines(csv.toPath(), StandardCharsets.ISO_8859_1);
        assertEquals("Apellidos;Cédula;Tipo de Sangre", ll.get(0));
        assertTrue(ll.contains("lopez mora;1500000003;a+"));
    }

    @Test
    public void plantilla_sin_fila() {
        Plantilla p = new Plantilla(new JTextField(), new JLabel(), true, new Organismo("SENESCYT"),
                                    new JComboBox(), new JComboBox(), new JComboBox(), new JLabel());
        p.t.set("Reporte para SENESCYT");
        assertTrue(p.str_valido().endsWith("qué representa una fila del reporte"));
    }
}
