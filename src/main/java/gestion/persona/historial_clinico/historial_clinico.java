/*
 * Shows and edits one person's clinical history for a single medical specialty in a dialog. The
 * constructor fixes the specialty, loads the history rows into hc, builds the table, wires the
 * buttons and fills everything in. Every action that changes data sets hc to null and calls omple,
 * which queries the history again and refreshes the table, the visit count and the button states.
 * The selected row index drives editing, deleting and the dental diagram, and the csv path is
 * shared by the download and upload of a temporary copy of the history.
 */
package gestion.persona.historial_clinico;

import atributos.InputDialogs.InputFecha;
import atributos.InputDialogs.InputParagraf;
import atributos.comunes.dialogo;
import atributos.comunes.tiempo;

import gestion.persona.Persona;

import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.sql.query;
import lannolia.sql.update;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import lib.Pagina;
import lib.boto_de_llista;
import lib.boto_imatge;
import lib.boto_text;
import lib.colors;
import lib.fichero;
import lib.lib_2;
import lib.model;
import lib.refranys;
import lib.resolve_ambiguity;
import lib.text_area_con_imagen;

import pdf.pdf_historial;

public final class historial_clinico extends dialogo
{
    Persona p;
    /**
     * Replaces ta_info as the view of scp_info once set_info runs, and holds the patient's age,
     * blood type and allergies.
     */
    text_area_con_imagen ta;

    model modelo;
    Pagina hc; // historial clinico de la persona
    String especialidad; // de quien estamos mostrando el historial clinico.
    /**
     * -1 means no row is selected; selecciona sets it, and reset_seleccion and borra clear it back
     * to -1.
     */
    int selected; // visita seleccionada
    boto_de_llista borrar;

    boto_imatge up, down, pdf, add;
    /**
     * In this class it is only used to build the name of the temporary csv file.
     */
    String sqt; // s_elect_table
    /**
     * Full path of the temporary csv; baixa writes it, puja reads it back, and hi_ha_csv_local
     * checks whether it exists.
     */
    String csv;

    public historial_clinico(Persona _p, int color)
    {
        super(color);
        p = _p;
        // Must run first, because every later step uses the table and buttons created here.
        initComponents();
        selected = -1;

        set_especialidad(); // medico que usa el historial clinico
        // If no valid specialty was obtained, the constructor returns before setVisible, so the
        // dialog is never shown.
        if ( !lib_2.es_valid(especialidad) ) return; // canceló
        
        sqt = lib_2.select("nombre_tabla_historial_clinico(" +
                           lib_2.value(especialidad) + "," +
                           p.cedula.value() + ")");
        // Dots in the table name become underscores, so a name like a.b_1 gives
        // root/temp/a_b_1.csv.
        csv = cfg.root + File.separator + "temp" + File.separator + 
              sqt.replace(".", "_") + ".csv";
        this.setTitle(cfg.main_titulo + "Historial de " + especialidad +
                      " de " + p.nombres_y_apellidos());
        label_persona();
        set_info();
        // The history must be loaded before construeix_taula, which reads its column titles, and
        // before omple, which copies its rows.
        hc = query.sql_query("select * from historial_clinico(" +
                             lib_2.value(especialidad) + "," + 
                             p.cedula.value() + ")");
        construeix_taula();
        botons();
        omple();
        this.setVisible(true);
    }

    
    void botons()
    {
        // The panel holding the dental button is visible only when the specialty is exactly
        // "Odontología".
        panel_botons.setVisible( especialidad.equals("Odontología") );
        boto_text.pinta(odontologia);
        
        // The delete button is bound to table t, with separate icons for its enabled and disabled
        // states.
        borrar = new boto_de_llista( boto_borrar, t, 
                                     "borrar.png", "noborrar.png",
                                     "visita", color, true );

        down = new boto_imatge( boto_down, "bajar.png",
                                refranys.clica() + " para " + refranys.descargar() +
                                " un " + refranys.archivo() + " temporal para modificarlo",
                                color );

        // Unlike down, this button has a disabled icon and tooltip; enable_botons turns it on only
        // while the temporary csv exists.
        up = new boto_imatge( boto_up, "subir.png", "no_subir.png",
                              refranys.clica() + " para subir el " + refranys.archivo() + " temporal modificado",
                              color, "no hay ningún " + refranys.archivo() + " en la carpeta temporal" );

        pdf = new boto_imatge( boto_pdf, "pdf.png", "no_pdf.png",
                               refranys.clica() + " para bajar el historial en formato pdf",
                               color, "debe haber visitas para imprimir un pdf" );


        add = new boto_imatge( boto_anadir, "afegir.png",
                               refranys.clica() + " para añadir una visita", color );
    }


