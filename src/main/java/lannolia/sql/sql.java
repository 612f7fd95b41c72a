/*
 * Manages PostgreSQL connections for the application: it loads the JDBC driver, opens connections
 * from a user, password and database name, and can keep one persistent connection that is reused
 * until more than five idle minutes pass. At startup sincronitza_sql reads the port and host
 * settings, picks a reachable host through estableix_host, loads the configuracion table into cfg
 * and compares the client and server clocks. It also turns driver error text into Spanish messages
 * for the user, checks whether a table exists in pg_tables, and stores this machine's MAC address.
 * Shared state lives in static fields: the persistent connection, curcon, the time of the last
 * connection, and the credentials in curusr that connecta overwrites every time it returns a
 * connection.
 */
package lannolia.sql;

import atributos.comunes.intervalo;
import atributos.comunes.tiempo;

import lannolia.administrador.developer;
import lannolia.app.app;
import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.app.statics.statics;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import lib.Pagina;
import lib.fichero;
import lib.lib_2;
import lib.missatge;
import lib.refranys;

public class sql {

   
   public static Pagina tabla_configuracion; // la rellena carga_configuracion()
   
   
   /**
    * Database name from the last connecta call that returned a connection.
    */
   public static String base;
   
   /**
    * Set each time connecta opens or reuses a connection; check_timeout measures idle time from
    * this value.
    */
   public static tiempo instante_de_la_ultima_conexion;
   public static tiempo instante_inicio_ejecucion;
   static String[] paspos = {"p", "m", "q", "z"};
   /**
    * Connection used by the latest update; update.sql_update_con_excepcion stores it here and
    * closes it unless it is the persistent one, and tanca() closes it.
    */
   public static Connection curcon;
   
   /**
    * When non-null, connecta hands out this same connection instead of opening a new one; it is
    * cleared on close or idle timeout.
    */
   static Connection conexion_persistente;
/**
 * Loads the PostgreSQL driver class so DriverManager can resolve jdbc:postgresql URLs; a missing
 * driver is passed to statics.plega with its message.
 */
public static void sql(){


    try{
       Class.forName("org.postgresql.Driver");
    }
    catch(ClassNotFoundException e){
      statics.plega("efectivamente"+ e.getMessage());
    }

    conexion_persistente = null;
	
   
      }

   
   /**
    * Does nothing without a persistent connection. Otherwise it closes and drops it when the
    * interval since the last connection exceeds 5 minutes: 6 idle minutes closes it, exactly 5
    * keeps it, because the test is strictly greater.
    */
   public static void check_timeout(){

      if(conexion_persistente == null)
         return;
 
   tiempo ahora = new tiempo();
   intervalo intervalo = new intervalo(ahora, instante_de_la_ultima_conexion);
   int timeout = 5; // La conexión se cierra sola después de este tiempo de inactividad

   if(intervalo.minutos > timeout){
      
         tanca(conexion_persistente);
         conexion_persistente = null;
         statics.plega("Se ha cerrado la conexión por inactividad.");
   }
      
        
   } // fi check_timeout
   
  /**
   * Returns null for credentials lib_2.es_valid rejects, or after a wrong password, which is first
   * recorded through anonim.registra_acceso_fallido. Otherwise it reuses the persistent connection
   * or loops until DriverManager opens one to the host and port in cfg.
   */
  public static Connection connecta(String u, String p, String _base){ // null si password incorrecto

     
     if(! lib_2.es_valid(u) || ! lib_2.es_valid(p) )
             return null;
        
      // Runs before the reuse check so a persistent connection past its idle limit is closed
      // rather than returned.
      check_timeout();
      
        
      Connection c = null;

      if(conexion_persistente != null){
         c = conexion_persistente;
         instante_de_la_ultima_conexion = new tiempo();
      }
      
      else{
         int qfallos = 0;
         while(true){
           try{
         String b = "jdbc:postgresql://"+cfg.conexion_host_lannolia+":"+cfg.conexion_puerto_postgres+"/"+_base;
         c = DriverManager.getConnection(b, u, p);
         instante_de_la_ultima_conexion = new tiempo();
         break;
      }
      catch(SQLException e){
          String em = e.getMessage();
         // Matched on the driver's English message text; a wrong password returns at once with no
         // retry.
         if(em.contains("password authentication failed")){
            anonim.registra_acceso_fallido(u);
            return null;
            }
         else{
            // Only connection failures are counted and retried; the first four loop again
            // silently, and the fifth (++qfallos reaching 5) goes to statics.plega. Any other SQL
            // error goes to plega on its first occurrence.
            if(em.contains("connection attempt failed")){
               em = "Está fallando la connexión con el servidor";
               if(++qfallos == 5)
                statics.plega(em);
            }
            else
              statics.plega(em);
   
         
         }
         }
      
        }
      } // fi else
        
      // Saved so the overloads without credentials reconnect as this same user.
      base = _base;
      curusr.usuario = u;
      curusr.motdepas = p;
      return(c);
    
   } // fi connecta
   
