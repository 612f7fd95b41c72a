/*
 * Wizard step 6 loads semester timetables from horarios.csv. puja first writes the result of
 * incompatibilidades_horarios to a CSV when that result is valid. Then, as selected, it loads
 * classes through carga_nuevas_clases and imparte links through carga_nuevos_impartes, which
 * receives the class count. resultat joins the clase and imparte descriptions into one sentence
 * with a capital initial.
 */
package lannolia.administrador.wizard.steps.p6_horarios;

import lannolia.administrador.wizard.steps.carga;
import lannolia.administrador.wizard.steps.imparte_loader.step_imparte_loader;
import lannolia.administrador.wizard.steps.step;
import lannolia.sql.query;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import lib.Pagina;
import lib.lib_2;
import lib.refranys;

public final class step6_horarios_semestre extends step_imparte_loader  {


  /**
   * The number of CSV rows that created at least one class, or a negative code from the loader.
   */
  int qc;

  public step6_horarios_semestre(JLabel info) {
    super(6, "Horarios",
            refranys.Tria()+" el " + refranys.archivo() + " con los horarios de clases para este curso",
            "horarios.csv",
            info);

  }
  @Override
  public int  puja() {

      // Runs on every call to puja, whatever table is selected, before anything is loaded.
      Pagina p=query.sql_query("select * from incompatibilidades_horarios()" );
      if (lib_2.es_valida(p)) {
        p.nombre="incompatibilidades_horarios";
        p.write_csv();
      }

    String t=get_taula_seleccionada();
    if (t.equals("clase") || t.equals("todas las tablas")) {


      // The result is read back from the qc field.
      carga_nuevas_clases();
      if (qc<0)
        return qc;


    }
    if (t.equals("imparte") || t.equals("todas las tablas")) {
      cursors_rellotge();
        // Receives qc as it stands, which is 0 if classes were never loaded in this step.
        boolean hc = carga_nuevos_impartes(qc,false);
      cursors_normals();
      if (qi==-1)
        return error_greu;
      if (hc)
        return ha_cancelat;
    }
    return qc+qi;

  }
  @Override
  public String resultat()
  {
    List<String>rr=new ArrayList<>();
    rr.add(resultat_clases());
    rr.add(resultat_impartes());
    return lib_2.majusculitza_inicial(lib_2.llista_humana(rr));
  }

  /**
   * Though worded as classes, qc counts timetable rows that created at least one class.
   */
  public String resultat_clases()
  {
    if (this.qc==0)
      return "no se añadió ninguna clase";

    if (this.qc==1)
      return "se añadió la clase "+ carga.ultima_cosa_insertada[5];

    return "se añadieron "+this.qc+" clases";
  }

  String dit_clases() {
    if (this.qc==0)
      return "ninguna clase";

    if (this.qc==1)
      return "la clase " + carga.ultima_cosa_insertada[5];

    return this.qc+" clases";

  }

  void carga_nuevas_clases() {
      // Four error pages, each reset before the load.
      step.errores cd = new step.errores("cursos desconocidos al cargar clases");
      step.errores pd = new step.errores("docentes desconocidos al cargar clases");
      step.errores ad = new step.errores("aulas desconocidas al cargar clases");
      step.errores cr = new step.errores("clases rechazadas");


          this.qc = carga_clases.carga_clases(this.csv,this.info,cd.reset(), pd.reset(), ad.reset(),cr.reset());
          // A negative qc skips all error handling and the empty-file warning.
          if (this.qc < 0)
            return;

          if (cd.hay_errores())
            cr.gestiona();

          if (pd.hay_errores())
            pd.gestiona();

          if (ad.hay_errores())
            ad.gestiona();

          if (cr.hay_errores())
            cr.gestiona();

          // A zero count warns that the file produced no class.
          if (this.qc == 0)
            carga.avis_archivo_esteril(csv.nombre,step_2,false, "ninguna clase");
  }

}
