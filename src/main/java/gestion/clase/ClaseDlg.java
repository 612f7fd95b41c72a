/*
 * Shows one class session of a course and lets the user edit its day, times, teacher and room,
 * mark student absences, or hand the session to another teacher. The constructor builds the
 * widgets and creates a working Clase `c` bound to the combos. It loads `c` from the passed Clase
 * `x`, locks every field, unlocks them in mode() according to role and permission, and greys
 * everything out when the session is not in the future. Each combo handler updates `c` and
 * compares it with the untouched `x` to keep ha_variat_l_horari and the modify button current.
 * Absence marks are written straight to the faltas table and mirrored in the cached student
 * Pagina. The palette saved at construction is restored when the window closes.
 */
package gestion.clase;

import atributos.InputDialogs.InputString;
import atributos.comunes.dialogo;
import atributos.comunes.tiempo;

import gestion.carpeta.carpeta;
import gestion.persona.alumno.Alumno;
import gestion.persona.alumno.AlumnoDlg;
import gestion.usuario.Usuario;

import lannolia.app.settings;
import lannolia.app.statics.statics;
import lannolia.sql.update;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import lib.Pagina;
import lib.boto_text;
import lib.colors;
import lib.cursor;
import lib.fichero;
import lib.lib_2;
import lib.model;
import lib.refranys;

public final class ClaseDlg extends dialogo{

    /**
     * Working copy whose fields are tied to the combos; every edit lands here and is compared
     * against x.
     */
    public Clase c;
    /**
     * Clase received by the constructor and kept as the reference for change detection. Its
     * profesor() decides whether the attendance column and absence editing are available.
     */
    Clase x;
    /**
     * Model behind t_alumnos; column 0 holds the student id, 1 the name, and 2 the absence mark
     * when that column exists.
     */
    model m_alumnos;
    /**
     * Index of the row the user last clicked, or -1 for none; selecciona acts on a row only when
     * it is clicked while already equal to this value.
     */
    int selected;
    /**
     * Raised while omple writes the rows into the model and lowered when it finishes.
     */
    boolean construint_taula;
    /**
     * True when the schedule chosen in the combos no longer matches x; public so the caller can
     * read it after the dialog closes.
     */
    public boolean ha_variat_l_horari;
    /**
     * When this list has more than one element, set_label_quants prefixes the student count with
     * "en total, ".
     */
    List cc;
    
    public ClaseDlg(Clase clase, int color) {
        super ( color );
        
        this.x = clase;
        alta_ok = false;

        initComponents();
        
        // Saves the palette before pasado() or anything else can switch it, so that tancant can
        // put it back.
        colors.salva_colors();

        // initComponents must already have run, because the new Clase receives the combos and the
        // theory label and drives them through its dia, inici, fi, profesor and a fields.
        this.c = new Clase(clase.c, clase.sesion,
                combo_dia, combo_hora_inicial, combo_hora_final, combo_professor, combo_aula,
                label_checkbox_teoria, super.color);
        
        // Copies the values of the passed Clase into the working copy so the combos open showing
        // the current data.
        this.c.set_actualitzacio( clase );

        init();
        
        crea_taula_alumnos();
        
        // Everything is locked first; mode() then unlocks only what the user's role and permission
        // allow.
        inhibeix();

        mode();

        // A session that is not in the future is shown read-only in grey.
        if ( !this.c.futura() ) pasado();
        
        setVisible( true );
    }
    
    /**
     * Fills the title and buttons, shows the fingerprint icon only when c.checked is true, and
     * starts with no selected row.
     */
    void init()
    {
        set_title();
        
        set_botons();
        
        label_huella.setVisible( c.checked );
        
        selected = -1;
    }
    
    /**
     * Builds the title from the session number, the groups and the subject name. The same text
     * goes both to the window bar and to the large label at the top.
     */
    void set_title()
    {
        String titulo = "Clase " + c.sesion + " " + c.grups() + " de " + c.c.a.asignatura.s ;
        setTitle ( titulo );
        label_sessio_del_curs.setText ( titulo );
    }

    /**
     * The label depends on the number of attached files. With 0 files it reads "CONTENIDOS", with
     * 1 it reads "1 " plus the refranys.archivo() word in upper case, and with 3 it reads "3 "
     * plus that word in upper case plus "S".
     */
    void set_label_boto_continguts()
    {
        int qc = c.continguts().size();
        String etiqueta = "CONTENIDOS";
        if ( qc == 1 ) etiqueta = "1 " +  refranys.archivo().toUpperCase();
        if ( qc > 1  ) etiqueta = qc + " " + refranys.archivo().toUpperCase() + "S";
        boto_continguts.setText ( etiqueta );
    }

