/*
 * Final wizard panel whose two buttons run the last processing over course codes returned by
 * database functions. Planning runs calcula_horario on each course and hands it to
 * Planificacion.tramita_planificacion. Population calls tramita_participantes on each course. Both
 * handlers name the transaction log, show a wait cursor and report progress in the info label.
 * They also collect rejected courses with a reason into a two-column page, which is shown and
 * saved, and then summarise and restore the cursor and log name. The field unico_curso_hecho lets
 * a count of one name its course.
 */
package lannolia.administrador.wizard.steps.p8_tramitar;

import gestion.curso.Curso;
import gestion.tramitaciones.Planificacion;

import lannolia.administrador.wizard.steps.carga;
import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.sql.query;
import lannolia.sql.registra_transaccion;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

import lib.Pagina;
import lib.boto_imatge;
import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.refranys;
import lib.text_area_con_imagen;

public final class step8_tramitar extends JPanel
{

/**
 * Image text area that replaces ta_info as the scroll pane's view and holds the instructions.
 */
text_area_con_imagen ta;
/**
 * Wrappers that give each button its hacer/nohacer images and hint text; they need the buttons
 * that initComponents creates.
 */
boto_imatge planificacion , poblacion ;
JLabel info ;

public step8_tramitar( JLabel io )
	{
	super();
	info = io ;

	// This must run first, because it creates scp_info, the labels and the buttons that the
	// following lines and init_instruccions configure.
	initComponents();

	setBackground( colors.get_color( 2 ) );

	init_instruccions();

	label_titulo.setForeground( colors.get_color( 5 ) );
	label_titulo.setFont( lib_2.negreta( settings.font_llistes ) );
	label_titulo.setText( "Tramitación Definitiva (8/8)" );

	label_info.setForeground( colors.get_color( 5 ) );
	label_info.setText( "" );

	planificacion = new boto_imatge( boto_tramitar_planificacion , "hacer.png" , "nohacer.png" , refranys.clica() + " para tramitar la planificación" , 2 );
	cursor.cursor_ma( boto_tramitar_planificacion );

	poblacion = new boto_imatge( boto_tramitar_poblacion , "hacer.png" , "nohacer.png" , refranys.clica() + " para tramitar la población" , 2 );
	cursor.cursor_ma( boto_tramitar_poblacion );

	}

void init_instruccions()
	{
	ta = new text_area_con_imagen( 2 );
	ta.setFont( settings.font_llistes );
	ta.setForeground( colors.get_color( 5 ) );

	// This replaces the ta_info view set in initComponents, so ta_info stops being shown.
	scp_info.setViewportView( ta );
	String msg = "Al tramitar la planificación se calcularán los horarios, se crearán también los pdfs con los calendarios y se enviarán al servidor... (puede tardar horas!)\n\nY al tramitar la población se mandarán varios correos electrónicos a docentes y estudiantes con los calendarios calculados, listas de estudiantes, etc...";
	lib.lib_2.digues( ta , msg );
	}

private void initComponents()//GEN-BEGIN:initComponents
	{
	label_titulo = new JLabel();
	label_info = new JLabel();
	panel_area_botons = new JPanel();
	scp_info = new JScrollPane();
	ta_info = new JTextArea();
	boto_tramitar_planificacion = new JButton();
	boto_tramitar_poblacion = new JButton();

	// A click on the panel's own background passes the info label to lib_2.calla.
	addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent evt) {
			calla_info(evt);
		}
	});

	label_titulo.setText("jLabel1");

	label_info.setFont(new Font("Tahoma", 0, 24));
	label_info.setText("jLabel1");

	panel_area_botons.setOpaque(false);

	scp_info.setBorder(null);
	scp_info.setOpaque(false);

	ta_info.setColumns(20);
	ta_info.setLineWrap(true);
	ta_info.setRows(5);
	ta_info.setBorder(null);
	ta_info.setOpaque(false);
	scp_info.setViewportView(ta_info);

	boto_tramitar_planificacion.setFont(new Font("Times New Roman", 0, 24));
	boto_tramitar_planificacion.setIcon(new ImageIcon(getClass().getResource("/res/hacer.png")));
	boto_tramitar_planificacion.setBorder(null);
	boto_tramitar_planificacion.setMaximumSize(new Dimension(64, 64));
	boto_tramitar_planificacion.setMinimumSize(new Dimension(64, 64));
	boto_tramitar_planificacion.setOpaque(false);
	boto_tramitar_planificacion.setPreferredSize(new Dimension(64, 64));
	boto_tramitar_planificacion.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			planificacion(evt);
		}
	});

	boto_tramitar_poblacion.setFont(new Font("Times New Roman", 0, 24));
	boto_tramitar_poblacion.setIcon(new ImageIcon(getClass().getResource("/res/hacer.png")));
	boto_tramitar_poblacion.setBorder(null);
	boto_tramitar_poblacion.setMaximumSize(new Dimension(64, 64));
	boto_tramitar_poblacion.setMinimumSize(new Dimension(64, 64));
	boto_tramitar_poblacion.setOpaque(false);
	boto_tramitar_poblacion.setPreferredSize(new Dimension(64, 64));
	boto_tramitar_poblacion.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			poblacion(evt);
		}
	});

	GroupLayout panel_area_botonsLayout = new GroupLayout(panel_area_botons);
	panel_area_botons.setLayout(panel_area_botonsLayout);
	// Sizes are given as min, preferred, max, where -2 is PREFERRED_SIZE, -1 is DEFAULT_SIZE and
	// 32767 is Short.MAX_VALUE. Both buttons prefer 91 pixels wide, beside a scroll pane that
	// takes the remaining width.
	panel_area_botonsLayout.setHorizontalGroup(panel_area_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(panel_area_botonsLayout.createSequentialGroup()
			.addContainerGap()
			.addComponent(scp_info)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(panel_area_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(boto_tramitar_poblacion, -2, 91, -2)
				.addComponent(boto_tramitar_planificacion, -2, 91, -2))
			.addContainerGap())
	);
	// The gap between the buttons stretches from 188 without limit, which keeps planning at the
	// top and population at the bottom of the scroll pane's height.
	panel_area_botonsLayout.setVerticalGroup(panel_area_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(panel_area_botonsLayout.createSequentialGroup()
			.addContainerGap()
			.addGroup(panel_area_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(scp_info)
				.addGroup(panel_area_botonsLayout.createSequentialGroup()
					.addComponent(boto_tramitar_planificacion, -2, 83, -2)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 188, 32767)
					.addComponent(boto_tramitar_poblacion, -2, 83, -2)))
			.addContainerGap())
	);

	GroupLayout layout = new GroupLayout(this);
	setLayout(layout);
	// There is a left margin of 30. The title prefers 552 wide plus a 105 gap, and the info label
	// fills the width less 22 on the right.
	layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(layout.createSequentialGroup()
			.addGap(30, 30, 30)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(panel_area_botons, -1, -1, 32767)
				.addGroup(layout.createSequentialGroup()
					.addComponent(label_titulo, -1, 552, 32767)
					.addGap(105, 105, 105))
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
					.addComponent(label_info, -1, -1, 32767)
					.addGap(22, 22, 22)))
		)
	);
	// Below a top gap of 20, the title and the info label are fixed at 57 high, and the buttons
	// panel stretches between them.
	layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(layout.createSequentialGroup()
			.addGap(20, 20, 20)
			.addComponent(label_titulo, -2, 57, -2)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(panel_area_botons, -1, -1, 32767)
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			.addComponent(label_info, -2, 57, -2)
			.addContainerGap())
	);
	}//GEN-END:initComponents


