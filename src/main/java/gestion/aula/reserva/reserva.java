/*
 * Models one room booking: a room, a start instant, a duration, a responsible user and a reason
 * text. The reason text doubles as the booking's key in SQL. Constructors fill it from the edit
 * form, from a start/end time range, from a result-page row, from another booking or from a
 * tentative slot. Each constructor derives hora_final from instante plus duracion. alta first
 * calls add_reserva with values(), then calls add_sesion_reserva once per consecutive day with
 * values_sesion(). Later calls update, delete or describe the stored sessions that share the same
 * motivo.
 */
package gestion.aula.reserva;

import atributos.comunes.intervalo;
import atributos.comunes.text;
import atributos.comunes.tiempo;

import gestion.aula.Aula;
import gestion.clase.Clase;
import gestion.curso.static_curso;
import gestion.persona.Persona;

import lannolia.app.curusr;
import lannolia.app.periodo_academico_actual;
import lannolia.app.statics.personas;
import lannolia.sql.query;
import lannolia.sql.update;

import java.awt.Color;
import java.sql.SQLException;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import lib.Pagina;
import lib.colors;
import lib.lib_2;
import lib.refranys;

public class reserva
{
// atributos principales

    public Aula a;
    public tiempo instante;
    public intervalo duracion;
    public String responsable;
    public int participantes;
    public text motivo;
    
// atributos accesorios (auxiliare y de presentación)
    
    public int dias_seguidos;
    /**
     * True when more than half of the following same-weekday, non-holiday slots up to the end of
     * the academic calendar hold a row with this motivo; only calcula_semanal sets it from data.
     */
    public boolean semanal;
    public boolean multihorario;    
       
    /**
     * The start and end hour holders; their hora fields, not instante, are what values(),
     * values_sesion() and actualitzacio() send to SQL.
     */
    public hora_inicial_reserva hora_inicial;
    public hora_final_reserva hora_final;
        
    public String mail;
    public String nombre_contacto;
  
    public Color background,foreground;


// nova introducció

    public reserva(Aula _a, JTextField edit_motivo, JComboBox combo_hora_inicial, JComboBox combo_hora_final, tiempo _i, intervalo _d, int qd)
    {
        a = _a;

        motivo = new text(edit_motivo);        
        responsable = curusr.usuario;
        nombre_contacto = curusr.nombre_contacto;
        instante = new tiempo(_i);
        dias_seguidos = qd;
        
        // A null duration falls back to intervalo(0,30).
        if (_d == null) duracion = new intervalo(0,30);
        else duracion = _d;

        hora_inicial = new hora_inicial_reserva(combo_hora_inicial,"inicio",a,instante);        
        
        // instante is copied into hf so that adding the duration does not move the booking's own
        // start.
        tiempo hf = new tiempo(instante);
        hf.anade(duracion);
        hora_final = new hora_final_reserva(combo_hora_final,"fin",a,hf);
        
        // The two hour holders are cross-linked both ways, so each one can consult the other.
        hora_final.set_inicial(hora_inicial);
        hora_inicial.set_final(hora_final);        
    }



    // nova introducció múltiple
    
    public reserva(Aula _a, tiempo t0, tiempo t1)
    {
        while (t0.es_feriado_extraordinario()) t0.avanza(1);
        while (t1.es_feriado_extraordinario()) t1.avanza(-1);
        
        responsable = curusr.usuario;
        nombre_contacto = curusr.nombre_contacto;
        // t0 and t1 are the caller's objects, already pushed off extraordinary holidays by the
        // loops above, so those moves are visible to the caller.
        instante = new tiempo(t0);
        // The duration is the end's hour minus the start's hour, for example 11:30 minus 9:00
        // gives 2:30.
        duracion = new intervalo(t1.hora());
        duracion.resta(t0.hora());
        
        hora_inicial = new hora_inicial_reserva(instante);
        tiempo tf = new tiempo(instante);
        tf.anade(duracion);
        hora_final = new hora_final_reserva(tf);
        
        motivo = new text();        
        a = _a;
        dias_seguidos = 0;
        // This loop counts the days from t0 to t1 inclusive and skips extraordinary holidays
        // without counting them. Example: when t0 and t1 fall on the same day, one pass gives
        // dias_seguidos = 1, then t lies past t1 and the loop stops.
        tiempo t = new tiempo(t0);
        
        while (! t1.es_dias_antes_que(t))
        { while (t.es_feriado_extraordinario()) t.avanza(1);
          t.avanza(1); dias_seguidos++; }
    }
    
   
    // profe
    
