/*
 * Builds a dialog for processing one course: a header panel of labels (title, state, professors,
 * classrooms, student count and schedule) sits above a tabbed pane holding a planning tab, a
 * participants tab, and a state-named tab for finished or archived courses. The constructor runs
 * initComponents first, because every widget is created there, then add_tabs builds the tab panels
 * and set_labels fills the header from the Curso and from SQL queries. The Planificacion panel is
 * shared state: several label methods read its gui's selected classroom and professor, and some
 * write values back into it. Clicks on header labels open course, professor or classroom dialogs,
 * or reset the schedule. On close, the selected tab index is saved as a setting, and add_tabs
 * restores it the next time.
 */
package gestion.tramitaciones;

import atributos.comunes.dialogo;
import atributos.comunes.intervalo;

import gestion.aula.Aula;
import gestion.aula.AulaDlg;
import gestion.curso.Curso;
import gestion.curso.CursoDlg;
import gestion.persona.profesor.Profesor;
import gestion.persona.profesor.ProfesorDlg;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.constants;
import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import lib.Pagina;
import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.refranys;

/**
 * Child dialogs opened from here are given super.color + 1, so each one is painted one color level
 * deeper than this dialog.
 */
public final class TramitaCurso extends dialogo
{
  /**
   * The course being processed; mostra_curs replaces it when the course dialog reports a
   * successful edit, so the current value must always be read through this field.
   */
  public         Curso           c;
          /**
           * The constructor always creates this planning panel in add_tabs before set_labels runs;
           * the header labels read and write its gui selections.
           */
          Planificacion    planificacio;
          /**
           * Stays null when the user lacks the 'Consultar trámites' permission, because add_tabs
           * then skips it.
           */
          Participantes    participantes;
  /**
   * Created only when the course state compares at or beyond 'terminado'; otherwise it stays null.
   */
  public  Acta             acta;
          Despres          despres;
  /**
   * Rows from tramites_a_partir_del_primer_final for this course, loaded only when the Acta tab is
   * built and then handed to it.
   */
  Pagina pagina_tramits;

  /**
   * The order matters here: the widgets must exist before c is used, and c must be set before
   * add_tabs and set_labels read it.
   */
  public TramitaCurso(Curso _curso)
  {
    super(1);
    initComponents();
    this.c = _curso;
    String tit = this.c.a.asignatura.s;
    this.setTitle(cfg.main_titulo + "Tramitación del curso de " + tit);
    tab_tramits.setFont(settings.font_titulos);
    add_tabs();
    set_labels();
    // The info panel and the schedule area share the background color derived from the dialog's
    // color level.
    panel_info.setBackground(colors.get_color(super.color));
    ta_horari.setBackground(colors.get_color(super.color));
    this.edit_codi.setText(_curso.codigo.s);
    this.edit_codi.setFont(settings.font_llistes_petites);
    color_pels_tabs_no_seleccionats();
  }

  /**
   * Adds the planning tab in every case, the participants tab only with 'Consultar trámites', and
   * the Acta tab only when the state is at or beyond 'terminado'; it then reselects the last saved
   * tab.
   */
  private  void add_tabs()
  {
    tab_tramits.setForeground(Color.white);
    this.planificacio = new Planificacion(this,this.c);
    tab_tramits.addTab("planificación",this.planificacio);
    if (Usuario.puedo("Consultar trámites")) 
    {
      this.participantes = new Participantes(this,this.c);
      tab_tramits.addTab("participantes",this.participantes);
      if (Curso.compara_estados(c.estado,"terminado") >= 0) // terminado y archivado
      {
        // The SQL is built by concatenating the course code value; for archived courses, only rows
        // whose _tramite is 'AVA' are kept.
        String sql = "select * from tramites_a_partir_del_primer_final(" + c.codigo.value() + ")";
        if (c.estado.equals("archivado")) sql += " where _tramite = 'AVA'";
        pagina_tramits = query.sql_query(sql);
        acta = new Acta(this,this.c,pagina_tramits);
        // The tab title is the state string itself, for example 'terminado' or 'archivado'.
        tab_tramits.addTab(c.estado,acta);
      }  
    }  
    int curtab = settings.get_integer_setting("tab_tramites");
    // Bounds the saved index by 0 and the last tab index, since fewer tabs may exist now than when
    // the index was saved.
    curtab = lib_2.clipa(curtab, 0, tab_tramits.getTabCount() - 1);
    tab_tramits.setSelectedIndex(curtab);
    color_pels_tabs_no_seleccionats();
  }

