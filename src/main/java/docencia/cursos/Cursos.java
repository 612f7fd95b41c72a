/*
 * Shows one of the current user's courses in an area as a Swing panel. It has labels for subject,
 * group, period and student count, and buttons that open the classes, material, announcements and
 * grades windows for that course. The selection is the row index curso_actual into
 * docencia_2.pagina_cursos_profesor_usuario_actual, saved per area code in settings.
 * set_curso_actual is the central refresh: it resolves the page and row, rebuilds the period,
 * group and acronym lists, then repaints labels, buttons and colours. Clicks on the labels compute
 * another row index and refresh again. The archive checkbox switches the "modo_archivo" setting
 * and reloads the page.
 */
package docencia.cursos;

import docencia.cursos.calificaciones.calificacion.calificacion;
import docencia.cursos.calificaciones.chooser;
import docencia.cursos.calificaciones.notas.notas;
import docencia.cursos.mensajes.enviar_mail_alumnos;

import gestion.area.Area;
import gestion.carpeta.carpeta;
import gestion.curso.Curso;
import gestion.curso.static_curso;
import gestion.tramitaciones.TramitaCurso;

import lannolia.administrador.Administrador;
import lannolia.administrador.docencia_2;
import lannolia.app.periodo_academico_actual;
import lannolia.app.settings;
import lannolia.sql.cache;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

import lib.Pagina;
import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.refranys;

public final class Cursos extends JPanel
{
    /**
     * Palette index for the panel background; each window opened from here gets color+1.
     */
    int color=1;
    /**
     * Static, so every new instance overwrites the titles read from the generated button texts in
     * the constructor.
     */
    static String titol_boto_calificaciones;
    static String titol_boto_clases;
    Curso c;
    /**
     * Row index into docencia_2.pagina_cursos_profesor_usuario_actual; set_curso_actual clamps it
     * to the page size before use.
     */
    int curso_actual;
    String codigo_curso_actual;
    /**
     * Filled by set_curso_actual from c.calificaciones() each time the course changes.
     */
    public Pagina calificaciones_del_curso;
    /**
     * Group names sharing the period and subject acronym of c, one per matching row; rebuilt by
     * set_grupos_curso_actual.
     */
    public List<String> grupos;
    /**
     * Distinct subject acronyms of the rows in the period of c; rebuilt by
     * set_asignaturas_periodo.
     */
    public List<String> acronimos;
    /**
     * Distinct periods of the page, built lazily by fes_lista_periodos; null means it must be
     * rebuilt.
     */
    public List<String> periodos;
    Administrador adm;
    Area area;

    /**
     * Creates new form Cursos
     */
    public Cursos(Administrador _adm, Area _area)
    {
	adm=_adm;
	area = _area;
	// Widgets must exist before any later step touches them.
	initComponents();
	// Read right after initComponents, so these hold the generated texts, not the per-group texts
	// set_botons writes later.
	titol_boto_calificaciones = boto_calificaciones.getText();
	titol_boto_clases = boto_clases.getText();
	label_quants_alumnes.setForeground(colors.get_color(5));
	label_grupo.setForeground(colors.get_color(5));
	// Applies the grey or colour palette for the stored archive mode before the first course is
	// shown.
	mostra_check_archivo();
	// Restores the saved row for this area and runs the first full refresh.
	ensenya_t();

    }


    // muestra el curso seleccionado y el tooltip para cambiar de asignatura
    void label_curso()
    {
	String lc = c.asignatura_grupo_y_horario(80);
	// presenta el curso seleccionado
	label_curso.setText(lc);
	label_codi.setText(c.codigo.s);
	// With a single subject the label is informative only: normal cursor, and cambia_asignatura
	// returns early for the same size check.
	if(acronimos.size()==1)
	{							
	    String tt = c.a.asignatura.s
		+ " es "+refranys.tu()+" \u00fanica materia de "
		+area.descripcion.s.toLowerCase();
	    // Archived courses use past tense and name the semester from Primer_Semestre_2000 instead
	    // of the area.
	    if(c.estado.equals("archivado"))
		tt = c.a.asignatura.s
		    + " fue "+refranys.tu()+" \u00fanica materia de "
		    +area.descripcion.s
		    + " en "+c.Primer_Semestre_2000();
	    label_curso.setToolTipText(tt.toLowerCase());
	    cursor.cursor_normal(label_curso);
	}
	else
	{
	    // Several subjects: the hand cursor marks that clicking the label cycles to the next
	    // subject through cambia_asignatura.
	    String tt =
		refranys.clica()+" para cambiar a otras de "+refranys.tus()+" "+"asignaturas";
	    if(c.estado.equals("archivado"))
		tt += " del "+c.Primer_Semestre_2000();
	    else tt += " de "+area.descripcion.s;
	    label_curso.setToolTipText(tt.toLowerCase());
	    cursor.cursor_ma(label_curso);
	}
    }

