package lib;

import atributos.primitivos.atributo;

import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.net.URI;
import java.text.Normalizer;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Utilitats estàtiques de tota l'aplicació: literals SQL, consultes d'un sol valor,
 * quadres de missatge, validacions i retocs de textos.
 */
public class lib_2 {

    /** label on escriu digues(String), si n'hi ha */
    public static JLabel current_label_info;

    /** text area on escriu digues(String), si no hi ha label */
    public static text_area_con_imagen current_text_area_info;

    public static String[] ordinals_masculins = {
        "primer", "segundo", "tercer", "cuarto", "quinto",
        "sexto", "séptimo", "octavo", "noveno", "décimo",
        "undécimo", "duodécimo", "decimotercer", "decimocuarto", "decimoquinto",
        "decimosexto", "decimoséptimo", "decimoctavo", "decimonoveno", "vigésimo"
    };

    /**
     * Must stay the same length as ordinals_masculins: lanidro indexes both with one counter.
     */
    static String[] ordinals_femenins = {
        "primera", "segunda", "tercera", "cuarta", "quinta",
        "sexta", "séptima", "octava", "novena", "décima",
        "undécima", "duodécima", "decimotercera", "decimocuarta", "decimoquinta",
        "decimosexta", "decimoséptima", "decimoctava", "decimonovena", "vigésima"
    };

    /** separadors de paraules (a més dels blancs) */
    static final String separadors = ",;:.-'";

    static Image icona;

    /** comptadors de construcció per nivell (0..9): mentre > 0, els listeners no reaccionen */
    static int[] construccions = new int[10];

    /*--------------------------------------------------------------------------
     *                              SQL
     *------------------------------------------------------------------------*/

    /** @return literal SQL entre cometes (amb les ' doblades), o null si és buit */
    public static String value(String s) {
        // Blank text gives the unquoted SQL keyword null; value_string gives '' instead.
        if (!es_valid(s)) return "null";
        return value_string(s);
    }

    /** @return literal SQL sempre entre cometes, també si és buit */
    public static String value_string(String s) {
        if (s == null) s = "";
        // Doubling each ' is how SQL writes a quote inside a literal; e.g. l'any becomes 'l''any'.
        return "'" + s.replace("'", "''") + "'";
    }

    /** @return el número tal qual; si no ho és, null (si nullable) o 0 */
    public static String value_numeric(String s, boolean nullable) {
        if (!numeric_real(s)) return nullable ? "null" : "0";
        // numeric_real has already accepted the value after trimming; the literal is trimmed the
        // same way.
        return s.trim();
    }

    /** "select " + ql a la base principal: primer valor de la primera fila, "" si no n'hi ha */
    public static String select(String ql) {
        return primer_valor(query.sql_query("select " + ql));
    }

    /** "select " + ql a una altra base: primer valor de la primera fila, "" si no n'hi ha */
    public static String select(String base, String ql) {
        return primer_valor(query.sql_query(base, "select " + ql));
    }

    static String primer_valor(Pagina p) {
        // A null page, or one with no rows, gives "" rather than null.
        if (!es_valida(p)) return "";
        return p.dom(0, 0);
    }

    public static int iselect(String ql) {
        String s = select(ql);
        // numeric() does not trim, so " 5" gives 0. A value beyond int range passes the check and
        // makes parseInt throw.
        if (!numeric(s)) return 0;
        return Integer.parseInt(s);
    }

    public static boolean bselect(String ql) {
        // Only the exact text "t" counts as true; anything else, including "", is false.
        return "t".equals(select(ql));
    }

    public static double dselect(String ql) {
        String s = select(ql);
        if (!numeric_real(s)) return 0;
        return Double.parseDouble(s);
    }

    /** nom canònic (sense accents, ni blancs...) segons la funció fns() del servidor */
    public static String fns(String s) {
        // The value goes through value(), so quotes are doubled and blank text is passed as null.
        return select("fns(" + value(s) + ")");
    }

    /**
     * @return el valor de la primera columna del resultat de sql semblant a valor
     * (canònicament igual, o a distància Levenshtein 1), o "" si no n'hi ha cap
     */
    public static String semblant(String sql, String valor) {
        return semblant(query.sql_query(sql), valor);
    }

