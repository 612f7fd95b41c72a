/*
 * Shows the statements (enunciados) of an area and category for the subject picked in
 * combo_asignatura, in a table with delete, print, open, download and add buttons. omple_llista
 * runs a database function twice: once in its vista_ form to fill the visible table, and once
 * without that prefix to fill pagina_completa, from which the handlers read codigo and archivo by
 * row. Changing the subject reruns both queries and enables adding only for a valid subject. A
 * second click on the same row opens NuevoEnunciado to edit that statement, and any add or edit
 * that reports alta_ok reloads the list.
 */
package docencia.enunciados;

import atributos.comunes.dialogo;

import gestion.area.Area;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.sql.query;
import lannolia.sql.update;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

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

import lib.Pagina;
import lib.boto_de_llista;
import lib.boto_imatge;
import lib.colors;
import lib.cursor;
import lib.fichero;
import lib.ftp;
import lib.lib_2;
import lib.model;
import lib.refranys;

public final class contenido extends dialogo {

	/**
	 * Fills t_documents from the vista_ query page; it is built in the constructor with the five
	 * column titles, widths and fonts.
	 */
	private final model
		m_documents;

	/**
	 * Area whose description becomes the title label and whose codigo is the second argument of
	 * both queries.
	 */
	Area
		a;

	/**
	 * categoria is the third query argument and is passed to NuevoEnunciado when adding; subtitulo
	 * only fills label_subtitulo.
	 */
	String
		subtitulo,
		categoria;

	/**
	 * Wraps combo_asignatura: its value() is the first query argument, valid() gates the add
	 * button, and s goes to new statements.
	 */
	asignatura
		asignatura;

	String
		nomfichero,
		nomfichero_input;

	/**
	 * Rows from the function without the vista_ prefix, called with the same arguments. Handlers
	 * look up codigo and archivo here by row index, so its rows must come in the same order as the
	 * table's model rows.
	 */
	Pagina
		pagina_completa;

	/**
	 * Row last chosen through selecciona, or -1 after a reset. A click on the row equal to it
	 * counts as the second click, and borra reads archivo at this index.
	 */
	int
		selected;

	/**
	 * List buttons bound to t_documents; each one is given a normal icon name and a "no" icon
	 * name.
	 */
	boto_de_llista
		borrar,
		imprimir,
		ver,
		baixar;

	/**
	 * Disabled at start and re-enabled only from canvia_combo_asignatura, when the subject is
	 * valid.
	 */
	boto_imatge
		afegir;

	Enunciado
		enunciado;

	/**
	 * initComponents must run first, because the helpers built below receive the Swing components
	 * it creates and would otherwise get null.
	 */
	public contenido(Area _a, String _subtitulo, String _categoria, int _color) {
		super(_color);
		initComponents();
		setIconImage(lib_2.icon());
		a = _a;
		subtitulo = _subtitulo;
		categoria = _categoria;
		color = _color;
		asignatura = new asignatura(combo_asignatura, a);
		// Five columns, the last with an empty title; the first, curso, is 90 wide and uses the
		// smallest list font.
		String[] tc = { "curso", "título", "asignatura", "tema", "" };
		int[] widths = { 90, 600, 300, 150, 160 };
		Font[] fonts = { settings.font_llistes_minuscules, settings.font_llistes_petites, settings.font_llistes_petites, settings.font_llistes_petites, settings.font_llistes_petites };
		m_documents = new model(t_documents, tc, widths, fonts);
		borrar = new boto_de_llista(boto_borrar, t_documents, "borrar.png", "noborrar.png", "el documento", color);
		imprimir = new boto_de_llista(boto_imprimir, t_documents, "imprimir.png", "noimprimir.png", "el documento", color);
		ver = new boto_de_llista(boto_ver, t_documents, "ver.png", "nover.png", "el documento", color);
		baixar = new boto_de_llista(boto_baixar, t_documents, "bajar.png", "nobajar.png", "el documento", color);
		afegir = new boto_imatge(boto_afegir, "afegir.png", "noafegir.png", refranys.clicar()+" para añadir un documento", color, "debe haber alguna asignatura seleccionada para añadir documentos");
		afegir.set_enabled(false); // es pot activar quan s'hagi triat alguna asignatura
		set_titulos();
		// The first load uses whatever asignatura.value() gives before the user touches the combo.
		omple_llista();
		// Set after the first load so that no row counts as already clicked.
		selected = -1;
		getContentPane().setBackground(colors.get_color(color));
		setVisible(true);
	}

