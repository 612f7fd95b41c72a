/*
 * Shows and edits the grades of one calificación for one group of a course, as a three-column
 * table of first names, surnames and grade. The constructor builds the window, then
 * `modo_poner_notas` loads a `tabla_notas` and decides whether it can be edited.
 * `construeix_taula` sets up the `model_notas`, and `omple` copies the table data into it. Each
 * cell edit goes from `tableChanged` to `s_ha_editat_celda`, which checks the value, stores it
 * through `tabla.update`, moves on to the next empty cell and notifies students if the grades are
 * already published. Other actions are CSV upload and download, publishing, deleting, changing the
 * weight, cycling through the teacher's groups and moving students between groups; the column
 * order is saved to settings when the window closes.
 */
package docencia.cursos.calificaciones.notas;

import atributos.InputDialogs.InputReal;
import atributos.comunes.dialogo;

import docencia.cursos.Cursos;
import docencia.cursos.calificaciones.calificacion.calificacion;
import docencia.cursos.calificaciones.chooser;

import gestion.curso.Curso;
import gestion.persona.alumno.Alumno;
import gestion.persona.alumno.AlumnoDlg;

import lannolia.administrador.docencia_2;
import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.settings;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import lib.ClipboardKeyAdapter;
import lib.ForcedListSelectionModel;
import lib.Pagina;
import lib.boto_imatge;
import lib.colors;
import lib.cursor;
import lib.editor_celdes;
import lib.fichero;
import lib.lib_2;
import lib.refranys;
import lib.selector.pare_selector;
import lib.selector.selector;

public class notas extends dialogo implements TableModelListener, pare_selector
{
	/**
	 * Holds the group list `grupos` and the cached `calificaciones_del_curso`, which is reloaded
	 * after a delete or a weight change.
	 */
	Cursos cc;
	/**
	 * The course of the group on screen; `cambia_de_grupo` replaces it with the next group's
	 * course.
	 */
	Curso curso;
	chooser selector;
	/**
	 * The calificación on screen. It starts equal to `x`, but a group switch gives it a new
	 * `calificacion` of the other group while `x` keeps the one passed in.
	 */
	public calificacion c;

	/**
	 * Table model bound to `t`; it is filled from `tabla` by `omple` and holds the list of
	 * editable columns.
	 */
	model_notas m;
	/**
	 * The calificación passed to the constructor; `anadir`, `update_oo` and
	 * `salva_settings_ordre_columnes` check it for null.
	 */
	calificacion x;

	String schema_quoted_nombre_acta;
	Pagina acta;
	/**
	 * Row data for the current group: `n` students, cell texts in `f[i].c[j]`, and an `editable`
	 * flag that decides whether `t` is enabled.
	 */
	tabla_notas tabla;

	boto_imatge anadir;
	boto_imatge ok;
	boto_imatge puja;
	boto_imatge baixa;
	boto_imatge borrar;
	boto_imatge publicar;

	/**
	 * Row of the previous click, so that a second click on the same row acts on it in
	 * `selecciona`.
	 */
	int selected;
	int row;
	int col;
	/**
	 * Column permutation written by `ordre_de_pila`; index i holds the data column shown at view
	 * position i.
	 */
	int[] oo;