    public reserva(Pagina p, int i)
    {
        // Builds the booking from row i of a query page, using its columns motivo, responsable,
        // instante, duracion, campus, aula, participantes and the two colours.
        motivo = new text(p.valor(i,"motivo"));
        responsable = p.valor(i,"responsable");
        instante = new tiempo(p.valor(i,"instante"));
        duracion = new intervalo(p.valor(i,"duracion"));
        a = new Aula(p.valor(i,"campus"),p.valor(i,"aula"));

        Persona u = personas.usuario(responsable);
        nombre_contacto = u.alias_y_apellido();        
        
        hora_inicial = new hora_inicial_reserva(instante);
        
        tiempo tf = new tiempo(instante);
        tf.anade(duracion);
        hora_final = new hora_final_reserva(tf);
        
        // participantes is parsed only when the column holds a valid value; otherwise it stays 0.
        if (lib_2.es_valid(p.valor(i,"participantes")))        
            participantes = Integer.parseInt(p.valor(i,"participantes"));
        
        background = colors.color(p.valor(i,"background"));
        foreground = colors.color(p.valor(i,"foreground"));
            
        // Both calculations need duracion and motivo already set, since they match other rows by
        // instant, duration and motivo.
        calcula_dias_seguidos_sesion(p,i);
        
        calcula_semanal(p,i);
    }
    
    public reserva(Pagina p)
    { this(p,0); }

    /**
     * True only when row j starts at the same hour as hora_inicial and has the same duration.
     */
    boolean hores_iguals(Pagina p, int j)
    { tiempo t = new tiempo(p.valor(j,"instante")); intervalo h = t.hora();
      if (! h.igual(hora_inicial.hora)) return false;
      intervalo d = new intervalo(p.valor(j,"duracion"));
      if (! d.igual(duracion)) return false;
      return true; }
  

// retrocede mientras la fila sea feriado o de la misma reserva;
// si no, devuelve la fila de la sesión siguiente

  int primera_sessio(Pagina p, int i)
  { if (i == 0) return 0;

    // Recursion moves back one row while the row is an extraordinary holiday or has this motivo,
    // and returns 0 at the top of the page. At the first row belonging to a different booking, it
    // takes row i+1's instant, moves it off a holiday, and returns the row that matches that
    // instant and this duration.
    String m = p.valor(i,"motivo");
    tiempo t = new tiempo(p.valor(i,"instante"));
    if (t.es_feriado_extraordinario()) return primera_sessio(p,i-1);
    if (m.equals(motivo.s)) return primera_sessio(p,i-1);

    t = new tiempo(p.valor(i + 1,"instante"));
    
    if (t.es_feriado_extraordinario()) t.siguiente_laborable_o_finde();
        
    return p.index_fila_instante_duracion(t,duracion);
  }


    /**
     * Starting at the first session, this counts consecutive working-or-weekend days that have a
     * row with the same instant and duration and this motivo. Example: sessions on Monday, Tuesday
     * and Wednesday with nothing on Thursday give 3.
     */
    void calcula_dias_seguidos_sesion(Pagina p,int i)
    { i = primera_sessio(p,i);
      
      tiempo real = new tiempo(p.valor(i,"instante"));

    dias_seguidos = 1;
    while (true)
    { real.siguiente_laborable_o_finde();
      int j = p.index_fila_instante_duracion(real,duracion);
      if (j == -1) return;      
      String m = p.valor(j,"motivo");
      if (! m.equals(motivo.s)) return;
      dias_seguidos++;
     }
  }



