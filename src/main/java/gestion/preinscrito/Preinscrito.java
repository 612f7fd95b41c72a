/*
 * Represents a pre-registered person as a set of field objects and moves that record between
 * database rows, Swing form widgets, combo-box labels and SQL statements. Constructors fill the
 * fields from a result page, from a lookup by mail or mobile number, by parsing a combo label,
 * from form widgets, or by copying another instance. Rows read from the database all pass through
 * set(Pagina). Validation (str_valid), change detection (igual, han_cambiado_las_listas) and
 * persistence (alta, actualitzacio, baixa, registra_preinscripciones) then read those same field
 * objects. Further helpers derive Spanish wording from the sex field, and haz_mail fills mail
 * templates from the name and role.
 */
package gestion.preinscrito;

import atributos.comunes.celular;
import atributos.comunes.fecha;
import atributos.comunes.mail;
import atributos.comunes.tiempo;

import gestion.persona.idioma;
import gestion.persona.nombre_persona;
import gestion.persona.sexo;

import lannolia.sql.query;
import lannolia.sql.update;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import lib.Pagina;
import lib.cursor;
import lib.lib_2;
import lib.mitges_llistes;
import lib.refranys;

public class Preinscrito
{
  /**
   * Each field object keeps its text in s, which is used for comparisons and wording, and renders
   * itself for SQL through value().
   */
  public nombre_persona alias,nombre1,nombre2,apellido1;
  public mail mail;
  public celular celular;
  public sexo sexo;
  public   idioma idioma;
  public   nacionalidad nacionalidad;
  public   fecha nacimiento;
  public   comentarios comentarios;

  /**
   * Set to an empty string by the blank constructor and returned by string_pel_combo when the
   * alias is not valid.
   */
  private String alias_y_apellido_monolitico;
  /**
   * Filled only by set(Pagina), converted with tiempo.sql_to_app; the other constructors leave it
   * null.
   */
  public String alta; //nos viene desde app

  // vista del computo
  private JLabel label_mail;

  /*****************************************************************************
  *                                lee parametros db pagina                    *
  *****************************************************************************/
  private void set(Pagina p)
  {
    // Every field is read by column name, so the page must carry the preinscrito column names. The
    // Pagina constructor calls this method without this(), so label_mail and
    // alias_y_apellido_monolitico remain null on that path.
    mail=new mail(p.valor("mail"));
    celular=new celular(p.valor("celular"));

    alias=new nombre_persona(p.valor("alias"));
    nombre1=new nombre_persona(p.valor("nombre1"));
    nombre2=new nombre_persona(p.valor("nombre2"));
    apellido1=new nombre_persona(p.valor("apellido1"));

    sexo=new gestion.persona.sexo(p.valor("sexo"));

    idioma=new idioma(p.valor("idioma"));

    nacionalidad=new nacionalidad(p.valor("nacionalidad"));

    nacimiento=new fecha(p.valor("nacimiento"));


    celular=new celular(p.valor("celular"));

    comentarios=new comentarios(p.valor("comentarios"));

    alta=tiempo.sql_to_app(p.valor("alta"));
  }

  /*****************************************************************************
  *                                   constructor blanco                       *
  *****************************************************************************/
  public Preinscrito()
  {
    // Gives every field an empty object so later code can dereference it; the other constructors
    // call this() first for the same reason and then overwrite fields.
    alias=new nombre_persona();
    nombre1=new nombre_persona();
    nombre2=new nombre_persona();
    apellido1=new nombre_persona();
    mail=new mail();
    celular=new celular();

    sexo=new gestion.persona.sexo();
    idioma=new gestion.persona.idioma();
    nacionalidad=new nacionalidad();
    nacimiento=new fecha();
    comentarios=new comentarios();
    alta=null;
    alias_y_apellido_monolitico="";
  }

  /*****************************************************************************
  *                                   constructor from pagina                  *
  *****************************************************************************/
  public Preinscrito(Pagina p)
  {
    set(p);
  }

