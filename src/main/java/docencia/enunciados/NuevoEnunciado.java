/*
 * Shows a dialog that registers a new exercise statement or modifies an existing one. An Enunciado
 * is bound to the code, course, title, topic and file fields, and the constructor picks the mode
 * from whether an existing statement is passed: with none it fills default code and date, and with
 * one it copies that statement's values in and loads its materials from the database into a table.
 * Each focus-lost handler commits its field into the Enunciado and then calls enable_anadir, which
 * recomputes the main button's text, tooltip and enabled state. Pressing the button runs anadir,
 * which inserts or updates and, on success, sets alta_ok and hides the dialog. The materials table
 * and its buttons stay visible only for the category "práctica".
 */
package docencia.enunciados;

import atributos.comunes.dialogo;

import gestion.asignatura.Asignatura;
import gestion.asignatura.AsignaturaDlg;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import lib.Pagina;
import lib.boto_de_llista;
import lib.boto_imatge;
import lib.boto_text;
import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.model;
import lib.refranys;

public class NuevoEnunciado extends dialogo
{
	/**
	 * e is bound to this dialog's fields. x is the statement being modified, or null when
	 * registering; whether it is null decides the mode in the constructor, enable_anadir and
	 * anadir.
	 */
	Enunciado e, x; // this and existent
	/**
	 * Rows from the last materials query run by omple.
	 */
	Pagina pagina;
	boto_de_llista borrar_material;
	boto_imatge afegir_material;
	/**
	 * Row index of the last click in the materials table, or -1 for none. A second click on the
	 * same row opens the detail dialog.
	 */
	int selected;
	/**
	 * Created only in construeix_taula_materiales, which runs only when modifying, so omple
	 * depends on it having run first.
	 */
	private model modelo;
	String asignatura, categoria;
	
	/** Creates new form NuevoEnunciado */
	public NuevoEnunciado(Enunciado _existent, String _categoria, String _asignatura, int _color)
	{
		super ( _color);
		// Must run first, because every statement below uses components it creates.
		initComponents();

		x = _existent;

		// Becomes true only after a successful insert or update in anadir. It also stops anadir
		// from inserting a second time.
		alta_ok = false;
		boto_text.pinta(boto_afegir);
		boto_text.pinta(boto_archivo);
		edit_archivo.setFont(settings.font_llistes_petites);

		// Wraps the delete button together with t_materiales, using an enabled icon and a disabled
		// icon.
		borrar_material = new boto_de_llista(boto_borrar_material, t_materiales, "borrar.png", "noborrar.png", "el material", color);
		afegir_material = new boto_imatge(boto_afegir_material, "afegir.png", "noafegir.png", refranys.clicar()+" para añadir materiales", color);	
		label_quants.setText("");
		getContentPane().setBackground(colors.get_color(color));
		setIconImage(lib_2.icon());
		categoria = _categoria;
		asignatura = _asignatura;
		// When modifying, the category and subject come from the existing statement and override
		// the arguments.
		if(x != null) {
			categoria = x.categoria;
			asignatura = x.asignatura;
		}
		// Needs categoria and asignatura already settled, since they are passed in. Binding to the
		// five text fields lets e's set and put calls read and write them.
		e = new Enunciado(categoria, asignatura, edit_codigo, edit_curso, edit_titulo, edit_tema, edit_archivo);
		label_categoria_asignatura.setText(lib_2.majusculitza_inicial(categoria)+" de "+asignatura);
		if(x==null) {
			setTitle(cfg.main_titulo+"Registro de "+categoria+" de "+asignatura);
			borra_taula();
			// Defaults are written only for a new record; when modifying, the values come from x
			// in set_modificacio.
			e.codigo.put(e.default_codigo());
			e.fecha.put(e.default_fecha());
		}
		else
		{
			// The table model has to exist before set_modificacio, because its call to omple
			// writes rows into modelo.
			construeix_taula_materiales();
			set_modificacio();
		}
		// Any category other than exactly "práctica" hides the table area; the comparison is case-
		// and accent-sensitive.
		if(!categoria.equals("práctica"))
			borra_taula();
		// Sets the main button's initial state from the values just loaded or defaulted.
		enable_anadir();
		setVisible(true);
	}
	/**
	 * Hides the materials table, its count label and both material buttons, then shrinks the
	 * window to reclaim their space.
	 */
	private void borra_taula() {
		pane_taula.setVisible(false);
		label_quants.setVisible(false);
		boto_afegir_material.setVisible(false);
		boto_borrar_material.setVisible(false);
		Dimension d = getSize();
		// Integer arithmetic multiplies before dividing, so a height of 640 gives 640*7=4480, and
		// 4480/8=560.
		setSize(new Dimension(d.width, d.height*7/8));
	}
	/**
	 * Replaces the placeholder model with two columns, material at width 300 and cantidad at 75,
	 * and clears the remembered selection.
	 */
	private void construeix_taula_materiales()
	{
		String tc[] = {"material","cantidad"};
		int ww[] = {300, 75};
		Font ff[] = {settings.font_llistes_petites, settings.font_llistes_petites};
		modelo = new model(t_materiales, tc, ww, ff);
		selected = -1;
	}

