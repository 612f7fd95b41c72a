/*
 * Shows a modal credits dialog with the running version and a feedback form that mails the typed
 * text plus any chosen files to the address in cfg.mail_administrador_del_sgbd. The constructor
 * builds the generated components first. init then colours them, wraps the two buttons in
 * boto_imatge helpers and installs the attachment table model. Only then is the dialog shown. The
 * list adjunts_local holds the attachments: adjuntar appends to it, clica_adjunts removes from it,
 * and refresca_llista rebuilds the table from it. enable_botons is rerun after each keystroke or
 * list change to decide whether sending is allowed.
 */
package lannolia.administrador;

import atributos.comunes.tiempo;

import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.app.statics.statics;
import lannolia.mail.mail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.boto_imatge;
import lib.colors;
import lib.cursor;
import lib.fichero;
import lib.lib_2;
import lib.model;
import lib.refranys;

public class Credits extends javax.swing.JDialog {


    /**
     * Image-button helpers around boto_enviar and boto_adjuntar. enable_botons switches sending on
     * and off through enviar.set_enabled rather than on the JButton itself.
     */
    boto_imatge enviar, adjuntar;
    /**
     * Files to attach, in the order they were added. The same File can appear twice if the user
     * confirms the duplicate. After refresca_llista, index i here is row i of t_adjunts, which is
     * what clica_adjunts relies on when it removes by row number.
     */
    List<File>adjunts_local;
    /**
     * Model behind t_adjunts: one unnamed column holding file names. It replaces the model
     * generated in initComponents.
     */
    model listModel;

 
    /**
     * The null owner with the modal flag set means setVisible(true) blocks this constructor until
     * the dialog is hidden. initComponents must run before init, because init reads the components
     * it creates, and setVisible must come last so the dialog is complete when shown.
     */
    public Credits() {
        super((javax.swing.JDialog)null, true);
        initComponents();
        init();
        setIconImage(lib_2.icon()); 
        // cfg.version_actual() is passed through tiempo.millisecondsToString, so the version is
        // shown as a formatted time value. This replaces the placeholder text set in
        // initComponents.
        String versio = tiempo.millisecondsToString(cfg.version_actual());       
        text_versio.setText(versio);
        setVisible(true);
    } 
    
    /**
     * Colour index 4 is used for text and index 1 for the version field background, the same index
     * init gives the content pane, so the field blends into the dialog.
     */
    private void colors_labels(){        
        label_esteu.setForeground(colors.get_color(4));
        label_tramits.setForeground(colors.get_color(4));      
        text_versio.setForeground(colors.get_color(4));
        text_versio.setBackground(colors.get_color(1));
    
        label_desenvolupada.setForeground(colors.get_color(4));
        label_desenvolupada2.setForeground(colors.get_color(4));
        label_desenvolupada3.setForeground(colors.get_color(4));
        label_avel.setForeground(colors.get_color(4));
        label_si.setForeground(colors.get_color(4));
        
    }
    
    /**
     * Swaps in a model built from lib.model with a single column whose header is an empty string.
     * The header is hidden anyway, because initComponents sets it to null. The scroll pane and the
     * table both get colour 1 so the empty area under the rows matches the dialog.
     */
    private void crea_llista_adjunts(){
        String[] columnNames = {""};
        listModel = new model(t_adjunts, columnNames);
        t_adjunts.setModel(listModel);
        t_adjunts.setFont(settings.font_llistes_petites);
        t_adjunts.setRowHeight(26);
        pane_adjunts.setBackground(colors.get_color(1));
        pane_adjunts.setBorder(null);
        t_adjunts.setBackground(colors.get_color(1));
        t_adjunts.setBorder(null);
        
        
    }

    /**
     * adjunts_local must exist before enable_botons runs, because that method reads its size. The
     * list starts empty, so sending is disabled until text or a file is added.
     */
    private void init(){       
        adjunts_local = new ArrayList<>();        
        getContentPane().setBackground(colors.get_color(1));        
        setTitle(cfg.main_titulo + "Créditos");
        colors_labels();
        enviar = new boto_imatge(boto_enviar, "enviar.png", "noenviar.png", refranys.clicar() + " per enviar el correu", 1);
        adjuntar = new boto_imatge(boto_adjuntar, "clip.png", "noclip.png", refranys.clicar() + " per adjuntar arxius", 1);    
        enable_botons();
        crea_llista_adjunts();
    }
    
