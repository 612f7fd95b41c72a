/*
 * Builds a student's timetable PDF from printa_horario_alumno called with the student's cedula.
 * The title stacks the student's name, the degree title from titulo_estudios and the period label,
 * and there is no subtitle.
 */
package pdf;

import atributos.comunes.tiempo;

import gestion.persona.alumno.Alumno;

import lannolia.app.periodo_academico_actual;

import lib.lib_2;

public class pdf_horario_alumno {
    public static String fes_fichero_horario_alumno(Alumno a, tiempo t) {
        String sql = "select * from printa_horario_alumno(" + a.cedula.value() +")";
        String nom_carrera = lib_2.select("titulo_estudios(carrera(" + a.cedula.value() +"))")  + "\n\n";

        String titol = a.alias_y_apellido() + "\n\n" + nom_carrera + "\n\n" + 
                                                                    periodo_academico_actual.Primer_Semestre_de_2000 + "\n\n\n\n";
        return pdf_horario.fes_fichero_horario( sql, titol, "",    t) ;            
        }
    
    
    
    }
