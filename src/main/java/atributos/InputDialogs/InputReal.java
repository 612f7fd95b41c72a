/*
 * Shows a dialog for entering one decimal number, with an info text, a large input field with an
 * optional units label, an optional footnote and an OK button. The field is wrapped by a real
 * object that carries the given maximum and minimum. When focus leaves the field for another
 * component, canvia_edit_double has real read the text and enables OK only if real reports the
 * value valid. OK sets alta_ok and hides the dialog, after which valor returns the stored number.
 */
package atributos.InputDialogs;

import atributos.comunes.dialogo;
import atributos.primitivos.real;

import lannolia.app.settings;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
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

import lib.boto_imatge;
import lib.colors;
import lib.lib_2;
import lib.refranys;
import lib.text_area_con_imagen;

public class InputReal extends dialogo
{

    /**
     * Wraps edit_double together with the bounds; it holds the read value in x and answers
     * valid().
     */
    real r;
    boto_imatge ok;

    /**
     * Creates new form InputReal
     */
    public InputReal(String tit, String info, double _maxim, double _minim, String unitats, String footnote, int _color)
    {
        // The bound order is maximum before minimum, matching the real constructor call below.
        // initComponents runs first so that edit_double and boto_ok exist for real and
        // boto_imatge. OK starts disabled until a focus change accepts the text, and showing the
        // dialog is the last step.
        super(_color);
        initComponents();
        set_info(info, unitats, footnote);
        setTitle(tit);
        r = new real(edit_double, _maxim, _minim);
        // Replaces the 100-point Tahoma font from initComponents on r.text with the one returned
        // by settings.font_llistes_size(100).
        r.text.setFont(settings.font_llistes_size(100));
        ok = new boto_imatge(boto_ok, "ok_petit.png", "nook_petit.png", refranys.clicar() + " para validar este peso", color);
        ok.set_enabled(false);
        edit_double.requestFocus();
        setVisible(true);
    }

    /**
     * No footnote and an unbounded range. -Double.MAX_VALUE is the most negative finite double,
     * unlike Double.MIN_VALUE, which is the smallest positive one.
     */
    public InputReal(String tit, String info, String unitats, int _color)
    {
        this(tit, info, Double.MAX_VALUE, -Double.MAX_VALUE, unitats, null, _color);
    }
    /**
     * Also passes null units. label_unitats is only restyled when lib_2.es_valid accepts the
     * units; otherwise it keeps the three spaces from initComponents.
     */
    public InputReal (String tit, String info, int _color)
    {
        this (tit, info, null, _color);
    }

    /**
     * Replaces the generated ta_info with a text_area_con_imagen in the dialog colour. The units
     * label gets the same size-100 font as the field, so number and unit read as one line. The
     * footnote takes settings.font_llistes_minuscules, or is hidden when lib_2.es_valid rejects
     * it.
     */
    void set_info(String info, String unitats, String footnote)
    {
        ta_info = new text_area_con_imagen(color);
        scp_info.setViewportView(ta_info);
        ta_info.setForeground(colors.subtope_contrast(color));
        ta_info.setFont(lib_2.negreta(settings.font_llistes));
        ta_info.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 10));
        ta_info.setText(info);
        if (lib_2.es_valid(unitats))
        {
            label_unitats.setFont(settings.font_llistes_size(100));
            label_unitats.setForeground(colors.subtope_contrast(color));
            label_unitats.setText(unitats);
        }
        if (lib_2.es_valid(footnote))
        {
            label_footnote.setFont(settings.font_llistes_minuscules);
            label_footnote.setForeground(colors.subtope_contrast(color));
            label_footnote.setText(footnote);
        }
        else
        {
            label_footnote.setVisible(false);
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        edit_double = new JTextField();
        scp_info = new JScrollPane();
        ta_info = new JTextArea();
        label_unitats = new JLabel();
        label_footnote = new JLabel();
        boto_ok = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        edit_double.setFont(new java.awt.Font("Tahoma", 0, 100));
        edit_double.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        edit_double.setNextFocusableComponent(boto_ok);
        // Checking on focus loss means the value is only read when the user leaves the field, not
        // while typing.
        edit_double.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                canvia_edit_double(evt);
            }
        });
        edit_double.addKeyListener(new java.awt.event.KeyAdapter() {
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

        label_unitats.setFont(new java.awt.Font("Tahoma", 0, 100));
        // Three spaces keep the label from shrinking to zero width when no units are set.
        label_unitats.setText("   ");

        label_footnote.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        label_footnote.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        boto_ok.setIcon(new ImageIcon(getClass().getResource("/res/ok_petit.png"))); // NOI18N
        boto_ok.setToolTipText("aplastar para bajar fichero csv");
        boto_ok.setBorder(null);
        boto_ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ok(evt);
            }
        });
        boto_ok.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The 291-wide field and the units label sit right-aligned after a flexible gap of at
        // least 471, with OK below them. The 445-wide info pane overlaps on the left in its own
        // group, and the footnote spans the full width.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(label_footnote, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(471, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(edit_double, GroupLayout.PREFERRED_SIZE, 291, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(label_unitats))
                    .addComponent(boto_ok, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(scp_info, GroupLayout.PREFERRED_SIZE, 445, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(414, Short.MAX_VALUE)))
        );
        // Vertically the field row starts 132 pixels down and is aligned on its text baseline with
        // the units. A stretchable gap of at least 135 then pushes OK and the footnote toward the
        // bottom. The info pane runs 436 high from the top.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(132, 132, 132)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(edit_double, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
                    .addComponent(label_unitats, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 135, Short.MAX_VALUE)
                .addComponent(boto_ok, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(label_footnote, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(scp_info, GroupLayout.PREFERRED_SIZE, 436, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(28, Short.MAX_VALUE)))
        );

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void canvia_edit_double (FocusEvent evt)//GEN-FIRST:event_canvia_edit_double
    {//GEN-HEADEREND:event_canvia_edit_double
        // A null opposite component means focus left for another window or application, and the
        // text is then not re-read.
        if (evt.getOppositeComponent() == null)
        {
            return;
        }
        // r.set reads the field into r before r.valid is asked, so OK reflects the latest text,
        // and an invalid entry disables it again.
        r.set();
        ok.set_enabled(r.valid());
    }//GEN-LAST:event_canvia_edit_double

    /**
     * Both the field and the button send their keys here, and the method passes each one on to
     * tecla_pulsada.
     */
    private void tecla (KeyEvent evt)//GEN-FIRST:event_tecla
    {//GEN-HEADEREND:event_tecla
        tecla_pulsada(evt);
    }//GEN-LAST:event_tecla

    /**
     * Sets alta_ok and hides the dialog, so reading valor afterwards gives the confirmed number.
     */
    private void ok (ActionEvent evt)//GEN-FIRST:event_ok
    {//GEN-HEADEREND:event_ok
        alta_ok = true;
        setVisible(false);
    }//GEN-LAST:event_ok

    /**
     * Returns r.x whether or not OK was pressed; alta_ok tells a confirmed value from a leftover
     * one.
     */
    public double valor()
    {
        return r.x;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton boto_ok;
    private JTextField edit_double;
    private JLabel label_footnote;
    private JLabel label_unitats;
    private JScrollPane scp_info;
    private JTextArea ta_info;
    // End of variables declaration//GEN-END:variables
}
