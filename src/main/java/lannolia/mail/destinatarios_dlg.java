/*
 * Swing dialog for choosing mail recipients on behalf of a send_dlg parent. An editable combo is
 * filled from the persona table with each contact's name. Pressing Enter on a highlighted entry
 * builds a receptor from that row's name and mail, tags it with the current list and hands it to
 * the parent. Clicking the text area cycles the current list para → cc → cco → para, and each
 * switch rewrites the hint text and the window title. Typing accepted characters re-runs the query
 * and refills the combo, while the button stores the combo's item and hides the dialog.
 */
package lannolia.mail;

import atributos.comunes.dialogo;

import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ComboBoxEditor;
import javax.swing.text.JTextComponent;

import lib.Pagina;
import lib.boto_imatge;
import lib.colors;
import lib.lib_2;
import lib.refranys;
import lib.text_area_con_imagen;

@SuppressWarnings("serial")
public class destinatarios_dlg extends dialogo
{

    /**
     * Combo item captured by anadir. It may be typed text rather than a list entry.
     */
    public String selected;
    boto_imatge ok;
    text_area_con_imagen ta;
    String sql1;
    /**
     * Parent dialog that receives each chosen receptor through afegeix_receptor and anchors the
     * dialog's position.
     */
    send_dlg pare;
    /**
     * Wrapper over combo_receptor, built in init_combo and used to refill the combo and to reach
     * its text editor.
     */
    receptor destinatario;
    /**
     * Current recipient list, one of "para", "cc" or "cco". It is passed to every receptor built
     * on Enter and advanced by cambia_llista.
     */
    String llista;
    /**
     * Last query result. Its row i sits at combo index i + 1 because index 0 holds the typed text,
     * and the Enter handler relies on that offset.
     */
    Pagina p;

    /**
     * Hint for the "para" list. When the phrase from refranys.Tria starts with "Aplast", " en" is
     * appended before the rest of the sentence is built.
     */
    String enunciat_publics()
    {
        String clica = refranys.Tria();
        if (clica.startsWith("Aplast")) {clica = clica + " en";}

        return(clica + " destinatarios públicos, o bien " + refranys.clica() + " aquí para añadir en copia carbón.");
    }

    /**
     * Same wording rule as enunciat_publics, for the cc list. The text points on to cco, matching
     * the order cambia_llista follows.
     */
    String enunciat_cc()
    {
        String clica = refranys.Tria();
        if (clica.startsWith("Aplast")) {clica = clica + " en";}

        return(clica + " destinatarios para copia carbón, o bien " + refranys.clica() + " aquí para añadir en copia oculta.");
    }

    /**
     * Hint for the cco list, pointing back to the public list, which closes the cycle
     * cambia_llista follows.
     */
    String enunciat_cco()
    {
        String clica = refranys.Tria();
        if (clica.startsWith("Aplast")) {clica = clica + " en";}

        return(clica + " destinatarios para copia carbón oculta, o bien " + refranys.clica() + " aquí para añadir destinatarios públicos.");
    }

