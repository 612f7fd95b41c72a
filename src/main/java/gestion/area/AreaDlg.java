/*
 * A dialog for creating or editing an academic area (code, representative, Spanish and English
 * descriptions) and the list of subjects attached to it. Two Pagina snapshots drive it:
 * asignaturas_iniciales holds the subjects as loaded from the database, and asignaturas_actuales
 * is the working copy that the add, delete and edit actions change and that omple draws into the
 * table. Focus and item listeners copy field values into the Area object and call enable_anadir,
 * which recomputes the main button's label, tooltip and enabled state. On confirm, anadir writes
 * the area first and then update_asignaturas diffs the two snapshots into inserts, updates and
 * deletes. Closing the window with unsaved subject changes offers to save them.
 */
package gestion.area;

import atributos.comunes.dialogo;
import atributos.comunes.intervalo;

import gestion.asignatura.Asignatura;
import gestion.asignatura.AsignaturaDlg;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.mail.send_dlg;
import lannolia.sql.query;
import lannolia.sql.update;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import lib.Pagina;
import lib.Registre;
import lib.boto_de_llista;
import lib.boto_imatge;
import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.model;
import lib.refranys;

/**
 * Fields used here but not declared here, such as color, readonly and alta_ok, and the methods
 * tecla_pulsada and setTitle, are inherited.
 */
public class AreaDlg extends dialogo {

	/**
	 * The area being edited, built over the form widgets; its fields take new values from the
	 * widgets when set() or set_identificacion() is called on them.
	 */
	Area a;
	/**
	 * The existing area passed in, or null when creating one; it is the baseline that
	 * enable_anadir compares against and it decides between alta and actualitzacio in anadir.
	 */
	Area x;
	boto_de_llista borrar_asignatura;
	boto_imatge add_asignatura;
	/**
	 * View index of the last clicked table row, or -1 when nothing is selected; clicking the same
	 * row a second time opens the subject editor.
	 */
	int selected;
	private model m;
	/**
	 * Baseline for the diff in update_asignaturas; it is replaced only in set_modificacio and
	 * never edited afterwards, so delete reads the stored course and student counts from it.
	 */
	Pagina asignaturas_iniciales;
	/**
	 * Working copy that the table shows; adding, deleting and editing subjects change only this
	 * page until update_asignaturas runs.
	 */
	Pagina asignaturas_actuales;

	/**
	 * _existent null means a new area; _color selects the dialog colour, and child dialogs get
	 * _color + 1.
	 */
	public AreaDlg(Area _existent, int _color) { 
		super(_color);
		initComponents();
		x = _existent;
		alta_ok = false;
		// Binds the Area to the code field, representative combo and both description fields, so
		// later set() calls read straight from these widgets.
		a = new Area(edit_codi, combo_representante, edit_descripcio, edit_description);
		boto_afegir.setFont(settings.font_botons);
		// Initial visibility depends on the permission, but mode_edit later sets the panel from
		// the edit mode alone.
		panel_botons.setVisible(Usuario.puedo("Actualizar áreas"));
		borrar_asignatura = new boto_de_llista(boto_borrar_asignatura,t,"borrar.png","noborrar.png","la asignatura", color);
		add_asignatura = new boto_imatge(boto_afegir_asignatura, "afegir.png","noafegir.png", refranys.clicar() +" para añadir asignaturas", color);
		label_quants.setText("");
		panel_botons.setBackground(colors.get_color(color));
		panel_nom_area.setBackground(colors.get_color(color));
		// Column layout shared by both pages; the table columns and the SQL builders look values
		// up by these names rather than by position.
		String tt[] = {"_asignatura","_ingenieria","_area","_semestre","_acronimo","_teoria","_practica","_extras","_unidad_de_organizacion_curricular","_creditos","_cursos","_alumnos","_codigo_publico"};
		asignaturas_iniciales = new Pagina(tt);
		asignaturas_actuales = new Pagina(tt);
		// Must run before omple is called in set_modificacio, because it creates the table model m
		// that omple fills.
		construeix_taula_asignaturas();
		// A new area starts directly in edit mode; an existing one is loaded and then shown
		// read-only.
		if (x==null) {
			setTitle(cfg.main_titulo+"Nueva área académica");
			mode_edit(true);
		}
		else set_modificacio();
		// Both branches leave the pages equal (two empty pages, or a fresh copy of the query
		// result), so this only logs when that does not hold.
		if (!asignaturas_iniciales.igual(asignaturas_actuales))
			lib_2.output("NuevaArea: NuevaArea() -> !asignaturas_iniciales.igual(asignaturas_actuales)");
		// Sets the main button's label, tooltip and enabled state from the current field values
		// before the dialog is shown.
		enable_anadir();
		edit_descripcio.setFont(settings.font_llistes_grans);
		// For an existing area, initial focus goes to the count label instead of an editable
		// field.
		if (x!=null) this.label_quants.requestFocus();
		// Shown only after every field, page and button state has been set up.
		setVisible(true);
	}
	