    void label_grupo()
    {
	label_grupo.setText(c.grupo());

	String str;
	// Mirrors the early return in cambia_grupo: only with two or more groups does a click switch
	// groups, so only then the hand cursor.
	if(grupos.size()>1)
	{
	    str = refranys.clica()+" para cambiar a otro de "+
		c.a.asignatura.s;
	    cursor.cursor_ma(label_grupo);
	}
	else
	{
	    str = "\u00e9ste es el \u00fanico grupo de "
		+c.a.asignatura.s.toLowerCase()
		+" que ";
	    if(c.estado.equals("archivado"))
		str += refranys.tuviste()+" en el "+c.Primer_Semestre_2000();
	    else str += refranys.tienes();
	    cursor.cursor_normal(label_grupo);
	}
	label_grupo.setToolTipText(str.toLowerCase());
    }
    
    void label_periodo()
    {
	label_periodo.setForeground(colors.get_color(5));
	// The semester is shown only when compara_estados ranks the course state at or past
	// "terminado"; otherwise the label is emptied.
	if(Curso.compara_estados(c.estado,"terminado")>=0) {
	    label_periodo.setFont(lib_2.negreta(settings.font_llistes));
	    label_periodo.setText(c.Primer_Semestre_2000());
	}
	else {
	    label_periodo.setText("");
	}
	// The tooltip and hand cursor are set only when there is more than one period to cycle
	// through.
	if(periodos.size()>1) {
	    String ttt = refranys.clica()+" para cambiar a otros semestres";
	    label_periodo.setToolTipText(ttt);
	    cursor.cursor_ma(label_periodo);
	}
    }

    void label_estudiantes()
    {
	// Example: 0 gives " Ningún estudiante aún", 1 gives " Un estudiante", 30 gives "30
	// estudiantes".
	int qa = c.quantos_alumnos();
	String str = qa+" "+"estudiantes";
	if(qa==0) str = " Ning\u00fan estudiante a\u00fan";
	if(qa==1) str = " Un estudiante";
	
	label_quants_alumnes.setText(str);
    }

    void labels()
    {
	label_curso();
	label_grupo();
	label_periodo();		
	label_estudiantes();		
    }

    /**
     * Shown when no course page is available. The message changes with archive mode, and the
     * checkbox is synced to the setting so the user can switch back.
     */
    void empty_view()
    {
	refresca_colors();
	String str =
	    "Ning\u00fan grupo del \u00e1rea de "+area.descripcion.s+" asignado";
	boolean b = settings.get_boolean_setting("modo_archivo");
	if(b)
	    str =
		"Ning\u00fan grupo del \u00e1rea de "+area.descripcion.s+" en el archivo";
	label_curso.setText(str);
	check_archivo.setSelected(b);
    }

    /**
     * Switches the shared palette to grey in archive mode, then asks the administrator panel to
     * repaint with it.
     */
    void commuta_colors()
    {
	boolean b = settings.get_boolean_setting("modo_archivo");
	if(b) colors.grisos();
	else colors.colors();
	adm.refresca_colors();
    }
    
    // canvia el color segons si estem a l'archiu o no
    void mostra_check_archivo()
    {
	check_archivo.setForeground(colors.get_color(5));
	settings.get_boolean_setting("modo_archivo");
	commuta_colors();
    }

