/*
 * Holds the value of one calendar cell: its text, background `b`, foreground `f`, tooltip `tt` and
 * a LinesBorder whose sides callers change through the forwarding methods. A cell whose instant is
 * already past starts with a light grey background; a null time keeps it white.
 */
package gestion.aula.borders;

import atributos.comunes.tiempo;

import java.awt.Color;

import javax.swing.border.Border;

import lib.colors;

// valor d'una casella del calendari d'ocupació de les aules: text, colors, tooltip i vora
public class marc {

    public Color b;
    public Color f;
    public String tt;

    String v;
    tiempo t;
    LinesBorder vora;

    public marc(String _v, LinesBorder _vora, tiempo _t) {
        v = _v;
        vora = _vora;
        t = _t;
        b = Color.white;
        f = Color.black;
        if (t != null && t.es_pasado()) b = colors.grisclar;
    }

    /**
     * Empty text and a fresh border with no sides.
     */
    public marc(tiempo _t) {
        this("", new LinesBorder(), _t);
    }

    // la primera columna porta el dia
    public void columna_zero() {
        // The day column takes palette colour 2, and its foreground is black or white depending on
        // whether that colour is light. The tooltip repeats the day text.
        b = colors.get_color(2);
        f = colors.es_color_clar(b) ? Color.black : Color.white;
        tt = v;
    }

    public void set(int gruix, Color c, int direccio) {
        vora.set(gruix, c, direccio);
    }

    public void reset(int direccio) {
        vora.reset(direccio);
    }

    public void reset_border() {
        vora.reset();
    }

    /**
     * Returns the same LinesBorder instance, so later `set` and `reset` calls change what this
     * cell paints.
     */
    public Border getBorder() {
        return vora;
    }

    @Override
    public String toString() {
        return v;
    }
}
