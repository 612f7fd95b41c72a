/*
 * Wraps one file path with a line reader over an in-memory buffer and an appending line writer,
 * and adds static helpers for splitting paths, Swing open and save dialogs, printing, opening and
 * deleting. A bare name with no separator is placed under the temp folder of cfg.root. Reading is
 * lazy: the first call to final_de_fichero, llegeix_linia or propera_linia loads the file into buf
 * once, and later calls walk it through the shared cursor p up to the byte count r. The dialog
 * methods share crea_chooser for styling and write the last visited folder back into settings.
 */
package lib;

import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.settings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.filechooser.FileNameExtensionFilter;

public class fichero
{   public  String nombre_absoluto_del_fichero;
    /**
     * Read cursor into buf: the index of the next byte llegeix_linia will look at.
     */
    public  int p;
    /**
     * Byte count from the single read into buf; 0 means not loaded yet, so every reader checks it
     * before touching buf.
     */
    public  int r;
    /**
     * Each instance allocates 4,096,000 bytes here, and obre_fichero_lectura fills it with one
     * read call.
     */
    public  byte[] buf=new byte[4096000];
    /**
     * Shared by all callers: dlg_save_preguntant_desti clears it on entry and sets it when the
     * save dialog is cancelled.
     */
    public static boolean ha_cancelat;

    public fichero(String nom)
    {   if(!nom.contains(File.separator)) nom=cfg.root+"temp"+File.separator+nom;
        nombre_absoluto_del_fichero=nom; p=0; r=0;
    }

    public String path ()
    {   return path(nombre_absoluto_del_fichero);
    }
    public String nompelat ()
    {   return nompelat(nombre_absoluto_del_fichero);
    }
    public String nombre_pelado_y_extension ()
    {   return nombre_pelado_y_extension(nombre_absoluto_del_fichero);
    }
    public String extension()
    {   return extension(nombre_absoluto_del_fichero);
    }
    public int quantes_linies()
    {   return quantes_linies(nombre_absoluto_del_fichero);
    }