    /**
     * The dental button is enabled only while a row is selected, and its tooltip either asks the
     * user to pick a visit or offers to edit the diagram.
     */
    void odontologia()
    {
        String ttto = "";
        if ( selected == -1 ) ttto = refranys.Tria() + " una visita para ver el diagrama odontológico";
        boolean enable = ttto.isEmpty();
        if ( enable ) ttto = refranys.Clica() + " para editar el diagrama odontológico";
        odontologia.setToolTipText(ttto);
        odontologia.setEnabled(enable);
    }


    /**
     * A doctor gets the specialty tied to their own category; any other user picks one from the
     * list of all specialties. If that choice is cancelled, especialidad stays null.
     */
    void set_especialidad()
    {
        especialidad = null;
        
        if ( curusr.soy_medico() )
        {
            // The text omits a leading select, like the other strings this file passes to
            // lib_2.select.
            String sql = "especialidad from cargos.medicos where categoria = masculino(" +
                         lib_2.value(curusr.categoria) + ")";
            especialidad = lib_2.select(sql);            
        }
        else
        {
            String sql = "select especialidad from cargos.medicos";
            Pagina e = query.sql_query(sql);
            List<String> ll = e.List();
            String info = refranys.Tria() + " el historial de " + p.alias_y_apellido() +
                          " con el que " + refranys.desees() + " trabajar";
            resolve_ambiguity ra = new resolve_ambiguity( "especialidad", info,
                                                          "Selección historial clínico",
                                                          ll, color+1 );
            // The selected index refers to ll, the same list shown in the chooser, so it maps
            // directly to a specialty name.
            if ( ra.alta_ok ) especialidad = ll.get(ra.selected);
        }
    }

    void label_persona()
    {
        label_persona.setForeground( colors.tope_contrast( color ) );
        label_persona.setText("Historial de " + especialidad );
    }


    /**
     * Builds text such as "Ana Pérez tiene 40 años.\nTipo de sangre: ...\nAlergias: ..." from
     * three per-patient queries.
     */
    void set_info() // paciente: alergias, sangre.
    {
        ta = new text_area_con_imagen(color);
        scp_info.setViewportView(ta);
        // This can open a birth-date prompt and write to the database, and it gives "" if no date
        // is entered.
        String edad = get_edad();

        String alergias = lib_2.select("alergias(" + p.cedula.value() + ")");
        String tipo_de_sangre = lib_2.select("tipo_de_sangre(" + p.cedula.value() + ")");

        String text = p.alias_y_apellido() + " tiene " + edad + " años.\n" +
                      "Tipo de sangre: " + tipo_de_sangre + "\n" +
                      "Alergias: " + alergias;

	ta.setFont(settings.font_llistes_petites);
        ta.setForeground( colors.tope_contrast(color) );
        label_quants.setForeground( colors.tope_contrast(color) );
        ta.setText(text);
    }

    /**
     * Column titles come from the loaded history, and each position in ww and ff matches the same
     * table column.
     */
    private void construeix_taula()
    {
        String [] tc = hc.titulos.c;

        // The fourth column gets zero width because it is taken out of the view just below.
        int [] ww = { 700, 2000, 1000, 0 }; // ancho minimo
        Font [] ff = { settings.font_llistes_petites, settings.font_llistes, settings.font_llistes, settings.font_llistes };
        modelo = new model(t, tc, ww, ff);

        // ocultar columna instante
        TableColumnModel tcm = t.getColumnModel();
        // Removing the column only takes it out of the view; the model still has it, so model
        // indexes in omple are unaffected. The history needs at least four columns for
        // getColumn(3) to exist.
        tcm.removeColumn( tcm.getColumn(3) );

        panel_taula.setBackground( colors.get_color(color+1) );
        t.setBackground(  colors.get_color(color+1) );

        t.setFont(settings.font_llistes_petites);
    }

    /**
     * The count is shown only from four visits up: with 3 the label is empty, with 5 it reads "5
     * visitas".
     */
    void label_quantes()
    {
        if ( hc.n < 4 ) label_quants.setText("");
        else label_quants.setText(hc.n + " visitas");
    }
    

