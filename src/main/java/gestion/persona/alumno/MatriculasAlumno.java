/*
 * Shows one student's enrolments, read from the database, in a Swing dialog. It also shows labels
 * for the student's year, degree, credits and enrolment count, with buttons to enrol, unenrol, set
 * the degree, open the timetable or academic record, and print or send a certificate. The
 * constructor builds and styles the components, sets up the four-column table, fills it through
 * omple and then sets button visibility from the current user's permissions in mode_rol. After
 * each change (new enrolment, removal, degree change) the code re-reads the data through SQL
 * instead of editing rows in place. The table handlers share the matricules page and the selected
 * row index.
 */
package gestion.persona.alumno;

import atributos.InputDialogs.InputString;
import atributos.comunes.dialogo;

import gestion.asignatura.Asignatura;
import gestion.asignatura.AsignaturaDlg;
import gestion.curso.static_curso;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.periodo_academico_actual;
import lannolia.app.settings;
import lannolia.mail.send_dlg;
import lannolia.sql.query;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import lib.Pagina;
import lib.boto_de_llista;
import lib.boto_imatge;
import lib.boto_text;
import lib.colors;
import lib.cursor;
import lib.fichero;
import lib.lib_2;
import lib.model;
import lib.refranys;
import lib.resolve_ambiguity;

import pdf.pdf_certificado_matriculacion;

///////////////////////////////////////////////////////////////////////
public class MatriculasAlumno extends dialogo 
{
	// alumne
	Alumno alumno;
		
	// botons
	boto_de_llista borrar;
	/**
	 * Wraps boto_afegir so its icon switches between the enabled and disabled image;
	 * afegir_matricula, inhibeix_botons and restaura_botons toggle it.
	 */
	boto_imatge afegir;
		
	// matriculas del alumne
	int selected;
	/**
	 * Binds the JTable to the four column definitions made in construeix_taula_matriculas; omple
	 * loads each query page into it.
	 */
	private model tableModel;
	/**
	 * Query page behind the table; lls and borra use table row indices directly as row indices
	 * here, so the table rows must stay in the page's order.
	 */
	Pagina matricules;
	Pagina calificacions;
	/**
	 * False after the main constructor; the no-student constructor sets it to true only once the
	 * delegated constructor has returned.
	 */
	boolean mostrar_calificaciones;
	
	// imatges
	boto_imatge pdf_3;
	/**
	 * Created in set_botons_pdf_i_enviar, which mode_rol calls, so it is null until the
	 * constructor reaches that point.
	 */
	boto_imatge enviar;

	/////////////////////////////////////////////////////////
	/** Constructor. */
	public MatriculasAlumno(Alumno al,int col)
	{	super(col);
		
		// Must run first: every label, button and the table used by the steps below is created
		// here.
		initComponents();					

		mostrar_calificaciones = false;
		
		// alumne a editar
		alumno = al;
		// With no student given, the dialog opens on the logged-in user's own record, built from
		// curusr.cedula.
		if (alumno == null) alumno = new Alumno(curusr.cedula);
		
		// color
		color = col;
		
		// altes ok
		alta_ok = false;
		
		// fonts i backgrounds
		fonts_i_backgrounds();
		
		// botons de la llista
		borrar = new boto_de_llista(boto_borrar,table,"borrar.png","noborrar.png", "la matrícula", color);
		// The tooltip uses the student's alias, so this must come after alumno has been resolved
		// above.
		afegir = new boto_imatge(boto_afegir, "afegir.png", "noafegir.png",refranys.clicar()+" para matricular a "+alumno.alias_y_apellido()+" en nuevas asignaturas",color);
				
		// quants
		label_quants.setText("");
		
		// títol
		this.setTitle(cfg.main_titulo+"Asignaturas "+alumno.del_alumno_nombres_y_apellido());
		
		// omple interficie i mostra
		label_alumno();
		// Both labels come from database functions keyed by the student's cedula; carrera calls
		// them again after the degree changes.
		label_estudios();
		construeix_taula_matriculas();
    	// omple needs tableModel, so construeix_taula_matriculas must run before it.
    	omple();
    	// Visibility is set after filling so permission and period checks have the final say over
    	// which buttons show.
    	mode_rol();
    	setVisible(true);
	}

