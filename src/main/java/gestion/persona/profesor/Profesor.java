/*
 * Profesor extends Persona with teacher fields (contract, availability interval, desiderata,
 * title, senescyt record) and maps them to SQL tables and database functions. An instance can be
 * built empty, loaded by cedula from the profesores page, or bound to Swing form fields with
 * defaults from cfg. Validation, parameter building, insertion (alta, then crea_curriculum) and
 * modification (igual, parametres_actualitzacio_especifics, actualitzacio) each run the Persona
 * version first and then check or append teacher fields. Other methods build Spanish or English
 * wording from sexo and idioma, and query classes, areas and monthly occupancy.
 */
package gestion.persona.profesor;

import atributos.comunes.intervalo;
import atributos.comunes.tiempo;
import atributos.primitivos.atributo;

import gestion.area.Area;
import gestion.curso.Curso;
import gestion.persona.Persona;
import gestion.preinscrito.Preinscrito;

import lannolia.app.cfg;
import lannolia.app.statics.pagina;
import lannolia.mail.mail;
import lannolia.sql.query;
import lannolia.sql.update;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import lib.Pagina;
import lib.lib_2;
import lib.refranys;

public class Profesor extends Persona{
  
  public intervalo disponibilidad;
  public contrato contrato;
  public desiderata desiderata;
  public titulo titulo;
  public senescyt senescyt;
  
  /**
   * One month of occupancy rows, indexed by day minus one; refilled by background on day 1 and
   * read by foreground and background.
   */
  private Pagina pagina_ocupacio_mes;
  
  /**
   * retorna null si és profe, si no retorna un missatge d'error
   */
  public static String str_es_un_profesor(String str){
	  // Input rejected by es_valid gives "No hay datos"; otherwise the database function
	  // get_profe_string decides, and an invalid result means the cedula is not a teacher.
	  if (!lib_2.es_valid(str)) return "No hay datos" ;
	  String x = lib_2.select("get_profe_string(" + lib_2.value_string(str) + ")");
	  if (!lib_2.es_valid(x)) return " No se ha encontrado el docente " + str + " en la base de datos" ;
	  return null ;
  }
  
  /**
   * contrato is not created here and stays null; desiderata starts with null text and -1 for both
   * indices.
   */
  public Profesor(){
    disponibilidad = new intervalo();
    desiderata = new desiderata(null,-1,-1);
    titulo = new titulo();
    senescyt = new senescyt();
    }
  
  /**
   * If no valid row matches the cedula, the constructor returns early and all five teacher fields
   * stay null.
   */
  public Profesor(String _cedula){
    super(_cedula);
    Pagina pp = pagina.profesores();
    Pagina p = pp.select_asterisc("cedula",cedula.s);
    if (!lib_2.es_valida(p)) return;
    contrato = new contrato(p.valor("contrato"));
    disponibilidad = new intervalo(p.valor("disponibilidad"));
    desiderata = new desiderata(p.valor("desiderata"),-1,-1);
    titulo = new titulo(p.valor("titulo"));
    senescyt = new senescyt(p.valor("senescyt"));
    }
    
  public Profesor(
    JTextField _cedula ,
    JLabel _lcedula ,
    JTextField _alias ,
    JTextField _nombre1 ,
    JTextField _nombre2 ,
    JTextField _apellido1 ,
    JTextField _apellido2 ,
    JTextField _mail,
    JTextField _celular ,
    JComboBox _sexo ,
    JComboBox _idioma ,
    JTextField _nacionalidad ,
    JTextField _nacimiento,
    JLabel _foto,
    JLabel _comentarios,
    JLabel label_mail,
    JComboBox _contrato ,
    JTextField _disponibilidad,
    JTextField _titulo,
    JTextField _senescyt
    ){
      // Contact and name fields go through a Preinscrito; cedula, second surname and photo go to
      // Persona directly.
      super(
      new Preinscrito(label_mail, _mail, _celular, _alias, _nombre1, _nombre2, _apellido1, _sexo, _idioma, _nacionalidad, _nacimiento, _comentarios),
      _cedula,
      _lcedula,
      _apellido2,
      _foto
      );
      contrato = new contrato(_contrato);
      // The field is bound to the combo box, then preset to the configured default so the form
      // opens with it.
      contrato.set(cfg.default_contrato);
      disponibilidad = new intervalo(_disponibilidad);
      disponibilidad.set(cfg.default_disponibilidad);
      // Form-built teachers start with no desiderata; load_desiderata or set_modificacio assign
      // one later.
      desiderata=null;
      titulo=new titulo(_titulo);
      senescyt=new senescyt(_senescyt);
    }
  
  @Override
  public boolean valid(){
    return str_valid().isEmpty();
  }
  
