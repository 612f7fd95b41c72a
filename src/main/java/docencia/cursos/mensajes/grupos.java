/*
 * Fills a group combo for a course using the query from sql(); the two-argument constructor sets c
 * before update().
 */
package docencia.cursos.mensajes;

import atributos.primitivos.combo;

import gestion.curso.Curso;

import lannolia.app.curusr;

import javax.swing.JComboBox;

import lib.lib_2;

public class grupos extends combo
{

    Curso c;

    public grupos() {}

    public grupos(String nombre) { super(nombre);  }

    public grupos(JComboBox cb, Curso _c)
    {
        super(cb, "todos los grupos", false, false);
        c = _c;
        nou = true;
        update();
    }
    public grupos(grupos otro) { super(otro);  }


    @Override
    public String sql()
    {
        // Without a course, no query is built.
        if (c == null)
            return "";

        String sql = "select * from grupos_pelados_del_curso_del_profesor(";
        sql += c.codigo.value() + ",";
        sql += lib_2.value(curusr.cedula) + ")";

        return sql;
    }
}