    void set_botons()
    {
        set_label_boto_continguts();
        boto_text.pinta( boto_continguts );
        boto_text.pinta( boto_delegar );
    }
    
    /**
     * Disables the day, start, end, room and teacher controls and hides the modify button. mode()
     * is the only place here that turns any of them back on.
     */
    void inhibeix()
    {
        c.dia.inhibeix();
        c.inici.inhibeix();
        c.fi.inhibeix();
        c.a.inhibeix();
        c.profesor.inhibeix();
        boto_modificar.setVisible( false );
    }

    /**
     * Read-only presentation for a past session. It switches to the grey palette, repaints,
     * recolours the three text labels with palette entry 3, and hides both the modify and delegate
     * buttons.
     */
    void pasado()
    {
        colors.grisos(); refresca_color();

        inhibeix();
        
        label_sessio_del_curs.setForeground( colors.get_color ( 3 ) );
        label_de.setForeground( colors.get_color ( 3 ) );
        label_a.setForeground( colors.get_color ( 3 ) );
        
        boto_modificar.setVisible( false );
        boto_delegar.setVisible( false );
    }
    
    /**
     * The attendance column exists only when the current user is the teacher of x. Every later
     * access to column 2 is guarded by the same check.
     */
    void crea_taula_alumnos()
    {
        String[] ts ;
        
        if ( Usuario.soc_jo ( x.profesor() ) )
            ts = new String[ ] { "estudiante", "nombres",  "asistencia" } ;
        else
            ts = new String[ ] { "estudiante", "nombres" } ;
        
        // Widths and fonts are given by column position. In the two-column case the third entry is
        // simply not matched by any column.
        int[] widths = { 70, 400, 10 } ;
        
        Font[] fonts = { settings.font_llistes_minuscules, settings.font_llistes_petites, settings.font_llistes_grans };

        m_alumnos = new model( t_alumnos, ts, widths, fonts );

        omple();
    }
    
    /**
     * Builds the count text from the session's Pagina. For the teacher, every row whose column 2
     * is not "F" counts as an attendance. For example, 20 rows with 3 marked "F" give "20
     * estudiantes 17 asistencias". The loop walks p.n model rows, relying on omple having sized
     * the model to that same p.n.
     */
    void set_label_quants()
    {
        Pagina p = c.alumnos_de_la_sesion();
        
        int n = p.n;
        
        String text = "" + n+ " estudiantes " ;

        if ( Usuario.soc_jo ( x.profesor() ) )
        {
            int na = 0;
            
            for ( int i = 0; i < n; i++ )
            {
                String str =  ( String ) m_alumnos.getValueAt( i, 2 ) ;
                if ( !str.equals( "F" ) )
                    na++;
            }
            
            text += na + " asistencias";
        }
        
        if ( cc != null && cc.size() > 1 )
        {
            text = "en total, " + text ;
        }
        
        label_quants.setText( text );
    }
    
    /**
     * Refills the table from c.alumnos_de_la_sesion(). When the Pagina is not valid it returns
     * early, leaving the table and the count label as they were.
     */
    public void omple()
    {
        Pagina p = c.alumnos_de_la_sesion();
        
        if ( !lib_2.es_valida( p ) )
        {
            return;
        }

        construint_taula = true;

        // Sizing the model to p.n first lets the loop write every cell by index.
        m_alumnos.setRowCount( p.n );

        for ( int i = 0; i < p.n; i++ )
        {
            m_alumnos.setValueAt( p.valor( i, "cedula" ), i, 0); // <--- ull aixo depen del sql
            m_alumnos.setValueAt( p.valor( i, "nombre" ), i, 1);
            if ( Usuario.soc_jo ( x.profesor() ) )
            {
                // The Pagina stores an absence as "t" in "falta"; it is shown as "F", and any
                // other value leaves the cell blank.
                boolean falta = "t".equals ( p.valor( i,  "falta" ) );
                m_alumnos.setValueAt( falta ?  "F" : "", i, 2);
            }
        }

        construint_taula = false;

        // The count is recomputed only after all cells are written, because it reads column 2 from
        // the model.
        set_label_quants();
    }