  /**
   * pre conditions
   */
  @Override
  public String str_valid(){
    // Persona messages take precedence, then availability before contract, so only the first
    // failing check is reported.
    String str = super.str_valid();
    if (!str.isEmpty()) return str;
    if (!disponibilidad.valid()) return "se debe " + refranys.entrar() + " la disponibilidad de " + alias_y_apellido();
    if (!contrato.valid()) return "se debe " + refranys.triar() + " el tipo de contrato de " + alias_y_apellido();
    return "";
  }
  
  /**
   * asigna las áreas marcadas en llista, al profesor cedula
   */
  public boolean asigna_areas_al_profesor(JTable llista){
    int n = llista.getRowCount();
    // Existing pot rows are deleted first, so an empty table leaves the teacher with no areas and
    // returns true.
    update.sql_update("delete from pot where profesor = " + cedula.value() + ";");
    if (n==0) return true;
    String sql = "insert into pot values";
    for(int i=0;i<n;i++){
      String val = "(";
      val = val + cedula.value() + ",";
      // Column 0 holds the area description, looked up to its code; two rows give "insert into pot
      // values(ced,'A1'),(ced,'A2');".
      String area = (String)llista.getValueAt(i, 0);
      String codi = lib_2.select("area from area where descripcion = " + lib_2.value(area));
      val = val + lib_2.value(codi);
      val = val + ")";
      if (i<n-1) val = val + ",";
      sql = sql + val;
      }
    sql = sql + ";";
    // An update count of 0 is treated as failure.
    if (0 == update.sql_update(sql)) return lib_2.error("error asignando áreas al profesor en la base de datos");
    return true;
    }
  
  @Override
  public String parametres(){
    // Five teacher values and two nulls follow the Persona values; this order must match the
    // arguments of alta_profesor.
    String ret = super.parametres();
    ret = ret + "," + contrato.value();
    ret = ret + "," + disponibilidad.value();
    ret = ret + ",null";
    ret = ret + "," + titulo.value();
    ret = ret + "," + senescyt.value();
    ret = ret + ",null";
    return ret;
    }
    
  public String sql(){
    String ret = "select alta_profesor(" + parametres() + ");";
    return ret;
    }
  
  @Override
  public boolean alta(){
	  String sql = sql();
	  // A null page means the insert failed; on success usuario is read from the database and the
	  // curriculum result becomes the result of alta.
	  Pagina p = query.sql_query(sql);
	  if (p==null) return lib_2.error("Error insertando profesor en la base de datos");
	  usuario = lib_2.select("usuario(" + cedula.value() + ")");
	  return crea_curriculum();
  }
  
  String parametros(){
	  // The schema name comes from the database function fns applied to alias, surname and cedula.
	  String esquema = lib_2.select("fns(" + lib_2.value(alias_apellido_y_cedula()) + ")");
	  String pars = lib_2.value(esquema) + "," +
	     lib_2.value(usuario) + "," +
	     lib_2.value(apellidos_coma_nombres()) + "," +
         cedula.value() + "," +
         celular.value() + ",";
	  // The address goes in the first of two mail slots when institutional, otherwise in the
	  // second; the other slot is null.
	  if (mail.institucional()) pars = pars + mail.value() + ",null,";
	  else pars = pars + "null," + mail.value() + ",";
	  pars = pars + nacimiento.value() + ",";
	  pars = pars + nacionalidad.value() + ",";
	  // A contract text containing "Técnico", such as "Técnico docente", gives level 2; anything
	  // else gives 1.
	  int nivel = 1;
	  if (contrato.s.contains("Técnico")) nivel = 2;
	  pars = pars + nivel + ","; 
	  pars = pars + titulo.value() + ",";
	  pars = pars + senescyt.value();
	  return pars;
	  }
  
  public boolean crea_curriculum(){
	  String sql = "select crea_curriculum(" + parametros() + ")"; 
	  // Runs on the "curriculums" connection; a null page is reported as an error.
	  if (query.sql_query("curriculums", sql) == null) {
		  return lib_2.error(refranys.no_se_ha_podido() + " crear la hoja de vida de " + alias_y_apellido());
	  }
	  return true;
  }
    
  /**
   * contrato, titulo and senescyt are copied only when valid; disponibilidad and desiderata are
   * copied unconditionally.
   */
  protected void set_modificacio(Profesor x){
    super.set_modificacio(x);
    if (lib_2.es_valid(x.contrato)) contrato.set(x.contrato.s);
    disponibilidad.set(x.disponibilidad.s);
    desiderata = x.desiderata;
    if (lib_2.es_valid(x.titulo)) titulo.put(x.titulo.s);
    if (lib_2.es_valid(x.senescyt)) senescyt.put(x.senescyt.s);
  }
  
  @Override
  public void oculta_intimitats(){
    super.oculta_intimitats();
    // The contract is hidden first, then every teacher field is disabled through inhibeix.
    contrato.oculta();
    inhibeix();
    }
    
