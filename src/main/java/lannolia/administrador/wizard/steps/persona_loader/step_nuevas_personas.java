/*
 * Provides the wizard step base for loading people of one role from a CSV. puja first loads
 * persons inside a transaction when the selected table is persona or all tables. It then loads
 * extra-data columns when the table is datos_adicionales or all tables. The counts are kept in qp
 * and qdo, and the result and progress texts read them along with slots 1 and 7 of
 * carga.ultima_cosa_insertada, so those texts only mean something after puja. Status codes
 * inherited from step, such as ha_cancelat, error_greu and fitxer_esteril_per_la_taula, are passed
 * back to the caller.
 */
package lannolia.administrador.wizard.steps.persona_loader;

import gestion.persona.Persona;

import lannolia.administrador.wizard.steps.carga;
import lannolia.administrador.wizard.steps.csv_lannolia;
import lannolia.administrador.wizard.steps.step;
import lannolia.sql.registra_transaccion;
import lannolia.sql.sql;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import lib.Pagina;
import lib.lib_2;

/**
 * step para añadir personas, en general a una
 * categoría particular, {administrativo, docente, estudiante}
 * A la que se le pueden añadir datos extra si se desea.
 */

public class step_nuevas_personas extends step {
    /**
     * Person count, or a status code, from the last puja_persones.
     */
    protected int qp;
    /**
     * Count of extra data added; -1 means the file had no usable extra-data columns.
     */
    protected int qdo;
    String rol;
    boolean avisa;
    
    
    public step_nuevas_personas(int numero, String titulo, String descripcion, String nombreCsv, JLabel info, String rolPersona) {
        super(numero, titulo, descripcion, nombreCsv, info);
        rol = rolPersona;
    }

    /**
     * For datos_adicionales, only the role's cédula column is required, because extra data is
     * matched to people by that column.
     */
    @Override public List<String> columnes_obligatories() {
        String t = get_taula_seleccionada();
        if (!t.equals("datos_adicionales")) {            
            return super.columnes_obligatories();
        }
        List<String> co = new ArrayList<>();
        co.add(rol);
        return co;
    }
    
    
    /**
     * Resets qp and returns fitxer_esteril_per_la_taula when the selected table does not involve
     * persons.
     */
    public int puja_persones() {
        qp = 0;
        String t = get_taula_seleccionada();        
        if ( !t.equals("persona") && 
             !t.equals("todas las tablas")
        ) { return fitxer_esteril_per_la_taula; }        
        return carga_nuevas_personas();
    }
    
    public int puja_datos_overflow() {
        qdo = 0;
        String t = get_taula_seleccionada();        
        if (t.equals("datos_adicionales") || t.equals("todas las tablas")) {
            lib_2.digues(info, "cargando datos adicionales de " + rol + "s...");
            qdo = carga_nuevos_datos_overflow();  // OJO: si qdo es -1, el archivo no tenía columnas de datos adicionales
            lib_2.calla(info);
        } 
        return qdo;
    }
    
    /**
     * A fitxer_esteril_per_la_taula from the person stage does not stop the extra-data stage. The
     * value returned is qdo, while the person count stays in qp.
     */
    @Override public int puja() {
        qp = puja_persones();
        if (qp == ha_cancelat) { return ha_cancelat; }        
        if (qp == error_greu) { return error_greu; }
        qdo = puja_datos_overflow();
        // A missing set of extra-data columns is reported to the caller as error_greu.
        if (qdo == -1) { return error_greu; }
        return qdo;
        
    }

    /**
     * Collects one line for the role and one for extra data, depending on the selected table.
     */
    protected List<String> list_resultat() {
        List<String> rr = new ArrayList<>();
        String t = get_taula_seleccionada();
        if(t.equals(rol) || t.equals("todas las tablas")) { // administrativo, docente, etc
            rr.add(resultat_rol());
        }
        if(t.equals("datos_adicionales") || t.equals("todas las tablas")) {
            rr.add(resultat_datos_overflow());
        }
        return rr;
    }
    
    public String resultat_rol() {
        if (qp == 0) { return "ningún " + rol;  }
        if (qp == 1) { 
            String c = carga.ultima_cosa_insertada[1];
            // Slot 1 holds the reply from alta_persona. When that reply looks like a cédula or
            // passport, it is replaced by the person's alias and surname.
            if (lib_2.es_cedula_o_pasaporte(c)) {
                Persona p = new Persona(c);
                c = p.alias_y_apellido();
            }
            String msg = "se registró a " + c + " como "+ rol; 
            return msg;             
        }
        return "se registraron " + qp + " nuevos " + rol + "s";
    }    

    public String dit_rol() {
        if (qp == 0) { return "ningún " + rol;  }
        if (qp == 1) { return "a " + carga.ultima_cosa_insertada[1] + " como "+ rol; }
        return qp + " nuevos " + rol + "s";
    }    
    
    public String dit_persona() {
        if (qp == 0) { return "ninguna persona";  }
        if (qp == 1) { return "a " + carga.ultima_cosa_insertada[1]; }
        return qp + " nuevas personas";
    }        
    
    /**
     * The transaction log is named after step_2 before BEGIN and restored after ha_cancelat. The
     * codes are then checked in this order: -1 gives error_greu, 0 gives
     * fitxer_esteril_per_la_taula, and a cancel gives ha_cancelat.
     */
    protected int carga_nuevas_personas() {
        step.errores pd = new step.errores(rol + "s descartados");
        registra_transaccion.set_nom_fitxer_transaccions("personas (" + step_2 + ")");
        sql.BEGIN();        
        qp = carga_personas.carga_personas(rol, csv, info, pd.reset(), step_2);
        boolean hc = ha_cancelat(qp, pd, dit_persona());        
        registra_transaccion.restaura_nom_fitxer_transaccions();
        if (qp == -1) { return error_greu; }
        if (qp == 0) { return fitxer_esteril_per_la_taula; }
        if (hc) { return ha_cancelat; }
        return qp;
    }

    /**
     * Reads slot 7, the last column that added data, when exactly one datum was added.
     */
    protected String resultat_datos_overflow() {
        if (qdo == 0) { return "no se agregó ningún dato"; }
        if (qdo == 1) { return "se agregaron los datos de " + carga.ultima_cosa_insertada[7]; }
        return "se agregaron " + qdo + " datos de " + rol + "s";
    }
    
    protected String dit_datos_overflow() {
        if (qdo == 0) { return "ningún dato";  }
        if (qdo == 1) { String t = carga.ultima_cosa_insertada[7]; return "los datos de " + t; }
        return qdo + " datos de " + rol + "s";
    }    
    
    int carga_nuevos_datos_overflow() {
        // si la cedula está errónea no hay como cargar el dato, así que esas filas se filtran
        Pagina erroresCedulas = csv_lannolia.errors_en_columna_cedules(csv, rol);
        csv.filtra_cedules_incorrectes(erroresCedulas, rol);   
        qdo = carga_datos_overflow.carga_datos_overflow(rol, csv, info);
        erroresCedulas.nombre = csv.nombre;        
        // The error page takes the CSV's name and is handled only when it holds errors.
        step.errores dod = new step.errores("datos descartados", erroresCedulas);
        if (dod.hay_errores()) {
            dod.gestiona();
        }
        // Only a count of exactly 0 triggers this notice. The -1 case was already reported by
        // get_columnes_overflow.
        if (qdo == 0) {
            carga.avis_archivo_esteril(csv.nombre, step_2, false, "ningún dato");
        }
        return qdo;
    }


    
}