	///////////////////////////////////////////////////////////////////////
	public MatriculasAlumno(int color)
	{	this(null,color);
		// Assigned after this(null,color) returns, that is, after that constructor's
		// setVisible(true) call has finished.
		mostrar_calificaciones = true;
	}
	
	/////////////////////////////////////////////////////////
	void label_alumno()
	{	int n = lib_2.iselect("nivel_alumno("+alumno.cedula.value()+")");
		// The student's level comes from the database; any value of 1 or less, including 0, reads
		// as "primer curso".
		String txt = alumno.alias_y_apellido()+" de ";
		// For example n = 3 gives "<alias> de 3º curso"; n = 1 falls to the else branch.
		if (n > 1) txt += n+"º curso";
		else txt += "primer curso";
		label_alumne.setText(txt);
	}

	/////////////////////////////////////////////////////////
	void label_estudios()
	{	String sql = "titulo_estudios(carrera("+alumno.cedula.value()+"))";
		// Nests two database functions: carrera(...) for the student's degree, then
		// titulo_estudios(...) for its title, shown as returned.
		String est = lib_2.select(sql);
		label_estudios.setText(est);
	}

/////////////////////////////////////////////////////////
	/** certificado (matriculacion o calificaciones) */
	String certificado()
	{	if (periodo_academico_actual.fin_cursos.es_pasado()) return "calificaciones";
		else return "matriculación";
	}

	/////////////////////////////////////////////////////////
	/** Configura los botones pdf y enviar. */
	void set_botons_pdf_i_enviar()
	{
		// imprimir
		String tt = refranys.clica()+" para imprimir el "+"certificado de "+certificado()+" de "+alumno.alias_y_apellido();
		// Tooltip and certificate kind come from certificado(): "calificaciones" once the course
		// end date has passed, otherwise "matriculación".
		pdf_3 = new boto_imatge(boto_imprimir, "pdf.png", "noimprimir.png",tt,color);
		// Only users with the "Imprimir certificados" permission see the print button; the wrapper
		// is built either way.
		boto_imprimir.setVisible(Usuario.puedo("Imprimir certificados"));
					
		// enviar
		tt = refranys.clica()+" para enviar el "+"certificado de "+certificado()+" a "+alumno.alias_y_apellido();
		enviar = new boto_imatge(boto_enviar, "enviar.png", "noenviar.png",tt,color); 
		// Same rule for sending, under the separate "Enviar certificados" permission.
		boto_enviar.setVisible(Usuario.puedo("Enviar certificados"));
	}
	
	/////////////////////////////////////////////////////////
	void mode_rol()
	{	
		// expediente académico y horario
		boolean ve = Usuario.soc_jo(alumno) || Usuario.es_un_alumno_mio(alumno) || Usuario.puedo("Consultar expedientes");
		// The record and timetable buttons show for the student themself, for one of the user's
		// own students, or for anyone allowed to consult records.
		boto_expaca.setVisible(ve); 
		boto_horario.setVisible(ve);

		// carrera y matricular
		boolean pm = lib_2.bselect("estamos_en_periodo_de_matriculacion()");
		// Enrolment editing needs both an open enrolment period, asked from the database, and the
		// "Actualizar matrículas" permission.
		pm = pm && Usuario.puedo("Actualizar matrículas");
		boto_carrera.setVisible(pm);
		boto_afegir.setVisible(pm);
		// Degree, add and delete buttons share this single flag, so all three appear or hide
		// together.
		boto_borrar.setVisible(pm);
		
		// imprimir y enviar
		set_botons_pdf_i_enviar();
	}
	
	/////////////////////////////////////////////////////////
	void fonts_i_backgrounds()
	{	
		// botons horario, expa i carrera
		boto_text.pinta(boto_horario);
		boto_text.pinta(boto_carrera);
		boto_text.pinta(boto_expaca);
		
		// setFont
		boto_expaca.setFont(lib_2.negreta(settings.font_llistes_petites));
		// Both headline labels share one bold font derived from font_llistes with 35 passed to
		// lib_2.mida.
		Font f = lib_2.negreta(lib_2.mida(settings.font_llistes,35));
		label_alumne.setFont(f);
		label_estudios.setFont(f);
		// Uses the palette entry after the dialog's own colour, the same color+1 that child
		// dialogs receive.
		table.setBackground(colors.get_color(color+1));
	}
	
