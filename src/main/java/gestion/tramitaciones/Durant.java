/*
 * Panel for the stage while the course runs, built on Extrem with no extra setup; refresca reloads
 * the course's procedures from the database and resets the view.
 */
package gestion.tramitaciones;

import gestion.curso.Curso;
import gestion.tramite.Tramite;

import lannolia.sql.query;

import lib.Pagina;
import lib.lib_2;

import pdf.pdf_2;

public final class Durant 
extends Extrem
{
   pdf_2 f;
  String desc;
 
  public Durant
    (TramitaCurso _tramits,
     Curso _c,
     Pagina _p)
  {
    super(_tramits,_c,_p);
  }
  
  protected void refresca()
  {  
    pagina = query.sql_query
      ( "select * from tramites_a_partir_del_primer_final("
        + c.codigo.value()
        + ")");
    reset();
  }
   
  public void avisa_tramitat()
  { 
    // The notice appears only once the course reports itself finished; otherwise nothing is shown.
    if(c.ha_finalizado())
    {
      lib_2.avis("Todos los trámites previos a la finalización del curso han sido realitzados",
                 "El curso puede finalizar");
    }
  }

  public void fes_fichero_tramit
    (pdf_2 f,
     Tramite t)
  { f.fes_fichero_tramit(t.codigo.s);  }

} // end class
