/*
 * Archives every course in the curso table through Curso.archiva, then deletes the courses left as
 * 'terminado'.
 */
package lannolia.app.dades_abr17.programes_amb_connexio;

import gestion.curso.Curso;

import lannolia.sql.query;
import lannolia.sql.update;

import lib.Pagina;

public class cerrar_cursos {

 public static
 void cerrar_cursos () {
  Pagina p = query.sql_query ("select codigo from curso order by codigo");
  for (int i = 0; i < p.n; i++) {
    Curso c = new Curso (p.valor (i, "codigo"));
    c.archiva();
  }
  // The delete runs after the loop, so it sees states set by archiving.
  update.sql_update ("delete from curso where estado = 'terminado'");
 }
}
