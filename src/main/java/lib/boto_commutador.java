/*
 * Drives a switch button and its label that show whether a named verification control is active,
 * reading the state from the database through lib_2.select on str_commutador_actiu. A non-empty
 * result, kept in err, means the control is off. commuta flips the state with the commuta SQL
 * function and then re-reads err, so err tracks the last query. Switching a control off needs the
 * user to accept a warning dialog first, while switching it on does not.
 */
package lib;

import atributos.comunes.tiempo;

import lannolia.app.curusr;
import lannolia.sql.query;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

public final class boto_commutador
    {
    JButton button;
    ImageIcon png_on;
    ImageIcon png_off;
    String quin;
    JLabel label;
    String user;
    tiempo time;
    String err;
    int color;
    public boto_commutador (JButton _b, String _q, JLabel _l, int _color)
        {
        button=_b;
        // Only the first space-separated word of _q is kept, e.g. "abc def" gives "abc"; that word
        // names the control in every SQL call and message.
        quin=_q.split(" ")[0];
        label=_l;
        color=_color;
        button.setBackground(colors.get_color(color));
        png_on=obte_imatge("switch_on.png");
        png_off=obte_imatge("switch_off.png");
        // The initial state comes from the database: a non-empty message means the control is
        // deactivated, so the off look is shown.
        err=lib_2.select("str_commutador_actiu("+lib_2.value(quin)+")");
        if (lib_2.es_valid(err)) mode_off();
        else mode_on();
        }
    void mode_off()
        {
        button.setIcon(png_off);
        label.setBackground(Color.red);
        label.setForeground(colors.get_color(5));
        label.setToolTipText(refranys.clica()+" para más info");
        cursor.cursor_ma(label);
        }
    void mode_on()
        {
        button.setIcon(png_on);
        label.setForeground(colors.get_color(5));
        label.setBackground(colors.get_color(color));
        label.setToolTipText("la verificación de "+quin+" está correctamente activada");
        cursor.cursor_normal(label);
        }
    boolean confirma()
        {
        String msg=
            curusr.tu+", la acción que "+refranys.esta_ud()+" a punto de cometer somete "+
            "al sistema en un estado en el que se "+
            "dejan de verificar restricciones de carácter "+
            "legal.\n\n"+
            "Por ello, este estado tendrá una validez máxima "+
            "de un día. "+
            "Asimismo, la acción va a ser notificada.\n\n"+
            refranys.estas_seguro()+" de desactivar el control de "+quin+
            "?\n\n";
        String tit="ACCIÓN IRREGULAR NOTIFICADA";
        String wrn="¡WARNING! INTRUSIÓN EN ESTADO IRREGULAR";
        return lib_2.confirma_amb_alerta(msg,tit,wrn,"desactivar!",refranys.cancelar());
        }
    public void commuta()
        {
        // The choice uses err as read before this call. If the control is off, it is switched on
        // without asking. If it is on, the user is asked, and a refusal returns without touching
        // the database.
        if (lib_2.es_valid(err)) mode_on();
        else
            {
            if (!confirma()) return;
            mode_off();
            }
        // The toggle is sent only after the UI has changed, and err is then re-read so that
        // clic_label shows the current reason.
        query.sql_query("select commuta("+lib_2.value(quin)+")");
        err=lib_2.select("str_commutador_actiu("+lib_2.value(quin)+")");
        }
    /**Passa el focus al botó*/
    public void focus()
        {
        button.requestFocus();
        }
    /** obté un objecte imatge donat el nom del fitxer
     *@return la imatger requerida
     *@param nomfitxer Nom del fitxer a usar
     */
    public ImageIcon obte_imatge(String nomfitxer)
        {
        
        if (!lib_2.es_valid(nomfitxer)) return null;
        ImageIcon ret;
        try
            {
            // getResource gives null for a missing file, which makes the ImageIcon construction
            // throw. The catch then fetches the file with ftp.baixa_resource and tries once more,
            // and a second failure propagates.
            ret=new ImageIcon(getClass().getResource("/res/"+nomfitxer));
            }
        catch(Exception e)
            {
            ftp.baixa_resource(nomfitxer);
            ret=new ImageIcon(getClass().getResource("/res/"+nomfitxer));
            }
        return ret;
        }
    public void clic_label()
        {
        // A message is shown only while the control is off, because err is empty otherwise.
        if (lib_2.es_valid(err)) lib_2.missatge(err,"Desactivación de control");
        }
    public void oculta()
        {
        button.setVisible(false);
        label.setVisible(false);
        }

}
