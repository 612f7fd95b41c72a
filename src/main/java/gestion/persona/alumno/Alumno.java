/*
 * Models a student as a Persona and adds the student-specific database work. That work covers
 * insertion through alta_alumno, deactivation, moving between course groups, grade and academic
 * record queries, and generating, uploading and mailing certificate PDFs. Most methods build SQL
 * text around cedula.value(). They run it through lib_2.select for a single value or
 * query.sql_query for a Pagina. Many helpers choose between masculine and feminine Spanish wording
 * through mujer().
 */
package gestion.persona.alumno;

import gestion.curso.Curso;
import gestion.persona.Persona;
import gestion.persona.profesor.Profesor;
import gestion.preinscrito.Preinscrito;

import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.statics.pagina;
import lannolia.mail.send_dlg;
import lannolia.sql.query;

import java.io.File;
import java.sql.SQLException;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import lib.Pagina;
import lib.Registre;
import lib.fichero;
import lib.ftp;
import lib.html;
import lib.lib_2;
import lib.refranys;

import pdf.pdf_certificado_matriculacion;
import pdf.pdf_certificado_notas_periodo;

//************** ALUMNO ************************

public class Alumno extends Persona {
/**
 * Returns null when valor identifies a student and an error message otherwise. Invalid input
 * yields "No hay datos" without querying.
 */
public static String str_es_un_alumno(String valor){
	if (!lib_2.es_valid(valor))  return "No hay datos";
	String x = lib_2.select("get_alumno_string("+lib_2.value(valor)+")");
	if (!lib_2.es_valid(x)) return " No se ha encontrado estudiante "+valor+ " en la base de datos";
	return null;
} 

public Alumno(){
}

public Alumno(Alumno otro) {
	super(otro);
}

public Alumno(String _cedula){
super(_cedula);
}

public Alumno(JTextField _cedula,
	JLabel _lcedula,
	JTextField _alias,
	JTextField _nombre1,
	JTextField _nombre2,
	JTextField _apellido1,
	JTextField _apellido2,
	JTextField _mail,
	JTextField _celular,
	JComboBox _sexo,
	JComboBox _idioma,
	JTextField _nacionalidad,
	JTextField _nacimiento,
	JLabel _foto,
	JLabel _comentarios,
	JLabel _label_mail){
super(new Preinscrito(_label_mail,_mail,_celular,_alias,_nombre1,_nombre2,_apellido1,_sexo,_idioma,_nacionalidad,_nacimiento,_comentarios),_cedula,_lcedula,_apellido2,_foto);
}

public Alumno(String _cedula,String _alias,String _nombre1,String _nombre2,String _apellido1,
	String _apellido2,String _mail){
super(_cedula,_alias,_nombre1,_nombre2,_apellido1,_apellido2,_mail);
}

@Override
public boolean valid(){
boolean ret = valida();
return ret;
}

public String sql(){
String ret = "select alta_alumno(" + parametres() + ");";
return ret;
}

@Override
public String parametres(){
String ret = super.parametres();
return ret;
}

protected boolean borra_el_preinscrito(){
boolean ret = false;
// Mail takes priority, and the celular is used only when the mail is invalid. If neither is valid,
// nothing is deleted and false is returned.
if (mail.valid()) ret = Preinscrito.baixa(mail.s,null);
else if (celular.valid()) ret = Preinscrito.baixa(null,celular.s);
else if (celular.valid()) ret = Preinscrito.baixa(null,celular.s);
return ret;
}

/**
 * Rewrites a duplicate-key SQL error as a Spanish explanation. It looks up who already owns the
 * conflicting mail (persona_mail) or cedula (persona_pkey). Messages without "duplicate" are
 * returned unchanged.
 */
String tradueix_error(String msg){
String ret = msg,quien;
if (msg.contains("duplicate")){
	ret = "Clave duplicada.\n\n";
	if (msg.contains("persona_mail")) {
		quien = lib_2.select("alias_y_apellido(cedula) from persona where mail = "+mail.value());
		ret = ret + "El mail "+ mail.s+" perteneciente a "+quien+" no puede asignarse "+al_alumno_alias_y_apellido();
		}
	if (msg.contains("persona_pkey")){		
		quien = lib_2.select("alias_y_apellido(" + cedula.value()+")");
		String que = "cédula";
		// The wording says "pasaporte" instead of "cédula" when the identifier has passport form.
		if (lib_2.es_pasaporte(cedula.s)) que = "pasaporte";
		ret = ret + "El número de "+que+" " + cedula.s + " perteneciente a "+
		quien+ " no puede asignarse "+al_alumno_alias_y_apellido();
		}
	}
return ret;
}

/**
 * Returns the integer that alta_alumno yields. On SQLException it shows the translated error and
 * returns -1.
 */
public int alta_if_not_exists(){
int ret;
String tit;
String sql = sql();
try {
	Pagina p = query.sql_query_con_excepcion("lannolia",sql);
	ret = Integer.parseInt(p.valor("alta_alumno"));
	// usuario is refreshed from the database, since the insert is what creates it.
	usuario = lib_2.select("usuario(" + cedula.value()+")");
	}
catch (SQLException e){
	tit = "Error insertando alumno en la base de datos.";
	String msg = tradueix_error(e.getMessage());
	lib_2.missatge(msg,tit);
	return -1;
	}
finally {lannolia.sql.sql.tanca();}
return ret;
}

@Override
public void baixa(){
// The student's folder is archived on the FTP server before the deactivation. The cached
// "personas" page is then reset so lists reload.
String carpeta = path();
ftp.archiva(carpeta);
query.sql_query("select baja_estudiante("+cedula.value()+")");
pagina.reset("personas");
}

public String alumno_alias_y_apellido(){
if (mujer()) return "alumna "+alias_y_apellido();
return "alumno "+alias_y_apellido();
}

public String el_alumno_alias_y_apellido(){
if (mujer()) return "la " + alumno_alias_y_apellido();
return "el " + alumno_alias_y_apellido();
}

public String el_estudiante_de_primer_semestre_nombres_y_apellidos(){
String resultado;
if (mujer()) resultado = "la ";
else resultado = "el ";
resultado = resultado + "estudiante ";
resultado = resultado + " de " + lib_2.select("nivel_alumno(" + cedula.value() + ")") + "º"+
	" semestre "+ nombres_y_apellidos();
return resultado;
}


public String al_alumno_alias_y_apellido(){
if (mujer()) return "a la "+alumno_alias_y_apellido();
return "al "+alumno_alias_y_apellido();
}

public String nuevo_alumno_nombres_y_apellido(){
if (mujer()) return "Nueva "+alumno_alias_y_apellido();
return "Nuevo " + alumno_alias_y_apellido();
}

public String del_alumno_nombres_y_apellido(){
if (mujer()) return "de "+el_alumno_alias_y_apellido();
// For a male student, "d" + "el alumno X" gives "del alumno X". A female student gets "de la
// alumna X".
return "d"+el_alumno_alias_y_apellido();
}

public String de_alumno_nom_i_cognom(){
return "de "+alumno_alias_y_apellido();
}

public String este_alumno(){
String ttt = "este alumno";
if (mujer()) ttt = "esta alumna";
return ttt;
}

public String matriculado(){
if (mujer()) return "matriculada";
return "matriculado";
}

@Override
public String rol_en_la_universidad(){
String cnc = "alumno";
if (mujer()) cnc = "alumna";
// A student whose language is "inglés" gets "student", whatever their sex.
if (idioma.s.equals("inglés")) cnc = "student";
return cnc;
}

/**
 * Moving to the same course code does nothing.
 */
public void cambia_de_grupo(String curs_vell, String nou_curs,String profesor){
if (curs_vell.equals(nou_curs)) return;
Curso cv = new Curso(curs_vell);
// Both states are read before the move, because the repopulation below depends on each course's
// state before the change.
String stv = cv.estado;
Curso cn = new Curso(nou_curs);
String stn = cn.estado;
String sql = "select incorpora_alumno_en_grupo(";
sql = sql + lib_2.value(curs_vell) + ",";
sql = sql + cedula.value()+",";
sql = sql + lib_2.value(nou_curs) + ")";
// The same statement runs on the default database and on the "calificaciones" database.
query.sql_query(sql);
query.sql_query("calificaciones",sql);
// A course whose earlier state compares at or below "iniciado" is reloaded by code and repopulated
// for the given professor. The old and new courses are checked separately.
int i = Curso.compara_estados(stv,"iniciado");
if (i<=0) {
	Curso ncv = new Curso(cv.codigo.s);
	ncv.repuebla_curso(profesor);
	}
i = Curso.compara_estados(stn,"iniciado");
if (i<=0) {
	Curso ncn = new Curso(cn.codigo.s);
	ncn.repuebla_curso(profesor);
	}
}

/**
 * Returns the course the student was in for the subject of nou_curs, as found before the move.
 */
public String mueve_al_grupo(String nou_curs,String profesor){
String curs_vell;
String ql = "curso_del_alumno_en_la_asignatura_del_curso(";
ql = ql + cedula.value() + "," + lib_2.value(nou_curs) + ")";
curs_vell = lib_2.select(ql);
cambia_de_grupo(curs_vell,nou_curs,profesor);
return curs_vell;
}

public String carrera(){
return lib_2.select("carrera(" + cedula.value() + ")");
}

public String titulo_estudios(){
return lib_2.select("estudios from ingenieria where ingenieria = carrera(" + cedula.value() + ")");
}

/**
 * Builds a titulo/nota page of the student's partial grades and skips the "Calificaciones Finales"
 * entry. The partial number sent is the row position j+1. The result is null when no row has a
 * valid grade.
 */
public Pagina calificaciones_del_curso(String codigo){
Pagina kk = Curso.calificaciones_del_curso(codigo);
Pagina ret=null;
for (int j=0;j<kk.n;j++){
	String t = kk.valor(j,"titulo");
	if (t.equals("Calificaciones Finales")) {
		continue;
		}
	String c = kk.valor("curso");
	String ql = "get_nota_alumno_parcial_curso("+ cedula.value() + "," + (j+1) + ","+ lib_2.value(c) +")";
	String nota = lib_2.select(ql);
	if (lib_2.es_valid(nota)) {
		if (ret==null) {ret = new Pagina(new String[] {"titulo","nota"});}
		Registre r = new Registre(new String[] {t,nota});
		ret.add_fila(r);
		}
	}
return ret;
}


public String comentarios_de_la_nota_del_curso(String codigo){
Pagina cc;
int i;
String com;
cc = calificaciones_del_curso(codigo);
// With no grades published, the student sees a message naming the course's main professor and gets
// null.
if (cc==null) {
	Curso c = new Curso(codigo);
	String tit,msg;
	String sp = c.profesor_principal();
	Profesor p = new Profesor(sp);
	tit = "Habrá que esperar a que " +p.el_profesor_alias_y_apellido() + " " + refranys.entre() + " esa "+
		refranys.calificacion();
	msg = refranys.Lo_siento_coma_pero() + " de momento no parece haber notas" +
		" publicadas de " + c.a.asignatura.s;
	lib_2.missatge(msg,tit);
	return null;
	}
String resultado = "";
for (i=0;i<cc.n;i++){
	com = cc.select("comentarios","alumno",this.cedula.s);
	if (com==null) com = ""; 
	resultado = resultado + com;
	if (lib_2.es_valid(com)) resultado = resultado + "\n";
	}
    return resultado;
}


public Pagina expediente_academico(boolean reprobadas){  
String sql = "select asignatura as Asignatura,nota as Nota,calificacion as Calificación,periodo as \"Periodo Académico\"" + " from expediente_academico("+cedula.value()+")";
// When reprobadas is false, failed and not-presented subjects are filtered out.
if (!reprobadas) sql = sql + " where calificacion not in ('Reprobado','No presentado')";
return query.sql_query(sql);
}

public void incrementa_expediente(Curso c,String nota){
String sql = "select incrementa_expediente(" + cedula.value() + "," + c.codigo.value() + ","+
	lib_2.value(nota) + ")";
query.sql_query(sql);
}

Pagina asignaturas_matriculables(){
String sql = "select * from asignaturas_matriculables("+cedula.value()+")";
return query.sql_query(sql);
}

public Pagina notas(){
String sql = "select * from notas_alumno(" + cedula.value() + ")";
return query.sql_query(sql);
}

public Pagina cursos(){
return query.sql_query("lannolia","select asignatura_curso(cursos_alumno) as asignatura,horario(cursos_alumno) as horario from cursos_alumno(" + cedula.value() + ")");
}


public void puja_pdf_certificat(String de_que){
// The grades PDF is generated locally first, then the local file is uploaded to the student's
// folder.
pdf_certificado_notas_periodo.fes_fichero_certificado_notas(this);
ftp.put(nombre_local_certificado_pdf(de_que),path());
}

/**
 * The remote file name comes from the database and is stripped by nomremotpelat. The result is
 * placed under cfg.root/temp.
 */
public String nombre_local_certificado_pdf(String de_que){
String remot,sql,local;
sql = "nombre_fichero_certificado(" + lib_2.value(de_que) + "," + cedula.value() + ")";
remot = lib_2.select(sql);
local = cfg.root + "temp" + File.separator + fichero.nomremotpelat(remot);
return local;
}

String fes_certificado(String cual){
String nomf = nombre_local_certificado_pdf(cual);
// A PDF already present locally is reused rather than regenerated.
if (!fichero.existeix(nomf)) pdf_certificado_matriculacion.fes_pdf_certificado(this,cual);
return nomf;
}

boolean enviar_projeccio(int color){
	   String r = receptor();
	   String sql,b;
	   // The subject and body come from database functions. The HTML body is converted for the
	   // application before the mail dialog opens. The method returns whether the user sent it.
	   String nomf = fes_certificado("calificaciones");
	   puja_pdf_certificat("calificaciones");
		sql = "subject_proyeccion("+cedula.value()+")";
		String s = lib_2.select(sql);
		sql = "body_proyeccion("+cedula.value()+")";
		b = lib_2.select(sql);
		b = html.html_to_app(b);
		send_dlg sdlg = new send_dlg("CA",r,s,b,nomf,color+1);
		return sdlg.alta_ok;
	}


boolean enviar_certificado(String cual,int color){
	   String r = receptor();
	   String sql,b;
	   String nomf = fes_certificado(cual);
	   puja_pdf_certificat(cual);
	   sql = "subject_certificado(" + lib_2.value(cual) + "," + cedula.value() + ")";
		String s = lib_2.select(sql);
		// The call changes only its function name from subject to body, keeping the same
		// arguments.
		sql = sql.replace("subject","body");
		b = lib_2.select(sql);
		// HTML line breaks become plain newlines for the mail body.
		b = b.replace("<br/>","\n");
		send_dlg sdlg = new send_dlg(curusr.unidad,r,s,b,nomf,false,color+1);
		return sdlg.alta_ok;
	}

}
