/*
 * A campus record: a name plus opening and closing hours. It is either loaded by name from the
 * cached "campus" page or bound to dialog widgets. `str_valid` and `igual` return the first reason
 * as text, or empty for valid or unchanged, and NuevoCampus shows that text. `alta` and
 * `actualitzacio` write one row and reset the cached page so later reads see the change.
 */
package gestion.campus;

import atributos.comunes.hora;
import atributos.comunes.nombre;
import atributos.comunes.tiempo;

import lannolia.app.statics.pagina;
import lannolia.sql.update;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import lib.Pagina;
import lib.lib_2;

// un campus (tabla campus): nombre y horario de apertura y cierre
public class campus {
    public nombre nombre;
    public hora apertura, cierre;

    public campus(String _nombre) {
        Pagina p = pagina.campus().select_asterisc("nombre", _nombre);
        nombre = new nombre(_nombre);
        // If the page lookup is not valid, both hours start empty and so fail validation.
        apertura = new hora(lib_2.es_valida(p) ? p.valor("hora_apertura") : "");
        cierre = new hora(lib_2.es_valida(p) ? p.valor("hora_cierre") : "");
    }

    public campus(JTextField _nombre, JComboBox _apertura, JComboBox _cierre) {
        nombre = new nombre(_nombre);
        apertura = new hora(_apertura, "apertura");
        cierre = new hora(_cierre, "cierre");
    }

    public void set_modificacio(campus x) {
        nombre.put(x.nombre.s);
        apertura.set(x.apertura.s);
        cierre.set(x.cierre.s);
    }

    public String str_valid() {
        if (!nombre.valid()) return "falta el nombre del campus";
        if (!apertura.valid()) return "falta la hora de apertura";
        if (!cierre.valid()) return "falta la hora de cierre";
        // Hours are compared by `tiempo.index_de_l_hora`. Equal indexes also fail, so a campus
        // opening and closing at the same hour is rejected.
        if (tiempo.index_de_l_hora(cierre.s) <= tiempo.index_de_l_hora(apertura.s))
            return "el campus debe cerrar después de abrir";
        return "";
    }

    public String igual(campus x) {
        // Only the first difference is reported, checked in the order name, opening, closing.
        if (!nombre.s.equals(x.nombre.s)) return "se ha modificado el nombre del campus";
        if (!apertura.s.equals(x.apertura.s)) return "se ha modificado la hora de apertura";
        if (!cierre.s.equals(x.cierre.s)) return "se ha modificado la hora de cierre";
        return "";
    }

    static String value_hora(hora h) {
        // Converts the hour text with `tiempo.hora_de_8_punto_oo_a_8_dos_puntos_00_dos_puntos_00`
        // before quoting it for SQL.
        return lib_2.value(tiempo.hora_de_8_punto_oo_a_8_dos_puntos_00_dos_puntos_00(h.s));
    }

    public boolean alta() {
        String sql = "insert into campus(nombre,hora_apertura,hora_cierre) values(" + nombre.value() + "," +
                     value_hora(apertura) + "," + value_hora(cierre) + ")";
        // Success means exactly one row affected; any other count returns what `lib_2.error`
        // returns.
        if (1 != update.sql_update(sql))
            return lib_2.error("No he podido añadir el campus " + nombre.s);
        // Drops the cached "campus" page so the next lookup reads the table again.
        pagina.reset("campus");
        return true;
    }

    public boolean actualitzacio(String nombre_original) {
        String sql = "update campus set nombre = " + nombre.value() +
                     ", hora_apertura = " + value_hora(apertura) +
                     ", hora_cierre = " + value_hora(cierre) +
                     " where nombre = " + lib_2.value(nombre_original);
        // The row is matched by its original name, so a rename still finds it.
        if (1 != update.sql_update(sql))
            return lib_2.error("No he podido actualizar el campus " + nombre_original);
        pagina.reset("campus");
        return true;
    }
}
