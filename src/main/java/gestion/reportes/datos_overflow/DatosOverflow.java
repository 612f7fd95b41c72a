/*
 * Shows, adds, edits and deletes the key/value pairs stored in table datos_overflow for one
 * cedula, inside a dialog with a two-column table and three buttons. The constructor builds the
 * components, reads the person's display name, sets up the table model and loads the rows through
 * omple_llista. Every later change calls omple_llista again to reload pagina and the table. Clicks
 * record the selection in the field selected, so a second click on the same single row opens
 * NuevaClaveValor on that pair, and the add button opens the same dialog with no pair. Deletion
 * asks for confirmation, deletes row by row, and removes the key from table mapa once no cedula
 * still uses it.
 */
package gestion.reportes.datos_overflow;

import atributos.comunes.dialogo;

import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.sql.query;
import lannolia.sql.update;

import java.awt.Rectangle;

import lib.ClipboardKeyAdapter;
import lib.Pagina;
import lib.boto_de_llista;
import lib.boto_imatge;
import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.model;
import lib.refranys;

public class DatosOverflow extends dialogo {
    /**
     * Table model built by construeix_taula and refilled from pagina by omple_llista.
     */
    private model modelo;
    /**
     * The cedula passed to the constructor; every SQL statement in this dialog filters on it.
     */
    String objeto;
    String alias_y_apellidos;
    /**
     * Result of the last query in omple_llista. The deletion code indexes it with the table's view
     * row numbers.
     */
    Pagina pagina;
    /**
     * Last selection recorded by selecciona (model indices) or by ver (view rows). Null means no
     * remembered selection, and the double-click test in selecciona relies on that.
     */
    int [] selected;
    boto_de_llista borrar;
    boto_de_llista ver;
    boto_imatge afegir_dato;

    /**
     * The order matters. initComponents must create table and the labels before the other steps
     * use them, and construeix_taula must create modelo before omple_llista fills it.
     */
    public DatosOverflow(String _cedula, int _color) {
        super(_color);
        initComponents();
        objeto = _cedula;
        color = _color;
        // Fetches the display name once through a SQL expression; the title and the confirmation
        // messages reuse it.
        alias_y_apellidos = lib_2.select("alias_y_apellidos("+lib_2.value(objeto)+")");
        set_label_titulo();
        construeix_taula();
        botons();
        omple_llista();
        selected = null;
        panel_botons.setBackground(colors.get_color(color));
        setVisible(true);
    }
    
    private void set_label_titulo() {
        String tit = cfg.main_titulo+"Datos adicionales "+alias_y_apellidos;
        setTitle(tit);
        // Bold size 35 in the list font's family replaces the Tahoma 24 set by initComponents.
        label_titulo.setFont(new java.awt.Font(settings.font_llistes.getFamily(), java.awt.Font.BOLD, 35));
        label_titulo.setText(alias_y_apellidos);
    }
    
    void botons() {
        borrar = new boto_de_llista(boto_borrar, table, "borrar.png", "noborrar.png","el dato", color);
        ver = new boto_de_llista(boto_ver, table, "ver.png", "nover.png","el dato", color);
       afegir_dato = new boto_imatge(boto_afegir, "afegir.png", "noafegir.png", refranys.clicar()+" para añadir datos", color);
        // Without this permission the whole button panel is hidden, including label_quants, so the
        // dialog becomes read-only.
        if (!Usuario.puedo("Actualizar datos adicionales")) {
            panel_botons.setVisible(false);
        }
    }
    
    private void construeix_taula() {
        // Adds a ClipboardKeyAdapter on the table, in addition to the key listener that
        // initComponents registers.
        table.addKeyListener(new ClipboardKeyAdapter(table));
        table.setRowSelectionAllowed(true);
        table.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setBackground(colors.get_color(color+1));
        String tc[] = {"clave", "valor"};
        // Both the clave and valor columns get a width of 600.
        int [] widths = {600, 600};
        java.awt.Font [] fonts  = {settings.font_llistes_petites, settings.font_llistes_petites};
        modelo =  new model(table, tc, widths, fonts);
    }
    
