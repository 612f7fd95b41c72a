/*
 * Report title attribute that adds nothing to atributo: each constructor hands its text, text
 * field, label and flag, or a copy source, straight to the parent.
 */
package gestion.reportes.reporte;

import atributos.primitivos.atributo;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class titulo_reporte extends atributo {

    public titulo_reporte() {
        super();
    }

    public titulo_reporte(String texto) {
        super(texto);
    }

    public titulo_reporte(JTextField _tf) {
        super(_tf);
    }

    public titulo_reporte(JTextField _tf, JLabel _le, boolean _ei) {
        super(_tf,_le,_ei);
    }

    public titulo_reporte(titulo_reporte copia) {
        super(copia);
    }

}
