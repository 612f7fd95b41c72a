/*
 * Holds the person part shared by the student and teacher record dialogs: the form fields, the
 * photo, the motto, the registration date and one add-or-modify button. A subclass supplies,
 * through persona, existent, rol_alias_y_apellido and alta, the object bound to the fields, the
 * person being changed (null on registration), the role label and the registration step. The
 * subclass's init must call initComponents, build its person on these fields, set edita and finish
 * with mostra, which fills defaults, applies the read-only mode and sets the button. Each field's
 * change callback updates the person, and the button state is then worked out again by
 * enable_anadir.
 */
package gestion.persona;

import atributos.comunes.dialogo;
import atributos.comunes.tiempo;

import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.mail.send_dlg;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import lib.colors;
import lib.cursor;
import lib.dialeg_comentaris;
import lib.lib_2;
import lib.refranys;

/** La parte de persona de las fichas de estudiante y de docente (AlumnoDlg, ProfesorDlg): sus campos, foto, lema, alta y mail, y el botón de añadir o modificar. */
public abstract class ficha_persona extends dialogo {

    /**
     * When false, mode_rol makes the form read-only; the subclass sets it before it calls mostra.
     */
    protected boolean edita;

    /**
     * The fields exist as soon as the object does, so a subclass can pass them to its person
     * constructor; initComponents only lays them out and adds listeners.
     */
    protected final JTextField edit_cedula = new JTextField(12);
    protected final JTextField edit_alias = new JTextField(16);
    protected final JTextField edit_nombre1 = new JTextField(16);
    protected final JTextField edit_nombre2 = new JTextField(16);
    protected final JTextField edit_cognom1 = new JTextField(16);
    protected final JTextField edit_cognom2 = new JTextField(16);
    protected final JTextField edit_mail = new JTextField(22);
    protected final JTextField edit_celular = new JTextField(12);
    protected final JTextField edit_nacionalidad = new JTextField(12);
    protected final JTextField edit_nacimiento = new JTextField(10);
    protected final JComboBox combo_sexe = new JComboBox<>();
    protected final JComboBox combo_idioma = new JComboBox<>();
    protected final JLabel label_cedula = new JLabel("cédula");
    protected final JLabel label_mail = new JLabel("mail");
    protected final JLabel label_foto = new JLabel();
    protected final JLabel label_comentaris = new JLabel(" ");
    protected final JLabel label_alta = new JLabel(" ");
    protected final JButton boto_afegir = new JButton("AÑADIR");
    protected final JPanel panel_form = new JPanel(new GridBagLayout());
    protected final JPanel panel_botons = new JPanel();

    protected ficha_persona(int _color) {
        super(_color);
    }

    // la persona de la ficha y la que se modifica (null en un alta)
    protected abstract Persona persona();

    protected abstract Persona existent();

    // para el botón: "alumno ...", "profesor ..."
    protected abstract String rol_alias_y_apellido();

    protected abstract boolean alta();

    // lo que ha cambiado respecto a la persona existente
    protected String igual() {
        // enable_anadir takes an empty result here to mean that nothing has been changed.
        return persona().igual(existent());
    }

