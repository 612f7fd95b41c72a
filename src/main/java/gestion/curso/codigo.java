/*
 * Course code attribute that validates, normalises and formats the code string s and derives the
 * academic period from it. check adds course-specific rules on top of the base check, canonitza
 * upper-cases the value, and formato_value_sql quotes it for SQL. The period helpers slice the
 * fixed layout checked in static_curso.es_codigo_curso, with month letters at positions 8 to 10
 * and the two-digit year from 11.
 */
package gestion.curso;

import atributos.comunes.tiempo;
import atributos.primitivos.atributo;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

import lib.colors;
import lib.lib_2;

public class codigo  extends atributo
{ 
    int color;
    
    public codigo() 
    {
    }
    
    public codigo(String str) 
    {
        super(str);
    }
    
    /**
     * The field is read-only, centred, coloured from the colour index and hidden; put shows it
     * once a non-empty value arrives.
     */
    public codigo(JTextField tf, int _color) 
    {
       super(tf);
       color = _color;
       text.setHorizontalAlignment(SwingConstants.CENTER);
       text.setEditable(false);
       text.setBackground(colors.get_color(color));
       text.setForeground(colors.tope_contrast(color));
       text.setVisible(false);
    }
    
    public codigo(codigo c)
    {
        super(c);
    }
    
    /**
     * Stores the string as-is, without the base-class constructor that takes a string.
     */
    codigo(boolean plano, String c)
    {
        s = c;
    }
    
    @Override
    protected boolean check()
    {
        // If the base check already accepts the value, the course rules below are skipped.
        if (super.check()) return true;
        if (lib_2.te_algun_caracter_de_vuit_bits(s)) return error("Un código de curso no puede tener acentos, ni eñes");  
        if (!lib_2.lletres_digits_barres_guions_o_punts(s)) 
            return error("Los códigos de curso sólo pueden tener letras (sin acentos ni enyes), dígitos, barras, guiones y puntos");
        
        // semblant returns a code from the query that resembles s, or an empty string; a match is
        // rejected, naming that course's subject.
        String semblant = lib_2.semblant("select codigo from curso;", s);
        if (!semblant.isEmpty()) 
        {
            Curso c = new Curso(semblant);
            return error("Este código," + s + ", pertenece al curso de \n\n" + c.a.asignatura.s + "\n\n");
        }
        return true;
    }

    @Override
    public void put(String str) 
    {
       super.put(str); 
       if (!str.isEmpty()) text.setVisible(true);
    }
        
    @Override
    public void canonitza() 
    {
       s = s.toUpperCase(); 
    }

    public String formato_value_sql() 
    {
       // Slashes become underscores, so ABCDG01/MMM17 is returned as 'ABCDG01_MMM17'.
       String str = s.replace("/", "_"); 
       return "'" + str + "'";
    }
    
    @Override 
    public void inhibeix()
    {
        super.inhibeix();
    }
    
    String Primer_Semestre_2017()
    {
        String mmmaa = s.substring(8, 11);
        String mmm = mmmaa.substring(0, 3);
        mmm = mmm.toLowerCase();
        int i = tiempo.indice_del_mes_abreviado(mmm);
        String ano = "20" + s.substring(11);
        // A month index below 6 gives the first semester; a year suffix of 17 becomes 2017.
        if (i<6) return "Primer Semestre " + ano;
        return "Segundo Semestre " + ano;
    }
    
    String II_2017()
    {
        String aux = Primer_Semestre_2017();
        aux = aux.replace("Primer Semestre", "I");
        aux = aux.replace("Segundo Semestre", "II");
        return aux;
    }
    
    String MMMAA()
    {
        // Month abbreviation plus year, the part after the slash.
        return s.substring(8);
    }
}