    /**
     * Sending is allowed when the text, after removing newlines and then trimming, has more than 2
     * characters, or when at least one file is attached. Example: " a\nb " becomes " ab " and then
     * "ab", length 2, so sending stays disabled; "abc" gives 3 and enables it. Newlines are
     * removed before trimming, so lines are joined rather than kept as whitespace.
     */
    private void enable_botons(){
        boto_adjuntar.setToolTipText(refranys.clicar() + " para adjuntar archivos al correo");
        String curtxt = ta_msg.getText();
        curtxt = curtxt.replace("\n", "");
        curtxt = curtxt.trim();
        int len = curtxt.length();
        boolean enable = (len > 2) || (adjunts_local.size() > 0);        
        enviar.set_enabled(enable);
        if (enable){
            boto_enviar.setToolTipText(refranys.clicar() + " para enviar este correo electrónico");
        } else {
            boto_enviar.setToolTipText(refranys.entra() + " algun texto, o añadir un adjunto, para poder enviar");
        }
        
        
    }

    /**
     * Builds the widgets, wires their listeners to edita, enviar, adjuntar and clica_adjunts, and
     * lays them out with GroupLayout.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        label_foto = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        ta_msg = new javax.swing.JTextArea();
        label_si = new javax.swing.JLabel();
        label_esteu = new javax.swing.JLabel();
        label_tramits = new javax.swing.JLabel();
        label_desenvolupada = new javax.swing.JLabel();
        label_avel = new javax.swing.JLabel();
        boto_enviar = new javax.swing.JButton();
        boto_adjuntar = new javax.swing.JButton();
        pane_adjunts = new javax.swing.JScrollPane();
        t_adjunts = new javax.swing.JTable();
        label_desenvolupada1 = new javax.swing.JLabel();
        label_desenvolupada2 = new javax.swing.JLabel();
        label_desenvolupada3 = new javax.swing.JLabel();
        text_versio = new javax.swing.JTextField();

        // Closing the window disposes the dialog, which also ends the constructor's modal wait.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // Images are loaded from /res on the classpath; getResource returns null for a missing
        // file, and ImageIcon then fails while the dialog is being built.
        label_foto.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/produccions-digitals.png"))); // NOI18N

        ta_msg.setColumns(20);
        ta_msg.setFont(new java.awt.Font("Monospaced", 1, 18)); // NOI18N
        ta_msg.setRows(5);
        // keyPressed fires before the typed character is inserted, so edita sees the text as it
        // was before this key. Example: with "ab" in the area, pressing "c" still evaluates "ab"
        // (length 2), and sending is enabled only on the following key event.
        ta_msg.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                edita(evt);
            }
        });
        jScrollPane1.setViewportView(ta_msg);

        label_si.setFont(new java.awt.Font("Monospaced", 1, 18)); // NOI18N
        label_si.setText("Si lo desea, puede enviar un mail con sus comentarios, quejas o sugerencias.  ");

        label_esteu.setFont(new java.awt.Font("Monospaced", 1, 24)); // NOI18N
        label_esteu.setText("está usted utilizando la aplicación");

        label_tramits.setFont(new java.awt.Font("Monospaced", 1, 48)); // NOI18N
        label_tramits.setText("LANNOLIA");

        label_desenvolupada.setFont(new java.awt.Font("Monospaced", 1, 24)); // NOI18N
        label_desenvolupada.setText("desarrollada por");

        label_avel.setFont(new java.awt.Font("Monospaced", 1, 24)); // NOI18N

        boto_enviar.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
        boto_enviar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/enviar.png"))); // NOI18N
        boto_enviar.setBorder(null);
        boto_enviar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                enviar(evt);
            }
        });

        boto_adjuntar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/noclip.png"))); // NOI18N
        boto_adjuntar.setBorder(null);
        boto_adjuntar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                adjuntar(evt);
            }
        });

        t_adjunts.setFont(new java.awt.Font("Times New Roman", 0, 18)); // NOI18N
        // Read-only generated model. crea_llista_adjunts later replaces it, so its canEdit rule
        // applies only until init runs.
        t_adjunts.setModel(new javax.swing.table.DefaultTableModel(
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
        t_adjunts.setIntercellSpacing(new java.awt.Dimension(3, 3));
        t_adjunts.setRowHeight(26);
        t_adjunts.setShowHorizontalLines(false);
        t_adjunts.setShowVerticalLines(false);
        // A null header removes the column header, so only the file names show.
        t_adjunts.setTableHeader(null);
        // A click on the table goes to clica_adjunts, where a single selected row removes that
        // attachment.
        t_adjunts.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                clica_adjunts(evt);
            }
        });
        pane_adjunts.setViewportView(t_adjunts);

        label_desenvolupada1.setFont(new java.awt.Font("Monospaced", 1, 24)); // NOI18N

        label_desenvolupada2.setFont(new java.awt.Font("Monospaced", 1, 18)); // NOI18N

        label_desenvolupada3.setFont(new java.awt.Font("Monospaced", 1, 24)); // NOI18N
        label_desenvolupada3.setText("Marc Vidal");

        text_versio.setEditable(false);
        text_versio.setFont(new java.awt.Font("Monospaced", 1, 24)); // NOI18N
        text_versio.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        text_versio.setText("jTextField1");
        text_versio.setBorder(null);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label_desenvolupada1)
                .addGap(30, 30, 30)
                .addComponent(label_desenvolupada2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(126, 126, 126)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(label_tramits)
                                    .addComponent(label_desenvolupada)
                                    .addComponent(label_desenvolupada3)))
                            .addComponent(label_esteu, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(text_versio))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(label_foto, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                        .addGap(22, 22, 22))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(label_si)
                            .addComponent(label_avel))
                        .addGap(0, 32, Short.MAX_VALUE))))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(boto_adjuntar, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(pane_adjunts)
                        .addGap(18, 18, 18)
                        .addComponent(boto_enviar, javax.swing.GroupLayout.PREFERRED_SIZE, 62, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 621, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(234, 234, 234)
                .addComponent(label_desenvolupada1)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(18, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(label_esteu)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(label_tramits, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(text_versio, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(35, 35, 35)
                        .addComponent(label_desenvolupada, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(label_desenvolupada3))
                    .addComponent(label_foto, javax.swing.GroupLayout.PREFERRED_SIZE, 237, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(26, 26, 26)
                        .addComponent(label_avel))
                    .addComponent(label_desenvolupada2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 31, Short.MAX_VALUE)
                .addComponent(label_si)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(boto_enviar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(boto_adjuntar, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(pane_adjunts, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(29, 29, 29))
        );

        // pack sizes the dialog to the preferred sizes from the layout, and
        // setLocationRelativeTo(null) centres it on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * The enable decision itself is made in enable_botons, which repeats the same newline
     * stripping and trimming.
     */
    private void edita(java.awt.event.KeyEvent evt) {                               
        String txt = ta_msg.getText();
        txt = txt.replace("\n", "");
        txt = txt.trim();
        int len = txt.length();        
        enable_botons();
    }                              

