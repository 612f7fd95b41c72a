/*
 * A Swing panel for one course's participants: it shows the professors assignable to the course
 * next to those already assigned, and the students who can enroll next to those enrolled. Showing
 * the panel calls reset, which rebuilds the table models, fills them from the database and the
 * course object, and ends with permet to work out which buttons are live. Clicks on the professor
 * tables assign or unassign professors through the course object. The processing button generates
 * the participant files, and the view button opens the resulting PDF. The existe_fichero flag ties
 * these steps together: tramita sets it, retrocede_tramitacion_participantes clears it, and permet
 * reads it.
 */
package gestion.tramitaciones;

import gestion.curso.Curso;
import gestion.curso.CursoDlg;
import gestion.persona.alumno.Alumno;
import gestion.persona.alumno.AlumnoDlg;
import gestion.persona.profesor.Profesor;
import gestion.persona.profesor.ProfesorDlg;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import lib.Pagina;
import lib.boto_imatge;
import lib.colors;
import lib.cursor;
import lib.fichero;
import lib.ftp;
import lib.lib_2;
import lib.mitges_llistes;
import lib.model;
import lib.refranys;

public final class Participantes extends JPanel
{TramitaCurso pare;
  Curso curso;
  /**
   * Wraps the two professor tables: side s is the area table and side t is the course table. It is
   * rebuilt on every reset.
   */
  mitges_llistes profes;
  model m_alumnos_preinscritos;
  model m_alumnos_matriculados;
  
  boto_imatge tramitar;
  boto_imatge ver;
  int alumno_selected;
  /**
   * Drives the two-click assignment in clica_profesor_area; -1 means no row is armed.
   */
  int profesor_selected;
  
  /**
   * Null after construction, and omple_taula_candidats returns early while it is null or empty, so
   * the candidate table is then left unfilled.
   */
  Pagina cache_alumnos_matriculables;
  /**
   * Whether the participant procedure file exists. It gates both buttons in permet: processing is
   * allowed only while it is false, and viewing is allowed while it is true or the course has
   * started.
   */
  boolean existe_fichero;
  /**
   * Palette index passed to colors.get_color. The panel uses this value, while the scroll
   * viewports and the professor dialog use color+1.
   */
  int color;
  public Participantes(TramitaCurso _pare, Curso _c)
  {initComponents();
    pare = _pare;
    curso=_c;
    color=2;
    botons();
    backgrounds();
    
    cache_alumnos_matriculables = null;
    // Read once from the course here; after that, only tramita and
    // retrocede_tramitacion_participantes change it.
    existe_fichero=curso.existe_fichero_tramite("POB");
  }
  
  /**
   * Wraps the two raw JButtons in boto_imatge objects that carry enabled and disabled icons plus a
   * tooltip for each state. The processing button is hidden outright once the course has started.
   */
  void botons()
  {
    tramitar= new boto_imatge(boto_tramita,"hacer.png","nohacer.png",
    refranys.clicar()+" para cerrar el tr\u00E1mite",color,
    "para poder tramitar el archivo de alumnos hay que ingresar los alumnos necessarios");
    if(curso.empezado())
      tramitar.oculta();
      
    ver= new boto_imatge(boto_ver,"pdf.png","no_pdf.png",
    refranys.clicar()+" para ver el document de alumnos",color,
    "para ver el archivo primero hay que tramitar la participaci\u00F3n");
  }
  
  /**
   * The panel and button strip use the base colour; all four table viewports use the next palette
   * entry.
   */
  void backgrounds()
  {setBackground(colors.get_color(color));
    panel_botons.setBackground(colors.get_color(color));
    
    int cb=color+1;
    ppaa.getViewport().setBackground(colors.get_color(cb));
    ppc.getViewport().setBackground(colors.get_color(cb));
    pec.getViewport().setBackground(colors.get_color(cb));
    pem.getViewport().setBackground(colors.get_color(cb));
  }
  
  /**
   * The models must be created before the fill methods write into them. Candidates are loaded only
   * while the course is not consolidated. Both selections are cleared, and permet then refreshes
   * the buttons from the new contents.
   */
  public void reset(boolean chivata)
  {
    crea_taules_profes();
    crea_taules_alumnos();
    
    omple_taules_profes();
    
    if(!curso.consolidado())
        omple_taula_candidats();
    
    omple_taula_alumnos(chivata);
    
    alumno_selected=-1;
    profesor_selected=-1;
    permet();
  }
  
