/*
 * Shows a black, always-on-top confirmation window with a message in a read-only text area, a
 * blinking warning label, and an edit button and an accept button. confirma_accio_irreversible
 * builds the window and returns its alta_ok flag, which the accept handler sets to true before
 * hiding the window. Keys pressed on the window, the scroll pane or the accept button are passed
 * to the inherited tecla_pulsada. The caller supplies the message text and the title; the warning
 * text is fixed.
 */
package gestion.persona.static_alta;

import atributos.comunes.dialogo;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import lib.BlinkingLabel;
import lib.boto_imatge;
import lib.refranys;

public final class consola extends dialogo {
  private String tit, msg;
  /**
   * boto_imatge wrappers that boto() builds from the two buttons.
   */
  boto_imatge ok, edit;
  private JButton boto_edit;  
  private JButton boto_ok;
  private JScrollPane jScrollPane1;
  private JLabel label_warning;
  private JPanel panel_warning;
  private JTextArea ta;
  
  /**
   * m is the message and t the window title; showing the dialog is the last step, so
   * confirma_accio_irreversible reads alta_ok only after the constructor returns.
   */
  public consola(String m, String t) {
    super(true);
    initComponents();
    jScrollPane1.setViewportView(ta);
    ta.setText(m);
    setTitle(t);
    label_warning.setText("¡WARNING! ACCIÓN IRREVERSIBLE");
    boto();
    getContentPane().setBackground(Color.black);
    setVisible(true);
  } 
  
  /*--------------------------------------------------------------------------*/  
  
  void boto() {
    // Both buttons are enabled at once and get no second icon, unlike InputName, whose accept
    // button depends on the input.
    ok=new boto_imatge(boto_ok, "ok_verd.png", 
      null, refranys.clica()+" para validar los datos", color);
    ok.set_enabled(true);      
    edit=new boto_imatge(boto_edit, "editar.png", 
      null, refranys.clica()+" para modificar idioma "+
      "o nacionalidad", color);
    edit.set_enabled(true);      
  }

  /*--------------------------------------------------------------------------*/
  
  private void initComponents() {
    jScrollPane1=new JScrollPane();
    ta=new JTextArea();
    panel_warning=new JPanel();
    label_warning=new BlinkingLabel();
    boto_ok=new JButton();
    boto_edit=new JButton();

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    // Kept above other windows so the confirmation cannot end up hidden behind them.
    setAlwaysOnTop(true);
    setBackground(new Color(0, 0, 0));
    // The window, the scroll pane and the accept button all send their keys to tecla.
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        tecla(evt);
      }
    });

    jScrollPane1.setBorder(null);
    // Only vertical scrolling is offered for long messages.
    jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPane1.setOpaque(false);
    jScrollPane1.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        tecla(evt);
      }
    });

    // The message area is read-only, showing white 24-point OCR A Extended text on black, with the
    // default cursor instead of a text cursor.
    ta.setEditable(false);
    ta.setBackground(new Color(0, 0, 0));
    ta.setColumns(20);
    ta.setFont(new Font("OCR A Extended", 0, 24));
    ta.setForeground(new Color(255, 255, 255));
    ta.setRows(5);
    ta.setToolTipText("hola");
    ta.setBorder(null);
    ta.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    jScrollPane1.setViewportView(ta);

    panel_warning.setOpaque(false);

    label_warning.setHorizontalAlignment(SwingConstants.CENTER);
    label_warning.setText("jLabel1");
    label_warning.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent evt) {
        switch_blinking(evt);
      }
    });

    // The warning panel only holds the 36-pixel-high label, with container gaps above and below
    // it.
    GroupLayout panel_warningLayout=new GroupLayout(panel_warning);
    panel_warning.setLayout(panel_warningLayout);
    panel_warningLayout.setHorizontalGroup(
        panel_warningLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(label_warning, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    panel_warningLayout.setVerticalGroup(
        panel_warningLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(panel_warningLayout.createSequentialGroup()
      .addContainerGap()
      .addComponent(label_warning, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
      .addContainerGap())
    );

    boto_ok.setIcon(new ImageIcon(getClass().getResource("/res/ok_verd.png")));
    boto_ok.setToolTipText("aplastar para bajar fichero csv");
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

    boto_edit.setIcon(new ImageIcon(getClass().getResource("/res/editar.png")));
    boto_edit.setToolTipText("aplastar para bajar fichero csv");
    boto_edit.setBorder(null);
    boto_edit.setOpaque(false);
    boto_edit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        edita(evt);
      }
    });
    boto_edit.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent evt) {
        boto_edittecla(evt);
      }
    });

    // Layout: the warning panel on top, the message area in the middle (918 by 593 preferred,
    // growing with the window), and the edit and accept buttons at the bottom left and bottom
    // right, with 30-pixel side margins.
    GroupLayout layout=new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
      .addGap(30, 30, 30)
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
        .addGroup(layout.createSequentialGroup()
          .addComponent(boto_edit, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(boto_ok, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE))
        .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 918, Short.MAX_VALUE)
        .addComponent(panel_warning, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      .addGap(30, 30, 30))
    );
    layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
      .addContainerGap()
      .addComponent(panel_warning, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 593, Short.MAX_VALUE)
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
        .addComponent(boto_edit, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
        .addComponent(boto_ok, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE))
      .addContainerGap())
    );
    pack();
    setLocationRelativeTo(null);
  }

  /*--------------------------------------------------------------------------*/        

  private void tecla(KeyEvent evt) {
    tecla_pulsada(evt);
  }

  private void switch_blinking(MouseEvent evt) {
  }

  /**
   * This is the only code here that sets alta_ok to true; it then hides the dialog.
   */
  private void ok(ActionEvent evt) {
    alta_ok=true;
    setVisible(false);
  }

  private void edita(ActionEvent evt) {
  }

  private void boto_edittecla(KeyEvent evt) {
  }
        
  /*--------------------------------------------------------------------------*/
  
  void pinta() {
    ta.setText(msg);
    ta.setCaretPosition(0);
    setTitle(tit);
  }
  
  /*--------------------------------------------------------------------------*/
  
  public static boolean confirma_accio_irreversible(String msg, String tit) {
    consola c=new consola(msg, tit);
    return c.alta_ok;
  }
  
}