	/**
	 * The order of steps matters: `initComponents` must create the labels before they are filled,
	 * and `c` must be set before `label_pes` and `modo_poner_notas` read it. When
	 * `modo_poner_notas` finds no students, the constructor returns early and the dialog is never
	 * shown. The colours saved here are restored in `salva_settings_ordre_columnes` when the
	 * window closes.
	 */
	public notas(Cursos _cc,Curso _c,calificacion _x, int _color)
	{
		super(_color);
		colors.salva_colors();
		cc=_cc;
		curso=_c;
		x=_x;
		initComponents();
		label_titol();
		label_grup();
		init_botons();
		c=x;
		set_title();
		label_pes();
		if (!modo_poner_notas()) return;
		construeix_taula();
		omple();
		t.requestFocus();
		fonts_tooltips_y_cursores();

		setVisible(true);
	}
	/**
	 * Text colours come from `tope_contrast` of the dialog colour so they stay readable on it. The
	 * weight label gets a hand cursor because releasing the mouse on it opens `canvia_pes`.
	 */
	void fonts_tooltips_y_cursores()
	{
		cursor.cursor_ma(label_pes);
		String tt=refranys.clica()+" para "+refranys.modificar()+" "+refranys.la_ponderacion()+" "+c.del_primer_parcial();
		label_pes.setToolTipText(tt);
		label_pes.setFont(settings.font_llistes_grans);
		label_pes.setForeground(colors.tope_contrast(color));
		label_titol.setForeground(colors.tope_contrast(color));
		label_grup.setForeground(colors.tope_contrast(color));
		panel_taula.setToolTipText("las calificaciones son sobre 10 y deben llevar dos decimales");
		panel_titulos.setToolTipText("las calificaciones son sobre 10 y deben llevar dos decimales");
		panel_botons.setToolTipText("las calificaciones son sobre 10 y deben llevar dos decimales");
	}
	void label_titol()
	{
		label_titol.setText(x.titulo());
	}
	void label_grup()
	{
		label_grup.setText(curso.grupo());
		// Only with more than one group does clicking the label do anything (see
		// `cambia_de_grupo`), so only then is the hint and hand cursor shown.
		if (cc.grupos!=null && cc.grupos.size()>1)
		{
			label_grup.setToolTipText(refranys.clica()+" para saltar entre "+refranys.tus()+" grupos ");
			cursor.cursor_ma(label_grup);
		}
	}
	/**
	 * A whole weight drops its decimals: 30.0 gives "30%", while 33.333 is passed through
	 * `tres_decimals` before the "%" is added.
	 */
	void label_pes()
	{
		double w=c.peso.x;
		if (w==(int)w)
			label_pes.setText((int)w+"%");
		else
			label_pes.setText(lib_2.tres_decimals(w)+"%");
	}
	/**
	 * Wraps the designer buttons with icons and tooltips. `publicar` also gets an icon and a
	 * tooltip for its disabled state. `anadir` is wrapped later, in `modo_poner_notas`, so
	 * `inhibeix_botons` and `restaura_botons` rely on that method having run.
	 */
	void init_botons()
	{
		puja=new boto_imatge(boto_puja,"subir.png",null,refranys.clicar()+" para cargar fichero csv",color);
		baixa=new boto_imatge(boto_baixa,"bajar.png",null,refranys.clicar()+" para descargar fichero con las notas",color);
		borrar=new boto_imatge(boto_borrar,"borrar.png",null,refranys.clicar()+" para "+refranys.borrar()+" esta tabla de calificaciones",color);
		publicar=new boto_imatge(boto_publicar,"publicar.png","nopublicar.png",refranys.clicar()+" para informar a los estudiantes",color,"debe haber al menos una nota para poderlas publicar");
	}
	void set_title()
	{
		String tit=cfg.main_titulo+" "+x.titulo()+" - "+curso.codigo_y_titulo();
		this.setTitle(tit);
	}
	/**
	 * Builds `tabla` from `c` and enables the table only when `tabla.editable` is set. When grades
	 * exist but the table cannot be edited, it shows who entered them, turns the colours grey and
	 * hides the file, delete and publish buttons. Returns whether the group has at least one
	 * student.
	 */
	boolean modo_poner_notas()
	{
		alta_ok=false;
		if (c.publicadas())	set_publicadas();
		
		anadir=new boto_imatge(boto_anadir,"afegir.png","noafegir.png",refranys.clicar()+" para añadir estudiantes aparecientes ",color);
		anadir.mostra();
		// With a single group there is no other group to take students from, so the add button is
		// hidden.
		if (cc.grupos.size()==1) anadir.oculta();
		puja.mostra();
		tabla=new tabla_notas(c);
		t.setEnabled(tabla.editable);
		if (tabla.quantas_puestas()>0 && !tabla.editable)
		{
			String msg="Calificaciones introducidas por "+tabla.autor;
			msg+=" el "+c.creacion.lunes_1_de_enero();
			lib_2.digues(label_info,msg);
			colors.grisos();
			refresca_color();
			borrar.oculta();
			publicar.oculta();
			baixa.oculta();
			puja.oculta();
		}
		return tabla.n>0;
	}
	/**
	 * Splits a code of up to three decimal digits into `oo`, one digit per column. For example, 12
	 * gives {0,1,2} and 102 gives {1,0,2}.
	 */
	void ordre_de_pila(int pila)
	{
		oo=new int[3];
		oo[0]=pila/100;
		pila%=100;
		oo[1]=pila/10;
		oo[2]=pila%10;
}
	/**
	 * Reads the saved column order, with 0 (nothing stored) treated as 12. It permutes and sorts
	 * `tabla` with `oo` and returns the headers in the same order, so code 102 yields
	 * {"apellidos","nombres","nota"}.
	 */
	String[] ordena_titols()
	{
		String[] strings = new String[]{"nombres","apellidos","nota"};
		String[] tc=new String[3];
		int pila=settings.get_integer_setting("profes_ordre_nombres_apellidos_en_calificaciones");
		if (pila==0) pila=12;
		ordre_de_pila(pila);
		tabla.permuta_columnes(oo);
		
		tabla.ordena();
		for (int i=0;i<3;i++) tc[i]=strings[oo[i]];
		return tc;
	}

	void construeix_taula()
	{
		// Adds copy and paste shortcuts to the table.
		t.addKeyListener(new ClipboardKeyAdapter(t));
		t.setColumnSelectionAllowed(false);
		// Commits a cell edit when focus leaves the table, so that the change still reaches
		// `tableChanged`.
		t.putClientProperty("terminateEditOnFocusLost", true);
		t.setSelectionModel(new ForcedListSelectionModel());
		String[] tc=ordena_titols();
		int[] widths={2000,2000,600};

		// Finds where "nota" ended up after `ordena_titols` permuted the columns, and passes that
		// index to the model.
		int cn=tabla.indice_de_la_columna("nota");
		m=new model_notas(t,tc,widths,cn);
		// Marks which view columns can be edited: the two -1 entries match no column, so only
		// column 2, the grade, starts out editable. `enable_edit_nombres_y_apellidos` appends 0
		// and 1, and `disable_edit_nombres_y_apellidos` resets the list to just 2.
		m.columnes_editables=new ArrayList<Integer>();
		m.columnes_editables.add(-1);
		m.columnes_editables.add(-1);
		m.columnes_editables.add(2);
		TableColumn columna = t.getColumnModel().getColumn(2);
		columna.setCellEditor(new editor_celdes(true));
		m.addTableModelListener(this);
	}