    /**
     * Lets other code tick or untick the archive box without firing its action listener's logic.
     */
    public void mostra_check_archivo(boolean b)
    {
	check_archivo.setSelected(b);
    }
    				
    /**
     * Buttons are restyled only once a course is loaded, since set_botons reads c.grupo().
     */
    public void refresca_colors()
    {
	setBackground(colors.get_color(color));
	if(c!=null) set_botons();
    }

    /**
     * Announcements and grades are hidden for a course with no students, and classes when it has
     * no classes. The material button is left as it is.
     */
    private void visibilitza_botons()
    {
	int qa = c.quantos_alumnos();
	boolean b = qa>0;
	boto_anuncios.setVisible(b);
	boto_calificaciones.setVisible(b);

	int qc =  c.quantas_clases();
	boto_clases.setVisible(qc>0);
    }

    private void set_boto(JButton boto)
    {
	// 5.9 times a value in [0,1) truncates to 0..5; e.g. 0.5 gives 2.95, so index 2. Each call
	// picks anew, so colours change on every refresh.
	int col = (int)(5.9*Math.random());
	boto.setBackground(colors.get_color(col));
	// The text colour comes from the same palette index so it contrasts with the chosen
	// background.
	boto.setForeground(colors.tope_contrast(col)); 
	boto.setBorder(new CompoundBorder(BorderFactory.createRaisedBevelBorder(),
					  new EmptyBorder(15, 15, 15, 15)
					  ));
    }

    private void set_botons()
    {
	set_boto(boto_clases);
	boto_clases.setText("clases "+c.grupo());
	set_boto(boto_material);
	set_boto(boto_anuncios);
	set_boto(boto_calificaciones);
	// HTML lets the group name wrap onto its own line under "calificaciones".
	boto_calificaciones.setText("<html>"+" "+"<p>calificaciones<br>"+c.grupo()+"</p>");
	// Runs last so visibility by student and class counts overrides the styling above.
	visibilitza_botons();
    }

    /**
     * label_curso and check_archivo are not toggled, so the empty-view message and the archive
     * switch stay usable with no course.
     */
    private void mostra_botons(boolean siono)
    {
	boto_calificaciones.setVisible(siono);
	boto_clases.setVisible(siono);
	boto_material.setVisible(siono);
	boto_anuncios.setVisible(siono);
	label_quants_alumnes.setVisible(siono);
	label_grupo.setVisible(siono);
	label_periodo.setVisible(siono);
    }

