// Stand-in for JvFTP's cz.dhl.io.CoFile (not on any registry): a local or remote file,
// with only the members lib/ftp.java and CoLoad use.
package cz.dhl.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface CoFile {

    String getName();

    String getAbsolutePath();

    CoFile[] listCoFiles();

    boolean mkdirs();

    boolean renameTo(CoFile dest);

    boolean delete();

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;
}
