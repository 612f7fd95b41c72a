/*
 * Developer dialog that shows and switches the database host the application uses, toggles the
 * mail-sending flag kept in the configuracion table, starts backups, and shows the text a taula
 * object produces for a chosen production table. The constructor builds the widgets, fills the
 * three-entry host cycle, then loads the base, schema and table combos in that order. selectedBase
 * and selectedSchema carry the current choice between the combo handlers, so schemas load only
 * after a base is chosen and tables only after a schema. Backup and table output go to the text
 * area ta and the two info labels, which are handed to the backup objects.
 */
package lannolia.administrador;

import atributos.comunes.dialogo;

import lannolia.app.backups.base;
import lannolia.app.backups.cluster;
import lannolia.app.backups.taula;
import lannolia.app.app;
import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.sql.superuser;
import lannolia.sql.update;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.text.DefaultCaret;

import lib.Pagina;
import lib.colors;
import lib.cursor;
import lib.lib_2;

public class developer extends dialogo {

    /**
     * Hosts that cambia_host cycles through, in this order: the local address from config, the
     * production host, and the public address from config. The order decides which host each click
     * moves to.
     */
    List<String> ips;
    /**
     * Current combo choices; null means nothing is chosen yet. canvia_combo_base resets
     * selectedSchema to null whenever the base changes, so a schema is never paired with a base it
     * was not loaded from.
     */
    String selectedBase, selectedSchema;
    // Variables declaration - do not modify
    private JButton boto_curriculums;
    private JButton boto_lannolia;
    private JButton boto_reportes;
    private JButton boto_tot;
    private JComboBox<String> combo_base;
    private JComboBox<String> combo_schema;
    private JComboBox<String> combo_taula;
    private JLabel label_enable_enviar;
    private JLabel label_host;
    private JLabel label_info;
    private JLabel label_info_esquemes;
    private JScrollPane panel_ta;
    private JTextArea ta;
    // End of variables declaration

    /**
     * Creates new form developer
     *
     * @param color color index of the dialog
     */
    public developer(int color) {
        super(color);
        initComponents();
        set_botons();
        label_host.setForeground(colors.get_color(5));
        label_info.setForeground(colors.get_color(5));
        ips = new ArrayList<>();
        ips.add(app.cfg.cfg.string("conexion_host_lannolia_local"));
        ips.add(cfg.host_produccion);
        ips.add(app.cfg.cfg.string("conexion_host_lannolia_publica"));

        set_label_host();
        set_label_enable_enviar();
        label_info.setText("");
        // Order matters here: init_combo_base resets both selections to null, so the schema and
        // table combos loaded next hold only their placeholder entries.
        init_combo_base();
        init_combo_schema();
        init_combo_taula();

        ta.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        ta.setWrapStyleWord(true);

        // With ALWAYS_UPDATE the caret, and with it the scroll position, follows every document
        // change, including changes made off the event thread, so the latest output stays in view.
        DefaultCaret caret = (DefaultCaret) ta.getCaret();
        caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);

