/*
 * Reports a table as existing only when the database's existe_tabla call returns the text "t".
 */
package lib;

public class sql {

    public static boolean existe_tabla(String base, String sqt) {
        // select existe_tabla('sqt');
        return "t".equals(lib_2.select(  base, "existe_tabla(" + lib_2.value(sqt) + ")"));
    }

}
