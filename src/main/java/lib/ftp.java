/*
 * Wraps file operations against the configured FTP server: connectar logs in with the configured
 * user and password and changes to a directory. Most operations open their own session this way,
 * do one job, and disconnect. Uploads, downloads, renames, deletes and existence checks build on
 * that session and on path and nombre_pelado_y_extension, which split a slash-separated path at
 * its last slash. dir returns the entry names of one directory and is used by existeix, borra, the
 * jar version lookup and the curriculum download. Failures are reported through lib_2 messages and
 * returned as null, false or -1.
 */
package lib;

import cz.dhl.ftp.Ftp;
import cz.dhl.ftp.FtpConnect;
import cz.dhl.ftp.FtpFile;
import cz.dhl.io.CoFile;
import cz.dhl.io.CoLoad;
import cz.dhl.io.LocalFile;

import lannolia.app.cfg;

import java.io.File;
import java.io.IOException;

import javax.swing.JLabel;

public class ftp {

    /**
     * Returns a logged-in client already moved into rel, or null if connecting throws an
     * IOException or the cd is refused. When the cd is refused, the session is closed before
     * returning. The caller owns the returned client and must close it with desconnectar.
     */
    public static Ftp connectar(String rel) {
        lib_2.output("Conectando al servidor lannolia con usuario " + cfg.conexion_usuario_ftp_lannolia + " al direcorio " + rel + "...");
        FtpConnect cn = FtpConnect.newConnect("ftp://" + cfg.conexion_host_lannolia + ":" + cfg.conexion_puerto_ftp);
        cn.setUserName(cfg.conexion_usuario_ftp_lannolia);
        cn.setPassWord(cfg.conexion_password_ftp_lannolia);
        Ftp cl = new Ftp();
        try {
            cl.connect(cn);
            if (!cl.cd(rel)) {
                cl.disconnect();
                return null;
            }
        } catch (IOException e) {
            lib_2.error("Parece que la conexión ftp está fallando... \n " + e, "Necesitamos un intérprete..." );
            return null;
        }
        lib_2.output("...conectado.");
        return cl;
    }

    public static Ftp connectar() {
        return connectar("");
    }

    public static void desconnectar(Ftp cl) {
        cl.disconnect();
    }

    /**
     * Returns only entry names, not full paths, using a session of its own that is closed before
     * returning. It returns null if connecting fails, and also if listing throws, because fls then
     * stays null.
     */
    public static String[] dir(String rel) {
        lib_2.output("Solicitando lista de ficheros del directorio " + rel + " del servidor...");
        Ftp cl = connectar(rel);
        String[] ret = null;
        CoFile[] fls = null;
        if (cl == null) return null;
        try {
            // The directory is built from pwd() after connectar's cd, so the listing is of rel as
            // the server resolved it.
            CoFile directori = new FtpFile(cl.pwd(), cl);
            fls = directori.listCoFiles();
        } catch (IOException | SecurityException e) {
            lib_2.error(e.getMessage());
        }
        int n = 0;
        if (fls != null) {
            n = fls.length;
            ret = new String[n];
        }
        for (int i = 0; i < n; i++) ret[i] = fls[i].getName();
        desconnectar(cl);
        lib_2.output("...obtenidos " + n + " ficheros.");
        return ret;
    }

    /**
     * Passes the name to the database function vuit_bits_coneguts through lib_2.select. An invalid
     * result means the name has an unsupported character, so the user is warned with a message
     * built from refranys phrases and false is returned.
     */
    public static boolean check_nom_fitxer_factible(String nom) {
        String nou = lib_2.select("vuit_bits_coneguts(" + lib_2.value(nom) + ")");
        if (!lib_2.es_valid(nou)) {
            String msg = "En el nombre del "+ refranys.archivo() + " " + nom + " "
                        + "hay algún carácter inconveniente.\n\n"
                        + "Si lo " + refranys.identificas() + ", " + refranys.cambialo()
                        + ". Si no, " + refranys.cambia() + " el nombre de ese " + refranys.archivo()
                        + " para poder " + refranys.guardar() + "lo en el servidor, que usa línux.";
            lib_2.avis(msg);
            return false;
        }
        return true;
    }