    public static boolean existeix(String nomfichero)
    {   if(!nomfichero.contains(File.separator)) nomfichero=cfg.root+"temp"+File.separator+nomfichero; // posa, si cal, el root + "temp/" al davant del nom.
        File f=new File(nomfichero);
        return f.exists();
    }
    /**
     * The result keeps the trailing separator. When the only separator is at index 0, or there is
     * none, the input comes back unchanged, so "/c.txt" returns "/c.txt".
     */
    public static String path(String path_absolut_fichero)  // de /xxxx/yyyy/nnnn.xxx torna /xxxx/yyyy/
    {   int i=path_absolut_fichero.lastIndexOf(File.separator);
        if(i>0)
            return path_absolut_fichero.substring(0,i)+File.separator;
        else
            return path_absolut_fichero;
    }
    /**
     * Cuts between the end of path() and the start of extension(): for "/a/b/c.txt" the path
     * length is 5 and the extension start is 10 - 4 = 6, giving "c". This needs a separator after
     * index 0, because otherwise path() returns the whole string.
     */
    public static String nompelat (String path_absolut_fichero)  // de /xxxx/yyyy/nnnn.xxx torna nnnn
    {   String p= path (path_absolut_fichero); int lenpath=p.length();
        String ext=extension (path_absolut_fichero);        // extensio = ".xxx"
        int posext= path_absolut_fichero.length() - ext.length();
        return path_absolut_fichero.substring(lenpath, posext);
    }
    /**
     * Always splits on "/" rather than File.separator, since remote paths use forward slashes
     * whatever the local platform.
     */
    public static String nomremotpelat (String path_absolut_remot)  // de /xxxx/yyyy/nnnn.xxx torna nnnn.xxx
    {   int pos=path_absolut_remot.lastIndexOf("/");
        return path_absolut_remot.substring(pos+1);
    }
    public static String treu_extensio(String nomfitxer)
    {   int i = nomfitxer.lastIndexOf(".");    //obté la darrera posicio de .
        if(i<0)
            return nomfitxer;
        else
            return nomfitxer.substring(0,i);
    }
    public static String nombre_pelado_y_extension(String path_absolut_fichero)
    {   int i=path_absolut_fichero.lastIndexOf(File.separator);
        if(i>0)
            return path_absolut_fichero.substring(i+1);
        else
            return path_absolut_fichero;
    }
    /**
     * The result includes the dot. A dot that lies before the last separator is part of a folder
     * name, so "/a.b/c" gives "".
     */
    public static String extension (String nomfichero)
    {   int i = nomfichero.lastIndexOf(".");
        if(i==-1 || i<nomfichero.lastIndexOf(File.separator))
            return "";
        else
            return nomfichero.substring(i);
    }
    /**
     * Counts llegeix_linia calls until the end of the file, so a trailing CR LF adds no empty
     * line: "a\r\nb\r\n" counts 2.
     */
    public static int quantes_linies(String nomfichero)
    {   int q=0;
        fichero f=new fichero(nomfichero);
        while(!f.final_de_fichero())
        {   f.llegeix_linia();
            q++;
        }
        return q;
    }
    /**
     * A file that is already missing counts as deleted and returns true.
     */
    public boolean borra()                      // esborra el fitxer de disc.
    {   File f =new File(nombre_absoluto_del_fichero);
        if(f.exists())
            return f.delete();
        else
            return true;
    }
    /**
     * Opens in append mode and writes each char as one byte, keeping only the low 8 bits. It ends
     * with CR LF, the line end that llegeix_linia splits on. On any exception it prints the
     * message and returns false.
     */
    public boolean afegeix_linia_a_fichero(String linia)
    {   try
        {   try (FileOutputStream fos=new FileOutputStream(nombre_absoluto_del_fichero, true))
            {   for(int i=0; i<linia.length(); i++)
                {   int n=linia.charAt(i);
                    fos.write(n);
                }
                fos.write('\r'); fos.write('\n');
                fos.close();
                return true;
            }    
        }
        catch (Exception e)
        {   lib_2.output(e.getMessage());
            return false;
        }
    }

    /**
     * Appends the text "\n" followed by the usual CR LF.
     */
    public boolean afegeix_linia_a_fichero( )
    {   return afegeix_linia_a_fichero("\n");
    }

    public boolean existeix()
    {   File f=new File(nombre_absoluto_del_fichero);
        return f.exists();
    }
    /**
     * Loads only while r is 0. If the open fails, r stays 0 and final_de_fichero reports the end
     * of the file, because 0 <= p.
     */
    private void obre_fichero_lectura()
    {   if(r==0)
        {   try
            {   FileInputStream fis=new FileInputStream(nombre_absoluto_del_fichero);
                r=fis.read(buf);  // llegeix el fitxer.
                fis.close();
            }
            catch (IOException e)
            {   lib_2.output(e.getMessage());
            }
        }
    }
    public boolean final_de_fichero()
    {   if(r==0) obre_fichero_lectura();
        // For an empty file read returns -1, so -1 <= 0 also reads as the end of the file.
        return (r<=p);
    }

    /**
     * Scans from p to CR (13) and skips the byte after it, assuming CR LF. Each byte is mapped to
     * 0..255 and becomes the char with that code. For "ab\r\ncd", the first call returns "ab" with
     * p=4, and the second reaches i=5=r-1 and returns "cd" with p=6.
     */
    public String llegeix_linia()
    {   if(r==0) obre_fichero_lectura();
        String lout="";
        for(int i=p;i<r;i++) 
        {   int n=buf[i];
            if(n<0) n=256+n;
            if(n==13)
            {   p=i+2;
                break;
            }
            else
            {   char a=(char)n;
                lout=lout+a;
                if(i==r-1)
                {   p=i+1;  // no hay \r\n
                    break;
                }
            }
        }
        // trim also drops a leading LF left behind when linia_enrera puts p on one.
        return lout.trim();
    }

    /**
     * Peeks at the next line. Restoring p afterwards leaves the reader where it was, and the file
     * stays loaded.
     */
    public String propera_linia()
    {   int pp=p;    //guarda la posicio
        String pl=llegeix_linia();
        p=pp;       // torna a la posicio
        return pl;
    }

