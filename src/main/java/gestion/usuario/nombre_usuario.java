/*
 * Account-name attribute that normalises its text and rejects a name already linked to a person.
 */
package gestion.usuario;

import atributos.primitivos.atributo;

import gestion.persona.profesor.Profesor;

import javax.swing.JTextField;

import lib.lib_2;

public class nombre_usuario extends atributo
{
public nombre_usuario(){super();}
public nombre_usuario(String str){super(str);}
public nombre_usuario(JTextField tf){super(tf);}
public nombre_usuario(nombre_usuario p){super(p);}
public boolean es_profesor()
  {
  String ql = "rol_usuari(" + value() + ")";
  String rol = lib_2.select(ql);
  return rol.contains("profesor");
  }
/**
 * A base pass returns true at once; otherwise the name is normalised and looked up. No mail gives
 * true. A mail with a cedula clears the field and reports whose account it is, and a mail without
 * a cedula gives false.
 */
protected boolean check()
  {
  if (super.check()) return true;
  
  canonitza();
  update();
  
  
  String mail = lib_2.select("mail(" + value() + ")");
  if (!mail.isEmpty())
    {
    String cedula = lib_2.select("cedula(" + lib_2.value(mail) + ")");
    if (!cedula.isEmpty())
      {
      Profesor p = new Profesor(cedula);
      String sbu = s;
      clear();
      return
        error("El nombre de cuenta " + sbu + " es " + p.del_profesor_nombres_y_apellido() + ".");
      }
    return false;
    }
  return true;
  }
/**
 * Lowercases, keeps only the text before the first space, then applies siete_bits; "Foo Bar"
 * becomes "foo".
 */
protected void canonitza()
  {
  s = s.toLowerCase();
  
  int ib = s.indexOf(" ");
  if (ib > 0) s = s.substring(0,ib);
  s = lib_2.siete_bits(s);
  }
}
