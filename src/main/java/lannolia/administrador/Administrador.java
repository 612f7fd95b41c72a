/*
 * Builds the main frame inside lib_2.inicio_construccion(0) and fin_construccion(0), and the tab
 * listener skips recolouring while construyendo(0) holds, so colours are applied once at the end
 * by posa_colors. Each created panel is also kept in panels, which refresca_colors walks. gestion
 * is always created. docencia, asignaturas and investigacion stay null when their tab was not
 * added, and later code checks for that before using them. Closing the window is left to
 * statics.plega.
 */
package lannolia.administrador;

import atributos.comunes.tiempo;

import gestion.persona.alumno.Alumnos;
import gestion.preinscrito.Preinscritos;
import gestion.usuario.NuevoUsuario;
import gestion.usuario.Usuario;

import lannolia.administrador.opciones.opciones;
import lannolia.administrador.wizard.wizard;
import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.app.statics.pagina;
import lannolia.app.statics.statics;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;

import lib.Pagina;
import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.refranys;

/**
 * finestra principal: les quatre pestanyes (gestio, docencia, asignaturas, investigacion)
 * segons els rols de l'usuari, el calendari academic, i el menu de la resta d'opcions
 */
public class Administrador extends JFrame
{
    gestion_2 gestion;
    docencia_2 docencia;
    asignaturas_2 asignaturas;
    investigacion_2 investigacion;
    List<panel_principal> panels = new ArrayList<>();

    JTabbedPane tab;
    JTable calendari;

