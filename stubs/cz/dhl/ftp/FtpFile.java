// Stand-in for JvFTP's cz.dhl.ftp.FtpFile (not on any registry): a remote path on an Ftp
// connection, with the JvFTP semantics lib/ftp.java relies on, over commons-net.
package cz.dhl.ftp;

import cz.dhl.io.CoFile;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilters;

public class FtpFile implements CoFile {

    private final String path;
    private final Ftp ftp;

    public FtpFile(String path, Ftp ftp) {
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        this.path = path;
        this.ftp = ftp;
    }

    @Override
    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public String getAbsolutePath() {
        return path;
    }

    /** LIST without "." and ".."; null on an I/O error. */
    @Override
    public CoFile[] listCoFiles() {
        try {
            String base = path.endsWith("/") ? path : path + "/";
            List<CoFile> ret = new ArrayList<>();
            for (FTPFile f : ftp.client.listFiles(path, FTPFileFilters.NON_NULL)) {
                if (!f.getName().equals(".") && !f.getName().equals("..")) ret.add(new FtpFile(base + f.getName(), ftp));
            }
            return ret.toArray(new CoFile[0]);
        } catch (IOException e) {
            return null;
        }
    }

    /** Like JvFTP: MKD on every ancestor of the path, not on the path itself. */
    @Override
    public boolean mkdirs() {
        boolean ok = false;
        try {
            for (int i = path.indexOf('/', 1); i > 0; i = path.indexOf('/', i + 1)) ok = ftp.client.makeDirectory(path.substring(0, i));
        } catch (IOException e) {
            return false;
        }
        return ok;
    }

    @Override
    public boolean renameTo(CoFile dest) {
        try {
            return ftp.client.rename(path, dest.getAbsolutePath());
        } catch (IOException e) {
            return false;
        }
    }

    /** A file (DELE) or an empty directory (RMD). */
    @Override
    public boolean delete() {
        try {
            return ftp.client.deleteFile(path) || ftp.client.removeDirectory(path);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        InputStream in = ftp.client.retrieveFileStream(path);
        if (in == null) throw new IOException(ftp.client.getReplyString());
        return new FilterInputStream(in) {
            @Override
            public void close() throws IOException {
                super.close();
                if (!ftp.client.completePendingCommand()) throw new IOException(ftp.client.getReplyString());
            }
        };
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        OutputStream out = ftp.client.storeFileStream(path);
        if (out == null) throw new IOException(ftp.client.getReplyString());
        return new FilterOutputStream(out) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                super.close();
                if (!ftp.client.completePendingCommand()) throw new IOException(ftp.client.getReplyString());
            }
        };
    }
}
