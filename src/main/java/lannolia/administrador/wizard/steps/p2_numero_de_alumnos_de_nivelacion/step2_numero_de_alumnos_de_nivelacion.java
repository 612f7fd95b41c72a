/*
 * Shows and edits one number, the count of levelling students who will join the engineering flow,
 * kept as the insumo value of planificacion_semestral. The constructor builds the Swing form,
 * styles the title and texts, wraps edit_qa in an enter attribute and loads the stored value
 * through reset_qa. When focus leaves the field for another component, the value is written back
 * with set_insumo_planificacion_semestral. Escape reloads the stored value before moving focus
 * away, and Enter only moves focus, so in both cases the focus-lost handler does the saving.
 */
package lannolia.administrador.wizard.steps.p2_numero_de_alumnos_de_nivelacion;

import atributos.primitivos.enter;

import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import lib.colors;
import lib.lib_2;
import lib.refranys;
import lib.text_area_con_imagen;

public final
   	class    step2_numero_de_alumnos_de_nivelacion
   	extends  JPanel
	{
	
	/**
	 * Instruction text area that init_instruccions puts into scp_info in place of the generated
	 * ta_info.
	 */
	text_area_con_imagen
		ta;
	
	/**
	 * Wrapper over edit_qa used to load, read and write the number; it can only be built once
	 * initComponents has created edit_qa.
	 */
	atributos.primitivos.enter
		qa;

	// /////////////////////////////////////////////////////////

	public
	    step2_numero_de_alumnos_de_nivelacion()
		{
	    // Must run first, because every later step uses components it creates: label_titulo, info,
	    // scp_info and edit_qa.
	    initComponents();

		setBackground( colors.get_color( 2 ) );
		
		init_instruccions();

		label_titulo
			.setForeground(
					colors.get_color(5) );
		label_titulo
			.setFont(
					lib_2.negreta(
					settings.font_llistes ) );
		label_titulo.setText("Cantidad de alumnos a incorporar al flujo (2/8)");

		lib_2.digues(
			info,
			"La cantidad de alumnos nuevos es necesaria " +
			"para calcular los cursos a ofertar"
			);
	
		// Created before reset_qa, which writes the loaded value through qa.
		qa
			= new atributos.primitivos.enter( edit_qa );
		qa
			.set_font_numero_gros(70);

		// Fills the field from the database so the panel opens with the stored value and not the
		// blank placeholder text.
		reset_qa();
		}
	
	// /////////////////////////////////////////////////////////

	void reset_qa()
		{
		// The stored value comes back as a string and is handed to qa unchanged.
		String
			sqa
				= lib_2.select(
					"insumo " +
					"from planificacion_semestral" );

		qa
			.set( sqa );
		}

	// /////////////////////////////////////////////////////////

	void init_instruccions()
		{
		ta = new text_area_con_imagen(2);
		ta.setFont(settings.font_llistes);
		ta.setForeground(colors.get_color(5));
		// Setting ta as the viewport view replaces ta_info, which initComponents had placed there,
		// so ta_info is never shown.
		scp_info.setViewportView(ta);
		lib_2.digues(ta,
						refranys.Entra()
						+ " la cantidad de estudiantes de nivelación que " +
						"han aprobado y van a empezar alguna ingeniería."
						);
		}

	// /////////////////////////////////////////////////////////

	private
		void mostra_t( ComponentEvent evt )
			{
			}

	// /////////////////////////////////////////////////////////

	// This method is called from within the constructor to
	// initialize the form.
	@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        info = new JLabel();
        label_titulo = new JLabel();
        scp_info = new JScrollPane();
        ta_info = new JTextArea();
        edit_qa = new JTextField();

        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                mostra_t(evt);
            }
        });

        info.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        info.setForeground(new Color(255, 255, 255));
        info.setText(" ");

        label_titulo.setText("jLabel1");

        scp_info.setBorder(null);
        scp_info.setOpaque(false);

        ta_info.setColumns(20);
        ta_info.setLineWrap(true);
        ta_info.setRows(5);
        ta_info.setBorder(null);
        ta_info.setOpaque(false);
        scp_info.setViewportView(ta_info);

        edit_qa.setFont(new Font("Tahoma", 0, 48)); // NOI18N
        edit_qa.setHorizontalAlignment(SwingConstants.CENTER);
        edit_qa.setText("   ");
        // Saving is driven by focus loss rather than by each key press, so partial input is not
        // written while typing.
        edit_qa.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                canvia_edit_qa(evt);
            }
        });
        edit_qa.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(info, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(label_titulo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(30, 30, 30))
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(70, 70, 70)
                .addComponent(scp_info, GroupLayout.PREFERRED_SIZE, 390, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(edit_qa, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addGap(72, 72, 72))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(label_titulo, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(46, 46, 46)
                        .addComponent(edit_qa, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(scp_info, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(ComponentPlacement.RELATED, 60, Short.MAX_VALUE)
                .addComponent(info, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

	private void canvia_edit_qa(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_qa
		// AWT reports a null opposite component when focus moves to another application or window;
		// returning here skips the database write in that case.
		if (evt.getOppositeComponent() == null) {
			return;
		}
		qa.set();
		// The number is concatenated into the function call, so every focus move to another
		// component issues one update, even if the value did not change.
		query.sql_query("select set_insumo_planificacion_semestral(" + qa.value() + ")");
	}//GEN-LAST:event_canvia_edit_qa

	private void tecla(KeyEvent evt) {//GEN-FIRST:event_tecla
		// Key code 27 is Escape: reset_qa runs before requestFocus, so the focus-lost handler that
		// follows saves the reloaded database value and the typed edit is discarded.
		if (27 == evt.getKeyCode()) {
			reset_qa();
			requestFocus();
		}
		// Key code 10 is Enter: moving focus to the panel fires focusLost with the panel as the
		// opposite component, which saves the typed value.
		if (10 == evt.getKeyCode()) {
			requestFocus();
		}
	}//GEN-LAST:event_tecla


	
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel info;
    private JLabel label_titulo;
    private JScrollPane scp_info;
    private JTextArea ta_info;
    private JTextField edit_qa;
    // End of variables declaration//GEN-END:variables
	}

	// 	DECONSTRUCCIO:
	//  SI ES UN NUMERO
	//		Si FocusLost
	//			agafa el numero i el canvia a la BBDD
	//		Si KeyEscape
	//			Torna a posar el mateix contingut que hi havia a la bbdd
