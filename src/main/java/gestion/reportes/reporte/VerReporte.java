/*
 * Shows one report as a table and lets the user switch between live data and stored versions,
 * register or re-date a version, delete a stored one and download a CSV. Combo index 0 is always
 * the current time and stands for the live report held in reporteOriginal. Later entries are
 * stored instance timestamps, and choosing one swaps reporte and refills tableModel.
 * marca_diferencies sets the register button's text by comparing with the last stored version, and
 * registrar branches on that text. Column moves and resizes arrive through the column-model
 * listener and are saved when registering or closing.
 */
package gestion.reportes.reporte;

import atributos.comunes.dialogo;
import atributos.comunes.intervalo;
import atributos.comunes.tiempo;
import atributos.primitivos.renderer;

import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.sql.query;
import lannolia.sql.update;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import lib.ClipboardKeyAdapter;
import lib.ForcedListSelectionModel;
import lib.Pagina;
import lib.boto_imatge;
import lib.boto_text;
import lib.colors;
import lib.cursor;
import lib.fichero;
import lib.lib_2;
import lib.model;
import lib.refranys;
import lib.singulars_i_plurals;

public class VerReporte extends dialogo implements TableColumnModelListener {
   /**
    * Rebuilt by crea_model; marca_diferencies and canvia_combo_instancia write its negretes, the
    * cells shown as changed.
    */
   model tableModel;
   /**
    * reporte is whatever the combo currently shows; reporteOriginal is the live report captured in
    * the constructor and restored when index 0 is picked.
    */
   Reporte reporte, reporteOriginal;
   boto_imatge download, borrar;
   boto_text registrar;
   Pagina instancies;
   /**
    * Set only while the user drags a header edge (columnMarginChanged), cleared once salva_widths
    * has written the widths.
    */
   boolean columnas_changed;
   /**
    * es_el_primer_reporte_de_la_seva_plantilla is true when the template has no stored instance
    * yet; enumerant_files adds a leading numbering column in crea_model and omple.
    */
   boolean es_el_primer_reporte_de_la_seva_plantilla,
           enumerant_files;
   int mode_visualitzacio;
   
   /**
    * Order matters: init_tabla must create tableModel before init_combo_instancia, because
    * marca_diferencies writes tableModel.negretes and combo events call omple.
    */
   public VerReporte(Reporte _r, int color) {
      super(color);
      reporte = _r;
      initComponents();
      setTitle(cfg.main_titulo+" reportes para "+reporte.o.siglas.s);
      tabla.setBackground(colors.get_color(color+1));
      download = new boto_imatge(boton_bajar_reporte, "bajar.png", null,
              refranys.clicar()+" para bajar"
            + " una copia del documento",
              color);
      borrar = new boto_imatge(boto_borrar_reporte,
            "borrar.png",
            "noborrar.png",
            "para eliminar el reporte", color);
      boto_registrar_reporte();
      // The page is computed before the copy, so reporteOriginal holds the computed data that
      // index 0 returns to.
      reporte.calcula_pagina();
      reporteOriginal = new Reporte(reporte);
      // The delete button starts hidden because the combo opens on index 0, the live report, which
      // has nothing stored to delete.
      borrar.oculta();
      label_quants();
      init_label();
      init_tabla();
      construeix_combo();
      init_combo_instancia();
      omple();
      columnas_changed = false;
      enumerant_files = false;
      tabla.requestFocus();
      setVisible(true);
   }
   
   void boto_registrar_reporte() {
      // The tooltip set below is replaced by marca_diferencies whenever a previous stored version
      // exists.
      boto_text.pinta(boto_registrar_reporte);
      String ttt = refranys.clica()+" para "
              + refranys.guardar()+" el nuevo reporte, y los"
              + " datos de este momento (fecha y hora)";
      boto_registrar_reporte.setToolTipText(ttt);
      // Users without the "Gestionar organismos" permission never see the register button here.
      boto_registrar_reporte.setVisible(Usuario.puedo("Gestionar organismos"));
   }
   
