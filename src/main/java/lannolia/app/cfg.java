/*
 * Reads the lannolia.cfg text file under the application root and offers typed lookups (yes/no,
 * string, choice from a list, integer, real) through the inner fichero_de_configuracio, calling
 * statics.plega when an option is missing, repeated or malformed. The constructor only locates and
 * opens the file, and continua must be called afterwards to sync SQL, check the FTP server and
 * refresh colours while advancing the splash. The jar's last-modified time serves as the version:
 * verifica_version compares it with the server copy, downloads a newer jar and ends the session.
 * Static fields hold settings shared across the program.
 */
package lannolia.app;

import atributos.comunes.tiempo;

import lannolia.app.statics.statics;
import lannolia.sql.sql;
import lannolia.sql.update;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.Pagina;
import lib.colors;
import lib.fichero;
import lib.ftp;
import lib.lib_2;
import lib.linux;
import lib.progres;
import lib.refranys;

public final class cfg {

    /**
     * Inner, non-static class, so each instance belongs to a cfg object; it reads lines in
     * sequence through the inherited llegeix_linia and final_de_fichero.
     */
    public class fichero_de_configuracio extends fichero{

        public fichero_de_configuracio(String nf) {
            super(nf);
        }
        
        /**
         * Cuts at the first '#' and then at the first ';', so "port = 21 # ftp" becomes "port = 21
         * "; text after either marker can never match an option name.
         */
        public String treu_comentaris(String lin) {
            
            int pos_parrilla=lin.indexOf('#');
            
            if(pos_parrilla!=-1) lin=lin.substring(0, pos_parrilla);

            int pos_punt_i_coma=lin.indexOf(';');
            
            if(pos_punt_i_coma!=-1) lin=lin.substring(0, pos_punt_i_coma);

            return lin;

        }
        /**
         * Shows the option name, the value found and the expected form in a dialog, then calls
         * statics.plega; callers still return a placeholder afterwards.
         */
        private void error(String nom_opcio,String valor_trobat,String valor_esperat) {

            String error="Opción mal configurada al fichero de configuración "
                    +this.nombre_absoluto_del_fichero + "\n\n";

            error+="Nombre de la opción "+nom_opcio+"\n";
            error+="Valor encontrado "+valor_trobat+"\n";
            error+="(se esperava encontrar "+valor_esperat+")";

            lib_2.missatge(error,"Opción de Configuración");

            statics.plega();

        }
        /**
         * Scans the file twice: the first pass checks that the option name appears on exactly one
         * comment-stripped line, the second extracts its value. Matching is by substring, so for
         * an option "host" a line holding "first_try_host" also counts and is reported as a second
         * occurrence.
         */
        public String busca_opcio(String nom_opcio) {

            /**
             * ara busca l'opcio en aquest fitxer de configuracio
             */
            int i, lin_primer_cop, lin_segon_cop;
        for (i = 0, p = 0, lin_primer_cop = -1, lin_segon_cop = -1; !final_de_fichero(); ) {
            String lin = llegeix_linia();
            i++;
            lin=treu_comentaris(lin);            
            if (lin.contains(nom_opcio)) {
                if (lin_primer_cop != -1) {
                    lin_segon_cop = i;
                    break;
                }
                lin_primer_cop = i;
            }

        }

            // A missing option (lin_primer_cop still -1) and a duplicate (lin_segon_cop set) both
            // end in statics.plega; for a duplicate the message gives both line numbers.
            if (lin_primer_cop == -1 || lin_segon_cop != -1) {
                String msg = "En el fichero de configuración, " + root + "lannolia.cfg ";

                if (lin_primer_cop == -1) {msg += "falta la opción '" + nom_opcio + "'.";}

                if (lin_segon_cop != -1) {
                    msg += "aparece dos veces la opción '";
                    msg += nom_opcio + "', líneas " + lin_primer_cop + " y " + lin_segon_cop;
                }

                msg += " \n \n \n \t(... y eso provoca que cierre)";

                lib_2.missatge(msg, "Error fatal" + "en el fichero " + this.nombre_absoluto_del_fichero);

                statics.plega();
                
            }
            String valor = "";
            p=0;
            String linia_anterior="";
            for (i=0; !final_de_fichero(); ) {
                String linia = llegeix_linia();
                i++;
                linia=treu_comentaris(linia);

                // Two consecutive identical non-blank lines after comment stripping are reported
                // as a file error and close the program; the check runs on every line read until
                // the option is found.
                if(!linia_anterior.trim().isEmpty() && linia_anterior.equals(linia)){
                    String msg = "El fichero de configuración, " + root +"lannolia.cfg, \n"+
                            "contiene un error próximo a la línea "
                            +i+" \n"
                            +"línea:'" +linia+"'"
                            + " \n \n \n \t\t\t(... eso provoca que me cierre)";

                    lib_2.missatge(msg, "Error en el fichero de configuración");

                    statics.plega();
                }

                linia_anterior=linia;
                
                // The value starts one character after the name, and anything up to an '=' is
                // dropped: "timeout = 30" gives substring "= 30", then " 30", trimmed to "30";
                // "timeout=30" gives "30" directly.
                if (linia.contains(nom_opcio)) {
                    int pos = linia.indexOf(nom_opcio);
                    pos += nom_opcio.length();
                    valor = linia.substring(pos+1);
                    if(valor.contains("=")){
                        pos=valor.indexOf('=')+1;
                        valor=valor.substring(pos);
                    }
                    valor=valor.trim();
                    break;
                }

            }
            // Stays "" if the second pass never reaches a matching line.
            return valor;
        }
        /**
         * Unlike the lookups, this writes to the configuracion database table, not to the file;
         * both values pass through lib_2.value before being placed in the SQL text.
         */
        public void canvia_opcio(String nom_opcio,String nou_valor) {

            String sql = "update configuracion "
            + "set valor = "+lib_2.value(nou_valor) + " "
            + "where opcion = "+ lib_2.value(nom_opcio);

            update.sql_update(sql);
        }
        /**
         * Accepts only a word recognised by exactly one of diu_si and diu_no; anything else,
         * including an empty value, goes to error.
         */
        public boolean booleana(String nom_opcio) {

            String valor = busca_opcio(nom_opcio);

            /**
             * si la opcio no existeix o no esta ben escrita
             */
            boolean diu_true=diu_si(valor);
            boolean diu_false=diu_no(valor);
            
            if(diu_true && !diu_false) return true;
            if(diu_false && !diu_true) return false;
            
            /**
             * si dóna error el metode error es fa plegar
             */

            error(nom_opcio,valor,"sí o no");
            return false;

        }        
        /**
         * The assert only fires when assertions are enabled; otherwise an empty value is returned
         * unchanged.
         */
        public String string(String nom_opcio) {

            String valor = busca_opcio(nom_opcio);

            /**
             * si la opcio no existeix o no esta ben escrita
             */
            assert(!valor.isEmpty());
            return valor;

        }
        /**
         * Matches case-insensitively and returns the lower-cased value. On no match, error
         * receives the joined choices: {"a","b","c"} builds "a, " then "a, b o " then "a, b o c",
         * plus "." at the end.
         */
        public String domini(String nom_opcio,String[] opcions) {

            String valor = busca_opcio(nom_opcio);

            /**
             * si la opcio no existeix o no esta ben escrita
             */
            int len=opcions.length;
            String err_llista="";
            for(int i=0;i<len;i++){

                if(0==valor.compareToIgnoreCase(opcions[i])) return valor.toLowerCase();

                err_llista=err_llista+opcions[i];
                if(i<len-2) err_llista=err_llista+", ";
                if(i==len-2) err_llista=err_llista+" o ";

            }
            
            err_llista=err_llista+".";

            /**
             * si donna error el metode plega
             */
            this.error(nom_opcio,valor,err_llista);

            /**
             * de totes maneres el compilador exigeix fer un return
             */
            return null;

        }        
        /**
         * Parses the first run of digits and ignores text around it: "port 5432 tcp" gives 5432,
         * and "1.5" gives 1 because the dot ends the run. An empty value returns 0 without error.
         */
        public int enter(String nom_opcio) {

            int ret=0;
            String valor = busca_opcio(nom_opcio);

            if(valor.isEmpty()) return ret;

            int len=valor.length();
            int i, pos_ini;

            /**
             * si no hi ha cap digit
             */
            for(i=0;i<len && !lib_2.digit(valor.charAt(i));i++);

            if(i==len) this.error(nom_opcio,valor,"un número");

            pos_ini=i;

            /**
             * una vegada trobat el primer digit, busca el ultim, pot contindre punts que no els
             * considerem part del numero
             */
            for(;i<len && lib_2.digit(valor.charAt(i));i++);

            valor=valor.substring(pos_ini,i);
            if(!lib_2.numeric(valor)) this.error(nom_opcio,valor,"un número");

            ret= Integer.parseInt(valor);
            return ret;

        }
        /**
         * Same scan as enter, but dots join the run, so "v 2.5 x" gives 2.5; a run such as "1.2.3"
         * is passed to lib_2.numeric, which decides whether error is called.
         */
        public double real(String nom_opcio) {

            double ret=0;
            String valor = busca_opcio(nom_opcio);

            if(valor.isEmpty()) return ret;

            int len=valor.length();
            int i, pos_ini;

            /**
             * si no hi ha cap numero
             */
            for(i=0;i<len && !lib_2.digit(valor.charAt(i));i++);

            if(i==len) this.error(nom_opcio,valor,"un número");

            pos_ini=i;

            /**
             * una vegada trobat el primer digit, busca el ultim, els punts
             * es consideren part del número
             */
            for(;i<len && (lib_2.digit(valor.charAt(i)) || valor.charAt(i)=='.');i++);

            valor=valor.substring(pos_ini,i);
            if(!lib_2.numeric(valor)) this.error(nom_opcio,valor,"un número");

            ret= Double.parseDouble(valor);
            return ret;

        }

   }    
    /**
     * Set from statics.root() in the constructor; prefixes both the configuration file path and
     * the local logo path.
     */
    public static String root;
    public static String nombre_fichero_configuracion;
    public static String nombre_fichero_transacciones;
    public static String main_titulo;
    public fichero_de_configuracio cfg;
    public static String maindb = "lannolia";
    public static boolean stop_on_error;
    public static String servicio_de_correo_imap;
    public static String servicio_de_correo_smpt;
    public static String usuario_emisor_correo_corporativo;
    public static String password_emisor_correo_corporativo;
    public static String mail_emisor_correo_corporativo;
    public static String mail_administrador_del_sgbd;
    public static String conexion_puerto_ftp;
    public static String conexion_usuario_ftp_lannolia;
    public static String conexion_password_ftp_lannolia;
    public static double tolerancia_tramites;
    public static int dias_calendario_aulas;
    public static int minimo_alumnos_curso;
    public static String send_transactions_to;
    public static String host_produccion;
    public static String first_try_host;
    /**
     * Starts null and is compared with "localhost" in verifica_ftp when the FTP check fails, so it
     * must be assigned before continua runs.
     */
    public static String conexion_host_lannolia=null;
    public static String conexion_puerto_postgres;
    /**
     * Result of verifica_version: false only when the server jar time came back as -1.
     */
    public static boolean ftp_activo;

