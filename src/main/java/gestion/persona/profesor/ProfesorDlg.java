/*
 * Builds the teacher record dialog on the shared person form and adds contract, availability,
 * title and senescyt rows after the base rows. init lays out the form, binds a Profesor to every
 * field, copies the existing teacher for a modification and adds buttons, then finishes in mostra.
 * When a course is given, it is added to the title. asignaturas lets the user edit the subjects
 * the teacher may teach and sends them back as one separated string.
 */
package gestion.persona.profesor;

import gestion.curso.Curso;
import gestion.persona.Persona;
import gestion.persona.ficha_persona;
import gestion.usuario.Usuario;
import gestion.usuario.curriculum.curriculum;

import lannolia.app.cfg;
import lannolia.sql.query;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import lib.Pagina;
import lib.lib_2;

/** Ficha de un docente (alta y modificación), a la manera de AdministrativoDlg; c es el curso desde el que se consulta, si lo hay. */
public final class ProfesorDlg extends ficha_persona {

    /**
     * p is bound to the form, x is the teacher being changed (null on registration), and c is the
     * course the dialog was opened from, or null.
     */
    public Profesor p;
    private final Profesor x;
    private final Curso c;

    private final JComboBox combo_contrato = new JComboBox<>();
    private final JTextField edit_disponibilidad = new JTextField(6);
    private final JTextField edit_titulo = new JTextField(22);
    private final JTextField edit_senescyt = new JTextField(12);

    public ProfesorDlg(Curso _c, Profesor _x, int _color) {
        super(_color);
        c = _c;
        x = _x;
        init();
        setVisible(true);
    }

    public ProfesorDlg(Profesor _x, int _color) {
        // Opens the dialog without a course, so the title shows only the teacher.
        this(null, _x, _color);
    }

    void init() {
        alta_ok = false;
        initComponents();
        p = new Profesor(edit_cedula, label_cedula, edit_alias, edit_nombre1, edit_nombre2,
                edit_cognom1, edit_cognom2, edit_mail, edit_celular, combo_sexe, combo_idioma,
                edit_nacionalidad, edit_nacimiento, label_foto, label_comentaris, label_mail,
                combo_contrato, edit_disponibilidad, edit_titulo, edit_senescyt);
        // Editing is allowed on registration or with the "Actualizar datos académicos" right.
        edita = x == null || Usuario.puedo("Actualizar datos académicos");
        if (x == null)
            setTitle(cfg.main_titulo + "Registro nuevo docente");
        else {
            p.set_modificacio(x);
            String tit = lib_2.primera_mayuscula(x.profesor_alias_y_apellido());
            if (c != null)
                tit += " en " + c.codigo_y_titulo();
            setTitle(cfg.main_titulo + tit);
            botons();
        }
        mostra();
    }

    @Override
    protected Persona persona() {
        return p;
    }

    @Override
    protected Persona existent() {
        return x;
    }

    @Override
    protected String rol_alias_y_apellido() {
        return p.profesor_alias_y_apellido();
    }

    @Override
    protected boolean alta() {
        return p.alta();
    }

    @Override
    protected String igual() {
        // Compares p with x through their Profesor types instead of through persona() and
        // existent() as the base class does.
        return p.igual(x);
    }

    // botones a los diálogos del docente: asignaturas, disponibilidad, horario y hoja de vida
    void botons() {
        // The subject, availability and CV buttons need the teacher's own record or the "Gestionar
        // cursos" right; the schedule button has a right of its own.
        boolean gestiona = Usuario.soc_jo(x) || Usuario.puedo("Gestionar cursos");
        boto(panel_botons, "ASIGNATURAS", gestiona, this::asignaturas);
        boto(panel_botons, "DISPONIBILIDAD", gestiona, () -> new disponibilidad(x, color + 1));
        boto(panel_botons, "HORARIO", Usuario.soc_jo(x) || Usuario.puedo("Consultar horarios docentes"), () -> new horario_profesor(x, color + 1));
        boto(panel_botons, "HOJA DE VIDA", gestiona, () -> new curriculum(x, color + 1));
    }

    // asignaturas que puede impartir: _asignatura, _curso ('no impartida' si aún no tiene curso)
    void asignaturas() {
        // A null page stops here. The dialog gets the page and a new Pagina built from it, and
        // nothing is saved unless it ends with alta_ok.
        Pagina ai = query.sql_query("select * from asignaturas_profesor(" + x.cedula.value() + ")");
        if (ai == null)
            return;
        AsignaturasProfesor ap = new AsignaturasProfesor(x, ai, new Pagina(ai), color + 1);
        if (!ap.alta_ok)
            return;
        String stream = "";
        // Each kept subject is followed by cfg.primer_separador, so the string ends with a
        // separator: subjects A and B give A, separator, B, separator. An empty list sends an
        // empty string.
        for (int i = 0; i < ap.asignaturas_actuals.n; i++)
            stream += ap.asignaturas_actuals.valor(i, "_asignatura") + cfg.primer_separador;
        query.sql_query("select set_asignaturas_profesor(" + x.cedula.value() + "," + lib_2.value(stream) + ")");
    }

    // -------------------------------------------------------------- interficie
    @Override
    protected void initComponents() {
        // The base rows 0–11 are built first, so rows 12–15 are added after them; the contract
        // combo is handled like the base combos.
        super.initComponents();
        fila(12, new JLabel("contrato"), combo_contrato, null);
        fila(13, new JLabel("disponibilidad"), edit_disponibilidad, () -> p.disponibilidad.set());
        fila(14, new JLabel("título"), edit_titulo, () -> p.titulo.set());
        fila(15, new JLabel("senescyt"), edit_senescyt, () -> p.senescyt.set());
        combo_contrato.addItemListener(e -> { if (lib_2.filtra_combos(e)) return; p.contrato.set(); enable_anadir(); });
    }
}