	void set_label_quants()
	{
		String str="un estudiante";
		if (tabla.n>1) str=tabla.n+" estudiantes";
		int q=tabla.quantas_puestas();
		if (q>0)
		{
			String aux=" (todos con nota)";
			if (q<tabla.n)
				aux="          "+(int)(100.0*q/tabla.n)+"% presentados";
			str+=aux;
			int qap=tabla.tpc_aprobados();
			str+="          "+qap+"% aprobados";
		}
		label_quants.setText(str);
	}

	/**
	 * Reloads the whole model from `tabla`. `s_ha_editat_celda` calls it and then sets the publish
	 * button again from the grade count.
	 */
	void omple()
	{
		m.omple(tabla);
		set_label_quants();
		publicar.set_enabled(true);
	}

	/**
	 * Callback from the `selector` opened in `add_alumno`. The chosen entry is split on spaces:
	 * the first token is shown as the alias and the last is used as the cédula to look up the
	 * student's present group. An empty selection clears the label and shows a hint instead.
	 */
	public void update_info(JLabel label_info,String cursel)
	{
		if (cursel.isEmpty())
		{
			label_info.setText("");
			label_info.setToolTipText(refranys.tria()+" un estudiante para hacer el cambio de grupo");
			return;
		}
		String[] parts = cursel.split(" ");
		int n=parts.length;
		String alias=parts[0];
		String cedula=parts[n-1];
		String sql=" _grupo from matriculas_alumno("+lib_2.value(cedula)+")";
		String grupo=lib_2.select(sql);
		label_info.setText("¿"+alias+" pasa del "+grupo+" al "+curso.grupo()+"?");
		label_info.setToolTipText(refranys.clica()+" el ok para hacer el cambio de grupo");
	}

