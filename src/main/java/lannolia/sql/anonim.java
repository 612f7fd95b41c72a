/*
 * Runs database calls as a fixed anonymous user and reacts to a failed login. sql_query_anonim
 * swaps the shared curusr credentials, queries through query.sql_query and puts the real ones
 * back. registra_acceso_fallido uses it to record the failure and read the configured limit, then
 * blocks or warns with texts from msg_fallidos and alerta_fallidos.
 */
package lannolia.sql;

import lannolia.app.curusr;
import lannolia.app.mac_address;
import lannolia.app.statics.statics;

import java.sql.Connection;

import lib.Pagina;
import lib.lib_2;
import lib.refranys;

public class anonim {
	
    public static Pagina sql_query_anonim(String sql1) {
        // con usuario anonim...
        String buu = curusr.usuario, puw = curusr.motdepas;
        // curusr is shared static state, so the saved user and password must be written back after
        // the query, or later queries would keep running as this account.
        curusr.usuario = "anonim_deamon";
        curusr.motdepas = sql.pwd_anonim();
        Pagina p = query.sql_query(sql1);
        // vuelta a la real
        curusr.usuario = buu;
        curusr.motdepas = puw;
        return p;
    }

    // A) Operaciones en la tabla acceso_fallido

    static String alerta_fallidos(int n) {
        switch (n) {
            case (1)	: return null;
            case (2)	: return "2 de 4 intentos denegados";
            case (3)	: return "ÚLTIMO INTENTO" ;
            default		: return null;
        }
    }

    static String msg_fallidos(String u, int n) {
        switch (n) {
            case (1)	:
                return refranys.Lo_siento_coma_pero() + "la clave no es esa.\n\n"
                    + "Pruebe a " + refranys.clicar() + " en 'olvidé mi clave'" + " si recuerda su mail."
                    ;
            case (2)    :
                return "Cuidado!\nHa dado ya dos claves incorrectas. Dispone de cuatro intentos, por favor, concéntrese.";
            case (3)    :
                return "Si no da ahora la clave correcta se bloqueará la cuenta usuaria.";
            // Counts outside 1 to 3, such as 4, fall here and get the blocked-account text.
            default     :
                return "La cuenta correspondiente al nombre de usuario '" + u + "' ha sido temporalmente bloqueada por haber "
                        + "superado el máximo número de intentos permitido.\n\n"
                        + "Puede recuperar la clave consultando su correo "
                        + "electrónico institucional."
                        ;
        }
    }

    static void registra_acceso_fallido(String u) {
        // Records the failure for u and this machine's MAC address; the function's first value is
        // parsed as the failure count n.
        String sql1 = "select registra_acceso_fallido(" + lib_2.value(u)+ "," + lib_2.value(mac_address.GetMACAddress()) + ")";
        Pagina p = sql_query_anonim(sql1);
        int n = Integer.parseInt(p.valor(0));
        // los máximos intentos fallidos vienen de configuración:
        sql1 = "select valor_configuracion('maximo_accesos_fallidos')";
        p = sql_query_anonim(sql1);
        int max = Integer.parseInt(p.valor(0));
        String msg = msg_fallidos(u , n);
            // Example: with maximo_accesos_fallidos at 3, n = 4 shows the blocked text and calls
            // statics.plega(), while n = 2 shows the two-incorrect-keys warning with the "2 de 4"
            // alert line.
            if (n > max) {
                String tit = refranys.Lo_siento_coma_pero() + u + " ha sido bloqueada";
                // HASTA AQUÍ LLEGÓ
                lib_2.avis(msg, tit);
                statics.plega();
            } else {
                String tit = refranys.Error()
                    + " por clave incorrecta";
                lib_2.error_alerta(msg, tit, alerta_fallidos(n));
            }
    }

    static Connection connecta_anonim() {
        return sql.connecta("anonim", "anonim", "lannolia");
    }
}
