/*
 * Registers administrative staff from a CSV page by calling the alta_administrativo database
 * function once per row and showing progress on a label. Rows that fail carga's validity check, or
 * whose cédula was already handled in this run, are skipped. The first SQLException shows a
 * translated error and ends the load with -1. Each non-empty reply is stored in slot 6 of
 * carga.ultima_cosa_insertada, while the progress text reads slot 1 when exactly one row has been
 * added.
 */
package lannolia.administrador.wizard.steps.p9_nuevos_administrativos;

import gestion.persona.administrativo.Administrativo;

import lannolia.administrador.wizard.steps.carga;
import lannolia.sql.query;
import lannolia.sql.sql;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import lib.Pagina;
import lib.lib_2;
import lib.refranys;

public class carga_administrativos {
    
    /**
     * The argument list holds only the row's cédula, quoted by lib_2.value_string.
     */
    static String parametros_alta_administrativo_i_esimo(Pagina csv, int i) {
        String cedula = carga.get_cedula_i_esima("administrativo", csv, i);
        String pars = lib_2.value_string(cedula);
        return pars;
    }        
    
    /**
     * Returns how many rows the database accepted, or -1 after the first failure; rows rejected by
     * the validity check are recorded in ad.
     */
    static int carga_administrativos(Pagina csv, JLabel info, Pagina ad) {
        int qok = 0;
        List<String> fets = new ArrayList<>();        
        for (int i = 0; i < csv.n; i++) {
            // Progress is shown before the row is checked, so the count covers only earlier rows.
            lib_2.digues(info, carga.comptador(i+1, csv.n) + " " + dit_administrativos(qok));
            if (!carga.check_persona_i_esima_valida("administrativo", csv, i, ad)) { continue; }
            String cedula = carga.get_cedula_i_esima("administrativo", csv, i);
            // fets lives only for this call, so a cédula repeated later in the same file is
            // skipped without a message.
            if (fets.contains(cedula)) { continue; }
            String sql_try = "alta_administrativo(" + parametros_alta_administrativo_i_esimo(csv, i) +  ")";            
            try {                
                String nom = query.select_con_excepcion("lannolia", sql_try);
                if (lib_2.es_valid(nom)) {
                    carga.ultima_cosa_insertada[6] = nom;
                    qok++;
                }
            }
            catch (SQLException ex) {
                String msg = sql.tradueix_error(ex.getMessage(), sql_try);                
                String tit = "En el " + refranys.archivo() + " " + csv.nombre;
                lib_2.error(msg, tit);
                // Rows after the failing one are never sent.
                qok = -1;
                break;
            }
            // The cédula is recorded even when the reply was not valid, so a repeat of it is not
            // tried again.
            fets.add(cedula);
        }
        return qok;
    }
    
    public static String dit_administrativos(int qok) {
        String dit = "Ningún administrativo añadido por el momento.";
        // With one insert, the text is built from an Administrativo made from slot 1, which is the
        // slot carga_personas fills.
        if (qok == 1) {
            String c = carga.ultima_cosa_insertada[1];
            Administrativo a = new Administrativo(c);
            dit = "Hasta ahora se añadió a " + a.alias_y_apellido();
        }
        if (qok > 1) { dit = qok + " administrativos añadidos de momento."; }
        return dit;
    }    
    
}