   void label_quants() {
      label_quants.setForeground(colors.get_color(5));
      int n = reporte.r.n;
      // The count is shown only for more than 4 rows: n = 12 gives "12 " plus the plural of
      // reporte.fila.s, while n = 3 leaves the label empty.
      String str = "";
      if (n>4)
         str = n+" "+singulars_i_plurals.plural(reporte.fila.s);
      label_quants.setText(str);
   }

   void init_label() {
      // The title adds the page dimensions n and m of reporte.r, replacing the placeholder text
      // set in initComponents.
      label_titulo.setText(reporte.t+" ("+reporte.r.n+","+reporte.r.m+")");
      label_titulo.setForeground(colors.get_color(5));
      label_titulo.setFont(settings.font_llistes_grans);
      label_info.setForeground(colors.get_color(5));
   }
   
   void construeix_combo() {
      combo_instancia.setFont(settings.font_llistes_grans);
      combo_instancia.setForeground(colors.get_color(5));
      combo_instancia.setBackground(colors.get_color(color));
      renderer rend = new renderer();
      rend.setHorizontalAlignment(SwingConstants.CENTER);
      combo_instancia.setRenderer(rend);
      combo_instancia.setBorder(BorderFactory.createEmptyBorder(0,10,0,10));
      // This tooltip replaces the one set in initComponents.
      combo_instancia.setToolTipText(refranys.tria()+" la versión que "+refranys.deseas()+" consultar");
   }
   
   void marca_diferencies() {
      // Defaults apply when there is no stored version: the button then offers to register a new
      // report.
      String tb = "REGISTRAR ESTE REPORTE";
      String ttt = refranys.clica()+" para "
              + refranys.guardar()+" el nuevo reporte, y los"
              + " datos de este momento (fecha y hora)";
      Pagina lru = reporte.ultimo_reporte();
      if (lru!=null) {
         // diferencies is called twice; only the second result is kept, and a null from the first
         // only prints an internal warning.
         if (reporte.r.diferencies(lru)==null)
            lib_2.output("<<< WARNING INTERNO >>> VerReporte: marca_diferencies() -> lru negreta malo malo");
         tableModel.negretes = reporte.r.diferencies(lru);
         // No cell changed since the last stored version, so the button switches to re-dating
         // mode; registrar sees no "REGISTRAR" in the text and only updates the date.
         if (tableModel.negretes.isEmpty()) {
            tb = "ACTUALIZAR FECHA Y HORA DE ESTE REPORTE";
            ttt = "no hay cambios respeto a la versión anterior del reporte";
         } else
            ttt = refranys.clica()+" para "
                    + refranys.guardar()+" una nueva versión con los"
                    + " datos en este momento (fecha y hora)";
      }
      // The button text must keep "REGISTRAR" in the insert case, since registrar tests for that
      // word.
      boto_registrar_reporte.setText(tb);
      boto_registrar_reporte.setToolTipText(ttt);
   }
   
   void init_combo_instancia() {
      // Stored instances of this template come newest first, so the combo lists them in descending
      // time order.
      String sql = "select * from instancias_reporte("+reporte.value_plantilla()
            + ") order by _instancia desc";
      Pagina pc = query.sql_query("reportes", sql);
      // Drives both registrar, which also stores column order for a first report, and window
      // closing, which skips saving widths.
      es_el_primer_reporte_de_la_seva_plantilla = pc.n==0;
      
      // Differences are computed only when at least one earlier version exists.
      if (pc.n>0) marca_diferencies();
      
      lib_2.inicio_construccion(3);
      combo_instancia.removeAllItems();
      tiempo h = new tiempo(),
             data;
      for (int i=0; i<pc.n; i++) {
         // Each stored timestamp is kept only when the interval from now to it, reduced by
         // intervalo(0,1), is still positive per intervalo.positivo.
         data = new tiempo(pc.valor(i, "_instancia"));
         intervalo dt = new intervalo(h, data);
         dt.resta(new intervalo(0,1));
         if (dt.positivo())
            combo_instancia.addItem(data.canoniza_timestamp());
      }
      lib_2.fin_construccion(3);
      // Now goes in at index 0 and is selected, which is what lets canvia_combo_instancia treat
      // index 0 as the live report.
      combo_instancia.insertItemAt(h.canoniza_timestamp(), 0);
      combo_instancia.setSelectedIndex(0);
   }

