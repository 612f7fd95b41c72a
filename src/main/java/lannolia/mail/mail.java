/*
 * Queues outgoing mail by calling the database function send with the sender, subject, body,
 * flattened attachment names and flattened recipients. It then uploads each attachment by FTP to
 * the remote name the database returns for it. The envia overloads wrap a single address or
 * attachment into lists. Plain-address sends go through registra_mail, which assigns para/cco
 * roles, while envia_a_receptors passes prepared receptors and a sender. The file also reads
 * templates and contact text by language and handles send errors by warning the user, reporting
 * them by mail and dropping an address from mails_verificados.
 */
package lannolia.mail;

import lannolia.app.app;
import lannolia.app.cfg;
import lannolia.sql.query;
import lannolia.sql.update;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import lib.Pagina;
import lib.fichero;
import lib.ftp;
import lib.lib_2;

public class mail
{

    public static String timestamp_with_time_zone_del_nou_mail;

    public static boolean envia(String destinatari, String subject, String body)
    {
        List destinataris = new ArrayList();
        destinataris.add(destinatari);
        // A null attachment list is accepted downstream and treated as no attachments.
        return envia(destinataris, subject, body, (List)null);
    }

    public static boolean envia(String destinatari, String subject, String body, String adjunt)
    {
        List destinataris = new ArrayList();
        destinataris.add(destinatari);
        List adjunts = new ArrayList();
        adjunts.add(adjunt);
        return envia(destinataris, subject, body, adjunts);
    }

    public static boolean envia(String destinatari, String subject, String body, List adjunts)
    {
        List destinataris = new ArrayList();
        destinataris.add(destinatari);
        return envia(destinataris, subject, body, adjunts);
    }

    public static boolean envia(List<String> destinataris, String subject, String body, List<String> adjunts)
    {
        return(registra_mail(destinataris, subject, body, adjunts));
    }

    public static boolean envia_a_receptors(String emisor, List<receptor> destinataris, String subject, String body, List<String> adjunts)
    {
        return(registra_mail_a_receptors(emisor, destinataris, subject, body, adjunts));
    }

    private static boolean registra_mail(List<String> destinataris, String subject, String body, List<String> adjunts)
    {

        // With zero addresses the list stays empty and is still passed on.
        List<receptor> rr = new ArrayList();

        // A single address becomes the only "para" recipient.
        if (destinataris.size() == 1)
        {
            String qui = destinataris.get(0);
            rr.add(new receptor(qui, "para"));
        }

        // With several addresses, the current user's own mail is the visible "para" recipient and
        // every given address goes in "cco". For example, [a, b] gives [user/para, a/cco, b/cco].
        if (destinataris.size() > 1)
        {
            receptor emisor = new receptor(app.registro_usuario_actual.valor("mail"), "para");
            rr.add(emisor);

            for (String destinatari : destinataris)
            {
                rr.add(new receptor(destinatari, "cco"));
            }
        }

        return registra_mail_a_receptors(rr, subject, body, adjunts);
    }

    /**
     * Returns true for a null or empty list. Otherwise each name is passed to the database
     * function vuit_bits_coneguts and must give a result lib_2.es_valid accepts, and the first
     * failure returns false. From three names on, the loop checks every name, including the first
     * two again.
     */
    static boolean checkeja_noms_adjunts(List<String> adjunts)
    {
        if (adjunts == null) {return true;}
        if (adjunts.isEmpty()) {return true;}

        String a1 = adjunts.get(0);
        String aa1 = lib_2.select("vuit_bits_coneguts(" + lib_2.value(a1) + ")");
        if (!lib_2.es_valid(aa1)) {return false;}

        if (adjunts.size() > 1)
        {
            String a2 = adjunts.get(1);
            String aa2 = lib_2.select("vuit_bits_coneguts(" + lib_2.value(a2) + ")");
            if (!lib_2.es_valid(aa2)) {return false;}

            if (adjunts.size() > 2)
            {
                for (String a : adjunts)
                {
                    String aa = lib_2.select("vuit_bits_coneguts(" + lib_2.value(a) + ")");
                    if (!lib_2.es_valid(aa)) {return false;}
                }
            }
        }
        return true;
    }

    public static String contacte(String idioma)
    {
        // An empty language falls back to cfg.default_idioma before the contacto function is
        // called.
        if (idioma.isEmpty()) {idioma = cfg.default_idioma;}
        String sql = "contacto(" + lib_2.value(idioma) + ")";
        return lib_2.select(sql);
    }

