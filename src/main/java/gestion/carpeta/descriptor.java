package gestion.carpeta;

import atributos.primitivos.combo;

import javax.swing.JComboBox;

import lib.lib_2;

// descriptor dels documents d'una carpeta: els que ja hi ha per a aquest subjecte i els nous (taula descriptor), o un de nou
public class descriptor extends combo {
    String sujeto;

    public descriptor(JComboBox cb, String _sujeto) {
        super(cb, "descriptor", true, true);
        sujeto = _sujeto;
        nou = true;
        update();
    }

    @Override
    protected String sql() {
        // Descriptors already used for this subject plus those in the descriptor table. The union
        // drops duplicates and the result is sorted.
        return "select descriptor from carpeta where sujeto = " + lib_2.value(sujeto) + " union select descriptor from descriptor order by descriptor;";
    }
}
