/*
 * Models an account holder stored as a row of the persona table, keeping each column in its own
 * field object. Constructors fill those objects from a query by account name, from a query by mail
 * or cellphone, from plain strings, or from Swing widgets. str_valid and str_igual return the
 * first failing check as a message, or an empty string when all pass, and valid and igual turn
 * that into a boolean. alta, actualitzacio and baja build SQL from each field's value() and send
 * it through query or update. Static helpers answer role and ownership questions for the current
 * session from app.rols and curusr, and puedo keeps each database answer in a static map.
 */
package gestion.usuario;

import atributos.comunes.cedula;
import atributos.comunes.celular;
import atributos.comunes.mail;
import atributos.comunes.tiempo;

import gestion.clase.Clase;
import gestion.curso.Curso;
import gestion.persona.Persona;
import gestion.persona.alumno.Alumno;
import gestion.persona.idioma;
import gestion.persona.nombre_persona;
import gestion.persona.sexo;

import lannolia.app.app;
import lannolia.app.curusr;
import lannolia.sql.query;
import lannolia.sql.update;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import lib.Pagina;
import lib.cursor;
import lib.lib_2;
import lib.refranys;

public class Usuario
{
public nombre_usuario nombre;
public cedula cedula;
public sexo sexo;
public mail mail;
public nombre_persona nombre_contacto;
public idioma idioma;
public celular celular;
public String alta;
private JLabel label_mail;
private String contrasenya;
/**
 * Replaces every field object except alta, so callers must set alta themselves afterwards.
 */
private void set(String _nom,String _cedula,String _sexe,String _mail,String _nombre_contacto,
                 String _idioma,String _celular)
  {
  nombre = new nombre_usuario(_nom);
  cedula = new cedula(_cedula);
  sexo = new sexo(_sexe);
  mail = new mail(_mail);
  nombre_contacto = new nombre_persona(_nombre_contacto);
  idioma = new idioma(_idioma);
  celular = new celular(_celular);
  }
public Usuario()
  {
  nombre = new nombre_usuario();
  cedula = new cedula();
  sexo = new sexo();
  celular = new celular();
  mail = new mail();
  nombre_contacto = new nombre_persona();
  idioma = new idioma("");
  alta = null;
  }
public Usuario(String _nombre)
  {
  // nombre_contacto is filled from alias_y_apellido(cedula), computed in this same query, not from
  // the stored nombre_contacto column.
  String sql = "select *,alias_y_apellido(cedula)" +
               " from persona" +
               " where usuario = " + lib_2.value(_nombre);
  Pagina p = query.sql_query(sql);
  set(p.valor("usuario"),p.valor("cedula"),p.valor("sexo"),p.valor("mail"),
      p.valor("alias_y_apellido"),p.valor("idioma"),p.valor("celular"));
  alta = tiempo.sql_to_app(p.valor("alta"));
  }
public Usuario(String _mail,String _celular)
  {
  String sql = "select * from persona where ";
  // Mail takes precedence, and the cellphone is used only when the mail fails lib_2.es_valid.
  // Unlike the name lookup, the contact name comes from the stored column.
  if (lib_2.es_valid(_mail))
    sql += "mail = " + lib_2.value(_mail);
  else
    sql += "celular = " + lib_2.value(_celular);
  sql += ";";
  Pagina p = query.sql_query(sql);
  set(p.valor("usuario"),p.valor("cedula"),p.valor("sexo"),p.valor("mail"),
      p.valor("nombre_contacto"),p.valor("idioma"),p.valor("celular"));
  alta = tiempo.sql_to_app(p.valor("alta"));
  }
public Usuario(String _nom,String _cedula,String _sexe,String _mail,
               String _nombre_contacto,String _idioma,String _celular)
  {
  // this() leaves alta null, and set does not change it.
  this();
  set(_nom,_cedula,_sexe,_mail,_nombre_contacto,_idioma,_celular);
  }
public Usuario(JTextField _nombre,JTextField _cedula,JLabel _lcedula,JComboBox _sexo,
               JLabel _label_mail,JTextField _mail,JTextField _nombre_contacto,
	           JComboBox _idioma,JTextField _celular)
  {
  this();
  nombre = new nombre_usuario(_nombre);
  cedula = new cedula(_cedula,_lcedula);
  sexo = new sexo(_sexo);
  // label_mail is assigned only in this constructor, and enable_label_mail uses it, so that method
  // needs an instance built from widgets.
  label_mail = _label_mail;
  mail = new mail(_mail);
  nombre_contacto = new nombre_persona(_nombre_contacto);
  idioma = new idioma(_idioma);
  celular = new celular(_celular);
  }  
public boolean valid()
  {
  return str_valid().isEmpty();
  }
public String str_valid()
  {
  // The checks run in a fixed order and the first failure wins. For example, a bad account name
  // together with a bad mail reports only the name. celular and idioma are not checked.
  if (!nombre.valid()) 
    return refranys.entra() + " el nombre de la cuenta no es válido";
  if (!cedula.valid())
    return refranys.entra() + " la cédula o el pasaporte del usuario";
  if (!nombre_contacto.valid()) 
    return refranys.entra() + " nombres y apellidos para el contacto";
  if (!sexo.valid())
    return refranys.tria() + " si es hombre o mujer";
  if (!mail.valid()) 
    return refranys.entra() + " una dirección de correo electrónico";
  return "";
  }
private String sql_alta()
  {
  // The argument order is name, cédula, sex, mail, contact name, cellphone, language, current
  // time, the fixed role 'administrativo', and the password.
  String sql = "select alta_usuario(";
  sql += nombre.value() + ",";
  sql += cedula.value() + ",";
  sql += sexo.value() + ",";
  sql += mail.value() + ",";
  sql += nombre_contacto.value() + ",";
  sql += celular.value() + ",";
  sql += idioma.value() + ",";
  tiempo t = new tiempo();
  sql += t.value() + ",";
  sql += "'administrativo',";
  // 50 random bits written in base 36 give at most 10 characters. The password is also kept in
  // contrasenya as a side effect of building the SQL.
  contrasenya = new BigInteger(50, new SecureRandom()).toString(36);
  sql += lib_2.value(contrasenya) + ")";
  return sql;
  }
public boolean alta()
  {
  // Success is judged only by a non-null page. Otherwise the message goes through lib_2.error, and
  // its return value is passed back.
  if (query.sql_query(sql_alta()) != null) return true;
  return lib_2.error("Esta posibilidad está cerrada por motivos de seguridad");
  }
public void set_modificacio(Usuario x)
  {
  // Copies the other user's raw strings into the existing field objects, so any widgets bound to
  // them stay in place. Name, cédula and mail go through put, and the rest go through set.
  nombre.put(x.nombre.s);
  cedula.put(x.cedula.s);
  sexo.set(x.sexo.s);
  mail.put(x.mail.s);
  nombre_contacto.set(x.nombre_contacto.s);
  idioma.set(x.idioma.s);
  celular.set(x.celular.s);
  alta = x.alta;
  }
public boolean igual(Usuario existent)
  {
  return str_igual(existent).isEmpty();
  }
public String str_igual(Usuario existent)
  {
  // A null existing user counts as a difference and reports a new user. Otherwise fields are
  // compared in a fixed order, and the first change found is named.
  if (existent == null)
    return "es un nuevo usuario";
  if (!existent.nombre.s.equals(nombre.s)) 
    return "se ha cambiado el nombre de la cuenta";
  if (!existent.cedula.s.equals(cedula.s))
    return "se ha modificado la cédula";
  if (!existent.sexo.s.equals(sexo.s))
    return "se ha modificado el sexo";
  if (!existent.mail.s.equals(mail.s))
    return "se ha modificado el mail";
  if (!existent.nombre_contacto.s.equals(nombre_contacto.s))
    return "se ha modificado el nombre del contacto";
  if (!existent.idioma.s.equals(idioma.s))
    return "se ha modificado el idioma";
  if (!existent.celular.s.equals(celular.s))
    return "se ha modificado el celular";
  return "";
  }
protected String parametres_actualitzacio()
  {
  // Builds the SET list for actualitzacio. Each value() supplies its own SQL literal, so no
  // quoting is added here.
  String str = "usuario = " + nombre.value();
  str += ", cedula = " + cedula.value();
  str += ", sexo = " + sexo.value();
  str += ", mail = " + mail.value();
  str += ", nombre_contacto = " + nombre_contacto.value();
  str += ", idioma = " + idioma.value();
  str += ", celular = " + celular.value();
  return str;
  }
public boolean actualitzacio(Usuario x)
  {
  String sql = "update persona set ";
  sql += parametres_actualitzacio();
  // The row is chosen by x's account name while the new values come from this, so a rename works
  // when x holds the old name.
  sql += " where usuario = " + x.nombre.value();
  // The update counts as successful only when exactly one row changed. Zero or several rows return
  // false.
  return 1 == update.sql_update(sql);
  }
public boolean baja()
  {
  // The result depends only on whether the query returned a page.
  Pagina p = query.sql_query("select baja_usuario(" + nombre.value() + ")");
  return p != null;
  }
public boolean set_mail()
   {
   // The contact name becomes the subject before sending, and set_celular does the same for the
   // cellphone.
   mail.subjecte = nombre_contacto.s;
   return mail.set();
   }
public boolean set_celular()
   {
   celular.subjecte = nombre_contacto.s;
   return celular.set();
   }
public boolean mujer(){return sexo.s.equals("mujer");}
public boolean hombre(){return sexo.s.equals("hombre");}
public String sra()
  {
  // A sexo of "mujer" gives "Sra. " plus the contact name. Any other value, including empty, gives
  // "Sr. ".
  String str = "Sr";
  if (mujer()) str += "a";
  str += ". " + nombre_contacto.s;
  return str;
  }  
/**
 * Only "hombre" gives the masculine form, and any other value gives "esta usuaria".
 */
public String este_usuario(){if (hombre()) return "este usuario";
                             return "esta usuaria";}
public String nuevo_usuario_nom_i_cognom()
  {
  String nunc = "Nueva ";
  // The prefix is masculine only for "hombre", while the role word is feminine only for "mujer".
  // With an empty sexo this yields "Nueva usuario " plus the contact name.
  if (hombre()) nunc = "Nuevo ";
  nunc += rol_en_la_universidad() + " " + nombre_contacto.s;
  return nunc;
  }
public String rol_en_la_universidad()
  {
  String cnc = "usuario";
  if (mujer()) cnc = "usuaria";
  return cnc;
  }
public void enable_label_mail()
   {
   // A valid mail makes the label clickable, with a tooltip and a hand cursor. Otherwise both are
   // reset.
   boolean enable = mail.valid();
   if (enable)
     {
     label_mail.setToolTipText(refranys.clicar()
                               + " para enviarle un correo electrónico");
     cursor.cursor_ma(label_mail);
     }
   else
     {
     label_mail.setToolTipText("");
     cursor.cursor_normal(label_mail);
     }
   }
/**
 * Returns false while app.rols is still null.
 */
public static boolean soy(String que) {return (app.rols != null) && app.rols.contains(que);}
public static boolean soy_superuser() {return soy("superuser");}
public static boolean soy_administrativo(){return soy("administrativo");}

/**
 * Static cache from permission key to answer, shared by every caller.
 */
static Map<String,Boolean> puedos = new HashMap();

public static boolean puedo(String algo) {

    // Only the first request for a key queries puedo(key). After that the stored answer is
    // returned, so a change to permissions in the database is not seen later in the same run.
    if(!puedos.containsKey(algo)){

        puedos.put(algo, lib_2.bselect("puedo(" + lib_2.value(algo) + ")"));
    }
	return puedos.get(algo);
}



public static boolean es_administrativo(String cedula)
  {
  return lib_2.bselect("es_administrativo(" + lib_2.value(cedula) + ")");
  }
public static boolean es_administrativo(Persona p)
  {
  return es_administrativo(p.cedula.s);
  }
public static boolean soy_profesor() {return soy("profesor");}
public static boolean es_profesor(String cedula)
  {
  return app.rols.contains("profesor");
  }
public static boolean es_profesor(Persona p)
  {
  return es_profesor(p.cedula.s);
  }
public static boolean es_un_curso_mio(Curso c)
  {
  if (c == null) return false;
  // The course counts as the session's own when this lookup on imparte, for the course code and
  // the session's cédula, returns a value that passes es_valid.
  String sql = " * from imparte" +
               " where curso = " + c.codigo.value() +
               " and profesor = " + lib_2.value(curusr.cedula);
  String siono = lib_2.select(sql);
  return lib_2.es_valid(siono);
  }
public static boolean es_un_curso_mio(String c) {

    // Same test as the Curso overload, but the course code is given directly as a string.
    if(c == null) {
	    return false;
	  }

    String sql  = "* from imparte" +
                  " where curso = " + lib_2.value(c) + 
                  " and profesor = " + lib_2.value(curusr.cedula);

    String siono = lib_2.select(sql);
    return lib_2.es_valid(siono);
}
public static boolean es_una_clase_mia(Clase c)
  {
  if (c == null) return false;
  // Compares the session's cédula with the teacher returned by the class.
  return curusr.cedula.equals(c.profesor());
  }
public static String text_alumno_mio(Alumno a)
  {
  // Returns the raw text of the database function, or null for a null student, and
  // es_un_alumno_mio passes that text through es_valid.
  if (a == null) return null;
  String res = lib_2.select("es_un_alumno_mio(" + a.cedula.value() + ")");
  return res;
  }
public static boolean es_un_alumno_mio(Alumno a)
  {
  String t = text_alumno_mio(a);
  return lib_2.es_valid(t);
  }
public static boolean soy_alumno() {return soy("alumno");}
public static boolean es_estudiante(String cedula)
  {
  return lib_2.bselect("es_estudiante(" + lib_2.value(cedula) + ")");
  }
public static boolean es_estudiante(Persona p)
  {
  return es_estudiante(p.cedula.s);
  }
public static boolean soc_jo(String id)
  {
  // Matches the session by cédula or by account name. A null id throws before either comparison.
  if (id.equals(curusr.cedula))
    return true;
  if (id.equals(curusr.usuario))
    return true;
  return false;
  }  
public static boolean soc_jo(Persona p)
  {
  if (p == null) return false; 
  return soc_jo(p.cedula.s);
  }
public String receptor()
  {
  // The format is the contact name followed directly by the mail in angle brackets, with no space
  // between them.
  return nombre_contacto.s + "<" + mail.s + ">";
  }
}
