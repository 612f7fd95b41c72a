/*
 * Builds a Swing dialog that either creates a research group or, when given an existing group,
 * shows it for editing along with its member table. The constructor lays out the widgets, binds
 * the code, name and date fields into a Grupo working copy, and then either hides the member panel
 * for creation or fills the table for editing. Focus-lost handlers copy each field into that
 * working copy and re-evaluate the main button through enable_anadir; pressing the button runs
 * anadir. Member inserts, calidad updates and deletions are sent as SQL strings, then the member
 * cache is cleared and omple reloads the table. The selected, avisa and alta_ok fields carry state
 * between these handlers.
 */
package investigacion.grupo;

import atributos.comunes.dialogo;

import lannolia.app.settings;
import lannolia.sql.update;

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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import lib.ClipboardKeyAdapter;
import lib.boto_de_llista;
import lib.boto_imatge;
import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.model;
import lib.refranys;

public class NuevoGrupo extends dialogo
{
    /**
     * Working copy bound to the three text fields; enable_anadir validates it and compares it
     * against x, and the member SQL reads its codigo and membres.
     */
    Grupo datosGrupo;
    /**
     * Palette index passed to colors.get_color for the backgrounds, to the button wrappers, and as
     * color+1 to the member dialogs opened from here.
     */
    int color;
    /**
     * Group passed to the constructor; null means creation mode, and each x != null test in this
     * class picks the edit-mode branch.
     */
    Grupo x;
    /**
     * Model row indexes stored by the previous selecciona call; a single new click is compared
     * with selected[0] to detect a second click on the same row. Null means there is no previous
     * selection.
     */
    int[] selected;
    /**
     * The three boto_de_llista wrappers receive the table t, while afegir wraps the add-member
     * button; each is given an enabled and a disabled icon.
     */
    boto_de_llista borrar;
    boto_de_llista imprimir;
    boto_de_llista ver;
    boto_imatge afegir;
    /**
     * Created only in init_taula_miembros, so it exists only in edit mode; omple writes member
     * rows into it.
     */
    private model modeloMiembros;
    /**
     * Set true at the start of each delete batch; delete_miembro clears it when the user picks
     * "completar", so later failures in the same batch raise no further prompts.
     */
    private boolean avisa;
    private JButton boto_afegir;
    private JButton boto_afegir_grupo;
    private JButton boto_borrar;
    private JButton boto_imprimir;
    private JButton boto_lineas;
    private JButton boto_ver;
    private JTextField edit_codigo;
    private JTextField edit_fecha;
    private JTextField edit_grupo;
    private JLabel label_codigo;
    private JLabel label_fecha;
    private JLabel label_grupo;
    private JLabel label_quants;
    private JScrollPane pane_taula;
    private JPanel panel_llista;
    private JTable t;
    
    /**
     * initComponents must run first, because init_botons and the Grupo constructor use the widgets
     * it creates. datosGrupo is built before the mode branch because set_modificacio and
     * enable_anadir both read it. In creation mode the packed height is divided by 1.5, so a
     * packed height of 600 becomes 400 once the member panel is hidden.
     */
    public NuevoGrupo(Grupo existente, int colorFondo)
	{
        initComponents();
        x = existente;
        color = colorFondo;
		alta_ok = false;
		getContentPane().setBackground(colors.get_color(color));
		panel_llista.setBackground(colors.get_color(color));
		setIconImage(lib_2.icon());
		init_botons();
		datosGrupo = new Grupo(edit_codigo,edit_grupo,edit_fecha);
		if(x==null) // NUEVO GRUPO
			{
			setTitle("Nuevo Grupo de Investigación");
			panel_llista.setVisible(false);
			label_quants.setVisible(false);
			boto_lineas.setVisible(false);
			Dimension d = super.getSize();
				setSize(new Dimension(d.width, (int)(d.height / 1.5)));
			}
		else // VER UN GRUPO EXISTENTE
			{
			init_taula_miembros();
			set_modificacio();
			}
		mostra_botons(x!=null);
		enable_anadir();
		setVisible(true);
		}
    