    /**
     * Creates the widgets, wires their listeners and lays them out. Almost every component
     * forwards key presses to tecla, so the attendance keys work wherever focus sits. Mouse clicks
     * on the table and its scroll pane go to selecciona, while clicks on the window background
     * clear the selection.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        label_sessio_del_curs = new JLabel();
        jScrollPane1 = new JScrollPane();
        t_alumnos = new JTable();
        boto_continguts = new JButton();
        boto_modificar = new JButton();
        label_quants = new JLabel();
        boto_delegar = new JButton();
        combo_dia = new JComboBox<>();
        label_de = new JLabel();
        combo_hora_inicial = new JComboBox<>();
        label_a = new JLabel();
        combo_hora_final = new JComboBox<>();
        combo_professor = new JComboBox<>();
        combo_aula = new JComboBox<>();
        label_checkbox_teoria = new JLabel();
        label_huella = new JLabel();

        // Closing disposes of the dialog; the windowClosing listener below still runs first and
        // restores the colours.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                reset_seleccio(evt);
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                tancant(evt);
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_sessio_del_curs.setFont(new Font("Tahoma", 0, 24));
        label_sessio_del_curs.setForeground(new Color(255, 255, 255));
        label_sessio_del_curs.setHorizontalAlignment(SwingConstants.CENTER);
        label_sessio_del_curs.setText("clase 1 del curso pepito va de curt para administradores");
        label_sessio_del_curs.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        jScrollPane1.setOpaque(false);
        jScrollPane1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                selecciona(evt);
            }
        });
        jScrollPane1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        t_alumnos.setFont(new Font("Tahoma", 0, 20));
        // Starts with an empty model; crea_taula_alumnos later replaces it with the model built
        // over this table.
        t_alumnos.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        t_alumnos.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                selecciona(evt);
            }
        });
        t_alumnos.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });
        jScrollPane1.setViewportView(t_alumnos);

        boto_continguts.setFont(new Font("Times New Roman", 0, 24));
        boto_continguts.setText("CONTENIDOS");
        boto_continguts.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                continguts(evt);
            }
        });
        boto_continguts.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        boto_modificar.setFont(new Font("Times New Roman", 0, 24));
        boto_modificar.setText("MODIFICAR ESTA CLASE");
        boto_modificar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                modifica(evt);
            }
        });
        boto_modificar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_quants.setForeground(new Color(255, 255, 255));
        label_quants.setHorizontalAlignment(SwingConstants.CENTER);
        label_quants.setText("   ");

        boto_delegar.setFont(new Font("Times New Roman", 0, 24));
        boto_delegar.setText("DELEGAR");
        boto_delegar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                delegar(evt);
            }
        });

        combo_dia.setFont(new Font("Times New Roman", 0, 24));
        combo_dia.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cambia_combo_dia(evt);
            }
        });
        combo_dia.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_de.setFont(new Font("Tahoma", 0, 24));
        label_de.setForeground(new Color(255, 255, 255));
        label_de.setText("de");
        label_de.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        combo_hora_inicial.setFont(new Font("Times New Roman", 0, 24));
        combo_hora_inicial.setModel(new DefaultComboBoxModel<>(new String[] { "inicio...  ", " " }));
        combo_hora_inicial.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                canvia_combo_inici(evt);
            }
        });
        combo_hora_inicial.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_a.setFont(new Font("Tahoma", 0, 24));
        label_a.setForeground(new Color(255, 255, 255));
        label_a.setText("a");
        label_a.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        combo_hora_final.setFont(new Font("Times New Roman", 0, 24));
        combo_hora_final.setModel(new DefaultComboBoxModel<>(new String[] { "...fin", "  8.30", "  9.00", "  9.30", "10.'00", "10.30", "11.00", "11.30", "12.00", "12.30", "13.00", "13.30", "14.00", "14.30", "15.00", "15.30", "16.00", "16.30", "17.00", "17.30", "18.00", "18.30", "19.00", "19.30", "20.00", "20.30", "21.00" }));
        combo_hora_final.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                canvia_combo_fi(evt);
            }
        });
        combo_hora_final.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        combo_professor.setFont(new Font("Times New Roman", 0, 24));
        combo_professor.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cambia_combo_professor(evt);
            }
        });
        combo_professor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        combo_aula.setFont(new Font("Times New Roman", 0, 24));
        combo_aula.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                canvia_combo_aula(evt);
            }
        });
        combo_aula.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_checkbox_teoria.setForeground(new Color(255, 255, 255));
        label_checkbox_teoria.setText("jLabel1");
        label_checkbox_teoria.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                cambia_check_teoria(evt);
            }
        });

        label_huella.setIcon(new ImageIcon(getClass().getResource("/res/huella.png"))); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(20, 20, 20)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(boto_continguts)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(boto_delegar)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(boto_modificar))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(combo_dia, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(label_de)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(combo_hora_inicial, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(label_a)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(combo_hora_final, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE))
                        .addComponent(jScrollPane1)
                        .addComponent(label_quants, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(combo_professor, GroupLayout.PREFERRED_SIZE, 337, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(combo_aula, GroupLayout.PREFERRED_SIZE, 334, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(label_checkbox_teoria, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE))
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(label_sessio_del_curs, GroupLayout.PREFERRED_SIZE, 702, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(label_huella, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                            .addGap(0, 0, Short.MAX_VALUE)))
                    .addGap(20, 20, 20))
        );
        // Gives the contents and delegate buttons the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {boto_continguts, boto_delegar});

        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(30, 30, 30)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(label_huella, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
                        .addComponent(label_sessio_del_curs, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE))
                    .addGap(16, 16, 16)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(combo_dia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(combo_hora_inicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(label_de)
                        .addComponent(label_a)
                        .addComponent(combo_hora_final, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(combo_professor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(combo_aula, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(label_checkbox_teoria))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 313, GroupLayout.PREFERRED_SIZE)
                    .addGap(4, 4, 4)
                    .addComponent(label_quants)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(boto_continguts)
                        .addComponent(boto_delegar)
                        .addComponent(boto_modificar))
                    .addGap(20, 20, 20))
        );

        // Gives the fingerprint icon and the title label the same height.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {label_huella, label_sessio_del_curs});

        // Sizes the window to its layout and then centres it on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Opens the folder of this class one colour level deeper. When it returns, the cached contents
     * are dropped so that the button label is recounted from fresh data.
     */
    private void continguts(ActionEvent evt)
    {
        new carpeta ( c, "clase", color + 1 ) ;
        
        c.continguts = null; // per si a la carpeta han canviat els continguts
        
        set_label_boto_continguts();
    }