    /**
     * Called after every refill and selection change so that each button matches the current data
     * and selection.
     */
    void enable_botons()
    {
        borrar.enable();
        up.set_enabled( hi_ha_csv_local() );
        // A PDF can be produced only when there is at least one visit.
        pdf.set_enabled( hc.n > 0 );
        odontologia();
    }

    /**
     * Callers force a fresh query by setting hc to null first, and otherwise the rows already
     * loaded are reused.
     */
    private void omple() // del historial clinico.
    {
        if ( hc == null ) hc = query.sql_query("select * from historial_clinico(" +
                                               lib_2.value(especialidad) + "," +
                                               p.cedula.value() + ")");
        
        int n = hc.n;
        modelo.setNumRows(n);
        for(int i = 0; i < n; i++)
        {
            // Column 0 shows the visit time, taken by column name from "instante" and formatted as
            // day, month and hour.
            tiempo t = new tiempo( hc.valor(i, "instante") );
            modelo.setValueAt( t.dd_mmm_hh_mm(), i, 0 );
            
            // The remaining columns are copied by position, from index 1 up to the history's
            // column count.
            for(int j = 1; j < hc.m; j++)
            {
                String item = hc.dom(i, j);
                modelo.setValueAt(item, i, j);
            }
        }
        label_quantes();
        enable_botons();
    }


    /**
     * Generated layout. Clicks on the background panel, the title label or the info area clear the
     * row selection, and clicks on the table go to selecciona.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        panel_taula = new JScrollPane();
        t = new JTable();
        label_persona = new JLabel();
        scp_info = new JScrollPane();
        ta_info = new JTextArea();
        label_quants = new JLabel();
        boto_borrar = new JButton();
        boto_pdf = new JButton();
        boto_down = new JButton();
        boto_up = new JButton();
        boto_anadir = new JButton();
        panel_botons = new JPanel();
        odontologia = new JButton();

        // Closing only disposes this dialog; it does not end the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jPanel1.setOpaque(false);
        jPanel1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                reset_seleccion(evt);
            }
        });

        panel_taula.setOpaque(false);

        t.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        t.setOpaque(false);
        t.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                selecciona(evt);
            }
        });
        panel_taula.setViewportView(t);

        label_persona.setFont(new Font("Tahoma", 0, 36)); // NOI18N
        label_persona.setHorizontalAlignment(SwingConstants.CENTER);
        label_persona.setText("Fulano Mengano");
        label_persona.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                reset_seleccion(evt);
            }
        });

        scp_info.setBorder(null);

        ta_info.setColumns(20);
        ta_info.setRows(5);
        ta_info.setBorder(null);
        ta_info.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                reset_seleccion(evt);
            }
        });
        scp_info.setViewportView(ta_info);

        label_quants.setHorizontalAlignment(SwingConstants.RIGHT);
        label_quants.setText("jLabel1");

        boto_borrar.setIcon(new ImageIcon(getClass().getResource("/res/borrar.png"))); // NOI18N
        boto_borrar.setBorder(null);
        boto_borrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                borra(evt);
            }
        });

        boto_pdf.setIcon(new ImageIcon(getClass().getResource("/res/pdf.png"))); // NOI18N
        boto_pdf.setBorder(null);
        boto_pdf.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pdf(evt);
            }
        });

        boto_down.setIcon(new ImageIcon(getClass().getResource("/res/bajar.png"))); // NOI18N
        boto_down.setBorder(null);
        boto_down.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                baixa(evt);
            }
        });

        boto_up.setIcon(new ImageIcon(getClass().getResource("/res/subir.png"))); // NOI18N
        boto_up.setBorder(null);
        boto_up.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                puja(evt);
            }
        });

        boto_anadir.setIcon(new ImageIcon(getClass().getResource("/res/afegir.png"))); // NOI18N
        boto_anadir.setBorder(null);
        boto_anadir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                boto_anadir_visita(evt);
            }
        });

        panel_botons.setOpaque(false);

        odontologia.setText("ODONTOLOGÍA");
        odontologia.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                odontologia_seleccionat(evt);
            }
        });

        GroupLayout panel_botonsLayout = new GroupLayout(panel_botons);
        panel_botons.setLayout(panel_botonsLayout);
        panel_botonsLayout.setHorizontalGroup(
            panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_botonsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(odontologia)
                .addContainerGap(19, Short.MAX_VALUE))
        );
        panel_botonsLayout.setVerticalGroup(
            panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_botonsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(odontologia)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(label_persona, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(panel_taula)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(boto_borrar, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGap(326, 326, 326)
                                        .addComponent(boto_down, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(boto_up, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                                        .addGap(154, 154, 154)
                                        .addComponent(boto_pdf, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(boto_anadir, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGap(472, 472, 472)
                                        .addComponent(label_quants, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(scp_info)
                                .addGap(18, 18, 18)
                                .addComponent(panel_botons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label_persona, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(scp_info, GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE)
                    .addComponent(panel_botons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(53, 53, 53)
                .addComponent(panel_taula, GroupLayout.DEFAULT_SIZE, 313, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(label_quants)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(boto_pdf, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                            .addComponent(boto_anadir, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(16, 16, 16)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(boto_down, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                            .addComponent(boto_borrar, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                            .addComponent(boto_up, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(20, 20, 20))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    
    /**
     * Gives the starting text of the description prompt: a first-visit hint when there is no
     * history, otherwise the write-up of the last row in hc.
     */
    String info_ultima_visita()
    {
        if ( hc.n == 0 )
        {
            return p.alias_y_apellido() + " no había venido antes." +
                   "\n\n" + refranys.Entra() + " una descripción de la causa de la visita.";
        }
        
        // Index n-1 is the last row as loaded; with 3 visits that is row 2.
        visita a = new visita( especialidad, p, hc, hc.n-1 );
        return a.redaccio();
    }
    
