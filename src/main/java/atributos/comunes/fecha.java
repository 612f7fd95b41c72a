/*
 * A date attribute whose validity depends only on td. check reads the field or s, parses it into a
 * tiempo, and enforces the optional bounds. Empty input or the placeholder text passes check but
 * leaves td null, so valid() is false and value() yields an unquoted SQL null.
 */
package atributos.comunes;

import atributos.primitivos.atributo;

import javax.swing.JTextField;

import lib.lib_2;

/**
 * Atribut data: s en format dd/mm/aaaa, td la data (null si no n'hi ha, "dd/mm/aaaa" al camp),
 * i lb/ub els límits opcionals.
 */
public class fecha extends atributo {
    public tiempo td;
    protected tiempo lb;
    tiempo ub;

    public fecha() {
    }
    public fecha(String str) {
        super(true, str);
        // td is derived before canonitza, because canonitza rewrites s from td.
        td = tiempo_de(s);
        canonitza();
    }
    public fecha(JTextField tf) {
        super(tf);
    }
    public fecha(fecha f) {
        super(f);
        // The copy gets its own tiempo for td, while lb and ub are copied as references.
        if (f.td != null) td = new tiempo(f.td);
        lb = f.lb;
        ub = f.ub;
    }

    static tiempo tiempo_de(String str) {
        if (!lib_2.es_valid(str) || str.equals("dd/mm/aaaa")) return null;
        return new tiempo(str);
    }
    public void set_limits(tiempo _lb, tiempo _ub) {
        lb = _lb;
        ub = _ub;
    }
    @Override protected boolean check() {
        if (text != null) s = text.getText().trim();
        td = null;
        // Empty input is stored as the placeholder and counts as passing, yet td stays null.
        if (s.isEmpty() || s.equals("dd/mm/aaaa")) { s = "dd/mm/aaaa"; return true; }
        tiempo t = new tiempo();
        if (!t.set_fecha(s)) return error("");
        // lb rejects a date that es_dias_antes_que finds earlier. The ub check swaps the
        // arguments, rejecting dates that come after ub.
        if (lb != null && t.es_dias_antes_que(lb))
            return error("la fecha debe ser posterior al " + lb.canoniza_fecha());
        if (ub != null && ub.es_dias_antes_que(t))
            return error("la fecha debe ser anterior al " + ub.canoniza_fecha());
        td = t;
        return true;
    }
    @Override protected void canonitza() {
        if (td != null) s = td.canoniza_fecha();
    }
    @Override public void put(String valor) {
        td = tiempo_de(valor);
        // A null value is stored as "" before canonitza runs.
        s = (valor == null) ? "" : valor;
        canonitza();
        super.put(s);
    }
    @Override public boolean set(String valor) {
        td = tiempo_de(valor);
        return super.set(valor);
    }
    @Override public void clear() {
        td = null;
        super.clear();
    }
    @Override public boolean valid() { return td != null; }
    @Override public String value() {
        if (td == null) return "null";
        // The date is formatted for SQL and then passed to lib_2.value.
        return lib_2.value(td.canoniza_fecha_formato_sql());
    }
}
