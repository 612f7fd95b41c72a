/*
 * Shows a date-entry dialog with an info text, an optional warning and footnote, a large text
 * field and an OK button. initComponents builds these, and set_info and set_label_warning then
 * restyle them. When the field loses focus to another component of the application, canvia_edit
 * parses the text into a tiempo and checks it against the optional bounds minim and maxim. It
 * enables OK only when the date passes. Pressing OK sets alta_ok and hides the dialog; the static
 * InputFecha then returns the parsed date, or null when alta_ok was never set.
 */
package atributos.InputDialogs;

import atributos.comunes.dialogo;
import atributos.comunes.tiempo;

import lannolia.app.settings;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import lib.boto_imatge;
import lib.colors;
import lib.lib_2;
import lib.refranys;
import lib.text_area_con_imagen;

public class InputFecha extends dialogo
{
    /**
     * Builds the dialog, whose constructor ends with setVisible(true), and reads alta_ok once that
     * constructor returns. The constructor takes footnote before def, the reverse of this method's
     * parameter order, so the call below reorders them. Returns t only when OK was pressed;
     * otherwise the result is null.
     */
    public static tiempo InputFecha (String tit, String info, tiempo def, String footnote, String warning, int color)
    {
        InputFecha is = new InputFecha (tit, info, footnote, def, warning, color);
        if (is.alta_ok)
        {
            return is.t;
        }
        return null;
    }
    /**
     * Raw text of the field as last read by canvia_edit; it stays null until the field first loses
     * focus to another component.
     */
    public String inputed;
    boto_imatge ok;
    /**
     * Date parsed from inputed by canvia_edit. It is assigned before the range checks, so it also
     * holds a date that was rejected as out of range.
     */
    public tiempo t;
    /**
     * Optional bounds; a bound that lib_2.es_valid does not accept skips its check in canvia_edit.
     */
    tiempo minim, maxim;

    /**
     * initComponents must run first because every component used below, including boto_ok wrapped
     * by boto_imatge, is created there. The default date is shown in dd_mm_aaaa form. OK starts
     * disabled, so it cannot be pressed before canvia_edit has accepted the text at least once.
     * The bounds are reset to null before setVisible(true), which is the last step.
     */
    public InputFecha (String tit, String info, String footnote, tiempo def, String warning, int _color)
    {
        super (_color);
        initComponents();
        set_info (info, footnote);
        setTitle (tit);
        // Replaces the fixed Tahoma font from initComponents with the one returned by
        // settings.font_llistes_size(100).
        edit.setFont (settings.font_llistes_size (100));
        if (def != null) edit.setText (def.dd_mm_aaaa());
        ok = new boto_imatge (boto_ok, "ok_petit.png", "nook_petit.png", refranys.clicar() + " para validar este peso", color);
        ok.set_enabled (false);
        set_label_warning (warning);
        edit.requestFocus();
        minim = null;
        maxim = null;
        setVisible (true);
    }

    /**
     * Passes null for footnote, default date and warning, so the field starts with the text left
     * by initComponents.
     */
    public InputFecha (String tit, String info, int _color)
    {
        this (tit, info, null, null, null, _color);
    }

    /**
     * When lib_2.es_valid accepts the warning, it is shown in the font returned by
     * settings.font_llistes_size(28). Otherwise the label is hidden, so its placeholder text from
     * initComponents never appears.
     */
    void set_label_warning (String warning)
    {
        if (lib_2.es_valid (warning))
        {
            label_warning.setText (warning);
            label_warning.setFont (settings.font_llistes_size(28));
        }
        else
        {
            label_warning.setVisible(false);
        }
    }