	/**
	 * Derives the main button's text, tooltip and enabled state. An empty string from str_valid
	 * enables it; otherwise that string becomes the tooltip. In edit mode a valid form also needs
	 * igual(x) to be non-empty. For example, valid fields that match x give an empty result, so
	 * the button stays disabled and its tooltip is empty.
	 */
	@Override
	protected void enable_anadir()
		{
		String tb = "AÑADIR ESTE GRUPO";
		String ttta = datosGrupo.str_valid();
		boolean enable = ttta.isEmpty();
		if(enable)
			{
			ttta=refranys.clicar()+"para añadir el nuevo grupo";
			if(x!=null)
				{
				tb="MODIFICAR ESTE GRUPO";
				ttta = datosGrupo.igual(x);
				enable = !ttta.isEmpty();
				if(enable)
					ttta=refranys.clicar()+"para modificar este grupo";
				}
			}
		boto_afegir_grupo.setText(tb);
		boto_afegir_grupo.setToolTipText(ttta);
		boto_afegir_grupo.setEnabled(enable);
		}

    /**
     * Loads x into the text fields through datosGrupo and then fills the table. It must run after
     * init_taula_miembros, because omple writes to modeloMiembros.
     */
    private void set_modificacio()
		{
		datosGrupo.set_modificacio(x);
		omple();
		setTitle("Grupo de Investigación "+datosGrupo.grupo.s);
		boto_afegir_grupo.setText("MODIFICAR ESTE GRUPO");
		}
    
    /**
     * Needs the table t and the buttons from initComponents, so the constructor calls it after
     * that method.
     */
    private void init_botons()
		{
		boto_afegir_grupo.setFont(settings.font_botons);
		boto_lineas.setFont(settings.font_botons);
		afegir = new boto_imatge(boto_afegir,"afegir.png","noafegir.png",refranys.clicar()+" para añadir asignaturas",color);
		borrar = new boto_de_llista(boto_borrar,t,"borrar.png","noborrar.png","el documento",color);
		imprimir = new boto_de_llista(boto_imprimir,t,"imprimir.png","noimprimir.png","el documento",color);
		ver = new boto_de_llista(boto_ver,t,"ver.png","nover.png","el documento",color);
		}
	
	/**
	 * Disables all four list buttons while a member dialog is open; restaura_botons later turns
	 * afegir back on and lets the other three reset through enable_botons.
	 */
	private void inhibeix_botons()
		{
		borrar.enable(false);
		afegir.set_enabled(false);
		ver.enable(false);
		imprimir.enable(false);
		}
	
	private void restaura_botons()
		{
		afegir.set_enabled(true);
		enable_botons();
		}
	
	private void enable_botons()
		{
		borrar.enable();
		imprimir.enable();
		ver.enable();
		}

	/**
	 * These buttons are shown only when editing an existing group, since a group that is not yet
	 * saved has no members to list.
	 */
	private void mostra_botons(boolean mostra)
		{
		boto_afegir.setVisible(mostra);
		boto_borrar.setVisible(mostra);
		boto_imprimir.setVisible(mostra);
		boto_ver.setVisible(mostra);
		}
	
    /**
     * Sets up two columns, name and calidad, at widths 400 and 300. It adds clipboard key handling
     * and allows multi-row selection. selected starts as null, so the first click on a row is
     * never taken as a second click.
     */
    private void init_taula_miembros()
		{
		String[] tc = new String[] {"nombres y apellidos", "calidad"};
		int[] ww = new int[] {400, 300};
		Font[] ff = {settings.font_llistes_petites,settings.font_llistes_petites};
		modeloMiembros = new model(t, tc, ww, ff);
		t.addKeyListener(new ClipboardKeyAdapter(t));
		t.setRowSelectionAllowed(true); //selecciona la fila
		t.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		selected = null;
		}
	
	/**
	 * The call to membres() comes first, so a cache set to null by an insert or delete is read
	 * again before the count is taken. With no members, the row count is captured and row 0 is
	 * removed that many times, because each removal shifts the rest up; 3 rows give three
	 * removeRow(0) calls. Otherwise setNumRows grows or cuts the model to n rows before every cell
	 * is overwritten.
	 */
	private void omple()
		{
		int n = datosGrupo.membres().n;
		if(n==0)
			{
			int q = modeloMiembros.getRowCount();
			for(int i=0;i<q;i++)
				modeloMiembros.removeRow(0);
			}
		else
			{
			modeloMiembros.setNumRows(n);
			for (int i=0; i<n;i++)
				{
				modeloMiembros.setValueAt(datosGrupo.membres.valor(i,"_nombres_y_apellidos"), i, 0);
				modeloMiembros.setValueAt(datosGrupo.membres.valor(i,"_calidad"), i, 1);
				}
			}
		set_label_quants();
		enable_botons();
		}
    