  private void crea_taules_profes()
  {
    // The name column is given 2000 and the cédula column 500, in the same order as the headers
    // below.
    int []widths={2000,500};
    Font []fonts={settings.font_llistes_petites,settings.font_llistes_minuscules};
    String [] tp={"profesores del \u00E1rea","c\u00E9dula"};
    String [] ts={"profesores del curso","c\u00E9dula"};
    profes=new mitges_llistes(tp,ts,t_profesores_area,t_profesores_curso,widths,fonts);
  }
  
  private void crea_taules_alumnos()
  {
    int []widths={2000,500};
    Font []fonts={settings.font_llistes_petites,settings.font_llistes_minuscules};
    String []tac={"estudiantes","c\u00E9dula"};
    m_alumnos_preinscritos=new model(t_alumnos_preinscritos,tac,widths,fonts);
    String []tas={"estudiantes del curso","c\u00E9dula"};
    m_alumnos_matriculados=new model(t_alumnos_matriculados, tas, widths, fonts);
  }
  
  /**
   * The source side is filled from the database function for this course code, and the target side
   * from curso.profesores(). If the first query returns null, the method returns before the
   * course's professors are loaded.
   */
  public void omple_taules_profes()
  {profes.reset();
    String sql= "select * from profesores_asignables_al_curso("+curso.codigo.value()+");";
    Pagina p=query.sql_query(sql);
    
    if (p == null)
        return;
    for(int i=0;i<p.n;i++)
        profes.posa_s(p.f[i]);
      
    p=curso.profesores();
    
    if (p == null)
        return;
    
    for(int i=0;i<p.n;i++)
        profes.posa_t(p.f[i]);
    
  }
  
  /**
   * The count label is updated only above three rows: for example, p.n=5 shows "5 estudiantes
   * aptos…", while p.n=2 leaves the old text in place. The row count is set before the loop so
   * every setValueAt lands on an existing row.
   */
  public void omple_taula_candidats()
  {Pagina p=cache_alumnos_matriculables;
    
    if (p == null || p.n==0)
        return;
    
    if (p.n>3)
        label_matriculables.setText(
        p.n+" estudiantes aptos mara matricular");
    
    m_alumnos_preinscritos.setRowCount(p.n);
    
    for(int i=0;i<p.n;i++)
    {String nom=p.valor(i,"_alias_y_apellido");
      String id=p.valor(i,"_cedula");
      m_alumnos_preinscritos.setValueAt(nom,i,0);
      m_alumnos_preinscritos.setValueAt(id,i,1);
    }
    permet();
  }
  
