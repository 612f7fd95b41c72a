/*
 * Email attribute: canonitza lowercases the value and turns commas into dots, check_format tests
 * its shape, and check adds a database lookup whose message decides acceptance.
 */
package atributos.comunes;

import atributos.primitivos.atributo;

import lannolia.app.cfg;

import javax.swing.JTextField;

import lib.lib_2;

public class mail extends atributo {
    public String subjecte;
    public mail() {
    }
    public mail(String str) {
        super(str);
    }
    public mail(JTextField tf) {
        super(tf);
        subjecte = "";
    }
    public mail(mail m) {
        super(m);
    }

    @Override protected void canonitza() {
        s = s.toLowerCase();
        s = s.replace(",", ".");
    }
    public boolean check_format() {
        if (!lib_2.sintaxis_mail(s))
            return false;

        int len = s.length();
        int pos_arroba = -1;
        int pos_ultim_punt = -1;
        for (int i=0; i<len; i++) {
            char c = s.charAt(i);
            if (c == '@') {
                if (pos_arroba != -1)
                    return error("Un mail no puede tener dos @");
                pos_arroba = i;
            }
            if (c == '.')
                pos_ultim_punt = i;
        }
        if (pos_arroba == -1)
            return error("Un mail debe tener exactamente una @");
        if (pos_arroba == 0)
            return error("Mail incorrecto");
        // The last dot needs at least two characters after it, so a final label of one character
        // fails, and the @ must come before that dot.
        if (pos_ultim_punt == -1 || pos_ultim_punt == len-1 || pos_ultim_punt == len-2)
            return error("Un mail debe tener al menos un punto, antes de la penúltima posición");
        if (pos_arroba > pos_ultim_punt)
            return error("El último punto de un mail debe ir después de la @'");

        return true;
    }
    @Override public boolean check() {
        if (super.check()) return true;

        // subjecte stays null unless the JTextField constructor ran, and in that case the format
        // and database checks are skipped.
        if(subjecte == null)
            return true;

        if (!check_format())
            return false;

        String info = lib_2.select("info_del_mail(" + value() + ");");

        // Any message from info_del_mail rejects the address, unless subjecte is non-empty and
        // appears inside that message.
        if (!info.isEmpty() && (subjecte.isEmpty() || !info.contains(subjecte)))
            return error(info);

        return true;
    }
    public boolean institucional() {
        String domini = cfg.mail_administrador_del_sgbd;
        // Keeps what follows the @ of the configured administrator mail; without an @, indexOf
        // gives -1 and the whole string is used.
        int pos = domini.indexOf("@") + 1;
        domini = domini.substring(pos);
        return s.endsWith(domini);
    }
}