	/**
	 * Lists with fewer than 4 members show no count. For example, 5 members with 2 rows selected
	 * gives "5 personas (2 seleccionados)", and with 1 row selected gives "5 personas (uno
	 * seleccionado)".
	 */
	private void set_label_quants()
		{
		int n = datosGrupo.membres.n;
		if (n<4)
			label_quants.setText("");
		else
			{
			String info = n+" personas";
			int ns = t.getSelectedRowCount();
			if(ns==1)
				info = info+" (uno seleccionado)";
			if(ns>1)
				info = info+" ("+ns+" seleccionados)";
			label_quants.setText(info);
			}
		}


    /**
     * GUI-builder layout. Every component sends key presses to tecla, and the three text fields
     * send focus loss to their canvia_ handlers. Tab order runs code, group, date, then the main
     * button.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        edit_fecha = new JTextField();
        edit_grupo = new JTextField();
        boto_afegir_grupo = new JButton();
        label_fecha = new JLabel();
        label_grupo = new JLabel();
        label_quants = new JLabel();
        label_codigo = new JLabel();
        edit_codigo = new JTextField();
        panel_llista = new JPanel();
        boto_imprimir = new JButton();
        pane_taula = new JScrollPane();
        t = new JTable();
        boto_afegir = new JButton();
        boto_borrar = new JButton();
        boto_ver = new JButton();
        boto_lineas = new JButton();

        // Closing the window disposes the dialog instead of leaving it hidden.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                clica_pane(evt);
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        edit_fecha.setFont(new Font("Times New Roman", 0, 24));
        // Together with the calls on edit_grupo and edit_codigo, this sets the focus order code →
        // group → date → main button.
        edit_fecha.setNextFocusableComponent(boto_afegir_grupo);
        edit_fecha.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                canvia_edit_fecha(evt);
            }
        });
        edit_fecha.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        edit_grupo.setFont(new Font("Times New Roman", 0, 24));
        edit_grupo.setNextFocusableComponent(edit_fecha);
        edit_grupo.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                canvia_edit_grupo(evt);
            }
        });
        edit_grupo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        boto_afegir_grupo.setFont(new Font("Times New Roman", 0, 24));
        boto_afegir_grupo.setText("MODIFICAR ESTE GRUPO");
        boto_afegir_grupo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                afegir(evt);
            }
        });
        boto_afegir_grupo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_fecha.setFont(new Font("Tahoma", 0, 24));
        label_fecha.setForeground(new Color(255, 255, 255));
        label_fecha.setText("fecha de registro");
        label_fecha.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_grupo.setFont(new Font("Tahoma", 0, 24));
        label_grupo.setForeground(new Color(255, 255, 255));
        label_grupo.setText("grupo");
        label_grupo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_quants.setForeground(new Color(255, 255, 255));
        label_quants.setHorizontalAlignment(SwingConstants.RIGHT);

        label_codigo.setFont(new Font("Tahoma", 0, 24));
        label_codigo.setForeground(new Color(255, 255, 255));
        label_codigo.setText("código");
        label_codigo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        edit_codigo.setFont(new Font("Times New Roman", 0, 24));
        edit_codigo.setNextFocusableComponent(edit_grupo);
        edit_codigo.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                canvia_edit_codigo(evt);
            }
        });
        edit_codigo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        boto_imprimir.setIcon(new ImageIcon(getClass().getResource("/res/noimprimir.png"))); // NOI18N
        boto_imprimir.setBorder(null);
        boto_imprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                imprimir(evt);
            }
        });
        boto_imprimir.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        pane_taula.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                clica_pane(evt);
            }
        });
        pane_taula.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        t.setFont(new Font("Tahoma", 0, 24));
        // Placeholder model with three empty rows and no columns; in edit mode init_taula_miembros
        // gives the table a model with real columns.
        t.setModel(new DefaultTableModel(
            new Object [][] {
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        t.setRowHeight(35);
        t.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                selecciona(evt);
            }
        });
        t.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });
        pane_taula.setViewportView(t);

        boto_afegir.setFont(new Font("Times New Roman", 0, 24));
        boto_afegir.setIcon(new ImageIcon(getClass().getResource("/res/afegir.png"))); // NOI18N
        boto_afegir.setBorder(null);
        boto_afegir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                anadir_miembro(evt);
            }
        });
        boto_afegir.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        boto_borrar.setIcon(new ImageIcon(getClass().getResource("/res/noborrar.png"))); // NOI18N
        boto_borrar.setBorder(null);
        boto_borrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                boto_borrar(evt);
            }
        });
        boto_borrar.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        boto_ver.setIcon(new ImageIcon(getClass().getResource("/res/nover.png"))); // NOI18N
        boto_ver.setBorder(null);
        boto_ver.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ver(evt);
            }
        });
        boto_ver.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        GroupLayout panel_llistaLayout = new GroupLayout(panel_llista);
        panel_llista.setLayout(panel_llistaLayout);
        panel_llistaLayout.setHorizontalGroup(
            panel_llistaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_llistaLayout.createSequentialGroup()
                .addGroup(panel_llistaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, panel_llistaLayout.createSequentialGroup()
                        .addComponent(boto_borrar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(boto_imprimir, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(boto_ver, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(boto_afegir, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                    .addComponent(pane_taula, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 711, Short.MAX_VALUE))
                .addContainerGap())
        );
        panel_llistaLayout.setVerticalGroup(
            panel_llistaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_llistaLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pane_taula, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panel_llistaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(boto_borrar, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                    .addComponent(boto_afegir, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                    .addComponent(boto_ver, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                    .addComponent(boto_imprimir, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        boto_lineas.setFont(new Font("Times New Roman", 0, 24));
        boto_lineas.setText("LÍNEAS");
        boto_lineas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                lineas(evt);
            }
        });
        boto_lineas.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(35, 35, 35)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(label_codigo)
                            .addComponent(label_grupo))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(label_quants))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addGap(109, 109, 109)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                            .addComponent(edit_grupo, GroupLayout.Alignment.LEADING)
                                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                .addComponent(edit_codigo, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
                                                .addGap(0, 0, Short.MAX_VALUE))))
                                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(boto_lineas, GroupLayout.PREFERRED_SIZE, 187, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(label_fecha)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(edit_fecha, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)))
                                .addGap(18, 18, 18))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(panel_llista, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(6, 6, 6)))))
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(boto_afegir_grupo)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(25, 25, 25)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(label_codigo)
                    .addComponent(edit_codigo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addGap(19, 19, 19)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(edit_grupo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(label_grupo))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(edit_fecha, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(label_fecha)
                    .addComponent(boto_lineas, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(232, 232, 232)
                        .addComponent(label_quants)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addComponent(panel_llista, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(boto_afegir_grupo, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                        .addGap(27, 27, 27))))
        );

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * In creation mode the short-circuit calls alta() only while alta_ok is false, and a failed
     * insert keeps the dialog open. In edit mode a failed actualitzacio also keeps it open. The
     * cursor is restored before the early return, so neither path leaves the wait cursor showing.
     * On success alta_ok is set, which callers can read after the dialog hides.
     */
    @Override
    public void anadir()
		{
		cursor.cursor_rellotge(this);
		boolean retorna = false;
		if(x==null && !alta_ok && ! datosGrupo.alta()) 
			retorna=true;
		if(x!=null)
			if(! datosGrupo.actualitzacio(x))
				retorna=true;
		cursor.cursor_normal(this);
		if(retorna) return;
		alta_ok = true;
		setVisible(false);
		}

