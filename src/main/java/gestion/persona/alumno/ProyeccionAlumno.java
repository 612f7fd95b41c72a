/*
 * Shows one student's enrollment projection: the subjects returned by the database function
 * matriculacion for the student's ID, and a combo of curricular subjects where picking one asks
 * the database why the student cannot enroll in it. The constructor runs the query and then, in a
 * fixed order, styles the labels, builds the header, fills the table and combo, and sets up the
 * send button. The results page posibles is shared by the header, which may drop a column from it,
 * and by the table, which copies its rows. Clicking a row twice opens that subject's dialog, and
 * the send button mails the projection and closes the dialog on success.
 */
package gestion.persona.alumno;

import atributos.comunes.dialogo;

import gestion.asignatura.Asignatura;
import gestion.asignatura.AsignaturaDlg;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.periodo_academico_actual;
import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import lib.Pagina;
import lib.boto_imatge;
import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.model;
import lib.refranys;

public class ProyeccionAlumno extends dialogo {
    
    /**
     * Student whose ID feeds every query built in this dialog.
     */
    Alumno alumno;
    /**
     * Row index of the last click in the table, set to -1 by reset_seleccio; it starts at 0, so a
     * first click on row 0 already counts as a repeat click.
     */
    int selected;    
    /**
     * Table model built in construye_tabla_asignaturas_posibles; omple needs it to exist before it
     * runs.
     */
    private model tableModel;
    /**
     * Result of matriculacion for this student; its rows become the table rows.
     */
    Pagina posibles;
    /**
     * Career name from the carrera function, used in the header only when lib_2.es_valid accepts
     * it.
     */
    String ingenieria;
    /**
     * Curricular subjects loaded into the combo, in the order the SQL sorts them.
     */
    Pagina asignaturas;
    boto_imatge enviar;
    
    /**
     * initComponents must run first, because every later step writes into the components it
     * creates.
     */
    public ProyeccionAlumno(Alumno alumno,int color) {
        super(color);        
        initComponents();
        this.alumno=alumno;        
        setTitle(cfg.main_titulo+"Proyección "+this.alumno.del_alumno_nombres_y_apellido());        
        posibles=query.sql_query("select * from matriculacion("+this.alumno.cedula.value()+")");   
        // On an invalid result the constructor stops here, so setVisible is never called and the
        // dialog stays hidden.
        if(!lib_2.es_valida(posibles)) return;
        label_quants.setText("");
        foregrounds();
        // Must run before the table is built, since it may delete column 3 from posibles before
        // omple copies the rows.
        label_alumne();     
        construye_tabla_asignaturas_posibles();
        omple_combo_asignatura();
        // Clears the placeholder reason text set in initComponents.
        label_porque.setText("");
        boto_enviar();                
        setVisible(true);
        
    }
    
    /**
     * Labels take the contrast colour for this dialog's colour index, while the combo takes the
     * colour itself.
     */
    void foregrounds() {
        label_alumne.setForeground(colors.tope_contrast(color));
        label_porque.setForeground(colors.tope_contrast(color));
        label_interrogant.setForeground(colors.tope_contrast(color));
        label_por_que.setForeground(colors.tope_contrast(color));
        combo_asignatura.setForeground(colors.get_color(color));
        combo_asignatura.setFont(settings.font_llistes);
    }
    
    void label_alumne() {
        label_alumne.setFont(new Font(settings.font_llistes.getFamily(),Font.BOLD,35));
        String txt="Proyección "+alumno.alias_y_apellido();
        // One database call for the career, followed by a second call for its percentage when a
        // career exists.
        ingenieria=
            lib_2.select("carrera("+alumno.cedula.value()+")");
        if(lib_2.es_valid(ingenieria)) { // el alumno tiene carrera asignada
            String stpc=
               lib_2.select("tpc_carrera("+alumno.cedula.value()+")");
            // For example, the header becomes "Proyección <alias and surname> - <career>
            // (<percentage>%)".
            txt+=" - "+ingenieria+" ("+stpc+"%)";    
            // The column is removed only for students with a career, so the page's column layout
            // depends on this branch.
            posibles.borra_columna(3);
        }
        label_alumne.setText(txt);
    }
    
    /**
     * Empties the model and then copies posibles row by row, raising each valid "vez" value by one
     * on the way, so "2" becomes "3".
     */
    public void omple() {
        tableModel.setRowCount(0);
        Pagina pagina=posibles;       
        for(int i=0;i<pagina.n;i++) {
            int columna=pagina.indice_de_la_columna("vez");
            String valor=pagina.dom(i,columna);
            if(lib_2.es_valid(valor)) {
                int valorInt=Integer.parseInt(valor)+1;
                // The increased count is written back into posibles itself before the row is
                // copied.
                pagina.f[i].c[columna]=""+valorInt;
            }
            tableModel.addRow(pagina.fila(i));            
        }
    }
    
