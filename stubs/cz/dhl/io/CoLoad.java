// Stand-in for JvFTP's cz.dhl.io.CoLoad (not on any registry): copies one CoFile onto another.
package cz.dhl.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CoLoad {

    /**
     * Copies src onto dst (the destination comes first, as in JvFTP). Never throws.
     * The source is opened first, and a local destination is written to a ".part" file
     * moved into place only on success, so a failed download leaves no local file.
     */
    public static boolean copy(CoFile dst, CoFile src) {
        File part = null;
        try {
            try (InputStream in = src.getInputStream()) {
                if (dst instanceof LocalFile) {
                    part = new File(dst.getAbsolutePath() + ".part");
                    Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } else {
                    try (OutputStream out = dst.getOutputStream()) {
                        in.transferTo(out);
                    }
                }
            }
            if (part != null) Files.move(part.toPath(), ((LocalFile) dst).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            if (part != null) part.delete();
            return false;
        }
    }
}