    private void afegir(ActionEvent evt) {//GEN-FIRST:event_afegir
		anadir();
    }//GEN-LAST:event_afegir

    /**
     * Buttons stay disabled while the modal participant dialog is open. If that dialog reports
     * alta_ok, a row of group code, cedula and calidad is inserted by column position. Any result
     * other than exactly one affected row is reported, yet the table is still reloaded from the
     * database.
     */
    private void anadir_miembro(ActionEvent evt) {//GEN-FIRST:event_anadir_miembro
		inhibeix_botons();
		NuevoParticipante am = new NuevoParticipante(null,datosGrupo,color+1);
		if(am.alta_ok)
			{
			String sql = "insert into miembros values("+datosGrupo.codigo.value()+","
				+lib_2.value(am.cedula())+","
				+lib_2.value(am.calidad())+")";
			if(1!=update.sql_update(sql))
				lib_2.error(refranys.no_se_ha_podido()+" añadir a "+am.nombres_y_apellidos()+" en el grupo "+datosGrupo.grupo.s);
			// Setting membres to null makes the membres() call inside omple read the member list
			// again.
			datosGrupo.membres = null; // Per forçar de nou la lectura
			omple();
			}
		restaura_botons();
    }//GEN-LAST:event_anadir_miembro

	/**
	 * Deletes the member at model row i and then reloads the table, so the caller must pass
	 * indexes from highest to lowest. It returns false only when the user picks "abandonar" after
	 * a failure. "continuar" and "completar" both return true, and "completar" also stops the
	 * prompts for the rest of the batch.
	 */
	private boolean delete_miembro(int i)
		{
		String sql = "delete from miembros where";
		sql = sql+" grupo = "+datosGrupo.codigo.value();
		sql = sql+" and persona = "+lib_2.value(datosGrupo.membres.valor(i,"_cedula"));
		if(1!=update.sql_update(sql))
			{
			if(avisa)
				{
				String msg="Ha habido problemas para borrar el miembro \n"+datosGrupo.membres.valor(i,"_nombres_y_apellidos");
				msg=msg+"\n\n Podéis completar la eliminación siguiendo con los demás, abandonar, o continuar";
				String r = lib_2.si_no_cancel(msg,"Ooops, error en la eliminación","completar","abandonar","continuar");
				if(r.equals("abandonar"))
					return false;
				if(r.equals("completar"))
					avisa=false;
				}
			}
		datosGrupo.membres=null;
		omple();
		return true;
		}