    /**
     * certs counts matching weeks and univers counts non-holiday weeks checked. The do-while
     * always checks at least the following week.
     */
    void calcula_semanal(Pagina p,int i)
    {
        int certs = 0,univers = 0;
        
        tiempo real = new tiempo(p.valor(i,"instante"));
        
        do
        { real.avanza_semanas(1);
          if (real.es_feriado()) continue;
          univers++;
          int j = p.index_fila_instante_duracion(real,duracion);
          
          if (j != -1)
          { String m = p.valor(j,"motivo");
            if (m.equals(motivo.s)) certs++;
          }
        }
        while (real.es_dias_antes_que(periodo_academico_actual.ultimo_dia_calendario));
        
        // When every checked week was a holiday, semanal keeps its previous value instead of
        // dividing by zero.
        if (univers == 0) return;
        
        // Example: 6 matches out of 10 weeks gives 0.6, so semanal is true; 5 out of 10 gives 0.5,
        // so it is false.
        double tpc = (certs * 1.0) / (univers * 1.0);
        
        semanal = tpc > 0.5;
    }

    

// Clone de sessiò

    public reserva(reserva x)
    {
        // The room and the colours are shared references. The instant, duration and motivo text
        // are rebuilt, so the copy's hours can be edited separately.
        a = x.a;
        
        motivo = new text(x.motivo.s);
        instante = new tiempo(x.instante);
        
        hora_inicial = new hora_inicial_reserva(x.instante);
        duracion = new intervalo(x.duracion);
        
        tiempo tf = new tiempo(x.instante);
        tf.anade(duracion);
        hora_final = new hora_final_reserva(tf);
        
        responsable = x.responsable;
        
        mail = x.mail;
        nombre_contacto = x.nombre_contacto;
        dias_seguidos = x.dias_seguidos;
        semanal = x.semanal;
        
        background = x.background;
        foreground = x.foreground;
    }


// sessió temtativa de reserva

   public reserva(Aula _a, tiempo _t, intervalo _d,int _qd)
   { a = _a;
     instante = new tiempo(_t);
     
     // Same default as the form constructor: a missing duration becomes intervalo(0,30).
     if (_d == null) _d = new intervalo(0,30);
     duracion = new intervalo(_d);
     dias_seguidos = _qd;
           
     hora_inicial = new hora_inicial_reserva(instante);
        
     tiempo tf = new tiempo(instante);
     tf.anade(duracion);
     hora_final = new hora_final_reserva(tf);
   }

// valores para altas...

    String values(tiempo tfrs)
    { instante.hora = hora_inicial.hora.horas;
      instante.minut = hora_inicial.hora.minutos;
            
      intervalo d = new intervalo();      
      
      d.horas = hora_final.hora.horas - instante.hora;
      d.minutos = hora_final.hora.minutos - instante.minut;
     // This borrows an hour when the minutes go negative. Example: 9:45 to 11:15 gives 2 h −30
     // min, which becomes 1 h 30 min.
     if (d.minutos < 0) { d.horas--; d.minutos += 60; }
            
      // The comma-joined order is the argument order passed to add_reserva.
      String v =    motivo.value() + "," +
                    lib_2.value(responsable) + "," +   
                    colors.bigint(background) + "," +
                    colors.bigint(foreground) + "," +
                    a.value() + "," +
                    a.campus.value() + "," +
                    instante.value_timestamp() + "," +
                    d.value_interval() + "," +
                    participantes + "," +
                    tiempo.value_dia(tfrs);
         
      return v;
    }


    /**
     * Like values(), but the timestamp comes from the given session day t, and there is no
     * responsable or colours.
     */
    String values_sesion(tiempo t,tiempo tfrs)
    { instante.hora = hora_inicial.hora.horas;
      instante.minut = hora_inicial.hora.minutos;
            
      intervalo d = new intervalo();      
      
      d.horas = hora_final.hora.horas - instante.hora;
      d.minutos = hora_final.hora.minutos - instante.minut;
     
     if (d.minutos < 0) { d.horas--; d.minutos += 60; }
            
      String v =    motivo.value() + "," +          
                    a.value() + "," +
                    a.campus.value() + "," +
                    t.value_timestamp() + "," +
                    d.value_interval() + "," +
                    participantes + "," +      
                    
                    tiempo.value_dia(tfrs);
         
      return v;
    }
        

    /**
     * Drops "ERROR:" and "controlat" and cuts at the first '#'. When '#' is absent or at position
     * 0, the whole remaining string is kept. Example: "ERROR: aula ocupada#x" gives " aula
     * ocupada".
     */
    String extrau_text_error(String str)
    { str = str.replace("ERROR:","");
      str = str.replace("controlat","");
      int pos = str.indexOf("#");
      if (pos <= 0)  pos = str.length();
      return str.substring(0,pos);
    }

