/*
 * Models one class session of a course, built from a database row, from an identifier, or from
 * Swing combo boxes while a session is being edited. Load paths fill the fields from the row's
 * columns, deriving dia, inici and fi from instante and duracion. The edit path compares this
 * object with an earlier copy x. It changes the instant, the room or the remaining fields, one
 * kind per call. An instant or room change first asks whether to apply it once or to every
 * remaining session, stores that answer in totes, and then builds the SQL, confirms and sends
 * mails from it.
 */
package gestion.clase;

import atributos.comunes.hora;
import atributos.comunes.intervalo;
import atributos.comunes.tiempo;

import gestion.aula.Aula;
import gestion.curso.Curso;
import gestion.curso.static_curso;
import gestion.persona.profesor.Profesor;
import gestion.tramitaciones.TramitaCurso;

import lannolia.app.curusr;
import lannolia.app.statics.pagina;
import lannolia.sql.cache;
import lannolia.sql.query;
import lannolia.sql.sql;
import lannolia.sql.update;

import java.sql.SQLException;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import lib.Pagina;
import lib.fichero;
import lib.lib_2;
import lib.refranys;

/**
 * Holds both the stored values of one session and, when built from combos, the widgets that edit
 * them; many methods read instante and duracion, so those must be loaded or derived before use.
 */
public class Clase {
  public Curso c;
  Pagina cc;
  public int sesion;
  public dia dia;
  public hora inici;
  public hora fi;
  public profesor profesor;
  public Aula a;
  /**
   * Filled from the room's default use or set to "teoría"; teoria() tests only its first letter.
   */
  public String teoria_o_practica;
  /**
   * Cache filled by the method of the same name, and fetched again whenever the stored page is not
   * valid.
   */
  public Pagina alumnos_de_la_sesion;
  /**
   * Start timestamp; instant() computes and stores it from dia and inici when it is still null.
   */
  public tiempo instante;
  public intervalo duracion;
  /**
   * Non-null only when de_bd found a valid value in the matching column.
   */
  tiempo started, stopped;
  /**
   * True only when the checked column holds exactly "t".
   */
  boolean checked;
  JLabel ltop;
  TramitaCurso pare;
  /**
   * The room widget is built with this value plus one.
   */
  int color;
  Pagina continguts;
  public int participantes;

  /**
   * Scope answer set by ask_en_endavant: "esta vez", "todas", or the cancel answer; the SQL
   * builders and mail senders read it, so ask_en_endavant must run first.
   */
  private String totes;

  /**
   * Accepts only ids of 17 characters that split on "_" into three parts, with a numeric third
   * part, and whose first two parts joined by "/" form a course code; for example "X_Y_3" is
   * tested as course "X/Y".
   */
  static public boolean es_un_codigo_de_clase(String id) {
    if (id.length() != 17) return false;
    String[] parts = id.split("_");
    if (parts.length != 3) return false;
    try {
      Integer.parseInt(parts[2]);
    } catch (java.lang.NumberFormatException e) {
      return false;
    }
    return static_curso.es_codigo_curso(parts[0] + "/" + parts[1]);
  }

  /**
   * Reports an error unless exactly one row came back but still returns the page, which may be
   * null or hold several rows, so callers must check it.
   */
  static public Pagina existeix(String _curs, int _sesion) {
    String sql = "select * from clase where curso = " + lib_2.value(_curs) +
        " and sesion = " + _sesion + ";";
    Pagina pc = query.sql_query(sql);
    if (pc == null || pc.n != 1)
      lib_2.error("No he podido consultar los datos de la clase " + _sesion + " del curso " + _curs);
    return pc;
  }

  /**
   * Filters the page from pagina.clases() instead of querying, matching curso and sesion, with the
   * session number turned into text.
   */
  static public Pagina clase_de_curso_y_sesion(String c, int s) {
    Pagina p = pagina.clases();
    p = p.select("curso", c, "sesion", "" + s);
    return p;
  }

  /**
   * Two id forms: the underscore form "A_B_7" gives "A/B"; otherwise the text is split on spaces
   * and its last word is taken, so "práctica 3 A/B" gives "A/B".
   */
  static public String curso_de_idclase(String id) {
    String[] parts = id.split("_");
    if (parts.length > 1)
      return parts[0] + "/" + parts[1];
    parts = id.split(" ");
    return parts[parts.length - 1];
  }

  /**
   * Underscore form needs exactly three parts, so "A_B_7" gives 7; otherwise the word after
   * "práctica" is parsed, so "práctica 3 A/B" gives 3, and -1 means neither form matched.
   */
  static public int sesion_de_idclase(String id) {
    String[] parts = id.split("_");
    if (parts.length == 3) {
      return Integer.parseInt(parts[2]);
    }
    parts = id.split(" ");
    for (int i = 0; i < parts.length; i++) {
      if (parts[i].equals("práctica"))
        return Integer.parseInt(parts[i + 1]);
    }
    return -1;
  }

