/*
 * Holds the palette for the whole application as static state. actualitza_colors builds, from one
 * of seven dark base colours, a row of shades stepping towards white plus a matching row of greys,
 * and points current_colors at the shades; grisos, colors and restaura_colors swap that pointer,
 * and each of them pushes button, combo and text-field colours into UIManager. get_color reads
 * levels from current_colors, so actualitza_colors has to run before it. Other helpers derive
 * colours from words or course codes, pack a colour into a number and back, and lighten or darken
 * colours.
 */
package lib;

import gestion.curso.Curso;
import gestion.curso.static_curso;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * Clase que agrupa totes les coses de colors a aplicar a tota l'aplicació.
 */
public class colors {


    /**
     * Six shade levels: level 0 is the base and darkest, and max_color, 5, is the lightest.
     */
    public static final int nivells_color=6;
    public static final int max_color=nivells_color-1;
    public static final Color carbassa=new Color(239,72,34);
    public static final Color carbassa_saturat=new Color(255,58,17);
    public static final Color carbassa_fosc=new Color(126,79,52);
    public static final Color negatiu_carbassa=new Color(17,184,224);

    /**
     * current_colors is the array get_color reads, pointing at colors or grises; backup_colors is
     * the reference saved by salva_colors. Both are null until set.
     */
    public static Color[] current_colors;
    public static Color[] backup_colors;
    public static Color[] colors;
    public static Color[] grises;
    public static int gama_usuari=-1;
 
    public static final Color lila=new Color(60,10,60);
    public static final Color blau=new Color(10,10,60);
    public static final Color blauverd=new Color(10,60,60);
    public static final Color verd=new Color(10,60,10);
    public static final Color groc=new Color(60,60,10);
    public static final Color vermell=new Color(60,10,10);
    public static final Color rosa=new Color(80,18,27);

    public static final Color blauclar=new Color(128,250,250);
    public static final Color verdclar=new Color(128,250,50);
    public static final Color grocclar=new Color(255,255,128);
    public static final Color lilaclar=new Color(250,128,250);
    public static final Color blauverdclar=new Color(165,237,208);
    public static final Color rosaclar=new Color(250,215,196);
    public static final Color olivaclar=new Color(181,219,51);
    public static final Color carbassaclar=new Color(253,213,151);
    public static final Color metalicclar=new Color(162,184,242);
    public static final Color grisclar=new Color(220,220,220);
    public static final Color[] colors_clars={blauclar,verdclar,grocclar,lilaclar,blauverdclar,rosaclar,olivaclar,carbassaclar,metalicclar,grisclar};
    /**
     * Indexes into the gama list in actualitza_colors, in the same order: lila 0 up to rosa 6.
     */
    public static final int ilila=0;
    public static final int iblau=1;
    public static final int iblauverd=2;
    public static final int iverd=3;
    public static final int igroc=4;
    public static final int ivermell=5;
    public static final int irosa=6;

    /**
     * Genera la gama de colors (i de grisos) a partir d'un color base.
     * @param c índex de la gama, -1 per a triar-ne una a l'atzar
     */
    public static void actualitza_colors(int c) {
        // c must be -1 or 0 to 6; any other value throws ArrayIndexOutOfBoundsException.
        String[] games_colors={"lila","blau","blauverd","verd","groc","vermell","rosa"};
        int r=c;
        // random*7 - 0.5 lies in [-0.5, 6.5) and the cast truncates toward zero, so r is 0 to 6,
        // with everything below 1.5 giving 0.
        if (r==-1) r=(int)((Math.random()*games_colors.length)-0.5);
        String gama=games_colors[r];
        // Nine entries, levels 0 to 5 plus three fixed colours; grises only gets levels 0 to 5.
        colors=new Color[nivells_color+3];
        grises=new Color[nivells_color+3];
        if (gama.equals("blau")) colors[0]=blau;
        if (gama.equals("verd")) colors[0]=verd;
        if (gama.equals("vermell")) colors[0]=vermell;
        if (gama.equals("groc")) colors[0]=groc;
        if (gama.equals("lila")) colors[0]=lila;
        if (gama.equals("blauverd")) colors[0]=blauverd;
        if (gama.equals("rosa")) colors[0]=rosa;
        grises[0]=blanquinegriza(colors[0]);
        for (int i=1;i<nivells_color;i++) {
            int red=colors[0].getRed();
            int grn=colors[0].getGreen();
            int blu=colors[0].getBlue();
            // Level i moves each channel i sixths of the way to 255 with integer division: for
            // blau (10,10,60), level 1 is (50,50,92) and level 5 is (214,214,222).
            red+=i*(255-red)/nivells_color;
            grn+=i*(255-grn)/nivells_color;
            blu+=i*(255-blu)/nivells_color;
            colors[i]=new Color(red,grn,blu);
            grises[i]=blanquinegriza(colors[i]);
        }
        // get_color clamps any index above max_color to 5, so black, white and red at 6, 7 and 8
        // are reached only by reading the array directly.
        colors[nivells_color]=Color.black;
        colors[nivells_color+1]=Color.white;
        colors[nivells_color+2]=Color.red;
        current_colors=colors;
        canvia_colors_combos_i_tabs();
    }