  /*****************************************************************************
  *                                   constructor from sql inputs              *
  *****************************************************************************/
  public Preinscrito(
  String _mail,
  String _celular
  )
  {
    // buscamos con los medios que tenemos
    String sql="select * from preinscrito where ";
    // Mail takes priority; the mobile number is only searched when the mail is null or empty.
    if (_mail!=null && !_mail.isEmpty())
      sql=sql +"mail = "+lib_2.value(_mail);
    else
      sql=sql +"celular = "+lib_2.value(_celular);

    Pagina p=query.sql_query(sql);
    set(p);
  }

  /*****************************************************************************
  *                                   constructor from combo string            *
  *****************************************************************************/
  public Preinscrito(
  String string_pel_combo
  )
  {
    this();
    String str=string_pel_combo;

    String _mail=str;
    String campo="mail";

    // hi ha parentesis?
    boolean hi_ha_parentesi=str.contains("(");
    if (hi_ha_parentesi)
    {
      // extraiem entre parentesis
      int pos_parentesi=str.indexOf('(');
      str=str.substring(pos_parentesi+1);

      // pot ser mail, o celular i mail
        int pos_coma=str.indexOf(',');
        // The +2 skips both the comma and the space that string_pel_combo puts after it.
        if (pos_coma!=-1)
        {
          // passem endavant el espacio
          str=str.substring(pos_coma+2);
        }
        int len=str.length();
        _mail=str.substring(0,len-1);
        if (pos_coma==-1 && !_mail.contains("@"))
          campo="celular";
      }

      // busquem l'alumne a la base de dades amb els medis que tenim

      Pagina p=query.sql_query(
      "select * from preinscrito where "+campo+" = "+lib_2.value(_mail)+";");

      set(p);
    }

  /*****************************************************************************
  *                                   constructor from interface               *
  *****************************************************************************/
  public Preinscrito(
    JLabel _label_mail,

    JTextField _mail,
    JTextField _celular,

    JTextField _alias,
    JTextField _nombre1,
    JTextField _nombre2,
    JTextField _apellido1,

    JComboBox  _sexo,
    JComboBox  _idioma,
    JTextField _nacionalidad,
    JTextField _nacimiento,

    JLabel _comentarios
  )
  {
    // Each field is built from its widget; the mail label is kept only so that enable_label_mail
    // can change its tooltip and cursor.
    this();

    // nombres e identificadores
    alias=new nombre_persona(_alias);
    nombre1=new nombre_persona(_nombre1);
    nombre2=new nombre_persona(_nombre2);
    apellido1=new nombre_persona(_apellido1);
    mail=new mail(_mail);

    celular=new celular(_celular);

    // sexo, idioma, nacionalidad, nacimiento, comentarios
    sexo=new gestion.persona.sexo(_sexo);
    idioma=new gestion.persona.idioma(_idioma);
    nacionalidad=new nacionalidad(_nacionalidad);

    nacimiento=new fecha(_nacimiento);

    comentarios=new comentarios(_comentarios);

    // interface
    label_mail=_label_mail;
  }

  /*****************************************************************************
  *                                   constructor copia                        *
  *****************************************************************************/
  public Preinscrito(Preinscrito c)
  {
    // Each field is rebuilt from the source's field object, and the label widget is shared. The
    // alta value is not copied and stays null.
    this();
    alias=new nombre_persona(c.alias);
    nombre1=new nombre_persona(c.nombre1);
    nombre2=new nombre_persona(c.nombre2);
    apellido1=new nombre_persona(c.apellido1);
    mail=new mail(c.mail);
    celular=new celular(c.celular);
    sexo=new gestion.persona.sexo(c.sexo);
    idioma=new gestion.persona.idioma(c.idioma);
    nacionalidad=new nacionalidad(c.nacionalidad);

    nacimiento=new fecha(c.nacimiento);

    comentarios=new comentarios(c.comentarios);

    // interface
    label_mail=c.label_mail;
  }

  /*****************************************************************************
  *                                   valid                                    *
  *****************************************************************************/
  public boolean valid()
  {
    // An empty message from str_valid means every required field passed.
    return str_valid().isEmpty();
  }

