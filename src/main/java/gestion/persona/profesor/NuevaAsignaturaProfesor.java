/*
 * Runs a dialog for choosing a subject to assign to a teacher `p`. As the user types into the
 * editable combo, each accepted keystroke runs a database lookup of subjects assignable to that
 * teacher. The lookup replaces the combo's model, opens the suggestion popup and selects the
 * auto-completed tail. Losing focus or pressing Enter revalidates the choice through `na`, and
 * `enable_anadir` then enables the add button and sets its text and tooltip. Pressing the button
 * sets `alta_ok` and hides the dialog, and `asignatura()` packs the chosen name into a one-row
 * `Pagina`.
 */
package gestion.persona.profesor;

import atributos.comunes.dialogo;

import gestion.usuario.Usuario;

import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import lib.Pagina;
import lib.Registre;
import lib.boto_text;
import lib.colors;
import lib.lib_2;
import lib.refranys;

public class NuevaAsignaturaProfesor extends dialogo {
	/**
	 * Overwritten on every lookup with the list that `query.omple_model_combo` returns for the
	 * latest search, so it always matches the model currently in the combo.
	 */
	ArrayList<String>ids;
	model_combo operacions;
	/**
	 * The teacher being edited: its cedula filters the SQL lookup, and its name helpers build
	 * every title, label and tooltip.
	 */
	public Profesor p;
	/**
	 * Wraps the combo: `set()` reads the current choice, `valid()` decides whether the button is
	 * enabled, and `s` is the subject name used in the texts and in `asignatura()`.
	 */
	public nombre_asignatura na; 
	
	private class model_combo{
		public DefaultComboBoxModel get_llista(String cadena_escrita){
			  DefaultComboBoxModel model = new DefaultComboBoxModel();
			  // An empty editor returns an empty model without querying. Otherwise the text gets a
			  // trailing `%`, so typing "Fis" searches the pattern 'Fis%' for this teacher's
			  // cedula.
			  if (cadena_escrita.isEmpty()) return model;			
			  // single quotes are doubled so the typed text stays inside the SQL literal
			  String sql = "select * from asignaturas_asignables_al_profesor('"+cadena_escrita.replace("'", "''")+"%',"+p.cedula.value()+");";
			  ids = query.omple_model_combo(sql,model,1);
			  return model;
		  }
	}
 /**
     * Creates new form NuevaAsignaturaProfesor
     */
    public NuevaAsignaturaProfesor(Profesor _p,int color) {
    	// `p` must be set first, because the title, subtitle and `na` all read it.
    	p=_p;
        initComponents();
        String titulo="Asignando nueva asignatura "+p.al_profesor_alias_y_apellido();
        // When `Usuario.soc_jo(p)` holds, the title and subtitle switch to the second-person
        // wording.
        if (Usuario.soc_jo(p)){
        	titulo=refranys.Esta_ud()+" "+refranys.asignandote()+" una nueva asignatura, "+curusr.tu;
        }
        setTitle(titulo);
        String subtitulo=refranys.Entra()+" la asignatura que "+p.alias_y_apellido()+" desee impartir.";
        if (Usuario.soc_jo(p)){
        	subtitulo=refranys.Tria()+" la asignatura a impartir";
        }
        label_título.setText(subtitulo);
		boto_text.pinta(boto_afegir);
		getContentPane().setBackground(colors.get_color(color));
		// Only `anadir()` sets this to true, so closing the dialog any other way leaves it false.
		alta_ok=false;
		// Must come after `initComponents`, which creates `combo_asignatura`, and before the
		// listeners and `enable_anadir`, which call into `na`.
		na = new nombre_asignatura(combo_asignatura,p.cedula.s);
		init_omnibox_asignatura();
		init_combo_asignatura();
		// Runs once so the button state and tooltip match the combo before the dialog is shown.
		enable_anadir();
        setVisible(true);    
    }
    
	private void init_combo_asignatura(){
		  operacions = new model_combo();
		  final ComboBoxEditor editor = combo_asignatura.getEditor();
		  // Listeners go on the editor's text component, because focus and key events reach it
		  // rather than the combo itself.
		  JTextComponent tc = (JTextComponent)editor.getEditorComponent();
		  tc.addFocusListener(new FocusListener(){
		     @Override
		     public void focusGained(FocusEvent fe) {
		       // Selecting everything on focus lets the next keystroke replace the previous entry.
		       tc.selectAll();
		     }

		     @Override
		     public void focusLost(FocusEvent fe) {
		          // Leaving the editor commits the text into `na` before the button state is
		          // recomputed.
		          na.set();
		          enable_anadir();
		     }
		  });

		  tc.addKeyListener(new KeyAdapter(){
		     @Override public void keyReleased(final KeyEvent evt) { 
		    	 String cadena_escrita = editor.getItem().toString();
		    	 // The first character is upper-cased in place, so typing "m" searches "M%".
		    	 if (cadena_escrita.length()==1) {
		    		cadena_escrita = cadena_escrita.toUpperCase();
		    		editor.setItem(cadena_escrita);
		    	 }
		        char c = evt.getKeyChar();  
		        // Only keys accepted by `lib_2.lletres_digits_barres_guions_o_punts`, or backspace
		        // (char 8), rebuild the list; arrow keys therefore browse the current suggestions
		        // without a new query.
		        if (lib_2.lletres_digits_barres_guions_o_punts(""+c) || c==8){
		           combo_asignatura.setModel(operacions.get_llista(cadena_escrita));
		           if (combo_asignatura.getItemCount()>0) {    
		             combo_asignatura.showPopup();
		             // Installing a non-empty model shows its first item in the editor. On
		             // backspace or Enter the typed text is put back. Otherwise the completed tail
		             // is selected: typed "Fis" (len 3) over "Fisica" (len 6) selects positions 3
		             // to 6, so further typing overwrites "ica".
		             if (c==8||c==13) editor.setItem(cadena_escrita);
		             else {
		            	 int len = cadena_escrita.length();
		                 int fin = editor.getItem().toString().length();
		                 tc.select(len,fin);
		             }
		           }
		        }
		        int kc = evt.getKeyCode();
		        // A first Escape clears the text; an Escape on an already empty editor hides the
		        // dialog with `alta_ok` still false.
		        if (kc == KeyEvent.VK_ESCAPE){
			        String text = (String)editor.getItem();
				    if (text.isEmpty()) setVisible(false);
		            editor.setItem("");
		         }
		        // Enter revalidates the choice and hands focus to the add button.
		        if (kc == KeyEvent.VK_ENTER)
            	   {
		           enable_anadir();	
		           boto_afegir.requestFocus();   
               }
		     }
		  });
	}
	