  /**
   * Sets only course and session; every other field stays null until loaded.
   */
  public Clase(String id) {
    id.split("_");
    c = new Curso(curso_de_idclase(id));
    sesion = sesion_de_idclase(id);
  }

  /**
   * The class type comes from the room's default use, so _aula must not be null.
   */
  public Clase(String _curs, String _dia, String _inici, String _fi,
               Profesor _professor, Aula _aula) {
    c = new Curso(_curs);
    dia = new dia(_dia);
    inici = new hora(_inici);
    fi = new hora(_fi);
    profesor = new profesor(_professor);
    a = _aula;
    teoria_o_practica = a.uso_por_defecto();
  }

  /**
   * Rebuilds from the text forms of the source's fields, so sesion, instante, duracion and the
   * flags are not copied and keep their defaults.
   */
  public Clase(Clase src) {
    this(src.c.codigo.s, src.dia.s, src.inici.s, src.fi.s,
        src.profesor.p, src.a);
  }

  /**
   * Binds each field to its combo; the room widget gets color + 1, and the session always starts
   * as theory.
   */
  public Clase(Curso _c, int _sessio, JComboBox _dia, JComboBox _inici, JComboBox _fi,
               JComboBox _p, JComboBox _a, JLabel _top, int _color) {
    c = _c;
    sesion = _sessio;
    dia = new dia(_dia);
    inici = new hora(_inici, "inicio");
    fi = new hora(_fi, "fin");
    profesor = new profesor(_p, c);
    color = _color;
    ltop = _top;
    a = new Aula(_a, c, color + 1);
    // Once the course has a start date the day widget is rebuilt with the course, and its combo
    // may then be emptied.
    if (c.inicio != null) {
      dia = new dia(_dia, c);
      enable_combo_dia();
    }

    teoria_o_practica = "teoría";
    ltop.setText("teoría");
  }

  /**
   * When the course end date is already past, the day combo is emptied and disabled so no date can
   * be picked.
   */
  void enable_combo_dia() {
    tiempo tf = new tiempo(c.fin.s);
    if (tf.es_pasado()) {
      dia.combo.removeAllItems();
      dia.combo.setEnabled(false);
    }
  }

  /**
   * Loads row i; the end hour is instante plus duracion, so 10:00 with a 1:30 duration gives an
   * end of 11:30.
   */
  private void de_bd(Pagina p, int i) {
    sesion = Integer.parseInt(p.valor(i, "sesion"));
    instante = new tiempo(p.valor(i, "instante"));
    duracion = new intervalo(p.valor(i, "duracion"));

    dia = new dia(instante.canoniza_fecha());
    inici = new hora(instante.hora_dos_puntos_minuto());
    // Adds the duration to a copy so that instante itself keeps the start time.
    tiempo ins = new tiempo(instante);
    ins.anade(duracion);
    fi = new hora(ins.hora_dos_puntos_minuto());

    profesor = new profesor(p.valor(i, "profesor"));

    // The room is identified by text of the form "aula (campus)".
    String s = p.valor(i, "aula") + " (" + p.valor(i, "campus") + ")";
    a = new Aula(s);
    teoria_o_practica = p.valor(i, "teoria_o_practica");
    String st = p.valor(i, "started");
    if (lib_2.es_valid(st)) started = new tiempo();
    st = p.valor(i, "stopped");
    if (lib_2.es_valid(st)) stopped = new tiempo();
    checked = "t".equals(p.valor(i, "checked"));
    st = p.valor(i, "participantes");
    if (lib_2.es_valid(st))
      participantes = Integer.parseInt(st);
  }

  private void de_bd(Pagina p) {
    de_bd(p, 0);
  }

  /**
   * Loads the session held in curusr.pagina_clase_ara_i_aqui; if that page is not valid it returns
   * with every field null.
   */
  public Clase() {
    Pagina pag = curusr.pagina_clase_ara_i_aqui;
    if (!lib_2.es_valida(pag)) return;
    c = new Curso(pag.valor("curso"));
    sesion = pag.ivalor("sesion");
    de_bd(curusr.pagina_clase_ara_i_aqui);
  }

  /**
   * Needs c and sesion set first; filters the classes page by course, then by session, and loads
   * the first row.
   */
  void de_curso_y_sesion() {
    Pagina pc = pagina.clases();
    Pagina ppc = pc.select_asterisc("curso", c.codigo.s);
    Pagina r = ppc.select_asterisc("sesion", "" + sesion);
    de_bd(r);
  }

