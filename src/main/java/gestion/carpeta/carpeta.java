/*
 * Shows a dialog listing the documents filed in the folder of a student, teacher, course or class,
 * and lets the user add, open and delete them. The constructor picks a setup method from the class
 * name of the object it gets; that method fills the shared fields id, sujeto, carpeta and the
 * texts. omple_llista then runs the contenido_carpeta query for id and fills pagina, the table and
 * the descriptor combo. Choosing a descriptor with no document uploads a local file by FTP and
 * inserts a carpeta row; deleting removes the database rows first and then their remote files;
 * viewing opens each selected file. Every change reloads the list through omple_llista.
 */
package gestion.carpeta;

import atributos.comunes.dialogo;

import gestion.clase.Clase;
import gestion.curso.Curso;
import gestion.persona.alumno.Alumno;
import gestion.persona.profesor.Profesor;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.sql.query;
import lannolia.sql.update;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import lib.ClipboardKeyAdapter;
import lib.Pagina;
import lib.boto_de_llista;
import lib.colors;
import lib.cursor;
import lib.fichero;
import lib.ftp;
import lib.lib_2;
import lib.model;
import lib.refranys;

/**
 * Dialog whose folder-specific fields are set by exactly one es_* method during construction,
 * before the first query runs.
 */
public class carpeta extends dialogo
{

	/**
	 * Table model with the columns descriptor and archivo, refilled from the latest query result
	 * on every omple_llista.
	 */
	private final model m_documents;
	
	/**
	 * Only the field matching the constructor's object is set; nom_del_fichero_original tests
	 * clase and mostra tests curso against null.
	 */
	Alumno alumno;
	Profesor profesor;
	Curso curso;
	Clase clase;

	/**
	 * Replaced by a new instance on every omple_llista, so any value read from it must be saved
	 * before reloading.
	 */
	descriptor descriptor;
	
	/**
	 * Phrase such as "del curso ..." appended to dialog titles, prompts and error messages.
	 */
	String de_la_cosa;
	String cosa;
	/**
	 * Remote directory prefix; guarda_fichero prepends it as it stands to the chosen file name to
	 * form the remote path.
	 */
	String carpeta;
	/**
	 * Folder type, sent to the descriptor combo and stored in the sujeto column when a document is
	 * inserted.
	 */
	String sujeto;
	
	/**
	 * Folder key passed to contenido_carpeta and matched in the carpeta inserts and deletes.
	 */
	String id;
	
	/**
	 * Result of the last folder query; its row indices serve as model row indices for selecting,
	 * deleting and opening documents.
	 */
	Pagina pagina;
	
	/**
	 * Model rows selected last; selecciona compares with it to spot a second click on the same
	 * single row.
	 */
	int[] selected;
	
	boto_de_llista borrar;
	boto_de_llista ver;
	
	/**
	 * Clips the title to 40 characters and the subtitle to 80; a null subtitle hides its label
	 * instead of setting text.
	 */
	void set_titulos(String txt1, String txt2)
	{
		txt1 = lib_2.clipa(txt1, 40);
		label_titulo.setText(txt1);
		if (txt2 == null)
		{
			label_subtitulo.setVisible(false);
			return;
		}
		txt2 = lib_2.clipa(txt2, 80);
		label_subtitulo.setText(txt2);
	}
	
	/**
	 * Only administrative users or the student themself may pick descriptors, and only that
	 * student sees the delete and view buttons.
	 */
	private void es_alumno(Object o)
	{
		this.alumno = (Alumno)o;
		set_titulos(alumno.alias_y_apellidos(), null);
		combo_descriptor.setEnabled(Usuario.soy_administrativo() || Usuario.soc_jo(alumno));
		cosa = alumno.alumno_alias_y_apellido();
		de_la_cosa = alumno.de_alumno_nom_i_cognom();
		carpeta = alumno.path();
		sujeto = "alumno";
		id = alumno.cedula.s;
		setTitle(cfg.main_titulo + "Carpeta " + alumno.de_alumno_nom_i_cognom());
		panel_botons.setVisible(Usuario.soc_jo(alumno));
	}
	
