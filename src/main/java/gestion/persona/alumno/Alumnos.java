/*
 * Shows the student list as a seven-column table over the alumnos table and handles adding and
 * editing a student through AlumnoDlg. omple fills the table from one cached query result,
 * pagina_vista, and runs sql() again only when that field is null. A successful add or edit sets
 * it to null, so the next fill reloads from the database. Whenever the dialog leaves a photo path
 * unused, that path is passed to ftp.borra. A static helper sends the timetable of each row in
 * alumnos_activos.
 */
package gestion.persona.alumno;

import lannolia.administrador.Administrador;
import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.app.statics.statics;
import lannolia.mail.send_dlg;
import lannolia.sql.query;

import java.awt.Font;

import lib.Pagina;
import lib.cursor;
import lib.ftp;
import lib.panel;

public class Alumnos extends panel
    {

    public Alumnos (Administrador _pare)
        {
        super(_pare,"alumnos");
        
        // Headers, widths and fonts are parallel arrays read by index, so all three must keep
        // seven entries in the same column order.
        String[] tc = {"cédula","nombres","apellidos","curso","mail","ingeniería","ingreso"};
        
        int[] widths = {500,1500,1500,300,2000,1000,500};

        Font[] fonts = {settings.font_llistes_minuscules,settings.font_llistes,
                        settings.font_llistes,settings.font_llistes,
                        settings.font_llistes,settings.font_llistes,
                        settings.font_llistes_petites};
        
        init("alumnos",tc,widths,fonts);

        // Index 4 is the "mail" column in the header array above.
        set_column_mail(4);
        }

    @Override
    public String sql()
        {
        return "select * from alumnos order by nombres;";
        }

    @Override
    protected boolean alta()
        {
        AlumnoDlg dlg = new AlumnoDlg(null,1);

        if (dlg.alta_ok)
        {
            // The saved cedula goes into key, and clearing the cached page forces omple to query
            // again.
            key = dlg.a.cedula.s;
            pagina_vista = null;
        }
        else ftp.borra(dlg.a.foto.s);

        // Runs after either branch, so temporary files are cleared whether or not the add was
        // accepted.
        statics.borra_temp();

        return dlg.alta_ok;
        }

    @Override
    protected boolean modificacio(int i)
        {
        // The student being edited is loaded afresh by the selected row's id, so alumno.foto.s is
        // the path stored before editing.
        String cedula = id();

        Alumno alumno = new Alumno(cedula);

        AlumnoDlg dlg = new AlumnoDlg(alumno,1);

        if (dlg.alta_ok)
        {
            key = dlg.a.cedula.s;
            pagina_vista = null;

            // On accept, the old photo is dropped only if a different one was chosen. On cancel,
            // the newly chosen one is dropped instead. Example: stored a.jpg and picked b.jpg
            // gives a.jpg to ftp.borra on accept and b.jpg on cancel. If both paths are equal,
            // nothing is removed.
            if (!dlg.a.foto.s.equals(alumno.foto.s))
                ftp.borra(alumno.foto.s);
        }
        else
            if (!dlg.a.foto.s.equals(alumno.foto.s))
                ftp.borra(dlg.a.foto.s);

        statics.borra_temp();
        
        return dlg.alta_ok;
        }

    @Override
    protected boolean baixa(int i)
        {
        return true;
        }

    @Override
    public void omple()
        {
        if (pagina_vista == null)
        {
            String sql = sql();

            // An empty statement leaves the table model untouched.
            if (sql.isEmpty()) return;

            cursor.cursor_rellotge();

            pagina_vista = query.sql_query(sql);

            cursor.cursor_normal();

            // If the query fails, the model keeps its previous rows, and the wait cursor has
            // already been reset.
            if (pagina_vista == null) return;
        }

        m.setNumRows(pagina_vista.n);

        for (int i=0;i<pagina_vista.n;i++)
            {
            // Only the first cols columns of each result row are copied into the model.
            for (int j=0;j<cols;j++) m.setValueAt(pagina_vista.dom(i,j),i,j);
            }

        update_label_quants();

        if (selected == -1)
            {
            // With no row selected, the row whose first column equals the current user's cedula is
            // sought. i is its position in the result order.
            int i = pagina_vista.indice_de_la_fila_con_columna_cero_igual_a(curusr.cedula);

            if (i == -1) return;

            // The result index is converted to a view index before selecting, while centring is
            // given the original index.
            selecciona_fila(fila_vista_a_partir_de_la_original(i));

            mostra_fila_al_mig(i);
            }

        }

    @Override
    public void envia_mail()
        {
        String cedula = id();

        Alumno alumno = new Alumno(cedula);

        // The mail dialog is built from the student's receptor() and the colour one step above the
        // panel's.
        send_dlg dlg = new send_dlg(alumno.receptor(),color+1);
        }
    
    /* envia l'horari a tots els alumnes actius */
    public static void enviar_horarios_alumnos()
        {
        // One cedula per row; valor(i) reads it back for each student.
        String sql = "select cedula from alumnos_activos";
        
        Pagina pagina_alumnos = query.sql_query(sql);
        
        Alumno alumno;
        
        for (int i=0;i<pagina_alumnos.n;i++)
            {
            alumno = new Alumno(pagina_alumnos.valor(i));
            
            horario_alumno horario = new horario_alumno(alumno,-2);
            horario.enviar();           
            }        
        }
    }