  /**
   * Rebuilds every header label from the current course; set_label_aules and set_label_professors
   * may also change the planning panel's selections.
   */
  public  void  set_labels()
  {
    set_label_curs();
    set_label_dates();
    set_label_horari();
    set_label_professors();
    set_label_aules();
    set_label_alumnes();
  }

  /**
   * The title is 'Grupo <group> de <subject>', followed by ' . ' and Primer_Semestre_2000() for
   * archived courses or by ' * ' and the semester otherwise; the result then goes through
   * lib_2.clipa with 70.
   */
  public  void  set_label_curs()
  {
    cursor.cursor_ma(label_curs);
    label_curs.setToolTipText("clicar para ver los datos del curso de " + c.a.asignatura.s);
    label_curs.setForeground(Color.white);
    String tit = "Grupo " + c.grupo() + " de " + c.a.asignatura.s;
    if (c.estado.equals("archivado")) tit += " . " + c.Primer_Semestre_2000();
    else tit += " * " + c.a.semestre.s;
    label_curs.setText(lib_2.clipa(tit,70));
  }

  /**
   * Despite the design-time date-range placeholder, this label shows only the course state.
   */
  private void  set_label_dates()
  {
    cursor.cursor_ma(label_del_al);
    label_del_al.setToolTipText("clicar para ver los datos del curso");
    label_del_al.setForeground(Color.white);
    label_del_al.setText(c.estado);
  }
  
  /**
   * Sets the tooltip only for users with 'Gestionar cursos'. When the selected tab is not the
   * planning panel, it replaces ttt with a note that resetting needs that tab, which matches the
   * guard in reseteja_horaris.
   */
  public void   actualitza_tooltip_horari(String ttt)
  {
    if (! Usuario.puedo("Gestionar cursos")) return;
    Component comp = tab_tramits.getSelectedComponent();
    if (comp == null) return;
    // getClass().toString() returns 'class ' plus the qualified name, so the contains test matches
    // the Planificacion class.
    String clase = comp.getClass().toString();
    if (! clase.contains("Planificacion")) ttt = "los horarios se pueden resetear cuando la pestaña de planificación está activa";
    ta_horari.setToolTipText(ttt);
    cursor.cursor_ma(ta_horari);
  }

  /**
   * Three outcomes: a consolidated course shows its schedule description in white; an
   * unconsolidated course with planned hours shows the description, white only when fully planned,
   * and gets a tooltip; with no planned hours the grey 'No tiene horarios asignados' remains, and
   * reseteja_horaris refuses to reset when it sees that text.
   */
  public  void set_label_horari()
  {
    String str = "No tiene horarios asignados";
    Color col = constants.gris;
    if (c.consolidado())
    {
      str = c.horario.dsc;
      col = Color.white; 
    }
    else
    {  
      String ttt = "";
      intervalo hp = c.horas_planificadas();
      if (hp.horas > 0) 
      {
        if (Usuario.puedo("Gestionar cursos"))
        {
          cursor.cursor_ma(ta_horari);
          ttt = "clicar para resetear el horario";
        }
        else
        {
          ttt = c.horario.dsc;
        }
        if (c.completamente_planificado()) col = Color.white;
        if (! c.horario.dsc.isEmpty()) str = c.horario.dsc;
      }
      // With no planned hours, ttt stays empty, so the tooltip is cleared while the planning tab
      // is selected.
      actualitza_tooltip_horari(ttt);
    }
    ta_horari.setLineWrap(true);
    ta_horari.setText(str);
    ta_horari.setForeground(col);
    // paintImmediately repaints synchronously, so the new text shows before the current event
    // handler returns, for example during a reset.
    ta_horari.paintImmediately(ta_horari.getVisibleRect());
  }
  