	/**
	 * Same setup as es_alumno, but only the teacher themself gets the combo and the buttons.
	 */
	private void es_professor(Object o)
	{
		this.profesor = (Profesor)o;
		set_titulos(profesor.alias_y_apellidos(), null);
		combo_descriptor.setEnabled(Usuario.soc_jo(profesor));
		cosa = profesor.profesor_alias_y_apellido();
		de_la_cosa = profesor.del_profesor_nombres_y_apellido();
		carpeta = profesor.path();
		sujeto = "profesor";
		id = profesor.cedula.s;
		setTitle(cfg.main_titulo + "Carpeta " + profesor.del_profesor_nombres_y_apellido());
		panel_botons.setVisible(Usuario.soc_jo(profesor));
	}
	
	/**
	 * Title is the subject and subtitle the session number; the folder path is normalised by
	 * fichero, keeping upper-case letters, before use.
	 */
	private void es_clase(Object o)
	{
		this.clase = (Clase)o;
		set_titulos(clase.c.a.asignatura.s, "- clase " + clase.sesion + " -");
		combo_descriptor.setEnabled(Usuario.soc_jo(clase.profesor()));
		cosa = clase.sesion + "a. clase " + lib_2.de_Cosa(clase.c.a.asignatura.s);
		de_la_cosa = "de la " + cosa;
		id = clase.id();
		carpeta = clase.path();
		carpeta = fichero.arregla_nom_mantenint_majuscules(carpeta);
		sujeto = "clase";
		setTitle(cfg.main_titulo + "Carpeta " + de_la_cosa);
		panel_botons.setVisible(Usuario.es_una_clase_mia(clase));
	}
	
	/**
	 * Unlike the other setups this hides the combo rather than disabling it, and the folder is the
	 * course contents directory.
	 */
	private void es_curs(Object o)
	{
		this.curso = (Curso)o;
		set_titulos(curso.a.asignatura.s, curso.codigo.s);
		combo_descriptor.setVisible(Usuario.es_un_curso_mio(curso));
		cosa = "curso " + curso.a.asignatura.s;
		de_la_cosa = "del " + cosa;
		id = curso.codigo.s;
		carpeta = curso.directori_continguts();
		sujeto = "curso";
		setTitle(cfg.main_titulo + "Carpeta " + de_la_cosa);
		panel_botons.setVisible(Usuario.es_un_curso_mio(curso));
	}
	
	/**
	 * The order matters: initComponents creates the widgets used by everything after it, and
	 * omple_llista needs id and sujeto from the es_* call.
	 */
	public carpeta(Object o, String subjecte, int color)
	{
		super(color);
		initComponents();
		t_documents.addKeyListener(new ClipboardKeyAdapter(t_documents));
		t_documents.setRowSelectionAllowed(true);
		t_documents.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		sujeto = subjecte;

		label_titulo.setFont(new Font(settings.font_llistes.getFamily(), Font.BOLD, 35));
		label_info.setText("");
		
		String[] tc = {"descriptor", "archivo"};
		int[] widths = {300, 600};
		Font[] fonts = {settings.font_llistes_petites, settings.font_llistes_petites};
		this.m_documents = new model(t_documents, tc, widths, fonts);
		
		borrar = new boto_de_llista(boto_borrar ,t_documents,"borrar.png","noborrar.png","el documento",color);
		ver = new boto_de_llista(boto_ver ,t_documents,"ver.png","nover.png","el documento",color);
		
		// Hides the buttons for users without the course-management right, though the es_* call
		// below sets their visibility again and has the last word.
		if (!Usuario.puedo("Gestionar cursos")) panel_botons.setVisible(false);
		
		// Getting the class as text gives "class " plus the full class name, so a substring test
		// selects the setup.
		String tipus = "" + o.getClass();
		if (tipus.contains("Alumno")) es_alumno(o);
		if (tipus.contains("Profesor")) es_professor(o);
		if (tipus.contains("Curso")) es_curs(o);
		if (tipus.contains("Clase")) es_clase(o);
		
		omple_llista();
		
		selected = null;
		
		panel_botons.setBackground(colors.get_color(color));
		t_documents.setBackground(colors.get_color(color+1));
		
		setVisible(true);
	}
	
	/**
	 * Adding is done through the descriptor combo instead, so this inherited action does nothing
	 * here.
	 */
	@Override
	public void anadir()
	{
	}
	
