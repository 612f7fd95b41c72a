/*
 * Dialog for creating a new classroom record or editing an existing one, covering campus, name,
 * area, capacity, surface and MAC address. The constructor builds the Swing widgets and binds them
 * into an Aula model held in a. It then loads either the original record x or a preset area, and
 * applies permissions: every field starts frozen, and only capacity and MAC address are reopened
 * for users with the matching rights. Each widget's focus-loss or item handler pushes the edited
 * value into a and calls enable_anadir, which revalidates the whole record to set the button's
 * text, enabled state and tooltip. The button calls anadir, which inserts or updates and hides the
 * dialog, setting alta_ok only on success.
 */
package gestion.aula;

import atributos.comunes.dialogo;

import gestion.area.Area;
import gestion.campus.NuevoCampus;
import gestion.campus.campus;
import gestion.usuario.Usuario;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import lib.boto_text;
import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.refranys;

/**
 * Holds the record being edited (a), the original it came from (x) and the campus index seen when
 * the campus list opened; color, alta_ok and tecla_pulsada come from dialogo.
 */
@SuppressWarnings("serial")
public class AulaDlg extends dialogo
{
	/**
	 * Built in the constructor from this dialog's own combos and text fields; every handler
	 * updates it and enable_anadir validates it.
	 */
	public Aula   a;

	/**
	 * Original record when editing, null when creating; anadir and enable_anadir choose between
	 * insert and update by testing it, and being final it never changes after the constructor.
	 */
	private final Aula x;
	/**
	 * Selected index of combo_campus captured when its popup opens, with index 0 stored as -1;
	 * compared on popup close by repliega_campus.
	 */
	private       int campus_selected;
		
	private JButton   boto_horario;
	private JButton   boton_anadir;
	private JComboBox  combo_area_codigo;
	private JComboBox  combo_area_descripcion;
	private JComboBox  combo_campus;
	private JTextField   edit_aula;
	private JTextField   edit_capacidad;
	private JTextField   edit_m2;
	private JTextField   edit_mac_address;
	private JLabel   label_area;
	private JLabel   label_aula;
	private JLabel   label_campus;
	private JLabel   label_capacidad;
	private JLabel   label_estudiantes;
	private JLabel   label_info_mac;
	private JLabel   label_m2;
	private JLabel   label_mac_address;

	public AulaDlg(Aula _x,Area area,int _color)
	{	super(_color);
		x=_x;
		initComponents();

		set_foreground_labels();
		// The widgets exist only after initComponents, so the model cannot be built any earlier.
		a = new Aula(combo_campus,edit_aula,combo_area_codigo,combo_area_descripcion,edit_capacidad,edit_m2,edit_mac_address);
		a.campus.color=super.color;

		// Stays false unless anadir completes an insert or update, so a dialog closed any other
		// way reports no change.
		alta_ok=false;
		setTitle("Nueva Aula");
		// An original record takes precedence: a given area is applied only when creating.
		if(x!=null)
			set_modificacio();
		else if(area!=null)
			a.area.set(area.codigo.s);
		// Runs after loading so the area, capacity and size tooltips describe the loaded values
		// rather than an empty form.
		set_tooltips();

		boto_text.pinta(boton_anadir);
		boto_text.pinta(boto_horario);
		// Permissions are applied after loading, so the button state that enable_anadir computes
		// compares against the loaded original.
		mode_cargo();
		label_info_mac();
		// Shown only once all state is set; alta_ok is what the caller can read afterwards.
		setVisible(true);
	}

	/**
	 * Shows the MAC address the running machine reports. For users allowed to update MAC
	 * addresses, and only while the room has no valid address, the label becomes clickable and
	 * leads to set_mac_aqui. In every other case the label is hidden, so its click handler cannot
	 * be reached. Must run after a exists, since it reads a.mac_address.
	 */
	void label_info_mac()
	{
		label_info_mac.setText("LANNOLIA está usando la MAC-address "+lannolia.app.mac_address.GetMACAddress());
									
		if(Usuario.puedo("Actualizar MAC-Address") && !a.mac_address.valid())
		{
			cursor.cursor_ma(label_info_mac);
			label_info_mac.setToolTipText(refranys.clica()+" para establecer esta MAC-Address en "+a.el_aula());
		}
		else
			label_info_mac.setVisible(false);
	}