    /**
     * This method is called from within the constructor to initialize the
     * form. WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents()
    {

	boto_clases = new JButton();
	boto_material = new JButton();
	boto_anuncios = new JButton();
	boto_calificaciones = new JButton();
	label_curso = new JLabel();
	label_grupo = new JLabel();
	label_quants_alumnes = new JLabel();
	label_periodo = new JLabel();
	check_archivo = new JCheckBox();
	label_codi = new JTextField();

	setPreferredSize(new Dimension(1200, 500));

	boto_clases.setBackground(new Color(0, 255, 204));
	boto_clases.setFont(new Font("Tahoma", 0, 30)); // NOI18N
	boto_clases.setForeground(new Color(255, 255, 255));
	boto_clases.setText("clases");
	boto_clases.setActionCommand("");
	boto_clases.setAlignmentX(0.5F);
	boto_clases.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
	boto_clases.setHorizontalAlignment(SwingConstants.LEFT);
	boto_clases.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent evt) {
		    Cursos.this.clases(evt);
		}
	    });

	boto_material.setBackground(new Color(0, 255, 204));
	boto_material.setFont(new Font("Tahoma", 0, 30)); // NOI18N
	boto_material.setForeground(new Color(255, 255, 255));
	boto_material.setText("material");
	boto_material.setActionCommand("");

	boto_material.setAlignmentY(1.0F);
	boto_material.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
	boto_material.setHorizontalAlignment(SwingConstants.LEFT);
	boto_material.setVerticalAlignment(SwingConstants.TOP);
	boto_material.setVerticalTextPosition(SwingConstants.BOTTOM);
	boto_material.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    material(evt);
		}
	    });

	boto_anuncios.setBackground(new Color(0, 255, 204));
	boto_anuncios.setFont(new Font("Tahoma", 0, 30)); // NOI18N
	boto_anuncios.setForeground(new Color(255, 255, 255));
	boto_anuncios.setText("anuncios");
	boto_anuncios.setToolTipText("");
	boto_anuncios.setActionCommand("");
	boto_anuncios.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
	boto_anuncios.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent evt) {
		    Cursos.this.anuncios(evt);
		}
	    });

	boto_calificaciones.setBackground(new Color(0, 255, 204));
	boto_calificaciones.setFont(new Font("Tahoma", 0, 30)); // NOI18N
	boto_calificaciones.setForeground(new Color(255, 255, 255));
	boto_calificaciones.setText("calificaciones");
	boto_calificaciones.setActionCommand("");
	boto_calificaciones.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
	boto_calificaciones.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent evt) {
		    	calificaciones(evt);
		}
	    });

	label_curso.setFont(new Font("Tahoma", 0, 30)); // NOI18N
	label_curso.setForeground(new Color(255, 255, 255));
	label_curso.setHorizontalAlignment(SwingConstants.CENTER);
	// Placeholder that stays visible if loading fails before label_curso() runs.
	label_curso.setText("Algo fall\u00f3! ... mejor cierra y arranca de nuevo");
	// Subject switching fires on press, while group and period switching fire on release.
	label_curso.addMouseListener(new MouseAdapter() {
	    public void mousePressed(MouseEvent evt) {
		cambia_asignatura(evt);
	    }
	    });
	
	label_grupo.setFont(new Font("Tahoma", 0, 125)); // NOI18N
	label_grupo.setForeground(new Color(255, 255, 255));
	label_grupo.setHorizontalAlignment(SwingConstants.CENTER);
	label_grupo.setText("G2");
	label_grupo.addMouseListener(new MouseAdapter() {
	    @Override
	    public void mouseReleased(MouseEvent evt) {
		cambia_grupo(evt);
	    }
	    });

	label_quants_alumnes.setFont(new Font("Tahoma", 0, 18)); // NOI18N
	label_quants_alumnes.setHorizontalAlignment(SwingConstants.RIGHT);
	label_quants_alumnes.setText("30 estudiantes");

	label_periodo.setFont(new Font("Tahoma", 0, 24)); // NOI18N
	label_periodo.setText("primer semestre 2017 ");
	label_periodo.addMouseListener(new MouseAdapter() {
	    @Override
		public void mouseReleased(MouseEvent evt) {
		cambia_periodo(evt);
	    }
	    });

	check_archivo.setText("archivo");
	check_archivo.setOpaque(false);
	check_archivo.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    canvia_check_archivo(evt);
		}
	    });

	// A read-only text field, not a label, so the course code can be selected and copied: a click
	// selects all, and losing focus clears the selection.
	label_codi.setEditable(false);
	label_codi.setText("BIO1G01/OCT18");
	label_codi.setBorder(null);
	label_codi.setOpaque(false);
	label_codi.addFocusListener(new FocusAdapter() {
		@Override
		public void focusLost(FocusEvent evt) {
		    deselecciona(evt);
		}
	    });
	label_codi.addMouseListener(new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent evt) {
		    clica_codi(evt);
		}
	    });

	GroupLayout layout = new GroupLayout(this);
	setLayout(layout);
	layout
	    .setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
							      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
									.addGroup(layout.createSequentialGroup()
										  .addGap(93, 93, 93)
										  .addComponent(boto_material, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
									.addGroup(layout.createSequentialGroup()
										  .addContainerGap()
										  .addComponent(label_periodo, GroupLayout.PREFERRED_SIZE, 308, GroupLayout.PREFERRED_SIZE))
									.addGroup(layout.createSequentialGroup()
										  .addContainerGap()
										  .addComponent(label_codi, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)))
							      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
									.addGroup(layout.createSequentialGroup()
										  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										  .addComponent(boto_clases, GroupLayout.PREFERRED_SIZE, 217, GroupLayout.PREFERRED_SIZE))
									.addGroup(layout.createSequentialGroup()
										  .addGap(8, 8, 8)
										  .addComponent(boto_anuncios, GroupLayout.PREFERRED_SIZE, 392, GroupLayout.PREFERRED_SIZE)
										  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										  .addComponent(check_archivo))))
						    .addComponent(label_curso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
							      .addComponent(label_quants_alumnes, GroupLayout.PREFERRED_SIZE, 285, GroupLayout.PREFERRED_SIZE)
							      .addGap(68, 68, 68)
							      .addComponent(boto_calificaciones, GroupLayout.PREFERRED_SIZE, 304, GroupLayout.PREFERRED_SIZE)
							      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 121, Short.MAX_VALUE)
							      .addComponent(label_grupo, GroupLayout.PREFERRED_SIZE, 393, GroupLayout.PREFERRED_SIZE)))
					  .addGap(29, 29, 29)));

	layout
	    .setVerticalGroup(layout
			      .createParallelGroup(GroupLayout.Alignment.LEADING)
			      .addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(label_curso, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						  .addGroup(layout.createSequentialGroup()
							    .addComponent(label_grupo, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
							    .addGap(18, 18, 18)
							    .addComponent(boto_clases, GroupLayout.PREFERRED_SIZE, 167, GroupLayout.PREFERRED_SIZE)
							    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							    .addComponent(check_archivo))
						    .addGroup(layout.createSequentialGroup()
							      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
									.addGroup(layout.createSequentialGroup()
										  .addComponent(label_quants_alumnes, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
										  .addGap(33, 33, 33)
										  .addComponent(boto_material, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE))
									.addComponent(boto_calificaciones, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE))
							      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(boto_anuncios, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
									.addComponent(label_periodo)))
						    .addComponent(label_codi, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(89, Short.MAX_VALUE)));
    }// </editor-fold>                        

    private void clases(ActionEvent evt)
    {
	// Hourglass cursor while the dialog is built and shown; it is reset after setVisible returns.
	cursor.cursor_rellotge(this);
	TramitaCurso tramitaciones =
	    new TramitaCurso(c);
	tramitaciones.setVisible(true);
	cursor.cursor_normal(this);
    }

    private void material(ActionEvent evt)
    {
	new carpeta(c, "curso",color+1);
    }
    
    void calificaciones_profesor()
    {
	// The chooser asks whether to open general grades or those of one assessment.
	cursor.cursor_rellotge(this);
	// preguntem si volem notes generals o d'una avaluacio
	chooser sc = new chooser(c,color+1);
	// The grades window opens only when the chooser reports alta_ok; the cursor is reset on both
	// paths.
	if(sc.alta_ok)
	{
	    calificacion calificacion = sc.c;
	    new notas(this,c, calificacion,color+1);
	    cursor.cursor_normal(this);
	    return;
	}
	cursor.cursor_normal(this);
    }
    
    private void calificaciones(ActionEvent evt)
    {
	calificaciones_profesor();
    }

    private void anuncios(ActionEvent evt)
    {
	// notifica per email el curs seleccionat
	new enviar_mail_alumnos(c,color+1);
    }

    /**
     * Example: groups [G1,G2,G3] with current G3 give index 2, then (2+1)%3=0, so G1. If the
     * current group is missing, indexOf gives -1 and the result is the first group. The group's
     * course code is then looked up as a row index in the page.
     */
    int next_grupo()
    {
	int i;
	int n = grupos.size();
	i = grupos.indexOf(c.grupo());
	i = (i+1)%n;
	String ng = grupos.get(i);
	String nc = c.codigo_grupo_del_curso(ng);
	return docencia_2.pagina_cursos_profesor_usuario_actual
	    .indice_de_la_fila_con_columna_cero_igual_a(nc);
    }