  public Clase(Curso _c, int _sesion) {
    c = _c;
    sesion = _sesion;
    de_curso_y_sesion();
  }

  /**
   * Takes course and session from the row's motivo text, in either id form accepted above.
   */
  public Clase(Pagina r, int i) {
    String motivo = r.valor(i, "motivo");
    c = new Curso(curso_de_idclase(motivo));
    sesion = sesion_de_idclase(motivo);
    de_curso_y_sesion();
  }

  /**
   * value_timestamp is inserted unquoted, so the caller must pass a ready SQL literal.
   */
  static public Pagina grupos_contemporaneos_de_aula_instante(String nombre_aula,
                                                               String nombre_campus, String value_timestamp) {
    String sql = "select grupos_contemporaneos_de_aula_instante(" + lib_2.value(nombre_aula) +
        "," + lib_2.value(nombre_campus) + "," + value_timestamp + ")";
    return query.sql_query(sql);
  }

  /**
   * Checks run in a fixed order and the first failure's message is returned; an empty string means
   * every check passed.
   */
  public String str_valid() {
    if (!c.valid()) return "el curso no es válido";
    if (!dia.valid()) return "el día no es válido";
    if (!inici.valid()) return "selecciona la hora inicial";
    if (!fi.valid()) return "selecciona la hora final";
    if (!profesor.valid()) return "selecciona un docente";
    if (!a.valid()) return "selecciona una aula";
    return "";
  }

  public boolean valid() {
    return str_valid().isEmpty();
  }

  /**
   * Builds the value tuple in the column order the insert relies on: course, session, instant,
   * duration, professor id, campus, room name and type; instant_value may compute instante from
   * dia and inici.
   */
  private String parametres() {
    String parametres = "(" + c.codigo.value() + ",";
    parametres += sesion + ",";
    parametres += instant_value() + ",";
    intervalo d = durada();
    parametres += d.value_interval() + ",";
    parametres += profesor.p.cedula.value() + ",";
    parametres += a.campus.value() + ",";
    parametres += a.nombre.value() + ",";
    parametres += lib_2.value(teoria_o_practica);
    parametres += ")";
    return parametres;
  }

  /**
   * The insert lists no columns, so the tuple from parametres must match the table's column order;
   * SQL errors reach the caller.
   */
  public void alta() throws SQLException {
    String sql = "insert into clase values";
    sql += parametres();
    sql += ";";
    update.sql_update_con_excepcion("lannolia", sql);
  }

  /**
   * Returns the first difference found, in the order day, professor, room, start, end and type, or
   * "" when none; days are compared with es_mismo_dia, so their time of day is ignored.
   */
  public String igual(Clase _c) {
    tiempo tc = new tiempo(_c.dia.s);
    tiempo t = new tiempo(dia.s);
    if (!tc.es_mismo_dia(t))
      return "ha cambiado el día";
    if (!profesor.p.cedula.igual(_c.profesor.p.cedula))
      return "ha cambiado el profesor";
    if (!a.s.equals(_c.a.id()))
      return "ha cambiado el aula";
    if (!inici.s.equals(_c.inici.s))
      return "ha cambiado la hora inicial";
    if (!fi.s.equals(_c.fi.s))
      return "ha cambiado la hora final";
    if (!teoria_o_practica.equals(_c.teoria_o_practica))
      return "ha cambiado el tipo de clase";
    return "";
  }

  boolean is_modified(Clase x) {
    String b = igual(x);
    return !b.isEmpty();
  }

  /**
   * Counts recipients; with none, it shows no dialog and returns true. One recipient appends "un
   * mail.", and five append "5 mails".
   */
  boolean confirma_enviar_mails(String msg, String que) {
    int q = destinatarios_mails();
    if (q == 0) return true;
    msg += "\n\nEse cambio de " + que + " provocará el envío de ";
    if (q == 1)
      msg += "un mail.";
    else
      msg = msg + q + " mails";
    String tit = "Atención, se va a mandar correo electrónico";
    return lib_2.confirma_amb_alerta(msg, tit, "W A R N I N G !!!", "CAMBIAR " + que.toUpperCase() + "!",
        refranys.cancelar());
  }

  /**
   * Counts later sessions of the same subject in x's room and campus that fall on the same weekday
   * at the same start time; the old session itself is excluded by the strict comparison, and an
   * invalid result counts as 0.
   */
  int quantes_restantes(Clase x) {
    tiempo vell = x.instante;
    String sql = "select count(*) from clase " +
        " where aula = " + x.a.value() +
        " and campus = " + x.a.campus.value() +
        " and asignatura_curso(curso) = " +
        " asignatura_curso(" + c.codigo.value() + ")" +
        " and instante > " + vell.value_timestamp() +
        " and dia_de_la_semana(instante) = " + lib_2.value(vell.dia_de_la_semana()) +
        " and instante::time = " + vell.hora().value_interval();
    Pagina p = query.sql_query(sql);
    if (!lib_2.es_valida(p)) return 0;
    return Integer.parseInt(p.dom(0, 0));

  }