    /**
     * Wraps the query in the wait cursor. set_label_quants runs after modelo.omple so the count
     * matches the freshly loaded pagina.
     */
    private void omple_llista() {
        cursors_rellotge();
        String sql = "select * from lista_datos_overflow_cedula("+lib_2.value(objeto)+")";
        pagina = query.sql_query(sql);
        modelo.omple(pagina);
        set_label_quants();
        cursors_normal();
    }

    void set_label_quants() {
        // Lists with fewer than 4 rows show no count at all. For example, with 7 rows and 2
        // selected the label reads "7 documentos (2 seleccionados)", and with 1 selected it reads
        // "7 documentos (uno seleccionado)".
        if (pagina.n < 4) {
            label_quants.setText("");
        } else {
            String info = pagina.n+" documentos";
            int ns = table.getSelectedRowCount();
            if (ns == 1) {
                info += " (uno seleccionado)";
            }
            if (ns > 1) {
                info += " ("+ns+" seleccionados)";
            }
            label_quants.setText(info);
        }
     }

    private void afegir_clave_valor(java.awt.event.ActionEvent evt) {
        // inhibeix_botons also clears selected, so the later selecciona call on the new row cannot
        // match a previous selection and open the viewer.
        inhibeix_botons();
       // A null pair opens NuevaClaveValor for a new entry, whereas mostra passes an existing
       // ClaveValor.
       NuevaClaveValor ncv =  new NuevaClaveValor(null, objeto,  color+1);
        if (ncv.alta_ok) {
            omple_llista();
            String clave1 = ncv.cv.clave.s;
            // After the reload, finds the row whose first column equals the new key, selects it
            // and scrolls to it. The loop stops at the first match.
            for(int i=0; i<modelo.getRowCount(); i++) {
                String str = (String)modelo.getValueAt(i,0);
                if (str.equals(clave1)) {
                    int ii[] = new int[1];
                    ii[0] = i;
                    selecciona(ii);
                    table.scrollRectToVisible(new  Rectangle(table.getCellRect(i, 0, true)));
                    break;
                }
            }
        }
        enable_botons();
    }

    /**
     * Generated layout. The dialog, table, title, buttons and count label all forward key presses
     * to tecla, and the table, scroll pane and dialog mouse handlers drive selection.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        label_titulo = new javax.swing.JLabel();
        panel_botons = new javax.swing.JPanel();
        boto_ver = new javax.swing.JButton();
        boto_afegir = new javax.swing.JButton();
        label_quants = new javax.swing.JLabel();
        boto_borrar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // Releasing the mouse anywhere on the dialog itself clears the table selection.
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                reset_seleccio(evt);
            }
        });
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        jScrollPane1.setMaximumSize(new java.awt.Dimension(453, 402));
        jScrollPane1.setMinimumSize(new java.awt.Dimension(452, 402));
        // A click on the scroll pane area outside the table's rows also clears the selection.
        jScrollPane1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                clica_pane(evt);
            }
        });

        table.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
        // Placeholder model; construeix_taula replaces it with the two-column model.
        table.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                selecciona(evt);
            }
        });
        table.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });
        jScrollPane1.setViewportView(table);

        label_titulo.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        label_titulo.setForeground(new java.awt.Color(255, 255, 255));
        label_titulo.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        // Placeholder text, overwritten by set_label_titulo.
        label_titulo.setText("Fulano Mengano");
        label_titulo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        // The view and delete buttons start with their "no" icons, while the add button starts
        // with its active icon.
        boto_ver.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/nover.png"))); // NOI18N
        boto_ver.setBorder(null);
        boto_ver.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ver(evt);
            }
        });
        boto_ver.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        boto_afegir.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        boto_afegir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/afegir.png"))); // NOI18N
        boto_afegir.setBorder(null);
        boto_afegir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                afegir_clave_valor(evt);
            }
        });
        boto_afegir.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        label_quants.setForeground(new java.awt.Color(255, 255, 255));
        label_quants.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        // Placeholder text, overwritten by set_label_quants during the constructor's first load.
        label_quants.setText("jLabel1");
        label_quants.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        boto_borrar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/noborrar.png"))); // NOI18N
        boto_borrar.setBorder(null);
        boto_borrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                borra(evt);
            }
        });
        boto_borrar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        javax.swing.GroupLayout panel_botonsLayout = new javax.swing.GroupLayout(panel_botons);
        panel_botons.setLayout(panel_botonsLayout);
        panel_botonsLayout.setHorizontalGroup(
            panel_botonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_botonsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panel_botonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, panel_botonsLayout.createSequentialGroup()
                        .addComponent(boto_borrar, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(boto_ver, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(boto_afegir, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, panel_botonsLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(label_quants)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        panel_botonsLayout.setVerticalGroup(
            panel_botonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_botonsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label_quants)
                .addGap(0, 0, 0)
                .addGroup(panel_botonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(boto_borrar, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(boto_afegir, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(boto_ver, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(label_titulo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 778, Short.MAX_VALUE)
                    .addComponent(panel_botons, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(label_titulo, javax.swing.GroupLayout.PREFERRED_SIZE, 32, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 327, Short.MAX_VALUE)
                .addGap(10, 10, 10)
                .addComponent(panel_botons, javax.swing.GroupLayout.PREFERRED_SIZE, 83, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Sizes the window to the layout and centres it on the screen.
        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Only adds intervals and never clears, so callers must clear the selection first, as
     * selecciona does. Each model index is converted to its view row, so the result stays correct
     * when the table is sorted.
     */
    void indexos_de_model_a_taula(int ii[]) {
        int n = ii.length;
        for(int i=0; i<n; i++) {
            int j = ii[i];
            j = table.convertRowIndexToView(j);
            table.addRowSelectionInterval(j, j);
        }
    }
    