    private void cambia_grupo(MouseEvent evt)
    {	    
	// With one group a click does nothing.
	if(grupos.size()==1) return;
	curso_actual = next_grupo();
	cambia_a_curso(curso_actual);
	cursor.cursor_ma(label_grupo);
    }
    
    /**
     * Cycles to the next acronym in acronimos, then returns the first page row with that acronym
     * in the same period as c, or -1 if none matches.
     */
    int next_curso()
    {
	int i;
	int n = acronimos.size();
	i = acronimos.indexOf(c.acronimo_asignatura());
	i = (i+1)%n;
	String nou_acronim = acronimos.get(i);

	Pagina p = docencia_2.pagina_cursos_profesor_usuario_actual;
	
	for(int j=0; j<p.n; j++)
	{
	    String curs = p.valor(j);
	    if(static_curso.acronimo_asignatura_curso(curs).equals(nou_acronim)
	       && static_curso.periodo_academico_curso(curs).equals(c.periodo_academico())) return j;
	}
	return -1;
    }

    // pa is the new academic period to jump to
    int next_curso(String pa)
    {
	int cur = curso_actual;
	Pagina p = docencia_2.pagina_cursos_profesor_usuario_actual;
    
	for(int i=0; i<p.n; i++)
	{
	    cur = (cur+1)%p.n;
	    String codigo = p.dom(cur,0);
	    String pc = static_curso.periodo_academico_curso(codigo);
	    if(pa.equals(pc)) break;
	}
	return cur;
    }
    