	/**
	 * Copies the existing statement into e, loads its materials, and switches the title and main
	 * button text to the modification wording.
	 */
	private void set_modificacio()
	{
		e.set_modificacio(x);
		omple();
		setTitle(cfg.main_titulo+"Enunciado "+e.del_ejercicio_de_asignatura());
		boto_afegir.setText("MODIFICAR "+e.este_ejercicio().toUpperCase());
	}

	/**
	 * Fills the table with the materials of the statement whose code is in e. It returns without
	 * changes when the code is invalid or the query yields null.
	 */
	private void omple()
	{
		if (!e.codigo.valid())
				return;
		
		// The view is filtered on its practica column by the statement code.
		String sql = "select * from vista_materiales_practica where practica = " + e.codigo.value() + ";";
		pagina = query.sql_query(sql);
		if(pagina == null)
			return;
		// Sizing the model to n rows first makes indices 0..n-1 valid and drops any extra rows
		// left from an earlier fill.
		modelo.setNumRows(pagina.n);
		for(int i=0; i<pagina.n; i++)
		{
			modelo.setValueAt(pagina.valor(i, "material"), i, 0);
			modelo.setValueAt(pagina.valor(i, "cantidad"), i, 1);
		}
		// Below 4 rows the count stays blank: 3 rows show nothing, while 5 show "5 materiales".
		if(pagina.n < 4)
			label_quants.setText("");
		else
			label_quants.setText(pagina.n+" materiales");			

		borrar_material.enable();
	}
	/**
	 * A non-empty message from e.str_valid() disables the button and becomes its tooltip. If that
	 * message is empty, a new record enables the button. When modifying, the text from e.igual(x)
	 * decides instead: an empty result disables the button, and any other result enables it with
	 * the modify tooltip.
	 */
	@Override protected void enable_anadir()
	{
		String tb = "AÑADIR "+e.este_ejercicio().toUpperCase();
		String ttta = e.str_valid();
		boolean enable = ttta.isEmpty();
		if(enable)
		{
			ttta = refranys.clicar()+"para añadir "+e.este_ejercicio();
			if(x != null) // judging a modification
			{
				tb = "MODIFICAR "+e.este_ejercicio().toUpperCase();
				ttta = e.igual(x);
				enable = !ttta.isEmpty();
				if(enable)
					ttta = refranys.clicar()+"para modificar "+e.este_ejercicio();
			}
		}
		boto_afegir.setText(tb);
		boto_afegir.setToolTipText(ttta);
		boto_afegir.setEnabled(enable);
	}



	
	/**
	 * @wbp.parser.entryPoint
	 */
	private void initComponents() {

		edit_curso = new JTextField();
		edit_titulo = new JTextField();
		boto_afegir = new JButton();
		label_any = new JLabel();
		label_titulo = new JLabel();
		pane_taula = new JScrollPane();
		t_materiales = new JTable();
		boto_borrar_material = new JButton();
		boto_afegir_material = new JButton();
		edit_archivo = new JTextField();
		label_quants = new JLabel();
		boto_archivo = new JButton();
		label_categoria_asignatura = new JLabel();
		edit_tema = new JTextField();
		label_tema = new JLabel();
		edit_codigo = new JTextField();
		label_codigo = new JLabel();
		label_info = new JLabel();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// Key presses on the dialog and on each component go through tecla to the inherited
		// tecla_pulsada.
		addKeyListener(new KeyAdapter() { public void keyPressed(KeyEvent evt) { tecla(evt); } });

		edit_curso.setFont(new Font("Times New Roman", 0, 24)); // NOI18N
		// Tab order runs course, then topic, then the ARCHIVO button.
		edit_curso.setNextFocusableComponent(edit_tema);
		// Leaving the course field commits it into e.fecha and re-evaluates the main button.
		edit_curso.addFocusListener(new FocusAdapter() { public void focusLost(FocusEvent evt) { canvia_edit_curso(evt); } });
		edit_curso.addKeyListener(new KeyAdapter() { public void keyPressed(KeyEvent evt) { tecla(evt); } });

		edit_titulo.setFont(new Font("Times New Roman", 0, 24)); // NOI18N
		// Tab from the title field goes to the add-material button.
		edit_titulo.setNextFocusableComponent(boto_afegir_material);
		edit_titulo.addFocusListener(new FocusAdapter() { public void focusLost(FocusEvent evt) { canvia_edit_titulo(evt); } });
		edit_titulo.addKeyListener(new KeyAdapter() { public void keyPressed(KeyEvent evt) { tecla(evt); } });

		boto_afegir.setFont(new Font("Times New Roman", 0, 24)); // NOI18N
		boto_afegir.setText("MODIFICAR ESTE ENUNCIADO");
		boto_afegir.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { afegir(evt); } });
		boto_afegir.addKeyListener(new KeyAdapter() { public void keyPressed(KeyEvent evt) { tecla(evt); } });

		label_any.setFont(new Font("Tahoma", 0, 24)); // NOI18N
		label_any.setForeground(new Color(51, 51, 51));
		label_any.setText("curso");
		label_any.addKeyListener(new KeyAdapter() { public void keyPressed(KeyEvent evt) { tecla(evt); } });

		label_titulo.setFont(new Font("Tahoma", 0, 24)); // NOI18N
		label_titulo.setForeground(new Color(51, 51, 51));
		label_titulo.setText("título");
		label_titulo.addKeyListener(new KeyAdapter() { public void keyPressed(KeyEvent evt) { tecla(evt); } });

		pane_taula.addMouseListener(new MouseAdapter() { public void mouseClicked(MouseEvent evt) { clica_pane(evt); } });
		pane_taula.addKeyListener(new KeyAdapter() { public void keyPressed(KeyEvent evt) { tecla(evt); } });

		t_materiales.setFont(new Font("Tahoma", 0, 24)); // NOI18N
		// Placeholder with three empty rows and no columns. It stays in place for a new record,
		// where the table is hidden anyway.
		t_materiales.setModel(new DefaultTableModel(
			new Object [][] {
				{},
				{},
				{}
			},
			new String [] {

			}
		));
		t_materiales.setRowHeight(35);
		t_materiales.addMouseListener(new MouseAdapter() { public void mouseClicked(MouseEvent evt) { selecciona(evt); } });
		t_materiales.addKeyListener(new KeyAdapter() { public void keyPressed(KeyEvent evt) { tecla(evt); } });
		pane_taula.setViewportView(t_materiales);

		// If /res/noborrar.png is not on the classpath, getResource returns null and the ImageIcon
		// constructor throws NullPointerException.
		boto_borrar_material.setIcon(new ImageIcon(getClass().getResource("/res/noborrar.png"))); // NOI18N
		boto_borrar_material.setBorder(null);
		boto_borrar_material.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { boto_borrar_material(evt); } });
		boto_borrar_material.addKeyListener(new KeyAdapter() { public void keyPressed(KeyEvent evt) { tecla(evt); } });

		boto_afegir_material.setFont(new Font("Times New Roman", 0, 24)); // NOI18N
		boto_afegir_material.setIcon(new ImageIcon(getClass().getResource("/res/afegir.png"))); // NOI18N
		boto_afegir_material.setBorder(null);
		boto_afegir_material.addKeyListener(new KeyAdapter() { public void keyPressed(KeyEvent evt) { tecla(evt); } });

		edit_archivo.setFont(new Font("Times New Roman", 0, 24)); // NOI18N
		// Not focusable, so the file name arrives only through the ARCHIVO button.
		edit_archivo.setFocusable(false);
		edit_archivo.setNextFocusableComponent(boto_afegir);
		edit_archivo.addKeyListener(new KeyAdapter() { public void keyPressed(KeyEvent evt) { tecla(evt); } });

		label_quants.setForeground(new Color(255, 255, 255));
		label_quants.setHorizontalAlignment(SwingConstants.RIGHT);

		boto_archivo.setFont(new Font("Times New Roman", 0, 24)); // NOI18N
		boto_archivo.setText("ARCHIVO");
		boto_archivo.setNextFocusableComponent(boto_archivo);
		boto_archivo.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { anadir_archivo(evt); } });
		boto_archivo.addKeyListener(new KeyAdapter() { public void keyPressed(KeyEvent evt) { tecla(evt); } });

		label_categoria_asignatura.setFont(new Font("Tahoma", 0, 24)); // NOI18N
		label_categoria_asignatura.setForeground(new Color(51, 51, 51));
		label_categoria_asignatura.setText("ejercicio de biologia I");
		label_categoria_asignatura.addKeyListener(new KeyAdapter() { public void keyPressed(KeyEvent evt) { tecla(evt); } });

		edit_tema.setFont(new Font("Times New Roman", 0, 24)); // NOI18N
		edit_tema.setNextFocusableComponent(boto_archivo);
		edit_tema.addFocusListener(new FocusAdapter() { public void focusLost(FocusEvent evt) { canvia_edit_tema(evt); } });
		edit_tema.addKeyListener(new KeyAdapter() { public void keyPressed(KeyEvent evt) { tecla(evt); } });

		label_tema.setFont(new Font("Tahoma", 0, 24)); // NOI18N
		label_tema.setForeground(new Color(51, 51, 51));
		label_tema.setText("tema");
		label_tema.setToolTipText("ingrese un tema");
		label_tema.addKeyListener(new KeyAdapter() { public void keyPressed(KeyEvent evt) { tecla(evt); } });

		edit_codigo.setFont(new Font("Times New Roman", 0, 24)); // NOI18N
		// Not focusable; the code comes from the default or from the existing statement.
		edit_codigo.setFocusable(false);
		edit_codigo.setNextFocusableComponent(edit_titulo);
		edit_codigo.addKeyListener(new KeyAdapter() { public void keyPressed(KeyEvent evt) { tecla(evt); } });

		label_codigo.setFont(new Font("Tahoma", 0, 24)); // NOI18N
		label_codigo.setForeground(new Color(51, 51, 51));
		label_codigo.setText("código");
		label_codigo.addKeyListener(new KeyAdapter() { public void keyPressed(KeyEvent evt) { tecla(evt); } });

		label_info.setFont(new Font("Tahoma", 0, 24)); // NOI18N
		label_info.setHorizontalAlignment(SwingConstants.CENTER);
		label_info.setText(" ");
		label_info.addKeyListener(new KeyAdapter() { public void keyPressed(KeyEvent evt) { label_infotecla(evt); } });

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Columns: the labels on the left, then the code, course and topic on one row, the title
		// below, the file row, the table, and the button row with delete on the left, add on the
		// right, and the main button between them.
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(Alignment.TRAILING)
						.addComponent(label_categoria_asignatura, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(layout.createSequentialGroup()
							.addGap(12, 12, 12)
							.addComponent(boto_borrar_material, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(label_quants)
								.addComponent(boto_afegir))
							.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(boto_afegir_material, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
						.addComponent(pane_taula, Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
							.addComponent(boto_archivo)
							.addGap(18, 18, 18)
							.addComponent(edit_archivo))
						.addGroup(Alignment.LEADING, layout.createSequentialGroup()
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(label_codigo)
								.addComponent(label_titulo))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(edit_titulo)
								.addGroup(layout.createSequentialGroup()
									.addComponent(edit_codigo, GroupLayout.DEFAULT_SIZE, 149, Short.MAX_VALUE)
									.addGap(37, 37, 37)
									.addComponent(label_any)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(edit_curso, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
									.addGap(18, 18, 18)
									.addComponent(label_tema)
									.addPreferredGap(ComponentPlacement.UNRELATED)
									.addComponent(edit_tema, GroupLayout.PREFERRED_SIZE, 231, GroupLayout.PREFERRED_SIZE)))))
					.addGap(20, 20, 20))
				.addComponent(label_info, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		// Top to bottom: heading, code/course/topic, title, file, a table fixed at 124 pixels, the
		// button row, and a 40-pixel info line.
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addComponent(label_categoria_asignatura, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
					.addGap(18, 18, 18)
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addGroup(layout.createParallelGroup(Alignment.BASELINE)
							.addComponent(edit_codigo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(label_codigo))
						.addGroup(layout.createParallelGroup(Alignment.BASELINE)
							.addComponent(edit_curso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(label_any)
							.addComponent(edit_tema, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(label_tema)))
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
							.addGap(19, 19, 19)
							.addComponent(edit_titulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGroup(layout.createSequentialGroup()
							.addGap(18, 18, 18)
							.addComponent(label_titulo)))
					.addGap(18, 18, 18)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(edit_archivo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(boto_archivo))
					.addGap(20, 20, 20)
					.addComponent(pane_taula, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE)
					.addGap(10, 10, 10)
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(boto_borrar_material, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
						.addGroup(layout.createSequentialGroup()
							.addComponent(label_quants)
							.addGap(15, 15, 15)
							.addComponent(boto_afegir, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE))
						.addComponent(boto_afegir_material, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE))
					.addGap(0, 0, 0)
					.addComponent(label_info, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
					.addGap(0, 0, 0))
		);

		// pack fixes the size from preferred sizes; borra_taula later shrinks the window from this
		// packed size.
		pack();
		// A null argument centres the dialog on the screen.
		setLocationRelativeTo(null);
	}

	private void afegir(ActionEvent evt)
	{
		anadir();
	}


	/**
	 * Shows a waiting message and an hourglass cursor, then inserts when x is null or updates x
	 * otherwise. On failure it clears the message and returns with the dialog still open.
	 */
	@Override public void anadir()
	{
		lib_2.digues(label_info,"cargando archivo... esto puede tardar varios minutos");		
		cursor.cursor_rellotge(this);
		boolean retorna = false;
		// Skips e.alta() once alta_ok is already true, so a repeated press never inserts the same
		// record twice.
		if(x == null && !alta_ok && !e.alta())
			retorna = true;
		if(x != null)
		{
			if(!e.actualizacion(x))
				retorna = true;
		}
		cursor.cursor_normal(this);
		label_info.setText("");
		if(retorna)
			return;
		// Reached only on success; callers can then read alta_ok as true.
		alta_ok = true;
		setVisible(false);
	}
	private void canvia_edit_curso(FocusEvent evt)
	{

		// A null opposite component means focus left for no known component, for example another
		// application, and then the field is not committed.
		if(evt.getOppositeComponent() == null)
			return;

		// Copies the field text into e.fecha; the main button is then re-evaluated against the new
		// value.
		e.fecha.set();
		enable_anadir();
	}

	private void canvia_edit_titulo(FocusEvent evt)
	{			
		if(evt.getOppositeComponent() == null)
			return;

		e.titulo.set();		
		enable_anadir();
	}


	/**
	 * Disables both material buttons while the subject dialog is open; restaura_botons turns them
	 * back on afterwards.
	 */
	private void inhibeix_botons() {
		borrar_material.enable(false);
		afegir_material.set_enabled(false);
	}
	private void restaura_botons() {
		borrar_material.enable();
		afegir_material.set_enabled(true);
	}

	private void boto_borrar_material(ActionEvent evt)
	{
		int i = t_materiales.getSelectedRow();
		// Deletes, through e, the material named in column 0 of the selected row.
		e.borra_material((String)t_materiales.getValueAt(i, 0));    	
	}

	/**
	 * The first click on a row only records it. A second click on the same row opens the subject
	 * dialog for that row's column 0 value, and the table is reloaded if that dialog ends with
	 * alta_ok. For example, clicking row 2 twice opens the dialog on the second click.
	 */
	private void selecciona(MouseEvent evt)
	{
		int i = t_materiales.rowAtPoint(evt.getPoint());
		// A click below the last row gives -1 and clears the selection.
		if(i == -1) { // left the board
			// same process at clica_pane()
			reset_seleccio();
			return;
		}

		if(i== selected) {
			cursor.cursor_rellotge(this);
			String codi = (String) t_materiales.getValueAt(selected, 0);
			Asignatura asig = new Asignatura(codi);
			inhibeix_botons();
			// The subject dialog gets the next colour shade, color+1.
			AsignaturaDlg ae = new AsignaturaDlg(asig, null, null, true, color+1);
			restaura_botons();
        	if(ae.alta_ok)
        		omple();
			cursor.cursor_normal(this);			
		}
		// Still updated after the dialog, so a third click on the same row opens it again.
		selected = i;
		borrar_material.enable();
	}

	/**
	 * Shared by an empty-area click in the table and a click on the scroll pane.
	 */
	void reset_seleccio() {
		t_materiales.clearSelection();
		selected = -1;
		borrar_material.enable();
	}
	
	private void clica_pane(MouseEvent evt)
	{
		reset_seleccio();
	}

	private void tecla(KeyEvent evt)
	{
		tecla_pulsada(evt);
	}

	private void canvia_edit_tema(FocusEvent evt)
	{
		if(evt.getOppositeComponent() == null)
			return;
		e.tema.set();
		enable_anadir();
	}

	/**
	 * Lets the user pick a file. If one now exists and the title is not yet valid, the title is
	 * set from e.fichero.nompelat().
	 */
	private void anadir_archivo(ActionEvent evt)
	{
		e.fichero.clic(color+1);
		if(e.fichero.existeix() && !e.titulo.valid()) // este es el nuevo titulo por defecto
			e.titulo.set(e.fichero.nompelat());		
		enable_anadir();
	}

	/**
	 * Key presses on the info label use the same handler as every other component.
	 */
	private void label_infotecla(KeyEvent evt)
	{
		tecla_pulsada(evt);
	}
	// Variables declaration - do not modify
	private JButton boto_afegir;
	private JButton boto_afegir_material;
	private JButton boto_archivo;
	private JButton boto_borrar_material;
	private JTextField edit_archivo;
	private JTextField edit_codigo;
	private JTextField edit_curso;
	private JTextField edit_tema;
	private JTextField edit_titulo;
	private JLabel label_any;
	private JLabel label_categoria_asignatura;
	private JLabel label_codigo;
	private JLabel label_info;
	private JLabel label_quants;
	private JLabel label_tema;
	private JLabel label_titulo;
	private JScrollPane pane_taula;
	private JTable t_materiales;
	// End of variables declaration
}