  /*****************************************************************************
  *                                   sql alta                                 *
  *****************************************************************************/
  private String sql_alta()
  {
    // The argument order must match the alta_preinscrito function: mail, mobile number, alias,
    // nombre1, nombre2, apellido1, sexo, idioma, nacionalidad, nacimiento, comentarios, then a
    // newly constructed tiempo value.
    String sql="select alta_preinscrito(";
    sql=sql+mail.  value()+",";
    sql=sql+celular.   value()+",";
    sql=sql+alias.         value()+",";
    sql=sql+nombre1.    value()+",";
    sql=sql+nombre2.  value()+",";
    sql=sql+apellido1.value()+",";
    sql=sql+sexo.     value()+",";
    sql=sql+idioma.   value()+",";
    sql=sql+nacionalidad.value()+",";
    sql=sql+nacimiento.   value()+",";
    sql=sql+comentarios.  value()+",";

    tiempo t=new tiempo();
    sql=sql+t.value()+");";
    return sql;
  }

  /*****************************************************************************
  *                                   alta                                     *
  *****************************************************************************/
  public boolean alta()
  {
    String sql=sql_alta();
    Pagina p=query.sql_query(sql);
    // Success is judged only by getting a result page back, not by what the function returned
    // inside it.
    return p!=null;
  }

  /*****************************************************************************
  *                                 igual                                      *
  *****************************************************************************/
  public String igual(Preinscrito x)
  {
    // Compares the s strings field by field in a fixed order and returns the message for the first
    // difference. An empty result means no change, and a null argument counts as a new person. The
    // alta value is not compared.
    if (x==null)
      return "nueva persona";
    if (!x.alias.s.equals(this.alias.s))
      return "han cambiado el alias";
    if (!x.nombre1.s.equals(this.nombre1.s))
      return "han cambiado el nombre";
    if (!x.nombre2.s.equals(this.nombre2.s))
      return "ha cambiado el segundo nombre";
    if (!x.apellido1.s.equals(this.apellido1.s))
      return "ha cambiado el primer apellido";
    if (!x.mail.s.equals(this.mail.s))
      return "ha cambiado el "+
             " el mail";
    if (!x.celular.s.equals(this.celular.s))
      return "ha cambiado el celular";
    if (!x.sexo.s.equals(this.sexo.s))
      return "ha cambiado el sexo";
    if (!x.idioma.s.equals(this.idioma.s))
      return "ha cambiado el idioma";
    if (!x.nacionalidad.s.equals(this.nacionalidad.s))
      return "ha cambiado la nacionalidad";
    if (!x.nacimiento.s.equals(this.nacimiento.s))
      return "ha cambiado la fecha de nacimiento";
    if (!x.comentarios.s.equals(this.comentarios.s))
      return "han cambiadod los comentarios";
    return "";
  }

  /*****************************************************************************
  *                                   string opcional                          *
  *****************************************************************************/
  public String str_valid()
  {
    // Only alias, nombre1, apellido1, sexo and mail are required, checked in that order; the
    // prompt returned is for the first one that fails.
    if (!alias.valid())
      return refranys.entra()+" un nombre habitual, el nombre que usa la persona";
    if (!nombre1.valid())
      return refranys.entra()+" el primer nombre";
    if (!apellido1.valid())
      return refranys.entra()+" el primer apellido";
    if (!sexo.valid())
      return refranys.tria()+" si "+alias_y_apellido()+" es hombre o mujer";
    if (!mail.valid())
      return refranys.entra()+" el"+
             " mail de "+alias_y_apellido();
    return "";
  }

