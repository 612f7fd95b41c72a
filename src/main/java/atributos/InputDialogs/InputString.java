/*
 * A modal dialog that asks for one line of text. The static InputString helper builds the dialog,
 * which blocks in its constructor until it is hidden. The helper then returns the trimmed text if
 * anadir accepted it, or null otherwise. The OK image button starts enabled only when the default
 * is valid, and after that follows each key release: it is enabled when the field holds non-blank
 * text. Enter and Escape reach dialogo.tecla_pulsada, which calls anadir or escape. The warning
 * and footnote labels are shown only when their text passes lib_2.es_valid.
 */
package atributos.InputDialogs;

import atributos.comunes.dialogo;

import lannolia.app.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import lib.boto_imatge;
import lib.colors;
import lib.lib_2;
import lib.refranys;
import lib.text_area_con_imagen;

public class InputString extends dialogo
{
    /**
     * Returns null when the dialog is closed with Escape or the window button, because only anadir
     * sets alta_ok.
     */
    public static String InputString (String tit, String info, String def, String footnote, String warning, int color)
    {
        InputString is = new InputString (tit, info, def, footnote, warning, color);
        if (is.alta_ok) return is.inputed;
        return null;
    }
    public String inputed;
    boto_imatge ok;

    /**
     * initComponents creates edit and boto_ok, so it must run before the default text is set and
     * before ok wraps the button.
     */
    public InputString (String tit, String info, String def, String footnote, String warning, int _color)
    {
        super (_color);
        initComponents (info, footnote, warning);
        setTitle (tit);
        if (def != null) edit.setText (def);
        // The key listener added in initComponents reads ok, which is only assigned here. No key
        // can reach the field before setVisible below shows the dialog.
        ok = new boto_imatge (boto_ok, "ok_petit.png", "nook_petit.png", refranys.clicar() + " para validar", color);
        ok.set_enabled (lib_2.es_valid (def));
        edit.requestFocus();
        // The dialog is modal, so this call returns only once anadir or escape hides it.
        setVisible (true);
    }

    /**
     * Convenience form with no default text, no footnote and no warning. The OK button starts
     * disabled.
     */
    public InputString (String tit, String info, int _color)
    {
        this (tit, info, null, null, null, _color);
    }

    private void initComponents (String info, String footnote, String warning)
    {
        text_area_con_imagen ta_info = new text_area_con_imagen (color);
        ta_info.setEditable (false);
        ta_info.setLineWrap (true);
        ta_info.setForeground (colors.subtope_contrast (color));
        ta_info.setFont (lib_2.negreta (settings.font_llistes));
        ta_info.setBorder (BorderFactory.createEmptyBorder (10, 20, 10, 10));
        ta_info.setText (info);
        JScrollPane scp_info = new JScrollPane (ta_info);
        scp_info.setBorder (null);
        scp_info.setOpaque (false);
        scp_info.getViewport().setOpaque (false);

        JLabel label_warning = new JLabel (warning);
        label_warning.setHorizontalAlignment (SwingConstants.CENTER);
        label_warning.setFont (settings.font_llistes_size (28));
        // Hidden when the warning text is not valid, which also keeps an empty row out of sight.
        label_warning.setVisible (lib_2.es_valid (warning));
        JLabel label_footnote = new JLabel (footnote);
        label_footnote.setHorizontalAlignment (SwingConstants.RIGHT);
        label_footnote.setFont (settings.font_llistes_petites);
        label_footnote.setForeground (colors.subtope_contrast (color));
        label_footnote.setVisible (lib_2.es_valid (footnote));

        edit = new JTextField();
        edit.setFont (settings.font_llistes_size (60));
        edit.addKeyListener (new KeyAdapter() {
            public void keyPressed (KeyEvent evt) { tecla_pulsada (evt); }
            // Enter is handled on key press, but the button state is refreshed on key release,
            // after the field's text has changed.
            public void keyReleased (KeyEvent evt) { ok.set_enabled (!edit.getText().trim().isEmpty()); }
        });
        boto_ok = new JButton();
        boto_ok.setBorder (null);
        boto_ok.addActionListener (new ActionListener() {
            public void actionPerformed (ActionEvent evt) { anadir(); }
        });

        setDefaultCloseOperation (javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        GroupLayout layout = new GroupLayout (getContentPane());
        getContentPane().setLayout (layout);
        layout.setAutoCreateGaps (true);
        layout.setAutoCreateContainerGaps (true);
        // The info area is at least 840 wide, and the text field shares a row with a fixed
        // 69-pixel OK button.
        layout.setHorizontalGroup (layout.createParallelGroup()
            .addComponent (scp_info, GroupLayout.PREFERRED_SIZE, 840, Short.MAX_VALUE)
            .addComponent (label_warning, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup (layout.createSequentialGroup()
                .addComponent (edit)
                .addComponent (boto_ok, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE))
            .addComponent (label_footnote, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        // The info area is at least 280 high, the field is fixed at 90 and the button at 62,
        // centred on the same row.
        layout.setVerticalGroup (layout.createSequentialGroup()
            .addComponent (scp_info, GroupLayout.PREFERRED_SIZE, 280, Short.MAX_VALUE)
            .addComponent (label_warning)
            .addGroup (layout.createParallelGroup (GroupLayout.Alignment.CENTER)
                .addComponent (edit, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addComponent (boto_ok, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE))
            .addComponent (label_footnote));
        pack();
        setLocationRelativeTo (null);
    }

    @Override
    protected void anadir()
    {
        // Enter calls this even while the OK button is disabled. Blank input returns here, so the
        // dialog stays open and alta_ok stays false.
        inputed = edit.getText().trim();
        if (inputed.isEmpty()) return;
        alta_ok = true;
        // The dialog is hidden but not disposed, so inputed can still be read after the
        // constructor returns.
        setVisible (false);
    }

    private JButton boto_ok;
    private JTextField edit;
}