    private void cambia_asignatura(MouseEvent evt)
    {
	if(acronimos.size()==1) return;
	cursor.cursor_rellotge(label_curso);
	curso_actual = next_curso();
	cambia_a_curso(curso_actual);
	cursor.cursor_ma(label_curso);
    }

    private void canvia_check_archivo(ActionEvent evt)
    {
	// Order matters: store the mode, recolour, drop cached queries containing both names so the
	// update reloads, reload the page, and null periodos so it is rebuilt for the new set.
	cursor.cursor_rellotge(check_archivo);
	boolean b = check_archivo.isSelected();
	settings.set_boolean_setting("modo_archivo", b);
	commuta_colors();
	cache.reset_querys_containing("pagina_cursos_profesor_usuario_actual");
	cache.reset_querys_containing("cursos_total_user");
	docencia_2.update_pagina_cursos_profesor_usuario_actual(area);
	periodos = null;
	set_curso_actual();
	cursor.cursor_normal(check_archivo);
    }

    private void cambia_periodo(MouseEvent evt)
    {
	// Period cycling applies only to archived courses, and needs more than one period.
	if(!c.estado.equals("archivado")) return;
	int n = periodos.size();
	if(n==1) return;
	lib_2.digues(label_periodo, "cambiando periodo acad\u00e9mico...");
	cursor.cursor_rellotge(label_periodo);
	
	// Advances to the following period, wrapping at the end; a period missing from the list gives
	// -1 and so the first one.
	int ipa = periodos.indexOf(c.periodo_academico());
	ipa = (ipa+1)%n;
	String np = periodos.get(ipa);
	// The row found for the new period is loaded and its subjects listed before the full refresh.
	curso_actual = next_curso(np);
	set_asignaturas_periodo();
	set_curso_actual();
    }
    
    private void clica_codi(MouseEvent evt)
    {
	label_codi.selectAll();
    }

    private void deselecciona(FocusEvent evt)
    {
	// An empty range collapses the selection made by clica_codi.
	label_codi.select(-1, 0);
    }

    /**
     * Saves the index under the area code so ensenya_t restores it next time. The status message
     * is shown first, then overwritten by the refresh; label_periodo runs again at the end.
     */
    public void cambia_a_curso(int n)
    {
	curso_actual = n;
	cursor.cursor_rellotge(label_grupo);
	lib_2.digues(label_periodo, "cambiando"+" "+"curso"+"...");
		
	settings.set_integer_setting("curso_actual_"+area.codigo.s, curso_actual);
	set_curso_actual();
	label_periodo();
    }

    /**
     * Reads the saved row index for this area and the archive flag, then refreshes everything from
     * them.
     */
    public void ensenya_t()
    {
	curso_actual = settings.get_integer_setting("curso_actual_"+area.codigo.s);
	check_archivo.setSelected(settings.get_boolean_setting("modo_archivo"));
	set_curso_actual();
    }