    public static String semblant(String base, String sql, String valor) {
        return semblant(query.sql_query(base, sql), valor);
    }

    static String semblant(Pagina p, String valor) {
        if (!es_valida(p)) return "";
        String cv = canonitza(valor);
        for (int i = 0; i < p.n; i++)
            if (canonitza(p.dom(i, 0)).equals(cv)) return p.dom(i, 0);
        // Fuzzy matching is only tried for canonical values longer than three characters; e.g.
        // "casa" may match "cama", but "ana" must match exactly.
        if (cv.length() <= 3) return "";
        for (int i = 0; i < p.n; i++)
            if (levenshtein.distancia(canonitza(p.dom(i, 0)), cv) < 2) return p.dom(i, 0);
        return "";
    }

    /** text del servidor a text de pantalla: <CR>, \n i \t esdevenen salts i tabuladors */
    public static String sql_to_java(String s) {
        if (s == null) return "";
        // <CR> and the two-character sequences \n and \t become real control characters.
        return s.replace("<CR>", "\n").replace("\\n", "\n").replace("\\t", "\t");
    }

    /** llista per a un argument SQL: elements seguits del primer separador */
    public static String stream(List<String> ll) {
        String str = "";
        // Every element, the last included, is followed by the separator; an empty list gives "".
        for (String s : ll) str += s + cfg.primer_separador;
        return str;
    }

    /** llista de files ja serialitzades: files seguides del segon separador */
    public static String stream2D(List<String> ll) {
        String str = "";
        for (String s : ll) str += s + cfg.segundo_separador;
        return str;
    }

    /** cert si el tipus de columna SQL és textual */
    public static boolean tipo_text(String tipo) {
        if (tipo == null) return false;
        // startsWith("character") also covers "character varying".
        return tipo.equals("text") || tipo.startsWith("character") || tipo.startsWith("varchar") || tipo.startsWith("char");
    }

    /*--------------------------------------------------------------------------
     *                            validesa
     *------------------------------------------------------------------------*/

    public static boolean es_valid(String s) {
        return s != null && !s.trim().isEmpty();
    }

    public static boolean es_valid(Pagina p) {
        return es_valida(p);
    }

    public static boolean es_valid(atributo a) {
        return a != null && es_valid(a.s);
    }

    /** per a objectes com tiempo o Curso: vàlid si existeix */
    public static boolean es_valid(Object o) {
        // Overloads are chosen at compile time: a String held in an Object variable comes here and
        // is only checked for null.
        return o != null;
    }

    public static boolean es_valida(Pagina p) {
        // Valid means at least one row; a page with titles and no rows is not valid.
        return p != null && p.n > 0;
    }

