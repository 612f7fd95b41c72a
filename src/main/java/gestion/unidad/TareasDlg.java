/*
 * Lists the actions in cargos.derecho granted to the post an administrative staff member holds, in
 * a one-column table, and lets users with the "Crear cargos" right add or remove them. omple
 * clears the post's derechos, reloads them into the table model and refreshes the delete button;
 * afegir and borrar each write to cargos.derecho and then call omple. alta_ok becomes true once
 * any insert or delete changes exactly one row, so the caller can tell whether something was
 * changed.
 */
package gestion.unidad;

import atributos.InputDialogs.ChooseString;
import atributos.comunes.dialogo;

import gestion.persona.administrativo.Administrativo;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.sql.update;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;

import lib.Pagina;
import lib.boto_de_llista;
import lib.boto_imatge;
import lib.colors;
import lib.lib_2;
import lib.model;
import lib.refranys;

// tareas (derechos) del cargo que un administrativo ocupa en su unidad; alta_ok si se han modificado
public class TareasDlg extends dialogo {
    Administrativo a;
    cargo c;
    Pagina tareas;
    model m;
    boto_de_llista borrar;
    boto_imatge afegir;

    private final JTable t = new JTable();
    private final JButton boto_borrar = new JButton();
    private final JButton boto_afegir = new JButton();
    private final JLabel label_persona = new JLabel();

    public TareasDlg(Administrativo selected, int color) {
        super(color);
        a = selected;
        c = a.cargo;
        alta_ok = false;
        // initComponents must run first because it creates the model m that omple fills; borrar is
        // set right after, before any selection can fire the listener that calls it.
        initComponents();
        setTitle(cfg.main_titulo + "Tareas " + a.del_cargo());
        label_persona.setText(a.alias_y_apellidos() + ", " + c);
        borrar = new boto_de_llista(boto_borrar, t, "borrar.png", "noborrar.png", "la tarea", color);
        afegir = new boto_imatge(boto_afegir, "afegir.png", "noafegir.png", refranys.clicar() + " para añadir tareas al cargo", color);
        // Without the right, both buttons are hidden.
        if (!Usuario.puedo("Crear cargos")) {
            borrar.oculta();
            afegir.oculta();
        }
        omple();
        setVisible(true);
    }

    void omple() {
        // c.derechos is set to null before derechos() is called, so each refill after an insert or
        // delete asks for the list again.
        c.derechos = null;
        tareas = c.derechos();
        m.omple(tareas);
        borrar.enable();
    }

    String value_tarea(String accion) {
        // value_cargo supplies the first two values, so the same tuple serves as the insert values
        // and as (categoria,unidad,accion) in the delete.
        return c.value_cargo() + "," + lib_2.value(accion);
    }

    void afegir() {
        String sql = "select distinct accion from cargos.derecho order by 1";
        String tit = "Nueva tarea " + a.del_cargo();
        String info = refranys.Tria() + " la tarea que, de hoy en adelante, podrá realizar " + a.alias_y_apellido() +
                      " y quien ocupe su cargo.";
        String accion = ChooseString.ChooseString(sql, tit, info, null, null, color + 1);
        // Stops on a cancelled or invalid choice, and also on an action already listed, so no
        // duplicate is inserted.
        if (!lib_2.es_valid(accion) || tareas.hi_ha(accion)) return;
        if (1 == update.sql_update("insert into cargos.derecho values(" + value_tarea(accion) + ")")) alta_ok = true;
        omple();
    }

    void borrar() {
        // Each selected action is deleted on its own, and alta_ok is set only by a delete that
        // removes exactly one row; the table is refilled once after the loop.
        for (int i : t.getSelectedRows()) {
            String accion = (String) m.getValueAt(i, 0);
            if (1 == update.sql_update("delete from cargos.derecho where (categoria,unidad,accion) = (" + value_tarea(accion) + ")"))
                alta_ok = true;
        }
        omple();
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        String[] tc = {"tarea"};
        int[] ww = {600};
        Font[] ff = {settings.font_llistes_petites};
        m = new model(t, tc, ww, ff);
        t.setBackground(colors.get_color(color + 1));
        t.setForeground(Color.white);
        t.setRowHeight(35);
        t.addKeyListener(tecles());
        // Any change of selection makes the delete button check its state again.
        t.getSelectionModel().addListSelectionListener(evt -> borrar.enable());
        boto_borrar.setIcon(new ImageIcon(getClass().getResource("/res/noborrar.png")));
        boto_borrar.setBorder(null);
        boto_borrar.addActionListener(evt -> borrar());
        boto_afegir.setIcon(new ImageIcon(getClass().getResource("/res/afegir.png")));
        boto_afegir.setBorder(null);
        boto_afegir.addActionListener(evt -> afegir());
        label_persona.setFont(settings.font_llistes);
        label_persona.setForeground(Color.white);

        JScrollPane sp = new JScrollPane(t);
        sp.setPreferredSize(new Dimension(600, 350));
        JPanel botons = new JPanel(new BorderLayout());
        botons.setOpaque(false);
        botons.add(boto_borrar, BorderLayout.WEST);
        botons.add(boto_afegir, BorderLayout.EAST);
        getContentPane().setLayout(new BorderLayout(0, 15));
        getContentPane().add(label_persona, BorderLayout.NORTH);
        getContentPane().add(sp, BorderLayout.CENTER);
        getContentPane().add(botons, BorderLayout.SOUTH);
        ((JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        pack();
        setLocationRelativeTo(null);
    }
}