	/**
	 * Cuts the directory, then drops three underscore-separated prefixes: "dir/a_b_c_notes.pdf"
	 * gives "a_b_c_notes.pdf", "b_c_notes.pdf", "c_notes.pdf", then "notes.pdf"; if an underscore
	 * is absent indexOf gives -1 and substring(0) leaves the text unchanged.
	 */
	private String nom_del_fichero_original_de_contingut_de_clase(String ruta)
	// Compte: 3 aaaammjj_n_nn_xxxxxxxx.xxx
	{
		int pos = ruta.lastIndexOf("/");
		ruta = ruta.substring(pos + 1);
		pos = ruta.indexOf("_");
		ruta = ruta.substring(pos + 1);
		pos = ruta.indexOf("_");
		ruta = ruta.substring(pos + 1);
		pos = ruta.indexOf("_");
		ruta = ruta.substring(pos + 1);
		return ruta;
	}
	
	/**
	 * Class folders use the prefixed naming scheme; other folders just keep the part after the
	 * last slash, or the whole text if there is none.
	 */
	private String nom_del_fichero_original(String ruta)
	{
		if (clase != null) return nom_del_fichero_original_de_contingut_de_clase(ruta);
		int i = ruta.lastIndexOf('/');
		ruta = ruta.substring(i+1);
		return ruta;
	}

	/**
	 * Reloads the folder: queries by id, hides some rows from students, shows short file names,
	 * updates the counter and rebuilds the descriptor combo with its first entry selected.
	 */
	private void omple_llista()
	{
		String sql = "select * from contenido_carpeta(";
		sql = sql + lib_2.value(id);
		sql = sql + ")";
		pagina = query.sql_query(sql);
		
		// Walks backwards so removing row i never shifts the rows still to be checked.
		if (Usuario.soy_alumno()) for (int i=pagina.n-1;i>=0;i--)
		{
			String d = pagina.valor(i, "descriptor");
			if (d.equals("estudiantes")) pagina.borra(i);
			if (d.equals("participantes")) pagina.borra(i);
		}
		
		Pagina v = new Pagina(pagina);
		// Column 1 of the displayed rows is reduced to the file name; lookups elsewhere read
		// pagina.
		for (int i=0;i<pagina.n;i++) v.f[i].c[1] = nom_del_fichero_original(pagina.dom(i, 1));
		
		m_documents.omple(v);
		
		set_label_quants();
		
		descriptor = new descriptor(combo_descriptor, sujeto);
		descriptor.update();
		descriptor.combo.setSelectedIndex(0);
	}
	
	/**
	 * Shows nothing under four documents; with 5 rows and 2 selected it reads "5 documentos (2
	 * seleccionados)".
	 */
	void set_label_quants()
	{
		if (pagina.n < 4)
		{
			label_quants.setText("");
		}
		else
		{
			String info = pagina.n + " documentos";
			int ns = t_documents.getSelectedRowCount();
			if (ns == 1) info = info + " (uno seleccionado)";
			if (ns > 1) info = info + " (" + ns + " seleccionados)";
			label_quants.setText(info);
		}
	}
	
