/*
 * Shows one clinical visit of a patient in one specialty as a Swing dialog, reading row indice of
 * a Pagina through its instante, visita, indicaciones and medico columns. The displaying
 * constructor builds the widgets, loads the row, and then fills the labels, text areas and
 * buttons. A visit from earlier days gets grey colours, substitute text areas and no validate
 * button. Otherwise key releases in the editable areas compare their text with the stored values
 * and enable validation, which sends update_visita. Clicking the doctor label lets a doctor user
 * take over the visit through update_medico, and the constructors without widgets serve redaccio,
 * alta and buida.
 */
package gestion.persona.historial_clinico;

import atributos.comunes.dialogo;
import atributos.comunes.tiempo;

import gestion.persona.Persona;

import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import lib.Pagina;
import lib.boto_imatge;
import lib.boto_text;
import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.refranys;
import lib.tecles;
import lib.text_area_con_imagen;

public final class visita extends dialogo {
	/**
	 * Patient whose cedula identifies the visit in every SQL call built here.
	 */
	Persona paciente;
	String especialidad;
	/**
	 * Moment of the visit; es_dias_antes on it chooses between the past-visit layout and the
	 * editable one.
	 */
	tiempo instante;
	String causa;
	String indicaciones;
	/**
	 * Author of the visit as read by de_db; the five-argument constructor leaves it null.
	 */
	Persona medico;
	/**
	 * Created only for past visits in text_areas, and refresca_color paints their background.
	 */
	text_area_con_imagen causaArea;
	text_area_con_imagen indicacionesArea;
	/**
	 * Wraps boto_ok with enabled and disabled icons; tecla toggles it.
	 */
	boto_imatge botonValidar;
	
	
	/**
	 * Copies the four columns of row indice into the fields, with the medico column turned into a
	 * Persona.
	 */
	void de_db(Pagina pag, int indice){
		instante = new tiempo(pag.valor(indice, "instante"));
		causa=pag.valor(indice, "visita");
		indicaciones=pag.valor(indice, "indicaciones");
		medico = new Persona(pag.valor(indice, "medico"));
	}
	
	/**
	 * The order matters: initComponents creates the widgets the later steps fill, and de_db must
	 * set instante before label_info, text_areas and botons read it.
	 */
	public visita(String especialidad, Persona paciente, Pagina pag, int indice, int color) {
		super(color);

		initComponents();

		this.especialidad=especialidad;
		setTitle("Historial clínico de "+this.especialidad);
		this.paciente=paciente;
		de_db(pag,indice);
		
		label_info();	
		label_medico();
		text_areas();
		botons(); 
		// Past visits switch the shared palette to greys; tancant restores it when the window
		// closes.
		if (instante.es_dias_antes()){
			  colors.grisos();
			  refresca_color();
		}
		setVisible(true);
	}
	
	/**
	 * Builds an empty visit without widgets, with null causa and indicaciones.
	 */
	public visita(){
		instante=new tiempo();
		causa=null;
		indicaciones=null;		
	}
	/**
	 * Loads a stored visit without creating widgets, so only the non-UI methods such as redaccio,
	 * alta and buida apply to it.
	 */
	public visita (String especialidad_,Persona paciente_, Pagina pag, int indice){
		especialidad=especialidad_;
		paciente=paciente_;
		de_db(pag,indice);
	}
	/**
	 * Builds a visit from given values without widgets; medico is not set here.
	 */
	visita (String especialidad_,Persona paciente_,tiempo momento, String causa_, String indicaciones_){
		especialidad=especialidad_;
		paciente=paciente_;
		instante=momento;
		causa = causa_;
		indicaciones = indicaciones_;
	}
	
	/**
	 * Hides the validate button for past visits, so boto_ok can only run for visits of the current
	 * day.
	 */
	void botons(){
		if (instante.es_dias_antes()){
			boto_ok.setVisible(false);
		}

		botonValidar = new boto_imatge(boto_ok, "ok_petit.png", "nook_petit.png", refranys.clica()+" para validar esta información", color, "No se ha modificado nada");
		// Starts disabled so nothing can be saved until tecla sees a change.
		botonValidar.set_enabled(false);
		
		// Shown only when especialidad equals "Odontología" exactly, accent included.
		odontologia.setVisible(especialidad.equals("Odontología"));
		boto_text.pinta(odontologia);
	}
	
	/**
	 * Palette entry 5 is the text colour used for past visits and for both header labels.
	 */
	void foregrounds_pasado(){
		causaArea.setForeground(colors.get_color(5));
		indicacionesArea.setForeground(colors.get_color(5));
		label_causa.setForeground(colors.get_color(5));
		label_indicaciones.setForeground(colors.get_color(5));
	}
	