	/**
	 * Builds the five-column table model (subject, engineering, semester, groups, students) over t
	 * with fixed widths and small fonts, and clears the selection index.
	 */
	private void construeix_taula_asignaturas() {
		String tc[] = {"asignatura", "ingeniería", "semestre", "grupos", "alumnos"};
		int[] ww = new int[]    {300, 100,200,80,80};
		Font[] ff = new Font[]  {settings.font_llistes_petites,  settings.font_llistes_petites, settings.font_llistes_petites, settings.font_llistes_petites,
															              settings.font_llistes_petites};
		m = new model(t, tc, ww, ff);
		// No row is selected in a freshly built table.
		selected= -1;
	}
	
	/**
	 * Redraws the table from asignaturas_actuales: the row count is set first so every setValueAt
	 * index is valid, then five named columns are copied per row.
	 */
	private void omple() {
		if (asignaturas_actuales==null) return;
		Pagina p = asignaturas_actuales; 
		m.setNumRows( p.n );
		for ( int i = 0; i < p.n; i++ ) { 
			int j = 0;
			m.setValueAt( p.valor(i,"_asignatura"),      i, j++ );
			m.setValueAt( p.valor(i,"_ingenieria"),         i, j++ );
			m.setValueAt( p.valor(i,"_semestre"),       i, j++ );
			m.setValueAt( p.valor(i,"_cursos"),         i, j++ );
			m.setValueAt( p.valor(i,"_alumnos"),        i, j++ );
		}
		// The count label stays empty for short lists; for example 3 rows show nothing, while 5
		// rows show "5 asignaturas".
		if (p.n < 4) label_quants.setText("");
		else label_quants.setText(p.n + " asignaturas");
		// Refreshes the delete button and the main button, because the row set may have changed.
		borrar_asignatura.enable();
		enable_anadir();
	}

	/**
	 * Fired when the mouse is released on the "editar..." label; leaves read-only mode and
	 * recomputes the main button.
	 */
	private void editar_area(MouseEvent evt) {                                     
		readonly=false;
		mode_edit(true);
		enable_anadir();
	}

	
	/**
	 * Switches between edit mode (labels, English description and buttons visible, representative
	 * combo shown) and read-only mode (representative shown as a coloured label, combo hidden).
	 */
	private void mode_edit(boolean enable) {
		// The "editar..." link appears only in read-only mode and only for users with the
		// permission checked here.
		label_editar.setVisible(!enable && Usuario.puedo("Gestionar cursos"));
		label_codi.setVisible(enable);
		a.descripcion.set_enabled(enable);
		label_descripcio.setVisible(enable);
		label_description.setVisible(enable);
		this.edit_description.setVisible(enable);
		panel_botons.setVisible(enable);
		a.representante.set_enabled(enable);
		// readonly is also passed to AsignaturaDlg, so subject dialogs opened from here follow the
		// same mode.
		readonly = !enable;
		if (enable) {
			label_representante.setVisible(true);
			label_representante.setText("representante");
			a.representante.mostra();
		}
		else {
			// In read-only mode the fields are painted in the dialog colour.
			a.descripcion.text.setBackground(colors.get_color(color));
			edit_codi.setBackground(colors.get_color(color));
			// With no valid representative the label is hidden entirely rather than left showing
			// the word "representante".
			if (a.representante.valid()) {
				label_representante.setText(a.representante.alias_y_apellido);
				label_representante.setForeground(colors.get_color(4));			
			}
			else label_representante.setVisible(false);
			a.representante.oculta();
		}
	}                                      
	
	/**
	 * Loads an existing area: it copies x into a, locks the code, loads its subjects and ends in
	 * read-only mode.
	 */
	private void set_modificacio() {
		// The code is the key used to load the area's subjects, so it cannot be edited for an
		// existing area.
		a.codigo.set_enabled(false);
		a.set_modificacio(x);
		// The representative is selected by cedula only when x has a valid one; otherwise the
		// combo keeps whatever a.set_modificacio left.
		if (x.representante.valid()) a.representante.set_cedula(x.representante.cedula);
		set_label_responsable();
		// The area's subjects come from the database function asignaturas_area, called with the
		// area code and sorted by subject.
		String sql = "select * from asignaturas_area(" + a.codigo.value() + ") order by _asignatura";
		asignaturas_iniciales = query.sql_query(sql);
		// A copy, so edits to the working page leave the loaded baseline unchanged for the later
		// diff.
		asignaturas_actuales = new Pagina(asignaturas_iniciales);
		omple();
		setTitle(cfg.main_titulo+"Área de " + a.descripcion.s);
		mode_edit(false);
	}
	
