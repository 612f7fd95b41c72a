/*
 * Shows one student's academic record in a table and lets the user narrow it, print it, or delete
 * entries. The constructor builds the table, restores the "passed only" choice from settings,
 * fills the period combo and calls reset. reset builds a query from those two filters in sql(),
 * stores the result in expediente and copies it into the table with omple. The same path runs
 * again whenever the checkbox, the period or the record changes. Clicking the same row twice
 * deletes that entry, but only for users with the update permission and only when its grade is
 * empty or zero.
 */
package gestion.persona.alumno;

import atributos.comunes.dialogo;

import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Font;
import java.io.File;

import lib.Pagina;
import lib.boto_imatge;
import lib.colors;
import lib.cursor;
import lib.fichero;
import lib.lib_2;
import lib.model;
import lib.refranys;

import pdf.pdf_expediente;

/**
 * Consultar expediente académico del alumno seleccionado
 */
public class expediente_academico extends dialogo
{
 Alumno alumno;
 /**
  * Result of the last reset. Row indices used by omple, confirma_eliminar_item and
  * elimina_item_expedient refer to this page, which omple copies into the table in the same order.
  */
 Pagina expediente;
 boto_imatge imprimir;
 model modeloTabla;
 /**
  * Row of the previous click; -1 means none yet, so the first click on a row only records it and a
  * second click on the same row acts on it.
  */
 int selected;

 /**
  * Order matters here: initComponents creates the widgets every later step uses. construeix_taula
  * must build modeloTabla before reset fills it. The checkbox and combo must hold their values
  * before reset so that sql() reads them.
  */
 public expediente_academico(Alumno _a,int _color)
 {
  super(_color);
  initComponents();
  alumno = _a;
  set_titol();
  construeix_taula();
  chk_aprobadas.setBackground(colors.get_color(color));
  chk_aprobadas.setSelected(settings.get_boolean_setting("mostrar_solo_aprobadas"));
  selected = -1;
  // The career percentage is appended only when the description is valid; Double.parseDouble
  // throws NumberFormatException if the second select does not return a number.
  String ing = lib_2.select("descripcion_carrera("+alumno.cedula.value()+")");
  if(lib_2.es_valid(ing))
  {
   String stpc = lib_2.select("tpc_carrera("+alumno.cedula.value()+")");
   double tpc = Double.parseDouble(stpc);
   // The optional digit drops a zero decimal, so 50.0 prints as "50" and 33.33 as "33.3".
   java.text.DecimalFormat df=new java.text.DecimalFormat("##0.#");
   ing+=" "+df.format(tpc)+"%";
  }
  label_ingenieria.setText(ing);
  fes_combo();
  reset();

  // The print button gets its icons and tooltip here and is hidden for users without the print
  // permission.
  imprimir = new boto_imatge(boto_imprimir,"pdf.png","noimprimir.png",
                             refranys.clicar()+" para imprimir este expediente",color);
  if(!Usuario.puedo("Imprimir expedientes académicos"))
  {imprimir.oculta();}
  // Shown last, so the dialog appears with the table and labels already filled.
  setVisible(true);
 }

 /**
  * inicio_construccion(3) and fin_construccion(3) bracket the fill so that refresca sees
  * construyendo(3) and ignores the item events raised while loading and selecting index 0. The
  * constructor calls reset itself right after.
  */
 void fes_combo()
 {
  lib_2.inicio_construccion(3);
  String sql = "select * from periodos_expediente("+alumno.cedula.value()+")";
  query.query_a_combo(sql,combo_periodo);
  combo_periodo.setSelectedIndex(0);
  lib_2.fin_construccion(3);
 }

 void set_titol()
 {
  String titulo = "Expediente académico de "+alumno.alias_y_apellido();
  // When the user is viewing their own record, the title addresses them directly instead of naming
  // the student.
  if(Usuario.soc_jo(alumno))
  {titulo = "Este es "+refranys.tu()+" expediente académico, "+curusr.tu;}
  setTitle(cfg.main_titulo+titulo);
 }

 void construeix_taula()
 {
  // The titles, widths and fonts are parallel five-entry arrays whose order must match the column
  // indexes omple writes with j++.
  String[]tt = {"Asignatura","Semestre","Puntaje","Calificación","Periodo"};
  int[]ww = {800,250,120,250,120};
  Font[]ff = {settings.font_llistes_petites,settings.font_llistes_petites,
              lib_2.negreta(settings.font_llistes_petites),
              settings.font_llistes, settings.font_llistes_minuscules};

  modeloTabla = new model(t,tt,ww,ff);
 }

 void set_label_quantes()
 {
  // With 20 rows and the checkbox on this reads "20 asignaturas aprobadas", otherwise "20
  // asignaturas cursadas".
  String str = expediente.n+" asignaturas";
  if(chk_aprobadas.isSelected())
  {str+=" aprobadas";}  else {str+=" cursadas";}
  label_quantes.setText(str);
 }

