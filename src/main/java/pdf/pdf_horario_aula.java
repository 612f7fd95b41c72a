/*
 * Builds a room's timetable PDF from printa_horario_aula called with the room's name and campus.
 * When a week is given, its timestamp becomes a third argument and the subtitle names that week.
 */
package pdf;

import atributos.comunes.tiempo;

import gestion.aula.Aula;

import lannolia.app.periodo_academico_actual;

public class pdf_horario_aula {
public static String fes_fichero_horario_aula(Aula a, tiempo t) {
        String sql = "select * from printa_horario_aula(" + a.nombre.value() + "," + a.campus.value();
        if ( t != null) sql += "," + t.value_timestamp();
        sql += ")";
        String titol = a.nombre.s + "\n\n" +  periodo_academico_actual.Primer_Semestre_de_2000 + "\n\n\n\n";

        String subtitol = "";
        if ( t != null) subtitol += "\n\nSemana del "  + t.rollo() + "\n\n";
        
        return pdf_horario.fes_fichero_horario( sql, titol, subtitol,    t) ;            
        }
    
    
}