	/**
	 * For past visits the scroll panes get new text_area_con_imagen views in place of ta_causa and
	 * ta_indicaciones; those new areas have no key listener, so tecla never runs for them.
	 */
	void text_areas(){
		if (instante.es_dias_antes()){
	    	causaArea=new text_area_con_imagen(color);
	    	scp_causa.setViewportView(causaArea);
	    	indicacionesArea=new text_area_con_imagen(color);
	    	scp_indicaciones.setViewportView(indicacionesArea);
	    	
	    	causaArea.setFont(settings.font_llistes);
	    	causaArea.setText(causa);
	    	indicacionesArea.setFont(settings.font_llistes);
	    	indicacionesArea.setText(indicaciones);

	    	foregrounds_pasado();
		}else{
			ta_causa.setText(causa);
			ta_causa.setFont(settings.font_llistes);
			ta_indicaciones.setText(indicaciones);
			ta_indicaciones.setFont(settings.font_llistes);
		}
	}
	
	/**
	 * With causa "dolor" and indicaciones "reposo" this gives "El <date> se registró dolor,
	 * recetándose reposo.", with the date formatted by lunes_1_de_enero.
	 */
	public String redaccio(){
		return "El "+instante.lunes_1_de_enero()+" se registró "
		+causa
		+", recetándose "+indicaciones+".";		
	}
	
	/**
	 * Calls the database function anadir_visita with especialidad, cedula, causa and indicaciones;
	 * instante is not passed.
	 */
	public void alta(){
		String sql="select anadir_visita("+lib_2.value(especialidad)
		+","+paciente.cedula.value()
		+","+lib_2.value(causa)
		+","+lib_2.value(indicaciones)
		+")";
		query.sql_query(sql);
	}
	
	/**
	 * Heading such as "Visita de " followed by the patient's alias and surname and the date in
	 * lun_dd_mm_aa form.
	 */
	void label_info(){
		label_info.setForeground(colors.get_color(5));
		String tit="Visita de "+paciente.alias_y_apellido()+" "+instante.lun_dd_mm_aa();
		label_info.setText(tit);
	}
	
	/**
	 * Also called again by asumir_visita after medico changes, so it must rebuild the whole text
	 * each time.
	 */
	void label_medico(){
		label_medico.setForeground(colors.get_color(5));
		String texto="datos instroducidos por ";
		boolean es_medico=curusr.es_medico(medico);
		// The wording switches to "visita asumida por" when curusr.es_medico accepts the stored
		// doctor.
		if (es_medico){
			texto="visita asumida por ";
		}
		
		texto+=medico.alias_y_apellido();
		label_medico.setText(texto);
		
		
		// Only doctor users get the hand cursor and tooltip; asumir_visita checks the same
		// condition before acting.
		if (curusr.soy_medico()){
			cursor.cursor_ma(label_medico);
			label_medico.setToolTipText(refranys.clica()+" aquí para asumir la visita");
		}
		
	}
	
	
	/**
	 * True only when neither causa nor indicaciones passes lib_2.es_valid.
	 */
	public boolean buida(){
		return !lib_2.es_valid(causa) && !lib_2.es_valid(indicaciones);
	}
	
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scp_causa = new JScrollPane();
        ta_causa = new JTextArea();
        scp_indicaciones = new JScrollPane();
        ta_indicaciones = new JTextArea();
        label_causa = new JLabel();
        label_indicaciones = new JLabel();
        label_info = new JLabel();
        panel_botons = new JPanel();
        odontologia = new JButton();
        boto_ok = new JButton();
        label_medico = new JLabel();