    /**
     * Starts at p-3 to step over the CR LF that ended the current line, then finds the CR before
     * that and sets p to the LF after it. For "ab\r\ncd\r\nef" with p=8, the scan finds CR at
     * index 2 and p becomes 3, so the next read gives "cd". Index 0 is never checked, and when no
     * CR is found p does not move.
     */
    public void linia_enrera()
    {   // recula a l'anterior '\r'
        int n;
        for(int i=(p-3);i>0;i--)
        {   n=buf[i];
            if(n<0) n=256+n;
            if(n==13)
            {   p=i+1;
                return;
            }
        }
    }

    /**
     * Cuts each line at the marker and trims it, reading further while the result is empty. With
     * "#" and the lines "# x", "", "a=1 # c", it returns "a=1". Once the end of the file is
     * reached the loop stops, so the last line read is returned as it stands.
     */
    public String llegeix_linia_saltant_comentades(String caracters_comentari)
    {   String lin= llegeix_linia();
        int poscom= lin.indexOf(caracters_comentari);

        while(!final_de_fichero() && (lin.isEmpty() || poscom!=-1))
        {   if(poscom!=-1) lin=lin.substring(0,poscom); // treu la part del comentari
            lin=lin.trim();
            if(lin.isEmpty()) lin=llegeix_linia();
            poscom= lin.indexOf(caracters_comentari);
        }
        return lin;
    }

    /**
     * Recurses into children before styling the component itself, using nivell as the depth.
     * Because color is a local copy bumped inside the loop, each later component at depth 2 or 4
     * gets the next shade, capped at 5. Components that throw while being styled are skipped
     * silently.
     */
    public static void set_font_i_colors_chooser(Component [] comp, int color, int nivell)
    {   for(Component comp1:comp)
        {   if ( comp1 instanceof Container )
            {   Container c = ( ( Container ) comp1 );
                set_font_i_colors_chooser(c.getComponents(), color, nivell+1);
            }
            try
            {   comp1.setFont(settings.font_llistes_petites);
                if(nivell==2) color++;
                if(nivell==4) color++;
                if(color> 5) color=5;
                comp1.setBackground(colors.get_color(color));
                comp1.setForeground(colors.tope_contrast(color));
            }catch(Exception e)
            {
            }
        }
    }

    static JFileChooser crea_chooser(String tit, FileNameExtensionFilter filter, int color)
    {   color++;
        JFileChooser chooser= new JFileChooser()
        {   @Override
            protected JDialog createDialog(Component parent) throws HeadlessException
            {   JDialog dialog = super.createDialog(parent);
                dialog.setIconImage(lib_2.icon());
                return dialog;
            }
        };

        chooser.setPreferredSize(new Dimension(800, 600));

        chooser.setOpaque(true);
        if(color>5) color=5;
        chooser.setBackground(colors.get_color(color));

        Component [] comp=chooser.getComponents();
        set_font_i_colors_chooser(comp,color,0);
        // With the all-files filter disabled, the only filter offered is the one passed in, if
        // any.
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setApproveButtonText(refranys.Aceptar());
        chooser.setDialogTitle(tit);
        if (lib_2.es_valid(settings.directorio_inicial_abrir_ficheros)) {
            chooser.setCurrentDirectory(new File(settings.directorio_inicial_abrir_ficheros));
        }
        if (filter != null)
        {   chooser.setFileFilter(filter);
        }
        return chooser;
    }
    /**
     * Returns the chosen file, or null on cancel. Either way, the folder left open is saved as the
     * next start folder unless the current user is "postgres".
     */
    static File dlg_open(FileNameExtensionFilter filter, String tit, Component pare, int color)
    {   JFileChooser chooser= crea_chooser(tit,filter,color);

        int returnVal = chooser.showOpenDialog(pare);
        File nomdir= chooser.getCurrentDirectory();
        if(!curusr.usuario.equals("postgres"))
        {   settings.directorio_inicial_abrir_ficheros=nomdir.getPath() + File.separator;
            settings.set_setting("directorio_inicial_abrir_ficheros", settings.directorio_inicial_abrir_ficheros);
        }

        if (returnVal == JFileChooser.APPROVE_OPTION)
        {   return chooser.getSelectedFile();
        }
        else
        {   return null;
        }
    }
    public static File file_open_dlg (String dsc, String ext, String tit, Component pare, int color)
    {   FileNameExtensionFilter filter = null;
        if(ext!=null) filter= new FileNameExtensionFilter(dsc, ext);
        return dlg_open(filter, tit, pare, color);
    }
    public static File file_open4x_dlg (String dsc, String ext1, String ext2, String ext3, String ext4, String tit, Component pare, int color)
    {   FileNameExtensionFilter filter = new FileNameExtensionFilter(dsc,ext1,ext2,ext3,ext4);
        return dlg_open(filter, tit, pare, color);
    }

