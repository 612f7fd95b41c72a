/*
 * Swing panel that lists a course's procedures (trámites) from a Pagina of query rows, lets staff
 * view the evaluation record, and archives the course. The constructor builds the widgets, caches
 * whether the record was submitted, sets up the table model and the two image buttons, then calls
 * reset. reset refreshes the status label, refills the table and selects the first row without a
 * file. The selected row index in seleccionat drives enables, ver, tramita and borra, which all
 * read columns of that row from pagina. refresca reloads pagina from the database and repeats
 * reset. tramita uploads the signed file through backup_generic and passes the remote name kept in
 * remot to the course's archiving, then hides the parent.
 */
package gestion.tramitaciones;

import atributos.comunes.tiempo;

import gestion.aula.Aula;
import gestion.clase.Clase;
import gestion.clase.ClaseDlg;
import gestion.curso.Curso;
import gestion.persona.profesor.Profesor;
import gestion.tramite.Tramite;

import lannolia.app.settings;
import lannolia.sql.query;
import lannolia.sql.update;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import lib.Pagina;
import lib.Registre;
import lib.boto_imatge;
import lib.colors;
import lib.cursor;
import lib.fichero;
import lib.ftp;
import lib.lib_2;
import lib.model;
import lib.refranys;

import pdf.pdf_2;
import pdf.pdf_acta;

public class Acta  extends JPanel
{
  public     Curso c;
      Tramite t;
  /**
   * Class for the current or next session, set by label_dias_restants; while it is null, clicking
   * the status label acts like Escape instead of opening the class dialog.
   */
  Clase clase;
  TramitaCurso pare;
  boto_imatge crear_document,
              ver,
              tramitar;
  model model;
  Pagina pagina;

  /**
   * Index of the selected row in both pagina and the table, or -1 for none.
   */
  int seleccionat;
  /**
   * Remote name returned by the FTP upload in backup_generic, handed to the course's archivar in
   * tramita.
   */
  String remot;
  pdf_2 f;
  String desc;
  Profesor profesor;
  /**
   * Read once in the constructor; reset and refresca do not update it, so button enabling uses the
   * state as it was at construction.
   */
  boolean submitted;
  
  /**
   * Order matters here: the widgets must exist before colouring and model setup, profesor must be
   * set before set_botons builds its tooltips, and reset runs last because it fills the model and
   * writes the label.
   */
  public Acta
    (TramitaCurso   _tramits,
     Curso _c,
     Pagina _p )
  {
    pare=_tramits;
    c=_c;
    pagina = _p;
    initComponents();

    submitted = c.acta_submitted();

    backgrounds();
    construeix_taula();

    // The main teacher's name feeds both button tooltips and the archive confirmation question.
    profesor = new Profesor(c.profesor_principal());
    set_botons();
    reset();
  }
  
  void backgrounds()
  {
    setBackground(colors.get_color(2));
    panel.setBackground(colors.get_color(0));
    panel_botons.setBackground(colors.get_color(2));
    panel_info.setBackground(colors.get_color(2));
    label_info.setForeground(colors.get_color(5));
  }
  
  void construeix_taula()
  {
    String titulos[]= { "trámite",
                        "descripción",
                        "vencimiento",
                        "hecho"};
    // Column widths in the same order as titulos; the description column gets by far the largest
    // share.
    int widths[]=     { 400,  2000, 600,  600};
    Font fonts[]=     {settings.font_llistes_minuscules,
                       settings.font_llistes,
                       settings.font_llistes_petites,
                       settings.font_llistes_petites};
    model =
      new model(taula, titulos, widths, fonts);
  }
  
