/*
 * Dialog that asks for one whole number within bounds, shown in a large text field with optional
 * units and a footnote. Every constructor ends in the eight-argument one, which builds the layout
 * and fills the info, units and footnote. It then wraps the field in an enter with the maximum and
 * minimum, sets up the OK button and shows the window. When the field loses focus,
 * canvia_edit_enter reparses it and, unless empty input is allowed, enables OK only for a valid
 * value. OK sets alta_ok and hides the window, and callers then read the number through valor().
 */
package atributos.InputDialogs;

import atributos.comunes.dialogo;
import atributos.primitivos.enter;

import lannolia.app.settings;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import lib.boto_imatge;
import lib.colors;
import lib.lib_2;
import lib.refranys;
import lib.text_area_con_imagen;

public class InputEnter extends dialogo
{
   enter entry;
   boto_imatge ok;
   /**
    * When true, OK stays enabled whatever is typed; when false, it follows entry.valid().
    */
   boolean admet_nuls;

   public InputEnter(
                  String tit,
                  String info, 
                  int _maxim, 
                  int _minim,
                  String unitats, 
                  String footnote,   
                  int _color, 
                  boolean _admet_nulls)
   {
      super(_color);

      // Must precede set_info and the enter wrapper, because it creates edit_enter, label_unitats,
      // label_footnote and boto_ok.
      initComponents();
      set_info(info, unitats, footnote);
      setTitle(tit);

      admet_nuls = _admet_nulls;
      // Argument order is maximum first, then minimum, the same as this constructor's parameters.
      entry = new enter(edit_enter,_maxim,_minim);
      entry.set_font_numero_gros(100);

      ok = new boto_imatge(boto_ok,
                           "ok_petit.png",
                           "nook_petit.png",
                           refranys.clicar()+" para validar este peso",
                           color);
  
      // Starts disabled when empty input is not allowed; canvia_edit_enter enables it once a valid
      // number has been entered.
      ok.set_enabled(admet_nuls);
      edit_enter.requestFocus();

      setVisible(true);
   }
   
   /**
    * Same dialog, with admet_nuls false, so OK is enabled only after a valid value.
    */
   public InputEnter(String tit,
                     String info, 
                     int maxim,
                     int minim,
                     String unitats, 
                     String footnote,
                     int _color)
   {
      this(tit, info, maxim, minim, unitats, footnote, _color, false);
   }
   
   public InputEnter(String tit,
                     String info,
                     String unitats,
                     int _color)
   {
      // Uses the whole int range as bounds and passes no footnote.
      this(tit, info, Integer.MAX_VALUE, Integer.MIN_VALUE, null, null,_color);
   }

   /**
    * Shortest form: no units, no footnote and unbounded values.
    */
   public InputEnter(String tit, String info, int _color)
   {
      this(tit, info, null, _color);
   }

   /**
    * The replacement ta_info is a text_area_con_imagen, which the assignment to a JTextArea field
    * shows is a JTextArea subtype. Units are shown at size 100 to match the number field; without
    * them the label keeps its blank text.
    */
   void set_info(String info, String unitats, String footnote)
   {
      ta_info = new text_area_con_imagen(color);
      scp_info.setViewportView(ta_info);
      ta_info.setForeground(colors.subtope_contrast(color));
      ta_info.setFont(lib_2.negreta(settings.font_llistes));
      ta_info.setBorder(BorderFactory.createEmptyBorder(10,20,10,10));

      if (lib_2.es_valid(unitats)) 
      {
         label_unitats.setFont(settings.font_llistes_size(100));
         label_unitats.setForeground(colors.subtope_contrast(color));
         label_unitats.setText(unitats);
      }

      // A footnote links to the info by an asterisk on both sides. For example, info "Peso" and
      // footnote "en kg" display as "Peso*" and "*en kg". Without one, the footnote label is
      // hidden.
      if (lib_2.es_valid(footnote)) 
      {
         label_footnote.setFont(settings.font_llistes_minuscules);
         label_footnote.setForeground(colors.subtope_contrast(color));
         label_footnote.setText("*"+footnote);
         info = info+"*";
      }
      else
          label_footnote.setVisible(false);

      ta_info.setText(info);
   }