	/**
	 * Names the person when one row is selected and gives a count when several are. It returns
	 * false if the user declines, which makes boto_borrar stop before any SQL runs.
	 */
	private boolean missatge_confirmacio_delete()
		{
		int[] ii=t.getSelectedRows();
		int n = ii.length;
		String msg = refranys.estas_seguro()+" de querer borrar ";
		if (n==1) // Una sola persona
			{
			String persona = (String)modeloMiembros.getValueAt(ii[0],0);
			msg = msg+"a "+persona;
			}
		if (n>1) // Més d'una persona
			{
			msg = msg+"esas "+n+" personas";
			}
		msg=msg+" del grupo de investigación "+"\""+datosGrupo.grupo.s+"\"?";
		if(! lib_2.confirma(msg,"Confirmación requerida"))
			return false;
		return true;
		}

	/**
	 * Stays silent when the single requested deletion succeeded. For example, nb=2 and n=3 gives
	 * the title "Eliminación completada en parte" and the message "Se han eliminado 2 personas de
	 * las 3 que se pretendían borrar".
	 */
	private void missatge_resultats_delete(int nb, int n)
		{
		if (nb==1 && n==1)
			return; // S'ha esborrat una sola persona
		String msg="Se han eliminado ";
		String tit = "Eliminación completada";
		if (n==nb)
			msg=msg+n+" personas";
		else
			{
			tit=tit+" en parte";
			msg=msg+nb+" personas de las "+n+" que se pretendían borrar"+", ";
			}
		msg=msg+" del grupo"+" \""+datosGrupo.grupo.s+"\"."; 
			
		lib_2.avis(msg,tit);
		}


    /**
     * getSelectedRows returns indexes in ascending order, and the loop walks it from the end. For
     * selected rows 1 and 3, row 3 goes first, so row 1 still points at the same member after the
     * reload; the reverse order would move the old row 3 to index 2. The loop ends at the first
     * false, which happens when the user abandons.
     */
    private void boto_borrar(ActionEvent evt) {//GEN-FIRST:event_boto_borrar
		if(!missatge_confirmacio_delete())
			return;
		int[] ii= t.getSelectedRows();
		int n = ii.length;
		avisa=true;
		int nb=0;
		for(int i=0; i<n; i++)
			if (delete_miembro(ii[n-1-i]))
				nb++;
			else
				break;
		missatge_resultats_delete(nb,n);
    }//GEN-LAST:event_boto_borrar

    /**
     * A null opposite component means focus moved outside this application's components, for
     * example to another window, so the field is not committed then. The same guard appears in the
     * other two field handlers.
     */
    private void canvia_edit_codigo(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_codigo
		if(evt.getOppositeComponent() == null) return;
		datosGrupo.codigo.set();
		enable_anadir();
    }//GEN-LAST:event_canvia_edit_codigo

    private void canvia_edit_grupo(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_grupo
		if(evt.getOppositeComponent() == null) return;
		datosGrupo.grupo.set();
		enable_anadir();
    }//GEN-LAST:event_canvia_edit_grupo

    private void canvia_edit_fecha(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_fecha
		if(evt.getOppositeComponent() == null) return;
		if(x!=null && x.codigo.s.equals(edit_fecha.getText())) return;
		datosGrupo.inicio.set();
		enable_anadir();
    }//GEN-LAST:event_canvia_edit_fecha

	/**
	 * Linear scan of the current view selection for row j.
	 */
	private boolean isSelected(int j)
		{
		int[] ii= t.getSelectedRows();
		if(ii==null) return false;
		int n = ii.length;
		for(int i=0;i<n;i++)
			if(ii[i]==j)
				return true;
		return false;
		}