	/**
	 * The window title is cfg.main_titulo followed by a fixed suffix; the large title label shows
	 * the area description.
	 */
	void set_titulos() {
		setTitle(cfg.main_titulo+"Docencia - Archivo LANNOLIA");
		label_titulo.setText(a.descripcion.s);
		label_subtitulo.setText(subtitulo);
	}

	// omple_llista llegeix la vista per omplir el model,
	// i la mateixa consulta sense vista per omplir pagina_completa.
	private void omple_llista() {
		// sql_query la vista, i la taula
		String sql = "select * from vista_enunciados_de_asignatura_o_area_y_categoria(";
		// Arguments go in this order: subject value, area codigo value, then the category passed
		// through lib_2.value. The same string is reused for the second query.
		sql += asignatura.value()+",";
		sql += a.codigo.value()+",";
		sql += lib_2.value(categoria)+")";
		Pagina pagina_vista = query.sql_query(sql);
		// String.replace removes the vista_ prefix, turning the view function name into the base
		// function name with identical arguments.
		sql = sql.replace("vista_", ""); // treiem vista_
		pagina_completa = query.sql_query(sql);
		m_documents.omple(pagina_vista); // fem modificacio_interfaz i alhora mantenim la información que calga.
		// Fewer than four rows leaves the count label blank; with 12 rows it reads "12
		// documentos".
		if (pagina_vista.n < 4)
			label_quants.setText("");
		else
			label_quants.setText(pagina_vista.n+" documentos");
	}

