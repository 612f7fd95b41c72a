/*
 * Shows a dialog for entering a free paragraph, with an info text on top, a word-wrapping text
 * area below, an optional footnote and an OK button. Each constructor runs init, optionally loads
 * a default into the area and into the reference copy s0, then shows the dialog. Releasing a key
 * enables OK only while the text differs from s0. OK stores the trimmed text in s, sets alta_ok
 * and hides the dialog. The static InputParagraf returns s, which is the default, or the empty
 * string, when OK was never pressed.
 */
package atributos.InputDialogs;

import atributos.comunes.dialogo;

import lannolia.app.settings;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

import lib.boto_imatge;
import lib.colors;
import lib.refranys;
import lib.tecles;
import lib.text_area_con_imagen;

public final class InputParagraf extends dialogo
{
    /**
     * Returns s without checking alta_ok. After OK it is the trimmed entry. Otherwise it is the
     * untouched default, or "" when def is null, because init sets s to "" and the constructor
     * skips its null branch.
     */
    public static String InputParagraf (String tit, String info, String def, String fn, int color)
    {
        InputParagraf ip = new InputParagraf (tit, info, def, fn, color);
        return ip.s;
    }
    /**
     * s is the result handed back; s0 is the starting text that tecla compares against to decide
     * whether anything changed.
     */
    public String s, s0;
    boto_imatge ok;
    /**
     * Info area installed by set_text_area_info as the view of scp in place of the generated tai.
     */
    text_area_con_imagen ta_info;
    /**
     * Shared setup for every constructor. initComponents must come first because boto_ok, ta and
     * scp are created there. s and s0 are reset to "" here, so constructors that take a default
     * must assign them after init, as they do. OK starts disabled until tecla sees a change.
     */
    void init (String tit, String info)
    {
        initComponents();
        setTitle (tit);
        ok = new boto_imatge (boto_ok, "ok_petit.png", "nook_petit.png", refranys.clicar() + " para validar los comentarios", color);
        set_text_area_info (info);
        set_text_area ();
        s0 = "";
        s = "";
        alta_ok = false;
        ta.requestFocus();
        ok.disable();
    }
    public InputParagraf(String tit, String info, int color)
    {
        super(color);
        init (tit, info);
        setVisible(true);
    }
    /**
     * Loads def as both the reference s0 and the result s, so OK stays disabled while the text
     * still equals def.
     */
    public InputParagraf(String tit, String info, String def, int color)
    {
        super(color);
        init (tit, info);
        s0 = def;
        s = def;
        ta.setText (def);
        setVisible (true);
    }
    /**
     * Loads def only when it is non-null; otherwise s0 and s stay "" from init. The footnote uses
     * colour 0 of colors, the same as the text area's foreground.
     */
    public InputParagraf(String tit, String info, String def, String fn, int color)
    {
        super(color);
        init (tit, info);
        if (def != null)
        {
            s0 = def;
            s = def;
            ta.setText (def);
        }
        label_footnote.setForeground (colors.get_color(0));
        label_footnote.setText (fn);
        setVisible (true);
    }
    /**
     * The new area takes the font settings.font_llistes_petites and replaces tai as the view of
     * scp, so tai is never displayed.
     */
    void set_text_area_info (String info)
    {
        ta_info = new text_area_con_imagen (color);
        ta_info.setFont (settings.font_llistes_petites);
        ta_info.setText (info);
        scp.setViewportView (ta_info);
    }
    /**
     * Colours come from colors.get_color indexes 5 for the background and 0 for the text. The font
     * keeps the family of the list font but forces bold at 28 points, which overrides the
     * monospaced 18-point font from initComponents.
     */
    void set_text_area ()
    {
        ta.setBackground (colors.get_color(5));
        ta.setForeground (colors.get_color(0));
        ta.setFont (new Font (settings.font_llistes.getFamily(), Font.BOLD, 28));
    }
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        ta = new JTextArea();
        boto_ok = new JButton();
        scp = new JScrollPane();
        tai = new JTextArea();
        label_footnote = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        ta.setColumns(28);
        ta.setFont(new java.awt.Font("Monospaced", 1, 18));
        ta.setLineWrap(true);
        ta.setRows(5);
        ta.setWrapStyleWord(true);
        ta.setAutoscrolls(false);
        ta.setSelectionColor(new java.awt.Color(239, 72, 34));
        // Listens on keyReleased so that ta.getText() in tecla already includes the character just
        // typed.
        ta.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });
        jScrollPane1.setViewportView(ta);
        ta.getAccessibleContext().setAccessibleParent(this);

        boto_ok.setIcon(new ImageIcon(getClass().getResource("/res/nook_petit.png"))); // NOI18N
        boto_ok.setBorder(null);
        boto_ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ok(evt);
            }
        });

        scp.setBorder(null);

        tai.setColumns(20);
        tai.setLineWrap(true);
        tai.setRows(5);
        tai.setBorder(null);
        tai.setOpaque(false);
        scp.setViewportView(tai);

        label_footnote.setFont(new Font("Tahoma", 0, 18));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Both scroll panes are 654 wide between 30-pixel margins, and the footnote stretches to
        // fill the row to the left of the button.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 654, GroupLayout.PREFERRED_SIZE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(9, 9, 9)
                        .addComponent(label_footnote, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(boto_ok))
                    .addComponent(scp, GroupLayout.PREFERRED_SIZE, 654, GroupLayout.PREFERRED_SIZE))
                .addGap(30, 30, 30))
        );
        // From top to bottom: the info pane at its preferred height, the 236-high input area, then
        // the footnote and the button aligned on their bottom edges.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scp, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 236, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(boto_ok)
                    .addComponent(label_footnote, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void ok (ActionEvent evt)//GEN-FIRST:event_ok
    {//GEN-HEADEREND:event_ok
        // Leading and trailing whitespace is dropped, so an entry of only spaces comes back as ""
        // after OK.
        s = ta.getText();
        s = s.trim();
        alta_ok = true;
        setVisible(false);
    }//GEN-LAST:event_ok

    /**
     * Escape leaves the button unchanged. The comparison uses the untrimmed text, so adding a
     * trailing space to a default of abc enables OK, even though ok trims the result back to abc.
     */
    private void tecla(KeyEvent evt)//GEN-FIRST:event_tecla
    {//GEN-HEADEREND:event_tecla
        if (tecles.tecla_escape (evt)) return;
        boolean enable = ! s0.equals(ta.getText());
        if (enable) ok.enable();
        else        ok.disable();
    }//GEN-LAST:event_tecla

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton boto_ok;
    private JScrollPane jScrollPane1;
    private JLabel label_footnote;
    private JScrollPane scp;
    private JTextArea ta;
    private JTextArea tai;
    // End of variables declaration//GEN-END:variables
}
