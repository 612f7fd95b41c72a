/*
 * Shows a reader SDK failure to the user with the failing function's name, the SDK error code and
 * its message.
 */
package lannolia.administrador.fingerprints;

import com.digitalpersona.uareu.UareUException;

import lib.lib_2;
import lib.refranys;

public class MessageBox
{
    public static void DpError(String funcio, UareUException e)
    {
        lib_2.error(funcio + " ha fallado con el error " + e.getCode() + " del " + refranys.sensor() + " biométrico:\n" + e.getMessage());
    }
}