  /**
   * The course object writes its enrolled students straight into the model; permet then updates
   * the counter and buttons.
   */
  public void omple_taula_alumnos(boolean parla)
  {
    curso.alumnos_matriculados(m_alumnos_matriculados);
    permet();
  }
  
  
  /**
   * Builds the widgets and layouts and wires each listener to a method of this class.
   */
  private void initComponents() {
    ppaa = new JScrollPane();
    t_profesores_area = new JTable();
    ppc = new JScrollPane();
    t_profesores_curso = new JTable();
    pec = new JScrollPane();
    t_alumnos_preinscritos = new JTable();
    pem = new JScrollPane();
    t_alumnos_matriculados = new JTable();
    panel_botons = new JPanel();
    boto_tramita = new JButton();
    label_info = new JLabel();
    boto_ver = new JButton();
    label_quants = new JLabel();
    label_matriculables = new JLabel();

    // Every time the panel becomes visible, it reloads everything from the database through
    // reset(true).
    addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent evt) {
        mostrat(evt);
      }
    });

    // Clicks on the empty area of the scroll pane go to alta_professor, whose body is empty.
    ppaa.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        alta_professor(evt);
      }
    });

    t_profesores_area.setFont(new Font("Times New Roman", 0, 24));
    t_profesores_area.setModel(new DefaultTableModel(
      new Object [][] {

      },
      new String [] {
        "profesores del \u00e1rea acad\u00e9mica", "c\u00e9dula"
      }
    ) {
      // Both columns are made read-only, so a double click cannot start editing a name or cédula.
      boolean[] canEdit = new boolean [] {
        false, false
      };

      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return canEdit [columnIndex];
      }
    });
    t_profesores_area.setOpaque(false);
    t_profesores_area.setShowHorizontalLines(false);
    t_profesores_area.setShowVerticalLines(false);
    // Uses mouseReleased, which fires after the press that updates the row selection read in
    // clica_profesor_area.
    t_profesores_area.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent evt) {
        clica_profesor_area(evt);
      }
    });
    ppaa.setViewportView(t_profesores_area);

    t_profesores_curso.setFont(new Font("Times New Roman", 0, 24));
    t_profesores_curso.setModel(new DefaultTableModel(
      new Object [][] {

      },
      new String [] {
        "profesores del curso", "c\u00e9dula"
      }
    ));
    t_profesores_curso.setOpaque(false);
    t_profesores_curso.setShowHorizontalLines(false);
    t_profesores_curso.setShowVerticalLines(false);
    t_profesores_curso.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent evt) {
        clica_profesor_curso(evt);
      }
    });
    ppc.setViewportView(t_profesores_curso);

    pec.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        alta_alumno(evt);
      }
    });

    t_alumnos_preinscritos.setFont(new Font("Times New Roman", 0, 24));
    t_alumnos_preinscritos.setModel(new DefaultTableModel(
      new Object [][] {

      },
      new String [] {
        "estudiantes", "c\u00e9dula"
      }
    ) {
      Class[] types = new Class [] {
        String.class, String.class
      };
      boolean[] canEdit = new boolean [] {
        false, false
      };

      public Class getColumnClass(int columnIndex) {
        return types [columnIndex];
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return canEdit [columnIndex];
      }
    });
    t_alumnos_preinscritos.setOpaque(false);
    t_alumnos_preinscritos.setShowHorizontalLines(false);
    t_alumnos_preinscritos.setShowVerticalLines(false);
    t_alumnos_preinscritos.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent evt) {
        candidatos_clicat(evt);
      }
    });
    pec.setViewportView(t_alumnos_preinscritos);
    // The column is sized only if the model produced columns; column 1 is the cédula.
    if (t_alumnos_preinscritos.getColumnModel().getColumnCount() > 0)
    {
      t_alumnos_preinscritos.getColumnModel().getColumn(1).setPreferredWidth(100);
    }

    t_alumnos_matriculados.setFont(new Font("Times New Roman", 0, 24));
    t_alumnos_matriculados.setModel(new DefaultTableModel(
      new Object [][] {

      },
      new String [] {
        "estudiantes del curso", "c\u00e9dula"
      }
    ));
    t_alumnos_matriculados.setOpaque(false);
    t_alumnos_matriculados.setShowHorizontalLines(false);
    t_alumnos_matriculados.setShowVerticalLines(false);
    t_alumnos_matriculados.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        alumnos_clicat(evt);
      }
    });
    pem.setViewportView(t_alumnos_matriculados);

    boto_tramita.setFont(new Font("Times New Roman", 0, 24));
    // Starts with the disabled icons; boto_imatge swaps icons as permet enables or disables the
    // buttons.
    boto_tramita.setIcon(new ImageIcon(getClass().getResource("/res/nohacer.png")));
    boto_tramita.setBorder(null);
    boto_tramita.setMaximumSize(new Dimension(97, 71));
    boto_tramita.setMinimumSize(new Dimension(97, 71));
    boto_tramita.setPreferredSize(new Dimension(97, 71));
    boto_tramita.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        tramita(evt);
      }
    });

    label_info.setFont(new Font("Tahoma", 0, 24));
    label_info.setForeground(new Color(255, 255, 255));
    label_info.setHorizontalAlignment(SwingConstants.CENTER);
    label_info.setText("   ");
    label_info.setVerticalAlignment(SwingConstants.TOP);

    boto_ver.setIcon(new ImageIcon(getClass().getResource("/res/nover.png")));
    boto_ver.setBorder(null);
    boto_ver.setMaximumSize(new Dimension(97, 71));
    boto_ver.setMinimumSize(new Dimension(97, 71));
    boto_ver.setPreferredSize(new Dimension(97, 71));
    boto_ver.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        ver(evt);
      }
    });

    label_quants.setForeground(new Color(255, 255, 255));
    label_quants.setHorizontalAlignment(SwingConstants.RIGHT);

    label_matriculables.setForeground(new Color(255, 255, 255));

    GroupLayout panel_botonsLayout = new GroupLayout(panel_botons);
    panel_botons.setLayout(panel_botonsLayout);
    panel_botonsLayout.setHorizontalGroup(
      panel_botonsLayout.createParallelGroup(Alignment.LEADING)
        .addGroup(panel_botonsLayout.createSequentialGroup()
          .addGroup(panel_botonsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(panel_botonsLayout.createSequentialGroup()
              .addContainerGap()
              .addComponent(label_info, GroupLayout.DEFAULT_SIZE, 588, Short.MAX_VALUE))
            .addGroup(panel_botonsLayout.createSequentialGroup()
              .addComponent(label_matriculables, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addPreferredGap(ComponentPlacement.UNRELATED)
              .addComponent(label_quants, GroupLayout.PREFERRED_SIZE, 299, GroupLayout.PREFERRED_SIZE)))
          .addGap(91, 91, 91)
          .addComponent(boto_ver, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(ComponentPlacement.UNRELATED)
          .addComponent(boto_tramita, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
          .addGap(0, 0, 0))
    );
    // Makes the two buttons equal in width; the later linkSize calls do the same for height.
    panel_botonsLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {boto_tramita, boto_ver});

    panel_botonsLayout.setVerticalGroup(
      panel_botonsLayout.createParallelGroup(Alignment.LEADING)
        .addGroup(panel_botonsLayout.createSequentialGroup()
          .addGap(0, 0, 0)
          .addGroup(panel_botonsLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(boto_tramita, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
            .addGroup(panel_botonsLayout.createSequentialGroup()
              .addGroup(panel_botonsLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(label_quants, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addComponent(label_matriculables))
              .addPreferredGap(ComponentPlacement.RELATED)
              .addComponent(label_info, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE))
            .addComponent(boto_ver, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE))
          .addGap(0, 0, 0))
    );
    panel_botonsLayout.linkSize(SwingConstants.VERTICAL, new Component[] {label_matriculables, label_quants});

    panel_botonsLayout.linkSize(SwingConstants.VERTICAL, new Component[] {boto_tramita, boto_ver});

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // Two columns of tables (professors above, students below) with the button strip spanning the
    // bottom. The professor tables are fixed at 84 pixels tall.
    layout.setHorizontalGroup(
      layout.createParallelGroup(Alignment.LEADING)
        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
          .addContainerGap()
          .addGroup(layout.createParallelGroup(Alignment.TRAILING)
            .addComponent(panel_botons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
              .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                .addComponent(pec, GroupLayout.DEFAULT_SIZE, 442, Short.MAX_VALUE)
                .addComponent(ppaa, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
              .addPreferredGap(ComponentPlacement.RELATED)
              .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(pem, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addComponent(ppc, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))))
          .addGap(21, 21, 21))
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addContainerGap()
          .addGroup(layout.createParallelGroup(Alignment.LEADING)
            .addComponent(ppc, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
            .addComponent(ppaa, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE))
          .addPreferredGap(ComponentPlacement.UNRELATED)
          .addGroup(layout.createParallelGroup(Alignment.LEADING)
            .addComponent(pec, GroupLayout.DEFAULT_SIZE, 349, Short.MAX_VALUE)
            .addComponent(pem, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
          .addPreferredGap(ComponentPlacement.RELATED)
          .addComponent(panel_botons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addContainerGap())
    );
  }
  private void alta_professor(MouseEvent evt)
  {
  }
  
  /**
   * Returns the user's answer to a yes/no dialog naming the professor and the course code.
   */
  boolean confirma_assignacio(String aya)
  {String tit="Nueva asignaci\u00f3n de docente a curso";
    String msg=refranys.estas_seguro()+" de que "+aya+
    " va a impartir"+curso.codigo.s+"?";
    return lib.lib_2.confirma(msg,tit);
  }
  
  /**
   * Assignment takes two clicks on the same row: clicking row 3 arms profesor_selected=3, and a
   * second click on row 3 asks for confirmation and assigns. Clicking row 5 in between just
   * re-arms on 5. If the user declines, the row stays armed, so the next click on it asks again.
   */
  private void clica_profesor_area(MouseEvent evt)
  {
    int i=profes.s.getSelectedRow();
    if(i==profesor_selected)
    {
      String aya=(String)profes.s.getValueAt(i,0);
      if(!confirma_assignacio(aya))
        return;
      parla("asignando curso a "+aya+"...");
      String cedula=(String)profes.s.getValueAt(i,1);
      // Assigns by the cédula in column 1, then lets profes update its lists and the parent
      // refresh its professor label before the busy message is cleared.
      curso.assigna_professor(cedula);
      profes.clica_s();
      pare.set_label_professors();
      calla();
      permet();
      profesor_selected=-1;
    }
    else
      profesor_selected=i;
  }
  
  /**
   * Handles every selected row of the course table, whose indices are captured before the loop.
   * Users allowed to update academic data unassign the professor: a professor who already teaches
   * in the course is handled through CursoDlg.releva_profe and the parent is hidden; otherwise the
   * assignment is removed. Other users only get the professor's detail dialog.
   */
  private void clica_profesor_curso(MouseEvent evt)
  {
    int n=profes.t.getSelectedRowCount();
    int []rr=profes.t.getSelectedRows();
    for(int i=0;i<n;i++)
    {
      int j=rr[i];
      String cedula=(String)profes.t.getValueAt(j,1);
      Profesor p=new Profesor(cedula);
      if(Usuario.puedo("Actualizar datos acad\u00e9micos"))
      {
        parla("quitando docente "+(String)profes.t.getValueAt(j,0)+"...");
        if(p.da_clases_de(curso))
        {CursoDlg.releva_profe(p,curso,color);
          pare.setVisible(false);
        }
        else
        {curso.desasigna_profesor(cedula);
          // Changing the staff rolls back the participant processing, so any generated files are
          // removed and the flag is cleared.
          retrocede_tramitacion_participantes();
          profes.clica_t();
        }
      }
      else
      {cursor.cursor_rellotge(profes.t);
        new ProfesorDlg(p,color+1);
        cursor.cursor_normal(profes.t);
      }
    }
    calla();
    pare.set_label_professors();
    permet();
  }
  
  private void candidatos_clicat(MouseEvent evt) {
  }
  
  private void alta_alumno(MouseEvent evt) {
  }
  
  /**
   * Opens the student dialog for the selected row's cédula, looked up in column 1. A selection of
   * -1 means no row is selected, and nothing happens.
   */
  void mostra_alumno(JTable x)
  { int i=x.getSelectedRow();
    if(i!=-1)
    {
      String cedula=(String)x.getValueAt(i,1);
      cursor.cursor_rellotge(x);
      Alumno a=new Alumno(cedula);
      new AlumnoDlg(a,3);
      cursor.cursor_normal(x);
    }
  }
  
  private void alumnos_clicat(MouseEvent evt)
  {
    mostra_alumno(t_alumnos_matriculados);
  }
  
  
  /**
   * Asks for confirmation only while the course is in the planificado state. It counts the related
   * people in the database to state how many mails will go out; the count string must parse as an
   * int. In any other state it returns true without asking.
   */
  private boolean confirma_tramitar()
  {if(curso.estado.equals("planificado"))
    {
      String str=lib.lib_2.select(
      "count(*) from personas_relacionadas_con_el_curso("+curso.codigo.value()+")");
      int n=Integer.parseInt(str);
      String tit="El prestigio de IKIAM, y tambi\u00e9n el tuyo, est\u00e1n en juego";
      String msg=refranys.estas_seguro()+" de provocar el env\u00edo de ";
      msg+=n+" mails a los participantes?";
      msg+="\n\nComo nombre del contacto en IKIAM aparecer\u00e1 tu nombre: ";
      msg+=curusr.nombres_y_apellidos+".";
      return lib.lib_2.confirma(msg,tit);
    }
    return true;
  }
  
  public void tramita_participantes()
  {
    curso.tramita_participantes();
  }

  /**
   * Does nothing once the course has started. If files exist, it deletes the remote
   * participantes.pdf and estudiantes.xls, clears the flag and closes the parent's start tab. In
   * every case it re-reads estado from the curso table so the local object matches the database.
   */
  public void retrocede_tramitacion_participantes(){
    if(curso.empezado()) return;
    
    if(existe_fichero)
    {
      String nomfichero=curso.path()+"participantes.pdf";
      ftp.borra(nomfichero);
      nomfichero=curso.path()+"estudiantes.xls";
      ftp.borra(nomfichero);
      existe_fichero=false;
      pare.tanca_pestanya_inicio();
    }
    curso.estado=lib.lib_2.select("estado from curso where codigo = "+curso.codigo.value()+";");

  }
  
  /**
   * Runs only after confirma_tramitar agrees. It processes the participants, marks the file as
   * present and rebuilds the panel.
   */
  private void tramita(ActionEvent evt) {
    
    if(!confirma_tramitar()) return;
    
    cursor.cursor_rellotge(boto_tramita);
    parla("tramitando curso "+curso.codigo.s+"...");
    tramita_participantes();
    
    // Set before reset so that permet disables processing and enables viewing.
    existe_fichero=true;
    calla();
    cursor.cursor_normal(boto_tramita);
    reset(false);
    
    // When compara_estados against "iniciado" returns zero or more, every pre-start step is
    // reported done and the parent window is hidden.
    int i=Curso.compara_estados(curso.estado,"iniciado");
    if(i>=0)
    {lib.lib_2.avis("Todos los tr\u00e1mites previos al inicio del curso han sido realizados.","Perfecto, "+curusr.tu);
      pare.setVisible(false);
    }
    
  }
  
  private void mostrat(ComponentEvent evt) {
    reset(true);
  }
  
  /**
   * Calls sube_ficheros_participantes. If the returned remote name is valid, it opens the local
   * copy at cfg.root/temp/participantes.pdf, not the remote path.
   */
  private void ver(ActionEvent evt) {
    cursor.cursor_rellotge();
    parla("descargando archivo participantes curso "+curso.codigo.s+"...");
    String remot=curso.sube_ficheros_participantes();
    if(lib.lib_2.es_valid(remot))
    {String nompdf=cfg.root+"temp"+File.separator+"participantes.pdf";
      fichero.obrir_fitxer_local(nompdf);
    }
    calla();
    cursor.cursor_normal();
    
  }
  
  public int numero_d_alumnos()
  {return m_alumnos_matriculados.getRowCount();
  }
  
  /**
   * Needs at least one professor in the course table and a nonzero curso.quantos_alumnos(). It
   * returns false while profes is still null, that is, before the first reset.
   */
  private boolean hay_los_participantes_necesarios()
  {if(profes==null) return false;
    
    int qp=profes.t.getRowCount();
    if(qp==0) return false;
    
    long n=curso.quantos_alumnos();
    if(n==0) return false;
    
    return true;
  }
  
  /**
   * Recomputes button states, tooltips and the student counter. Users without the "Gestionar
   * cursos" permission get a read-only view: processing is hidden, the lists are inhibited, and
   * for a consolidated course the two source panes are hidden as well.
   */
  public void permet()
  {
    boolean ok=hay_los_participantes_necesarios();
    tramitar.set_enabled(ok && !existe_fichero);
    tramitar.tooltip_quan_enabled=
    refranys.clicar()+" para"+refranys.fer("tramitar")+"el "+refranys.archivo()+" de estudiantes";
    
    ver.tooltip_quan_enabled=
    refranys.clicar()+" per"+refranys.fer("ver")+"el "+refranys.archivo()+" de estudiantes";
    ver.set_enabled(existe_fichero || curso.empezado());
    
    set_label_quants();
    
    if(!Usuario.puedo("Gestionar cursos"))
    {tramitar.oculta();
      profes.inhibeix();
      t_alumnos_preinscritos.setEnabled(false);
      t_alumnos_matriculados.setEnabled(false);
      if(curso.consolidado())
      {ppaa.setVisible(false);
        pec.setVisible(false);
      }
    }
  }
  
  /**
   * Chooses the text by count: 0 gives the "no student" text, 1 gives the "only one" phrase, and 5
   * gives "5 estudiantes".
   */
  void set_label_quants()
  {int n=numero_d_alumnos();
    String str="a\u00fan ho hay ning\u00fan alumno matriculado";
    if(n==1)str=refranys.solo()+" hay un estudiante";
    if(n>1)str=n+" estudiantes";
    label_quants.setText(str);
  }
  
  
  /**
   * Shows a status message in label_info and switches this panel to the wait cursor; calla is its
   * counterpart.
   */
  void parla(String str)
  {lib.lib_2.digues(label_info,str);
    cursor.cursor_rellotge(this);
  }
  
  /**
   * Clears the message through parla, which briefly sets the wait cursor, and then restores the
   * normal cursor.
   */
  void calla()
  {parla("");
    cursor.cursor_normal(this);
  }
  /**
   * These widgets are created in initComponents and stay null until the constructor calls it.
   */
  private JScrollPane ppaa;
  private JTable t_profesores_area;
  private JScrollPane ppc;
  private JTable t_profesores_curso;
  private JScrollPane pec;
  private JTable t_alumnos_preinscritos;
  private JScrollPane pem;
  private JTable t_alumnos_matriculados;
  private JPanel panel_botons;
  private JButton boto_tramita;
  private JLabel label_info;
  private JButton boto_ver;
  private JLabel label_quants;
  private JLabel label_matriculables;
  
}
