/*
 * Schedule dialog for a single course. It sets the title to the subject, group and academic
 * period, adds the course, and shows itself. pdf() builds a course schedule PDF and opens it
 * locally while the busy cursor is shown.
 */
package gestion.curso;

import atributos.comunes.tiempo;

import lib.HorarioDlg;
import lib.cursor;
import lib.fichero;

import pdf.pdf_horario_curso;

public class horario_curso extends HorarioDlg
{
    Curso c;
    public horario_curso(Curso _c, int _color)
    {
        super(_color);
        c = _c;
        set_titol(c.asignatura_y_grupo(), c.periodo_academico());
        add_curso(c);
        setVisible(true); 
    }
    
    @Override
    protected void pdf()
    {
        cursor.cursor_rellotge(this);               
        tiempo t = new tiempo(); // avui
        t.primer_dia_de_la_semana(t);        
        String abspdf = pdf_horario_curso.fes_fichero_horario_curso(c, null);

        fichero.obrir_fitxer_local(abspdf);         
        cursor.cursor_normal(this);
    }
}
