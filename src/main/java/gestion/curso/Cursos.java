/*
 * Lists courses in a six-column panel and connects the panel's add, edit and delete hooks to the
 * course dialog and to Curso.baja. omple rebuilds the rows from a full query of the cursos table.
 * Each successful change sets key to the affected code, drops the cached page in pagina_vista and
 * asks the administrator to drop its trámites page, so later fills read fresh data.
 */
package gestion.curso;

import lannolia.administrador.Administrador;
import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Font;

import lib.lib_2;
import lib.panel;

public class Cursos extends panel
{    
    public Cursos(Administrador _pare) 
    {
        super(_pare,"cursos");
        String[] tc = {"curso", "asignatura", "grupo", "docente", "alumnos", "semestre"};
        int[] widths = {400, 1900, 300, 1300, 300, 900};
        Font[] fonts = {settings.font_llistes_minuscules, settings.font_llistes_petites, settings.font_llistes_petites, settings.font_llistes_petites, settings.font_llistes_petites, settings.font_llistes_petites};
        init("cursos", tc, widths, fonts);        
    }
    
    @Override
    public void omple() 
    {
        if (!cal_reomplir()) return;
        
        String sql = "select * from cursos";
        pagina_vista = query.sql_query(sql);
        // A failed query leaves the rows already on screen untouched.
        if (pagina_vista == null) return;
        
        borra();
        for(int i=0; i<pagina_vista.n; i++)
        {            
            afegeix(pagina_vista.f[i].c);
        }
        update_label_quants();
    }
    
    @Override
    protected boolean alta()
    {
        // A null course opens the dialog for a new course, and key then holds the new code.
        CursoDlg ac = new CursoDlg(null, 1);     
        if (ac.alta_ok)
        {
            key = ac.c.codigo.s;
            pagina_vista = null;
            adm.borra_pagina_tramits();
            return true;
        }
        return false;
    }
    
    @Override
    protected boolean modificacio(int i)
    {    
        Curso c = new Curso(id());
        CursoDlg ac = new CursoDlg(c, 1);
        if (ac.alta_ok)
        {
            key = ac.c.codigo.s;
            pagina_vista = null;
            adm.borra_pagina_tramits();
            return true;
        }
        return false;
    }

    @Override
    protected boolean baixa(int i)
    {
        String curso = id();
        Curso c = new Curso(curso);
        int qs = quants_seleccionats();
        boolean need_update = false;
        // baja gets true only when a single row is selected.
        if (qs == 1)
        {
            need_update = c.baja(true);
        }
        else
        {
            // With several rows selected the question is asked once; clearing demana_confirmacions
            // makes later calls skip the prompt while the flag stays false.
            if (demana_confirmacions)
            {
                String msg = "Estáis a punto de eliminar " + qs + " cursos.";
                if (!lib_2.confirma(msg, "Confirmación requerida")) return false;
                demana_confirmacions = false;
            }
            if (c.baja(false)) need_update = true;
        }
        if (need_update)
        {
            pagina_vista = null;
            adm.borra_pagina_tramits();
        }    
        // Returns true even when baja reported no change; only the cache reset depends on
        // need_update.
        return true; 
    }
 }