    public static String read_tag(String descriptor, String idioma)
    {
        String sql = "select body from plantilles_mails ";
        sql = sql + "where descriptor = " + lib_2.value(descriptor);

        // With an empty language no language condition is added, so any template with that
        // descriptor may be returned.
        if (!idioma.isEmpty()) {sql = sql + " and idioma = " + lib_2.value(idioma);}

        sql = sql + ";";

        Pagina p = query.sql_query(sql);

        // Only the first cell of the first row is read, then converted by lib_2.sql_to_java.
        String ta = lib_2.sql_to_java(p.dom(0,0));
        return ta;
    }

    public static boolean informa(String subject, String body)
    {
        // Reports go to cfg.send_transactions_to through the single-address envia path.
        return mail.envia(cfg.send_transactions_to, subject, body);
    }

    public static void tracta_excepcio(String destinatari, String error)
    {
        // A rejected login of the corporate sender gets its own message. It returns before the
        // error dialog, the report mail and any address removal.
        if(error.contains("Username and Password not accepted"))
        {
            String msg = "El servidor de correu no accepta l'usuari emisor \"" + cfg.usuario_emisor_correo_corporativo;
            msg = msg + "\" que diu en la taula de configuración. \n\n";

            msg = msg + "Podeu modificar les dades de login de l'usuari emisor del correu corporatiu ";
            msg = msg + "en la taula de configuración de la base de dades, en les tres etiquetes afectades";
            msg = msg + "(posant-hi qualsevol usuari realment vàlid)";

            String tit = "Error en l'usuari emisor del correu corporatiu de la taula de configuración";
            lib_2.missatge(msg, tit);
            return;
        }

        JOptionPane.showMessageDialog(null, error, "Error", JOptionPane.ERROR_MESSAGE);

        // The error text is also mailed to the transactions address through informa.
        informa("error de mail", error);

        // When an address is given, the user is warned and the address is deleted from
        // mails_verificados. A null address skips this.
        if (destinatari != null)
        {
            String msg = "Aquest últim error ha provocat que no sigui aconsellable acceptar ";
            msg = msg + destinatari + " com una adreça vàlida \n\n";


            String tit = "L'adreça " + destinatari + " queda descartada";
            lib_2.missatge(msg, tit);

            String sql = "delete from mails_verificados where mail = " + lib_2.value(destinatari) + ";";
            update.sql_update(sql);
        }
    }

    /**
     * Overload without a sender, passing null as emisor.
     */
    private static boolean registra_mail_a_receptors(List<receptor> rr, String s, String b, List<String> aa)
    {
        return registra_mail_a_receptors(null, rr, s, b, aa);
    }

    private static boolean registra_mail_a_receptors(String emisor, List<receptor> receptors, String subject, String body, List<String> adjunts)
    {
        // A rejected attachment name stops the send before any query or upload.
        if (!checkeja_noms_adjunts(adjunts)) {return false;}

        // Mails without attachments arrive with a null list
        if (adjunts == null) {adjunts = new ArrayList<>();}

        List<String> pelats = new ArrayList();
        // Only each attachment's bare name and extension, run through lib_2.siete_bits, goes to
        // the database. Full local paths stay in adjunts for the upload.
        for (String a : adjunts) {pelats.add(lib_2.siete_bits(fichero.nombre_pelado_y_extension(a)));}
        String stm_aa = lib_2.stream(pelats);

        List<String> rr = new ArrayList();
        // Each receptor becomes "mail|lista|nombre_contacto" before lib_2.stream2D joins them.
        for (receptor r : receptors) {rr.add(r.stream());}
        String stm_rr = lib_2.stream2D(rr);

        String sql = "select send("
                +     lib_2.value(emisor)+ ","
                +     lib_2.value(subject)+ ","
                +     lib_2.value(body)+ ","
                +     lib_2.value(stm_aa)+ ","
                +     lib_2.value(stm_rr)
                + ")";

        // Returned rows are matched to adjunts by position: row i gives the remote name for the
        // i-th local file. The result must therefore have no more rows than there are attachments.
        Pagina remots = query.sql_query(sql);

        int na = remots.n;
        for (int i = 0; i < na; i++)
        {
            String nomfit = adjunts.get(i);
            String nomremot = remots.valor(i);
            ftp.put(nomfit, nomremot);
        }

        // True is returned whenever the attachment check passed.
        return true;
    }
}
