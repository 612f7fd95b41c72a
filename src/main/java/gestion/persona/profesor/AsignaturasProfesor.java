/*
 * Shows one teacher's subjects in a dialog and lets the user edit that list before confirming it.
 * The constructor builds the Swing layout, fills the table from the Pagina of current subjects,
 * and shows the dialog. Adding, deleting and the sub-dialogs all change that Pagina and then call
 * omple to redraw the table and buttons. The confirm button is shown only while the current list
 * differs from the initial one. Clicking it sets alta_ok and hides the dialog, so the code that
 * opened it can read the result.
 */
package gestion.persona.profesor;

import atributos.comunes.dialogo;

import gestion.asignatura.Asignatura;
import gestion.asignatura.AsignaturaDlg;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.settings;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import lib.ForcedListSelectionModel;
import lib.Pagina;
import lib.boto_de_llista;
import lib.boto_imatge;
import lib.boto_text;
import lib.colors;
import lib.cursor;
import lib.model;
import lib.refranys;

public class AsignaturasProfesor extends dialogo
{
Profesor teacher;
boto_de_llista borrar_asignatura;
boto_imatge afegir_asignatura;
/**
 * Table row that was clicked last, or -1 when none; selecciona uses it to tell a second click on
 * the same row from a first click.
 */
int selected;
private model tableModel;
/**
 * asignaturas_inicials stays as the caller passed it and is only compared against;
 * asignaturas_actuals is changed in place by adding and deleting, so the caller's Pagina sees the
 * changes.
 */
Pagina asignaturas_inicials,asignaturas_actuals;
private JButton boto_afegir;
private JButton boto_afegir_asignatura;
private JButton boto_borrar_asignatura;
private JButton boto_horario;
private JLabel label_quants;
private JScrollPane pane_taula;
private JPanel panel_botons;
private JLabel profesor;
private JTable table;

public AsignaturasProfesor(Profesor _a,Pagina ai,Pagina aa,int _color)
	{
	super(_color);

	// Must run first: every component used below is created inside initComponents.
	initComponents();

	// teacher must be set before the add button's tooltip is built on the next lines, because that
	// text uses the teacher's name.
	teacher=_a;

	// Starts unconfirmed; only anadir sets it to true.
	alta_ok=false;
	boto_text.pinta(boto_afegir);
	borrar_asignatura=new boto_de_llista(boto_borrar_asignatura,table,"borrar.png","noborrar.png","la asignatura",color);
	afegir_asignatura=new boto_imatge(boto_afegir_asignatura,"afegir.png","noafegir.png",refranys.clicar()+" para registrarle a "+teacher.alias_y_apellido()+" otras asignaturas",color);	
	
	label_quants.setText("");
	boto_text.pinta(boto_horario);
	// The timetable button is shown only to users with the timetable permission or to the teacher
	// themselves.
	boto_horario.setVisible(Usuario.puedo("Consultar horarios docentes") || Usuario.soc_jo(teacher));
		
	panel_botons.setBackground(colors.get_color(color));
	setTitle(cfg.main_titulo+"Asignaturas "+teacher.del_profesor_nombres_y_apellido());
	profesor.setFont(new Font(settings.font_llistes.getFamily(),Font.BOLD,35));
	String tit=teacher.alias_y_apellidos();
	// When the logged-in user is this teacher, the heading reads as "your subjects" instead of
	// showing the name.
	if(Usuario.soc_jo(teacher))
		tit=refranys.Tus()+" asignaturas";
	profesor.setText(tit);
	// Replaces the placeholder model from initComponents; omple writes into tableModel, so this
	// must come before it.
	construeix_taula_asignaturas();
	asignaturas_inicials=ai;
	asignaturas_actuals=aa;
	// Only course managers or the teacher themselves get the edit buttons; for others the dialog
	// is read-only.
	panel_botons.setVisible(Usuario.puedo("Gestionar cursos") || Usuario.soc_jo(teacher));
	// Both Paginas must be assigned before this, since omple and enable_anadir read them.
	omple();
	
	setVisible(true);
	}

private void construeix_taula_asignaturas()
	{
	String[] tc={"asignatura","curso"};
	int[] ww={1000,300};
	Font[] ff={settings.font_llistes_petites,settings.font_llistes_petites};
	
	tableModel=new model(table,tc,ww,ff);
	table.setSelectionModel(new ForcedListSelectionModel());
	table.setBackground(colors.get_color(color+1));
	table.setForeground(Color.white);
	selected=-1;
	}

/**
 * Redraws the table from asignaturas_actuals, then refreshes the delete button and the confirm
 * button. Every change to the list ends here.
 */
private void omple()
	{
	Pagina aa=asignaturas_actuals;
        int n=aa.n;
        // Resizing the row count first drops leftover rows when the list has shrunk, for example
        // after a delete.
        tableModel.setNumRows(n);
        for(int i=0;i<n;++i)
        	{
		tableModel.setValueAt(aa.valor(i,"_asignatura"),i,0);
		String curso=aa.valor(i,"_curso");
		tableModel.setValueAt(curso,i,1);
		}
	// The count label stays empty for short lists: with 3 subjects it shows nothing, with 4 it
	// shows "4 asignaturas".
	if(n<4)
		label_quants.setText("");
	else
		label_quants.setText(""+n+" asignaturas");
	borrar_asignatura.enable();
	enable_anadir();
	}

/**
 * Builds and lays out the components. The label text and table model set here are placeholders
 * that the constructor replaces. Every component forwards key presses to tecla, so the inherited
 * key handling works whichever component has focus.
 */
private void initComponents()//GEN-BEGIN:initComponents
{
	profesor=new JLabel();
	pane_taula=new JScrollPane();
	table=new JTable();
	panel_botons=new JPanel();
	boto_borrar_asignatura=new JButton();
	boto_afegir_asignatura=new JButton();
	boto_afegir=new JButton();
	label_quants=new JLabel();
	boto_horario=new JButton();

	setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	addKeyListener(new KeyAdapter(){
		public void keyPressed(KeyEvent evt)
			{
			tecla(evt);
			}
		});

	profesor.setFont(new Font("Tahoma",0,36));
	profesor.setForeground(new Color(255,255,255));
	profesor.setText("Fulano Mengano");
	profesor.addKeyListener(new KeyAdapter(){
		public void keyPressed(KeyEvent evt)
			{
			tecla(evt);
			}
		});

	// Clicking the scroll pane outside the table's rows clears the selection.
	pane_taula.addMouseListener(new MouseAdapter(){
		public void mouseClicked(MouseEvent evt)
			{
			clica_pane(evt);
			}
		});
	pane_taula.addKeyListener(new KeyAdapter(){
		public void keyPressed(KeyEvent evt)
			{
			tecla(evt);
			}
		});

	table.setFont(new Font("Tahoma",0,24));
	table.setModel(new DefaultTableModel(new Object[][]{{},{},{}},new String[]{}));
	table.setRowHeight(35);
	table.addMouseListener(new MouseAdapter()
		{
		public void mouseClicked(MouseEvent evt)
			{
			selecciona(evt);
			}
		});
	pane_taula.setViewportView(table);

	boto_borrar_asignatura.setIcon(new ImageIcon(getClass().getResource("/res/noborrar.png")));
	boto_borrar_asignatura.setBorder(null);
	boto_borrar_asignatura.addActionListener(new ActionListener()
		{
		public void actionPerformed(ActionEvent evt)
			{
			borra(evt);
			}
		});
	boto_borrar_asignatura.addKeyListener(new KeyAdapter(){
		public void keyPressed(KeyEvent evt)
			{
			tecla(evt);
			}
		});

	boto_afegir_asignatura.setFont(new Font("Times New Roman",0,24));
	boto_afegir_asignatura.setIcon(new ImageIcon(getClass().getResource("/res/afegir.png")));
	boto_afegir_asignatura.setBorder(null);
	boto_afegir_asignatura.addActionListener(new ActionListener()
		{
		public void actionPerformed(ActionEvent evt)
			{
			afegir_asignatura(evt);
			}
		});
	boto_afegir_asignatura.addKeyListener(new KeyAdapter(){
		public void keyPressed(KeyEvent evt)
			{
			tecla(evt);
			}
		});

	boto_afegir.setFont(new Font("Times New Roman",0,24));
	boto_afegir.setText("MODIFICAR ASIGNATURAS");
	boto_afegir.addActionListener(new ActionListener()
		{
		public void actionPerformed(ActionEvent evt)
			{
			afegir(evt);
			}
		});
	boto_afegir.addKeyListener(new KeyAdapter(){
		public void keyPressed(KeyEvent evt)
			{
			tecla(evt);
			}
		});

	GroupLayout panel_botonsLayout=new GroupLayout(panel_botons);
	panel_botons.setLayout(panel_botonsLayout);
	panel_botonsLayout.setHorizontalGroup(panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(panel_botonsLayout.createSequentialGroup()
			.addContainerGap()
			.addComponent(boto_borrar_asignatura,GroupLayout.PREFERRED_SIZE,60,GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(ComponentPlacement.RELATED,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
			.addComponent(boto_afegir,GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
			.addPreferredGap(ComponentPlacement.RELATED,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
			.addComponent(boto_afegir_asignatura,GroupLayout.PREFERRED_SIZE,60,GroupLayout.PREFERRED_SIZE)
			.addContainerGap()));
	panel_botonsLayout.setVerticalGroup(panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(panel_botonsLayout.createSequentialGroup()
			.addContainerGap()
			.addGroup(panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(boto_borrar_asignatura,GroupLayout.PREFERRED_SIZE,58,GroupLayout.PREFERRED_SIZE)
				.addComponent(boto_afegir_asignatura,GroupLayout.PREFERRED_SIZE,58,GroupLayout.PREFERRED_SIZE)
				.addComponent(boto_afegir))
			.addGap(0,0,0)));

	label_quants.setForeground(new Color(255,255,255));
	label_quants.setHorizontalAlignment(SwingConstants.RIGHT);
	label_quants.setText("     ");

	boto_horario.setFont(new Font("Times New Roman",0,24));
	boto_horario.setText("HORARIO");
	boto_horario.addActionListener(new ActionListener()
		{
		public void actionPerformed(ActionEvent evt)
			{
			horario(evt);
			}
		});
	boto_horario.addKeyListener(new KeyAdapter(){
		public void keyPressed(KeyEvent evt)
			{
			tecla(evt);
			}
		});

	GroupLayout layout=new GroupLayout(getContentPane());
	getContentPane().setLayout(layout);
	layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(layout.createSequentialGroup()
			.addGap(125,125,125)
			.addComponent(label_quants,GroupLayout.PREFERRED_SIZE,253,GroupLayout.PREFERRED_SIZE)
			.addContainerGap(GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE))
		.addGroup(GroupLayout.Alignment.TRAILING,layout.createSequentialGroup()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addGroup(layout.createSequentialGroup()
					.addGap(12,12,12)
					.addComponent(profesor,GroupLayout.DEFAULT_SIZE,-1,Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.RELATED,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
					.addComponent(boto_horario))
				.addGroup(layout.createSequentialGroup()
					.addGap(42,42,42)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
						.addComponent(panel_botons,GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
						.addComponent(pane_taula,GroupLayout.DEFAULT_SIZE,778,Short.MAX_VALUE))))
			.addGap(44,44,44)));
	layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(layout.createSequentialGroup()
			.addContainerGap()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(profesor)
				.addComponent(boto_horario,GroupLayout.PREFERRED_SIZE,47,GroupLayout.PREFERRED_SIZE))
			.addGap(18,18,18)
			.addComponent(pane_taula,GroupLayout.DEFAULT_SIZE,245,Short.MAX_VALUE)
			.addPreferredGap(ComponentPlacement.RELATED)
			.addComponent(label_quants)
			.addPreferredGap(ComponentPlacement.RELATED)
			.addComponent(panel_botons,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
			.addGap(20,20,20)));

	pack();
	setLocationRelativeTo(null);
}//GEN-END:initComponents

/**
 * Sets the confirm button's label, tooltip and visibility. The label wording depends on whether
 * exactly one subject is listed and whether the user manages courses. For example, a manager with
 * one subject "física" for a teacher whose first name is "ana" gets "REGISTRAR FÍSICA A ANA".
 */
protected void enable_anadir()
	{
	String tba="REGISTRARME EN ESTAS ASIGNATURAS";
	if(asignaturas_actuals.n==1)
		{
		// valor without a row index is used only when n is 1, so it refers to that single row.
		String curasg=asignaturas_actuals.valor("_asignatura").toUpperCase();
		tba="REGISTRARME EN "+curasg;
		}
	if(Usuario.puedo("Gestionar cursos"))
		{
		tba="REGISTRAR ESTAS ASIGNATURAS A ";
		if(asignaturas_actuals.n==1)
			{
			String curasg=asignaturas_actuals.valor("_asignatura").toUpperCase();
			tba="REGISTRAR "+curasg+" A ";
			}
		tba+=teacher.primer_nombre().toUpperCase();
		}
	String ttt=refranys.clicar()+" para "+tba.toLowerCase();
	// The button is hidden whenever the list matches its initial state, so there is nothing to
	// confirm. The tooltip text set in that case is never seen while the button stays hidden.
	boolean enable=!asignaturas_inicials.igual(asignaturas_actuals);
	if(!enable)
		ttt="no habéis modificado nada";
	boto_afegir.setText(tba);
	boto_afegir.setToolTipText(ttt);
	boto_afegir.setVisible(enable);
	}


private void afegir(ActionEvent evt)
{
anadir();
}

/**
 * Marks the edit as confirmed and hides the dialog without disposing it, so the code that opened
 * it can still read alta_ok and the changed list.
 */
public void anadir()
	{
	alta_ok=true;
	setVisible(false);
	}

/**
 * Both buttons are disabled while the add dialog is open. The code reads nap.alta_ok straight
 * after construction, so that dialog is expected to have finished by then.
 */
private void afegir_asignatura(ActionEvent evt)
	{
	inhibeix_botons();
	NuevaAsignaturaProfesor nap=new NuevaAsignaturaProfesor(teacher,color+1);
	if(nap.alta_ok)
		{
		asignaturas_actuals.afegir(nap.asignatura());
		omple();
		}
	restaura_botons();
	enable_anadir();
	}

private void inhibeix_botons()
	{
	borrar_asignatura.enable(false);
	afegir_asignatura.set_enabled(false);
	}

private void restaura_botons()
	{
	borrar_asignatura.enable();
	afegir_asignatura.set_enabled(true);
	}

/**
 * Deletes the selected row from the list. Rows that the table model lists in files_congelades are
 * left untouched.
 */
private void borra(ActionEvent evt)
{
int i=table.getSelectedRow();
if(tableModel.files_congelades.contains(i))
	return;
asignaturas_actuals.borra(i);
omple();
}

/**
 * A first click on a row only selects it. A second click on the same row opens that subject's
 * detail dialog, showing the wait cursor while it runs. For example, click row 2 (selected becomes
 * 2), then click row 2 again and the dialog opens.
 */
private void selecciona(MouseEvent evt)
{
int i=table.rowAtPoint(evt.getPoint());
// rowAtPoint returns -1 for a click below the last row.
if(i==-1)
	{
	reset_seleccio();
	return;
	}
Pagina aa=asignaturas_actuals;
if(i==selected)
	{	
	String as=aa.valor(i,"_asignatura");
	Asignatura a=new Asignatura(as);
	cursor.cursor_rellotge(table);
	new AsignaturaDlg(a,null,null,true,color+1);
	cursor.cursor_normal(table);
	}
selected=i;
// Delete is enabled only for a row whose course reads "no impartida".
borrar_asignatura.enable(aa.valor(i,"_curso").equals("no impartida"));
}

/**
 * Clears the table selection and the remembered row, so the next click on any row counts as a
 * first click.
 */
void reset_seleccio()
	{
	table.clearSelection();
	selected=-1;
	borrar_asignatura.enable();
	}

private void clica_pane(MouseEvent evt)
{
reset_seleccio();
}

private void tecla(KeyEvent evt)
{
tecla_pulsada(evt);
}

/**
 * Opens the teacher's timetable dialog with the wait cursor on the button while it is built.
 */
private void horario(ActionEvent evt)
	{
	cursor.cursor_rellotge(boto_horario);
	new horario_profesor(teacher,color+1);
	cursor.cursor_normal(boto_horario);
	}
}