  /*****************************************************************************
  *                                   actualizacion parametros en set-u        *
  *****************************************************************************/
  protected String parametres_actualitzacio()
  {
    // Produces the body of a SET clause with no trailing comma and no WHERE part.
    String str= "alias = "+this.alias.value();
    str=str+ ", nombre1 = "+this.nombre1.value();
    str=str+ ", nombre2 = "+this.nombre2.value();
    str=str+ ", apellido1 = "+this.apellido1.value();

    str=str+ ", sexo = "+this.sexo.value();
    str=str+ ", idioma = "+this.idioma.value();
    str=str+ ", nacionalidad = "+this.nacionalidad.value();

    str=str+ ", nacimiento = "+this.nacimiento.value();

    str=str+ ", celular = "+this.celular.value();
    str=str+ ", mail = "+this.mail.value();

    str=str+ ", comentarios= "+this.comentarios.value();
    return str;
  }

  /*****************************************************************************
  *                                   actualizacion                            *
  *****************************************************************************/
  public boolean actualitzacio(String where_previa_clau)
  {
    String sql="update preinscrito set ";
    sql+=parametres_actualitzacio();
    // The caller's text is appended directly after the last assignment, so it must bring its own
    // leading space and where keyword, for example " where mail = ...".
    sql+=where_previa_clau+";";

    // Returns true only when exactly one row was updated.
    return 1==update.sql_update(sql);
  }

  /*****************************************************************************
  *                                   baixa                                    *
  *****************************************************************************/
  public static boolean baixa(String _mail,String _celular)
  {
    // Static: it works from raw strings rather than an instance, and success means only that a
    // result page came back.
    String sql="select baja_preinscrito(";

    sql+=lib_2.value(_mail)+",";
    sql+=lib_2.value_numeric(_celular,false)+");";

    Pagina p=query.sql_query(sql);
    return p!=null;
  }

  /*****************************************************************************
  *                                   enable label mail                        *
  *****************************************************************************/
  public void enable_label_mail()
  {
    // label_mail must be non-null here, which holds only for instances built by the interface
    // constructor or copied from one. A valid mail gets a hand cursor and an invitation to click;
    // otherwise the tooltip is cleared and the normal cursor restored.
    boolean enable=mail.valid();
    if (enable)
    {
      label_mail.setToolTipText(refranys.clicar()+
      " para enviarle un correo electrónico");
      cursor.cursor_ma(label_mail);
    }
    else
    {
      label_mail.setToolTipText("");
      cursor.cursor_normal(label_mail);
    }
  }

  /*****************************************************************************
  *                                  set mail                                  *
  *****************************************************************************/
  public boolean set_mail()
  {
    // The person's name is assigned before mail.set() runs, and the label is refreshed afterwards
    // to match the new mail's validity.
    mail.subjecte=alias_y_apellido();
    mail.set();
    enable_label_mail();
    return mail.valid();
  }

  /*****************************************************************************
  *                                  set default mail                          *
  *****************************************************************************/
  public void set_default_mail()
  {
    // Only acts when there is no valid mail yet and both alias and first surname are valid;
    // otherwise the current mail is left untouched.
    if (mail.valid())
      return;
    if (!alias.valid())
      return;
    if (!apellido1.valid())
      return;

    // separamos en palabras el alias y el apellido
    String[] parts_alias=alias.s.split(" ");
    String[] parts_apellido1=apellido1.s.split(" ");

    // si el alias menor a 4 unimos las dos primeras
    String m=parts_alias[0];
    if (m.length()<4 && parts_alias.length>1)
      m=m+parts_alias[1];

    // unimos con un punto
    m=m+".";

    // si el apellido menor a 4 unimos las dos primeras
    m+=parts_apellido1[0];
    if (parts_apellido1[0].length()<4 && parts_apellido1.length>1)
      m+=parts_apellido1[1];
    m=m+"@universidad.example";

    // pasamos a siete bits y seteamos
    m=lib_2.siete_bits(m);

    mail.set(m);
  }

  /*****************************************************************************
  *                                  set celular                              *
  *****************************************************************************/
  public boolean set_celular()
  {
    // Same pattern as set_mail: the name is assigned first, and the result of celular.set() is
    // returned.
    celular.subjecte=alias_y_apellido();
    return celular.set();
  }

