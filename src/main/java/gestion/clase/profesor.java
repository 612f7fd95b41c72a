/*
 * Docent combo listing the course's active professors as `alias_apellido_y_cedula` text. `p` is
 * rebuilt from the chosen text on every `set`, and is an empty Profesor when nothing is chosen.
 */
package gestion.clase;

import atributos.primitivos.combo;

import gestion.curso.Curso;
import gestion.persona.profesor.Profesor;

import javax.swing.JComboBox;

// docente de una clase: combo de los profesores del curso, con el texto alias_apellido_y_cedula()
public class profesor extends combo {
    public Profesor p;
    Curso c;

    public profesor(String cedula) {
        this(new Profesor(cedula));
    }

    public profesor(Profesor _p) {
        super(_p.alias_apellido_y_cedula());
        p = _p;
    }

    public profesor(JComboBox cb, Curso _c) {
        super(cb, "docente", false, true);
        c = _c;
        nou = true;
        llista();
        nou = false;
        // After the list is loaded, `p` follows the initial selection.
        carga();
    }

    @Override
    protected String sql() {
        // Without a course no query is given.
        if (c == null) return null;
        return "select alias_apellido_y_cedula(_cedula) as p from profesores_curso(" + c.codigo.value() +
               ") where es_activa(_cedula) order by p;";
    }

    // p sigue al texto elegido: "alias apellido (cedula)"
    void carga() {
        // The Profesor is built from the full displayed text, not from a separate cedula.
        p = s.isEmpty() ? new Profesor() : new Profesor(s);
    }

    @Override
    public boolean set() {
        boolean ret = super.set();
        carga();
        return ret;
    }

    @Override
    public boolean set(String str) {
        boolean ret = super.set(str);
        carga();
        return ret;
    }

    public String cedula() {
        return p.cedula.s;
    }
}