	/////////////////////////////////////////////////////////
	/** Construeix la taula de matrícules. */
	private void construeix_taula_matriculas() 
	{ 
		// conceptes
		String[] columnNames = {"asignatura","grupo","semestre","vez"};
    	// Widths follow the column order above; the names must match, position by position, the
    	// four columns selected in omple.
    	int columnWidths [] = new int [] {300,75,300,75};
    	Font columnFonts [] = new Font [] {settings.font_llistes_petites,
    									   settings.font_llistes_petites,
    									   settings.font_llistes_petites,
    									   settings.font_llistes_petites};
    	// The model takes the JTable itself and replaces the placeholder structure set in
    	// initComponents.
    	this.tableModel = new model(table,columnNames,columnWidths,columnFonts);
    	// -1 means no row is remembered; selecciona compares clicks against this to spot a second
    	// click on the same row.
    	selected = -1;
	}
    
	/////////////////////////////////////////////////////////
	/** Mostra el nombre de matrícules. */
	void label_quantes()
	{	int n = tableModel.getRowCount();
		// Default text covers zero rows; the next two lines overwrite it for 1 and for more than 1
		// (for example 4 gives "4 matrículas").
		String texto = alumno.alias_y_apellido()+" no tiene ninguna matrícula registrada.";
		if (n == 1) texto = "una única matrícula";
		if (n > 1) texto = n+" matrículas";
		label_quants.setText(texto);
	}

	/////////////////////////////////////////////////////////
	void label_creditos()
	{	String sql = "creditos_matriculados("+alumno.cedula.value()+")"+"::numeric(4,1)";
		// The ::numeric(4,1) cast makes the database return the credit total with one decimal
		// place.
		label_credits.setText("créditos "+lib_2.select(sql));
	}

	/////////////////////////////////////////////////////////
	/** Omple la taula amb les matrícules de l'alumne. */
	private void omple() 
	{   String sql = "select _asignatura,_grupo,_semestre,_vez from matriculas_alumno("+alumno.cedula.value()+")";
        // Columns are selected in the same order as the table headers: asignatura, grupo,
        // semestre, vez.
        matricules = query.sql_query(sql);
        // The label refreshes follow the fill because label_quantes counts the rows now in
        // tableModel.
        tableModel.omple(matricules);
        label_quantes();
        label_creditos();
        
    	// botons de la taula i botons globals
    	borrar.enable();
    	// The delete and add buttons are re-enabled from the new contents after each refill.
    	enable_anadir();
	}
	