  /**
   * The booking row is inserted first; session rows are inserted only if that succeeds, and any
   * SQL error is reported through lib_2.error.
   */
  public boolean alta(tiempo tfrs)
  { String sql = "select add_reserva(" + values(tfrs) + ");";
    try { query.sql_query_con_excepcion("lannolia",sql); }
    catch(SQLException ex)
    { String err = extrau_text_error(ex.getMessage()); return lib_2.error(err); }
    return alta_sesiones_semana(tfrs);
  }

  /**
   * At least one session is always inserted, even when dias_seguidos is 0 or 1. Each later session
   * moves t to the next working-or-weekend day.
   */
  public boolean alta_sesiones_semana(tiempo tfrs)
  { int i = 0;
    tiempo t = new tiempo(instante);
    
    while(true)
    { String sql = "select add_sesion_reserva(" + values_sesion(t,tfrs) + ");";
      try { query.sql_query_con_excepcion("lannolia",sql); }
      catch(SQLException ex)
      { String err = extrau_text_error(ex.getMessage()); return lib_2.error(err); }
      t.siguiente_laborable_o_finde();
      i++; if (i >= dias_seguidos) break;
    }
    return true;
  }

  /**
   * An empty string means valid; otherwise the first failing field is named, in the order start,
   * end, motivo.
   */
  public String str_valid()
  {
    if (! hora_inicial.valid()) return refranys.tria() + " la hora inicial";
    if (! hora_final.valid()) return refranys.tria() + " la hora final";
    if (! motivo.valid()) return refranys.tria() + " el motivo de la reserva";
    return "";
  }


  /**
   * Returns a message for the first field that differs from x, or "" when all three match.
   */
  String igual(reserva x)
  { if (! hora_inicial.igual(x.hora_inicial)) return "Ha cambiado la hora inicial";
    if (! hora_final.igual(x.hora_final)) return "Ha cambiado la hora final";
    if (! motivo.igual(x.motivo)) return "Ha cambiado el motivo";
    return "";
  }

    public boolean actualitzacio()
    {
        // The duration here comes from the text of the hour holders, not from their parsed hora
        // fields.
        intervalo d = new intervalo(hora_final.s);
        d.resta(new intervalo(hora_inicial.s));
        instante.hora = hora_inicial.hora.horas;
        instante.minut = hora_inicial.hora.minutos;

       // Every session with this motivo keeps its own date and gets the new start time and
       // duration.
       String sql =	"update sesiones_reserva "
        + "set "
        + " instante = instante::date + " + instante.value_timestamp() + "::time,"
        + " duracion = " + d.value_interval() +  " "

        + "where motivo = " + motivo.value();

        int n = update.sql_update(sql);

        return (n >= 1);
    }


   /**
    * motivo is replaced only when x has a valid one; every other field is copied unconditionally.
    */
   public void set_modificacio(reserva x)
   { if (x.motivo.valid())
     { motivo.set(x.motivo.s);
       motivo.tooltip(x.motivo.s); }
       a = x.a;

     responsable = x.responsable;

     hora_inicial.set(x.hora_inicial.s);
     hora_final.set(x.hora_final.s);
     
     participantes = x.participantes;

     nombre_contacto = x.nombre_contacto;
     dias_seguidos = x.dias_seguidos;
     semanal = x.semanal;

     background = x.background;
     foreground = x.foreground;
  }


 public boolean confirma_baixa_completa()
 {
     String sql = "count(*) from sesiones_reserva where motivo = " + motivo.value();
     
     int n = lib_2.iselect(sql);
     
     String msg = refranys.estas_seguro() +" de " + refranys.borrar() + " la reserva " + motivo.s;
     
     // With no sessions, no dialog is shown and deletion goes ahead. With one session, its date is
     // named; otherwise the session count is given.
     switch(n)
     { case 0:
          msg = null; break;
          
       case 1:
          msg += " y la sesi\u00f3n que tiene asignada el " + instante.lunes_1_a_las_12_00(); break;
      
       default:
          msg += " y las " + n + " sesiones que la componen";
     }
     
     if (msg == null) return true;
     
     String tit = "Eliminaci\u00f3n de reserva completa";     
     
     return lib_2.confirma(msg + "?",tit); }

 
  /**
   * Returns null when the user declines, otherwise the page returned by borra_reserva_completa.
   */
  public Pagina borra_completa()
  {
      if (! confirma_baixa_completa()) return null;
        
        String sql = "select * from borra_reserva_completa(" + motivo.value() + ")";        
      
        return query.sql_query(sql);       
  }

    
  public int baixa(boolean all)
  {
     // The flag travels to borra_reserva as the text 't' or 'f'.
     String ball = all ? "t" : "f";
   
      String sql = "borra_reserva("
              + motivo.value() + ","
              + a.value() + ","
              + a.campus.value() + ","
              + instante.value_timestamp() + ","
              + lib_2.value(ball)  +")";

    int n = lib_2.iselect(sql);
    
    return n;
  }


