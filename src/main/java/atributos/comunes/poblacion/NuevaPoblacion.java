/*
 * Modal dialog that asks for a postal code and a town name and adds them to the database as a
 * linked pair. Each text field is wrapped in an inner validator that runs when the field loses
 * focus; the ok button is enabled only while both validators report valid. Pressing ok inserts the
 * town, then the code, then the link row, and deletes the earlier rows if a later insert does not
 * report exactly one affected row. Because the dialog is modal, the constructor blocks until it is
 * hidden or closed, after which the caller reads alta_ok.
 */
package atributos.comunes.poblacion;

import atributos.primitivos.atributo;

import lannolia.app.cfg;
import lannolia.sql.query;
import lannolia.sql.update;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import lib.Pagina;
import lib.colors;
import lib.lib_2;

public class NuevaPoblacion extends JDialog {
    /**
     * Set to true only after all three inserts in boto_afegirActionPerformed each report one
     * affected row; closing the window leaves it false.
     */
    public boolean alta_ok;

    codi_postal codi_postal;
    poblacion poblacion;

    /**
     * Validator for the postal code field: it rejects any length other than 5 or any non-numeric
     * text, then asks lib_2.semblant whether a matching code exists, and if so fails with a
     * message naming the town or towns already linked to it.
     */
    public class codi_postal extends atributo {
        public codi_postal(JTextField cp) {
            super(cp);
        }
        @Override public boolean check() {
            if (s.length() != 5) return error("Los valors de código postal son de seis dígitos");
            if (!lib_2.numeric(s)) return error("Los valores de código postal deben ser numéricos");
            String vell = lib_2.semblant("select codigo_postal from codigo_postal where codigo_postal = " + value() + ";", s);
            if (!vell.isEmpty()) {
                String sql = "select poblacion from poblacions_de_codis_postals where codi_postal = " + value() + ";";
                Pagina p = query.sql_query(sql);
                // Exactly one linked row names that town directly; any other row count goes to the
                // list message.
                if (p.n == 1) {
                    return error("El codigo " + s + " ja existe. Pertany a " + p.dom(0, 0));
                }
                else {
                    return error("El código " + s + " ja existe. Está distribuido por " + p.llista("español"));
                }
            }
            return true;
        }
    }

    /**
     * Validator for the town field; check() calls canonitza() first, so the letter test and the
     * existence lookup both use the upper-cased text.
     */
    public class poblacion extends atributo {
        public poblacion(JTextField cp) {
            super(cp);
        }
        @Override public boolean check() { canonitza();
            if (!lib_2.es_alfabetico_con_separadores(s)) return error("Los valores población deben ser letras y blancos");
            String vell = lib_2.semblant("select poblacion from poblacion where poblacion = " + value() + ";", s);
            if (!vell.isEmpty()) {
                String sql = "select codigo_postal from poblaciones_de_codigos_postales where poblacion = " + value() + ";";
                Pagina p = query.sql_query(sql);
                // Same reporting as the postal code check: one linked row names the code, any
                // other count lists them.
                if (p.n == 1) return error("La población " + s + " ya existe. Pertenece a " + p.dom(0, 0));
                else return error("La población " + s + " ya existeix i tiene los códigos postales " + p.llista("español"));
            }
            return true;
        }
        /**
         * Upper-cases the stored text, so "girona" is checked and looked up as "GIRONA".
         */
        @Override public void canonitza() { s = s.toUpperCase(); }
    }

    /**
     * Order matters: the validators need the text fields built by initComponents, permet needs
     * both validators, and setVisible must come last because on a modal dialog it blocks until the
     * dialog is hidden.
     */
    public NuevaPoblacion() {
        // The cast selects the constructor that takes a JDialog owner; the owner is null and true
        // makes the dialog modal.
        super((JDialog)null, true);
        initComponents();
        codi_postal = new codi_postal(edit_codi_postal);
        poblacion = new poblacion(edit_poblacio);
        setTitle(cfg.main_titulo + "Alta Población");
        setIconImage(lib_2.icon());
        getContentPane().setBackground(colors.get_color(5));
        alta_ok = false;
        permet();
        // Blocks here until boto_afegirActionPerformed hides the dialog or the user closes it.
        setVisible(true);
    }

