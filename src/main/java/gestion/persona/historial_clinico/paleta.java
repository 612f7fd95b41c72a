/*
 * Loads the tooth states from estados_diente into a list, each holding a background color, a
 * foreground color and a text. A cursor, current, selects which state b, f and t return, and next
 * moves it forward, wrapping around at the end.
 */
package gestion.persona.historial_clinico;

import lannolia.sql.query;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.Pagina;

public class paleta
{
    public int current;
    Map<String, Color> colors;
    List<estat> estats;

    /**
     * A color name missing from the map gives a null Color, because HashMap.get returns null.
     */
    private class estat
    {
        int state;
        Color background, foreground;
        String text;
        estat(Pagina p, int i)
        {
            state = Integer.parseInt( p.valor(i, "estado_diente") );
            background = colors.get( p.valor(i, "background") );
            foreground = colors.get( p.valor(i, "foreground") );
            text = p.valor(i, "texto");
        }
    }
    
    void set_mapa()
    {
        colors = new HashMap<>();
        colors.put("blanc", Color.white);
        colors.put("blau", Color.blue );
        colors.put("negre", Color.black );
        colors.put("vermell", Color.red );
    }
    
    public paleta()
    {
        // The map must exist before the rows are read, since each estat looks up its colors in it.
        set_mapa();
        Pagina p = query.sql_query("select * from estados_diente");        
        estats = new ArrayList<>();
        for(int i = 0; i < p.n; i++ ) estats.add( new estat(p, i) );
    }
    
    public Color b()
    {
        return estats.get(current).background;
    }
    
    public Color f()
    {
        return estats.get(current).foreground;
    }
    
    public String t()
    {
        return estats.get(current).text;
    }
    
    /**
     * Takes a 1-based number: current(1) selects index 0.
     */
    public void current(int n)
    {
        current = n - 1;
    }
    
    public void next()
    {
        // Wraps around: with 3 states, going forward from index 2 returns to 0.
        current = ( current + 1 ) % estats.size();
    }
}
