/*
 * Dialog that picks a person not yet in a group and records their calidad, either to add them or,
 * when an existing Participante is passed, to change the calidad of that locked member. The person
 * combo autocompletes: each qualifying key release reruns a prefix query and replaces the combo's
 * model. Participante m is bound to the combo and the calidad field. When either loses focus, its
 * text is pushed into m and enable_anadir re-checks whether the button may be pressed. Pressing it
 * only sets alta_ok and hides the dialog; cedula(), calidad() and nombres_y_apellidos() then read
 * the chosen values.
 */
package investigacion.grupo;

import atributos.comunes.dialogo;

import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

import lib.colors;
import lib.lib_2;

public class NuevoParticipante extends dialogo {
    /**
     * Filled by query.omple_model_combo on every lookup in get_llista.
     */
    ArrayList<String> ids;
    model_combo operacions;
    /**
     * Values being entered, bound to combo_persona and edit_calidad and to the group's code.
     */
    public Participante m;
    /**
     * The member being edited, or null when adding; enable_anadir compares m against it.
     */
    Participante x;
    Grupo grupo;

    /** Si _existent==null Alta y sino modificación de este miembro del grupo en Grupo */    
    public NuevoParticipante(Participante _existent,Grupo _grupo,int color) {
        x         =_existent;
        grupo     =_grupo;
        // Must run before m is built, because m binds to the combo and text field created here.
        initComponents();
        setIconImage(lib_2.icon());

        String titulo="Nueva persona del grupo "+ _grupo.grupo.s;
        label_grupo.setText(grupo.grupo.s);
        boto_afegir.setFont(settings.font_botons);
        setTitle(titulo);
        this.getContentPane().setBackground(colors.get_color(color));
        
        alta_ok=false;
        m=new Participante(combo_persona,edit_calidad,grupo.codigo.s);

        
        if (x!=null) set_modificacio();
        init_omnibox_nombre();
        init_combo_nombre();

        // Sets the button's initial state and tooltip before the dialog is shown.
        enable_anadir();
        setVisible(true);
    }

    
    private class model_combo {
        
        /** Retorna la llista de persones fora del grup que comencen per cadena_escrita */
        public DefaultComboBoxModel get_llista(String cadena_escrita) {
            DefaultComboBoxModel model=new DefaultComboBoxModel();
            // Nothing typed gives an empty list without querying.
            if (cadena_escrita.isEmpty()) return model;
            // Single quotes are doubled for the SQL literal and % is appended, so typing O'B
            // searches the pattern 'O''B%' among people outside the group.
            String tta="select * from personas_que_no_sean_del_grupo('"+cadena_escrita.replace("'","''")+"%',"+grupo.codigo.value()+");";
            ids = query.omple_model_combo(tta,model,2);
            return model;
        }
    }
    
    /** Inicialitza el combo_persona */    
    private void init_combo_nombre(){
        operacions= new model_combo();
        final ComboBoxEditor editor = combo_persona.getEditor();
        final JTextComponent tc = (JTextComponent) editor.getEditorComponent();
        // Entering the editor selects all its text; leaving it stores the text in
        // m.nombre_miembro, re-checks the button and moves focus to the calidad field.
        tc.addFocusListener(new FocusListener(){
            public void focusGained(FocusEvent fe) {
                 tc.selectAll();
            }
            public void focusLost(FocusEvent fe) {
                m.nombre_miembro.set();
                enable_anadir();
                edit_calidad.requestFocus();
            }
        });
        
        
        tc.addKeyListener(new KeyAdapter() {
            public void keyReleased(final KeyEvent evt) {
               String cadena_escrita=editor.getItem().toString();
               // A lone first character is upper-cased, both in the editor and in the prefix sent
               // to the query, so m becomes M.
               if (cadena_escrita.length()==1) {
                   cadena_escrita=cadena_escrita.toUpperCase();
                   editor.setItem(cadena_escrita);
               }
               char caracter=evt.getKeyChar();
               // Only characters accepted by lib_2.lletres_digits_barres_guions_o_punts, and
               // backspace, trigger a new lookup.
               if (lib_2.lletres_digits_barres_guions_o_punts(""+caracter) || caracter=='\b'){ // Purga les fletxetes
                   combo_persona.setModel( operacions.get_llista(cadena_escrita) );
                   // With matches, the popup opens. Backspace puts the typed text back. Any other
                   // key selects from the end of the typed prefix to the end of the editor text.
                   // For example, typed An with the editor showing Ana Ruiz (123) gives
                   // select(2,14), so the next keystroke replaces the suggested tail.
                   if (combo_persona.getItemCount()>0) {
                       combo_persona.showPopup();
                       if (caracter=='\b') editor.setItem(cadena_escrita);
                       else {
                            int len= cadena_escrita.length();
                            int fin=editor.getItem().toString().length();
                            tc.select(len, fin);
                       }  
                    }    
                }
                int kc=evt.getKeyCode();
                // Escape on empty text hides the dialog with alta_ok still false, which acts as a
                // cancel; otherwise it only clears the text.
                if (kc==KeyEvent.VK_ESCAPE) {
                    String text = (String) editor.getItem();
                    if (text.isEmpty())
                        setVisible(false); //it turn this dialog off!  
                    editor.setItem("");  //empty the combo box text
                }
               // Enter moves focus to the calidad text field.
               if (kc==KeyEvent.VK_ENTER) 
                   m.calidad.text.requestFocus();
            }
        });    
    }
    
