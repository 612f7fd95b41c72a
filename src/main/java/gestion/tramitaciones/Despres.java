/*
 * Panel for the stage after the course, built on Extrem, with the days-remaining label hidden from
 * construction. refresca reloads the course's rows from a database function and resets the view,
 * and avisa_tramitat reports when the course has been archived.
 */
package gestion.tramitaciones;

import gestion.curso.Curso;
import gestion.tramite.Tramite;

import lannolia.sql.query;

import lib.Pagina;
import lib.lib_2;

import pdf.pdf_2;

public final class Despres 
extends Extrem
{

  public Despres
    (TramitaCurso _tramits,
     Curso _c,
     Pagina _p)
  {
    super(_tramits,_c,_p);
    amaga_label_dias_restants();
  }
  
  public void fes_fichero_tramit
    (pdf_2 f,
     Tramite t)
  { f.fes_fichero_tramit(t.codigo.s); }
  
  public void avisa_tramitat()
  { 
    if(c.ha_sido_archivado())
    {
      lib_2.avis(
        "El curso de "
        + c.a.asignatura.s
        + " con codigo "
        + c.codigo.value()
        + " ha sido archivado definitivamente");
      // A false result from archiva is reported as an error, after the archived notice has already
      // been shown.
      if(!c.archiva())
        lib_2.error(
          "Problemas al archivar la documentación del curso "
          + c.codigo_y_titulo());
    }
  }
  
  protected void refresca()
  {
    pagina = query.sql_query
      ( "select * from tramits_a_partir_del_primer_final("
        + c.codigo.value()
        + ")");
    reset();
  }

} // end class