    private void modifica(ActionEvent evt)
    {
        anadir(); // apunta a modificar
    }
    
    /**
     * Without the "Actualizar reservas" permission this only moves the selection on via next().
     * Otherwise it saves the changes with c.actualitzacio(x) under a wait cursor and hides the
     * dialog when alta_ok is true. It then reloads c from x with the same call the constructor
     * uses and reapplies mode().
     */
    @Override
    public void anadir() // apunta a modificar
    {
        if ( !Usuario.puedo ( "Actualizar reservas" ) )
        {
            next();
            return;
        }
        
        cursor.cursor_rellotge( this );
        
        alta_ok = c.actualitzacio( x );
        
        if ( alta_ok )
        {
            setVisible( false );
        }

        cursor.cursor_normal( this );

        c.set_actualitzacio( x );
        
        mode ();
    }
    
    /**
     * Advances the selected row and wraps to no selection at the end. With 3 rows and selected
     * equal to 2, selected becomes 3, which equals the row count, so the selection is cleared.
     */
    void next() // salta al següent alumno
    {
        if ( selected == -1 )
            selected = 0;
        selected ++;
        if ( selected == m_alumnos.getRowCount() )
        {
             reset_seleccio( null );
        }
        else
        {
             t_alumnos.setRowSelectionInterval ( selected, selected );
        }
    }

    /**
     * Events that lib_2.filtra_combos flags are ignored. Otherwise the day is stored in c, and the
     * room combo stays enabled only while both the day and the start time still match x. Together
     * with canvia_combo_aula, this keeps a schedule change and a room change from being made at
     * the same time.
     */
    private void cambia_combo_dia(ItemEvent evt)
    {
        if ( lib_2.filtra_combos ( evt ) ) return;

        c.set_dia();

        boolean b = c.dia.igual ( x.dia ) && c.inici.igual ( x.inici );
        
        c.a.set_enabled( b );

        ha_variat_l_horari = !b;

        enable_anadir();
    }

