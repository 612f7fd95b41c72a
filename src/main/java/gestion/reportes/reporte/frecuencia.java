/*
 * Report frequency combo filled from the frecuencia column of table frecuencias; the constructors
 * pass straight through to combo, the JComboBox one binding it to the combo named frecuencia.
 */
package gestion.reportes.reporte;

import atributos.primitivos.combo;

import javax.swing.JComboBox;

public class frecuencia extends combo {

    public frecuencia() {
    }

    public frecuencia(String nombre) {
        super(nombre);
    }

    public frecuencia(JComboBox _combo) {
        super("reportes",_combo,"frecuencia",false,false);
    }

    public frecuencia(frecuencia copia) {
        super(copia);
    }
        
    @Override
    public String sql() {
        return "select frecuencia from frecuencias"; 
    }
}
