package lib;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Classe creada per a gestionar els botons associats a imatge.
 */
public final class boto_imatge
    {
    /** el botó */
    JButton button;
    /** Imatge a presentar quan el botó està activat */
    ImageIcon enable;
    /** Imatge a presentar quan el botó està desactivat */
    ImageIcon disable;
    /** el tooltip a presentar quan el botó està activat */
    public String tooltip_quan_enabled;
    /** el tooltip a presentar quan el botó està desactivat */
    public String tooltip_quan_disabled;
    /** Construeix el botó
     *@param _b el botó
     *@param _enable quan és clicable
     *@param _disable quan no és clicable
     *@param _tooltip_quan_enabled Tooltip quan és clicable
     *@param color Color de fons del botó inicialment
     *@param _tooltip_quan_disabled Tooltip quan no és clicable
     */
    public boto_imatge (JButton _b, String _enable, String _disable, String _tooltip_quan_enabled, int color, String _tooltip_quan_disabled)
        {
        button=_b;
        // set_enabled_icon already sets the button icon, and set_disabled_icon may then overwrite
        // it. The next line restores the enabled icon.
        set_icons(_enable,_disable);
        button.setIcon(enable);
        tooltip_quan_enabled=_tooltip_quan_enabled;
        tooltip_quan_disabled=_tooltip_quan_disabled;
        // A null disabled tooltip becomes "" so disable() never sets a null tooltip.
        if (tooltip_quan_disabled==null) tooltip_quan_disabled="";
        button.setToolTipText(tooltip_quan_enabled);
        button.setBackground(colors.get_color(color));
        }
    /** Construeix el botó solsament activant el ToolTipText
     *@param _b el botó
     *@param _enable quan és clicable
     *@param _tooltip Tooltip quan és clicable
     *@param color Color de fons del botó inicialment
     */
    public boto_imatge(JButton _b, String _enable, String _tooltip, int color)
        {
        button=_b;
        // With no disabled icon, disable() does nothing, so a button built this way can never be
        // switched off through this class.
        set_icons(_enable,null);
        button.setIcon(enable);
        tooltip_quan_enabled=_tooltip;
        // The field is still at its default here, so the disabled tooltip is always "".
        if (tooltip_quan_disabled==null) tooltip_quan_disabled="";
        button.setToolTipText(tooltip_quan_enabled);
        button.setBackground(colors.get_color(color));
        }
    /** Construeix el botó sense tooltip_quan_disabled
     *@param _b el botó
     *@param _enable quan és clicable
     *@param _disable quan no és clicable
     *@param _tooltip_quan_enabled Tooltip quan és clicable
     *@param color Color de fons del botó inicialment
     *@see boto_imatge(JButton _b, String _enable, String _disable, String _tooltip_quan_enabled, int color, String _tooltip_quan_disabled)
     */
    public boto_imatge (JButton _b, String _enable, String _disable, String _tooltip_quan_enabled, int color)
        {
        this(_b,_enable,_disable,_tooltip_quan_enabled,color,null);
        }
    /** Canvia el color de fons
     *@param color El color a posar de fons */
    public void background(Color color)
        {
        button.setBackground(color);
        }

    /** Activa el botó i posa les imatge que mostra quan el botó està activat*/
    public void enable()
        {
        button.setEnabled(true);
        button.setToolTipText(tooltip_quan_enabled);
        button.setIcon(enable);
        cursor.cursor_ma(button);
        }
    /** Desactiva el botó i posa les imatges que mostra quan el botó està desactivat*/
    public void disable()
        {
        // Without a disabled icon, the button stays enabled with its current tooltip and icon.
        if (disable==null) return;
        button.setEnabled(false);
        button.setToolTipText(tooltip_quan_disabled);
        button.setIcon(disable);
        cursor.cursor_normal(button);
        }
    /** Segons siga cert o no activa o desactiva el botó
     *@param b cert per a activar, fals per a desactivar
     *@see #enable()
     *@see #disable()
     */
    public void set_enabled(boolean b)
        {
        if (b) enable();
        else disable();
        }
    /** Canvia la icona de quan el botó està activat
     *@param _enable Imatge a usar
     *@see #enable()
     */
    public void set_enabled_icon(String _enable)
        {
        enable=obte_imatge(_enable);
        // An invalid name still clears the stored enabled icon. Only the button's current icon is
        // left unchanged.
        if (enable==null) return;
        button.setIcon(enable);
        }
    /** Canvia la icona de quan el botó està desactivat
     *@param _disable Imatge a usar
     *@see #disable()
     */
    public void set_disabled_icon(String _disable)
        {
        // A null name keeps the previous disabled icon, whereas set_enabled_icon overwrites with
        // null.
        if (_disable==null) return;
        try
            {
            disable=new ImageIcon(getClass().getResource("/res/"+_disable));
            // The disabled icon is shown only when it loads on the first try. Callers that want
            // the enabled look set it afterwards.
            button.setIcon(disable);
            }
        catch (Exception e)
            {
            // After the download the icon is loaded again. A second failure propagates, and the
            // button icon is not changed.
            ftp.baixa_resource(_disable);
            disable=new ImageIcon(getClass().getResource("/res/"+_disable));
            }
        }
    /** Estableix les dues icones de quan el botó està activat o desactivat
     *@param _enable Imatge a usar quan està activat
     *@param _disable Imatge a usar quan està desactivat
     */
    public void set_icons(String _enable, String _disable)
        {
        set_enabled_icon(_enable);
        set_disabled_icon(_disable);
        }

    /** Canvia el texte del tooltip
     *@param t El texte a posar */
    public void tool_tip_text(String t)
        {
        button.setToolTipText(t);
        }
    /** Oculta el botó */
    public void oculta()
        {
        button.setVisible(false);
        }
    /** Mostra el botó */
    public void mostra()
        {
        button.setVisible(true);
        }
    /** Mostra el botó segons el valor de yes
     *@param yes El valor per a mostrar
     *@see #mostra()
     */
    public void mostra(boolean yes)
        {
        button.setVisible(yes);
        }
    /**Passa el focus al botó*/
    public void focus()
        {
        button.requestFocus();
        }
    /** Canvia el tooltip del botó quan està activat
     *@param ttt el nou tooltip
     */
    public void tooltip(String ttt)
        {
        tooltip_quan_enabled=ttt;
        button.setToolTipText(tooltip_quan_enabled);
        }
    /** obté un objecte imatge donat el nom del fitxer
     *@return la imatger requerida
     *@param nomfitxer Nom del fitxer a usar
     */
    public ImageIcon obte_imatge(String nomfitxer)
        {
        
        // Names rejected by lib_2.es_valid give null without touching the resources.
        if (!lib_2.es_valid(nomfitxer)) return null;
        ImageIcon ret;
        try
            {
            ret=new ImageIcon(getClass().getResource("/res/"+nomfitxer));
            }
        catch(Exception e)
            {
            ftp.baixa_resource(nomfitxer);
            ret=new ImageIcon(getClass().getResource("/res/"+nomfitxer));
            }
        return ret;
        }
    }