    public static String rector;
    public static String entidad;
    public static String direccion_accion_formativa;
    
    public static String default_disponibilidad;
    public static String default_contrato;
    public static String default_formato_mail;
    public static String default_hora_apertura_campus;
    public static String default_hora_cierre_campus;
    public static String default_campus;
    
    public static String default_idioma;
    public static String default_nacionalidad;
    public static Pagina secciones_curriculum;
    public static Pagina[] columnas_secciones;
    public static Pagina pagina_mapa_columnas_reportes;
    
    public static String separadors;
    public static String primer_separador;
    public static String segundo_separador;

    public static int valor_nota_minima_aprobado;

    List opciones_de_usuario;

    /**
     * Returns the single result of the SQL function default_sexo called with the quoted name.
     */
    public static String default_sexo(String nombre){
        
        return lib_2.select("default_sexo(" + lib_2.value(nombre) + ")");
          
    }

    /**
     * Only sets root, builds root+"lannolia.cfg" and opens it; a missing file calls statics.plega,
     * and no option is read here.
     */
    public cfg() {

        root=statics.root();

        lib_2.output("root: "+root);
        
        lib_2.output("new cfg()...");
        /**
         * busca el full path i nombre del fitxer de configuracio
         */

        nombre_fichero_configuracion=root+"lannolia.cfg";
        /**
         * inicia el fitxer de configuracio
         */
        cfg=new fichero_de_configuracio(nombre_fichero_configuracion);
        /**
         * si no existeix, mala cosa
         */
        if(!cfg.existeix()){
            statics.plega("fichero de configuración \n " +
                    nombre_fichero_configuracion+
                    " no encontrado");

        }

    }
    /**
     * Must follow the constructor and needs app.splash set; the splash steps at 60 and 75 bracket
     * the FTP check, and colours are refreshed with -1 afterwards.
     */
    public void continua() {
        
        sql.sincronitza_sql();
        app.splash.pas("conectando con...",60);
        verifica_ftp();
        app.splash.pas("con el servidor...",75);
        colors.actualitza_colors(-1);
        lib_2.output("...new cfg()");

    }
    /**
     * Turns the code-source location into a file path: a run from build/classes/ maps to
     * dist/lannolia.jar, a leading slash is dropped when linux.linux() is false
     * ("/C:/x/lannolia.jar" becomes "C:/x/lannolia.jar"), and slashes become the platform
     * separator. Returns null if the URI is malformed.
     */
    static public String full_path_current_jar() {

        String str_local=null;
        try {
            str_local = app.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();

            /**
             * fer correccions per si s'esta executant des de la carpeta build/classes
             */
            str_local=str_local.replace("build/classes/", "dist/lannolia.jar");
            if(str_local.startsWith("/") && !linux.linux()) str_local=str_local.substring(1);
            if(!File.separator.equals("/")) str_local=str_local.replace("/", File.separator);
        } catch (URISyntaxException ex) {
            lib_2.missatge(refranys.no_se_ha_podido() 
                    +" obtener"+" los datos"+" del software" + " "
                    + "LANNOLIA" + " actual"+" por el motivo:\n"
                    + ex.getMessage(), "Problema grave","ok");
            Logger.getLogger(cfg.class.getName()).log(Level.SEVERE, null, ex);
        }
        return str_local;

    }
    /**
     * The jar's last-modified time in milliseconds acts as the version number; a missing jar calls
     * statics.plega.
     */
    static public long version_actual() {

        String nomjar=full_path_current_jar();

        File local=new File(nomjar);

        if(!local.exists()) statics.plega("milagro");
        
        return local.lastModified();

    }
    /**
     * si al servidor hi ha una versio mes nova, la descarrega i plega
     */
    private boolean verifica_version() {

        String str_remot="/lannolia/lannolia.jar";
        long temps_local=version_actual();
        // -1 means the server time could not be read, so false is returned and FTP is treated as
        // inactive; equal or older remote times return true without downloading.
        long temps_remot=ftp.versioDelJarAlServidorInMillis();
        
        /**
         * si hi ha error, l'ftp no es considera actiu
         */
        boolean error=temps_remot==-1;
        if(error) return false;

        lib_2.output("\n" + "\n" + "version del ejecutable en el servidor:"+temps_remot);
        lib_2.output("version del ejecutable actual:"+temps_local+"\n"+"\n");

        if(temps_remot==temps_local) lib_2.output("son las mismas");
        
        if(temps_remot>temps_local) {
            
            /**
             * fa copia des del remot al local i tanca la sessio
             */
           lib_2.output("propuesta de actualización");
            
            refranys.actualizar();
            refranys.mas_tarde();
            refranys.salir();
            String tit=main_titulo + "Hay que actualizar la versión"+" de "+""+""+"LANNOLIA";
            lib_2.avis("Actualización pendiente", tit);
            
            // The dialog text comes from the configuracion entry mensaje_actualizacion, falling
            // back to "actualizando..." when it is not valid.
            String msg=sql.tabla_configuracion.tal_de_qual("mensaje_actualizacion");
            if(!lib_2.es_valid(msg)) msg="actualizando...";
            
            progres dnm=new progres(null,"Descargando archivo ejecutable...",msg);
            dnm.setVisible(true);

            String nomjar=full_path_current_jar();
            // A null result from ftp.get reports failure; on success the local jar's time is set
            // to the remote time, so the next start sees equal versions and does not download
            // again.
            String ok=ftp.get(str_remot, nomjar);

            if(ok==null) {
                lib_2.missatge(refranys.no_se_ha_podido()+" actualizar "
                        + "el software de LANNOLIA. ",
                        "Problema grave","ok");
            } else {
                File f = new File(nomjar);
                f.setLastModified(temps_remot);
            }
            
            dnm.congela();
            
            // Cleared just before statics.plega, whether or not the download worked.
            send_transactions_to="";
            statics.plega(refranys.despedida());
        
        }
        return true;

    }
    private void verifica_ftp() {

        ftp_activo=verifica_version();
        
        // A failed check on any host other than localhost asks to continue or abandon, and returns
        // before the logo step; on localhost a failure falls through to the logo download.
        if(ftp_activo==false && !conexion_host_lannolia.equals("localhost")){

            String tit="Podéis seguir, pero con errores";
            String msg="Hay algún problema con el servidor de ficheros del host" + "\n\t\t "+conexion_host_lannolia;
            
            msg+="\n" + "Si queréis podéis seguir, pero sin transferir fotos, "
                    + "ni curriculums, ni contratos... ni nada que sean documentos.";
            
            if(!lib_2.confirma(msg,tit,"adelante","abandona")){ statics.plega();}

            return;
            
        }
        
        /**
         * ara descarrega el logo d'LANNOLIA si fa falta
         */
        String local=root+"lannolia.png";
        fichero f=new fichero(local);
        
        // Fetches res/lannolia.png into root only when the local copy is absent.
        if(!f.existeix()){
            
            String remot="./res/lannolia.png";
            ftp.get(remot,local);
            
        }
        
    }
    /**
     * When tiempo.es_una_fecha accepts both strings, each is converted with tiempo.sql_to_app
     * before comparing, so the same date in the SQL and the app format compares equal.
     */
    public boolean iguals(String s1,String s2) {
        
        if(tiempo.es_una_fecha(s1) && tiempo.es_una_fecha(s2)){

            s1=tiempo.sql_to_app(s1);
            s2=tiempo.sql_to_app(s2);                
            
        }
        
        return s1.equals(s2);

    }
    /**
     * Lower-cases the input before checking, so "ON", "Sí" and "true" all count as yes; a null
     * input throws NullPointerException.
     */
    public static boolean diu_si(String str) {

        ArrayList<String> sis=new ArrayList(5);
        sis.add("true");
        sis.add("cert");
        sis.add("on");
        sis.add("sí");
        sis.add("si");
        return sis.contains(str.toLowerCase());

    }
    /**
     * A word found in neither this list nor diu_si's makes booleana call error.
     */
    public static boolean diu_no(String str) {

        ArrayList<String> nos=new ArrayList(5);
        nos.add("false");
        nos.add("fals");
        nos.add("off");
        nos.add("no");
        return nos.contains(str.toLowerCase());

    }
    /**
     * Reads valor_configuracion('max_size_adjuntos') from the database; an empty or non-numeric
     * result makes Long.parseLong throw NumberFormatException.
     */
    public static long max_size_adjuntos(){
        
        String sql="valor_configuracion('max_size_adjuntos')";
        
        String val=lib_2.select(sql);
        
        return Long.parseLong(val);
        
    }

}