 void omple()
 {
  int n = expediente.n;
  // Resizing to n first drops rows left over from a previous, larger result before the values are
  // overwritten.
  modeloTabla.setNumRows(n);
  for(int i=0;i<n;i++)
  {
   int j=0;
   modeloTabla.setValueAt(expediente.valor(i,"asignatura"),i,j++);
   modeloTabla.setValueAt(expediente.valor(i,"semestre"),i,j++);
   modeloTabla.setValueAt(expediente.valor(i,"nota"),i,j++);
   modeloTabla.setValueAt(expediente.valor(i,"calificacion"),i,j++);
   modeloTabla.setValueAt(expediente.valor(i,"periodo"),i,j++);
  }
  set_label_quantes();
 }

 /**
  * hiha_where records whether a WHERE clause is already present, so the period test is joined with
  * "and" instead. With the checkbox on and combo index 2 selected, the query ends "where
  * calificacion not in (...) and periodo = " followed by lib_2.value of that item. Index 0, the
  * first combo entry, adds no period condition.
  */
 String sql()
 {
  String s = "select * from expediente_academico("+alumno.cedula.value()+")";
  boolean hiha_where = false;

  if(chk_aprobadas.isSelected())
  {
   s+=" where calificacion"+
      " not in ('Reprobado','No presentado')";
   hiha_where = true;
  }

  int i = combo_periodo.getSelectedIndex();
  if(i>0)
  {
   String pa = (String)combo_periodo.getSelectedItem();
   if(hiha_where){s+=" and periodo = "+lib_2.value(pa);}
      else       {s+=" where periodo = "+lib_2.value(pa);}
  }
  return s;
 }

 /**
  * Re-queries and refills the table; called after any filter change and after a deletion so that
  * expediente and the table rows stay aligned.
  */
 void reset()
 {
  expediente = query.sql_query(sql());
  omple();
 }

    /**
     * Designer-generated setup that creates every widget field declared at the end of the class.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        boto_imprimir = new javax.swing.JButton();
        chk_aprobadas = new javax.swing.JCheckBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        t = new javax.swing.JTable();
        label_ingenieria = new javax.swing.JLabel();
        label_periodo = new javax.swing.JLabel();
        combo_periodo = new javax.swing.JComboBox<String>();
        label_quantes = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        boto_imprimir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/pdf.png"))); // NOI18N
        boto_imprimir.setBorder(null);
        boto_imprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                imprimir(evt);
            }
        });
        boto_imprimir.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        chk_aprobadas.setFont(new java.awt.Font("Tahoma", 0, 24));
        chk_aprobadas.setText(" sólo aprobadas");
        chk_aprobadas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cambia_check_aprobadas(evt);
            }
        });

        t.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        // Deletion is driven from mouse release on the table; see clica_asignatura.
        t.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                clica_asignatura(evt);
            }
        });
        jScrollPane1.setViewportView(t);

        label_ingenieria.setFont(new java.awt.Font("Tahoma", 0, 24));
        label_ingenieria.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        label_ingenieria.setText("Ciencias del Agua 50.0%");

        label_periodo.setFont(new java.awt.Font("Tahoma", 0, 18));
        label_periodo.setText("periodo");

        // This single designer entry is replaced when fes_combo loads the student's periods.
        combo_periodo.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "TODOS" }));
        combo_periodo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                refresca(evt);
            }
        });

        label_quantes.setFont(new java.awt.Font("Tahoma", 0, 18));
        label_quantes.setText("20 asignaturas aprobadas");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 1013, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(chk_aprobadas)
                                .addGap(42, 42, 42)
                                .addComponent(label_ingenieria, javax.swing.GroupLayout.PREFERRED_SIZE, 678, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 28, Short.MAX_VALUE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(label_quantes, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(label_periodo)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(combo_periodo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(boto_imprimir, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addGap(30, 30, 30))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(29, 29, 29)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 386, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(label_periodo)
                    .addComponent(combo_periodo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(label_quantes))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(11, 11, 11)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(chk_aprobadas, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(label_ingenieria, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addComponent(boto_imprimir, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
        setLocationRelativeTo(null);
    }//GEN-END:initComponents

    /**
     * The PDF includes every subject when the checkbox is off (the negated flag) and ignores the
     * period filter. It is opened from the fixed path temp/expediente_academico.pdf under
     * cfg.root, so the generator must write there.
     */
    private void imprimir(java.awt.event.ActionEvent evt)//GEN-FIRST:event_imprimir
    {//GEN-HEADEREND:event_imprimir
        cursor.cursor_rellotge(this);
        pdf_expediente.fes_fichero_expediente_academico(alumno,!chk_aprobadas.isSelected());
        fichero.obrir_fitxer_local(cfg.root + "temp"+File.separator+"expediente_academico.pdf");
        cursor.cursor_normal(this);
    }//GEN-LAST:event_imprimir

