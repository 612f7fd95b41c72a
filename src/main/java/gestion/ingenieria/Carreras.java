/*
 * Administration panel listing the ingenierias view; students get four columns, without
 * responsible person or mail. Adding and modifying open CarreraDlg, and on success the panel
 * stores the code in key and clears pagina_vista. Deleting first asks for a confirmation that
 * counts linked subjects and courses. Each of these actions clears the static
 * panel_principal.pagina_areas_panel_principal. Mail goes to the professor whose address is in the
 * selected row.
 */
package gestion.ingenieria;

import gestion.persona.profesor.Profesor;
import gestion.usuario.Usuario;

import lannolia.administrador.Administrador;
import lannolia.administrador.panel_principal;
import lannolia.app.settings;
import lannolia.mail.send_dlg;
import lannolia.sql.update;

import java.awt.Font;

import lib.lib_2;
import lib.panel;
import lib.refranys;

public class Carreras extends panel
{
  public Carreras(Administrador _pare) {
    super(_pare,"carreras");
    // Titles, widths and fonts are parallel arrays and must stay the same length: six entries for
    // staff, four for students.
    String tc_iki[] = {"código","carrera"              ,"responsable","mail","asignaturas","cursos"};
    int    width[]  = { 100    ,        600            ,       600   ,400  ,       57    , 75};
    Font fm  = settings.font_llistes_minuscules;
    Font fp  = settings.font_llistes_petites;
    Font f   = settings.font_llistes;
    Font[] fonts = {fm,         f,f,fp,f,f};
    if (Usuario.soy_alumno())
    {
    	tc_iki  = new String[] {"código","carrera"              ,"asignaturas","cursos"};
    	width   = new int   [] { 90    ,        400, 100      ,100};
    	fonts   = new Font[] {fm,         f,f,f};
    }
    init("ingenierias",tc_iki,width,fonts);
    single_selection();
  }

  /**
   * Students get exactly the four columns their headings expect; otherwise column 3, the "mail"
   * heading, is marked as the mail column.
   */
  @Override protected String sql()
   {
	  if (Usuario.soy_alumno())
		  return "select  ingenieria,descripcion,asignaturas,cursos from ingenierias";
	  set_column_mail(3);
	  return "select * from ingenierias";
   }
  @Override protected boolean mostra_boto_alta()
     { return Usuario.puedo("Actualizar áreas"); }
  /**
   * A null program makes CarreraDlg create a new one; alta_ok reports success, and key takes the
   * new code.
   */
  @Override protected boolean alta()
     { panel_principal.pagina_areas_panel_principal = null; // resetegem la variable estàtica de classe
       CarreraDlg aa = new CarreraDlg(null,1);
       if (aa.alta_ok)
          {
          pagina_vista=null;
          key=aa.i.codigo.s;
          return true;
          }
       else return false;
        }
  /**
   * Rebuilds the selected program from the cached page by its id and opens the dialog prefilled
   * with it.
   */
  @Override protected boolean modificacio(int j)
     {
       panel_principal.pagina_areas_panel_principal = null;

       String nom   = id();
       Carrera i = new Carrera(nom);
       CarreraDlg ai = new CarreraDlg(i,1);
       if (ai.alta_ok)
          {
          key=ai.i.codigo.s;
          pagina_vista = null;
          return true;
          }
       return false;
      }
    /**
     * Builds the warning from the view's count columns; parseInt throws if they are not numeric.
     * Example: 2 subjects and 1 course give "asociada a 2 asignaturas y 1 curso.".
     */
    private boolean confirma_borrar_ingenieria(int i)
    {
     String ingenieria             = pagina_vista.dom(i,1);
     int    asignaturas            = Integer.parseInt(pagina_vista.valor(i,"cuantas_asignaturas_ingenieria"));
     int    cursos                 = Integer.parseInt(pagina_vista.valor(i,"cuantos_cursos_ingenieria"));
     String msg   = "La ingenieria en \""+ingenieria+"\" está asociada a ";
     boolean cal_i = false;
     if (asignaturas>0)
         {
    	 msg+= asignaturas+" asignatura";
    	 if (asignaturas>1) msg+="s";
    	 cal_i=true;
         }
     if (cursos>0)
          {
          if (cal_i) msg+=" y ";
          msg+= cursos+" curso";
          if (cursos>1) msg+="s";
          }
     msg +=".\n\n"+refranys.estas_seguro()+" de querer borrar ";
     msg +="la ingeniería en "+ingenieria.toLowerCase()+"?";
     return lib_2.confirma_amb_alerta(msg,"Dejaréis cursos y asignaturas sin ingeniería","borra","atrás");
    }
  /**
   * Deletion counts as done only when exactly one row is removed.
   */
  @Override protected boolean baixa(int j)
      {
        if (!confirma_borrar_ingenieria(j)) return false;
        panel_principal.pagina_areas_panel_principal = null;
        String nom   = id();
        Carrera i = new Carrera(nom);
        if  (1 == update.try_update("delete from ingenieria where ingenieria = "+i.value()+";"))
            {
            pagina_vista = null;
            return true;
            }
       return false;
      }
  /**
   * Finds the cedula of the person with the selected row's mail, then opens the mail dialog for
   * that professor, passing color+1.
   */
  @Override public void envia_mail()
     {
	  String mail   = mail();
	  String cedula = lib_2.select("cedula from persona where mail = "+lib_2.value(mail));
	  Profesor p = new Profesor(cedula);
      new send_dlg(p.receptor(),color+1);
     }
	
  }
