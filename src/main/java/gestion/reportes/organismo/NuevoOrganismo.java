/*
 * A Swing dialog for creating or editing one control-body record and managing the report templates
 * that belong to it. Three text fields are bound to an Organismo; losing focus from a field pushes
 * its value into that object and reruns enable_anadir, which recomputes the main button's text,
 * tooltip and enabled state. For an existing record the dialog loads its values, lists its
 * templates from the "reportes" database and opens read-only until "editar..." is clicked. The
 * main button inserts or updates the record and hides the dialog only on success; table clicks
 * open, view or delete templates.
 */
package gestion.reportes.organismo;

import atributos.comunes.dialogo;

import gestion.reportes.reporte.NuevaPlantilla;
import gestion.reportes.reporte.Reporte;
import gestion.reportes.reporte.VerReporte;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.sql.query;
import lannolia.sql.update;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import lib.Pagina;
import lib.Registre;
import lib.boto_de_llista;
import lib.boto_imatge;
import lib.boto_text;
import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.model;
import lib.refranys;

/**
 * Dialog whose look, colour index, readonly flag, alta_ok flag and key handling come from dialogo;
 * the constructor builds it and shows it.
 */
public class NuevoOrganismo extends dialogo
{
   
   // campos
   Organismo o;
   /**
    * Holds the constructor's _existent argument; null selects the creation path in the title,
    * enable_anadir and anadir.
    */
   Organismo x;
   
   /**
    * Wraps the delete button together with the table, so it is re-enabled after every selection
    * change or reload.
    */
   boto_de_llista borrar_plantilla;
   boto_imatge anadir_plantilla;
   /**
    * Row index of the last clicked table row, or -1 for none; selecciona compares against it to
    * detect a second click on the same row.
    */
   int selected;
   
   private model tablaModelo;
   
   Pagina paginaReportes;
   
   /**
    * Order matters: widgets must exist before the Organismo wrapper is built over them, and the
    * wrapper must exist before the table is filled or the buttons are evaluated.
    */
   public NuevoOrganismo(Organismo _existent,int _color)
   {
      super(_color);
      // The column map is queried once and cached in a static field, so later dialogs skip this
      // query.
      if (cfg.pagina_mapa_columnas_reportes==null) cfg.pagina_mapa_columnas_reportes=query.sql_query("reportes","select * from mapa");
      initComponents();
      x=_existent;
      alta_ok=false;
      // Binds the siglas, nombre completo and web fields (plus the web label) to the working copy;
      // all later reads go through o.
      o=new Organismo(edit_siglas,edit_nombre_completo,edit_web,label_web);
      
      botons_i_backgrounds();
      construye_tabla_reportes();
      // New record: editing is switched on straight away; an existing record goes through
      // set_modificacio, which loads values and ends in read-only mode.
      if (x==null) {setTitle(cfg.main_titulo+"Nuevo Organismo de Control"); mode_edit(true);}
      else set_modificacio();
      
      // Runs after the mode is chosen so the main button already shows "AÑADIR" or "MODIFICAR"
      // when the dialog appears.
      enable_anadir();
      
      edit_siglas.setFont(settings.font_llistes_grans);
      
      tablaReportes.requestFocus();
      
      // Shown only at the end, once fields, table and button states are all set.
      this.setVisible(true);
   }
   
   /**
    * Applies fonts, colours and image-button wrappers; the panel visibility set here from the
    * permission is set again later by mode_edit from its own argument.
    */
   void botons_i_backgrounds()
   {
      boto_afegir.setFont(settings.font_botons);
      panel_botons.setVisible(Usuario.puedo("Gestionar cursos"));
            
      // The image names match the icons loaded in initComponents; the label text is passed on to
      // the wrapper.
      borrar_plantilla=new boto_de_llista(boto_borrar_asignatura,tablaReportes,"borrar.png","noborrar.png","el organismo de control",color);
      anadir_plantilla=new boto_imatge(boto_afegir_asignatura,"afegir.png","noafegir.png",refranys.clicar()+" para añadir organismos de control",color);
      label_quants.setText("");
      
      panel_botons.setBackground(colors.get_color(color));
      panel_nom_ingenieria.setBackground(colors.get_color(color));
      // The table uses the next colour index (color+1), the same offset given to the child dialogs
      // this one opens.
      tablaReportes.setBackground(colors.get_color(color+1));
   }
   