    /**
     * Same rule as the day combo. When the start time has moved away from the original, c.set_fi()
     * is also called so the end time follows the new start.
     */
    private void canvia_combo_inici(ItemEvent evt)
    {
        if ( lib_2.filtra_combos ( evt ) ) return;

        c.set_inici();

        boolean b = c.dia.igual ( x.dia ) && c.inici.igual ( x.inici );
        
        c.a.set_enabled( b );

        ha_variat_l_horari = !b;

        if ( ha_variat_l_horari ) c.set_fi ();

        enable_anadir();
    }

    /**
     * The end time alone decides ha_variat_l_horari here, by comparing the text of the end field
     * with that of x. Room enabling is not touched.
     */
    private void canvia_combo_fi(ItemEvent evt)
    {
        if ( lib_2.filtra_combos ( evt ) ) return;

        c.fi.set();

        ha_variat_l_horari = ! ( ( c.fi.s.equals ( x.fi.s ) ) );

        enable_anadir();
    }

    private void cambia_check_teoria(MouseEvent evt)
    {
    }

    /**
     * A teacher change only updates c and re-evaluates whether the modify button is enabled.
     */
    private void cambia_combo_professor(ItemEvent evt)
    {
        if ( lib_2.filtra_combos ( evt ) ) return;

        c.profesor.set();

        enable_anadir();
    }

    /**
     * While the room differs from x, the day and start combos are disabled, so the schedule can
     * only change while the original room is kept.
     */
    private void canvia_combo_aula(ItemEvent evt)
    {
        if ( lib_2.filtra_combos ( evt ) ) return;

        c.set_aula();
        
        boolean b = x.a.igual ( c.a );
        c.dia.set_enabled ( b );
        c.inici.set_enabled ( b );

        enable_anadir();
    }

    /**
     * Acts only while the table has focus, and first takes the selected row from the table itself.
     * With no modifier held, "f" or "F" marks the row absent and a space clears the mark.
     */
    private void tecla(KeyEvent evt)
    {
        if ( t_alumnos.hasFocus() )
        {
            selected = t_alumnos.getSelectedRow();
            if ( evt.getModifiers() == 0 )
            {
                char ch = evt.getKeyChar();
                String input = "" + ch;
                
                input = input.toLowerCase();
                
                if ( input.equals ( "f" ) )
                {
                    set_asistencia_fila ( selected, "F" );
                }
                if ( input.equals ( " " ) )
                {
                    set_asistencia_fila ( selected, "" );
                }
            }
            else
            {
                int gm = evt.getModifiers();
                if ( gm == 11 )
                {
                    set_asistencia_fila ( selected, "" );
                }
            }
        }
    }
    
    /**
     * Clears the table selection and sets the stored index back to none, so the next click on a
     * row only selects it.
     */
    void reset_taula(){
        t_alumnos.clearSelection();
        selected = -1;
    }

    /**
     * Toggles a row's mark using the value cached in the Pagina, not the table cell: "F" becomes
     * "" and anything else becomes "F".
     */
    void commuta_asistencia_fila ( int i )
    {
        String val1 = get_asistencia_fila ( i );
        
        String val2 = "F";
        if ( val1.equals ( "F" ) ) val2 = "";
        
        set_asistencia_fila ( i, val2 );
    }
    
    /**
     * Does nothing unless the current user teaches x. An "F" (in either case) inserts a faltas row
     * keyed by the student id, the course code and the session instant. Any other value deletes
     * that row. The table cell, the cached Pagina and the count are then updated, so they stay in
     * step without a reload.
     */
    void set_asistencia_fila ( int i, String ch )
    {
        if ( !Usuario.soc_jo ( x.profesor() ) ) return;

        Pagina p = c.alumnos_de_la_sesion();

        String cedula = p.valor( i, "cedula");
        
        String sql = "insert into faltas values(" + lib_2.value ( cedula ) + "," + c.c.codigo.value() + "," + c.instante.value_timestamp() + ")";
        
        if ( !ch.toUpperCase().equals ( "F" ) )
        {
            sql = "delete from faltas where estudiante = " + lib_2.value ( cedula ) + " and curso = " + c.c.codigo.value() + " and instante = " + c.instante.value_timestamp();
        }
        
        update.sql_update( sql );

        m_alumnos.setValueAt( ch, i, 2 );
        
        // la pagina guarda les faltes com "t", igual que les llegeix omple()
        p.set_valor ( i, "falta", ch.toUpperCase().equals ( "F" ) ? "t" : "f" );

        set_label_quants();
    }