  /**
   * With no remaining sessions it asks nothing and sets "esta vez"; otherwise the question
   * mentions the next and last session for one, or "las 4 sesiones restantes" for four.
   */
  void ask_en_endavant(Clase x, String que) {
    int qr = quantes_restantes(x);
    if (qr == 0) {
      totes = "esta vez";
      return;
    }
    String msg = refranys.Deseas() + " " + refranys.actualizar() + " el " + que + " de la clase " +
        refranys.solo() + " esta vez, o también";
    if (qr == 1)
      msg += " la siguiente y última?";
    else
      msg += " las " + qr + " sesiones restantes?";
    String tit = "Modificación de clase";
    totes = lib_2.si_no_cancel(msg, tit, "esta vez", "todas", refranys.cancelar());
  }

  boolean es_actualitzacio_instante(Clase x) {
    return !dia.igual(x.dia) || !inici.igual(x.inici);
  }

  /**
   * Asks the scope first. "esta vez" sets the new timestamp on the row at the old instant; "todas"
   * shifts instante by a signed interval built from nou and vell on every row from the old instant
   * on with the same weekday and start hour. Any other answer returns null.
   */
  String cmd_actualitzacio_instante(Clase x, tiempo nou) {
    ask_en_endavant(x, "horario");
    tiempo vell = x.instante;
    intervalo i;
    String ret = "update clase set instante = ";
    switch (totes) {
      case "esta vez":
        ret += nou.value_timestamp();
        break;
      case "todas":
        i = new intervalo(nou, vell);
        ret += "instante " + i.value_interval_amb_signe();
        break;
      default:
        return null;
    }
    // The row filter uses this object's room and campus and compares subjects through
    // asignatura_curso.
    ret += " where aula = " + a.value() +
        " and campus = " + a.campus.value() +
        " and asignatura_curso(curso) = asignatura_curso(" + c.codigo.value() + ")";
    intervalo hv;
    // Needs no default branch, because any other answer has already returned null.
    switch (totes) {
      case "esta vez":
        ret += " and instante = " + vell.value_timestamp();
        break;
      case "todas":
        hv = vell.hora();
        ret += " and instante >= " + vell.value_timestamp() +
            " and dia_semana_clase(curso,sesion) = " + lib_2.value(vell.dia_de_la_semana()) +
            " and hora_inicial_clase(curso,sesion) = " + hv.value_interval();
    }
    return ret;
  }

  boolean confirma_actualitzacio_instante(tiempo t) {
    String msg = refranys.Esta_ud() + " a punto de mover " +
        c.asignatura_y_grupo() + " al " + t.rollo_con_la_hora() + ".";
    return confirma_enviar_mails(msg, "horario");
  }

  /**
   * Adds duracion to the start hour of nou and rejects the change when the end falls after the
   * campus closing index, showing an error.
   */
  boolean hi_cap(tiempo nou) {
    tiempo t = new tiempo(nou);
    intervalo hf = t.hora();
    hf.suma(duracion);
    int ihf = tiempo.index_de_l_hora(hf.s);
    int max = tiempo.index_hora_cierre_campus(a.campus.s);
    if (ihf > max) {
      String msg = "Para " + refranys.realizar() + " " + refranys.este_cambio() + " " + refranys.debes() +
          " ampliar " +
          "el horario del campus";
      lib_2.error(msg, "Esta clase no puede empezar tan tarde");
      return false;
    }
    return true;
  }

  /**
   * Writes the students' other commitments to a CSV file with a fixed name, so each run replaces
   * the last, then opens it; the header shows the new start and end.
   */
  void imprimeix_fitxer_incompatibilitats_alumnes(tiempo nou) {
    String sql = "select * from cursos_on_son_els_estudiants_de_la_clase(" +
        c.codigo.value() + "," + instante.value_timestamp() + "," +
        nou.value_timestamp() + "," + duracion.value_interval() + ")";
    Pagina p = query.sql_query(sql);
    String nom = "Ocupaciones de los estudiantes.csv";
    tiempo tf = new tiempo(nou);
    tf.anade(duracion);
    String hdr = "Incompatibilidades de los estudiantes de " + c.asignatura_y_grupo() +
        "\nante un cambio de horario a " + nou.lunes_1_a_las_12_00() +
        " hasta las " + tf.hora_punto_oo() + "\n\n";
    p.write_csv_posant_prefix(hdr, nom);
    fichero.obrir_fitxer_local(nom);
  }

