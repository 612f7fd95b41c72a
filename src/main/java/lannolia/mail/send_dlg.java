/*
 * A Swing dialog for composing and sending one email with three recipient lists (para, cc, cco), a
 * subject, a body and attached files. The constructor builds the components, loads every person's
 * contact name and mail into the shared nombres_contacto, adds the given recipient to para and
 * fills in any subject, body or attachment it was given. It then either shows the dialog or, when
 * the colour is negative, sends straight away without showing it. Sending picks the sender from
 * unidad_emisora or the current user, merges the three lists and passes everything to
 * mail.envia_a_receptors. Recipients are edited in destinatarios_dlg, and the previous lists are
 * restored if that dialog is not confirmed.
 */
package lannolia.mail;

import atributos.comunes.dialogo;

import gestion.preinscrito.Preinscrito;

import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import lib.Pagina;
import lib.boto_imatge;
import lib.colors;
import lib.cursor;
import lib.fichero;
import lib.lib_2;
import lib.model;
import lib.refranys;
import lib.text_area_con_imagen;

public class send_dlg extends dialogo {
    
    /**
     * Trimmed subject text; enable_botons and enviar both read it again from edit_subject before
     * using it.
     */
    String subject;
    Preinscrito preinscrito;
    /**
     * When valid, the sender's name and mail come from database functions applied to this unit,
     * and the footer text changes.
     */
    String unidad_emisora;
    /**
     * One-column model listing the name and extension of each attachment, rebuilt in full from
     * adjunts by refresca_llista_adjunts.
     */
    model modelo_adjuntos;
    /**
     * Recipients of each kind; at send time they are concatenated para, cc, cco into a single
     * list.
     */
    List<receptor> para;
    List<receptor> cc;
    List<receptor> cco;
    /**
     * Image-button wrappers around boto_adjuntar and boto_enviar; enable_botons switches enviar on
     * and off.
     */
    boto_imatge adjuntar;
    boto_imatge enviar;
    /**
     * Absolute paths of the attachments, in the same order as the table rows, so a selected row
     * index is also an index here.
     */
    List<String> adjunts;
    String text_label_info;
    /**
     * Static, so every instance shares it, and each constructor call reloads it; afegeix_receptor
     * ignores names that are not in it.
     */
    static Pagina nombres_contacto;
    /**
     * When true, a separator line and a sender or notice line are appended to the body before
     * sending.
     */
    boolean poner_usuario_final;
    /**
     * False when the constructor received an attachment; clicking a row then opens the file
     * instead of removing it.
     */
    boolean puede_borrar_adjuntos;
    /**
     * Editor whose text becomes the body; it replaces ta_msg in the pta viewport.
     */
    text_area_con_imagen ta;
    

