/*
 * Legend entry for a course: its text is the subject, group and label, drawn as black text on the
 * course background. Labels containing "teoría" get the background darkened twice and white text.
 */
package gestion.curso;

import java.awt.Color;

import lib.colors;

public class item_llegenda_cursos
{
    public String t;
    public Color b;
    public Color f;
    
    public item_llegenda_cursos(Curso curs, String top)
    {
       b = curs.color_background();
       f = Color.black;
       t = curs.asignatura_y_grupo() + " " + top;
        
       if (top.contains("teoría"))
       {
          b = colors.oscurece(b);
          b = colors.oscurece(b); 
          f = Color.white;
       }
    }
} // class item_llegenda_cursos
