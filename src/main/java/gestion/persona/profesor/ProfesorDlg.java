package gestion.persona.profesor;

import atributos.comunes.dialogo;
import atributos.comunes.tiempo;

import gestion.curso.Curso;
import gestion.usuario.Usuario;
import gestion.usuario.curriculum.curriculum;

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

/** Ficha de un docente (alta y modificación), a la manera de AdministrativoDlg; c es el curso desde el que se consulta, si lo hay. */
public final class ProfesorDlg extends dialogo {

    public Profesor p;
    private final Profesor x;
    private final Curso c;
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
    private final JComboBox combo_contrato = new JComboBox<>();
    private final JTextField edit_disponibilidad = new JTextField(6);
    private final JTextField edit_titulo = new JTextField(22);
    private final JTextField edit_senescyt = new JTextField(12);
    private final JLabel label_cedula = new JLabel("cédula");
    private final JLabel label_mail = new JLabel("mail");
    private final JLabel label_foto = new JLabel();
    private final JLabel label_comentaris = new JLabel(" ");
    private final JLabel label_alta = new JLabel(" ");
    private final JButton boto_afegir = new JButton("AÑADIR");
    private final JPanel panel_form = new JPanel(new GridBagLayout());
    private final JPanel panel_botons = new JPanel();

    public ProfesorDlg(Curso _c, Profesor _x, int _color) {
        super(_color);
        c = _c;
        x = _x;
        init();
        setVisible(true);
    }

    public ProfesorDlg(Profesor _x, int _color) {
        this(null, _x, _color);
    }

    void init() {
        alta_ok = false;
        initComponents();
        p = new Profesor(edit_cedula, label_cedula, edit_alias, edit_nombre1, edit_nombre2,
                edit_cognom1, edit_cognom2, edit_mail, edit_celular, combo_sexe, combo_idioma,
                edit_nacionalidad, edit_nacimiento, label_foto, label_comentaris, label_mail,
                combo_contrato, edit_disponibilidad, edit_titulo, edit_senescyt);
        edita = x == null || Usuario.puedo("Actualizar datos académicos");
        if (x == null) {
            label_alta.setText(new tiempo().canoniza_fecha());
            p.idioma.set(cfg.default_idioma);
            p.nacionalidad.set(cfg.default_nacionalidad);
            setTitle(cfg.main_titulo + "Registro nuevo docente");
        } else {
            p.set_modificacio(x);
            label_alta.setText(tiempo.sql_to_app(x.alta));
            String tit = lib_2.primera_mayuscula(x.profesor_alias_y_apellido());
            if (c != null)
                tit += " en " + c.codigo_y_titulo();
            setTitle(cfg.main_titulo + tit);
            if (Usuario.soc_jo(x))
                setTitle(cfg.main_titulo + refranys.Tus() + " datos");
            botons();
        }
        p.enable_label_mail();
        mode_rol();
        enable_anadir();
        pack();
        setLocationRelativeTo(null);
    }

    void mode_rol() {
        if (edita)
            return;
        p.readonly();
        boto_afegir.setVisible(Usuario.soc_jo(x));
        if (Usuario.soc_jo(x)) {
            cursor.cursor_ma(label_comentaris);
            cursor.cursor_ma(label_foto);
            label_comentaris.setToolTipText(refranys.entra() + " " + refranys.tu() + " lema");
            return;
        }
        p.oculta_intimitats();
    }