    /**
     * Reads the mark from the cached Pagina, where "t" means absent.
     */
    String get_asistencia_fila ( int i )
    {
        Pagina p = c.alumnos_de_la_sesion();
        
        if ( "t".equals( p.valor( i, "falta" ) ) )
            return "F";
        else
            return "";
    }

    /**
     * A click below the last row clears the selection. The first click on a row only records it,
     * and a second click on the same row acts on it. In column 2 the click toggles the absence
     * mark. In any other column it opens the student's attendance dialog for the user's own
     * courses, refilling the table if that dialog reports alta_ok, and otherwise opens the
     * student's record.
     */
    private void selecciona(MouseEvent evt)
    {
        int i = t_alumnos.rowAtPoint ( evt.getPoint() );
        int j = t_alumnos.columnAtPoint ( evt.getPoint() );
        
        if ( i == - 1)
        {
            reset_taula();
            return;
        }

        if ( i == selected )
        {
            boolean ma = true;
            
            if ( j == 2 ) { commuta_asistencia_fila ( i ); ma = false; }
            
            if ( ma )
            {
                cursor.cursor_rellotge( this );
                
                String alumno = (String) m_alumnos.getValueAt( i, 0); // ull: dependra del sql corresponent a la primera fila i columna de la taula t_alumnos
                Alumno a = new Alumno ( alumno );
                if ( Usuario.es_un_curso_mio ( c.c ) )
                {
                    AsistenciasAlumno aa = new AsistenciasAlumno ( a, c, color + 1 );
                    if ( aa.alta_ok ) omple(); // refresco taula t_alumnos
                }
                else
                {
                    new AlumnoDlg ( a, color + 1 );
                }

                cursor.cursor_normal( this );
            }
        }
        selected = i;
    }

    /**
     * A click on the window background clears the table selection.
     */
    private void reset_seleccio(MouseEvent evt)
    {
        reset_taula();
    }

    /**
     * Asks for the substitute's user name, warning when no files will be attached, and lowercases
     * the answer before any use. If the user declines the confirmation or the update fails, it
     * returns with the dialog still open. A failed update also shows the database message without
     * its "ERROR:" prefix. On success it sends the notification mail and sets alta_ok. Cancelling
     * the prompt just closes the dialog.
     */
    private void delegar(ActionEvent evt)
    {
        String tit = "Substituci\u00f3n docente en la " + c.id();
        String info = refranys.Entra() + "el nombre de la usuaria o usuario " + " que " + refranys.te() + " va a substituir*.";
        String footnote = "* A\u00f1adiendo contenidos antes de delegar la  clase, se adjuntar\u00e1n al mail de aviso al docente substituto";
        String warning = null;
        
        int qc = c.continguts().size();
        if ( qc == 0 ) warning = "IMPORTANTE: NO SE ADJUNTAR\u00c1N CONTENIDOS";
        
        InputString is = new InputString ( tit, info, null, footnote, warning, color + 1 );
        
        if ( is.alta_ok )
        {
            String user = is.inputed.toLowerCase();
            
            if ( !confirma_envia_mail_sustitucio ( user ) ) return;
        
            // The session is identified by course code and session number, and the new teacher's
            // id is resolved inside the database from the user name.
            String sql1 = "update clase set profesor = cedula(" + lib_2.value ( user ) + ")" + " where curso = " + c.c.codigo.value() + " and sesion = " + c.sesion;
            
            try
            {
                update.sql_update_con_excepcion( sql1 );
            }
            catch ( SQLException ex )
            {
                String msg = ex.getMessage();
                msg = msg.replace ( "ERROR:", "" );
                lib_2.error ( msg, "Substituci\u00f3n de docente abortada" );
                return;
            }

            c.envia_mail_informant_substituiras( user );
            alta_ok = true;
        }

        setVisible( false );
    }

    /**
     * Restores the palette saved by the constructor, undoing the greys that pasado() may have
     * applied.
     */
    private void tancant(WindowEvent evt)
    {
        colors.restaura_colors();
    }