  void msg_incompatibilitat_alumnes(tiempo nou, String err) {
    String str = refranys.No_se_ha_podido() + " " + refranys.modificar() + " el horario de " +
        c.asignatura_y_grupo() + ".\n\n" + lib_2.Capitalitza(err) +
        "\n\n" + refranys.Puedes() + " imprimir esta información.";
    String tit = "Modificación no permitida por imposibilidad de los estudiantes";
    if (lib_2.confirma(str, tit, "imprimir", refranys.cancelar()))
      imprimeix_fitxer_incompatibilitats_alumnes(nou);
  }

  /**
   * The SQL function returns error text, and any valid text means most students cannot attend;
   * this.instante is passed as the old instant.
   */
  boolean check_alumnes_poden(tiempo nou) {
    String err;
    String sql = "str_temps_disponible_majoria_alumnes(" +
        c.codigo.value() + "," + instante.value_timestamp() + "," +
        nou.value_timestamp() + "," + duracion.value_interval() + ")";
    err = lib_2.select(sql);
    if (lib_2.es_valid(err)) {
      msg_incompatibilitat_alumnes(nou, err);
      return false;
    }
    return true;
  }

  void msg_incompatibilitat_ocupada(tiempo nou, String err) {
    String str = refranys.No_se_ha_podido() + " " + refranys.modificar() + " el horario de " +
        c.asignatura_y_grupo() + ".\n\n" + lib_2.Capitalitza(err) + "\n\n";
    String tit = "Modificación no permitida por estar ocupada el aula en el nuevo instante";
    lib_2.error(str, tit);
  }

  /**
   * Asks whether the room and campus are free at nou for duracion, passing the course code as
   * well; any valid text returned is an error.
   */
  boolean check_aula_disponible_en_nou_instant(tiempo nou) {
    String err;
    String sql = "str_check_lliure_de_classes(" +
        a.value() + "," + a.campus.value() + "," + nou.value_timestamp() +
        "," + duracion.value_interval() + "," + c.codigo.value() + ")";
    err = lib_2.select(sql);
    if (lib_2.es_valid(err)) {
      msg_incompatibilitat_ocupada(nou, err);
      return false;
    }
    return true;
  }

  /**
   * The flag is true only when the scope was "todas", so this must run after the scope question.
   */
  void envia_mail_per_canvi_d_instant(Clase x, tiempo nou) {
    String b = totes.equals("todas") ? "true" : "false";
    String sql = "select envia_mail_per_canvi_d_instant(" +
        c.codigo.value() + "," + x.instante.value_timestamp() + ","
        + nou.value_timestamp() + "," + b + ")";
    query.sql_query(sql);
  }

  /**
   * @param x
   * @param nou
   * @return EL nou instant s'hagi acceptat
   */
  public boolean actualitzacio_instante(Clase x, tiempo nou) {
    // Checks run from cheapest to final: students, room free, unchanged instant, closing time,
    // scope question, then confirmation; any failure returns false before anything is written.
    if (!check_alumnes_poden(nou)) return false;

    if (!check_aula_disponible_en_nou_instant(nou)) return false;

    tiempo vell = x.instante;
    // An unchanged instant counts as not accepted.
    if (vell.igual(nou)) return false;
    if (!hi_cap(nou)) return false;
    String sql1 = cmd_actualitzacio_instante(x, nou);
    if (!lib_2.es_valid(sql1)) return false;
    if (!confirma_actualitzacio_instante(nou))
      return false;

    boolean ret = true;
    lib_2.digues("actualizando instante de la clase...");
    try {
      update.sql_update_con_excepcion(sql1);
      // Resets the cached classes page so later reads see the new instant; mails are sent only
      // after the update succeeds.
      pagina.reset("clases");
    } catch (SQLException e) {
      String msg = e.getLocalizedMessage();
      msg = msg.replace("ERROR:", "");
      lib_2.error(msg);
      ret = false;
    } finally {
      // The connection is closed whether or not the update failed.
      sql.tanca();
    }
    if (ret) {
      lib_2.digues("enviando mails...");
      envia_mail_per_canvi_d_instant(x, nou);
    }
    return ret;
  }

  boolean es_actualitzacio_aula(Clase x) {
    return !a.igual(x.a);
  }

  /**
   * Moves rows from x's old room to the new room name and campus; "esta vez" limits this to the
   * old instant, and "todas" to later sessions on the same weekday at the same start hour.
   * actualitzacio_aula checks totes before calling it.
   */
  String cmd_actualitzacio_aula(Clase x) {
    String ret = "update clase set aula = " + a.nombre.value() + "," +
        " campus = " + a.campus.value() +
        " where aula = " + x.a.value() +
        " and campus = " + x.a.campus.value() +
        " and asignatura_curso(curso) = " +
        "asignatura_curso(" + c.codigo.value() + ")";
    switch (totes) {
      case "esta vez":
        ret += " and instante = " + x.instant_value();
        break;
      case "todas":
        ret += " and instante >= " + x.instant_value() +
            " and dia_semana_clase(curso,sesion) = " +
            lib_2.value(x.instante.dia_de_la_semana()) +
            " and hora_inicial_clase(curso,sesion) = " +
            x.instante.hora().value_interval();
    }
    return ret;
  }