	private void init_omnibox_asignatura() {
	        combo_asignatura.setToolTipText("asignaturas de "+refranys.tu()+" área");
	        combo_asignatura.setFont(settings.font_llistes);
	        ComboBoxEditor cbe = combo_asignatura.getEditor();
	        cbe.getEditorComponent().setForeground(colors.get_color(0));
	        cbe.getEditorComponent().setBackground(colors.get_color(5));
	        // The cast relies on the combo's editor component being a `JTextField`, as with the
	        // default editor.
	        JTextField textField=(JTextField)cbe.getEditorComponent();
	        textField.setCaretPosition(0);        
	}
	
    @Override
    public void enable_anadir() {
        String ttta=(refranys.clicar())+" para asignar esta asignatura "+p.al_profesor_alias_y_apellido();
    	// The button text changes only when the choice is valid. After an invalid edit it keeps
    	// its last text but is disabled and shows the "choose a subject" tooltip.
    	boolean enable=false;
        if (na!=null){
        	enable=na.valid();
        	if (enable) {
        		ttta=(refranys.clicar())+" para asignar "+na.s+" "+p.al_profesor_alias_y_apellido();	
        		String str="ASIGNAR "+na.s.toUpperCase()+" "+p.al_profesor_alias_y_apellido().toUpperCase();
        	    // In the second-person case the button reads "PUEDO DAR" plus the subject name.
        	    if (Usuario.soc_jo(p)){
        	    	ttta=refranys.clica()+" para proponer"+refranys.te()+" como "+p.profesor()+" de "+na.s;
        	    	str="PUEDO DAR "+na.s.toUpperCase();
		        }
        	    boto_afegir.setText(str);
        	}
        }        
        if (!enable) ttta=(refranys.tria())+" una asignatura para "+p.el_profesor_alias_y_apellido();
        boto_afegir.setToolTipText(ttta);
        boto_afegir.setEnabled(enable);
    }
    
    @Override
    public void anadir() {
        // The flag is set before hiding so that, once the dialog is hidden, `alta_ok` already
        // reports the accepted selection.
        alta_ok=true;
        setVisible(false);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        boto_afegir = new javax.swing.JButton();
        label_asignatura = new javax.swing.JLabel();
        label_título = new javax.swing.JLabel();
        combo_asignatura = new javax.swing.JComboBox<>();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        boto_afegir.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
        boto_afegir.setText("ASIGNAR ASIGNATURA");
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

        label_asignatura.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        label_asignatura.setText("asignatura");
        label_asignatura.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        label_título.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        label_título.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        label_título.setText("Nueva asignatura asignada a Fulano Mengano");

        combo_asignatura.setEditable(true);
        combo_asignatura.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        combo_asignatura.setNextFocusableComponent(boto_afegir);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(label_título, javax.swing.GroupLayout.DEFAULT_SIZE, 813, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(boto_afegir)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(37, 37, 37)
                        .addComponent(label_asignatura)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(combo_asignatura, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addGap(24, 24, 24))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label_título, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(44, 44, 44)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(label_asignatura, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(combo_asignatura, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(55, 55, 55)
                .addComponent(boto_afegir)
                .addGap(28, 28, 28))
        );

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The button's action goes through `anadir()`, the same entry point as the overridden method.
     */
    private void afegir(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_afegir
        anadir();
    }//GEN-LAST:event_afegir
    
    /**
     * Builds a one-row page with columns `_asignatura` and `_curso`, for example ["Fisica", "no
     * impartida"]. It reads `na.s` as it is at call time.
     */
    public Pagina asignatura() {
        String[] titols={"_asignatura","_curso"};
        Pagina ret=new Pagina(titols);    
        Registre r = new Registre(new String[]{na.s, "no impartida"});
        ret.add_fila(r);
        return ret;
    }
    
    
    /**
     * Key presses on the dialog, the button and the label are all forwarded to the inherited
     * `tecla_pulsada`.
     */
    private void tecla(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_formKeyPressed
      	tecla_pulsada(evt);       
    }//GEN-LAST:event_formKeyPressed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton boto_afegir;
    /**
     * Raw-typed combo whose model is replaced by a fresh `DefaultComboBoxModel` on every accepted
     * keystroke.
     */
    private javax.swing.JComboBox combo_asignatura;
    private javax.swing.JLabel label_asignatura;
    private javax.swing.JLabel label_título;
    // End of variables declaration//GEN-END:variables

}
