/*
 * Text attribute for a member's calidad: canonitza capitalises initials through
 * lib_2.majusculitza_inicials, and check returns the opposite of atributo.check.
 */
package investigacion.grupo;

import atributos.primitivos.atributo;

import javax.swing.JTextField;

import lib.lib_2;

public class calidad extends atributo {
    public calidad(String _d){
        super(_d);
    }  
    
    public calidad(JTextField _d){
        super(_d);
    }

    @Override
    public boolean check(){
        if (super.check()) return false;
        return true;
    }
    
    @Override
    public void canonitza(){
        s=lib_2.majusculitza_inicials(s);
    }

}