	///////////////////////////////////////////////////////////////
	private void initComponents() //GEN-BEGIN:initComponents
	{
		label_alumne = new JLabel();
		panel_taula = new JScrollPane();
		table = new JTable();
		panel_horario = new JPanel();
		boto_expaca = new JButton();
		boto_horario = new JButton();
		boto_carrera = new JButton();
		label_quants = new JLabel();
		label_estudios = new JLabel();
		boto_imprimir = new JButton();
		boto_enviar = new JButton();
		boto_afegir = new JButton();
		boto_borrar = new JButton();
		label_credits = new JLabel();

		// Closing the window disposes the dialog without touching the database.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				// Every key listener in this method sends the event to tecla_pulsada, so key
				// handling works whichever component has focus.
				tecla(evt);
			}
		});

		label_alumne.setFont(new Font("Tahoma", 0, 36));
		label_alumne.setForeground(new Color(255, 255, 255));
		label_alumne.setHorizontalAlignment(SwingConstants.CENTER);
		label_alumne.setText("Fulano Mengano");
		label_alumne.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		panel_taula.setOpaque(false);
		panel_taula.addMouseListener(new MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				// Clicks on the scroll pane outside the table's rows clear the selection.
				clica_pane(evt);
			}
		});
		panel_taula.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		table.setFont(new Font("Tahoma", 0, 24));
		// Placeholder model of three empty rows and no columns, so the table has a model before
		// the real one is attached.
		table.setModel(new javax.swing.table.DefaultTableModel(
				new Object[][]{
						new Object[0],
						new Object[0],
						new Object[0]
				},
				new String[0])
		);
		// Row height 35 leaves room for the 24-point font set just above.
		table.setRowHeight(35);
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				// Table clicks go to selecciona, which handles both first clicks and repeat clicks
				// on one row.
				selecciona(evt);
			}
		});

		panel_taula.setViewportView(table);

		panel_horario.setOpaque(false);

		boto_expaca.setFont(new Font("Times New Roman", 0, 18));
		boto_expaca.setText("<html>EXPEDIENTE ACADÉMICO</html>");
		boto_expaca.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				expediente_academico(evt);
			}
		});

		boto_horario.setFont(new Font("Times New Roman", 0, 24));
		boto_horario.setText("HORARIO");
		boto_horario.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				horario(evt);
			}
		});
		boto_horario.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		boto_carrera.setFont(new Font("Times New Roman", 0, 24));
		boto_carrera.setText("CARRERA");
		boto_carrera.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				carrera(evt);
			}
		});
		boto_carrera.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		GroupLayout panel_horarioLayout = new GroupLayout(panel_horario);
		panel_horario.setLayout(panel_horarioLayout);
		// In these GroupLayout calls -2, -1 and 32767 are PREFERRED_SIZE, DEFAULT_SIZE and
		// Short.MAX_VALUE; the flexible gap pushes HORARIO and the record button to the right of
		// CARRERA.
		panel_horarioLayout.setHorizontalGroup(
			panel_horarioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(panel_horarioLayout.createSequentialGroup()
					.addComponent(boto_carrera)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767)
					.addComponent(boto_horario)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(boto_expaca, -2, 149, -2))
		);
		// All three buttons share a fixed height of 47, so the row lines up whatever the text
		// lengths.
		panel_horarioLayout.setVerticalGroup(
			panel_horarioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(panel_horarioLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(boto_horario, -2, 47, -2)
					.addComponent(boto_carrera, -2, 47, -2))
				.addComponent(boto_expaca, GroupLayout.Alignment.TRAILING, -2, 47, -2)
		);

		label_quants.setFont(new Font("Tahoma", 0, 14));
		label_quants.setForeground(new Color(255, 255, 255));
		label_quants.setHorizontalAlignment(SwingConstants.RIGHT);
		// Blank at first; label_quantes sets the real text once omple runs.
		label_quants.setText("     ");

		label_estudios.setFont(new Font("Tahoma", 0, 36));
		label_estudios.setForeground(new Color(255, 255, 255));
		label_estudios.setHorizontalAlignment(SwingConstants.CENTER);
		label_estudios.setText("Carrera Desconocida");
		label_estudios.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		// The icon is loaded from the classpath at /res; a missing resource would make getResource
		// return null here.
		boto_imprimir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/pdf.png"))); // NOI18N
		boto_imprimir.setToolTipText("certificado de notas");
		boto_imprimir.setBorder(null);
		boto_imprimir.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				pdf_certificado(evt);
			}
		});
		boto_imprimir.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		boto_enviar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/enviar.png"))); // NOI18N
		boto_enviar.setToolTipText("enviar certificado a estudiante");
		boto_enviar.setBorder(null);
		boto_enviar.setOpaque(false);
		boto_enviar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				enviar(evt);
			}
		});
		boto_enviar.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		boto_afegir.setFont(new Font("Times New Roman", 0, 24));
		boto_afegir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/afegir.png"))); // NOI18N
		boto_afegir.setBorder(null);
		boto_afegir.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				afegir_matricula(evt);
			}
		});
		boto_afegir.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		// Starts with the disabled image; the boto_de_llista wrapper switches it once rows are
		// selected.
		boto_borrar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/noborrar.png"))); // NOI18N
		boto_borrar.setBorder(null);
		boto_borrar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				borra(evt);
			}
		});
		boto_borrar.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		label_credits.setFont(new Font("Tahoma", 0, 14));
		label_credits.setForeground(new Color(255, 255, 255));
		label_credits.setHorizontalAlignment(SwingConstants.LEFT);
		// Filled by label_creditos after each omple.
		label_credits.setText("     ");

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Credits and count sit on one row under the table; the table column stretches while the
		// side buttons keep a fixed width of 60.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGap(26, 26, 26)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
							.addComponent(label_credits, -2, 271, -2)
							.addGap(238, 238, 238)
							.addComponent(label_quants, -2, 271, -2)
							.addGap(0, 0, 32767))
						.addComponent(label_estudios, -1, -1, 32767)
						.addComponent(label_alumne, -1, -1, 32767)
						.addGroup(layout.createSequentialGroup()
							.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addComponent(panel_horario, GroupLayout.Alignment.LEADING, -1, -1, 32767)
								.addComponent(panel_taula, -1, 780, 32767))
							.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
							.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(boto_imprimir, -2, 60, -2)
								.addComponent(boto_enviar, -2, 60, -2)
								.addComponent(boto_afegir, -2, 60, -2)
								.addComponent(boto_borrar, -2, 60, -2))
							.addGap(15, 15, 15)))
					.addContainerGap())
		);
		// Top to bottom: student label, degree label, button panel, then the table beside the four
		// side buttons, then the credits and count row.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(label_alumne)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(label_estudios)
					.addGap(20, 20, 20)
					.addComponent(panel_horario, -2, -1, -2)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
							.addComponent(boto_afegir, -2, 58, -2)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(boto_borrar, -2, 58, -2)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767)
							.addComponent(boto_imprimir, -2, 58, -2)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(boto_enviar, -2, 58, -2)
							.addGap(20, 20, 20))
						.addComponent(panel_taula))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(label_credits, -2, 14, -2)
						.addComponent(label_quants, -2, 14, -2))
					.addGap(24, 24, 24))
		);
		
		// pack must come after the layout is set so the preferred sizes above decide the window
		// size before it is centred.
		this.pack();
		this.setLocationRelativeTo(null);
		
	} //GEN-END:initComponents

	
	/////////////////////////////////////////////////////////
	/** Comutador a commutar segons error.
	    @param err missatge d'error */

	String commutador(String err)
	{	if (err.contains("requiere")) return "requisitos";
		// Checks run in order and the first match wins, so a message containing both "requiere"
		// and "crédito" maps to "requisitos"; no match returns null.
		if (err.contains("le falta"))return "requisitos";
		if (err.contains("choca")) return "compatibilidad horaria";
		if (err.contains("estudia")) return "carrera";
		if (err.contains("cursa")) return "carrera";
		if (err.contains("crédito")) return "creditos";
		return null;
	}

	/**
	 * Turns a database exception message into a user notice. For example "ERROR: X choca con Y.\n
	 * Where: ..." loses the prefix, is cut before "Where", and its end is trimmed back to the last
	 * letter or period, giving " X choca con Y.".
	 */
	void explica_error(String err)
	{			
		// ERROR: 
		err = err.replace("ERROR:", "");
		
		// where
		int pos = err.indexOf("Where");
		// With no "Where" indexOf returns -1, so this block is skipped and the next test keeps the
		// whole message.
		if (pos > 0)
		{	err = err.substring(0, pos);
			pos--;
			while (!lib_2.es_letra(err.charAt(pos)) && err.charAt(pos) != '.') pos--;
		}
		
		// error
		if (pos >= 0) err = err.substring(0, pos+1);
		
		// detalla
		String commutador = lib_2.select("nom_gui_del_commutador("+lib_2.value(commutador(err))+")");
		// The GUI name of the switch comes from the database, given the category chosen by
		// commutador for this message.
		err += "\n\nPara permitir esa matriculación, se debe desactivar la verificación de "+commutador+" poniendo a OFF el conmutador "+"del panel de control.\n\n";
		// The advice text depends on permission: those who may "Verificar" are told where the
		// switch lives, others that only their superiors can change it.
		if (Usuario.puedo("Verificar"))
			err += refranys.Usted()+" "+refranys.puedes()+" hacerlo: "+"En la pantalla inicial, botón opciones "+"arriba a la derecha, última pestaña.";
		else err += refranys.Usted()+" no "+refranys.puedes()+" "+refranys.realizar()+" esa verificación. "+refranys.Solo()+" "+refranys.tus()+" jefes pueden "+refranys.realizar()+"la.";
		
		// lib_2.error
		lib_2.error(err,refranys.Error());
	}
	
	/////////////////////////////////////////////////////////
	/** Matricula al alumno en una asignatura elegida. */

	private void afegir_matricula(ActionEvent evt) 
	{	
		// curso
		String asignatura = ChooseCursoProyeccion.ChooseCursoProyeccion(alumno,color+1);
		// Cancelling the course chooser, or getting no valid subject back, leaves the enrolments
		// untouched.
		if (!lib_2.es_valid(asignatura)) return;
		
		// motivo de rechazo
		String sql = "motivo_rechazo_matricula("+lib_2.value(asignatura)+","+alumno.cedula.value()+")";
		// A valid result means the database gives a reason against this enrolment; an invalid one
		// means no objection.
		String err = lib_2.select(sql);
		boolean peti_qui_peti = false;
		// "ya está" (already enrolled) and "no se ofrece" both stop here after hiding the dialog;
		// "aprobada" hides the dialog and goes on, as does any other reason.
		if (lib_2.es_valid(err))
		{	if (err.contains("ya está") || err.contains("aprobada"))
			{	lib_2.error(alumno.alias_y_apellido()+" "+err,"Matrícula rechazada");
				setVisible(false);
				// Only the "ya está" reason returns here; "aprobada" continues to the group choice
				// with peti_qui_peti set below.
				if (err.contains("ya está")) return;
			}
			if (err.contains("no se ofrece"))
			{	lib_2.error(err,"Matrícula rechazada");
				setVisible(false);
				return;
			}
			// Any other reason that did not return is passed to matricula as true, asking the
			// database to enrol despite the objection.
			peti_qui_peti = true;
		}
		
		// grupo
		String c = input_grupo(asignatura);
		
		// effectua la matricula
		if (lib_2.es_valid(c))
		{	sql = "select matricula("+alumno.cedula.value()+","+lib_2.value(c)+","+Boolean.toString(peti_qui_peti)+")";
			// The enrolment call uses the version that throws, so a database refusal arrives as an
			// SQLException and is explained instead of ignored.
			try {query.sql_query_con_excepcion(cfg.maindb,sql);}
			catch (SQLException ex)
			{	// explica error
				explica_error(ex.getMessage());
				return;
			}
	        // A refill happens only after a successful enrolment; an error returns before it, and
	        // no group chosen skips it.
	        omple();
		}
		// Runs even when no group was chosen, to reset the add button state.
		enable_anadir();
	}
	
	///////////////////////////////////////////////////////////////
	/* Botó anadir. */
	@Override
	public void anadir() 
	{   alta_ok = true;
		// Marks acceptance and hides the dialog, leaving the caller to read alta_ok.
		setVisible(false);
	}

	///////////////////////////////////////////////////////////////
	private void inhibeix_botons()
	{	borrar.enable(false);
		// Paired with restaura_botons around the slow work in selecciona, so neither button can be
		// pressed while it runs.
		afegir.set_enabled(false);
	}
	
	private void restaura_botons()
	{	borrar.enable();
		// Delete is re-enabled from the current selection, while add is switched back on
		// unconditionally.
		afegir.set_enabled(true);
	}
	
	/////////////////////////////////////////////////////////
	/** Llista de selecciones.*/
	List<String> lls()
	{ 	int [] ii = table.getSelectedRows();
		// Maps each selected table row to that row's subject in matricules, in selection order.
		int n = ii.length;
		
		List<String> ret = new ArrayList<>();
		for (int i: ii) ret.add(matricules.valor(i,"_asignatura"));
		return ret;
	}

	/////////////////////////////////////////////////////////
	/** Confirma si borrar.*/
	boolean confirma_borrar()
	{	
		// correu
		String receptor = alumno.receptor();
		
		// assumpte
		List lls = lls();
		// n decides singular or plural in both the subject and the body text.
		int n = lls.size();
		String asunto = "Anulación ";
		if (n == 1) asunto += "matrícula ";
		else asunto += "matrículas ";
		// The subject ends with all selected subject names joined into one line by
		// llista_horitzontal.
		asunto += lib_2.llista_horitzontal(lls);
		
		// cosset
		String cuerpo = alumno.Estimado_Alias()+"\n\n\t"+"Desde Coordinación Académica lamentamos"+" remitirle la notificación conforme ";
		if (n == 1) cuerpo += "su matrícula a "+lls.get(0)+" ha sido cancelada.\n\n";
		else cuerpo += "sus matrículas a "+lib_2.llista_horitzontal(lls)+" han sido canceladas.\n\n";
		// The closing lines are fixed text.
		cuerpo += "Saludos cordiales.\n\n"+"Coordinación Académica Universidad Ejemplo.\n\n";
		
		// consulta el usuario
		send_dlg dlg = new send_dlg(receptor,asunto,cuerpo,null,color+1);
		// Deletion goes ahead only if the user accepts the notification dialog; cancelling it
		// cancels the removal.
		return dlg.alta_ok;
	}
	
	///////////////////////////////////////////////////////////////
	/* Botó borrar. */
	private void borra(ActionEvent evt) 
	{
		// consulta si bufar
		if (!confirma_borrar()) return;
				
		// Read again after the dialog closes, so the rows deleted are those selected at this
		// point.
		int[] filas = table.getSelectedRows();  
		String stream = "";
		// Every subject is followed by cfg.primer_separador, the last included; for rows 0 and 2
		// the string is A+sep+C+sep.
		for (int i: filas) stream += matricules.valor(i,"_asignatura")+cfg.primer_separador;
		String sql = "select desmatricula("+alumno.cedula.value()+","+lib_2.value(stream)+")";
		// Unenrols through one SQL call with the joined list, then re-reads the table and labels.
		query.sql_query(sql);
		omple();
	}
	
	///////////////////////////////////////////////////////////////
	/** Pivot de la taula.
	    Quan es clica sobre una fila ja seleccionada, omple la taula o obre l'assignatura. */
	private void selecciona(MouseEvent evt)
	{	int i = table.rowAtPoint(evt.getPoint());
		// A click outside every row clears the selection and forgets the remembered row.
		if (i == -1) { reset_seleccio(); return; }

		// A second click on the remembered row triggers the action; a first click only records the
		// row.
		if (i == selected) 
		{	cursor.cursor_rellotge(this);
			// Reads the table's first three columns, matching the column order set in
			// construeix_taula_matriculas.
			String asignatura = (String)table.getValueAt(selected, 0);
			String grupo = (String)table.getValueAt(selected, 1);
			String semestre = (String)table.getValueAt(selected, 2);
			inhibeix_botons();
			// Users allowed to "Gestionar cursos" get a table refresh; others get a subject dialog
			// for the clicked subject.
			if (Usuario.puedo("Gestionar cursos")) omple();
			else 
			{	Asignatura aa = new Asignatura(asignatura);
				new AsignaturaDlg(aa,null,null,true,color+1);
			}
			restaura_botons();
			cursor.cursor_normal(this);
		}

		// Runs after either branch, so the clicked row becomes the remembered one and delete is
		// re-evaluated.
		selected = i;
		borrar.enable();
	}

	void reset_seleccio()
	{	table.clearSelection();
		// -1 matches no row index, so the next click on any row counts as a first click.
		selected = -1;
		borrar.enable();
	}
	
	private void clica_pane(MouseEvent evt)
	{	reset_seleccio();
	}
	
	private void tecla(KeyEvent evt)
	{	tecla_pulsada(evt);
	}
	
	///////////////////////////////////////////////////////////////
	// horario
	
	private void horario(ActionEvent evt) 
	{	cursor.cursor_rellotge(boto_horario);
		// Both this and expediente_academico show the wait cursor on boto_horario while the child
		// dialog is built.
		new horario_alumno(alumno,color+1);
		cursor.cursor_normal(boto_horario);
	}

	private void expediente_academico(ActionEvent evt) 
	{	cursor.cursor_rellotge(boto_horario);
		// Opens the academic record window for the same student, one palette colour further on.
		new expediente_academico(alumno,color+1);
		cursor.cursor_normal(boto_horario);
	}

	///////////////////////////////////////////////////////////////
	/** Fixa carrera del estudiante. */

	private void carrera(ActionEvent evt)
	{	
		String tit = "Registro de carrera a estudiante";
		String info = refranys.Entra()+" el código de la carrera"+" que será asignada "+alumno.el_alumno_alias_y_apellido();
		// The footnote lists the codes shown to the user; the database call below decides whether
		// an entry is accepted.
		String footnote = "Valores correctos son BIT, H2O, ECO, GEO y ARQ.";
		InputString input = new InputString(tit,info,null,footnote,null,color+1);
		if (input.alta_ok)
		{	String sql = "set_carrera("+alumno.cedula.value()+","+lib_2.value(input.inputed)+")";
			// set_carrera returns a message; an invalid result counts as rejection of the code
			// entered.
			String msg = lib_2.select(sql);
			if (!lib_2.es_valid(msg))
			{	lib_2.error(input.inputed+" no parece ser un valor válido");
				return;
			}
			// On success the message is shown, then both labels are re-read since year and degree
			// text depend on the degree.
			lib_2.avis(msg,tit);
			label_alumno();
			label_estudios();
		}
	}
	
	/////////////////////////////////////////////
	private void pdf_certificado(ActionEvent evt)
	{	cursor.cursor_rellotge(this);
		String certificado = "matriculacion";
		// Certificate kind follows the same date rule as certificado(), but this string is spelt
		// "matriculacion" without an accent.
		if (periodo_academico_actual.fin_cursos.es_pasado()) certificado = "calificaciones";
		pdf_certificado_matriculacion.fes_pdf_certificado(alumno,certificado);
		String nomf = alumno.nombre_local_certificado_pdf(certificado);
		// Builds the PDF first, then opens the local file named from the same certificate kind.
		fichero.obrir_fitxer_local(nomf);
		cursor.cursor_normal(this);
	}

	/////////////////////////////////////////////
	private void enviar(ActionEvent evt) 
	{	String cual = "matriculacion";
		if (periodo_academico_actual.fin_cursos.es_pasado()) cual = "calificaciones";
		cursor.cursor_rellotge(boto_enviar);
		// The dialog hides only when enviar_certificado reports that the certificate was sent.
		if (alumno.enviar_certificado(cual,color+1)) setVisible(false);
		cursor.cursor_normal(boto_enviar);
	}
	
    //////////////////////////////////////////////////////////////////////
	/** Input grupo.
	    @param asignatura estudio per extraure grupos d'aquesta */
	
	String input_grupo(String asignatura)
	{		
		// sql i query
		String sql = "select codigo,quantos_alumnos_curso(codigo) as q from curcursos " 
				+" where asignatura_curso(codigo) = "+lib_2.value(asignatura);
		// Each row is one group of the subject, with its code and enrolled count q.
		Pagina pp = query.sql_query(sql);
		// No valid page means no group of this subject exists, reported as "no se ofrece" and
		// returned as null.
		if (!lib_2.es_valida(pp))
		{	String msg = refranys.Lo_siento_coma_pero()+" este semestre no se ofrece "+asignatura+"."; 
			String tit = "No existe ningún grupo de "+asignatura+" para "+periodo_academico_actual.periodo_actual;
			lib_2.error(msg,tit);
			return null;
		}

		// un únic grupo
		String codigo = pp.valor(0,"codigo");
		// With exactly one group no choice is shown and its code is returned directly.
		if (pp.n == 1) return codigo;
		
		// input
		String titcol = "grupos";
		String info = refranys.Tria()+" "+refranys.en_este_momento()+" a cual de los "+pp.n+" grupos de "+asignatura+" se va a matricular "+alumno.alias_y_apellido(); 
		String tit = refranys.Tria()+" grupo de "+asignatura;
		
		// omple llista
		List<String> items = new ArrayList<>();
		for (int i=0; i<pp.n; i++) 
		{	String  item = static_curso.grupo_curso(pp.valor(i,"codigo"))+" ("+pp.valor(i,"q")+" estudiantes)";
			items.add(item);
		}
		
		// dialeg
		String grupo = resolve_ambiguity.resolve_ambiguity(titcol,info,tit,items,color+1,null);
		if (lib_2.es_valid(grupo))
		{	int i = items.indexOf(grupo);
			return pp.valor(i,"codigo");
		}
		else return null;
	}				
	
	/////////////////////////////////////////////////////////
	// DADES MEMBRES
	/////////////////////////////////////////////////////////

	   private JButton boto_afegir;
	    /**
	     * Swing components created in initComponents and set up by the methods above; all fields
	     * from here down stay private to this dialog.
	     */
	    private JButton boto_borrar;
	    private JButton boto_carrera;
	    private JButton boto_enviar;
	    private JButton boto_expaca;
	    private JButton boto_horario;
	    private JButton boto_imprimir;
	    private JLabel label_alumne;
	    private JLabel label_credits;
	    private JLabel label_estudios;
	    private JLabel label_quants;
	    private JPanel panel_horario;
	    private JScrollPane panel_taula;
	    private JTable table;
	
	///////////////////////////////////////////////////////////////
}