	/**
	 * Builds and lays out the widgets; every focusable component forwards key presses to tecla, so
	 * shortcuts work wherever focus is.
	 */
	private void initComponents()
	{

		panel_taula = new JScrollPane();
		t_documents = new JTable();
		label_titulo = new JLabel();
		combo_descriptor = new JComboBox<>();
		label_subtitulo = new JLabel();
		panel_botons = new JPanel();
		boto_ver = new JButton();
		label_quants = new JLabel();
		boto_borrar = new JButton();
		label_info = new JLabel();

		// Closing releases the dialog instead of just hiding it.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent evt)
			{
				reset_seleccio(evt);
			}
		});
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		panel_taula.setMaximumSize(new Dimension(453, 402));
		panel_taula.setMinimumSize(new Dimension(452, 402));
		panel_taula.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				clica_pane(evt);
			}
		});

		t_documents.setFont(new Font("Times New Roman", 0, 24));
		t_documents.setModel(new DefaultTableModel(
			new Object [][]
			{
				{},
				{},
				{},
				{}
			},
			new String []
			{

			}
		));
		t_documents.setOpaque(false);
		t_documents.setShowHorizontalLines(false);
		t_documents.setShowVerticalLines(false);
		t_documents.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				selecciona(evt);
			}
		});
		t_documents.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});
		panel_taula.setViewportView(t_documents);

		label_titulo.setFont(new Font("Tahoma", 0, 24));
		label_titulo.setForeground(new Color(255, 255, 255));
		label_titulo.setHorizontalAlignment(SwingConstants.LEFT);
		// Placeholder text; set_titulos replaces it during construction.
		label_titulo.setText("Fulano Mengano");
		label_titulo.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		combo_descriptor.setFont(new Font("Times New Roman", 0, 24));
		combo_descriptor.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				reseteja_seleccio(evt);
			}
		});
		combo_descriptor.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				canvia_combo_descriptor(evt);
			}
		});
		combo_descriptor.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		label_subtitulo.setFont(new Font("Tahoma", 0, 18));
		label_subtitulo.setForeground(new Color(255, 255, 255));
		label_subtitulo.setHorizontalAlignment(SwingConstants.LEFT);
		label_subtitulo.setText("Fulano Mengano");
		label_subtitulo.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		boto_ver.setIcon(new ImageIcon(getClass().getResource("/res/nover.png")));
		boto_ver.setBorder(null);
		boto_ver.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				ver(evt);
			}
		});
		boto_ver.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		label_quants.setHorizontalAlignment(SwingConstants.RIGHT);
		label_quants.setText("jLabel1");
		label_quants.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		boto_borrar.setIcon(new ImageIcon(getClass().getResource("/res/noborrar.png")));
		boto_borrar.setBorder(null);
		boto_borrar.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				borra(evt);
			}
		});
		boto_borrar.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		label_info.setFont(new Font("Tahoma", 0, 24));
		label_info.setForeground(new Color(255, 255, 255));
		label_info.setHorizontalAlignment(SwingConstants.CENTER);
		label_info.setText("   ");
		label_info.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		GroupLayout panel_botonsLayout = new GroupLayout(panel_botons);
		panel_botons.setLayout(panel_botonsLayout);
		panel_botonsLayout.setHorizontalGroup(
			panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(panel_botonsLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(boto_borrar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(panel_botonsLayout.createSequentialGroup()
						.addGap(0, 0, Short.MAX_VALUE)
						.addComponent(label_quants, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE))
					.addComponent(label_info, GroupLayout.DEFAULT_SIZE, 754, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(boto_ver, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
		);
		panel_botonsLayout.setVerticalGroup(
			panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(panel_botonsLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(boto_borrar, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
					.addComponent(boto_ver, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
					.addComponent(label_quants)
					.addComponent(label_info, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE))
				.addContainerGap())
		);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(panel_taula, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(label_titulo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(label_subtitulo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addGap(0, 0, Short.MAX_VALUE)
						.addComponent(combo_descriptor, GroupLayout.PREFERRED_SIZE, 290, GroupLayout.PREFERRED_SIZE))
					.addComponent(panel_botons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(6, 6, 6)
				.addComponent(label_titulo, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(label_subtitulo, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(combo_descriptor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(panel_taula, GroupLayout.PREFERRED_SIZE, 232, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(panel_botons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(16, 16, 16))
		);

		pack();
		setLocationRelativeTo(null);
	}
	
	/**
	 * Asks for a local file, builds the remote path, refuses a name already present in column 2 of
	 * pagina, then uploads; returns null on cancel or duplicate, otherwise the result of ftp.put.
	 */
	private String guarda_fichero()
	{
		File f_usuari = fichero.file_open_dlg(null, null, refranys.Entra() + " archivo con descriptor " + descriptor.s + " " + de_la_cosa, this, color+1);
		if (f_usuari == null) return null;
		String nomf = carpeta + f_usuari.getName();
		
		int i = pagina.indice_de_la_fila_con_columna_ene_igual_a(2, nomf);
		if (i != -1)
		{
			lib_2.error("Ese " + refranys.archivo() + " ya está en esta carpeta");
			return null;
		}

		cursor.cursor_rellotge(this);
		label_info.setText("subiendo " + f_usuari.getName() + "...");
		// The upload runs on the event thread, so the label is painted at once or the message
		// would not appear until it finished.
		label_info.paintImmediately(label_info.getVisibleRect());
		String ret = ftp.put(f_usuari.getAbsolutePath(),nomf);
		label_info.setText("");
		cursor.cursor_normal(this);
		return ret;
	}
	
	/**
	 * A descriptor that already has a document just selects its row; a new one triggers an upload
	 * and a carpeta insert of descriptor, sujeto, id and remote path.
	 */
	private void canvia_combo_descriptor(ItemEvent evt) {
		if (lib_2.filtra_combos(evt)) return;
		if (this.descriptor.set())
		{
			int i = pagina.indice_de_la_fila_con_columna_cero_igual_a(descriptor.s);
			if (i != -1)
			{
				selecciona(descriptor.s);
			}
			else
			{
				String remot = guarda_fichero();
				if (remot!=null)
				{
					String sql = "insert into carpeta values(";
					sql = sql + this.descriptor.value() + ",";
					sql = sql + lib_2.value(sujeto) + ",";
					sql = sql + lib_2.value(id) + ",";
					sql = sql + lib_2.value(remot) + ");";
					// The insert must affect exactly one row; otherwise the error is shown and the
					// list is not reloaded.
					if (1 != update.sql_update(sql))
					{
						lib_2.error("Problemas al dar de alta el documento en la base de datos");
						return;
					}
					// Saved first because omple_llista replaces descriptor, and the new row is
					// then selected by this text.
					String s = descriptor.s;
					omple_llista();
					selecciona(s);
				}
			}
		}
	}
	
	/**
	 * Converts each model index to a view index and adds it to the selection, so existing selected
	 * rows stay selected.
	 */
	void indexos_de_model_a_taula(int[] ii)
	{
		int n = ii.length;
		for (int i=0;i<n;i++)
		{
			int j = ii[i];
			j = t_documents.convertRowIndexToView(j);
			t_documents.addRowSelectionInterval(j, j);
		}
	}
	
	
	/**
	 * Finds the model row whose descriptor column equals s and selects that single row.
	 */
	void selecciona(String s)
	{
		int i = pagina.indice_de_la_fila_con_columna_cero_igual_a(s);
		selecciona(new int[]{i});
	}
	
	/**
	 * A null array clears the selection and moves focus to the dialog; afterwards the buttons and
	 * the counter follow the new selection.
	 */
	void selecciona(int[] ii)
	{
		t_documents.clearSelection();
		if (ii==null)
		{
			requestFocus();
			selected = null;
		}
		else
		{
			if (ii.length == 1)  
			{
				// Scrolls past the row by half a page so it lands near the middle: a 240-pixel
				// viewport with 30-pixel rows gives pageSize 8, and the rectangle of row ii[0] + 3
				// is made visible.
				int pageSize = (int)(t_documents.getParent().getSize().getHeight() / t_documents.getRowHeight());
				t_documents.scrollRectToVisible(t_documents.getCellRect(ii[0] + pageSize / 2 - 1, 0, true));
				t_documents.setRowSelectionInterval(ii[0], ii[0]);
				// Selecting the same single row twice opens it.
				if (selected!=null && selected[0]==ii[0]) ver(null);
			}
			indexos_de_model_a_taula(ii);
			selected = ii;
		}
		borrar.enable();
		ver.enable();
		set_label_quants();
	}

	/**
	 * Clears the table selection, refreshes the button states and forgets the stored selection.
	 */
	private void reset_seleccio()
	{
		t_documents.clearSelection();
		borrar.enable();
		ver.enable();
		selected = null;
	}
	
	/**
	 * A click on the empty area below the rows drops the selection and hands focus to the combo.
	 */
	private void clica_pane(MouseEvent evt) {
		reset_seleccio();
		this.combo_descriptor.requestFocus();
	}
	
	/**
	 * Asks in singular or plural by the number of selected rows and returns the user's answer.
	 */
	private boolean confirma_borrar()
	{
		int ii[] = this.t_documents.getSelectedRows();
		int n = ii.length;
		String msg = refranys.estas_seguro() + " de querer borrar ese documento?";
		if (n>1) msg = refranys.estas_seguro() + " de querer borrar esos " + n + " documentos?";
		return lib_2.confirma(msg, "Confirmación requerida");
	}
	
	/**
	 * With 3 intended and 2 deleted the message is "Se han eliminado 2 documentos de los 3 que se
	 * pretendían borrar."
	 */
	private void informa_borrados(int n, int nb)
	{
		String msg = "Se han eliminado " + nb + " documentos";
		if (nb==1) msg = "Se ha eliminado un documento";
		if (nb!=n) msg = msg + " de los " + n + " que se pretendían borrar.";
		lib_2.avis(msg,"Eliminación completada");
	}
	
	/**
	 * Returns the label of the chosen option; borra compares it with "abandonar" and "completar".
	 */
	private String informa_error(String d)
	{
		String msg = "Ha habido problemas para borrar el documento " + d + " " + this.de_la_cosa;
		msg = msg + "\n\n" + refranys.Puedes() + " completar la eliminación siguiendo con los demás, abandonar, o continuar";
		return lib_2.si_no_cancel(msg, "Ooops, error en la eliminación", "completar", "abandonar", "continuar");
	}
	
	/**
	 * Deletes the carpeta row with this folder's id and the descriptor of pagina row i; succeeds
	 * only if exactly one row went.
	 */
	private boolean borra_documento_fila(int i)
	{
		String d = pagina.dom(i, 0);
		String sql = "delete from carpeta where ";
		sql = sql + "descriptor = " + lib_2.value(d);
		sql = sql + " and id = " + lib_2.value(id) + ";";
		return (1==update.sql_update(sql));
	}
	
	private void enable_botons()
	{
		this.borrar.enable();
		this.ver.enable();
	}
	
	/**
	 * For each selected row the database row goes first and the remote file is removed only after
	 * that succeeds, so a failed delete never loses the file.
	 */
	private void borra(ActionEvent evt) {
		if (!confirma_borrar()) return;
		int ii[] = t_documents.getSelectedRows();
		int n = ii.length;
		boolean avisa = true;
		int nb = 0;
		for (int i=0;i<n;i++)
		{
			int j = ii[i];
			boolean ok = borra_documento_fila(j);
			if (ok) nb++;
			else if (avisa)
			{
				String r = informa_error(pagina.dom(j, 0));
				if (r.equals("abandonar")) break;
				if (r.equals("completar")) avisa = false;
			}
			String nomf = pagina.dom(j, 2);
			if (ok) ftp.borra(nomf);
		}
		// Reports against all rows selected even when the loop was abandoned, then reloads so
		// pagina matches the database.
		informa_borrados(n, nb);
		omple_llista();
		enable_botons();
		descriptor.update();
	}
	
	private void reseteja_seleccio(MouseEvent evt) {
		reset_seleccio();
	}
	
	/**
	 * Opens the files of the rows in selected, which must not be null; in a course folder the
	 * course may display a file itself, and then no download happens.
	 */
	private void mostra()
	{
		cursor.cursor_rellotge(this);
		int ns = selected.length;
		for (int i=0;i<ns;i++)
		{
			int j = this.selected[i];
			String f = pagina.valor(j, "fichero");
			String nompelat = fichero.nomremotpelat(f);
			if (curso == null || !curso.mostra_fitxer_calculat(nompelat))
			{
				String msg = "bajando " + lib.fichero.nombre_pelado_y_extension(f) + "...";
				lib_2.digues(label_info, msg);	
				fichero.obrir(f);
				label_info.setText("");
			}
		}
		cursor.cursor_normal(this);
	}
	
	/**
	 * Rereads the table selection so opening uses the current rows; selecciona calls it with a
	 * null event.
	 */
	private void ver(ActionEvent evt)
	{
		selected = t_documents.getSelectedRows();
		mostra();
	}
	
	private void reset_seleccio(MouseEvent evt) {
		reset_seleccio();
	}
	
	private void tecla(KeyEvent evt) {
		tecla_pulsada(evt);
	}
	
	/**
	 * Replaces each selected view index in place with its model index.
	 */
	int[] indexos_de_taula_a_model()
	{
		int n = t_documents.getSelectedRowCount();
		int ii[] = t_documents.getSelectedRows();
		for (int i=0;i<n;i++)
		{
			ii[i] = t_documents.convertRowIndexToModel(ii[i]);
		}
		return ii;
	}

	/**
	 * A click in the table selects the clicked rows by model index.
	 */
	private void selecciona(MouseEvent evt) {
		selecciona(indexos_de_taula_a_model());
	}

	/**
	 * Widgets created in initComponents and configured in the constructor.
	 */
	private JScrollPane panel_taula;
	private JTable t_documents;
	private JLabel label_titulo;
	private JComboBox<String> combo_descriptor;
	private JLabel label_subtitulo;
	private JPanel panel_botons;
	private JButton boto_ver;
	private JLabel label_quants;
	private JButton boto_borrar;
	private JLabel label_info;
}