  /*****************************************************************************
  *                                 alias y apellido1                                 *
  *****************************************************************************/
  public String alias_y_apellido()
  {
    // Joins alias and first surname with one space, e.g. "Ana Gil"; used in prompts, combo labels,
    // template text and the receptor address.
    return alias.s + " " + apellido1.s;
  }

  /*****************************************************************************
  *                                  mujer? hombre?
  *****************************************************************************/
  public boolean mujer()
  {
    // Matches the exact strings mujer and hombre; any other sexo value makes both methods false.
    return sexo.s.equals("mujer");
  }
  public boolean hombre()
  {
    return sexo.s.equals("hombre");
  }
  public String lo()
  {
    // Any value other than hombre, including an unset sex, yields la.
    if (hombre())
      return "lo";
    return "la";
  }

  public String sra()
  {
    // For a woman aliased Ana with surname Gil this gives "Sra. Ana Gil"; in every other case the
    // title is "Sr.".
    String str="Sr";
    if (mujer())
      str+="a";
    str+=". " + alias_y_apellido();
    return str;
  }

  public String un_preinscrito()
  {
    // The neutral wording remains when sexo is neither value.
    String ttt="una persona";
    if (hombre())
      ttt="un preinscrito";
    if (mujer())
      ttt="una preinscrita";
    return ttt;
  }

  public String el_preinscrito_nombres_y_apellido()
  {
    // Returns null when sexo is neither mujer nor hombre, so callers must handle that case.
    String ttt=null;
    if (hombre())
      ttt= "el preinscrito " + alias_y_apellido();
    if (mujer())
      ttt= "la preinscrita " + alias_y_apellido();
    return ttt;
  }
  public String este_preinscrito()
  {
    // The neutral wording remains when sexo is neither value.
    String ttt="esta persona";
    if (hombre())
      ttt="este preinscrito";
    if (mujer())
      ttt="esta preinscrita";
    return ttt;
  }

  public String candidat_nom_i_cognom()
  {
    // rol
    String cnc = rol_en_la_universidad() + " " + alias_y_apellido();
    // E.g. "preinscrita Ana Gil", or "preregistered Ana Gil" for an English speaker.
    return cnc;
  }

  /*****************************************************************************
  *                                  rol en la universidad                    *
  *****************************************************************************/
  public String rol_en_la_universidad()
  {
    String cnc="preinscrito";
    if (mujer())
      cnc="preinscrita";

    // English overrides the sex check, so any person whose idioma is inglés gets preregistered.
    if (idioma.s.equals("inglés"))
      cnc="preregistered";
    return cnc;
  }

  /*****************************************************************************
  *                                  primer nombre                            *
  *****************************************************************************/
  public String primer_nombre()
  {
    // First space-separated word of the alias: "Ana María" gives "Ana".
    String[] mots=alias.s.split(" ");
    return mots[0];
  }

  /*****************************************************************************
  *                                string identificador
  *****************************************************************************/
  public String id()
  {
    // si tenim mail
    if (mail.valid() && celular.valid())
      return celular.s+", "+mail.s;

    // When both are valid the result is "celular, mail" (the same order as in the combo label);
    // with only a mail it is the mail; otherwise the mobile text is returned whether or not it is
    // valid.
    if (mail.valid())
      return mail.s;

    return celular.s;
  }

  /*****************************************************************************
  *                                string pel combo                
  *****************************************************************************/
  public String string_pel_combo()
  {
    // Without a valid alias the label is the stored monolithic string instead of one built from
    // the fields.
    if (!alias.valid())
      return alias_y_apellido_monolitico;

    return string_pel_combo(mail.s,celular.s,
                            alias.s,apellido1.s);
  }

  /*****************************************************************************
  *                                string pel combo                
  *****************************************************************************/
  public static String string_pel_combo(
  String _mail,
  String _celular,
  String _nom,
  String _cognom1
  )
  {
    String ret=_nom+" "+_cognom1+" (";

    boolean cal_coma=false;
    if (!_celular.isEmpty())
    {
      ret=ret+_celular;
      cal_coma=true;
    }

    if (!_mail.isEmpty())
    {
      if (cal_coma)
        ret=ret+", ";
      ret=ret+_mail;
    }

    ret=ret+")";
    return ret;
  }