    public static boolean es_null_o_buit(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean iguals(String a, String b) {
        if (a == null) return b == null;
        return a.equals(b);
    }

    /*--------------------------------------------------------------------------
     *                        missatges i diàlegs
     *------------------------------------------------------------------------*/

    /** sortida per consola */
    public static void output(String s) {
        System.out.println(s);
    }

    public static void pita() {
        Toolkit.getDefaultToolkit().beep();
    }

    public static void missatge(String msg, String tit) {
        missatge(msg, tit, refranys.aceptar());
    }

    public static void missatge(String msg, String tit, String boto) {
        missatge(msg, tit, boto, true);
    }

    public static void missatge(String msg, String tit, String boto, boolean modal) {
        new missatge(msg, tit, boto, modal).mostra();
    }

    public static void avis(String msg) {
        avis(msg, "Aviso");
    }

    public static void avis(String msg, String tit) {
        avis(msg, tit, refranys.aceptar());
    }

    public static void avis(String msg, String tit, String boto) {
        missatge m = new missatge(msg, tit, boto);
        m.set_tipus("avis");
        m.mostra();
    }

    public static void enhorabona(String msg, String tit) {
        missatge m = new missatge(msg, tit, refranys.aceptar());
        m.set_tipus("enhorabona");
        m.mostra();
    }

    /** @return false, per poder fer: return lib_2.error(...) */
    public static boolean error(String msg) {
        return error(msg, refranys.Error());
    }

    public static boolean error(String msg, String tit) {
        missatge m = new missatge(msg, tit, refranys.aceptar());
        m.set_tipus("error");
        m.mostra();
        return false;
    }

    /** error d'un camp de text: després del missatge hi torna el focus i en selecciona el text */
    public static void error(JTextField tf, String msg, String tit) {
        error(msg, tit);
        tf.requestFocusInWindow();
        tf.selectAll();
    }

    public static void error_alerta(String msg, String tit) {
        error_alerta(msg, tit, null);
    }

    public static void error_alerta(String msg, String tit, String alerta) {
        missatge m = new missatge(msg, tit, refranys.aceptar());
        m.set_tipus("error");
        m.set_alerta(alerta);
        m.mostra();
    }

    public static boolean confirma(String msg, String tit) {
        return confirma(msg, tit, "sí", "no");
    }

    /** @return cert si es tria el botó si */
    public static boolean confirma(String msg, String tit, String si, String no) {
        // Closing the dialog gives null, which never equals si, so it counts as no.
        return si.equals(si_no_null(msg, tit, si, no));
    }

    public static boolean confirma_amb_alerta(String msg, String tit, String si, String no) {
        return confirma_amb_alerta(msg, tit, null, si, no);
    }

    public static boolean confirma_amb_alerta(String msg, String tit, String alerta, String si, String no) {
        missatge m = new missatge(msg, tit, si, no);
        m.set_tipus("cuestion");
        m.set_alerta(alerta);
        return si.equals(m.mostra());
    }

    /** @return el text del botó triat; null si es tanca el diàleg */
    public static String si_no_null(String msg, String tit, String si, String no) {
        missatge m = new missatge(msg, tit, si, no);
        m.set_tipus("cuestion");
        return m.mostra();
    }

    /** @return el text del botó triat; no si es tanca el diàleg */
    public static String si_no(String msg, String tit, String si, String no) {
        String r = si_no_null(msg, tit, si, no);
        // Closing the dialog is answered as no.
        if (r == null) return no;
        return r;
    }

    /** @return cert si es tria si; excepció si es tanca el diàleg sense triar */
    public static boolean si_no_exception(String msg, String tit, String si, String no) throws Exception {
        String r = si_no_null(msg, tit, si, no);
        // Closing the dialog without an answer throws instead of choosing a default.
        if (r == null) throw new Exception("diálogo cerrado sin respuesta: " + tit);
        return r.equals(si);
    }

    /** tres botons; cancel és el d'escapar. @return el text del botó triat, cancel si es tanca */
    public static String si_no_cancel(String msg, String tit, String si, String no, String cancel) {
        // The buttons are passed as si, cancel, no, which differs from the parameter order.
        missatge m = new missatge(msg, tit, si, cancel, no);
        m.set_tipus("cuestion");
        String r = m.mostra();
        if (r == null) return cancel;
        return r;
    }

    /*--------------------------------------------------------------------------
     *                          piropos
     *------------------------------------------------------------------------*/

    public static String piropo() {
        if ("mujer".equals(curusr.sexo)) return refranys.guapa();
        return refranys.guapo();
    }

    static boolean piropos() {
        return "piropos".equals(settings.rollo);
    }

    /** ", <piropo>" si l'usuari vol piropos; "" si no */
    public static String coma_piropo() {
        if (!piropos()) return "";
        return ", " + piropo();
    }

    /** "<Piropo>, str" si l'usuari vol piropos; si no, str amb majúscula */
    public static String posa_piropo(String str) {
        if (!piropos()) return primera_mayuscula(str);
        return primera_mayuscula(piropo()) + ", " + str;
    }

    /** "<tu>, <piropo>, str": el missatge adreçat a l'usuari pel seu nom */
    public static String Tu_coma_piropo_coma_se_debe_hacer(String str) {
        if (!es_valid(curusr.tu)) return posa_piropo(str);
        return curusr.tu + coma_piropo() + ", " + str;
    }

    /*--------------------------------------------------------------------------
     *                      labels d'informació
     *------------------------------------------------------------------------*/

    public static void digues(JLabel label, String str) {
        label.setText(str);
        // paintImmediately shows the text at once, even while the event thread is busy with the
        // long task that reports it.
        label.paintImmediately(label.getVisibleRect());
    }

    public static void digues(JTextArea ta, String str) {
        ta.setText(str);
        ta.paintImmediately(ta.getVisibleRect());
    }

    /**
     * Writes to the label if there is one, else to the text area, else to the console.
     */
    public static void digues(String str) {
        if (current_label_info != null) digues(current_label_info, str);
        else if (current_text_area_info != null) digues(current_text_area_info, str);
        else output(str);
    }

    public static void calla(JLabel label) {
        digues(label, "");
    }

    /**
     * Clears both targets, unlike digues, which writes to only one.
     */
    public static void calla() {
        if (current_label_info != null) digues(current_label_info, "");
        if (current_text_area_info != null) digues(current_text_area_info, "");
    }

    public static void set_current_text_area_info(text_area_con_imagen ta) {
        current_text_area_info = ta;
    }

    /*--------------------------------------------------------------------------
     *             construcció de combos (guarda de reentrada)
     *------------------------------------------------------------------------*/

    public static void inicio_construccion(int k) {
        // k must be 0..9. Calls should pair with fin_construccion; nested calls at one level
        // stack.
        construccions[k]++;
    }

    public static void fin_construccion(int k) {
        // Never goes below zero, so an unmatched fin_construccion leaves the level free rather
        // than negative.
        if (construccions[k] > 0) construccions[k]--;
    }

    public static boolean construyendo(int k) {
        return construccions[k] > 0;
    }

    /** @return cert si el listener del combo ha d'ignorar l'event */
    public static boolean filtra_combos(ItemEvent evt) {
        // A change of selection fires DESELECTED for the old item and SELECTED for the new one;
        // only the latter is handled. Events are also ignored while level 3 is under construction.
        return evt.getStateChange() == ItemEvent.DESELECTED || construyendo(3);
    }

    /*--------------------------------------------------------------------------
     *                         swing i sistema
     *------------------------------------------------------------------------*/

    public static Image icon() {
        // Loaded once on first use and cached for later calls.
        if (icona == null)
            icona = new ImageIcon(lib_2.class.getResource("/res/lannolia_pequeno.png")).getImage();
        return icona;
    }

    public static Font negreta(Font f) {
        // OR keeps an existing italic style.
        return f.deriveFont(f.getStyle() | Font.BOLD);
    }

    public static Font mida(Font f, int n) {
        // The cast matters: deriveFont(int) sets the style, while deriveFont(float) sets the size.
        return f.deriveFont((float) n);
    }

    public static void treu_focus() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
    }