    /**
     * Converts the selected view rows to model indices in place, in the array that getSelectedRows
     * returned.
     */
    int [] indexos_de_taula_a_model() {
        int n = table.getSelectedRowCount();
        int [] ii = table.getSelectedRows();
        for(int i=0; i<n; i++) {
            ii[i] = table.convertRowIndexToModel(ii[i]);
        }
        return ii;
    }
    
    /**
     * A null argument clears everything and moves focus to the dialog.
     */
    void selecciona(int ii[]) {
        table.clearSelection();
        if (ii == null) {
            requestFocus();
            selected = null;
        } else {
            // A second click on the single row already remembered counts as a double click. For
            // example, clicking row 3 stores [3], and clicking row 3 again selects it and opens
            // the pair through ver.
            if ((ii.length == 1) && (selected != null) && (selected[0] == ii[0])) {
                table.setRowSelectionInterval(ii[0], ii[0]);
                ver(null);
            }
            indexos_de_model_a_taula(ii);
            selected = ii;
        }
        // Both list buttons have enable called on them after every selection change, followed by a
        // refresh of the count label.
        borrar.enable();
        ver.enable();
        set_label_quants();
    }
    
    /**
     * Clears both the table selection and selected, so the next click on any row is treated as a
     * first click.
     */
    private void reset_seleccio() {
        table.clearSelection();
        borrar.enable();
        ver.enable();
        selected = null;
    }

    private void clica_pane(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_clica_pane
        reset_seleccio();
    }//GEN-LAST:event_clica_pane

    private void reset_seleccio(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_reset_seleccio
        reset_seleccio();
    }//GEN-LAST:event_reset_seleccio

    private void selecciona(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_selecciona
        selecciona(indexos_de_taula_a_model());
    }//GEN-LAST:event_selecciona