    /**
     * Titles, widths and fonts go to model in matching order, three of each, and must line up with
     * the cells that pagina.fila returns.
     */
    void construye_tabla_asignaturas_posibles() {
        String[]titulos={"asignatura","semestre","vez"};
        int[]anchos={2000,2000,500};
        Font[] fuentes={settings.font_llistes_petites,
                        settings.font_llistes_petites,
                        settings.font_llistes_petites,};
        tableModel=new model(table,titulos,anchos,fuentes);   
        omple();
        set_label_quants();
    }
    
    /**
     * A count below 4 leaves the label empty; for example, 3 rows show nothing and 12 rows show
     * "12 asignaturas".
     */
    void set_label_quants() {
        int cantidad=posibles.n;
        if(cantidad<4) {
            label_quants.setText("");
        } else {
            label_quants.setText(cantidad+" asignaturas");
        }
    }
    
    void boto_enviar() {
        String texto=refranys.clica()+" para enviar mail "+
                     "de proyección a "+alumno.alias_y_apellido();
        // boto_imatge wraps the existing button with the two images, the tooltip text and this
        // dialog's colour.
        enviar=new boto_imatge(boto_enviar,"enviar.png","noenviar.png",
                                texto,color);
        boolean finCursos=periodo_academico_actual.fin_cursos.es_pasado();
        // The button shows only once the current period's end-of-courses date has passed and the
        // user holds the "Enviar certificados" permission.
        boto_enviar.setVisible(finCursos && Usuario.puedo("Enviar certificados"));        
    } 
    
