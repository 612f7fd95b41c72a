/*
 * Combo of course groups whose option query depends on a chosen subject or semester.
 */
package gestion.curso;

import atributos.primitivos.combo;

import gestion.asignatura.nombre_asignatura;
import gestion.asignatura.semestre;

import javax.swing.JComboBox;

public class grupo extends combo   
{
    nombre_asignatura asignatura;
    gestion.asignatura.semestre semestre;

    public grupo() 
    {
    }
    
    public grupo(String str) 
    {
       super(str);
    }
    
    public grupo(JComboBox cb)
    {    
        super(cb, "grupo", false, true);
    }
    
    public grupo(semestre s)
    {
        super(s);
    }

    @Override
    public String sql()
    {
        String q = "select null";
        // A valid subject takes priority over a semester; with neither, the query yields a single
        // null row.
        if (asignatura != null && asignatura.valid())
        {
            q = "select grupo_curso(codigo) as grupo from cursos_activos where asignatura = " + asignatura.value() + " order by grupo";
        }
        else if (semestre != null && semestre.valid())
        {
            q = "select distinct grupo_curso(codigo) as grupo from cursos_activos where semestre_curso(codigo) = " + semestre.value() + " order by grupo";
        }
        return q;
    }
     
    /**
     * Sets nou before update(); any semestre stored earlier stays set, but it is ignored while the
     * subject is valid.
     */
    public void update(nombre_asignatura a)
    { 
        asignatura = a;         
        nou = true;
        update();
    }
    
    public void update(gestion.asignatura.semestre s)
    { 
        semestre = s;         
        nou = true;
        update();
    }
}
