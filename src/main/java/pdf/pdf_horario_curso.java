/*
 * Builds a course's timetable PDF from printa_horario_curso. For a modular course, the subtitle
 * gives its start and end dates and t is replaced by t.primer_dia_de_la_semana of the start date,
 * so t must not be null for such courses.
 */
package pdf;

import atributos.comunes.tiempo;

import gestion.curso.Curso;

public class pdf_horario_curso {
    
public static String fes_fichero_horario_curso(Curso c, tiempo t) {
        String sql = "select * from printa_horario_curso(" + c.codigo.value() +")";
        String titol = "Horario " + c.asignatura_y_grupo();
        
        String subtitol = "\nPeriodo académico " + c.periodo_academico().toUpperCase();

        if ( c.es_modular()) { // las asignaturas modulares muestran la semana en que empiezan
            subtitol = "\nASIGNATURA MODULAR del " + c.inicio.td.dd_mm_aaaa() + " al " + c.fin.td.dd_mm_aaaa() + "\n\n";
            t= t.primer_dia_de_la_semana(c.inicio.td);
            }
        
        return pdf_horario.fes_fichero_horario( sql, titol, subtitol,    t) ;            
        }
    

    }
