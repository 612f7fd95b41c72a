/*
 * Dialog for assigning another degree programme to a student. The code combo and the description
 * combo are handed to a Carrera, along with the student's current programmes. The single button
 * stays disabled until the Carrera reports a valid choice. Each item change on either combo is
 * checked with lib_2.filtra_combos, then passed to Carrera.cambia with the source combo, then to
 * enable_anadir, which recomputes the button's state, text and tooltip. Pressing the button sets
 * alta_ok and hides the dialog, so the caller reads the public ingenieria field.
 */
package gestion.persona.alumno;

import atributos.comunes.dialogo;

import gestion.ingenieria.Carrera;

import lannolia.app.settings;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.LayoutStyle;

import lib.Pagina;
import lib.colors;
import lib.lib_2;
import lib.refranys;

public class NuevaIngenieriaAlumno extends dialogo
    {
    Alumno alumno;
    /**
     * Carrera owning both combos; the caller reads it once the dialog is hidden.
     */
    public Carrera ingenieria;

    public NuevaIngenieriaAlumno (Alumno alumno,Pagina ingenierias_actuales,int color)
        {        
        // Must come first, because the Carrera below receives combos created here.
        initComponents();
        
        // Overrides the font that initComponents set on the button.
        boto_anadir.setFont(settings.font_botons);

        getContentPane().setBackground(colors.get_color(color));

        setIconImage(lib.lib_2.icon());

        this.alumno = alumno;
        
        // The Carrera gets the colour one step above the dialog's own.
        ingenieria = new Carrera(combo_ingenieria_codigo,combo_ingenieria_descripcion,alumno,ingenierias_actuales,color+1);

        String titol = "Seleccione estudios a los que asignar " + alumno.el_alumno_alias_y_apellido();

        setTitle(titol);

        // Called before showing, so the button starts disabled unless the Carrera is already
        // valid.
        enable_anadir();

        setVisible(true);
        }
    
    @Override
    protected void enable_anadir()
        {
        boolean valid = ingenieria.valid();
        
        String tttb = "Hay que seleccionar una ingeniería para poder añadírsela " + alumno.alias_y_apellido();

        String tb = ("AÑADIR ESTA INGENIERIA " + alumno.al_alumno_alias_y_apellido());

        // When valid, the text names the student and the chosen programme. Example: alias X and
        // description Y give "X ESTUDIARÁ Y". Otherwise the generic prompt and the "hay que
        // seleccionar" tooltip stay.
        if (valid)
            {
            tb = alumno.alias.s + " ESTUDIARÁ " + ingenieria.descripcion.s;

            tttb = refranys.clicar() + " para registrar " + alumno.al_alumno_alias_y_apellido() + " en " + ingenieria.descripcion.s;
            }

        boto_anadir.setEnabled(valid);

        // Both versions of the text are upper-cased here, including the student's name.
        boto_anadir.setText(tb.toUpperCase());

        boto_anadir.setToolTipText(tttb);
        }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        boto_anadir = new JButton();
        combo_ingenieria_descripcion = new JComboBox();
        combo_ingenieria_codigo = new JComboBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Key presses on the window, the button and both combos all go through tecla to the
        // inherited tecla_pulsada.
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        boto_anadir.setFont(new Font("Times New Roman", Font.PLAIN, 24)); // NOI18N
        boto_anadir.setText("AÑADIR INGENIERÍA A ");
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

        combo_ingenieria_descripcion.setFont(new Font("Times New Roman", Font.PLAIN, 24)); // NOI18N
        combo_ingenieria_descripcion.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cambia_combo_ingenieria(evt);
            }
        });
        combo_ingenieria_descripcion.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        combo_ingenieria_codigo.setFont(new Font("Times New Roman", Font.PLAIN, 24)); // NOI18N
        combo_ingenieria_codigo.setPreferredSize(new Dimension(40, 34));
        combo_ingenieria_codigo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cambia_combo_ingenieria(evt);
            }
        });
        combo_ingenieria_codigo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(108, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(combo_ingenieria_codigo, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(combo_ingenieria_descripcion, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(boto_anadir, GroupLayout.PREFERRED_SIZE, 568, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(109, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(45, 45, 45)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(combo_ingenieria_codigo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(combo_ingenieria_descripcion, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 49, Short.MAX_VALUE)
                .addComponent(boto_anadir)
                .addGap(42, 42, 42))
        );

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void tecla(KeyEvent evt)//GEN-FIRST:event_tecla
        {//GEN-HEADEREND:event_tecla
        tecla_pulsada(evt);
        }//GEN-LAST:event_tecla

    private void cambia_combo_ingenieria(ItemEvent evt)//GEN-FIRST:event_cambia_combo_ingenieria
        {//GEN-HEADEREND:event_cambia_combo_ingenieria
        
        // When filtra_combos returns true, the event is dropped and neither the Carrera nor the
        // button changes.
        if (lib_2.filtra_combos(evt)) return;
        
        // The source combo is passed so the Carrera knows whether the code or the description
        // changed.
        ingenieria.cambia((JComboBox) evt.getSource());
        
        // The button state is recomputed after every accepted change.
        enable_anadir();        
        }//GEN-LAST:event_cambia_combo_ingenieria

    private void anadir(ActionEvent evt)//GEN-FIRST:event_anadir
        {//GEN-HEADEREND:event_anadir
        anadir();
        }//GEN-LAST:event_anadir

   @Override
    public void anadir()
        {
        // Only this path sets alta_ok. Hiding rather than disposing keeps ingenieria readable by
        // the caller.
        alta_ok = true;

        setVisible(false);        
        }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton boto_anadir;
    private JComboBox combo_ingenieria_codigo;
    private JComboBox combo_ingenieria_descripcion;
    // End of variables declaration//GEN-END:variables
    }
