/*
 * Report row combo whose options come from the fila column of table fila; the constructors pass
 * straight through to combo.
 */
package gestion.reportes.reporte;

import atributos.primitivos.combo;

import javax.swing.JComboBox;

public class fila extends combo {

    public fila() {
    }

    public fila(String nombre) {
        super(nombre);
    }

    public fila(JComboBox _combo) {
        super("reportes",_combo,"fila",false,false);
    }

    public fila(fila copia) {
        super(copia);
    }
        
    @Override
    public String sql() {
        return "select fila from fila"; 
    }
}