   /**
    * Replaces the placeholder model from initComponents with a four-column model; column 0 holds
    * the title that mostrar_nuevo_reporte and borrar read back, so it must stay first.
    */
   private void construye_tabla_reportes()
   {
      String[] tc={ "titulo","fila","frecuencia","instancias" };
      int[] ww={3000,500,500,400};
      Font[] ff={settings.font_llistes_petites,settings.font_llistes_petites,settings.font_llistes_petites,settings.font_llistes_petites};
      
      tablaModelo=new model(tablaReportes,tc,ww,ff);
      // No row is selected after the model is rebuilt, so the first click on any row only selects
      // it.
      selected=-1;
   }
   
   /**
    * Reloads the template table for the current record; callers need o to already hold the
    * record's values, because o.value() is placed into the query text.
    */
   private void omple()
   {
      String sql="select * from reporteS_organismo("+o.value()+")";
      // The page is sorted before it reaches the model, so row indexes from clicks refer to the
      // sorted order.
      paginaReportes=query.sql_query("reportes",sql); paginaReportes.ordena(); tablaModelo.omple(paginaReportes);
      // The count label appears only for four rows or more: 3 rows leaves it empty, 7 rows shows
      // "7 plantillas".
      if (paginaReportes.n<4) label_quants.setText("");
      else label_quants.setText(paginaReportes.n+" plantillas");
      
      borrar_plantilla.enable();

      enable_anadir();
   }
   
   /**
    * Handler for a mouse release on label_editar; it unlocks the fields and refreshes the buttons.
    */
   private void editar_organismo(java.awt.event.MouseEvent evt)
   {
      mode_edit(true);
      enable_anadir();
   }
   
   /**
    * Toggles between editing and read-only; readonly decides later whether a clicked template
    * opens in the viewer or in the editor.
    */
   private void mode_edit(boolean enable)
   {
      // The "editar..." link appears only while not editing and only for users with the "Gestionar
      // cursos" permission.
      label_editar.setVisible(!enable && Usuario.puedo("Gestionar cursos"));
      
      // Only the label of siglas is toggled here; the siglas field's enabled state is set
      // elsewhere, and set_modificacio disables it for existing records.
      label_siglas.setVisible(enable);
      o.nombre_completo.set_enabled(enable);
      label_nombre.setVisible(enable);
      edit_nombre_completo.setVisible(enable);
      panel_botons.setVisible(enable);
      
      o.web.set_enabled(enable);      
      readonly=!enable;
   }
   
   /**
    * Loads an existing record: siglas is locked first, values are copied from x, and only then can
    * omple query with o's key.
    */
   private void set_modificacio()
   {
      o.siglas.set_enabled(false);
      o.set_modificacio(x);
      
      omple();
      
      String tit=" Reportes para "+o.nombre_completo.s;
      if (o.siglas.equals("LANNOLIA")) tit="Reportes Internos";
      setTitle(cfg.main_titulo+tit);
      
      enable_anadir();
      // Called last so an existing record always opens read-only, whatever the earlier steps did
      // to the widgets.
      mode_edit(false);
   }
   
