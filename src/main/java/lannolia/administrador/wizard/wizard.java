/*
 * Planning dialog that shows the nine semester steps as tabs and remembers the selected tab and
 * each tab's combo choice in settings. A row of buttons below the tabs exports query results as
 * CSV. The button's own label selects, through taula_query_gui, a set of named queries. Once the
 * user picks one, get_csv runs it, writes a file under the temp folder and opens it. The buttons
 * are built first, then their visibility is set from user permissions, then the tabs are added and
 * the saved tab is restored.
 */
package lannolia.administrador.wizard;

import atributos.comunes.dialogo;

import gestion.usuario.Usuario;

import lannolia.administrador.Administrador;
import lannolia.administrador.wizard.steps.p1_calendario_academico.step1_calendario_academico;
import lannolia.administrador.wizard.steps.p2_numero_de_alumnos_de_nivelacion.step2_numero_de_alumnos_de_nivelacion;
import lannolia.administrador.wizard.steps.p3_oferta_academica.step3_oferta_academica;
import lannolia.administrador.wizard.steps.p4_nuevos_docentes.step4_nuevos_docentes;
import lannolia.administrador.wizard.steps.p5_nuevos_estudiantes.step5_nuevos_estudiantes;
import lannolia.administrador.wizard.steps.p6_horarios.step6_horarios_semestre;
import lannolia.administrador.wizard.steps.p7_matriculas.step7_matriculas;
import lannolia.administrador.wizard.steps.p8_tramitar.step8_tramitar;
import lannolia.administrador.wizard.steps.p9_nuevos_administrativos.step9_nuevos_administrativos;
import lannolia.administrador.wizard.steps.step;
import lannolia.app.cfg;
import lannolia.app.periodo_academico_actual;
import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lib.Pagina;
import lib.boto_text;
import lib.cursor;
import lib.fichero;
import lib.lib_2;
import lib.refranys;
import lib.resolve_ambiguity;

public class wizard extends dialogo
{
	Administrador adm;
	/**
	 * Maps each label shown to the user to the SQL behind it. set_query_tabla rebuilds it on every
	 * button press, and get_csv reads it.
	 */
	TreeMap<String,String> query_gui;
	private JButton boto_archivos;
	private JButton boto_errores;
	private JButton boto_informes;
	private JButton boto_notas;
	private JButton boto_tablas;
	/**
	 * Status line passed to most steps, so they and this dialog write to the same label.
	 */
	protected JLabel info;
	private JTabbedPane tab;