  /**
   * Wraps the two raw buttons in boto_imatge objects, each with an enabled icon and tooltip and a
   * disabled icon and tooltip saying what is still missing; enables later switches between the two
   * states.
   */
  void set_botons()
  {
    String tooltip_falta =
      profesor.alias_y_apellido() + " aún no ha sometido el acta";
      
    String tooltip_ver =
      refranys.clicar()
      + " para " + refranys.ver() + " el acta"
      + " (sin firmar)";
    ver =
      new boto_imatge
      (boto_ver,
       "pdf.png",
       "no_pdf.png",
       tooltip_ver,
       2,
       tooltip_falta);
       
    // tancar el curs
    tooltip_falta = "para poder cerrar el curso hay que esperar a que "
                    + profesor.alias.s + " someta el acta," 
                    + " imprimirla," 
                    + " que " + profesor.alias.s + " pase a firmarla," 
                    + " y escanearla";
    // tooltip_falta has just been reassigned, so the archive button gets its own disabled tooltip,
    // not the view button's.
    tramitar = new boto_imatge
      (boto_tramitar,
       "hacer.png",
       "nohacer.png",
       refranys.clicar() 
       + " para subir el acta firmada y cerrar el curso",
       2,
       tooltip_falta);
  }
  
  /**
   * Copies each row of pagina into a four-column Registre in the table's column order, converting
   * the due and done dates from SQL to display format; when pagina is null the table is left as it
   * was.
   */
  void omple()
  {
    if(pagina==null)
      return;
      
    // The display page reuses pagina's column titles but holds only the four shown values per row.
    Pagina pantalla = new Pagina(pagina.titulos.m);
    for(int i=0;i<pagina.n;i++)
    {
      Registre r=new Registre(4);
      int col=0;
      String ct=pagina.valor(i,"_tramite");
      
      r.c[col++] = ct;
      r.c[col++] = pagina.valor(i,"_descripcion");
      r.c[col++] = tiempo.sql_to_app(pagina.valor(i,"_final"));
      r.c[col++] = tiempo.sql_to_app(pagina.valor(i,"_hecho"));

      pantalla.add_fila(r);
    }
    model.omple(pantalla);
  }
  
  
  /**
   * Clicks on the panel background clear the selection, clicks on rows go to selecciona, and key
   * presses go to escape. Becoming visible triggers a full reset.
   */
  private void initComponents() // event handlers
  {
    panel = new JScrollPane();
    taula = new JTable();
    panel_botons = new JPanel();
    boto_ver = new JButton();
    panel_info = new JPanel();
    label_info = new JLabel();
    boto_tramitar = new JButton();

    addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent evt)
      {
        reset_seleccio(evt);
      }
    });
    addComponentListener(new ComponentAdapter() 
    {
        public void componentShown(ComponentEvent evt) 
        { mostrat(evt); }
    });

    panel.addMouseListener(new MouseAdapter() 
    {
        public void mouseClicked(MouseEvent evt) 
        { reset_seleccio(evt); }
    });

    taula.setFont(new Font("Tahoma", 0, 24)); 
    taula.setModel(new DefaultTableModel
    (new Object [][] {}, new String [] {}));

    taula.setRowHeight(40);
    taula.addMouseListener(new MouseAdapter() 
    {
        public void mouseClicked(MouseEvent evt) 
        { selecciona(evt); }
    });
    taula.addKeyListener(new KeyAdapter() 
    {
        public void keyPressed(KeyEvent evt) 
        {escape(evt);}
    });
    panel.setViewportView(taula);

    boto_ver.setFont(new Font("Times New Roman", 0, 24)); 
    boto_ver.setIcon(new ImageIcon(getClass().getResource("/res/pdf.png")));
    boto_ver.setText(" ");
    boto_ver.setBorder(null);
    boto_ver.setMaximumSize(new Dimension(74, 64));
    boto_ver.setMinimumSize(new Dimension(74, 64));
    boto_ver.setPreferredSize(new Dimension(74, 64));
    boto_ver.addActionListener(new ActionListener() 
    {
        public void actionPerformed(ActionEvent evt) 
        { ver(evt); }
    });

    GroupLayout panel_botonsLayout = new GroupLayout(panel_botons);
    panel_botons.setLayout(panel_botonsLayout);
    panel_botonsLayout.setHorizontalGroup
      (panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(panel_botonsLayout.createSequentialGroup()
          .addGap(0, 0, 0)
          .addComponent(boto_ver, GroupLayout.PREFERRED_SIZE
                                , GroupLayout.DEFAULT_SIZE
                                , GroupLayout.PREFERRED_SIZE)
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
          
    panel_botonsLayout.setVerticalGroup
      (panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(panel_botonsLayout.createSequentialGroup()
          .addComponent(boto_ver, GroupLayout.PREFERRED_SIZE
                                , GroupLayout.DEFAULT_SIZE
                                , GroupLayout.PREFERRED_SIZE)
          .addGap(0, 232, Short.MAX_VALUE)));

    label_info.setFont(new Font("Tahoma", 0, 24)); 
    label_info.setText("el curso està en espera de empezar");
    label_info.addMouseListener(new MouseAdapter() 
    {
        public void mouseClicked(MouseEvent evt) 
        { info_clase(evt); }
    });

    boto_tramitar.setFont(new Font("Times New Roman", 0, 24)); 
    boto_tramitar.setIcon(new ImageIcon(getClass().getResource("/res/nohacer.png"))); 
    boto_tramitar.setBorder(null);
    boto_tramitar.setMaximumSize(new Dimension(64,64));
    boto_tramitar.setMinimumSize(new Dimension(64,64));
    boto_tramitar.setPreferredSize(new Dimension(64,64));
    boto_tramitar.addActionListener(new ActionListener() 
    {
        public void actionPerformed(ActionEvent evt) 
        { tramita(evt); }
    });

    GroupLayout panel_infoLayout = new GroupLayout(panel_info);
    panel_info.setLayout(panel_infoLayout);
    panel_infoLayout.setHorizontalGroup
    (
      panel_infoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(panel_infoLayout.createSequentialGroup()
          .addComponent(label_info, GroupLayout.PREFERRED_SIZE
                                  , 689
                                  , GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED
                          , GroupLayout.DEFAULT_SIZE
                          , Short.MAX_VALUE)
          .addComponent(boto_tramitar, GroupLayout.PREFERRED_SIZE
                                     , 91
                                     , GroupLayout.PREFERRED_SIZE)
          .addGap(19, 19, 19))
    );
    panel_infoLayout.setVerticalGroup
    (
      panel_infoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(panel_infoLayout.createSequentialGroup()
          .addGroup(panel_infoLayout.createParallelGroup
                                (GroupLayout.Alignment.LEADING)
            .addGroup(panel_infoLayout.createSequentialGroup()
              .addContainerGap()
              .addComponent(boto_tramitar, GroupLayout.DEFAULT_SIZE
                                         , 70
                                         , Short.MAX_VALUE))
            .addGroup(panel_infoLayout.createSequentialGroup()
              .addGap(19, 19, 19)
              .addComponent(label_info, GroupLayout.DEFAULT_SIZE
                                      , GroupLayout.DEFAULT_SIZE
                                      , Short.MAX_VALUE)))
          .addContainerGap())
    );

    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    layout.setHorizontalGroup
    (
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addGap(30, 30, 30)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(panel_info, GroupLayout.DEFAULT_SIZE
                                    , GroupLayout.DEFAULT_SIZE
                                    , Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
              .addComponent(panel, GroupLayout.DEFAULT_SIZE
                                 , 763
                                 , Short.MAX_VALUE)
              .addGap(30, 30, 30)
              .addComponent(panel_botons, GroupLayout.PREFERRED_SIZE
                                        , GroupLayout.DEFAULT_SIZE
                                        , GroupLayout.PREFERRED_SIZE)
              .addGap(30, 30, 30)))
    ));

    layout.setVerticalGroup
    (
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addContainerGap()
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
              .addComponent(panel_botons, GroupLayout.PREFERRED_SIZE
                                        , GroupLayout.DEFAULT_SIZE
                                        , GroupLayout.PREFERRED_SIZE)
              .addGap(0, 0, Short.MAX_VALUE))
            .addComponent(panel, GroupLayout.DEFAULT_SIZE
                               , 346
                               , Short.MAX_VALUE))
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(panel_info, GroupLayout.PREFERRED_SIZE
                                  , GroupLayout.DEFAULT_SIZE
                                  , GroupLayout.PREFERRED_SIZE)
          .addGap(5, 5, 5)));
  }
  
  /**
   * Returns the index of the first row whose _archivo fails lib_2.es_valid, or -1 when every row
   * passes; with files on rows 0 and 1 and none on row 2, it returns 2.
   */
  int proximo()
  {
    for(int i=0;i<pagina.n;i++)
    {
      String archivo=pagina.valor(i,"_archivo");
      if(!lib_2.es_valid(archivo))
        return i;
    }
    return -1;
  }
  
  protected void reset()
  {
    label_dias_restants();
    omple();
    
    // Cleared first so that selecciona does not see the target row as already selected and open
    // its file as if it were a second click.
    seleccionat=-1;
    selecciona(proximo());
  }
  
  private void mostrat
    (ComponentEvent evt) 
  {
    reset();
  }
  
  /**
   * Archiving is enabled only on an ARC row and viewing only on an AVA row, and both also need the
   * record to have been submitted.
   */
  void enables()
  {
    boolean ava;
                                
    String tramite =
      pagina.valor(seleccionat,"_tramite");
      
    tramitar.set_enabled(
      tramite.equals("ARC")
      && submitted);
        
    ava = (tramite.equals("AVA")
            && submitted);
            
    ver.set_enabled(ava);
  }
  
  /**
   * Splits the selected row's code into an instance number and a bare code through Tramite's
   * helpers, and returns a Tramite carrying both.
   */
  Tramite fila()
  {
    String codigo=
      pagina.valor(seleccionat,"_tramite");
    int instancia = Tramite.instancia(codigo);
    codigo = Tramite.codi_pelat(codigo);
    Tramite tr = new Tramite(codigo);
    tr.instancia = instancia;
    return tr;
  }
  
  /**
   * Delegates file generation to the given pdf_2 with the procedure's code string.
   */
  public void fes_fichero_tramit
    (pdf_2 f,
     Tramite t)
  { f.fes_fichero_tramit(t.codigo.s); }
  
  /**
   * Answering atrás aborts. Answering sí opens the file chooser and aborts if nothing is uploaded.
   * Answering no skips the upload and archives with whatever remot already holds.
   */
  private void tramita(ActionEvent evt)
  {
    String dsc=
      lib_2.primera_minuscula(pagina.valor(seleccionat,"_descripcion"));
      
    String msg = "¿Tenéis escaneada el acta de evaluación firmada por "
                 + profesor.alias_y_apellido() + "?";
    String confirmacio =
      lib_2.si_no_cancel
      ( msg,
        lib_2.majusculitza_inicials(dsc),
        "sí",
        "no",
        "atrás");
    if(confirmacio.equals("atrás"))
      return;
      
    if(confirmacio.equals("sí")
       && !backup_generic() 
       )
      return;
      
    cursor.cursor_rellotge(this);
    
    lib_2.digues
      (label_info, "actualizando expedientes académicos de los alumnos...");
    // Archiving runs under the wait cursor with a progress message in the status label; both are
    // cleared afterwards, and the parent is hidden once the course is closed.
    c.archivar(remot);
    
    msg = c.codigo_asignatura_y_grupo() + " "
          + profesor.del_profesor_nombres_y_apellido()
          + " ha sido definitivamente archivado.";
    lib_2.avis(msg, "El curso ha sido archivado");
    lib_2.calla(label_info);
    cursor.cursor_normal(this);
    pare.setVisible(false);
  }
  
  /**
   * Reloads the rows from the database function for this course's code and rebuilds the view
   * through reset.
   */
  protected void refresca()
  {
    pagina = query.sql_query
      ( "select * from tramites_a_partir_del_primer_final("
        + c.codigo.value()
        + ")");
    reset();
  }
  
  /**
   * Choosing the row that is already selected counts as a double click. The row's file is then
   * opened through ver, or a beep sounds when the row has none; in the beep case enables is
   * skipped.
   */
  private void selecciona
    ( int i )
  {
    if(i==-1)
      taula.clearSelection();
    else
    {
      taula.setRowSelectionInterval(i,i);
      taula.scrollRectToVisible( taula.getCellRect( i, 0, true ) );
      if(seleccionat==i)
      { // doble click -> abbre el archivo (tal vez)
        String archivo=
          pagina.valor(seleccionat,"_archivo");
        if(lib_2.es_null_o_buit(archivo))
        {
          lib_2.pita();
          return;
        }
        ver(null);
      }
    }      
    seleccionat=i;
    enables();
  }
  
  private void selecciona
    ( MouseEvent evt )
  {
    // rowAtPoint yields -1 for a point below the last row, which clears the selection.
    int i= taula.rowAtPoint(  evt.getPoint());
    selecciona(i);
  }
  
  /**
   * Deletes the selected row's uploaded file over FTP and its genera record for this course, then
   * reloads the page.
   */
  void borra()
  {
    cursor.cursor_rellotge(this);

    String archivo=pagina.valor(seleccionat,"_archivo");
    ftp.borra(archivo);
    
    String codigo_tramite=pagina.valor(seleccionat,"_tramite");

    // A code such as ACT_3 splits into code ACT and instance 3; when there is no underscore after
    // the first character, the whole code is used with instance 1.
    int pos=codigo_tramite.indexOf("_");
    int instancia=1;
    if(pos>0)
    {
      String sufijo=codigo_tramite.substring(pos+1);
      instancia=Integer.parseInt(sufijo);
      codigo_tramite=codigo_tramite.substring(0,pos);
    }    
    String sql="delete from genera where tramite = "+lib_2.value(codigo_tramite);    
    sql+=" and instancia = " + instancia + " and curso = " + c.codigo.value() + ";";
    update.sql_update(sql);
    
    refresca();
    cursor.cursor_normal(this);
  }
  
  private void reset_seleccio
    ( MouseEvent evt ) 
  { selecciona(-1); }
  
  private void escape
    (java.awt.event.KeyEvent evt) 
  {
    // Key code 27 is Escape. With nothing selected it closes the parent window; otherwise it only
    // clears the selection.
    if(27 == evt.getKeyCode()) //escape 
    {
      if(seleccionat == -1)
        pare.setVisible(false);
      else
        selecciona(-1);
    }
  }
  
  /**
   * An AVA row generates the unsigned evaluation record PDF locally and opens it. Any other row
   * opens its stored file, or the course's own file for that procedure when the row has none; if
   * neither exists, nothing opens.
   */
  private void ver
    (ActionEvent evt) 
  {
    String ct=
      pagina.valor(seleccionat,"_tramite");
      
    if(ct.equals("AVA"))
    {
      cursor.cursor_rellotge(boto_ver);
      String nompdf=pdf_acta.fes_fichero_acta_de_evaluacion(c);
      fichero.obrir_fitxer_local(nompdf);
      cursor.cursor_normal(boto_ver);
      return;
    }
    cursor.cursor_rellotge(this);
    String archivo=pagina.valor(seleccionat,"_archivo");
    if(lib_2.es_null_o_buit(archivo)
       && c.existe_fichero_tramite(ct))
      archivo=c.nombre_fichero_tramite(ct);
        
    if(!lib_2.es_null_o_buit(archivo))
    {
      fichero fit=new fichero(archivo);
      String ext=fit.extension();
      if(ext.equals(".pdf"))
      {
        cursor.cursor_rellotge(this);
        fichero.obrir(archivo);
        cursor.cursor_normal(this);
      }
      else
        fichero.obrir(archivo);
    }
    cursor.cursor_normal(this);
  }
  
  /**
   * With no current or next class known this behaves like Escape; otherwise it opens a ClaseDlg
   * for that class.
   */
  private void info_clase
    ( MouseEvent evt ) 
  { 
    if(clase==null) 
    {
      if(seleccionat == -1)
        pare.setVisible(false);
      else
        selecciona(-1);
    }
    else
      new ClaseDlg(clase, 3);
  }
  
  /**
   * Asks the user for a file of any type, uploads it to the course's remote path and keeps the
   * returned name in remot. Returns false on cancel or when the upload yields null.
   */
  public boolean backup_generic()
  {
    String tit=
      refranys.Entra()
      +" archivo "
      + pagina.valor(seleccionat,"_descripcion")
      + " del curso "
      + c.codigo.s;

    File f_usuari =
      fichero.file_open_dlg
      ("archivos de cualquier tipo",
       null,
       tit,
       pare,
       2);
    if(f_usuari==null)
      return false;

    new fichero(f_usuari.getAbsolutePath());
    remot=ftp.put(f_usuari.getAbsolutePath(),c.path());
    return remot!=null;
  }
  
  protected void amaga_label_dias_restants()
  { label_info.setVisible(false); }
  
  /**
   * Drops a leading "Aula " and lowercases the rest: "Aula 12B" becomes "el aula 12b", while "Sala
   * Norte" becomes "el aula sala norte".
   */
  private String el_aula(String nombre)
  {
    String l_aula=nombre;

    if(l_aula.startsWith("Aula "))
      l_aula=l_aula.substring(5);

    l_aula="el aula "+l_aula.toLowerCase();
    return l_aula;
  }

  protected void label_dias_restants()
  {
    String texto="El curso ya terminó";

    // A session is looked up only when compara_estados gives a positive value for terminado
    // against the current state. If neither a current nor a next session exists, the default text
    // stays and clase keeps its previous value.
    if(Curso.compara_estados("terminado", c.estado) > 0)
    {
      int sesion= c.sesion_de_ahora_mismo();
      boolean clase_ara_mateix=(sesion!=-1);
      if(!clase_ara_mateix)
        sesion= c.proxima_sesion();

      if(sesion != -1)
      {
        clase=new Clase(c,sesion);
        Profesor prof=c.profesor_de_la_sesion(sesion);
        Aula aula=c.aula_de_la_sesion(sesion);
        String l_aula=el_aula(aula.id());
        String hora_final=c.hora_final_de_la_sesion(sesion);
        texto= prof.alias_y_apellido();

        if(clase_ara_mateix)
        {
          // Keeps only the first five characters, so a time like 13:30:00 becomes 13:30 before the
          // format conversion.
          hora_final=hora_final.substring(0,5);
          texto+=" está dando clase en "
                 + l_aula
                 + " hasta las "
                 + tiempo.hora_de_8_dos_puntos_00_a_8_punto_oo
                       (hora_final);
        }
        else
        {
          // sesion is the session number, so the text reads like "darà la 4a clase" followed by
          // the day.
          texto+=" darà la "+sesion+"a clase ";
          texto+=c.dia_de_la_proxima_clase();
        }
      }
    }


    label_info.setText(texto);
  }
  
  // Variables declaration - do not modify                     
  private JButton boto_tramitar;
  private JButton boto_ver;
  private JLabel label_info;
  private JScrollPane panel;
  private JPanel panel_botons;
  private JPanel panel_info;
  private JTable taula;
  // End of variables declaration                   
}
