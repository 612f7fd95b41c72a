/*
 * Shows the sessions of one room reservation in a table and lets the user delete them one at a
 * time. The constructor builds the form, then the table model, then applies mode_rol, which may
 * hide the delete panel, and only then fills the table with omple. Rows come from the
 * sesiones_reserva SQL function and are cached in ss. borra reads the selected row's keys from ss,
 * deletes that session, clears ss and calls omple so the list is queried again. The contact label
 * opens a mail dialog to the reservation's responsable, and getTableCellRendererComponent colours
 * a cell by whether that row's fecha has passed.
 */
package gestion.aula.reserva;

import atributos.comunes.dialogo;
import atributos.comunes.intervalo;
import atributos.comunes.tiempo;

import gestion.aula.Aula;
import gestion.aula.calendaris;
import gestion.persona.Persona;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.mail.send_dlg;
import lannolia.sql.query;
import lannolia.sql.update;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import lib.ForcedListSelectionModel;
import lib.Pagina;
import lib.boto_de_llista;
import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.model;
import lib.refranys;
import lib.text_area_con_imagen;

public class SesionesReserva extends dialogo implements TableCellRenderer {
    
    /**
     * Reservation being shown: its motivo keys both the listing query and the delete, and its
     * responsable decides mode_rol and the mail recipient.
     */
    reserva r;
    /**
     * Ties the delete button to the table with its two icons; its enable() is invoked after every
     * reload and every selection change.
     */
    boto_de_llista borrar_sesion;
    /**
     * -1 stands for no selected row; construeix_taula_sesiones and reset_seleccio set it.
     */
    int selected;
    private model tableModel;
    /**
     * Cached result of the sessions query in raw SQL form; borra and the renderer index it by
     * table row, so the table's row order must match it.
     */
    Pagina ss;
    /**
     * Replaces the generated ta_motivo as the scroll pane's view and shows the reservation's
     * motivo.
     */
    text_area_con_imagen ta;
 
    /**
     * Creates new form SesionesReserva
     */
    public SesionesReserva(reserva _r, int _color) {
        // The colour goes to the superclass before initComponents, because the later steps read
        // the inherited color field.
        super(_color);
        initComponents();
        
        // Assigned after the form is built and before any step that reads r.
        r = _r;        
        
        alta_ok = false;
        borrar_sesion = new boto_de_llista(boto_borrar_sesion, tabla, 
            "borrar.png", "noborrar.png", "la asignatura", color);
        // Clears the placeholder text; omple sets the real count later.
        label_quants.setText("");
        setTitle(cfg.main_titulo + "Sesiones de " + r.motivo.s);
        
        ta = new text_area_con_imagen(color);
        scrollPane.setViewportView(ta);
        // Style 1 is bold, at size 35, in the family of the list font.
        ta.setFont(new java.awt.Font(settings.font_llistes.getFamily(), 1, 35));
        ta.setAlignmentX(Component.CENTER_ALIGNMENT);
        ta.setText(r.motivo.s);
        
        // The model must exist before omple fills it, and setVisible comes last so the dialog
        // first appears already filled.
        construeix_taula_sesiones();
        mode_rol();
        omple();
        setVisible(true);
    }

    /**
     * When the current user is the responsable, the label reads as a reservation made by you and a
     * click mails yourself. Otherwise it shows the contact's name, and users without the
     * "Gestionar aulas" permission lose the button panel, so they cannot delete sessions. The
     * responsable always keeps the panel.
     */
    void mode_rol() {
        String contacte;
        String ttt; //tooltiptext
        
        if (Usuario.soc_jo(r.responsable)) {
            contacte = " reserva efectuada " + refranys.por_ti() + " ";
            ttt = refranys.clica() + " para auto enviar" + refranys.te() + " un mail ";
        } else {
            contacte = "- " + r.nombre_contacto() + " -";
            ttt = refranys.clica() + " para mandar un mail a " + r.nombre_contacto();
            if (!Usuario.puedo("Gestionar aulas")) {
                panel_botons.setVisible(false);
            }            
        }
        
        label_responsable.setText(contacte);
        label_responsable.setToolTipText(ttt);
        cursor.cursor_ma(label_responsable);
    }
    
