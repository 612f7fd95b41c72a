/*
 * An attribute for an identity number, which may be a cédula or a passport. check first
 * canonicalises the value through static_persona, then rejects anything that is neither form. It
 * also rejects a value already present in the database unless it is the current person's own
 * number or the previous value. After update, a linked label shows which of the two kinds the
 * valid value is.
 */
package atributos.comunes;

import atributos.primitivos.atributo;

import gestion.persona.static_persona;

import javax.swing.JLabel;
import javax.swing.JTextField;

import lib.lib_2;

public class cedula extends atributo {
    public String cedula_de_la_persona_actual;   // la seva pròpia cèdula no és un duplicat
    JLabel label;

    public cedula() {
    }
    public cedula(String str) {
        super(str);
    }
    public cedula(JTextField tf, JLabel lb) {
        super(tf);
        label = lb;
    }
    public cedula(cedula c) {
        super(c);
        cedula_de_la_persona_actual = c.cedula_de_la_persona_actual;
    }

    @Override protected void canonitza() {
        String c = static_persona.canoniza_cedula(s);
        // When canoniza_cedula returns null, s is kept exactly as typed.
        if (c != null) s = c;
    }
    @Override protected boolean check() {
        // When the base check already returns true, none of the checks below run.
        if (super.check()) return true;
        canonitza();
        if (!lib_2.es_cedula_o_pasaporte(s))
            return error("El valor " + s + " no es una cédula ni un pasaporte");
        // The person's own number and the previous value are not counted as duplicates.
        if (s.equals(cedula_de_la_persona_actual) || s.equals(old)) return true;
        // The database function qui_coma_que describes who holds this value. Any valid answer
        // means the value is taken.
        String qui = lib_2.select("qui_coma_que(" + lib_2.value_string(s) + ")");
        if (lib_2.es_valid(qui))
            return error("Ese valor ya existe en la base de datos.\n\nCorresponde a " + qui);
        return true;
    }
    @Override public void update() {
        super.update();
        if (label != null && valid()) label.setText(lib_2.es_pasaporte(s) ? "pasaporte" : "cédula");
    }
}