  @Override
  public void inhibeix(){
    super.inhibeix();
    contrato.inhibeix();
    disponibilidad.inhibeix();
    titulo.inhibeix();
    senescyt.inhibeix();
    }
  
  public String igual(Profesor x){
    // Returns the first difference found, Persona fields first; an empty string means nothing
    // changed. Availability is compared by its raw text.
    String igual = super.igual(x);
    if (!igual.isEmpty()) return igual;
    if (!atributo.iguals(contrato, x.contrato)) return "ha cambiado el tipo de contrato";  
    if (!disponibilidad.s.equals(x.disponibilidad.s)) return "ha cambiado la disponibilidad";
    if (!atributo.iguals(titulo, x.titulo)) return "ha cambiado el título";
    if (!atributo.iguals(senescyt, x.senescyt)) return "ha cambiado el número de registro del senescyt";
    return "";
  }
  
  protected String parametres_actualitzacio_especifics(Profesor x){
    String str = "";
    // Each changed column adds "col = value,"; the trailing comma is cut, so a changed title alone
    // gives "titulo = 'X'".
    if (!atributo.iguals(contrato,x.contrato)) str = str + " contrato = " + contrato.value() + ",";
    if (!atributo.iguals(disponibilidad,x.disponibilidad)) str = str + "disponibilidad = " + disponibilidad.value() + ",";
    if (!atributo.iguals(titulo,x.titulo)) str = str + "titulo = " + titulo.value() + ",";
    if (!atributo.iguals(senescyt,x.senescyt)) str = str + "senescyt = " + senescyt.value() + ",";
    if (str.isEmpty()) return str;
    return str.substring(0, str.length()-1);
  }
    
  @Override
  public boolean actualitzacio(Persona x){
    // Persona must update first; with no teacher changes it returns true without a query,
    // otherwise exactly one row must change.
    if (!super.actualitzacio(x)) return false;
    String pars = parametres_actualitzacio_especifics((Profesor)x);
    if (pars.isEmpty()) return true;
    String sql = "update profesor set " + pars + " where cedula = " + cedula.value() + ";";
    return 1==update.sql_update(sql); 
    }
  
  @Override
  protected void ha_cambiado_alias_apellido_o_cedula(Persona x){
	  // Renames the curriculum schema from the old to the new name, both quoted by quote_ident in
	  // the database; if either is invalid nothing is renamed.
	  String old_aac = lib_2.fns(x.alias_apellido_y_cedula());
	  String new_aac = lib_2.fns(alias_apellido_y_cedula());
	  String old_ident = lib_2.select("quote_ident(" + lib_2.value(old_aac) + ")");
	  String new_ident = lib_2.select("quote_ident(" + lib_2.value(new_aac) + ")");
	  if (!lib_2.es_valid(old_ident) || !lib_2.es_valid(new_ident)) return;
	  String sql = "alter schema " + old_ident + " rename to " + new_ident;
	  update.sql_update("curriculums",sql);
  }
  
  public boolean afegeix_curs(String _codigo){
    // Succeeds only when exactly one imparte row is inserted.
    String sql = "insert into imparte values(" + cedula.value() + "," + lib_2.value(_codigo) + ");";
    if (1 != update.sql_update(sql)) return lib_2.error("error insertando asignatura de profesor en la base de datos");
    return true;
    }
  
  public boolean da_clases_de(Curso c){
    // True when at least one class row matches this course and teacher.
    String sql = "select * from clase where (curso,profesor) = (" + c.codigo.value() + "," + cedula.value() + ")"; 
    Pagina p = query.sql_query(sql);
    return p.n>0;
    }
  
  public boolean le_quedan_clases_de(Curso c){
    // Same match, restricted to classes at or after the current time.
    String sql = "select * from clase where (curso,profesor) = (" + c.codigo.value() + "," + cedula.value() + ")" + "and instante >= current_timestamp"; 
    Pagina p = query.sql_query(sql);
    return p.n>0;
    }
  
  public String profesor_alias_y_apellido(){
    // Feminine wording is used only when sexo is exactly "mujer".
    if (sexo.s.equals("mujer")) return "profesora " + alias_y_apellido();
    return "profesor " + alias_y_apellido();
    }
  
  public String el_profesor_alias_y_apellido(){
    if (sexo.s.equals("mujer")) return "la " + profesor_alias_y_apellido();
    return "el " + profesor_alias_y_apellido();
    }
  
  public String al_profesor_alias_y_apellido(){
    if (sexo.s.equals("mujer")) return "a la " + profesor_alias_y_apellido();
    return "al " + profesor_alias_y_apellido();
    }
    
