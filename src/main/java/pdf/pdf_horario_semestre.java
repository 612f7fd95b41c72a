/*
 * Builds a semester timetable PDF from printa_horario_semestre called with the semester's values.
 * It passes nom_fitxer_pdf as the file name instead of letting one be derived from the title.
 */
package pdf;

import atributos.comunes.tiempo;

import gestion.semestre.Semestre;

import lannolia.app.periodo_academico_actual;

public class pdf_horario_semestre {
    public static String fes_fichero_horario_semestre(Semestre s, tiempo t) {
        String sql = "select * from printa_horario_semestre" + "(" + 
                        s.values() +
                       ")";
        
        String titol = s.titol_pdf();
        
        String subtitol = "\nPeriodo académico " + periodo_academico_actual.periodo_actual.toUpperCase();

        
        return pdf_horario.fes_fichero_horario( sql, titol, subtitol,    t, s.nom_fitxer_pdf()) ;            
        }
    
    }
