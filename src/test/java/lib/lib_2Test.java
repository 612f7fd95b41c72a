/*
 * Unit tests of lib_2's SQL literal builders and of the cedula check es_cedula.
 */
package lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class lib_2Test {

    @Test
    public void els_literals_sql_doblen_les_cometes_i_el_buit_es_null() {
        assertEquals("'O''Brien'", lib_2.value("O'Brien"));
        // value turns empty and null into the unquoted word null, while value_string keeps an
        // empty string as ''; both double each single quote, so two quotes become four.
        assertEquals("null", lib_2.value(""));
        assertEquals("null", lib_2.value(null));
        assertEquals("''", lib_2.value_string(""));
        assertEquals("'a''''b'", lib_2.value_string("a''b"));
        // With x and true, value_numeric gives null; with 3.5 and false, the number passes through
        // unquoted.
        assertEquals("null", lib_2.value_numeric("x", true));
        assertEquals("3.5", lib_2.value_numeric("3.5", false));
    }

    @Test
    public void cedula_ecuatoriana_amb_digit_de_control() {
        assertTrue(lib_2.es_cedula("1710034065"));
        // Changing only the last digit of the valid number makes it fail, and an eight-digit
        // string is rejected too.
        assertFalse(lib_2.es_cedula("1710034066"));
        assertFalse(lib_2.es_cedula("17100340"));
    }
}