  public String descripcio()
  { String str = nombre_contacto();
    // A motivo shorter than 13 characters is never treated as a class code.
    if (motivo.s.length() < 13) return str + " \u00b7 " + motivo.s;
    String codi = motivo.s;
    if (! Clase.es_un_codigo_de_clase(codi)) return str + " \u00b7 " + motivo.s;
    Clase c = new Clase(codi);
    return str + " \u00b7 " + c.toString();
  }

  public boolean es_clase()
  { String [] parts = motivo.s.split("_");
    if (parts.length != 3) return false;
    String codi = parts[0] +  "/" + parts[1];
    if (! static_curso.es_codigo_curso(codi)) return false;
    return true;
  }
  
  
  /**
   * True when clase_de_aula_instante returns a valid value for this room, campus and instant.
   */
  public boolean es_clase_laboratori()
  { String sql = "clase_de_aula_instante(" +
             a.value() + "," + a.campus.value()+ "," + 
             instante.value_timestamp() +  ")";
   String curs = lib_2.select(sql);
   return lib_2.es_valid(curs);
  }
  
  

  String label_dias()
  { String str = instante.lunes_1_de_enero();
    if (dias_seguidos > 1)
    { 
      // The end date advances dias_seguidos − 1 days and skips extraordinary holidays, the same
      // way the range constructor counts them.
      tiempo dfr = new tiempo(instante);      
      for (int i = 0; i < dias_seguidos - 1; i++)
      { while (dfr.es_feriado_extraordinario()) dfr.avanza(1);
         dfr.avanza(1); }
      str = tiempo.del_al_rollo(instante,dfr,false);
    }
    return str;
  }

  public boolean pasado()
  { return instante.es_pasado(); }

  /**
   * The name is looked up again from responsable each time; the nombre_contacto field is not used.
   */
  public String nombre_contacto()
  {
      Persona p = new Persona(responsable);
      return p.alias_y_apellido();
  }


  public String sintesis()
  { if (motivo.s.length() < 13) return motivo.s;
    String codi = motivo.s;
    if (! Clase.es_un_codigo_de_clase(codi)) return motivo.s;
    Clase c = new Clase(codi);
    return c.sintesis();
  }


  void inhibeix()
  { hora_inicial.inhibeix(); hora_final.inhibeix();
    motivo.inhibeix(); }

  /**
   * Colours are given defaults only when motivo.set() reports true, and only if they are still
   * null.
   */
  void set_motivo()
  { if (motivo.set())
    { if (background == null) background = Color.darkGray;
      if (foreground == null) foreground = Color.lightGray; }
  }


  void reset_motivo()
  { motivo.clear(); }



    @Override
 public String toString()
  {
      // A reason longer than 35 characters is clipped and indented with spaces; shorter ones are
      // indented with tabs.
      if (motivo.s.length() > 35)
      {
          return "   " + lib_2.clipa(motivo.s,35) + "\n   " + a.s + "\n   " +
            lib_2.primera_mayuscula(instante.lunes_1_a_las_12_00());
      }
      else    
    return "\t" + motivo.s + "\n\t" + a.s + "\n\t" + 
            lib_2.primera_mayuscula(instante.lunes_1_a_las_12_00());
  }

  
    public String toStringSenseData()
  {
        if (motivo.s.length() > 35)
      {
          return "   "+ lib_2.clipa(motivo.s,35) + "\n   " + a.s ;
      }
    
    return "\t" + motivo.s + "\n\t" + a.s;
  }

      

}  // clase