  /*****************************************************************************
  *                 cursos solicitados
  *****************************************************************************/
  public Pagina cursos_solicitados()
  {
    // Requested courses are looked up by mail only, so an instance without a mail gets the rows
    // stored for an empty mail value.
    String sql="select cursos_preinscrito("+mail.  value()+");";
    Pagina p=query.sql_query(sql);
    return p;
  }

  /*****************************************************************************
  *                                 asignaturas solicitadas
  *****************************************************************************/
  public Pagina asignaturas_solicitadas()
  {
    String sql="select asignaturas_preinscrito("+mail.  value()+");";
    Pagina p=query.sql_query(sql);
    return p;
  }

  /*****************************************************************************
  *                                  some lists have changed                  *
  *****************************************************************************/
  public String han_cambiado_las_listas(
  mitges_llistes l1,String que1,
  mitges_llistes l2,String que2
  )
  {
    // For a list marked as modified, the first-column strings of its table are compared with the
    // registered rows. Different counts, or any registered entry missing from the table, yield
    // "<first name> ha cambiado <que1>". Counts are taken on table rows while membership uses a
    // set, so table rows A, A, B against registered A, B count as changed.
    if (l1.is_modified)
    {
      // determinamos conjuntos actual y registrado
      Set la=new HashSet<>();
      // conjunto actual, viene de la tabla
      int n=l1.t.getRowCount();
      for (int i=0;i<n;i++)
      {
        String curso=(String)l1.t.getValueAt(i,0);

        la.add(curso);
      }

      // conjunto registrado, viene de la base de datos...
      Pagina p=cursos_solicitados();

      String ret=primer_nombre()+
                       " ha cambiado "+que1;

      // si conjunto distinto, distinto
      if (n!=p.n)
        return ret;

      // damos una vuelta al array del server
      for (int i=0;i<p.n;i++)
      {
        // siguiente curso
        String curso=p.dom(i,0);

        // si no se contiene..., tambien son distintos
        if (!la.contains(curso))
          return ret;
      }
    }

    // The first list must always be given; the second is optional and skipped when null.
    if (l2==null)
      return "";

    // Same comparison as above, made against asignaturas_solicitadas and reported with que2.
    if (l2.is_modified)
    {
      // determinamos conjuntos actual y registrado
      Set la=new HashSet<>();
      // conjunto actual, viene de la tabla
      int n=l2.t.getRowCount();
      for (int i=0;i<n;i++)
      {
        String subambit=(String)l2.t.getValueAt(i,0);

        la.add(subambit);
      }

      // conjunto registrado, viene de la base de datos...
      Pagina p=asignaturas_solicitadas();

      String ret=primer_nombre()+
                       " ha cambiado "+que2;

      // si conjunto distinto, distinto
      if (n!=p.n)
        return ret;

      // damos una vuelta al array del server
      for (int i=0;i<p.n;i++)
      {
        // siguiente asignatura
        String asignatura=p.dom(i,0);

        // si no se contiene..., tambien son distintos
        if (!la.contains(asignatura))
          return ret;
      }
    }

    return "";
  }

  /*****************************************************************************
  *                                 registra preincripciones
  *****************************************************************************/
  public boolean registra_preinscripciones(JTable t)
  {
    // borramos las preinscripciones previas
    update.sql_update("delete from vol where mail ="+mail.value()+";");

    // vamos con el insert
    String sql="insert into vol values";

    // para todas las filas de la tabla
    int n=t.getRowCount();
    // Builds one multi-row insert after the previous rows for this mail were deleted, e.g. insert
    // into vol values(mail,'A'),(mail,'B'); with commas between tuples but none after the last.
    for (int i=0;i<n;i++)
    {
      // tenemos fila
      String val="(";

      // mail
      val=val+mail.value()+",";

      // asignatura
      String asignatura=(String)t.getValueAt(i,0);
      val=val+lib_2.value(asignatura);
      val=val+")";

      // separador entre filas
      if (i<n-1)
        val+=",";

      sql+=val;
    }    
    // A reported count of zero rows is turned into false through lib_2.error.
    sql+=";";

    // enviamos a la database
    if (0==update.sql_update(sql))
      return lib_2.error("error asignando preinscripciones en la base de datos");
    return true;
  }

