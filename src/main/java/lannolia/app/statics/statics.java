/*
 * Runs the application's start-up and shutdown steps. obre_connexions shows the splash, opens the
 * database and loads configuration. init_app then logs in, loads user settings, checks the
 * biometric requirement, may send a substitution mail and greets the user. The plega overloads are
 * the exit path: they can show a message, close SQL, mail the session's transaction log and end
 * the process with status 207. Shared state lives in other classes' statics, such as curusr, cfg,
 * settings and app.
 */
package lannolia.app.statics;

import atributos.comunes.tiempo;

import gestion.clase.Clase;
import gestion.usuario.Usuario;

import lannolia.app.app;
import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.login.Biometric;
import lannolia.app.login.Login;
import lannolia.app.periodo_academico_actual;
import lannolia.app.settings;
import lannolia.app.splash;
import lannolia.mail.mail;
import lannolia.sql.sql;

import java.io.File;

import lib.Pagina;
import lib.colors;
import lib.cursor;
import lib.fichero;
import lib.ftp;
import lib.lib_2;
import lib.missatge;
import lib.refranys;

public class statics {

   /**
    * Fetches the main logo by explicit remote and local paths, and the small logo through
    * ftp.baixa_resource.
    */
   public static void descarrega_resources() {
      String remot = "/res/lannolia.png";
      String local = cfg.root + "lannolia.png";
      ftp.get(remot, local);
      ftp.baixa_resource("lannolia_pequeno.png");
   }

   /**
    * Set by init_app and passed to check_biometric.
    */
   static Login login;

   /**
    * The mouse cursor switches to the clock here, and init_app switches it back to normal.
    * sql.sql() runs before the cfg object is built, and cfg.continua() runs after it. Splash
    * progress goes 25, 35, 50, 100.
    */
   public static void obre_connexions() {
      cursor.cursor_rellotge();
      lib_2.output("init_app()...");

      app.splash = new splash();
      app.splash.pas("intento...", 25);

      refranys.refranys();

      sql.sql();
      app.splash.pas("conectar...", 35);

      app.cfg = new cfg();
      app.splash.pas("con el servidor...", 50);

      app.cfg.continua();
      app.splash.pas("en línea!", 100);

      periodo_academico_actual.set_periodo_academico_actual();
   }

   /**
    * Does nothing when there is no valid class for now and here. Otherwise it checks whether that
    * class's "curso" belongs to the current user.
    */
   static void notifica_sustitucio() {
      Pagina pag = curusr.pagina_clase_ara_i_aqui;
      if (!lib_2.es_valida(pag)) { 
         return;
      }
      
      // Si la classe d'ara i aquí no és d'un curs de l'usuari, l'està substituint.
      if (!Usuario.es_un_curso_mio(pag.valor("curso"))) {
         Clase clase = new Clase();
         clase.envia_mail_informant_has_estat_sustituit();
      }
   }

   static public void init_app() {

      // A failed login reaches plega(), which ends the process through System.exit. Every later
      // step therefore runs only after a successful login.
      login = new Login(null, true);
      if (!login.connexio_ok) {
         plega();
      }
      lib_2.output("\n\n *** login fet ***\n\n");

      // This comes first because later steps read curusr fields such as usuario,
      // dia_ultima_ejecucion and pagina_clase_ara_i_aqui.
      curusr.set_registro_usuario_actual();

      settings.settings();

      check_biometric(login);

      notifica_sustitucio();

      // The session start time is recorded after the checks and before the greeting, then logged
      // in canonical form.
      sql.instante_inicio_ejecucion = new tiempo();
      lib_2.output("\n\nUsuario:" + curusr.usuario);
      lib_2.output("Inicio de sesión " + sql.instante_inicio_ejecucion.canoniza_timestamp() + "\n\n");

      cursor.cursor_normal();

      bondia();

      colors.canvia_colors_combos_i_tabs();

      lib_2.output("...init_app()");
   }

   /**
    * Uses the working directory plus a separator when its path contains "lannolia"; otherwise it
    * falls back to a fixed Windows path. For example, a working directory of /opt/lannolia gives
    * "/opt/lannolia/".
    */
   public static String root() {
      String ret = System.getProperty("user.dir") + File.separator;
      if (!ret.contains("lannolia")) {
         ret = "C:\\ikiamdb\\";
      }
      return ret;
   }
   
   /**
    * The greeting is skipped when settings.rollo is "serio". If the dialog returns null, the
    * application quits through plega().
    */
   static void saluda() {
      
      if (!settings.rollo.equals("serio")) {         
         missatge eo = new missatge(
            refranys.dom(),
            refranys.bondia() + ", " + lib_2.primera_mayuscula(curusr.usuario) + "!"
            ,refranys.bondia() + "!" 
         );
      
         eo.font_text_area = "Gigi";
         eo.font_text_botons = "Jokerman";
         eo.set_tipus( "enhorabona");
         String resposta = eo.mostra();
         if (resposta == null)
            plega();
      }
   }
   
