/*
 * A dialog for adding a key/value data item to the person identified by a cedula, or for changing
 * the value of an existing item when a ClaveValor is passed in. The constructor builds the
 * widgets, binds a new ClaveValor to the two text fields, chooses add or modify mode and then
 * shows itself. Losing focus on either field pushes its text into cv and re-runs enable_anadir,
 * which sets the button's enabled state and tooltip. Pressing the button saves through cv; alta_ok
 * becomes true only on success, and cv stays public for the caller.
 */
package gestion.reportes.datos_overflow;

import atributos.comunes.dialogo;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import lib.boto_text;
import lib.colors;
import lib.cursor;
import lib.lib_2;

public class NuevaClaveValor extends dialogo
{    
    boolean combo_selected_index_zero;
    
    public ClaveValor cv;
    /**
     * Item being modified, or null when adding; every mode decision below tests this field.
     */
    private ClaveValor x;
    private JButton boto_afegir;
    private javax.swing.JTextField edit_clave;    
    private JTextField edit_valor;
    private JLabel    label_clave;
    private JLabel    label_valor;
    private String alias_y_apellido;
    
    public NuevaClaveValor(ClaveValor _x, String _cedula, int color) 
    {
        super(color);
        x=_x;
        initComponents();
        
            // Runs the SQL function alias_y_apellido on the quoted cedula; the result feeds both
            // the add title and the modify title built in set_modificacio.
            alias_y_apellido=lib_2.select ("alias_y_apellido("+lib_2.value(_cedula)+")");

        String titulo="Nuevo dato de "+alias_y_apellido;
        
        boto_text.pinta (boto_afegir);
        
        setTitle (titulo);
        getContentPane().setBackground  (colors.get_color (color));
        combo_selected_index_zero=true;
        
        // Starts false so that closing the window without a successful save leaves it false.
        alta_ok=false;
        
        // Must come after initComponents, because the two text fields handed to ClaveValor are
        // created there.
        cv=new ClaveValor (_cedula, edit_clave, edit_valor, color);
        
          // Add mode puts the cursor in the key field; modify mode loads the old item and moves
          // focus to the value field instead.
          if (x==null)
            cv.clave.focus();
        else
            set_modificacio();  
        enable_anadir ();

        setVisible (true);        
    }
 
    /**
     * Relies on cv and alias_y_apellido already being set by the constructor, so it can only run
     * after them.
     */
    private void set_modificacio()
    {
        setTitle("Modificación del valor de la clave "+x.clave.s+" de "+alias_y_apellido);
        boto_afegir.setText ("MODIFICAR ESTE DATO");
        cv.set_modificacio (x);
        cv.valor.focus();
        enable_anadir();
    }
    
    /**
     * Validity messages double as the button tooltip, and an empty string means valid. In modify
     * mode a valid entry must also differ from x: cv.igual returns an empty string when nothing
     * changed. For example, if x holds value 10 and the field still reads 10, the button is
     * disabled with "no se ha modificado el valor".
     */
    @Override
    public void enable_anadir ()
    {
        String ttta=cv.str_valid();
        boolean enable=ttta.isEmpty();
        
        if (enable && x!=null)
        {
            ttta=cv.igual (x);
            enable=!ttta.isEmpty();
            if (!enable)
                ttta="no se ha modificado el valor";
        }
        
        boto_afegir.setToolTipText (ttta);
        
        boto_afegir.setEnabled (enable);
        
        if (enable)
            boto_afegir.requestFocus();        
    }    
    
    private void afegir(java.awt.event.ActionEvent evt) 
    {
        anadir();        
    }
    
    /**
     * Exactly one branch runs, chosen by x; if alta or actualitzacio fails, the dialog stays open
     * with alta_ok false so the user can correct the entry.
     */
    @Override
    public void anadir()
    {
        if (x==null)
            if (!cv.alta())
                return;
        
        if (x!=null)
            if (!cv.actualitzacio())
                return;
        
        alta_ok=true;
        // The dialog is only hidden, not disposed, so the caller can still read alta_ok and cv.
        setVisible (false);
    }