  /**
   * Returns false without asking when the room did not change.
   */
  boolean confirma_actualitzacio_aula(Aula vella) {
    if (a.igual(vella)) return false;
    String msg = refranys.estas_seguro() + " de mover " +
        c.asignatura_y_grupo() + " " + a.al_aula() + "?";
    return confirma_enviar_mails(msg, "aula");
  }

  /**
   * The SQL function returns error text; when text is returned the method returns whatever
   * lib_2.error returns.
   */
  boolean check_aula_disponible(Aula nova) {
    String sql = "str_aula_disponible(" + c.codigo.value() + "," +
        c.profesor().cedula.value() + "," +
        nova.value() + "," +
        nova.campus.value() + "," +
        instante.value_timestamp() + ","
        + duracion.value_interval() + "," +
        lib_2.value(teoria_o_practica) + ")";
    String ret = lib_2.select(sql);
    if (lib_2.es_valid(ret))
      return lib_2.error(ret);
    return true;
  }

  /**
   * Passes this.instante together with the old room and campus, plus the scope flag.
   */
  void envia_mail_per_canvi_d_aula(Clase x) {
    String b = totes.equals("todas") ? "true" : "false";
    String sql = "select envia_mail_per_canvi_d_aula(" + c.codigo.value()
        + "," + instante.value_timestamp() + "," + x.a.value()
        + "," + x.a.campus.value() + "," + b + ")";
    query.sql_query(sql);
  }

  /**
   * Checks availability, asks the scope, stops on any answer other than the two scopes, and
   * confirms before updating.
   */
  public boolean actualitzacio_aula(Clase x) {
    if (!check_aula_disponible(a)) return false;

    ask_en_endavant(x, "aula");
    if (!"esta vez".equals(totes) && !"todas".equals(totes))
      return false;
    if (!confirma_actualitzacio_aula(x.a))
      return false;

    boolean ret = true;
    try {
      String sql1 = cmd_actualitzacio_aula(x);
      update.sql_update_con_excepcion(sql1);
      // Clears cached queries that mention either the new or the old room, so both rooms'
      // schedules are read again.
      cache.reset_querys_containing(a.s);
      cache.reset_querys_containing(x.a.s);
    } catch (SQLException e) {
      String msg = e.getLocalizedMessage();
      msg = msg.replace("ERROR:", "");
      lib_2.error(msg);
      ret = false;
    } finally {
      sql.tanca();
    }
    if (ret) {
      lib_2.digues("enviando mails...");
      envia_mail_per_canvi_d_aula(x);
    }
    return ret;
  }

  /**
   * Adds one assignment, each followed by a comma, for every changed field among duration,
   * professor and type, then drops the last character; changing duration and professor gives "set
   * duracion = ..., profesor = ... where ...".
   */
  String cmd_actualitzacio(Clase x) {
    String sql = "update clase set ";
    intervalo d = durada();
    if (!d.igual(x.durada()))
      sql += "duracion = " + d.value_interval() + ",";
    if (!profesor.igual(x.profesor))
      sql += "profesor = " + profesor.p.cedula.value() + ",";
    if (!teoria_o_practica.equals(x.teoria_o_practica))
      sql += "teoria_o_practica = " + lib_2.value(teoria_o_practica) + ",";
    // Extreure l'ultima coma:
    sql = sql.substring(0, sql.length() - 1);
    sql += " where curso = " + c.codigo.value() + " and sesion = " + sesion + ";";
    return sql;
  }

  /**
   * An instant change takes precedence, then a room change, so one call applies only one kind; the
   * other fields are written only when day, start and room are unchanged.
   */
  public boolean actualitzacio(Clase x) {
    boolean ret = true;
    if (es_actualitzacio_instante(x))
      return actualitzacio_instante(x, instante);
    if (es_actualitzacio_aula(x))
      return actualitzacio_aula(x);
    String sql1 = cmd_actualitzacio(x);
    if (!lib_2.es_valid(sql1)) return false;
    try {
      update.sql_update_con_excepcion(sql1);
      pagina.reset("clases");
    } catch (SQLException e) {
      String msg = e.getLocalizedMessage();
      msg = msg.replace("ERROR:", "");
      lib_2.error(msg);
      return false;
    } finally {
      sql.tanca();
    }
    return ret;
  }

