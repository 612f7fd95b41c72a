/*
 * Static helpers that style plain-text buttons, switch them on or off, and tie their visibility to
 * a user permission checked with Usuario.puedo.
 */
package lib;

import gestion.usuario.Usuario;

import lannolia.app.settings;

import java.awt.Color;

import javax.swing.JButton;

/**
 * Classe creada per a gestionar els botons solsament amb texte.
 *
 */
public class  boto_text
        {
        public static void pinta(JButton b)
                {
                b.setFont(settings.font_botons);
                Color bg=colors.get_color(5);
                Color fg=colors.get_color(0);
                // Colors are applied only to enabled buttons, so a disabled one keeps whatever
                // colors it already had.
                if (b.isEnabled())
                        {
                        b.setBackground(bg);
                        b.setForeground(fg);
                        }
                }
        public static void mostra(JButton b, String permis)
                {
                b.setVisible(Usuario.puedo(permis));
                }
        public static void enable_boto(JButton b)
                {
                b.setEnabled(true);
                pinta(b);
                }
        public static void disable_boto(JButton b)
                {
                // The font is reset but the colors are left alone, because pinta runs only when a
                // button is enabled.
                b.setFont(settings.font_botons);
                b.setEnabled(false);
                }
        public static void set_enabled_boto(JButton b, boolean e)
                {
                if (e) enable_boto(b);
                else disable_boto(b);
                }
        }
