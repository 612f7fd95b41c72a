/*
 * Población combo that mirrors codigo_postal. After each set() it resets its linked code combo,
 * and when the value was accepted it first switches that combo to codes filtered by this
 * población. New entries are added through the NuevaPoblacion dialog.
 */
package atributos.comunes.poblacion;

import atributos.primitivos.combo;

import javax.swing.JComboBox;

import lib.lib_2;

public class poblacion extends combo {
    codigo_postal codi_postal;
    /**
     * Set by the partner codigo_postal only around this combo's reset(); while it is true, sql()
     * lists the poblaciones of that code.
     */
    boolean construint_codi_postal = false;
    public poblacion() {
        super();
    }
    public poblacion(String valor) {
        super(valor);
    }
    public poblacion(JComboBox cb) {
        super(cb, "población", true, true);
        codi_postal = null;
    }
    public poblacion(poblacion p) {
        super(p);
    }
    @Override
    protected String sql() {
        if (!construint_codi_postal) return super.sql();
        String sql = "select poblacion from poblaciones_de_codigos_postales";
        sql += " where codigo_postal = " + codi_postal.value() + " order by poblacion;";
        return sql;
    }
    public void vincula(codigo_postal cp) { codi_postal = cp; }
    /**
     * Accepts any value made of letters and blank separators.
     */
    @Override public boolean check_valor_nou() {
        if (!lib_2.es_alfabetico_con_separadores(s)) return error("Los valores de población deben ser letras y blancos");
        return true;
    }
    @Override public boolean set() {
        boolean ret = super.set();
        if (!ret) reset();
        else {
            codi_postal.construint_poblacio = true;
        }
        codi_postal.reset();
        codi_postal.construint_poblacio = false;
        return ret;
    }
    @Override public boolean insert() {
        // The dialog is modal and shown by its own constructor, so alta_ok is final once the
        // constructor returns.
        NuevaPoblacion alta = new NuevaPoblacion();
        if (alta.alta_ok) {
            // On success the uppercased name from the dialog is passed to set(String) and then
            // displayed.
            nou = true;
            set(alta.poblacion.s);
            update();
            return true;
        }
        else return false;
    }
    @Override protected String frase_per_nou_item() { return ""; }
}