   /**
    * Opens the template in the row stored in selected, reading its title from column 0; the wait
    * cursor is shown while the child dialog is built.
    */
   private void mostrar_nuevo_reporte()
   {
      cursor.cursor_rellotge(this);

      String tit=(String) tablaModelo.getValueAt(selected,0);
      Reporte r=new Reporte(o,tit);

      // Read-only mode opens VerReporte; edit mode opens NuevaPlantilla on the same record with
      // flag true.
      if (readonly) new VerReporte(r,color+1);
      else new NuevaPlantilla(r,o,true,color+1);
      
      cursor.cursor_normal(this);
   }
   
   
   /**
    * Builds every widget and its layout; every key listener calls tecla, and each edit field calls
    * its own cambia_ handler when it loses focus.
    */
   private void initComponents()
   {
      pane_taula = new JScrollPane();
      tablaReportes = new JTable();
      label_quants = new JLabel();
      panel_nom_ingenieria = new JPanel();
      edit_siglas = new JTextField();
      label_nombre = new JLabel();
      label_siglas = new JLabel();
      edit_nombre_completo = new JTextField();
      label_editar = new JLabel();
      label_web = new JLabel();
      edit_web = new JTextField();
      panel_botons = new JPanel();
      boto_borrar_asignatura = new JButton();
      boto_afegir_asignatura = new JButton();
      boto_afegir = new JButton();

      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      addKeyListener(new java.awt.event.KeyAdapter()
      {
         public void keyPressed(java.awt.event.KeyEvent evt)
         {
            tecla(evt);
         }
      });

      pane_taula.setPreferredSize(new java.awt.Dimension(452, 300));
      pane_taula.addMouseListener(new java.awt.event.MouseAdapter()
      {
         public void mouseClicked(java.awt.event.MouseEvent evt)
         {
            clica_pane(evt);
         }
      });
      pane_taula.addKeyListener(new java.awt.event.KeyAdapter()
      {
         public void keyPressed(java.awt.event.KeyEvent evt)
         {
            tecla(evt);
         }
      });

      tablaReportes.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
      // Placeholder model with three empty rows and no columns; construye_tabla_reportes replaces
      // it.
      tablaReportes.setModel(new javax.swing.table.DefaultTableModel(
      new Object [][]
      {
         new Object []{},
         new Object []{},
         new Object []{}
      },
      new String []
      {
      }
      ));
      tablaReportes.setRowHeight(35);
      // A single mouse click goes to selecciona, which makes a repeated click on one row act as
      // "open".
      tablaReportes.addMouseListener(new java.awt.event.MouseAdapter()
      {
         public void mouseClicked(java.awt.event.MouseEvent evt)
         {
            selecciona(evt);
         }
      });
      pane_taula.setViewportView(tablaReportes);

      label_quants.setForeground(new java.awt.Color(255, 255, 255));
      label_quants.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);

      edit_siglas.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
      edit_siglas.setNextFocusableComponent(edit_nombre_completo);
      // Losing focus is the only way a typed siglas value reaches o, since no document or action
      // listener is attached to this field.
      edit_siglas.addFocusListener(new java.awt.event.FocusAdapter()
      {
         public void focusLost(java.awt.event.FocusEvent evt)
         {
            cambia_siglas(evt);
         }
      });
      edit_siglas.addKeyListener(new java.awt.event.KeyAdapter()
      {
         public void keyPressed(java.awt.event.KeyEvent evt)
         {
            tecla(evt);
         }
      });

      label_nombre.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
      label_nombre.setForeground(new java.awt.Color(255, 255, 255));
      label_nombre.setText("nombre completo");
      label_nombre.addKeyListener(new java.awt.event.KeyAdapter()
      {
         public void keyPressed(java.awt.event.KeyEvent evt)
         {
            tecla(evt);
         }
      });

      label_siglas.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
      label_siglas.setForeground(new java.awt.Color(255, 255, 255));
      label_siglas.setText("siglas");
      label_siglas.addKeyListener(new java.awt.event.KeyAdapter()
      {
         public void keyPressed(java.awt.event.KeyEvent evt)
         {
            tecla(evt);
         }
      });

      edit_nombre_completo.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
      edit_nombre_completo.setNextFocusableComponent(boto_afegir_asignatura);
      edit_nombre_completo.addFocusListener(new java.awt.event.FocusAdapter()
      {
         public void focusLost(java.awt.event.FocusEvent evt)
         {
            cambia_edit_nombre_completo(evt);
         }
      });
      edit_nombre_completo.addKeyListener(new java.awt.event.KeyAdapter()
      {
         public void keyPressed(java.awt.event.KeyEvent evt)
         {
            tecla(evt);
         }
      });

      label_editar.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
      label_editar.setForeground(new java.awt.Color(255, 255, 255));
      label_editar.setText("editar...");
      // Uses mouseReleased, not mouseClicked, to switch into edit mode.
      label_editar.addMouseListener(new java.awt.event.MouseAdapter()
      {
         public void mouseReleased(java.awt.event.MouseEvent evt)
         {
            editar_organismo(evt);
         }
      });

      label_web.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
      label_web.setForeground(new java.awt.Color(255, 255, 255));
      label_web.setText("web");
      label_web.addKeyListener(new java.awt.event.KeyAdapter()
      {
         public void keyPressed(java.awt.event.KeyEvent evt)
         {
            tecla(evt);
         }
      });