	/**
	 * Recolours every label with palette entry 5 only when the dialog's colour level is below 4;
	 * at higher levels the labels keep their default foreground.
	 */
	private void set_foreground_labels()
	{	if(color<4)
		{	label_campus.setForeground(colors.get_color(5));
			label_aula.setForeground(colors.get_color(5));
			label_area.setForeground(colors.get_color(5));
			label_capacidad.setForeground(colors.get_color(5));
			label_estudiantes.setForeground(colors.get_color(5));
			label_m2.setForeground(colors.get_color(5));
			label_mac_address.setForeground(colors.get_color(5));
			label_info_mac.setForeground(colors.get_color(5));
		}
	}

	/**
	 * Tooltips are set only for colour levels below 4; at level 4 or above these fields get none,
	 * since initComponents sets none either.
	 */
	private void set_tooltips()
	{	if(color<4)
		{	combo_campus.setToolTipText(refranys.clica()+" para ver la info del campus");
			edit_aula.setToolTipText("nombre del aula");
			
			// With no valid area the room is described as general purpose, otherwise as specific
			// to the area's description.
			String tta="aula de propósito general";
			if(a.area.valid()) 
				tta="aula específica de "+a.area.descripcion.s;
			combo_area_codigo.setToolTipText(tta);
			combo_area_descripcion.setToolTipText(tta);
			
			// Capacity and size tooltips show the values as loaded at this moment and are not
			// refreshed when the user edits the fields, because no handler calls set_tooltips
			// again.
			edit_capacidad.setToolTipText("en "+a.el_aula()+" caben "+a.capacidad.n+" estudiantes");
			edit_m2.setToolTipText(a.el_aula()+" mide "+a.m2.s+" metros cuadrados");
			edit_mac_address.setToolTipText("código identificativo de la compu "+a.del_aula());
		}
	}
		
	/**
	 * Locks every editable part of the model, with the name also taking label_aula; mode_cargo
	 * calls it before reopening the fields the user may change.
	 */
	void congela()
	{	a.nombre.congela(label_aula);
		a.campus.congela();
		a.area.congela();
		a.area.descripcion.congela();
		a.capacidad.congela();
		a.m2.congela();
		a.mac_address.congela();
	}
	/**
	 * Reverses congela over the same seven parts in the same order.
	 */
	void descongela()
	{	a.nombre.descongela(label_aula);
		a.campus.descongela();
		a.area.descongela();
		a.area.descripcion.descongela();
		a.capacidad.descongela();
		a.m2.descongela();
		a.mac_address.descongela();
	}
	
	/**
	 * Starts from a fully locked form with the button hidden, then reopens capacity and MAC
	 * address for users holding each right. Example: a user with only the capacity right gets an
	 * editable capacity, a locked MAC and a visible button. A user with neither right sees a
	 * read-only form and no button. enable_anadir may run twice, which does no harm since it
	 * recomputes everything from a.
	 */
	void mode_cargo()
	{
		boton_anadir.setVisible(false);
		congela();		
		
		boolean bb=Usuario.puedo("Actualizar capacidades aulas");
		if(bb)
		{
			a.capacidad.descongela();
			enable_anadir();
		}
		
		bb=Usuario.puedo("Actualizar MAC-Address");
		if(bb)
		{
			a.mac_address.descongela();
			enable_anadir();
		}
	}

	/**
	 * Only reached when x is non-null; copies the original into the model and relabels the dialog
	 * for editing.
	 */
	private void set_modificacio()
	{
		setTitle("Modificación d"+x.el_aula());
		boton_anadir.setText("MODIFICAR ESTA AULA");
		a.set_modificacio(x);
	}

