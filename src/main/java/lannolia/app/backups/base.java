package lannolia.app.backups;

import atributos.comunes.tiempo;

import java.io.File;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextArea;

import lib.fichero;
import lib.lib_2;

/**
 * Builds the per-database script that includes each schema's script inside one transaction, and
 * sets ok when at least one schema produced a script.
 */
public class base {
    fichero f;
    String base;
    
    public boolean ok;

    public base(String _base, JTextArea ta, JLabel progres, JLabel progres_esquemes) {
        base = _base;
        f = null;
        
        List<String> ee = taula.esquemes_base_a_produccio(base);      
        int n = ee.size();
        int i = 0;
        ok = false;
        for( String s : ee ) {
            // Excluded schemas are skipped before counting, so the progress shows i out of n,
            // where n counts all schemas and i can end below n.
            if( !cluster.fem_backup(s) ) continue;
            ++i;
            String str = "salvando esquema "+ base+"."+s + " "+ i+"/"+n+" esquemas";
            lib_2.digues(str);
            esquema e = new esquema(base,s,false,ta,progres,false);
            if( e.ok ) {
                // The file is created only at the first schema with output, so a database with no
                // changes leaves no script and f stays null.
                if( f == null ) {
                    crea_script_base();
                }
                f.afegeix_linia_a_fichero();
                f.afegeix_linia_a_fichero("\\echo "+ e.base+"."+e.esquema);
                f.afegeix_linia_a_fichero("\\echo ----------------------------");
                String lin = e.get_linia_a_script_principal();
                f.afegeix_linia_a_fichero(lin);
                ok = true;
            }
        }       
        if( f != null ) tanca_script_base();
        lib_2.calla(progres);
        lib_2.calla(progres_esquemes);
        
        String str = "La base "+ base+" de desenvolupament està actualitzada";
        if( f != null ) str = "backup "+ base+" fet.\n\nmain script "+ f.nombre_absoluto_del_fichero;
        ta.setText(str);
        lib_2.output(str);
        lib_2.pita();
    }

    boolean confirma( int n ) {
        if( !lib_2.confirma("Estáis a punto de hacer copias incrementales de "+ n+ " esquemas de la base "+ base+".", "Esto puede tardar bastante") ) {
            f.borra();
            return false;
        }
        return true;
    }

    
    void crea_script_base() {
        f = new fichero(taula.get_main_script_absolute_path_i_nomfitxer(base));

        f.borra();
        f.afegeix_linia_a_fichero("--");
        f.afegeix_linia_a_fichero("-- LANNOLIA ha creado automaticamente este fichero como consecuencia");
        f.afegeix_linia_a_fichero("-- de haber clicado el boton BACKUP "+ base.toUpperCase()+" NEW DATA");
        f.afegeix_linia_a_fichero("--");
        f.afegeix_linia_a_fichero("-- Este script crea un backup incremental de la base de datos "+ base.toLowerCase()+".");
        f.afegeix_linia_a_fichero("-- El resultado de ejecutar los cuatro escripts despues de montar el cluster desde cero");
        f.afegeix_linia_a_fichero("-- es que el cluster de desarrollo se convierte en una copia exacta del de produccion");
        f.afegeix_linia_a_fichero("-- "+ tiempo.ahora());
        f.afegeix_linia_a_fichero("--");
        f.afegeix_linia_a_fichero();
        // The start time goes into a psql variable named after the database, so it does not
        // overwrite the cluster script's inici_update. tanca_script_base reads it and then unsets
        // it.
        f.afegeix_linia_a_fichero("select current_timestamp as inici_update_"+base+" \\gset");

        f.afegeix_linia_a_fichero("\\c "+base);
        f.afegeix_linia_a_fichero();

        // BEGIN must follow the \c, because reconnecting starts a new session and an open
        // transaction would not carry over.
        f.afegeix_linia_a_fichero("\\c "+base);
        f.afegeix_linia_a_fichero("BEGIN TRANSACTION;");
        f.afegeix_linia_a_fichero();
    }
    
    void tanca_script_base() {
        f.afegeix_linia_a_fichero();
        f.afegeix_linia_a_fichero("COMMIT;");
        f.afegeix_linia_a_fichero();
        f.afegeix_linia_a_fichero("select (current_timestamp - :'inici_update_"+base+"')::text as update_"+base+", current_timestamp as ara;");
        f.afegeix_linia_a_fichero("\\unset inici_update_"+base);
    }
    
    public String get_linia_a_script_principal() {
        String nom = taula.get_main_script_absolute_path_i_nomfitxer(base);
        nom = nom.replace(File.separator,"\\\\");
        return "\\i '"+ nom+"'";
    }
}