    /** Inicialitza la omnibox */
    private void init_omnibox_nombre(){
        // omnibox    
        combo_persona.setToolTipText("debe ser una persona ya registrada en UNIDB");
        combo_persona.setFont(settings.font_llistes);
        ComboBoxEditor cbe=combo_persona.getEditor();
        cbe.getEditorComponent().setForeground(colors.get_color(0));
        cbe.getEditorComponent().setBackground(colors.get_color(5));
        JTextField textField = (JTextField)cbe.getEditorComponent();
        textField.setCaretPosition(0);// Comença desde el principi
    }
    
    /** assigna els atributs del membre existent a l'objecte de l'alta */    
    private void set_modificacio(){
        // Edit mode retitles the dialog and button, then copies x into m; that copy also locks the
        // person, so only calidad can change.
        setTitle("Modificación de "+x.nombre_miembro.s +" en el grupo "+grupo.grupo.s);
        boto_afegir.setText("MODIFICAR ESTA PERSONA");

        m.set_modificacio(x);
        enable_anadir();
    }

    /** Habilita el botó si l'alta és correcte o si és una modificació si el contingut és !=del original */
    @Override
    public void enable_anadir(){
        // The button is enabled only when m is valid and, in edit mode, also differs from x. The
        // tooltip always carries ttta: the str_valid message, the igual message, or the no-change
        // message, and it is empty for a valid new entry.
        String ttta=m.str_valid();
        boolean enable=ttta.isEmpty();
        if (enable && x!=null) {ttta=m.igual(x);enable=!ttta.isEmpty(); if (!enable) ttta=lib_2.Tu_coma_piropo_coma_se_debe_hacer("no se ha modificado ningún valor");}
        boto_afegir.setToolTipText(ttta);
        boto_afegir.setEnabled(enable);
    }

    /** Marca l'alta com a feta i tanca el diàleg */
    @Override
    public void anadir(){
        // Nothing is stored here; alta_ok only tells the caller the values were accepted.
        alta_ok=true;
        setVisible(false);
    }


    @SuppressWarnings("unchecked")
    private void initComponents() {
        edit_calidad = new JTextField();
        label_calidad = new JLabel();
        boto_afegir = new JButton();
        label_miembro = new JLabel();
        label_grupo = new JLabel();
        combo_persona = new JComboBox<>();

        // Closing with the window button disposes the dialog and leaves alta_ok false.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The dialog and each widget send key presses to tecla_pulsada through tecla.
        this.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        edit_calidad.setFont(new Font("Times New Roman", 0, 24));
        edit_calidad.setToolTipText("el contacte d'una empresa és un nom de persona, o nom i cognom");
        // Focus order runs combo_persona, edit_calidad, label_calidad, boto_afegir.
        edit_calidad.setNextFocusableComponent(label_calidad);
        edit_calidad.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                canvia_edit_calidad(evt);
            }
        });
        edit_calidad.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_calidad.setFont(new Font("Tahoma", 0, 24));
        label_calidad.setText("calidad");
        label_calidad.setNextFocusableComponent(boto_afegir);
        label_calidad.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        boto_afegir.setFont(new Font("Times New Roman", 0, 24));
        boto_afegir.setText("AÑADIR NUEVA PERSONA");
        boto_afegir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                afegir(evt);
            }
        });
        boto_afegir.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_miembro.setFont(new Font("Tahoma", 0, 24));
        label_miembro.setText("quién");
        label_miembro.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        label_grupo.setFont(new Font("Tahoma", 0, 24));
        label_grupo.setHorizontalAlignment(SwingConstants.CENTER);
        label_grupo.setText("Nombre del Grupo de Investigación");

        combo_persona.setEditable(true);
        combo_persona.setFont(new Font("Tahoma", 0, 24));
        combo_persona.setNextFocusableComponent(edit_calidad);

        // The layout is a vertical stack of group name, person row, calidad row and a centred
        // button, with the two labels right-aligned beside their fields.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(label_grupo, GroupLayout.DEFAULT_SIZE, 813, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(boto_afegir)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(label_calidad)
                            .addComponent(label_miembro))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(edit_calidad, GroupLayout.Alignment.TRAILING)
                            .addComponent(combo_persona, GroupLayout.Alignment.TRAILING, 0, -1, Short.MAX_VALUE))))
                .addGap(24, 24, 24))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label_grupo, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE)
                .addGap(44, 44, 44)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(label_miembro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(combo_persona, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(31, 31, 31)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(label_calidad)
                    .addComponent(edit_calidad, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(47, 47, 47)
                .addComponent(boto_afegir)
                .addGap(52, 52, 52))
        );

        pack();
        // Centred on the screen once pack has sized it.
        setLocationRelativeTo(null);
    }

    private void canvia_edit_calidad(FocusEvent evt) {                                      
        // A null opposite component means focus went outside the application's windows; the value
        // is then not pushed into m.
        if (evt.getOppositeComponent()==null) return;
        m.calidad.set();
        enable_anadir();
    }                                     

    private void afegir(ActionEvent evt) {                                        
        anadir();
    }                                       

    private void tecla(KeyEvent evt) {                       
        tecla_pulsada(evt);
    }  
    
    public String cedula(){
        // Parses the cedula out of the parentheses in the chosen text.
        return m.nombre_miembro.cedula();
    }
    public String calidad(){
        return m.calidad.s;
    }
    public String nombres_y_apellidos(){
        return m.nombres_y_apellidos();
    }

    private JButton boto_afegir;
    private JComboBox combo_persona;
    private JTextField edit_calidad;
    private JLabel label_calidad;
    private JLabel label_grupo;
    private JLabel label_miembro;
}
