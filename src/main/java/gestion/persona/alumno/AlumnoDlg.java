package gestion.persona.alumno;

import atributos.comunes.dialogo;
import atributos.comunes.tiempo;

import gestion.reportes.datos_overflow.DatosOverflow;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.mail.send_dlg;
import lannolia.sql.query;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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

import lib.Pagina;
import lib.boto_text;
import lib.colors;
import lib.cursor;
import lib.dialeg_comentaris;
import lib.lib_2;
import lib.refranys;

/** Ficha de un estudiante (alta y modificación), a la manera de AdministrativoDlg. */
public final class AlumnoDlg extends dialogo {

    public Alumno a;
    private final Alumno x;
    private boolean edita;

    private final JTextField edit_cedula = new JTextField(12);
    private final JTextField edit_alias = new JTextField(16);
    private final JTextField edit_nombre1 = new JTextField(16);
    private final JTextField edit_nombre2 = new JTextField(16);
    private final JTextField edit_cognom1 = new JTextField(16);
    private final JTextField edit_cognom2 = new JTextField(16);
    private final JTextField edit_mail = new JTextField(22);
    private final JTextField edit_celular = new JTextField(12);
    private final JTextField edit_nacionalidad = new JTextField(12);
    private final JTextField edit_nacimiento = new JTextField(10);
    private final JComboBox combo_sexe = new JComboBox<>();
    private final JComboBox combo_idioma = new JComboBox<>();
    private final JLabel label_cedula = new JLabel("cédula");
    private final JLabel label_mail = new JLabel("mail");
    private final JLabel label_foto = new JLabel();
    private final JLabel label_comentaris = new JLabel(" ");
    private final JLabel label_alta = new JLabel(" ");
    private final JButton boto_afegir = new JButton("AÑADIR");
    private final JPanel panel_form = new JPanel(new GridBagLayout());
    private final JPanel panel_botons = new JPanel();

    public AlumnoDlg(Alumno _x, int _color) {
        super(_color);
        x = _x;
        init();
        setVisible(true);
    }

    void init() {
        alta_ok = false;
        initComponents();
        a = new Alumno(edit_cedula, label_cedula, edit_alias, edit_nombre1, edit_nombre2,
                edit_cognom1, edit_cognom2, edit_mail, edit_celular, combo_sexe, combo_idioma,
                edit_nacionalidad, edit_nacimiento, label_foto, label_comentaris, label_mail);
        edita = x == null || Usuario.puedo("Actualizar matrículas");
        if (x == null) {
            label_alta.setText(new tiempo().canoniza_fecha());
            a.idioma.set(cfg.default_idioma);
            a.nacionalidad.set(cfg.default_nacionalidad);
            setTitle(cfg.main_titulo + "Registro nuevo alumno");
        } else {
            a.set_modificacio(x);
            label_alta.setText(tiempo.sql_to_app(x.alta));
            setTitle(cfg.main_titulo + lib_2.primera_mayuscula(x.alumno_alias_y_apellido()));
            if (Usuario.soc_jo(x))
                setTitle(cfg.main_titulo + refranys.Tus() + " datos");
            botons();
        }
        a.enable_label_mail();
        mode_rol();
        enable_anadir();
        pack();
        setLocationRelativeTo(null);
    }

    void mode_rol() {
        if (edita)
            return;
        a.readonly();
        boto_afegir.setVisible(Usuario.soc_jo(x));
        if (Usuario.soc_jo(x)) {
            cursor.cursor_ma(label_comentaris);
            cursor.cursor_ma(label_foto);
            label_comentaris.setToolTipText(refranys.entra() + " " + refranys.tu() + " lema");
            return;
        }
        a.oculta_intimitats();
    }

    // botones a los diálogos del estudiante: matrículas, expediente, proyección, horario, ingeniería, datos adicionales
    void botons() {
        boolean ve = Usuario.soc_jo(x) || Usuario.es_un_alumno_mio(x) || Usuario.puedo("Consultar expedientes");
        boto("MATRÍCULAS", ve, () -> new MatriculasAlumno(x, color + 1));
        boto("EXPEDIENTE", ve, () -> new expediente_academico(x, color + 1));
        boto("PROYECCIÓN", ve, () -> new ProyeccionAlumno(x, color + 1));
        boto("HORARIO", ve, () -> new horario_alumno(x, color + 1));
        boto("INGENIERÍA", Usuario.puedo("Actualizar matrículas"), this::ingenieria);
        boto("DATOS ADICIONALES", Usuario.soc_jo(x) || !Usuario.soy_alumno(), () -> new DatosOverflow(x.cedula.s, color + 1));
    }

    void boto(String text, boolean visible, Runnable accio) {
        if (!visible)
            return;
        JButton b = new JButton(text);
        b.setFont(settings.font_botons);
        boto_text.pinta(b);
        b.addActionListener(e -> {
            cursor.cursor_rellotge(this);
            accio.run();
            cursor.cursor_normal(this);
        });
        panel_botons.add(b);
    }

    void ingenieria() {
        Pagina actuals = query.sql_query("select carrera(" + x.cedula.value() + ")");
        NuevaIngenieriaAlumno ni = new NuevaIngenieriaAlumno(x, actuals, color + 1);
        if (!ni.alta_ok)
            return;
        String msg = lib_2.select("set_carrera(" + x.cedula.value() + "," + ni.ingenieria.codigo.value() + ")");
        if (lib_2.es_valid(msg))
            lib_2.avis(msg, "Registro de carrera a estudiante");
    }

