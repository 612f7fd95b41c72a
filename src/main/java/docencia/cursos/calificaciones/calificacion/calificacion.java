/*
 * Models one partial grade of a course, identified by its position ordre, with a weight and
 * optional creation and publication times. These are read and written through database functions
 * keyed by ordre and the course code. One constructor prepares the next partial to be created and
 * alta then creates it, while the other constructor loads an existing one. Titles, articles and
 * column abbreviations come from the pagina.parciales table, looked up by ordre.
 */
package docencia.cursos.calificaciones.calificacion;

import atributos.comunes.tiempo;
import atributos.primitivos.real;

import gestion.curso.Curso;
import gestion.persona.alumno.Alumno;

import lannolia.app.statics.pagina;
import lannolia.sql.query;

import lib.Pagina;
import lib.lib_2;
import lib.refranys;

public class calificacion
{
    public Curso c;
    
    public int ordre;
    public real peso;
    public tiempo creacion;
    public tiempo publicada;
    
    
    /**
     * Weight left over after the weights already stored for the course. For example, a sum of 70
     * gives 30, and a sum above 100 gives 0 rather than a negative value.
     */
    double default_peso()
    {
        // he hay siempre que sumar y poner el resto

        double x = lib_2.dselect("suma_pesos_curso(" + c.codigo.value() + ")");
        return Math.max(0.0, 100-x);
    }
    
    public calificacion(Curso _c)
    {
        c = _c;
        peso = new real();
        
        // The new partial takes the next position after those already created; for example, 2
        // created gives ordre 3.
        String sql = "quantos_parciales_creados_curso(" + c.codigo.value() + ")";
        
        ordre = 1 + lib.lib_2.iselect(sql);
        
        sql = "get_peso_parcial_curso(" + ordre + "," + c.codigo.value() + ")";
                
        String sp = lib.lib_2.select(sql);
        
        // A stored weight for this position is used first. Otherwise only the last partial listed
        // in pagina.parciales receives the remainder, and earlier ones keep the empty real.
        if (lib.lib_2.es_valid(sp)) peso = new real(sp);
        else
        {
            Pagina p = pagina.parciales();

            if (ordre==p.n)
            {
                peso = new real(default_peso());
            }
        }
    }

    public calificacion(Curso _c, int i)
    {
        c = _c;
        ordre = i;
        String sql = "select * from parcial(" + i + "," + c.codigo.value() + ")";
        Pagina p = query.sql_query(sql);
        
        // If the partial cannot be read, peso, creacion and publicada all stay null.
        if (!lib.lib_2.es_valida(p)) return;
        
        peso = new real(p.valor("peso"));
        String str = p.valor("creacion");
        
        // Times are set only when the column holds a valid value, so publicadas returns false for
        // an unpublished partial.
        if (lib.lib_2.es_valid(str)) creacion = new tiempo(str);
        str = p.valor("publicada");
        
        if (lib.lib_2.es_valid(str)) publicada = new tiempo(str);
    }
    
    
 
    public String del_primer_parcial()
    {
        Pagina p = pagina.parciales();
        String article = p.select("article", "ordre", "" + ordre);
        String titulo = p.select("nom", "ordre", "" + ordre);
        
        // Only the article El selects the masculine contraction. For example, El with Examen Final
        // gives del examen final, and any other article gives de la followed by the lowercased
        // title.
        boolean masculi = "El".equals(article);

        if (masculi) return "del " + titulo.toLowerCase();
        return "de la " + titulo.toLowerCase();
    }
    
    public void alta()
    {
        // Only the course code and weight are passed; ordre is not sent.
        String sql = "select crea_parcial(" + c.codigo.value() + "," + peso.s + ")";
        query.sql_query(sql);    
    }
    
    public String titulo()
    {
        Pagina p = pagina.parciales();
        return p.select("nom", "ordre", "" + ordre);
    }
    public String columna()
    {
        Pagina p = pagina.parciales();
        return p.select("abr", "ordre", "" + ordre);
    }
    public boolean publicadas()
    {
        return publicada!=null;
    }
    
    void publica_a_calificaciones(String que)
    {
        String sql = "select set_publicada_parcial_curso(" + ordre + "," + c.codigo.value() + ")";
        query.sql_query(sql);
    }
    void publica_a_calificaciones()
    {
        publica_a_calificaciones("current_timestamp");
    }
    void despublica_a_calificaciones()
    {
        publica_a_calificaciones("null");
    }
    void envia_mails_notes(String stream)
    {
        String sql = "select envia_mails_informant_nota(" + ordre + "," + c.codigo.value() + "," + lib_2.value(stream) + ")";
        query.sql_query(sql);
    }
    public void publica(String stream)
    {
        publica_a_calificaciones();
        // publicada is set locally after the database call, and notification mails are then sent
        // with the given stream argument.
        publicada = new tiempo();
        envia_mails_notes(stream);
    }
    public void despublica()
    {
        despublica_a_calificaciones();
        publicada = null;
    }

    public void notifica_cambio(String alumno, double nota)
    {
        String sql  = "select envia_mail_a_alumne_informant_nota(" + lib_2.value(alumno) + "," +
                c.codigo.value() + "," + ordre + "," + lib.lib_2.value_string("" + nota) + ",true)";
        
        query.sql_query(sql);

        String msg;
        String snota = "" + nota;
            
        // A grade of -1.0 is shown in the message as No presentado, though the mail call above
        // receives the number itself.
        if (nota==-1.0) snota = "No presentado";
            
        Alumno a = new Alumno(alumno);
            
        msg =  refranys.Finalmente() + ", la " + refranys.calificacion() + " de " + a.alias.s + " para el " + titulo().toLowerCase() + " de " + c.a.asignatura.s + " es un " + snota + ".";
        msg += "\n\nY " + refranys.se_le_ha_mandado_un_nuevo_mail() + " notificándoselo.";
        
        String tit = "Calificación " + a.del_alumno_nombres_y_apellido() + " modificada";
        lib.lib_2.avis(msg,tit);
    }
    
    public lib.Pagina pagina()
    {
        String sql = "select * from pagina_calificacion_parcial_curso(" + ordre + "," + c.codigo.value() + ")";
        return query.sql_query(sql);
    }
    public lib.Pagina tabla()
    {
        // Delegates to the course, which returns the page for this partial's position.
        return c.calificacion_parcial(ordre);
    }
    
    public void califica_alumno(String e, double v)
    {
        String sql = "select set_nota_alumno_parcial_curso(" + v + "," + lib_2.value(e) + "," + ordre + ","  + c.codigo.value() + ")";    
        query.sql_query(sql);
    }

    public void reset()
    {
        c.reset_parcial(ordre);
    }

}