  /**
   * Acts only when exactly one classroom is assigned. It copies that row's first cell into the
   * planning selection if none is valid, calls set_aula so the classroom is actually loaded, and
   * refreshes the label tooltip in either case.
   */
  void actualitza_aula_a_planificacio_si_es_la_unica(Pagina aules)
  {
      if (this.planificacio != null && aules.n == 1)
      {
        if (! planificacio.gui.a.valid())
        {
            String unica_aula_assignada_al_curs = aules.dom(0,0);
            String aula_actual = planificacio.gui.a.s;
            if (! aula_actual.equals(unica_aula_assignada_al_curs)) planificacio.gui.a.set(unica_aula_assignada_al_curs);
            planificacio.gui.set_aula(); // lo que hace el combo al elegirla: set(String) no carga el aula
        }
        actualitza_tooltip_label_aules();
      }
  }
  
  /**
   * Clears the tooltip and the hand cursor first, so a missing or invalid selection leaves the
   * label inert. Otherwise the word 'aula ' is inserted only when the id does not already contain
   * 'Aula'.
   */
  public  void  actualitza_tooltip_label_aules()
  {
    label_aules.setToolTipText("");
    cursor.cursor_normal(label_aules);
    if (this.planificacio.gui.a == null || ! planificacio.gui.a.valid()) return;
    String id = planificacio.gui.a.s;
    Aula a = new Aula(id);
    String ttt = "clicar par ver los datos del ";
    if (! a.id().contains("Aula")) ttt += "aula ";
    ttt += a.id();
    label_aules.setToolTipText(ttt);
    cursor.cursor_ma(label_aules);
  }

  /**
   * Queries aulas_curso for the course. With a null result or no rows, the label stays grey with
   * the placeholder; otherwise it shows the list in white via lib_2.clipa with 50, and a single
   * classroom may be preselected in planning.
   */
  public  void  set_label_aules()
  {
    Color col = constants.gris;
    String txt = "No hay aulas asignadas"; 
    Pagina p = query.sql_query("select * from aulas_curso(" + this.c.codigo.value() + ")");
    if (p != null && p.n > 0)
    {
      col = Color.white;
      txt = p.llista();
      actualitza_aula_a_planificacio_si_es_la_unica(p);
    }
    label_aules.setForeground(col);
    label_aules.setText(lib_2.clipa(txt,50));
  }
  
  /**
   * Takes the text before '(' from the planning professor selection, so 'alias apellido (cedula)'
   * gives 'alias apellido '. An archived course with no usable name falls back to the course's
   * principal professor, and the tooltip and hand cursor are set only when a valid name results.
   */
  public void actualitza_tooltip_label_professors()
  {
    String alias_y_apellido = null;
    label_professors.setToolTipText("");
    cursor.cursor_normal(label_professors);
    String nombre = this.planificacio.gui.profesor.s;
    if (! nombre.isEmpty())
    {   
        int pos_parentesi = nombre.indexOf("(");
        alias_y_apellido = nombre.substring(0, pos_parentesi);
    }
    if (! lib_2.es_valid(alias_y_apellido) && this.c.estado.equals("archivado"))
    {
        alias_y_apellido = c.alias_y_apellido_del_profesor_principal();
    }
    if (lib_2.es_valid(alias_y_apellido))
    {
          String tt = refranys.clica() + " para " + refranys.ver() + " los datos de " + alias_y_apellido;
          label_professors.setToolTipText(tt);
          cursor.cursor_ma(label_professors);
    }
  }