    /**
     * Asks for two texts in turn, the description and then the indications. Cancelling either
     * prompt stores nothing; after both are entered, the visit is saved and the table reloaded.
     */
    private void boto_anadir_visita(ActionEvent evt)
    {        
        String tit = "Nueva Visita de " + p.alias_y_apellido() + " · Descripción de la visita";
        InputParagraf ip = new InputParagraf( tit, info_ultima_visita(), color+1  ); // next    
        
        if ( ip.alta_ok )
        {
            // Semicolons in the entered text are turned into commas, so the stored text never
            // contains one.
            ip.s = ip.s.replace(";", ",");
            // The visit is stamped with a new tiempo and is only stored later by alta.
            visita c = new visita( especialidad, p, new tiempo(), ip.s, null );
            
            tit = cfg.main_titulo + "Nueva Visita de " + p.alias_y_apellido() + " · Indicaciones";
            String msg = refranys.Entra() + " las indicaciones que " +
                         refranys.consideres() + ".\n\n" + c.causa + ".";
            
            // The second prompt repeats the cause just entered, so the user sees it while writing
            // the indications.
            ip = new InputParagraf( tit, msg, color+1 );
            
            if ( ip.alta_ok )
            {
                ip.s = ip.s.replace(";", ",");
                c.indicaciones = ip.s;
                if ( ip.alta_ok )
                {
                    // Setting hc to null after saving makes omple query the history again, so the
                    // new visit appears.
                    c.alta();
                    hc = null;
                    omple();
                }
            }
        }
    }

 
    /**
     * A first click on a row only selects it; clicking the row that is already selected opens its
     * visit editor, and the table reloads only if the edit was accepted.
     */
    private void selecciona(MouseEvent evt) // select.
    {
        int i = t.getSelectedRow();
        // Example: with selected at -1, a click on row 2 only selects it; a second click on row 2
        // finds i == selected and opens the editor.
        if ( i == selected ) // ya se habia seleccionado.
        {
            visita v = new visita( especialidad, p, hc, i, color+1 );
            if ( v.alta_ok )
            {
                hc = null;
                omple();
            }
        }

        // Selection is updated after the editor check, because that check compares against the
        // previous value.
        selected = i;
        borrar.enable();
        odontologia();
    }

    /**
     * Reads the temporary csv back, sends it as one stream to historial_add_stream, and reloads.
     * This runs only when the button was enabled, which requires the file to exist.
     */
    private void puja(ActionEvent evt)
    {
        Pagina s = new Pagina(csv);
        String sql = "select historial_add_stream(" + lib_2.value(especialidad) + "," + 
                               p.cedula.value() + "," + lib_2.value(s.stream_2D()) + ")";
        
        query.sql_query(sql);
        hc = null;
        omple();
    }