    /**
     * Proposes f as the file name and always saves the folder left open, whatever the user or
     * outcome.
     */
    public static File dlg_save (String tit, String f, Component pare, int color)
    {   JFileChooser chooser= crea_chooser(tit,null,color);
        chooser.setSelectedFile(new File(f));

        int returnVal = chooser.showSaveDialog(pare);
        File nomdir= chooser.getCurrentDirectory();
        settings.directorio_inicial_abrir_ficheros=nomdir.getPath() + File.separator;
        settings.set_setting("directorio_inicial_abrir_ficheros",settings.directorio_inicial_abrir_ficheros);

        if (returnVal == JFileChooser.APPROVE_OPTION)
        {   return chooser.getSelectedFile();
        }
        else
        {   return null;
        }
    }

    /**
     * Downloads remot to a local path the user picks and returns what ftp.get returns, or null
     * with ha_cancelat set when the dialog is cancelled. The remote extension is appended when the
     * chosen name lacks it, so "/s/inf.pdf" saved as "/home/x/copia" becomes "/home/x/copia.pdf".
     * An empty extension appends nothing.
     */
    public static String dlg_save_preguntant_desti(String remot, String tit, JLabel progres)
    {   ha_cancelat=false;
        String nom = nombre_pelado_y_extension(remot);
        File fit = dlg_save(tit, nom, null, 2);
        if (fit == null) { ha_cancelat=true; return null;}
        String f_usuari = fit.getAbsolutePath();
        String ext = extension(remot);
        if (!f_usuari.endsWith(ext)) f_usuari += ext;
        if(progres!=null)
        {   progres.setText("bajando "+ nom +"...");
            // Repaints at once so the label shows before ftp.get blocks the thread.
            progres.paintImmediately(progres.getVisibleRect());
        }
        String ret; ret=ftp.get(remot, f_usuari);
        if(progres!=null) progres.setText("");
        return ret;
    }

    public static String dlg_save_preguntant_desti(String remot, JLabel progres)
    {   return dlg_save_preguntant_desti(remot, refranys.Entra() + " un nombre de fichero ", progres);
    }

    public static String dlg_save_preguntant_desti(String remot)
    {   return dlg_save_preguntant_desti(remot, (JLabel ) null);
    }

    public static String dlg_save_preguntant_desti(String remot, String tit)
    {   return dlg_save_preguntant_desti(remot, tit, null);
    }

