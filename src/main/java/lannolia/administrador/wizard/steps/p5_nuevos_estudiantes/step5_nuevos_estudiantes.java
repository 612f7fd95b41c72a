/*
 * Wizard step 5 loads new students from estudiantes.csv. puja runs the person, student and
 * additional-data stages as selected, stops at the first negative code, and otherwise returns
 * qp+qe+qdo. carga_nuevos_estudiantes opens a transaction, logs under the transaction file name
 * "estudiantes", runs the loader and turns its result into status codes. columnes_obligatories
 * narrows the required columns when only additional data is loaded.
 */
package lannolia.administrador.wizard.steps.p5_nuevos_estudiantes;

import lannolia.administrador.wizard.steps.carga;
import lannolia.administrador.wizard.steps.persona_loader.step_nuevas_personas;
import lannolia.administrador.wizard.steps.step;
import lannolia.sql.registra_transaccion;
import lannolia.sql.sql;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import lib.refranys;

public final class step5_nuevos_estudiantes extends step_nuevas_personas {

  /**
   * Holds the student stage's count or status code.
   */
  int qe;

  public step5_nuevos_estudiantes(JLabel info) {
    super(5,
      "Nuevos Estudiantes",
			refranys.Tria() + " el " + refranys.archivo()
				+ " con los datos del alumnado"
				+ " incorporado en este curso",
			"estudiantes.csv",
			info,
			"estudiante");
  }
  @Override
  public int puja() {
    String t=get_taula_seleccionada();
    if (t.equals("persona") || t.equals("todas las tablas")) {
      qp=puja_persones();
      if (qp<0)
        return qp;
    }
    if (t.equals("estudiante") || t.equals("todas las tablas")) {
      cursors_rellotge();
        qe=carga_nuevos_estudiantes();
      cursors_normals();
      if (qe<0)
        return qe;
    }
    if (t.equals("datos_adicionales") || t.equals("todas las tablas")) {
      qdo=puja_datos_overflow();
      if (qdo<0)
        return qdo;
    }
    // Stages that were not selected add whatever value their field already holds.
    return qp+qe+qdo;
  }
  @Override
  public String resultat()
  {
    // Returns the parent's text unchanged.
    return super.resultat();
  }
  /**
   * Describes qp: 0 gives "ningún estudiante", 1 names slot 6, and any other value gives the
   * count.
   */
  public String resultat_estudiantes()
  {
		if (this.qp==0)
			return "ningún estudiante";

		if (this.qp==1)
			return	"se registró " + carga.ultima_cosa_insertada[6]+ " como estudiante";

		return	"se registraron "+this.qp+ " nuevos estudiantes";
  }

  int carga_nuevos_estudiantes() {
      step.errores ed = new step.errores("estudiantes descartados");
      registra_transaccion.set_nom_fitxer_transaccions("estudiantes");
      String t=get_taula_seleccionada();
      sql.BEGIN();
      // True only when the person stage added nobody and all tables were selected, which differs
      // from step 4, where the table choice is ignored.
      boolean tampoco= (this.qp == 0)&&t.startsWith("todas");
          this.qe= carga_estudiantes.carga_estudiantes(this.csv, this.info,ed.reset());
          // On -1 this returns error_greu at once, before ha_cancelat is consulted and before the
          // transaction file name is restored.
          if (this.qe==-1)
            return error_greu;

          // A zero count gets no separate code here; it goes through ha_cancelat and is returned
          // as is unless the user cancelled.
          boolean hc = ha_cancelat(this.qe, ed, dit_rol(),tampoco);
      registra_transaccion.restaura_nom_fitxer_transaccions();
      if (hc)
        return ha_cancelat;
      return this.qe;
  }

	/**
	 * When only "datos_adicionales" is selected, the one required column is "estudiante". Every
	 * other selection uses the parent's list.
	 */
	@Override public List<String> columnes_obligatories()
	{
		String t=get_taula_seleccionada();
		if (!t.equals("datos_adicionales"))
			return super.columnes_obligatories();

		List<String>co=new ArrayList<>();
		co.add("estudiante");
		return co;
	}
}
