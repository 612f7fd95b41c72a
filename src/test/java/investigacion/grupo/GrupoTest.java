/*
 * Drives the research-group dialogs against the live database and file server, after one admin
 * login shared by the whole class. The two dialog tests first clear or seed their own rows in
 * grupo and miembros. They then work NuevoGrupo and NuevoParticipante through entorno_de_prueba
 * and read the outcome back with lib_2.select and ftp. Private buttons of NuevoGrupo are reached
 * by reflection through boto. The last test checks Grupo validation on bare text fields, with no
 * dialog.
 */
package investigacion.grupo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import lannolia.entorno_de_prueba;
import lannolia.sql.update;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import lib.ftp;
import lib.lib_2;

import org.junit.BeforeClass;
import org.junit.Test;

public class GrupoTest {
    @BeforeClass
    public static void entra() {
        // Runs once before any test, so every test below works in this same admin session.
        entorno_de_prueba.entra("admin", "admin_lannolia");
    }

    // el botón privado de NuevoGrupo con ese nombre
    static JButton boto(NuevoGrupo d, String nom) throws Exception {
        // getDeclaredField sees only fields declared in NuevoGrupo itself, not inherited ones, and
        // throws NoSuchFieldException for an unknown name; setAccessible lets the private field be
        // read.
        java.lang.reflect.Field f = NuevoGrupo.class.getDeclaredField(nom);
        f.setAccessible(true);
        return (JButton) f.get(d);
    }

    // alta del grupo TSG (NuevoGrupo.anadir); al editarlo se añade un miembro (NuevoParticipante), se le
    // cambia la calidad (doble clic) y se cambia el código: filas de grupo y miembros, carpeta /grupos/TSH/
    @Test
    public void alta_miembros_y_modificacion() throws Exception {
        // Both the old and the new code are deleted, so a rerun starts clean even if an earlier
        // run stopped after the rename; the stale acta under TSH is removed so the final existence
        // check can only pass through the rename.
        update.sql_update("delete from grupo where codigo in ('TSG','TSH')");
        ftp.borra("/grupos/TSH/acta.txt");
        // A null Grupo opens the form for a new group; passing new Grupo("TSG") below opens the
        // same form to edit that group.
        NuevoGrupo d = entorno_de_prueba.obre(NuevoGrupo.class, () -> new NuevoGrupo(null, 1));
        entorno_de_prueba.al_fil(() -> {
            d.datosGrupo.codigo.set("TSG");
            d.datosGrupo.grupo.set("Ecología Tropical");
            d.anadir();
        });
        assertEquals("Ecología Tropical", lib_2.select("grupo from grupo where codigo = 'TSG'"));

        NuevoGrupo e = entorno_de_prueba.obre(NuevoGrupo.class, () -> new NuevoGrupo(new Grupo("TSG"), 1));
        JButton afegir = boto(e, "boto_afegir");
        // The click is queued with invokeLater instead of made here, so the opener returns at once
        // while the button opens the participant dialog.
        NuevoParticipante np = entorno_de_prueba.obre(NuevoParticipante.class, () -> SwingUtilities.invokeLater(afegir::doClick));
        entorno_de_prueba.al_fil(() -> {
            // The person is picked by the combo's display text, the name followed by the cedula in
            // brackets.
            np.m.nombre_miembro.combo.setSelectedItem("Lucía López Mora (1500000003)");
            np.m.nombre_miembro.set();
            np.m.calidad.set("investigador");
            np.anadir();
        });
        entorno_de_prueba.al_fil(() -> e.selecciona(new int[] {0}));
        // Selecting row 0 a second time acts as the double click that opens the member for
        // editing; the call on the line above is the first click.
        NuevoParticipante nq = entorno_de_prueba.obre(NuevoParticipante.class,
                                                      () -> SwingUtilities.invokeLater(() -> e.selecciona(new int[] {0})));
        entorno_de_prueba.al_fil(() -> {
            nq.m.calidad.set("investigador principal");
            nq.anadir();
        });
        entorno_de_prueba.al_fil(() -> { }); // NuevoGrupo.selecciona guarda la calidad al cerrarse NuevoParticipante
        // The calidad is entered in lower case but expected back as "Investigador Principal", so
        // the stored value is formatted on save.
        assertEquals("Investigador Principal", lib_2.select("calidad from miembros where grupo = 'TSG' and persona = '1500000003'"));

        // The acta is uploaded under the old code TSG, so finding it under TSH afterwards shows
        // the folder moved with the code.
        File f = File.createTempFile("acta", ".txt");
        Files.write(f.toPath(), "acta de constitución".getBytes());
        ftp.put(f.getPath(), "/grupos/TSG/acta.txt");
        entorno_de_prueba.al_fil(() -> {
            e.datosGrupo.codigo.set("TSH");
            e.anadir();
        });
        assertTrue(e.alta_ok);
        // select gives a single value, so the member that moved to TSH is checked through its one
        // persona.
        assertEquals("1500000003", lib_2.select("persona from miembros where grupo = 'TSH'"));
        assertTrue(ftp.existeix("/grupos/TSH/acta.txt"));
    }

    // borrar un miembro escogido en la lista, tras confirmarlo
    @Test
    public void borra_miembro() throws Exception {
        // Deleting TSB first lets the inserts below run again on every rerun.
        update.sql_update("delete from grupo where codigo = 'TSB'");
        update.sql_update("insert into grupo values ('TSB','Botánica',null)");
        update.sql_update("insert into miembros values ('TSB','1500000003','Investigadora'),('TSB','1500000070','Investigadora')");
        NuevoGrupo e = entorno_de_prueba.obre(NuevoGrupo.class, () -> new NuevoGrupo(new Grupo("TSB"), 1));
        // Both members were inserted, and 1500000003 must survive deleting row 0, so the list is
        // expected to show 1500000070 in that row.
        entorno_de_prueba.al_fil(() -> e.selecciona(new int[] {0}));
        JButton borrar = boto(e, "boto_borrar");
        entorno_de_prueba.al_fil(borrar::doClick);
        entorno_de_prueba.al_fil(e::escape);
        // string_agg joins every remaining persona with commas, so a member left behind would read
        // "1500000003,1500000070" and fail.
        assertEquals("1500000003", lib_2.select("string_agg(persona, ',') from miembros where grupo = 'TSB'"));
    }

    @Test
    public void grupo_sin_nombre() {
        // Only the code is filled in; the message is checked by its ending, so any text before it
        // doesn't matter.
        Grupo g = new Grupo(new JTextField(), new JTextField(), new JTextField());
        g.codigo.set("TSX");
        assertTrue(g.str_valid().endsWith("grupo debe tener un nombre."));
    }
}