    /**
     * The four arrays run in parallel by column index: title, width and font. Only the aula column
     * uses the larger list font.
     */
    private void construeix_taula_sesiones() {
        // array de id's y títulos
        String[] tc = {"día", "inicio", "fin", "aula"};

        // array de anchos
        int[] ww = {700, 400, 400, 1000};

        // array de fuentes
        Font[] ff = {settings.font_llistes_petites, settings.font_llistes_petites, settings.font_llistes_petites, settings.font_llistes};

        tableModel = new model(tabla, tc, ww, ff);
        tabla.setSelectionModel(new ForcedListSelectionModel());
        // The table takes the palette colour one step after the dialog's colour, with white text.
        tabla.setBackground(colors.get_color(color + 1));
        tabla.setForeground(Color.white);
           

        selected = -1;
    }
    
    /**
     * Queries only when ss is not valid, so later calls reuse the cached page until borra clears
     * it. The display copy v gets the app formatting and the inicio/fin conversions. For example,
     * 3 sessions leave the count label empty, while 5 show "5 sesiones".
     */
    private void omple() {
        if (!lib_2.es_valida(ss)) {
            // The motivo value is concatenated straight into the call of the SQL function.
            String sql = "select * from sesiones_reserva(" + r.motivo.value() + ")";    
            ss = query.sql_query(sql);        
        }

        Pagina v = new Pagina(ss);
        v.sql_to_app();
        v.sql_to_8_punt_oo("inicio");
        v.sql_to_8_punt_oo("fin");
        tableModel.omple(v);
        // Lists shorter than four rows show no count.
        if (ss.n < 4) {
            label_quants.setText("");
        } else {
            label_quants.setText("" + ss.n + " sesiones");
        }
        
        // Refreshes the delete button against the new contents.
        borrar_sesion.enable();
    }
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {//GEN-BEGIN:initComponents
        pane_taula = new javax.swing.JScrollPane();
        tabla = new javax.swing.JTable();
        panel_botons = new javax.swing.JPanel();
        boto_borrar_sesion = new javax.swing.JButton();
        label_quants = new javax.swing.JLabel();
        label_responsable = new javax.swing.JLabel();
        scrollPane = new javax.swing.JScrollPane();
        ta_motivo = new javax.swing.JTextArea();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Key presses on the dialog, the table's scroll pane, the delete button and the contact
        // label all go to tecla.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        // A click on the scroll pane outside the table clears the selection.
        pane_taula.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                clica_pane(evt);
            }
        });
        pane_taula.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        tabla.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        tabla.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        tabla.setRowHeight(35);
        tabla.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                selecciona(evt);
            }
        });
        pane_taula.setViewportView(tabla);

        panel_botons.setOpaque(false);

        // The button starts with the no-delete icon.
        boto_borrar_sesion.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/noborrar.png"))); // NOI18N
        boto_borrar_sesion.setBorder(null);
        boto_borrar_sesion.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                borra(evt);
            }
        });
        boto_borrar_sesion.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        javax.swing.GroupLayout panel_botonsLayout = new javax.swing.GroupLayout(panel_botons);
        panel_botons.setLayout(panel_botonsLayout);
        panel_botonsLayout.setHorizontalGroup(
            panel_botonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_botonsLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(boto_borrar_sesion, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(539, Short.MAX_VALUE))
        );
        panel_botonsLayout.setVerticalGroup(
            panel_botonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_botonsLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(boto_borrar_sesion, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );

        label_quants.setForeground(new java.awt.Color(255, 255, 255));
        label_quants.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        label_quants.setText("     ");

        label_responsable.setFont(new java.awt.Font("Tahoma", 2, 24)); // NOI18N
        label_responsable.setForeground(new java.awt.Color(255, 255, 255));
        label_responsable.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        label_responsable.setText("Fulano Mengano");
        // Fires on mouse release, not on click.
        label_responsable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                envial_mail(evt);
            }
        });
        label_responsable.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        scrollPane.setBorder(null);
        scrollPane.setOpaque(false);

        ta_motivo.setColumns(20);
        ta_motivo.setRows(5);
        // This generated text area stays in view only until the constructor puts ta in its place.
        scrollPane.setViewportView(ta_motivo);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(125, 125, 125)
                .addComponent(label_quants, javax.swing.GroupLayout.PREFERRED_SIZE, 253, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(42, 42, 42)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(scrollPane)
                    .addComponent(panel_botons, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pane_taula, javax.swing.GroupLayout.DEFAULT_SIZE, 599, Short.MAX_VALUE)
                    .addComponent(label_responsable, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(44, 44, 44))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(32, Short.MAX_VALUE)
                .addComponent(scrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(label_responsable)
                .addGap(20, 20, 20)
                .addComponent(pane_taula, javax.swing.GroupLayout.PREFERRED_SIZE, 256, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(label_quants)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(panel_botons, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(26, 26, 26))
        );

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Takes the selected table row as an index into ss and reads its instante, duracion, campus
     * and aula. The delete matches all of those together with the motivo, so only that one session
     * goes. calendaris.reset then gets the affected room. Clearing ss makes omple query again
     * instead of showing the stale cached page.
     */
    private void borra(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_borra
        int i = this.tabla.getSelectedRow();
        // The raw SQL columns are read from ss, not the formatted display copy, so they can be
        // turned back into timestamp and interval literals.
        tiempo t = new tiempo(ss.valor(i, "instante"));
        intervalo d = new intervalo(ss.valor(i, "duracion"));
        Aula a = new Aula(ss.valor(i, "campus"), ss.valor(i, "aula"));
        
        String sql = "delete from sesiones_reserva "
                + "where motivo = " + r.motivo.value()
                + " and instante = " + t.value_timestamp() 
                + " and duracion = " + d.value_interval()
                + " and aula = " + a.value()
                + " and campus = " + a.campus.value();
        update.sql_update(sql);
        calendaris.reset(a);
               
        ss = null;
        omple();
    }//GEN-LAST:event_borra

    /**
     * rowAtPoint gives -1 for a click below the last row, and that click clears the selection.
     */
    private void selecciona(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_selecciona
        int i = tabla.rowAtPoint(evt.getPoint());
        if (i == -1) {
            reset_seleccio();
            return;
        } 
        
        borrar_sesion.enable();
    }//GEN-LAST:event_selecciona

    void reset_seleccio() {
        tabla.clearSelection();
        selected = -1;
        borrar_sesion.enable();
    }
    
    private void clica_pane(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_clica_pane
        reset_seleccio();
    }//GEN-LAST:event_clica_pane

    /**
     * Passes every routed key press to the inherited tecla_pulsada.
     */
    private void tecla(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tecla
        tecla_pulsada(evt);
    }//GEN-LAST:event_tecla

    /**
     * Always mails the reservation's responsable, which is the current user when mode_rol chose
     * the self-mail tooltip. The mail dialog uses the next palette colour.
     */
    private void envial_mail(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_envial_mail
        Persona p = new Persona(r.responsable);
        new send_dlg(p.receptor(), color + 1);
    }//GEN-LAST:event_envial_mail

    /**
     * Looks up ss by the row index it is given. Past sessions get light grey text on dark grey,
     * and the rest get the next palette colour on palette colour 5. It returns the dialog itself
     * as the component.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) 
    {
        tiempo temps = new tiempo(ss.valor(row, "fecha"));
        
        if (temps.es_pasado()) {            
            setBackground(Color.darkGray);
            setForeground(Color.lightGray);
        } else {
            setForeground(colors.get_color(color + 1));
            setBackground(colors.get_color(5));
        } 
        return this;
    }    

    private javax.swing.JButton boto_borrar_sesion;
    private javax.swing.JLabel label_quants;
    private javax.swing.JLabel label_responsable;
    private javax.swing.JScrollPane pane_taula;
    private javax.swing.JPanel panel_botons;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JTable tabla;
    private javax.swing.JTextArea ta_motivo;
    // End of variables declaration//GEN-END:variables

}
