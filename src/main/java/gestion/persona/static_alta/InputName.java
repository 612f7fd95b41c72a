/*
 * Shows one step of a person-registration sequence: a dialog that asks for one name part of a
 * person, known by alias and cédula or passport number, and hands the result back in the public
 * field inputed. The constructor builds the widgets, takes nom from
 * static_alta_persona.noms[step], fills every text from nom, alias and cedula, and shows the
 * dialog as its last step. When the field loses focus, canvia_edit runs check() and then
 * canoniza(), and sets the accept button's state. The accept handler stores the text, using
 * valor_nul() when lib_2.es_valid rejects it, and sets alta_ok. Subclasses change the rules by
 * overriding check, info, footnote, valor_nul and enable_ok.
 */
package gestion.persona.static_alta;

import atributos.comunes.dialogo;

import lannolia.app.settings;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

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
import javax.swing.WindowConstants;

import lib.BlinkingLabel;
import lib.boto_imatge;
import lib.colors;
import lib.lib_2;
import lib.refranys;
import lib.text_area_con_imagen;

public class InputName extends dialogo {
  /**
   * Result of the dialog: canvia_edit sets it to the checked and canonized text and ok()
   * overwrites it; the subclasses' static helpers return it only when alta_ok is true.
   */
  public String inputed;
  boto_imatge ok;
  /**
   * nom is the label of the name part being asked for; cedula and alias only go into texts shown
   * to the user.
   */
  String cedula, alias, nom;
  private JButton boto_ok;
  private JTextField edit;
  private JLabel label_footnote;
  private JLabel label_nom;
  private BlinkingLabel label_warning;
  private JScrollPane scp_info;
  private JTextArea ta_info;
  
  /**
   * Order matters: nom, cedula and alias must be set before set_titol, set_info, set_footnote and
   * boto put them into their texts, and setVisible comes last because the subclasses' static
   * helpers read alta_ok and inputed as soon as the constructor returns.
   */
  public InputName(int step, String c, String a, String def) {
    super(2);
    initComponents();
    background(step);
    nom=static_alta_persona.noms[step];
    cedula=c;
    alias=a;
    set_titol();
    set_label_step(step);
    set_info();
    set_label_warning();
    set_footnote();
    edit(def);
    boto();
    setVisible(true);
  }

  /*--------------------------------------------------------------------------*/

  void background(int step) {
    // The colours are recomputed for this step first, so get_color(2) and the contrast colours
    // used later belong to the current step.
    colors.actualitza_colors(step);
    getContentPane().setBackground(colors.get_color(2));
  }

  /*--------------------------------------------------------------------------*/

  void set_titol() {
    String tit=refranys.Entra()+" el "+nom+" de "+alias+" ("+cedula
      +")";
    setTitle(tit);
  }    
    
  void set_label_step(int step) {
    // Worked example: step 1 with four entries in noms gives "Paso 2 de 4 · " followed by nom with
    // its first letter capitalized; the colour also uses step+1, matching the one-based step that
    // is shown.
    label_nom.setForeground(colors.tope_contrast(step+1));
    label_nom.setFont(settings.font_llistes_size(30));
    nom=static_alta_persona.noms[step];
    String str="Paso "+(step+1)+" de "+static_alta_persona.noms.length+" · "+
      lib_2.majusculitza_inicial(nom);
    label_nom.setText(str);      
  }  
  
  void set_label_warning() {
    label_warning.setFont(settings.font_llistes_size(28));
    String warning="¡WARNING: ACCIÓN NOTIFICADA!";
    label_warning.setText(warning);
  }  
        
  /**
   * Point size for the entry field; edit() uses it to replace the Tahoma 100 font set in
   * initComponents.
   */
  protected int mida_font() { return 100; }
  
