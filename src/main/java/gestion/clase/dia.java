/*
 * Represents a class day as a combo value. Its text `s` is either a concrete date, in which case
 * `t` holds it, or a pattern starting with "cada ", in which case `t` is null. With a course, the
 * list offers the "día..." prompt, six "cada" choices and each working day from the course start
 * to its end. Every `set` re-derives `t`.
 */
package gestion.clase;

import atributos.comunes.tiempo;
import atributos.primitivos.combo;

import gestion.curso.Curso;

import javax.swing.JComboBox;

import lib.Pagina;
import lib.lib_2;

// día de una clase (como tiempo.rollo()); con curso, el combo ofrece "cada día", "cada lunes"...
// (periodicidades para añadir las clases de todo el curso) y cada día laborable del curso
public class dia extends combo {
    public tiempo t;
    Curso c;

    /**
     * With the "cada " prefix these give "cada día" plus one entry for each weekday from Monday to
     * Friday.
     */
    static final String[] semana = {"día", "lunes", "martes", "miércoles", "jueves", "viernes"};

    public dia(String str) {
        super(str);
        pon_t();
        // A parsable date is rewritten in the `rollo` form.
        if (t != null) s = t.rollo();
    }

    public dia(JComboBox cb) {
        super(cb, "día", false, false);
    }

    public dia(JComboBox cb, Curso _c) {
        this(cb);
        c = _c;
        // `nou` is raised only around this call, because `llista` returns early unless `nou` is
        // set and a course is known.
        nou = true;
        llista();
        nou = false;
    }

    @Override
    protected void llista() {
        if (!nou || c == null) return;
        lib_2.inicio_construccion(3);
        combo.removeAllItems();
        combo.addItem("día...");
        for (String d : semana) combo.addItem("cada " + d);
        Pagina p = tiempo.dias_laborables_entre(new tiempo(c.inicio.s), new tiempo(c.fin.s), null);
        for (int i = 0; p != null && i < p.n; i++)
            combo.addItem(new tiempo(p.valor(i, "_fecha")).rollo());
        combo.setSelectedIndex(0);
        lib_2.fin_construccion(3);
    }

    void pon_t() {
        // `t` is null when the text is invalid or is a "cada" pattern.
        t = (!valid() || semanal()) ? null : new tiempo(s);
    }

    public boolean cada_dia() {
        return s.equals("cada día");
    }

    public boolean semanal() {
        // "cada día" also starts with "cada ", so `cada_dia` is a special case of `semanal`.
        return s.startsWith("cada ");
    }

    @Override
    public boolean set() {
        boolean ret = super.set();
        pon_t();
        return ret;
    }

    @Override
    public boolean set(String str) {
        boolean ret = super.set(str);
        pon_t();
        return ret;
    }

    public void set(dia x) {
        set(x.s);
    }
}
