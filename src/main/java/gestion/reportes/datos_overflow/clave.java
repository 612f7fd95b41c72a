/*
 * Validates and normalises a data key for one person's extra columns. de_cedula loads the person's
 * kind (que) and dominio, the page of column names already in use for that cedula; check and
 * veines_levenshtein read dominio, so one of the constructors taking a cedula must have run first.
 * check accepts a key that already exists, otherwise offers similar existing columns found by edit
 * distance, and asks for confirmation before a new column is allowed.
 */
package gestion.reportes.datos_overflow;

import atributos.primitivos.atributo;

import gestion.persona.nombre_persona;

import lannolia.sql.query;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import lib.Pagina;
import lib.levenshtein;
import lib.lib_2;
import lib.refranys;
import lib.resolve_ambiguity;

public class clave extends atributo
{
    Pagina dominio;
        
    String que;
    int color;
    
    void de_cedula (String _cedula)
    {
        que=lib_2.select ("que_es("+lib_2.value (_cedula)+")");
        
        String sql="select * from union_columnas_tablas_datos_overflow_cedula(";
        sql+=lib_2.value (_cedula)+")";
        dominio=query.sql_query (sql);
    }
      
    public clave ()    { ; }
    
    public clave (String _cedula)    
    { 
            de_cedula (_cedula);
    }
    
    public clave (JTextField tf, String _cedula, int _color)   
    {         
        super (tf);      
        
        color=_color;
        
        de_cedula (_cedula);
    }
    
    public clave (nombre_persona p)   
    { 
        super (p);
    }
    
              
    /**
     * Returns the existing columns that resemble s. Words of s (split on spaces) are compared with
     * the underscore-separated parts of each column name, skipping any word under four characters.
     * A pair matches when distance divided by their combined length is below 0.25: "salario"
     * against "salarios" gives 1/15, about 0.07. A matched column is resolved through the reportes
     * mapa table, falling back to datos_overflow when that lookup is not valid.
     */
    List<String> veines_levenshtein ()
    {        
        List<String> veines=new ArrayList<String>();
        
        String[] parts=s.split (" ");

        for (int k=0; k<dominio.n; k++)
        {
            String clave=dominio.valor (k, "_colname");
            String[] partsx=clave.split ("_");
            
            for (String nova: parts) 
            {
                int lens=nova.length ();
                
                if (lens<4)
                    continue;
                
                for (String vella: partsx)
                {
                    int lenx=vella.length();
                    
                    if (lenx<4)
                        continue;                    
                                        
                    int dc=levenshtein.distancia (nova, vella);
                    
                    double z=1.0*dc/(lens+lenx);
                    
                    if (z<0.25)
                    {
                        String sql="columna from mapa where colname ="+lib_2.value (clave);
                        String columna=lib_2.select ("reportes", sql);
                        
                        if (!lib_2.es_valid (columna))
                        {
                            sql="clave from datos_overflow"
                                    + " where fns(clave)="+lib_2.value (clave);
                            columna=lib_2.select (sql);
                        }
                            
                        veines.add (columna);
                        break;
                    }
                }
                
                if (veines.contains (clave))
                    break;
            }
        }
        
        return veines;
    }
    
    @Override
    public boolean check () 
    {        
        // Length is checked on the raw text, before canonitza changes s.
        if (s.length ()<6)
            return error
                ("Los valores de las nuevas claves deben tener "
                        + "un mínimo de seis carácteres");        
        
        // An exact match against dominio is made on the fns form, the same form colname returns,
        // and it is accepted without prompting.
        if (dominio.hi_ha (lib_2.fns (s)))
        {   
             inhibeix (); canonitza ();
           
            return true;
        }
        
        List<String> veines=veines_levenshtein ();
        
        int n=veines.size();
        
        if (n>0)
        {
            canonitza ();
            
            String tit="¿"+s+" podría ser...?";
            
            String info="Hay otra clave que quizás nos evite crear una nueva."
                    + "\n\nEsta clave no es específica ";
            
            if (n>1)
                info=
"Hay otras claves que quizás nos eviten crear otra nueva."
                + "\n\nEsas clave no son especificas ";

            info+="de los "+que+"s, sinó para todas las personas en general.";
            
             resolve_ambiguity ra=new resolve_ambiguity(tit, info, veines, color);
             
             // A selected value of -1 means no suggestion was chosen. The user must then confirm
             // creating a new column; declining clears the field, refocuses it and fails the
             // check.
             if (ra.selected==-1)
             {
                tit="Crear nuevas claves es costoso";

                String msg="Entonces, "+refranys.estas_seguro ()+" de que "+refranys.quieres();

                msg+=" crear una nueva columna con el nombre \""+s+"\"";
                msg+=" para las tablas de "+que+"s?";
                
                if (!lib_2.confirma (msg, tit))
                {
                    clear ();

                    if (text!=null)
                        text.requestFocus ();

                    return false;
                }                 
             }            
             else
            put (veines.get (ra.selected));
                   
            inhibeix (); canonitza ();
        }
               
        // Also reached when no similar column exists, so a new key of six or more characters
        // passes without confirmation.
        return true;
    }
    
    @Override
    protected void canonitza()   
    {  
       // Replaces s with the output of the SQL function canonitza_clave applied to the quoted
       // current value.
       s=lib_2.select ("canonitza_clave("+value ()+")");
    }
        
    public String colname()
    {
        return lib_2.fns (s);
    }
}