  /***************************************************************************
  *                      llista benvinguda
  ***************************************************************************/
  protected String llista_benvinguda(JTable t)
  {
    // pagina desde la tabla
    Pagina p=new Pagina(t);

    // lista en el idioma del preinscrito
    return p.llista(idioma.s);
  }

  /***************************************************************************
  *                              maquina de generar mails
  ***************************************************************************/
  // atributos
  protected String subject;
  /**
   * Both are filled by haz_mail and left as they are for the code that sends the mail.
   */
  protected String body;

  /**
   * Loads the template for the descriptor, filtered by the person's language only when that
   * language is valid, and reads subject and body from the first result row. Placeholders are
   * substituted only in the body; the subject is kept as stored.
   */
  protected void haz_mail(String descriptor)
  {
        // construímos sql
        String sql="select subject,body from plantillas_mails ";
        sql+= "where descriptor = "+lib_2.value(descriptor);
        if (idioma.valid())
          sql+=" and idioma = "+idioma.value();
        sql+=";";

        // consultamos
        Pagina p=query.sql_query(sql);

        // cogemos subject y body de la plantilla
        subject=lib_2.sql_to_java(p.dom(0,0));
        body=lib_2.sql_to_java(p.dom(0,1));

        // sustituimos los campos de la plantilla
        body=body.replace("<NOMBRES>",alias.s);
        // The order of replacements is harmless: <NOMBRES> is not contained in
        // <NOMBRES_Y_APELLIDO>, because an underscore follows NOMBRES there rather than the
        // closing bracket.
        body=body.replace("<NOMBRES_Y_APELLIDO>",alias_y_apellido());
        body=body.replace("<ROL_EN_LA_UNIVERSIDAD>",rol_en_la_universidad());
  }
  public String receptor()
  {
    return alias_y_apellido()+"<"+mail.s+">";
  }
  void inhibeix()
  {
    // Each field receives a description of itself plus the person's name; comentarios is not
    // included in this set.
    String aya=alias_y_apellido();
    nombre1. inhibeix( " el primer nombre ",aya);
    nombre2.inhibeix( " el segundo nombre ",aya);
    alias.inhibeix( " el nombre que usa ",aya);
    apellido1.inhibeix( " el apellido ",aya);
    sexo.inhibeix( " el sexo ",aya);
    mail. inhibeix( " el mail ",aya);
    nacionalidad.inhibeix( " la nacionalidad ",aya);
    nacimiento. inhibeix( " la fecha de nacimiento ",aya);
    celular. inhibeix( " el celular ",aya);
    idioma.inhibeix( " el idioma ",aya);
  }
  void oculta_intimitats()
  {
    // ocultamos los datos privados
    nacimiento. oculta();
    // Only the birth date and mobile number are hidden; the other fields keep their visible state.
    celular. oculta();
  }

  /*****************************************************************************
  *                                nombre y apellidos
  *****************************************************************************/
   public String nombre_y_apellido()
   {
     // Uses nombre1 rather than the alias, so it can differ from alias_y_apellido.
     return nombre1.s+" "+apellido1.s;
   }

  /*****************************************************************************
  *                                read only
  *****************************************************************************/
   public void readonly()
   {
    // Every field gets the no-argument inhibeix; only comentarios receives the person's name.
    mail.inhibeix();
    celular.inhibeix();

    alias.inhibeix();
    nombre1.inhibeix();
    nombre2.inhibeix();
    apellido1.inhibeix();

    sexo.inhibeix();
    idioma.inhibeix();
    nacionalidad.inhibeix();
    nacimiento.inhibeix();

    celular.inhibeix();
    comentarios.inhibeix(nombre_y_apellido());
   }
}
