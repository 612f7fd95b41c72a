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
        update.sql_update("delete from proyecto where codigo in ('TST-01','TST-02')");
        ftp.borra("/proyectos/TST-02/plan.txt");
        Area area = new Area("CVI");
        NuevoProyecto d = entorno_de_prueba.obre(NuevoProyecto.class, () -> new NuevoProyecto(area, null, 1));
        entorno_de_prueba.al_fil(() -> {
            d.p.codigo.set("TST-01");
            d.p.titulo.set("Suelos amazónicos");
            d.p.financiacion.set("Ikiam");
            d.p.investigador.combo.setSelectedItem("Andrea Armijos Cueva - 1500000070");
            d.anadir();
        });
        assertTrue(d.alta_ok);
        assertEquals("Suelos amazónicos Ikiam CVI", lib_2.select("titulo || ' ' || financiacion || ' ' || area "
                                                                 + "from proyecto join implica on proyecto = codigo where codigo = 'TST-01'"));
        assertEquals("Andrea Armijos Cueva - 1500000070", lib_2.select("investigador('TST-01')"));

        File f = File.createTempFile("plan", ".txt");
        Files.write(f.toPath(), "plan de trabajo".getBytes());
        ftp.put(f.getPath(), "/proyectos/TST-01/plan.txt");
        Proyecto x = new Proyecto(area, "TST-01");
        NuevoProyecto e = entorno_de_prueba.obre(NuevoProyecto.class, () -> new NuevoProyecto(area, x, 1));
        entorno_de_prueba.al_fil(() -> {
            e.p.codigo.set("TST-02");
            e.p.investigador.combo.setSelectedItem("Pedro José Paredes Soto - 1500000002");
            e.anadir();
        });
        assertTrue(e.alta_ok);
        assertEquals("Pedro José Paredes Soto - 1500000002", lib_2.select("investigador('TST-02')"));
        assertEquals("1", lib_2.select("count(*) from participa where proyecto = 'TST-02'"));
        assertTrue(ftp.existeix("/proyectos/TST-02/plan.txt"));
    }

    // sin nada subido aun no hay carpeta que renombrar: Proyecto.actualitzacio lo avisa y guarda igual el investigador
    @Test
    public void modificacion_sin_carpeta() {
        update.sql_update("delete from proyecto where codigo in ('TST-03','TST-04')");
        Area area = new Area("CVI");
        NuevoProyecto d = entorno_de_prueba.obre(NuevoProyecto.class, () -> new NuevoProyecto(area, null, 1));
        entorno_de_prueba.al_fil(() -> {
            d.p.codigo.set("TST-03");
            d.p.titulo.set("Ríos amazónicos");
            d.p.financiacion.set("Ikiam");
            d.p.investigador.combo.setSelectedItem("Andrea Armijos Cueva - 1500000070");
            d.anadir();
        });
        Proyecto x = new Proyecto(area, "TST-03");
        NuevoProyecto e = entorno_de_prueba.obre(NuevoProyecto.class, () -> new NuevoProyecto(area, x, 1));
        entorno_de_prueba.al_fil(() -> {
            e.p.codigo.set("TST-04");
            e.p.investigador.combo.setSelectedItem("Pedro José Paredes Soto - 1500000002");
            e.anadir();
        });
        assertTrue(e.alta_ok);
        assertEquals("Pedro José Paredes Soto - 1500000002", lib_2.select("investigador('TST-04')"));
    }

    @Test
    public void proyecto_sin_titulo() {
        Proyecto p = new Proyecto(new Area("CVI"), new JTextField(), new JTextField(), new JComboBox(), new JTextField());
        p.codigo.set("TST-09");
        assertEquals("El proyecto debe tener un título", p.str_valid());
    }
}