	/**
	 * Runs on window closing. When the subject pages differ, it asks whether to save;
	 * "descartarlas" returns at once, and a save abandoned after an error returns without the
	 * success message. Since the close operation is DISPOSE_ON_CLOSE, the window closes afterwards
	 * in every case.
	 */
	private void check_si_assignatures_modificades(WindowEvent evt) {                                        
		if (!asignaturas_iniciales.igual(asignaturas_actuales)) {
			String msg = refranys.estas_seguro() + " de descartar los cambios?"
					+"\n\nHa habido modificaciones en las asignaturas de " + a.descripcion + "."; 
			msg += " Puedes descartarlas o guardarlas.";
			String res = lib_2.si_no(msg, "Hay modificaciones no guardadas", "guardarlas", "descartarlas");
			if (res.equals("descartarlas")) return;
			if (!update_asignaturas()) return;
			// The success message is built only after update_asignaturas returns true.
			msg = lib_2.posa_piropo("Los asignaturas de "+a.descripcion.s.toLowerCase()+ " " +refranys.se_han_guardado_correctamente());
			lib_2.enhorabona(msg, "Asignaturas modificadas");
		}
	}                                       

	/**
	 * Maps a view row back to the model row by scanning every model row for the one whose view
	 * index matches; returns -1 if no row matches. For example, with rows sorted so that model row
	 * 2 is shown first, view 0 gives 2.
	 */
	protected int fila_original_a_partir_de_la_vista(int fil_actual_vista) {
		for (int i=0;i<t.getRowCount();i++)
			if (t.convertRowIndexToView(i)==fil_actual_vista) return i;
		return -1;
	}

	/**
	 * Opens the subject editor on the selected row. The buttons are disabled while it is open, and
	 * on accept the returned record is copied over the working row and the table is redrawn.
	 */
	private void modificacio() {
		cursor.cursor_rellotge(this);
		int fila = fila_original_a_partir_de_la_vista(selected);
		// Builds the Asignatura for the dialog from the model row found above.
		Asignatura aa = asignaturas_actuals_to_objecte(fila);
		inhibeix_botons();
		AsignaturaDlg ae= new AsignaturaDlg(aa, null, a, readonly, color + 1);
		restaura_botons();
		// Only an accepted edit changes asignaturas_actuales; a cancelled dialog leaves the row as
		// it was.
		if (ae.alta_ok) {
			Registre r = ae.registre();
			// Copies the record element by element into the existing row object instead of
			// replacing it, for as many values as the returned record holds.
			System.arraycopy(r.c, 0, asignaturas_actuales.f[selected].c, 0, r.c.length);
			omple();
		}
	    // Reselects the edited row, because omple rebuilt the table contents.
	    t.setRowSelectionInterval(selected, selected);
		this.enable_anadir();
		cursor.cursor_normal(this);
	}

