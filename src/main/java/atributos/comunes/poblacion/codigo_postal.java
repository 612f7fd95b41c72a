/*
 * Postal code combo paired with a poblacion combo through vincula. After each set() it resets the
 * partner. When the code was accepted, the partner's sql() is switched for that reset so it lists
 * only the poblaciones linked to this code.
 */
package atributos.comunes.poblacion;

import atributos.primitivos.combo;

import javax.swing.JComboBox;

import lib.lib_2;

public class codigo_postal extends combo {
    poblacion poblacion;
    /**
     * True only while the partner poblacion resets after its own successful set(); sql() then
     * lists the codes linked to that poblacion.
     */
    boolean construint_poblacio;
    public codigo_postal() {
        super();
    }
    public codigo_postal(String valor) {
        super(valor);
    }
    public codigo_postal(JComboBox cb) {
        super(cb, "código postal", true, true);
        poblacion = null;
        construint_poblacio = false;
    }
    public codigo_postal(codigo_postal cp) {
        super(cp);
    }
    @Override
    protected String sql() {
        if (!construint_poblacio) return super.sql();
        String sql = "select codigo_postal from poblaciones_de_codigos_postales ";
        sql += "where poblacion = " + poblacion.value() + " order by codigo_postal;";
        return sql;
    }
    public void vincula(poblacion cp) { poblacion = cp; }
    @Override public boolean check_valor_nou() {
        if (s.length() != 5) return error("Los valores de código postal son de seis dígitos");
        if (!lib_2.tot_digits(s)) return error("Los valores de código postales deben ser numèricos");
        return true;
    }
    /**
     * The partner must be linked with vincula beforehand, since it is dereferenced on every path.
     */
    @Override public boolean set() {
        boolean ret = super.set();
        if (!ret) reset();
        else {
            poblacion.construint_codi_postal = true;
        }
        poblacion.reset();
        poblacion.construint_codi_postal = false;
        return ret;
    }
}
