/*
 * Copies a grade insert script to calificacion.nou and adds the subject name to each line starting
 * with "insert into". The constructor calls init_hashmap first, because the loop looks names up in
 * acronimo_asignatura. For each insert line it takes the first four characters after the quote of
 * the third comma-separated field and upper-cases them. It looks that acronym up and writes the
 * name, wrapped by lib_2.value, as a new fourth field. Every other line is written through
 * unchanged, and a progress count is printed after each line.
 */
package lannolia.app.dades_abr17.programes_sense_connexio;

import lannolia.app.statics.statics;

import java.util.HashMap;

import lib.fichero;
import lib.lib_2;

public class add_asignatura_a_calificaciones {

    /**
     * Maps an upper-case four-character acronym to a subject name. It is null until init_hashmap
     * runs, and the constructor only reads it.
     */
    HashMap<String, String> acronimo_asignatura;

    void init_hashmap() {
        // A new map is built on every call, so the entries below are the whole content.
        acronimo_asignatura = new HashMap<>();

        // Keys must equal the upper-cased slice the constructor cuts out. A field starting 'bio1
        // gives "BIO1", so a key in lower case or of another length would never match.
        acronimo_asignatura.put("AGE9", "Agroecología");
        acronimo_asignatura.put("ANE7", "Análisis Espectroscópico");
        acronimo_asignatura.put("APM8", "Aprovechamiento Minero");
        acronimo_asignatura.put("AYS8", "Agua y Saneamiento");
        acronimo_asignatura.put("BIM5", "Biología Molecular");
        acronimo_asignatura.put("BIO0", "Biología");
        acronimo_asignatura.put("BIO1", "Biología I");
        acronimo_asignatura.put("BIO2", "Biología II");
        acronimo_asignatura.put("BIO7", "Biogeografía");
        acronimo_asignatura.put("BIO8", "Biología de la Conservación");
        acronimo_asignatura.put("BIR9", "Biorreactores");
        acronimo_asignatura.put("BM15", "Biología Molecular I");
        acronimo_asignatura.put("BM26", "Biología Molecular II");
        acronimo_asignatura.put("BME7", "Balance de Masa y Energía");
        acronimo_asignatura.put("BOT6", "Botánica");
        acronimo_asignatura.put("BQU4", "Bioquímica I");
        acronimo_asignatura.put("BQU5", "Bioquímica II");
        acronimo_asignatura.put("BST7", "Bioestadística");
        acronimo_asignatura.put("BTA9", "Biotecnología Animal");
        acronimo_asignatura.put("BTV9", "Biotecnología Vegetal");
        acronimo_asignatura.put("CAM8", "Ciencias Atmosféricas");
        acronimo_asignatura.put("CAN7", "Comportamiento Animal");
        acronimo_asignatura.put("CCT9", "Cultivo de Células y Tejidos de Mamíferos");
        acronimo_asignatura.put("CUF0", "Cultura Física");
        acronimo_asignatura.put("DIN6", "Dinámica de Sistemas y Teoria de Control");
        acronimo_asignatura.put("DMP9", "Desarrollo y Manejo de Proyectos");
        acronimo_asignatura.put("DRS8", "Dinámicas de las Relaciones Sociedad-Naturaleza");
        acronimo_asignatura.put("DSA8", "Diseño Sensible al Agua");
        acronimo_asignatura.put("EAE5", "Ecología Avanzada");
        acronimo_asignatura.put("ECA6", "Ecología Acuática");
        acronimo_asignatura.put("ECE7", "Economía Ecológica");
        acronimo_asignatura.put("ECO3", "Ecología y Biodiversidad");
        acronimo_asignatura.put("ECP8", "Ecología del Paisaje");
        acronimo_asignatura.put("ECT7", "Eco-Toxicología");
        acronimo_asignatura.put("ECH7", "Eco-Hidrología");
        acronimo_asignatura.put("EDA9", "Educación Ambiental");
        acronimo_asignatura.put("EHI7", "Ecología Histórica");
        acronimo_asignatura.put("EIM9", "Evaluación del Impacto Ambiental");
        acronimo_asignatura.put("EMI7", "Ecología Microbiana");
        acronimo_asignatura.put("EPF5", "Enzimología y Procesos Fermentativos");
        acronimo_asignatura.put("EST3", "Estadística y Probabilidad");
        acronimo_asignatura.put("EVO5", "Evolución");
        acronimo_asignatura.put("FDT8", "Fenómenos de Transporte");
        acronimo_asignatura.put("FET6", "Farmacognosia y Etnofarmacología");
        acronimo_asignatura.put("FIA8", "Fisiología Animal");
        acronimo_asignatura.put("FIS0", "Física");
        acronimo_asignatura.put("FIS1", "Física I");
        acronimo_asignatura.put("FIS2", "Física II");
        acronimo_asignatura.put("FIV8", "Fisiología Vegetal");
        acronimo_asignatura.put("GAM8", "Geología Ambiental");
        acronimo_asignatura.put("GBI8", "Genómica y Bioinformática");
        acronimo_asignatura.put("GDA7", "Gobernanza del Agua");
        acronimo_asignatura.put("GDH8", "Geología de Hidrocarburos");
        acronimo_asignatura.put("GED5", "Geodinámica");
        acronimo_asignatura.put("GEE9", "Gestión de Energía y Energías Renovables");
        acronimo_asignatura.put("GEH6", "Geología Histórica");
        acronimo_asignatura.put("GEN5", "Genética");
        acronimo_asignatura.put("GEO3", "Geología");
        acronimo_asignatura.put("GET8", "Geotecnia");
        acronimo_asignatura.put("GHS8", "Generación Hidroeléctrica Sostenible");
        acronimo_asignatura.put("GIA7", "Geofísica Instrumental y Avanzada");
        acronimo_asignatura.put("GIR9", "Gestión Integrada de Recursos Hídricos");
        acronimo_asignatura.put("GLA8", "Glaciología");
        acronimo_asignatura.put("GQU7", "Geoquímica");
        acronimo_asignatura.put("HAA7", "Hidráulica Aplicada");
        acronimo_asignatura.put("HAP5", "Hidrología Aplicada");
        acronimo_asignatura.put("HDH6", "Hidrogeología");
        acronimo_asignatura.put("HID4", "Hidrometeorología");
        acronimo_asignatura.put("HIG6", "Hidráulica General");
        acronimo_asignatura.put("HIS1", "Métodos de Investigación y Redacción Científica");
        acronimo_asignatura.put("ICA0", "Introducción a la Comunicación Académica");
        acronimo_asignatura.put("IN11", "Inglés 1");
        acronimo_asignatura.put("IN22", "Inglés 2");
        acronimo_asignatura.put("IN33", "Inglés 3");
        acronimo_asignatura.put("IN44", "Inglés 4");
        acronimo_asignatura.put("IN55", "Inglés 5");
        acronimo_asignatura.put("IN66", "Inglés 6");
        acronimo_asignatura.put("IN77", "Inglés ESP");
        acronimo_asignatura.put("ING0", "Inglés");
        acronimo_asignatura.put("INM7", "Inmunología");
        acronimo_asignatura.put("MAP6", "Micología Aplicada");
        acronimo_asignatura.put("MAT0", "Matemáticas");
        acronimo_asignatura.put("MAT1", "Matemáticas I");
        acronimo_asignatura.put("MAT2", "Matemáticas II");
        acronimo_asignatura.put("MAT3", "Matemáticas III");
        acronimo_asignatura.put("MCB5", "Microbiología");
        acronimo_asignatura.put("MCE6", "Métodos Cuantitativos de Ecología");
        acronimo_asignatura.put("MEC5", "Mecánica de Fluidos");
        acronimo_asignatura.put("MET4", "Métodos Numéricos y Modelamiento Matemático");
        acronimo_asignatura.put("MIN5", "Mineralogía");
        acronimo_asignatura.put("OPU9", "Operaciones Unitarias");
        acronimo_asignatura.put("PAM5", "Política Ambiental");
        acronimo_asignatura.put("PAR7", "Parasitología");
        acronimo_asignatura.put("PET6", "Petrografía");
        acronimo_asignatura.put("PGA6", "Planificación y Gestion Ambiental");
        acronimo_asignatura.put("PGE6", "Prospección Geológica");
        acronimo_asignatura.put("PGT9", "Planificación y Gestión del Territorio");
        acronimo_asignatura.put("PYA4", "Población y Ambiente");
        acronimo_asignatura.put("QAN6", "Química Analítica");
        acronimo_asignatura.put("QUA6", "Química Acuática");
        acronimo_asignatura.put("QUI0", "Química");
        acronimo_asignatura.put("QUI1", "Química General");
        acronimo_asignatura.put("QUI2", "Química Inorgánica");
        acronimo_asignatura.put("QUI3", "Química Orgánica");
        acronimo_asignatura.put("QUP7", "Química de Productos Naturales");
        acronimo_asignatura.put("RDE9", "Restauración de Ecosistemas");
        acronimo_asignatura.put("REA9", "Restauración Ambiental");
        acronimo_asignatura.put("RRH8", "Revalorización de Recursos Hídricos");
        acronimo_asignatura.put("ST17", "Seminario de Titulación I");
        acronimo_asignatura.put("ST28", "Seminario de Titulación II");
        acronimo_asignatura.put("QAN6", "Química Analítica");
        acronimo_asignatura.put("QUA6", "Química Acuática");
        acronimo_asignatura.put("QUI0", "Química");
        acronimo_asignatura.put("QUI1", "Química General");
        acronimo_asignatura.put("QUI2", "Química Inorgánica");
        acronimo_asignatura.put("QUI3", "Química Orgánica");
        acronimo_asignatura.put("QUP7", "Química de Productos Naturales");
        acronimo_asignatura.put("RDE9", "Restauración de Ecosistemas");
        acronimo_asignatura.put("REA9", "Restauración Ambiental");
        acronimo_asignatura.put("RRH8", "Revalorización de Recursos Hídricos");
        acronimo_asignatura.put("ST17", "Seminario de Titulación I");
        acronimo_asignatura.put("ST28", "Seminario de Titulación II");
        acronimo_asignatura.put("ST39", "Seminario de Titulación III");
        acronimo_asignatura.put("SEE9", "Servicios Ecosistémicos y Economía del Agua");
        acronimo_asignatura.put("SEM9", "Seminario");
        acronimo_asignatura.put("SIG5", "Sistemas de Información Geográfica");
        acronimo_asignatura.put("SPT7", "Sistemas de Provisión y Tratamiento del Agua");
        acronimo_asignatura.put("SRA9", "Saneamiento y Remediación Ambiental");
        acronimo_asignatura.put("TDC4", "Termodinámica");
        acronimo_asignatura.put("TUM1", "Matemáticas I (tutorías)");
        acronimo_asignatura.put("TVT8", "Tecnología en Vacunas y Terapia Génica");
        acronimo_asignatura.put("UBV0", "Universidad y Buen Vivir");
        acronimo_asignatura.put("VIR6", "Virología");
        acronimo_asignatura.put("VUL9", "Vulcanología");
        acronimo_asignatura.put("YMI7", "Yacimientos Minerales");
        acronimo_asignatura.put("ZOO6", "Zoología");

    }

