/*
 * Dialog listing the subjects of one semester, degree and group with their student counts, plus a
 * button that opens the timetable. The constructor first resolves the Semestre, asking the user if
 * needed, and returns before showing anything if that is cancelled. Otherwise it sets the titles,
 * builds the two-column table and fills it from the database before making itself visible. A click
 * on a row stores its index in selected, a click outside the rows clears it, and key presses from
 * the window, the table pane and the button all go to tecla_pulsada.
 */
package gestion.semestre;

import atributos.comunes.dialogo;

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

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import lib.Pagina;
import lib.boto_text;
import lib.colors;
import lib.cursor;
import lib.model;

public class SemestreDlg extends dialogo {
    
    /**
     * Resolved semester, degree and group, shared by the titles, the subject query and the
     * timetable.
     */
    Semestre s;
    
    /**
     * Row index last clicked in the table, or -1 when nothing is selected.
     */
    int selected;
    private model m;
    
    public SemestreDlg(String semestre, int _color) {
        super(_color);
        initComponents();
        
        label_quants.setText("");
        s=new Semestre(semestre);
        // A cancelled choice returns before setVisible, so the dialog is never shown.
        if (s.ha_cancelat()) return;
        
        titols();
        boto_text.pinta(boto_horario);
        // The table must be built before omple, which fills it through m.
        construeix_taula_asignaturas();
        omple();
        setVisible(true);
       
    }
    
    void titols() {
        String titol="Asignaturas del "+s;
        setTitle(titol);
        label_semestre.setText(s.semestre);
        label_semestre.setFont(settings.font_llistes_grans);
        label_semestre.setForeground(colors.get_color(5));
        label_carrera.setText(s.titulo_estudios+" Grupo "+s.grupo);
        label_carrera.setFont(settings.font_llistes);
        label_carrera.setForeground(colors.get_color(5));
        
    }
    
    private void construeix_taula_asignaturas() {
        String[] tc={"asignatura","estudiantes"};
        // Preferred widths in pixels: 800 for the subject, 100 for the student count.
        int[] ww={800,100};
        Font[] ff={settings.font_llistes,settings.font_llistes};
        // Wraps table t with one title, width and font per column.
        m=new model(t,tc,ww,ff);
        // A freshly built table starts with nothing selected.
        selected=-1;
    }
    
    private void omple() {
        // Passes semester, degree and group from Semestre.values to the database function.
        String sql="select * from asignaturas_semestre_carrera_grupo("+s.values()+")";
        Pagina p=query.sql_query(sql);
        m.omple(p);
        // The count is shown only from four rows up: with 3 subjects the label stays empty, with
        // 12 it reads 12 asignaturas.
        if (p.n<4) {
            label_quants.setText("");
        } else {
            label_quants.setText(""+p.n+" asignaturas");
        }
        enable_anadir();
    }

    /**
     * Creates the widgets and lays them out: the semester label and the timetable button on top,
     * then the degree label, the subject table and the count label.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        pane_taula = new JScrollPane();
        t = new JTable();
        label_quants = new JLabel();
        label_carrera = new JLabel();
        boto_horario = new JButton();
        label_semestre = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The window, the table pane and the button each forward key presses to tecla, so keys
        // work whichever of them has focus.
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        pane_taula.setPreferredSize(new Dimension(452, 300));

        // A click on the pane area outside the table rows clears the selection.
        pane_taula.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clica_pane(evt);
            }
        });
        pane_taula.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        t.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        // Placeholder model with three empty rows and no columns, in place until the table is
        // built.
        t.setModel(new DefaultTableModel(
            new Object [][] {
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        t.setRowHeight(35);
        t.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                selecciona(evt);
            }
        });
        pane_taula.setViewportView(t);

        // White text, since the count sits on the dialog's coloured background.
        label_quants.setForeground(new Color(255, 255, 255));
        label_quants.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);

        boto_horario.setFont(new Font("Times New Roman", 0, 24)); // NOI18N
        boto_horario.setText("HORARIO");
        boto_horario.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                horario(evt);
            }
        });
        boto_horario.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(label_semestre, -2, 652, -2)
                        .addGap(28, 28, 28)
                        .addComponent(boto_horario)
                        .addContainerGap(31, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(label_carrera, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(pane_taula, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(label_quants, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(23, 23, 23))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(25, 25, 25)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(label_semestre, -2, 61, -2)
                    .addComponent(boto_horario, -2, 47, -2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(label_carrera, -2, 38, -2)
                .addGap(30, 30, 30)
                .addComponent(pane_taula, GroupLayout.DEFAULT_SIZE, 363, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(label_quants, -2, 13, -2)
                .addContainerGap())
        );

        pack();
        // Centres the dialog on the screen.
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void selecciona(MouseEvent evt) {//GEN-FIRST:event_selecciona
        // rowAtPoint gives -1 for a click below the last row, which clears the selection.
        int f=t.rowAtPoint(evt.getPoint());
        if (f==-1) {
            reset_seleccio();
            return;
        }
        selected=f;
    }//GEN-LAST:event_selecciona

    void reset_seleccio() {
            t.clearSelection();
            selected=-1;
    }
    
    private void clica_pane(MouseEvent evt) {//GEN-FIRST:event_clica_pane
        reset_seleccio();
    }//GEN-LAST:event_clica_pane

    private void tecla(KeyEvent evt) {//GEN-FIRST:event_tecla
        tecla_pulsada(evt);
    }//GEN-LAST:event_tecla

    private void horario(ActionEvent evt) {//GEN-FIRST:event_horario
        // The wait cursor stays on the button while horario_semestre builds and shows itself, and
        // is reset once its constructor returns.
        cursor.cursor_rellotge(boto_horario);
        // Passes the resolved Semestre, so the timetable does not ask the user again, and the next
        // colour shade.
        new horario_semestre(s,color+1);
        cursor.cursor_normal(boto_horario);
    }//GEN-LAST:event_horario

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton boto_horario;
    private JLabel label_carrera;
    private JLabel label_quants;
    private JLabel label_semestre;
    private JScrollPane pane_taula;
    private JTable t;
    // End of variables declaration//GEN-END:variables
}