	/**
	 * Builds every component, wires each event to the handler methods below, lays out the window
	 * and sizes it.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		jScrollPane1 = new JScrollPane();
		t_documents = new JTable();
		label_titulo = new JLabel();
		combo_asignatura = new JComboBox<>();
		boto_borrar = new JButton();
		boto_ver = new JButton();
		boto_imprimir = new JButton();
		boto_baixar = new JButton();
		label_quants = new JLabel();
		label_subtitulo = new JLabel();
		boto_afegir = new JButton();
		label_info = new JLabel();

		// Closing disposes only this dialog, and a mouse release anywhere on the window clears the
		// table selection.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseReleased(java.awt.event.MouseEvent evt) {
				reset_seleccio(evt);
			}
		});
		// Each component gets the same key listener, so key presses reach tecla whichever one has
		// focus.
		addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		jScrollPane1.setMaximumSize(new java.awt.Dimension(453, 402));
		jScrollPane1.setMinimumSize(new java.awt.Dimension(452, 402));
		// A click on the scroll pane itself calls clica_pane.
		jScrollPane1.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				clica_pane(evt);
			}
		});

		t_documents.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		// Placeholder model of four empty rows and no columns; the constructor then hands the
		// table to model with the real column setup.
		t_documents
				.setModel(new javax.swing.table.DefaultTableModel(new Object[][] {
						{ }, { },
						{ }, { } },
						new String[] {

						}));
		t_documents.setShowHorizontalLines(false);
		t_documents.setShowVerticalLines(false);
		// Row selection runs on mousePressed rather than mouseClicked, so selecciona fires as soon
		// as the button goes down.
		t_documents.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent evt) {
				clica_taula_documents(evt);
			}
		});
		t_documents.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});
		jScrollPane1.setViewportView(t_documents);

		label_titulo.setFont(new java.awt.Font("Tahoma", 0, 36)); // NOI18N
		label_titulo.setHorizontalAlignment(SwingConstants.LEFT);
		// Placeholder text; set_titulos replaces it in the constructor.
		label_titulo.setText("Fulano Mengano");
		label_titulo.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		combo_asignatura.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		// Clicking the combo clears the table selection, while choosing an item goes through
		// canvia_combo_asignatura.
		combo_asignatura.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				reseteja_seleccio(evt);
			}
		});
		combo_asignatura.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				canvia_combo_asignatura(evt);
			}
		});
		combo_asignatura.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		// The buttons start with their "no" icons; the wrappers built in the constructor receive
		// both icon names.
		boto_borrar.setIcon(new ImageIcon(
				getClass().getResource("/res/noborrar.png"))); // NOI18N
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

		boto_ver.setIcon(new ImageIcon(getClass().getResource("/res/nover.png"))); // NOI18N
		boto_ver.setBorder(null);
		boto_ver.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				ver(evt);
			}
		});
		boto_ver.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		boto_imprimir.setIcon(new ImageIcon(
				getClass().getResource("/res/noimprimir.png"))); // NOI18N
		boto_imprimir.setBorder(null);
		boto_imprimir.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				imprimir(evt);
			}
		});
		boto_imprimir.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		boto_baixar.setIcon(new ImageIcon(
				getClass().getResource("/res/nobajar.png"))); // NOI18N
		boto_baixar.setBorder(null);
		boto_baixar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				baixar(evt);
			}
		});
		boto_baixar.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		label_quants.setHorizontalAlignment(SwingConstants.RIGHT);
		// Placeholder text; omple_llista sets it to blank or to the row count.
		label_quants.setText("jLabel1");
		label_quants.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		label_subtitulo.setFont(new java.awt.Font("Tahoma", 0, 36)); // NOI18N
		label_subtitulo.setHorizontalAlignment(SwingConstants.CENTER);
		label_subtitulo.setText("Fulano Mengano");
		label_subtitulo.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		boto_afegir.setIcon(new ImageIcon(
				getClass().getResource("/res/noafegir.png"))); // NOI18N
		boto_afegir.setBorder(null);
		boto_afegir.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				afegir(evt);
			}
		});
		boto_afegir.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		label_info.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
		label_info.setHorizontalAlignment(SwingConstants.CENTER);
		// baixar shows a progress message here and clears it afterwards.
		label_info.setText(" ");
		label_info.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		// Horizontally, the scroll pane and info label span the full width. The button row has
		// borrar at the left, a stretchable gap, then the count label and baixar, imprimir, ver
		// and afegir, each 60 wide. The combo is 290 wide, and the title is 242 wide with the
		// subtitle filling the rest.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												Alignment.LEADING)
												.addComponent(
														jScrollPane1,
														Alignment.TRAILING,
														GroupLayout.DEFAULT_SIZE,
														849, Short.MAX_VALUE)
												.addComponent(label_info,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE)
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(
																		boto_borrar,
																		GroupLayout.PREFERRED_SIZE,
																		60,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		ComponentPlacement.RELATED,
																		GroupLayout.DEFAULT_SIZE,
																		Short.MAX_VALUE)
																.addComponent(
																		label_quants)
																.addPreferredGap(
																		ComponentPlacement.UNRELATED)
																.addComponent(
																		boto_baixar,
																		GroupLayout.PREFERRED_SIZE,
																		60,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		ComponentPlacement.UNRELATED)
																.addComponent(
																		boto_imprimir,
																		GroupLayout.PREFERRED_SIZE,
																		60,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		ComponentPlacement.UNRELATED)
																.addComponent(
																		boto_ver,
																		GroupLayout.PREFERRED_SIZE,
																		60,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		ComponentPlacement.UNRELATED)
																.addComponent(
																		boto_afegir,
																		GroupLayout.PREFERRED_SIZE,
																		60,
																		GroupLayout.PREFERRED_SIZE))
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(
																		combo_asignatura,
																		GroupLayout.PREFERRED_SIZE,
																		290,
																		GroupLayout.PREFERRED_SIZE)
																.addGap(0, 0,
																		Short.MAX_VALUE))
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(
																		label_titulo,
																		GroupLayout.PREFERRED_SIZE,
																		242,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		ComponentPlacement.RELATED)
																.addComponent(
																		label_subtitulo,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		Short.MAX_VALUE)))
								.addContainerGap()));
		// Vertically: the title and subtitle share a baseline, then come the combo, the table pane
		// fixed at 351 high, a stretchable gap, the 58-high button row and the 40-high info label.
		layout.setVerticalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addGap(5, 5, 5)
								.addGroup(
										layout.createParallelGroup(
												Alignment.BASELINE)
												.addComponent(
														label_titulo,
														GroupLayout.PREFERRED_SIZE,
														59,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(
														label_subtitulo,
														GroupLayout.PREFERRED_SIZE,
														40,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(combo_asignatura,
										GroupLayout.PREFERRED_SIZE, -1,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(jScrollPane1,
										GroupLayout.PREFERRED_SIZE, 351,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED,
										GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addGroup(
										layout.createParallelGroup(
												Alignment.LEADING)
												.addComponent(
														boto_borrar,
														GroupLayout.PREFERRED_SIZE,
														58,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(
														boto_ver,
														GroupLayout.PREFERRED_SIZE,
														58,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(
														boto_baixar,
														GroupLayout.PREFERRED_SIZE,
														58,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(
														boto_imprimir,
														GroupLayout.PREFERRED_SIZE,
														58,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(label_quants)
												.addComponent(
														boto_afegir,
														GroupLayout.PREFERRED_SIZE,
														58,
														GroupLayout.PREFERRED_SIZE))
								.addGap(0, 0, 0)
								.addComponent(label_info,
										GroupLayout.PREFERRED_SIZE, 40,
										GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, 0)));

		// pack sizes the window to the layout, and a null argument to setLocationRelativeTo
		// centres it on the screen.
		pack();
		setLocationRelativeTo(null);
	}// </editor-fold>//GEN-END:initComponents

	private void canvia_combo_asignatura(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_canvia_combo_asignatura
		// Events that lib_2.filtra_combos flags are dropped, so the reload runs only for the
		// events it lets through.
		if (lib_2.filtra_combos(evt))
			return;
		// asignatura.set must run before omple_llista, because the query reads asignatura.value().
		asignatura.set();
		// ara hem d'omplir la llista amb la asignatura seleccionada.
		omple_llista();
		// Adding stays off unless the chosen subject is valid.
		afegir.set_enabled(asignatura.valid());
	}// GEN-LAST:event_canvia_combo_asignatura

	/**
	 * Selects view row i; when i equals the previously chosen row, this is the second click and
	 * the statement opens for editing. For example, clicking row 3 and then row 3 opens the
	 * editor, while clicking row 2 and then row 3 does not. selected is updated only at the end,
	 * after the comparison; setting it earlier would make every click open the editor.
	 */
	private void selecciona(int i) {
		t_documents.setRowSelectionInterval(i, i);
		if (selected == i) { // 2n clic -> revision.
			// Converts the view row to the model row before reading codigo, so a sorted table
			// still picks the right statement.
			int im = t_documents.convertRowIndexToModel(selected);
			String codigo = pagina_completa.valor(im, "codigo");
			Enunciado e = new Enunciado(codigo);
			// The editor receives the loaded statement, an empty category and subject, and the
			// next colour.
			NuevoEnunciado ae = new NuevoEnunciado(e, "", "", color + 1);
			if (ae.alta_ok)
				omple_llista();
		}
		borrar.enable();
		imprimir.enable();
		baixar.enable();
		ver.enable();
		selected = i;
	}

