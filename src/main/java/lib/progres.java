/*
 * Shows a modeless dark dialog with a logo and a large white message, and starts a background
 * thread that once per second appends a dot to the message and moves it to a new position. The
 * thread reaches the label only through the static field label, so congela hides the label and
 * stops the updates by nulling that field, while the thread itself keeps running. Closing the
 * window hands control to statics.plega.
 */
package lib;

import lannolia.app.statics.statics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class progres extends JDialog {

    /**
     * Shared by every instance and read by the clock thread; null means the animation is frozen
     * and the thread just sleeps and loops.
     */
    public static JLabel label = null;
    /**
     * Static step counter for the dots, also shared across instances; it cycles 1, 2, then back to
     * 0.
     */
    public static int pas = 0;

    public progres(Frame parent, String titol, String text) {
        // Passing false makes the dialog modeless, so the constructor returns straight away and
        // the caller keeps working while the dots animate.
        super(parent, false);

        initComponents();
        setIconImage(lib_2.icon());

        this.setTitle(titol);

        this.getContentPane().setBackground(Color.black);
        this.jLabel1.setBackground(Color.black);
        this.jLabel2.setBackground(Color.black);

        // Publishes this dialog's label to the static field, replacing any label a previous
        // progres had set.
        label = jLabel1;
        jLabel1.setText(text);

        cursor.cursor_rellotge(this);

        // rellotge que afegeix punts al text i mou l'etiqueta
        Thread clock = new Thread() {

            @Override
            public void run() {
                // The loop has no exit, and every exception, including one from a window that has
                // gone away, is swallowed so the next tick still runs.
                while (true) {
                    try {
                        sleep(1000); // ms

                        if (label != null) {
                            String text = label.getText();

                            // Because pas is static, two open dialogs advance the same counter.
                            pas++;

                            if (pas == 3) {
                                pas = 0;
                                label.setText("");
                            }

                            label.setText(text + ".");

                            // posició a l'atzar segons la mida de la finestra
                            int x = 200 + (int) (Math.random() * (progres.this.getWidth() - 1) + 0.5) * 300;
                            // The cast applies only to the rounded random term, which is then
                            // multiplied by 300; with a height of 200 and a random value of 0.5
                            // the term is 99.5 + 0.5 = 100, giving y = 150 + 30000. The x line
                            // works the same way with the width and a base of 200.
                            int y = 150 + (int) (Math.random() * (progres.this.getHeight() - 1) + 0.5) * 300;
                            Point p = new Point(x, y);

                            label.setLocation(p);
                        }

                    } catch (Exception e) {
                    }
                }
            }
        };

        // Started only after the label is in place, so the first tick a second later already finds
        // it.
        clock.start();
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setBackground(new Color(0, 0, 0));
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                tancant(evt);
            }
        });

        jLabel1.setBackground(new Color(0, 0, 0));
        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 48)); // NOI18N
        jLabel1.setForeground(new Color(255, 255, 255));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("actualizando...");

        jLabel2.setBackground(new Color(51, 51, 51));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setIcon(new ImageIcon(getClass().getResource("/res/lannolia_pequeno.png"))); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the dialog to the layout before centring, so centring uses the final size.
        pack();
        setLocationRelativeTo(null);
    }

    private void tancant(WindowEvent evt) {
        // Closing this progress window triggers the application-wide statics.plega handler.
        statics.plega();
    }

    /**
     * Must be called on the dialog that set label last; a second call after label is null throws a
     * NullPointerException.
     */
    public void congela() {
        label.setVisible(false);
        label = null;
    }

    // Variables declaration - do not modify
    private JLabel jLabel1;
    private JLabel jLabel2;
    // End of variables declaration

}