/**
 * A count of 1 names the course from unico_curso_hecho, which the planning loop sets on each
 * success, so it holds that run's only planned course.
 */
public String dic_output_planificacion( int qcp )
	{
	if( qcp == 0 )
		return "Ningún curso planificado" ;
	if( qcp == 1 )
		return "Se planificó el curso " + unico_curso_hecho ;
	return qcp + " cursos planificados";
	}

/**
 * This is the progress form shown during the loop, with refranys.de_momento() and an ellipsis
 * appended.
 */
public String dit_planificacion( int qcp )
	{
	return dic_output_planificacion( qcp ) + " " + refranys.de_momento() + "...";
	}

/**
 * Code of the latest course that planning or population processed. Both handlers share it, and it
 * is read only when their count is 1.
 */
String unico_curso_hecho ;

private void planificacion( ActionEvent evt )//GEN-FIRST:event_boto_tramitar_planificacionActionPerformed
	{
	registra_transaccion.set_nom_fitxer_transaccions( "planificacion" );
	cursor.cursor_rellotge( this );
	// Rejection report: one row per course whose completeness check returns text, with that text
	// as the reason.
	Pagina e = new Pagina( new String[]{ "curso" , "motivo" } );
	Pagina p = query.sql_query( "select * from cursos_a_tramitar_planificacion()" );
	int qcp = 0;
	for( int i = 0 ; i < p.n ; i++ )
		{
		// qcp is raised later in the iteration, so the message counts the courses finished before
		// this one.
		lib.lib_2.digues( info , carga.comptador( i + 1 , p.n) + " " + dit_planificacion( qcp ) );
		String codigo = p.valor( i , "_curso" );
		Curso c = new Curso( codigo );
		String err = c.str_completamente_planificado();
		// Check text alone doesn't skip a course. Only an empty course is marked NO PLANIFICADO
		// and skipped, while the others are reported and still planned.
		if( lib.lib_2.es_valid( err ) )
			{
			boolean buit = c.isEmpty();
			if( buit )
				err += " NO PLANIFICADO" ;
			e.add_fila( new String[] { c.codigo.s , err } );
			if( buit )
				continue;
			}
		// The schedule is calculated before tramita_planificacion for each course that isn't
		// skipped, and its result isn't read.
		lib.lib_2.select( "calcula_horario(" + c.codigo.value() + ");" ) ;
		
		// Only a true result counts the course and records it as the last one done.
		if( Planificacion.tramita_planificacion( c , label_info ) )
			{
			unico_curso_hecho = codigo ;
			qcp++;
			}
		}
	// The report is shown and saved only when at least one course was rejected, under
	// cursos_no_planificados.csv.
	if( e.n > 0 )
		{
		e.nombre = "cursos_no_planificados.csv" ;
		e.mostra( "Cursos que no se han podido planificar" , "cursos" , 3 );
		e.guarda_a_errs() ;
		}
	lib.lib_2.avis( dic_output_planificacion( qcp ) , "Planificaciones realizadas" );
	lib.lib_2.digues( info , dic_output_planificacion( qcp ) );
	cursor.cursor_normal( this );
	registra_transaccion.restaura_nom_fitxer_transaccions();
	}//GEN-LAST:event_boto_tramitar_planificacionActionPerformed