    /**
     * Returns the final remote path, or null when the connection fails, the name is rejected or
     * the copy fails. If remot ends in a slash, its name part is empty and the local name is used:
     * remot "/docs/" with local file a.pdf gives "/docs/a.pdf".
     */
    public static String put(String local, String remot) {
        lib_2.output("Subiendo archivo " + local + " al servidor, en " + remot + "...");
        Ftp cl = connectar();
        if (cl == null) return null;
        String pl = fichero.path(local);
        String nl = fichero.nombre_pelado_y_extension(local);
        CoFile archivoLocal = new LocalFile(pl, nl);
        String pr = path(remot);
        String nr = nombre_pelado_y_extension(remot);
        if (nr.isEmpty()) nr = nl;
        remot = pr+nr;
        // Creates the remote directory chain before copying, so an upload into a new folder works.
        CoFile dir = new FtpFile(pr+"./", cl);
        dir.mkdirs();
        if (!check_nom_fitxer_factible(remot)) return null;
        CoFile archivoRemoto = new FtpFile(remot, cl);
        lib_2.output("Subiendo archivo de: " + local + " a " + remot);
        cursor.cursor_rellotge();
        // CoLoad.copy takes the destination first and the source second, as in get with the
        // arguments swapped.
        boolean ok = CoLoad.copy(archivoRemoto, archivoLocal);
        cursor.cursor_normal();
        if (!ok) {
            String msg = "No he podido guardar el archivo " + nl +"\nen el directorio remoto.";
            String tit = "error intentando subir el fichero a " + cfg.conexion_host_lannolia;
            lib_2.missatge(msg, tit);
            remot = null;
        }
        desconnectar(cl);
        lib_2.output(ok? "...subido":"...NO se ha podido subir.");
        return remot;
    }

    /**
     * Returns the text after the last slash. With no slash, lastIndexOf gives -1 and the whole
     * string is returned: "/a/b.txt" gives "b.txt".
     */
    public static String nombre_pelado_y_extension(String absolute) {
        int i=absolute.lastIndexOf("/");
        return absolute.substring(i+1);
    }

    /**
     * Keeps everything up to and including the last slash, or returns "" when there is none:
     * "/a/b.txt" gives "/a/".
     */
    public static String path(String absolute) {
        int i=absolute.lastIndexOf("/");
        return absolute.substring(0, i+1);
    }

    /**
     * Mirrors a remote path under cfg.root + "temp", turning slashes into the platform separator.
     * remot is expected to start with "/", so that it joins "temp" as a subfolder.
     */
    public static String remot_a_local(String remot) {
        String l = cfg.root+"temp"+remot;
        l = l.replace("/", File.separator);
        return l;
    }

    public static String get(String remot) {
        return get(remot, null);
    }

    /**
     * Creates the local directories first and returns the local path, or null when connecting or
     * copying fails.
     */
    public static String get(String remot, String local) {
        if (local == null) local = remot_a_local(remot);
        lib_2.output("Descargando archivo " + remot + " a " + local + "...");
        fichero f = new fichero(local);
        fichero.posa_t_al_directori_peti_qui_peti(local);
        Ftp cl = connectar();
        if (cl == null) return null;
        String path_local = f.path();
        String nom_local = f.nombre_pelado_y_extension();
        CoFile archivoLocal = new LocalFile(path_local, nom_local);
        lib_2.output("Descargando archivo " + remot + " en " + path_local + nom_local + "...");
        String path_remot = path(remot);
        String nom_remot = nombre_pelado_y_extension(remot);
        // Drops the first character, so remot must start with "/". The rest is used relative to
        // the session's current directory.
        path_remot = path_remot.substring(1);// quitem la barra de l'inici
        CoFile archivoRemoto = new FtpFile(path_remot+nom_remot, cl);
        boolean ret = CoLoad.copy(archivoLocal, archivoRemoto);
        if (!ret) local = null;
        desconnectar(cl);
        lib_2.output(ret? "...descargado":"...NO se ha podido descargar.");
        return local;
    }

    /**
     * Creates the destination's directory before renaming, so the rename can also move a file into
     * a new folder.
     */
    public static boolean renameTo(String font, String desti) {
        lib_2.output("Renombrando " + font + " a " + desti + " en el servidor...");
        Ftp cl = connectar();
        if (cl == null) return false;
        CoFile ff = new FtpFile(font, cl);
        CoFile fd = new FtpFile(desti, cl);
        String pr = path(desti);
        CoFile dir = new FtpFile(pr+"./", cl);
        dir.mkdirs();
        cursor.cursor_rellotge();
        boolean ok = ff.renameTo(fd);
        cursor.cursor_normal();
        desconnectar(cl);
        lib_2.output(ok?("...renombrado"):"...no se ha podido renombrar");
        return ok;
    }

    /**
     * Lists the parent directory through dir and looks for an exact name match: "/a/b.txt" lists
     * "/a/" and looks for "b.txt". It returns false when the listing fails.
     */
    public static boolean existeix(String f) {
        lib_2.output("Testeando si existe el archivo " + f + " en el servidor...");
        boolean ret=false;
        String path = path(f);
        String nom = nombre_pelado_y_extension(f);
        String[] ficheros = dir(path);
        if (ficheros == null) return false;
        for (String ff : ficheros) {
            if (nom.equals(ff)) ret = true;
        }
        lib_2.output(ret ? "...SÍ existe" : "...NO existe");
        return ret;
    }

