/*
 * Timetable dialog for one semester, degree and group: it loads each course the database returns
 * for the group into the timetable and then shows itself. pdf() writes the semester timetable for
 * data_dilluns to a file and opens it, with a wait cursor meanwhile.
 */
package gestion.semestre;

import gestion.curso.Curso;
import gestion.curso.static_curso;

import lannolia.app.periodo_academico_actual;
import lannolia.sql.query;

import lib.HorarioDlg;
import lib.Pagina;
import lib.cursor;
import lib.fichero;

import pdf.pdf_horario_semestre;

public class horario_semestre extends HorarioDlg {
    
    Semestre s;
    
    public horario_semestre(Semestre semestre, int _color) {
        super(_color);
        s=semestre; 
        set_titol(s.toString(),periodo_academico_actual.periodo_actual);
        String sql="select * from cursos_semestre_carrera_grupo("+s.values()+")";
        Pagina p=query.sql_query(sql);
        for (int i=0; i<p.n; i++) {
            // Each row's value is a course key that static_curso turns into a Curso.
            Curso c=static_curso.curso(p.valor(i));
            add_curso(c);
        }
        setVisible(true);
    }
    
    @Override
    protected void pdf() {
        cursor.cursor_rellotge(this);
        String abspdf=pdf_horario_semestre.fes_fichero_horario_semestre(s, data_dilluns);
        fichero.obrir_fitxer_local(abspdf);
        cursor.cursor_normal(this);
    }
    
}
