package gestion.clase;

import atributos.primitivos.combo;

import javax.swing.JComboBox;

// campus de un aula: combo sobre la tabla campus
public class campus extends combo {

    public campus() {
        super();
    }

    public campus(String str) {
        super(str);
    }

    public campus(JComboBox cb) {
        super(cb, "campus", false, true);
    }

    @Override
    protected String sql() {
        // Every campus name, in alphabetical order.
        return "select nombre from campus order by nombre;";
    }
}
