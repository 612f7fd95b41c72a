/*
 * Adds the weekly classes for one CSV row through add_clase_semanal and measures how many class
 * rows were created by counting the clase table before and after the call. Rows the function
 * returns are appended to the rejection page cr. Their _motivo, or the cleaned SQL error text,
 * becomes the message. When cfg.stop_on_error is set, the user is asked to continue or abandon,
 * and abandoning returns -2.
 */
package lannolia.administrador.wizard.steps.p6_horarios;

import atributos.comunes.intervalo;

import gestion.curso.Curso;

import lannolia.app.cfg;
import lannolia.sql.query;

import java.sql.SQLException;

import javax.swing.JLabel;

import lib.Pagina;
import lib.lib_2;
import lib.refranys;

public class add_classes_semanals {

  static int add_classes_semanals(Curso curso,Pagina csv,int ic,JLabel info,Pagina cr) {
    String sql=fes_sql_clases_semanals(csv,ic);

    // The net change is the result: 40 rows before and 42 after returns 2.
    int n1= Integer.parseInt(lib_2.select("count(*) from clase"));
		String msg=null;

    try {
			Pagina errors=query.sql_query_con_excepcion(cfg.maindb,sql);
			if (lib_2.es_valida(errors))
				msg=errors.valor("_motivo");

			cr.afegir(errors);

    } catch (SQLException e) {
			String str=e.getMessage();
      // With a '#', the text between the first and second '#' is kept, otherwise the whole text.
      // Anything from "Where" onward is then cut, so "x#aula ocupada#y Where ..." gives "aula
      // ocupada".
      String parts[]=str.split("#");
      msg=parts[0];
      if (parts.length>1)
        msg=parts[1];
			msg=msg.split("Where")[0].trim();
    }
		// With stop_on_error off, no message is shown and the count is returned.
		if (lib_2.es_valid(msg) && cfg.stop_on_error)
		{
      if (!lib_2.confirma(msg,"Clase rechazada",refranys.continuar(),"abandonar"))
        return -2;
		}
    int n2= Integer.parseInt(lib_2.select("count(*) from clase"));
    return n2-n1;
  }


  /**
   * Builds the call with eight arguments. campus is null when the column is absent, the day is
   * lowercased, and both hours are converted with intervalo.value_interval.
   */
  static String fes_sql_clases_semanals(Pagina csv,int ic) {
    String codigo=csv.valor(ic,"curso");
    String profesor=csv.valor(ic,"profesor");
    String aula=csv.valor(ic,"aula");
    String campus=null;
		if (csv.hi_ha_columna("campus"))
			campus=csv.valor(ic,"campus");

    String dia=csv.valor(ic,"dia").toLowerCase();
    intervalo hi=new intervalo(csv.valor(ic,"hora_inicial"));
    intervalo hf=new intervalo(csv.valor(ic,"hora_final"));
    String teoria_o_practica=csv.valor(ic, "teoria_o_practica");
    return "select * from add_clase_semanal"
            + "(" + lib_2.value(codigo)
						+","+lib_2.value_string(profesor)
						+","+lib_2.value(aula)
						+","+lib_2.value(campus)
            +","+lib_2.value(dia)
            +","+hi.value_interval()
            +","+hf.value_interval()
            +","+lib_2.value(teoria_o_practica)
           +")";

  }

}
