/*
 * Combo attribute for choosing a person outside a group. Its text is read straight from the editor
 * and parsed as names followed by the cedula in parentheses, for example Ana Ruiz (123).
 */
package investigacion.grupo;

import atributos.primitivos.combo;

import java.awt.Color;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import lib.lib_2;

public class nombre_participante extends combo {
    String codigo_grupo;

    public nombre_participante(String texto) {
      super(texto);
    }

    public nombre_participante(JComboBox cb,String _codigo_grupo) {
        super(cb,"personas",false,true);
        codigo_grupo=_codigo_grupo;
        nou   =true;
        update();
    }
    
    @Override
    public String sql(){
        // The bare % pattern lists every person not in the group.
        return "select * from personas_que_no_sean_del_grupo('%',"+lib_2.value(codigo_grupo)+");";
    }

    /** assigna el valor de l'editor a s */
    @Override
	protected boolean assigna(){
        // Returns true only when the editor text differs from the previous s.
        String vell=s;
        ComboBoxEditor editor = combo.getEditor();
        JTextComponent tc = (JTextComponent) editor.getEditorComponent();
        s=tc.getText();
        return !vell.equals(s);
    }
	
    /** Retorna la cedula entre paréntesis */
    public String cedula(){
        // Invalid text gives ""; Ana Ruiz (123) gives 123.
        if (!valid()) return "";
        int pospo=s.indexOf("(");
        int pospt=s.indexOf(")");
        return s.substring(pospo+1,pospt);
    }

    /** Retorna nombres y apellidos */
    public String nombres_y_apellidos(){
        if (!valid()) return "";
        // Cuts at the first space followed by an opening parenthesis: Ana Ruiz (123) gives Ana
        // Ruiz.
        int pospo=s.indexOf(" (");
        return s.substring(0,pospo);
    }

    @Override
    public void inhibeix(){
        ComboBoxEditor cbe=combo.getEditor();
        JTextField etf=(JTextField) cbe.getEditorComponent();
        // Black disabled text keeps the locked name readable.
        etf.setDisabledTextColor(Color.BLACK);
        super.inhibeix();
    }

}
