/*
 * Shows a dialog with an info text and a one-column table of candidate strings and lets the user
 * pick one, either with the OK button or by clicking an already selected row a second time. The
 * constructor builds the widgets, fills the table, preselects a default value if given and makes
 * the dialog visible. The outcome is left in alta_ok and selected. The static resolve_ambiguity
 * reads those fields once the constructor returns and maps the index back to the string. A
 * download button writes the whole list to a CSV file chosen by the user.
 */
package lib;

import atributos.comunes.dialogo;

import lannolia.app.settings;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public class resolve_ambiguity extends dialogo {

    /**
     * Table model wrapping t; created in construeix_taula and filled by omple.
     */
    model modelo;
    /**
     * Index of the chosen row, or -1 when nothing is chosen; the static helper uses it to index
     * lista.
     */
    public int selected;
    String titol_columna;
    List<String> lista;
    text_area_con_imagen ta;
    boto_de_llista ok;
    String def;

    /**
     * Order matters: initComponents must create t and the buttons before ta, ok and the table
     * model are built on them, and omple needs lista and def set first.
     */
    public resolve_ambiguity(String _titol_columna, String _info, String tit, List<String> _lista, int color, String _def) {
        super(color);

        initComponents();

        this.titol_columna = _titol_columna;

        ta = new text_area_con_imagen(color);
        // The image text area takes the place of ta_info inside scp_info, so ta carries the info
        // text.
        scp_info.setViewportView(ta);
        ta.setText(_info);

        ok = new boto_de_llista(boto_ok, t, "ok_petit.png", "nook_petit.png", "el ítem", color);

        boto_csv();

        lista = _lista;
        def = _def;
        construeix_taula();
        omple();

        // Reset after omple, because the preselected default is only highlighted and does not
        // count as a choice.
        selected = -1;

        boto_ok.setFont(settings.font_botons);

        // Fallback title, used unless tit passes lib_2.es_valid.
        String titol = "resolve ambiguity... vax/vms dixit";
        if (lib_2.es_valid(tit)) {
            titol = tit;
        }

        this.setTitle(titol);

        t.requestFocus();
        this.setVisible(true);
    }

    /**
     * Same dialog with no default value to preselect.
     */
    public resolve_ambiguity(String tc, String info, String tit, List<String> lista, int color) {
        this(tc, info, tit, lista, color, null);
    }

    /**
     * Paints the CSV button and builds its tooltip from refranys phrases.
     */
    void boto_csv() {
        boto_text.pinta(boto_csv);
        String ttt = "" + refranys.clica() + " para " + refranys.descargar() + " esta lista" + " en un " + refranys.archivo() + " csv";
        boto_csv.setToolTipText(ttt);
    }

    /**
     * Same dialog with the default title and no default value.
     */
    public resolve_ambiguity(String _titol_columna, String _info, List<String> _lista, int color) {
        this(_titol_columna, _info, null, _lista, color);
    }

    private void construeix_taula() {
        String[] tc = {titol_columna};
        // One column; -1 and the list-font array are the width and font settings handed to model
        // for that column.
        int[] ww = {-1};
        Font[] ff = {settings.font_llistes_petites};

        modelo = new model(t, tc, ww, ff);
        selected = -1;
    }

    /**
     * Highlights row i and scrolls so the row below it is visible as well; with 10 rows and the
     * default at row 4, row 4 is selected and the view scrolls to row 5. For the last row no
     * scroll is needed, and nothing happens when def is invalid or was not found (i = -1).
     */
    void mostra_default_al_mig(int i) {
        if (lib_2.es_valid(def) && i >= 0) {
            // intento centrall al mig !
            t.setRowSelectionInterval(i, i);
            if (i < t.getRowCount() - 1) {
                Rectangle r = t.getCellRect(i + 1, 0, true);
                t.scrollRectToVisible(r);
            }
        }

    }

    /**
     * Each item must be non-null, since it is compared with equals. If def occurs several times, d
     * ends on the last match.
     */
    private void omple() {
        int n = lista.size();
        modelo.setNumRows(n);
        int d = -1;
        for (int i = 0; i < n; i++) {
            String item = lista.get(i);
            if (item.equals(def)) {
                d = i;
            }

            modelo.setValueAt(item, i, 0);
        }
        mostra_default_al_mig(d);

    }

    private void initComponents() {

        scp_llista = new JScrollPane();
        t = new JTable();
        scp_info = new JScrollPane();
        ta_info = new JTextArea();
        boto_ok = new JButton();
        boto_csv = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Clicks on the empty area of the list's scroll pane clear the choice.
        scp_llista.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                reset_seleccio(evt);
            }
        });

        t.setModel(new DefaultTableModel(
                new Object[][]{
                },
                new String[]{
                    ""
                }
        ));
        t.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                selecionar(evt);
            }
        });
        scp_llista.setViewportView(t);

        scp_info.setBorder(null);

        ta_info.setEditable(false);
        ta_info.setColumns(20);
        ta_info.setRows(5);
        ta_info.setBorder(null);
        ta_info.setOpaque(false);
        ta_info.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                reset_seleccio(evt);
            }
        });
        scp_info.setViewportView(ta_info);

        boto_ok.setIcon(new ImageIcon(getClass().getResource("/res/nook_petit.png"))); // NOI18N
        boto_ok.setBorder(null);
        boto_ok.setOpaque(false);
        boto_ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ok(evt);
            }
        });

        boto_csv.setIcon(new ImageIcon(getClass().getResource("/res/bajar.png")));
        boto_csv.setBorder(null);
        boto_csv.setOpaque(false);
        boto_csv.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                csv(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(30, 30, 30)
                                        .addComponent(scp_info))
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(0, 96, Short.MAX_VALUE)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addComponent(boto_csv, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                        .addComponent(boto_ok, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                                                .addComponent(scp_llista, GroupLayout.PREFERRED_SIZE, 422, GroupLayout.PREFERRED_SIZE))
                                        .addGap(0, 63, Short.MAX_VALUE)))
                        .addGap(30, 30, 30))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(30, 30, 30)
                        .addComponent(scp_info, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(scp_llista, GroupLayout.PREFERRED_SIZE, 184, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(boto_ok, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                                .addComponent(boto_csv, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE))
                        .addGap(36, 36, 36))
        );

        pack();
        setLocationRelativeTo(null);
    }

    /**
     * A click on the row that is already chosen confirms it. Example: clicking row 2 sets selected
     * to 2; clicking row 2 again finds i == selected, sets alta_ok and hides the dialog. A click
     * on another row only moves the choice.
     */
    private void selecionar(MouseEvent evt) {
        int i = this.t.getSelectedRow();

        if (i == selected) {
            alta_ok = true;
            this.setVisible(false);
        }

        ok.enable();
        selected = i;
    }

    /**
     * Clicking outside the rows drops the current choice back to -1.
     */
    private void reset_seleccio(MouseEvent evt) {
        this.t.clearSelection();
        ok.enable();
        selected = -1;
    }

    private void ok(ActionEvent evt) {
        // Takes whatever row is currently highlighted, which is -1 when none is.
        this.selected = t.getSelectedRow();
        alta_ok = true;
        setVisible(false);
    }

    // construiex un fichero csv a partir de una lista... 
    private void csv(ActionEvent evt) {

        // Pagina is built from the column title and the full list, not only the selected row.
        Pagina p = new Pagina(titol_columna, lista);

        String tit = "Seleccione dónde guardar esta lista";
        // The save dialog uses the next colour index; a cancelled dialog returns null and nothing
        // is written.
        File f = fichero.dlg_save(tit, "lista_valores.csv", this, color + 1);
        if (f != null) {
            p.write_csv(f.getAbsolutePath());
        }
    }

    /**
     * Returns the chosen string, or null when the user closed the dialog without confirming.
     */
    public static String resolve_ambiguity(String col, String info, String tit, List<String> lista, int color, String def) {
        resolve_ambiguity ra = new resolve_ambiguity(col, info, tit, lista, color, def);

        if (ra.alta_ok) {
            return lista.get(ra.selected);
        }
        return null;
    }

    private JScrollPane scp_info;
    private JButton boto_csv;
    private JButton boto_ok;
    private JScrollPane scp_llista;
    private JTable t;
    private JTextArea ta_info;
}