public String dic_output_poblacion( int qcp )
	{
	if( qcp == 0 )
		return "Ningún curso poblado" ;
	if( qcp == 1 )
		return "Se ha poblado " + unico_curso_hecho ;
	return qcp + " cursos poblados";
	}

public String dit_poblacion( int qcp )
	{
	return dic_output_poblacion( qcp ) + " " + refranys.de_momento() + "...";
	}

private void poblacion( ActionEvent evt )//GEN-FIRST:event_boto_tramitar_poblacionActionPerformed
	{
	registra_transaccion.set_nom_fitxer_transaccions( "poblacion" );
	cursor.cursor_rellotge( this );
	Pagina e = new Pagina( new String[]{ "curso" , "motivo" } );
	Pagina p = query.sql_query( "select * from cursos_a_tramitar_poblacion()" );
	int qcp = 0;
	for( int i = 0 ; i < p.n ; i++ )
		{
		lib.lib_2.digues( info , carga.comptador( i + 1 , p.n) + " " + dit_poblacion( qcp ) );
		String codigo = p.valor( i , "_curso" );
		Curso c = new Curso( codigo );
		String err = c.str_completamente_poblado();
		// A failed population check skips the course unless it has some students but fewer than
		// cfg.minimo_alumnos_curso. With a minimum of 5, a course with 3 students gets a warning
		// row and is still populated, while 0 or 7 students only add the reason row and skip it.
		if( lib.lib_2.es_valid( err ) )
			{
			String motiu = err ;
			int qa = c.quantos_alumnos() ;
			boolean warning = qa > 0 && qa < cfg.minimo_alumnos_curso ;
			if( warning )
				motiu += " - SE POBLÓ INFRINGIENDO MÍNIMO NÚMERO ALUMNOS " + qa ;
			e.add_fila( new String[] { c.codigo.s , motiu } );
			if( !warning )
				continue;
			}
		// Each course that reaches this point is counted, because the result of
		// tramita_participantes isn't read.
		c.tramita_participantes();
		unico_curso_hecho = codigo ;
		qcp++;
		}
	// The report is written under cursos_no_poblados.csv, and only when some course has a reason
	// row, which includes the warned ones that were populated.
	if( e.n > 0 )
		{
		e.nombre = "cursos_no_poblados.csv" ;
		e.mostra( "Cursos que no se han podido poblar" , "cursos" , 3 );
		e.guarda_a_errs() ;
		}
	lib.lib_2.avis( dic_output_poblacion( qcp ) , "Tramitaciones de participantes realizadas" );
	lib.lib_2.digues( info , dic_output_poblacion( qcp ) );
	cursor.cursor_normal( this );
	// This restores the log name set at the top, so only this run's transactions go under
	// poblacion.
	registra_transaccion.restaura_nom_fitxer_transaccions();
	}//GEN-LAST:event_boto_tramitar_poblacionActionPerformed

private void calla_info( MouseEvent evt ) {//GEN-FIRST:event_calla_info
	lib.lib_2.calla( info );
}//GEN-LAST:event_calla_info

// Variables declaration - do not modify//GEN-BEGIN:variables
private JButton boto_tramitar_planificacion;
private JButton boto_tramitar_poblacion;
private JLabel label_info;
private JLabel label_titulo;
private JPanel panel_area_botons;
private JScrollPane scp_info;
private JTextArea ta_info;
// End of variables declaration//GEN-END:variables

}
