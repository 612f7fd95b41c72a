package lannolia.sql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.Pagina;

/**
 * Cache keyed by the exact SQL text. There is no expiry and no size limit; entries go away only
 * through reset or reset_querys_containing.
 */
public class cache {

    // implementación muy ingenua de un cache de consultas,
    // a actualizar mediante refresh_next() cuando proceda
    //
    static Map<String, Pagina> cache = null;
    static boolean refresh_next = false;

    public static Pagina sql_query(String sql) {
        // si hay caché lo devuelve directamente
        // de lo contrario lee directamente de la DB y lo guarda en la caché
        if (cache == null)
            cache = new HashMap<String, Pagina>();
        // After refresh_next(), exactly one call skips the lookup and re-reads from the database.
        // The flag is cleared whether or not that read succeeds.
        if (refresh_next == false)
            if (cache.containsKey(sql))
                return cache.get(sql);
        refresh_next = false;
        Pagina p = query.sql_query(sql);
        // A null result is not stored, so a failed query is retried on the next call.
        if (p != null)
            cache.put(sql, p);
        return p;
    }

    public static void refresh_next() {
        refresh_next = true;
    }

    public static void reset() {
        cache = null;
    }

    public static void reset_querys_containing(String str) {
        if (cache == null)
            return;
        // ya entiendo, pruebe usted a hacerlo mejor
        List<String> del =  new ArrayList<String>();
        for (String sql : cache.keySet()) {
            if (sql.contains(str))
                del.add(sql);
        }
        for (String sql : del) {
            cache.remove(sql);
        }
    }

    public static boolean hi_ha(String query) {
        // Reports a miss while a refresh is pending, matching what sql_query would do.
        if (refresh_next)
            return false;
        if (cache==null)
            return false;
        return cache.keySet().contains(query);
    }

}
