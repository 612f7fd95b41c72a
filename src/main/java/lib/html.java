package lib;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pas del cos HTML d'un mail (tal com el retorna la base) al text pla de l'aplicació,
 * amb salts de línia "\n", que és el que edita send_dlg (i que en enviar torna a <br/>).
 */
public class html {
    static final String[][] entitats = {
        {"&nbsp;", " "}, {"&lt;", "<"}, {"&gt;", ">"}, {"&quot;", "\""}, {"&apos;", "'"},
        {"&aacute;", "á"}, {"&eacute;", "é"}, {"&iacute;", "í"}, {"&oacute;", "ó"}, {"&uacute;", "ú"},
        {"&Aacute;", "Á"}, {"&Eacute;", "É"}, {"&Iacute;", "Í"}, {"&Oacute;", "Ó"}, {"&Uacute;", "Ú"},
        {"&ntilde;", "ñ"}, {"&Ntilde;", "Ñ"}, {"&uuml;", "ü"}, {"&iquest;", "¿"}, {"&iexcl;", "¡"},
        {"&amp;", "&"}
    };

    public static String html_to_app(String h) {
        if (h == null) return "";
        String s = h.replaceAll("\r", "");
        // Whole head, style and script blocks go with their content; \1 makes the closing tag
        // match the opening one, and (?s) lets the content span lines.
        s = s.replaceAll("(?is)<(head|style|script)[^>]*>.*?</\\1>", "");
        // Breaks become "\n" before the tags are stripped, or the line structure would be lost.
        s = s.replaceAll("(?i)<br\\s*/?>|</(p|div|li|tr|h\\d)>", "\n");
        s = s.replaceAll("(?i)<li[^>]*>", "- ");
        s = s.replaceAll("<[^>]*>", "");
        // &amp; is last in the table, so "&amp;lt;" ends as the literal text "&lt;" rather than
        // "<".
        for (String[] e : entitats) s = s.replace(e[0], e[1]);
        Matcher m = Pattern.compile("&#(\\d+);").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String r;
            // Code points out of range, or too many digits to parse, leave the entity as written.
            try { int cp = Integer.parseInt(m.group(1)); r = Character.isValidCodePoint(cp) ? new String(Character.toChars(cp)) : m.group(); }
            catch (NumberFormatException ex) { r = m.group(); }
            // quoteReplacement keeps a decoded '$' or '\' from being read as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(r));
        }
        m.appendTail(sb);
        // Runs of three or more line breaks collapse to one blank line.
        return sb.toString().replaceAll("\n{3,}", "\n\n").trim();
    }
}
