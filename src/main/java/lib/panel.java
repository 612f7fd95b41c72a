/*
 * Abstract Swing panel that shows the rows of a database view in a table, with optional add,
 * view/edit and delete buttons, a row counter and an archive-mode checkbox. A subclass calls init
 * with the view name and column setup; after that, showing the panel, or finishing an add, edit or
 * delete, runs omple, which queries the view through query.sql_query and copies the returned
 * Pagina into the table model. Button clicks are routed to the abstract alta, modificacio and
 * baixa hooks. Each of these runs with the buttons disabled and the wait cursor on, and the table
 * is refilled and reselected afterwards. Selection state is kept in selected, row and col, and is
 * cleared by reset_seleccio on Escape or on clicks outside the cells.
 */
package lib;

import gestion.usuario.Usuario;

import lannolia.administrador.Administrador;
import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public abstract class panel extends javax.swing.JPanel implements TableModelListener {

    /**
     * Table model built by crea_model during init; it stays null until init runs, so omple and
     * refresca_colors must not reach it earlier.
     */
    public model m;
    /**
     * selected is the view index of the row the buttons act on, with -1 meaning none; cols is the
     * number of columns copied from each query row and is set in init.
     */
    protected int selected, cols;
    protected final Administrador adm;
    protected boto_imatge alta;
    protected boto_de_llista baixa;
    protected boto_de_llista modificacio;

    String base;
    String vista;
    public int color;

    public Pagina pagina_vista;

    String titulo;

    /**
     * Value matched against the column_key column by set_seleccionat to reselect a row after a
     * refill; set_seleccionat resets it to "" once a row matches.
     */
    protected String key;

    /**
     * Model column holding each row's identifier, 0 by default; set_seleccionat and id() read it.
     */
    private int column_key;
    /**
     * Model column that sends mail on a second click (see selecciona); it starts at -1.
     */
    protected int column_mail;
    /**
     * Model row and column of the last cell clicked a second time, or -1 after reset_seleccio.
     */
    protected int row, col;
    /**
     * Reset to true after every delete batch that completes.
     */
    protected boolean demana_confirmacions;
    /**
     * When true, the view button calls mostrar_especific instead of modifica.
     */
    public boolean mostrar_overrided;
    private JButton boto_alta;
    private JButton boto_baixa;
    private JButton boto_mostrar;
    private JCheckBox check_archivo;
    private JLabel label_aclaracion;
    private JLabel label_quants;
    private JScrollPane pane;
    private JPanel panel_aclaracion;
    private JPanel panel_botons;
    private JTable t;

    /**
     * Text-field editor installed on every column by init, so edited cells use a 20-point Arial
     * Unicode MS font.
     */
    public class MyTableCellEditor extends AbstractCellEditor implements TableCellEditor {

        private JTextField component = new JTextField();
        private Font font = new Font("Arial Unicode MS", Font.PLAIN, 20);

        @Override
        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int rowIndex,
                int vColIndex) {

            // Cell values must be String or null, because the cast throws for any other type.
            component.setText((String) value);

            component.setFont(font);

            return component;
        }

        @Override
        public Object getCellEditorValue() {
            return component.getText();
        }
    }

    /**
     * Hook for the view button when mostrar_overrided is set; it receives the selected view row,
     * which may be -1.
     */
    public void mostrar_especific(int i) {
    }

    /**
     * The order matters: initComponents must create t and the other widgets before anything
     * touches them, and titulo must be set before botons() builds the button tooltips from it.
     * botons() also calls the overridable mostra_boto_* hooks while the object is still being
     * constructed, so subclass overrides must not depend on their own instance fields.
     */
    public panel(String _base, Administrador _pare, String _titulo, int _color) {
        initComponents();
        base = _base;
        t.addKeyListener(new ClipboardKeyAdapter(t));
        label_quants.setVisible(false);
        this.adm = _pare;
        this.selected = -1;
        this.titulo = _titulo;
        backgrounds();
        botons();
        color = _color;
        column_key = 0;
        column_mail = -1;
        demana_confirmacions = true;
        mostrar_overrided = false;
        panel_aclaracion.setVisible(false);
        check_archivo.setVisible(false);
    }

    /**
     * Same as the main constructor, but uses cfg.maindb as the database.
     */
    public panel(Administrador _pare, String _titulo, int _color) {
        this(cfg.maindb, _pare, _titulo, _color);
    }

    /**
     * Same as the constructor above, with color index 1.
     */
    public panel(Administrador _pare, String _titulo) {
        this(_pare, _titulo, 1);
    }

    /**
     * Same as the main constructor, with color index 1 on the given database.
     */
    public panel(String _base, Administrador _pare, String _titulo) {
        this(_base, _pare, _titulo, 1);
    }

    /**
     * Sets the initial colours from indexes 0 and 5; refresca_colors later switches to the panel's
     * own color index.
     */
    void backgrounds() {
        this.setBackground(colors.get_color(0));
        panel_botons.setBackground(colors.get_color(0));
        t.setBackground(colors.get_color(5));
    }

    /**
     * Wraps the three buttons in helper objects with enabled and disabled icons, and builds
     * tooltip text from titulo. The article "la " or "el " comes from
     * singulars_i_plurals.es_femeni(titulo), and the noun comes from the singular form of titulo.
     */
    void botons() {
        alta = new boto_imatge(boto_alta, "afegir.png", "noafegir.png", refranys.clicar()
                + " para añadir " + titulo, 0);
        String el_cosa = singulars_i_plurals.es_femeni(titulo) ? "la " : "el ";
        el_cosa += singulars_i_plurals.singular(titulo);
        baixa = new boto_de_llista(boto_baixa, t, "borrar.png", "noborrar.png", el_cosa, 0);
        modificacio = new boto_de_llista(boto_mostrar, t, "ver.png", "nover.png", el_cosa, 0);
        mostra_botons();
    }

    /**
     * Subclasses return true to show the add button; all three default hooks return false, which
     * hides the whole button bar.
     */
    protected boolean mostra_boto_alta() {
        return false;
    }

    protected boolean mostra_boto_mostrar() {
        return false;
    }

    protected boolean mostra_boto_baixa() {
        return false;
    }

    /**
     * Each button's visibility follows its hook. The bar itself is hidden unless at least one hook
     * returns true.
     */
    void mostra_botons() {
        boolean mp = false;
        if (mostra_boto_alta()) {
            mp = true;           
        }
        
        boto_alta.setVisible(mostra_boto_alta());
        
        if (mostra_boto_mostrar()) {
            mp = true;
        }
        boto_mostrar.setVisible(mostra_boto_mostrar());
        
        if (mostra_boto_baixa()) {
            mp = true;
        }
        boto_baixa.setVisible(mostra_boto_baixa());
        panel_botons.setVisible(mp);
    }

    /**
     * Switches the shared palette to grey or colour according to curusr.modo_archivo, then asks
     * the administrator to repaint every panel.
     */
    void commuta_colors() {
        if (curusr.modo_archivo) {
            colors.grisos();
        } else {
            colors.colors();
        }
        adm.refresca_colors();
    }

    /**
     * The checkbox is made visible whatever b is; b only sets the initial archive mode, which also
     * recolours the application.
     */
    public void mostra_check_archivo(boolean b) {
        check_archivo.setVisible(true);
        check_archivo.setForeground(colors.get_color(5));
        curusr.modo_archivo = b;
        check_archivo.setSelected(curusr.modo_archivo);
        commuta_colors();
    }

    protected void crea_model(String[] tc, int[] widths, Font[] fonts) {
        m = new model(t, tc, widths, fonts);
    }

    /**
     * Default tooltip is the column title stored in the model at index j.
     */
    protected String get_tooltip(int j) {
        return m.titulos[j];
    }

    /**
     * Installs one header tooltip per column currently shown in t. Because it calls get_tooltip,
     * it must run after crea_model has filled m.
     */
    protected void set_tooltips_columnes() {
        JTableHeader header = t.getTableHeader();
        ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
        for (int i = 0; i < t.getColumnCount(); i++) {
            TableColumn columna = t.getColumnModel().getColumn(i);
            String tt = this.get_tooltip(i);
            tips.setToolTip(columna, tt);
        }
        header.addMouseMotionListener(tips);

    }

    /**
     * Must be called by the subclass before any refill, because omple returns early while vista is
     * null. The order here matters: the model must exist before the tooltips read its titles and
     * before the editors are attached to its columns.
     */
    protected void init(String _vista, String[] tc, int[] widths, Font[] fonts) {
        vista = _vista;
        crea_model(tc, widths, fonts);
        cols = tc.length;
        set_tooltips_columnes();
        for (int i = 0; i < t.getColumnCount(); i++) {
            TableColumn columna = t.getColumnModel().getColumn(i);
            columna.setCellEditor(new MyTableCellEditor());
        }
        setVisible(true);
    }

    protected void fora_botons() {
        this.boto_alta.setVisible(false);
        this.boto_baixa.setVisible(false);
        this.boto_mostrar.setVisible(false);
    }

    /**
     * Replaces the selection model so the table accepts a single row at a time.
     */
    public void single_selection() {
        t.setSelectionModel(new ForcedListSelectionModel());
    }

    /**
     * Disables the panel and all three buttons while an add, edit or delete is running.
     */
    protected void inhibeix_botons() {
        this.setEnabled(false);
        alta.disable();
        modificacio.enable(false);
        baixa.enable(false);
    }

    /**
     * View/edit is enabled only when exactly one row is selected; for example, with 2 rows
     * selected it stays disabled while add and delete are re-enabled.
     */
    protected void restaura_botons() {
        setEnabled(true);
        alta.enable();
        modificacio.enable(quants_seleccionats() == 1);
        baixa.enable();
    }

    /**
     * Default query reads the whole view; subclasses can override it, and returning "" makes omple
     * skip the query.
     */
    protected String sql() {
        return "select * from " + vista + ";";
    }

    /**
     * Refilling is skipped while lib_2.construyendo(1) returns true.
     */
    protected boolean cal_reomplir() {
        if (lib_2.construyendo(1)) {
            return false;
        }
        return true;
    }

    /**
     * Stops without changing the table when init has not run, when no refill is needed, when the
     * SQL is empty, or when the query returns null. Otherwise it sizes the model to the result and
     * copies cols values per row. For example, with 3 rows and cols 4, it writes 12 cells through
     * m.setValueAt.
     */
    public void omple() {
        if (vista == null) {
            return;
        }
        if (!cal_reomplir()) {
            return;
        }
        String sql = sql();
        if (sql.isEmpty()) {
            return;
        }
        pagina_vista = query.sql_query(base, sql);
        if (pagina_vista == null) {
            return;
        }
        m.setNumRows(pagina_vista.n);
        for (int i = 0; i < pagina_vista.n; i++) {
            for (int j = 0; j < cols; j++) {
                m.setValueAt(pagina_vista.dom(i, j), i, j);
            }
        }
        update_label_quants();
    }

    protected JLabel label_quants() {
        return label_quants;
    }

    protected JTable taula() {
        return t;
    }

    protected JPanel panel_aclaracion() {
        return panel_aclaracion;
    }

    protected JLabel label_aclaracion() {
        return label_aclaracion;
    }

    protected JButton boto_mostrar() {
        return boto_mostrar;
    }

    /**
     * Hides the counter when there are fewer than 4 rows. Otherwise it shows the row count and
     * titulo, and adds the selection count when more than one row is selected. For example, with
     * 10 rows, 3 selected and a masculine titulo, the text reads "10 <titulo> (3 seleccionados)".
     */
    protected void update_label_quants() {
        if (pagina_vista == null) {
            return;
        }
        if (pagina_vista.n < 4) {
            this.label_quants.setVisible(false);
        } else {
            String text = pagina_vista.n + " " + titulo;
            int qs = quants_seleccionats();
            if (qs > 1) {
                text = text + " (" + qs + " ";
                if (singulars_i_plurals.es_femeni(titulo)) {
                    text = text + "seleccionadas";
                } else {
                    text = text + "seleccionados";
                }
                text = text + ")";
            }
            this.label_quants.setVisible(true);
            this.label_quants.setText(text);
        }
    }

    /**
     * Empties the table by setting the model's row count to zero.
     */
    protected void borra() {
        m.setRowCount(0);
    }

    protected void afegeix(String[] r) {
        m.addRow(r);
    }

    /**
     * Builds the widgets, listeners and GroupLayout. Clicks on the panel or the scroll pane clear
     * the selection, and showing the panel triggers a refill.
     */
    private void initComponents() {
        pane = new javax.swing.JScrollPane();
        t = new javax.swing.JTable();
        panel_aclaracion = new javax.swing.JPanel();
        label_aclaracion = new javax.swing.JLabel();
        panel_botons = new javax.swing.JPanel();
        boto_mostrar = new javax.swing.JButton();
        boto_baixa = new javax.swing.JButton();
        boto_alta = new javax.swing.JButton();
        label_quants = new javax.swing.JLabel();
        check_archivo = new javax.swing.JCheckBox();

        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                reset_seleccio(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                mostra_t(evt);
            }
        });

        pane.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                reset_seleccio(evt);
            }
        });

        t.setFont(new java.awt.Font("Times New Roman", 0, 24));
        // Placeholder model with four non-editable String columns.
        t.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "nom", "cognoms", "telèfon", "mail"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        t.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_LAST_COLUMN);
        t.setRowHeight(24);
        t.setShowHorizontalLines(false);
        t.setShowVerticalLines(false);
        t.setUpdateSelectionOnSort(false);
        t.setVerifyInputWhenFocusTarget(false);
        // Clicks on the table go to the selection and second-click logic.
        t.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                selecciona(evt);
            }
        });
        // Keys go to escape(), which also handles type-to-find.
        t.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                escape(evt);
            }
        });
        pane.setViewportView(t);

        label_aclaracion.setFont(new java.awt.Font("Tahoma", 0, 18));
        label_aclaracion.setForeground(new java.awt.Color(255, 255, 255));
        label_aclaracion.setText("aclaracion");

        javax.swing.GroupLayout panel_aclaracionLayout = new javax.swing.GroupLayout(panel_aclaracion);
        panel_aclaracion.setLayout(panel_aclaracionLayout);
        panel_aclaracionLayout.setHorizontalGroup(
            panel_aclaracionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_aclaracionLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label_aclaracion)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panel_aclaracionLayout.setVerticalGroup(
            panel_aclaracionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_aclaracionLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label_aclaracion)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        boto_mostrar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/nover.png")));
        boto_mostrar.setBorder(null);
        boto_mostrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mostrar(evt);
            }
        });

        boto_baixa.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/noborrar.png")));
        boto_baixa.setBorder(null);
        boto_baixa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                treure(evt);
            }
        });

        boto_alta.setFont(new java.awt.Font("Times New Roman", 0, 24));
        boto_alta.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/afegir.png")));
        boto_alta.setBorder(null);
        boto_alta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                afegir(evt);
            }
        });

        javax.swing.GroupLayout panel_botonsLayout = new javax.swing.GroupLayout(panel_botons);
        panel_botons.setLayout(panel_botonsLayout);
        panel_botonsLayout.setHorizontalGroup(
            panel_botonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_botonsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(boto_baixa, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 209, Short.MAX_VALUE)
                .addComponent(boto_mostrar, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 209, Short.MAX_VALUE)
                .addComponent(boto_alta, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        panel_botonsLayout.setVerticalGroup(
            panel_botonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_botonsLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(panel_botonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(boto_alta, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(boto_baixa, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(boto_mostrar, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(20, Short.MAX_VALUE))
        );

        label_quants.setForeground(new java.awt.Color(255, 255, 255));
        label_quants.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        label_quants.setText("jLabel1");

        check_archivo.setText("archivo");
        check_archivo.setOpaque(false);
        check_archivo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                canvia_check_archivo(evt);
            }
        });

        // Vertical order: note panel, table, the counter and checkbox on one baseline, then the
        // button bar.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pane, javax.swing.GroupLayout.DEFAULT_SIZE, 618, Short.MAX_VALUE)
            .addComponent(panel_aclaracion, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(panel_botons, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(label_quants, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(check_archivo))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(panel_aclaracion, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pane, javax.swing.GroupLayout.DEFAULT_SIZE, 483, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(label_quants)
                    .addComponent(check_archivo))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(panel_botons, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
    }
    /**
     * Subclass hooks for the add, edit and delete actions. baixa returns false to stop a multi-row
     * delete; the boolean results of alta and modificacio are ignored here.
     */
    protected abstract boolean alta();

    protected abstract boolean modificacio(int i);

    protected abstract boolean baixa(int i);

    /**
     * Runs the add hook with the buttons disabled and the wait cursor on. It then refills the
     * table and reselects the row whose key column equals key.
     */
    private void afegir(ActionEvent evt) {
        this.cursor_rellotge_tot_quisqui(this.boto_alta);
        inhibeix_botons();
        alta();
        restaura_botons();
        omple();
        set_seleccionat(key);
        this.cursor_normal_tot_quisqui(this.boto_alta);
    }

    /**
     * TableModelListener callback that passes single-cell edits to s_ha_editat_celda.
     */
    @Override
    public void tableChanged(TableModelEvent tme) {

        // Ignored while lib_2.construyendo(4) returns true.
        if (lib_2.construyendo(4)) {
            return;
        }
        int j = tme.getColumn();
        // A negative column means every column changed and a negative first row means the header
        // changed; neither is a single cell edit, so both are skipped.
        if (j < 0) {
            return;
        }
        int i = tme.getFirstRow();
        if (i < 0) {
            return;
        }
            s_ha_editat_celda(i, j);
    }

    /**
     * Hook called with the first changed row and the column of each model change that passes the
     * checks in tableChanged.
     */
    protected void s_ha_editat_celda(int i, int j) {
    }

    /**
     * Unlike afegir, this restores the normal cursor before the refill, and then reselects by key.
     */
    protected void modifica(int i) {
        this.cursor_rellotge_tot_quisqui(this.boto_mostrar);
        inhibeix_botons();
        modificacio(i);
        restaura_botons();
        this.cursor_normal_tot_quisqui(this.boto_mostrar);
        omple();
        set_seleccionat(key);
    }

    private void mostrar(ActionEvent evt) {
        if (mostrar_overrided) {
            mostrar_especific(this.selected);
        } else {
            modifica(this.selected);
        }
    }

    /**
     * Deletes each selected row, walking from the last selected index to the first, and sets
     * selected to each one so that baixa and id() see it. The first baixa that returns false
     * restores the buttons and leaves without refilling. A completed batch of more than one row
     * shows a summary, for example "Se han eliminado 3 <vista>.".
     */
    private void treure(ActionEvent evt) {
        inhibeix_botons();
        int[] ii = t.getSelectedRows();
        int qs = ii.length;
        for (int j = qs - 1; j >= 0; j--) {
            selected = ii[j];
            if (!baixa(selected)) {
                restaura_botons();
                return;
            }
        }
        demana_confirmacions = true;
        if (qs > 1) {
            lib_2.missatge("Se han eliminado " + qs + " " + vista + ".", "Eliminación completada");
        }
        restaura_botons();
        omple();
        reset_seleccio();
    }

    /**
     * Value of the key column in the currently selected row.
     */
    protected String id() {
        return id(column_key);
    }

    /**
     * Value of the mail column in the selected row; it depends on set_column_mail having set a
     * column first.
     */
    protected String mail() {
        return id(column_mail);
    }

    /**
     * col is a model column. It is converted to its current view position before reading, so
     * reordered columns still return the right field; selected is used as the view row.
     */
    protected String id(int col) {
        col = columna_vista_a_partir_de_la_original(col);
        return (String) t.getValueAt(selected, col);
    }

    public void set_column_mail(int cm) {
        this.column_mail = cm;
    }

    public void set_column_key(int ck) {
        this.column_key = ck;
    }
    
    /**
     * Linear search over the model rows for the one shown at the given view position; it returns
     * -1 when none matches.
     */
    protected int fila_original_a_partir_de_la_vista(int fil_actual_vista) {
        for (int i = 0; i < t.getRowCount(); i++) {
            if (t.convertRowIndexToView(i) == fil_actual_vista) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Linear search over the view rows for the one built from the given model row; it returns -1
     * when none matches.
     */
    protected int fila_vista_a_partir_de_la_original(int fil_actual_vista) {
        for (int i = 0; i < t.getRowCount(); i++) {
            if (t.convertRowIndexToModel(i) == fil_actual_vista) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Linear search over the column indexes for the one shown at the given view position; it
     * returns -1 when none matches.
     */
    protected int columna_original_a_partir_de_la_vista(int col_actual_vista) {
        for (int i = 0; i < t.getColumnCount(); i++) {
            if (t.convertColumnIndexToView(i) == col_actual_vista) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Linear search over the view columns for the one built from the given model column; it
     * returns -1 when none matches.
     */
    protected int columna_vista_a_partir_de_la_original(int col_actual_vista) {
        for (int i = 0; i < t.getColumnCount(); i++) {
            if (t.convertColumnIndexToModel(i) == col_actual_vista) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Out-of-range indexes, including -1 from a failed search, are ignored. In range, the index is
     * mapped through fila_original_a_partir_de_la_vista and that row is selected and scrolled into
     * view.
     */
    protected void selecciona_fila(int i) {
        t.setColumnSelectionAllowed(false);
        int n = t.getRowCount();
        if (i >= 0 && i <= n - 1) {
            i = fila_original_a_partir_de_la_vista(i);
            t.setRowSelectionInterval(i, i);
            t.scrollRectToVisible(t.getCellRect(i, 0, true));
        }
    }

    /**
     * Scrolls past the row by about half a viewport, measured as viewport height divided by row
     * height. For example, a 480-pixel viewport with 24-pixel rows gives a page of 20, so the
     * target is row i + 9.
     */
    protected void mostra_fila_al_mig(int i) {
        int n = t.getRowCount();
        if (i >= 0 && i <= n - 1) {
            i = fila_original_a_partir_de_la_vista(i);
            int pageSize = (int)(t.getParent().getSize().getHeight() / t.getRowHeight());
            t.scrollRectToVisible(t.getCellRect(i+pageSize/2 - 1, 0, true));
        }
    }

    /**
     * Selects a single cell, using i and j as given with no index conversion, and scrolls to it
     * only when both indexes are in range.
     */
    protected void selecciona_celda(int i, int j) {
        t.setColumnSelectionAllowed(true);
        int n = t.getRowCount();
        if (i >= 0 && i <= n - 1) {
            t.setRowSelectionInterval(i, i);
            int m = t.getColumnCount();
            if (j >= 0 && j <= m - 1) {
                t.setColumnSelectionInterval(j, j);
                t.scrollRectToVisible(this.taula().getCellRect(i, j, true));
            }
        }
    }

    /**
     * Clears the table selection, the selected, row and col state, and the counter, re-enables the
     * buttons, and tells the administrator to clear its record of this table's selection.
     */
    protected void reset_seleccio() {
        this.t.clearSelection();
        this.selected = -1;
        this.row = -1;
        this.col = -1;
        update_label_quants();
        restaura_botons();
        if (this.adm != null) {
            this.adm.neteja_seleccio(t);
        }
    }

    /**
     * Searches the last query result for the row whose key column equals the given value, then
     * selects and scrolls to that result index. Nothing changes when there is no match or no
     * result.
     */
    protected void set_seleccionat(String valor_primera_columna) {
        if (pagina_vista == null) {
            return;
        }
        for (int i = 0; i < pagina_vista.n; i++) {
            String pc = pagina_vista.dom(i, column_key);
            if (pc.equals(valor_primera_columna)) {
                t.setRowSelectionInterval(i, i);
                t.scrollRectToVisible(t.getCellRect(i, 0, true));
                selected = i;
                restaura_botons();
                key = "";
                return;
            }
        }
    }

    /**
     * Counts the selected rows.
     */
    protected int quants_seleccionats() {
        int[] fs = t.getSelectedRows();
        return fs.length;
    }

    /**
     * Writes each column's view and model mapping to lib_2.output.
     */
    void estudia() {
        for (int i = 0; i < t.getColumnCount(); i++) {
            lib_2.output(i + " " + t.convertColumnIndexToView(i) + " " + t.convertColumnIndexToModel(i));
        }
    }

    /**
     * A click only acts when exactly one row is selected and it is the row already in selected,
     * which means a second click on the same row. The clicked cell is mapped to model indexes. A
     * click on the mail column sends mail unless the row's cedula belongs to the current user; any
     * other click opens the row for editing. Finally, selected is updated to the current row.
     */
    protected void selecciona(Point p) {
        update_label_quants();
        int i = t.getSelectedRow();
        if (i == -1) {
            adm.neteja_seleccio(this.t);
        }
        if (quants_seleccionats() == 1 && i == selected) {
            this.row = t.rowAtPoint(p);
            this.col = t.columnAtPoint(p);
            row = fila_original_a_partir_de_la_vista(row);
            col = columna_original_a_partir_de_la_vista(col);
            boolean soc_jo = false;
            if (pagina_vista.hi_ha_titol("cedula")) {
                soc_jo = Usuario.soc_jo(pagina_vista.valor(row, "cedula"));
            }
            if (col == column_mail && !soc_jo) {
                envia_mail();
            } else {
                modifica(row);
            }
        }
        selected = i;
        restaura_botons();
    }

    /**
     * Clicks that land outside any cell clear the selection.
     */
    private void selecciona(MouseEvent evt) {
        int r = t.rowAtPoint(evt.getPoint());
        int c = t.columnAtPoint(evt.getPoint());
        if (c >= 0 && r >= 0) {
            selecciona(evt.getPoint());
        } else {
            reset_seleccio();
        }
    }

    private void reset_seleccio(MouseEvent evt) {
        reset_seleccio();
    }

    private void mostra_t(ComponentEvent evt) {
        omple();
    }

    /**
     * Escape clears the selection. Any key's character, upper-cased, is then looked up among the
     * column-1 values of the last query result, and the first matching row is selected; a -1
     * result selects nothing.
     */
    private void escape(KeyEvent evt) {
        if (KeyEvent.VK_ESCAPE == evt.getKeyCode()) {
            reset_seleccio();
        }
        String lletra = "" + evt.getKeyChar();
        int i = pagina_vista.indice_de_la_fila_con_columna_ene_starting_with(1, lletra.toUpperCase());
        selecciona_fila(i);
    }

    /**
     * Archive mode is saved to curusr, applied to the colours, persisted as the modo_archivo
     * setting, and then the table is refilled, all under the wait cursor.
     */
    private void canvia_check_archivo(ActionEvent evt) {
        cursor.cursor_rellotge();
        curusr.modo_archivo = check_archivo.isSelected();
        this.commuta_colors();
        settings.set_boolean_setting("modo_archivo", curusr.modo_archivo);
        omple();
        cursor.cursor_normal();
    }

    /**
     * Shows the wait cursor globally, on this panel and on the clicked button;
     * cursor_normal_tot_quisqui undoes all three.
     */
    private void cursor_rellotge_tot_quisqui(JButton b) {
        cursor.cursor_rellotge();
        cursor.cursor_rellotge(this);
        cursor.cursor_rellotge(b);
    }

    private void cursor_normal_tot_quisqui(JButton b) {
        cursor.cursor_normal();
        cursor.cursor_normal(this);
        cursor.cursor_normal(b);
    }

    protected void envia_mail() {
    }

    protected void refresca_colors_model() {
    }

    /**
     * Applies this panel's color index to the panel, the button bar, the buttons, the counter and
     * the table, then passes the refresh to the model once it exists.
     */
    public void refresca_colors() {
        Color b = colors.get_color(color);
        this.setBackground(b);
        panel_botons.setBackground(b);
        label_quants.setBackground(b);
        boto_alta.setBackground(b);
        boto_baixa.setBackground(b);
        boto_mostrar.setBackground(b);
        this.t.setBackground(b);
        if (this.m != null) {
            m.refresca_colors();
        }
    }
}