   void init_tabla() {
      tabla.addKeyListener(new ClipboardKeyAdapter(tabla));
      tabla.setColumnSelectionAllowed(false);
      // The Swing client property commits a cell edit when the table loses focus instead of
      // leaving it pending.
      tabla.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
      tabla.setSelectionModel(new ForcedListSelectionModel());
		tabla.setFont(settings.font_llistes_petites);
      // The parent is the scroll pane's viewport; when the saved column widths exceed it,
      // auto-resize is turned off so columns keep their widths and scroll horizontally.
      int w = tabla.getParent().getWidth();
      if (reporte.width_total()>w)
         tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      crea_model();
   }
   
   void crea_model() {
      // With enumerant_files, a blank 20-pixel column goes first and every report column shifts
      // right by one: 3 columns give nc = 4, with column i at index i + 1.
      int n = reporte.columnas.size();
      int nc = n;
      if (enumerant_files) nc++;
      String[] tc = new String[nc];
      int[] widths = new int[nc];
      if (enumerant_files) {
         tc[0] = "";
         widths[0] = 20;
      }
      for (int i=0; i<n; i++) {
         columna_vista c = reporte.columnas.get(i);
         int ic = i;
         if (enumerant_files) ic++;
         // Headers show the mapped title for each colname; update_data_columnes maps titles back
         // through the same tal_de_qual lookup.
         tc[ic] = cfg.pagina_mapa_columnas_reportes.
               tal_de_qual(c.colname);
         widths[ic] = c.width;
      }
      tableModel = new model(tabla, tc, widths);      
      JTableHeader th = tabla.getTableHeader();
      TableColumnModel cm = th.getColumnModel();
      // Registering on the header's column model routes user moves and resizes to columnMoved and
      // columnMarginChanged.
      cm.addColumnModelListener(this);
   }
   
   void omple() {
      // Fills the current tableModel from reporte.r, with or without the numbering column, so call
      // it after reporte changes.
      if (enumerant_files)
         tableModel.omple_enumerant_files(reporte.r);
      else
         tableModel.omple(reporte.r);
   }

