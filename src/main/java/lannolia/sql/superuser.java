/*
 * Runs SQL as the "postgres" account by temporarily swapping the credentials held in curusr,
 * asking once for the password and caching it in pw for later calls. The query and update methods
 * save usuario and motdepas, put in postgres and the cached or prompted password, delegate to
 * query or update, then restore the saved values. A null page from a query clears the cache so the
 * next call asks again. One path also points the connection host at the production host, and the
 * select helpers return the first cell of the result or an empty string.
 */
package lannolia.sql;

import atributos.InputDialogs.InputString;

import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.statics.statics;

import java.sql.SQLException;

import lib.Pagina;
import lib.lib_2;

public class superuser {
   
   /**
    * Cached superuser password, shared by all calls; it is reset to null when a superuser query
    * returns no page.
    */
   static String pw; 
   
   
   
   
   // ############################ super-usuario postgres
   
   
    static String ask_password_postgres(){
       // A valid cached password skips the dialog entirely.
       if(lib_2.es_valid(pw))
          return pw;
       
        String tit = "Clave del superusuario";
        String info = "Para esta operación es necesario disponer de permisos de superusuario";
        
        InputString ip = new InputString(tit, info, 2);
        // On cancel pw keeps its invalid value, so callers must check the result before using it.
        if(ip.alta_ok)
            pw = ip.inputed;
         else
          statics.plega();
        
        return pw;
   } // fi ask_password_postgres
    
 public static Pagina superuser_query(String base, String sql, boolean avisa){
    
     // Saves the caller's credentials so they can be put back after the postgres call.
     String buu = curusr.usuario;
     String puw = curusr.motdepas;
             
       curusr.usuario = "postgres";
       curusr.motdepas = ask_password_postgres();
         
       // Without a password the swap is undone before returning null.
       if(! lib_2.es_valid(curusr.motdepas)){
          curusr.usuario = buu;
          curusr.motdepas = puw;
          return null;
       }
       
       Pagina p = query.sql_query(base, sql, avisa);
       // A null page is taken as a rejected password, so the cache is dropped and the dialog shows
       // again next time.
       if (p == null) pw = null;
       
       curusr.usuario = buu;
       curusr.motdepas = puw;
       return p;
       
 } // fi superuser_query
 
 
 public static Pagina  superuser_query(String base, String sql){
         return superuser_query(base, sql, false);
 } // fi superuser_query
 
 
  public static Pagina superuser_query_con_excepcion(String base, String sql) throws SQLException{
       String buu = curusr.usuario;
       String puw = curusr.motdepas;
       
        curusr.usuario = "postgres";
        curusr.motdepas = ask_password_postgres();
       // The finally block restores the credentials on every exit, including the early null return
       // and any SQLException from the query.
       try {
        if(! lib_2.es_valid(curusr.motdepas))
          return null;
 
       Pagina p = query.sql_query_con_excepcion(base, sql);
       if (p == null) pw = null;
       return p;
       } finally {
       curusr.usuario = buu;
       curusr.motdepas = puw;
       }
       
 } // fi superuser_query_con_excepcion
 
 public static void superuser_update(String base, String sql){
  
    String buu = curusr.usuario;
        String puw = curusr.motdepas;

   curusr.usuario = "postgres";
  
   curusr.motdepas = ask_password_postgres();
         
        if(! lib_2.es_valid(curusr.motdepas)){
           curusr.usuario = buu;
           curusr.motdepas = puw;
           return;
        }
        
        // No result is checked here, so the cached password is kept whatever the update does.
        update.sql_update(base, sql);
                
        curusr.usuario = buu;
        curusr.motdepas = puw;

    } // fi superuser_update
    
  
public static void kill_user_connection(){
String sql = "select kill_user_connection("+lib_2.value(curusr.usuario)+")";

}

public static Pagina sql_query_a_produccio(String base, String sql){
 
   String str = ask_password_postgres();
         
        if(! lib_2.es_valid(curusr.motdepas))
           return null;

   // The host is saved with the credentials because it is switched to the production host for this
   // one query and then restored.
   String bkhost = cfg.conexion_host_lannolia;
   String bku = curusr.usuario;
   String bkw = curusr.motdepas;

   curusr.usuario = "postgres";
   curusr.motdepas = str;


   cfg.conexion_host_lannolia = cfg.host_produccion;
   lib_2.output("... a producció ->");
   Pagina p = query.sql_query(base, sql, false);
   if (p == null) pw = null;
   
   cfg.conexion_host_lannolia = bkhost;
   curusr.usuario = bku;
   curusr.motdepas = bkw;
   
   return p;
              
}

public static String select_a_produccio(String base, String ql){
     
   // The caller passes only the text after "select", so "now()" becomes "select now()"; the result
   // is the cell at row 0, column 0, or "" when there is no page or no rows.
   String sql = "select "+ql;
   Pagina p = sql_query_a_produccio(base, sql);
    if(p == null || p.n == 0)
       return "";
    
    return p.dom(0,0);
    
} // fi select_a_produccio

/**
 * Works like select_a_produccio but on the configured host, and an SQLException reaches the
 * caller.
 */
public static String superuser_select_con_excepcion(String base, String ql) throws SQLException{
     
   String sql = "select "+ql;
   Pagina p = superuser_query_con_excepcion(base, sql);
   
   
    if(p == null || p.n == 0)
       return "";
    else
    return p.dom(0,0);
    
   } // fi superuser_select_con_excepcion
    
}
