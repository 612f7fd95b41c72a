/*
 * Combo of subject names filled by the database function asignaturas_asignables_al_profesor,
 * filtered by the stored teacher code. The text typed in the combo's editor is taken as the value.
 */
package gestion.persona.profesor;

import atributos.primitivos.combo;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import lib.lib_2;

public class nombre_asignatura extends combo
{
    String cedula_profesor ;
    
    public nombre_asignatura(String asignatura_inicial)
    {
    super(asignatura_inicial) ;
    }
    
    public nombre_asignatura(JComboBox c,String codigo_grupo)
    {
    super(c,"asignaturas",false,true);
    // Set before update() because sql() reads it.
    cedula_profesor = codigo_grupo ;
    nou = true ; 
    update() ;
    }
    
    @Override
    public String sql()
    {
    return "select * from asignaturas_asignables_al_profesor('%',"+lib_2.value(cedula_profesor)+");" ;                                     
    }
    
    @Override    
    protected boolean assigna()
    {
    // Copies the editor text into s and returns true only when it differs from the previous value.
    String previous = s ;
    ComboBoxEditor editor = combo.getEditor();
    JTextComponent tc = ((JTextComponent) editor.getEditorComponent()) ;  
    s = tc.getText() ; 
    return !previous.equals(s) ;
    } 
        
    
    public String asignatura()
    {
    // An invalid value is returned as an empty string instead of the typed text.
    if(!valid()) return "" ;
    return s ;
    }

}