    // el final de init: la fecha de alta, los valores de un alta nueva, el título de la propia ficha y el modo según el rol
    protected void mostra() {
        Persona x = existent();
        // A registration shows today's date and starts language and nationality from the
        // configured defaults; an existing person shows their stored registration date, and the
        // title changes when people view their own record.
        if (x == null) {
            label_alta.setText(new tiempo().canoniza_fecha());
            persona().idioma.set(cfg.default_idioma);
            persona().nacionalidad.set(cfg.default_nacionalidad);
        } else {
            label_alta.setText(tiempo.sql_to_app(x.alta));
            if (Usuario.soc_jo(x))
                setTitle(cfg.main_titulo + refranys.Tus() + " datos");
        }
        persona().enable_label_mail();
        mode_rol();
        enable_anadir();
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * With editing allowed nothing changes. Otherwise the form is read-only: people viewing their
     * own record keep the button and get hand cursors on motto and photo, so they can still change
     * those two; anyone else loses the button and has private data hidden by oculta_intimitats.
     */
    void mode_rol() {
        if (edita)
            return;
        persona().readonly();
        boto_afegir.setVisible(Usuario.soc_jo(existent()));
        if (Usuario.soc_jo(existent())) {
            cursor.cursor_ma(label_comentaris);
            cursor.cursor_ma(label_foto);
            label_comentaris.setToolTipText(refranys.entra() + " " + refranys.tu() + " lema");
            return;
        }
        persona().oculta_intimitats();
    }

    @Override
    protected void enable_anadir() {
        // An empty str_valid means the form is valid; any other text is the reason and becomes the
        // button's tooltip. On registration the button is enabled exactly when the form is valid.
        String ttt = persona().str_valid();
        boolean enable = ttt.isEmpty();
        String tb = "AÑADIR " + rol_alias_y_apellido().toUpperCase();
        // For a modification, a valid form also needs a non-empty igual. For example, a valid but
        // unchanged form gives "" from igual, so the button is disabled and the tooltip becomes
        // "no se ha modificado ningún dato"; an invalid form keeps its reason.
        if (existent() != null) {
            tb = "MODIFICAR " + rol_alias_y_apellido().toUpperCase();
            if (enable)
                ttt = igual();
            enable = enable && !ttt.isEmpty();
            if (!enable && ttt.isEmpty())
                ttt = "no se ha modificado ningún dato";
        }
        pinta_afegir(boto_afegir, tb, ttt, enable);
    }

    @Override
    public void anadir() {
        // desa gets the save step: alta for a new person, otherwise actualitzacio against the
        // existing one.
        desa(boto_afegir, () -> existent() == null ? alta() : persona().actualitzacio(existent()));
    }

    // -------------------------------------------------------------- interficie
    protected void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addKeyListener(tecles());
        panel_form.setOpaque(false);
        panel_botons.setOpaque(false);

        // For an existing person, that person's cedula is put in cedula_de_la_persona_actual
        // before set runs; on registration it is not touched.
        fila(0, label_cedula, edit_cedula, () -> {
            if (existent() != null) persona().cedula.cedula_de_la_persona_actual = existent().cedula.s;
            persona().cedula.set();
        });
        fila(1, new JLabel("nombre"), edit_nombre1, this::canvia_nombre1);
        fila(2, new JLabel("segundo nombre"), edit_nombre2, () -> persona().nombre2.set());
        fila(3, new JLabel("nombre habitual"), edit_alias, () -> persona().alias.set());
        // Changing the first surname also refreshes the default mail, as canvia_nombre1 does for
        // the first name.
        fila(4, new JLabel("apellidos"), edit_cognom1, () -> { persona().apellido1.set(); persona().set_default_mail(); });
        fila(5, new JLabel(""), edit_cognom2, () -> persona().apellido2.set());
        fila(6, label_mail, edit_mail, () -> persona().set_mail());
        fila(7, new JLabel("celular"), edit_celular, () -> persona().set_celular());
        fila(8, new JLabel("nacionalidad"), edit_nacionalidad, () -> persona().nacionalidad.set());
        fila(9, new JLabel("nacimiento"), edit_nacimiento, () -> persona().nacimiento.set());
        // The combos get no fila callback; the item listeners below update the person and recheck
        // the button, skipping any events that filtra_combos filters out.
        fila(10, new JLabel("sexo"), combo_sexe, null);
        fila(11, new JLabel("idioma"), combo_idioma, null);
        combo_sexe.addItemListener(e -> { if (lib_2.filtra_combos(e)) return; persona().sexo.set(); enable_anadir(); });
        combo_idioma.addItemListener(e -> { if (lib_2.filtra_combos(e)) return; persona().idioma.set(); enable_anadir(); });

        GridBagConstraints g = new GridBagConstraints();
        // The photo fills column 2 across rows 0–8, and the motto and registration date labels go
        // under it in rows 9 and 10.
        g.gridx = 2; g.gridy = 0; g.gridheight = 9; g.insets = new Insets(5, 20, 5, 5);
        label_foto.setHorizontalAlignment(SwingConstants.CENTER);
        label_foto.setPreferredSize(new Dimension(150, 180));
        label_foto.setSize(label_foto.getPreferredSize()); // foto.set escala la foto a su tamaño antes del pack
        panel_form.add(label_foto, g);
        g.gridy = 9; g.gridheight = 1;
        panel_form.add(label_comentaris, g);
        g.gridy = 10;
        panel_form.add(label_alta, g);
        label_alta.setForeground(Color.white);
        label_comentaris.setForeground(Color.white);

        label_mail.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                // The send dialog opens only when the mail is valid.
                if (persona().mail.valid()) new send_dlg(persona().receptor(), color + 1);
            }
        });
        label_foto.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                // The photo can be changed only in edit mode or on one's own record. The wait
                // cursor covers set_foto, and the button is then rechecked because a new photo
                // counts as a change.
                if (!edita && !Usuario.soc_jo(persona())) return;
                cursor.cursor_rellotge(ficha_persona.this);
                persona().set_foto();
                enable_anadir();
                cursor.cursor_normal(ficha_persona.this);
            }
        });
        label_comentaris.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                if (!Usuario.soc_jo(persona())) return;
                dialeg_comentaris com = new dialeg_comentaris(persona().alias_y_apellido(), persona().comentarios.s, color);
                // The motto can be opened only by the person themself, and the new text is kept
                // only when the comment dialog is confirmed.
                if (com.alta_ok) persona().comentarios.set(com.s);
                enable_anadir();
            }
        });

        boto_afegir.setFont(settings.font_botons);
        boto_afegir.addActionListener(e -> anadir());
        panel_botons.add(boto_afegir);

        getContentPane().setLayout(new GridBagLayout());
        g = new GridBagConstraints();
        // Both panels use gridx 0 and a relative gridy, so GridBagLayout places the button panel
        // below the form.
        g.gridx = 0; g.insets = new Insets(15, 15, 15, 15);
        getContentPane().add(panel_form, g);
        getContentPane().add(panel_botons, g);
        panel_botons.setBackground(colors.get_color(color));
    }

    private void canvia_nombre1() {
        // Stops when nombre1.set returns false. Otherwise it fills in the sex when a stored person
        // has the same first name, copies the first name into alias if the alias is not valid, and
        // refreshes the default mail.
        if (!persona().nombre1.set())
            return;
        // An empty result means no match, and the sex combo is then left as it is.
        String str = lib_2.select("sexo from persona where nombre1 = " + persona().nombre1.value() + ";");
        if (!str.isEmpty())
            persona().sexo.set(str);
        if (!persona().alias.valid())
            persona().alias.set(persona().nombre1.s);
        persona().set_default_mail();
    }

    // fila del formulario de la ficha
    protected void fila(int y, JLabel l, JComponent c, Runnable canvia) {
        // Labels are right-aligned, and rows go into panel_form with 3 px vertical and 5 px
        // horizontal insets through the inherited fila.
        l.setHorizontalAlignment(SwingConstants.RIGHT);
        fila(panel_form, new Insets(3, 5, 3, 5), y, l, c, canvia);
    }
}