   /**
    * The user is greeted only when the last execution day is at least a day before now. The
    * administrator's own bondia runs on every call whenever app.administrador is set.
    */
   public static void bondia() {
      
      tiempo t = new tiempo(curusr.dia_ultima_ejecucion);
      tiempo ara = new tiempo();
      if (t.es_dias_antes_que(ara)){
         saluda();
      }
      
      if (app.administrador != null)
         app.administrador.bondia();
   }

   public static void borra_temp() {

      // Borra el directori local temporal, i si no pot, pregunta si reintentar.
      File d = new File(
         cfg.root + "temp"
      );
      if (d.exists()) {
         boolean reintentar;

         // Standard output is closed before any deletion attempt and stays closed afterwards, even
         // when the loop returns early.
         System.out.close();
         do {
            if (fichero.borra_directori(d)) {
               return;
            }

            String msg = "No he podido borrar el directorio local de documentos \n\t" + cfg.root + "temp";
            msg += "\nMejor que cerréis lo que tengáis abierto, y lo volváis a intentar.";

            // A true answer repeats the deletion attempt; otherwise the loop ends and the
            // directory is left in place.
            reintentar = lib_2.confirma(msg, "borrando directorio local", "reintentar", "pasa");
         } while (reintentar);
      }
   }

   /**
    * Returns early when no recipient is configured or the log file for cfg.maindb does not exist.
    * The mail is sent only if the rename succeeds; the path is then saved as a setting and the
    * renamed file is deleted.
    */
   private static void envia_log() {
      // Envia per correu el fitxer de transaccions d'aquesta sessió.

      if (!lib_2.es_valid(cfg.send_transactions_to))
      {
         return;
      }
      lib_2.output("envia_log()...send_transactions_to = " + cfg.send_transactions_to);
      String ft = "logs" + File.separator + "transaccions_" + cfg.maindb + ".sql";
      String log = cfg.root + ft;

      File f = new File(log);
      if (!f.exists()) {
         lib_2.output(">>> NO SE ENVIA FICHERO DE TRANSACCIONES <<< \n...envia_log()");
         return;
      }
      tiempo t = new tiempo();
      String ara = t.canoniza_timestamp();
      String subject = curusr.usuario + " " + ara + " transaccions.log";

      String msg = "hola.\n";

      // Renombra el fitxer amb l'usuari i l'instant, sense separadors ni espais.
      String off = ft.replace(".sql", " " + curusr.usuario + " " + ara + ".sql");

      // With user u1 and a timestamp, logs/transaccions_db.sql becomes logs_transaccions_db_u1_
      // followed by the timestamp and .sql, with colons, separators and spaces all turned into
      // underscores.
      off = off.replace(":", "_");
      off = off.replace(File.separator, "_");
      off = off.replace(" ", "_");

      off = cfg.root + off;
      File nou = new File(off);
      if (f.renameTo(nou)) {
         mail.envia(cfg.send_transactions_to, subject, msg, off);
         settings.set_setting("ultimo_fichero_de_transacciones_enviado", off);
         nou.delete();
      }
      lib_2.output("\n...envia_log()");
   }
   /**
    * Counts the exit messages shown across calls to plega.
    */
   static int intents_de_tancar = 0;

   /**
    * With a null msg, no dialog is shown and control goes straight to closing SQL, sending the log
    * and exiting. Null title and button text default to phrases from refranys. On the third
    * message the process exits at once, without closing SQL or sending the log.
    */
   public static void plega(String msg, String tit, String textok) {
      if (msg != null) {
         if (tit == null) {
            tit = "Esto se ha acabado, " + refranys.adios();
         }
         String ok = textok;
         if (ok == null) {
            ok = refranys.aceptar();
         }
         lib_2.missatge(msg, tit, ok, false);
         intents_de_tancar += 1;
         // Al tercer intent, surt directament.
         if (intents_de_tancar == 3) {
            System.exit(207);
         }
         lib_2.output("plega(): " + msg);
      }

      sql.tanca();
      envia_log();

      System.exit(207);
   }

   public static void plega(String msg) {
      plega(msg, null, null);
   }

   /**
    * Deletes the temporary directory first, then exits through the silent path, since msg is null.
    */
   public static void plega() {
      borra_temp();
      plega(null);
   }

   /**
    * Builds the message from three refranys phrases and exits through plega(msg).
    */
   public static void error_interno() {
      plega(refranys.Lo_siento_coma_pero() +  refranys.ha_ocurrido() + " " + refranys.un_error_interno());
   }

   /**
    * A Biometric with argument 1 is created only when curusr has a valid class for now and here.
    */
   static void check_biometric(Login login) {
      // Comprova si l'usuari ha d'entrar pel biometric.
      if (statics.hi_ha_classe_ara_i_aqui()) {
         new Biometric(1);
      }
   }

   public static boolean hi_ha_classe_ara_i_aqui() {
      return lib_2.es_valida(curusr.pagina_clase_ara_i_aqui);
   }
}
