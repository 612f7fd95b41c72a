/*
 * Runs SQL through JDBC and turns results into Pagina tables or Swing combo contents.
 * sql_query_con_excepcion opens a connection in the shared sql.curcon and reads every row as
 * strings. It logs statements with a write-like prefix through registra_transaccion, then closes
 * the connection. The sql_query overloads wrap it, default the base to "lannolia" and retry once
 * on an I/O error. When avisa is true they show the error and report it through
 * registra_transaccion.retro. The combo helpers either copy an existing Pagina into a combo or
 * query directly with their own connection.
 */
package lannolia.sql;

import atributos.comunes.tiempo;

import lannolia.app.curusr;
import lannolia.app.statics.statics;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import lib.Pagina;
import lib.Registre;
import lib.lib_2;

public class query {

    public static String lastError;

    public static Pagina sql_query_con_excepcion(String base, String sql1) throws SQLException {

        String breakpoint = "select que_es(null)";
        if (sql1.startsWith(breakpoint)) {
            int i = 0;
        }

        // The connection goes into the shared sql.curcon and is closed at the end of this method,
        // so each call opens a new one through sql.connecta.
        sql.curcon = sql.connecta(base);

        if (sql.curcon==null)
            return null;

        // Decided before the query runs, but the statement is written to the transaction file only
        // after all its rows were read without an exception.
        boolean registro = select_a_registrar_en_el_fichero_de_transacciones(sql1);

        if (!selects_a_callar_en_el_system_output(sql1))
            lib_2.output("sql_query(" + base + ") : " + sql1);

        java.sql.Statement		s = sql.curcon.createStatement();
        if (s==null) {
            return null;
        }
        java.sql.ResultSet rs = s.executeQuery(sql1);
        java.sql.ResultSetMetaData rsm  = rs.getMetaData();

        int cols = rsm.getColumnCount();
        Pagina p = new Pagina(cols);
        p.nombre = tabla_de_sql(sql1);
        // Column labels become the page titles; an invalid label calls statics.error_interno() but
        // is still stored.
        for (int i=0; i<cols; i++) {
            p.titulos.c[i] = new String();
            String tit = rsm.getColumnLabel(i+1);
            if (!lib_2.es_valid(tit)) {
                statics.error_interno();
            }
            p.titulos.c[i] = tit;
            }
        // Reading stops at 500000 rows even if more remain; SQL NULL becomes an empty string and
        // other values are trimmed, so cells are never null.
        while (rs.next() && p.n < 500000) {
            Registre r = new Registre(cols);
            for (int i=0; i<cols; i++) {
                String valor = rs.getString(i+1);
                if (valor==null)
                    r.c[i] = "";
                else
                    r.c[i] = valor.trim();
            }
            p.add_fila(r);
        }

        if (p.n == 0) {
            boolean callo = selects_a_callar_en_el_system_output(sql1);
            if (!callo)
                lib_2.output("retornó pagina vacía, siendo " + curusr.usuario);
        }

        if (registro) {
            registra_transaccion.registra_transaccion(sql1);
        }

        sql.tanca(sql.curcon);
        return p;
        }

    /**
     * Matches only text starting exactly with "select " or "select * from " plus one of the
     * prefixes, e.g. "select alta_usuario(...)" is logged, but "SELECT alta_usuario(...)" or one
     * with a leading space is not.
     */
    static boolean select_a_registrar_en_el_fichero_de_transacciones(String sql) {

        ArrayList<String> sar = new ArrayList<>();
        sar.add("activa_");
        sar.add("add_");
        sar.add("alta_");
        sar.add("baja_");
        sar.add("calcula_");
        sar.add("califica_parcial_completo");
        sar.add("cambia_numero_de");
        sar.add("crea_");
        sar.add("desactiva_");
        sar.add("grant");
        sar.add("incrementa");
        sar.add("reasigna_");
        sar.add("retira_");
        sar.add("tramita_curso");
        sar.add("releva_docente");
        sar.add("finaliza_curso");
        sar.add("archiva_curso");
        sar.add("salva_");
        sar.add("set_");
        sar.add("update_");
        for (String s : sar) {
            if (sql.startsWith("select " + s))
                return true;
            if (sql.startsWith("select * from " + s))
                return true;
        }

        return false;
    }

    /**
     * Unlike the prefix test above, this uses contains, so these texts anywhere in the statement
     * silence both the console echo and the empty-page note.
     */
    static boolean selects_a_callar_en_el_system_output(String sql) {
        ArrayList<String> sac = new ArrayList<>();
        sac.add("select ts_current_timestamp();");
        sac.add("select * from biometrics");
        for (String s : sac) {
            if (sql.contains(s))
                return true;
        }
        return false;
    }

    /**
     * Prepends "select " to ql and returns the first cell of the first row, or an empty string
     * when there is no connection or no row.
     */
    public static String select_con_excepcion(String base, String ql) throws SQLException {

        String sql1 = "select " + ql;
        Pagina p = query.sql_query_con_excepcion(base, sql1);
        if (p==null || p.n==0)
            return "";
        return p.dom(0,0);
    }

    /**
     * Takes the word after "from"; failing that, the word after "select" cut at the first "(".
     * Example: "select registra_acceso_fallido('a','b')" splits on spaces into
     * "registra_acceso_fallido('a','b')" and yields "registra_acceso_fallido".
     */
    static String tabla_de_sql(String sql) {
        String[] parts = sql.split(" ");
        for (int i=0; i < parts.length; i++) {
            if (parts[i].equals("from"))
                return parts[i+1];
        }
        for (int i=0; i < parts.length; i++) {
            if (parts[i].equals("select")) {
                int pos = parts[i+1].indexOf("(");
                if (pos < 0)
                    return parts[i+1];
                return parts[i+1].substring(0, pos);
            }
        }
        return null;
    }

