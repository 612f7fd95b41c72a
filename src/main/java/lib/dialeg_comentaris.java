/*
 * Modal comment editor: a text area is filled with the initial text, and the OK button turns on
 * only while the text differs from it. Pressing OK stores the result in s, sets alta_ok and hides
 * the window. The constructor shows the dialog itself, so the caller reads s and alta_ok once the
 * constructor returns.
 */
package lib;

import atributos.comunes.tiempo;

import lannolia.app.settings;

/**
 * Diàleg modal per a editar un comentari.
 */
public class dialeg_comentaris extends javax.swing.JDialog 
    {
    
    /**
     * Updated on each key release. After OK it holds the trimmed text plus a time line, unless the
     * trimmed text is empty.
     */
    public String s;
    /**
     * The initial text, with null turned into an empty string, used as the baseline that decides
     * whether OK is enabled.
     */
    public String s0;
    /**
     * Stays false if the window is closed without OK, since DISPOSE_ON_CLOSE hides it without
     * running ok.
     */
    public boolean alta_ok;
    boto_imatge ok;    

    /**
     * @param alias_y_apellido : No s'utilitza.
     * @param razon_comentaris : Text inicial del comentari.
     * @param color en el que pintaremos
     */
    public dialeg_comentaris
          (
          String alias_y_apellido, 
          String razon_comentaris, 
          int color
          ) 
        {
        // Modal with no owner dialog, so the final setVisible(true) blocks until the dialog is
        // hidden or disposed.
        super((java.awt.Dialog)null, true);
        initComponents();
        
        ok = new boto_imatge(boto_ok, "ok_petit.png", "nook_petit.png", refranys.clicar()+" para validar los comentarios", color+1);
        
        ta_comentaris.setText(s);
        ta_comentaris.setBackground(colors.get_color(5));       
        ta_comentaris.setForeground(colors.get_color(0));  
        ta_comentaris.setText(razon_comentaris);
        // Replaces the Monospaced 18 font set in initComponents with a bold 28-point font in the
        // list font family.
        ta_comentaris.setFont(new java.awt.Font(settings.font_llistes.getFamily(),java.awt.Font.BOLD, 28));      

        s0 = razon_comentaris;
        // Needed because tecla calls s0.equals on every key release.
        if (s0==null) s0 =  "";
        
        this.alta_ok = false;
        
        setTitle(refranys.Entra()+" "+refranys.tu()+" lema preferido (todo el mundo podrá verlo)");
        getContentPane().setBackground(colors.get_color(color+1));
        setIconImage(lib_2.icon());
        
        // OK starts disabled; tecla enables it once the text first differs from s0.
        ok.disable();
        
        // Blocks here until ok hides the dialog or the window is closed; only then does the caller
        // get control back.
        setVisible(true);
        }





    private void initComponents()//GEN-BEGIN:initComponents
    {
        jScrollPane1 = new javax.swing.JScrollPane();
        ta_comentaris = new javax.swing.JTextArea();
        boto_ok = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        ta_comentaris.setColumns(28);
        ta_comentaris.setFont(new java.awt.Font("Monospaced", 1, 18)); // NOI18N
        ta_comentaris.setRows(5);
        ta_comentaris.setAutoscrolls(false);
        ta_comentaris.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });
        jScrollPane1.setViewportView(ta_comentaris);

        ta_comentaris.getAccessibleContext().setAccessibleParent(this);

        boto_ok.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/nook_petit.png"))); // NOI18N
        boto_ok.setBorder(null);
        boto_ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ok(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 655, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(boto_ok, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 201, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(boto_ok, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
        setLocationRelativeTo(null);
    }//GEN-END:initComponents

    private void ok(java.awt.event.ActionEvent evt)//GEN-FIRST:event_ok
        {//GEN-HEADEREND:event_ok
        // Trim first, so text that is only spaces ends up empty and gets no time line.
        s = ta_comentaris.getText();
        s = s.trim();
        
        if (!s.isEmpty())
            {
            tiempo t = new tiempo();
            // Example: "  Hola  " becomes "Hola", then a newline and the current time as formatted
            // by tiempo.hora_de_O_a_o.
            s = s+"\n"+tiempo.hora_de_O_a_o(t.canoniza_timestamp());
            }
        
        // Set even when s is empty, so a caller can clear the comment.
        alta_ok  = true;
        // Hiding the modal dialog releases the setVisible(true) call that is waiting in the
        // constructor.
        setVisible(false);
    }//GEN-LAST:event_ok

    private void tecla(java.awt.event.KeyEvent evt)//GEN-FIRST:event_tecla
        {//GEN-HEADEREND:event_tecla
        s = ta_comentaris.getText();

        // The comparison is exact: with initial "abc", typing "abcd" enables OK and deleting back
        // to "abc" disables it again; an added space also counts as a change.
        boolean enable = ! s0.equals(s);
        
        if (enable) ok.enable();
        else        ok.disable();
    }//GEN-LAST:event_tecla
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton boto_ok;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea ta_comentaris;
    // End of variables declaration//GEN-END:variables
    
    }