    private void initComponents() 
    {

        edit_valor = new JTextField();
        label_valor = new JLabel();
        boto_afegir = new JButton();
        label_clave = new JLabel();
        edit_clave = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        // The dialog and each of its components send key presses to tecla, so shared key handling
        // applies wherever focus is.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        edit_valor.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
        edit_valor.setToolTipText("ingrese un texto o un valor numérico, o con decimales asociada a la clave, para esa persona");
        edit_valor.setNextFocusableComponent(label_valor);
        edit_valor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                canvia_edit_valor(evt);
            }
        });
        edit_valor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        label_valor.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        label_valor.setText("valor");
        label_valor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        boto_afegir.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
        boto_afegir.setText("AÑADIR ESTE DATO");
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

        label_clave.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        label_clave.setText("clave");
        label_clave.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        edit_clave.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
        edit_clave.setToolTipText("esto es el título de una columna en los reportes");
        edit_clave.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                canvia_edit_clave(evt);
            }
        });
        edit_clave.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // One row holds key label, key field, value label and value field, the value field fixed
        // at 310 pixels wide; the button sits below, centred by equal stretchable gaps on both
        // sides.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(10, 10, 10)
                    .addComponent(label_clave)
                    .addGap(10, 10, 10)
                    .addComponent(edit_clave)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(label_valor)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(edit_valor, GroupLayout.PREFERRED_SIZE, 310, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap(353, Short.MAX_VALUE)
                    .addComponent(boto_afegir)
                    .addContainerGap(353, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(28, 28, 28)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGap(1, 1, 1)
                            .addComponent(label_clave))
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(edit_clave, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addComponent(edit_valor, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addComponent(label_valor)))
                    .addGap(28, 28, 28)
                    .addComponent(boto_afegir)
                    .addContainerGap(18, Short.MAX_VALUE))
        );

        edit_clave.getAccessibleContext().setAccessibleDescription("");

        pack();
        setLocationRelativeTo(null);
    }

    private void canvia_edit_clave(java.awt.event.FocusEvent evt) 
    {
        // A null opposite component means focus went to another window, so the field is not
        // committed then.
        if (evt.getOppositeComponent() == null)
            return;
        
        // The wait cursor is shown on all five components while cv.clave.set runs and is reset
        // before the button state is recomputed.
        cursors_rellotge();
        
         cv.clave.set();
       
        cursors_normal();
        enable_anadir();
    }     

    private void canvia_edit_valor(java.awt.event.FocusEvent evt) 
    {
        if (evt.getOppositeComponent() == null)
            return;
        
        cv.valor.set();
        enable_anadir();
    } 
    
    /**
     * Every key goes to the inherited tecla_pulsada first. Only Enter in the key field with valid
     * text additionally switches to the wait cursor, which canvia_edit_clave resets once the key
     * field loses focus.
     */
    private void tecla(java.awt.event.KeyEvent evt) 
    {
        tecla_pulsada(evt);
      
        if (evt.getSource()!=edit_clave)
            return;
        
        if (KeyEvent.VK_ENTER==evt.getKeyCode())
            if (lib_2.es_valid(edit_clave .getText()) )
                cursors_rellotge();
    }     
    
    void cursors_rellotge ()
    {
        cursor.cursor_rellotge (boto_afegir);
        cursor.cursor_rellotge (edit_clave);
        cursor.cursor_rellotge (edit_valor);
        cursor.cursor_rellotge (label_clave);
        cursor.cursor_rellotge (label_valor);
    }
    
    void cursors_normal ()
    {
        cursor.cursor_normal (boto_afegir);
        cursor.cursor_normal (edit_clave);
        cursor.cursor_normal (edit_valor);
        cursor.cursor_normal (label_clave);
        cursor.cursor_normal (label_valor);
    }
    
 }
