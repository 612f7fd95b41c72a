package lib;

import docencia.cursos.calificaciones.notas.csv.csv;

import java.util.ArrayList;
import java.util.List;

/**
 * Un registre és una linia en un CSV
 */

public class Registre
    {
    /** Les dades */
    public String [] c;
    /** Quantes columnes */
    public int m;
    /**
     * Crea el nou registre
     *@param nu_columns quantes columnes té el registre
     *@see #m
     */
    public Registre(int nu_columns)
        {
        // Every field starts as "" rather than null, so methods that call equals, replace or
        // isEmpty on each field work on a fresh record.
        c=new String[nu_columns];
        m=nu_columns;
        for (int j=0;j<m;j++) c[j]="";
        }
    /**
     * Crea un nou registre copiant el paràmetre
     *@param nou_valors d'on copiem els valors
     */
    public Registre(String [] nou_valors)
        {
        m=nou_valors.length;
        c=new String[m];
        // Each value is trimmed on copy. A null element throws NullPointerException.
        for (int j=0;j<m;j++) c[j]=nou_valors[j].trim();
        }
    /**
     * Crea un nou registre copiant el paràmetre
     *@param nou_valors d'on copiem els valors
     */
    public Registre(List<String> nou_valors)
        {
        m=nou_valors.size();
        c=new String[m];
        for (int j=0;j<m;j++) c[j]=nou_valors.get(j).trim();
        }
    /** Per a canviar comes per punts en nombres amb decimals */
    public void canvia_comes_per_punts()
        {
        // This replaces every comma in every field, text fields included. For example "1,5"
        // becomes "1.5" and "a,b" becomes "a.b".
        for (int j=0;j<m;j++) c[j]=c[j].replace(",",".");
        }
    /**
     * Crea una còpia d'un registre existent
     *@param r el registre d'on copiem les dades
     */
    public Registre(Registre r)
        {
        c=new String[r.m];
        m=r.m;
        // Only the array is new. The strings are shared, which is harmless because strings are
        // immutable.
        System.arraycopy(r.c, 0, c, 0, m);
        }
    /**
     *@return el número d'una columna donat el seu títol, o -1 si no el troba
     *@param titulo El títol de la columna a cercar
     */
    public int indice_de_la_columna(String titulo)
        {
        // Returns the first matching column. A null title throws, while a null field simply does
        // not match.
        for (int j=0;j<m;j++) if (titulo.equals(c[j])) return j;
        return -1;
        }
    @Override
    public String toString()
        {
        String ret="";
        // A separator follows the last field too, so ["a","b"] gives "a | b | ".
        for (int j=0;j<m;j++) ret+=c[j]+" | ";
        return ret;
        }
    public boolean igual(Registre r)
        {
        if (m!=r.m) return false;
        for (int j=0;j<m;j++) if (!c[j].equals(r.c[j])) return false;
        return true;
        }
    /**
     *@return el registre com (val1,val2,...,valN)
     */
    public String value()
        {
        String str="(";
        for (int j=0;j<m;j++)
            {
            // An empty field becomes the bare word null. For example ["x",""] gives "(" +
            // lib_2.value("x") + ",null)".
            if (c[j].isEmpty()) str+="null";
            else str+=lib_2.value(c[j]);
            if (j<m-1) str+=",";
            }
        str+=")";
        return str;
        }
    /**
     * Retorna el registre com (val1,val2,...,valN), tingut en compte el vector d'ordre
     *@param ordre vector d'ordre sobre les columnes
     *@return el registre reordenat
     */
    public String value(int [] ordre)
        {
        String str="(";
        // ordre must hold at least m entries, each between 0 and m-1. A repeated index repeats
        // that column.
        for (int o=0;o<m;o++)
            {
            int j=ordre[o];
            if (c[j].isEmpty()) str+="null";
            else str+=lib_2.value(c[j]);
            if (o<m-1) str+=",";
            }
        str+=")";
        return str;
        }
    /**@return cert si el registre és buit ([null,null,..])*/
    public boolean isEmpty()
        {
        if (c==null) return true;
        // Fields that are null or "" count as empty, so a record with m==0 is empty.
        for (int j=0;j<m;j++) if (c[j]==null) continue; else if ("".equals(c[j])) continue; else return false;
        return true;
        }
    /** Simplifica el registre */
    public void canonitza()
        {
        if (c==null) return;
        for (int j=0;j<m;j++) if (c[j]!=null) c[j]=lib_2.siete_bits(c[j]).toLowerCase();
        }
    /** @return cert si tots els camps són alfabètics */
    public boolean tots_alfabetics()
        {
        if (c==null) return false;
        for (int j=0;j<m;j++)
            {
            if (lib_2.es_valid(c[j]))
                {
                if (lib_2.tot_digits(c[j])) return false;
                if (lib_2.numeric(c[j])) return false;
                }
            }
        return true;
            
        }
    /**
     * @return Una representació del registre en format CSV
     */
    public String csv()
        {
        String str="";
        for (int j=0;j<m;j++)
            {
            // Newlines become "###" so the record stays on one CSV line.
            String val=c[j].replace("\n","###");
            str+=val+";";
            }
        // This drops the trailing ';'. It requires m>=1, since with no columns substring(0,-1)
        // throws.
        str=str.substring(0,str.length()-1);
        return str;
        }
    /**
     *@return Una representació del registre en format de llista, per a presentació en un missatge
     */
    public String llista()
        {
        String str="";
        String conjuncio=" y ";
        // Only the last field picks the conjunction: " e " when it starts with "i" in either case,
        // otherwise " y ". The listed words come from csv.pcsv.titulos, so with m=3 and titles
        // A,B,C the result is "A, B y C".
        if (c[m-1].toLowerCase().startsWith("i")) conjuncio=" e ";
        for (int i=0;i<m;i++)
            {
            str+=csv.pcsv.titulos.c[i];
            if (i<m-2) str+=", ";
            if (i==m-2) str+=conjuncio;
            }
        return str;
        }
    /**
     *@return el registre en format de volcat de postgresql
     */
    String for_copy()
        {
        String str="";
        for (int j=0;j<m;j++)
            {
            String aux=c[j];
            // Invalid values are written as \N, the null marker of PostgreSQL COPY text format,
            // and fields are tab-separated.
            if (!lib_2.es_valid(aux)) aux="\\N";
            str+=aux;
            if (j<m-1) str+='\t';
            }
        return str;
        }
    /** Permuta l'ordre de les columnes del registre, d'acord amb un vector donat
     *@param ordre Vector amb les permutacions a fer a les columnes
     */
    void permuta_columnes(int [] ordre)
        {
        // The copy is needed because c is overwritten while it is read. Only the first
        // ordre.length slots are rewritten, and any later slots keep their old values.
        Registre r=new Registre(this);
        int i=0;
        for (int o=0;o<ordre.length;o++)
            {
            int j=ordre[o];
            c[i]=r.c[j];
            i++;
            }
        }
    /** Retorna una llista de les columnes que difereixen entre dos registres
     *@param src Registre contra el que comparar
     *@return List<Integer> amb les columnes que difereixen entre els registres
     **/
    List<Integer> diferencies(Registre src)
        {
        List<Integer> ret=new ArrayList<>();
        // src must have at least m columns, otherwise this throws.
        for (int j=0;j<m;j++) if (!c[j].equals(src.c[j])) ret.add(j);
        return ret;
        }
    public String valors_pelats_separats_per(String coma)
        {
        String ret="";
        for (int j=0;j<m;j++)
            {
            String val=c[j];
            // Empty fields become \N, and the final separator is cut by its length. For example
            // ["a",""] with ", " gives "a, \N". Requires m>=1.
            if (val.isEmpty()) val="\\N";
            ret+=val+coma;
            }
        return ret.substring(0,ret.length()-coma.length());
        }
    /**@return el registre com una llista de strings*/
    public List<String> list()
        {
        List<String> ret=new ArrayList<>();
        for (int j=0;j<m;j++) ret.add(c[j]);
        return ret;
        }
    /** @return cert si dos registres són idèntics
        @param r Registre de comparació */
    boolean compara(Registre r)
        {
        // Unlike igual, this does not compare column counts. It only checks the first m fields of
        // r.
        for (int j=0;j<m;j++) if (!c[j].equals(r.c[j])) return false;
        return true;
        }
    /** @return cert si tots els strings alfanumèrics es troben (aproximadament) en algun camp del registre
        @param strs Conjunt de strings a buscar */
    boolean conte_tots_els_alfanumerics(String [] strs)
        {
        for (String str : strs)
            {
            String cstr=lib_2.canonitza(str);
            // Search strings that are invalid or numeric are skipped, so an empty strs returns
            // true.
            if (lib_2.es_valid(cstr) && !lib_2.numeric(cstr))
                {
                boolean hi_es=false;
                for (int j=0;j<m;j++)
                    {
                    String val=c[j];
                    String cval=lib_2.canonitza(val);
                    // The match is tried both ways because the distance check looks for words of
                    // its first argument near the second.
                    if (levenshtein.conte_alguna_paraula_que_disti_levenshtein_menos_que(cval,cstr,2)) {hi_es=true;break;}
                    if (levenshtein.conte_alguna_paraula_que_disti_levenshtein_menos_que(cstr,cval,2)) {hi_es=true;break;}
                    }
                if (!hi_es) return false;
                }
            }
        return true;
        }
    /** @return cert si no hi ha cap camp buit */
    public boolean tots_valids()
        {
        for (int j=0;j<m;j++) if (!lib_2.es_valid(c[j])) return false;
        return true;
        }
    /**
     * Elimina una columna de tot el registre desplaçant totes les següents, i acaba eliminant l'última que entre elles.
     *@param j columna a eliminar
     */
    void borra(int j)
        {
        for (int k=j+1;k<m;k++) c[k-1]=c[k];
        // The array keeps its length, so after this only the first m slots are meaningful.
        c[m-1]=null;
        m--;
        }
    /** retorna el registre com una secuencia de valors separats per "|"
     *@return el registre com una seqüència de valors separats per "|"
     */
    public String stream()
        {
        String str="";
        // Requires m>=1, since c[m-1] fails with no columns.
        for (int j=0;j<m-1;j++) str+=c[j]+"|";
        str+=c[m-1];
        return str;
        }
    /**
     * Elimina la columna número ic del registre.*/
    public void treu_columna(int ic)
        {
        // An out-of-range index is ignored. Unlike borra, this allocates a new array of exactly
        // m-1 slots.
        if (ic<0 || ic>=m) return;
        String [] noves=new String[m-1];
        int j=0;
        for (int i=0;i<m;i++) if (i!=ic) noves[j++]=c[i];
        m--;
        c=noves;
        }
    /**@return cert si el registre té alguna columna*/
    boolean valid()
        {
        return m>0;
        }
    /**
     * Reemplaça en tots els camps del registre l'string trobat per l'altre string
     *@param string string a reemplaçar
     *@param string0 string reemplaçant
     */
    void replace(String string, String string0)
        {
        for (int j=0;j<m;j++) c[j]=c[j].replace(string,string0);
        }

}