    /**
     * Writes the loaded history to the temporary csv and opens it for editing; enable_botons then
     * turns on upload, since the file now exists.
     */
    private void baixa(ActionEvent evt)
    {
        hc.write_csv(csv);
        fichero.obrir_fitxer_local(csv);
        enable_botons();
    }
    
    /**
     * An empty visit is deleted without asking; otherwise a warning dialog with accept and cancel
     * decides.
     */
    boolean confirma_borrar()
    {
        visita v = new visita( especialidad, p, hc, selected );
        if ( v.buida() ) return true;
        
        String aceptar = refranys.aceptar();        
        String msg = refranys.estas_seguro() + " de " + refranys.borrar() + " definitivamente" +
                     " los datos de la visita del " +
                     v.instante.lunes_1_de_enero() + " realizada por " + p.alias.s + "?";
        
        return lib_2.confirma_amb_alerta( msg,
                                          "Atención, se perderán esos datos irreparablemente",
                                          "WARNING: SE PERDERÁN DATOS",
                                          aceptar, refranys.cancelar() );
    }
    
    private void borra(ActionEvent evt)
    {
        if ( !confirma_borrar() ) return;
                
        // The visit is found by specialty, patient ID number and its instante value, so the
        // selected row must still match the loaded hc.
        String instante = hc.valor(selected, "instante");
        String sql = "select borrar_visita(" + lib_2.value(especialidad) + "," +
                                               p.cedula.value() + "," +
                                               lib_2.value(instante) + ")";
        query.sql_query(sql);
        hc = null;
        // Selection is cleared before omple, so the refreshed button states see no selected row.
        selected = -1;
        t.clearSelection();
        omple();
    }


    /**
     * Builds the PDF of this specialty's history for the person and opens the resulting file.
     */
    private void pdf(ActionEvent evt)
    {
        String nomfit;
        
        nomfit = pdf_historial.fes_fichero_historial_clinico( especialidad, p );
        fichero.obrir_fitxer_local(nomfit);
    }


    /**
     * Clears both the stored index and the table's own selection, then updates the buttons that
     * depend on them.
     */
    private void reset_seleccion(MouseEvent evt)
    {
        selected = -1;
        t.clearSelection();
        borrar.enable();
        odontologia();
    }
    
    private void odontologia_seleccionat(ActionEvent evt)
    {
        // Uses the selected visit's time to open the dental diagram; the button is enabled only
        // while selected is not -1.
        tiempo t = new tiempo(hc.valor(selected, "instante"));
        new dientes(p, t, color+1);
    }
    
    // ---------------------------------------------------------------------
    
    boolean hi_ha_csv_local()
    {
        // The upload button depends only on whether this file exists, not on when it was written.
        File f = new File(csv);
        return f.exists();
    }

    // retorna "" si no es valido.
    String get_edad()
    {
        // The age is looked up first; only when it is not valid is the user asked for a birth
        // date.
        String edad = lib_2.select("edad(" + p.cedula.value() + ")");
        
        if ( lib_2.es_valid(edad) ) return edad;
        
        // establecer fecha de nacimiento.
        String tit = "Todavía no consta la edad de " + p.alias_y_apellido();
        String info = "Por favor, " + refranys.entra() + " la fecha de nacimiento de " + p.alias_y_apellido();
        String footnote = "El formato debe ser DD/MM/AAAA";
        // A null return, from cancel or a bad date, fails the es_valid check below, so nothing is
        // written and "" is returned.
        tiempo nacimiento = InputFecha.InputFecha( tit, info, null, footnote, null, color );
        
        edad = "";
        if ( lib_2.es_valid(nacimiento) )        
        {
            // Stores the birth date on the person, then queries the age again so the result comes
            // from the database.
            String sql = "update persona set nacimiento = " + nacimiento.value_dia() +
                         " where cedula = " + p.cedula.value();
            update.sql_update(sql);
            edad = lib_2.select("edad(" + p.cedula.value() + ")");                
        }
        return edad;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton boto_anadir;
    private JButton boto_borrar;
    private JButton boto_down;
    private JButton boto_pdf;
    private JButton boto_up;
    private JPanel jPanel1;
    private JLabel label_persona;
    private JLabel label_quants;
    private JButton odontologia;
    private JPanel panel_botons;
    private JScrollPane panel_taula;
    private JScrollPane scp_info;
    private JTable t;
    private JTextArea ta_info;
    // End of variables declaration//GEN-END:variables
}