	/**
	 * When `x` is null it raises `alta_ok` and hides the dialog, showing a wait cursor on the add
	 * button; otherwise it only beeps.
	 */
	public void anadir()
	{
//		acabo de crear una nueva calificacion
		if (x==null)
		{
			cursor.cursor_rellotge(boto_anadir);
			lib_2.digues(label_info,"creando calificación...");
			alta_ok=true;
			setVisible(false);
		}
		else lib_2.pita();
	}
	/**
	 * The add button's handler goes to `cambia_alumno_de_grupo`, not to the public `anadir()`.
	 */
	private void anadir(ActionEvent evt) {cambia_alumno_de_grupo();}
	/**
	 * Skips changes made while the construction flag is raised (see `bad_value`). It also skips
	 * events whose column or first row is negative, which Swing uses for all-column and
	 * header-wide changes, so only changes to single cells count as edits.
	 */
	public void tableChanged(TableModelEvent tme)
	{
		if (lib_2.construyendo(4)) return;
		int j=tme.getColumn();
		if (j<0) return;
		int i=tme.getFirstRow();
		if (i<0) return;

		s_ha_editat_celda(i,j);
	}
	/**
	 * Raises the construction flag so that putting back the old value with `setValueAt` does not
	 * start `s_ha_editat_celda` again.
	 */
	void bad_value(int i,int j)
	{
		lib_2.inicio_construccion(4);
		// Stops the active editor first, so the rejected text is not committed over the restored
		// value.
		if (t.isEditing()) t.getCellEditor().stopCellEditing();
		String anterior=tabla.dom(i,j);
		m.setValueAt(anterior,i,j);
		t.changeSelection(i, j, false, false);
		// Reopens the same cell so the value can be typed again straight away.
		t.editCellAt(i, j);

		lib_2.pita();
		lib_2.fin_construccion(4);
	}
	/**
	 * Normalises the typed text before parsing: " 7,5 " becomes "7.5", that is 7.5. An empty cell
	 * keeps the grade at -1, which means "no grade" both in `tabla.update` and in the
	 * notification. Values above 10 and text that does not parse go to `bad_value`, and nothing is
	 * stored.
	 */
	protected void s_ha_editat_celda(int i, int j)
	{
		lib_2.calla(label_info);
		if (lib_2.construyendo(4)) return;
		
		String valor=(String)m.getValueAt(i,j);
		valor=valor.trim();
		valor=valor.replace(",",".");
		double nota=-1;
		if (!valor.isEmpty()) try
		{
			nota=Double.parseDouble(valor);
			if (nota>10)
			{
				bad_value(i,j);
				return;
			}
		}
		catch (java.lang.NumberFormatException ff)
		{
			if (!valor.isEmpty())
			{
				bad_value(i,j);
				return;
			}
		}

		// When `tabla.update` refuses the value, the method stops here and the model is not
		// refreshed.
		if (!tabla.update(i,nota)) return;
		// The cell keeps the value formatted by `dos_decimals`; a cleared grade is stored as an
		// empty string so the cell shows blank.
		if (nota>=0) tabla.f[i].c[j]=lib_2.dos_decimals(nota);
		else tabla.f[i].c[j]="";
		omple();

		// Looks for the next row below whose grade cell is empty, to keep data entry moving. For
		// example, after editing row 1 with row 2 already filled and row 3 empty, row 3 is
		// selected and opened for editing. If no empty cell is found, focus moves to the summary
		// label.
		int k;
		for (k=i+1;k<tabla.n;k++)
		{
			String next=(String)m.getValueAt(k,j);
			if (next.isEmpty()) break;
		}
		if (k==tabla.n) label_quants.requestFocus();
		else
		{
			selecciona_fila(k);
			t.editCellAt(k, j);
		}
		// Once the grades are published, each change is sent to that student, with -1 for a
		// cleared grade, and row i is selected again. Otherwise, publishing stays possible only
		// while at least one grade exists.
		if (c.publicadas())
		{
			c.notifica_cambio(tabla.valor(i,"estudiante"),nota);
			set_publicadas();
			selecciona_fila(i);
		}
		else publicar.set_enabled(tabla.quantas_puestas()>0);

	}
/* ** GENERATED CODE ********************************************************************************************* */
	private void initComponents() {//GEN-BEGIN:initComponents
        // Builds the window and connects its events. A click on the window clears the info line,
        // and closing saves the column order. A click on the table selects a cell, and a click on
        // the empty area of the scroll pane clears the selection. Several components send key
        // presses to `tecla`. A click on the group label switches group, and releasing the mouse
        // on the weight label edits the weight.
        panel_taula = new javax.swing.JScrollPane();
        t = new javax.swing.JTable();
        panel_titulos = new javax.swing.JPanel();
        label_grup = new javax.swing.JLabel();
        label_titol = new javax.swing.JLabel();
        label_pes = new javax.swing.JLabel();
        panel_botons = new javax.swing.JPanel();
        label_quants = new javax.swing.JLabel();
        label_info = new javax.swing.JLabel();
        boto_puja = new javax.swing.JButton();
        boto_anadir = new javax.swing.JButton();
        boto_borrar = new javax.swing.JButton();
        boto_publicar = new javax.swing.JButton();
        boto_baixa = new javax.swing.JButton();

        // Closing disposes the dialog; the window listener below saves the column order as it
        // closes.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                clear_info(evt);
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                salva_settings_ordre_columnes(evt);
            }
        });

        panel_taula.setMaximumSize(new java.awt.Dimension(452, 402));
        panel_taula.setMinimumSize(new java.awt.Dimension(0, 0));
        panel_taula.setNextFocusableComponent(this);
        panel_taula.setPreferredSize(new java.awt.Dimension(0, 0));
        panel_taula.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                reset_seleccio(evt);
            }
        });
        panel_taula.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        // The table starts with an empty model, which `construeix_taula` replaces with `m`.
        t.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        t.setNextFocusableComponent(boto_puja);
        t.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                selecciona(evt);
            }
        });
        t.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });
        panel_taula.setViewportView(t);

        panel_titulos.setOpaque(false);

        label_grup.setFont(new java.awt.Font("Tahoma", 0, 36)); // NOI18N
        label_grup.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        label_grup.setText("G1");
        label_grup.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                cambia_de_grupo(evt);
            }
        });

        label_titol.setFont(new java.awt.Font("Tahoma", 0, 36)); // NOI18N
        label_titol.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        label_titol.setText("Primer Parcial");

        label_pes.setFont(new java.awt.Font("Tahoma", 0, 36)); // NOI18N
        label_pes.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        label_pes.setText("100%");
        label_pes.setAlignmentY(0.0F);
        label_pes.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        // Uses `mouseReleased` rather than `mouseClicked`, so the weight dialog opens even if the
        // pointer moved slightly during the click.
        label_pes.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                canvia_pes(evt);
            }
        });

        javax.swing.GroupLayout panel_titulosLayout = new javax.swing.GroupLayout(panel_titulos);
        panel_titulos.setLayout(panel_titulosLayout);
        panel_titulosLayout.setHorizontalGroup(
            panel_titulosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_titulosLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label_grup, javax.swing.GroupLayout.PREFERRED_SIZE, 112, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(label_titol, javax.swing.GroupLayout.PREFERRED_SIZE, 566, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(label_pes, javax.swing.GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                .addGap(34, 34, 34))
        );
        panel_titulosLayout.setVerticalGroup(
            panel_titulosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_titulosLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panel_titulosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(label_grup)
                    .addGroup(panel_titulosLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(label_titol, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(label_pes, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        panel_botons.setOpaque(false);

        label_quants.setForeground(new java.awt.Color(255, 255, 255));
        label_quants.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        label_quants.setText("  ");
        label_quants.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        label_info.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        label_info.setForeground(new java.awt.Color(255, 255, 255));
        label_info.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        boto_puja.setToolTipText("aplastar para subir fichero csv");
        boto_puja.setBorder(null);
        boto_puja.setNextFocusableComponent(boto_anadir);
        boto_puja.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                puja(evt);
            }
        });

        boto_anadir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/afegir.png"))); // NOI18N
        boto_anadir.setBorder(null);
        boto_anadir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                anadir(evt);
            }
        });
        boto_anadir.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        boto_borrar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/borrar.png"))); // NOI18N
        boto_borrar.setToolTipText("aplastar para subir fichero csv");
        boto_borrar.setBorder(null);
        boto_borrar.setNextFocusableComponent(boto_anadir);
        boto_borrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boto_borrar_calificacion(evt);
            }
        });

        boto_publicar.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        boto_publicar.setBorder(null);
        boto_publicar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                publicar(evt);
            }
        });

        boto_baixa.setToolTipText("aplastar para bajar fichero csv");
        boto_baixa.setBorder(null);
        boto_baixa.setNextFocusableComponent(boto_anadir);
        boto_baixa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                baixa(evt);
            }
        });

        javax.swing.GroupLayout panel_botonsLayout = new javax.swing.GroupLayout(panel_botons);
        panel_botons.setLayout(panel_botonsLayout);
        panel_botonsLayout.setHorizontalGroup(
            panel_botonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_botonsLayout.createSequentialGroup()
                .addComponent(boto_borrar)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panel_botonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(label_info, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(label_quants, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(boto_baixa, javax.swing.GroupLayout.PREFERRED_SIZE, 69, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addComponent(boto_anadir)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(boto_puja)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(boto_publicar, javax.swing.GroupLayout.PREFERRED_SIZE, 69, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(35, 35, 35))
        );
        // Gives the four icon buttons the same width.
        panel_botonsLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {boto_anadir, boto_borrar, boto_publicar, boto_puja});

        panel_botonsLayout.setVerticalGroup(
            panel_botonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_botonsLayout.createSequentialGroup()
                .addGroup(panel_botonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(panel_botonsLayout.createSequentialGroup()
                        .addComponent(label_quants)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(label_info, javax.swing.GroupLayout.PREFERRED_SIZE, 42, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(boto_borrar, javax.swing.GroupLayout.PREFERRED_SIZE, 62, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(boto_anadir, javax.swing.GroupLayout.PREFERRED_SIZE, 62, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(boto_puja, javax.swing.GroupLayout.PREFERRED_SIZE, 62, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(boto_publicar, javax.swing.GroupLayout.PREFERRED_SIZE, 62, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(boto_baixa, javax.swing.GroupLayout.PREFERRED_SIZE, 62, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panel_botonsLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {boto_anadir, boto_puja});

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(panel_titulos, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(panel_botons, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(panel_taula, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(30, 30, 30))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(panel_titulos, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(21, 21, 21)
                .addComponent(panel_taula, javax.swing.GroupLayout.DEFAULT_SIZE, 382, Short.MAX_VALUE)
                .addGap(10, 10, 10)
                .addComponent(panel_botons, javax.swing.GroupLayout.PREFERRED_SIZE, 64, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(30, 30, 30))
        );

        // Sizes the window to its preferred layout and centres it on the screen.
        pack();
        setLocationRelativeTo(null);
    }//GEN-END:initComponents
	/**
	 * Blocks the whole dialog while the student selector is open, and disables the add and upload
	 * buttons.
	 */
	protected void inhibeix_botons()
	{
		this.setEnabled(false);
		anadir.disable();
		puja.disable();
	}
	protected void restaura_botons()
	{
		this.setEnabled(true);
		anadir.enable();
		puja.enable();
	}
	/**
	 * Makes the name columns editable with plain editors. `selecciona` uses this only for a name
	 * cell whose value is null, and the next click removes it again.
	 */
	private void enable_edit_nombres_y_apellidos()
	{
		m.columnes_editables.add(0);
		m.columnes_editables.add(1);
		TableColumn columna = t.getColumnModel().getColumn(0);
		columna.setCellEditor(new editor_celdes());
		columna = t.getColumnModel().getColumn(1);
		columna.setCellEditor(new editor_celdes());
	}
	/**
	 * Called at the start of every `selecciona`, so name editing lasts only until the next click.
	 */
	private void disable_edit_nombres_y_apellidos()
	{
		m.columnes_editables=new ArrayList<Integer>();
		m.columnes_editables.add(2);
		TableColumn columna = t.getColumnModel().getColumn(0);
		columna.setCellEditor(null);
		columna = t.getColumnModel().getColumn(1);
		columna.setCellEditor(null);
	}
	/**
	 * Runs on a click on the empty part of the scroll pane or on Escape (with a null event).
	 * Stopping the editor commits any pending edit, so it goes through `tableChanged`.
	 */
	private void reset_seleccio(java.awt.event.MouseEvent evt)//GEN-FIRST:event_reset_seleccio
	{//GEN-HEADEREND:event_reset_seleccio
		t.clearSelection();
		set_label_quants();
		restaura_botons();
		if (t.isEditing()) t.getCellEditor().stopCellEditing();
	}//GEN-LAST:event_reset_seleccio

	/**
	 * A first click only records the row. A second click on the same row acts on it. On the grade
	 * column it beeps when the table is read-only. On a name column it opens the name for editing
	 * if the cell is null, or otherwise shows the student's record in an `AlumnoDlg` with the next
	 * colour. The colours are restored before that dialog and saved again after it, and the cursor
	 * shows a wait state meanwhile.
	 */
	protected void selecciona(int fil,int col)
	{
		set_label_quants();
		disable_edit_nombres_y_apellidos();
		if (fil==selected)
		{
			if (col==2)
			{
				if (!tabla.editable) lib_2.pita();
			}
			else
			{
				String val=(String)m.getValueAt(fil,col);
				if (val==null)
				{
					enable_edit_nombres_y_apellidos();
					t.editCellAt(fil,col);
				}
				else
				{
					cursor.cursor_rellotge(this);
					String cedula=tabla.valor(fil,"estudiante");
					Alumno a=new Alumno(cedula);
					colors.restaura_colors();
					new AlumnoDlg(a,color+1);
					colors.salva_colors();
					cursor.cursor_normal(this);
				}
			}
		}
		selected=fil;
	}
	/**
	 * Ignores indexes outside the rows. It scrolls to a row half a page below the target so the
	 * target sits near the middle: with a 400-pixel viewport and 20-pixel rows, pageSize is 20, so
	 * for row 30 the view scrolls to row 39.
	 */
	public void selecciona_fila(int i)
	{
		t.setColumnSelectionAllowed(false);
		int n = t.getRowCount();
		if (i<0 || i>n-1) return;

		t.setRowSelectionInterval(i, i);
		int pageSize=(int)(t.getParent().getSize().getHeight()/t.getRowHeight());
		t.scrollRectToVisible(t.getCellRect(i+pageSize/2-1, 0, true));

	}
	protected void selecciona(Point p)
	{
		int fila = t.rowAtPoint(p);
		int columna = t.columnAtPoint(p);
		selecciona(fila,columna);
	}
	private void selecciona(java.awt.event.MouseEvent evt)//GEN-FIRST:event_selecciona
	{//GEN-HEADEREND:event_selecciona
		selecciona(evt.getPoint());
	}//GEN-LAST:event_selecciona

	/**
	 * Linear search for the model column shown at a given view position; returns -1 when none
	 * matches.
	 */
	int columna_original_a_partir_de_la_vista(int col_actual_vista)
	{
		for (int i=0;i<t.getColumnCount();i++)
		{
			if (t.convertColumnIndexToView(i)==col_actual_vista) return i;
		}
		return -1;
	}
	/**
	 * Same search for rows. `baixa` calls it for each visible row to get the model rows in their
	 * on-screen sorted order.
	 */
	int fila_original_a_partir_de_la_vista(int fil_actual_vista)
	{
		for (int i=0;i<t.getRowCount();i++)
		{
			if (t.convertRowIndexToView(i)==fil_actual_vista) return i;
		}
		return -1;
	}
	void cursors_rellotge()
	{
		cursor.cursor_rellotge(boto_puja);
		cursor.cursor_rellotge(this);
	}
	void cursors_normals()
	{
		cursor.cursor_normal(this);
		cursor.cursor_normal(boto_puja);
	}
	/**
	 * Uploads from the same file name that `baixa` writes, showing at most 60 characters of the
	 * progress message. The table is reloaded only if `read_csv` succeeds; otherwise the info line
	 * is cleared.
	 */
	void puja()
	{
		String csv=nomcsv_notes();
		String msg="subiendo "+csv+"...";
		lib_2.digues(label_info,lib_2.clipa(msg,60));
		cursors_rellotge();
		if (tabla.read_csv(csv,label_info)) omple();
		else lib_2.calla(label_info);
		cursors_normals();
	}
	private void puja(ActionEvent evt) {puja();}
	/**
	 * Rebuilds `oo` from the header shown now, and maps each visible row to its model row, so the
	 * file follows the column order and sorting on screen. The file is opened only if `write_csv`
	 * reports success.
	 */
	void baixa(String absolute)
	{
		cursor.cursor_rellotge(boto_baixa);
		int qc=t.getColumnCount();
		int[] sort_cols=new int[qc];
		update_oo();
		int qf=t.getRowCount();
		int[] sort_fils=new int[qf];
		for (int i=0;i<qf;i++) sort_fils[i]=fila_original_a_partir_de_la_vista(i);
		
		if (tabla.write_csv(absolute,curso.asignatura_grupo_y_horario(200),oo,sort_fils))
			fichero.obrir_fitxer_local(absolute);
		cursor.cursor_normal(boto_baixa);
	}
	/**
	 * The file name is built from the course and group, the calificación title and the current
	 * user's contact name, plus ".csv".
	 */
	String nomcsv_notes()
	{
		return curso.asignatura_y_grupo()+" "+c.titulo()+" - "+curusr.nombre_contacto+".csv";
	}
	private void baixa(ActionEvent evt) {baixa(nomcsv_notes());}
	/**
	 * Only the icon and tooltip change. The button stays enabled so that it can still open the
	 * unpublish dialog in `publicar`.
	 */
	void set_publicadas()
	{
		publicar.tooltip_quan_enabled="estas notas ya están publicadas (se notifican los cambios a los interesados)";
		publicar.set_enabled_icon("publicat.png");
		publicar.set_enabled(true);
	}
	void set_despublicadas()
	{
		publicar.tooltip_quan_enabled=refranys.clica()+" para avisar a estudiantes de estas notas";
		publicar.set_enabled_icon("publicar.png");
		publicar.set_enabled(true);
		label_info.requestFocus();
	}
	/**
	 * Requires at least a quarter of the students to have a grade: with n=10, 2 grades are refused
	 * (2 < 2.5) and 3 are accepted. If the grades are already published, an explanation is shown,
	 * and they are unpublished when `confirma` returns false for the "despublicar" choice.
	 * Otherwise, after a confirmation that mentions n emails, `c.publica` receives the table's
	 * stream.
	 */
	private void publicar(ActionEvent evt)
	{
		if (tabla.quantas_puestas()<0.25*tabla.n)
		{
			String str=lib_2.posa_piropo("debe haber al menos una cuarta parte de las calificaciones para poder publicarlas");
			lib_2.avis(str,"Pocas notas para publicar");
			return;
		}
		if (c.publicadas())
		{
			String tit="Las notas de esta calificación ya fueron publicadas.";
			String msg="Esas notas se publicaron el "+c.publicada.lunes_1_de_enero();
			msg+=".\n\nO sea, ya se mandó un mail a "+refranys.tus()+" estudiantes con ";
			msg+="sus calificaciones en ese momento. Y desde entonces, cualquier ";
			msg+="cambio ha sido notificado también.\n\n\nSi lo "+refranys.deseas()+" "+refranys.puedes()+" despublicarlas, a pesar de ser cuestionable éticamente...";

			if (!lib_2.confirma(msg,tit,refranys.aceptar(),"despublicar"))
			{
				c.despublica();
				set_despublicadas();
			}
			return;
		}
		String tit="Esto provocará el envío de correos electrónicos";
		String msg=refranys.estas_seguro()+" de enviar "+tabla.n+" correos electrónicos?";
		if (!lib_2.confirma(msg,tit)) return;
		c.publica(tabla.stream());
		set_publicadas();
		label_quants.requestFocus();
	}
	/**
	 * With fewer than 4 grades entered, the table is deleted without asking. With more than one
	 * group, the question warns that grades of the other groups are lost too, naming "tu otro
	 * grupo" when there are two groups and the group count when there are more.
	 */
	boolean confirma_borrar()
	{
		if (tabla.quantas_puestas()<4) return true;
		String msg=refranys.estas_seguro()+" de querer "+refranys.borrar()+" esta tabla de calificaciones?";
		int ng=cc.grupos.size();
		if (ng>1)
		{
			msg+=" Se perderán las calificaciones ";
			if (ng==2) msg+="de "+refranys.tu()+" otro grupo de "+curso.a.asignatura.s;
			else msg+="de "+refranys.tus()+" "+ng+" de "+curso.a.asignatura.s;
		}
		return lib_2.confirma(msg,"Se perderán las notas puestas");
	}
	/**
	 * After deleting, the course's cached calificación list is reloaded so callers do not see the
	 * removed table, and the dialog is hidden.
	 */
	private void boto_borrar_calificacion(ActionEvent evt)
	{
		if (!confirma_borrar()) return;
		tabla.borra_tabla_calificacion();
		cc.calificaciones_del_curso=curso.calificaciones();
		this.setVisible(false);
	}
	/**
	 * Opens a number dialog for the weight. Only an accepted value that differs from the current
	 * one is stored: it goes into `c.peso`, is saved with `set_peso_parcial_curso` using the
	 * weight, the calificación's `ordre` and the course code, and then the cached list and the
	 * label are refreshed.
	 */
	private void canvia_pes(java.awt.event.MouseEvent evt)
	{
		String tit=refranys.Entra()+" valor"+" para "+refranys.la_ponderacion()+" "+c.del_primer_parcial();
		String info=refranys.Entra()+" "+refranys.la_ponderacion()+" "+c.del_primer_parcial()+" en "+refranys.la_calificacion();
		info+=" final"+" de la asignatura.\n\n\nNo se requiere";
		info+=" que los tres parciales sumen 100 hasta";
		info+=" final de curso.";

		String footnote="* "+refranys.entra()+" cualquier valor entre 20 y 40, debería estar en el syllabus.";

		InputReal in=new InputReal(tit,info,50.0,20.0,"%",footnote,color);
		if (in.alta_ok)
		{
			double p=in.valor();
			if (p!=c.peso.x)
			{
				c.peso.set(p);
				String sql="select set_peso_parcial_curso("+
					c.peso.value()+","+
					c.ordre+","+
					curso.codigo.value()+
					")";
				lannolia.sql.update.sql_update(sql);
				cc.calificaciones_del_curso=curso.calificaciones();
				label_pes();
			}
		}
	}
	/**
	 * Moves cyclically to the next group: with 3 groups and the current one at index 2, (2+1)%3
	 * gives 0; a label text not in the list gives index -1, so the first group is chosen. The
	 * course is looked up in `docencia_2.mapa_cursos_user`. If that group has grades, the method
	 * rebuilds `c` with the same `ordre`, rebuilds `tabla` and the column order, and resets the
	 * title, weight, editability and publish state. Otherwise it only explains in the tooltip why
	 * nothing changed.
	 */
	private void cambia_de_grupo(java.awt.event.MouseEvent evt)
	{
		if (cc.grupos==null) return;
		int n=cc.grupos.size();
		if (n==1) return;

		String gactual=label_grup.getText();
		int i=cc.grupos.indexOf(gactual);
		i=(i+1)%n;
		String codigo=curso.codigo_grupo_del_curso(cc.grupos.get(i));
		Curso cnou=docencia_2.mapa_cursos_user.get(codigo);

		if (cnou.existen_calificaciones())
		{
			cursor.cursor_rellotge(label_grup);
			lib_2.digues(label_info,"cambiando de grupo...");
			curso=cnou;
			int ip=c.ordre;
			c=new calificacion(curso,ip);
			tabla=new tabla_notas(c);
			ordena_titols();
			set_title();
			label_pes();
			t.setEnabled(tabla.editable);
			if (c.publicadas()) set_publicadas();
			else set_despublicadas();
			gactual=cc.grupos.get(i);
			label_grup.setText(gactual);
			cc.cambia_a_curso(i);
			omple();
			lib_2.calla(label_info);
			cursor.cursor_ma(label_grup);

		}
		else
		{
			String ttt="No existen calificaciones del grupo "+cnou.grupo();
			label_grup.setToolTipText(ttt);
			cursor.cursor_normal(label_grup);
		}
	}
	/**
	 * Keeps the "Calificaciones introducidas…" author notice written by `modo_poner_notas`, and
	 * clears any other message.
	 */
	private void clear_info(MouseEvent evt)//GEN-FIRST:event_clear_info
	{//GEN-HEADEREND:event_clear_info
		String msg=label_info.getText();
		if (msg.startsWith("Calificaciones introducidas")) return;
		lib_2.calla(label_info);
	}//GEN-LAST:event_clear_info
	/**
	 * Derives the order code from the first visible header: "nombres" gives 12 ({0,1,2}),
	 * "apellidos" gives 102 ({1,0,2}), and any other header gives 0.
	 */
	private void update_oo()
	{
		if (x==null) return;

		TableColumnModel tcm = t.getTableHeader().getColumnModel();
		String t0 = (String)tcm.getColumn(0).getHeaderValue();
		int pila=0;
		if (t0.equals("nombres")) pila=12;
		if (t0.equals("apellidos")) pila=102;
		ordre_de_pila(pila);
	}
	/**
	 * Restores the colours saved in the constructor, then stores the same code as `update_oo`. On
	 * the next opening, `ordena_titols` reads a stored 0 as 12.
	 */
	private void salva_settings_ordre_columnes(WindowEvent evt)
	{//GEN-FIRST:event_salva_settings_ordre_columnes
		colors.restaura_colors();
		if (x==null) return;

		TableColumnModel tcm = t.getTableHeader().getColumnModel();
		String t0 = (String)tcm.getColumn(0).getHeaderValue();
		int pila=0;
		if (t0.equals("nombres")) pila=12;
		if (t0.equals("apellidos")) pila=102;
		settings.set_integer_setting("profes_ordre_nombres_apellidos_en_calificaciones",pila);
	}//GEN-LAST:event_salva_settings_ordre_columnes
	/**
	 * Passes the key to the inherited `tecla_pulsada`; Escape (key code 27) also clears the
	 * selection.
	 */
	private void tecla(java.awt.event.KeyEvent evt)//GEN-FIRST:event_tecla
	{//GEN-HEADEREND:event_tecla
		tecla_pulsada(evt);
		if (27==evt.getKeyCode()) reset_seleccio(null);
	}//GEN-LAST:event_tecla
	/**
	 * Keeps the dialog disabled while the student selector is open, then restores it and refreshes
	 * the table and counts.
	 */
	void cambia_alumno_de_grupo()
	{
		cursor.cursor_rellotge(this);
		inhibeix_botons();
		add_alumno();
		restaura_botons();
		omple();
		cursor.cursor_normal(this);
	}
	/**
	 * The selector lists students of this course who are in the teacher's other groups, and calls
	 * `update_info` on this dialog as the selection changes. On acceptance, the last
	 * space-separated token of the choice is taken as the student's cédula and passed to
	 * `cambia_alumno_de_grupo`. The page content is then reloaded so that the student appears in
	 * this table.
	 */
	protected void add_alumno()
	{
		String tit=refranys.Tria()+" estudiante";
		String dsc=refranys.Puedes()+" cambiar estudiantes de grupo siempre y ";
		dsc+="cuando pertenezcan a "+refranys.tus()+" grupos.";
		String sql1="select alumnos_del_mismo_curso_pero_de_otro_grupo_del_profesor("+curso.codigo.value()+","+lib_2.value(curusr.cedula)+")";
		selector s=new selector(this,tit,dsc,sql1,color+1);

		if (s.alta_ok)
		{
			String[] parts = s.selected.split(" ");
			int n=parts.length;
			String alumno=parts[n-1];
			String sql="cambia_alumno_de_grupo("+curso.codigo.value()+","+lib_2.value(alumno)+")";
			lib_2.iselect(sql);
			tabla.update_contingut_pagina();
			omple();
			lib_2.calla(label_info);
		}
	}
	// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton boto_anadir;
    private javax.swing.JButton boto_baixa;
    private javax.swing.JButton boto_borrar;
    private javax.swing.JButton boto_publicar;
    private javax.swing.JButton boto_puja;
    private javax.swing.JLabel label_grup;
    /**
     * Status line shared by many methods for progress messages, the author notice and the
     * group-change question.
     */
    private javax.swing.JLabel label_info;
    private javax.swing.JLabel label_pes;
    private javax.swing.JLabel label_quants;
    private javax.swing.JLabel label_titol;
    private javax.swing.JPanel panel_botons;
    private javax.swing.JScrollPane panel_taula;
    private javax.swing.JPanel panel_titulos;
    /**
     * The grade table; `construeix_taula` replaces its model with `m`, whose view column 2 holds
     * the grade.
     */
    private javax.swing.JTable t;
    // End of variables declaration//GEN-END:variables

}