  /**
   * Rebuilds instante only when the day selection succeeds: the day plus the start hour.
   */
  void set_dia() {
    if (!dia.set()) return;
    instante = new tiempo(dia.s);
    instante.anade(inici.hora);
  }

  /**
   * End equals start plus duracion, so 09:00 with 1:30 gives 10:30; duracion must already be set.
   */
  void set_fi() {
    String hi = inici.s;
    intervalo i = new intervalo(hi);
    i.suma(duracion);
    fi.set(i.s);
  }

  /**
   * Shows x in the widgets and locks day and hours; instante and duracion are copied into new
   * objects so that edits do not change x, and a session already past locks the remaining widgets
   * too.
   */
  void set_actualitzacio(Clase x) {
    dia.set(x.dia);
    dia.inhibeix();
    dia.tooltip(x.dia.s);
    inici.set(x.inici.s);
    inici.inhibeix();
    fi.set(x.fi.s);
    fi.inhibeix();
    profesor.set(x.profesor.p.alias_apellido_y_cedula());
    a.combo.setSelectedItem(x.a.id());

    a.set();
    if (x.instante != null)
      instante = new tiempo(x.instante);
    if (x.duracion != null)
      duracion = new intervalo(x.duracion);
    checked = x.checked;
    tiempo t = instant();
    if (t.es_pasado()) inhibeix();
  }

  /**
   * Deletes every row of the course whose date matches the date of this session's instant.
   */
  public void baixa() {
    String sql = "delete from clase where curso = " + c.codigo.value() +
        " and instant::date = " + data_value() + ";";
    update.sql_update(sql);
  }

  void inhibeix() {
    inici.inhibeix();
    fi.inhibeix();
    profesor.inhibeix();
    a.inhibeix();
  }

  /**
   * The end combo runs from the slot after the start to at most eight slots later, clamped to the
   * last entry of tiempo.horas; a start at index 5 gives 6 to 13.
   */
  void limite_superior_hora_fin() {
    // Intentamos limitar las posibilidades
    int ihi = tiempo.index_de_l_hora(inici.s);
    int nmh = 8;
    int ihf = ihi + nmh;
    if (ihf >= tiempo.horas.length) ihf = tiempo.horas.length - 1;
    String hf = tiempo.horas[ihf];
    fi.reset(tiempo.horas[ihi + 1], hf);
  }


  /**
   * Theory with 3 or 6 weekly hours ends 3 slots after the start, other even values end 4 slots
   * after; a lab with 2 hours ends 4 slots after, and one with 3 hours ends 6 slots after. Any
   * other value leaves the end unchanged.
   */
  void default_hora_fin() {
    int ihi = tiempo.index_de_l_hora(inici.s);
    boolean teoria = teoria_o_practica.equals("teoría");
    boolean laboratorio = teoria_o_practica.equals("práctica");
    int idf = -1;
    if (teoria) {
      int hst = c.a.horas_semanales_teoria.horas;
      if (hst == 3 || hst == 6)
        idf = ihi + 3;
      else if (hst % 2 == 0) idf = ihi + 4;
      if (idf != -1) fi.put(tiempo.horas[idf]);
    }
    if (laboratorio) {
      int hsl = c.a.horas_semanales_laboratorio.horas;
      if (hsl == 2) idf = ihi + 4;
      if (hsl == 3) idf = ihi + 6;
    }
    if (idf != -1) fi.put(tiempo.horas[idf]);
  }

  /**
   * Always passes false; enable_combos then sets the end combo again with its own flag.
   */
  public void enable_fi() {
    fi.set_enabled(false);
  }

  public void enable_combos(boolean enable) {
    enable_fi();
    inici.set_enabled(enable);
    fi.set_enabled(enable);
    dia.set_enabled(enable);
    a.set_enabled(enable);
    profesor.set_enabled(enable);
  }

  /**
   * Returns false when the room selection fails; otherwise it takes the type from the room and
   * shows it in the label.
   */
  public boolean set_aula() {
    if (!a.set())
      return false;
    teoria_o_practica = a.uso_por_defecto();
    ltop.setText(teoria_o_practica);
    if (inici.valid()) {
      enable_fi();
    }
    return true;
  }

  /**
   * Moves the hour of instante only when it already exists; otherwise instant() derives it later.
   */
  public void set_inici() {
    if (inici.set() && instante != null) {
      instante.set_hora(inici.s);
    }
    enable_fi();
  }

  public void reset_temps() {
    dia.clear();
    inici.clear();
    fi.clear();
  }

  public void update_combo_aula() {
    a.nou = true;
    a.update();
  }

  public String id() {
    return lib_2.select("identificador_de_clase(" +
        c.codigo.value() + "," + sesion + ")");
  }

  public String path() {
    String str = c.path();
    str += id() + "/";
    return str;
  }

