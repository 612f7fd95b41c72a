package gestion.persona.alumno;

import gestion.curso.Curso;
import gestion.curso.static_curso;
import gestion.persona.horario_persona;

import lannolia.app.periodo_academico_actual;
import lannolia.sql.query;

import lib.Pagina;
import lib.cursor;
import lib.fichero;

import pdf.pdf_horario_alumno;

/**
 * Pre-visualizar e imprimir horarios de asistencia a las distintas
 * asignaturas de un alumno matriculado en el período actual.<br>
 */
public class horario_alumno extends horario_persona
{
 Alumno alumno;

 /** Crea la ventana de horarios de un alumno
 @param _a instancia de la persona en gestión
 @param _color color de la ventana */
 public horario_alumno(Alumno _a,int _color)
 {
  super(_a,_color);
  alumno = _a;
  // Each enrolment row names a course, which is added to the timetable.
  set_titol(alumno.nombres_y_apellidos(),periodo_academico_actual.periodo_actual);
  String sql = "select * from matriculas_alumno("+alumno.cedula.value()+")";
  Pagina p = query.sql_query(sql);
  for(int i=0;i<p.n;i++)
  {
   Curso c = static_curso.curso(p.valor(i));
   add_curso(c);
  }
  // A negative color builds the window without showing it.
  if(color>=0){setVisible(true);}
 }

 /** Genera un pdf con los horarios y lo abre */
 @Override protected void pdf()
 {
  cursor.cursor_rellotge(this);
 	// fes_pdf sets abspdf, which must happen before the file is opened.
 	fes_pdf();
  fichero.obrir_fitxer_local(abspdf);
  cursor.cursor_normal(this);
 }

 /**
  * Genera el fichero pdf del horario del alumno
  */
 @Override protected void fes_pdf()
 {
  cursor.cursor_rellotge(this);
  abspdf = pdf_horario_alumno.fes_fichero_horario_alumno(alumno,null);
  cursor.cursor_normal(this);
 }

}