    public Administrador()
    {
        lib_2.inicio_construccion(0);
        cursor.cursor_rellotge(this);
        setIconImage(lib_2.icon());
        // The frame never closes by itself; windowClosing hands the decision to statics.plega.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                statics.plega();
            }
        });

        tab = new JTabbedPane();
        tab.setFont(settings.font_titulos);
        add_panels();
        add_calendari();
        // Adding tabs fires change events, which are ignored during construction; after that each
        // tab switch reapplies the colour scheme.
        tab.addChangeListener(evt -> { if (!lib_2.construyendo(0)) posa_colors(); });
        getContentPane().add(tab);
        setJMenuBar(menu());

        // mode arxiu desat: mostra el check a tramites i docencia
        curusr.modo_archivo = settings.get_boolean_setting("modo_archivo");
        // The flag read just above picks both these checks and the grey or normal colours chosen
        // later by posa_colors; only panels that exist get the check.
        if (gestion != null) gestion.mostra_check_archivo(curusr.modo_archivo);
        if (docencia != null) docencia.mostra_check_archivo(curusr.modo_archivo);

        lib_2.fin_construccion(0);
        posa_colors();
        setSize(1200, 800);
        setLocationRelativeTo(null);
        setExtendedState(JFrame.MAXIMIZED_BOTH);
        bondia();
        cursor.cursor_normal(this);
        setVisible(true);
    }

    void add_panels()
    {
        gestion = new gestion_2(this);
        afegeix("gestión", gestion, "tab_gestion");

        // Teaching and research tabs are created only for teachers and superusers; a teaching
        // panel with no sub-tabs is dropped and its field reset to null.
        if (Usuario.soy_profesor() || Usuario.soy_superuser())
        {
            docencia = new docencia_2(this);
            if (docencia.quantes_pestanyes_hi_ha() > 0) afegeix("docencia", docencia, "tab_docencia");
            else docencia = null;

            investigacion = new investigacion_2(this);
            afegeix("investigación", investigacion, "tab_investigacion");
        }
        // Students get the subjects tab under the same rule: it is kept only with at least one
        // sub-tab.
        if (Usuario.soy_alumno())
        {
            asignaturas = new asignaturas_2(this);
            if (asignaturas.quantes_pestanyes_hi_ha() > 0) afegeix("asignaturas", asignaturas, "tab_asignaturas");
            else asignaturas = null;
        }
    }

    /** afegeix el panel i restaura la pestanya que hi tenia seleccionada */
    void afegeix(String titol, panel_principal p, String setting)
    {
        tab.addTab(titol, p);
        panels.add(p);
        // The saved index is read from the setting the caller names, e.g. "tab_gestion", so each
        // panel reopens on the sub-tab last selected.
        p.set_selected_tab(settings.get_integer_setting(setting));
    }

    void add_calendari()
    {
        Pagina cal = new Pagina(pagina.calendario());
        // sql_to_app is called on the page before its rows are searched for today and shown.
        cal.sql_to_app();
        calendari = new JTable();
        int actual = index_fila_actual_en_calendario(cal);
        // The current row index goes to the model and the table is scrolled to that row; with -1
        // no scrolling is done.
        model_info m = new model_info(calendari, 0, new int[]{250, 900, 250}, actual);
        m.omple(cal);
        tab.addTab("calendario", new JScrollPane(calendari));
        if (actual >= 0) calendari.scrollRectToVisible(calendari.getCellRect(actual, 0, true));
    }

    JMenuBar menu()
    {
        JMenuBar mb = new JMenuBar();
        JMenu gestio = new JMenu("gestión");
        if (Usuario.puedo("Actualizar periodo académico"))
            item(gestio, "asistente del semestre", () -> new wizard(this));
        if (Usuario.soy_superuser())
            item(gestio, "nuevo usuario", () -> new NuevoUsuario());
        if (Usuario.soy_superuser() || Usuario.soy_administrativo())
            item(gestio, "preinscritos", () -> preinscritos());
        if (Usuario.puedo("Imprimir horarios"))
            item(gestio, "enviar horarios a los estudiantes", () -> enviar_horarios());
        // The gestión menu is added only when the user's rights gave it at least one item; the
        // program menu is always added.
        if (gestio.getItemCount() > 0) mb.add(gestio);

        JMenu programa = new JMenu("LANNOLIA");
        item(programa, "opciones", () -> new opciones(this));
        if (curusr.soy_desarrollador)
            item(programa, "desarrollo", () -> new developer(2));
        item(programa, "créditos", () -> new Credits());
        mb.add(programa);
        return mb;
    }

    /**
     * Each entry uses the button font and runs its action straight from the click.
     */
    void item(JMenu menu, String text, Runnable accio)
    {
        JMenuItem mi = new JMenuItem(text);
        mi.setFont(settings.font_botons);
        mi.addActionListener(evt -> accio.run());
        menu.add(mi);
    }

    void preinscritos()
    {
        // Non-modal, so the main window stays usable while this list is open; omple fills the
        // panel before it is shown.
        JDialog d = new JDialog(this, cfg.main_titulo + "Preinscritos", false);
        Preinscritos p = new Preinscritos(this);
        d.getContentPane().add(p);
        d.setSize(1400, 800);
        d.setLocationRelativeTo(this);
        p.omple();
        d.setVisible(true);
    }

    void enviar_horarios()
    {
        String msg = refranys.estas_seguro() + " de enviar su horario a todos los estudiantes activos?";
        // Schedules are sent only when the user picks "enviar" in the confirmation.
        if (lib_2.confirma(msg, "Envío de horarios", "enviar", "atrás"))
            Alumnos.enviar_horarios_alumnos();
    }

    /** la part de la finestra principal en la salutacio (statics.bondia) */
    public void bondia()
    {
        setTitle(cfg.main_titulo + refranys.bondia() + ", " + curusr.tu + "!");
    }

    /** colors segons el mode arxiu, i repinta */
    public void posa_colors()
    {
        if (curusr.modo_archivo) colors.grisos();
        else colors.colors();
        refresca_colors();
    }

    /** repinta amb els colors actuals */
    public void refresca_colors()
    {
        if (tab == null) return;
        getContentPane().setBackground(colors.get_color(1));
        tab.setBackground(colors.get_color(1));
        // Only panels registered through afegeix get the new colours; the calendar is just
        // repainted.
        for (panel_principal p : panels) p.refresca_colors();
        if (calendari != null) calendari.repaint();
    }

    /** una llista s'ha quedat sense seleccio: torna-li el focus */
    public void neteja_seleccio(JTable t)
    {
        t.clearSelection();
        t.requestFocusInWindow();
    }

    /** un curs ha canviat: la pestanya de tramits (la primera de gestio) s'ha de tornar a llegir */
    public void borra_pagina_tramits()
    {
        // Only the first sub-tab of gestion is cleared, and only when it is "trámites"; the cast
        // reaches the tab field declared on panel_principal.
        if (gestion != null && ((panel_principal) gestion).tab.indexOfTab("trámites") == 0)
            gestion.borra_pagina();
    }

    /** @return l'index de la darrera fila del calendari (desde, hasta) que conte avui, o -1 */
    public static int index_fila_actual_en_calendario(Pagina csv)
    {
        tiempo hoy = tiempo.hoy();
        int ret = -1;
        // The loop does not stop at the first match, so with overlapping periods the last matching
        // row wins. Example: row 0 spans days 1 to 30 and row 1 spans days 15 to 45; on day 20
        // both match and 1 is returned.
        for (int i = 0; i < csv.n; i++)
        {
            tiempo desde = new tiempo(csv.valor(i, "desde"));
            tiempo hasta = new tiempo(csv.valor(i, "hasta"));
            // A row matches when today is not before desde and hasta is not before today, compared
            // by day, so both end days count.
            if (!hoy.es_dias_antes_que(desde) && !hasta.es_dias_antes_que(hoy)) ret = i;
        }
        return ret;
    }
}