   @SuppressWarnings("unchecked")
   // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
   private void initComponents() {

      label_titulo = new JLabel();
      panel_taula = new JScrollPane();
      tabla = new JTable();
      combo_instancia = new JComboBox<>();
      panel_botons = new JPanel();
      boton_bajar_reporte = new JButton();
      boto_registrar_reporte = new JButton();
      boto_borrar_reporte = new JButton();
      label_quants = new JLabel();
      label_info = new JLabel();

      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      // A click on the dialog body either clears the info message or toggles column auto-resize.
      addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent evt) {
            toogle_column_autoresize(evt);
         }
      });
      addWindowListener(new WindowAdapter() {
         // Closing the window saves changed column widths unless the template has no stored
         // version yet.
         public void windowClosing(WindowEvent evt) {
            salva_widths(evt);
         }
      });

      label_titulo.setFont(new Font("Tahoma", 0, 24)); // NOI18N
      label_titulo.setHorizontalAlignment(SwingConstants.CENTER);
      label_titulo.setText("reporte mensual para SENESCYT 1000 filas x 1000 columnas");

      tabla.setModel(new DefaultTableModel(
         new Object [][] {

         },
         new String [] {

         }
      ));
      panel_taula.setViewportView(tabla);

      combo_instancia.setFont(new Font("Times New Roman", 0, 24)); // NOI18N
      combo_instancia.setToolTipText("escoja si la persona que se preinscribe es hombre o mujer");
      combo_instancia.setBorder(null);
      combo_instancia.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent evt) {
            canvia_combo_instancia(evt);
         }
      });
      combo_instancia.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent evt) {
            tecla(evt);
         }
      });

      panel_botons.setOpaque(false);

      boton_bajar_reporte.setIcon(new ImageIcon(getClass().getResource("/res/bajar.png"))); // NOI18N
      boton_bajar_reporte.setBorder(null);
      boton_bajar_reporte.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            download(evt);
         }
      });

      boto_registrar_reporte.setFont(new Font("Tahoma", 0, 24)); // NOI18N
      boto_registrar_reporte.setText("REGISTRAR ESTE REPORTE");
      boto_registrar_reporte.setToolTipText("");
      boto_registrar_reporte.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            registrar(evt);
         }
      });

      boto_borrar_reporte.setIcon(new ImageIcon(getClass().getResource("/res/noborrar.png"))); // NOI18N
      boto_borrar_reporte.setBorder(null);
      boto_borrar_reporte.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            boto_borrar_reporte(evt);
         }
      });
      boto_borrar_reporte.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent evt) {
            tecla(evt);
         }
      });

      GroupLayout panel_botonsLayout = new GroupLayout(panel_botons);
      panel_botons.setLayout(panel_botonsLayout);
      panel_botonsLayout.setHorizontalGroup(
         panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_botonsLayout.createSequentialGroup()
               .addContainerGap()
               .addComponent(boto_borrar_reporte, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addComponent(boto_registrar_reporte)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addComponent(boton_bajar_reporte, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
      );
      panel_botonsLayout.setVerticalGroup(
         panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_botonsLayout.createSequentialGroup()
               .addGroup(panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addGroup(panel_botonsLayout.createSequentialGroup()
                     .addContainerGap()
                     .addGroup(panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(boto_borrar_reporte, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                        .addComponent(boton_bajar_reporte, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)))
                  .addGroup(panel_botonsLayout.createSequentialGroup()
                     .addGap(26, 26, 26)
                     .addComponent(boto_registrar_reporte)))
               .addContainerGap())
      );

      label_quants.setText("jLabel1");

      label_info.setFont(new Font("Tahoma", 0, 24)); // NOI18N

      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
               .addGap(138, 138, 138)
               .addComponent(label_quants)
               .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
               .addGap(30, 30, 30)
               .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addGroup(layout.createSequentialGroup()
                     .addComponent(label_info, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                     .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                  .addGroup(layout.createSequentialGroup()
                     .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(panel_botons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                           .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addComponent(label_titulo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 1083, Short.MAX_VALUE)
                              .addComponent(panel_taula, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 1083, Short.MAX_VALUE))
                           .addGap(0, 0, Short.MAX_VALUE))
                        .addComponent(combo_instancia, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                     .addGap(32, 32, 32))))
      );

      layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {label_titulo, panel_taula});

      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
               .addGap(20, 20, 20)
               .addComponent(label_titulo, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
               .addGap(20, 20, 20)
               .addComponent(combo_instancia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addGap(20, 20, 20)
               .addComponent(panel_taula, GroupLayout.PREFERRED_SIZE, 353, GroupLayout.PREFERRED_SIZE)
               .addGap(4, 4, 4)
               .addComponent(label_quants)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(panel_botons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addGap(0, 0, 0)
               .addComponent(label_info, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
               .addGap(20, 20, 20))
      );

      pack();
      setLocationRelativeTo(null);
   }// </editor-fold>//GEN-END:initComponents

   private void download(ActionEvent evt) {//GEN-FIRST:event_download
      // The default file name comes from lib_2.fns of reporte.value() plus ".csv"; the file
      // written is the version currently shown, live or stored.
      String def = lib_2.fns(reporte.value())+".csv";
      File f = fichero.dlg_save("Guardar reporte", def, this, color+1);
      // A null file means the save dialog was cancelled, so nothing is written.
      if (f==null) return;
      reporte.write_csv(f.getAbsolutePath());
   }//GEN-LAST:event_download
   
   int columna_original_a_partir_de_la_vista(int col_actual_vista) {
      // Returns the model index whose view position equals the argument, or -1 when no column
      // matches.
      for (int i=0; i<tabla.getColumnCount(); i++)
         if (tabla.convertColumnIndexToView(i)==col_actual_vista)
            return i;
      return -1;
   }
   
   int columna_vista_a_partir_de_la_original(int col_actual_vista) {
      // Returns the view index that shows the given model column, or -1 when no column matches.
      for (int i=0; i<tabla.getColumnCount(); i++)
         if (tabla.convertColumnIndexToModel(i)==col_actual_vista)
            return i;
      return -1;
   }
   
   void update_data_columnes() {
      JTableHeader th = tabla.getTableHeader();
      TableColumnModel cm = th.getColumnModel();
      int n = cm.getColumnCount();
      // Columns are rebuilt in current view order, so a drag-reordered header becomes the new
      // column order along with each preferred width.
      reporte.columnas = new ArrayList<>();
      for (int i=0; i<n; i++) {
         TableColumn cv = cm.getColumn(i);
         String tit = (String) cv.getHeaderValue();
         String colname = cfg.pagina_mapa_columnas_reportes.
               tal_de_qual(tit);
         int w = cv.getPreferredWidth();
         reporte.columnas.add(new columna_vista(colname, w));
      }
   }
   
   void salva_widths() {
      // Without a user resize there is nothing to persist, so the database write is skipped.
      if (!columnas_changed) return;
      update_data_columnes();
      reporte.salva_widths();
      columnas_changed = false;
   }
   
   int a_quina_posicio_esta_la_colname(String colname) {
      int n = tabla.getColumnCount();
      for (int i=0; i<n; i++) {
         // Maps colname to its header title and compares it with each column name; the mapping
         // does not depend on i.
         String col = cfg.pagina_mapa_columnas_reportes.
               tal_de_qual(colname);
         if (col.equals(tabla.getColumnName(i)))
            return i+1;
      }
      return -1;
   }
   
   void set_ordre_a_base_de_dades() {
      int n = reporte.columnas.size();
      for (int i=0; i<n; i++) {
         columna_vista cv = reporte.columnas.get(i);
         int o = a_quina_posicio_esta_la_colname(cv.colname);
         // Stores each column's 1-based display position in sigmas.ordre for the current template,
         // with colname quoted through lib_2.value.
         String sql = "update sigmas set ordre = "+o;
         sql += reporte.where_current_plantilla()+" and colname = "+lib_2.value(cv.colname);
         update.sql_update("reportes", sql);
      }
   }
   
   private void registrar(ActionEvent evt) {//GEN-FIRST:event_registrar
      // Widths are written first so the registered or re-dated report carries the current column
      // layout.
      salva_widths();
      String str = boto_registrar_reporte.getText();
      if (str.contains("REGISTRAR")) {
         cursor.cursor_rellotge(boto_registrar_reporte);
         // A new version is inserted; for a template's first report the column order is stored
         // too, then alta_ok is set and the dialog hides.
         reporte.alta();
         if (es_el_primer_reporte_de_la_seva_plantilla)
            set_ordre_a_base_de_dades();
         cursor.cursor_normal(boto_registrar_reporte);
         alta_ok=true; setVisible(false);
      } else {
         cursor.cursor_rellotge(boto_registrar_reporte);
         // No changes since the last version: only its date is updated, the combo is rebuilt to
         // show the new timestamp, and the info label reports the time.
         reporte.actualiza_fecha();
         init_combo_instancia();
         tiempo ara = new tiempo();
         lib_2.digues(label_info, "actualizado a "+ara.rollo_con_la_hora());
         cursor.cursor_normal(boto_registrar_reporte);
      }
   }//GEN-LAST:event_registrar

   private void salva_widths(WindowEvent evt) {//GEN-FIRST:event_salva_widths
      // Without any stored version there is nothing to attach widths to, so closing skips the
      // save.
      if (es_el_primer_reporte_de_la_seva_plantilla) return;
      salva_widths();
   }//GEN-LAST:event_salva_widths

   private void canvia_combo_instancia(ItemEvent evt) {//GEN-FIRST:event_canvia_combo_instancia
      // Events screened out by lib_2.filtra_combos, such as those fired while the combo is
      // rebuilt, are ignored.
      if (lib_2.filtra_combos(evt)) return;
      String str = (String) combo_instancia.getSelectedItem();
      // Selecting the version already shown does nothing.
      if (str.equals(reporte.creacion.canoniza_timestamp())) return;
      int i = combo_instancia.getSelectedIndex();
      if (i==0) {
         // Index 0 restores the live report, shows the register button, hides delete and
         // recomputes the highlighted differences.
         reporte = reporteOriginal;
         boto_registrar_reporte.setVisible(true);
         boto_borrar_reporte.setVisible(false);
         marca_diferencies();
      } else {
         // A stored version has no highlighted differences; it is loaded from the current
         // organism, title and chosen timestamp, and only delete is offered.
         tableModel.negretes=null;
         tiempo creacion = new tiempo(str);
         reporte = new Reporte(reporte.o,
               reporte.t.s, creacion);
         boto_registrar_reporte.setVisible(false);
         boto_borrar_reporte.setVisible(true);
      }
      omple();
   }//GEN-LAST:event_canvia_combo_instancia

   private void tecla(KeyEvent evt) {//GEN-FIRST:event_tecla
      tecla_pulsada(evt);
   }//GEN-LAST:event_tecla

   private void boto_borrar_reporte(ActionEvent evt) {//GEN-FIRST:event_boto_borrar_reporte
      // Deletes the stored version on display, then rebuilds the combo, which selects index 0, and
      // recomputes the differences.
      reporte.baixa();
      init_combo_instancia();
      marca_diferencies();
   }//GEN-LAST:event_boto_borrar_reporte

   private void toogle_column_autoresize(MouseEvent evt) {//GEN-FIRST:event_toogle_column_autoresize
      // When an info message is shown, the first click only clears it.
      if (lib_2.es_valid(label_info.getText())) {
         lib_2.calla(label_info);
         return;
      }
      // Tables with fewer than 5 columns keep their resize mode.
      if (tabla.getColumnCount()<5) return;
      
      if (tabla.getAutoResizeMode()==JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS)
         tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      else tabla.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
      // The table is refilled after the mode change so the layout is applied to the rows.
      omple();
   }//GEN-LAST:event_toogle_column_autoresize

   // <editor-fold defaultstate="collapsed" desc="COLUMN MODEL LISTENER">
   @Override
   public void columnAdded(TableColumnModelEvent e) {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   @Override
   public void columnRemoved(TableColumnModelEvent e) {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   @Override
   public void columnMoved(TableColumnModelEvent e) {
      // View indices are passed plus one, so reporte.swap_columnes gets 1-based positions, like
      // the order written by set_ordre_a_base_de_dades.
      reporte.swap_columnes(e.getFromIndex()+1,
            e.getToIndex()+1);
   }

   @Override
   public void columnMarginChanged(ChangeEvent e) {
      // Margin changes also come from programmatic layout; only a column being dragged by the user
      // marks the widths as changed.
      if (tabla.getTableHeader().getResizingColumn()!=null)
         columnas_changed=true;
   }

   @Override
   public void columnSelectionChanged(ListSelectionEvent e) {
   }
   // </editor-fold>
   
   // Variables declaration - do not modify//GEN-BEGIN:variables
   private JButton boto_borrar_reporte;
   private JButton boto_registrar_reporte;
   private JButton boton_bajar_reporte;
   private JComboBox combo_instancia;
   private JLabel label_info;
   private JLabel label_quants;
   private JLabel label_titulo;
   private JPanel panel_botons;
   private JScrollPane panel_taula;
   private JTable tabla;
   // End of variables declaration//GEN-END:variables
}
