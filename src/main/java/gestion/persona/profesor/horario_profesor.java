/*
 * Opens a schedule window for one teacher, titled with the teacher's full name and the current
 * academic period. The courses come from the database function cursos_profesor, called with the
 * teacher's cedula; each result row is turned into a Curso and added. pdf() builds the schedule
 * PDF through fes_pdf and then opens it locally.
 */
package gestion.persona.profesor;

import gestion.curso.Curso;
import gestion.curso.static_curso;
import gestion.persona.horario_persona;

import lannolia.app.periodo_academico_actual;
import lannolia.sql.query;

import lib.Pagina;
import lib.cursor;
import lib.fichero;

import pdf.pdf_horario_profesor;

public class horario_profesor extends horario_persona
{

    Profesor profesor ;
    
    public horario_profesor( Profesor persona,int color)
    {
     super(persona,color);
     profesor = persona ;
     set_titol(persona.nombres_y_apellidos(),periodo_academico_actual.periodo_actual);
     String sql = "select * from cursos_profesor("+profesor.cedula.value() +")";
     Pagina page = query.sql_query(sql);
     for(int i=0;i<page.n;i++)
     {
     Curso c = static_curso.curso(page.valor(i));  
     add_curso(c);
     }            
     setVisible(true); 
    }
    
    @Override
    protected void pdf()
    {
     cursor.cursor_rellotge(this);
     fes_pdf();
     fichero.obrir_fitxer_local(abspdf) ;
     cursor.cursor_normal(this);
    }
     
    @Override
    protected void fes_pdf()
    {
     cursor.cursor_rellotge(this);
     // Stores the generated path in abspdf, which pdf() opens afterwards.
     abspdf =  pdf_horario_profesor.fes_fichero_horario_profesor(profesor) ;
     cursor.cursor_normal(this);
    } 
   

    
}
