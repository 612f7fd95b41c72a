/*
 * Pairs a chosen person (nombre_participante) with their calidad. It is either bound to a combo
 * and text field, with the group code for lookups, or built from plain strings. It validates
 * itself, compares against another Participante, and gives the person's cedula and names.
 */
package investigacion.grupo;

import atributos.primitivos.atributo;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import lib.lib_2;
import lib.refranys;

public class Participante {
    nombre_participante nombre_miembro;
    calidad  calidad;

    public Participante(JComboBox _m, JTextField _c,String grupo) {
       nombre_miembro=new nombre_participante(_m,grupo);
       calidad =new calidad(_c);
    }

    public Participante(String _m, String _c) {
       nombre_miembro=new nombre_participante(_m);
       calidad  =new calidad(_c);
    }

    public void set_modificacio(Participante x) {
        nombre_miembro.put(x.nombre_miembro.s);
        // Locked after copying, so an edit can only change calidad.
        nombre_miembro.inhibeix();
        calidad.put(x.calidad.s);
    }

    public String str_valid() {
        // Only the person is required; calidad is not checked here.
        if (!nombre_miembro.valid()) return lib_2.Tu_coma_piropo_coma_se_debe_hacer(refranys.entra()+" una persona");
        return "";
    }

    /** Retorna: Si this es igual a x: "" */    
    public String igual(Participante x) {
        // Checks the person before calidad and returns the message for the first difference found.
        if (!nombre_miembro.s.equals(x.nombre_miembro.s)) return lib_2.Tu_coma_piropo_coma_se_debe_hacer("se ha modificado la persona");
        if (!atributo.iguals(calidad,x.calidad))    return lib_2.Tu_coma_piropo_coma_se_debe_hacer("ha cambiado la calidad");
        return "";
    }

    public String cedula(){
        return nombre_miembro.cedula();
    }
    
    public String nombres_y_apellidos(){
        return nombre_miembro.nombres_y_apellidos();
    }
}
