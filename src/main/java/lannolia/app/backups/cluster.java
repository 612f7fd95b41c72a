package lannolia.app.backups;

import atributos.comunes.intervalo;
import atributos.comunes.tiempo;

import lannolia.app.cfg;
import lannolia.sql.superuser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextArea;

import lib.Pagina;
import lib.fichero;
import lib.lib_2;

/**
 * Drives the whole cluster backup: one base per production database, and a main update.sql that
 * includes every database script that was produced.
 */
public class cluster {
    fichero f;
    
    /**
     * The same exclusion rules apply to schema names and table names. An id is excluded if it
     * starts with a listed prefix, equals a listed word or ends with a listed suffix. For example,
     * "plantillas_x" and "notas" are excluded, but "notas_x" is not.
     */
    public static boolean fem_backup( String id ) {
        // ids_no_backup_endsWith is the last list assigned in omple_no_backups, so a non-null
        // value means all three lists exist.
        if( ids_no_backup_endsWith == null ) omple_no_backups();
        for( String s : ids_no_backup_startsWith ) if( id.startsWith(s) ) return false;
        for( String s : ids_no_backup_match_paraula ) if( id.equals(s) ) return false;
        for( String s : ids_no_backup_endsWith ) if( id.endsWith(s) ) return false;
        return true;
    }
    
    /**
     * Replaces all three lists on every call. Keep ids_no_backup_endsWith assigned last, since
     * fem_backup uses it as the marker that the lists are filled.
     */
    static void omple_no_backups(){
        ids_no_backup_startsWith = new ArrayList<String>();
        ids_no_backup_startsWith.add("feriados");
        ids_no_backup_startsWith.add("nombres_de_l");
        ids_no_backup_startsWith.add("plantillas_");
        ids_no_backup_startsWith.add("poblacion");
        ids_no_backup_startsWith.add("tramite");
        
        ids_no_backup_match_paraula = new ArrayList<String>();
        ids_no_backup_match_paraula.add("biometrics");
        ids_no_backup_match_paraula.add("calificaciones");
        ids_no_backup_match_paraula.add("cargos");
        ids_no_backup_match_paraula.add("csvs");
        ids_no_backup_match_paraula.add("errores");
        ids_no_backup_match_paraula.add("expedientes_academicos");
        ids_no_backup_match_paraula.add("forums");
        ids_no_backup_match_paraula.add("historiales_clinicos");
        ids_no_backup_match_paraula.add("mailer");
        ids_no_backup_match_paraula.add("registre");
        ids_no_backup_match_paraula.add("settings");
        ids_no_backup_match_paraula.add("sismat");
        
        ids_no_backup_match_paraula.add("campus");
        ids_no_backup_match_paraula.add("codigo_postal");
        ids_no_backup_match_paraula.add("colors");
        ids_no_backup_match_paraula.add("columnas_fila_curso");
        ids_no_backup_match_paraula.add("commutadors");
        ids_no_backup_match_paraula.add("configuracion");
        ids_no_backup_match_paraula.add("contrato");
        ids_no_backup_match_paraula.add("cuando");
        ids_no_backup_match_paraula.add("deprecated");
        ids_no_backup_match_paraula.add("desarrolladores");
        ids_no_backup_match_paraula.add("dias_laborables");
        ids_no_backup_match_paraula.add("dia_semana");
        ids_no_backup_match_paraula.add("diccionario_ingles_espanol");
        ids_no_backup_match_paraula.add("dientes");
        ids_no_backup_match_paraula.add("estado");
        ids_no_backup_match_paraula.add("estados_diente");
        ids_no_backup_match_paraula.add("estudios");
        ids_no_backup_match_paraula.add("extremo");
        ids_no_backup_match_paraula.add("genera");
        ids_no_backup_match_paraula.add("grupo");
        ids_no_backup_match_paraula.add("hay");
        ids_no_backup_match_paraula.add("idioma");
        ids_no_backup_match_paraula.add("implica");
        ids_no_backup_match_paraula.add("informe");
        ids_no_backup_match_paraula.add("ingenieria");
        ids_no_backup_match_paraula.add("maximo_numero_licencias");
        ids_no_backup_match_paraula.add("miembros");
        ids_no_backup_match_paraula.add("notas");

        ids_no_backup_match_paraula.add("ordinales");
        ids_no_backup_match_paraula.add("parciales");
        ids_no_backup_match_paraula.add("participa");
        ids_no_backup_match_paraula.add("planificacion_semestral");
        ids_no_backup_match_paraula.add("preinscrito");
        ids_no_backup_match_paraula.add("provisionales");
        ids_no_backup_match_paraula.add("proyecto");
        ids_no_backup_match_paraula.add("que");
        ids_no_backup_match_paraula.add("query_gui");
        ids_no_backup_match_paraula.add("requiere");
        ids_no_backup_match_paraula.add("semestre");
        ids_no_backup_match_paraula.add("sexo");
        ids_no_backup_match_paraula.add("unidad_de_organizacion_curricular");
        ids_no_backup_match_paraula.add("vol");

        ids_no_backup_endsWith = new ArrayList<String>();
        ids_no_backup_endsWith.add("abr17");
        ids_no_backup_endsWith.add("oct17");
        ids_no_backup_endsWith.add("abr18");        
    }
    public static List<String> taules_amb_backup_especific;
    public static List<String> ids_no_backup_match_paraula, ids_no_backup_endsWith, ids_no_backup_startsWith;
    