   public static Connection connecta(String u, String p){
      return connecta(u, p, "lannolia");
   }
   
   /**
    * Reconnects with the credentials saved by the last successful connecta.
    */
   public static Connection connecta(String base){
      return connecta(curusr.usuario, curusr.motdepas, base);
   }
   
  
   public static Connection connecta(){
      return connecta("lannolia");
   }

   /**
    * A failure while closing is written to the transaction log with registra_transaccion.retro and
    * then passed to statics.plega with a title.
    */
   public static void tanca(Connection c){
      
     try {
        
           if(c == null)
              statics.plega(refranys.no_internet());
           
        c.close();
     } catch (SQLException e) {
          
       String tit = "Al intentar cerrar la conexión";
        String msg = "rutina tanca()" 
                
        + "\n\n"+e.getMessage();
                
        
        registra_transaccion.retro(msg);
        statics.plega(tit+msg); 
     }
      
   } // fi tanca
   

 /**
  * Returns early when curcon is null, so in that case the persistent connection is left open;
  * otherwise both are closed and set to null, and the next connecta opens a fresh one.
  */
 public static void tanca(){
    
      if(curcon == null)
         return;
      
      tanca(curcon);
      curcon = null;
      if(conexion_persistente != null){
        tanca(conexion_persistente);
        conexion_persistente = null;
      }
     
   }
   
 /**
  * Keeps whatever connecta returns as the persistent connection; a rejected password leaves it
  * null, so later calls open ordinary connections.
  */
 public static void conecta_con_conexion_persistente(String u, String p, String b){
    
      conexion_persistente = sql.connecta(u, p, b);
    
 }
 
  public static void conecta_con_conexion_persistente(String b){
    
      conexion_persistente = sql.connecta(curusr.usuario, curusr.motdepas, b);
    
 }
   
  public static void conecta_con_conexion_persistente(){
    
      conexion_persistente = sql.connecta(curusr.usuario, curusr.motdepas, "lannolia");
    
 }
 
  public static void cierra_conexion_persistente(){
     
      tanca(conexion_persistente);
      conexion_persistente = null;
  }
  
 /**
  * The update runs first, through connecta and so on the still-open persistent connection, before
  * that connection is closed.
  */
 public static void cierra_conexion_persistente(String commit){
       update.sql_update(commit);
       cierra_conexion_persistente();
 }

public static void BEGIN(String base){

} // fi BEGIN

    public static void BEGIN(){ 
        
      BEGIN(cfg.maindb);
  }


public static void COMMIT(String _base){

} // fi COMMIT

public static void ROLLBACK(String _base){

} // fi ROLLBACK
 