  public String instant_value() {
    tiempo t = instant();
    return t.value_timestamp();
  }

  public String data_value() {
    tiempo t = instant();
    return "'" + t.any + "-" + t.mes + "-" + t.dia + "'";
  }

  /**
   * Computed once from dia and inici and then kept, so later changes to those two do not change it
   * unless instante is replaced; it returns null when no day is set.
   */
  public tiempo instant() {
    if (instante == null) {
      if (dia.s.isEmpty()) return null;
      tiempo t = new tiempo(dia.s);
      tiempo h = inici.hora();
      t.hora = h.hora;
      t.minut = h.minut;
      instante = new tiempo(t);
    }
    return instante;
  }

  /**
   * Unlike instant(), this is rebuilt on every call from dia and fi, and it returns null when no
   * day is set.
   */
  public tiempo hora_final() {
    if (dia.s.isEmpty()) return null;
    tiempo t = new tiempo(dia.s);
    tiempo h = fi.hora();
    t.hora = h.hora;
    t.minut = h.minut;
    return t;
  }

  /**
   * Uses the end time, so a session still in progress counts as future.
   */
  public boolean futura() {
    tiempo t = hora_final();
    return !t.es_pasado();
  }

  /**
   * Takes the difference between fi and inici in minutes and normalizes it; interval_durada turns
   * it back into minutes, so 09:00 to 10:30 gives "interval '90 minutes '".
   */
  public intervalo durada() {
    intervalo d = new intervalo();
    d.minutos = fi.minuts_de_diferencia(inici);
    d.normaliza();
    return d;
  }

  public String interval_durada() {
    intervalo d = durada();
    long m = d.horas * 60 + d.minutos;
    return "interval '" + m + " minutes '";
  }

  /**
   * Starts from midnight of the day and adds the start hour; nothing is stored.
   */
  public String timestamp_instant() {
    tiempo t = new tiempo(dia.s);
    t.hora = 0;
    t.minut = 0;
    t.anade(inici.hora);
    return t.value_timestamp();
  }

  String del_dia_lunes_a_las_12_00() {
    return tiempo.ano();
  }

  /**
   * Fetched once and kept for the object's lifetime.
   */
  public List<String> continguts() {
    if (continguts == null) {
      String sql = "select * from continguts_clase(" + c.codigo.value() + "," + sesion + ")";
      continguts = query.sql_query(sql);
    }
    return continguts.List();
  }

  public Pagina alumnos_de_la_sesion() {
    if (!lib_2.es_valida(alumnos_de_la_sesion)) {
      String sql = "select * from alumnos_de_la_sesion(" + c.codigo.value() + ","
          + sesion + ") order by nombre;";
      alumnos_de_la_sesion = query.sql_query(sql);
    }
    return alumnos_de_la_sesion;
  }

  /**
   * Professors of the course plus students of the session; returns 0 when either list is not
   * valid.
   */
  int destinatarios_mails() {
    // Notificación cambios en clases
    Pagina pp = c.profesores();
    if (!lib_2.es_valida(pp)) return 0;
    Pagina pa = alumnos_de_la_sesion();
    if (!lib_2.es_valida(pa)) return 0;
    return pp.n + pa.n;
  }

  public String profesor() {
    return profesor.cedula();
  }

  public Profesor Profesor() {
    return profesor.p;
  }

  public String codigo_asignatura_grupo_sesion() {
    return c.codigo.s + " " + c.asignatura_y_grupo() + " " + " Clase " + sesion;
  }

  public boolean teoria() {
    return teoria_o_practica.startsWith("t");
  }

  public String grups() {
    String sql = "select grupos_compartidos_en_sesion(" + c.codigo.value() + ","
        + sesion + ")";
    Pagina p = query.sql_query(sql);
    return lib_2.llista_humana(p.List());
  }


  @Override
  public String toString() {
    return c.a.asignatura.s + " Clase " + sesion;
  }

  /**
   * Sets the started column to the database's current time; the started field is left unchanged.
   */
  public void started() {
    String sql = "update clase set started = current_timestamp where " +
        "curso = " + c.codigo.value() +
        " and sesion = " + sesion;
    update.sql_update(sql);
  }

  public void envia_mail_informant_substituiras(String user) {
    String sql = "select envia_mail_informant_substituiras(" + lib_2.value(user) +
        "," + c.codigo.value() + "," + sesion + ")";
    query.sql_query(sql);

  }

  public void envia_mail_informant_has_estat_sustituit() {
    String sql = "select envia_mail_informant_has_estat_sustituit(" +
        c.codigo.value() + "," + sesion + ")";
    query.sql_query(sql);
  }

  public String sintesis() {
    return c.sintesis() + " " + sesion;
  }

}