    public static Color color_feriados() {
        return get_color(2);
    }

    public static Color color_feriados_pasados() {
        return get_color(5);
    }

    public static Color tope_contrast(int color) {
    // determina el color òptim de text per a posar sobre d'un background del nivell donat
    // per als nivells foscos (<3), el text (foreground) ha de ser blanc per a tenir més contrast
    Color c=Color.black;
        if (color<3) c=Color.white;
        return c;
    }

    public static Color subtope_contrast(int color) {
    // determina el color del foreground o background quan no és crític per a la visibilitat
    // a partir del nivell 3 es posa el color més fosc de la gama, per sota el més clar
    Color c=get_color(0);
        if (color<3) c=get_color(max_color);
        return c;
    }
    
    public static void boto(JButton b) {
        b.setFont(lannolia.app.settings.font_botons);
        b.setBackground(get_color(lib.colors.max_color));
        b.setForeground(get_color(0));
    }

    /**
     * Each channel is drawn from 0 to 127, so the colour is always in the darker half.
     */
    public static Color nou_color() {
    final int max=128;
    int red=(int)(Math.random()*max);
    int green=(int)(Math.random()*max);
    int blue=(int)(Math.random()*max);
        return new Color(red,green,blue);
    }
    
    /**
     * Lowercases capitals and clamps any other character into 'a' to 'z': '3' gives 'a', and
     * anything after 'z' gives 'z'.
     */
    static char nearest_lletra_minuscula(char c) {
        if (c>='A' && c<='Z') c=(char)(((int)c-(int)'A')+(int)'a');
        if ((c)<(int)'a') c='a';
        if (c>(int)'z') c=(char)(int)'z';
        return c;
    }
    /**
     * Retorna un color a partir d'una paraula
     * 
     * Les paraules massa curtes s'ignoren (blanc)
     * 
     * @param paraula paraula de la qual es deriva el color
     * @return el color derivat de la primera, la central i la darrera lletra
     */
    public static Color fons_per_paraula_nova(String paraula) {
    int n=paraula.length();


    if (n<3) return Color.white;
    char c=nearest_lletra_minuscula(paraula.charAt(0));
    double lletra=((int)c-(int)'a');
    // Each letter index 0 to 25 is scaled by 255/26 and truncated: "casa" gives 'c' 19, middle
    // charAt(2) 's' 176 and last 'a' 0, so (19,176,0).
    char R=(char)(lletra*255/26.);
    c=nearest_lletra_minuscula(paraula.charAt(n/2));
    lletra=((int)c-(int)'a');
    char G=(char)(lletra*255/26.);
    c=nearest_lletra_minuscula(paraula.charAt(n-1));
    lletra=((int)c-(int)'a');
    char B=(char)(lletra*255/26.);
    return new Color(R,G,B);
    }

    /**
     * Takes the last space-separated token that static_curso.es_codigo_curso accepts and uses that
     * course's background; if lib_2.es_valid rejects curs, which stays null when no token matches,
     * the colour comes from the letters instead.
     */
    public static Color fons_per_paraula(String paraula) {
    String[] parts=paraula.split(" ");
    String curs=null;

        for (String str:parts)
            if (static_curso.es_codigo_curso(str)) curs=str;
 
        if (!lib_2.es_valid(curs)) return fons_per_paraula_nova(paraula);
        Curso c=new Curso(curs);

        return c.color_background();
    }

    /**
     * A grey passes the 255/√3 (about 147.2) length threshold above 85 on each channel; (19,176,0)
     * has length about 177, so it counts as light.
     */
    public static boolean es_color_clar(Color c) {
    double R=c.getRed();
    double G=c.getGreen();
    double B=c.getBlue();
    double norma=Math.sqrt(R*R+G*G+B*B);
            return (norma>(255/Math.sqrt(3)));
    }
    /**
     * Same token search as fons_per_paraula, but returns the course's foreground colour.
     */
    public static Color color_per_paraula(String paraula) {
    String[] parts=paraula.split(" ");
    String curs=null;

        for (String str:parts)
            if (static_curso.es_codigo_curso(str)) curs=str;
 
        if (!lib_2.es_valid(curs)) return color_per_paraula_nova(paraula);
        Curso c=new Curso(curs);

        return c.color_foreground();
    }
    /**
     * Black text on light derived backgrounds and white on dark ones: "casa" gives black.
     */
    public static Color color_per_paraula_nova(String paraula) {
    Color c=fons_per_paraula_nova(paraula);
    if (es_color_clar(c)) return Color.black;
    else return Color.white;
    }
    
    /**
     * The weights add up to 1.03, so white would give 263; the clamp keeps it at 255.
     */
    public static Color blanquinegriza(Color src) {
    double r,g,b;
    r=src.getRed();
    g=src.getGreen();
    b=src.getBlue();
    double gris=(0.33*r)+(0.59*g)+(0.11*b);
    int i=(int)(gris+0.5);
    if (i>255) i=255;
        return new Color(i,i,i);
    }
    
