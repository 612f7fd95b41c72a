package lib;

import atributos.comunes.intervalo;
import atributos.comunes.tiempo;

import gestion.persona.static_persona;

import lannolia.app.cfg;
import lannolia.sql.update;

import java.awt.Point;
import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JTable;

/**
 * Una pàgina és una taula en memòria: el resultat d'una query, o un CSV.
 * Les files són Registres (f[i].c[j]), els títols també (titulos.c[j]).
 */

public class Pagina
    {
    /** Les files */
    public Registre [] f;
    /** Quantes files */
    public int n;
    /** Quantes columnes */
    public int m;
    /** Nom de la pàgina: la taula de la query, o el nom del CSV */
    public String nombre;
    /** Els títols de les columnes */
    public Registre titulos;
    /** Títols de les columnes que fan de clau primària */
    public List<String> claus_primaries;

    // ---------------------------------------------------------------- constructors

    /** Pàgina buida sense columnes */
    public Pagina()
        {
        this(0);
        }
    /** Pàgina buida amb nu_columnes columnes sense títol */
    public Pagina(int nu_columnes)
        {
        this(new Registre(nu_columnes));
        }
    /** Pàgina buida amb aquests títols */
    public Pagina(String [] tits)
        {
        this(new Registre(tits));
        }
    /** Pàgina buida amb aquests títols */
    public Pagina(List<String> tits)
        {
        this(new Registre(tits));
        }
    /** Pàgina buida amb una còpia dels títols */
    public Pagina(Registre tits)
        {
        titulos=new Registre(tits);
        m=titulos.m;
        // Starts with room for 16 rows; add_fila grows the array as needed.
        f=new Registre[16];
        n=0;
        }
    /** Còpia completa (les files també es copien) */
    public Pagina(Pagina p)
        {
        // this(0) only sets up empty storage; copia then replaces titles, m, nombre and rows.
        this(0);
        copia(p);
        }
    /** Pàgina d'una sola columna */
    public Pagina(String titol, List<String> valors)
        {
        this(new String[] {titol});
        for (String v : valors) add_fila(new String[] {v});
        }
    /** Pàgina amb el contingut d'una JTable */
    public Pagina(JTable t)
        {
        this(t.getColumnCount());
        for (int j=0;j<m;j++) titulos.c[j]=t.getColumnName(j);
        for (int i=0;i<t.getRowCount();i++)
            {
            Registre r=new Registre(m);
            for (int j=0;j<m;j++)
                {
                Object o=t.getValueAt(i,j);
                // Null cells are left as the new Registre has them; other values are stored
                // through toString().
                if (o!=null) r.c[j]=o.toString();
                }
            add_fila(r);
            }
        }
    /**
     * Llegeix un CSV (separat per ";") escrit per write_csv: la primera línia són els títols.
     *@param nomcsv path absolut, o nom d'un fitxer del directori temp
     *@see #valida()
     */
    public Pagina(String nomcsv)
        {
        this(0);
        fichero fit=new fichero(nomcsv);
        nombre=fit.nompelat();
        // A missing or empty file leaves the page with 0 columns, which valida() reports as false;
        // nombre is set either way.
        if (!fit.existeix() || fit.final_de_fichero()) return;
        titulos=registre_csv(fit.llegeix_linia());
        m=titulos.m;
        while (!fit.final_de_fichero())
            {
            String lin=fit.llegeix_linia();
            // Lines with nothing but separators are blank rows and are skipped.
            if (!lin.replace(";","").isEmpty()) add_fila(registre_csv(lin));
            }
        }
    private static Registre registre_csv(String lin)
        {
        // The limit -1 keeps trailing empty fields, so "a;;" gives three columns rather than one.
        Registre r=new Registre(lin.split(";",-1));
        // Each "###" in a field becomes a line break again, since one CSV line holds one record.
        r.replace("###","\n");
        return r;
        }
    /**@return cert si la pàgina s'ha pogut carregar (té columnes)*/
    public boolean valida()
        {
        return m>0;
        }
    /** Substitueix el contingut d'aquesta pàgina per una còpia de p */
    public void copia(Pagina p)
        {
        titulos=new Registre(p.titulos);
        m=p.m;
        nombre=p.nombre;
        // One slot more than p needs, so the first add_fila after copying does not reallocate.
        f=new Registre[p.n+1];
        n=0;
        for (int i=0;i<p.n;i++) add_fila(new Registre(p.f[i]));
        }

    // ---------------------------------------------------------------- files

    public void add_fila(Registre r)
        {
        // Grows to 2n+1 rather than 2n, so an array of length 0 still gets a slot; e.g. 16 slots
        // become 33. n, not f.length, is the row count.
        if (n==f.length) f=Arrays.copyOf(f,2*n+1);
        f[n++]=r;
        }
    public void add_fila(String [] valors)
        {
        add_fila(new Registre(valors));
        }
    /** Afig totes les files d'una altra pàgina */
    public void afegir(Pagina p)
        {
        // Rows are shared, not copied: changing a row of p afterwards also changes it here.
        for (int i=0;i<p.n;i++) add_fila(p.f[i]);
        }
    /** Insereix una fila buida a la posició pos */
    public void insertar_fila(int pos)
        {
        // The new row has titulos.m columns. It is appended and then moved to pos, so pos may
        // range from 0 to n as it was before the call.
        add_fila(new Registre(titulos.m));
        Registre r=f[n-1];
        // Shifts rows pos..n-2 one place down to free index pos.
        for (int i=n-1;i>pos;i--) f[i]=f[i-1];
        f[pos]=r;
        }
    /** Esborra la fila i */
    public void borra(int i)
        {
        // i must be in 0..n-1; later rows move up by one.
        for (int k=i+1;k<n;k++) f[k-1]=f[k];
        n--;
        // Clears the freed slot so the array keeps no reference to the removed row.
        f[n]=null;
        }
    /** Esborra les files indicades */
    public void borra(int [] ii)
        {
        // Sorting a clone leaves the caller's array in its own order.
        int [] oo=ii.clone();
        Arrays.sort(oo);
        // Deleting from the highest index down keeps the lower indices still to be deleted
        // pointing at the right rows; e.g. {1,3} deletes row 3 and then row 1.
        for (int k=oo.length-1;k>=0;k--) borra(oo[k]);
        }
    /**@return la fila i com un vector de strings*/
    public String [] fila(int i)
        {
        // Returns a copy of the first m values, so writing to the array leaves the row unchanged.
        return Arrays.copyOf(f[i].c,f[i].m);
        }
    /**@return la pàgina partida en blocs de k files*/
    public List<Pagina> fes_blocs(int k)
        {
        List<Pagina> ret=new ArrayList<>();
        Pagina bloc=null;
        for (int i=0;i<n;i++)
            {
            // k must be positive: i%k with k equal to 0 throws ArithmeticException. An empty page
            // gives an empty list; e.g. 5 rows with k=2 give blocks of 2, 2 and 1 rows, shared
            // with this page, not copied.
            if (i%k==0)
                {
                bloc=new Pagina(titulos);
                bloc.nombre=nombre;
                ret.add(bloc);
                }
            bloc.add_fila(f[i]);
            }
        return ret;
        }
    /** Ordena les files per la primera columna, després per la segona, ... */
    public void ordena()
        {
        // Spanish collation places accented letters next to their base letter, not after 'z' as
        // plain String order does.
        Collator col=Collator.getInstance(new Locale("es"));
        Arrays.sort(f,0,n,(a,b)->
            {
            // Only the columns both rows have are compared. Rows equal on all of them keep their
            // relative order because Arrays.sort on objects is stable.
            for (int j=0;j<Math.min(a.m,b.m);j++)
                {
                int r=col.compare(a.c[j],b.c[j]);
                if (r!=0) return r;
                }
            return 0;
            });
        }

    // ---------------------------------------------------------------- columnes

    /**@return el número de la columna amb aquest títol, o -1*/
    public int indice_de_la_columna(String titulo)
        {
        return titulos.indice_de_la_columna(titulo);
        }
    public boolean hi_ha_columna(String titulo)
        {
        return indice_de_la_columna(titulo)!=-1;
        }
    public boolean hi_ha_titol(String titulo)
        {
        return hi_ha_columna(titulo);
        }
    public List<String> llista_titols()
        {
        return titulos.list();
        }
    /**@return el primer dels títols que no té la pàgina, o null si els té tots*/
    public String quin_titol_falta(List<String> tits)
        {
        for (String t : tits) if (!hi_ha_columna(t)) return t;
        return null;
        }
    /** Esborra la columna j */
    public void borra_columna(int j)
        {
        titulos.treu_columna(j);
        for (int i=0;i<n;i++) f[i].treu_columna(j);
        m=titulos.m;
        }
    /** Reordena les primeres columnes segons el vector d'ordre */
    public void permuta_columnes(int [] ordre)
        {
        titulos.permuta_columnes(ordre);
        for (int i=0;i<n;i++) f[i].permuta_columnes(ordre);
        }
    /**@return una nova pàgina amb només aquestes columnes, en aquest ordre*/
    public Pagina columnes(String [] tits)
        {
        Pagina p=new Pagina(tits);
        p.nombre=nombre;
        for (int i=0;i<n;i++)
            {
            Registre r=new Registre(tits.length);
            for (int k=0;k<tits.length;k++) r.c[k]=valor(i,tits[k]);
            p.add_fila(r);
            }
        return p;
        }
    public Pagina columna(String titulo)
        {
        return columnes(new String[] {titulo});
        }
    /**@return cert si tots els valors de la columna j són buits*/
    public boolean es_buida(int j)
        {
        // An unknown column (j=-1) makes every dom() null, so it counts as empty.
        for (int i=0;i<n;i++) if (lib_2.es_valid(dom(i,j))) return false;
        return true;
        }
    public boolean es_columna_buida(String titulo)
        {
        return es_buida(indice_de_la_columna(titulo));
        }
    /**@return cert si tots els valors no buits de la columna j són nombres*/
    public boolean es_numerica(int j)
        {
        for (int i=0;i<n;i++)
            {
            String v=dom(i,j);
            // A decimal comma is turned into a point before the check, so "3,5" counts as numeric.
            if (lib_2.es_valid(v) && !lib_2.numeric_real(v.replace(",","."))) return false;
            }
        return true;
        }
    /**@return cert si tots els valors no buits de la columna j són cèdules*/
    public boolean son_cedules(int j)
        {
        for (int i=0;i<n;i++)
            {
            String v=dom(i,j);
            if (lib_2.es_valid(v) && !lib_2.es_cedula(v)) return false;
            }
        return true;
        }
    public int quantes_columnes_numeriques()
        {
        int q=0;
        for (int j=0;j<m;j++) if (!es_buida(j) && es_numerica(j)) q++;
        return q;
        }
    /**@return el número de la k-èssima (des d'1) columna numèrica, o -1*/
    public int index_de_la_columna_numerica_numero(int k)
        {
        // --k runs only for non-empty numeric columns, because of short-circuit evaluation, so k
        // counts from 1 over those; e.g. with such columns at 2 and 5, k=2 returns 5. A k of 0 or
        // less never matches.
        for (int j=0;j<m;j++) if (!es_buida(j) && es_numerica(j) && --k==0) return j;
        return -1;
        }

    // ---------------------------------------------------------------- valors

    /**@return el valor de la fila i, columna j, o null si no hi és*/
    public String dom(int i, int j)
        {
        // Out-of-range indices give null instead of throwing. This includes j=-1 from an unknown
        // title, so valor() with a missing column returns null.
        if (i<0 || i>=n || j<0 || j>=f[i].m) return null;
        return f[i].c[j];
        }
    /**@return el valor de la columna titulo a la fila i, o null si no hi és*/
    public String valor(int i, String titulo)
        {
        return dom(i,indice_de_la_columna(titulo));
        }
    /**@return el valor de la columna titulo a la primera fila*/
    public String valor(String titulo)
        {
        return valor(0,titulo);
        }
    /**@return el valor de la primera columna a la fila i*/
    public String valor(int i)
        {
        return dom(i,0);
        }
    public int ivalor(int i, String titulo)
        {
        // Integer.parseInt throws NumberFormatException on null or non-integer text, so the row
        // and column must exist and hold an integer.
        return Integer.parseInt(valor(i,titulo));
        }
    public int ivalor(String titulo)
        {
        return ivalor(0,titulo);
        }
    public void set_valor(int i, String titulo, String v)
        {
        // The title must exist: an unknown title gives index -1 and an
        // ArrayIndexOutOfBoundsException.
        f[i].c[indice_de_la_columna(titulo)]=v;
        }
    /**@return la primera columna com una llista*/
    public List<String> List()
        {
        return llista_columna(0);
        }
    private List<String> llista_columna(int j)
        {
        List<String> ret=new ArrayList<>();
        for (int i=0;i<n;i++) ret.add(dom(i,j));
        return ret;
        }
    /**@return la primera columna com una llista per a llegir: "a, b y c"*/
    public String llista(String idioma)
        {
        String str="";
        for (int i=0;i<n;i++)
            {
            String v=dom(i,0);
            // A comma goes before every middle item and a conjunction before the last; e.g. "a",
            // "b", "Ines" in Spanish give "a, b e Ines", and a single row gives just its value.
            // Values in column 0 must not be null.
            if (i>0 && i<n-1) str+=", ";
            if (i>0 && i==n-1)
                {
                // idioma must not be null; any value other than "inglés" uses the Spanish
                // conjunctions.
                if (idioma.equals("inglés")) str+=" and ";
                else if (v.toLowerCase().startsWith("i") || v.toLowerCase().startsWith("hi")) str+=" e ";
                else str+=" y ";
                }
            str+=v;
            }
        return str;
        }
    public String llista()
        {
        return llista("español");
        }

    // ---------------------------------------------------------------- cerques

    /**@return la primera fila on la columna j val v, o -1*/
    public int indice_de_la_fila_con_columna_ene_igual_a(int j, String v)
        {
        for (int i=0;i<n;i++)
            {
            String x=dom(i,j);
            // Null cells never match, so v=null always gives -1.
            if (x!=null && x.equals(v)) return i;
            }
        return -1;
        }
    public int indice_de_la_fila_con_columna_cero_igual_a(String v)
        {
        return indice_de_la_fila_con_columna_ene_igual_a(0,v);
        }
    /**@return la primera fila on la columna j comença per prefix, o -1*/
    public int indice_de_la_fila_con_columna_ene_starting_with(int j, String prefix)
        {
        for (int i=0;i<n;i++)
            {
            String x=dom(i,j);
            if (x!=null && x.startsWith(prefix)) return i;
            }
        return -1;
        }
    /**@return la primera fila on la columna 0, llegida com una data, és el dia donat, o -1*/
    public int indice_de_la_fila_con_columna_cero_fecha_igual_a(String fecha)
        {
        for (int i=0;i<n;i++) if (tiempo.es_mismo_dia(dom(i,0),fecha)) return i;
        return -1;
        }
    /**@return la primera fila on la columna titulo val v, o -1*/
    public int index(String v, String titulo)
        {
        return indice_de_la_fila_con_columna_ene_igual_a(indice_de_la_columna(titulo),v);
        }
    /**@return cert si algun valor de la primera columna és v*/
    public boolean hi_ha(String v)
        {
        return indice_de_la_fila_con_columna_cero_igual_a(v)!=-1;
        }
    /**@return quantes files tenen v a la primera columna*/
    public int quants(String v)
        {
        int q=0;
        for (int i=0;i<n;i++) if (v.equals(dom(i,0))) q++;
        return q;
        }
    /**@return la segona columna de la fila on la primera és x, o si no, la primera de la fila on la segona és x (com mitges_llistes.tal_de_qual_a_model), o "" si no hi és*/
    public String tal_de_qual(String x)
        {
        // Looks in column 0 first and returns column 1; failing that, looks in column 1 and
        // returns column 0, so a two-column page maps both ways.
        int i=indice_de_la_fila_con_columna_cero_igual_a(x);
        if (i!=-1) return dom(i,1);
        i=indice_de_la_fila_con_columna_ene_igual_a(1,x);
        if (i==-1) return "";
        return dom(i,0);
        }
    /** Com tal_de_qual, però comparant sense accents ni caràcters de 8 bits */
    public String tal_de_qual_siete_bits(String x)
        {
        String x7=lib_2.siete_bits(x);
        // Column 0 must hold no nulls here: siete_bits(null) returns null, and calling equals on
        // it throws.
        for (int i=0;i<n;i++) if (lib_2.siete_bits(dom(i,0)).equals(x7)) return dom(i,1);
        return "";
        }
    /**@return el valor de la columna que a la fila on la columna clau val v, o null si no hi és*/
    public String select(String que, String clau, String v)
        {
        int i=index(v,clau);
        if (i==-1) return null;
        return valor(i,que);
        }
    /**@return una pàgina amb les files on la columna t1 val v1 i la t2 val v2*/
    public Pagina select(String t1, String v1, String t2, String v2)
        {
        Pagina p=new Pagina(titulos);
        p.nombre=nombre;
        // Matching rows are shared with the result page, not copied.
        for (int i=0;i<n;i++) if (v1.equals(valor(i,t1)) && v2.equals(valor(i,t2))) p.add_fila(f[i]);
        return p;
        }
    /**@return una pàgina amb les files on la columna titulo val v*/
    public Pagina select_asterisc(String titulo, String v)
        {
        Pagina p=new Pagina(titulos);
        p.nombre=nombre;
        for (int i=0;i<n;i++) if (v.equals(valor(i,titulo))) p.add_fila(f[i]);
        return p;
        }
    /**@return les files que contenen (aproximadament) tots els valors alfanumèrics del registre r*/
    public List<Integer> files_amb_valors_alfanumerics_en_columnes(Registre r)
        {
        List<Integer> ret=new ArrayList<>();
        String [] strs=Arrays.copyOf(r.c,r.m);
        for (int i=0;i<n;i++) if (f[i].conte_tots_els_alfanumerics(strs)) ret.add(i);
        return ret;
        }
    /**@return la primera fila on la columna titulo és un dia posterior a t, o n si no n'hi ha cap*/
    public int index_fila_instante(String titulo, tiempo t)
        {
        // Returns n when no row is later, which is the position to append at.
        for (int i=0;i<n;i++) if (t.es_dias_antes_que(new tiempo(valor(i,titulo)))) return i;
        return n;
        }
    /**@return la fila (sessió) que comença a l'instant t i dura d, o -1*/
    public int index_fila_instante_duracion(tiempo t, intervalo d)
        {
        for (int i=0;i<n;i++)
            {
            // Depends on the fixed column titles "instante" and "duracion".
            if (!t.igual(new tiempo(valor(i,"instante")))) continue;
            if (d.igual(new intervalo(valor(i,"duracion")))) return i;
            }
        return -1;
        }

    // ---------------------------------------------------------------- claus primàries

    public List<String> valor_de_la_clau_primaria_de_la_fila(int i)
        {
        List<String> ret=new ArrayList<>();
        // claus_primaries must be assigned first; it is null until then.
        for (String t : claus_primaries) ret.add(valor(i,t));
        return ret;
        }
    /**@return la fila amb aquests valors de la clau primària, o -1*/
    public int index_amb_clau_primaria(List<String> vacp)
        {
        // List.equals compares element by element and in order, so vacp must follow the order of
        // claus_primaries.
        for (int i=0;i<n;i++) if (valor_de_la_clau_primaria_de_la_fila(i).equals(vacp)) return i;
        return -1;
        }
    public Registre registre_clau_primaria(List<String> vacp)
        {
        int i=index_amb_clau_primaria(vacp);
        if (i==-1) return null;
        return f[i];
        }

    // ---------------------------------------------------------------- comparacions

    public boolean igual(Pagina p)
        {
        if (n!=p.n || !titulos.igual(p.titulos)) return false;
        for (int i=0;i<n;i++) if (!f[i].igual(p.f[i])) return false;
        return true;
        }
    /** Compara les files sense tenir en compte l'ordre */
    public boolean compara_voraz(Pagina p)
        {
        if (n!=p.n) return false;
        boolean [] usada=new boolean[n];
        for (int i=0;i<n;i++)
            {
            int k=0;
            while (k<n && (usada[k] || !f[i].igual(p.f[k]))) k++;
            if (k==n) return false;
            usada[k]=true;
            }
        return true;
        }
    /**@return les cel·les (fila, columna) que no són iguals a les de p*/
    public List<Point> diferencies(Pagina p)
        {
        List<Point> ret=new ArrayList<>();
        for (int i=0;i<n;i++)
            {
            // Rows past the end of p are reported in all m columns; extra rows of p are not
            // reported.
            if (i<p.n) for (int j : f[i].diferencies(p.f[i])) ret.add(new Point(i,j));
            else for (int j=0;j<m;j++) ret.add(new Point(i,j));
            }
        return ret;
        }

    // ---------------------------------------------------------------- transformacions

    public void replace(String a, String b)
        {
        for (int i=0;i<n;i++) f[i].replace(a,b);
        }
    public void canonitza()
        {
        for (int i=0;i<n;i++) f[i].canonitza();
        }
    public void canonitza_columna_cedules(String titulo)
        {
        int j=indice_de_la_columna(titulo);
        // Blank cells are left as they are; the title must exist.
        for (int i=0;i<n;i++) if (lib_2.es_valid(f[i].c[j])) f[i].c[j]=static_persona.canoniza_cedula(f[i].c[j]);
        }
    /** Passa les dates de la columna del format sql (aaaa-mm-dd) al de l'aplicació */
    public void sql_to_app_columna(String titulo)
        {
        int j=indice_de_la_columna(titulo);
        for (int i=0;i<n;i++) f[i].c[j]=tiempo.sql_to_app(f[i].c[j]);
        }
    /** Passa totes les dates (aaaa-mm-dd) al format de l'aplicació */
    public void sql_to_app()
        {
        // Every cell must be non-null, since matches() is called on each one. Only exact
        // yyyy-mm-dd values are converted.
        for (int i=0;i<n;i++)
            for (int j=0;j<f[i].m;j++)
                if (f[i].c[j].matches("\\d{4}-\\d{2}-\\d{2}")) f[i].c[j]=tiempo.sql_to_app(f[i].c[j]);
        }
    /** Passa les hores de la columna de 08:00:00 a 8.oo */
    public void sql_to_8_punt_oo(String titulo)
        {
        int j=indice_de_la_columna(titulo);
        for (int i=0;i<n;i++)
            if (lib_2.es_valid(f[i].c[j])) f[i].c[j]=tiempo.hora_de_8_dos_puntos_00_a_8_punto_oo(f[i].c[j]);
        }

    // ---------------------------------------------------------------- sql i streams

    /**@return les files com (..),(..),... per a un insert*/
    public String values()
        {
        String str="";
        for (int i=0;i<n;i++)
            {
            str+=f[i].value();
            // Tuples are separated by commas, with none after the last.
            if (i<n-1) str+=",";
            }
        return str;
        }
    /** Insereix totes les files a la taula de la base */
    public void puja(String base, String taula)
        {
        // With no rows the statement would end in "values " with no tuples, so nothing is sent.
        if (n==0) return;
        update.sql_update(base,"insert into "+taula+" values "+values());
        }
    /**@return tots els valors, fila a fila, cadascun seguit del primer separador*/
    public String stream()
        {
        String str="";
        for (int i=0;i<n;i++) str+=lib_2.stream(f[i].list());
        return str;
        }
    /**@return les files (valors seguits del primer separador) seguides del segon separador*/
    public String stream_2D()
        {
        List<String> ff=new ArrayList<>();
        for (int i=0;i<n;i++) ff.add(lib_2.stream(f[i].list()));
        return lib_2.stream2D(ff);
        }
    /**@return els valors de la columna seguits del primer separador, o "" si la columna és buida*/
    public String stream_columna_titol(String titulo)
        {
        // An all-blank column gives "" instead of a run of bare separators.
        if (es_columna_buida(titulo)) return "";
        return lib_2.stream(llista_columna(indice_de_la_columna(titulo)));
        }
    /**@return els valors diferents i no buits de la columna*/
    public String stream_distinct_columna_titol(String titulo)
        {
        List<String> vv=new ArrayList<>();
        for (int i=0;i<n;i++)
            {
            String v=valor(i,titulo);
            // Keeps the order of first appearance; contains() makes this quadratic in n.
            if (lib_2.es_valid(v) && !vv.contains(v)) vv.add(v);
            }
        return lib_2.stream(vv);
        }
    /**@return les cèdules diferents (canonitzades) de la columna*/
    public String stream_distinct_columna_cedules(String titulo)
        {
        List<String> vv=new ArrayList<>();
        for (int i=0;i<n;i++)
            {
            String v=valor(i,titulo);
            if (!lib_2.es_valid(v)) continue;
            // Duplicates are checked after canonicalising, so values that are equal only after
            // canoniza_cedula count once.
            v=static_persona.canoniza_cedula(v);
            if (!vv.contains(v)) vv.add(v);
            }
        return lib_2.stream(vv);
        }

    // ---------------------------------------------------------------- csv

    /**@return les files en format CSV, una per línia*/
    private String files_csv()
        {
        String str="";
        for (int i=0;i<n;i++)
            {
            // Rows are joined with CRLF and get no trailing line break.
            if (i>0) str+="\r\n";
            str+=f[i].csv();
            }
        return str;
        }
    /** Afig les files al final d'un fitxer CSV */
    public void add_csv(fichero fit)
        {
        // Nothing is written for an empty page, so no blank line is added.
        if (n>0) fit.afegeix_linia_a_fichero(files_csv());
        }
    /**
     * Escriu la pàgina (títols i files) en un CSV separat per ";"
     *@param nomcsv path absolut, o nom d'un fitxer del directori temp; si cal s'hi afig ".csv"
     *@return cert si s'ha pogut escriure
     */
    public boolean write_csv(String nomcsv)
        {
        return write_csv_posant_prefix(null,nomcsv);
        }
    /** Escriu la pàgina en nombre.csv del directori temp */
    public void write_csv()
        {
        // nombre must be set: with null, write_csv throws on endsWith.
        write_csv(nombre);
        }
    /** Escriu la pàgina en un CSV, precedida pel text de capçalera hdr */
    public boolean write_csv_posant_prefix(String hdr, String nomcsv)
        {
        // Adds ".csv" only when it is missing, so "x" and "x.csv" name the same file.
        if (!nomcsv.endsWith(".csv")) nomcsv+=".csv";
        fichero fit=new fichero(nomcsv);
        fichero.posa_t_al_directori_peti_qui_peti(fit.nombre_absoluto_del_fichero);
        // Any existing file is deleted first; if borra() fails, nothing is written and false is
        // returned.
        if (!fit.borra()) return false;
        // Line breaks in the header become CRLF, to match the breaks between rows.
        if (hdr!=null && !fit.afegeix_linia_a_fichero(hdr.replace("\n","\r\n"))) return false;
        String str=titulos.csv();
        // The title line is written even when there are no rows.
        if (n>0) str+="\r\n"+files_csv();
        return fit.afegeix_linia_a_fichero(str);
        }
    /** Guarda la pàgina al directori errs, amb el seu nom */
    public void guarda_a_errs()
        {
        write_csv(cfg.root+"errs"+File.separator+nombre);
        }

    // ---------------------------------------------------------------- gui

    /**
     * Mostra la pàgina en un diàleg
     *@param info text explicatiu
     *@param plural nom dels elements, per al comptador
     *@return cert si l'usuari ha acceptat
     */
    public boolean mostra(String info, String plural, int color)
        {
        return new mostra_pagina(this,info,nombre,plural,color).alta_ok;
        }
    }