    /**
     * After a successful delete, an emptied parent directory is removed by recursing on it.
     * Deleting "/a/b/c.txt" when /a/b/ is left empty calls borra("/a/b"), which then checks "/a/".
     * Recursion stops on a null or empty name, a failed delete, or a directory that is non-empty
     * or cannot be listed.
     */
    public static void borra(String remot) {
        if (lib_2.es_null_o_buit(remot)) return;
        Ftp cl = connectar();
        if (cl == null) return;
        CoFile archivoRemoto = new FtpFile(remot, cl);
        lib_2.output("Borrando archivo " + remot + " del servidor");
        boolean ok = archivoRemoto.delete();
        desconnectar(cl);
        if (!ok) return;
        String[] ff = dir(path(remot));
        if (ff != null && ff.length==0) {
            remot = path(remot);
            int len = remot.length();
            // Without the trailing slash, path() of the directory gives its parent on the next
            // call.
            remot = remot.substring(0, len-1);// treu barra final
            borra(remot);
        }
    }

    /**
     * Moves the file under an /archivo prefix that keeps its path: "/x/y.pdf" becomes
     * "/archivo/x/y.pdf".
     */
    public static void archiva(String remot) {
        renameTo(remot, "/archivo" + remot);
    }

    /**
     * Reads the number in a name of the form lannolia_<n>.ext inside /lannolia and returns -1 if
     * nothing matches or connecting fails. dir opens its own session for the listing. If several
     * names match, the last one listed wins.
     */
    public static long versioDelJarAlServidorInMillis() {
        Ftp cl = connectar();
        if (cl==null) return -1L;
        long ret=-1L;
        String[] ff = ftp.dir("/lannolia");
        if (ff == null) {
            // The warning is skipped when the host is localhost.
            if (!cfg.conexion_host_lannolia.equals("localhost")) {
                String str = "Está fallando el servidor de ficheros, por eso el retardo.";
                lib_2.avis(str, "Disculpe la demora");
            }
        } else {
            for (String f: ff) {
                if (f.startsWith("lannolia_")) {
                    String nom = fichero.treu_extensio(f);
                    // After the extension is removed, "lannolia_123.jar" gives "123".
                    // Long.parseLong throws if the suffix is not numeric.
                    String sms = nom.substring(9);//9 = longitud de "lannolia_"
                    ret = Long.parseLong(sms);
                }
            }
            desconnectar(cl);
        }
        return ret;
    }

    /**
     * Each entry of root_folder is treated as a section folder, and each file in it is downloaded
     * with get to its default temp path. root_folder must end in "/" because it is joined directly
     * to the entry names. It returns false only when the root listing fails, and single failed
     * downloads do not stop the loop.
     */
    public static boolean descargar_curriculum(String root_folder, JLabel info) {
        // descarregarà els archius que trobe en les carpetes de secció de la carpeta root_folder
        // mostrarà missatges a info
        String [] seccions = ftp.dir(root_folder);
        if (seccions == null) return false;
        int n = seccions.length;
        for (int i = 0; i<n; i++) {
            String folder_seccion = root_folder+seccions[i];
            lib_2.output(folder_seccion);
            String [] ficheros = ftp.dir(folder_seccion);
            if (ficheros != null) {
                int m = ficheros.length;
                for (int j = 0; j<m; j++) {
                    String path_remot = folder_seccion+"/"+ficheros[j];
                    info.setText("descargando archivo..."+ lib_2.clipa_final(path_remot, 50));
                    // Repaints the label at once rather than waiting for a later repaint, so
                    // progress shows during the downloads.
                    info.paintImmediately(info.getVisibleRect());
                    ftp.get(path_remot);
                }
            }
        }
        info.setText("");
        lib_2.enhorabona("Los respaldos de la hoja de vida han sido descargados", "Transferencia completada");
        return true;
    }

    //----------------gestió de resources: al servidor en /res/, en local sota src/res/-----------
    static public String dir_resources_local() {
        // Always ends with a separator, so a resource name can be appended directly.
        return cfg.root + "src" + File.separator + "res" + File.separator;
    }

    /**
     * Logs the transfer even when get fails and returns null.
     */
    public static void baixa_resource(String r) {
        String remot = "/res/" + r;
        String local = dir_resources_local() + r;
        ftp.get(remot, local);
        lib_2.output("baixa_resource() ha bajado:\n\t de " + remot + "\n\t a " + local);
    }

    public static boolean existeix_resource(String r) {
        String local = dir_resources_local() + r;
        return fichero.existeix(local);
    }

    public static void obre_resource(String r) {
        String local = dir_resources_local() + r;
        fichero.obrir_fitxer_local(local);
    }

}
