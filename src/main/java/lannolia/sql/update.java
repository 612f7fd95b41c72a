/*
 * Runs SQL data changes. sql_update_con_excepcion connects through sql.connecta(base), stores the
 * connection in sql.curcon, executes the statement, records it with registra_transaccion and
 * closes the connection unless it is the persistent one. A statement identical to the last one
 * that succeeded is not run again. sql_update turns failures into a logged translated message and
 * 0, try_update shows them in a dialog, and sql_superuser_update runs through the anonim
 * connection.
 */
package lannolia.sql;

import lannolia.app.curusr;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.lib_2;

public class update {

   
   /**
    * Text and row count of the last statement that ran; they are set only after executeUpdate
    * succeeds.
    */
   static String last_update;
   static int last_result;
  
   /**
    * True for statements containing any of these fragments; such statements are still executed and
    * recorded, only the console echo is skipped.
    */
   static boolean update_prescindible(String sql){
      
      if(sql.contains("tab_"))
         return true;
      
      if(sql.contains("dia_ultima_ejecucion"))
        return true;
      
      if(sql.contains("biometrics"))
        return true;
      
      if(sql.contains("alter user"))
        return true;
      
      if(sql.contains("rik_trigger"))
        return true;
      
      return false;
    
   } // fi update_prescindible

   
  
public static int sql_update_con_excepcion(String base, String sql1) throws SQLException{

  
   
// Exact text equality: resending the same statement returns the earlier count without touching the
// database.
if(sql1.equals(last_update)) // no repite la última actualización
   return last_result;

     // Goes through connecta, so an open persistent connection is reused here.
     sql.curcon = sql.connecta(base);
             
   Statement s = sql.curcon.createStatement();
    
            if(! update_prescindible(sql1)){
               lib_2.output("sql_execute_update_con_excepcion:"+sql1);
            }
            
            int ret = s.executeUpdate(sql1);
            last_update = sql1;
            last_result = ret;
            
            // The newline is added only to the recorded text, after the cache was filled.
            sql1+="\n";
            
            registra_transaccion.registra_transaccion(sql1);
            // The persistent connection stays open for later statements; any other connection is
            // closed.
            if(sql.curcon != sql.conexion_persistente)
                sql.tanca(sql.curcon);
           
            return ret;
  
} // fi sql_update_con_excepcion

public static int sql_update_con_excepcion(String sql) throws SQLException{
   
   return sql_update_con_excepcion("lannolia", sql);
   
}

/**
 * A failure returns 0, the same value as an update that matched no rows, after the translated
 * message is logged.
 */
public static int sql_update(String base, String sql1){

        try{
            return sql_update_con_excepcion(base, sql1);
        }
        catch(SQLException e){
           
            
            String msg = sql.tradueix_error(e.getMessage(), sql1);
            registra_transaccion.retro(msg);
            
            return 0;
          
        } 
        
} // fi sql_update
  
public static int sql_update(String sql){
   
   return sql_update("lannolia", sql);
   
}

/**
 * A repeated statement returns 1 instead of the cached count. Errors are shown to the user with a
 * title from tradueix_titol, and the method returns 0.
 */
public static int try_update(String sql1){

if(sql1.equals(last_update)) // no repite la última actualización
   return 1;

int ret = 0;

 Connection c = null;
         
         try{
           ret = sql_update_con_excepcion(sql1);
          }
         catch(SQLException e){

              String msg = sql.tradueix_error(e.getMessage(), sql1);
           	       
            String tit = sql.tradueix_titol(e.getMessage());
         
            lib_2.missatge(msg, tit);
         
         }
          finally{ if(c != null) sql.tanca(c);  }
   
            return ret;

        
        
} // fi try_update
    

   /**
    * Returns true only when executeUpdate succeeded; errors are logged through java.util.logging
    * and give false. The curusr credentials are saved first and restored in finally, together with
    * closing the connection, whatever connecta_anonim does with them.
    */
   public static boolean sql_superuser_update(String sql1){
      String u = curusr.usuario;
      String p = curusr.motdepas;
    
      boolean ret = false;
      
             Connection c = anonim.connecta_anonim();
      try {
         	Statement s;
        
        
            s = c.createStatement();
        
            s.executeUpdate(sql1);
            registra_transaccion.registra_transaccion(sql1);
            ret = true;
        
        } catch (SQLException ex) {
            Logger.getLogger(update.class.getName()).log(Level.SEVERE, null, ex);
            return ret;
        } finally {
         curusr.usuario = u;
         curusr.motdepas = p;
         sql.tanca(c);
            
        }
            return ret;
        
        
} // fi sql_superuser_update
    
}