    public static void connecta_web(String url) {
        if (!url.contains("://")) url = "http://" + url;
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            // Failures, including a platform without desktop support, are logged and shown to the
            // user; nothing is thrown.
            output("connecta_web(" + url + "): " + e.getMessage());
            error(refranys.no_se_ha_podido() + " abrir " + url, "Navegador");
        }
    }

    /*--------------------------------------------------------------------------
     *                         caràcters
     *------------------------------------------------------------------------*/

    public static boolean digit(char c) {
        return c >= '0' && c <= '9';
    }

    public static boolean es_letra(char c) {
        return Character.isLetter(c);
    }

    public static boolean es_separador(char c) {
        return Character.isWhitespace(c) || separadors.indexOf(c) != -1;
    }

    static boolean es_ascii_alfanumeric(char c) {
        return digit(c) || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /*--------------------------------------------------------------------------
     *                     validacions de textos
     *------------------------------------------------------------------------*/

    public static boolean tot_digits(String s) {
        if (!es_valid(s)) return false;
        for (char c : s.toCharArray()) if (!digit(c)) return false;
        return true;
    }

    /** enter, amb signe opcional */
    public static boolean numeric(String s) {
        // No trimming and no leading '+': " 5" and "+5" are not integers.
        return s != null && s.matches("-?\\d+");
    }

    /** real, amb signe i decimals opcionals */
    public static boolean numeric_real(String s) {
        // Trims, then accepts "5", "-5.", "5.25" and ".5". A decimal comma is rejected, so callers
        // turn it into a point first.
        return s != null && s.trim().matches("-?(\\d+\\.?\\d*|\\.\\d+)");
    }

    public static boolean hexadecimal(String s) {
        return s != null && s.matches("[0-9a-fA-F]+");
    }

    public static boolean tiene_letras(String s) {
        for (char c : s.toCharArray()) if (es_letra(c)) return true;
        return false;
    }

    public static boolean comenca_en_majuscula(String s) {
        return es_valid(s) && Character.isUpperCase(s.charAt(0));
    }

    public static boolean te_algun_caracter_de_vuit_bits(String s) {
        for (char c : s.toCharArray()) if (c > 127) return true;
        return false;
    }

    public static boolean es_letras_y_blancos(String s) {
        for (char c : s.toCharArray()) if (!es_letra(c) && c != ' ') return false;
        return true;
    }

    public static boolean es_alfabetico_con_separadores(String s) {
        for (char c : s.toCharArray()) if (!es_letra(c) && !es_separador(c)) return false;
        return true;
    }

    public static boolean alfabetico_con_numeros_y_separadores(String s) {
        for (char c : s.toCharArray()) if (!es_letra(c) && !digit(c) && !es_separador(c)) return false;
        return true;
    }

    public static boolean lletres_numeros_i_separadors(String s) {
        return alfabetico_con_numeros_y_separadores(s);
    }

    public static boolean lletres_digits_barres_guions_o_punts(String s) {
        for (char c : s.toCharArray())
            if (!es_letra(c) && !digit(c) && c != '/' && c != '-' && c != '.') return false;
        return true;
    }

    public static boolean lletres_i_numeros_sense_vuit_bits(String s) {
        for (char c : s.toCharArray()) if (!es_ascii_alfanumeric(c)) return false;
        return true;
    }

    public static boolean sintaxis_mail(String s) {
        // The part after the last dot must be at least two letters.
        return s != null && s.trim().matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    }

    public static boolean mail_valid(String s) {
        return sintaxis_mail(s);
    }

    /** cédula ecuatoriana: 10 dígitos (9 si se perdió el 0 inicial), provincia, tercer dígito y dígito verificador */
    public static boolean es_cedula(String s) {
        if (!tot_digits(s)) return false;
        // Nine digits are taken as a number that lost its leading 0.
        if (s.length() == 9) s = "0" + s;
        if (s.length() != 10) return false;
        int provincia = Integer.parseInt(s.substring(0, 2));
        // Province codes 01 to 24, and 30, are accepted.
        if ((provincia < 1 || provincia > 24) && provincia != 30) return false;
        if (s.charAt(2) - '0' >= 6) return false;
        int suma = 0;
        for (int i = 0; i < 9; i++) {
            // Digits at even 0-based positions are doubled, and reduced by 9 when over 9. For
            // 1712345675: 2+7+2+2+6+4+1+6+5 = 35, and (10 - 35%10)%10 = 5, the last digit.
            int d = (s.charAt(i) - '0') * (i % 2 == 0 ? 2 : 1);
            if (d > 9) d -= 9;
            suma += d;
        }
        return (10 - suma % 10) % 10 == s.charAt(9) - '0';
    }

    /** pasaporte: de 5 a 20 letras y dígitos ASCII, con algún dígito, y que no sea una cédula */
    public static boolean es_pasaporte(String s) {
        if (s == null || s.length() < 5 || s.length() > 20) return false;
        if (!lletres_i_numeros_sense_vuit_bits(s)) return false;
        if (!s.matches(".*\\d.*")) return false;
        // A valid cédula is never also a passport.
        return !es_cedula(s);
    }

    public static boolean es_cedula_o_pasaporte(String s) {
        return es_cedula(s) || es_pasaporte(s);
    }

    /** cert si sembla una data: aaaa-mm-dd[...] o dd/mm/aa[aa] */
    public static boolean data(String s) {
        return s != null && (s.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*") || s.matches("\\d{1,2}/\\d{1,2}/\\d{2,4}"));
    }

    /*--------------------------------------------------------------------------
     *                          números
     *------------------------------------------------------------------------*/

    public static double real(String s) {
        return Double.parseDouble(s.trim().replace(",", "."));
    }

    /** Double.parseDouble que admet la coma decimal; -1 si no és un número */
    public static double parse_double(String s) {
        if (s == null) return -1;
        s = s.trim().replace(",", ".");
        if (!numeric_real(s)) return -1;
        return Double.parseDouble(s);
    }

    public static String dos_decimals(double x) {
        // Locale.ROOT always gives a point as the decimal separator, whatever the default locale.
        return String.format(Locale.ROOT, "%.2f", x);
    }

    public static String tres_decimals(double x) {
        return String.format(Locale.ROOT, "%.3f", x);
    }

    /**
     * If minim > maxim, the result is minim.
     */
    public static int clipa(int x, int minim, int maxim) {
        return Math.max(minim, Math.min(maxim, x));
    }

    public static int max(int a, int b, int c) {
        return Math.max(a, Math.max(b, c));
    }

    public static int min(int a, int b, int c) {
        return Math.min(a, Math.min(b, c));
    }

    /** ordinal de n (des de 1); genere 0 femení, 1 masculí */
    public static String ordinal(int genere, int n) {
        String[] ll = (genere == 0) ? ordinals_femenins : ordinals_masculins;
        // Beyond the 20 named ordinals, or below 1, the number gets ª or º; e.g. ordinal(0,21) is
        // "21ª".
        if (n >= 1 && n <= ll.length) return ll[n - 1];
        return n + ((genere == 0) ? "ª" : "º");
    }

    /** invers d'ordinal: "tercera" -> 3, "3ª" -> 3; 0 si no és un ordinal */
    public static int lanidro(String s) {
        // The canonical form ignores case and accents, so "Séptimo" gives 7.
        String c = canonitza(s);
        for (int i = 0; i < ordinals_femenins.length; i++) {
            if (c.equals(canonitza(ordinals_femenins[i]))) return i + 1;
            if (c.equals(canonitza(ordinals_masculins[i]))) return i + 1;
        }
        // Trailing letters and dots are dropped, so "3o." and "10th" give 3 and 10.
        String d = c.replaceAll("[a-z.]+$", "");
        if (tot_digits(d)) return Integer.parseInt(d);
        return 0;
    }

    /*--------------------------------------------------------------------------
     *                       retocs de textos
     *------------------------------------------------------------------------*/

    /** treu accents i caràcters de més de 7 bits (ñ -> n) */
    public static String siete_bits(String s) {
        if (s == null) return null;
        // NFD splits accented letters into a base letter plus a mark, and the marks are dropped,
        // so "Peña" becomes "Pena"; other non-ASCII characters are removed.
        String n = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return n.replaceAll("[^\\x00-\\x7F]", "");
    }

    /** forma canònica: 7 bits, minúscules, sense blancs sobrers */
    public static String canonitza(String s) {
        if (s == null) return "";
        return treu_blancs_inutils(siete_bits(s).toLowerCase());
    }

    public static int compara_canonicament(String a, String b) {
        return canonitza(a).compareTo(canonitza(b));
    }

    public static String treu_blancs_consecutius(String s) {
        // Only spaces are collapsed; tabs are kept.
        return s.replaceAll(" {2,}", " ");
    }

    public static String treu_blancs_inutils(String s) {
        if (s == null) return "";
        return treu_blancs_consecutius(s.trim());
    }

    public static String treu_form_feeds(String s) {
        return s.replace("\f", "");
    }

    public static String canvia_separadors_per_blancs(String s) {
        StringBuilder sb = new StringBuilder(s);
        for (int i = 0; i < sb.length(); i++) if (es_separador(sb.charAt(i))) sb.setCharAt(i, ' ');
        return sb.toString();
    }

    /** línia llegida per a input: separadors a blancs, sense blancs sobrers */
    public static String inputitza(String s) {
        if (s == null) return "";
        return treu_blancs_inutils(canvia_separadors_per_blancs(s));
    }

    public static String primera_mayuscula(String s) {
        if (s == null || s.isEmpty()) return s;
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    public static String primera_minuscula(String s) {
        if (s == null || s.isEmpty()) return s;
        return s.substring(0, 1).toLowerCase() + s.substring(1);
    }

    public static String Capitalitza(String s) {
        return primera_mayuscula(s);
    }

    public static String majusculitza_inicial_sense_tocar_les_altres(String s) {
        return primera_mayuscula(s);
    }

    /** primera lletra en majúscula, les altres en minúscula */
    public static String majusculitza_inicial(String s) {
        if (s == null || s.isEmpty()) return s;
        return primera_mayuscula(s.toLowerCase());
    }

    /** cada paraula amb la inicial en majúscula i la resta en minúscula (noms) */
    public static String majusculitza_inicials(String s) {
        StringBuilder sb = new StringBuilder();
        boolean inici = true;
        for (char c : s.toCharArray()) {
            sb.append(inici ? Character.toUpperCase(c) : Character.toLowerCase(c));
            // After any separator the next character is capitalised, so "ana-maría" becomes
            // "Ana-María".
            inici = es_separador(c);
        }
        return sb.toString();
    }

    /** inicial en majúscula per a les paraules de més de tres lletres */
    public static String todas_las_palabras_de_mas_de_tres_letras_en_mayuscula(String s) {
        // The -1 limit keeps empty pieces, so repeated and trailing spaces survive the join.
        String[] parts = s.split(" ", -1);
        for (int i = 0; i < parts.length; i++)
            if (parts[i].length() > 3) parts[i] = primera_mayuscula(parts[i]);
        return String.join(" ", parts);
    }

    /** els primers w caràcters */
    public static String clipa(String s, int w) {
        // s must not be null and w must not be negative, or substring throws.
        if (s.length() <= w) return s;
        return s.substring(0, w);
    }

    /** els últims w caràcters (camins llargs) */
    public static String clipa_final(String s, int w) {
        if (s.length() <= w) return s;
        return s.substring(s.length() - w);
    }

    /** parteix el text en línies de com a molt w caràcters, per paraules */
    public static String justifica(String s, int w) {
        String out = "";
        String lin = "";
        for (String p : s.split(" ")) {
            // A word longer than w gets a line of its own and is never split; e.g. "aa bb cc" with
            // w=5 gives "aa bb\ncc".
            if (!lin.isEmpty() && lin.length() + 1 + p.length() > w) {
                out += lin + "\n";
                lin = "";
            }
            lin = lin.isEmpty() ? p : lin + " " + p;
        }
        return out + lin;
    }

    /** "a, b, c" */
    public static String llista_horitzontal(List<String> ll) {
        return String.join(", ", ll);
    }

    /** "a, b y c" */
    public static String llista_humana(List<String> ll) {
        int n = ll.size();
        if (n == 0) return "";
        if (n == 1) return ll.get(0);
        // Always uses " y "; Pagina.llista picks "e" or "and" where needed.
        return String.join(", ", ll.subList(0, n - 1)) + " y " + ll.get(n - 1);
    }

    /** "de Cosa", amb contracció "del" */
    public static String de_Cosa(String cosa) {
        // Only a leading "el " (in any case) contracts: "el libro" gives "del libro".
        if (cosa.toLowerCase().startsWith("el ")) return "del " + cosa.substring(3);
        return "de " + cosa;
    }

    public static String de_cosa(String cosa) {
        return de_Cosa(primera_minuscula(cosa));
    }

    /** conjunció "y Cosa" segons l'idioma ("e" davant de i-, hi-; "and" en anglès) */
    public static String _y_Cosa(String idioma, String cosa) {
        if ("inglés".equals(idioma)) return "and " + cosa;
        String c = canonitza(cosa);
        // Words starting with "hie" or "hia" keep "y", e.g. "y hielo".
        if ((c.startsWith("i") || c.startsWith("hi")) && !c.startsWith("hie") && !c.startsWith("hia")) return "e " + cosa;
        return "y " + cosa;
    }

    /** "la cosa seleccionada" o "el cosa seleccionado", segons el gènere */
    public static String la_cosa_seleccionada(String cosa) {
        if (singulars_i_plurals.es_femeni(cosa)) return "la " + cosa + " seleccionada";
        return "el " + cosa + " seleccionado";
    }
}
