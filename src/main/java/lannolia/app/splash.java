/*
 * Undecorated start-up window with a title, the current step text and a 0 to 100 progress bar.
 * Callers report each step through pas, and the window disposes itself once a step reaches 100.
 */
package lannolia.app;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * finestra d'inici: mostra el pas de la connexio i el percentatge fet;
 * al 100% s'amaga (germana de lib.progres)
 */
public class splash extends JWindow {

    private JLabel titol;
    private JLabel text;
    private JProgressBar barra;

    public splash() {
        titol = new JLabel("LANNOLIA", SwingConstants.CENTER);
        titol.setFont(new Font("Tahoma", Font.BOLD, 48));
        titol.setForeground(Color.white);
        text = new JLabel(" ", SwingConstants.CENTER);
        text.setFont(new Font("Tahoma", Font.PLAIN, 24));
        text.setForeground(Color.white);
        barra = new JProgressBar(0, 100);

        getContentPane().setBackground(Color.black);
        getContentPane().add(titol, BorderLayout.NORTH);
        getContentPane().add(text, BorderLayout.CENTER);
        getContentPane().add(barra, BorderLayout.SOUTH);
        titol.setBorder(BorderFactory.createEmptyBorder(20, 40, 10, 40));
        setSize(480, 200);
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public void pas(String t, int percent) {
        text.setText(t);
        barra.setValue(percent);
        // Paints at once instead of queuing a repaint, so each step shows even while the caller
        // keeps the Swing thread busy.
        text.paintImmediately(text.getVisibleRect());
        barra.paintImmediately(barra.getVisibleRect());
        // Any value of 100 or more closes the window for good, so the last step must be reported
        // with at least 100.
        if (percent >= 100) {
            setVisible(false);
            dispose();
        }
    }
}
