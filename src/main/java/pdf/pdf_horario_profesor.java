/*
 * Builds a teacher's timetable PDF from printa_horario_profesor, titled with the teacher's name
 * and the current period. No tiempo is passed, so the columns show abbreviated day names.
 */
package pdf;

import gestion.persona.profesor.Profesor;

import lannolia.app.periodo_academico_actual;

public class pdf_horario_profesor {
    public static String fes_fichero_horario_profesor(Profesor a) {
        String sql = "select * from printa_horario_profesor(" + a.cedula.value() +")";
        
        String titol = "Horario de " + a.alias_y_apellido();
        String subtitol = "\n\nPeriodo académico " + periodo_academico_actual.periodo_actual.toUpperCase()+"\n\n";
        return pdf_horario.fes_fichero_horario( sql, titol, subtitol,    null) ;            
        }
    
    
    }