    // botones a los diálogos del docente: asignaturas, disponibilidad, horario y hoja de vida
    void botons() {
        boolean gestiona = Usuario.soc_jo(x) || Usuario.puedo("Gestionar cursos");
        boto("ASIGNATURAS", gestiona, this::asignaturas);
        boto("DISPONIBILIDAD", gestiona, () -> new disponibilidad(x, color + 1));
        boto("HORARIO", Usuario.soc_jo(x) || Usuario.puedo("Consultar horarios docentes"), () -> new horario_profesor(x, color + 1));
        boto("HOJA DE VIDA", gestiona, () -> new curriculum(x, color + 1));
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

    // asignaturas que puede impartir: _asignatura, _curso ('no impartida' si aún no tiene curso)
    void asignaturas() {
        Pagina ai = query.sql_query("select * from asignaturas_profesor(" + x.cedula.value() + ")");
        if (ai == null)
            return;
        AsignaturasProfesor ap = new AsignaturasProfesor(x, ai, new Pagina(ai), color + 1);
        if (!ap.alta_ok)
            return;
        String stream = "";
        for (int i = 0; i < ap.asignaturas_actuals.n; i++)
            stream += ap.asignaturas_actuals.valor(i, "_asignatura") + cfg.primer_separador;
        query.sql_query("select set_asignaturas_profesor(" + x.cedula.value() + "," + lib_2.value(stream) + ")");
    }

    @Override
    protected void enable_anadir() {
        String ttt = p.str_valid();
        boolean enable = ttt.isEmpty();
        String tb = "AÑADIR " + p.profesor_alias_y_apellido().toUpperCase();
        if (x != null) {
            tb = "MODIFICAR " + p.profesor_alias_y_apellido().toUpperCase();
            if (enable)
                ttt = p.igual(x);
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
        if (x == null)
            ok = p.alta();
        else
            ok = p.actualitzacio(x);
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
            if (x != null) p.cedula.cedula_de_la_persona_actual = x.cedula.s;
            p.cedula.set();
        });
        fila(1, new JLabel("nombre"), edit_nombre1, this::canvia_nombre1);
        fila(2, new JLabel("segundo nombre"), edit_nombre2, () -> p.nombre2.set());
        fila(3, new JLabel("nombre habitual"), edit_alias, () -> p.alias.set());
        fila(4, new JLabel("apellidos"), edit_cognom1, () -> { p.apellido1.set(); p.set_default_mail(); });
        fila(5, new JLabel(""), edit_cognom2, () -> p.apellido2.set());
        fila(6, label_mail, edit_mail, () -> p.set_mail());
        fila(7, new JLabel("celular"), edit_celular, () -> p.set_celular());
        fila(8, new JLabel("nacionalidad"), edit_nacionalidad, () -> p.nacionalidad.set());
        fila(9, new JLabel("nacimiento"), edit_nacimiento, () -> p.nacimiento.set());
        fila(10, new JLabel("sexo"), combo_sexe, null);
        fila(11, new JLabel("idioma"), combo_idioma, null);
        fila(12, new JLabel("contrato"), combo_contrato, null);
        fila(13, new JLabel("disponibilidad"), edit_disponibilidad, () -> p.disponibilidad.set());
        fila(14, new JLabel("título"), edit_titulo, () -> p.titulo.set());
        fila(15, new JLabel("senescyt"), edit_senescyt, () -> p.senescyt.set());
        combo_contrato.addItemListener(e -> { if (lib_2.filtra_combos(e)) return; p.contrato.set(); enable_anadir(); });
        combo_sexe.addItemListener(e -> { if (lib_2.filtra_combos(e)) return; p.sexo.set(); enable_anadir(); });
        combo_idioma.addItemListener(e -> { if (lib_2.filtra_combos(e)) return; p.idioma.set(); enable_anadir(); });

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
                if (p.mail.valid()) new send_dlg(p.receptor(), color + 1);
            }
        });
        label_foto.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                if (!edita && !Usuario.soc_jo(p)) return;
                cursor.cursor_rellotge(ProfesorDlg.this);
                p.set_foto();
                enable_anadir();
                cursor.cursor_normal(ProfesorDlg.this);
            }
        });
        label_comentaris.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                if (!Usuario.soc_jo(p)) return;
                dialeg_comentaris com = new dialeg_comentaris(p.alias_y_apellido(), p.comentarios.s, color);
                if (com.alta_ok) p.comentarios.set(com.s);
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
        if (!p.nombre1.set())
            return;
        String str = lib_2.select("sexo from persona where nombre1 = " + p.nombre1.value() + ";");
        if (!str.isEmpty())
            p.sexo.set(str);
        if (!p.alias.valid())
            p.alias.set(p.nombre1.s);
        p.set_default_mail();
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
