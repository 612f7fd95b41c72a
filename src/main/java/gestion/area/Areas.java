/*
 * Panel listing academic areas with counts of subjects, teachers and courses; students get a
 * reduced column set without representative or mail. Creating and editing go through AreaDlg, and
 * deleting runs a SQL delete after confirmation. Each change clears both the main panel's areas
 * page and this panel's pagina_vista so both reload. envia_mail opens a mail dialog for the
 * selected row's mail.
 */
package gestion.area;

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

public class Areas extends panel
  {
  public Areas(Administrador _pare)
    {
    super(_pare,"áreas");

    // Titles, widths and fonts are index-aligned, one entry per column.
    String[] tc={"código","área","representante",
                 "mail","asignaturas","docentes","cursos"};
    int[] widths={90,600,600,400,100,100,100};
    Font fm=settings.font_llistes_minuscules;
    Font fp=settings.font_llistes_petites;
    Font f=settings.font_llistes;
    Font[]fonts={fm,f,fp,fp,f,f,f};

    if (Usuario.soy_alumno())
      {
      // All three arrays are replaced together so they stay the same length.
      tc=new String[]{"código","área","asignaturas","docentes","cursos"};
      widths=new int[]{90,400,100,100,100};
      fonts=new Font[]{fm,f,f,f,f};
      }
    init("areas",tc,widths,fonts);
    single_selection();
    }

  protected String sql()
    {
    if (Usuario.soy_alumno())
      {
      return "select "+
             " area,descripcion,"+
             "cuantas_asignaturas_area,"+
             "cuantos_profesores_area,"+
             "cuantos_cursos_area"+
             " from areas";
      }

    // Index 3 matches the "mail" title in the staff column list.
    set_column_mail(3);
    return "select * from areas";
    }

  protected boolean alta()
    {
    panel_principal.pagina_areas_panel_principal=null;
    AreaDlg aa=new AreaDlg(null,1);
    if (aa.alta_ok)
      {
      pagina_vista=null;
      return true;
      }
    return false; 
    }

  protected boolean modificacio(int i)
    {
    panel_principal.pagina_areas_panel_principal=null;
    String nom=id();
    Area a=new Area(nom);
    AreaDlg aa=new AreaDlg(a,1);
    if (aa.alta_ok)
      {
      // key takes the possibly edited code so the selection can follow the renamed area.
      key=aa.a.codigo.s;
      pagina_vista=null;
      return true;
      }
    return false;
    }
  
  /**
   * Counts come from the view row; for example 2 subjects and 1 course give "asociada a 2
   * asignaturas y 1 curso." The teacher count is not considered.
   */
  private boolean confirma_borrar_area(int i)
    {
    String area=pagina_vista.dom(i,1);
    int asignaturas=Integer.parseInt(pagina_vista.valor(i,"cuantas_asignaturas_area"));
    int cursos=Integer.parseInt(pagina_vista.valor(i,"cuantos_cursos_area"));

    if (asignaturas+cursos>0)
      {
      String msg="El área académica \""+area+"\" está asociada a ";
      boolean cal_i=false;
      if (asignaturas>0)
        {
        msg+=asignaturas+" asignatura";
        if (asignaturas>1) msg+="s";
        cal_i=true;
        }
      if (cursos>0)
        {
        if (cal_i) msg+=" y ";
        msg+=cursos+" curso";
        if (cursos>1) msg+="s";
        }
      msg+=".\n\n"+refranys.estas_seguro()+" de querer borrar ";
      msg+="el área académica "+area+"?";
      return lib_2.confirma_amb_alerta(msg,"Dejaréis cursos y asignaturas sin área académica",
                                       "borra","atrás");
      }
    
    return true;
    }
  
  protected boolean baixa(int i)
    {
    if (!confirma_borrar_area(i)) return false;
    
    panel_principal.pagina_areas_panel_principal=null;
    String nom=id();
    Area a=new Area(nom);

    // Succeeds only when exactly one row is deleted.
    if (1==update.try_update("delete from area where area = "+a.value()+";"))
      {
      pagina_vista=null;
      return true;
      }
    else return false;
    }

  public void envia_mail()
    {
    String mail=mail();
    // Finds the person whose mail matches the selected row, then opens the mail dialog with the
    // panel color plus one.
    String cedula=lib_2.select("cedula from persona where mail = "+
                               lib_2.value(mail));

    Profesor p=new Profesor(cedula);
    new send_dlg(p.receptor(),color+1);
    }
  }