    private void tecla(java.awt.event.KeyEvent evt)//GEN-FIRST:event_tecla
    {//GEN-HEADEREND:event_tecla
        tecla_pulsada(evt);
    }//GEN-LAST:event_tecla

    private void cambia_check_aprobadas(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cambia_check_aprobadas
    {//GEN-HEADEREND:event_cambia_check_aprobadas
        // Saved so the next record dialog opens with the same choice, then the table is reloaded
        // under the new filter.
        settings.set_boolean_setting("mostrar_solo_aprobadas",chk_aprobadas.isSelected());
        reset();
    }//GEN-LAST:event_cambia_check_aprobadas

    /**
     * Returns true only if the user confirms the irreversible deletion; the message names the
     * subject and upper-cased period of row i in expediente.
     */
    boolean confirma_eliminar_item(int i)
    {
        String borrar = refranys.borrar();
        String msg = refranys.estas_seguro()+" de "+borrar+
                     " definitivamente la línea de "+expediente.valor(i,"asignatura")+
                     " (periodo "+expediente.valor(i,"periodo").toUpperCase()+")"+
                     " del expediente "+alumno.del_alumno_nombres_y_apellido()+"?";
        String tit = "Esta acción requiere confirmación";
        String wrn = "WARNING ACCIÓN IRREVERSIBLE";
        return lib_2.confirma_amb_alerta(msg,tit,wrn,borrar,refranys.cancelar());
    }

    /**
     * The entry is identified by the student's cedula, subject and period. reset afterwards
     * reloads expediente, so earlier row indices are no longer valid.
     */
    void elimina_item_expedient(int i)
    {
        if(!confirma_eliminar_item(i)) return;
        String sql = "select elimina_entrada_de_expediente("+
                     alumno.cedula.value()+","+
                     lib_2.value(expediente.valor(i,"asignatura"))+","+
                     lib_2.value(expediente.valor(i,"periodo"))+")";
        query.sql_query(sql);
        reset();
    }

    /**
     * Shown instead of deleting when row i has a positive numeric grade.
     */
    void err_item_qualificat(int i)
    {
     String err = refranys.No_se_ha_podido()+" "+
                  refranys.borrar()+
                  " la línea de "+expediente.valor(i,"asignatura")+" "+
                  "(periodo "+expediente.valor(i,"periodo").toUpperCase()+") "+
                  "del expediente "+alumno.del_alumno_nombres_y_apellido()+" "+
                  "por tener una calificación numérica estrictamente positiva";
     String tit = "No se pueden eliminar lineas calificadas de los expedientes";
     lib_2.error(err,tit);
    }


    private void clica_asignatura(java.awt.event.MouseEvent evt)//GEN-FIRST:event_clica_asignatura
    {//GEN-HEADEREND:event_clica_asignatura

        // Users without the update permission can select rows but never delete.
        if(!Usuario.puedo("Actualizar expedientes")) return;
        int i = t.getSelectedRow();
        if(i==selected)
        {
         // Only a second release on the same row acts. The view row is converted to a model row
         // before reading expediente.
         i = t.convertRowIndexToModel(i);
         String n = expediente.valor(i,"nota");
         // The grade is compared as text: an invalid nota or exactly "0.0" allows deletion, and
         // any other valid value blocks it with an error.
         if(lib_2.es_valid(n) && !n.equals("0.0"))
         {
          err_item_qualificat(i);
         }     else
         {elimina_item_expedient(i);}
        }
        selected = i;
    }//GEN-LAST:event_clica_asignatura

    private void refresca(java.awt.event.ItemEvent evt)//GEN-FIRST:event_refresca
    {//GEN-HEADEREND:event_refresca
        // Changing the selection fires a DESELECTED event and then a SELECTED one; reacting only
        // to SELECTED gives one reload per change.
        if(lib_2.construyendo(3)) return;
        if(evt.getStateChange()==java.awt.event.ItemEvent.SELECTED)
        {reset();}
    }//GEN-LAST:event_refresca

 // Variables declaration - do not modify//GEN-BEGIN:variables
 private javax.swing.JButton boto_imprimir;
 private javax.swing.JCheckBox chk_aprobadas;
 private javax.swing.JComboBox<String> combo_periodo;
 private javax.swing.JScrollPane jScrollPane1;
 private javax.swing.JLabel label_ingenieria;
 private javax.swing.JLabel label_periodo;
 private javax.swing.JLabel label_quantes;
 private javax.swing.JTable t;
 // End of variables declaration//GEN-END:variables

}