   private void initComponents() 
   {

      edit_enter = new JTextField();
      scp_info = new JScrollPane();
      ta_info = new JTextArea();
      label_unitats = new JLabel();
      label_footnote = new JLabel();
      boto_ok = new JButton();

      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

      edit_enter.setFont(new Font("Tahoma", 0, 100)); // NOI18N
      edit_enter.setHorizontalAlignment(JTextField.RIGHT);
      // Tab from the field goes straight to OK, so focusLost fires with boto_ok as the opposite
      // component. The value is therefore checked before the button can be pressed.
      edit_enter.setNextFocusableComponent(boto_ok);
      edit_enter.addFocusListener(new FocusAdapter() {
         public void focusLost(FocusEvent evt) {
            canvia_edit_enter(evt);
         }
      });
      // The text field reports keyPressed while the button reports keyTyped; both go to the same
      // handler.
      edit_enter.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent evt) {
            tecla(evt);
         }
      });

      scp_info.setBorder(null);
      scp_info.setOpaque(false);

      ta_info.setColumns(20);
      ta_info.setLineWrap(true);
      ta_info.setRows(5);
      ta_info.setBorder(null);
      ta_info.setOpaque(false);
      scp_info.setViewportView(ta_info);

      label_unitats.setFont(new Font("Tahoma", 0, 100)); // NOI18N
      label_unitats.setText("   ");

      label_footnote.setHorizontalAlignment(SwingConstants.RIGHT);
      // Value 4 is SwingConstants.RIGHT for the text position within the label.
      label_footnote.setHorizontalTextPosition(4);

      boto_ok.setIcon(new ImageIcon(getClass().getResource("/res/ok_petit.png"))); // NOI18N
      boto_ok.setToolTipText("aplastar ingresar el número");
      boto_ok.setActionCommand("OK");
      boto_ok.setBorder(null);
      boto_ok.setOpaque(false);
      boto_ok.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            ok(evt);
         }
      });
      boto_ok.addKeyListener(new KeyAdapter() {
         public void keyTyped(KeyEvent evt) {
            tecla(evt);
         }
      });

      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
               .addComponent(label_footnote, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addGroup(layout.createSequentialGroup()
                  .addContainerGap(-1, Short.MAX_VALUE)
                  .addComponent(boto_ok, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE))
               .addGroup(layout.createSequentialGroup()
                  .addGap(21, 21, 21)
                  .addComponent(scp_info, GroupLayout.PREFERRED_SIZE, 445, GroupLayout.PREFERRED_SIZE)
                  .addGap(18, 18, 18)
                  .addComponent(edit_enter, GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE)
                  .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                  .addComponent(label_unitats)))
            .addContainerGap())
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addGroup(layout.createSequentialGroup()
                  .addGap(132, 132, 132)
                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                     .addComponent(edit_enter, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
                     .addComponent(label_unitats, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)))
               .addGroup(layout.createSequentialGroup()
                  .addGap(23, 23, 23)
                  .addComponent(scp_info, GroupLayout.PREFERRED_SIZE, 330, GroupLayout.PREFERRED_SIZE)))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(boto_ok, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(label_footnote, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
      );

        boto_ok.getAccessibleContext().setAccessibleName("OK");
        boto_ok.getAccessibleContext().setAccessibleDescription("");

      pack();
      setLocationRelativeTo(null);
   }

   /**
    * Runs on every focus loss of the number field, so the enabled state of OK always reflects the
    * text that was last left in the field.
    */
   private void canvia_edit_enter(FocusEvent evt) 
   {
      // focus lost to no component: nothing to validate
      if (evt.getOppositeComponent() == null)
         return;

      // entry.set() has to come before entry.valid(), so the check uses the text just typed, not
      // the previous value.
      entry.set();

      if (admet_nuls == false)
         ok.set_enabled(entry.valid());
   }

   /**
    * Passes every key from the field and the button to the shared tecla_pulsada handler of
    * dialogo.
    */
   private void tecla(KeyEvent evt) {
      tecla_pulsada(evt);
   }

   /**
    * Does not check the value itself; it relies on OK being enabled only when allowed. The window
    * is hidden, not disposed, so valor() stays readable afterwards.
    */
   private void ok(ActionEvent evt) 
   {
      alta_ok = true;
      setVisible(false);
   }

   /**
    * Returns the entry's n field widened to double; it is meaningful only after the user has
    * confirmed with OK.
    */
   public double valor()
   {     
      return(entry.n);
   }

   private JButton boto_ok;
   private JTextField edit_enter;
   private JLabel label_footnote;
   private JLabel label_unitats;
   private JScrollPane scp_info;
   private JTextArea ta_info;

}