    public add_asignatura_a_calificaciones() {
        // This must come before the loop. Without it acronimo_asignatura is null and the first get
        // throws NullPointerException.
        init_hashmap();
        fichero input = new fichero("oct17\\updates\\update_calificaciones_primer_parcial\\calificaciones\\_public\\calificacion.sql");
        fichero output = new fichero("oct17\\updates\\update_calificaciones_primer_parcial\\calificaciones\\_public\\calificacion.nou");
        // borra is called on the output before any line is appended to it with
        // afegeix_linia_a_fichero.
        output.borra();

        // The first line is read before the loop. Each pass then writes the line already in hand
        // and reads the next one, so final_de_fichero is checked after a read and before that line
        // is written.
        String lin = input.llegeix_linia();

        int i = 0;
        while (!input.final_de_fichero()) {
            // Lines that are not inserts, such as comments or other statements, pass into out
            // unchanged.
            String out = lin;

            if (lin.startsWith("insert into")) {
                // The split is made on every comma, including commas inside quoted values.
                // String.split also drops trailing empty strings, so a line that ends in a comma
                // loses it when rebuilt.
                String[] parts = lin.split(",");

                // subject acronym: first four characters of the third field, after the quote
                String acronimo = parts[2].substring(1, 5).toUpperCase();
                // get returns null for an acronym with no entry. Example: parts[2] "'bio1x'" gives
                // substring(1,5) "bio1", then "BIO1", then "Biología I". If parts[2] is shorter
                // than five characters, substring throws StringIndexOutOfBoundsException.
                String asignatura = acronimo_asignatura.get(acronimo);
                // An acronym with no usable name is passed to statics.plega with a fixed message.
                // What happens next depends on that call.
                if (!lib_2.es_valid(asignatura)) {
                    statics.plega("putamerda");
                }

                // Rebuilds the line with the name as a new fourth field. "insert into t values
                // ('1',2,'bio1x',7);" becomes "insert into t values ('1',2,'bio1x',", then the
                // value of "Biología I", then ",7);".
                out = "";
                for (int j = 0; j < 3; j++) {
                    out += parts[j] + ",";
                }
                out += lib_2.value(asignatura) + ",";
                // Commas go only between the remaining parts, so the end of the statement stays as
                // it was read. With exactly three parts the line ends with the inserted value and
                // a comma.
                for (int j = 3; j < parts.length; j++) {
                    out += parts[j] + (j < parts.length - 1 ? "," : "");
                }
            }

            // Each line is written once, whether or not it was rewritten.
            output.afegeix_linia_a_fichero(out);
            lin = input.llegeix_linia();
            // i counts lines processed and is printed after every line.
            i++;
            lib_2.output(i + " linies llegides de calificacion.sql");
        }
    }
}