	/**
	 * Recomputes the button from scratch on each call. str_valid returns an empty string when the
	 * record is complete, otherwise a reason that becomes the tooltip of a disabled button. When
	 * the record is valid and an original exists, str_igual(x) must be non-empty, meaning
	 * something differs, and its text becomes the tooltip. Example: editing a room and changing
	 * only the capacity gives a valid record with a non-empty difference, so MODIFICAR ESTA AULA
	 * is enabled. Reopening without changes gives an empty difference and a disabled button.
	 */
	@Override
	protected void enable_anadir()
	{	
		boton_anadir.setVisible(true);
		
		String tb="AÑADIR ESTA AULA";		
		String ttta=a.str_valid();
		boolean enable=ttta.isEmpty();
		if(enable)
		{
			ttta=refranys.clicar()+" para añadir esta aula";
			if(x!=null)
			{
				tb="MODIFICAR ESTA AULA";
				ttta=a.str_igual(x);
				enable=!ttta.isEmpty();
				if(!enable)
					ttta="no habéis hecho ninguna modificación";
			}
		}
		boton_anadir.setText(tb);
		boton_anadir.setEnabled(enable);
		boton_anadir.setToolTipText(ttta);
	}

	/**
	 * Target of the button's action listener; delegates so the button and any caller of the
	 * overridden anadir share one path.
	 */
	private void anadir_aula(ActionEvent evt)
	{	anadir();	}

	/**
	 * Inserts when there is no original and updates otherwise. On failure it returns with the
	 * dialog still open and alta_ok false, so the user can correct the data and try again.
	 */
	@Override
	public void anadir()
	 {	
		if(x==null) // alta
		{	boolean ok=a.alta();
			if(!ok) return;
		}
		else		// modificación
		{	boolean ok=a.actualitzacio(x.campus.s,x.nombre.s);
			if(!ok) return;
		}
		alta_ok=true;
		// Reached only after a successful write, with alta_ok already true for the caller.
		setVisible(false);
	 }

