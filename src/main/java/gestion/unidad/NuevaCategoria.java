/*
 * Asks for the category of a new job in a unit and returns null when the input is not valid;
 * otherwise it returns the trimmed, lower-case text, or the stored category that semblant matches
 * to it.
 */
package gestion.unidad;

import atributos.InputDialogs.InputString;

import lib.lib_2;
import lib.refranys;

// pide el nombre de un nuevo puesto de trabajo de una unidad
public class NuevaCategoria {

    public static String nueva_categoria(String unidad_nombre, int color) {
        String tit = "Nuevo puesto de trabajo en " + unidad_nombre;
        String info = refranys.Entra() + " la categoría del nuevo puesto de " + unidad_nombre +
                      ", en masculino (por ejemplo: secretario, técnico, director).";
        String c = InputString.InputString(tit, info, null, "La persona se elige a continuación.", null, color + 1);
        if (!lib_2.es_valid(c)) return null;
        c = c.trim().toLowerCase();
        String ya = lib_2.semblant("select categoria from cargos.categoria", c);
        // A non-empty match from semblant is returned in place of the typed name.
        return ya.isEmpty() ? c : ya;
    }
}
