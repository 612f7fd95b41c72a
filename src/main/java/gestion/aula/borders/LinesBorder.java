/*
 * Draws a border in which each of the four sides has its own thickness and colour. A side with
 * thickness zero takes no space and is not painted. `set` stores one side, and `reset` clears one
 * side or all four. The insets report the same widths that `paintBorder` fills, so the cell
 * content is pushed in by exactly the painted bands.
 */
package gestion.aula.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.SwingConstants;
import javax.swing.border.AbstractBorder;

// vora d'una casella del calendari d'aules: gruix i color per a cada costat (nord, sud, est, oest)
public class LinesBorder extends AbstractBorder {

    /**
     * Thickness in pixels for each side; zero means that side is absent.
     */
    int nord, sud, est, oest;
    Color cnord, csud, cest, coest;

    public LinesBorder() {
        reset();
    }

    public void reset() {
        nord = sud = est = oest = 0;
        cnord = csud = cest = coest = null;
    }

    /**
     * `direccio` must be one of the four SwingConstants compass values; any other value falls
     * through the switch and changes nothing.
     */
    public void set(int gruix, Color c, int direccio) {
        switch (direccio) {
        case SwingConstants.NORTH: nord = gruix; cnord = c; break;
        case SwingConstants.SOUTH: sud = gruix; csud = c; break;
        case SwingConstants.EAST: est = gruix; cest = c; break;
        case SwingConstants.WEST: oest = gruix; coest = c; break;
        }
    }

    public void reset(int direccio) {
        set(0, null, direccio);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        // Insets takes top, left, bottom, right, so west comes before south here.
        return new Insets(nord, oest, sud, est);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets i) {
        // Fills the caller's Insets instead of allocating a new one.
        i.set(nord, oest, sud, est);
        return i;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        // The graphics colour is saved and restored so that drawing after the border is not
        // tinted.
        Color old = g.getColor();
        if (nord > 0) { g.setColor(cnord); g.fillRect(x, y, w, nord); }
        if (sud > 0) { g.setColor(csud); g.fillRect(x, y + h - sud, w, sud); }
        // West and east bands run the full height, so in the corners they overpaint north and
        // south. With nord=2 and oest=3, the top-left 3×2 block ends up in coest.
        if (oest > 0) { g.setColor(coest); g.fillRect(x, y, oest, h); }
        if (est > 0) { g.setColor(cest); g.fillRect(x + w - est, y, est, h); }
        g.setColor(old);
    }
}
