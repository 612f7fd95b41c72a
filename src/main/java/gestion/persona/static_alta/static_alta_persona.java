/*
 * Walks the user through a step-by-step registration of a person and inserts one row into the
 * persona table, but only if the user confirms. It asks in turn for the identity number, first
 * name, sex, alias, second name, both surnames and mail. Each answer is checked with
 * lib_2.es_valid, and the first invalid or cancelled answer returns false before anything is
 * written. Column names and their values are collected in two parallel comma-terminated strings,
 * which are closed and joined into the insert after confirma_dades shows a summary.
 */
package gestion.persona.static_alta;

import lannolia.sql.update;

import lib.colors;
import lib.lib_2;
import lib.refranys;

public class static_alta_persona
{
  /**
   * Assigned as soon as a valid identity number is entered, so it keeps that value even if a later
   * step is cancelled.
   */
  public static String cedula;

  /**
   * Entry i names the prompt that alta_persona passes as step i: 1 first name, 2 alias, 3 second
   * name, 4 first surname, 5 second surname, 6 mail; index 0 matches no step.
   */
  public static final String[] noms=
  {
    "",
    "primer nombre",
    "alias",
    "segundo nombre",
    "primer apellido",
    "segundo apellido",
    "mail"
  };

  /*****************************************************************************
  *                                  static alta                               *
  *****************************************************************************/
  public static boolean alta_persona()
  {
    // Both strings grow in lockstep, and every appended item ends with a comma so that the closing
    // step can swap the last comma for a parenthesis.
    String columns="";
    String values="";

    String c=InputCedula.InputCedula();
    if (!lib_2.es_valid(c))
      return false;
    cedula=c;
    columns=columns+"cedula,";
    values=values+lib_2.value_string(c)+",";

    // Starts at 1 for the first-name prompt and is incremented before each later prompt, reaching
    // 6 for the mail.
    int step=1;
    String n1=InputNombre1.InputNombre1(step,c);
    if (!lib_2.es_valid(n1))
      return false;
    columns=columns+"nombre1,";
    values=values+lib_2.value(n1)+",";

    // The database function default_sexo is asked first; the user is only asked to choose between
    // mujer and hombre when it returns no valid value, and cancelling that choice aborts the
    // registration.
    String sx=lib_2.select("default_sexo("+lib_2.value(n1)+")");
    if (!lib_2.es_valid(sx))
    {
      colors.actualitza_colors(colors.gama_usuari);
      String tit="¿" + n1 + " es un nombre de mujer o de hombre?";
      String msg=refranys.Lo_siento_coma_pero() + "no conocía este "+
      "nombre.\n\n"+
      "¿"+(n1)+", es una mujer o un hombre?";
      sx= lib_2.si_no_null(msg,tit,"mujer","hombre");
      if (!lib_2.es_valid(sx))
        return false;
    }
    columns=columns+"sexo,";
    values=values+lib_2.value(sx)+",";

    step++;
    String a=InputAlias.InputAlias(step,c,n1);
    if (!lib_2.es_valid(a))
      return false;
    columns=columns+"alias,";
    values=values+lib_2.value(a)+",";

    step++;
    String n2=InputNombre2.InputNombre2(step,c,a);
    if (!lib_2.es_valid(n2))
      return false;
    // N/A means no second name: the column is left out of the insert, and n2 becomes empty so the
    // default mail and the summary see an empty string.
    if (n2.equals("N/A"))
    n2="";
    else
    {
      columns=columns+"nombre2,";
      values=values+lib_2.value(n2)+",";
    }

    step++;
    String a1=InputApellido1.InputApellido1(step,c,a);
    if (!lib_2.es_valid(a1))
      return false;
    columns=columns+"apellido1,";
    values=values+lib_2.value(a1)+",";

    step++;
    String a2=InputApellido2.InputApellido2(step,c,a);
    if (!lib_2.es_valid(a2))
      return false;
    if (a2.equals("N/A"))
    a2="";
    else
    {
      columns=columns+"apellido2,";
      values=values+lib_2.value(a2)+",";
    }

    step++;
    // The database builds a suggested mail from the four name parts; it is only offered as the
    // default of the mail prompt.
    String defm=lib_2.select("default_mail("+lib_2.value(n1)+","+
    lib_2.value(n2)+","+
    lib_2.value(a1)+","+
    lib_2.value(a2)+")");
    String m=InputMail.InputMail(step,c,a,defm);
    if (!lib_2.es_valid(m))
      return false;
    columns=columns+"mail,";
    values=values+lib_2.value(m)+",";

    if (confirma_dades(c,a,n1,n2,a1,a2,m,sx))
    {
      // Drops the trailing comma and closes the list, e.g. "cedula,nombre1," becomes
      // "cedula,nombre1)", giving insert into persona(cedula,nombre1) values(...).
      columns=columns.substring(0,columns.length()-1)+")";
      values=values.substring(0,values.length()-1)+")";
      String sql="insert into persona("+columns+" values("+values;
      // Succeeds only when exactly one row is reported as inserted.
      return 1==update.sql_update(sql);
    }
    return false;
  }

  /*****************************************************************************
  *                                    confirma dades                          *
  *****************************************************************************/
  static boolean confirma_dades(
  String c,
  String a,
  String n1,
  String n2,
  String a1,
  String a2,
  String m,
  String s
  )
  {
    // Language and nationality are looked up from the first name only for display; neither one is
    // part of the insert.
    String i=lib_2.select("default_idioma("+lib_2.value(n1)+")");
    String n=lib_2.select("default_nacionalidad("+lib_2.value(n1)+")");

    String msg=refranys.Esta_ud()+" a un clic de crear ";

    if (s.equals("mujer"))
      msg+="una nueva usuaria ";
    else
      msg+="un nuevo usuario ";

    msg+="con los\n"+
    "datos siguientes:\n";

    msg+="\n"+
    "CÉDULA: "  +c+"\n"+
    "ALIAS: "   +a+"\n"+
    "NOMBRE 1: "+n1+"\n"+
    "NOMBRE 2: "+n2+"\n"+
    "APELLIDO 1: "+a1+"\n"+
    "APELLIDO 2: "+a2+"\n"+
    "MAIL: "+m+"\n"+
    "SEXO: "+s+"\n"+
    "IDIOMA: "+i+"\n"+
    "NACIONALIDAD: "+n+"\n\n"+
    "Si "+refranys.deseas()+" "+refranys.modificar()+" el idioma o "+
        "la nacionalidad,\n"+
    refranys.clica()+" editar. "+
    "Si todo correcto, "+refranys.clica()+" en aceptar.\n\n"+
    "Por favor, "+refranys.intenta()+" no cometer errores.\n"+
    "Se trata "+
    "de una accion irreversible y por "+
    "ello, será\n"+
    "notificada."
    ;

    String tit ="ATENCIÓ"+
                "N"+
                " "+
                "CONFIRMACIÓ"+
                "N"+
                " "+
                "DATOS - Nuevo registro en la base de datos"
                ;
    // The user's answer decides whether alta_persona runs the insert.
    return consola.confirma_accio_irreversible(msg,tit);
  }
}