    /**
     * Creates the components, wires their listeners and lays them out; the constructor later
     * replaces the placeholder texts and models set here.
     */
    private void initComponents() {

        label_alumne = new JLabel();
        pane_taula = new JScrollPane();
        table = new JTable();
        label_quants = new JLabel();
        label_por_que = new JLabel();
        label_interrogant = new JLabel();
        combo_asignatura = new JComboBox<>();
        label_porque = new JLabel();
        boto_enviar = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Releasing the mouse anywhere on the dialog clears the reason label.
        addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                neteja_label(evt);
            }
        });
        // Key presses from the dialog, the header label and the scroll pane all go to tecla, so
        // tecla_pulsada receives them whichever of these has focus.
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_alumne.setFont(new Font("Tahoma", 0, 36)); // NOI18N
        label_alumne.setForeground(new Color(255, 255, 255));
        label_alumne.setText("Fulano Mengano");
        label_alumne.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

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

        table.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        // Placeholder model; construye_tabla_asignaturas_posibles replaces it through model.
        table.setModel(new DefaultTableModel(
            new Object [][] {
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        table.setRowHeight(35);
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                selecciona(evt);
            }
        });
        pane_taula.setViewportView(table);

        label_quants.setForeground(new Color(255, 255, 255));
        label_quants.setHorizontalAlignment(SwingConstants.RIGHT);
        label_quants.setText("     ");

        label_por_que.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        label_por_que.setText("¿Por qué no puedo estudiar ");

        label_interrogant.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        label_interrogant.setText("?");

        combo_asignatura.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        // Placeholder items; omple_combo_asignatura replaces them with "..." and the subject list.
        combo_asignatura.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Every item state change reaches cambia_asignatura, which decides which ones to act on.
        combo_asignatura.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cambia_asignatura(evt);
            }
        });

        label_porque.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        label_porque.setText("Porque ya la tienes aprobada");

        boto_enviar.setIcon(new ImageIcon(getClass().getResource("/res/enviar.png"))); // NOI18N
        boto_enviar.setToolTipText("enviar certificado a estudiante");
        boto_enviar.setBorder(null);
        boto_enviar.setOpaque(false);
        boto_enviar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                enviar(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(label_quants, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(pane_taula)
                            .addComponent(label_alumne, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(30, 30, 30))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(label_porque, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addComponent(label_por_que)
                                .addGap(18, 18, 18)
                                .addComponent(combo_asignatura, 0, 549, Short.MAX_VALUE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(label_interrogant)
                        .addGap(32, 32, 32)
                        .addComponent(boto_enviar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap()))
            )
        );
        // The table keeps a fixed height of 250, and the send button sits beside the question row
        // and the reason label.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(label_alumne)
                .addGap(17, 17, 17)
                .addComponent(pane_taula, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(label_quants)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(label_por_que)
                                .addComponent(label_interrogant))
                            .addComponent(combo_asignatura, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addComponent(label_porque))
                    .addComponent(boto_enviar, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
        // A null argument centres the dialog on the screen.
        setLocationRelativeTo(null);
    }
    
    /**
     * Marks the dialog as having succeeded and hides it.
     */
    @Override public void anadir() {
        alta_ok=true;
        setVisible(false);
    }  
    
    /**
     * A click outside any row clears the selection, and a click on the row already held in
     * selected opens its subject; for example, clicking row 2 and then row 2 again opens the
     * subject named in column 0 of row 2.
     */
    private void selecciona(MouseEvent evt) {
        int i=table.rowAtPoint(evt.getPoint());
        if(i==-1) { reset_seleccio(); return; }
        if(i==selected) {
            // Shows the busy cursor while the subject dialog is built, one colour level deeper.
            cursor.cursor_rellotge(this);
            String nombre=(String)table.getValueAt(selected,0);
            Asignatura asignatura=new Asignatura(nombre);
            new AsignaturaDlg(asignatura,color+1);
            cursor.cursor_normal(this);
        }
        // Updated after the comparison, so the first click on a row only marks it.
        selected=i;       
    }
    
    void reset_seleccio() {
        table.clearSelection();
        selected=-1;            
    }
            
    /**
     * A click in the pane's empty area below the rows clears the selection.
     */
    private void clica_pane(MouseEvent evt) {
        reset_seleccio();
    }

    private void tecla(KeyEvent evt) {
        tecla_pulsada(evt);
    }

    private void cambia_asignatura(ItemEvent evt) {
        // Events that lib_2.filtra_combos flags are ignored.
        if(lib_2.filtra_combos(evt)) return;
        int n=combo_asignatura.getSelectedIndex();
        // Index 0 is the "..." entry, which has no subject to ask about.
        if(n==0) return;
        String asignatura=(String)combo_asignatura.getSelectedItem();
        String sql="por_que_no_puedo_matricularme_a";
        // The subject passes through lib_2.value before being placed in the SQL text, followed by
        // the student's ID as the second argument.
        sql+="("+lib_2.value(asignatura)+",";        
        sql+=alumno.cedula.value(); 
        sql+=")";
        String motivo=lib_2.select(sql);
        // A reason over 40 characters goes to a popup, and a shorter one goes into the label; for
        // example, a 25-character reason shows inline.
        if(motivo.length()>40) {
            lib_2.avis(motivo);
        } else {
            label_porque.setText(motivo);
        }
    }


    private void neteja_label(MouseEvent evt) {
        label_porque.setText("");
    }

    void digues_subiendo() {
        // Colour index 5 sets the status message apart from the other text.
        label_porque.setForeground(colors.get_color(5));
        String info="subiendo certificado calificaciones "+
                    alumno.alias_y_apellido()+"...";
        lib_2.digues(label_porque,info);
    }    

    
    /**
     * Shows the busy cursor and the upload message, then sends; only a true result closes the
     * dialog, while the label and cursor are reset in both cases.
     */
    private void enviar(ActionEvent evt) {        
        cursor.cursor_rellotge(boto_enviar);
        digues_subiendo();
        if(alumno.enviar_projeccio(color+1)) {
            alta_ok=true;        
            setVisible(false);
        }   
        label_porque.setText("");
        cursor.cursor_normal(boto_enviar);        
    }
    
    /**
     * Adding items and selecting index 0 can fire item events into cambia_asignatura, and the
     * inicio_construccion/fin_construccion pair with the same argument surrounds those steps.
     */
    private void omple_combo_asignatura() {
        lib_2.inicio_construccion(3);        
        combo_asignatura.removeAllItems();
        // The placeholder at index 0 is the one cambia_asignatura skips.
        combo_asignatura.addItem("..."); 
        String sql="select asignatura from asignatura where es_curricular(asignatura) order by asignatura";
        asignaturas=query.sql_query(sql);
        for(int i=0;i<asignaturas.n;i++) {
            combo_asignatura.addItem(asignaturas.valor(i));
        }
        combo_asignatura.setSelectedIndex(0);
        lib_2.fin_construccion(3);        
    }


    /**
     * Components created in initComponents and reused by the methods above.
     */
    private JButton boto_enviar;
    private JComboBox<String> combo_asignatura;
    private JLabel label_alumne;
    private JLabel label_interrogant;
    private JLabel label_por_que;
    private JLabel label_porque;
    private JLabel label_quants;
    private JScrollPane pane_taula;
    private JTable table;

}