    /**
     * The order matters: the components must exist before ta is placed in pta, ta must exist
     * before init sets its font, and init creates adjunts before enable_botons or
     * refresca_llista_adjunts read it. A negative color_inicial sends at once without ever showing
     * the dialog.
     */
    public send_dlg(String unidad, String receptor, String asunto, String cuerpo, String adjunto,
                    boolean usuario_final, int color_inicial) {
        
        super(color_inicial);
        unidad_emisora = unidad;
        poner_usuario_final = usuario_final;
        initComponents();
        ta = new text_area_con_imagen(color+1);
        pta.setViewportView(ta);
        // Re-checks on every key release whether there is enough content to enable sending.
        ta.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                enable_botons();
            }
        });
        subject = "";
        color = color_inicial;
        setTitle(cfg.main_titulo + refranys.Entra() + " el asunto y el cuerpo del mensaje, o " +
                 refranys.tria() + " adjuntos.");
        init();
        // Every person's display name and mail, sorted by name; the result is the list of names
        // recipients are checked against.
        String sql = "select alias_y_apellido(cedula) as nombre_contacto, mail from persona order by nombre_contacto";
        nombres_contacto = query.sql_query(sql);
        label_adjunts.setText("");
        label_info.setText("");
        // The lists must exist before the initial recipient is added below.
        init_llistes();
        para.add(new receptor(receptor, "para"));
        update_label(label_para, para);
        if (lib_2.es_valid(asunto)) edit_subject.setText(asunto); 
        if (lib_2.es_valid(cuerpo)) {
            ta.setText(cuerpo);
            ta.setCaretPosition(cuerpo.length()-1);
            ta.requestFocus();
        }
        // An attachment supplied by the caller cannot be removed by the user, only opened.
        puede_borrar_adjuntos = true;
        if (lib_2.es_valid(adjunto)) {
            adjunts.add(adjunto);
            refresca_llista_adjunts();
            puede_borrar_adjuntos = false;
        }
        // Negative colour means silent mode: no dialog, and enviar skips the success message and
        // does not set alta_ok.
        if (color >= 0) {
            enable_botons();
            setVisible(true);
        } else
            enviar();
        
    }
   
    /**
     * Every shorter constructor ends here with usuario_final true; the two that take no unit pass
     * a null sending unit, so the current user is used as sender.
     */
    public send_dlg(String unitat_emisora, String receptor, String s, String b, String adj, int _color) {
        this(unitat_emisora, receptor, s, b, adj, true, _color);
    }
    
    
    public send_dlg(String receptor, int _color) {
        this(receptor, null, null, null, _color);
    }
    
    public send_dlg(String receptor, String s, String b, String adj, int _color) {
        this((String) null, receptor, s, b, adj, _color);
    }

    /**
     * Gives a recipient label its tooltip and hand cursor and returns a new empty list for it;
     * clicking the label opens the recipients dialog.
     */
    List<receptor> init_llista (JLabel label) {
        label.setToolTipText(refranys.clica()+" para "+ refranys.gestionar()+" "+refranys.los_destinatarios());
        cursor.cursor_ma(label);
        return new ArrayList<receptor>();
    }

    void init_llistes () {
        para = init_llista(label_para);
        cc = init_llista(label_cc);
        cco =  init_llista(label_cco);
    }

    /**
     * Needs ta to exist already; the subject gets a bold list font and a background one shade past
     * the dialog colour.
     */
    void colors_i_fonts() {
        edit_subject.setFont(lib_2.negreta(settings.font_llistes));
        edit_subject.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
        edit_subject.setBackground(colors.get_color(color+1));
        ta.setFont(settings.font_llistes_petites);
        ta.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
        ta.setEditable(true);
        label_para.setForeground(colors.tope_contrast(color));
        
    }
    
    
    /**
     * Replaces the plain table model set up in initComponents with the library model, and the row
     * height of 26 overrides the 15 set there.
     */
    void crea_llista_adjunts() {
        String[] titulos ={""};
        Font[] fuentes = {settings.font_llistes_minuscules};
        modelo_adjuntos = new model(t_adjunts, titulos, fuentes);
        t_adjunts.setModel(modelo_adjuntos);
        t_adjunts.setRowHeight(26);
        pane_adjunts.setBackground(colors.get_color(1));
        pane_adjunts.setBorder(null);
        t_adjunts.setBackground(colors.get_color(color));
        t_adjunts.setBorder(null);
    }

    private void init() {
        colors_i_fonts();
        crea_llista_adjunts();
        adjuntar = new boto_imatge(boto_adjuntar, "clip.png", "noclip.png", refranys.clicar() + " para adjuntar archivos", color);
        enviar = new boto_imatge(boto_enviar, "enviar.png", "noenviar.png", refranys.clicar() + " pera enviar el correo", color);
        adjunts = new ArrayList<String>();
    }

    /**
     * Clears all rows and reinserts one per path in adjunts, showing only name and extension. The
     * count label appears only for three or more files, e.g. 3 gives "3 archivos adjuntos" and 2
     * leaves it empty. It finishes with enable_botons because one attachment alone is enough to
     * allow sending.
     */
    private void refresca_llista_adjunts() {
        modelo_adjuntos.setRowCount(0);
        String[] row = new String[1];
        for (int i = 0; i < adjunts.size(); i++) {
            fichero f = new fichero(adjunts.get(i));
            row[0] = f.nombre_pelado_y_extension();
            modelo_adjuntos.insertRow(i, row);
        }
        if (adjunts.size()>2)
            label_adjunts.setText(adjunts.size() + " archivos adjuntos");
        else
            label_adjunts.setText("");
        enable_botons();
    }

    /**
     * Builds and lays out the components; the placeholder label texts and the ta_msg settings are
     * replaced or bypassed by the constructor.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {                     

        pta = new JScrollPane();
        ta_msg = new JTextArea();
        edit_subject = new JTextField();
        label_para = new JLabel();
        panel_botons = new JPanel();
        boto_adjuntar = new JButton();
        pane_adjunts = new JScrollPane();
        t_adjunts = new JTable();
        label_adjunts = new JLabel();
        boto_enviar = new JButton();
        label_cc = new JLabel();
        label_cco = new JLabel();
        label_info = new JLabel();

        // Closing the window disposes it and sends nothing.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        pta.setAutoscrolls(true);

        // These settings affect only ta_msg, which the constructor later swaps out of the viewport
        // for ta.
        ta_msg.setColumns(20);
        ta_msg.setFont(new Font("Monospaced", 1, 18));
        ta_msg.setLineWrap(true);
        ta_msg.setWrapStyleWord(true);
        ta_msg.setPreferredSize(new Dimension(224, 240));
        pta.setViewportView(ta_msg);

        edit_subject.setFont(new Font("Monospaced", 1, 36));
        edit_subject.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_para.setFont(new Font("Tahoma", 0, 24));
        label_para.setText("jLabel1");
        label_para.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                add_destinatarios(evt);
            }
        });

        panel_botons.setOpaque(false);

        boto_adjuntar.setIcon(new ImageIcon(getClass().getResource("/res/noclip.png"))); // NOI18N
        boto_adjuntar.setBorder(null);
        boto_adjuntar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                adjuntar(evt);
            }
        });

        t_adjunts.setFont(new Font("Times New Roman", 0, 12)); // NOI18N
        t_adjunts.setForeground(new Color(255, 255, 255));
        // Single non-editable column; crea_llista_adjunts later installs a different model.
        t_adjunts.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                ""
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        t_adjunts.setToolTipText("");
        t_adjunts.setFillsViewportHeight(true);
        t_adjunts.setIntercellSpacing(new Dimension(3, 3));
        t_adjunts.setRowHeight(15);
        t_adjunts.setShowHorizontalLines(false);
        t_adjunts.setShowVerticalLines(false);
        // Clicking a row removes or opens that attachment, depending on puede_borrar_adjuntos.
        t_adjunts.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clica_adjunts(evt);
            }
        });
        pane_adjunts.setViewportView(t_adjunts);

        label_adjunts.setForeground(new Color(255, 255, 255));
        label_adjunts.setHorizontalAlignment(SwingConstants.RIGHT);
        label_adjunts.setText("jLabel1");

        boto_enviar.setFont(new Font("Times New Roman", 0, 24)); // NOI18N
        boto_enviar.setIcon(new ImageIcon(getClass().getResource("/res/enviar.png"))); // NOI18N
        boto_enviar.setBorder(null);
        boto_enviar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                enviar(evt);
            }
        });

        // Clip button and attachment list on the left, count label below them, send button on the
        // right.
        GroupLayout panel_botonsLayout = new GroupLayout(panel_botons);
        panel_botons.setLayout(panel_botonsLayout);
        panel_botonsLayout.setHorizontalGroup(
            panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_botonsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panel_botonsLayout.createSequentialGroup()
                        .addComponent(boto_adjuntar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 50, Short.MAX_VALUE)
                        .addComponent(pane_adjunts, GroupLayout.DEFAULT_SIZE, 496, Short.MAX_VALUE))
                    .addGroup(panel_botonsLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(label_adjunts, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 69, Short.MAX_VALUE)
                .addComponent(boto_enviar, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        panel_botonsLayout.setVerticalGroup(
            panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_botonsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(boto_enviar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(boto_adjuntar, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                    .addComponent(pane_adjunts, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(label_adjunts)
                .addContainerGap())
        );

        label_cc.setFont(new Font("Tahoma", 0, 18));
        label_cc.setForeground(new Color(255, 255, 255));
        label_cc.setText("CC");
        label_cc.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                add_destinatarios(evt);
            }
        });

        label_cco.setFont(new Font("Tahoma", 0, 18));
        label_cco.setForeground(new Color(255, 255, 255));
        label_cco.setText("CCO");
        label_cco.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                add_destinatarios(evt);
            }
        });

        label_info.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        label_info.setText("jLabel1");

        // Stacks, top to bottom: para, cc, cco, subject, body, button panel and info label, with
        // 20-pixel side margins.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(label_info, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(label_para, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(edit_subject)
                    .addComponent(pta, GroupLayout.DEFAULT_SIZE, 757, Short.MAX_VALUE)
                    .addComponent(panel_botons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(label_cc, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(label_cco, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(20, 20, 20))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label_para, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(label_cc, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(label_cco, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(edit_subject, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pta, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(panel_botons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(label_info))
        );

        // Sizes the window to the preferred sizes and centres it on the screen.
        pack();
        setLocationRelativeTo(null);
    }                      

    /**
     * Newlines are removed before trimming, so blank lines do not count. Sending is enabled when
     * the body or the subject is longer than two characters, or any file is attached. Example:
     * body "\n ok \n" becomes "ok" (2), subject "" gives 0, so with no attachments the button
     * stays disabled, while body "hola" (4) enables it.
     */
    private void enable_botons() {
        String curtxt = ta.getText();
        curtxt = curtxt.replace("\n", "");
        curtxt = curtxt.trim();
        int len = curtxt.length();
        subject = edit_subject.getText();
        subject = subject.trim();
        boolean enable = len > 2 || subject.length() > 2 || adjunts.size() > 0;
        enviar.set_enabled (enable);
        if (enable)
            boto_enviar.setToolTipText(refranys.clicar() + " para enviar este correo electrònico");
        else
            boto_enviar.setToolTipText(refranys.entra() + " algun texto, o añade un adjunto para poder enviar");
    }
    
    /**
     * Chooses the sender: the unit's identity if one was given, otherwise the logged-in user's
     * name and mail.
     */
    void enviar() {
        if (lib_2.es_valid(unidad_emisora))
            enviar_desde(unidad_emisora);
        else
            enviar(curusr.nombre_y_apellido, curusr.mail);
    }

    /**
     * label_info is published through lib_2.current_label_info only while the send runs and is
     * reset to null afterwards.
     */
    void enviar(String nombre_y_apellido, String mail1) {
        cursor.cursor_rellotge(boto_enviar);
        lib_2.current_label_info = label_info;
        String body = ta.getText();
        if (poner_usuario_final) {
            body += "\n-----------------------------------------------------\n";
            if (lib_2.es_valid(unidad_emisora))
                body += "este correo electrónico anula previos relativos al caso.";
            else
                body +=     "este mail fue enviado por " + nombre_y_apellido + " (" + mail1 + ").";
        }
        // Done after the footer is appended, so the footer's line breaks also become HTML breaks.
        body = body.replace("\n", "<br/>");
        subject = edit_subject.getText();
        subject = subject.trim();
        // The merged list loses the split into three lists; which one each recipient belongs to
        // travels in its own lista field.
        List<receptor> destinataris = new ArrayList<receptor>();
        for (receptor r : para)
            destinataris.add(r);
        for (receptor r : cc)
            destinataris.add(r);
        for (receptor r : cco)
            destinataris.add(r);
        // mail1 is the sender address; nothing is shown on failure here, and the dialog stays open
        // because alta_ok is not set.
        if (mail.envia_a_receptors (mail1, destinataris, subject, body, adjunts)) {
            String filigrana = "el correo fue enviado " + refranys.correctamente();
            String msg = lib_2.Tu_coma_piropo_coma_se_debe_hacer (filigrana);
            if (color >= 0) {
                lib_2.enhorabona(msg, "Mail enviado");
                alta_ok = true;
            }
        }
        lib_2.current_label_info = null;
        cursor.cursor_normal(boto_enviar);
        // Only a successful, visible send sets alta_ok, so only then is the dialog hidden.
        if (alta_ok) setVisible(false);
    }

    /**
     * Looks up the sender's address and name with two SQL selects on database functions, passing
     * the unit through lib_2.value, then sends as that identity.
     */
    public void enviar_desde(String unitat)  {
        String mail = lib_2.select("mail("+lib_2.value(unitat)+")");
        String nombre_y_apellido = lib_2.select("nombre_y_apellido("+lib_2.value(unitat)+")");
        enviar(nombre_y_apellido, mail);
    }

    private void enviar(ActionEvent evt) {                                
        enviar();
    }                               

    /**
     * Checks in order, and each check can stop the add: dialog cancelled, file already attached
     * and not confirmed, file too large, path has eight-bit characters and the user declines. Only
     * then is the absolute path stored and the table rebuilt.
     */
    private void adjuntar(ActionEvent evt) {                                          
        String tit = cfg.main_titulo + "Estáis adjuntando un archivo al mail";
        File f = fichero.file_open_dlg(null, null, tit, null, color+1);
        if (f == null) return;
        if (hi_ha_adjunt(adjunts, f)) return;
        if (oversized(f)) return;
        if (!charset_ok(f)) return;
        adjunts.add(f.getAbsolutePath());
        refresca_llista_adjunts();
    }  
    
    /**
     * Acts only when exactly one row is selected, so the loop removes a single path. Removing by
     * row index works because table rows follow the order of adjunts.
     */
    private void clica_adjunts(MouseEvent evt) { 
        if (puede_borrar_adjuntos) {
            int n = t_adjunts.getSelectedRowCount();
            if (n != 1)
                return;
            int rr[] = t_adjunts.getSelectedRows();
            for (int i = 0; i < n; i++) {
                int j = rr[i];
                adjunts.remove(j);
            }
            refresca_llista_adjunts();
        } else {
            // In locked mode the selected file is opened by the name shown in the table, which
            // holds only name and extension, not the full path.
            int n = t_adjunts.getSelectedRowCount();
            if (n != 1)
                return;
            int rr[] = t_adjunts.getSelectedRows();
            String nomf = (String) modelo_adjuntos.getValueAt(rr[0], 0);
            fichero.obrir_fitxer_local(nomf);
        }
           
    }                     

    /**
     * Joins names with commas, " y " before the last and a final period when there are two or
     * more. Example with A, B, C: "A, " then "A, B y " then "A, B y C", plus "." gives "A, B y
     * C."; one name gives "A" with no period and an empty list gives "". The label is repainted at
     * once rather than on the next event-queue pass.
     */
    void update_label(JLabel quina, List<receptor> llista) {
        int n = llista.size();
        String texto = "";
        for (int i = 0; i < n; i++) {
            texto += llista.get(i).nombre_contacto;
            if (i < n - 2)
                texto += ", ";
            if (i == n - 2)
                texto += " y ";
        }
        if (n > 1)
            texto += ".";
        quina.setText(texto);
        quina.paintImmediately(quina.getVisibleRect());
    }
    
    /**
     * Toggles a recipient in the list named by its lista field: an existing one (by receptor
     * equality) is removed, a new one added. Names missing from nombres_contacto and list names
     * other than para, cc and cco change nothing.
     */
    public void afegeix_receptor(receptor r) {
        if (!nombres_contacto.hi_ha(r.nombre_contacto)) return;
        if (r.lista.equals("para")) {
            if (para.contains(r))
                para.remove(r);
            else
                para.add(r);
            update_label(label_para, para);
        }
        if (r.lista.equals("cc")) {
            if (cc.contains(r))
                cc.remove(r);
            else
                cc.add(r);
            update_label(label_cc, cc);
        }
        if (r.lista.equals("cco")) {
            if (cco.contains(r))
                cco.remove(r);
            else
                cco.add(r);
            update_label(label_cco, cco);
        }
    }

    /**
     * Snapshots all three lists before opening destinatarios_dlg on this dialog, starting on the
     * list whose label was clicked. If that dialog does not end with alta_ok, every list is
     * restored from its copy and its label redrawn, so any changes made meanwhile are dropped.
     */
    private void add_destinatarios(MouseEvent evt) {                                   
        List<receptor> bupara = receptor.clona(para);
        List<receptor> bucc = receptor.clona(cc);
        List<receptor> bucco = receptor.clona(cco);
        JLabel src = (JLabel)evt.getSource();
        String llista_inicial = "";
        if (src == label_para) llista_inicial = "para";
        if (src == label_cc) llista_inicial = "cc";
        if (src == label_cco) llista_inicial = "cco";
        destinatarios_dlg dd = new destinatarios_dlg(this, llista_inicial, color+1);
        if (!dd.alta_ok) {
            para = receptor.clona(bupara);
            update_label(label_para, para);
            cc = receptor.clona(bucc);
            update_label(label_cc, cc);
            cco = receptor.clona(bucco);
            update_label(label_cco, cco);
        }
    }                                  

    /**
     * Runs on key press in the subject field, then re-checks whether sending can be enabled.
     */
    private void tecla(KeyEvent evt) {                       
        tecla_pulsada(evt);
        enable_botons();
    }                      
    
    /**
     * Returns true and shows an error when the file's length in bytes is over
     * cfg.max_size_adjuntos(); a file exactly at the limit is accepted. Example: 5000001 against
     * 5000000 is rejected.
     */
    public static boolean oversized(File f) {
        long mida = f.length();
        long msa = cfg.max_size_adjuntos();
        if (mida > msa) {
            String tit = "Ese archivo no se puede adjuntar.";
            String msg = "El "+refranys.archivo()+" " + f.getName() + " es mayor (" + mida + ") de lo permitido como"
                       + " máximo tamaño de adjuntos (" + msa + ")";
            lib_2.error(msg, tit);
            return true;
        }
        return false;
    }
    
    /**
     * Returns true (reject) only when the path is already attached and the user does not confirm;
     * confirming lets the same file be added twice.
     */
    public static boolean hi_ha_adjunt (List<String> l, File f) {
        if (l.contains(f.getAbsolutePath())) {
            String msg = "El archivo " + f.getName() + " ya está adjunto en este mail." + " \n\n" +
                         refranys.estas_seguro() + " de querer añadir dos veces el mismo fichero?";
            return !lib_2.confirma(msg, 
                             "Perdona, pero parece absurdo",
                             "que sí!", "atrás");
        }
        return false;
    }

    /**
     * When the path has eight-bit characters, shows the user its seven-bit form and returns their
     * answer; otherwise returns true without asking.
     */
    public static boolean charset_ok(File f) {
        String nomf = f.getAbsolutePath();
        if (lib_2.te_algun_caracter_de_vuit_bits(nomf)) {
            nomf = lib_2.siete_bits(nomf);
            String msg = "Por problemas de traducción de códigos, los carácteres de ocho bits serán eliminados del nombre del fichero.\n\n"+
                         "El nombre resultante será " + nomf + ".\n\n"+
                         "¿" +
                         refranys.Deseas()+" continuar?";
            String tit = "Problemas con acentos, eñes y demás carácteres de ocho bits";
            return lib_2.confirma(msg, tit);
        }
        return true;
    }
 
    /**
     * Components created in initComponents; ta_msg is shown only until the constructor puts ta in
     * the pta viewport.
     */
    private javax.swing.JButton boto_adjuntar;
    private javax.swing.JButton boto_enviar;
    private javax.swing.JTextField edit_subject;
    private javax.swing.JLabel label_adjunts;
    private javax.swing.JLabel label_cc;
    private javax.swing.JLabel label_cco;
    private javax.swing.JLabel label_info;
    private javax.swing.JLabel label_para;
    private javax.swing.JScrollPane pane_adjunts;
    private javax.swing.JPanel panel_botons;
    private javax.swing.JScrollPane pta;
    private javax.swing.JTable t_adjunts;
    private javax.swing.JTextArea ta_msg;
}