  /**
   * Shows the professor list on one line, with newlines removed and repeated blanks collapsed, or
   * a grey placeholder when the list is null; planning work follows only when that panel exists.
   */
  public  void  set_label_professors()
  {
    Color ic = Color.white; String txt = c.lista_profesores();
    if (txt == null) { ic = constants.gris; txt = "aún no hay profesores asignados"; }
    txt = txt.replace("\n","");
    txt = lib_2.treu_blancs_consecutius(txt);
    label_professors.setForeground(ic);
    label_professors.setText(lib_2.clipa(txt,60));
    if (this.planificacio != null)
    {
        planificacio.actualitza_combo_professors();
        // The distinct _cedula_oculta values count the professors who actually have classes; when
        // exactly one is found, that professor is selected in planning in the form given by
        // alias_apellido_y_cedula.
        Pagina p = query.sql_query("select distinct _cedula_oculta from clases(" + c.codigo.value() + ");");
        if (p.n == 1) // Sólo 1 profesor
        {
            String cedula_unico_profesor_con_clases = p.valor("_cedula_oculta");
            Profesor pringat = new Profesor(cedula_unico_profesor_con_clases);
            String nom_pringat = pringat.alias_apellido_y_cedula();
            String profe_actual = this.planificacio.gui.profesor.s;
            if (! profe_actual.equals(nom_pringat)) { planificacio.gui.profesor.set(nom_pringat); }
            actualitza_tooltip_label_professors();
        }
    }
  }

  /**
   * A count of 0 gives the grey 'No hay alumnos matriculados', 1 gives the singular text, and for
   * example 12 gives '12 estudiantes'.
   */
  public  void  set_label_alumnes()
  {
    Color col = Color.white;
    int qa = c.quantos_alumnos();
    String str = "";
    if (qa == 0) { col = constants.gris; str = "No hay alumnos matriculados"; }
    if (qa == 1) str = "Un sólo estudiante";
    if (qa > 1)  str = qa + " estudiantes";
    label_alumnos.setForeground(col);
    label_alumnos.setText(str);
  }
  
  /**
   * Returns 'inicio ' unless the state is 'empezado'. A running session gives, for example, 'clase
   * 4 (ahora)'; when sesion_de_ahora_mismo returns -1, the next session number is used without the
   * suffix.
   */
  public String titulo_actual_tab_durant()
  {
    String tit = "inicio ";
    if (c.estado.equals("empezado"))
    {
      int s = c.sesion_de_ahora_mismo();
      if (s != - 1) tit = "clase " + s + " (ahora)";
      else 
      {
        s = c.proxima_sesion();
        tit = "clase " + s;
      }  
    }
    return tit;
  }