  public String del_profesor_nombres_y_apellido(){
    String ret = "de la ";
    // Here the default is feminine and hombre() switches to masculine, unlike the sexo checks
    // above.
    if (hombre()) ret = "del ";
    return ret + profesor_alias_y_apellido();
    }
  
  public String este_profesor(){
    if (sexo.s.equals("mujer")) return "esta profesora";
    return "este profesor";
    }
  
  public Pagina areas(){
    String sql = "select * from areas_profesor(" + cedula.value() + ");";
    return query.sql_query(sql);
    }

  @Override
  public String rol_en_la_universidad(){
    String cnc = "profesor";
    if (mujer()) cnc = "profesora";
    // English overrides gender, giving "teacher".
    if (idioma.s.equals("inglés")) cnc = "teacher";
    return cnc;
    }
    
  private void omple_pagina_ocupacio_mes(int mes,int any){
    pagina_ocupacio_mes = null;
    String sql = "select * from disponibilidad_profesor_mes(" + cedula.value() + ",";
    sql = sql + mes + "," + any + ");";
    pagina_ocupacio_mes = query.sql_query(sql);
    }
  
  public int foreground(tiempo dia){
    // Column 4 of row dia-1 is read from the page loaded by the last background call for day 1.
    int fg = Integer.parseInt(pagina_ocupacio_mes.dom(dia.dia-1,4));
    return fg;
    }
  
  public int background(tiempo dia){
    // The month is reloaded only on day 1, so days must be visited from day 1 of each month;
    // column 3 is the background value.
    if (dia.dia==1) omple_pagina_ocupacio_mes(dia.mes,dia.any);
    int fg = Integer.parseInt(pagina_ocupacio_mes.dom(dia.dia-1,3));
    return fg;
    }
  
  public void load_desiderata(File f){
    // llegeix returns null for a badly formatted file; then an error is shown and the database is
    // left untouched.
    desiderata = new desiderata(null,-1,-1);
    String d = desiderata.llegeix(f.getAbsolutePath());
    if (d == null){
      lib_2.error("Este archivo no tiene el formato adecuado");
      return;
      }
    // The raw desiderata text read from the file is stored in the profesor row.
    String sql = "update profesor set desiderata = " + lib_2.value(d);
    sql = sql + " where cedula = " + cedula.value() + ";";
    if (1 != update.sql_update(sql)){
      lib_2.error("no s'ha pogut actualitzar la desiderata del profesor.");
      }
    }
  
  public int coeficient_desiderata(int h,int d){
    return desiderata.coeficient_desiderata(h,d);
    }
  
  public int hores_desiderata(){
	  int hh = 0;
	 // Returns -1 when there is no desiderata text, otherwise the number of hours in tiempo.horas
	 // whose row is not all zeros.
	 if (desiderata.d.isEmpty()) return -1;
	 for(int h=0;h<tiempo.horas.length;h++){
		 if (!desiderata.hora_zeros(h)) hh++;
	 }
	 return hh;
 }
    
  /**
   * pre-cond : p té només un camp area, en format procedencia 
   */
  protected String lista_areas(Pagina p){
    // Needs at least one row. Areas A, B, C give de_Cosa(A) + ", " + B + ", " + _y_Cosa(idioma, C)
    // + ".".
    Area f = new Area(p.dom(0,0));
    String area = f.area(idioma.s);
    String ll = lib_2.de_Cosa(area);
    for(int i=1; i<p.n; i++){
      f = new Area(p.dom(i,0));
      area = f.area(idioma.s);
      ll = ll + ", ";
      if (i==p.n-1) ll = ll + lib_2._y_Cosa(idioma.s, area);
      else ll = ll + area;
      }
    ll = ll + ".";
    return ll;
    }
  
  public boolean envia_mail_adscripcions(){
    // haz_mail prepares subject and body; <LLISTA> becomes the area list and the contact footer
    // for the language is appended before sending to mail.s.
    haz_mail("adscripcions");
    String ll = lista_areas(areas());
    body = body.replace("<LLISTA>", ll);
    body = body + lannolia.mail.mail.contacte(idioma.s);
    return lannolia.mail.mail.envia(mail.s,subject,body);
    }
  
  @Override
  public String toString(){
    return super.toString();
    }
  
  public String Dr_nombres_y_apellidos() {
	  String sql = "dr_nombres_y_apellidos(" + cedula.value() + ")";
	  return lib_2.select(sql);
  }
  
  public String Profesor_nombre_y_apellido() {
  	// The capitalised form from Profesor() is followed by first name and first surname.
  	String str = Profesor() + " ";
  	str = str + nombre1 + " " + apellido1;
	return str;
  }
  
  String profesor() {
  	String str = "profesor";
  	if (mujer()) str = "profesora";
  	return str;
  }
  
  String Profesor() {
  	return lib_2.primera_mayuscula(profesor());
  }
  
}