    /**
     * Looks up the substitute's display name in the database and builds the confirmation text with
     * the session date. It adds the file list: with one file it appends ", con el " plus the
     * archivo word and that file's name and extension, and with 3 files it appends ", y con 3 "
     * plus the archivo word with an "s" and "adjuntos". It returns the user's choice between
     * accept and cancel.
     */
    boolean confirma_envia_mail_sustitucio( String user )
    {
        String aya = lib_2.select ( "alias_y_apellido(" + lib_2.value ( user ) + ")" ) ;

        tiempo t = new tiempo ( c.instant() );
        
        String aceptar = refranys.aceptar();
        String cancelar = refranys.cancelar();
    
        String msg = refranys.estas_seguro() + " de registrar esta substituci\u00f3n?\n\n";
        msg += "La clase del d\u00eda " + t.lunes_a_las_12_00() + " va a " + "ser impartida por " + aya + ".\n\n";
        msg += "Si " + refranys.clicas() + " '" + aceptar + "' " + refranys.provocaras() + " " + "el env\u00edo de un correo electr\u00f3nico " + "a " + aya + " notific\u00e1ndole la substituci\u00f3n";

        int qc = c.continguts().size();
        if ( qc == 1 ) msg += ", con el " + refranys.archivo() +  " " + fichero.nombre_pelado_y_extension ( c.continguts().get( 0 ) );
        if ( qc > 1  ) msg += ", y con " + qc + " " + refranys.archivo() +  "s adjuntos";

        String tit = "Confirmaci\u00f3n env\u00edo de correo electr\u00f3nico";

        return lib_2.confirma( msg, tit, aceptar, cancelar );
    } 
    
    /**
     * c.igual(x) returns a text that describes the differences from the original. When
     * lib_2.es_valid accepts that text it enables the modify button and becomes its tooltip;
     * otherwise the button is disabled and the tooltip says nothing was changed.
     */
    @Override
    protected void enable_anadir(){
        
        String ttt = c.igual ( x );
        boolean enable = lib_2.es_valid(ttt);
        if (!enable) ttt = "no se ha modificado nada";
        boto_modificar.setToolTipText( ttt );
        boto_modificar.setEnabled( enable );
        boto_text.pinta( boto_modificar );
    }

    /**
     * The contents button is shown when the user is either the current or the original teacher.
     * For a past day the method stops there. Delegation is offered only to such a teacher, only
     * when statics.hi_ha_classe_ara_i_aqui() is false, and only for a future instant. Editing then
     * needs the "Actualizar reservas" permission, and even then only the day, start and room are
     * re-enabled, so the end and teacher controls stay as inhibeix left them. The local cc here
     * holds a teacher id and hides the field of the same name.
     */
    void mode(){

        String cc = c.profesor.p.cedula.s;
        String xc = x.profesor.p.cedula.s;

        boolean pc =  Usuario.soc_jo ( cc ) || Usuario.soc_jo ( xc );

        boto_continguts.setVisible ( pc );
        
        if ( c.dia.t.es_pasado() ) return;
        
        boolean pd = pc && !statics.hi_ha_classe_ara_i_aqui();
        pd = pd && c.instante.es_futuro();

        boto_delegar.setVisible ( pd );

        if ( !Usuario.puedo ( "Actualizar reservas" ) ) return;

        c.dia.set_enabled( true );
        
        c.inici.set_enabled( true );

        c.a.set_enabled( true );

        boto_text.pinta( boto_modificar );

        boto_modificar.setVisible( true );
        
        enable_anadir();
    }

    /**
     * Extends the parent repaint by colouring the table header one palette step deeper. The null
     * check is there because t_alumnos exists only after initComponents has run.
     */
    @Override
    protected void refresca_color()
    {
        super.refresca_color();

        if ( t_alumnos != null ) t_alumnos.getTableHeader().setBackground ( colors.get_color ( color + 1 ) );
    }

    /**
     * True when the room chosen in the dialog differs from the room of the original Clase.
     */
    public boolean s_ha_modificat_l_aula()
    {
        return !x.a.igual ( c.a );
    }
    
    // Variables declaration - do not modify
    private JButton boto_continguts;
    private JButton boto_delegar;
    private JButton boto_modificar;
    private JComboBox combo_aula;
    private JComboBox combo_dia;
    private JComboBox combo_hora_final;
    private JComboBox combo_hora_inicial;
    private JComboBox combo_professor;
    private JScrollPane jScrollPane1;
    private JLabel label_a;
    private JLabel label_checkbox_teoria;
    private JLabel label_de;
    private JLabel label_huella;
    private JLabel label_quants;
    private JLabel label_sessio_del_curs;
    private JTable t_alumnos;
    // End of variables declaration

}
