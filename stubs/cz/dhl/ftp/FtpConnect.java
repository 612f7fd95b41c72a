// Stand-in for JvFTP's cz.dhl.ftp.FtpConnect (not on any registry): the address and login
// of an FTP server, with only the members lib/ftp.java uses.
package cz.dhl.ftp;

import org.apache.commons.net.ftp.FTP;

public class FtpConnect {

    String host;
    int port = FTP.DEFAULT_PORT;
    String user;
    String pass;

    /** Parses ftp://host[:port][/path]; a non-numeric port leaves the default one. */
    public static FtpConnect newConnect(String url) {
        FtpConnect cn = new FtpConnect();
        String s = url.replaceFirst("^ftp://", "");
        int barra = s.indexOf('/');
        if (barra >= 0) s = s.substring(0, barra);
        int dos = s.lastIndexOf(':');
        cn.host = dos < 0 ? s : s.substring(0, dos);
        try {
            if (dos >= 0) cn.port = Integer.parseInt(s.substring(dos + 1));
        } catch (NumberFormatException e) {
        }
        return cn;
    }

    public void setUserName(String user) {
        this.user = user;
    }

    public void setPassWord(String pass) {
        this.pass = pass;
    }
}
