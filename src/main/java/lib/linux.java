/*
 * Reports whether the file separator is a slash, as on Linux.
 */
package lib;

import java.io.File;

public class linux {
    public static boolean linux() {
        String s = File.separator;
        return s.equals("/");
    }
}