	/**
	 * Creates every widget, wires its listeners and lays it out with GroupLayout; no listener here
	 * touches a until the user acts.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
    {
		combo_campus = new JComboBox();
		edit_aula = new JTextField();
		label_aula = new JLabel();
		label_capacidad = new JLabel();
		edit_capacidad = new JTextField();
		label_estudiantes = new JLabel();
		edit_m2 = new JTextField();
		label_m2 = new JLabel();
		boton_anadir = new JButton();
		label_campus = new JLabel();
		label_area = new JLabel();
		combo_area_codigo = new JComboBox();
		combo_area_descripcion = new JComboBox();
		label_mac_address = new JLabel();
		edit_mac_address = new JTextField();
		label_info_mac = new JLabel();
		boto_horario = new JButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Every component forwards key presses to tecla, except edit_mac_address, which uses
		// tecla_mac.
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		combo_campus.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		combo_campus.setModel(new javax.swing.DefaultComboBoxModel(new String[]
		{	"Item 1", "Item 2", "Item 3", "Item 4"
		}));
		combo_campus.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				cambia_combo_campus(evt);
			}
		});
		// Opening the popup records the selection and closing it compares, so closing without
		// picking a different campus opens the campus editor.
		combo_campus.addPopupMenuListener(new PopupMenuListener()
		{
			public void popupMenuCanceled(PopupMenuEvent evt)
			{
				/* ignored */
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent evt)
			{
				repliega_campus(evt);
			}
			public void popupMenuWillBecomeVisible(PopupMenuEvent evt)
			{
				despliega_campus(evt);
			}
		});
		// A mouse release on the campus combo also opens the editor, but ver_campus allows it only
		// for users with the Gestionar cursos right.
		combo_campus.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent evt)
			{
				ver_campus(evt);
			}
		});
		combo_campus.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		edit_aula.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		// Text fields start with a single space; their contents reach the model only through the
		// focus-loss handlers.
		edit_aula.setText(" ");
		edit_aula.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent evt)
			{
				cambia_edit_aula(evt);
			}
		});
		edit_aula.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		label_aula.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
		label_aula.setText("aula");
		label_aula.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		label_capacidad.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
		label_capacidad.setText("capacidad");
		label_capacidad.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		edit_capacidad.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		edit_capacidad.setText(" ");
		edit_capacidad.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent evt)
			{
				cambia_edit_capacidad(evt);
			}
		});
		edit_capacidad.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		label_estudiantes.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
		label_estudiantes.setText("estudiantes");
		label_estudiantes.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		edit_m2.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		edit_m2.setText(" ");
		edit_m2.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent evt)
			{
				canvia_edit_m2(evt);
			}
		});
		edit_m2.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		label_m2.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
		label_m2.setText("m2");
		label_m2.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		boton_anadir.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		boton_anadir.setText("AÑADIR ESTA AULA");
		boton_anadir.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				anadir_aula(evt);
			}
		});
		boton_anadir.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		label_campus.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
		label_campus.setText("campus");
		label_campus.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		label_area.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
		label_area.setText("área");
		label_area.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		combo_area_codigo.setFont(new java.awt.Font("Times New Roman", 0, 20)); // NOI18N
		combo_area_codigo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				cambia_combo_area(evt);
			}
		});
		// Both area combos sort their list each time the popup opens and share cambia_combo_area
		// on selection.
		combo_area_codigo.addPopupMenuListener(new PopupMenuListener()
		{
			public void popupMenuCanceled(PopupMenuEvent evt)
			{
				/* ignored */
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent evt)
			{
				/* ignored */
			}
			public void popupMenuWillBecomeVisible(PopupMenuEvent evt)
			{
				ordena_area(evt);
			}
		});
		combo_area_codigo.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		combo_area_descripcion.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		combo_area_descripcion.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				cambia_combo_area(evt);
			}
		});
		combo_area_descripcion.addPopupMenuListener(new PopupMenuListener()
		{
			public void popupMenuCanceled(PopupMenuEvent evt)
			{
				/* ignored */
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent evt)
			{
				/* ignored */
			}
			public void popupMenuWillBecomeVisible(PopupMenuEvent evt)
			{
				ordena_area(evt);
			}
		});
		combo_area_descripcion.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		label_mac_address.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
		label_mac_address.setText("dirección física (MAC)");
		label_mac_address.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		edit_mac_address.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		edit_mac_address.setText(" ");
		edit_mac_address.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent evt)
			{
				cambia_edit_mac_address(evt);
			}
		});
		edit_mac_address.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla_mac(evt);
			}
		});

		label_info_mac.setHorizontalAlignment(SwingConstants.CENTER);
		label_info_mac.setText("jLabel1");
		// The listener is always registered, but label_info_mac hides the label unless the click
		// is allowed.
		label_info_mac.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent evt)
			{
				set_mac_aqui(evt);
			}
		});

		boto_horario.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		boto_horario.setText("HORARIO");
		boto_horario.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				horario(evt);
			}
		});
		boto_horario.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				tecla(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
					.addGap(25, 25, 25)
					.addGroup(layout.createParallelGroup(Alignment.TRAILING)
						.addGroup(layout.createSequentialGroup()
							.addComponent(label_mac_address)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(edit_mac_address, GroupLayout.PREFERRED_SIZE, 261, GroupLayout.PREFERRED_SIZE)
							.addGap(73, 73, 73))
						.addGroup(layout.createSequentialGroup()
							.addGroup(layout.createParallelGroup(Alignment.TRAILING)
								.addComponent(label_aula)
								.addComponent(label_campus)
								.addComponent(label_area)
								.addComponent(label_capacidad))
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
									.addComponent(combo_area_codigo, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(combo_area_descripcion, GroupLayout.PREFERRED_SIZE, 346, GroupLayout.PREFERRED_SIZE)
									.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addGroup(layout.createSequentialGroup()
									.addGroup(layout.createParallelGroup(Alignment.LEADING)
										.addComponent(combo_campus, GroupLayout.PREFERRED_SIZE, 173, GroupLayout.PREFERRED_SIZE)
										.addComponent(edit_aula, GroupLayout.DEFAULT_SIZE, 268, Short.MAX_VALUE)
										.addGroup(layout.createSequentialGroup()
											.addComponent(edit_capacidad, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
											.addGap(15, 15, 15)
											.addComponent(label_estudiantes)))
									.addGroup(layout.createParallelGroup(Alignment.LEADING)
										.addGroup(layout.createSequentialGroup()
											.addGap(14, 14, 14)
											.addComponent(label_m2)
											.addPreferredGap(ComponentPlacement.UNRELATED)
											.addComponent(edit_m2, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE))
										.addGroup(layout.createSequentialGroup()
											.addGap(61, 61, 61)
											.addComponent(boto_horario)))
									.addGap(42, 42, 42))))))
				.addGroup(layout.createSequentialGroup()
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(boton_anadir)
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addComponent(label_info_mac, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
					.addGap(20, 20, 20)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(combo_campus, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(label_campus)
						.addComponent(boto_horario, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE))
					.addGap(18, 18, 18)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(edit_aula, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(label_aula))
					.addGap(42, 42, 42)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(combo_area_codigo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(label_area)
						.addComponent(combo_area_descripcion, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(18, 36, Short.MAX_VALUE)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(edit_capacidad, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(label_capacidad)
						.addComponent(label_estudiantes)
						.addComponent(edit_m2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(label_m2))
					.addGap(59, 59, 59)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(edit_mac_address, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(label_mac_address))
					.addGap(26, 26, 26)
					.addComponent(boton_anadir)
					.addGap(59, 59, 59)
					.addComponent(label_info_mac)
					.addContainerGap())
		);

		// pack sizes the dialog to its preferred layout, and a null reference component centres it
		// on screen.
		pack();
		setLocationRelativeTo(null);
    }//GEN-END:initComponents

//--------------------------------------------------------------------------------------------------
	
	private void modifica_campus()
	{	campus cen = new campus(a.campus.s);
		NuevoCampus ac=new NuevoCampus(cen,color+1);
		if(ac.alta_ok)
			a.campus.replace(ac.c.nombre.s);
	}

	private void cambia_combo_campus(ItemEvent evt)//GEN-FIRST:event_cambia_combo_campus
	{	
		// Only events that filtra_combos does not flag reach a.campus.set().
		boolean ss = lib_2.filtra_combos(evt);
		if(ss) return;
		
		// cursor_rellotge and cursor_normal surround the model update, and enable_anadir runs
		// after the cursor is restored.
		cursor.cursor_rellotge();
		a.campus.set();
		cursor.cursor_normal();
		enable_anadir();
	}//GEN-LAST:event_cambia_combo_campus

	/**
	 * getOppositeComponent is null when focus goes outside this Java application or to no
	 * component, so switching away does not commit the field, while moving focus within the dialog
	 * does.
	 */
	private void cambia_edit_aula(FocusEvent evt)//GEN-FIRST:event_cambia_edit_aula
	{	if(evt.getOppositeComponent()==null) return;
		a.nombre.set();
		enable_anadir();
	}//GEN-LAST:event_cambia_edit_aula

	private void cambia_combo_area(ItemEvent evt)//GEN-FIRST:event_cambia_combo_area
	{	
		boolean ss = lib_2.filtra_combos(evt);
		if(ss) return;
		
		// Both area combos land here and cambia reads whichever one fired; if it rejects the
		// choice, the area code is cleared rather than left at a rejected value.
		boolean ok=a.area.cambia((JComboBox)evt.getSource());
		if(!ok)
			a.area.codigo.clear();
		enable_anadir();
	}//GEN-LAST:event_cambia_combo_area

	private void cambia_edit_capacidad(FocusEvent evt)//GEN-FIRST:event_cambia_edit_capacidad
	{	if(evt.getOppositeComponent()==null) return;
		a.capacidad.set();
		enable_anadir();
	}//GEN-LAST:event_cambia_edit_capacidad

	private void canvia_edit_m2(FocusEvent evt)//GEN-FIRST:event_canvia_edit_m2
	{	if(evt.getOppositeComponent()==null) return;
		a.m2.set();
		enable_anadir();
	}//GEN-LAST:event_canvia_edit_m2

	/**
	 * Once the stored address is valid the field is not read again on focus loss; only an invalid
	 * address is re-read from the text box.
	 */
	private void cambia_edit_mac_address(FocusEvent evt)//GEN-FIRST:event_cambia_edit_mac_address
	{	if(evt.getOppositeComponent()==null) return;
		boolean ok=a.mac_address.valid();
		if(!ok)
			a.mac_address.set();
		enable_anadir();
	}//GEN-LAST:event_cambia_edit_mac_address

	/**
	 * Sorts the list of whichever area combo is opening, just before it is displayed.
	 */
	private void ordena_area(PopupMenuEvent evt)
	{ 	JComboBox cc=(JComboBox)evt.getSource();
		a.area.ordena(cc);
	}

	/**
	 * Index 0 is stored as -1 so that opening and closing the list with the first entry selected
	 * never matches and never opens the editor; any other unchanged index does. Example: open at 2
	 * and close at 2 opens the editor; open at 0 and close at 0 does not. With nothing selected,
	 * -1 is stored, and closing still at -1 does match.
	 */
	private void despliega_campus(PopupMenuEvent evt)
	{	campus_selected=combo_campus.getSelectedIndex();
		if(campus_selected==0)
			campus_selected=-1;
	}

	/**
	 * Runs as the popup closes; a changed selection is left to cambia_combo_campus.
	 */
	private void repliega_campus(PopupMenuEvent evt)
	{	if(campus_selected==combo_campus.getSelectedIndex())
			modifica_campus();
	}

	/**
	 * Keys from ordinary components go straight to tecla_pulsada inherited from dialogo.
	 */
	private void tecla(KeyEvent evt)//GEN-FIRST:event_tecla
	{	tecla_pulsada(evt);
	}//GEN-LAST:event_tecla

	/**
	 * Users without the Gestionar cursos right can click the combo without opening the campus
	 * editor.
	 */
	private void ver_campus(MouseEvent evt)
	{	if(!Usuario.puedo("Gestionar cursos")) return;
		modifica_campus();
	}

	/**
	 * Only Enter is acted on, so other keys from this field never reach tecla_pulsada. Enter first
	 * tries to store the typed address and is passed on only if set accepts it, so an invalid
	 * address keeps the dialog's Enter handling from running.
	 */
	private void tecla_mac(KeyEvent evt)
	{ 
		if(KeyEvent.VK_ENTER!=evt.getKeyCode())
			return;
			
		boolean ok=a.mac_address.set();
		if(!ok) return;
		tecla_pulsada(evt);
	}
	/**
	 * Does nothing when the room already has a valid address. Otherwise it asks the user to
	 * confirm being in this room now, stores the MAC address the running machine reports, and
	 * refreshes the button so the change can be saved.
	 */
	private void set_mac_aqui(MouseEvent evt)
	{	
		boolean ok=a.mac_address.valid();
		if(ok) return;

 		String str="¿Realmente te encuentras en este momento  en "+a.el_aula()+"?";
		ok=lib_2.confirma(str,"confirmación requerida");
		if(!ok) return;
				
		// the label shows a whole sentence; take the address itself
		String mac=lannolia.app.mac_address.GetMACAddress();	
		a.mac_address.put(mac);
		enable_anadir();
	}

	/**
	 * Opens the timetable for the room being edited, passing the model a and the next colour
	 * level; the created window is not kept.
	 */
	private void horario(ActionEvent evt)
	{	new horario_aula(a,color+1);
	}

//--------------------------------------------------------------------------------------------------

}