    public static Color oscurece_a_gama(Color src) {
    Color negre=get_color(0);
    int r=negre.getRed()+src.getRed()/2;
    int g=negre.getGreen()/5+src.getGreen()/2;
    int b=negre.getBlue()/5+src.getBlue()/2;
    return new Color(r,g,b);
    }

    /**
     * Keeps 80% of each channel with integer division: 200 becomes 160.
     */
    public static Color oscurece(Color src) {
    int r=(8*src.getRed())/10;
    int g=(8*src.getGreen())/10;
    int b=(8*src.getBlue())/10;
    return new Color(r,g,b);
    }

    /**
     * Buttons get the darkest level as background and the lightest as text, inverted when
     * disabled; disabled combos and text fields get darkest background and lightest text. The
     * selected tab always uses carbassa.
     */
    public static void canvia_colors_combos_i_tabs() {
        UIManager.put("Button.background", new ColorUIResource(lib.colors.get_color(0)));
        UIManager.put("Button.foreground", new ColorUIResource(lib.colors.get_color(lib.colors.max_color)));
        UIManager.put("Button.disabledBackground", new ColorUIResource(lib.colors.get_color(lib.colors.max_color)));
        UIManager.put("Button.disabledForeground", new ColorUIResource(lib.colors.get_color(0)));
        UIManager.put("ComboBox.disabledBackground",new ColorUIResource(lib.colors.get_color(0)));
        UIManager.put("ComboBox.disabledForeground",new ColorUIResource(lib.colors.get_color(lib.colors.max_color)));
        UIManager.put("TextField.disabledBackground",new ColorUIResource(lib.colors.get_color(0)));
        UIManager.put("TextField.disabledForeground",new ColorUIResource(lib.colors.get_color(lib.colors.max_color)));
        UIManager.put("TabbedPane.selected", carbassa);
    }
    
    public static void grisos() {
        current_colors=grises;
        canvia_colors_combos_i_tabs();
    }
    
    public static void colors() {
        current_colors=colors;
        canvia_colors_combos_i_tabs();
    }
    
    /**
     * Stores only the reference, and restaura_colors copies back whatever is here, so salva_colors
     * must have run before it.
     */
    public static void salva_colors() {
        backup_colors=current_colors;
    }

    public static void restaura_colors() {
        current_colors=backup_colors;
        canvia_colors_combos_i_tabs();
    }
    
    public static boolean hi_ha_colors() {
        return (current_colors!=null);
    }

    /**
     * Negative levels give null and levels above max_color are clamped, so 99 returns level 5.
     */
    public static Color get_color(int c) {
        if (c<0) return null;
        if (c>max_color) c=max_color;
        return current_colors[c];
    }
    /**
     * Same upper clamp as get_color but always from grises; expects a level of 0 or more.
     */
    public static Color get_gris(int c) {
        if (c>max_color) c=max_color;
        return grises[c];
    }
    
    /**
     * Decodes a decimal packed colour, the inverse of bigint: "16711680" is 255·65536 and gives
     * (255,0,0).
     */
    public static Color color(String c) {
    if (!lib_2.es_valid(c)) return null;
    long rgb=Long.parseLong(c);
    final int b=(int)rgb%256;
    rgb/=256;
    final int g=(int)rgb%256;
    rgb/=256;
    final int r=(int)rgb%256;
    return new Color(r,g,b);
    }

    /**
     * Packs as red·65536 + green·256 + blue, with null counted as black, 0; pure red gives
     * 16711680.
     */
    public static long bigint(Color c) {
        if (c==null) c=Color.black;
        return c.getRed()*256*256+c.getGreen()*256+c.getBlue();
    }
    
    /**
     * Counts the nonzero channels: (0,128,255) gives 2.
     */
    public static int quants_components(Color c) {
    int q=0;
        if (c.getRed()>0) q++;
        if (c.getGreen()>0) q++;
        if (c.getBlue()>0) q++;
        return q;
    }

    /**
     * Recurses into each container's children before colouring the container itself, so every
     * nested component gets bg.
     */
    public static void setBG(Component[] jc,Color bg) {
        for (int i=0;i<jc.length;i++) {
            Component c=jc[i];
            if (c instanceof Container)
                setBG(((Container)c).getComponents(),bg);
            c.setBackground(bg);
        }
    }
     
    /**
     * Adds n to each channel, capped at 255; enfosqueix_ena subtracts it, floored at 0.
     */
    public static Color blanqueja_ena(Color c,int n) {
    int r=c.getRed()+n;
        if (r>255) r=255;
    int g=c.getGreen()+n;
        if (g>255) g=255;
    int b=c.getBlue()+n;
        if (b>255) b=255;
        return new Color(r,g,b);
    }

    public static Color enfosqueix_ena(Color c,int n) {
    int r=c.getRed()-n;
        if (r<0) r=0;
    int g=c.getGreen()-n;
        if (g<0) g=0;
    int b=c.getBlue()-n;
        if (b<0) b=0;
        return new Color(r,g,b);
    }

    public static Color qualsevol_color() {
    int r=(int)(Math.random()*255);
    int g=(int)(Math.random()*255);
    int b=(int)(Math.random()*255);
        return new Color(r,g,b);
    }
}
