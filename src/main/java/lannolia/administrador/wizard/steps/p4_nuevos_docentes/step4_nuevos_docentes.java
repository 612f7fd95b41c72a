/*
 * Wizard step 4 loads new teachers from docentes.csv. puja runs up to three stages, persons,
 * teachers and additional data, according to the selected table. The first negative result is
 * returned at once. carga_nuevos_docentes wraps the teacher load in a transaction opened with
 * sql.BEGIN and logged under the transaction file name "docentes". It then maps the loader's count
 * to the step's status codes.
 */
package lannolia.administrador.wizard.steps.p4_nuevos_docentes;

import lannolia.administrador.wizard.steps.persona_loader.step_nuevas_personas;
import lannolia.administrador.wizard.steps.step;
import lannolia.sql.registra_transaccion;
import lannolia.sql.sql;

import java.util.List;

import javax.swing.JLabel;

import lib.lib_2;
import lib.refranys;

public final class step4_nuevos_docentes extends step_nuevas_personas {

  int qd;
  boolean avisa = true;


  public step4_nuevos_docentes(JLabel info) {
    super(4,
			"Nuevos Docentes",
			refranys.Tria() + " el " + refranys.archivo()
				+ " con los datos del profesorado"
				+ " incorporado en este curso",
			"docentes.csv",
			info,
			"docente");
  }

  @Override
  public int puja() {
    String t=get_taula_seleccionada();
    // "todas las tablas" runs every stage in order, and a negative code from any stage stops the
    // later ones.
    if (t.equals("persona") || t.equals("todas las tablas")) {
      qp=puja_persones();
      if (qp<0)
        return qp;
    }
    if (t.equals("docente") || t.equals("todas las tablas")) {
      // The wait cursor is restored before qd is checked, so it is reset even when the teacher
      // stage fails.
      cursors_rellotge();
        qd=carga_nuevos_docentes();
      cursors_normals();
      if (qd<0)
        return qd;
    }
    if (t.equals("datos_adicionales") || t.equals("todas las tablas")) {
      qdo=puja_datos_overflow();
      if (qdo<0)
        return qdo;
    }
    return qp+qdo;
  }
  @Override
  public String resultat() {
    List<String> rr=super.list_resultat();
    String str=lib_2.llista_humana(rr);
    return lib_2.majusculitza_inicial_sense_tocar_les_altres(str);
  }


  int carga_nuevos_docentes() {
      step.errores pd=new step.errores("docentes descartados");
      registra_transaccion.set_nom_fitxer_transaccions("docentes");
      sql.BEGIN();
      // Records whether the person stage added nobody, read before qp is overwritten by the
      // teacher count.
      boolean tampoco = (this.qp==0);
      this.qp=carga_docentes.carga_docentes(this.csv, this.info,pd.reset());
      boolean hc=ha_cancelat(this.qp,pd,dit_rol(),tampoco);
      // The transaction file name is restored before any of the early returns below.
      registra_transaccion.restaura_nom_fitxer_transaccions();

      // -1 from the loader becomes error_greu, 0 becomes fitxer_esteril_per_la_taula, and a
      // cancellation becomes ha_cancelat. Any other count is returned unchanged.
      if (this.qp==-1)
        return error_greu;

      if (this.qp==0)
        return fitxer_esteril_per_la_taula;

      if (hc)
        return ha_cancelat;

      return this.qp;
  }

}