    public static void COMMIT(){ 

} // fi COMMIT

public static void ROLLBACK(){ 

} // fi ROLLBACK
    

/**
 * Startup sequence whose order matters: the port is read before estableix_host because the probe
 * URLs include it, the host is fixed before connecting, and the configuration is loaded after
 * connecting. It then calls the database function sincronitza with the local timestamp and may
 * build a clock warning. The connection is closed in finally.
 */
public static void sincronitza_sql(){

   cfg.conexion_puerto_postgres = app.cfg.cfg.string("conexion_puerto_postgres");
   cfg.host_produccion = app.cfg.cfg.string("host_produccion");
  
   estableix_host();
   
   // On hosts other than the development one, the path cfg.root + logs/lannolia.log is handed to
   // fichero before any connection is made.
   if(! developer.es_host_desarrollo()){
      String nomlog = cfg.root+"logs"+File.separator+"lannolia.log";
        lib_2.output("sincronitza_sql() -> nomlog: "+nomlog);
    fichero.posa_t_al_directori_peti_qui_peti(nomlog);
      
      }

  // connecta saves these daemon credentials in curusr, so later calls to connecta() without
  // arguments use them until another login replaces them.
  Connection c = sql.connecta(usr_anonim(), pwd_anonim());
  carga_configuracion();
  
        tiempo aqui = new tiempo();
      
        
   try {
            Statement s = c.createStatement();
            ResultSet rs = s.executeQuery("select sincronitza("+aqui.value_timestamp()+");");
            if(rs.next()){
               String sincronitzat = rs.getString(1);
               // Only a non-empty result from sincronitza leads to the server-time query and the
               // warning text.
               if(! sincronitzat.isEmpty()){
                  
                   rs = s.executeQuery("select ts_current_timestamp();");
                   String temps_servidor = null;
                   if(rs.next()){
                      temps_servidor = rs.getString(1);
             
                   }
                        tiempo servidor = new tiempo(temps_servidor);
                        
                   // Dates are added to the message only when the day differs. For example, a
                   // local 10:05 and a server 10:40 on the same day give "Según yo, ahora son las
                   // 10:05, y en cambio según el servidor son las 10:40...".
                   boolean mateix_dia = aqui.del_d_m_aa().equals(servidor.del_d_m_aa());
                   
                   
                   String tit = "Sincronice los relojes para poder trabajar";
                   
                   String msg = "Según yo, ahora son las "+aqui.hora_dos_puntos_minuto();
                   if(! mateix_dia)
                           msg += " "+aqui.del_d_m_aa();
                   
                   msg +=", y en cambio según el servidor son las "+servidor.hora_dos_puntos_minuto();
                   if(! mateix_dia)
                           msg += " "+servidor.del_d_m_aa();

                  
                   
            msg+= "... Todo irá muy lento. ¿Seguro que desea seguir?"
                    
                    +"\n\nMejor que primero sincronice los relojes para poder trabajar.";
                   missatge ei = new missatge(msg, tit, "seguir", "abandonar");
                        
                   ei.set_tipus("cuestión");
                   
                   
                  }
                }
            
       
               
        }
        catch(SQLException e) {
           
           String emsg = e.getMessage();
           lib_2.output(emsg);
           // Exact comparison with the driver's Spanish message for an I/O failure while sending
           // to the backend.
           if(emsg.equals("Un error de E/S ha ocurrido mientras se enviaba al backend."))
                 statics.plega("Al verificar que la base de datos de "+cfg.conexion_host_lannolia+"esté activa");
            
           String tit = "";
           String msg = "rutina verificació\n";
           msg +=  e.getMessage();
           
           registra_transaccion.retro(msg);
          
          
        } finally{
           sql.tanca(c);  
        }

} // fi sincronitza_sql

/**
 * Tries the local host from the application config against database lannolia using the daemon
 * credentials. It returns that host name if a connection opened and null otherwise, and the
 * connection is closed right away. Errors are only printed.
 */
static String prova_host_ip_local(){

    lib_2.output("prova_host_ip_local()...");

      Connection c =  null;
       String host_local = null;

      try{
         host_local = app.cfg.cfg.string("conexion_host_lannolia_local");
         String b = "jdbc:postgresql://"+host_local+":"+cfg.conexion_puerto_postgres+"/lannolia";
         c = DriverManager.getConnection(b, usr_anonim(), pwd_anonim());
        }
            catch(SQLException e){ 

               lib_2.output(e.getMessage());
         }
         finally{ if(c != null) sql.tanca(c);
         }

    String out = c == null ? " conexion ip_local no funciona" : " conexion ip local ok";
    lib_2.output("...prova_host_ip_local()"+out);
    
        if(c != null)
           return host_local;
        else
           return null;
   
} // fi prova_host_ip_local

/**
 * Same probe for the public host, except that SQL errors are swallowed without output.
 */
static String prova_host_ip_publica(){

    lib_2.output("prova_host_ip_publical()...");

      Connection c =  null;
       String host_publica = null;

      try{
         host_publica = app.cfg.cfg.string("conexion_host_lannolia_publica");
         String b = "jdbc:postgresql://"+host_publica+":"+cfg.conexion_puerto_postgres+"/lannolia";
         c = DriverManager.getConnection(b, usr_anonim(), pwd_anonim());
      }
         
      catch(SQLException e){}
      finally{sql.tanca(c); }

    String out = c == null ? " conexion ip_publica no funciona" : " conexion ip publica ok";
    lib_2.output("...prova_host_ip_publica()"+out);
    
        if(c != null)
           return host_publica;
        else
           return null;
   
} // fi prova_host_ip_publica

    
/**
 * Keeps a host that is already set. Otherwise it prefers the local address, then the public one,
 * and stops through plega when neither accepts a connection; connecta builds its URL from the
 * result.
 */
static void estableix_host(){

   if(cfg.conexion_host_lannolia != null)
      return;
   
   String host_local = prova_host_ip_local();
   
   if(host_local != null){
      cfg.conexion_host_lannolia = host_local;
      return;
   }
   
   String host_publica = prova_host_ip_publica();
   
     if(host_publica != null){
        cfg.conexion_host_lannolia = host_publica;
        return;
   }
    
     statics.plega("No parece haber conexión con ninguna de las ips del fichero de configuración");
   
}
    
    
        
/**
 * Copies the rows of the configuracion table into cfg fields through tal_de_qual lookups by key.
 */
static void carga_configuracion(){
  
   tabla_configuracion = query.sql_query("select * from configuracion");
   
   String estado = tabla_configuracion.tal_de_qual("estado");
   
   // Any estado accepted by es_valid ends the run through plega: the value off is shown as a
   // friendly text and any other value verbatim, so startup continues only when estado is not
   // valid.
   if(lib_2.es_valid(estado)){
      String msg = estado;
      if(msg.equals("off"))
         msg = "LANNOLIA está apagado :-( \n\n\t Por favor, inténtalo más tarde";
      
      statics.plega(msg);
      }
           
  cfg.main_titulo = tabla_configuracion.tal_de_qual("main_titulo");
         
   // On the development host the title also shows which database host was picked.
   if(developer.es_host_desarrollo())
         cfg.main_titulo += " "+cfg.conexion_host_lannolia;
            
  cfg.servicio_de_correo_imap = tabla_configuracion.tal_de_qual("servicio_de_correo_imap");
  cfg.servicio_de_correo_smpt = tabla_configuracion.tal_de_qual("servicio_de_correo_smpt");
  cfg.usuario_emisor_correo_corporativo = tabla_configuracion.tal_de_qual("usuario_emisor_correo_corporativo");
  cfg.password_emisor_correo_corporativo = tabla_configuracion.tal_de_qual("password_emisor_correo_corporativo");
  cfg.mail_emisor_correo_corporativo = tabla_configuracion.tal_de_qual("mail_emisor_correo_corporativo");
  cfg.mail_administrador_del_sgbd = tabla_configuracion.tal_de_qual("mail_administrador_del_sgbd");
  
  cfg.conexion_puerto_ftp= tabla_configuracion.tal_de_qual("conexion_puerto_ftp");
  cfg.conexion_usuario_ftp_lannolia = tabla_configuracion.tal_de_qual("conexion_usuario_ftp_lannolia");
  cfg.conexion_password_ftp_lannolia = tabla_configuracion.tal_de_qual("conexion_password_ftp_lannolia");
  
cfg.rector = tabla_configuracion.tal_de_qual("responsable"); 

            cfg.entidad = tabla_configuracion.tal_de_qual("entidad"); 
            cfg.direccion_accion_formativa = tabla_configuracion.tal_de_qual("direccion_accion_formativa"); 

            
            // These values are parsed without a fallback, so a non-numeric entry throws
            // NumberFormatException and stops the loading.
            cfg.tolerancia_tramites = Double.parseDouble(tabla_configuracion.tal_de_qual("tolerancia_tramites"));

            cfg.dias_calendario_aulas = Integer.parseInt(tabla_configuracion.tal_de_qual("dias_calendario_aulas"));
            
            cfg.minimo_alumnos_curso = Integer.parseInt(tabla_configuracion.tal_de_qual("minimo_alumnos_curso"));
            cfg.send_transactions_to = tabla_configuracion.tal_de_qual("send_transactions_to");
            
            
            cfg.default_hora_apertura_campus = tiempo.hora_de_O_a_o(tabla_configuracion.tal_de_qual("hora_apertura_campus"));
            cfg.default_hora_cierre_campus = tiempo.hora_de_O_a_o(tabla_configuracion.tal_de_qual("hora_cierre_campus"));
            
            
            
            cfg.default_campus = tabla_configuracion.tal_de_qual("default_campus"); 
            cfg.default_disponibilidad = tabla_configuracion.tal_de_qual("default_disponibilidad");
            cfg.default_contrato = tabla_configuracion.tal_de_qual("default_contrato");
            cfg.default_formato_mail = tabla_configuracion.tal_de_qual("default_formato_mail");
            cfg.default_idioma = tabla_configuracion.tal_de_qual("default_idioma");
            cfg.default_nacionalidad = tabla_configuracion.tal_de_qual("default_nacionalidad");
            String soe = tabla_configuracion.tal_de_qual("stop_on_error");
            
            cfg.stop_on_error = cfg.diu_si(soe);
         
            // Called last, after every cfg value has been filled in.
            settings.init_fuentes();
            
    }