    // lista de periodos academicos de los cursos del usuario, sin el periodo actual
    void fes_lista_periodos()
    {
	// Built once per page load. The current course's period comes first, then the other periods in
	// page order without duplicates. The current academic period is then removed.
	if(periodos!=null) return;
	
	Pagina p = docencia_2.pagina_cursos_profesor_usuario_actual;
	String pac = c.periodo_academico();
	periodos = new ArrayList<>();
	periodos.add(pac);
	for(int i=0; i<p.n; i++)
	{
	    String codi = p.valor(i);
	    String pa = static_curso.periodo_academico_curso(codi);
	    if(!periodos.contains(pa))
		periodos.add(pa);
	}
	periodos.remove(periodo_academico_actual.periodo_actual);
    }
    
    /**
     * Also reassigns c from the row at curso_actual, which cambia_periodo relies on before
     * set_curso_actual runs. Acronyms keep page order, and duplicates are skipped.
     */
    void set_asignaturas_periodo()
    {
	Pagina p = docencia_2.pagina_cursos_profesor_usuario_actual;
	
	String codi = p.valor(curso_actual);
	c  = docencia_2.mapa_cursos_user.get(codi);
	String	pac = c.periodo_academico();

	acronimos = new ArrayList<>();
	
	for(int i=0; i<p.n; i++)
	{
	    codi = p.valor(i);
	    String pa = static_curso.periodo_academico_curso(codi);
	    if(pa.equals(pac))
	    {
		String ac = static_curso.acronimo_asignatura_curso(codi);
		if(!acronimos.contains(ac))
		{
		    acronimos.add(ac);

		}
	    }
	}
    }

    /*
      grupos del mismo periodo y asignatura que el curso actual
      podriem tenir varios grups amb el mateix acronim
    */
    void set_grupos_curso_actual()
    {
	// One entry per matching row, in page order, with no duplicate check; next_grupo cycles over
	// this order.
	Pagina p = docencia_2.pagina_cursos_profesor_usuario_actual;
	
	String pac = c.periodo_academico();
	String aac = c.acronimo_asignatura();
	grupos = new ArrayList<>();

	for(int i=0; i<p.n; i++)
	{
	    String codi = p.valor(i);
	    String pa = static_curso.periodo_academico_curso(codi);
	    if(pa.equals(pac))
	    {
		String ac = static_curso.acronimo_asignatura_curso(codi);
		if(ac.equals(aac))
		    grupos.add(static_curso.grupo_curso(codi));
	    }
	}
    }

    void set_curso_actual()
    {
	Pagina cc = docencia_2.pagina_cursos_profesor_usuario_actual;
	// An invalid page is reloaded once for this area. If it is still invalid, the buttons are
	// hidden, c is cleared and the empty view is shown.
	if(!lib_2.es_valida(cc))
	{
	    docencia_2.update_pagina_cursos_profesor_usuario_actual(area);
	    cc = docencia_2.pagina_cursos_profesor_usuario_actual;
	}

	mostra_botons(lib_2.es_valida(cc));
	if(!lib_2.es_valida(cc))
	{		
	    c = null;
	    empty_view();
	    return;
	}
	// el indice guardado puede venir de otra area con mas cursos
	curso_actual = lib_2.clipa(curso_actual, 0,cc.n-1);
	
	String codi = cc.valor(curso_actual);
	// c must be set here, because the list builders and labels below all read it. Labels come
	// after the lists, since their tooltips depend on the list sizes.
	c  = docencia_2.mapa_cursos_user.get(codi);
	fes_lista_periodos();
	
	set_grupos_curso_actual();
	
	calificaciones_del_curso = c.calificaciones();
	
	set_asignaturas_periodo();	    
	
	labels();
	set_botons();
	// Also re-runs set_botons, so button colours are drawn a second time.
	refresca_colors();
    }

    // Variables declaration - do not modify                     
    private JButton boto_anuncios;
    private JButton boto_calificaciones;
    private JButton boto_clases;
    private JButton boto_material;
    private JCheckBox check_archivo;
    private JTextField label_codi;
    private JLabel label_curso;
    private JLabel label_grupo;
    private JLabel label_periodo;
    private JLabel label_quants_alumnes;
    // End of variables declaration                   
}
