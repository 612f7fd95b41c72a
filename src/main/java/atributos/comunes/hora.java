/*
 * A combo attribute for a time of day. It keeps s in the tiempo.horas form and rebuilds the
 * intervalo hora from s after every set, put or clear. The combo shows a placeholder item followed
 * by the slice tiempo.horas[index_lb..index_ub]; reset narrows that slice by hour strings and
 * rebuilds the list. hora() and minuts_de_diferencia read only the intervalo, never s.
 */
package atributos.comunes;

import atributos.primitivos.combo;
import atributos.primitivos.renderer;

import lannolia.app.settings;

import javax.swing.JComboBox;

import lib.colors;
import lib.lib_2;

/**
 * Combo d'hores del dia (format de tiempo.horas, "8.oo"): el combo mostra
 * tiempo.horas[index_lb..index_ub]; hora és el mateix valor com a intervalo.
 */
public class hora extends combo {
    public intervalo hora;
    /**
     * Inclusive indexes into tiempo.horas that bound the hours offered by the combo.
     */
    protected int index_lb;
    protected int index_ub;

    public hora() {
        super();
        hora = new intervalo();
    }
    public hora(String str) {
        super(str);
        hora = new intervalo(s);
    }
    public hora(JComboBox cb, String _nom) {
        super();
        combo = cb;
        set_nom_atribut(_nom);
        combo.setFont(settings.font_llistes);
        combo.setBackground(colors.get_color(5));
        combo.setForeground(colors.get_color(0));
        combo.setRenderer(new renderer());
        nou = false;
        hora = new intervalo();
        index_lb = 0;
        // By default the whole tiempo.horas table is offered.
        index_ub = tiempo.horas.length - 1;
        refresca_combo();
    }

    public void refresca_combo() {
        // The rebuild is bracketed by inicio_construccion and fin_construccion with the same
        // argument, so the two calls must stay paired.
        lib_2.inicio_construccion(3);
        combo.removeAllItems();
        // Item 0 is the placeholder, so combo item i maps to tiempo.horas[index_lb + i - 1].
        combo.addItem(get_nom_atribut() + "...");
        for (int i = index_lb; i <= index_ub; i++) combo.addItem(tiempo.horas[i]);
        if (s.isEmpty()) combo.setSelectedIndex(0);
        else combo.setSelectedItem(s);
        lib_2.fin_construccion(3);
    }
    public void reset(String desde, String fins) {
        index_lb = tiempo.index_de_l_hora(desde);
        index_ub = tiempo.index_de_l_hora(fins);
        refresca_combo();
    }

    @Override protected void canonitza() {
        // Converts an hour written with a colon into the tiempo.horas form, so it can match a
        // combo item.
        if (!s.isEmpty()) s = tiempo.hora_de_8_dos_puntos_00_a_8_punto_oo(s);
    }
    @Override public boolean set() {
        boolean ret = super.set();
        // hora is rebuilt after the base set, so it follows whatever s ended up as.
        hora = new intervalo(s);
        return ret;
    }
    @Override public boolean set(String str) {
        s = (str == null) ? "" : str;
        canonitza();
        boolean ret = super.set(s);
        hora = new intervalo(s);
        return ret;
    }
    @Override public void put(String str) {
        s = (str == null) ? "" : str;
        canonitza();
        super.put(s);
        hora = new intervalo(s);
    }
    @Override public void clear() {
        super.clear();
        hora = new intervalo();
    }

    public tiempo hora() {
        tiempo t = new tiempo();
        t.hora = hora.horas;
        t.minut = hora.minutos;
        return t;
    }
    public int minuts_de_diferencia(hora h) {
        // The result is positive when this hour is later. For example, 10 h 30 against 8 h 00
        // gives 630 - 480 = 150.
        return (hora.horas * 60 + hora.minutos) - (h.hora.horas * 60 + h.hora.minutos);
    }
}
