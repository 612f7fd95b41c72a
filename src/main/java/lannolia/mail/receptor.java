/*
 * Holds one mail recipient (address, list name and contact name), and through its combo-based
 * constructors also drives the recipient combo box. A string of the form "Name <mail>" is split
 * into name and address, while a bare address gets its name looked up in the person page. stream
 * flattens a recipient for the send call, and update refills the combo with the typed text first,
 * followed by each contact name.
 */
package lannolia.mail;

import atributos.primitivos.combo;

import lannolia.app.settings;
import lannolia.app.statics.pagina;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.text.JTextComponent;

import lib.Pagina;
import lib.colors;
import lib.lib_2;

public class receptor extends combo {

    public String mail;
    /**
     * List name, "para", "cc" or "cco", as set by the dialog and mail.
     */
    public String lista;
    public String nombre_contacto;

    public receptor(String r, String l)
    {
        // mail and nombre_contacto each parse r on their own.
        mail = mail(r);
        lista = l;
        nombre_contacto = nombre_contacto(r);
    }

    /**
     * Copies the three recipient fields.
     */
    public receptor(receptor r)
    {
            mail = r.mail;
            lista = r.lista;
            nombre_contacto = r.nombre_contacto;
    }

    String nombre_contacto(String r)
    {
        String[] parts = r.split("<");
        if (parts.length == 1)
        {
            Pagina p = pagina.personas();
            return p.select("alias_y_apellido", "mail", r);
        }

        return parts[0].trim();
    }

    String mail(String r)
    {
        String[] parts = r.split("<");
        if (parts.length == 1) {return r;}
        String parte_mail = parts[1];
        parte_mail = parte_mail.substring(0, parte_mail.length() - 1);
        return parte_mail;
    }

    /**
     * Copies each element through the copy constructor, so changing a copy's fields leaves the
     * source receptors untouched.
     */
    public static ArrayList<receptor> clona(List<receptor> src)
    {
        ArrayList<receptor> dst = new ArrayList();
        for (receptor r : src) {dst.add(new receptor(r));}
        return dst;
    }

    public String stream()
    {
        return mail + "|" + lista + "|" + nombre_contacto;
    }

    @Override
    public String toString()
    {
        return " r = | " + mail + " | " + lista + " | " + nombre_contacto + " |";
    }

    public receptor() {super();}

    public receptor(String str)
    {
        super(str);
    }

    public receptor(javax.swing.JTextField tf)
    {
        super(tf);
    }

    public receptor(javax.swing.JTextField tf, javax.swing.JLabel _le, boolean _ei)
    {
        super(tf, _le, _ei);
    }

    @SuppressWarnings("OverridableMethodCallInConstructor")
    public receptor(javax.swing.JComboBox cb)
    {
        super(cb, "destinatarios", false, false);

        combo.setFont(settings.font_llistes_grans);

        ComboBoxEditor editor = combo.getEditor();

        // The editor component is cast to a text component so its border, colours, caret and focus
        // can be set.
        final JTextComponent tc = (JTextComponent)editor.getEditorComponent();
        tc.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 10, 0, 0));
        tc.setForeground(colors.get_color(0));

        tc.setBackground(colors.get_color(5));

        tc.setCaretPosition(0);

        // Gaining focus resets the selection to index 0 and empties the text, so each visit starts
        // from a blank field.
        tc.addFocusListener(new FocusListener()
        {
            @Override
            public void focusGained(FocusEvent fe)
            {
                combo.setSelectedIndex(0);
                tc.setText("");
            }

            @Override
            public void focusLost(FocusEvent fe)
            {
            }
        });

    }

    @Override
    public void focus()
    {
        this.text_editor().requestFocus();
    }

    public JTextComponent text_editor()
    {
        return (JTextComponent)this.combo_box_editor().getEditorComponent();
    }

    public ComboBoxEditor combo_box_editor()
    {
        return combo.getEditor();
    }

    /**
     * Returns contact names only. The dialog runs its own query that also fetches mail, which the
     * Enter handler reads.
     */
    @Override
    public String sql()
    {
        String sql = "select alias_y_apellido(cedula) as nombre_contacto from persona order by nombre_contacto";
        return sql;
    }

    void update(Pagina p, String cadena_escrita)
    {
        lib_2.inicio_construccion(3);
        combo.removeAllItems();

        // Index 0 always holds the typed text, which is why the dialog's Enter handler subtracts
        // one.
        combo.addItem(cadena_escrita);

        for(int i=0; i<p.n; i++)
        {
            combo.addItem(p.valor(i, "nombre_contacto"));
        }

        // With exactly one row that contact's name is selected. Otherwise the typed text stays
        // selected.
        if (p.n == 1)
        {
            combo.setSelectedItem(p.valor("nombre_contacto"));
            lib_2.fin_construccion(3);
            return;
        }

        combo.setSelectedItem(cadena_escrita);
        lib_2.fin_construccion(3);
    }
}
