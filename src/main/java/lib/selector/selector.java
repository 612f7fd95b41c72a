package lib.selector;

import atributos.comunes.dialogo;
import atributos.primitivos.combo;

import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

import lib.boto_imatge;
import lib.colors;
import lib.lib_2;
import lib.refranys;
import lib.text_area_con_imagen;

/**
 * permite la seleccion rápida de un codigo a partir de su nombre
 */
public class selector extends dialogo {

    /**
     * Null until anadir runs; then it holds the combo's selected item.
     */
    public String selected;

    model_combo operacions;
    ArrayList<String> ids;
    combo att;

    boto_imatge ok;

    text_area_con_imagen ta;

    String sql1;// formato, select * from ... where (palabras,sql)
    //           solamente tiene las dobles comillas y las palabras

    pare_selector pare;

    public selector(pare_selector _pare, String tit, String dsc, String _sql1, int _color) {

        super(_color);

        initComponents();

        setIconImage(lib_2.icon());

        pare = _pare;
        color = _color;
        sql1 = _sql1;// esta sql solo tiene los elementos de "palabras"
        setTitle(tit);
        ta = new text_area_con_imagen(color);
        // The generated ta_label is replaced in the scroll pane by this text area.
        jScrollPane1.setViewportView(ta);
        ta.setText(dsc);
        // NO hay dos botones (changes y save), solo uno (save)
        ok = new boto_imatge(boto_anadir, "ok_petit.png", "nook_petit.png", refranys.clicar() + " para cargar fichero csv", color);
        // Stays false unless anadir runs, which lets the caller tell a confirmed choice from a
        // closed dialog.
        alta_ok = false;

        att = new combo(combo, "estudiante", false, false) {
            @Override
            public String sql() {
                // Every ")" in sql1 gets an extra empty-string argument, so "f(x)" becomes
                // "f(x,'')".
                String sql = selector.this.sql1.replace(")", ",'')");
                return sql;// si esta vacio, me devuelve la lista completa
            }
        };
        init_combo();

        // pinta la caja de color "color"
        getContentPane().setBackground(colors.get_color(color));
        label_info.setBackground(colors.get_color(color));
        label_info.setForeground(colors.tope_contrast(color));
        label_info.setFont(settings.font_llistes_petites);

        enable_anadir();

        combo.requestFocus();

        // Callers read selected and alta_ok once this returns, so all setup above must come before
        // it.
        setVisible(true);// va a lo suyo, pero es bloqueante desde que sale esto
    }

    // rellena el modelo del combo con lo que coincide con lo escrito
    private class model_combo {

        public DefaultComboBoxModel get_llista(String cadena_escrita) {

            DefaultComboBoxModel model = new DefaultComboBoxModel();
            // An empty editor yields an empty model and no query is run.
            if (cadena_escrita.isEmpty()) {// acaba de salir de la pantalla de este selector
                // ... con lo cual, ni tan siquiera cargo...
                return model;
            }

            // ahora, modifica la sql, para meterle lo que ha escrito en el combo
            String sql = sql1.replace(")", "," + lib_2.value(cadena_escrita) + ")");

            // sql is sql1 with the typed text, as returned by lib_2.value, added as the last
            // argument of every call in it. ids is replaced on each such lookup and left as it was
            // when the text is empty.
            ids = query.omple_model_combo(sql, model, 1);

            return model;
        }
    }

    private void init_combo() {

        combo.setFont(settings.font_llistes_grans);

        ComboBoxEditor editor = combo.getEditor();
        // The cast relies on the combo editor being a text component, as the default editor of an
        // editable JComboBox is.
        final JTextComponent tc = (JTextComponent) editor.getEditorComponent();
        tc.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

        tc.setForeground(colors.get_color(0));
        tc.setBackground(colors.get_color(5));

        tc.setCaretPosition(0);

        operacions = new model_combo();

        tc.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent fe
            ) {
                tc.selectAll();
            }