    /**
     * Attachments are passed to mail.envia as absolute path strings. The untrimmed text is sent
     * with a fixed subject. On success a thank-you naming curusr.tu is shown and the text is
     * cleared. On failure an error message is shown and statics.plega() is called. Either way the
     * dialog is hidden, which releases the constructor. adjunts_local is not cleared here.
     */
    private void enviar(java.awt.event.ActionEvent evt) {                        
        List<String> adjunts = new ArrayList();
                  
        for (File f : adjunts_local){            
            adjunts.add(f.getAbsolutePath());
        }
        
        String txt = ta_msg.getText();
        // Sets a wait cursor over the text area while mail.envia runs on this same thread. It is
        // restored after the result message has been dismissed.
        cursor.cursor_rellotge(ta_msg);
        String subject = "comentarios, quejas y sugerencias";
        if (mail.envia(cfg.mail_administrador_del_sgbd, subject, txt, adjunts)){
            String msg = "El mensaje se ha enviado correctamente.\n\n"            
            + "Gracias por " + refranys.tu() + " colaboración, " + curusr.tu;
            String title = "Mensaje enviado.";
            lib_2.missatge(msg, title);
            ta_msg.setText("");
        } else {            
            String msg = "Vuestro mensaje no se ha podido enviar.\n\n"
            + "Comprendo perfectamente que esto es ridículo.";
            msg = msg + "Entiendo que si falla el método para avisar que falla algo, falla todo.\n\n"
            + "Si os animáis, llamarme al +593 900000001, o bien al +34 600000002... ahora yo abandono.";
            String title = refranys.Error() + "Tramesa fallida. :-( ... quina vergonya!)";                         
            lib_2.missatge(msg, title);  
            // Called only on the failure branch, after the user has closed the error message.
            statics.plega();
        }
        cursor.cursor_normal(ta_msg);
        // Hiding the dialog returns control to the code that constructed it. The dialog is not
        // disposed here.
        setVisible(false);
    }                       