  // <editor-fold defaultstate="collapsed" desc="componentes">//GEN-BEGIN:initComponents
  private JPanel panel_info;
  private JLabel label_aules;
  private JLabel label_professors;
  private JLabel label_del_al;
  private JLabel label_curs;
  private JTextArea ta_horari;
  private JLabel label_alumnos;
  private JTabbedPane tab_tramits;
  private JTextField edit_codi;
  // </editor-fold>//GEN-END:initComponents
  private void   initComponents()
  {

        // Header labels react on mouseReleased, while the schedule area and the tab pane react on
        // mouseClicked.
        panel_info     = new JPanel();
        label_aules    = new JLabel();
        label_professors   = new JLabel();
        label_del_al   = new JLabel();
        label_curs     = new JLabel();
        ta_horari      = new JTextArea();
        label_alumnos  = new JLabel();
        tab_tramits  = new JTabbedPane();
        edit_codi    = new JTextField();

        // Disposing the dialog fires windowClosed, which is how tancant gets the chance to save
        // the selected tab.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setBackground(new Color(255, 204, 0));
        setResizable(false);
        this.addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosed(WindowEvent evt)
            {
                tancant(evt);
            }
        });

        label_aules.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        label_aules.setForeground(new Color(255, 255, 255));
        label_aules.setHorizontalAlignment(SwingConstants.RIGHT);
        // Design-time placeholder texts here are overwritten by set_labels in the constructor.
        label_aules.setText("No hay estudiantes matriculados");
        label_aules.addMouseListener(new MouseAdapter() 
        {
            public void mouseReleased(MouseEvent evt)
            {
                mostra_aula(evt);
            }
        });

        label_professors.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        label_professors.setForeground(new Color(255, 255, 255));
        label_professors.setHorizontalAlignment(SwingConstants.LEFT);
        label_professors.setText("aún no hay profesores assignados");
        label_professors.addMouseListener(new MouseAdapter()
        {
            public void mouseReleased(MouseEvent evt)
            {
                mostra_profe_seleccionat(evt);
            }
        });

        label_del_al.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        label_del_al.setForeground(new Color(255, 255, 255));
        label_del_al.setText("del XX de diciembre de 2000 al 33 de diciembre del 2000 (100 días) ");
        label_del_al.addMouseListener(new MouseAdapter()
        {
            public void mouseReleased(MouseEvent evt)
            {
                mostra_curs(evt);
            }
        });

        label_curs.setFont(new java.awt.Font("Tahoma", 0, 36)); // NOI18N
        label_curs.setForeground(new Color(255, 255, 255));
        label_curs.setHorizontalAlignment(SwingConstants.CENTER);
        label_curs.setText("curso_");
        label_curs.addMouseListener(new MouseAdapter()
        {
            public void mouseReleased(MouseEvent evt)
            {
                mostra_curs(evt);
            }
        });

        ta_horari.setEditable(false);
        ta_horari.setColumns(20);
        ta_horari.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        ta_horari.setRows(5);
        ta_horari.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                reseteja_horaris(evt);
            }
        });

        label_alumnos.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        label_alumnos.setForeground(new Color(255, 255, 255));
        label_alumnos.setHorizontalAlignment(SwingConstants.RIGHT);
        label_alumnos.setText("No hay estudiantes matriculados");
        label_alumnos.addMouseListener(new MouseAdapter()
        {
            public void mouseReleased(MouseEvent evt)
            {
                label_alumnosmostra_aula(evt);
            }
        });

        GroupLayout panel_infoLayout = new GroupLayout(panel_info);
        panel_info.setLayout(panel_infoLayout);
        // Horizontal layout: the title spans the full width, with professors and dates on the
        // left, classrooms and students on the right, and the schedule area below them.
        panel_infoLayout.setHorizontalGroup(
            panel_infoLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, panel_infoLayout.createSequentialGroup()
                .addGroup(panel_infoLayout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(label_curs, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(panel_infoLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(panel_infoLayout.createParallelGroup(Alignment.TRAILING)
                            .addComponent(ta_horari)
                            .addGroup(panel_infoLayout.createSequentialGroup()
                                .addGroup(panel_infoLayout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(label_del_al, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(label_professors, GroupLayout.PREFERRED_SIZE, 423, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(panel_infoLayout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(label_aules, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
                                    .addComponent(label_alumnos, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))))
                .addContainerGap())
        );
        panel_infoLayout.setVerticalGroup(
            panel_infoLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(panel_infoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label_curs)
                .addGap(16, 16, 16)
                .addGroup(panel_infoLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(label_professors, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(label_aules))
                .addGap(10, 10, 10)
                .addGroup(panel_infoLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(label_del_al)
                    .addComponent(label_alumnos))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(ta_horari, GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE))
        );

        tab_tramits.setPreferredSize(new Dimension(831, 421));
        // Recolors tabs only on mouse clicks on the pane; a tab change by other means does not go
        // through this listener.
        tab_tramits.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                canvia_tab(evt);
            }
        });

        edit_codi.setEditable(false);
        edit_codi.setForeground(new Color(255, 255, 255));
        edit_codi.setHorizontalAlignment(SwingConstants.RIGHT);
        // Design-time placeholder; the constructor replaces it with the course code.
        edit_codi.setText("BIO1G01/ABR17");
        edit_codi.setBorder(null);
        edit_codi.setOpaque(false);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(30, 30, 30)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(panel_info, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(tab_tramits, GroupLayout.PREFERRED_SIZE, 919, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(892, 892, 892)
                        .addComponent(edit_codi, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panel_info, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(tab_tramits, GroupLayout.PREFERRED_SIZE, 430, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(edit_codi, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // The size is fixed, since setResizable(false) above prevents the user from changing it.
        setSize(new Dimension(978, 672));
        setLocationRelativeTo(null);
  }


  /**
   * Asks through lib_2.confirma, offering 'sí, sí' and 'fuera' as the two options.
   */
  private boolean confirma_resetejar_horari()
  {
    String msg = refranys.estas_seguro() + " de querer eliminar todas las clases planificadas?";
    String tit = "resetear horario?";
    return lib_2.confirma(msg,tit,"sí, sí","fuera");
  }

  /**
   * Guards run in order: permission, the planning panel being the selected tab (compared by
   * identity), the schedule not showing the empty placeholder, and then the user's confirmation.
   * Only after all of these pass does it delete every class.
   */
  private void reseteja_horaris()
  {
    if (! Usuario.puedo("Gestionar cursos")) return;
    if (this.planificacio != tab_tramits.getSelectedComponent()) return;
    String inhibeix = ta_horari.getText();
    if (inhibeix.equals("No tiene horarios asignados")) return;
    if (! confirma_resetejar_horari()) return;
    cursor.cursor_rellotge(ta_horari);
    planificacio.delete_all();
    // Classrooms and professors are refreshed before the schedule, so the schedule text reflects
    // the deletion.
    set_label_aules();
    set_label_professors();
    set_label_horari();
    cursor.cursor_ma(ta_horari);
  }

  /**
   * Starts from _cedula in c.profesores(). When planning has a selection, it takes the text
   * between the first '(' and the final character instead, so 'alias apellido (123)' gives '123',
   * and then opens the professor dialog one color level deeper.
   */
  private void mostra_profe_seleccionat(MouseEvent evt)
  {
    cursor.cursor_rellotge(label_professors);
    Pagina pp = c.profesores(); if (pp == null) return;
    String nom = planificacio.gui.profesor.s;
    String cedula = pp.valor("_cedula");
    if (! nom.isEmpty()) 
    {   
        int pos_parentesi = nom.indexOf("(") + 1;
        int len = nom.length();
        cedula = nom.substring(pos_parentesi, len - 1);
    }  
    Profesor p= new Profesor(cedula); new ProfesorDlg(this.c, p, super.color + 1); 
    cursor.cursor_ma(label_professors);
  }

  /**
   * When the course dialog reports alta_ok, the edited course replaces c here and in both tab
   * panels before the labels are rebuilt.
   */
  private void mostra_curs(MouseEvent evt)
  {
    cursor.cursor_rellotge(this);
    CursoDlg ac = new CursoDlg(this.c,super.color + 1);
    if (ac.alta_ok)
    {
      this.c = ac.c; planificacio.curso = this.c; planificacio.refresca(false);
      this.participantes.curso = c; this.participantes.permet();
    }
    // The second set_labels runs against the planning professor combo after it has been reloaded.
    set_labels();
    this.planificacio.actualitza_combo_professors();
    set_labels();
    cursor.cursor_normal(this);
  }
   
  /**
   * Does nothing without a valid classroom selection in planning; otherwise it opens that
   * classroom's dialog.
   */
  private void mostra_aula(MouseEvent evt)
  {
    if (! planificacio.gui.a.valid()) return;
    cursor.cursor_rellotge(label_aules);
    String id = planificacio.gui.a.s;
    Aula a = new Aula(id);
    new AulaDlg(a,null,super.color + 1); 
    cursor.cursor_ma(label_aules);
  }

  private void tancant(WindowEvent evt)
  {
    // Stores the index under 'tab_tramites', the key that add_tabs reads when the dialog next
    // opens.
    settings.set_integer_setting("tab_tramites",tab_tramits.getSelectedIndex());
  }

  /**
   * The selected tab gets color 1 and every other tab gets color 2.
   */
  private void color_pels_tabs_no_seleccionats()
  {
    int i = tab_tramits.getSelectedIndex(); tab_tramits.setBackgroundAt(i,colors.get_color(1));
    int n = tab_tramits.getTabCount();
    for (int j=0;j<n;j++)
    {
      if (i != j) tab_tramits.setBackgroundAt(j,colors.get_color(2));
    }
  }

  private void canvia_tab(MouseEvent evt)
  {
    color_pels_tabs_no_seleccionats();
  }
  
  private void   reseteja_horaris(MouseEvent evt)
  {
    reseteja_horaris();
  }

  private void label_alumnosmostra_aula(MouseEvent evt) {
  }

  /**
   * Removes the state-named tab that add_tabs built from the pane.
   */
  void tanca_pestanya_inicio() 
  {
        this.tab_tramits.remove(acta);
  }

  @Override
  public void anadir() 
  {
      throw new UnsupportedOperationException("Not supported yet."); 
  }

}