    public cluster( JTextArea ta, JLabel progres, JLabel progres_esquemes ) {
        // Refills the exclusion lists at the start of each run.
        omple_no_backups();
        Pagina p = superuser.sql_query_a_produccio("lannolia","select * from bases_cluster()");
        List<String> bbdd = p.List();
        String str = "";
        int n = bbdd.size();
        // Holds one interval per database, recorded even when that database produced no script, so
        // the summary loop can read every slot.
        intervalo ii[] = new intervalo[n];
        int i = 0;
        for( String bd : bbdd ) {
            tiempo ti = new tiempo();
            base b = new base(bd,ta,progres,progres_esquemes);
            if( b.ok ) {
                if( f == null ) {
                    lib_2.missatge("creo main escript per "+ bd," vamos payá no?");
                    crea_main_script();
                }
                f.afegeix_linia_a_fichero(b.get_linia_a_script_principal());
            }
            // End time comes first and start time second, the same order esquema uses.
            intervalo itv = new intervalo( new tiempo(), ti);
            str += bd+"("+ itv.hh_mm()+")   ";
            ii[i++] = itv;
            lib_2.digues(progres, str);
        }
        if( f != null ) tanca_main_script();
        
        str = "";
        intervalo total = new intervalo();
        for( i =0; i < n; ++i ) {
            str += ii[i].hh_mm()+ " + ";
            total.suma(ii[i]);
        }
        // Assumes at least one database: with an empty list, str is "" and substring(0,-2) throws.
        // Cutting the trailing "+ " keeps a space, e.g. "00:10 + 00:05  = 00:15".
        str = str.substring(0,str.length()-2)+" = "+ total.hh_mm();
        lib_2.digues(progres,str);
    }
    
    void crea_main_script() {
        // The file is deleted first, so each run rewrites the main script instead of appending to
        // the previous one.
        f = new fichero(cfg.root+"src"+File.separator+"update.sql");
        
        f.borra();
        f.afegeix_linia_a_fichero("--");
        f.afegeix_linia_a_fichero("-- SCRIPT PRINCIPAL PARA BACKUP DEL CLUSTER COMPLETO "+tiempo.ahora() );
        f.afegeix_linia_a_fichero("--");
        f.afegeix_linia_a_fichero("-- LANNOLIA ha creado automaticamente este fichero como consecuencia");
        f.afegeix_linia_a_fichero("-- de haber clicado el boton BACKUP CLUSTER");
        f.afegeix_linia_a_fichero("--");
        f.afegeix_linia_a_fichero("-- Este script crea un backup incremental de la todas las base de datos.");
        f.afegeix_linia_a_fichero("-- El resultado de ejecutar este despues de montar el cluster desde cero (con \\i tot.sql)");
        f.afegeix_linia_a_fichero("-- es que el cluster de desarrollo se convierte en una copia exacta del de produccion");
        f.afegeix_linia_a_fichero("-- por lo que respecta a los datos. La estructa de la base, funciones y demas, se mantienen");
        f.afegeix_linia_a_fichero("-- tal como estaban.");    
        f.afegeix_linia_a_fichero("-- al menos, esa es la idea.");
        f.afegeix_linia_a_fichero("--");
        f.afegeix_linia_a_fichero();
        
        // This variable has no suffix. Per-database scripts use inici_update_<base>, so the
        // included scripts do not overwrite it.
        f.afegeix_linia_a_fichero("select current_timestamp as inici_update \\gset");
        f.afegeix_linia_a_fichero();
    }
    
    void tanca_main_script() {
        f.afegeix_linia_a_fichero();
        f.afegeix_linia_a_fichero("select (current_timestamp - :'inici_update')::text as update_temps_total");
        f.afegeix_linia_a_fichero("\\unset inici_update");
    }

}
