/*
 * Shows a dental chart for one patient at one visit instant as 32 buttons in FDI order, each
 * coloured by that tooth's state in the dientes table, with a legend of every palette state below
 * them. The constructor order matters: readonly and the loaded rows must be set before
 * initComponents, which paints each button and adds click handling only when not readonly. A click
 * takes the tooth's current state, moves the shared palette to the next one, replaces that tooth's
 * row with the new state, reloads the chart and repaints the button.
 */
package gestion.persona.historial_clinico;

import atributos.comunes.dialogo;
import atributos.comunes.tiempo;

import gestion.persona.Persona;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.sql.query;
import lannolia.sql.update;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import lib.Pagina;
import lib.colors;
import lib.refranys;

// odontograma de una visita: el estado (estados_diente, ver paleta) de cada diente;
// en una visita de hoy, cada clic en un diente pasa al estado siguiente
public class dientes extends dialogo {
    Persona paciente;
    tiempo instante;
    paleta p;
    Pagina odontograma;

    // numeración FDI, tal como se ve al paciente de frente
    static final int[] arcada = {18, 17, 16, 15, 14, 13, 12, 11, 21, 22, 23, 24, 25, 26, 27, 28,
                                 48, 47, 46, 45, 44, 43, 42, 41, 31, 32, 33, 34, 35, 36, 37, 38};

    public dientes(Persona _paciente, tiempo _instante, int color) {
        super(color);
        paciente = _paciente;
        instante = _instante;
        p = new paleta();
        // A visit dated days before today is read-only, and its buttons then get no listener.
        readonly = instante.es_dias_antes();
        carga();
        setTitle(cfg.main_titulo + "Odontograma de " + paciente.alias_y_apellidos() + " del " + instante.rollo());
        initComponents();
        setVisible(true);
    }

    /**
     * carga and commuta share this condition, so reads and writes touch the same patient and the
     * same exact instant.
     */
    String where() {
        return " where paciente = " + paciente.cedula.value() + " and instante = " + instante.value_timestamp();
    }

    void carga() {
        odontograma = query.sql_query("select diente, estado_diente from dientes" + where());
    }

    // sin registro, el diente está en el primer estado
    int estado(int diente) {
        // A missing page or a tooth with no row gives state 1; otherwise the stored number is
        // parsed. For example, if tooth 36 has no row it shows state 1.
        String e = odontograma == null ? null : odontograma.select("estado_diente", "diente", "" + diente);
        return e == null ? 1 : Integer.parseInt(e);
    }

    void pinta(JButton b, int estado) {
        // The palette p is shared, so every call moves its current state before the colours and
        // tooltip are read from it.
        p.current(estado);
        b.setBackground(p.b());
        b.setForeground(p.f());
        b.setToolTipText(p.t());
    }

    void commuta(JButton b, int diente) {
        p.current(estado(diente));
        p.next();
        // After next, the stored state is the palette's current plus one.
        int nou = p.current + 1;
        // Deleting before inserting replaces the tooth's row for this visit instead of adding a
        // second one.
        update.sql_update("delete from dientes" + where() + " and diente = " + diente);
        update.sql_update("insert into dientes(paciente,instante,diente,estado_diente) values(" + paciente.cedula.value() +
                          "," + instante.value_timestamp() + "," + diente + "," + nou + ")");
        // The whole chart is reloaded and the button repainted from it, so the button shows what
        // the table now holds.
        carga();
        pinta(b, estado(diente));
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        KeyAdapter tecla = tecles();
        // Two rows of 16: the first row gets the upper arch 18…28 and the second the lower 48…38,
        // following the order of arcada.
        JPanel boca = new JPanel(new GridLayout(2, 16, 4, 12));
        boca.setOpaque(false);
        for (int d : arcada) {
            JButton b = new JButton("" + d);
            b.setFont(settings.font_llistes_petites);
            b.setPreferredSize(new Dimension(60, 60));
            b.setFocusable(false);
            pinta(b, estado(d));
            if (!readonly) b.addActionListener(evt -> commuta(b, d));
            boca.add(b);
        }
        JPanel llegenda = new JPanel(new GridLayout(1, p.estats.size(), 4, 0));
        llegenda.setOpaque(false);
        // One legend label for each state from 1 to the palette size, painted the same way a tooth
        // in that state is.
        for (int k = 1; k <= p.estats.size(); k++) {
            p.current(k);
            JLabel l = new JLabel(p.t(), SwingConstants.CENTER);
            l.setOpaque(true);
            l.setBackground(p.b());
            l.setForeground(p.f());
            llegenda.add(l);
        }
        JLabel info = new JLabel(readonly ? "visita pasada: solo consulta"
                                          : refranys.clica() + " en un diente para cambiar su estado", SwingConstants.CENTER);
        info.setFont(settings.font_llistes_petites);
        info.setForeground(colors.get_color(5));
        addKeyListener(tecla);
        getContentPane().setLayout(new BorderLayout(0, 20));
        getContentPane().add(info, BorderLayout.NORTH);
        getContentPane().add(boca, BorderLayout.CENTER);
        getContentPane().add(llegenda, BorderLayout.SOUTH);
        ((JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        pack();
        setLocationRelativeTo(null);
    }
}