   /**
    * Gets the hardware address of the interface bound to the local host address, formats it, and
    * inserts it into macs; a result of 0 from try_update ends the run through plega.
    */
   public static void licencia(){
      
      
      byte[] bmac = null;
    try {
        //getting ip address
        InetAddress address = InetAddress.getLocalHost();

        //getting nif card details using ip
        NetworkInterface nwi = NetworkInterface.getByInetAddress(address);

        //gets mac
        bmac= nwi.getHardwareAddress();
        
        
    } catch (SocketException | UnknownHostException ex) {
         statics.plega("No he podido identificar esta máquina.");
        
    }
    
  
    String mac = "";
    for (int i = 0; i < bmac.length; i++) {
        if (i > 0) {
            mac = mac+"-";
        }
        int j = bmac[i];
        if (j < 0) // byte con signo a 0..255
           j += 256;
        // Each byte becomes lowercase hex padded to width 2 with a space. For example, bytes 0x0A
        // and 0xF3 give " a" and "f3", joined as " a-f3".
        mac=  mac+String.format("%2s", Integer.toHexString(j));
        
       
    }
    
     // Turns the padding spaces into zeros, so the example becomes "0a-f3".
     mac = mac.replace(' ', '0');
     
     String sql1 = "insert into macs values ('"+mac+"')";
     
     if(0 == update.try_update(sql1))
         statics.plega();
         
     
} // fi licencia

/**
 * For messages that carry the marker controlat, returns the text before the first '#' once the
 * marker is removed; other messages give null.
 */
static String tradueix_titol(String msg){
  
   String tit = null;

    if(msg.contains("controlat")){
            msg = msg.replace("controlat", "");
            int pos_coixinet = msg.indexOf('#');
       
            tit = msg.substring(0, pos_coixinet);
          
         } // fi if contains controlat
   
   return tit;
   
} // fi tradueix_titol

/**
 * Counts I/O errors across calls, starting at 1, so only every third one produces a message:
 * counts 1 and 2 give nothing, count 3 does, and then the counter moves to 4.
 */
static int errors_principals = 1;

/**
 * Turns a server error into a Spanish text. The checks run in order and a later match overwrites
 * ret, so the controlat, domain and missing-relation cases win over earlier ones. Without any
 * match it returns the query followed by the message. <CR> markers become newlines first.
 */
public static String tradueix_error(String msg, String sql1){
   String ret = null;
   
    msg = msg.replace("<CR>", "\n");
    
   
   
     if(msg.contains("An I/O error")){
         
         if(errors_principals % 3  == 0)
           ret = "Parece que hay errores de conexión"+"\n"+
                 "\n"+msg+"\n"+
                 "\n"+"Query:"+"\n"+
                 sql1; 
                  
         errors_principals++;
                
         // Runs on every I/O error, not only on those that produce a message.
         superuser.kill_user_connection();         
               
        }
        
     // Closes curcon and the persistent connection so the next call reconnects.
     if(msg.contains("This connection has been closed")){
        tanca();
        ret = "La conexión ha sido cerrada. "+refranys.Puedes()+" volver a intentarlo.";
     }
     
     
      if(msg.contains("invalid input syntax for type date"))
        ret = "Hay alguna fecha con el formato incorrecto";
     
     if(msg.equals("Un error de E/S ha ocurrido mientras se enviaba al backend."))
        statics.plega("Alguien ha parado el servidor "+cfg.conexion_host_lannolia);
     
     
     if(msg.contains("ERROR: duplicate key"))
             ret = "Esta clave identificadora ya existe en la base de datos:"+"\n"+msg+"\n"+"\n"+sql1;            
            
     if(msg.contains("permission denied")){
        ret = "Debe haber algún error interno."+"\n"+
              "El servidor dice que no tienes permiso para realizar esta operación.";
        lib_2.output(curusr.usuario);
     }
     
     if(msg.contains("canceling statement due to statement timeout")||
             msg.contains("An I/O error occured while sending to the backend")){
         
                ret = "El servidor ha cortado la conexión... se aburría con nosotros (por no decir nada durante tanto rato)";
 
     ret += "\n"+"\n"+sql1;
     ret += "\n"+"\n"+msg;
     }
             
         
         // Example: "controlat Títol#Cal un nom##detall" gives "Cal un nom", the text after the
         // first '#', cut at the following "##". A "##" at position 0 is not cut, because the test
         // is greater than zero.
         if(msg.contains("controlat")){
            msg = msg.replace("controlat", "");
            int pos_coixinet = msg.indexOf('#');
            
            ret = msg.substring(pos_coixinet+1);
            
            int pos_2_coixinets = ret.indexOf("##");
            if(pos_2_coixinets > 0)
               ret = ret.substring(0, pos_2_coixinets);
            
        } // fi 
         
         
        // Takes the word that follows "domain" in the space-split message and drops its first
        // character.
        if(msg.contains("value for domain ")){
            String domini;
            String [] parts = msg.split(" ");
            domini = null;
            for(int i = 0; i < parts.length; i++){
               if(parts[i].equals("domain"))
                  domini = parts[i+1].substring(1); // quita el primer carácter
            }
            
          ret ="Hay un valor incorrecto de "+domini+".\n\nLa fila se corresponde con los"+
                   " datos siguientes:\n\n "+sql1;
            
         } // fi value for domain
         
         if(msg.contains("relation") && msg.contains("does not exist")){
            ret = "Se ha solicitado una relación inexistente en la base de datos";
             
         }
    
        if(ret == null)
           ret = sql1+"\n"+msg; 
        
        return ret;
        
} // fi tradueix_error
         

/**
 * Lowercases only the schema name and leaves the table name as given. The values are quoted with
 * lib_2.value, and the method returns true only when pg_tables returns exactly one row.
 */
public static boolean existeix_taula(String base, String schemaname, String tablename){

   schemaname = schemaname.toLowerCase();
   String sql1 = "select * from pg_tables where schemaname = "+lib_2.value(schemaname)+" and tablename = "+lib_2.value(tablename); 
   Pagina p = query.sql_query(base, sql1);
   
   return p.n == 1;
   
} // fi existeix_taula

   public static boolean existeix_taula(String schemname, String tablename){
      
      return existeix_taula("lannolia", schemname, tablename);
   }

/**
 * Fixed daemon account used for the host probes and the startup connection.
 */
static String usr_anonim(){
return "anonim_deamon";
   
} // fi usr_anonim

static String pwd_anonim(){
return "ANONIM_DEAMON_PASSWORD";

   
} // fi pw anonim

} // sql
