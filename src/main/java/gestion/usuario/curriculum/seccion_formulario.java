/*
 * Shows one CV section as a form: for every column after column 0 there is a label and a text
 * field, or a wrapping text area when lineas_contenido is above 1, filled from row 0 of seccion or
 * left blank when the section has no rows. Only the teacher viewing their own CV can edit it. On
 * focus loss, guarda checks dates, writes a changed value into seccion and counts the change on
 * the parent curriculum.
 */
package gestion.usuario.curriculum;

import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.settings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import lib.Pagina;
import lib.colors;

// sección de la hoja de vida con un único ítem, mostrada como formulario (una casilla por columna);
// cada casilla se guarda al salir de ella. Su gemela seccion_tabla muestra varias filas en una tabla.
public class seccion_formulario extends JPanel {
    curriculum pare_curriculum;
    int id;
    tabla_seccion_curriculum seccion;
    int color;

    public seccion_formulario(curriculum _pare, int _id, tabla_seccion_curriculum _seccion, int _color) {
        pare_curriculum = _pare;
        id = _id;
        seccion = _seccion;
        color = _color;
        setBackground(colors.get_color(color));
        setLayout(new BorderLayout(0, 10));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The explanation comes from the secciones_curriculum row whose orden equals id.
        JLabel aclaracion = new JLabel(" " + cfg.secciones_curriculum.select("aclaracion", "orden", "" + id));
        aclaracion.setForeground(colors.get_color(5));
        add(aclaracion, BorderLayout.NORTH);
        JPanel form = new JPanel(new GridBagLayout());
        form.setOpaque(false);
        Pagina cols = cfg.columnas_secciones[id];
        // Fields can be edited only when the current user is the CV's teacher.
        boolean editable = Usuario.soc_jo(pare_curriculum.profesor);
        for (int j = 1; j < cols.n; j++) { // la 0 es el ítem
            String colname = cols.valor(j, "colname");
            JLabel l = new JLabel(cols.valor(j, "crt"));
            l.setFont(settings.font_llistes_petites);
            l.setForeground(colors.get_color(5));
            // For example, lineas_contenido 4 gives a 4-row text area in a scroll pane, and 1
            // gives a single-line field.
            int lc = Integer.parseInt(cols.valor(j, "lineas_contenido"));
            JTextComponent casilla = lc > 1 ? new JTextArea(lc, 40) : new JTextField(40);
            if (casilla instanceof JTextArea) ((JTextArea) casilla).setLineWrap(true);
            casilla.setFont(settings.font_llistes_petites);
            casilla.setText(seccion.n > 0 ? seccion.valor(0, colname) : "");
            casilla.setEditable(editable);
            String tipo = cols.valor(j, "tipo");
            // Each listener keeps its own colname and tipo, so leaving a field saves only that
            // field's column.
            casilla.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent evt) {
                    guarda(casilla, colname, tipo);
                }
            });
            // The label sits in column 0, anchored top-right, and the field fills column 1,
            // growing sideways; gridy j keeps the rows in column order.
            GridBagConstraints g = new GridBagConstraints();
            g.gridy = j;
            g.insets = new Insets(5, 5, 5, 5);
            g.anchor = GridBagConstraints.NORTHEAST;
            form.add(l, g);
            g.gridx = 1;
            g.fill = GridBagConstraints.HORIZONTAL;
            g.weightx = 1;
            form.add(lc > 1 ? new JScrollPane(casilla) : casilla, g);
        }
        JScrollPane sp = new JScrollPane(form);
        sp.setBorder(null);
        sp.getViewport().setOpaque(false);
        sp.setOpaque(false);
        add(sp, BorderLayout.CENTER);
    }

    void guarda(JTextComponent casilla, String colname, String tipo) {
        String valor = casilla.getText().trim();
        String abans = seccion.n > 0 ? seccion.valor(0, colname) : "";
        // A date goes through checkeja_fecha: null means it was rejected, so the old text is put
        // back and nothing is stored; otherwise the returned text replaces what was typed.
        if (tipo.equals("date")) {
            valor = pare_curriculum.checkeja_fecha(valor);
            if (valor == null) {
                casilla.setText(abans);
                return;
            }
            casilla.setText(valor);
        }
        // An unchanged value writes nothing and does not raise the counter, so moving focus
        // without editing has no effect.
        if (valor.equals(abans)) return;
        // A section with no rows gets row 0 before the update writes to it.
        if (seccion.n == 0) seccion.add_fila(0);
        seccion.update(1, colname, valor);
        // Every stored change adds one to the parent's count of changes made.
        pare_curriculum.numero_de_modificaciones_realizadas++;
    }
}