            @Override
            public void focusLost(FocusEvent fe
            ) {
                att.set();
                enable_anadir();// si ha escogido algo del combo
            }
        });

        tc.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {

                String cadena_escrita = editor.getItem().toString();
                // Only the very first character is upper-cased and written back; later keys keep
                // what the user typed.
                if (cadena_escrita.length() == 1) {
                    cadena_escrita = cadena_escrita.toUpperCase();// solamente si acaba de teclear la primera letra
                    editor.setItem(cadena_escrita);
                }
                char c = evt.getKeyChar();

                // The list is reloaded only for characters accepted by that check or for
                // backspace. Other keys, such as arrows, leave the current model in place.
                if (lib_2.lletres_digits_barres_guions_o_punts("" + c) || (c == 0x08)) {// la tecla de borrado
                    combo.setModel(operacions.get_llista(cadena_escrita));

                    if (combo.getItemCount() > 0) {

                        combo.showPopup();
                        if ((c == 0x08) || (c == 0x0D)) {

                            // acabo de borrar una palabra, o de teclear intro
                            // (autocompletar ha seleccionado todo lo escrito)
                            // si selecciono todo el texto, luego
                            // si teclear una letra, se carga lo seleccionado
                            editor.setItem(cadena_escrita);
                        } else {

                            // Selects the part autocompletion added after the typed text, so the
                            // next key replaces it: typed "Ma" shown as "Maria" selects positions
                            // 2 to 5.
                            int len = cadena_escrita.length();
                            int fin = editor.getItem().toString().length();
                            tc.select(len, fin);

                        }
                    }
                }
                int kc = evt.getKeyCode();
                // Escape on an empty editor hides the dialog with alta_ok still false. On
                // non-empty text it only clears it, so a second Escape is needed to close.
                if (kc == KeyEvent.VK_ESCAPE) {
                    String text = (String) editor.getItem();
                    if (text.isEmpty()) {
                        setVisible(false);
                    }
                    editor.setItem("");
                }
                // Moving focus to boto_anadir lets a following key press there go through tecla.
                if (kc == KeyEvent.VK_ENTER) {
                    enable_anadir();// si ha escogido algo del combo
                    boto_anadir.requestFocus();
                }
            }
        });
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        combo = new JComboBox<>();
        boto_anadir = new JButton();
        jScrollPane1 = new JScrollPane();
        ta_label = new JTextArea();
        label_info = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        combo.setEditable(true);
        combo.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        combo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                item_state_changed(evt);
            }
        });

        boto_anadir.setIcon(new ImageIcon(getClass().getResource("/res/ok_petit.png"))); // NOI18N
        boto_anadir.setBorder(null);
        boto_anadir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                anadir(evt);
            }
        });
        boto_anadir.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        jScrollPane1.setBorder(null);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        ta_label.setEditable(false);
        ta_label.setColumns(20);
        ta_label.setLineWrap(true);
        ta_label.setRows(5);
        ta_label.setBorder(null);
        jScrollPane1.setViewportView(ta_label);

        label_info.setFont(new Font("Tahoma", 0, 36)); // NOI18N
        label_info.setHorizontalAlignment(SwingConstants.RIGHT);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(40, 40, 40)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(label_info, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(boto_anadir))
                .addComponent(combo, GroupLayout.Alignment.TRAILING, 0, 653, Short.MAX_VALUE)
                .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING))
                .addGap(40, 40, 40))
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(40, 40, 40)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 197, GroupLayout.PREFERRED_SIZE)
                .addGap(1, 1, 1)
                .addComponent(combo, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(boto_anadir, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
                .addComponent(label_info, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(30, 30, 30))
                );

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public void anadir() {
        // For an editable combo this can be text typed by the user that matches no list entry.
        selected = (String) combo.getSelectedItem();
        alta_ok = true;
        setVisible(false);
    }

    private void anadir(ActionEvent evt) {//GEN-FIRST:event_anadir
        anadir();
    }//GEN-LAST:event_anadir

    private void tecla(KeyEvent evt) {//GEN-FIRST:event_tecla
        tecla_pulsada(evt);
    }//GEN-LAST:event_tecla

    private void item_state_changed(ItemEvent evt) {//GEN-FIRST:event_item_state_changed
        String str = (String) combo.getSelectedItem();
        // No selection, or an entry containing "...", leaves label_info untouched.
        if (str == null || str.contains("...")) {
            return;
        }
        int sc = evt.getStateChange();
        // Swing fires DESELECTED for the old item and SELECTED for the new one; only the latter
        // reaches pare, so update_info runs once per change.
        if (sc == ItemEvent.SELECTED) {
            pare.update_info(label_info, str);
        }

    }//GEN-LAST:event_item_state_changed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton boto_anadir;
    private JComboBox combo;
    private JScrollPane jScrollPane1;
    private JLabel label_info;
    private JTextArea ta_label;
    // End of variables declaration//GEN-END:variables
}
