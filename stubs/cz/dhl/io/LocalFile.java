// Stand-in for JvFTP's cz.dhl.io.LocalFile (not on any registry): a java.io.File seen as a CoFile.
package cz.dhl.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalFile extends File implements CoFile {

    public LocalFile(String path, String name) {
        super(path, name);
    }

    @Override
    public CoFile[] listCoFiles() {
        String[] noms = list();
        if (noms == null) return null;
        CoFile[] ret = new CoFile[noms.length];
        for (int i = 0; i < noms.length; i++) ret[i] = new LocalFile(getPath(), noms[i]);
        return ret;
    }

    @Override
    public boolean renameTo(CoFile dest) {
        return renameTo(new File(dest.getAbsolutePath()));
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new FileInputStream(this);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return new FileOutputStream(this);
    }
}
