/*
 * Combo of report criteria: given a view name, it asks the database for that view's columns, shows
 * their display names in the combo, and on selection maps the chosen display name back to a column
 * name through the report column map page. set_vista must come before the list is built, because
 * sql() returns null while vista is not valid and llista then leaves the combo untouched. Once a
 * criterion is chosen, the carrega_funcio_agregacio methods ask the user how each further column
 * is aggregated and store the answer in funcions_d_agregacio.
 */
package gestion.reportes.reporte;

import atributos.primitivos.combo;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.sql.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import lib.Pagina;
import lib.lib_2;
import lib.resolve_ambiguity;

public class criteri extends combo {

    public String          vista;  //usada para obtener els atributs candidats a columna
    /**
     * Column name of the selected criterion, looked up in set(); null until a valid selection is
     * made and again after reset().
     */
    public String          colname;
    /**
     * Aggregation chosen for each added column, keyed by column name: a SQL function name such as
     * max or count, or null to group by that column.
     */
    public Map<String,String> funcions_d_agregacio;
    
    JLabel label;

    public criteri(JComboBox _combo, JLabel _label) {
        super(_combo,"criterio",false,false);
        label=_label;
        combo.setFont(settings.font_llistes_petites);
        // Called only after label is assigned, because oculta hides the label too.
        oculta();
        colname=null;
        funcions_d_agregacio=new HashMap<>();
    }

    @Override
    public String sql() {
        if (!lib_2.es_valid(vista)) return null;
        // Calls the database function haz_crea_vista_todo with the quoted view name; llista reads
        // each returned row as one column name.
        return "select haz_crea_vista_todo("+lib_2.value(vista)+")";
    }

    @Override
    protected void llista() {

        //Muestra las columnas de la vista como criterios
        String q=sql();
        if (!lib_2.es_valid(q)) return;
        lib_2.inicio_construccion(3);  //Evita que se activen nuevos updates a medida que se rellena el combo
        combo.removeAllItems();

        // Index 0 is a placeholder prompt, so the entries from the query start at index 1.
        combo.addItem("criterio...");
        Pagina p=query.sql_query(sql());

        Pagina mapa=cfg.pagina_mapa_columnas_reportes;

        for (int i=0; i<p.n; i++) {
            String colname=p.valor(i);
            // Adds the display name from the columna field of the map row whose colname matches,
            // not the raw column name.
            combo.addItem(mapa.select("columna","colname",colname));
        }
        
        //Intentamos recolocarnos
        if (valid()) combo.setSelectedItem(s);
        else combo.setSelectedIndex(0);
        
        // Closes the construction block opened above with the same number 3.
        lib_2.fin_construccion(3);
    }

    @Override
    public void mostra() {
        super.mostra();
        label.setVisible(true);
    }

    @Override
    public void oculta() {
        super.oculta();
        label.setVisible(false);
    }

    public void set_vista(String _vista) {
        //Esta vista es la que genero cada vez que me piden la lista de columnas
        vista=_vista;
        update();
    }

    @Override
    public boolean set() {
        if (!super.set()) return false;
        // Translates the display name in s back to the column name, the reverse of the lookup done
        // in llista.
        if (valid()) colname=cfg.pagina_mapa_columnas_reportes.select("colname", "columna", s);
        return valid();
    }

    @Override
    public void reset() {
        super.reset();
        colname=null;
        // With vista cleared, sql() returns null, so the list is not rebuilt until set_vista is
        // called again.
        vista=null;
    }

    /**
     * Asks whether a text column is counted or grouped; returns false when the user goes back or
     * declines the warning, leaving funcions_d_agregacio unchanged.
     */
    boolean carrega_funcio_agregacio_atribut_textual(String quina) {
        //Tenemos una columna alfabetica usada como criterio y queremos agregar otra alfabetica.

        String att=cfg.pagina_mapa_columnas_reportes.select("colname", "columna", quina);
        String dsc=cfg.pagina_mapa_columnas_reportes.select("dsc", "columna", quina);
        String pronom= dsc.substring(0,4);  //Queremos decir la hermana, la clase, o lo que sea
        dsc=dsc.toLowerCase();
        String msg="¿Qué hacemos con "+dsc+"?\n\n"+pronom+" podemos, contar o agrupar.";
        // The three buttons give contar, atrás and agrupar; any answer other than atrás and contar
        // takes the grouping branch.
        String ret=lib_2.si_no_cancel(msg,"Adición de columnas textuales en reporte agregado","contar","atrás","agrupar");
        if (ret.equals("atrás")) return false;

        if (ret.equals("contar")) {
            funcions_d_agregacio.put(att,"count");
        }
        else {
            String wrn="Agrupar no sólo por "+s.toLowerCase()+" sinó que además también por "+quina.toLowerCase()+" repercutiría en el número de filas, que quedaría en"+
                    lib_2.select("count(distinct "+colname+","+att+") from todo")+".";
            if (!lib_2.confirma(wrn,"Agregación agregada")) return false;
            // A null value marks the column for grouping instead of aggregation.
            funcions_d_agregacio.put(att,null);
        }

        return true;
    }

    /**
     * Offers four numeric aggregations and maps list position to function: picking the third
     * entry, index 2, stores avg for the column.
     */
    boolean carrega_funcio_agregacio_atribut_numeric(String quina) {
        String att=cfg.pagina_mapa_columnas_reportes.select("colname", "columna", quina);
        String dsc=cfg.pagina_mapa_columnas_reportes.select("dsc", "columna", quina);
        String tit="Función de agregación numérica";
        String info="¿Cómo agregamos "+dsc+"?\n\n"+" Podemos dar el m\u00e0ximo, el mínimo,...";
        List<String> lista=new ArrayList<>();
        lista.add("Con el máximo para cada "+s);
        lista.add("Con el mínimo para cada "+s);
        lista.add("Con el promedio para cada "+s);
        lista.add("Con cuántos hay para cada "+s);
        resolve_ambiguity ra=new resolve_ambiguity(tit,info,lista,color+1);
        // selected is -1 when the dialog closes with no choice, and nothing is stored.
        if (ra.selected==-1) return false;
        String funcio=null;
        switch (ra.selected) {
            case -1:
                return false;
            case 0:
                funcio="max";
                break;
            case 1:
                funcio="min";
                break;
            case 2:
                funcio="avg";
                break;
            case 3:
                funcio="count";
                break;
        }
        
        funcions_d_agregacio.put(att,funcio);
        return true;
    }

    /**
     * Dispatches on the column's tipus in the map page; any other type needs no question and
     * counts as accepted with no entry added.
     */
    boolean carrega_funcio_agregacio(String quina) {
        String tipus=cfg.pagina_mapa_columnas_reportes.select("tipus", "columna", quina);
        if (tipus.equals("text")) return carrega_funcio_agregacio_atribut_textual(quina);
        if (tipus.equals("numeric")) return carrega_funcio_agregacio_atribut_numeric(quina);
        return true;
    }

}