    /**
     * file_open_dlg returns null when no file is chosen, and nothing changes in that case. The
     * duplicate test uses File.equals, which compares path names, so the same file reached through
     * two different paths is not caught.
     */
    private void adjuntar(java.awt.event.ActionEvent evt) {                          
        File f = fichero.file_open_dlg(null, null, cfg.main_titulo + "estáis adjuntando un archivo al mail", null, 2);
        if (f == null){
            return;
        }
        
        if (adjunts_local.contains(f)){
            String msg = "El archivo " + f.getName() + " ya está en este mail.";
            msg = msg + ". \n\n" + refranys.estas_seguro() + " de querer añadir dos veces el mismo fichero?";
            // Returns true when the user accepts adding the duplicate, and the file is then added
            // a second time.
            boolean confirma = lib_2.confirma(msg, "Perdona, pero parece absurdo", "que sí!", "atrás");
            if (!confirma){
                return;
            }
        }
        
        adjunts_local.add(f);
        refresca_llista();
        
    }                         

    /**
     * Acts only when exactly one row is selected, so the loop removes one entry. Removal is by
     * index, using List.remove(int) because j is an int, and that index matches the list because
     * refresca_llista inserts rows in list order. Example: with [a.pdf, b.txt], clicking row 1
     * removes b.txt, and the table is rebuilt to show only a.pdf.
     */
    private void clica_adjunts(java.awt.event.MouseEvent evt) {  
        int n = t_adjunts.getSelectedRowCount();
        
        if (n != 1){
            return;
        }
        
        int[] selectedRows = t_adjunts.getSelectedRows();
        for (int i = 0; i < n; i++){
            int j = selectedRows[i];
            adjunts_local.remove(j);            
        }
        
        refresca_llista();
        enable_botons();
        
    }                              

   /**
    * Clears every row, then inserts each file's name at index i, so row i always corresponds to
    * adjunts_local.get(i). Only the name is shown, so two files with the same name in different
    * folders look identical. The final enable_botons call updates sending after the list changes.
    */
   private void refresca_llista(){         
       listModel.setRowCount(0);
       String[] row = new String[1];
       for (int i = 0; i <  adjunts_local.size(); i++){          
           File f = adjunts_local.get(i);              
           row[0] = f.getName();         
           listModel.insertRow(i, row);
       }       
       enable_botons();       
   }

    /**
     * Generated component fields, assigned in initComponents.
     */
    private javax.swing.JButton boto_adjuntar;
    private javax.swing.JButton boto_enviar;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel label_avel;
    private javax.swing.JLabel label_desenvolupada;
    private javax.swing.JLabel label_desenvolupada1;
    private javax.swing.JLabel label_desenvolupada2;
    private javax.swing.JLabel label_desenvolupada3;
    private javax.swing.JLabel label_esteu;
    private javax.swing.JLabel label_foto;
    private javax.swing.JLabel label_si;
    private javax.swing.JLabel label_tramits;
    private javax.swing.JScrollPane pane_adjunts;
    private javax.swing.JTable t_adjunts;
    private javax.swing.JTextArea ta_msg;
    private javax.swing.JTextField text_versio;
         
}
