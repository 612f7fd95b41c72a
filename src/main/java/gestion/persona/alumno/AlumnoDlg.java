/*
 * Builds the student record dialog on the shared person form. The constructor stores the student
 * being changed, or null for a new one, and init then runs in order: it lays out the form, binds a
 * new Alumno to its fields, copies the existing student into it and adds the navigation buttons,
 * then ends in mostra. The overrides give ficha_persona the bound person, the existing one, the
 * role label and the registration step, which it uses to enable and run its add-or-modify button.
 */
package gestion.persona.alumno;

import gestion.persona.Persona;
import gestion.persona.ficha_persona;
import gestion.reportes.datos_overflow.DatosOverflow;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.sql.query;

import lib.Pagina;
import lib.lib_2;

/** Ficha de un estudiante (alta y modificación), a la manera de AdministrativoDlg. */
public final class AlumnoDlg extends ficha_persona {

    /**
     * a is the student bound to the form fields; x is the student being changed and is null for a
     * registration.
     */
    public Alumno a;
    private final Alumno x;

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
        // Editing is allowed for a registration or with the "Actualizar matrículas" right;
        // otherwise mode_rol in ficha_persona makes the form read-only.
        edita = x == null || Usuario.puedo("Actualizar matrículas");
        if (x == null)
            setTitle(cfg.main_titulo + "Registro nuevo alumno");
        else {
            // Buttons are added only for an existing student, since every one of them opens a
            // dialog on x.
            a.set_modificacio(x);
            setTitle(cfg.main_titulo + lib_2.primera_mayuscula(x.alumno_alias_y_apellido()));
            botons();
        }
        mostra();
    }

    @Override
    protected Persona persona() {
        return a;
    }

    @Override
    protected Persona existent() {
        return x;
    }

    @Override
    protected String rol_alias_y_apellido() {
        return a.alumno_alias_y_apellido();
    }

    @Override
    protected boolean alta() {
        // A result of zero or more counts as success, and only then is the pre-registration
        // removed, so a failed registration leaves it in place.
        boolean ok = a.alta_if_not_exists() >= 0;
        if (ok)
            a.borra_el_preinscrito();
        return ok;
    }

    // botones a los diálogos del estudiante: matrículas, expediente, proyección, horario, ingeniería, datos adicionales
    void botons() {
        // The four academic buttons are enabled for the student themself, for es_un_alumno_mio or
        // with the "Consultar expedientes" right.
        boolean ve = Usuario.soc_jo(x) || Usuario.es_un_alumno_mio(x) || Usuario.puedo("Consultar expedientes");
        boto(panel_botons, "MATRÍCULAS", ve, () -> new MatriculasAlumno(x, color + 1));
        boto(panel_botons, "EXPEDIENTE", ve, () -> new expediente_academico(x, color + 1));
        boto(panel_botons, "PROYECCIÓN", ve, () -> new ProyeccionAlumno(x, color + 1));
        boto(panel_botons, "HORARIO", ve, () -> new horario_alumno(x, color + 1));
        boto(panel_botons, "INGENIERÍA", Usuario.puedo("Actualizar matrículas"), this::ingenieria);
        boto(panel_botons, "DATOS ADICIONALES", Usuario.soc_jo(x) || !Usuario.soy_alumno(), () -> new DatosOverflow(x.cedula.s, color + 1));
    }

    void ingenieria() {
        // Loads the student's current careers, lets the user choose one, and stores it with
        // set_carrera; cancelling the choice (alta_ok false) changes nothing, and the returned
        // message is shown only when es_valid accepts it.
        Pagina actuals = query.sql_query("select carrera(" + x.cedula.value() + ")");
        NuevaIngenieriaAlumno ni = new NuevaIngenieriaAlumno(x, actuals, color + 1);
        if (!ni.alta_ok)
            return;
        String msg = lib_2.select("set_carrera(" + x.cedula.value() + "," + ni.ingenieria.codigo.value() + ")");
        if (lib_2.es_valid(msg))
            lib_2.avis(msg, "Registro de carrera a estudiante");
    }
}