        panel_ta.setViewportView(ta);
        // The dialog shows itself at the end of construction, so callers only need to create it.
        setVisible(true);
    }

    /**
     * All four backup buttons share one scheme: palette colour 5 as background and the dialog's
     * own colour index as text. The labels use colour 5 as their text colour.
     */
    void set_botons() {
        boto_lannolia.setBackground(colors.get_color(5));
        boto_lannolia.setForeground(colors.get_color(color));
        boto_curriculums.setBackground(colors.get_color(5));
        boto_curriculums.setForeground(colors.get_color(color));
        boto_reportes.setBackground(colors.get_color(5));
        boto_reportes.setForeground(colors.get_color(color));
        boto_tot.setBackground(colors.get_color(5));
        boto_tot.setForeground(colors.get_color(color));
    }

    /**
     * Builds the label from three parts. For example, a host H that is not cfg.host_produccion and
     * starts with "172" gives "H desarrollo  local", and a production host without that prefix
     * gives "H producción pública".
     */
    void set_label_host() {
        String text = cfg.conexion_host_lannolia;
        if (es_host_desarrollo()) {
            text += " desarrollo ";
        } else {
            text += " producción";
        }
        if (es_ip_lan()) {
            text = text + " local";
        } else {
            text = text + " pública";
        }
        label_host.setText(text);
    }

    /**
     * Only the exact stored value "si" counts as enabled, and any other value shows the disabled
     * text. cambia_enable_enviar later reads this label text to decide which way to toggle.
     */
    void set_label_enable_enviar() {
        String pot = lib_2.select("valor from configuracion where opcion = 'php_enable_enviar'");
        if (pot.equals("si")) {
            label_enable_enviar.setText("Envío de mails habilitado");
        } else {
            label_enable_enviar.setText("No está permitido el envío de mails");
        }
    }

    /**
     * Loads the database names returned by bases_cluster() from the lannolia database on
     * production, after a placeholder at index 0 that the combo handlers ignore. Clearing and
     * refilling fire item events that reach canvia_combo_base, whose first check is
     * lib_2.filtra_combos.
     */
    void init_combo_base() {
        lib_2.inicio_construccion(3);
        combo_base.removeAllItems();
        combo_base.addItem("base...");
        String sql = "select * from bases_cluster()";
        Pagina p = superuser.sql_query_a_produccio("lannolia", sql);
        for (String t : p.List()) {
            combo_base.addItem(t);
        }
        lib_2.fin_construccion(3);
        // Reloading the bases drops any earlier choice, so the schema and table combos must be
        // reloaded after this call to stay consistent with it.
        selectedBase = null;
        selectedSchema = null;
    }

    /**
     * Adds the schemas of selectedBase on production, or leaves only the placeholder when no base
     * is chosen, as at construction time.
     */
    void init_combo_schema() {
        lib_2.inicio_construccion(3);
        combo_schema.removeAllItems();
        combo_schema.addItem("esquema...");
        if (selectedBase != null) {
            List<String> ee = taula.esquemes_base_a_produccio(selectedBase);
            for (String t : ee) {
                combo_schema.addItem(t);
            }
        }
        lib_2.fin_construccion(3);
    }

    /**
     * Lists the tables of selectedSchema in selectedBase from pg_tables, sorted by name. When no
     * schema is chosen, as after every base change, only the placeholder remains.
     */
    void init_combo_taula() {
        lib_2.inicio_construccion(3);
        combo_taula.removeAllItems();
        combo_taula.addItem("tabla...");
        if (selectedSchema != null) {
            String sql = "select tablename from pg_tables where schemaname = "
                    + lib_2.value(selectedSchema)
                    + " order by tablename";
            Pagina p = superuser.sql_query_a_produccio(selectedBase, sql);
            for (String t : p.List()) {
                combo_taula.addItem(t);
            }
        }
        lib_2.fin_construccion(3);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        label_host = new JLabel();
        label_enable_enviar = new JLabel();
        boto_lannolia = new JButton();
        label_info = new JLabel();
        combo_taula = new JComboBox<>();
        panel_ta = new JScrollPane();
        ta = new JTextArea();
        boto_curriculums = new JButton();
        label_info_esquemes = new JLabel();
        boto_tot = new JButton();
        boto_reportes = new JButton();
        combo_schema = new JComboBox<>();
        combo_base = new JComboBox<>();

        // Closing disposes the dialog instead of only hiding it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // A mouse release delivered to the dialog window itself clears the output area through
        // clear_ta.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                clear_ta(evt);
            }
        });

        label_host.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        label_host.setText("jLabel1");
        // Clicking the host label moves the whole application to the next host; see cambia_host.
        label_host.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                cambia_host(evt);
            }
        });

        label_enable_enviar.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        label_enable_enviar.setText("jLabel1");
        // Clicking the mail label flips the php_enable_enviar setting in the database.
        label_enable_enviar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                cambia_enable_enviar(evt);
            }
        });

        boto_lannolia.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        boto_lannolia.setText("lannolia");
        // All four buttons share the backup handler, which tells them apart by the event source.
        boto_lannolia.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                backup(evt);
            }
        });

        label_info.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        label_info.setText("jLabel1");

        combo_taula.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        combo_taula.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                canvia_combo_taula(evt);
            }
        });

        ta.setColumns(20);
        ta.setFont(new Font("Monospaced", 0, 18)); // NOI18N
        ta.setLineWrap(true);
        ta.setRows(5);
        panel_ta.setViewportView(ta);

        boto_curriculums.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        boto_curriculums.setText("curriculums");
        boto_curriculums.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                backup(evt);
            }
        });

        label_info_esquemes.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        label_info_esquemes.setText(" ");

        boto_tot.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        boto_tot.setText("BACKUP CLUSTER");
        boto_tot.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                backup(evt);
            }
        });

        boto_reportes.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        boto_reportes.setText("reportes");
        boto_reportes.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                backup(evt);
            }
        });

        combo_schema.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        combo_schema.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                canvia_combo_schema(evt);
            }
        });

        combo_base.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        // The three combo listeners drive the cascade from base to schema to table.
        combo_base.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                canvia_combo_base(evt);
            }
        });

        // Generated layout: the status labels and the cluster backup button on top, then the three
        // database buttons and the three combos, the schema info label, the output area, and
        // label_info at the bottom.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(label_info, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(label_host, GroupLayout.DEFAULT_SIZE, 523, Short.MAX_VALUE)
                            .addComponent(label_enable_enviar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(48, 48, 48)
                        .addComponent(boto_tot)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(boto_curriculums)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(boto_lannolia, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(boto_reportes)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(combo_base, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(combo_schema, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(combo_taula, GroupLayout.PREFERRED_SIZE, 219, GroupLayout.PREFERRED_SIZE))
                            .addComponent(label_info_esquemes, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(0, 191, Short.MAX_VALUE)
                                .addComponent(panel_ta, GroupLayout.PREFERRED_SIZE, 873, GroupLayout.PREFERRED_SIZE)))
                        .addGap(26, 26, 26))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(19, 19, 19)
                        .addComponent(label_host)
                        .addGap(18, 18, 18)
                        .addComponent(label_enable_enviar))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(boto_tot, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(boto_curriculums, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                            .addComponent(boto_lannolia, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                            .addComponent(boto_reportes, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(37, 37, 37)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(combo_taula, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                            .addComponent(combo_schema, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                            .addComponent(combo_base, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(label_info_esquemes, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(panel_ta, GroupLayout.PREFERRED_SIZE, 325, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(label_info)
                .addGap(21, 21, 21))
        );

        // pack sizes the dialog from the layout before setLocationRelativeTo(null) centres it on
        // screen. The centring uses the packed size, so the order matters.
        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Only users flagged as developers can switch hosts; other users' clicks do nothing. The next
     * host is the following entry of ips, wrapping around. For example, from production (index 1)
     * it moves to the public host (2), and from there (2+1)%3 = 0 back to the local one. A host
     * missing from the list gives indexOf -1, and (-1+1)%3 = 0 also selects the local host.
     */
    private void cambia_host(MouseEvent evt) {//GEN-FIRST:event_cambia_host
        if (!curusr.soy_desarrollador) {
            return;
        }
        int i = ips.indexOf(cfg.conexion_host_lannolia);
        int n = ips.size();
        i = (i + 1) % n;
        // cfg.conexion_host_lannolia is shared application state, so this changes the host for the
        // whole application, not just for this dialog. The main title and both labels are
        // refreshed to match, but the combos are not reloaded.
        cfg.conexion_host_lannolia = ips.get(i);
        curusr.set_main_titulo();
        set_label_host();
        set_label_enable_enviar();
    }//GEN-LAST:event_cambia_host

    /**
     * Picks the direction from the label text instead of re-reading the database: the disabled
     * text contains "No" and the enabled text does not. The label and the php_enable_enviar row
     * are updated together, so the next click toggles back.
     */
    private void cambia_enable_enviar(MouseEvent evt) {//GEN-FIRST:event_cambia_enable_enviar
        String text = label_enable_enviar.getText();
        if (text.contains("No")) {
            label_enable_enviar.setText("Envío de mails habilitado");
            update.sql_update("update configuracion set valor = 'si' where opcion = 'php_enable_enviar'");
        } else {
            label_enable_enviar.setText("No está permitido el envío de mails");
            update.sql_update("update configuracion set valor = 'no' where opcion = 'php_enable_enviar'");
        }
    }//GEN-LAST:event_cambia_enable_enviar

    /**
     * Calls the cluster or base constructor directly from the button handler and shows an
     * hourglass cursor on the pressed button until that constructor returns. BACKUP CLUSTER gets a
     * cluster backup. Every other button passes its own caption (lannolia, curriculums or
     * reportes) to base, so changing a caption changes the value passed. Progress goes to ta and
     * the two info labels.
     */
    private void backup(ActionEvent evt) {//GEN-FIRST:event_backup
        JButton button = (JButton) evt.getSource();
        cursor.cursor_rellotge(button);
        if (button == boto_tot) {
            new cluster(ta, label_info, label_info_esquemes);
        } else {
            new base(button.getText(), ta, label_info, label_info_esquemes);
        }
        cursor.cursor_normal(button);
    }//GEN-LAST:event_backup

    /**
     * Ignores events screened by lib_2.filtra_combos, the placeholder at index 0, and any choice
     * made before both a base and a schema are set. Otherwise the taula result for the chosen
     * table goes to ta and is also passed to lib_2.output.
     */
    private void canvia_combo_taula(ItemEvent evt) {//GEN-FIRST:event_canvia_combo_taula

        if (lib_2.filtra_combos(evt)) {
            return;
        }
        if (combo_taula.getSelectedIndex() == 0) {
            return;
        }
        if (selectedBase == null) {
            return;
        }
        if (selectedSchema == null) {
            return;
        }
        String taula1 = (String) combo_taula.getSelectedItem();
        taula t = new taula(selectedBase, selectedSchema, taula1, 0);
        ta.setText(t.resultat);
        lib_2.output(t.resultat);
    }//GEN-LAST:event_canvia_combo_taula

    /**
     * Empties the output area and returns both the caret and the vertical scroll bar to the top.
     */
    private void clear_ta(MouseEvent evt) {//GEN-FIRST:event_clear_ta
        ta.setText("");
        ta.setCaretPosition(0);
        panel_ta.getVerticalScrollBar().setValue(0);
    }//GEN-LAST:event_clear_ta

    /**
     * A real schema choice is stored in selectedSchema, and the table combo is refilled from
     * taula.taules_esquema_a_produccio. This refill is not wrapped in
     * inicio_construccion/fin_construccion and does not query pg_tables itself, unlike
     * init_combo_taula.
     */
    private void canvia_combo_schema(ItemEvent evt) {//GEN-FIRST:event_canvia_combo_schema
        if (lib_2.filtra_combos(evt)) {
            return;
        }
        if (combo_schema.getSelectedIndex() == 0) {
            return;
        }
        selectedSchema = (String) combo_schema.getSelectedItem();
        combo_taula.removeAllItems();
        combo_taula.addItem("tabla...");
        List<String> tt = taula.taules_esquema_a_produccio(selectedBase, selectedSchema);
        for (String t : tt) {
            combo_taula.addItem(t);
        }
    }//GEN-LAST:event_canvia_combo_schema

    /**
     * Does the same refill as init_combo_schema but without the construccion bracket and without
     * the null check, so selectedBase must already be set. canvia_combo_base sets it just before
     * calling this.
     */
    void update_combo_schema() {
        combo_schema.removeAllItems();
        combo_schema.addItem("esquema...");
        List<String> ee = taula.esquemes_base_a_produccio(selectedBase);
        for (String t : ee) {
            combo_schema.addItem(t);
        }
    }

    /**
     * A new base clears the schema choice, reloads that base's schemas and resets the table combo,
     * which ends up with only its placeholder because selectedSchema is now null. Choosing the
     * placeholder again keeps the earlier base choice.
     */
    private void canvia_combo_base(ItemEvent evt) {//GEN-FIRST:event_canvia_combo_base
        if (lib_2.filtra_combos(evt)) {
            return;
        }
        if (combo_base.getSelectedIndex() == 0) {
            return;
        }
        selectedBase = (String) combo_base.getSelectedItem();
        selectedSchema = null;
        update_combo_schema();
        init_combo_taula();
    }//GEN-LAST:event_canvia_combo_base


    /**
     * Any host other than cfg.host_produccion counts as development, including both the local and
     * the public entries of ips.
     */
    static public boolean es_host_desarrollo() {
        return !cfg.conexion_host_lannolia.equals(cfg.host_produccion);
    }

    /**
     * Decided only by whether the host string starts with "172"; every other host is labelled
     * public.
     */
    static public boolean es_ip_lan() {
        return cfg.conexion_host_lannolia.startsWith("172");
    }
}