    /**
     * initComponents must run before botons and init_tabs, since both use the components it
     * creates; the dialog is shown only once the tabs exist.
     */
    public wizard(Administrador _adm)
    {
    	super(2); 
    	adm=_adm;
        setTitle("Asistente de planificación semestre académico "+periodo_academico_actual.periodo_actual);
        initComponents();
        botons();
        init_tabs();
        setVisible(true);
        
    }
     
    
	/**
	 * Adds the nine step panels in a fixed order, so tab indices 0 to 8 match steps 1 to 9. The
	 * saved "tab_wizard" index is read directly, and a value outside 0 to 8 makes setSelectedIndex
	 * throw.
	 */
	void init_tabs()
	{
		
		tab.setFont(settings.font_llistes_petites);
		
		// The construction bracket numbered 5 lets salva_pestanyes ignore tab changes while it is
		// open.
		lib_2.inicio_construccion(5);	        	
		step1_calendario_academico ca=new step1_calendario_academico(adm,info); tab.add(ca,"1. Calendario");
		step2_numero_de_alumnos_de_nivelacion na=new step2_numero_de_alumnos_de_nivelacion(); tab.add(na,"2. Insumo estudiantil");
		step3_oferta_academica cn=new step3_oferta_academica(info); tab.add(cn,"3. Oferta académica");
		step4_nuevos_docentes nd=new step4_nuevos_docentes(info); tab.add(nd,"4. Docentes");
		step5_nuevos_estudiantes ne=new step5_nuevos_estudiantes(info); tab.add(ne,"5. Estudiantes");
		step6_horarios_semestre h=new step6_horarios_semestre(info); tab.add(h,"6. Horarios");
		step7_matriculas m=new step7_matriculas(info); tab.add(m,"7. Matrículas");
		step8_tramitar t=new step8_tramitar(info); tab.add(t,"8. Trámites Finales");
		step9_nuevos_administrativos nad=new step9_nuevos_administrativos(info); tab.add(nad,"9. Administrativos");
		
		lib_2.fin_construccion(5);
		
		
		int pp=settings.get_integer_setting("tab_wizard");
		tab.setSelectedIndex(pp);
		set_combo_tab_seleccionat(pp);
		
		 // The listener is attached only after the saved tab is restored, so restoring does not
		 // write the setting back.
		 ChangeListener changeListener = new ChangeListener()
		 {
		 
		 public void stateChanged(ChangeEvent changeEvent)
		 {
			 salva_pestanyes(changeEvent);
		 }};
		 
		 tab.addChangeListener(changeListener);
	}
	
	
	/**
	 * Reads the combo setting for tab ts under key "combo_wizard_" plus ts+1, so tab index 2 uses
	 * "combo_wizard_3". Indices 1 and 7 (Insumo estudiantil, Trámites Finales) are skipped. It
	 * acts on the currently selected tab rather than on ts, so callers must pass the selected
	 * index.
	 */
	void set_combo_tab_seleccionat(int ts)
	{
		int sc=settings.get_integer_setting("combo_wizard_"+(ts+1));
		if (ts==1 || ts==7) return;
		step s=(step) tab.getSelectedComponent();
		s.set_combo(sc);
	}
    
	/**
	 * Saves the newly selected tab index and restores that tab's combo choice, except during a
	 * construction bracketed by number 5.
	 */
	public void salva_pestanyes(ChangeEvent changeEvent)
	{
		if (lib_2.construyendo(5)) return;
		int it=tab.getSelectedIndex();
		settings.set_integer_setting("tab_wizard", it);
		set_combo_tab_seleccionat(it);
    }	
	
