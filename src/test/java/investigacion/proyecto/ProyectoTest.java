/*
 * Drives NuevoProyecto to create projects in area CVI and then change their codes. It checks the
 * stored rows through SQL and the project folder on the file server. alta creates a project with
 * Andrea as principal investigator. modifica reopens a project by its code, gives it a new code
 * and Pedro as investigator. Both helpers return the dialog so the caller can check alta_ok. The
 * last test checks Proyecto validation on bare fields.
 */
package investigacion.proyecto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gestion.area.Area;

import lannolia.entorno_de_prueba;
import lannolia.sql.update;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import lib.ftp;
import lib.lib_2;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProyectoTest {
    @BeforeClass
    public static void entra() {
        entorno_de_prueba.entra("admin", "admin_lannolia");
    }

    // alta de un proyecto de Ciencias de la Vida con su investigadora principal (NuevoProyecto.anadir);
    // luego se le cambian el código y el investigador principal, y su carpeta pasa a /proyectos/TST-02/
    @Test
    public void alta_y_modificacion() throws Exception {
        // Both codes are removed so reruns start clean whichever one an earlier run left; the
        // stale plan under TST-02 is deleted so the later existence check can only pass through
        // the rename.
        update.sql_update("delete from proyecto where codigo in ('TST-01','TST-02')");
        ftp.borra("/proyectos/TST-02/plan.txt");
        Area area = new Area("CVI");
        NuevoProyecto d = alta(area, "TST-01", "Suelos amazónicos");
        assertTrue(d.alta_ok);
        // The join with implica checks the link to area CVI, and financiacion must read back as
        // the "Ikiam" set in alta.
        assertEquals("Suelos amazónicos Ikiam CVI", lib_2.select("titulo || ' ' || financiacion || ' ' || area "
                                                                 + "from proyecto join implica on proyecto = codigo where codigo = 'TST-01'"));
        // investigador() returns the principal investigator as "name - cedula", the same text as
        // the combo item chosen in alta.
        assertEquals("Andrea Armijos Cueva - 1500000070", lib_2.select("investigador('TST-01')"));

        File f = File.createTempFile("plan", ".txt");
        Files.write(f.toPath(), "plan de trabajo".getBytes());
        // Uploading a file under TST-01 creates the folder that the rename to TST-02 has to carry
        // along.
        ftp.put(f.getPath(), "/proyectos/TST-01/plan.txt");
        NuevoProyecto e = modifica(area, "TST-01", "TST-02");
        assertTrue(e.alta_ok);
        assertEquals("Pedro José Paredes Soto - 1500000002", lib_2.select("investigador('TST-02')"));
        // Exactly one participa row after the change means the old principal investigator was
        // replaced, not kept beside the new one.
        assertEquals("1", lib_2.select("count(*) from participa where proyecto = 'TST-02'"));
        assertTrue(ftp.existeix("/proyectos/TST-02/plan.txt"));
    }

    // sin nada subido aun no hay carpeta que renombrar: Proyecto.actualitzacio lo avisa y guarda igual el investigador
    @Test
    public void modificacion_sin_carpeta() {
        update.sql_update("delete from proyecto where codigo in ('TST-05','TST-06')");
        Area area = new Area("CVI");
        // Nothing is uploaded, so the project has no folder on the server when its code changes.
        alta(area, "TST-05", "Ríos amazónicos");
        NuevoProyecto e = modifica(area, "TST-05", "TST-06");
        assertTrue(e.alta_ok);
        assertEquals("Pedro José Paredes Soto - 1500000002", lib_2.select("investigador('TST-06')"));
    }

    // NuevoProyecto.anadir de un proyecto nuevo de Ikiam, con Andrea de investigadora principal
    static NuevoProyecto alta(Area area, String codigo, String titulo) {
        // A null Proyecto makes this a new project; modifica passes an existing one instead.
        NuevoProyecto d = entorno_de_prueba.obre(NuevoProyecto.class, () -> new NuevoProyecto(area, null, 1));
        entorno_de_prueba.al_fil(() -> {
            d.p.codigo.set(codigo);
            d.p.titulo.set(titulo);
            d.p.financiacion.set("Ikiam");
            // The investigator is picked by the combo's text, name and cedula joined by " - ".
            d.p.investigador.combo.setSelectedItem("Andrea Armijos Cueva - 1500000070");
            d.anadir();
        });
        return d;
    }

    // NuevoProyecto.anadir del proyecto con otro código y Pedro de investigador principal
    static NuevoProyecto modifica(Area area, String codigo, String nou) {
        // The Proyecto is built from the area and the current code; the new code is only typed
        // into the dialog.
        Proyecto x = new Proyecto(area, codigo);
        NuevoProyecto e = entorno_de_prueba.obre(NuevoProyecto.class, () -> new NuevoProyecto(area, x, 1));
        entorno_de_prueba.al_fil(() -> {
            e.p.codigo.set(nou);
            e.p.investigador.combo.setSelectedItem("Pedro José Paredes Soto - 1500000002");
            e.anadir();
        });
        return e;
    }

    @Test
    public void proyecto_sin_titulo() {
        // Only the code is filled in, so the missing title is the error reported.
        Proyecto p = new Proyecto(new Area("CVI"), new JTextField(), new JTextField(), new JComboBox(), new JTextField());
        p.codigo.set("TST-09");
        assertEquals("El proyecto debe tener un título", p.str_valid());
    }
}