    /** Creates new form destinatarios_dlg */
    public destinatarios_dlg(send_dlg _pare, String llista_inicial, int _color)
    {
        super(_color);

        // initComponents must run first so that combo_receptor, panel_text_area and label_info
        // exist before they are used below.
        initComponents();
        pare = _pare;

        // The image text area replaces the generated ta_label as the scroll pane's view, and
        // clicking it advances the recipient list.
        ta = new text_area_con_imagen(color);
        ta.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent ev)
            {
                cambia_llista();
            }
        });
        panel_text_area.setViewportView(ta);

        llista = llista_inicial;
        // Sets the hint and title for the starting list. A value other than para, cc or cco leaves
        // both unset.
        set_llista();

        //Buscar en una consulta directa a la base de datos

        ok = new boto_imatge(boto_anadir, "ok_petit.png", "nook_petit.png", refranys.clicar() + " para validar los destinatarios", color);
        // alta_ok is reset here and set to true only by anadir.
        alta_ok = false;
        String sql = "select alias_y_apellido(cedula) as nombre_contacto,mail from persona order by nombre_contacto";
        // Loads every person ordered by contact name before init_combo fills the combo from this
        // result.
        p = query.sql_query(sql);

        init_combo();

        getContentPane().setBackground(colors.get_color(color));
        label_info.setBackground(colors.get_color(color));
        label_info.setForeground(colors.tope_contrast(color));

        label_info.setFont(settings.font_llistes_petites);

        enable_anadir();

        combo_receptor.requestFocus();
        setLocationRelativeTo(pare);

        // Overrides the placement made just above. The dialog's top-left goes to half the parent's
        // width and a quarter of its height, e.g. (400, 150) for an 800×600 parent.
        setLocation(pare.getWidth() / 2, pare.getHeight() / 4);

        // Shown last, once the combo, colours and position are in place.
        setVisible(true);
    }

    private void init_combo()
    {
        // Wraps the generated combo and fills it from p, with an empty typed string at index 0.
        destinatario = new receptor(combo_receptor);
        destinatario.update(p, "");

        final ComboBoxEditor editor = destinatario.combo_box_editor();
        JTextComponent tc = destinatario.text_editor();
        tc.setText("");

        // Handled on key release, so the editor already contains the character just typed.
        tc.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent evt)
            {
                String cadena_escrita = editor.getItem().toString();
                int kc = evt.getKeyCode();

                if (kc == KeyEvent.VK_ESCAPE)
                {
                    // Escape on an empty field hides the dialog. On non-empty text it only clears
                    // the field.
                    if (cadena_escrita.isEmpty()) {setVisible(false);}
                    editor.setItem("");
                }

                if (kc == KeyEvent.VK_ENTER)
                {
                    // Combo index 0 is the typed text, so index 3 maps to row 2 of p. Picking the
                    // typed entry (0) or having no selection (-1) gives a negative row, which only
                    // clears the field.
                    int i = (combo_receptor.getSelectedIndex() - 1);
                    if (i < 0) {editor.setItem("");return; }

                    // Builds "Name <mail>", which receptor splits back into name and address,
                    // tagged with the current list.
                    receptor r = new receptor
                    (
                        p.valor(i, "nombre_contacto") + " <" +
                        p.valor(i, "mail") +
                        ">", llista
                    );

                    // The dialog stays open after adding, so several recipients can be added in a
                    // row.
                    pare.afegeix_receptor(r);
                    editor.setItem("");
                }

                char c = evt.getKeyChar();
                // Only characters accepted by lib_2.lletres_digits_barres_guions_o_punts, or
                // backspace, refresh the list.
                if (lib_2.lletres_digits_barres_guions_o_punts("" + c) || (c == '\b'))
                {
                    refresca_combo(cadena_escrita);
                }
            }
        });
    }

    private void refresca_combo(String cadena_escrita)
    {
        // The typed text is normalised by lib_2 before it becomes the combo's index-0 entry.
        cadena_escrita = lib_2.majusculitza_inicial_sense_tocar_les_altres(cadena_escrita);
        String sql = "select alias_y_apellido(cedula) as nombre_contacto,mail from persona order by nombre_contacto";
        // Re-runs the full person query on every accepted keystroke and replaces p. This keeps p
        // aligned with the rows that update adds to the combo.
        p = query.sql_query(sql);

        //finds (don't care if to many results in combo)

        destinatario.update(p, cadena_escrita);
        // Opens the popup so the refreshed entries stay visible while typing continues.
        destinatario.combo.showPopup();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        combo_receptor = new javax.swing.JComboBox<>();
        boto_anadir = new javax.swing.JButton();
        panel_text_area = new javax.swing.JScrollPane();
        ta_label = new javax.swing.JTextArea();
        label_info = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        combo_receptor.setEditable(true);
        combo_receptor.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N

        boto_anadir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/ok_petit.png"))); // NOI18N
        boto_anadir.setBorder(null);
        boto_anadir.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                anadir(evt);
            }
        });
        boto_anadir.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                tecla(evt);
            }
        });

        panel_text_area.setBorder(null);
        panel_text_area.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        panel_text_area.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        ta_label.setEditable(false);
        ta_label.setColumns(20);
        ta_label.setLineWrap(true);
        ta_label.setRows(5);
        ta_label.setBorder(null);
        ta_label.setNextFocusableComponent(combo_receptor);
        // ta_label is set as the view here, but the constructor later replaces it with the image
        // text area.
        panel_text_area.setViewportView(ta_label);

        label_info.setFont(new java.awt.Font("Tahoma", 0, 36)); // NOI18N
        label_info.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(40, 40, 40)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(label_info, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(boto_anadir))
                    .addComponent(combo_receptor, javax.swing.GroupLayout.Alignment.TRAILING, 0, 653, Short.MAX_VALUE)
                    .addComponent(panel_text_area, javax.swing.GroupLayout.Alignment.TRAILING))
                .addGap(40, 40, 40))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addComponent(combo_receptor, javax.swing.GroupLayout.PREFERRED_SIZE, 64, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(30, 30, 30)
                .addComponent(panel_text_area, javax.swing.GroupLayout.PREFERRED_SIZE, 166, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(boto_anadir, javax.swing.GroupLayout.PREFERRED_SIZE, 62, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(label_info, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(30, 30, 30))
        );

        pack();
        // This centring is later replaced by the constructor's own setLocation.
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Stores the combo's current item, marks the dialog as accepted and hides it. Unlike Enter, it
     * passes nothing to the parent.
     */
    @Override
    public void anadir()
    {
        selected = (String) combo_receptor.getSelectedItem();
        alta_ok = true;
        this.setVisible(false);
    }

    /**
     * Button action handler, delegating to anadir.
     */
    private void anadir(java.awt.event.ActionEvent evt)
    {
        anadir();
    }

    /**
     * Key presses on the button are passed to tecla_pulsada.
     */
    private void tecla(java.awt.event.KeyEvent evt)
    {
        tecla_pulsada(evt);
    }

    /**
     * Switches to the public list. It sets the hint from enunciat_publics and builds the title
     * with the same "Aplast" rule.
     */
    void set_para()
    {
        ta.setText(enunciat_publics());
        String clica = refranys.Tria();
        if (clica.startsWith("Aplast")) {clica = clica + " en";}

        setTitle(clica + " " + refranys.los_destinatarios());
        llista = "para";
    }

    /**
     * Switches to the cc list with its matching hint and title.
     */
    void set_cc()
    {
        ta.setText(enunciat_cc());
        llista = "cc";
        String clica = refranys.Tria();
        if (clica.startsWith("Aplast")) {clica = clica + " en";}

        setTitle(clica + " " + refranys.los_destinatarios() + " en copia");
    }

    /**
     * Switches to the cco list with its matching hint and title.
     */
    void set_cco()
    {
        ta.setText(enunciat_cco());
        llista = "cco";
        String clica = refranys.Tria();
        if (clica.startsWith("Aplast")) {clica = clica + " en";}

        setTitle(clica + " " + refranys.los_destinatarios() + " en copia oculta");
    }

    /**
     * Applies the current llista without changing it. Only one of the three checks can match.
     */
    void set_llista()
    {
        if (llista.equals("para")) {set_para();}
        if (llista.equals("cc"))   {set_cc();}
        if (llista.equals("cco"))  {set_cco();}
    }

    /**
     * Advances para → cc → cco → para, each branch returning at once. The focus request runs only
     * when llista matches none of the three.
     */
    void cambia_llista()
    {
        if (llista.equals("para")) {set_cc();  return;}
        if (llista.equals("cc"))   {set_cco(); return;}
        if (llista.equals("cco"))  {set_para();return;}

        destinatario.focus();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton boto_anadir;
    /**
     * Holds strings: the typed text at index 0, then one contact name per row of p.
     */
    private javax.swing.JComboBox combo_receptor;
    private javax.swing.JLabel label_info;
    private javax.swing.JScrollPane panel_text_area;
    private javax.swing.JTextArea ta_label;
    // End of variables declaration//GEN-END:variables

}
