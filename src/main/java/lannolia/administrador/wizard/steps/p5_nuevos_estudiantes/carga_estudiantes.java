/*
 * Loads students from a CSV page row by row, calling add_alumno with each student's cédula and
 * carrera. It follows the same pattern as the teacher loader: shared validation, skipping repeated
 * cédulas, a progress label, and -1 with an error dialog at the first SQL error. The name returned
 * by the last valid call goes into slot 6 of carga.ultima_cosa_insertada. dit_estudiantes builds
 * an Alumno from it to describe a single addition.
 */
package lannolia.administrador.wizard.steps.p5_nuevos_estudiantes;

import gestion.persona.alumno.Alumno;

import lannolia.administrador.wizard.steps.carga;
import lannolia.sql.query;
import lannolia.sql.sql;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import lib.Pagina;
import lib.lib_2;
import lib.refranys;

public class carga_estudiantes {

  static String parametros_alta_estudiante_i_esimo (Pagina csv,int i) {
    String cedula=carga.get_cedula_i_esima("estudiante",csv,i);
    // The carrera value is read with the same helper as the cédula, with "carrera" passed as the
    // role.
    String carrera=carga.get_cedula_i_esima("carrera",csv,i);
    return lib_2.value_string(cedula)+","+lib_2.value(carrera);
  }

  static int carga_estudiantes(Pagina csv,JLabel info,Pagina ed) {
    int qok=0;
    List<String> fets=new ArrayList<>();
    for (int i=0;i<csv.n;i++) {
      lib_2.digues(info,carga.comptador(i+1,csv.n) +" " + dit_estudiantes(qok));
      if (carga.check_persona_i_esima_valida("estudiante",csv,i,ed)) {
        String cedula=carga.get_cedula_i_esima("estudiante",csv,i);
        if (!fets.contains(cedula)) { // evita duplicados
              // No "select" prefix is written here. select_con_excepcion receives only the
              // function call and returns one string.
              String sql1="add_alumno("+parametros_alta_estudiante_i_esimo(csv,i)+")";
          try {
            String nom = query.select_con_excepcion("lannolia", sql1);
            if (lib_2.es_valid(nom)) {
              carga.ultima_cosa_insertada[6]=nom;
              qok++;
            }
          } catch (SQLException ex){
            String msg=sql.tradueix_error(ex.getMessage(),sql1);
            String tit = "En el " + refranys.archivo() + " " + csv.nombre;
            lib_2.error(msg, tit);
            qok = -1;
            return qok;
          }
          // Recorded even when the returned name is invalid, so a repeated cédula is not sent
          // again.
          fets.add(cedula);
        }
      }
    }
    return qok;
  }

  /**
   * With 0 the text says none were added, with 1 it builds an Alumno from slot 6 to name it, and
   * with more it gives the count.
   */
  public static String dit_estudiantes(int qok) {
    String dit="Ningún estudiante añadido por el momento.";
    if (qok==1) {
      String c=carga.ultima_cosa_insertada[6];
        Alumno a=new Alumno(c);
        dit="Hasta ahora se añadió " + a.al_alumno_alias_y_apellido();
    }
    if (qok>1) {
      dit = qok + " estudiantes añadidos de momento.";
    }
    return dit;
  }
}