    /**
     * Creates the tab pane, the five export buttons and the white status label, then lays them out
     * with the tabs on top, the buttons in a row and the status line at the bottom.
     */
    private void initComponents() 
    {
        tab = new JTabbedPane();
        boto_tablas = new JButton();
        info = new JLabel();
        boto_errores = new JButton();
        boto_notas = new JButton();
        boto_archivos = new JButton();
        boto_informes = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Any click on the dialog clears the status line.
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                calla_info(evt);
            }
        });

        tab.setTabLayoutPolicy(javax.swing.JTabbedPane.SCROLL_TAB_LAYOUT);

        boto_tablas.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        boto_tablas.setText("TABLAS");
        // All five buttons share csvs, which uses the button's text as the query key, so renaming
        // a label changes which queries it offers.
        boto_tablas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                csvs(evt);
            }
        });

        info.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        info.setForeground(new java.awt.Color(255, 255, 255));
        info.setText(" ");

        boto_errores.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        boto_errores.setText("ERRORES");
        boto_errores.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                csvs(evt);
            }
        });

        boto_notas.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        boto_notas.setText("NOTAS");
        boto_notas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                csvs(evt);
            }
        });

        boto_archivos.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        boto_archivos.setText("ARCHIVOS");
        boto_archivos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                csvs(evt);
            }
        });

        boto_informes.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        boto_informes.setText("INFORMES");
        boto_informes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                csvs(evt);
            }
        });


        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(tab)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(25, 368, Short.MAX_VALUE)
                        .addComponent(boto_archivos)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(boto_errores)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(boto_informes)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(boto_notas)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(boto_tablas))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addComponent(info, javax.swing.GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(tab, javax.swing.GroupLayout.PREFERRED_SIZE, 484, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(boto_tablas)
                    .addComponent(boto_errores)
                    .addComponent(boto_notas)
                    .addComponent(boto_archivos)
                    .addComponent(boto_informes))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(info, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Gives these three buttons a common height.
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {boto_archivos, boto_errores, boto_notas});

        pack();
        setLocationRelativeTo(null);
    }                        
    
    /**
     * Replaces query_gui with the gui/query pairs returned for this button label. If two rows
     * share a gui label, the later row overwrites the earlier one.
     */
    void set_query_tabla(String boto)
    {
    	query_gui=new TreeMap<String,String>();
    	String sql="select * from taula_query_gui("+lib_2.value(boto)+")";
    	Pagina p=query.sql_query(sql);
    	for(int i=0;i<p.n;i++)
    		query_gui.put(p.valor(i,"gui"),p.valor(i,"query"));
    }
    
    /**
     * Lists the query labels in TreeMap order, which is alphabetical, so the selected index lines
     * up with l. A selection of -1 means the user closed the chooser, and nothing is downloaded.
     */
    void mostrar_csvs(String boto)
    {
    	
    	String dsc=refranys.Tria()+" "+boto.toLowerCase()+" de la base de datos "+refranys.deseas()+" "+refranys.bajar()+" copia en csv";
		List<String> l=new ArrayList<String>();
		set_query_tabla(boto);
		for(String s:query_gui.keySet()) l.add(s);
    	resolve_ambiguity ra=new resolve_ambiguity("tablas",dsc,l,color+1);
    	if (ra.selected==-1) return;
    	int s=ra.selected;
    	lib_2.digues(info,"descargando "+refranys.archivo()+" de "+l.get(s)+"...");
    	cursor.cursor_rellotge();
    	get_csv(l.get(s));
        cursor.cursor_normal();
        lib_2.calla();
    }
    
    private void calla_info(MouseEvent evt)                                      
    {                                      
        lib_2.calla(info);
    }                                     

    /**
     * Passes the clicked button's label, such as "TABLAS", to mostrar_csvs.
     */
    private void csvs(ActionEvent evt) 
    {                                      
       JButton boto=(JButton) evt.getSource();
       mostrar_csvs(boto.getText());
    }

    
    
    /**
     * Needs query_gui filled for the same button first, since the label is looked up there to get
     * the SQL.
     */
    void get_csv(String tabla)
    {
    	cursor.cursor_rellotge();
    	String sql=query_gui.get(tabla);
    	Pagina p=query.sql_query(sql);
	    // The path is cfg.root followed directly by "temp", then "tabla_" plus the label filtered
	    // by lib_2.fns; for "Cursos" it ends in "tabla_" + fns("Cursos") + ".csv". Each export of
	    // the same label writes to the same file.
	    String absolute=cfg.root+"temp"+File.separator+"tabla_"+lib_2.fns(tabla)+".csv";
	    p.write_csv(absolute);
	    fichero.obrir_fitxer_local(absolute);
	    cursor.cursor_normal();
    }
    
  	/**
  	 * Styles each button and sets its visibility; TABLAS is always shown, and the other four only
  	 * when the user holds the matching permission.
  	 */
  	void botons()
	{	
		boto_archivos();
		boto_errores();
		boto_informes();
		boto_notas();
		boto_tablas();
	}
	
	void boto_tablas() {boto_text.pinta(boto_tablas);boto_tablas.setVisible(true);}
	void boto_notas() {boto_text.pinta(boto_notas);boto_notas.setVisible(Usuario.puedo("Consultar calificaciones"));}
	void boto_archivos() {boto_text.pinta(boto_archivos);boto_archivos.setVisible(Usuario.puedo("Consultar archivos"));}
	void boto_errores() {boto_text.pinta(boto_errores);boto_errores.setVisible(Usuario.puedo("Consultar errores"));}
	void boto_informes() {boto_text.pinta(boto_informes);boto_informes.setVisible(Usuario.puedo("Consultar informes"));}

}
