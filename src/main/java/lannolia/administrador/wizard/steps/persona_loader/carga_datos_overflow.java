/*
 * Loads additional-data columns from a persons CSV. Columns whose title starts with an uppercase
 * letter count as extra data, and empty ones are dropped with a warning. Each remaining column is
 * sent in blocks to add_datos_overflow_streams together with the role's cédula column. The numeric
 * replies are summed into the count of data added, and the last column that added anything is kept
 * in slot 7 of carga.ultima_cosa_insertada. A separate validator checks cédula, area and subarea
 * triples and records failures in an error page.
 */
package lannolia.administrador.wizard.steps.persona_loader;

import lannolia.administrador.wizard.steps.carga;
import lannolia.sql.registra_transaccion;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import lib.Pagina;
import lib.lib_2;
import lib.refranys;

public class carga_datos_overflow {
    
    // devuelve null si no hay error, de lo contrario devuelve el descriptor del error
    // Por ejemplo: "Falta el área de conocimiento"
    static String str_datos_overflow_correctos(String cedula, String ac, String sac) {
        // The checks run in this order, so only the first missing field is reported.
        if (!lib_2.es_valid(cedula)) {
            return "Falta la cédula";
        }
        if (!lib_2.es_valid(ac)) {
            return "Falta el área de conocimiento";
        }
        if (!lib_2.es_valid(sac)) {
            return "Falta la subárea de conocimiento";
        }        
        return null;
    }
    
    // devuelve true si los datos son correctos, de lo contrario
    // rellena dod con su descripción y devuelve false
    static boolean check_datos_overflow(String cedula, String ac, String sac, Pagina dod) {
        String error = str_datos_overflow_correctos(cedula, ac, sac);
        if (error == null) { return true;  }
        // Without a cédula, the error row is identified by area and subarea instead; for example,
        // ac "A" and sac "B" give "A B".
        String c = cedula;
        if (!lib_2.es_valid(cedula)) {
            c = ac + " " + sac;
        }
        dod.add_fila(new String[]{c, error});
        return false;
    }    
    
    
    /**
     * Progress text for the extra-data load, worded for zero, one or many items.
     */
    public static String dit(int qdoa) {
        if (qdoa == 0) { return "Ningún dato añadido de momento..."; }
        if (qdoa == 1) { return "Un sólo dato añadido por ahora..."; }
        return qdoa + " datos adicionales añadidos hasta ahora...";
    }
    
    /**
     * Returns the uppercase-titled columns that hold at least one value. When none exist, an error
     * is shown and an empty list comes back, which the caller turns into -1.
     */
    static List<String> get_columnes_overflow(Pagina csv) {        
        List<String> ll = new ArrayList<>();
        for (int j=0; j<csv.m; j++) {
            String tit = csv.titulos.c[j];
            if (lib_2.comenca_en_majuscula(tit)) { ll.add(tit); }
        }
        if (ll.isEmpty()) {
            String tit = "El " + refranys.archivo() + " " + csv.nombre + " no contiene columnas de datos adicionales"; 
            String msg = 
            "Las columnas con datos adicionales para las personas se reconocen por tener el título en el " + 
            refranys.archivo() + 
            " empezando por mayúscula.\n\n" + 
            "En el \"" + csv.nombre + "\" no hay ninguna";                    
            lib_2.error(msg, tit);            
        }
        // Removing from ll inside the for-each would break that iteration. So each removal leaves
        // the loop, and the scan restarts until a full pass finds no empty column.
        boolean err = true;
        List<String> buides = new ArrayList<>();
        while (err) {
            err = false;
            for (String co : ll) {
                String stm_valors = csv.stream_columna_titol(co);
                if (!lib_2.es_valid(stm_valors)) {
                    err = true;
                    buides.add(co);
                    ll.remove(co);
                    break;
                }
            }            
        }
        if (!buides.isEmpty()) {
            lib_2.avis("Las columnas " + lib_2.llista_humana(buides) + " van a ser ignoradas por estar vacías.");
        }
        return ll;
    }
    
    /**
     * Returns -1 when no usable extra column exists, otherwise the sum of the database replies.
     */
    public static int carga_datos_overflow(String rol, Pagina csv, JLabel info) {
        List<String> columnes_overflow = get_columnes_overflow(csv);
        if (columnes_overflow.isEmpty()) { return -1; }
        int qdoa = 0;
        registra_transaccion.set_nom_fitxer_transaccions("datos_overflow_" + rol);
        // One call is made per column and per block from fes_blocs(10); for example, 2 columns and
        // 3 blocks make up to 6 calls.
        List<Pagina> blocs = csv.fes_blocs(10);
        int n = columnes_overflow.size();
        for (int i=0; i<n; i++) {
            String key = columnes_overflow.get(i);
            for (Pagina p : blocs) {
                lib_2.digues(info, carga.comptador(i+1, n) + " " + dit(qdoa));
                String stm_cedules = p.stream_columna_titol(rol);
                // Blocks where this column is empty send nothing.
                if (p.es_columna_buida(key)) { continue; }
                String stm_valors = p.stream_columna_titol(key);
                String ql = "add_datos_overflow_streams(" + lib_2.value(key) + 
                        "," + lib_2.value_string(stm_cedules) +
                        "," + lib_2.value_string(stm_valors) +
                ")";                    
                String sr = lib_2.select(ql);
                // An invalid reply adds nothing. A valid reply is parsed as an int and added, and
                // only a non-zero reply marks this key as the last column loaded.
                if (lib_2.es_valid(sr)) { 
                    int r = Integer.parseInt(sr); 
                    if (r != 0) { carga.ultima_cosa_insertada[7] = key; }
                    qdoa += r;
                }
            }
        }                            
        // The log name is restored only on this path; the early -1 return does not change it.
        registra_transaccion.restaura_nom_fitxer_transaccions();
        return qdoa;
    }    
    
}