    /**
     * Recomputes the ok button state from both validators; called once at construction and after
     * each successful set().
     */
    private void permet() {
        boto_afegir.setEnabled(codi_postal.valid() && poblacion.valid());
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        edit_poblacio = new JTextField();
        edit_codi_postal = new JTextField();
        label_codi_postal = new JLabel();
        label_poblacio = new JLabel();
        boto_afegir = new JButton();
        // Closing the window disposes it without running any insert, so alta_ok stays false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        edit_poblacio.setFont(new Font("Times New Roman", Font.PLAIN, 24));
        // Validation runs on focus loss rather than on each keystroke.
        edit_poblacio.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                canvia_poblacio(evt);
            }
        });

        edit_codi_postal.setFont(new Font("Times New Roman", Font.PLAIN, 24));
        edit_codi_postal.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                canvia_codi_postal(evt);
            }
        });

        label_codi_postal.setFont(new Font("Tahoma", Font.PLAIN, 24));
        label_codi_postal.setText("codi postal");
        label_poblacio.setFont(new Font("Tahoma", Font.PLAIN, 24));
        label_poblacio.setText("població");
        boto_afegir.setFont(new Font("Times New Roman", Font.PLAIN, 24));
        boto_afegir.setText("ok");
        boto_afegir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                boto_afegirActionPerformed(evt);
            }
        });

        // Everything sits in one horizontal row; only the town field has an unbounded maximum
        // width, so it absorbs any extra width when the dialog is resized.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(label_codi_postal, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(edit_codi_postal, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(label_poblacio, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(edit_poblacio, GroupLayout.DEFAULT_SIZE, 668, Short.MAX_VALUE)
                                .addGap(18, 18, 18)
                                .addComponent(boto_afegir)
                                .addGap(22, 22, 22))
        );
        // The flexible top gap pushes the row to the bottom, and the components are aligned on
        // their text baseline.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(label_codi_postal, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(edit_codi_postal, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(label_poblacio, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(edit_poblacio, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(boto_afegir, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE))
                                .addGap(32, 32, 32))
        );
        // pack sizes the dialog to the preferred layout; a null reference to setLocationRelativeTo
        // centres it on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Runs three inserts in order: town, postal code, link row. A count other than 1 from any of
     * them deletes the rows inserted before it, shows an error and returns with the dialog still
     * open.
     */
    private void boto_afegirActionPerformed(ActionEvent evt) {
        alta_ok = false;
        if (1 != update.sql_update("insert into poblacion values(" + poblacion.value() + ");")) {
            lib_2.error("Error añadiendo población " + poblacion.s + " en la base de datos", "Epa!");
            return;
        }
        if (1 != update.sql_update("insert into codi_postal values(" + codi_postal.value() + ");")) {
            // Only the town row exists at this point, so only it is deleted.
            update.sql_update("delete from poblacion where poblacion = " + poblacion.value());
            lib_2.error("Error añadiendo el código postal " + codi_postal.s + " en la base de datos", "Sorry!");
            return;
        }
        if (1 != update.sql_update("insert into poblacions_de_codis_postals values(" + codi_postal.value() + "," + poblacion.value() + ");")) {
            // Both earlier rows exist here, so both are deleted.
            update.sql_update("delete from poblacion where poblacion = " + poblacion.value());
            update.sql_update("delete from codi_postal where codi_postal = " + codi_postal.value());
            lib_2.error("Error registrando la población " + poblacion.s + " con el código postal " + codi_postal.value() + " en la base de datos", "Mala cosa");
            return;
        }
        // The dialog is hidden, not disposed, which returns control to the blocked constructor.
        alta_ok = true;
        setVisible(false);
    }

    /**
     * getOppositeComponent is null when focus leaves for another window or for no component, so
     * the field is not validated in that case. The button state is recomputed only when set()
     * returns true.
     */
    private void canvia_codi_postal(FocusEvent evt) {
        if (evt.getOppositeComponent() == null) return;
        if (codi_postal.set()) { permet(); }
    }
    private void canvia_poblacio(FocusEvent evt) {
        if (evt.getOppositeComponent() == null) return;
        if (poblacion.set()) { permet(); }
    }
    /**
     * Declared after their use but assigned in initComponents, which the constructor runs before
     * anything reads them.
     */
    private javax.swing.JButton boto_afegir;
    private javax.swing.JTextField edit_codi_postal;
    private javax.swing.JTextField edit_poblacio;
    private javax.swing.JLabel label_codi_postal;
    private javax.swing.JLabel label_poblacio;
}