    @Override
    protected void enable_anadir() {
        String ttt = a.str_valid();
        boolean enable = ttt.isEmpty();
        String tb = "AÑADIR " + a.alumno_alias_y_apellido().toUpperCase();
        if (x != null) {
            tb = "MODIFICAR " + a.alumno_alias_y_apellido().toUpperCase();
            if (enable)
                ttt = a.igual(x);
            enable = enable && !ttt.isEmpty();
            if (!enable && ttt.isEmpty())
                ttt = "no se ha modificado ningún dato";
        }
        if (enable)
            ttt = refranys.clicar() + " para " + tb.toLowerCase();
        boto_afegir.setText(tb);
        boto_afegir.setToolTipText(ttt);
        boto_afegir.setEnabled(enable);
    }

    @Override
    public void anadir() {
        if (!boto_afegir.isEnabled() || !boto_afegir.isVisible())
            return;
        cursor.cursor_rellotge(this);
        boolean ok;
        if (x == null) {
            ok = a.alta_if_not_exists() >= 0;
            if (ok)
                a.borra_el_preinscrito();
        } else
            ok = a.actualitzacio(x);
        cursor.cursor_normal(this);
        if (!ok)
            return;
        alta_ok = true;
        setVisible(false);
    }

    // -------------------------------------------------------------- interficie
    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addKeyListener(tecles());
        panel_form.setOpaque(false);
        panel_botons.setOpaque(false);

        fila(0, label_cedula, edit_cedula, () -> {
            if (x != null) a.cedula.cedula_de_la_persona_actual = x.cedula.s;
            a.cedula.set();
        });
        fila(1, new JLabel("nombre"), edit_nombre1, this::canvia_nombre1);
        fila(2, new JLabel("segundo nombre"), edit_nombre2, () -> a.nombre2.set());
        fila(3, new JLabel("nombre habitual"), edit_alias, () -> a.alias.set());
        fila(4, new JLabel("apellidos"), edit_cognom1, () -> { a.apellido1.set(); a.set_default_mail(); });
        fila(5, new JLabel(""), edit_cognom2, () -> a.apellido2.set());
        fila(6, label_mail, edit_mail, () -> a.set_mail());
        fila(7, new JLabel("celular"), edit_celular, () -> a.set_celular());
        fila(8, new JLabel("nacionalidad"), edit_nacionalidad, () -> a.nacionalidad.set());
        fila(9, new JLabel("nacimiento"), edit_nacimiento, () -> a.nacimiento.set());
        fila(10, new JLabel("sexo"), combo_sexe, null);
        fila(11, new JLabel("idioma"), combo_idioma, null);
        combo_sexe.addItemListener(e -> { if (lib_2.filtra_combos(e)) return; a.sexo.set(); enable_anadir(); });
        combo_idioma.addItemListener(e -> { if (lib_2.filtra_combos(e)) return; a.idioma.set(); enable_anadir(); });

        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 2; g.gridy = 0; g.gridheight = 9; g.insets = new Insets(5, 20, 5, 5);
        label_foto.setHorizontalAlignment(SwingConstants.CENTER);
        panel_form.add(label_foto, g);
        g.gridy = 9; g.gridheight = 1;
        panel_form.add(label_comentaris, g);
        g.gridy = 10;
        panel_form.add(label_alta, g);
        label_alta.setForeground(Color.white);
        label_comentaris.setForeground(Color.white);

        label_mail.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                if (a.mail.valid()) new send_dlg(a.receptor(), color + 1);
            }
        });
        label_foto.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                if (!edita && !Usuario.soc_jo(a)) return;
                cursor.cursor_rellotge(AlumnoDlg.this);
                a.set_foto();
                enable_anadir();
                cursor.cursor_normal(AlumnoDlg.this);
            }
        });
        label_comentaris.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                if (!Usuario.soc_jo(a)) return;
                dialeg_comentaris com = new dialeg_comentaris(a.alias_y_apellido(), a.comentarios.s, color);
                if (com.alta_ok) a.comentarios.set(com.s);
                enable_anadir();
            }
        });

        boto_afegir.setFont(settings.font_botons);
        boto_afegir.addActionListener(e -> anadir());
        panel_botons.add(boto_afegir);

        getContentPane().setLayout(new GridBagLayout());
        g = new GridBagConstraints();
        g.gridx = 0; g.insets = new Insets(15, 15, 15, 15);
        getContentPane().add(panel_form, g);
        getContentPane().add(panel_botons, g);
        panel_botons.setBackground(colors.get_color(color));
    }

    private void canvia_nombre1() {
        if (!a.nombre1.set())
            return;
        String str = lib_2.select("sexo from persona where nombre1 = " + a.nombre1.value() + ";");
        if (!str.isEmpty())
            a.sexo.set(str);
        if (!a.alias.valid())
            a.alias.set(a.nombre1.s);
        a.set_default_mail();
    }

    private void fila(int y, JLabel l, JComponent c, Runnable canvia) {
        GridBagConstraints g = new GridBagConstraints();
        g.gridy = y; g.insets = new Insets(3, 5, 3, 5);
        g.gridx = 0; g.anchor = GridBagConstraints.EAST;
        l.setForeground(Color.white);
        l.setFont(settings.font_llistes);
        l.setHorizontalAlignment(SwingConstants.RIGHT);
        panel_form.add(l, g);
        g.gridx = 1; g.anchor = GridBagConstraints.WEST; g.fill = GridBagConstraints.HORIZONTAL;
        c.setFont(settings.font_llistes);
        c.addKeyListener(tecles());
        panel_form.add(c, g);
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