    /**
     * Swaps the plain JTextArea made in initComponents for a text_area_con_imagen built with the
     * dialog colour and mounts it in scp_info. From then on the info text lives in that new
     * component. The footnote label is styled and filled only when lib_2.es_valid accepts the
     * footnote; otherwise it is hidden.
     */
    void set_info (String info, String footnote)
    {
        ta_info = new text_area_con_imagen (color);
        scp_info.setViewportView (ta_info);
        ta_info.setForeground (colors.subtope_contrast (color));
        ta_info.setFont ( lib_2.negreta (settings.font_llistes));
        ta_info.setBorder (BorderFactory.createEmptyBorder(10, 20, 10, 10));
        ta_info.setText (info);
        if (lib_2.es_valid (footnote))
        {
            label_footnote.setFont (settings.font_llistes_petites);
            label_footnote.setForeground (colors.subtope_contrast (color));
            label_footnote.setText( footnote);
        }
        else
        {
            label_footnote.setVisible (false);
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        edit = new JTextField();
        scp_info = new JScrollPane();
        ta_info = new JTextArea();
        label_footnote = new JLabel();
        boto_ok = new JButton();
        label_warning = new JLabel();

        // Closing the window disposes it without running ok, so alta_ok is not set on that path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        edit.setFont(new java.awt.Font("Tahoma", 0, 100));
        edit.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        edit.setNextFocusableComponent(boto_ok);
        // Validation runs on focus loss rather than on each key, so OK only reacts once the user
        // leaves the field, for example by tabbing to boto_ok.
        edit.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                canvia_edit(evt);
            }
        });
        edit.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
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

        label_footnote.setFont(new java.awt.Font("Tahoma", 0, 14));
        label_footnote.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);

        boto_ok.setIcon(new javax.swing.ImageIcon("C:\\D\\ikiamdb\\src\\res\\ok_petit.png")); // NOI18N
        boto_ok.setToolTipText("aplastar para bajar fichero csv");
        boto_ok.setBorder(null);
        boto_ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ok(evt);
            }
        });
        // The button forwards typed keys too, so the same key handling applies while it holds
        // focus.
        boto_ok.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        label_warning.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        label_warning.setText("jLabel1");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the 841-wide info pane forms its own group. A second group holds the
        // warning, the footnote, and the 609-wide field with the 69-wide button to its right, all
        // pushed right by a flexible gap of at least 159. The two groups overlap.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(label_warning, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(label_footnote, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addContainerGap(159, Short.MAX_VALUE)
                                .addComponent(edit, GroupLayout.PREFERRED_SIZE, 609, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(boto_ok, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)))
                .addGap(22, 22, 22))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(scp_info, GroupLayout.PREFERRED_SIZE, 841, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(18, Short.MAX_VALUE)))
        );
        // Vertically the info pane takes the top 282 pixels. The warning, the field row and the
        // footnote sit below a flexible gap of at least 316, which keeps them under the info text.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(316, Short.MAX_VALUE)
                .addComponent(label_warning, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(boto_ok, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
                    .addComponent(edit, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(label_footnote, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addGap(30, 30, 30))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(scp_info, GroupLayout.PREFERRED_SIZE, 282, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(248, Short.MAX_VALUE)))
        );

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void canvia_edit (FocusEvent evt)
    {
        // getOppositeComponent is null when focus goes to another window or application; the text
        // is then left unchecked, so switching away raises no error dialog.
        if (evt.getOppositeComponent() == null) return;
        inputed = edit.getText();
        t = new tiempo (inputed);
        // A rejected date shows an error and returns before the button is touched, leaving OK in
        // whatever state it already had.
        if (lib_2.es_valid(minim) && t.es_dias_antes_que(minim))
        {
            String str = refranys.Debes() + " " + refranys.entrar() + " una fecha posterior a " + minim.dd_mm_aaaa();
            lib_2.error (str);
            return;
        }
        // maxim being days before t means t lies after the upper bound.
        if (lib_2.es_valid(maxim) && maxim.es_dias_antes_que(t))
        {
            String str = refranys.Debes() + " " + refranys.entrar() + " una fecha anterior a " + maxim.dd_mm_aaaa();
            lib_2.error (str);
            return;
        }
        // Only a date inside the bounds reaches here; OK is then enabled exactly when
        // lib_2.es_valid accepts the raw text.
        ok.set_enabled(lib_2.es_valid(inputed));
    }

    /**
     * Both the field and the button route their keys here, and the method hands each event to
     * tecla_pulsada.
     */
    private void tecla (KeyEvent evt)
    {
        String str = evt.getKeyChar() + "";
        tecla_pulsada (evt);
    }

    /**
     * Marks the entry as confirmed and hides the dialog, after which the static InputFecha reads
     * alta_ok and t.
     */
    private void ok (ActionEvent evt)//GEN-FIRST:event_ok
    {//GEN-HEADEREND:event_ok
        alta_ok = true;
        setVisible(false);
    }//GEN-LAST:event_ok
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton boto_ok;
    private JTextField edit;
    private JLabel label_footnote;
    private JLabel label_warning;
    private JScrollPane scp_info;
    private JTextArea ta_info;
    // End of variables declaration//GEN-END:variables
}