    /**
     * Reports true as soon as one selected row has a valid value; an empty selection gives false.
     */
    boolean hi_ha_valors_valids_seleccionats() {
        int ii[] = table.getSelectedRows();
        int n = ii.length;
        for(int i=0; i<n; i++) {
            if (lib_2.es_valid(pagina.valor(ii[i], "valor"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * When no selected row has a valid value, returns true without asking, and borra then warns
     * about the rows instead. With several rows the message counts them; with one row it quotes
     * that row's clave and valor. When objeto is not the current user, the person's name is
     * appended.
     */
    boolean confirma_borrar() {
        int ii[] = table.getSelectedRows();
        int n = ii.length;
        if (!hi_ha_valors_valids_seleccionats()) {
            return true;
        }
        String msg = refranys.estas_seguro()+" de querer "+refranys.borrar()+" esas "+n+" claves";
        if (n == 1) {
            int j = ii[0];
            String c = pagina.valor(j,"_clave");
            String v = pagina.valor(j,"_valor");
            msg = refranys.estas_seguro()+" de "+refranys.borrar();
            if (Usuario.soc_jo(objeto)) {
                msg += " "+refranys.tu();
            } else {
                msg += " el";
            }
            msg += " valor '"+c+" = "+v+"'";
        }
        if (!Usuario.soc_jo(objeto)) {
            msg += " de "+alias_y_apellidos;
        }
        msg = msg+"?";
        return lib_2.confirma(msg, "Confirmación requerida");
    }

    /**
     * Called after the deletion of row i of n selected rows fails. rest counts the rows still to
     * process; for example, with n=5 and i=1 it is 3. When rest is 0 it returns null without
     * asking, and borra ends the loop.
     */
    String trilema(int i, String clave) {
        int ii[] = table.getSelectedRows();
        int n = ii.length;
        String msg = "Ha habido problemas para "+refranys.borrar()+" la clave "+clave+" de la cédula "+objeto+" en la base de datos.\n\n";
        int rest = n-1-i;
        if (rest == 0) {
            return null;
        }
        msg = msg+refranys.Puedes()+" completar la eliminación ";
        if (rest > 1) {
            msg = msg+"siguiendo con las "+rest+"claves restantes";
        } else {
            msg = msg+" eliminando el valor de clave restante";
        }
        msg = msg+", abandonar, o continuar";
        String tit = refranys.Error()+" en la eliminación";
        // borra handles the answers this way: "abandonar" stops, "completar" keeps going with no
        // further error prompts, "continuar" keeps going but asks again on the next failure, and
        // any invalid result stops.
        return lib_2.si_no_cancel(msg, tit, "completar", "abandonar", "continuar");
    }

    /**
     * Shown from borra at most once per deletion run, for a selected row whose value is not valid.
     */
    void avisa_no_valors_buits(String clave) {
        String str = refranys.No_se_ha_podido()+" "+refranys.borrar()+" la clave '"+clave+"' al estar siendo usada por otras personas";
        lib_2.avis(str, clave+" no se puede "+refranys.borrar());
    }

    /**
     * Only speaks when more than one pair was deleted. For example, with q=3 and 5 rows selected
     * it adds "de las 5 que se pretendían borrar". borra calls it before omple_llista so the
     * selection still holds the chosen rows.
     */
    void avisa_borrats(int q) {
        int ii[] = table.getSelectedRows();
        int n = ii.length;
        if (q > 1) {
            String msg = "Se han eliminado "+q+" parejas 'clave = valor'";
            if (q != n) {
                msg = msg+" de las "+n+" que se pretendían borrar.";
            }
            lib_2.avis(msg, "Eliminación completada");
        }
    }

    /**
     * Returns false unless exactly one row was deleted for this cedula and key.
     */
    boolean fes_delete(String clave) {
        String sql = "delete from datos_overflow where cedula = "+lib_2.value(objeto)+" and clave = "+lib_2.value(clave)+";";
        if (1 != update.sql_update(sql)) {
            return false;
        }
        // Ara veu si ho ha de treure del mapa ...
        String ql = "count(*) from datos_overflow where clave = "+lib_2.value(clave);
        // Counts the key across every cedula. The mapa row is deleted only when the count is zero,
        // through the update call that takes "reportes" as its first argument. That second
        // statement's result does not affect the return value.
        int r = lib_2.iselect(ql);
        if (r == 0) {
            sql = "delete from mapa where columna = "+lib_2.value(clave)+";";
            update.sql_update("reportes", sql);
        }
        return true;
    }

    private void borra(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_borra
        // The wait cursor is set only after confirmation, so a cancel leaves the cursors as they
        // were.
        if (!confirma_borrar()) {
            return;
        }
        cursors_rellotge();
        int ii[] = table.getSelectedRows();
        int n = ii.length;
        // These flags allow one error prompt per failure until the user picks "completar", and one
        // warning in total for rows without a valid value. For example, with 3 rows where the
        // second fails and the user answers "completar", a failure on the third is counted
        // silently as not deleted.
        boolean avisa_errors = true;
        boolean avisa_valors_buits = true;
        String r;
        int nb = 0;
        for(int i=0; i<n; i++) {
            int j = ii[i];
            String valor = pagina.valor(j,"_valor");
            String clave = pagina.valor(j,"_clave");
            if (lib_2.es_valid(valor)) {
                if (fes_delete(clave)) {
                    nb++;
                } else { // NO fes_delete()
                    if (avisa_errors) {
                        r = trilema(i, clave);
                        if (!lib_2.es_valid(r)) {
                            // A break only leaves the loop; the summary, reload and button refresh
                            // below still run.
                            break;
                        }
                        if (r.equals("abandonar")) {
                            break;
                        }
                        if (r.equals("completar")) {
                            avisa_errors = false;
                        }
                    } // if si ho ha de avisar
                } // else if (NO fes_delete())
            } else { // if (lib_2.es_valid(valor))
                if (avisa_valors_buits) {
                    avisa_no_valors_buits(clave);
                    avisa_valors_buits = false;
                }
            }
        } // for_each elemento
        // nb counts only successful deletes, so skipped or failed rows lower the total shown.
        avisa_borrats(nb);
        cursors_normal();
        omple_llista();
        borrar.enable();
        ver.enable();
    }//GEN-LAST:event_borra

    /**
     * Opens NuevaClaveValor on the pair in the first entry of selected, read from pagina. The list
     * is reloaded only when that dialog reports alta_ok.
     */
    private void mostra() {
        cursors_rellotge();
        int j, i = selected[0];
        j = i;
        ClaveValor cv = new ClaveValor(objeto, pagina.valor(j, "_clave"), pagina.valor(j, "_valor"));
        NuevaClaveValor ncv = new NuevaClaveValor(cv, objeto, color+1);
        if (ncv.alta_ok) {
            omple_llista();
        }
        cursors_normal();
    }

    private void ver(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ver
        // Replaces selected with the table's current view rows before mostra reads its first
        // entry.
        selected = table.getSelectedRows();
        mostra();
    }//GEN-LAST:event_ver

    /**
     * Used around the add dialog: disables the add button and resets the selection until
     * enable_botons runs.
     */
    private void inhibeix_botons() {
        afegir_dato.disable();
        reset_seleccio();
    }

    private void enable_botons() {
        afegir_dato.enable();
    }

    /**
     * Every component's key listener funnels into tecla_pulsada.
     */
    private void tecla(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tecla
        tecla_pulsada(evt);
    }//GEN-LAST:event_tecla

    /**
     * Sets the wait cursor on the buttons, the scroll pane, both labels and the panel. Each call
     * must be paired with cursors_normal, as omple_llista, borra and mostra do.
     */
    void cursors_rellotge() {
        cursor.cursor_rellotge(boto_afegir);
        cursor.cursor_rellotge(boto_borrar);
        cursor.cursor_rellotge(boto_ver);
        cursor.cursor_rellotge(jScrollPane1);
        cursor.cursor_rellotge(label_quants);
        cursor.cursor_rellotge(label_titulo);
        cursor.cursor_rellotge(panel_botons);
    }

    /**
     * Restores the normal cursor on the same components that cursors_rellotge changed.
     */
    void cursors_normal() {
        cursor.cursor_normal(boto_afegir);
        cursor.cursor_normal(boto_borrar);
        cursor.cursor_normal(boto_ver);
        cursor.cursor_normal(jScrollPane1);
        cursor.cursor_normal(label_quants);
        cursor.cursor_normal(label_titulo);
        cursor.cursor_normal(panel_botons);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton boto_afegir;
    private javax.swing.JButton boto_borrar;
    private javax.swing.JButton boto_ver;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel label_quants;
    private javax.swing.JLabel label_titulo;
    private javax.swing.JPanel panel_botons;
    private javax.swing.JTable table;
    // End of variables declaration//GEN-END:variables
}