	private void clica_taula_documents(MouseEvent evt) {// GEN-FIRST:event_clica_taula_documents
		// rowAtPoint gives -1 for a press below the last row, and such presses change nothing.
		int i = t_documents.rowAtPoint(evt.getPoint());
		if (i == -1)
			return;
		selecciona(i);
	}// GEN-LAST:event_clica_taula_documents

	/**
	 * Clears the table selection, calls enable on each list button and sets selected to -1, so the
	 * next click on any row counts as a first click.
	 */
	private void reset_seleccio() {
		t_documents.clearSelection();
		borrar.enable();
		imprimir.enable();
		baixar.enable();
		ver.enable();
		selected = -1;
	}

	/**
	 * Handles a click on the scroll pane by clearing the selection and moving focus to the subject
	 * combo.
	 */
	private void clica_pane(MouseEvent evt) {// GEN-FIRST:event_clica_pane
		reset_seleccio();
		combo_asignatura.requestFocus();
	}
	
	/**
	 * Handles a mouse click on the combo; it only clears the selection.
	 */
	private void reseteja_seleccio(MouseEvent evt) {// GEN-FIRST:event_clica_pane
		reset_seleccio();
	}// GEN-LAST:event_clica_pane

	/**
	 * Handles a mouse release on the dialog itself by delegating to the no-argument reset.
	 */
	private void reset_seleccio(MouseEvent evt) {// GEN-FIRST:event_clica_pane
		reset_seleccio();
	}// GEN-LAST:event_clica_pane