  void edit(String def) {
    edit.setFont(settings.font_llistes_size(mida_font()));
    // With a default value, the text is shown in light grey as a hint, and a click turns it black
    // and selects it so typing replaces it; without one, the field just takes focus.
    if (lib_2.es_valid(def)) {
      edit.setForeground(Color.lightGray);
      edit.setText(def);
      edit.setCaretPosition(0);      
      edit.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          edit.setForeground(Color.black);
          edit.selectAll();
        }
      });        
    }    
    else edit.requestFocus();
  }
  
  void boto() {
    ok=new boto_imatge(boto_ok, "ok_petit.png",
      "nook_petit.png", refranys.clica()+" para validar el "+nom+
      " de "+alias, color);
    // Evaluated once here; after this, only canvia_edit changes the button's state.
    ok.set_enabled(enable_ok());    
  }  
  
  void set_info() {
    // A new text area replaces the one built in initComponents in the scroll pane, so the mouse
    // listener added there is not on the area that is shown.
    ta_info=new text_area_con_imagen(color); 
    scp_info.setViewportView(ta_info);
    ta_info.setForeground(colors.subtope_contrast(color));
    ta_info.setFont(lib_2.negreta(settings.font_llistes));
    ta_info.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 10));
    ta_info.setText(info());
    // The caret and the scroll bar are reset so the text shows from its top.
    ta_info.setCaretPosition(0);
    scp_info.getVerticalScrollBar().setValue(0);
  }  
  
  void set_footnote() {
    label_footnote.setFont(settings.font_llistes_petites);
    label_footnote.setForeground(colors.subtope_contrast(color));
    label_footnote.setText(footnote());
  }
  
  /*--------------------------------------------------------------------------*/

  private void initComponents() {
    edit=new JTextField();
    scp_info=new JScrollPane();
    ta_info=new JTextArea();
    label_footnote=new JLabel();
    boto_ok=new JButton();
    label_warning=new BlinkingLabel();
    label_nom=new JLabel();

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    // Pressing on the dialog, the info text or the warning label toggles the warning's blinking.
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent evt) {
        label_warning.commuta_blinking();
      }
    });

    edit.setFont(new java.awt.Font("Tahoma", 0, 100));
    edit.setNextFocusableComponent(boto_ok);
    // Leaving the field starts validation through canvia_edit.
    edit.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent evt) {
        canvia_edit(evt);
      }
    });

    edit.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent evt) {
        label_warning.commuta_blinking();
        edit.setForeground(Color.black);
      }
    });

    // Every key pressed in the field and every key typed on the accept button goes through tecla,
    // which enforces the 40-character limit.
    edit.addKeyListener(new KeyAdapter() {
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
    ta_info.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent evt) {
        label_warning.commuta_blinking();
      }
    });
    scp_info.setViewportView(ta_info);

    label_footnote.setFont(new java.awt.Font("Tahoma", 0, 14));
    label_footnote.setHorizontalAlignment(SwingConstants.RIGHT);

    boto_ok.setIcon(new ImageIcon("res\\ok_petit.png"));
    boto_ok.setToolTipText("aplastar para bajar fichero csv");
    boto_ok.setBorder(null);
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

    label_warning.setHorizontalAlignment(SwingConstants.CENTER);
    label_warning.setText("label_nom");
    label_warning.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent evt) {
        label_warning.commuta_blinking();
      }
    });

    label_nom.setHorizontalAlignment(SwingConstants.CENTER);
    label_nom.setText("jLabel1");

    // Layout from top to bottom: label_nom, the 401-pixel info area, the 36-pixel warning, the
    // 113-pixel field beside the 69x62 accept button, then the footnote, with 30-pixel gaps at the
    // top and bottom.
    GroupLayout layout=new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
        .addComponent(label_footnote, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 768, Short.MAX_VALUE)
        .addGroup(layout.createSequentialGroup()
          .addGap(0, 0, Short.MAX_VALUE)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
        .addComponent(label_warning, GroupLayout.PREFERRED_SIZE, 664, GroupLayout.PREFERRED_SIZE)
        .addComponent(edit, GroupLayout.PREFERRED_SIZE, 664, GroupLayout.PREFERRED_SIZE))))
      .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
      .addComponent(boto_ok, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
      .addGap(22, 22, 22))
        .addGroup(layout.createSequentialGroup()
      .addContainerGap()
      .addComponent(scp_info, GroupLayout.DEFAULT_SIZE, 849, Short.MAX_VALUE)
      .addContainerGap())
        .addGroup(layout.createSequentialGroup()
      .addGap(23, 23, 23)
      .addComponent(label_nom, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addContainerGap())
    );
    layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
      .addGap(30, 30, 30)
      .addComponent(label_nom)
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 8, Short.MAX_VALUE)
      .addComponent(scp_info, GroupLayout.PREFERRED_SIZE, 401, GroupLayout.PREFERRED_SIZE)
      .addGap(19, 19, 19)
      .addComponent(label_warning, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(boto_ok, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
        .addComponent(edit, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE))
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addComponent(label_footnote, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
      .addGap(30, 30, 30))
    );
    pack();
    setLocationRelativeTo(null);
  }

  /*--------------------------------------------------------------------------*/

  public boolean error(String str) {
    lib_2.error(edit, str, refranys.Error()+" dato inesperado");
    return false;
  }
    
  /**
   * Default check: wraps lib_2.value(inputed) in the call text es_nombre(...) and lets
   * lib_2.bselect decide; subclasses may override it.
   */
  protected boolean check() {
    return lib_2.bselect("es_nombre("+lib_2.value(inputed)+")");
  }
  
  /**
   * Replaces inputed with what lib_2.select returns for canoniza_nombre(...); it runs only after
   * check() has passed.
   */
  protected void canoniza() {
    inputed=lib_2.select("canoniza_nombre("+lib_2.value(inputed)+")");
  }
  
  private void canvia_edit(FocusEvent evt) {
    // A null opposite component means focus moved to no known component, for example another
    // application, so nothing is checked then; input that is blank after trimming is skipped too
    // and leaves the button as it was.
    if (evt.getOppositeComponent()==null) return;
    inputed=edit.getText().trim();
    if (!lib_2.es_valid(inputed)) return;
    if (!check()) {
      error("Valor de "+nom+" no admitido");
      ok.set_enabled(false);
      return;
    }
    // Only after a passing check is the text canonized and written back, so the user sees the
    // stored form.
    canoniza();
    edit.setText(inputed);
    ok.set_enabled(lib_2.es_valid(inputed));
  }

  private void ok(ActionEvent evt) {
    // Reads the field again, without trimming; when lib_2.es_valid rejects it, the subclass's
    // valor_nul() is stored instead, which is null here.
    inputed=edit.getText();
    if (!lib_2.es_valid(inputed)) inputed=valor_nul();
    // Closing the window does not pass through here, so alta_ok stays unset in that case.
    alta_ok=true;
    setVisible(false);
  }  

  protected String info() {
    String que_es="pasaporte";
    // The word for the document is "cédula" only when lib_2.es_cedula accepts the number, and
    // "pasaporte" otherwise.
    if (lib_2.es_cedula(cedula)) que_es="cédula";
    return refranys.En_este_momento()+" "+refranys.debes()+" "+
      refranys.entrar()+" el "+nom+" de "+
      alias+" cuyo número de "+que_es+" es el "+
      cedula+".\n\n"+
      "Por favor, "+refranys.intenta()+" no cometer errores.";    
  }

  protected String footnote() {
    return "El "+nom+" es "+refranys.necesario();
  }
  
  /**
   * Value stored when the field is accepted blank; null here.
   */
  protected String valor_nul() { return null; }
  
  /**
   * The accept button is enabled only if the field holds valid text when the dialog is created.
   */
  protected boolean enable_ok() {
    return lib_2.es_valid(edit.getText());
  }

  /**
   * The base dialog's tecla_pulsada sees the key first, and then any text over 40 characters is
   * cut; for example, a 45-character text becomes its first 40 characters, with a beep.
   */
  private void tecla(KeyEvent evt) {
    tecla_pulsada(evt);
    String str=edit.getText();
    if (str.length()>40) {
      lib_2.pita();
      edit.setText(str.substring(0, 40));
      return;
    }
  }

  /*--------------------------------------------------------------------------*/

}