	/**
	 * Packs one working row into a single-row Pagina and wraps it in an Asignatura. The 13 values
	 * follow this local column order, which puts _codigo_publico before _cursos and _alumnos,
	 * unlike the constructor's order.
	 */
	Asignatura asignaturas_actuals_to_objecte(int fila) {
		String tt[] = {"_asignatura","_ingenieria","_area","_semestre","_acronimo","_teoria","_practica","_extras","_unidad_de_organizacion_curricular","_creditos","_codigo_publico","_cursos", "_alumnos"};
		Pagina pa = new Pagina(tt);
		Registre r = new Registre(13);
		r.c[0] = asignaturas_actuales.valor(fila, "_asignatura");
		r.c[1] = asignaturas_actuales.valor(fila, "_ingenieria");
		r.c[2] = asignaturas_actuales.valor(fila, "_area");
		r.c[3] = asignaturas_actuales.valor(fila, "_semestre");
		r.c[4] = asignaturas_actuales.valor(fila, "_acronimo");
		r.c[5] = asignaturas_actuales.valor(fila, "_teoria");
		r.c[6] = asignaturas_actuales.valor(fila, "_practica");
		r.c[7] = asignaturas_actuales.valor(fila, "_extras");
		r.c[8] = asignaturas_actuales.valor(fila, "_unidad_de_organizacion_curricular");
		r.c[9] = asignaturas_actuales.valor(fila, "_creditos");
		r.c[10] = asignaturas_actuales.valor(fila, "_codigo_publico");
		r.c[11] = asignaturas_actuales.valor(fila, "_cursos");
		r.c[12] = asignaturas_actuales.valor(fila, "_alumnos");
		// Asignatura is built from a page, so the single record is wrapped as its only row.
		pa.add_fila(r);
		return new Asignatura(pa);
	}
	
	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("serial")
	private void initComponents() {

		edit_codi = new javax.swing.JTextField();
		label_codi = new javax.swing.JLabel();
		pane_taula = new javax.swing.JScrollPane();
		t = new javax.swing.JTable();
		label_quants = new javax.swing.JLabel();
		label_representante = new javax.swing.JLabel();
		combo_representante = new javax.swing.JComboBox<>();
		panel_nom_area = new javax.swing.JPanel();
		edit_descripcio = new javax.swing.JTextField();
		label_description = new javax.swing.JLabel();
		label_descripcio = new javax.swing.JLabel();
		edit_description = new javax.swing.JTextField();
		label_editar = new javax.swing.JLabel();
		panel_botons = new javax.swing.JPanel();
		boto_borrar_asignatura = new javax.swing.JButton();
		boto_afegir_asignatura = new javax.swing.JButton();
		boto_afegir = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// Closing the window first runs the unsaved-changes check.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				check_si_assignatures_modificades(evt);
			}
		});
		// Every focusable component forwards key presses to tecla, so keyboard handling is the
		// same wherever focus is.
		addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		edit_codi.setFont(new java.awt.Font("Times New Roman", 0, 12)); // NOI18N
		edit_codi.setNextFocusableComponent(edit_descripcio);
		// Losing focus commits the typed code into the Area and recomputes the button state.
		edit_codi.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				cambia_edit_codigo(evt);
			}
		});
		edit_codi.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		label_codi.setFont(new java.awt.Font("Times New Roman", 0, 12)); // NOI18N
		label_codi.setForeground(new java.awt.Color(255, 255, 255));
		label_codi.setText("código de la ingeniería");
		label_codi.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		pane_taula.setPreferredSize(new java.awt.Dimension(452, 300));
		// A click on the scroll pane outside the table rows clears the selection.
		pane_taula.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				clica_pane(evt);
			}
		});
		pane_taula.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		t.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
		// Placeholder model; construeix_taula_asignaturas later builds the real model m over t.
		t.setModel(new javax.swing.table.DefaultTableModel(new Object[][] {{}, {}, {}}, new String[] {}));
		t.setRowHeight(35);
		// Clicks on table rows drive selection and the double-click style edit in selecciona.
		t.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				selecciona(evt);
			}
		});
		pane_taula.setViewportView(t);

		label_quants.setForeground(new java.awt.Color(255, 255, 255));
		label_quants.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);

		label_representante.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
		label_representante.setForeground(new java.awt.Color(255, 255, 255));
		label_representante.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		label_representante.setText("representante");
		// Clicking the representative label opens the mail dialog, which only happens when a
		// representative is valid.
		label_representante.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				envia_mail(evt);
			}
		});

		combo_representante.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		// Any change of the representative combo is routed through cambia_representante.
		combo_representante.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				cambia_representante(evt);
			}
		});
		combo_representante.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		edit_descripcio.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		edit_descripcio.setNextFocusableComponent(edit_description);
		edit_descripcio.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				cambia_edit_descripcion(evt);
			}
		});
		edit_descripcio.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		label_description.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
		label_description.setForeground(new java.awt.Color(255, 255, 255));
		label_description.setText("ingeniería (en inglés)");
		label_description.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		label_descripcio.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
		label_descripcio.setForeground(new java.awt.Color(255, 255, 255));
		label_descripcio.setText("ingeniería");
		label_descripcio.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		edit_description.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		edit_description.setNextFocusableComponent(boto_afegir_asignatura);
		edit_description.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				cambia_edit_description(evt);
			}
		});
		edit_description.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		label_editar.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
		label_editar.setForeground(new java.awt.Color(255, 255, 255));
		label_editar.setText("editar...");
		// Uses mouseReleased, not mouseClicked, to enter edit mode.
		label_editar.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseReleased(java.awt.event.MouseEvent evt) {
				editar_area(evt);
			}
		});

		javax.swing.GroupLayout panel_nom_areaLayout = new javax.swing.GroupLayout(panel_nom_area);
		panel_nom_area.setLayout(panel_nom_areaLayout);
		panel_nom_areaLayout.setHorizontalGroup(panel_nom_areaLayout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(panel_nom_areaLayout.createSequentialGroup().addContainerGap().addGroup(panel_nom_areaLayout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(panel_nom_areaLayout.createSequentialGroup().addComponent(label_description)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(edit_description))
						.addGroup(panel_nom_areaLayout.createSequentialGroup().addComponent(label_descripcio)
								.addGap(18, 18, 18).addComponent(edit_descripcio)))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(label_editar)
						.addContainerGap()));
		panel_nom_areaLayout.setVerticalGroup(panel_nom_areaLayout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(panel_nom_areaLayout.createSequentialGroup().addContainerGap().addGroup(panel_nom_areaLayout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
						.addComponent(edit_descripcio, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addComponent(label_descripcio).addComponent(label_editar))
						.addGap(10, 10, 10).addGroup(panel_nom_areaLayout
								.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(edit_description, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(label_description))
						.addContainerGap()));

		// Icons are loaded from /res on the classpath; the boto_de_llista and boto_imatge wrappers
		// built in the constructor manage the enabled and disabled images.
		boto_borrar_asignatura.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/noborrar.png"))); // NOI18N
		boto_borrar_asignatura.setBorder(null);
		boto_borrar_asignatura.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				boto_borrar_asignatura(evt);
			}
		});
		boto_borrar_asignatura.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		boto_afegir_asignatura.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		boto_afegir_asignatura.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/afegir.png"))); // NOI18N
		boto_afegir_asignatura.setBorder(null);
		boto_afegir_asignatura.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				afegir_asignatura(evt);
			}
		});
		boto_afegir_asignatura.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		boto_afegir.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		// Default text only; enable_anadir sets the real label and tooltip.
		boto_afegir.setText("MODIFICAR ESTA INGENIERÍA");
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

		javax.swing.GroupLayout panel_botonsLayout = new javax.swing.GroupLayout(panel_botons);
		panel_botons.setLayout(panel_botonsLayout);
		panel_botonsLayout.setHorizontalGroup(panel_botonsLayout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(panel_botonsLayout.createSequentialGroup().addContainerGap()
						.addComponent(boto_borrar_asignatura, javax.swing.GroupLayout.PREFERRED_SIZE, 60,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
						.addComponent(boto_afegir)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
						.addComponent(boto_afegir_asignatura, javax.swing.GroupLayout.PREFERRED_SIZE, 60,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)));
		panel_botonsLayout.setVerticalGroup(panel_botonsLayout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(panel_botonsLayout.createSequentialGroup()
						.addGap(0, 0, 0)
						.addGroup(panel_botonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(boto_borrar_asignatura, javax.swing.GroupLayout.PREFERRED_SIZE, 58,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(boto_afegir_asignatura, javax.swing.GroupLayout.PREFERRED_SIZE, 58,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addGroup(panel_botonsLayout.createSequentialGroup()
										.addGap(22, 22, 22)
										.addComponent(boto_afegir)))
						.addGap(0, 0, 0)));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addGap(0, 0, Short.MAX_VALUE).addComponent(label_codi)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(edit_codi, javax.swing.GroupLayout.PREFERRED_SIZE, 93,
								javax.swing.GroupLayout.PREFERRED_SIZE))
				.addGroup(layout.createSequentialGroup().addGap(92, 92, 92).addComponent(panel_nom_area,
						javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup().addGap(22, 22, 22).addGroup(layout
								.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
								.addGroup(layout.createSequentialGroup().addComponent(label_representante,
										javax.swing.GroupLayout.PREFERRED_SIZE, 389,
										javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(combo_representante, 0, javax.swing.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE))
								.addComponent(panel_botons, javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(pane_taula, javax.swing.GroupLayout.Alignment.LEADING,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
								.addGroup(javax.swing.GroupLayout.Alignment.LEADING,
										layout.createSequentialGroup()
												.addComponent(label_quants, javax.swing.GroupLayout.PREFERRED_SIZE,
														721, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addGap(0, 0, Short.MAX_VALUE)))
						.addGap(23, 23, 23)));
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(edit_codi, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(label_codi))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(panel_nom_area, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(label_representante).addComponent(combo_representante,
										javax.swing.GroupLayout.PREFERRED_SIZE, -1,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(18, 18, 18)
						.addComponent(pane_taula, javax.swing.GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE)
						.addGap(0, 0, 0)
						.addComponent(label_quants, javax.swing.GroupLayout.PREFERRED_SIZE, 13,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0).addComponent(panel_botons, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 24, Short.MAX_VALUE)));

		// Sizes the window to its layout and then centres it on the screen.
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Recomputes the main button. For a new area it reads "AÑADIR" and is enabled only when
	 * a.str_valid() returns an empty string, which is otherwise shown as the tooltip. For a valid
	 * existing area it reads "MODIFICAR", and a non-empty a.igual(x) means the area fields
	 * changed. With unchanged fields it is still enabled if the subject pages differ. For example,
	 * editing only one subject's semester enables it with the "se han modificado las asignaturas"
	 * tooltip.
	 */
	@Override
	protected void enable_anadir() {                              
		String tb = "AÑADIR ESTA INGENIERÍA";
		String ttta = a.str_valid();
		boolean enable = ttta.isEmpty();
		if (enable && x != null) {
			tb = "MODIFICAR ESTA INGENIERÍA";
			ttta = a.igual(x);
			enable = !ttta.isEmpty();
			if (enable)
				ttta = refranys.clicar() + "para modificar la ingeniería";
			else if (asignaturas_iniciales.igual(asignaturas_actuales))
				ttta = "no habéis modificado ningún dato";
			else {
				ttta = "se han modificado las asignaturas de " + a.descripcion.s.toLowerCase();
				enable = true;
			}
		}
		boto_afegir.setText(tb);
		boto_afegir.setToolTipText(ttta);
		boto_afegir.setEnabled(enable);
		// Adding subjects requires valid area data, since each new subject is tied to this area.
		String tttae = "debe proporcionar los datos del área antes de añadir asignaturas";
		if (a.valid())
			tttae = refranys.clicar() + "para añadir asignaturas al área de " + a.descripcion.s;
		boto_afegir_asignatura.setToolTipText(tttae);
		add_asignatura.set_enabled(a.valid());
	}
	
	private void afegir(ActionEvent evt) {
		this.anadir();
	}

	/**
	 * Saves the area and then its subjects. It uses alta for a new area and actualitzacio for an
	 * existing one, and the subjects are written only if the area write succeeded. The dialog is
	 * hidden only when everything succeeded; otherwise it stays open with alta_ok false for the
	 * caller to read.
	 */
	@Override
	public void anadir() {
		cursor.cursor_rellotge(this);
		alta_ok = true;
		if (x == null && !a.alta()) alta_ok = false;
		if (x != null && !a.actualitzacio()) alta_ok = false;
		if (alta_ok && !update_asignaturas()) alta_ok = false;
		cursor.cursor_normal(this);
		if (!this.alta_ok) return;
		setVisible(false);
	}

	/**
	 * Disables both list buttons while a child subject dialog is open; restaura_botons turns them
	 * back on afterwards.
	 */
	private void inhibeix_botons() {
		this.borrar_asignatura.enable(false);
		add_asignatura.set_enabled(false);
	}
	
	private void restaura_botons() {
		borrar_asignatura.enable();
		add_asignatura.set_enabled(true);
	}

	
	/**
	 * Removes the selected rows from the working page only; the database is untouched until
	 * update_asignaturas runs on save.
	 */
	public void borrar() {
		int[] ii = t.getSelectedRows();
		asignaturas_actuales.borra(ii);
		omple();
	}

	private void boto_borrar_asignatura(ActionEvent evt) {
		borrar();
	}
	
	/**
	 * A click outside any row clears the selection. A click on the row that is already selected
	 * opens the editor, and any row click then becomes the new selection.
	 */
	private void selecciona(MouseEvent evt) {
		int f = t.rowAtPoint(evt.getPoint());
		if (f == -1)
			reset_seleccio();
		else {
			if (f == selected)
				modificacio();
			selected = f;
			borrar_asignatura.enable();
		}
	}

	/**
	 * Also called from clica_pane; it refreshes the delete button so that it matches the empty
	 * selection.
	 */
	void reset_seleccio() {
	    t.clearSelection();
		selected = -1;
		borrar_asignatura.enable();
	}
	
	private void clica_pane(MouseEvent evt) {
		reset_seleccio();
	}

	/**
	 * Opens a blank subject dialog for this area. On accept it appends the new record and redraws
	 * the table, then selects and scrolls to the row whose first column matches the subject
	 * entered in the dialog.
	 */
	private void afegir_asignatura(ActionEvent evt) {
		inhibeix_botons();
       	AsignaturaDlg ae = new AsignaturaDlg(null, null, a, readonly, color + 1);
       	if (ae.alta_ok) {
       		Registre r = ae.registre();
       		asignaturas_actuales.add_fila(r);
			omple();
       	}
		Pagina p = asignaturas_actuales;
       	for (int j=0;j<p.n;j++) {
       		String pc = p.dom(j, 0);
       		if (pc.equals(ae.a.asignatura.s)) {
           		t.setRowSelectionInterval(j,j);
           		// Number of rows that fit in the viewport; for example, a 336-pixel viewport with
           		// 35-pixel rows gives 9.
           		int pageSize = (int) (t.getParent().getSize().getHeight()/t.getRowHeight());
           		// Targets the row pageSize-2 below the match (row j+7 in that example), so after
           		// scrolling the selected row sits near the top of the view rather than at the
           		// bottom edge.
           		t.scrollRectToVisible(t.getCellRect(j + pageSize-2,0,true));
           		selected = j;
       		}
       	}
		restaura_botons();
	}
	
	/**
	 * The focus handlers return early when the opposite component is null, so focus leaving the
	 * window for another application does not commit the field.
	 */
	private void cambia_edit_description(FocusEvent evt) {                                       
		if (evt.getOppositeComponent() == null) return;
		a.description.set();
		enable_anadir();
	}                                      

	private void cambia_edit_descripcion(FocusEvent evt) {                                               
		if (evt.getOppositeComponent() == null) return;
		a.descripcion.set();
		enable_anadir();
	}                                               

	private void cambia_edit_codigo(FocusEvent evt) {                                               
		if (evt.getOppositeComponent() == null) return;
		// For an existing area, an unchanged code is not committed again.
		if (x != null && x.codigo.s.equals(edit_codi.getText())) return;
		a.codigo.set();
		enable_anadir();
	}                                              

	/**
	 * With a valid representative, the label gets a hand cursor and a tooltip inviting a mail, and
	 * the combo tooltip shows the person; otherwise the label prompts the user to choose someone.
	 */
	void set_label_responsable() {
		if (a.representante.valid()) {
			cursor.cursor_ma(label_representante);
			label_representante.setToolTipText(refranys.clicar()+" para mandar un mail a "+a.representante.alias_y_apellido); 
			combo_representante.setToolTipText(a.representante.toString());
		}
		else {
			cursor.cursor_normal(label_representante);
			label_representante.setToolTipText(refranys.tria()+" una persona como representante de "+a.descripcion.s); 	
		}
	}

	private void cambia_representante(ItemEvent evt) {                                            
		// Returns early when lib_2.filtra_combos reports that the event should be ignored; only
		// the remaining events update the representative.
		if (lib_2.filtra_combos(evt)) return;
		a.representante.set_identificacion();
		set_label_responsable();
		enable_anadir();
	}                                           

	/**
	 * Four-value summary of the area: code, representative cedula, description, English
	 * description. Slot 1 is left as Registre creates it when there is no valid representative.
	 */
	public Registre registre() {
		Registre r = new Registre(4);
		r.c[0] = a.codigo.s;
		if (a.representante != null && a.representante.valid()) r.c[1] = a.representante.cedula;
		r.c[2] = a.descripcion.s;
		r.c[3] = a.description.s;	
		return r;
	}

	// retorna true si hi ha hagut alguna modificació
	private boolean insert(int i) {
		Pagina aa = asignaturas_actuales;
		String sql = "insert into asignatura values(";
		sql += lib_2.value(aa.valor(i, "_asignatura")) + ",";
		sql += lib_2.value(aa.valor(i, "_ingenieria")) + ",";
		sql += lib_2.value(aa.valor(i, "_area")) + ",";
		sql += lib_2.value(aa.valor(i, "_semestre")) + ",";
		sql += lib_2.value(aa.valor(i, "_acronimo")) + ",";
		sql += new intervalo(aa.valor(i, "_teoria")).value() + ",";
		sql += new intervalo(aa.valor(i, "_practica")).value() + ",";
		sql += new intervalo(aa.valor(i, "_extras")).value() + ",";
		sql += lib_2.value(aa.valor(i, "_unidad_de_organizacion_curricular")) + ",";
		sql += lib_2.value(aa.valor(i, "_creditos")) + ");";
		return (1 == update.sql_update(sql));
	}

	// retorna true si hi ha hagut alguna modificació
	private boolean update(int i) {
		Pagina aa = asignaturas_actuales;
		String sql = "update asignatura set ";
		sql += "ingenieria = " + lib_2.value(aa.valor(i, "_ingenieria")) + ",";
		sql += "area = " + lib_2.value(aa.valor(i, "_area")) + ",";
		sql += "semestre = " + lib_2.value(aa.valor(i, "_semestre")) + ",";
		sql += "acronimo = " + lib_2.value(aa.valor(i, "_acronimo")) + ",";
		sql += "horas_semanales_teoria = " + new intervalo(aa.valor(i, "_teoria")).value() + ",";
		sql += "horas_semanales_laboratorio = " + new intervalo(aa.valor(i, "_practica")).value() + ",";
		sql += "horas_extras_semestre = " + new intervalo(aa.valor(i, "_extras")).value() + ",";
		sql += "unidad_de_organizacion_curricular = " + lib_2.value(aa.valor(i, "_unidad_de_organizacion_curricular")) + ",";
		sql += "creditos = " + lib_2.value(aa.valor(i, "_creditos"));
		// The subject name is the key for the WHERE clause.
		sql += " where asignatura = " + lib_2.value(aa.valor(i, "_asignatura"));
		return (1 == update.sql_update(sql));
	}

	/**
	 * Builds the confirmation text from the course count n and the enrolment count m, with
	 * singular and plural wording; m of 0 adds no enrolment sentence. It returns true only when
	 * the user picks "sí".
	 */
	private boolean warning_delete(String a, int n, int m) {
		String msg = "Actualmente ";
		if (n > 1) {
			msg += "existen " + n + " cursos de la asignatura " + a + ". ";
			msg += "Al borrarla, se borrarán esos cursos.";
			if (m > 1)
				msg += " Además, también se borrarán las " + m + " matrículas de los alumnos matriculados en esos cursos.";
			else if (m == 1)
				msg += " Además, también se borrará la " + " matrícula de un alumno que está matriculado en uno de esos cursos.";
		}
		else { // n==1
			msg += "existe un curso de la asignatura " + a + ".\n\n";
			msg += "Al borrarla, se borrará ese curso.";
			if (m > 1)
				msg += " Además, también se borrarán las " + m + " matrículas de los alumnos matriculados en el curso.";
			else if (m == 1)
				msg += " Además, también se borrará la " + " matrícula de un alumno que está matriculado en ese curso.";
		}
		msg += "\n\n¿Desea borrar ese curso de todas formas?";
		String resposta = lib_2.si_no(msg, "Eliminación peligrosa", "sí", "no");
		return resposta.equals("sí");
	}

	/**
	 * Deletes the subject in baseline row j, using the stored course and student counts. When
	 * courses exist, the user must confirm; declining returns true so the caller does not treat it
	 * as a failure.
	 */
	public boolean delete(int j) {
		Pagina ai = asignaturas_iniciales;
		int cursos = Integer.parseInt(ai.valor(j, "_cursos"));
		int alumnos = Integer.parseInt(ai.valor(j, "_alumnos"));
		String asignatura = ai.valor(j, "_asignatura");
		if (cursos != 0)
			if (!warning_delete(asignatura, cursos, alumnos))
				return true; // no he modificat res
		// Only a delete that affects exactly one row counts as success.
		String sql = "delete from asignatura where asignatura = " + lib_2.value(asignatura) + ";";
		return (1 == update.sql_update(sql));
	}
	
	// retorna false si l'usuari abandona després d'un error
	public boolean update_asignaturas() {
		Pagina ai = asignaturas_iniciales;
		Pagina aa = asignaturas_actuales;
		for (int j = 0; j < aa.n; j++) {
			String a = aa.valor(j, "_asignatura");
			// -1 means the subject is not in the baseline, so it is new.
			int f = ai.indice_de_la_fila_con_columna_cero_igual_a(a);
			if (f == -1) {
				if (!insert(j)) {
					String msg = "La inserción de la nueva asignatura " + a + " ha fallado.";
					msg += "\n\n¿Desea seguir intentando con las demás asignaturas?";
					String resposta = lib_2.si_no(msg, "Error en la inserción de una asignatura", "seguir", "abandonar");
					if (resposta.equals("abandonar"))
						return false;
				}
			}
			else if (!aa.f[j].igual(ai.f[f]))
				if (!update(j)) {
						String msg = "La modificación de la asignatura " + a + " ha fallado.";
						msg += "\n\n¿Desea seguir intentando con las demás asignaturas?";
						String resposta = lib_2.si_no(msg, "Error en la modificación de una asignatura", "seguir",
								"abandonar");
						if (resposta.equals("abandonar"))
							return false;
					}
		}
		// Second pass: baseline subjects no longer in the working page are deleted, after the
		// inserts and updates.
		for (int j = 0; j < ai.n; j++) {
			String a = ai.valor(j, "_asignatura");
			int f = aa.indice_de_la_fila_con_columna_cero_igual_a(a);
			if (f == -1) {
				if (!delete(j)) {
						String msg = "La eliminación de la asignatura " + a + " ha fallado.";
						msg += "\n\n¿Desea seguir intentando eliminar las demás asignaturas restantes?";
						String resposta = lib_2.si_no(msg, "Error en la eliminación de una asignatura", "seguir",
								"abandonar");
						if (resposta.equals("abandonar"))
							return false;
				}
			}
		}
		return true;
	}
	

	/**
	 * Opens the mail dialog addressed to the representative, one colour step up; nothing happens
	 * without a valid representative.
	 */
	private void envia_mail(MouseEvent evt) {                                      
		if (!a.representante.valid()) return;
       	new send_dlg(a.representante.persona.receptor(), color + 1);
	}                                                        

	/**
	 * Every key listener ends here and passes the event to the inherited tecla_pulsada.
	 */
	private void tecla(KeyEvent evt) {                       
		tecla_pulsada(evt);
	}                       

	/**
	 * Widgets created in initComponents; the constructor and the handlers reach them directly.
	 */
	private javax.swing.JButton boto_afegir;
	private javax.swing.JButton boto_afegir_asignatura;
	private javax.swing.JButton boto_borrar_asignatura;
	private javax.swing.JComboBox combo_representante;
	private javax.swing.JTextField edit_codi;
	private javax.swing.JTextField edit_descripcio;
	private javax.swing.JTextField edit_description;
	private javax.swing.JLabel label_codi;
	private javax.swing.JLabel label_descripcio;
	private javax.swing.JLabel label_description;
	private javax.swing.JLabel label_editar;
	private javax.swing.JLabel label_quants;
	private javax.swing.JLabel label_representante;
	private javax.swing.JScrollPane pane_taula;
	private javax.swing.JPanel panel_botons;
	private javax.swing.JPanel panel_nom_area;
	private javax.swing.JTable t;
}