	/**
	 * Deletes the chosen statement: it removes the enunciado row whose archivo matches, hands the
	 * file to ftp.archiva, then reloads the list. archivo is read at selected, the row set by the
	 * last selecciona.
	 */
	private void borra(ActionEvent evt) {// GEN-FIRST:event_borra
		t_documents.getSelectedRow();
		// esborrem el registre i arxivem el fitxer...
		String f = pagina_completa.valor(selected, "archivo");
		String sql = "delete from enunciado where archivo = " + lib_2.value(f);
		// Exactly one deleted row counts as success; zero or several rows show an error and leave
		// the file unarchived.
		if (1 != update.sql_update(sql)) {
			lib_2.error("Problemas al borrar el enunciado");
			return;
		}
		// Archiving happens only after the row is gone from the database.
		ftp.archiva(f);
		// actualitzem la llista, alhora que actualitzem la interfaz
		// (fem modificacio_interfaz i alhora mantenim la información).
		omple_llista();
		// actualitzem els botons...
		borrar.enable();
		imprimir.enable();
		baixar.enable();
		ver.enable();
	}// GEN-LAST:event_borra

	/**
	 * Opens NuevoEnunciado with no statement, this dialog's category and the selected subject's s,
	 * and reloads the list when it reports alta_ok.
	 */
	private void afegir(ActionEvent evt) {// GEN-FIRST:event_afegir
		NuevoEnunciado ae = new NuevoEnunciado(null, categoria, asignatura.s, color + 1);

		// actualitzem la llista...
		if (ae.alta_ok)
			omple_llista();
	}// GEN-LAST:event_afegir

	/**
	 * Prints the file of the selected table row, with the wait cursor shown while fichero.imprimir
	 * runs.
	 */
	private void imprimir(ActionEvent evt) {// GEN-FIRST:event_imprimir
		cursor.cursor_rellotge(this);
		// objectes de la pantalla...
		selected = t_documents.getSelectedRow();
		String f = pagina_completa.valor(selected, "archivo");
		fichero.imprimir(f);
		cursor.cursor_normal(this);
	}// GEN-LAST:event_imprimir

	/**
	 * Opens the selected row's file with fichero.obrir, with the wait cursor shown meanwhile.
	 */
	private void ver(ActionEvent evt) {// GEN-FIRST:event_ver
		cursor.cursor_rellotge(this);
		// objectes de la pantalla...
		selected = t_documents.convertRowIndexToModel(t_documents.getSelectedRow());
		String f = pagina_completa.valor(selected, "archivo");
		fichero.obrir(f);
		cursor.cursor_normal(this);
	}// GEN-LAST:event_ver

	/**
	 * Asks for a destination and saves the selected row's file, with a message in label_info
	 * during the transfer that is cleared afterwards.
	 */
	private void baixar(ActionEvent evt) {// GEN-FIRST:event_baixar
		cursor.cursor_rellotge(this);
		// objectes de la pantalla...
		selected = t_documents.getSelectedRow();
		String f = pagina_completa.valor(selected, "archivo");
		label_info.setText("descargando archivo... esto puede tardar varios minutos.");
		fichero.dlg_save_preguntant_desti(f);
		label_info.setText("");
		cursor.cursor_normal(this);
	}// GEN-LAST:event_baixar

	/**
	 * Shared key handler for every component; it passes the event on to the inherited
	 * tecla_pulsada.
	 */
	private void tecla(KeyEvent evt) {// GEN-FIRST:event_noms_Pos
		tecla_pulsada(evt);
	}// GEN-LAST:event_noms_Pos


	   


	/**
	 * Components created in initComponents; the buttons and the combo are also wrapped by the
	 * helper objects built in the constructor.
	 */
	private JButton
	boto_afegir,
			boto_baixar,
			boto_borrar,
			boto_imprimir,
			boto_ver;

	private JComboBox combo_asignatura;

	private JScrollPane jScrollPane1;

	private JLabel
	label_info,
			label_quants,
			label_subtitulo,
			label_titulo;

	private JTable t_documents;
	// End of variables declaration//GEN-END:variables
}
