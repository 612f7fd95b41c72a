/*
 * An admin panel that lists the active classrooms, those with no baja date, ordered by campus and
 * name. It offers add, modify and a soft delete through the panel base, plus four buttons for
 * bookings of the selected room. Each row becomes an Aula from its columns 1 and 0 through id().
 * After any change the cached "aulas" page is reset and pagina_vista cleared, so the list is
 * reloaded. The booking actions share aula_seleccionada and reserva_actual, and refresh the room's
 * calendars through calendaris.reset whenever a booking is made or deleted.
 */
package gestion.aula;

import atributos.InputDialogs.InputFecha;
import atributos.comunes.intervalo;
import atributos.comunes.tiempo;

import gestion.aula.reserva.AulaOcupadaEnInstante;
import gestion.aula.reserva.ReservaDlg;
import gestion.aula.reserva.SesionesReserva;
import gestion.aula.reserva.reserva;
import gestion.usuario.Usuario;

import lannolia.administrador.Administrador;
import lannolia.app.settings;
import lannolia.app.statics.pagina;
import lannolia.sql.query;
import lannolia.sql.update;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JPanel;

import lib.Pagina;
import lib.boto_text;
import lib.lib_2;
import lib.panel;
import lib.refranys;

public class Aulas extends panel
  {
  public Aulas(Administrador _pare)
    {
    super(_pare,"aulas");

    // These six headers follow the six columns of sql() in order, so the last column shows
    // mac_address.
    String[] tc={"aula","campus","área","capacidad","m²","dirección física"};
    int[] widths={300,300,300,100,100,300};
    Font fp=settings.font_llistes_petites;
    Font f=settings.font_llistes;
    Font[] fonts={f,fp,fp,f,f,fp};
    init("aulas",tc,widths,fonts);
    // aula_seleccionada reads the single selected index, which this enforces.
    single_selection();
    botons_reserves();
    }

  protected String sql()
    {
    return "select nombre,campus,area,capacidad,metros,mac_address from aula"+
           " where baja is null order by campus,nombre;";
    }

  @Override
  protected boolean mostra_boto_baixa()
    {
    // The delete button is offered only to users allowed to manage classrooms.
    return Usuario.puedo("Gestionar aulas");
    }

  Aula aula_seleccionada()
    {
    if (selected<0)
      {
      lib_2.avis("Selecciona antes un aula de la lista");
      return null;
      }
    // Column 1 is the campus and column 0 the name, following the select order in sql().
    return new Aula(id(1),id(0));
    }

  protected boolean alta()
    {
    // Passing null as the classroom opens AulaDlg for a new room.
    AulaDlg ad=new AulaDlg(null,null,color+1);
    if (!ad.alta_ok) return false;
    pagina.reset("aulas");
    // key receives the room's name after the list is invalidated.
    key=ad.a.nombre.s;
    pagina_vista=null;
    return true;
    }

  protected boolean modificacio(int i)
    {
    Aula x=new Aula(id(1),id(0));
    AulaDlg ad=new AulaDlg(x,null,color+1);
    if (!ad.alta_ok) return false;
    pagina.reset("aulas");
    key=ad.a.nombre.s;
    pagina_vista=null;
    return true;
    }

  protected boolean baixa(int i)
    {
    Aula a=new Aula(id(1),id(0));
    String msg=refranys.estas_seguro()+" de querer dar de baja "+a.el_aula()+"?";
    if (!lib_2.confirma(msg,"Baja de aula","baja","atrás")) return false;
    // The row is soft-deleted by stamping baja with today's date. sql() then filters it out of the
    // list.
    String sql="update aula set baja = current_date where campus = "+a.campus.value()+
               " and nombre = "+a.nombre.value()+";";
    // Exactly one row must change; any other count is reported as failure.
    if (1!=update.try_update(sql)) return false;
    pagina.reset("aulas");
    pagina_vista=null;
    return true;
    }

  // reserves de l'aula seleccionada --------------------------------------------------

  void botons_reserves()
    {
    JButton reservar=boto("reservar","reservar el aula seleccionada un día");
    JButton ocupacion=boto("ocupación","quién ocupa el aula seleccionada ahora, o la ocupará después");
    JButton sesiones=boto("sesiones","sesiones de la reserva actual o siguiente del aula seleccionada");
    JButton calendario=boto("calendario","ver día a día la ocupación del aula seleccionada");
    // Only the booking button depends on a permission; the other three are always shown.
    reservar.setVisible(Usuario.puedo("Actualizar reservas"));
    reservar.addActionListener(e -> reservar());
    ocupacion.addActionListener(e -> ocupacion());
    sesiones.addActionListener(e -> sesiones());
    calendario.addActionListener(e -> calendario());

    // The panel's explanation area is emptied and reused as the bar holding these buttons.
    JPanel pa=panel_aclaracion();
    pa.removeAll();
    pa.setLayout(new FlowLayout(FlowLayout.LEFT));
    pa.setOpaque(false);
    pa.add(reservar);
    pa.add(ocupacion);
    pa.add(sesiones);
    pa.add(calendario);
    pa.setVisible(true);
    }

  JButton boto(String text,String tooltip)
    {
    JButton b=new JButton(text);
    boto_text.pinta(b);
    b.setToolTipText(refranys.clica()+" para "+tooltip);
    return b;
    }

  void reservar()
    {
    Aula a=aula_seleccionada();
    if (a==null) return;
    tiempo dia=InputFecha.InputFecha("Reserva "+a.del_aula(),"¿Qué día quieres reservar "+a.el_aula()+"?",
                                     tiempo.hoy(),"formato DD/MM/AAAA",null,color+1);
    // InputFecha returns null when the date dialog is cancelled.
    if (dia==null) return;

    // primera hora lliure: l'obertura del campus, o la propera si es avui
    int k=tiempo.index_hora_apertura_campus(a.campus.s);
    // kf is the campus closing index, so candidate hours are horas[k] with k < kf.
    int kf=tiempo.index_hora_cierre_campus(a.campus.s);
    if (dia.es_hoy())
      while (k<kf && tiempo.ja_ha_passat_l_hora(tiempo.horas[k])) k++;
    // k reaching kf means no bookable hour is left that day.
    if (k>=kf)
      {
      lib_2.avis(a.el_aula()+" ya está cerrada ese día");
      return;
      }
    tiempo t0=new tiempo(dia);
    t0.set_hora(tiempo.horas[k]);
    tiempo t1=new tiempo(t0);
    // The proposed booking starts at the first free hour and lasts 30 minutes. The user adjusts it
    // in ReservaDlg.
    t1.anade(new intervalo(0,30));
    ReservaDlg rd=new ReservaDlg(new reserva(a,t0,t1),null,color+1);
    // The room's calendars are refreshed only when the booking was saved.
    if (rd.alta_ok) calendaris.reset(a);
    }

  /** la reserva que ocupa l'aula ara, o si no la seguent */
  reserva reserva_actual(Aula a)
    {
    // Fetches today's occupations of this room by name and campus.
    Pagina p=query.sql_query("select * from ocupacion_aula("+a.nombre.value()+","+
                             a.campus.value()+","+tiempo.hoy().value_dia()+")");
    tiempo ara=new tiempo();
    int millor=-1;
    tiempo tm=null;
    for (int i=0;lib_2.es_valida(p) && i<p.n;i++)
      {
      tiempo t=new tiempo(p.valor(i,"instante"));
      tiempo fi=new tiempo(t);
      fi.anade(new intervalo(p.valor(i,"duracion")));
      // Among the occupations that end after now, the one with the earliest start wins, so an
      // ongoing one beats later ones. For example, at 9:30 a 9:00 one-hour slot wins over an 11:00
      // slot.
      if (fi.es_mayor_que(ara) && (tm==null || t.es_menor_que(tm)))
        {
        millor=i;
        tm=t;
        }
      }
    // Returns null after a notice when nothing ends after now. Both callers stop on null.
    if (millor==-1)
      {
      lib_2.avis(a.el_aula()+" no tiene ninguna ocupación a partir de ahora");
      return null;
      }
    return new reserva(p,millor);
    }

  void ocupacion()
    {
    Aula a=aula_seleccionada();
    if (a==null) return;
    reserva r=reserva_actual(a);
    if (r==null) return;
    AulaOcupadaEnInstante ao=new AulaOcupadaEnInstante(r,color+1);
    // The calendars are refreshed only when the occupation was deleted in that dialog.
    if (ao.ha_estat_borrada) calendaris.reset(a);
    }

  void calendario()
    {
    Aula a=aula_seleccionada();
    if (a==null) return;
    new CalendarioAula(a,color+1);
    }

  void sesiones()
    {
    Aula a=aula_seleccionada();
    if (a==null) return;
    reserva r=reserva_actual(a);
    if (r==null) return;
    new SesionesReserva(r,color+1);
    }
  }
