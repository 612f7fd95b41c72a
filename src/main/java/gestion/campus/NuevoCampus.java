/*
 * Dialog to add or edit a campus. The campus passed in is kept as the original `x`. A second
 * campus, `c`, is bound to the name field and the two hour combos, and is filled from `x` when `x`
 * has a valid name. Each field edit copies the widget into `c` and calls `enable_anadir`, which
 * enables the button or puts the reason it is disabled in its tooltip. `anadir` inserts or updates
 * and closes only on success. Users without "Actualizar campus" get disabled fields and no button.
 */
package gestion.campus;

import atributos.comunes.dialogo;

import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.settings;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import lib.boto_text;
import lib.cursor;
import lib.lib_2;
import lib.refranys;

// alta o modificación de un campus (sin nombre: campus nuevo)
public class NuevoCampus extends dialogo {
    /**
     * `c` is the editable copy bound to the widgets. `x` is the original, and whether its name is
     * valid decides between adding and modifying.
     */
    public campus c;
    campus x;

    private final JTextField edit_nombre = new JTextField();
    private final JComboBox combo_apertura = new JComboBox();
    private final JComboBox combo_cierre = new JComboBox();
    private final JButton boto_afegir = new JButton();

    public NuevoCampus(campus cen, int _color) {
        super(_color);
        x = cen;
        alta_ok = false;
        initComponents();
        // `c` wraps the widgets created above, and the listeners registered in initComponents read
        // it when events arrive.
        c = new campus(edit_nombre, combo_apertura, combo_cierre);
        if (x.nombre.valid()) {
            c.set_modificacio(x);
            setTitle(cfg.main_titulo + "Campus " + x.nombre.s);
        } else
            setTitle(cfg.main_titulo + "Nuevo campus");
        readonly = !Usuario.puedo("Actualizar campus");
        c.nombre.set_enabled(!readonly);
        c.apertura.set_enabled(!readonly);
        c.cierre.set_enabled(!readonly);
        boto_afegir.setVisible(!readonly);
        enable_anadir();
        setVisible(true);
    }

    @Override
    protected void enable_anadir() {
        String tb = "AÑADIR ESTE CAMPUS";
        String ttt = c.str_valid();
        boolean enable = ttt.isEmpty();
        if (enable && x.nombre.valid()) {
            tb = "MODIFICAR ESTE CAMPUS";
            ttt = c.igual(x);
            enable = !ttt.isEmpty();
            if (!enable) ttt = "no se ha modificado ningún dato";
        }
        boto_afegir.setText(tb);
        boto_afegir.setToolTipText(ttt);
        boto_text.set_enabled_boto(boto_afegir, enable);
    }

    @Override
    public void anadir() {
        // Read-only state and validity are checked again here before anything is written, however
        // `anadir` was reached.
        if (readonly || !c.str_valid().isEmpty()) return;
        cursor.cursor_rellotge(this);
        // An update is keyed on the original name, so renaming a campus updates its existing row.
        alta_ok = x.nombre.valid() ? c.actualitzacio(x.nombre.s) : c.alta();
        cursor.cursor_normal(this);
        // On failure the dialog stays open with the entered data.
        if (alta_ok) setVisible(false);
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        KeyAdapter tecla = tecles();
        edit_nombre.addKeyListener(tecla);
        edit_nombre.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                // Losing focus to nothing (for example, to another application) commits nothing.
                if (evt.getOppositeComponent() == null) return;
                c.nombre.set();
                enable_anadir();
            }
        });
        combo_apertura.addItemListener(evt -> {
            // Item events that `lib_2.filtra_combos` rejects are ignored; the others copy the
            // chosen hour into `c`.
            if (lib_2.filtra_combos(evt)) return;
            c.apertura.set();
            enable_anadir();
        });
        combo_cierre.addItemListener(evt -> {
            if (lib_2.filtra_combos(evt)) return;
            c.cierre.set();
            enable_anadir();
        });
        boto_afegir.setFont(settings.font_botons);
        boto_afegir.addActionListener(evt -> anadir());
        boto_afegir.addKeyListener(tecla);
        boto_text.pinta(boto_afegir);

        // Three rows, each with a right-aligned label and its field.
        JPanel camps = new JPanel(new GridLayout(3, 2, 15, 10));
        camps.setOpaque(false);
        camps.add(etiqueta(new JLabel("nombre", SwingConstants.RIGHT)));
        camps.add(edit_nombre);
        camps.add(etiqueta(new JLabel("hora de apertura", SwingConstants.RIGHT)));
        camps.add(combo_apertura);
        camps.add(etiqueta(new JLabel("hora de cierre", SwingConstants.RIGHT)));
        camps.add(combo_cierre);
        getContentPane().setLayout(new BorderLayout(0, 20));
        getContentPane().add(camps, BorderLayout.CENTER);
        getContentPane().add(boto_afegir, BorderLayout.SOUTH);
        ((JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(25, 25, 25, 25));
        pack();
        setLocationRelativeTo(null);
    }
}