      edit_web.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
      edit_web.setNextFocusableComponent(boto_afegir_asignatura);
      edit_web.addFocusListener(new java.awt.event.FocusAdapter()
      {
         public void focusLost(java.awt.event.FocusEvent evt)
         {
            cambia_edit_web(evt);
         }
      });
      edit_web.addKeyListener(new java.awt.event.KeyAdapter()
      {
         public void keyPressed(java.awt.event.KeyEvent evt)
         {
            tecla(evt);
         }
      });

      javax.swing.GroupLayout panel_nom_ingenieriaLayout = new javax.swing.GroupLayout(panel_nom_ingenieria);
      panel_nom_ingenieria.setLayout(panel_nom_ingenieriaLayout);
      panel_nom_ingenieriaLayout.setHorizontalGroup(
         panel_nom_ingenieriaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(panel_nom_ingenieriaLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(panel_nom_ingenieriaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
               .addComponent(label_nombre)
               .addComponent(label_siglas)
               .addComponent(label_web))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
               .addGroup(panel_nom_ingenieriaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                  .addGroup(panel_nom_ingenieriaLayout.createSequentialGroup()
                     .addComponent(edit_siglas, javax.swing.GroupLayout.PREFERRED_SIZE, 254, javax.swing.GroupLayout.PREFERRED_SIZE)
                     .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                     .addComponent(label_editar))
                  .addComponent(edit_nombre_completo)
                  .addComponent(edit_web))
            .addContainerGap())
      );
      panel_nom_ingenieriaLayout.setVerticalGroup(
         panel_nom_ingenieriaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(panel_nom_ingenieriaLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(panel_nom_ingenieriaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(edit_siglas, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
               .addComponent(label_siglas)
               .addComponent(label_editar))
            .addGap(10, 10, 10)
            .addGroup(panel_nom_ingenieriaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(edit_nombre_completo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
               .addComponent(label_nombre))
            .addGap(10, 10, 10)
            .addGroup(panel_nom_ingenieriaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(edit_web, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
               .addComponent(label_web))
            .addContainerGap())
      );

      // Starts with the "noborrar" icon; the boto_de_llista wrapper receives the same image names.
      boto_borrar_asignatura.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/noborrar.png"))); // NOI18N
      boto_borrar_asignatura.setBorder(null);
      boto_borrar_asignatura.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            boto_borrar_asignatura(evt);
         }
      });
      boto_borrar_asignatura.addKeyListener(new java.awt.event.KeyAdapter()
      {
         public void keyPressed(java.awt.event.KeyEvent evt)
         {
            tecla(evt);
         }
      });

