package lannolia.app.backups;

import atributos.comunes.intervalo;
import atributos.comunes.tiempo;

import lannolia.sql.query;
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
 * Builds update_<base>_<esquema>.sql for one schema, listing table scripts so that referenced
 * tables come before the tables that reference them.
 */
public class esquema {
    fichero f;
    String base, esquema;
    List<String> tablenames;
    Pagina p, d;
    boolean ok;
    javax.swing.JLabel progres;
    JTextArea ta;
    boolean bla, atomic;
    
    tiempo ti = new tiempo();
    tiempo tf;
    
    List<String> a_fer, fetes;
    
    public esquema( String _base, String _esquema, boolean _atomic, JTextArea _ta, JLabel _progres, boolean _bla ) {
        base = _base;
        esquema = _esquema;
        atomic = _atomic;
        ta = _ta;
        progres = _progres;
        bla = _bla;
        
        // The schema is looked up in the development database (query), while owner, privileges and
        // tables come from production (superuser).
        String sql = "select schema_name from information_schema.schemata where schema_name = "+ lib_2.value(esquema);
        Pagina x = query.sql_query(base,sql);
        // This creates f early, so a new schema always yields a script and ok ends true even if no
        // table changed.
        if( x.n == 0 ) crea_esquema_i_dona_privilegis();
        ok = false;
        taules();
    }

    void crea_script_esquema() {
        String nomfit = taula.get_root_output_bck(base)+"update_"+base+"_"+esquema+".sql";
        fichero.posa_t_al_directori_peti_qui_peti(nomfit);
        f = new fichero(nomfit);

        f.borra();
        f.afegeix_linia_a_fichero("--");
        f.afegeix_linia_a_fichero("-- LANNOLIA ha creado automaticamente este fichero como consecuencia");
        f.afegeix_linia_a_fichero("-- de haber clicado el boton BACKUP "+ base.toUpperCase()+" NEW DATA");
        f.afegeix_linia_a_fichero("--");
        f.afegeix_linia_a_fichero("-- "+ tiempo.ahora());
        f.afegeix_linia_a_fichero("--");
        f.afegeix_linia_a_fichero();
        f.afegeix_linia_a_fichero("select current_timestamp as inici_update_"+esquema+" \\gset");
        // base passes atomic false and wraps all schemas in its own transaction. Passing true
        // makes the schema script a transaction of its own.
        if( atomic ) f.afegeix_linia_a_fichero("BEGIN TRANSACTION;");
        f.afegeix_linia_a_fichero();
    }
    
    void tanca_script_esquema() {
        f.afegeix_linia_a_fichero();
        if( atomic ) f.afegeix_linia_a_fichero("COMMIT;");
        f.afegeix_linia_a_fichero("select (current_timestamp - :'inici_update_"+esquema+"')::text as update_"+esquema+";");
        f.afegeix_linia_a_fichero("\\unset inici_update_"+esquema);
    }
    
    void add_privilegis() {
        String owner = superuser.select_a_produccio(base,"owner("+ lib_2.value(esquema)+",null)");
        f.afegeix_linia_a_fichero("ALTER SCHEMA "+esquema+" OWNER TO "+ owner+";");   
        
        Pagina pp = superuser.sql_query_a_produccio(base,"select * from privilegis("+ lib_2.value(esquema)+",null)");
        for( int i=0; i < pp.n; ++i ) {
            String prv = pp.valor(i, "_privilegi");
            String usr = pp.valor(i, "_usuario");
            f.afegeix_linia_a_fichero("GRANT "+ prv+" ON SCHEMA "+esquema+" TO "+ usr+";");
        }
        f.afegeix_linia_a_fichero();
    }

    void crea_esquema_i_dona_privilegis() {
        crea_script_esquema();
        f.afegeix_linia_a_fichero("CREATE SCHEMA "+esquema+";");
        f.afegeix_linia_a_fichero();
        add_privilegis();
    }
    
    boolean confirma( int n ) {
        // Without bla, this goes ahead without asking.
        if( !bla ) return true;
        if( !lib_2.confirma("Estáis a punto de hacer copias incrementales de "+ n+ " tablas del esquema "+ base+"."+esquema, "Esto puede tardar bastante") ) {
            f.borra();
            return false;
        }
        return true;
    }
    
