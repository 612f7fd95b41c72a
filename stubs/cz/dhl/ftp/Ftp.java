// Stand-in for JvFTP's cz.dhl.ftp.Ftp (not on any registry): one FTP control connection,
// with only the members lib/ftp.java uses, over commons-net (passive mode, binary).
package cz.dhl.ftp;

import java.io.IOException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class Ftp {

    final FTPClient client = new FTPClient();

    /** Connects and logs in; like JvFTP, returns false instead of throwing. */
    public boolean connect(FtpConnect cn) throws IOException {
        try {
            client.setControlEncoding("UTF-8");
            client.connect(cn.host, cn.port);
            if (!client.login(cn.user, cn.pass)) {
                disconnect();
                return false;
            }
            client.enterLocalPassiveMode();
            return client.setFileType(FTP.BINARY_FILE_TYPE);
        } catch (IOException e) {
            disconnect();
            return false;
        }
    }

    /** CWD; an empty name stays in the login directory. */
    public boolean cd(String dir) {
        try {
            return client.isConnected() && (dir.trim().isEmpty() || client.changeWorkingDirectory(dir));
        } catch (IOException e) {
            return false;
        }
    }

    public String pwd() throws IOException {
        return client.printWorkingDirectory();
    }

    public void disconnect() {
        try {
            if (client.isConnected()) {
                client.logout();
                client.disconnect();
            }
        } catch (IOException e) {
        }
    }
}
