/*
 * Static helpers for course codes: format checks, existence checks against the course page,
 * substring extractors and a cache of Curso objects keyed by code. A code has 13 characters: 4 for
 * the subject acronym, 'G', two digits, '/', a month abbreviation and a two-digit year. The str_
 * methods return null when the code is valid and an error message otherwise.
 */
package gestion.curso;

import atributos.comunes.tiempo;

import lannolia.app.statics.pagina;
import lannolia.sql.query;

import java.util.HashMap;
import java.util.Map;

import lib.Pagina;
import lib.lib_2;

public class static_curso 
{
    public static boolean es_codigo_curso(String str)
    {
        // Each check matches one fixed position, so a code such as ABCDG01/MMM17 passes only if
        // MMM is a month abbreviation known to tiempo.
        if (str.length()!= 13) return false;
        if (str.charAt(4) != 'G') return false;
        if (!lib_2.numeric(str.substring(5, 7))) return false;
        if (str.charAt(7) != '/') return false;
        if (!tiempo.es_mes_abreviado(str.substring(8, 11))) return false;
        if (!lib_2.numeric(str.substring(11))) return false;
        return true;
    }
    
    public static String str_es_un_codigo_posible_de_curso(String str)
    {
        if (!es_codigo_curso(str)) return "Formato incorrecto de código de curso";
        String acr = str.substring(0, 4);
        String sql = "select acronimo from asignatura where acronimo = " + lib_2.value(acr);
        Pagina x = query.sql_query(sql);
        // Accepted only when exactly one asignatura row has the 4-character acronym.
        if (lib_2.es_valida(x) && x.n == 1) return null;
        return "Acrónimo de asignatura desconocido";
    }
    
    public static String str_es_codigo_curso_existente(String codigo)
    {
        if (!es_codigo_curso(codigo)) return "Formato incorrecto de código de curso";
        Pagina p = pagina.cursos();
        if (!p.hi_ha(codigo)) return "El código de curso " + codigo + " no existe en la base de datos";
        return null;
    }
    
    public static boolean es_codigo_curso_existente(String codigo)
    {
        return str_es_codigo_curso_existente(codigo) == null;
    }
    
    public static String periodo_academico_curso(String codigo)
    {
       // The period is the month and year in lower case, so a code ending in /MMM17 gives mmm17.
       return codigo.substring(8).toLowerCase();
    }
    
    public static String acronimo_asignatura_curso(String codigo)
    {
       return codigo.substring(0, 4);
    }
    
    public static String grupo_curso(String codigo)
    {
       // The group includes the G, for example G01.
       return codigo.substring(4, 7);
    }

    /**
     * Shared cache filled by curso(); repeated calls with the same code return the same Curso
     * object.
     */
    static Map<String, Curso> mapa_cursos = new HashMap<String, Curso>();
    
    public static Curso curso(String codi)
    {
        // Codes that are not in the course page return null and are not cached.
        if (es_codigo_curso_existente(codi)) 
        {
            Curso c = mapa_cursos.get(codi); // null si és el primer cop
            if (c==null)
            {
                c = new Curso(codi);
                mapa_cursos.put(codi, c);
            }
            
            return c;           
        }
        return null;
    }
    
    public static boolean son_cursos_equivalentes(String c1, String c2)
    {
        // Both codes are quoted with lib_2.value and passed to the SQL function, whose boolean
        // result lib_2.bselect returns.
        String sql = "son_cursos_equivalentes(" + lib_2.value(c1) + "," + lib_2.value(c2) + ")";
        return lib_2.bselect(sql);
    }
}
