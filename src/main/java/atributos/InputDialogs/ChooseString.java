/*
 * Modal-style picker that fills a combo box from an SQL query and returns the chosen string. The
 * static ChooseString method builds the dialog, and the constructor runs init and then shows it.
 * init wires up the OK button and fills, in order, the info text, the combo, the footnote and the
 * warning, then resets the result fields. The ok handler stores the trimmed selection in s, sets
 * alta_ok and hides the window, and the factory then reads s. If the dialog closes without OK, s
 * keeps the empty string that init assigned.
 */
package atributos.InputDialogs;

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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

import lib.BlinkingLabel;
import lib.boto_imatge;
import lib.colors;
import lib.lib_2;
import lib.refranys;
import lib.text_area_con_imagen;

public final class ChooseString extends dialogo
{
   /**
    * Result of the dialog: the trimmed selected item after OK, otherwise the empty string set in
    * init.
    */
   public String s;

   boto_imatge ok;
   text_area_con_imagen ta_info;

   public ChooseString(String sql,
                       String tit,
                       String info,
                       String fn,
                       String warning,
                       int color)
   {
      super(color);

      init(sql, tit, info, fn, warning);

      setVisible(true);
   }

   /**
    * initComponents must come first, because every set_ call uses components it creates. s and
    * alta_ok are reset only after the widgets are filled, so they start each dialog as "not
    * confirmed".
    */
   void init(String sql,
             String tit,
             String info,
             String fn, 
             String warning)
   {
      initComponents();
      setTitle(tit);

      ok = new boto_imatge(boto_ok,
                           "ok_petit.png",
                           "nook_petit.png",
                           refranys.clicar()+" para validar la selección",
                           color);

      set_text_area_info(info);
      set_combo(sql);
      set_footnote(fn);
      set_warning(warning);

      s = "";
      alta_ok = false;

      combo.requestFocus();
   }


   /**
    * Swaps the designer's plain JTextArea for a text_area_con_imagen in this window's colour and
    * shows info in it at size 16.
    */
   void set_text_area_info(String info)
   {
      ta_info = new text_area_con_imagen(color);
      ta_info.setFont(settings.font_llistes_size(16));
      ta_info.setText(info);
      scp.setViewportView(ta_info);
   }


   /**
    * Styles the combo with palette entry color+1 and its matching contrast colour, a bold 28-point
    * list font and 10-pixel side padding, then lets query.query_a_combo fill the items from sql.
    */
   void set_combo(String sql) 
   {
      combo.setBackground(colors.get_color(color+1));
      combo.setForeground(colors.tope_contrast(color+1));

      combo.setFont(
                 lib_2.negreta(
                          lib_2.mida(settings.font_llistes,28)
                                )
                   );

      combo.setBorder(BorderFactory.createEmptyBorder(0,10,0,10));

      query.query_a_combo(sql,combo);
   }

  
   /**
    * With no valid footnote the label keeps the blank text from initComponents and stays visible,
    * so the layout does not shift.
    */
   void set_footnote(String fn)
   {
      if (lib_2.es_valid(fn))
      {
         label_footnote.setText(fn);
         label_footnote.setForeground(colors.tope_contrast(color));
         label_footnote.setFont(settings.font_llistes_petites);
      }
   }

   /**
    * Unlike the footnote, a missing warning hides its label entirely. A valid one is shown at size
    * 28 in the BlinkingLabel.
    */
   void set_warning(String warning)
   {
      if (lib_2.es_valid(warning))
      {
         label_warning.setText(warning);
         label_warning.setFont(settings.font_llistes_size(28));
      }
      else
         label_warning.setVisible(false);
   }


   private void initComponents() 
   {
      boto_ok = new JButton();
      scp = new JScrollPane();
      tai = new JTextArea();
      label_footnote = new JLabel();
      combo = new JComboBox<>();
      label_warning = new BlinkingLabel();

      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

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
      // Alignment 4 is SwingConstants.RIGHT, so the footnote sits against the OK button.
      label_footnote.setHorizontalAlignment(4);
      label_footnote.setText("     ");

      combo.setFont(new Font("Tahoma", 0, 36)); // NOI18N

      // Alignment 0 is SwingConstants.CENTER. The "jLabel1" text is always replaced or hidden by
      // set_warning.
      label_warning.setHorizontalAlignment(0);
      label_warning.setText("jLabel1");

      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addGap(30, 30, 30)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
               .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                  .addComponent(label_footnote, GroupLayout.PREFERRED_SIZE, 641, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  .addComponent(boto_ok))
               .addComponent(label_warning, -1, -1, Short.MAX_VALUE))
            .addGap(30, 30, 30))
         .addGroup(layout.createSequentialGroup()
            .addContainerGap(-1, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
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
            .addComponent(scp, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(combo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGap(18, 18, 18)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
               .addComponent(boto_ok)
               .addComponent(label_footnote, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addContainerGap())
      );

      pack();
      setLocationRelativeTo(null);
   }

   /**
    * With nothing selected (for example an empty result set), OK does nothing and the dialog stays
    * open. Otherwise the item is cast to String, which matches JComboBox<String>, and trimmed. The
    * window is hidden, not disposed.
    */
   private void ok(ActionEvent evt) 
   {
      if (combo.getSelectedItem() == null)
         return;

      s = (String)combo.getSelectedItem();
      s = s.trim();

      alta_ok = true;
      setVisible(false);
   }

   /**
    * Reads ip.s as soon as the constructor returns. The value is the chosen item only if ok ran
    * before setVisible(true) returned; otherwise it is the empty string.
    */
   public static String ChooseString(String sql,
                                     String tit, 
                                     String info,
                                     String fn, 
                                     String warning, 
                                     int color)
   {
      ChooseString ip = new ChooseString(sql,tit,info,fn,warning,color);
      return(ip.s);
   }

   private JButton boto_ok;
   private JComboBox<String> combo;
   private JLabel label_footnote;
   /**
    * Declared as BlinkingLabel, not JLabel, and package-private, unlike the other components.
    */
   BlinkingLabel label_warning;
   private JScrollPane scp;
   private JTextArea tai;


}
