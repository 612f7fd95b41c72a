/*
 * Loads teachers from a CSV page into the database one row at a time, calling the stored function
 * add_profesor for each row. Rows that the shared validation rejects are skipped, and so are
 * cédulas already sent in this run. Before each row the info label shows a counter and a progress
 * phrase. The first SQL error shows a translated message and makes the method return -1. Otherwise
 * it returns the count of valid inserts and keeps the last result in slot 1 of
 * carga.ultima_cosa_insertada, which dit_docentes reads.
 */
package lannolia.administrador.wizard.steps.p4_nuevos_docentes;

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

public class carga_docentes {


  /**
   * Builds seven comma-separated SQL values in this order: cédula, contrato, the fixed "30:00",
   * niess with every asterisk removed, titulo, senescyt as a string, and the cédula a second time.
   */
  static String parametros_alta_docente_i_esimo(Pagina csv,int i) {
    String cedula=carga.get_cedula_i_esima("docente",csv,i);
    String pars=lib_2.value_string(cedula)
      + "," + lib_2.value(csv.valor(i,"contrato"))
      + "," + lib_2.value("30:00")
      + "," + lib_2.value(csv.valor(i,"niess").replace("*",""))
      + "," + lib_2.value(csv.valor(i,"titulo"))
      + "," + lib_2.value_string(csv.valor(i,"senescyt"))
      + "," + lib_2.value_string(cedula)
        ;

    return pars;
  }


  static int carga_docentes(Pagina csv,JLabel info,Pagina pd) {
    int qok=0;
    // Holds cédulas already sent, so a person repeated in the file is sent at most once per run.
    List<String> fets=new ArrayList<>();
    for (int i=0;i<csv.n;i++) {
      lib_2.digues(info,carga.comptador(i+1,csv.n) +" " + dit_docentes(qok));

      if (carga.check_persona_i_esima_valida("docente",csv,i,pd)) {
        String cedula=carga.get_cedula_i_esima("docente",csv,i);
        if (!fets.contains(cedula)) {
          String sql1="select add_profesor("+parametros_alta_docente_i_esimo(csv,i)+")";
          try {
            Pagina pag=query.sql_query_con_excepcion("lannolia",sql1);
            // Only a valid result is counted, and its first value is kept for the progress
            // message.
            if (lib_2.es_valid(pag)) {
              qok++;
              carga.ultima_cosa_insertada[1]=pag.valor(0);
            }
          } catch (SQLException ex) {
            String msg=sql.tradueix_error(ex.getMessage(),sql1);
            String tit="En el "+refranys.archivo()+" "+csv.nombre;
            lib_2.error(msg,tit);
            // -1 marks a serious error for the caller, and later rows are not processed.
            qok=-1;
            return qok;
          }

          // Recorded after any call that did not throw, even one with an invalid result, so that
          // cédula is not tried again.
          fets.add(cedula);
        }

      }
    }
    return qok;
  }
  /**
   * With 0 the text says none were added yet, with 1 it names slot 1, and with 5, for example, it
   * gives "5 docentes añadidos de momento.".
   */
  public static String dit_docentes(int qok) {
    String dit="Ningún docente añadido por el momento.";
    if (qok==1) {
        dit="Hasta ahora se añadió a " + carga.ultima_cosa_insertada[1];
    }
    if (qok>1)
      dit=qok+" docentes añadidos de momento.";
    return dit;
  }

}