      boto_afegir_asignatura.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
      boto_afegir_asignatura.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/afegir.png"))); // NOI18N
      boto_afegir_asignatura.setBorder(null);
      boto_afegir_asignatura.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            afegir_reporte(evt);
         }
      });
      boto_afegir_asignatura.addKeyListener(new java.awt.event.KeyAdapter()
      {
         public void keyPressed(java.awt.event.KeyEvent evt)
         {
            tecla(evt);
         }
      });

      boto_afegir.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
      // Placeholder text; enable_anadir overwrites it with "AÑADIR ESTE ORGANISMO" or "MODIFICAR
      // ESTE ORGANISMO".
      boto_afegir.setText("MODIFICAR ESTE ORGANISMO");
      boto_afegir.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            afegir(evt);
         }
      });
      boto_afegir.addKeyListener(new java.awt.event.KeyAdapter()
      {
         public void keyPressed(java.awt.event.KeyEvent evt)
         {
            tecla(evt);
         }
      });

      javax.swing.GroupLayout panel_botonsLayout = new javax.swing.GroupLayout(panel_botons);
      panel_botons.setLayout(panel_botonsLayout);
      panel_botonsLayout.setHorizontalGroup(
         panel_botonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(panel_botonsLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(boto_borrar_asignatura, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(boto_afegir)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(boto_afegir_asignatura, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGap(0, 0, 0))
      );
      panel_botonsLayout.setVerticalGroup(
         panel_botonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(panel_botonsLayout.createSequentialGroup()
            .addGap(0, 0, 0)
            .addGroup(panel_botonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addComponent(boto_borrar_asignatura, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
               .addComponent(boto_afegir_asignatura, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
               .addGroup(panel_botonsLayout.createSequentialGroup()
                  .addGap(22, 22, 22)
                  .addComponent(boto_afegir)))
            .addGap(0, 0, 0))
      );

      // Stacks the field panel, the table, the count label and the button panel from top to
      // bottom; only the table grows vertically.
      javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
               .addGroup(layout.createSequentialGroup()
                  .addContainerGap()
                  .addComponent(panel_nom_ingenieria, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
               .addGroup(layout.createSequentialGroup()
                  .addGap(22, 22, 22)
                  .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                     .addComponent(panel_botons, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                     .addComponent(pane_taula, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                     .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(label_quants, javax.swing.GroupLayout.PREFERRED_SIZE, 721, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 161, Short.MAX_VALUE)))))
            .addGap(23, 23, 23))
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addGap(31, 31, 31)
            .addComponent(panel_nom_ingenieria, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGap(18, 18, 18)
            .addComponent(pane_taula, javax.swing.GroupLayout.DEFAULT_SIZE, 295, Short.MAX_VALUE)
            .addGap(0, 0, 0)
            .addComponent(label_quants, javax.swing.GroupLayout.PREFERRED_SIZE, 13, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGap(0, 0, 0)
            .addComponent(panel_botons, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGap(30, 30, 30))
      );

      // pack sizes the dialog to its preferred layout before setLocationRelativeTo(null) centres
      // it on screen.
      pack();
      setLocationRelativeTo(null);
   }

   /**
    * Disables the template buttons, opens NuevaPlantilla for a new template (null report, flag
    * false) under this record, then hides this dialog.
    */
   private void afegir_reporte(ActionEvent evt)
   {
      inhibeix_botons();

      new NuevaPlantilla(null,o,false,color+1);  
      
      setVisible(false);
   }
   
   /**
    * Sets the main button's text, tooltip and enabled state from validity and, for existing
    * records, from the difference to x. New record, all fields valid: str_valid gives "" and the
    * button is enabled. Existing record with only web changed: igual returns non-empty, so the
    * button reads "MODIFICAR" and is enabled. Existing record unchanged: the button is disabled
    * with "no se ha modificado ningún dato". An invalid record keeps the "AÑADIR" text even when x
    * is set, and the validation message becomes the tooltip.
    */
   @Override
   protected void enable_anadir()
   {
      String tb="AÑADIR ESTE ORGANISMO";
      String ttta=o.str_valid();
      boolean enable=ttta.isEmpty();
      
      if (enable && x!=null)
      {
         tb="MODIFICAR ESTE ORGANISMO";
         ttta=o.igual(x);
         enable=!ttta.isEmpty();
         if (enable) ttta=refranys.clicar()+"para modificar el organismo"; else ttta="no se ha modificado ningún dato";
      }
      boto_afegir.setText(tb);
      boto_afegir.setToolTipText(ttta);
      boto_text.set_enabled_boto(boto_afegir,enable);
      
      
      // The add-template button follows o.valid() alone, and its tooltip names the current siglas.
      String tttae="debe proporcionar los datos del organismo antes de añadir reportes";
      if (o.valid()) tttae=refranys.clicar()+"para añadir reportes solicitados por "+o.siglas.s;
      boto_afegir_asignatura.setToolTipText(tttae);
      anadir_plantilla.set_enabled(o.valid());
   }
   
   private void afegir(ActionEvent evt)
   {
      anadir();
   }
   
   /**
    * Inserts when x is null and updates otherwise; on failure alta_ok stays false and the dialog
    * remains open with the fields intact so they can be corrected.
    */
   @Override
   public void anadir()
   {
      cursor.cursor_rellotge(this);
      alta_ok=true;
      
      if (x==null && !o.alta()) alta_ok=false;
      if (x!=null && !o.actualitzacio()) alta_ok=false;
      
      // The normal cursor is restored before the early return, so a failed save never leaves the
      // wait cursor on.
      cursor.cursor_normal(this);
      
      if (!alta_ok) return;
      
      setVisible(false);
   }
   
   /**
    * Disables both template buttons while a child template dialog is being opened.
    */
   private void inhibeix_botons()
   {
      borrar_plantilla.enable(false);
      anadir_plantilla.set_enabled(false);
   }
   
   private void restaura_botons()
   {
      borrar_plantilla.enable();
      anadir_plantilla.set_enabled(true);
   }
   
   /**
    * Deletes the selected templates one SQL statement at a time, keyed by the record's value and
    * the row's title. ok sums what each call returns; an exception ends the loop, so later rows
    * are not attempted. For example, with three rows selected and the second one throwing, ok is
    * 1, the exception message is shown and then a problem with 2 reportes is reported. With
    * nothing selected no error appears. The table is reloaded in every case.
    */
   public void borrar()
   {
      int[] ii=tablaReportes.getSelectedRows();
      int ok=0;
      try
      {
         int n=ii.length;
         for (int i=0;i<n;i++)
         {
            int j=ii[i];
            String titulo=(String) tablaModelo.getValueAt(j,0);

            String sql="delete from plantilla";
            sql+=" where organismo = "+o.value();
            // The title passes through lib_2.value before it is joined into the SQL text, unlike
            // o.value() above.
            sql+=" and titulo = "+lib_2.value(titulo);
            ok+=update.sql_update_con_excepcion("reportes",sql);
         }
      }
      catch(SQLException e){ lib_2.error(e.getMessage()); }
      finally {
         if (ok!=ii.length) lib_2.error("Ha habido problemas para borrar "+(ii.length-ok)+" reportes.");
      }
      
      omple();
      
   }
   
   private void boto_borrar_asignatura(ActionEvent evt)
   {
      borrar();
   }
   
   /**
    * First click on a row only records it; a second click on that same row opens it. Example: with
    * selected at -1, clicking row 2 sets selected to 2; clicking row 2 again opens it. A click
    * below the last row (-1) clears the selection.
    */
   private void selecciona(java.awt.event.MouseEvent evt)
   {
      int f;
      f=tablaReportes.rowAtPoint(evt.getPoint());
      if (f==-1) { reset_seleccio(); return; }
      if (f==selected) mostrar_nuevo_reporte();
      selected=f;            
      borrar_plantilla.enable();
   }

   /**
    * Clears both the table's selection and selected, then refreshes the delete button.
    */
   void reset_seleccio()
   {
      tablaReportes.clearSelection(); selected=-1;
      borrar_plantilla.enable();
   }
   
   /**
    * Clicks on the scroll pane outside the table rows clear the selection.
    */
   private void clica_pane(java.awt.event.MouseEvent evt)
   {
      reset_seleccio();
   }

   private void cambia_siglas(FocusEvent evt)
   {
      if (evt.getOppositeComponent()==null) return; // sense component de destí no s'actualitza
      // Calls set() on the wrapper built around edit_siglas, then enable_anadir recomputes both
      // buttons from the new state of o.
      o.siglas.set(); enable_anadir();
   }
   
   private void cambia_edit_nombre_completo(FocusEvent evt)
   {
      if (evt.getOppositeComponent()==null) return; // sense component de destí no s'actualitza
      o.nombre_completo.set(); enable_anadir();
   }
   
   private void cambia_edit_web(FocusEvent evt)
   {
      if (evt.getOppositeComponent()==null) return; // sense component de destí no s'actualitza
      o.web.set(); enable_anadir();
   }
   
   /**
    * Packs the current values into a three-column record in the fixed order siglas, nombre
    * completo, web.
    */
   public Registre registre()
   {
      Registre r_edu_org=new Registre(3);
      r_edu_org.c[0]=o.siglas.s;
      r_edu_org.c[1]=o.nombre_completo.s;
      r_edu_org.c[2]=o.web.s;
      return r_edu_org;
   }

   /**
    * Every key listener registered in initComponents goes through here to the base class's
    * tecla_pulsada.
    */
   private void tecla(KeyEvent evt)
   {
      tecla_pulsada(evt);
   }
   
   // components
   private JButton boto_afegir;
   /**
    * boto_afegir_asignatura opens a new template through afegir_reporte, and
    * boto_borrar_asignatura deletes the selected templates through borrar.
    */
   private JButton boto_afegir_asignatura;
   private JButton boto_borrar_asignatura;
   private JTextField edit_nombre_completo;
   private JTextField edit_siglas;
   private JTextField edit_web;
   private JLabel label_editar;
   private JLabel label_nombre;
   private JLabel label_quants;
   private JLabel label_siglas;
   private JLabel label_web;
   private JScrollPane pane_taula;
   private JPanel panel_botons;
   private JPanel panel_nom_ingenieria;
   private JTable tablaReportes;
   // End of variables declaration

}