        // Disposing on close still runs windowClosing, which calls tancant to restore the palette.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
			public void windowClosing(WindowEvent evt) {
                tancant(evt);
            }
        });

        // No horizontal scroll bar; long lines are wrapped by word instead.
        scp_causa.setHorizontalScrollBar(null);

        ta_causa.setColumns(20);
        ta_causa.setLineWrap(true);
        ta_causa.setRows(5);
        ta_causa.setWrapStyleWord(true);
        ta_causa.setSelectionColor(new Color(239, 72, 34));
        // Each key release in either area re-checks whether the text differs from the stored
        // values.
        ta_causa.addKeyListener(new KeyAdapter() {
            @Override
			public void keyReleased(KeyEvent evt) {
                tecla(evt);
            }
        });
        scp_causa.setViewportView(ta_causa);

        scp_indicaciones.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        ta_indicaciones.setColumns(20);
        ta_indicaciones.setLineWrap(true);
        ta_indicaciones.setRows(5);
        ta_indicaciones.setWrapStyleWord(true);
        ta_indicaciones.setSelectionColor(new Color(239, 72, 34));
        ta_indicaciones.addKeyListener(new KeyAdapter() {
            @Override
			public void keyReleased(KeyEvent evt) {
                tecla(evt);
            }
        });
        scp_indicaciones.setViewportView(ta_indicaciones);

        label_causa.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        label_causa.setText("causa");

        label_indicaciones.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        label_indicaciones.setText("indicaciones");

        label_info.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        label_info.setHorizontalAlignment(SwingConstants.CENTER);
        label_info.setText("Visita Fulano Mengano 31 de enero de 2018");

        panel_botons.setOpaque(false);

        odontologia.setText("ODONTOLOGÍA");
        odontologia.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                odontologia(evt);
            }
        });

        boto_ok.setIcon(new ImageIcon(getClass().getResource("/res/ok_petit.png"))); // NOI18N
        boto_ok.setBorder(null);
        boto_ok.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                boto_ok(evt);
            }
        });

        GroupLayout panel_botonsLayout = new GroupLayout(panel_botons);
        panel_botons.setLayout(panel_botonsLayout);
        panel_botonsLayout.setHorizontalGroup(
            panel_botonsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(panel_botonsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panel_botonsLayout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(odontologia)
                    .addComponent(boto_ok, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(19, Short.MAX_VALUE))
        );
        panel_botonsLayout.setVerticalGroup(
            panel_botonsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(panel_botonsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(odontologia)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(boto_ok, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE))
        );

        label_medico.setFont(new Font("Tahoma", 2, 14)); // NOI18N
        label_medico.setHorizontalAlignment(SwingConstants.CENTER);
        label_medico.setText("- visitia realizada por la doctora -");
        // Releasing the mouse over the doctor label tries to take over the visit.
        label_medico.addMouseListener(new MouseAdapter() {
            @Override
			public void mouseReleased(MouseEvent evt) {
                asumir_visita(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(label_info, GroupLayout.DEFAULT_SIZE, 673, Short.MAX_VALUE)
                    .addComponent(label_causa)
                    .addComponent(label_indicaciones)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(scp_indicaciones)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(panel_botons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(scp_causa, GroupLayout.DEFAULT_SIZE, 673, Short.MAX_VALUE)
                    .addComponent(label_medico, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(20, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(label_info)
                .addGap(18, 18, 18)
                .addComponent(label_medico, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(label_causa)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scp_causa, GroupLayout.PREFERRED_SIZE, 243, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(label_indicaciones)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(panel_botons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(scp_indicaciones, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                .addGap(30, 30, 30))
        );

        // Sizes the dialog to its preferred layout and then centres it on the screen.
        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void odontologia(ActionEvent evt) {//GEN-FIRST:event_odontologia
    	// Opens the teeth view for the same patient and moment, one colour level above this
    	// dialog.
    	new dientes(paciente, instante, color+1);
    }//GEN-LAST:event_odontologia

    private void tancant(WindowEvent evt) {//GEN-FIRST:event_tancant
        // Undoes the grey palette set by the constructor for past visits.
        colors.colors();
    }//GEN-LAST:event_tancant

    private void boto_ok(ActionEvent evt) {//GEN-FIRST:event_boto_ok
    	// Locates the visit by especialidad, cedula and instante timestamp and sends the text
    	// currently in the two editable areas.
    	String sql="select update_visita("+lib_2.value(especialidad)
    	+","+paciente.cedula.value()
    	+","+instante.value_timestamp()
    	+","+lib_2.value(ta_causa.getText())
    	+","+lib_2.value(ta_indicaciones.getText())
    	+")";
    	query.sql_query(sql);
    	// alta_ok is set true and the dialog is only hidden, not disposed.
    	alta_ok=true;
    	setVisible(false);
    }//GEN-LAST:event_boto_ok

    private void tecla(KeyEvent evt) {//GEN-FIRST:event_tecla
        // Escape key releases leave the button state unchanged.
        if (tecles.tecla_escape(evt)){
            return;
        }
        
        String causa_actual=ta_causa.getText();
        String indicaciones_actuals=ta_indicaciones.getText();
        
        // With stored causa "dolor", typing "dolor de muelas" enables the button, and deleting
        // back to "dolor" disables it again if indicaciones is also unchanged.
        boolean enable=!causa.equals(causa_actual) || !indicaciones.equals(indicaciones_actuals);
        
        if (enable){
        	botonValidar.enable();
        }else{
        	botonValidar.disable();
        }
        
        
    }//GEN-LAST:event_tecla

    private void asumir_visita(MouseEvent evt) {//GEN-FIRST:event_asumir_visita
    	// Non-doctor clicks are ignored.
    	if (!curusr.soy_medico())return;
    	String sql="select update_medico("+lib_2.value(especialidad)
    	+","+paciente.cedula.value()
    	+","+instante.value_timestamp()
    	+")";
    	// medico is replaced by the current user's cedula so that the following label_medico call
    	// shows the new doctor.
    	medico=new Persona(curusr.cedula);
    	query.sql_query(sql);
    	label_medico();
    }//GEN-LAST:event_asumir_visita
    
	@Override
	public
	void refresca_color(){
		// scp_causa exists only after initComponents, so the check skips the area backgrounds
		// while the form is not built yet.
		super.refresca_color();
		if (scp_causa!=null){
			// Background follows the palette entry of this dialog's colour level.
			causaArea.setBackground(colors.get_color(color));
			indicacionesArea.setBackground(colors.get_color(color));
		}
	}


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton boto_ok;
    private JLabel label_causa;
    private JLabel label_indicaciones;
    private JLabel label_info;
    private JLabel label_medico;
    private JButton odontologia;
    private JPanel panel_botons;
    private JScrollPane scp_causa;
    private JScrollPane scp_indicaciones;
    /**
     * The two editable areas whose text tecla compares and boto_ok saves; for past visits they are
     * replaced in their scroll panes.
     */
    private JTextArea ta_causa;
    private JTextArea ta_indicaciones;
    // End of variables declaration//GEN-END:variables

	
	
}
