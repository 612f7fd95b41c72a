/*
 * Loads a unit's name and superior by code from the unit page, and its staff from miembros_unidad.
 * delete_cargo asks for confirmation, calls baja_ocupante for the person's category in this unit,
 * and then reloads the staff so miembros shows the change.
 */
package gestion.unidad;

import gestion.persona.administrativo.Administrativo;

import lannolia.app.statics.pagina;
import lannolia.sql.query;

import lib.Pagina;
import lib.lib_2;

// unidad de organización (cargos.unidad) y el personal que ocupa sus cargos
public class Unidad {
    public String codigo;
    public String nombre;
    public String superior;
    public Pagina miembros;

    public Unidad(String _codigo) {
        codigo = _codigo;
        Pagina p = pagina.unidades().select_asterisc("unidad", codigo);
        nombre = p.valor("nombre");
        superior = p.valor("superior");
        miembros();
    }

    public void miembros() {
        miembros = query.sql_query("select * from miembros_unidad(" + lib_2.value(codigo) + ")");
        miembros.nombre = codigo; // cargo(Pagina,int) toma la unidad del nombre de la página
    }

    public void delete_cargo(Administrativo a) {
        String msg = "¿Destituir a " + a.alias_y_apellido() + " como " + a.cargo.categoria + " de " + nombre + "?";
        // Cancelling leaves both the database and miembros unchanged.
        if (!lib_2.confirma(msg, "Destituir", "destituir", "cancelar")) return;
        query.sql_query("select baja_ocupante(" + lib_2.value(a.usuario) + "," +
                        lib_2.value(a.cargo.categoria) + "," + lib_2.value(codigo) + ")");
        miembros();
    }
}