    public boolean igual(fichero f)
    {   return nombre_absoluto_del_fichero.equals(f.nombre_absoluto_del_fichero);
    }
    /**
     * Deletes depth first. Only the result of deleting folder itself is returned, and listFiles
     * gives null when folder is not a directory.
     */
    public static boolean borra_directori(File folder)                  // esborra un directori, i els fitxers dins amb tracta de subdirectoris recursivament.
    {   File[] files = folder.listFiles();
        if(files!=null)
        {   for(File f: files)
            {   if(f.isDirectory())
                    borra_directori(f);
                else
                    f.delete();
        }   }
        return folder.delete();
    }
    /**
     * Fetches a local copy through ftp.get and prints it with the desktop's default handler. A
     * null local path is reported as missing both locally and on the server. Nothing happens when
     * Desktop is unsupported.
     */
    public static void imprimir(String nomfichero)
    {   try
        {   if (Desktop.isDesktopSupported())
            {   cursor.cursor_rellotge();
                Desktop desktop = Desktop.getDesktop();
                new ftp();
                String local=ftp.get(nomfichero);

                if(local!=null)
                {   desktop.print(new File(local));
                    cursor.cursor_normal();
                }
                else
                {   lib_2.error("El archivo\n\n " + nomfichero + "\n\n no està ni aquí ni en el servidor");
                }
            }
        }
        catch (IOException e)
        {   lib_2.error(refranys.no_se_ha_podido() + " imprimir el archivo por la siguiente razón:\n" + e.getMessage());
        }
    }
    public static void imprimir_fichero_local(String nomfichero)  
    {   try
        {   if (Desktop.isDesktopSupported()) {
                cursor.cursor_rellotge();
                Desktop desktop = Desktop.getDesktop();
                desktop.print(new File(nomfichero));
                cursor.cursor_normal();
            }
        }
        catch (IOException e)
        {   lib_2.error(refranys.no_se_ha_podido() + " imprimir el archivo por el siguiente motivo:\n" + e.getMessage());
        }
    }

    public static void obrir(String nomfichero) {
        try {
            if (!Desktop.isDesktopSupported()) {
                return;
            }

            Desktop desktop = Desktop.getDesktop();

            new ftp();
            cursor.cursor_rellotge();
            String local = ftp.get(nomfichero);
            // The cursor is restored right after the fetch, before the open or the error message.
            cursor.cursor_normal();

            if (local != null) {
                desktop.open(new File(local));
            } else {
                String msg = "Parece que el archivo ";
                msg += nombre_pelado_y_extension(nomfichero);
                msg += " no está ni aquí ni en el servidor...\n\n";
                msg += "O quizás lo tenéis abierto.";
                lib_2.error(msg);
            }
        } catch (IOException e) {
            lib_2.error(refranys.no_se_ha_podido() + " abrir el archivo\n\n" + e.getMessage());
        }
    }
    public static void obrir_fitxer_local(String nomfichero)
    {   try
        {   if (Desktop.isDesktopSupported())
            {   cursor.cursor_rellotge();
                Desktop desktop = Desktop.getDesktop();
                if(lib_2.es_valid(nomfichero))
                {   if(!nomfichero.contains(File.separator)) nomfichero=cfg.root+"temp"+File.separator+nomfichero;
                    desktop.open(new File(nomfichero));
                }
                cursor.cursor_normal();
            }
        }
        catch (IOException e)
        {   lib_2.error(refranys.no_se_ha_podido() + " abrir el archivo\n\n" + e.getMessage());
        }
    }
    /**
     * Creates every missing parent folder of nomfichero. A false from mkdirs is reported, yet the
     * method still returns true; only an exception makes it return false.
     */
    public static boolean posa_t_al_directori_peti_qui_peti(String nomfichero)
    {   File f= new File(nomfichero);
        String desti = f.getAbsolutePath();
        String directori_desti = path(desti);
        File fdd = new File(directori_desti);
        if (!fdd.exists()) {
            try {
                if(!fdd.mkdirs()) {
                    String msg = "Al intentar crear nuevo directorio." 
                    +"\n\n" + directori_desti + "\n\n";
                    lib_2.error(msg);
                }
            } catch (Exception e) {
                String msg = "Al intentar crear nuevo directorio de destino" 
                + ", por el motivo:\n" + e.getMessage();
                lib_2.error(msg);
                return false;
            }
        }
        return true;
    }
    public static String arregla_nom_mantenint_majuscules(String nomfichero)   //  canvia el nom del fitxer per un de 7 bits, deixant majuscules
    {   nomfichero=nomfichero.replace(" ", "_");        // canvi els espais per "_"
        nomfichero=lib_2.siete_bits(nomfichero);        // elimina cedilles i altres perill.lls.
        return nomfichero;
    }
}
