/*
 * Stacks one row per name in commutadors, one per grid row, each pairing a button and a label that
 * act on the same boto_commutador.
 */
package lannolia.administrador.opciones;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lib.boto_commutador;
import lib.colors;
import lib.lib_2;

/**
 * panel de control: un commutador per cada verificacio legal de les matricules
 * (els que MatriculasAlumno demana posar a OFF quan una matricula no es permet)
 */
public class control_panel extends JPanel
{
    /**
     * Each name is both the key given to boto_commutador and the argument for the label text, so
     * adding a name adds a row.
     */
    static final String[] commutadors = {"requisitos", "compatibilidad horaria", "carrera", "creditos"};

    public control_panel()
    {
        setLayout(new GridLayout(commutadors.length, 1));
        setBorder(BorderFactory.createEmptyBorder(40, 43, 40, 43));
        setBackground(colors.get_color(3));
        for (String c : commutadors)
            add(fila(c));
    }

    JPanel fila(String quin)
    {
        JButton boto = new JButton();
        boto.setBorder(null);
        // The visible text comes from the database function nom_gui_del_commutador for this name,
        // not from the array.
        JLabel label = new JLabel("verificación de " + lib_2.select("nom_gui_del_commutador(" + lib_2.value(quin) + ")"));
        label.setFont(new Font("Tahoma", 0, 24));
        label.setOpaque(true);

        boto_commutador bc = new boto_commutador(boto, quin, label, 3);
        // Both parts act on the switch: a button click calls commuta, while a mouse release on the
        // label calls clic_label.
        boto.addActionListener(evt -> bc.commuta());
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                bc.clic_label();
            }
        });

        JPanel fila = new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 0));
        fila.setOpaque(false);
        fila.add(boto);
        fila.add(label);
        return fila;
    }
}
