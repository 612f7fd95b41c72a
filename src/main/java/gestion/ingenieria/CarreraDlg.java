package gestion.ingenieria;

import atributos.comunes.dialogo;

import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.settings;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import lib.cursor;
import lib.lib_2;
import lib.refranys;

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
        String tb = "AÑADIR ESTA INGENIERÍA";
        String ttta = i.str_valid();
        boolean enable = ttta.isEmpty();
        if (enable && x != null) {
            tb = "MODIFICAR ESTA INGENIERÍA";
            ttta = i.igual(x);
            enable = !ttta.isEmpty();
            if (!enable)
                ttta = "no habéis modificado ningún dato";
        }
        if (enable)
            ttta = refranys.clicar() + " para " + tb.toLowerCase();
        boto_afegir.setText(tb);
        boto_afegir.setToolTipText(ttta);
        boto_afegir.setEnabled(enable);
    }

    @Override
    public void anadir() {
        if (readonly || !boto_afegir.isEnabled())
            return;
        cursor.cursor_rellotge(this);
        alta_ok = x == null ? i.alta() : i.actualitzacio();
        cursor.cursor_normal(this);
        if (alta_ok)
            setVisible(false);
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addKeyListener(tecles());
        getContentPane().setLayout(new GridBagLayout());
        fila(0, "código de la ingeniería", edit_codi, () -> i.codigo.set());
        fila(1, "responsable", combo_responsable, null);
        fila(2, "descripción", edit_descripcio, () -> i.descripcion.set());
        fila(3, "description", edit_description, () -> i.description.set());
        combo_responsable.addItemListener(e -> {
            if (lib_2.filtra_combos(e)) return;
            i.responsable.set_identificacion();
            enable_anadir();
        });
        boto_afegir.setFont(settings.font_botons);
        boto_afegir.addActionListener(e -> anadir());
        GridBagConstraints g = new GridBagConstraints();
        g.gridy = 4; g.gridwidth = 2; g.insets = new Insets(20, 10, 15, 10);
        getContentPane().add(boto_afegir, g);
    }

    private void fila(int y, String text, JComponent c, Runnable canvia) {
        GridBagConstraints g = new GridBagConstraints();
        g.gridy = y; g.insets = new Insets(5, 15, 5, 15);
        JLabel l = new JLabel(text);
        l.setForeground(Color.white);
        l.setFont(settings.font_llistes);
        g.anchor = GridBagConstraints.EAST;
        getContentPane().add(l, g);
        g.gridx = 1; g.anchor = GridBagConstraints.WEST; g.fill = GridBagConstraints.HORIZONTAL;
        c.setFont(settings.font_llistes);
        c.addKeyListener(tecles());
        getContentPane().add(c, g);
        if (canvia == null)
            return;
        c.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                if (evt.getOppositeComponent() == null) return;
                canvia.run();
                enable_anadir();
            }
        });
    }

    private KeyAdapter tecles() {
        return new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla_pulsada(evt);
            }
        };
    }
}