	/**
	 * Converts each selected view row into a model row, so the indexes stay correct if the table
	 * is sorted. The loop bound n equals the array length.
	 */
	int[] indexos_de_taula_a_model()
		{
		int n = t.getSelectedRowCount();
		int[] ii=t.getSelectedRows();
		for (int i=0; i<n; i++)
			ii[i] = t.convertRowIndexToModel(ii[i]);
		return ii;
		}
		
	/**
	 * Adds to the existing selection instead of replacing it, so callers clear the selection
	 * first, as selecciona does.
	 */
	void indexos_de_model_a_taula(int[] ii)
		{
		int n = ii.length;
		for (int i=0; i<n; i++)
			{
			int j = ii[i];
			j=t.convertRowIndexToView(j);
			t.addRowSelectionInterval(j,j);
			}
		}

	/**
	 * Takes model row indexes. Null clears the selection and returns focus to the dialog. A single
	 * click on the row stored in selected opens the participant dialog for that member, and if it
	 * reports alta_ok, only calidad is updated. In both branches the indexes are then selected
	 * again and stored for the next click.
	 */
	void selecciona(int[] ii)
		{
		t.clearSelection();
		if(ii==null)
			{
			requestFocus(); // Per a que tingui el focus
			selected=null;
			}
		else
			{
			// selected holds the previous click's indexes, so this test matches only a repeated
			// single click on the same model row.
			if(ii.length==1 && selected!=null && selected[0]==ii[0]) // segon clic sobre la mateixa fila: modificar el membre
				{
				int j = ii[0];
				t.setRowSelectionInterval(j,j);
				inhibeix_botons();
				String nombres_y_apellidos = (String) modeloMiembros.getValueAt(j, 0);
				String calidad = (String) modeloMiembros.getValueAt(j, 1);
				Participante miembro = new Participante(nombres_y_apellidos,calidad);
				NuevoParticipante am = new NuevoParticipante(miembro,datosGrupo,color+1);
				if(am.alta_ok)
					{
					// The cedula comes from the cached member list by model index, because the
					// table shows only name and calidad.
					String cedula = datosGrupo.membres.valor(j,"_cedula");
					String sql = "update miembros set";
					sql=sql+" calidad = "+lib_2.value(am.calidad());
					sql=sql+" where";
					sql=sql+" grupo = "+datosGrupo.codigo.value();
					sql=sql+" and persona = "+lib_2.value(cedula);
					if(1!=update.sql_update(sql))
						{
						lib_2.error(refranys.no_se_ha_podido()+" modificar los datos de "+miembro.nombres_y_apellidos());
						return;
						}
					datosGrupo.membres = null;
					omple();
					}
				restaura_botons();
				}
			indexos_de_model_a_taula(ii);
			selected=ii;
			}
		enable_botons();
		set_label_quants();
		}
	
	/**
	 * Clears the selection and selected, so the next click on a row is treated as a first click.
	 */
	private void reset_seleccio()
		{
		t.clearSelection();
		enable_botons();
		selected=null;
		}

    /**
     * Any mouse click on the table passes its current selection, converted to model rows, to
     * selecciona.
     */
    private void selecciona(MouseEvent evt) {//GEN-FIRST:event_selecciona
		selecciona(indexos_de_taula_a_model());
    }//GEN-LAST:event_selecciona

    private void imprimir(ActionEvent evt) {//GEN-FIRST:event_imprimir
    }//GEN-LAST:event_imprimir

	private void mostra()
		{
		omple();
		}

    /**
     * Stores the selected view rows in selected and then reloads the table through mostra.
     */
    private void ver(ActionEvent evt) {//GEN-FIRST:event_ver
		selected=t.getSelectedRows();
		mostra();
    }//GEN-LAST:event_ver

    private void lineas(ActionEvent evt) {//GEN-FIRST:event_lineas
    }//GEN-LAST:event_lineas

    /**
     * Clicks on the dialog or on the scroll pane outside the rows clear the member selection.
     */
    private void clica_pane(MouseEvent evt) {//GEN-FIRST:event_clica_pane
		reset_seleccio();
    }//GEN-LAST:event_clica_pane

    /**
     * Each component's key presses are handed to tecla_pulsada, which this dialog inherits.
     */
    private void tecla(KeyEvent evt) {//GEN-FIRST:event_tecla
		tecla_pulsada(evt);
    }//GEN-LAST:event_tecla
    
}
