/*
 * Registers people from a CSV page through the alta_persona database function in cfg.maindb, one
 * row at a time, with progress shown on a label. Invalid rows go to pd, and cédulas repeated
 * within the file are skipped. The first SQLException shows a translated message and ends the load
 * with -1. Each non-empty reply is stored in slot 1 of carga.ultima_cosa_insertada, which dit and
 * the step's result texts read.
 */
package lannolia.administrador.wizard.steps.persona_loader;

import lannolia.administrador.wizard.steps.carga;
import lannolia.app.cfg;
import lannolia.sql.query;
import lannolia.sql.sql;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import lib.Pagina;
import lib.lib_2;
import lib.refranys;

public class carga_personas {
    
    /**
     * Builds 16 positional arguments: the cédula, the name fields (nombre1 is sent twice), mail,
     * phone, sex, language, nationality, birth date, three nulls and the role. Asterisks are
     * removed from the cédula and the phone.
     */
    static String parametros_alta_persona_i_esima(String rol, Pagina csv, int i) {
        String cedula = csv.valor(i, rol).replace("*","");
        // An all-digit cédula of nine characters gets a leading 0 and becomes ten characters long.
        if (lib_2.tot_digits(cedula)) {
            if (cedula.length() == 9) { cedula = "0" + cedula; }
        }
        String pars = lib_2.value_string(cedula) + 
                    "," + lib_2.value(csv.valor(i, "nombre1")) + 
                    "," + lib_2.value(csv.valor(i, "nombre1")) + 
                    "," + lib_2.value(csv.valor(i, "nombre2")) + 
                    "," + lib_2.value(csv.valor(i, "apellido1")) + 
                    "," + lib_2.value(csv.valor(i, "apellido2")) + 
                    "," + lib_2.value(csv.valor(i, "mail ikiam")) +
                    "," + lib_2.value(csv.valor(i, "celular").replace("*","")) +
                    "," + lib_2.value(csv.valor(i, "sexo")) +
                    "," + lib_2.value(csv.valor(i, "idioma")) +
                    "," + lib_2.value(csv.valor(i, "nacionalidad")) +
                    "," + lib_2.value(csv.valor(i, "nacimiento")) +
                    "," + "null" +
                    "," + "null" +
                    "," + "null";
        // estudiante is sent as alumno and docente as profesor; any other role is passed
        // unchanged.
        String rv = rol;
        if (rol.equals("estudiante")) { rv = "alumno"; }
        if (rol.equals("docente"))    { rv = "profesor"; }
        pars+= "," + lib_2.value(rv);
        return pars;
    }        
    
    /**
     * Returns how many rows the database accepted, or -1 after the first failure.
     */
    public static int carga_personas(String rol, Pagina csv, JLabel info, Pagina pd, String step) {
        int qok = 0;        
        List<String> fets = new ArrayList<>();
        for (int i = 0; i < csv.n; i++) {
            // Progress is shown before the row is checked, so the count covers only earlier rows.
            lib_2.digues(info, carga.comptador(i+1, csv.n) + " " + dit(qok));            
            if (!carga.check_persona_i_esima_valida(rol, csv, i, pd)) { continue; }            
            String cedula = carga.get_cedula_i_esima(rol, csv, i);              
            if (fets.contains(cedula)) { continue; }            
            String sql_try = "alta_persona(" + parametros_alta_persona_i_esima(rol, csv, i) +  ")";
            try {                
                String paio = query.select_con_excepcion(cfg.maindb, sql_try);
                if (lib_2.es_valid(paio)) { 
                    carga.ultima_cosa_insertada[1] = paio; 
                    qok++;
                }
            }
            catch (SQLException ex) {
                String msg = sql.tradueix_error(ex.getMessage(), sql_try);
                String tit = "En el " + refranys.archivo() + " " + csv.nombre;
                lib_2.error(msg, tit);
                qok = -1;
                break;
            }
            // The cédula is recorded even when the reply was not valid, so a repeat of it is not
            // tried again.
            fets.add(cedula);
        }
        return qok;
    }

    /**
     * Progress text for the person load; with one insert, it shows the raw value from slot 1.
     */
    public static String dit(int qok) {
        String dit = "Ninguna persona añadida por el momento.";
        if (qok == 1) { dit = "Se ha añadido a " + carga.ultima_cosa_insertada[1] + "..."; }
        if (qok > 1) { dit = qok + " personas añadidas hasta ahora."; }
        return dit;
    }    
    
}
