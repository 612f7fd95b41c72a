/*
 * Loads the weekly timetable. For each CSV row it resolves the teacher to a cédula, checks the
 * classroom and availability, and then calls add_classes_semanals. The static list cursos collects
 * the distinct course codes of accepted rows. It feeds the progress text, and after the loop, when
 * any timetable was added, calcula_horarios runs calcula_horario and tramita_curso 'planificado'
 * for each code. The method returns the count of rows that created at least one class, or a
 * negative code.
 */
package lannolia.administrador.wizard.steps.p6_horarios;

import gestion.curso.Curso;

import lannolia.administrador.wizard.steps.carga;
import lannolia.sql.query;
import lannolia.sql.registra_transaccion;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import lib.Pagina;
import lib.lib_2;

public class carga_clases {

  /**
   * Reset at the start of each load and shared with dic and calcula_horarios, which read what the
   * current load gathered.
   */
  static List<String>cursos;

  static int carga_clases(Pagina csv,JLabel info,Pagina cd,Pagina pd,Pagina ad,Pagina cr) {
    int qc=0; // devuelve el número de horarios semanales tramitados
    int qsa=0; // cuenta de clases añadidas
    registra_transaccion.set_nom_fitxer_transaccions("horarios");
    cursos=new ArrayList<>();
    Pagina p=csv;
    for (int i=0;i<p.n;i++) {
      String dic=carga.comptador(i+1,p.n)+" "+dic(qsa,qc);
      lib_2.digues(info,dic);

      String codigo=p.valor(i,"curso");

      String profesor=p.valor(i,"profesor");
      // Only rows that yield a valid cédula go on, and the cédula replaces the profesor value so
      // add_clase_semanal receives it.
      String cedula=carga.cedula_si_profesor_acceptable(profesor,pd);
      if (lib_2.es_valid(cedula)) {

        p.set_valor(i,"profesor", cedula);

        String aula=p.valor(i,"aula");
				// With a campus column the classroom key becomes "aula#campus". The 3 is passed to
				// check_acceptable as it stands.
				if (p.hi_ha_columna("campus"))
					aula+="#"+p.valor(i,"campus");
        if (carga.check_acceptable(3,aula,ad)) {

          // -2 is returned at once, without calculating schedules or restoring the transaction
          // file name.
          if (!carga.clase_disponible(p,i,pd,ad))
						return -2; // cancelado

          // The course is listed before its class is added, so it counts even when no class gets
          // created.
          if (!cursos.contains(codigo))
            cursos.add(codigo);

          Curso c=new Curso(codigo);
            int r=add_classes_semanals.add_classes_semanals(c,csv,i,info,cr);
            // A negative r, such as -2 on abandon, is kept in qc and ends the loop.
            // calcula_horarios is then skipped, but the transaction name is still restored.
            if (r<0)
            {
              qc=r;
              break;
            }

						if (r>0)
						{
							String dia=csv.valor(i,"dia");
							String hi=csv.valor(i,"hora_inicial");
							String clase=codigo + " "+dia + " a las "+hi;
							carga.ultima_cosa_insertada[5]=clase;
						}
						// qsa sums created classes, while qc counts rows that created any. Rows
						// creating 2, 0 and 1 classes give qsa 3 and qc 2.
						qsa+=r;
						if (r>0)
                qc++;
        }
      }
    }
		if (qc>0)
			calcula_horarios(info);

		registra_transaccion.restaura_nom_fitxer_transaccions();
    return qc; // qc devuelve el num. de horarios semanales tramitados
							 // no el número de clases añadidas
  }

  /**
   * The schedule is calculated first, then the course is marked 'planificado', as two separate
   * queries.
   */
  static void tramita_planificacion(String curso)
  {
		String sql="select calcula_horario(" + lib_2.value(curso) + ")";
		query.sql_query(sql);

    sql="select tramita_curso(" + lib_2.value(curso) + ",null,'planificado')";
    query.sql_query(sql);
  }

  static void calcula_horarios(JLabel info) {
    int n=cursos.size();
    for (int i=0;i<n;i++) {
      String c=cursos.get(i);
			String dit=carga.comptador(i+1,n) + " calculando horarios " + c;
      lib_2.digues(info,dit);
      tramita_planificacion(c);

    }
  }


  /**
   * The message depends on qsa. qcsok is the timetable count and qcc the number of courses
   * gathered so far.
   */
  static String dic(int qsa,int qcsok) {
    int qcc=cursos.size();
    String ret="Ninguna clase creada de momento...";
    if (qsa==1)
    {
      ret="Se creó el horario semanal "+ carga.ultima_cosa_insertada[5]+"...";
    }
    if (qsa>1)
      ret=qsa+" clases en " + qcsok + " horarios"
                +" de "+qcc+" cursos...";
    return ret;
  }



}