    void successfull( int qok, String str ) {
        tanca_script_esquema();
        tf = new tiempo();
        intervalo itv = new intervalo( tf, ti);
        String lin = f.nombre_pelado_y_extension()+" backup incremental guardat ("+ itv.hh_mm()+")";
        lib_2.digues(progres,lin);
        str += "\n"+lin+"\n"+qok+" taules modificades";
        ta.setText(str);
        lib_2.output(str);
        ok = true;
    }
    
    /**
     * Returns false while a table referenced in the creation script is still pending in a_fer. The
     * word after each " REFERENCES " is cut at the first space and then at the first "(", e.g.
     * "alumnes(id) ON DELETE" gives "alumnes".
     */
    boolean referencies_fetes( String t ) {
        String sqt = esquema+"."+t;
        String script = superuser.select_a_produccio(base, "script_de_creacio_taula("+ lib_2.value(sqt)+")");
        String refs[] = script.split(" REFERENCES ");
        for( int i = 1; i < refs.length; ++i ) {
            String que = refs[i].split(" ")[0];
            String r = que.split("\\(")[0]; // w/o fields
            if( a_fer.contains(r) && !fetes.contains(r) ) return false; // una taula referenciada que s'ha de salvar encara no està feta
            // les taules referenciades que no són a a_fer no es salven i no bloquegen
        }
        return true;
    }
    
    void taules() {        
        tablenames = taula.taules_esquema_a_produccio(base,esquema);
        
        int n = tablenames.size();
        int qok = 0;
        String str = "BACKUP ESQUEMA "+ esquema.toUpperCase()+"\n\n";
        ta.setText(str);
        lib_2.output(str);
        int i = 0;
        
        a_fer = new ArrayList<String>();
        for( String t : tablenames ) if( cluster.fem_backup(t) ) a_fer.add(t);
        
        // es repeteix fins que totes les taules estan fetes, respectant l'ordre de les referències
        int abans = -1;
        boolean forca = false;
        // Runs passes until every table in a_fer is in fetes. An empty a_fer skips the loop
        // entirely.
        for( fetes = new ArrayList<String>(); fetes.size() < a_fer.size(); ) {
            // Example: a references b and b references a. Pass one does nothing, so pass two sees
            // no progress and forces the first pending table. At least one table per pass keeps
            // the loop finite.
            forca = fetes.size() == abans; // cap taula feta a la volta anterior: cicle de referències, se'n fa una igualment
            abans = fetes.size();
            for( String t : a_fer ) {
                if( fetes.contains(t) ) continue;
                
                if( !forca && !referencies_fetes(t) ) continue; // si les taules on es refereix no estan totes fetes >> salta
                forca = false;

                // The sequence number is 1-based and counts tables already handled.
                taula b = new taula(base, esquema, t, fetes.size()+1);
                if( b.ok ) {
                    if( f == null ) crea_script_esquema();
                    f.afegeix_linia_a_fichero( b.get_linia_a_script_principal() );
                    ++qok;
                }
                // The table is added even when b.ok is false, so it stops blocking its dependents
                // and still counts toward ending the loop.
                fetes.add(t);
                str += b.resultat+"\n";
                lib_2.output(str);
                lib_2.digues(ta,str);
                ta.setCaretPosition(str.length()); // <<< fa scroll a la última taula que s'ha fet
                // i is shown before it is incremented and n includes excluded tables, so the last
                // value shown is below n.
                lib_2.digues(progres,i+"/"+n);
                ++i;
            }
        }       
        // successfull sets ok. Without a script, ok stays false.
        if( f != null ) successfull(qok, str);
    }
    public String get_linia_a_script_principal() {
        // This is a relative path, unlike the absolute one base uses. Separators are doubled the
        // same way.
        String nom = taula.get_relative_path_bck(base)+f.nombre_pelado_y_extension();
        nom = nom.replace(File.separator,"\\\\");
        return "\\i '"+ nom+"'";
    }
}
