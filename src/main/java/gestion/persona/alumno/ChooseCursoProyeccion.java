/*
 * Dialog in which the operator picks the subject a student will enrol in next, leaving the chosen
 * name in s. The constructor builds the components through init, fills the combo, then calls
 * setVisible(true). The static ChooseCursoProyeccion method returns s straight after that
 * constructor. A checkbox switches the combo between all subjects with a positive semester number
 * and the rows returned by the proyeccion database function for this student. The checkbox state
 * is stored as a boolean setting, so it carries over to the next time the dialog opens.
 */
package gestion.persona.alumno;

import atributos.comunes.dialogo;

import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import lib.BlinkingLabel;
import lib.boto_imatge;
import lib.colors;
import lib.lib_2;
import lib.refranys;
import lib.text_area_con_imagen;

public final class ChooseCursoProyeccion extends dialogo
   {
   /**
    * Student whose names fill the title and texts and whose cedula is inserted into the proyeccion
    * query.
    */
   Alumno alumno;
   /**
    * Trimmed text of the chosen subject; "" until ok accepts a selection.
    */
   public String s;
   /**
    * boto_imatge built over boto_ok with two icon names, a tooltip and the dialog colour.
    */
   boto_imatge ok;
   /**
    * Takes over from tai as the scroll pane's view in set_text_area_info.
    */
   text_area_con_imagen ta_info;

   public ChooseCursoProyeccion (Alumno alumno, int color)
       {
       super(color);
       this.alumno = alumno;
       // init must run before setVisible, because it fills the combo and resets s and alta_ok.
       init();

       setVisible(true);
       }

   void init()
       {
       // Comes first because every later step uses components created here.
       initComponents();

       String tit = "Nueva matrícula de " + alumno.alias_y_apellido();

       setTitle(tit);

       String ttt = lib.refranys.clicar() + " para validar la selección";

       ok = new boto_imatge(boto_ok,"ok_petit.png","nook_petit.png",ttt,color);

       set_text_area_info();

       // The checkbox must be restored before set_combo, since sql() reads its state to choose the
       // query.
       set_check_proyeccion();

       set_combo();
       
       set_footnote();
       
       set_warning();

       // Closing the window without pressing ok therefore leaves s empty and alta_ok false.
       s = "";

       alta_ok = false;
       
       combo.requestFocus();
       }
   
   void set_check_proyeccion()
        {
        chk_proyeccion.setFont(settings.font_llistes_size(18));

        chk_proyeccion.setForeground(colors.tope_contrast(color));

        chk_proyeccion.setText("mostrar sólo las posibles para " + alumno.alias.s);

        String tt = refranys.clica() + " para mostrar sólo las asignaturas a las que " + alumno.alias_y_apellido() + " se puede matricular";

        chk_proyeccion.setToolTipText(tt);
        
        // Restores the choice saved by clic_proyeccion on the last toggle.
        boolean b = settings.get_boolean_setting("combo_asignatura_mostrar_proyeccion");

        chk_proyeccion.setSelected(b);
        }
    
    void set_text_area_info()
        {
        String info = refranys.Tria() + " la asignatura a la que se va a matricular " + 
        
                      alumno.el_alumno_alias_y_apellido() +
                      
                      ".\n\n" + 
                      
                      "Para las que existan varios grupos, " + 
                      
                      "se requerirá escojer uno de ellos a continuación";

        ta_info = new text_area_con_imagen(color);

        ta_info.setFont(settings.font_llistes_size(18));

        ta_info.setText(info);

        // Replaces the tai text area that initComponents put into the scroll pane.
        scp.setViewportView(ta_info);
        }
    
    String sql()
        {
        // Unfiltered list: every subject whose semester number is above zero, sorted by name.
        String sql = "select asignatura from asignatura where numero_semestre_asignatura(asignatura) > 0 order by 1";
        
        /* amb la projecció marcada, només les assignatures a les que es pot matricular */
        if (chk_proyeccion.isSelected())
            sql = "select proyeccion("+alumno.cedula.value()+") order by 1";

        return sql;
        }
    
    void set_combo()
        {
        combo.setBackground(colors.get_color(color+1));
        
        combo.setForeground(colors.tope_contrast(color+1));
        
        combo.setFont(lib_2.negreta(lib_2.mida(settings.font_llistes,28)));
        
        combo.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        
        // Clearing first keeps a toggle of the checkbox from appending the new rows after the old
        // ones.
        combo.removeAllItems();
        
        // Runs the statement chosen by sql() and loads its rows into the combo.
        query.query_a_combo(sql(),combo);
        }
    
    void set_footnote()
        {
        String fn = "como remitente " + refranys.figurara_Ud();
        
        label_footnote.setText(fn);
        
        label_footnote.setForeground(colors.tope_contrast(color));
        
        label_footnote.setFont(settings.font_llistes_petites);
        }
    
    void set_warning()
        {
        // label_warning is a BlinkingLabel, so this text is shown in a blinking label.
        String warning = "¡WARNING! SE NOTIFICARÁ POR MAIL";
        
        label_warning.setText(warning);
        
        label_warning.setFont(settings.font_llistes_size(28));
        }

         
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        boto_ok = new JButton();
        scp = new JScrollPane();
        tai = new JTextArea();
        label_footnote = new JLabel();
        combo = new JComboBox<>();
        label_warning = new BlinkingLabel();
        chk_proyeccion = new JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // Starts with nook_petit.png; init then wraps the button in boto_imatge with both icon
        // names.
        boto_ok.setIcon(new ImageIcon(getClass().getResource("/res/nook_petit.png"))); // NOI18N
        boto_ok.setBorder(null);
        boto_ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ok(evt);
            }
        });

        scp.setBorder(null);

        tai.setColumns(20);
        tai.setLineWrap(true);
        tai.setRows(5);
        tai.setWrapStyleWord(true);
        tai.setBorder(null);
        tai.setOpaque(false);
        scp.setViewportView(tai);

        label_footnote.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        label_footnote.setHorizontalAlignment(SwingConstants.RIGHT);

        combo.setFont(new Font("Tahoma", 0, 36)); // NOI18N

        label_warning.setHorizontalAlignment(SwingConstants.CENTER);
        label_warning.setText("jLabel1");

        chk_proyeccion.setText("jCheckBox1");
        chk_proyeccion.setOpaque(false);
        chk_proyeccion.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clic_proyeccion(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(label_footnote, GroupLayout.PREFERRED_SIZE, 641, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 6, Short.MAX_VALUE)
                        .addComponent(boto_ok))
                    .addComponent(label_warning, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(30, 30, 30))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(chk_proyeccion)
                    .addComponent(combo, GroupLayout.PREFERRED_SIZE, 628, GroupLayout.PREFERRED_SIZE)
                    .addComponent(scp, GroupLayout.PREFERRED_SIZE, 619, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addComponent(label_warning, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                .addGap(13, 13, 13)
                .addComponent(scp, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(chk_proyeccion)
                .addGap(7, 7, 7)
                .addComponent(combo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(boto_ok)
                    .addComponent(label_footnote, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

   private void ok(ActionEvent evt)//GEN-FIRST:event_ok
      {//GEN-HEADEREND:event_ok
      // getSelectedItem is null when the combo is empty. The handler then returns, leaving the
      // dialog open and s and alta_ok unchanged.
      String sel = (String) combo.getSelectedItem();

      if (sel == null)
         return;

      s = sel.trim();

      alta_ok = true;

      // Hides rather than disposes, so the caller can still read s and alta_ok afterwards.
      setVisible(false);
      }//GEN-LAST:event_ok

    private void clic_proyeccion(ActionEvent evt)//GEN-FIRST:event_clic_proyeccion
       {//GEN-HEADEREND:event_clic_proyeccion
       // The combo is rebuilt before the new state is saved. Both steps read the checkbox as it is
       // after the click.
       set_combo();
       
       boolean b = chk_proyeccion.isSelected();
       
       settings.set_boolean_setting("combo_asignatura_mostrar_proyeccion",b);
       }//GEN-LAST:event_clic_proyeccion

   /**
    * Returns "" when the dialog was closed without a valid selection.
    */
   public static String ChooseCursoProyeccion (Alumno alumno,int color)
      {
      ChooseCursoProyeccion ip = new ChooseCursoProyeccion(alumno,color);

      return ip.s;
      }



   // Variables declaration - do not modify//GEN-BEGIN:variables
   private JButton boto_ok;
   private JCheckBox chk_proyeccion;
   private JComboBox<String> combo;
   private JLabel label_footnote;
   /**
    * Package-private, unlike the other generated fields.
    */
   BlinkingLabel label_warning;
   private JScrollPane scp;
   private JTextArea tai;
   // End of variables declaration//GEN-END:variables
   }
