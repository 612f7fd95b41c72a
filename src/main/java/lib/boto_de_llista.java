/*
 * Keeps a JButton that acts on the selected row of a JTable in step with that selection.
 * enable(boolean) switches between the active and inactive icon files under /res/, the tooltip and
 * the cursor. The constructor takes the action word from the icon file name and the noun and its
 * gender from an article-prefixed phrase, and the tooltip texts reuse them. enable reads the table
 * each time it runs, so it has to be called again after the selection or content changes.
 */
package lib;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;

public final class boto_de_llista
    {
    JButton button;
    JTable table;
    public String png;
    public String nopng;
    boolean enabled_quan_selected;
    String fer;
    String cosa;
    boolean femeni;
    String ttenabled;
    String ttdisabled;

    public boto_de_llista(JButton _b, JTable _t, String _png, String _nopng, String _cosa, int color, boolean _enabled_quan_selected)
        {
        button=_b;
        table=_t;
        png=_png;
        nopng=_nopng;
        enabled_quan_selected=_enabled_quan_selected;
        // Assumes png ends in a four-character extension, e.g. "borrar.png" gives "borrar"; a
        // shorter name throws.
        fer=png.substring(0,png.length()-4); // cortem el .png
        // _cosa must start with a three-character article: "la factura" gives cosa "factura" and
        // femeni true, and any other prefix is treated as masculine.
        cosa=_cosa.substring(3); // cortem el "el " o la "la "
        femeni=_cosa.startsWith("la");
        button.setBackground(colors.get_color(color));
        enable();
        if (femeni) ttdisabled="no hay ninguna "+cosa+" seleccionada";
        else ttdisabled="no hay ningún "+cosa+" seleccionado";
        ttenabled="aquí falta una explicación, no sé que decir"; // pon aqui el tooltip en el constructor
        }
    /**
     * Same as the six-argument form, after which the placeholder enabled tooltip is replaced with
     * _ttenabled.
     */
    public boto_de_llista(JButton _b, JTable _t, String _png, String _nopng, String cosa, int color, String _ttenabled)
        {
        this(_b,_t,_png,_nopng,cosa,color);
        ttenabled=_ttenabled;
        }
    public boto_de_llista(JButton _b, JTable _t, String _png, String _nopng, String cosa, int color)
        {
        // Defaults enabled_quan_selected to true, so the button follows the selection.
        this(_b,_t,_png,_nopng,cosa,color,true);
        }
    public void background(Color c)
        {
        button.setBackground(c);
        }
    public void enable()
        {
        enable(true);
        }
    public void enable(boolean ademas)
        {
        // All four conditions must hold. A table with rows but no selection (getSelectedRow is -1)
        // leaves the button disabled, ademas lets callers add one more condition, and
        // enabled_quan_selected set to false keeps it disabled whatever the selection.
        boolean ok=table.getRowCount()>0 && table.getSelectedRow()!=-1 && enabled_quan_selected && ademas;
        if (ok)
            {
            button.setToolTipText(ttenabled);
            button.setIcon(new ImageIcon(getClass().getResource("/res/"+png)));
            cursor.cursor_ma(button);
            }
        else
            {
            button.setToolTipText(ttdisabled);
            button.setIcon(new ImageIcon(getClass().getResource("/res/"+nopng)));
            cursor.cursor_normal(button);
            }
        button.setEnabled(ok);
        }
    /** Estableix el tooltip del botó en funció de si hi ha seleccionat o no
     *@param bb cert si hi ha seleccionat
     */
    void tooltip(boolean bb)
        {
        String tooltip;
        if (bb)
            {
            // The article here is left to lib_2.la_cosa_seleccionada, while the unselected texts
            // below take "una" or "un" and the matching pronoun from femeni.
            tooltip=refranys.clicar()+" per"+refranys.fer(fer)+lib_2.la_cosa_seleccionada(cosa);
            }
        else
            {
            if (femeni)
                {
                tooltip=" para poder"+refranys.fer(fer)+"una "+cosa+" primero hay que cal seleccionarla";
                }
            else
                {
                tooltip=" para poder"+refranys.fer(fer)+"un "+cosa+" primero hay que seleccionarlo";
                }
            }
        button.setToolTipText(tooltip);
        }
    public void oculta()
        {
        button.setVisible(false);
        }
    public void mostra()
        {
        // Shows the active icon and hand cursor but leaves the enabled flag as it was.
        button.setIcon(new ImageIcon(getClass().getResource("/res/"+png)));
        cursor.cursor_ma(button);
        button.setVisible(true);
        }
    public void mostra(boolean siono)
        {
        button.setVisible(siono);
        }
    }
