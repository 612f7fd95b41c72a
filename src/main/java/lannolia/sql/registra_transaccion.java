/*
 * Records executed statements and reports errors. registra_transaccion appends each statement with
 * a "-- base" suffix to a per-base file. retro prints an error and mails it when a recipient is
 * configured. The set and restaura pair temporarily redirects logging to a named .ikd file.
 */
package lannolia.sql;

import atributos.comunes.tiempo;

import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.mail.mail;

import java.io.File;

import lib.fichero;
import lib.lib_2;

public class registra_transaccion {

    /**
     * Holds the file name in use before the last set_nom_fitxer_transaccions; calling set twice
     * without restaura overwrites it.
     */
    static String bck_nom_fitxer_transaccions;

    static void retro(String msg) {

        // vuelca a consola y, si hay destinatario configurado, manda un mail

        lib_2.output(curusr.usuario + " " + tiempo.ahora() + " " + msg);

        if (!lib_2.es_valid(cfg.send_transactions_to))
            return;

        boolean ok = mail.informa("hola", msg);
        if (ok) {
            lib_2.avis("el informe del error se ha enviado correctamente");
        } else {
            lib_2.error("no he podido enviar el mail del error");
        }
    }

    public static void set_nom_fitxer_transaccions(String base, String nomfit) {
        bck_nom_fitxer_transaccions = cfg.nombre_fichero_transacciones;
        cfg.nombre_fichero_transacciones =
                cfg.root + "logs" + File.separator + "transaccions_"
                + nomfit + ".ikd";
        // The file is emptied and starts with a "\c <base>" line naming the database.
        fichero f = new fichero(cfg.nombre_fichero_transacciones);
        // neteja i encapçala
        f.borra();
        f.afegeix_linia_a_fichero("\\c " + base);
    }

    public static void set_nom_fitxer_transaccions(String nomfit) {
        set_nom_fitxer_transaccions("lannolia", nomfit);
    }

    public static void restaura_nom_fitxer_transaccions() {
        cfg.nombre_fichero_transacciones = bck_nom_fitxer_transaccions;
    }

    static void registra_transaccion(String sql1) {
    
        if (update.update_prescindible(sql1)) {
            return;
        }

        if (!sql1.endsWith(";"))
            sql1 += ";";

        lib_2.output(">>>>>>>>> REGISTRANDO TRANSACCION >>>>>>>>> BASE " + sql.base + "\n" + "\t" + sql1);
        String lin = sql1 + " -- " + sql.base;

        if (cfg.nombre_fichero_transacciones==null) {
            cfg.nombre_fichero_transacciones = cfg.root + "logs" + File.separator + "transaccions.sql";
        }
        
        // Example: the default ".../transaccions.sql" with sql.base "lannolia" becomes
        // ".../transaccions_lannolia.sql"; a name set to ".ikd" contains no ".sql" and is used
        // unchanged.
        String f = cfg.nombre_fichero_transacciones.replace(".sql", "_" + sql.base + ".sql");
        fichero log = new fichero(f);
        log.afegeix_linia_a_fichero(lin);

        lib_2.output(">>>>>>>>> TRANSACCION REGISTRADA >>>>>>>>> BASE " + sql.base);

        }
}
