/*
 * Implements wizard step 9, which loads new administrative staff from administrativos.csv. It
 * first runs the person load inherited from step_nuevas_personas. Then, when the selected table is
 * administrativo or all tables, it registers the people in the administrativo role. The person and
 * role counts are kept in qp and qa, and the result texts read them.
 */
package lannolia.administrador.wizard.steps.p9_nuevos_administrativos;

import lannolia.administrador.wizard.steps.carga;
import lannolia.administrador.wizard.steps.persona_loader.step_nuevas_personas;
import lannolia.administrador.wizard.steps.step;
import lannolia.sql.registra_transaccion;
import lannolia.sql.sql;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import lib.refranys;

public final class step9_nuevos_administrativos extends step_nuevas_personas {
    /**
     * Count from the last role load; it is only reassigned when the administrativo branch runs.
     */
    int qa;
    
    public step9_nuevos_administrativos(JLabel info) {
        super(
            9, 
            "Nuevos Administrativos",            
            refranys.Tria() + " el " + refranys.archivo() + 
            " con los datos del nuevo personal " + 
            "administrativo incorporado",
            "administrativos.csv", 
            info,
            "administrativo"
        );
    }

    /**
     * Persons are loaded before role rows, and a negative code from either stage is returned
     * unchanged. Otherwise the two counts are added, so 3 persons and 3 administrativos give 6.
     */
    @Override public int puja() {
        qp = puja_persones();               
        if (qp < 0) { return qp; }
        String t = get_taula_seleccionada();
        if (t.equals("administrativo") || t.equals("todas las tablas")) {
            qa = carga_nuevos_administrativos();
            if (qa < 0) { return qa; }
        }
        return qp + qa;
    }

    @Override
    public String resultat() {        
        return super.resultat();
    }

    /**
     * Built from qp, the person count, and from slot 1 of ultima_cosa_insertada.
     */
    public String resultat_administrativos() {
        if (qp == 0) { return "ningún administrativo";  }
        if (qp == 1) { return "se registró " + carga.ultima_cosa_insertada[1] + " como administrativo"; }
        return "se registraron " + qp + " nuevos administrativos";        
    }
        
    /**
     * Opens a transaction and names the transaction log "administrativos". A -1 from the loader
     * returns error_greu immediately. Otherwise the log name is restored, and ha_cancelat decides
     * between the cancel code and the count.
     */
    int carga_nuevos_administrativos() {
        String rol = "administrativo";
        step.errores ad = new step.errores("administrativos descartados");
        registra_transaccion.set_nom_fitxer_transaccions(rol + "s");
        sql.BEGIN();
        // True when the person stage added nobody; it is passed to ha_cancelat.
        boolean tampoco = (qp==0);
        qa = carga_administrativos.carga_administrativos(csv, info, ad.reset());        
        if (qa == -1) { return error_greu; }
        boolean hc = ha_cancelat(qa, ad, dit_rol(), tampoco);
        registra_transaccion.restaura_nom_fitxer_transaccions();
        if (hc) { return ha_cancelat; }        
        return qa;
    }

    /**
     * For datos_adicionales, the only required column is administrativo, the column holding the
     * cédulas.
     */
    @Override
    public List<String> columnes_obligatories() {
        String t = get_taula_seleccionada();
        if (!t.equals("datos_adicionales")) {
            return super.columnes_obligatories();
        }
        List<String> co = new ArrayList<>();
        co.add("administrativo");
        return co;
    }
    
}
