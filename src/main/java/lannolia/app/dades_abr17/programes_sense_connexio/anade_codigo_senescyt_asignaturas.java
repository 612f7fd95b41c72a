/*
 * Copies gestion\asignatura\sql\inserts\asignatura.sql to asignatura.sql in the working directory
 * as soon as the class is constructed. Lines up to and including the first one starting with "--
 * primer" are copied as they are. After that, lines beginning with "('" that contain "--" are left
 * out, and every other line is written as read.
 */
package lannolia.app.dades_abr17.programes_sense_connexio;

import lib.fichero;

public class anade_codigo_senescyt_asignaturas {

    public anade_codigo_senescyt_asignaturas() {
        crea_fitxer_asignaturas();
    }
    // pairs of subject name and code
    String[] codis = {
        "biologia_1", "BIO1G",
        "biologia_2", "BIO2G",
        "bioquimica_1", "BQU4G",
        "ecologia_avanzada", "EAE5G",
        "ecologia_biodiversidad", "ECO3G",
        "enzimologia", "EPF5G",
        "estadistica_probabilidad", "EST3G",
        "evolucion", "EVO5G",
        "farmacognosia", "FET6G",
        "fisica_1", "FIS1G",
        "fisica_2", "FIS2G",
        "genetica", "GEN5G",
        "geologia", "GEO3G",
        "hidrologia_aplicada", "HAP5G",
        "hidrometeorologia", "HID4G",
        "historia_amazonia", "SOC2G",
        "informacion_geografica", "SIG5G",
        "ingles_1", "IN11G",
        "ingles_2", "IN22G",
        "ingles_3", "IN33G",
        "ingles_4", "IN44G",
        "ingles_5", "IN55G",
        "ingles_6", "IN66G",
        "matematicas_1", "MAT1G",
        "matematicas_2", "MAT2G",
        "matematicas_3", "MAT3G",
        "mecanica_fluidos_agua", "MEC5G",
        "mecanica_fluidos_geociencias", "MEC5G",
        "metodos_investigacion", "HIS1G",
        "metodos_numericos", "MET4G",
        "microbiologia", "MCB5G",
        "mineralogia", "MIN5G",
        "poblacion_ambiente", "PYA4G",
        "politica_ambiental", "PAM5G",
        "quimica_acu", "QUA6G",
        "quimica_general", "QUI1G",
        "quimica_inorganica", "QUI2G",
        "quimica_organica", "QUI3G",
        "quimica_analitica", "QAN6G",
        "sociedad_cultura_amazonia", "SOC2G",
        "termodinamica", "TDC4G"
    };

    void crea_fitxer_asignaturas() {
        // f is the source read line by line. fo is the copy, named relative to the working
        // directory.
        fichero f = new fichero("gestion\\asignatura\\sql\\inserts\\asignatura.sql");
        fichero fo = new fichero("asignatura.sql");
        fo.borra();
        String linea = f.llegeix_linia();
        // The header loop has no end-of-file test, so it depends on a line starting with "--
        // primer" existing in the source.
        while (!linea.startsWith("-- primer")) {
            fo.afegeix_linia_a_fichero(linea);
            linea = f.llegeix_linia();
        }
        // The marker line ends the first loop without being written inside it, so it is added
        // here.
        fo.afegeix_linia_a_fichero(linea);

        linea = f.llegeix_linia();
        while (!f.final_de_fichero()) {
            if (linea.startsWith("('")) {
                if (linea.isEmpty()) {
                    linea = f.llegeix_linia();
                    continue;
                }

                // A value line such as "('BIO1', 'Biología I'), -- x" is skipped and not copied.
                if (linea.contains("--")) {
                    linea = f.llegeix_linia();
                    continue;
                }

                String[] parts = linea.split(",");
                parts[1].trim();
                fo.afegeix_linia_a_fichero(linea);
                linea = f.llegeix_linia();
                continue;
            }

            // Any line that does not start with "('" is copied unchanged.
            fo.afegeix_linia_a_fichero(linea);
            linea = f.llegeix_linia();
        }
    }

}