    public static Pagina sql_query(String base, String sql1, boolean avisa) {

        Pagina p = null;

        boolean quiere_seguir_probando = true;

        // The body runs once in practice: success clears the flag and every error path returns.
        while (quiere_seguir_probando==true) {
            try {
                p = query.sql_query_con_excepcion(base,sql1);
                quiere_seguir_probando=false;
            } catch (SQLException e) {

                String str = e.getMessage();

                // Only messages containing "An I/O error" get one immediate retry. If the retry
                // also fails and avisa is true, the original message continues through the normal
                // error path below.
                if (str.contains("An I/O error")) {
                    // vuelve a intentarlo...
                    try {
                        p = query.sql_query_con_excepcion(base,sql1);
                        return p;
                    } catch (SQLException f) {
                        lib_2.output(str);
                        if (!avisa)
                            return null;
                        quiere_seguir_probando = false;
                    }
                }

                lib_2.output(str);
                if (!avisa)
                    return null;
                // With avisa, sql.tradueix_error builds the user message from the raw error and
                // the statement; it is shown, reported through retro, and the caller gets null.
                String msg = sql.tradueix_error(str, sql1);
                lib_2.missatge(msg, "Ha surgido un inconveniente");
                registra_transaccion.retro(msg);
                return null;
            }
        }
        return p;
    }

    public static Pagina sql_query(String sql, boolean avisa) {
        return query.sql_query("lannolia", sql, avisa);
    }

    /**
     * Defaults avisa to false, so failures are only printed and null comes back; the
     * single-argument form below uses "lannolia" with avisa true.
     */
    public static Pagina sql_query(String base, String sql) {
        return sql_query(base, sql, false);
        }

    public static Pagina sql_query(String sql) {
        return sql_query(sql, true);
    }

    // Rellenar cb (JComboBox) con una query(p)
    // indicando columna (por índice o por nombre de la columna)
    // si no es así se coge la primera, omitiendo los nulos
    public static int query_a_combo(Pagina p, JComboBox cb, int col) {
        // Null cells are skipped; the result is the combo's total item count, including items it
        // already held.
        for (int i=0; i<p.n; i++) {
            String item = p.dom(i,col);
            if (item!=null)
                cb.addItem(item);
        }
        return cb.getItemCount();
    }
    public static int query_a_combo(Pagina p, JComboBox cb, String columna) {
        // The column index is found from its title through indice_de_la_columna.
        return query_a_combo(p, cb, p.indice_de_la_columna(columna));
    }
    public static int query_a_combo(Pagina p, JComboBox cb) {
        return query_a_combo(p, cb, 0);
    }

    // Rellenar cb (JComboBox) con una query, segunda versión:
    // obtiene *solo la primera columna* de la query

    public static int query_a_combo(String base, String sql1, JComboBox cb) {

        // Stays -1 when the query fails, so callers can tell an error from an empty result.
        int ret = -1;

        Connection c = null;

        try {
            c = sql.connecta(base);
            lib_2.output("query_a_combo:" + sql1);
            Statement s = c.createStatement();
            ResultSet rs = s.executeQuery(sql1);

            while (rs.next()) {
                String  item = rs.getString(1);
                if (item != null)
                    cb.addItem(item);
            }
            ret = cb.getItemCount();

        } catch (SQLException e) {
            lib_2.output("query a combo:" + e.getMessage());
            String tit = "A l'intentar obtenir els valors d'una taula de la base de dades";
            String msg = "rutina query_a_combo()" + "\n\n";
            msg += sql1 + "\n\n" + e.getMessage();
            registra_transaccion.retro(msg);
            lib_2.output(curusr.usuario + " " + tiempo.ahora() + " " + e.getMessage());
            return ret;

        } finally {
            // Runs on both success and failure, so the connection is always handed to sql.tanca.
            sql.tanca(c);
        }
        return ret;
    }

    public static int query_a_combo(String sql, JComboBox cb) {
        return query_a_combo("lannolia", sql, cb);
    }

    public static ArrayList<String> omple_model_combo(String sql1, DefaultComboBoxModel mdl, int columna_de_la_query_que_va_al_combo) {

        // rutina análoga a la query_a_combo pero con modelo en lugar de combo;
        // al mismo tiempo rellena el ArrayList<String> con la columna pedida de la query

        lib_2.output("omple_model_combo, sql: " + sql1);

        ArrayList<String> ids = null;

        Connection c = null;

        try {
            c = sql.connecta();
            Statement s = c.createStatement();
            // Executes before the model is emptied below, so a failed query leaves the model's old
            // items in place.
            ResultSet rs = s.executeQuery(sql1);

            // vacía model
            mdl.removeAllElements();

            // vacía los IDs
            ids = new ArrayList<>();

            while (rs.next()) {
                // columna_de_la_query_que_va_al_combo is a 1-based JDBC index; e.g. 2 stores the
                // second column in ids at the same position as the shown item.
                String  item = rs.getString(1);	// columna (1) siempre se presume es el nombre a mostrar
                mdl.addElement(item);
                ids.add(rs.getString(columna_de_la_query_que_va_al_combo));
            }

        } catch (SQLException e) {
            String msg = "rutina omple_model_combo()" + "\n\n";
            msg += sql1 + "\n\n" + e.getMessage();
            registra_transaccion.retro(msg);
            lib_2.output(curusr.usuario + " " + tiempo.ahora() + " " + e.getMessage());

        } finally {
            sql.tanca(c);
        }
        // Returns null if the connection or query failed before ids was created.
        return ids;
    }

}
