/*
 * Shows one administrative staff record in a Swing dialog built on the shared dialogo base, and
 * hands every field widget to an Administrativo object p, which reads, checks and writes them. The
 * constructor builds the widgets, loads p from the record x, then applies role rules. p is first
 * put in read-only mode, and the clinical-history and delete buttons are hidden when the user
 * lacks the matching permission. When the viewer is not the person shown, private fields are
 * hidden, and a student sees most identity fields replaced by a one-line summary. Focus-lost and
 * item listeners push each edited widget into p and re-check enable_anadir. anadir and baja both
 * end by setting alta_ok and hiding the dialog.
 */
package gestion.persona.administrativo;

import atributos.comunes.dialogo;
import atributos.comunes.tiempo;

import gestion.persona.historial_clinico.historial_clinico;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.app.statics.statics;
import lannolia.mail.send_dlg;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import lib.boto_imatge;
import lib.colors;
import lib.cursor;
import lib.dialeg_comentaris;
import lib.lib_2;
import lib.refranys;

/**
 * Dialog for viewing and editing one Administrativo. Its lifecycle is driven entirely by the
 * constructor, which also shows the window, and its outcome is reported through the inherited
 * alta_ok flag.
 */
public final class AdministrativoDlg
        extends dialogo {

    /**
     * Working copy bound to this dialog's widgets. Each handler below updates it from its widget,
     * and the role checks (Usuario.soc_jo) are asked about it rather than about x.
     */
    public Administrativo p;

    /**
     * Record the dialog was opened for. It stays the reference: edits go into p, and anadir and
     * baja compare or write against it. The clinical-history button opens x rather than p, so
     * unsaved edits are not passed on.
     */
    private final Administrativo x;

    /**
     * Image-button wrappers around boto_clinico and boto_borrar, created in botons(). They are
     * kept as fields so mode_rol can hide them when the user lacks the matching permission.
     */
    boto_imatge clinico;
    boto_imatge borrar;

    private JButton boto_borrar;
    private JButton boto_clinico;
    private JComboBox combo_idioma;
    private JComboBox combo_sexe;
    private JTextField edit_alias;
    private JTextField edit_cedula;
    private JTextField edit_celular;
    private JTextField edit_cognom1;
    private JTextField edit_cognom2;
    private JTextField edit_mail;
    private JTextField edit_nacimiento;
    private JTextField edit_nacionalidad;
    private JTextField edit_niess;
    private JTextField edit_nombre1;
    private JTextField edit_nombre2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel label_alias;
    private JLabel label_alta;
    private JLabel label_cedula;
    private JLabel label_cognoms;
    private JLabel label_comentaris;
    /**
     * Large centred label that replaces the identity fields when a student looks at someone else's
     * record. It is hidden in every other case.
     */
    private JLabel label_empty_view;
    private JLabel label_foto;
    /**
     * Clickable mail label. Releasing the mouse on it opens a mail dialog, but only when p holds a
     * valid address.
     */
    private JLabel label_mail;
    private JLabel label_mobil;
    private JLabel label_nacimiento;
    private JLabel label_nacionalidad;
    private JLabel label_nombre1;
    private JLabel label_nombre2;
    private JLabel label_seguretat_social;
    /**
     * Strip holding the mobile number and language combo. It gets the colour background, while
     * panel_inferior around it is left transparent.
     */
    private JPanel panel_celular;
    private JPanel panel_inferior;
    private JPanel panel_superior;

    /**
     * The colour index _color is passed to the base dialog and reused for every child dialog,
     * usually as color + 1. The constructor ends by showing the window, so callers read alta_ok
     * and p only after it returns.
     */
    public AdministrativoDlg(Administrativo _x, int _color) {
        super(_color);
        x = _x;
        // statics.error_interno is reached when no record was passed. Every later step
        // dereferences x through init, botons and titulo.
        if (x == null)
            statics.error_interno();
        // init must come first, because titulo() and backgrounds() use the widgets and p that it
        // creates.
        init();
        String titulo = titulo();
        setTitle(titulo);
        backgrounds();
        // Sets the initial state of the add or modify action from the loaded values, before any
        // focus event has fired.
        enable_anadir();
        // Repeats the rule from mode_rol: the summary label only stays visible for a student
        // viewing somebody else's record.
        if (Usuario.soc_jo(p) || !Usuario.soy_alumno())
            label_empty_view.setVisible(false);
        // Asks for focus on the name label so no text field starts focused. Leaving a text field
        // would trigger its focus-lost validation.
        label_nombre1.requestFocus();
        // The lower panel (mobile, language, social security number, birth date, registration
        // date) is always hidden at start, whatever the role.
        panel_inferior.setVisible(false);

        // Shows the window as the very last step, so all role-based hiding is already applied when
        // it first appears.
        setVisible(true);
    }

    /**
     * Wraps the two generated buttons with their icons and tooltips built from x's alias and
     * surname. It is called from init after initComponents, so both JButtons already exist.
     */
    void botons() {
        clinico = new boto_imatge(boto_clinico, "cruz_roja.png",
                refranys.clica() + " para acceder a historiales clínicos de " + x.alias_y_apellido(),
                color);
        borrar = new boto_imatge(boto_borrar, "borrar.png",
                refranys.clica() + " para eliminar " + x.alias_y_apellido() + " dela base",
                color);

    }

    /**
     * Paints the two coloured panels with the shade for this dialog's colour index.
     */
    void backgrounds() {
        panel_superior.setBackground(colors.get_color(color));
        panel_celular.setBackground(colors.get_color(color));
    }

    /**
     * Gives the comments label a bold small-list font and the photo label a hand cursor. The
     * comments label gets the hand cursor only when the record is the user's own, the same rule
     * mode_rol applies again later.
     */
    void set_fonts_i_cursors() {
        label_comentaris.setFont(lib_2.negreta(settings.font_llistes_petites));
        if (Usuario.soc_jo(p))
            cursor.cursor_ma(label_comentaris);
        cursor.cursor_ma(label_foto);
    }

    /**
     * Builds the widgets, binds them into p, loads the record and then restricts by role. The
     * order matters: p needs the widgets, and mode_rol needs p loaded to decide who is looking.
     */
    void init() {
        initComponents();
        // Starts in the not-accepted state. Only anadir and baja set alta_ok to true.
        alta_ok = false;

        botons();
        set_fonts_i_cursors();
        // The widget list is positional: it is the order in which Administrativo receives its
        // fields, so reordering or adding a widget means changing both sides.
        p = new Administrativo(edit_cedula,
                label_cedula,
                edit_alias,
                edit_nombre1,
                edit_nombre2,
                edit_cognom1,
                edit_cognom2,
                edit_mail,
                edit_celular,
                combo_sexe,
                combo_idioma,
                edit_nacionalidad,
                edit_nacimiento,
                edit_niess,
                label_foto,
                label_comentaris,
                label_mail);

        // Branch for a new record: it stamps today's date as the registration date and fills
        // language and nationality from the configured defaults.
        if (x == null) {
            tiempo t = new tiempo();
            label_alta.setText(t.canoniza_fecha());
            p.idioma.set(cfg.default_idioma);
            p.nacionalidad.set(cfg.default_nacionalidad);
        }
        // For an existing record, copies x into p and the widgets.
        if (x != null)
            set_modificacion();

        // Called after loading so the mail label reflects the address that was just loaded.
        p.enable_label_mail();

        // Runs last, so read-only mode and hiding act on fully populated widgets.
        mode_rol();

    }

    /**
     * Builds the window title from the configured prefix. The wording depends on whether p reports
     * a woman and whether the record is the current user's own; that last check overrides the
     * other two. Example: for someone else's record with sex "mujer", the title becomes prefix +
     * "Administrativa " + name and surname.
     */
    String titulo() {
        String titulo;
        if (x == null) {
            titulo = cfg.main_titulo + "Registro nuevo administrativo";
            if (p.mujer())
                titulo = cfg.main_titulo + "Registro nueva administrrativa";
        } else {
            titulo = cfg.main_titulo + "Administrativo " + x.nombre_y_apellido();
            if (p.mujer())
                titulo = cfg.main_titulo + "Administrativa " + x.nombre_y_apellido();
            if (Usuario.soc_jo(p))
                titulo = cfg.main_titulo + refranys.Tus() + " datos";
        }
        return titulo;
    }

    /**
     * Applies access rules in two passes. First everything is made read-only and the
     * permission-gated buttons are hidden. Then, for the user's own record, it returns early with
     * full visibility. For another person, private data is hidden, and students also lose the
     * identity fields.
     */
    void mode_rol() {
        // primer el modo readonly, després afinem
        p.readonly();
        // The permission names are matched as literal strings by Usuario.puedo, so they must match
        // the stored permission text exactly.
        if (!Usuario.puedo("Consultar historiales clínicos"))
            clinico.oculta();
        if (!Usuario.puedo("Actualizar datos administrativos"))
            borrar.oculta();

        // Own record: the comments label becomes clickable with an invitation tooltip. It returns
        // before any hiding below.
        if (Usuario.soc_jo(p)) {
            cursor.cursor_ma(label_comentaris);
            label_comentaris.setToolTipText(refranys.entra() + " " + refranys.tu() + " lema");
            return;
        }
        // ara és altri
        cursor.cursor_normal(p.foto.label);
        label_nacimiento.setVisible(false);
        label_mobil.setVisible(false);
        // p hides its private widgets. The birth and mobile labels just above are hidden here
        // because they belong to the dialog, not to p.
        p.oculta_intimitats();
        // A student gets the stripped-down view with the summary label. Everyone else keeps the
        // fields and loses the summary label.
        if (Usuario.soy_alumno())
            oculta_tot();
        else
            label_empty_view.setVisible(false);
    }

    /**
     * Fills the summary label shown to students: a 30-point bold line in the strongest contrast
     * colour for this dialog's colour.
     */
    void deixa_label_empty_view() {
        label_empty_view.setFont(lib_2.negreta(settings.font_llistes_size(30)));
        label_empty_view.setForeground(colors.tope_contrast(color));
        label_empty_view.setHorizontalAlignment(SwingConstants.CENTER);
        // The text starts with the person's full name followed by " es ", and the database lookup
        // completes the sentence.
        String text = p.nombre_y_apellido() + " es ";
        // Runs a database function on the cédula through lib_2.select and appends the returned
        // string. An empty result leaves the sentence ending in " es ".
        text += lib_2.select("digues_algo(" + p.cedula.value() + ")");
        label_empty_view.setText(text);
        // Focus goes to the label, so no hidden text field keeps focus and fires its focus-lost
        // validation.
        label_empty_view.requestFocus();     // cosa d'alumne... 
    }

    /**
     * Hides the alias, name, surname, cédula, nationality, birth and registration-date widgets and
     * the whole lower panel. Then it shows the summary label in their place. Photo, sex, mail and
     * comments stay untouched.
     */
    void oculta_tot() {
        label_alias.setVisible(false);
        edit_alias.setVisible(false);
        label_alta.setVisible(false);
        edit_nombre1.setVisible(false);
        label_nombre1.setVisible(false);
        edit_nombre2.setVisible(false);
        label_nombre2.setVisible(false);
        label_cognoms.setVisible(false);
        edit_cognom1.setVisible(false);
        edit_cognom2.setVisible(false);
        label_cedula.setVisible(false);
        edit_cedula.setVisible(false);
        label_nacionalidad.setVisible(false);
        edit_nacionalidad.setVisible(false);
        label_nacimiento.setVisible(false);
        edit_nacimiento.setVisible(false);
        panel_inferior.setVisible(false);

        deixa_label_empty_view();
    }

    /**
     * Its only visible effect is refreshing the window title through titulo(). That is why it is
     * called after every change to sex, where the title switches between the masculine and
     * feminine wording.
     */
    private void set_boto_afegir() {
        String accio = "MODIFICAR";
        if (x == null)
            accio = "AÑADIR";
        String tba = accio + " ";

        if (Usuario.soc_jo(p))
            tba = "MODIFICAR " + refranys.tus().toUpperCase() + " PROPIOS DATOS";
        setTitle(titulo());
    }

    /**
     * Loads x into p, refreshes the title, and shows the photo path as a tooltip when p reports
     * the photo as valid. The stored registration date is converted from its database form to the
     * app's display form.
     */
    private void set_modificacion() {
        p.set_modificacio(x);
        set_boto_afegir();
        // The tooltip is only set for a valid photo, so an empty or bad photo leaves the label
        // without one.
        if (p.foto.valida())
            label_foto.setToolTipText(p.foto.s);
        String alta = x.alta;
        label_alta.setText(tiempo.sql_to_app(alta));
    }

    private String is_modified() {

        return p.igual(x);
    }

    /**
     * Accept action of the base dialog. p.actualitzacio(x) decides whether the edits are accepted.
     * On false the dialog stays open with nothing changed here. On true, alta_ok is set and the
     * window is hidden, which ends the constructor's modal wait for the caller.
     */
    @Override
    public void anadir() {
        if (!p.actualitzacio(x))
            return;

        alta_ok = true;
        setVisible(false);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        panel_superior = new JPanel();
        label_mail = new JLabel();
        label_cedula = new JLabel();
        label_nombre2 = new JLabel();
        label_nombre1 = new JLabel();
        label_cognoms = new JLabel();
        label_alias = new JLabel();
        edit_cognom2 = new JTextField();
        edit_cognom1 = new JTextField();
        edit_nombre1 = new JTextField();
        edit_cedula = new JTextField();
        label_nacionalidad = new JLabel();
        label_comentaris = new JLabel();
        edit_nacionalidad = new JTextField();
        edit_alias = new JTextField();
        edit_nombre2 = new JTextField();
        label_foto = new JLabel();
        combo_sexe = new JComboBox<>();
        edit_mail = new JTextField();
        panel_inferior = new JPanel();
        edit_nacimiento = new JTextField();
        panel_celular = new JPanel();
        label_mobil = new JLabel();
        edit_celular = new JTextField();
        combo_idioma = new JComboBox<>();
        edit_niess = new JTextField();
        label_alta = new JLabel();
        label_nacimiento = new JLabel();
        jLabel2 = new JLabel();
        label_seguretat_social = new JLabel();
        label_empty_view = new JLabel();
        boto_borrar = new JButton();
        boto_clinico = new JButton();

        // Closing the window disposes it without running anadir or baja, so alta_ok keeps whatever
        // init set, which is false.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Almost every widget gets this same key listener, so keystrokes reach tecla_pulsada in
        // the base dialog whichever component has focus.
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_mail.setFont(new Font("Tahoma", 0, 24));// NOI18N
        label_mail.setForeground(new Color(255, 255, 255));
        label_mail.setHorizontalAlignment(SwingConstants.RIGHT);
        label_mail.setLabelFor(edit_mail);
        label_mail.setText("mail");
        // mouseReleased rather than mouseClicked, so a press and release with a small drag still
        // counts as a click.
        label_mail.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                envia_mail(evt);
            }
        });
        label_mail.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_cedula.setFont(new Font("Tahoma", 0, 24));// NOI18N
        label_cedula.setForeground(new Color(255, 255, 255));
        label_cedula.setHorizontalAlignment(SwingConstants.RIGHT);
        label_cedula.setText("cédula");
        label_cedula.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_nombre2.setFont(new Font("Tahoma", 0, 24));// NOI18N
        label_nombre2.setForeground(new Color(255, 255, 255));
        label_nombre2.setHorizontalAlignment(SwingConstants.RIGHT);
        label_nombre2.setText("segundo nombre");
        label_nombre2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_nombre1.setFont(new Font("Tahoma", 0, 24));// NOI18N
        label_nombre1.setForeground(new Color(255, 255, 255));
        label_nombre1.setHorizontalAlignment(SwingConstants.RIGHT);
        label_nombre1.setText("nombre");
        label_nombre1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_cognoms.setFont(new Font("Tahoma", 0, 24));// NOI18N
        label_cognoms.setForeground(new Color(255, 255, 255));
        label_cognoms.setHorizontalAlignment(SwingConstants.RIGHT);
        label_cognoms.setText("apellidos");
        label_cognoms.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_alias.setFont(new Font("Tahoma", 0, 24));// NOI18N
        label_alias.setForeground(new Color(255, 255, 255));
        label_alias.setHorizontalAlignment(SwingConstants.RIGHT);
        label_alias.setText("nombre habitual");
        label_alias.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        edit_cognom2.setFont(new Font("Times New Roman", 0, 24));// NOI18N
        edit_cognom2.setForeground(new Color(51, 51, 51));
        edit_cognom2.setToolTipText("los apellidos sólo pueden contener letras y espacios");
        // Explicit focus chain for Tab: cédula → nombre1 → nombre2 → cognom1 → cognom2 → sex combo
        // → mail → niess. edit_alias also continues to cognom1.
        edit_cognom2.setNextFocusableComponent(combo_sexe);
        // Validation happens on focus loss, not per keystroke. Each field is committed into p when
        // the user leaves it.
        edit_cognom2.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                canvia_edit_cognom2(evt);
            }
        });
        edit_cognom2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        edit_cognom1.setFont(new Font("Times New Roman", 0, 24));// NOI18N
        edit_cognom1.setForeground(new Color(51, 51, 51));
        edit_cognom1.setToolTipText("los apellidos sólo pueden contener letras y espacios");
        edit_cognom1.setNextFocusableComponent(edit_cognom2);
        edit_cognom1.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                canvia_edit_cognom1(evt);
            }
        });
        edit_cognom1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        edit_nombre1.setFont(new Font("Times New Roman", 0, 24));// NOI18N
        edit_nombre1.setForeground(new Color(51, 51, 51));
        edit_nombre1.setToolTipText("los nombres de persona sólo pueden contener letras y espacios");
        edit_nombre1.setNextFocusableComponent(edit_nombre2);
        edit_nombre1.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                canvia_edit_nombre1(evt);
            }
        });
        edit_nombre1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        edit_cedula.setFont(new Font("Times New Roman", 0, 24));// NOI18N
        edit_cedula.setForeground(new Color(51, 51, 51));
        edit_cedula.setToolTipText("la cédula está formada por 10 dígitos");
        edit_cedula.setNextFocusableComponent(edit_nombre1);
        edit_cedula.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                canvia_edit_cedula(evt);
            }
        });
        edit_cedula.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_nacionalidad.setFont(new Font("Tahoma", 0, 24));// NOI18N
        label_nacionalidad.setForeground(new Color(255, 255, 255));
        label_nacionalidad.setHorizontalAlignment(SwingConstants.RIGHT);
        label_nacionalidad.setText("nacionalidad");
        label_nacionalidad.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_comentaris.setForeground(new Color(255, 255, 255));
        label_comentaris.setHorizontalAlignment(SwingConstants.RIGHT);
        label_comentaris.setText(". . .");
        label_comentaris.setToolTipText("");
        label_comentaris.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                canvia_label_comentaris(evt);
            }
        });
        label_comentaris.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        edit_nacionalidad.setFont(new Font("Times New Roman", 0, 24));// NOI18N
        edit_nacionalidad.setForeground(new Color(51, 51, 51));
        edit_nacionalidad.setToolTipText("los códigos del IESS están formados de 10 dígitos");
        edit_nacionalidad.setNextFocusableComponent(edit_nacimiento);
        edit_nacionalidad.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                canvia_edit_nacionalidad(evt);
            }
        });
        edit_nacionalidad.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        edit_alias.setFont(new Font("Times New Roman", 0, 24));// NOI18N
        edit_alias.setForeground(new Color(51, 51, 51));
        edit_alias.setToolTipText("los nombres de persona sólo pueden contener letras y espacios");
        edit_alias.setNextFocusableComponent(edit_cognom1);
        edit_alias.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                canvia_edit_alias(evt);
            }
        });
        edit_alias.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        edit_nombre2.setFont(new Font("Times New Roman", 0, 24));// NOI18N
        edit_nombre2.setForeground(new Color(51, 51, 51));
        edit_nombre2.setToolTipText("los nombres de persona sólo pueden contener letras y espacios");
        edit_nombre2.setNextFocusableComponent(edit_cognom1);
        edit_nombre2.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                canvia_edit_nombre2(evt);
            }
        });
        edit_nombre2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_foto.setForeground(new Color(255, 255, 255));
        // The icon is loaded from the classpath. If the resource is missing, getResource returns
        // null and ImageIcon's constructor fails, which stops the whole dialog.
        label_foto.setIcon(new ImageIcon(getClass().getResource("/res/foto_nula.png"))); // NOI18N
        label_foto.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                foto(evt);
            }
        });
        label_foto.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        combo_sexe.setFont(new Font("Times New Roman", 0, 24));// NOI18N
        combo_sexe.setForeground(new Color(255, 255, 255));
        // Index 0 is a placeholder prompt, and the empty last entry allows "no sex".
        combo_sexe.setModel(new DefaultComboBoxModel<>(new String[]{"sexo...", "hombre", "mujer", ""}));
        combo_sexe.setToolTipText("escoja si el docente es hombre o mujer");
        combo_sexe.setMaximumSize(new Dimension(140, 36));
        combo_sexe.setMinimumSize(new Dimension(140, 36));
        combo_sexe.setNextFocusableComponent(edit_mail);
        combo_sexe.setPreferredSize(new Dimension(140, 36));
        // Item listeners fire once for the deselected item and once for the selected one. The
        // handler filters these through lib_2.filtra_combos.
        combo_sexe.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                canvia_combo_sexe(evt);
            }
        });
        combo_sexe.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        edit_mail.setFont(new Font("Times New Roman", 0, 24));// NOI18N
        edit_mail.setForeground(new Color(51, 51, 51));
        edit_mail.setToolTipText("una '@', y también un punto antes de la penúltima posición");
        edit_mail.setNextFocusableComponent(edit_niess);
        edit_mail.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                canvia_edit_mail(evt);
            }
        });
        edit_mail.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        // Upper panel layout: photo on the left; cédula, name and surname rows next to it in two
        // label-and-field columns; comments on top; mail and nationality rows spanning the width
        // below.
        GroupLayout panel_superiorLayout = new GroupLayout(panel_superior);
        panel_superior.setLayout(panel_superiorLayout);
        panel_superiorLayout.setHorizontalGroup(
                panel_superiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panel_superiorLayout.createSequentialGroup()
                                .addGap(40, 40, 40)
                                .addGroup(panel_superiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(panel_superiorLayout.createSequentialGroup()
                                                .addComponent(label_foto, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(panel_superiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(panel_superiorLayout.createSequentialGroup()
                                                                .addGroup(panel_superiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                        .addGroup(panel_superiorLayout.createSequentialGroup()
                                                                                .addComponent(label_cognoms)
                                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                                .addComponent(edit_cognom1, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE))
                                                                        .addGroup(panel_superiorLayout.createSequentialGroup()
                                                                                .addComponent(label_nombre1)
                                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                                .addComponent(edit_nombre1, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE))
                                                                        .addGroup(panel_superiorLayout.createSequentialGroup()
                                                                                .addComponent(label_cedula, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
                                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                                .addComponent(edit_cedula, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)))
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addGroup(panel_superiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                        .addComponent(edit_cognom2, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE)
                                                                        .addComponent(label_nombre2)
                                                                        .addComponent(label_alias))
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addGroup(panel_superiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                        .addComponent(edit_nombre2)
                                                                        .addComponent(edit_alias, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                                                                        .addComponent(combo_sexe, GroupLayout.PREFERRED_SIZE, 197, GroupLayout.PREFERRED_SIZE)))
                                                        .addComponent(label_comentaris, GroupLayout.PREFERRED_SIZE, 767, GroupLayout.PREFERRED_SIZE))
                                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addGroup(panel_superiorLayout.createSequentialGroup()
                                                .addGroup(panel_superiorLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                        .addComponent(label_nacionalidad, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(label_mail))
                                                .addGroup(panel_superiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(panel_superiorLayout.createSequentialGroup()
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(edit_nacionalidad, GroupLayout.PREFERRED_SIZE, 419, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(GroupLayout.Alignment.TRAILING, panel_superiorLayout.createSequentialGroup()
                                                                .addGap(4, 4, 4)
                                                                .addComponent(edit_mail, GroupLayout.PREFERRED_SIZE, 419, GroupLayout.PREFERRED_SIZE)))
                                                .addGap(0, 0, Short.MAX_VALUE))))
        );

        // linkSize gives the listed components the same width, so the two label columns line up
        // even though their texts differ in length.
        panel_superiorLayout.linkSize(SwingConstants.HORIZONTAL, new Component[]{label_mail, label_nacionalidad});

        panel_superiorLayout.linkSize(SwingConstants.HORIZONTAL, new Component[]{edit_alias, edit_nombre2});

        panel_superiorLayout.linkSize(SwingConstants.HORIZONTAL, new Component[]{label_cedula, label_cognoms, label_nombre1});

        panel_superiorLayout.linkSize(SwingConstants.HORIZONTAL, new Component[]{edit_cognom2, label_alias, label_nombre2});

        // Vertically, the photo (180 px tall) runs in parallel with the comments, cédula, name and
        // surname rows. Mail and nationality follow below, whichever of the two is taller.
        panel_superiorLayout.setVerticalGroup(
                panel_superiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panel_superiorLayout.createSequentialGroup()
                                .addGroup(panel_superiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(panel_superiorLayout.createSequentialGroup()
                                                .addComponent(label_comentaris, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                                                .addGap(14, 14, 14)
                                                .addGroup(panel_superiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(panel_superiorLayout.createSequentialGroup()
                                                                .addComponent(label_cedula)
                                                                .addGap(18, 18, 18)
                                                                .addComponent(label_nombre1, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(panel_superiorLayout.createSequentialGroup()
                                                                .addGroup(panel_superiorLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                        .addComponent(edit_cedula, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                        .addGroup(panel_superiorLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                                .addComponent(label_alias)
                                                                                .addComponent(edit_alias, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addGroup(panel_superiorLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                        .addComponent(edit_nombre1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                        .addComponent(label_nombre2)
                                                                        .addComponent(edit_nombre2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(panel_superiorLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(edit_cognom1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(edit_cognom2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(label_cognoms)
                                                        .addComponent(combo_sexe, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                        .addGroup(panel_superiorLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(label_foto, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)))
                                .addGap(15, 15, 15)
                                .addGroup(panel_superiorLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(label_mail)
                                        .addComponent(edit_mail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(6, 6, 6)
                                .addGroup(panel_superiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(label_nacionalidad, GroupLayout.Alignment.TRAILING)
                                        .addComponent(edit_nacionalidad, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(16, 16, 16))
        );

        panel_superiorLayout.linkSize(SwingConstants.VERTICAL, new Component[]{combo_sexe, edit_alias, edit_nombre2});

        panel_superiorLayout.linkSize(SwingConstants.VERTICAL, new Component[]{label_mail, label_nacionalidad});

        // Transparent, so the dialog background shows around the lower fields. Only panel_celular
        // inside it gets the colour from backgrounds().
        panel_inferior.setOpaque(false);

        edit_nacimiento.setFont(new Font("Times New Roman", 0, 24));// NOI18N
        edit_nacimiento.setForeground(new Color(51, 51, 51));
        edit_nacimiento.setToolTipText("los códigos del IESS están formados de 10 dígitos");
        edit_nacimiento.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                canvia_edit_nacimiento(evt);
            }
        });
        edit_nacimiento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_mobil.setFont(new Font("Tahoma", 0, 24));// NOI18N
        label_mobil.setForeground(new Color(255, 255, 255));
        label_mobil.setHorizontalAlignment(SwingConstants.RIGHT);
        label_mobil.setText("celular");
        label_mobil.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        edit_celular.setFont(new Font("Times New Roman", 0, 24));// NOI18N
        edit_celular.setForeground(new Color(51, 51, 51));
        edit_celular.setToolTipText("los números de celular empiezan por 09 y son de 10 dígitos");
        edit_celular.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                canvia_edit_celular(evt);
            }
        });
        edit_celular.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        // Items are not set here, so the language combo is filled elsewhere, through p.idioma.
        combo_idioma.setForeground(new Color(255, 255, 255));
        combo_idioma.setToolTipText("escoja el idioma del docente");
        combo_idioma.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cambia_idioma(evt);
            }
        });
        combo_idioma.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        GroupLayout panel_celularLayout = new GroupLayout(panel_celular);
        panel_celular.setLayout(panel_celularLayout);
        // Single row: mobile label, mobile field and language combo, with fixed widths of 139, 207
        // and 105 px.
        panel_celularLayout.setHorizontalGroup(
                panel_celularLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panel_celularLayout.createSequentialGroup()
                                .addComponent(label_mobil, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                                .addGap(14, 14, 14)
                                .addComponent(edit_celular, GroupLayout.PREFERRED_SIZE, 207, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(combo_idioma, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(134, Short.MAX_VALUE))
        );
        panel_celularLayout.setVerticalGroup(
                panel_celularLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panel_celularLayout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addGroup(panel_celularLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(label_mobil)
                                        .addComponent(edit_celular, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(combo_idioma, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(0, 0, 0))
        );

        edit_niess.setFont(new Font("Times New Roman", 0, 24));// NOI18N
        edit_niess.setForeground(new Color(51, 51, 51));
        edit_niess.setToolTipText("los códigos del IESS están formados de 10 dígitos");
        edit_niess.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                canvia_edit_niess(evt);
            }
        });
        edit_niess.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_alta.setFont(new Font("Tahoma", 0, 14));// NOI18N
        label_alta.setForeground(new Color(255, 255, 255));
        label_alta.setHorizontalAlignment(SwingConstants.RIGHT);
        label_alta.setText("data d'alta");

        label_nacimiento.setFont(new Font("Tahoma", 0, 24));// NOI18N
        label_nacimiento.setForeground(new Color(255, 255, 255));
        label_nacimiento.setHorizontalAlignment(SwingConstants.RIGHT);
        label_nacimiento.setText("nacimiento");
        label_nacimiento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        jLabel2.setText(" ");

        label_seguretat_social.setFont(new Font("Tahoma", 0, 24));// NOI18N
        label_seguretat_social.setForeground(new Color(255, 255, 255));
        label_seguretat_social.setHorizontalAlignment(SwingConstants.RIGHT);
        label_seguretat_social.setText("niess");
        label_seguretat_social.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        // Lower panel: the mobile/language strip on top, then the niess and birth rows, and the
        // registration date right-aligned at the bottom. The whole panel is hidden in the
        // constructor.
        GroupLayout panel_inferiorLayout = new GroupLayout(panel_inferior);
        panel_inferior.setLayout(panel_inferiorLayout);
        panel_inferiorLayout.setHorizontalGroup(
                panel_inferiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panel_inferiorLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(panel_inferiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(GroupLayout.Alignment.TRAILING, panel_inferiorLayout.createSequentialGroup()
                                                .addGap(0, 0, Short.MAX_VALUE)
                                                .addComponent(label_alta, GroupLayout.PREFERRED_SIZE, 196, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(panel_inferiorLayout.createSequentialGroup()
                                                .addGroup(panel_inferiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(panel_inferiorLayout.createSequentialGroup()
                                                                .addGroup(panel_inferiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                        .addGroup(panel_inferiorLayout.createSequentialGroup()
                                                                                .addGap(10, 10, 10)
                                                                                .addComponent(label_nacimiento, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE))
                                                                        .addComponent(label_seguretat_social, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE))
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addGroup(panel_inferiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                        .addComponent(edit_niess, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                                                                        .addComponent(edit_nacimiento, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE))
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 3, GroupLayout.PREFERRED_SIZE))
                                                        .addComponent(panel_celular, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                .addGap(121, 319, Short.MAX_VALUE))))
        );
        panel_inferiorLayout.setVerticalGroup(
                panel_inferiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panel_inferiorLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(panel_celular, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addGroup(panel_inferiorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel2)
                                        .addGroup(panel_inferiorLayout.createSequentialGroup()
                                                .addGap(5, 5, 5)
                                                .addGroup(panel_inferiorLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(label_seguretat_social)
                                                        .addComponent(edit_niess, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(panel_inferiorLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(edit_nacimiento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(label_nacimiento))))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
                                .addComponent(label_alta, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE))
        );

        // Placeholder text, replaced by deixa_label_empty_view for students and otherwise hidden.
        label_empty_view.setHorizontalAlignment(SwingConstants.CENTER);
        label_empty_view.setText("empty view");

        boto_borrar.setIcon(new ImageIcon(getClass().getResource("/res/borrar.png")));    // NOI18N
        boto_borrar.setBorder(null);
        boto_borrar.setOpaque(false);
        // Delete goes to baja(). Visibility is governed by the "Actualizar datos administrativos"
        // permission in mode_rol.
        boto_borrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                baja(evt);
            }
        });

        boto_clinico.setIcon(new ImageIcon(getClass().getResource("/res/cruz_roja.png"))); // NOI18N
        boto_clinico.setBorder(null);
        // Opens the clinical history. Visibility is governed by the "Consultar historiales
        // clínicos" permission.
        boto_clinico.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cruz_roja(evt);
            }
        });

        // Content pane: upper panel, then a row with the summary label stretching left of the two
        // buttons, then the lower panel.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(panel_inferior, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(panel_superior, GroupLayout.PREFERRED_SIZE, 964, GroupLayout.PREFERRED_SIZE))
                                .addGap(0, 39, Short.MAX_VALUE))
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(label_empty_view, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(boto_borrar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addGap(35, 35, 35)
                                .addComponent(boto_clinico, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );

        // Both buttons are forced to the same width, and further down to the same height, so they
        // sit evenly in the row.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{boto_borrar, boto_clinico});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(panel_superior, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(label_empty_view, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(boto_borrar, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(boto_clinico, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(panel_inferior, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );

        layout.linkSize(SwingConstants.VERTICAL, new Component[]{boto_borrar, boto_clinico});

        // pack sizes the window from the preferred sizes above. Passing null to
        // setLocationRelativeTo centres it on the screen.
        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * When the first name is committed, looks up the sex of a person with the same first name,
     * first in persona and then in preinscrito. A match sets p.sexo and refreshes the title. It
     * also fills the alias from the first name when no valid alias exists yet, and rebuilds the
     * default mail.
     */
    private void canvia_edit_nombre1(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_nombre1
        // A null opposite component means focus moved to another window or application. The field
        // is not committed in that case, so switching windows does not trigger validation or
        // database lookups.
        if (evt.getOppositeComponent() == null)
            return;
        // The lookups only run when nombre1.set() returns true. On false, only the default mail
        // and the add state are refreshed below.
        if (p.nombre1.set()) {
            String str = lib_2.select("sexo from persona where nombre1 = " + p.nombre1.value() + ";");
            // lib_2.select returns an empty string when nothing matched, which is what triggers
            // the second lookup in preinscrito.
            if (str.isEmpty())
                str = lib_2.select("sexo from preinscrito where nombre1 = " + p.nombre1.value() + ";");
            // Example: if no persona row matches but a preinscrito row does, its sex is taken, and
            // for "mujer" the title switches to the feminine wording.
            if (!str.isEmpty()) {
                p.sexo.set(str);
                set_boto_afegir();
            }
            // A valid alias typed earlier is kept. Only a missing or invalid one is replaced by
            // the first name.
            if (!p.alias.valid())
                p.alias.set(p.nombre1.s);
        }
        // The default mail is derived from name data, so it is rebuilt after the first name and,
        // in canvia_edit_cognom1, after the first surname.
        p.set_default_mail();
        enable_anadir();
    }//GEN-LAST:event_canvia_edit_nombre1

    /**
     * Commits the second name into p and re-checks the add state. It is skipped when focus left
     * for another window.
     */
    private void canvia_edit_nombre2(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_nombre2
        if (evt.getOppositeComponent() == null)
            return;
        p.nombre2.set();
        enable_anadir();
    }//GEN-LAST:event_canvia_edit_nombre2

    /**
     * Commits the alias. An alias filled automatically from nombre1 is overwritten by whatever the
     * field now holds.
     */
    private void canvia_edit_alias(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_alias
        if (evt.getOppositeComponent() == null)
            return;
        p.alias.set();
        enable_anadir();
    }//GEN-LAST:event_canvia_edit_alias

    /**
     * Commits the first surname and then rebuilds the default mail, since the surname is part of
     * it.
     */
    private void canvia_edit_cognom1(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_cognom1
        if (evt.getOppositeComponent() == null)
            return;
        p.apellido1.set();
        p.set_default_mail();
        enable_anadir();
    }//GEN-LAST:event_canvia_edit_cognom1

    /**
     * Commits the second surname. Unlike the first surname, it does not touch the default mail.
     */
    private void canvia_edit_cognom2(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_cognom2
        if (evt.getOppositeComponent() == null)
            return;
        p.apellido2.set();
        enable_anadir();
    }//GEN-LAST:event_canvia_edit_cognom2

    /**
     * Commits the cédula after telling its validator which cédula the shown record already has.
     */
    private void canvia_edit_cedula(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_cedula
        if (evt.getOppositeComponent() == null)
            return;
        // Must be assigned before set(), so validation runs with it. For a new record (x null), it
        // stays unset.
        if (x != null)
            p.cedula.cedula_de_la_persona_actual = x.cedula.s;     // per validar
        p.cedula.set();

        enable_anadir();
    }//GEN-LAST:event_canvia_edit_cedula

    /**
     * Only re-checks the add state from the current widget contents.
     */
    private void canvia_edit_niess(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_niess
        if (evt.getOppositeComponent() == null)
            return;
        enable_anadir();
    }//GEN-LAST:event_canvia_edit_niess

    /**
     * p.set_mail() reads and checks the typed address, replacing any default mail built from the
     * name.
     */
    private void canvia_edit_mail(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_mail
        if (evt.getOppositeComponent() == null)
            return;
        p.set_mail();
        enable_anadir();
    }//GEN-LAST:event_canvia_edit_mail

    /**
     * Commits the mobile number through p.set_celular.
     */
    private void canvia_edit_celular(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_celular
        if (evt.getOppositeComponent() == null)
            return;
        p.set_celular();
        enable_anadir();
    }//GEN-LAST:event_canvia_edit_celular

    /**
     * Skips the half of the item event pair that filtra_combos rejects. Otherwise it commits the
     * chosen sex and refreshes the title, since the title depends on p.mujer().
     */
    private void canvia_combo_sexe(ItemEvent evt) {//GEN-FIRST:event_canvia_combo_sexe
        if (lib_2.filtra_combos(evt))
            return;
        p.sexo.set();
        set_boto_afegir();
        enable_anadir();
    }//GEN-LAST:event_canvia_combo_sexe

    /**
     * Only the person themselves can edit the comment line. For anyone else the click is ignored,
     * matching the tooltip and cursor that mode_rol sets only for the own record.
     */
    private void canvia_label_comentaris(MouseEvent evt) {//GEN-FIRST:event_canvia_label_comentaris
        if (!Usuario.soc_jo(p))
            return;
        // Reads com.alta_ok straight after construction, so it relies on the comments dialog
        // returning only once the user has closed it, the same pattern this dialog uses.
        dialeg_comentaris com = new dialeg_comentaris(p.alias_y_apellido(), p.comentarios.s, color);
        // A cancelled comments dialog leaves p.comentarios unchanged. The add state is re-checked
        // either way.
        if (com.alta_ok)
            p.comentarios.set(com.s);
        enable_anadir();
    }//GEN-LAST:event_canvia_label_comentaris

    /**
     * Same filtering as the sex combo, then commits the selected language into p.
     */
    private void cambia_idioma(ItemEvent evt) {//GEN-FIRST:event_cambia_idioma
        if (lib_2.filtra_combos(evt))
            return;
        p.idioma.set();
        enable_anadir();
    }//GEN-LAST:event_cambia_idioma

    /**
     * Commits the nationality into p and re-checks the add state.
     */
    private void canvia_edit_nacionalidad(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_nacionalidad
        if (evt.getOppositeComponent() == null)
            return;
        p.nacionalidad.set();
        enable_anadir();
    }//GEN-LAST:event_canvia_edit_nacionalidad

    /**
     * Commits the birth date into p. The field sits in the lower panel, which starts hidden, so
     * this only fires once that panel is visible.
     */
    private void canvia_edit_nacimiento(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_nacimiento
        if (evt.getOppositeComponent() == null)
            return;
        p.nacimiento.set();
        enable_anadir();
    }//GEN-LAST:event_canvia_edit_nacimiento

    /**
     * Only the person themselves can change the photo. Everyone else is ignored, which is why
     * mode_rol resets the cursor for them.
     */
    private void foto(MouseEvent evt) {//GEN-FIRST:event_foto
        if (!Usuario.soc_jo(p))
            return;
        // Shows the wait cursor while p.set_foto runs and restores it afterwards. If set_foto
        // throws, the wait cursor stays.
        cursor.cursor_rellotge(this);
        p.set_foto();
        enable_anadir();
        cursor.cursor_normal(this);
    }//GEN-LAST:event_foto

    /**
     * Opens the mail dialog for p's address, only when p.mail is valid. An empty or invalid
     * address makes the click do nothing.
     */
    private void envia_mail(MouseEvent evt) {//GEN-FIRST:event_envia_mail
        if (!p.mail.valid())
            return;
        // The receiver comes from p, the edited copy, and color + 1 gives the child dialog the
        // next colour index.
        send_dlg send = new send_dlg(p.receptor(), color + 1);
    }//GEN-LAST:event_envia_mail

    /**
     * Shared target of every key listener. It forwards to the base dialog's key handling.
     */
    private void tecla(java.awt.event.KeyEvent evt) {
        tecla_pulsada(evt);
    }

    /**
     * Opens the clinical history of the stored record x at the next colour index, independent of
     * any unsaved edits in p.
     */
    private void cruz_roja(ActionEvent evt) {//GEN-FIRST:event_cruz_roja
        historial_clinico dlg = new historial_clinico(x, color + 1);
    }//GEN-LAST:event_cruz_roja

    /**
     * Delete action: hands the removal to p.baixa with this dialog's colour, then marks alta_ok
     * and hides the window, which ends the constructor's wait.
     */
    private void baja(ActionEvent evt) {//GEN-FIRST:event_tira_pa_tras
        p.baixa(color);
        // alta_ok is set right after p.baixa returns, without checking a result, so the caller
        // sees the same flag as after a successful anadir.
        alta_ok = true;
        setVisible(false);
    }//GEN-LAST:event_tira_pa_tras

}
