/*
 * Dialog to add or modify an engineering. The Carrera `i` is bound to the code field, the
 * responsible combo and the Spanish and English description fields. For an existing `x`, the code
 * field is disabled and `x` is copied into `i`. Without "Actualizar áreas", the descriptions and
 * responsable are inhibited and the button is hidden. Field callbacks and the combo listener copy
 * edits into `i`, then `enable_anadir` re-evaluates the button.
 */
package gestion.ingenieria;

import atributos.comunes.dialogo;

import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import lib.lib_2;

/** Alta y modificación de una ingeniería (carrera), gemela de AreaDlg. */
public class CarreraDlg extends dialogo {

    public Carrera i;
    Carrera x;

    private final JTextField edit_codi = new JTextField(5);
    private final JComboBox combo_responsable = new JComboBox<>();
    private final JTextField edit_descripcio = new JTextField(30);
    private final JTextField edit_description = new JTextField(30);
    private final JButton boto_afegir = new JButton();

    public CarreraDlg(Carrera _existent, int _color) {
        super(_color);
        x = _existent;
        alta_ok = false;
        initComponents();
        i = new Carrera(edit_codi, combo_responsable, edit_descripcio, edit_description);
        i.description.mostra();
        if (x == null)
            setTitle(cfg.main_titulo + "Nueva ingeniería");
        else {
            // The code cannot be edited when modifying an existing engineering.
            i.codigo.set_enabled(false);
            i.set_modificacio(x);
            setTitle(cfg.main_titulo + "Ingeniería en " + x.descripcion.s);
        }
        readonly = !Usuario.puedo("Actualizar áreas");
        if (readonly) {
            i.descripcion.inhibeix();
            i.description.inhibeix();
            i.responsable.inhibeix();
            boto_afegir.setVisible(false);
        }
        enable_anadir();
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    @Override
    protected void enable_anadir() {
        String ttta = i.str_valid();
        // Enabled when `str_valid` is empty. For an existing engineering, `i.igual(x)` is also
        // supplied for the change check.
        habilita_afegir(boto_afegir, "ESTA INGENIERÍA", ttta, ttta.isEmpty(), x != null, () -> i.igual(x));
    }

    @Override
    public void anadir() {
        // Inserts a new engineering, or updates the existing one.
        desa(boto_afegir, () -> x == null ? i.alta() : i.actualitzacio());
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addKeyListener(tecles());
        getContentPane().setLayout(new GridBagLayout());
        // Each runnable copies its field into `i`. The responsable row passes null because its
        // combo uses the item listener below.
        fila(0, "código de la ingeniería", edit_codi, () -> i.codigo.set());
        fila(1, "responsable", combo_responsable, null);
        fila(2, "descripción", edit_descripcio, () -> i.descripcion.set());
        fila(3, "description", edit_description, () -> i.description.set());
        combo_responsable.addItemListener(e -> {
            if (lib_2.filtra_combos(e)) return;
            // Ignores filtered events; otherwise the identification is taken from the chosen
            // responsible.
            i.responsable.set_identificacion();
            enable_anadir();
        });
        boto_afegir.setFont(settings.font_botons);
        boto_afegir.addActionListener(e -> anadir());
        GridBagConstraints g = new GridBagConstraints();
        // The button sits on row 4, spanning both columns.
        g.gridy = 4; g.gridwidth = 2; g.insets = new Insets(20, 10, 15, 10);
        getContentPane().add(boto_afegir, g);
    }
}
