/*
 * Shows a weekly timetable in a dialog, as a table whose rows are time slots and whose columns are
 * the hour label plus Monday to Friday, next to a colour legend list. The constructor creates the
 * widgets, loads an empty grid from the database, then sets up the legend, table model and
 * buttons, in that order. Later calls to add_curso or add_aula append each filled query cell to
 * the matching grid cell, add legend items, and call omple to redraw every cell from the grid.
 * Each class entry is split on cfg.primer_separador into course code, room and class type, and
 * these fields decide the cell text and colours. When a cell holds two entries of courses that are
 * not equivalent, a solapament stored under that cell's position lets clicks cycle what the cell
 * shows. pdf and enviar are empty protected hooks called by the print and send buttons.
 */
package lib;

import atributos.comunes.dialogo;
import atributos.comunes.tiempo;

import gestion.aula.Aula;
import gestion.curso.Curso;
import gestion.curso.static_curso;
import gestion.persona.Persona;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class HorarioDlg extends dialogo {
    /**
     * Keys are table cell positions, with x as the row and y as the table column (already shifted
     * left by one from the grid column). omple_celda fills it and clica reads it.
     */
    Map<Point, solapament> ss; // map for keep track of colliding classes
    
    /**
     * Per-cell colours indexed [row][table column], sized in init_model. Column 0 holds the hour
     * labels' colour. The renderer reads only backgrounds and paints all text white.
     */
    Color[][] backgrounds;
    Color[][] foregrounds;
    
    DefaultTableModel model;

    boto_imatge enviar;
    boto_imatge pdf_3;
    
    /**
     * Accumulated timetable from the database. Query columns 2 to m-3 hold the days, and each
     * added entry is appended to a cell after cfg.segundo_separador.
     */
    Pagina grid;

    protected String periodo_academico_horario;
    
    /**
     * llegenda holds the item objects and mll the texts the list shows. LlegendaRenderer looks
     * items up by list index, so both must always be appended together and in the same order.
     */
    List<item> llegenda;
    DefaultListModel mll;

    /**
     * Set by add_aula from the database to the first day of the week in which courses start.
     */
    public tiempo data_dilluns;
    
    protected String abspdf;
    private javax.swing.JButton boto_enviar;
    private javax.swing.JButton boto_imprimir;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JList<String> llista;
    private javax.swing.JScrollPane scp_llegenda;
    private javax.swing.JTable taula;

    /**
     * Returns white for an invalid value. Otherwise parts[0] is the course code, looked up for its
     * colour, and parts[2] is the class type; "teoría" darkens that colour twice. The value must
     * split into at least three parts. The backslash makes the separator match literally in the
     * regex split.
     */
    public static Color background(String val) {
        if (!lib_2.es_valid(val)) {
            return Color.white;
        }
        String[] parts = val.split("\\" + cfg.primer_separador);
        String curs = parts[0];
        Curso c = static_curso.curso(curs);
        Color b = c.color_background();
        String top = parts[2];
        if (top.equals("teoría")) {
            b = colors.oscurece(colors.oscurece(b));
        }
        return b;
    }
    /**
     * Only "práctica" entries get black text; invalid values and every other type get white.
     */
    public static Color foreground(String val) {
        if (!lib_2.es_valid(val)) {
            return Color.white;
        }
        String[] parts = val.split("\\" + cfg.primer_separador);
        String top = parts[2];
        if (top.equals("práctica")) {
            return Color.black;
        }
        return Color.white;
    }

    /**
     * A legend entry for one course and class type. The tooltip holds the full subject and group,
     * while the text holds the abbreviated form (requested with 25) plus the type. Theory colours
     * are darkened the same way as in background(), so legend swatches match the cells.
     */
    class item {
        public String tooltip;
        public String text;
        public Color background;
        public Color foreground;
        public item(Curso curs, String top) {
            tooltip = curs.asignatura_y_grupo();
            String cag = curs.asignatura_y_grupo_abreviado(25);
            text = cag + " " + top;
 
           foreground = Color.white;
            background = curs.color_background();
            if (top.contains("teoría")) {
                background = colors.oscurece(colors.oscurece(background));
                foreground = Color.white;
            }
                
        }
    }

    /**
     * Gives a cell's tooltip by matching its background colour against the legend items. The first
     * match wins, so items sharing a colour share a tooltip. The result is null for a null colour
     * or when no item matches.
     */
    String tt_b(Color b) {
        if (b == null) {
            return null;
        }
        for (item i : llegenda) {
            // tots els ‘items’ han de tenir un color diferent
            if (b.equals(i.background)) {
                return i.tooltip;
            }
        }
        return null;
    }
    
    // Two classes of non-equivalent courses in the same cell; clicking the cell
    // cycles between the overlap marker and each of the two rooms.
    class solapament {
        /**
         * Index 0 is the overlap marker and indexes 1 and 2 are the two rooms. bgs and fgs are
         * parallel to it, and cur selects the shown index.
         */
        String[] aulas;
        Color[] bgs;
        Color[] fgs;
        int cur;
        solapament(String a1, Color f1, Color b1, String a2, Color f2, Color b2) {
            aulas = new String[]{"SOLAPAMIENTO",a1,a2};
            bgs = new Color[]{Color.black,b1,b2};
            fgs = new Color[]{colors.groc,f1,f2};
            cur = 0;
        }
        /**
         * Advances 0→1→2→0: from the marker to the first room, then the second room, then back to
         * the marker.
         */
        String commuta() {
            cur = (cur+1)%3;
            return aulas[cur];
        }
        String get_aula() {
            return aulas[cur];
        }
        
        Color get_bg() {
            return bgs[cur];
        }
        
        /**
         * Returns white whatever cur is.
         */
        Color get_fg() {
            return Color.white;
        }

    }
    
    /**
     * Takes the tooltip and background from backgrounds at the view row and column. Column
     * reordering is disabled in init_taula, so view columns always equal model columns.
     */
    class taulaCalendarRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(
                    JTable table, Object value, boolean selected, boolean focused,
                    int row, int column) {
            super.getTableCellRendererComponent(table, value, selected, focused,
                                              row, column);
            int i = row;
            int j = column;
            Color bg = backgrounds[i][j];
            setToolTipText(tt_b(bg));
            Color fg = Color.white;
            setBackground(bg);
            setForeground(fg);
            setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            return this;
            }
        }
    /**
     * Ignores value and reads llegenda at the list index. It shows the text without "Grupo " and
     * indents it 10 pixels.
     */
    class LlegendaRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            setFont(settings.font_llistes_petites);
            item it = llegenda.get(index);
            setToolTipText(it.tooltip);
            setBackground(it.background);
            setForeground(it.foreground);
            setText(it.text.replace("Grupo ", ""));
            setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
            return this;
        }
    }
    
    /**
     * initComponents must run first, because the init_ methods configure the widgets it creates.
     * grid must exist before any add_curso or add_aula call.
     */
    public HorarioDlg(int _color) {
        super(_color);
        
        initComponents();

        grid = query.sql_query("select * from printa_horario_vacio()"); // empty grid
        ss = new HashMap<>();

        init_llegenda();
        init_taula();
        init_model();
        set_botons();
        
        abspdf = null;
    }
    
    /**
     * Replaces the placeholder list model with the empty mll.
     */
    void init_llegenda() {
        llegenda = new ArrayList<>();
        mll = new DefaultListModel<>();
        llista.setFont(lib_2.negreta(settings.font_llistes));
        llista.setModel(mll);
        scp_llegenda.setBackground(colors.get_color(color));
    }

    void init_taula() {
        // Gives the viewport the table's background, so the area below the last row looks the same
        // as the table.
        taula.getParent().setBackground(taula.getBackground());
        JTableHeader th = taula.getTableHeader();
        // With resizing and reordering off, the renderer can index the colour arrays by view
        // column.
        th.setResizingAllowed(false);
        th.setReorderingAllowed(false);
        th.setBackground(colors.get_color(2));
        th.setForeground(Color.white);
        taula.setFont(lib_2.negreta(settings.font_llistes_minuscules));
        taula.setColumnSelectionAllowed(true);
        taula.setRowSelectionAllowed(true);
        taula.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        taula.setRowHeight(20);
    }


    void dimensiona_vectors(int n, int m) {
        backgrounds = new Color[n][m];
        foregrounds = new Color[n][m];
    }

    void init_model() {
        // initialize table model
        model = new DefaultTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        
        // poseix las columnas
        String[] headers = { "", "Lun", "Mar", "Mié", "Jue", "Vie" };
        // Six columns: column 0 for the hour label, and columns 1 to 5 for Monday to Friday.
        for (String dia : headers)
            model.addColumn(dia);

        // obten las horas
        Pagina horas = query.sql_query("select * from horas_del_campus()");
        int n = horas.n;
        
        // n boundary times give n-1 slots. For example, 5 times give 4 rows, and row 0 is labelled
        // with horas.valor(0) + " - " + horas.valor(1).
        model.setRowCount(n-1); // n horas delimitan n-1 franjas
        dimensiona_vectors(n-1, headers.length);
        
        // colorea la primera columna
        for (int i = 0 ; i < n-1 ; i++) {
            backgrounds[i][0] = colors.get_color(0);
            foregrounds[i][0] = Color.white;

            // y las horas en la primera columna
            String v;
            v = horas.valor(i) + " - " + horas.valor(i+1);
            model.setValueAt(v, i, 0);
        }

        taula.setModel(model);

        // DefaultTableModel reports Object for every column, so this renderer applies to all
        // cells.
        taula.setDefaultRenderer(taula.getColumnClass(0), new taulaCalendarRenderer());
        TableColumnModel tcm = taula.getColumnModel();
        TableColumn columna = tcm.getColumn(0);
        columna.setPreferredWidth(40);

    }

    /**
     * The send button stays hidden until mostra_boto_enviar allows it.
     */
    protected void set_botons() {
        // Boto imprimir:
        String tt = refranys.clicar() + " para imprimir este horario";
        pdf_3 = new boto_imatge(boto_imprimir, "pdf.png", "noimprimir.png", tt, color);

        mostra_boto_pdf();

        // Boto envia:
        boto_enviar.setVisible(false);
    }
    
    protected void mostra_boto_pdf() {
        boto_imprimir.setVisible(true);
    }
    
    /**
     * Without the "Enviar horarios" permission, the button stays hidden and enviar stays null.
     */
    protected void mostra_boto_enviar(Persona p) {
        if (Usuario.puedo("Enviar horarios")) {
            boto_enviar.setVisible(true);
        
            String tt = refranys.clica() + " para enviar este horario a " + p.alias_y_apellido();
            enviar = new boto_imatge(boto_enviar, "enviar.png", "noenviar.png", tt, color);
        }
    }
    
    /**
     * Builds cfg.main_titulo + "Horario " + tit + " - Periodo académico " + pa, and keeps pa in
     * periodo_academico_horario.
     */
    protected void set_titol(String tit, String pa) {
        String titulo = "Horario ";
        titulo += tit ;
        
        periodo_academico_horario = pa;
        titulo += " - Periodo académico " + periodo_academico_horario;
        setTitle(cfg.main_titulo + titulo);

    }
    
    /**
     * Scans query columns from 2 to the last one. It is true at the first valid cell whose text
     * contains both the course code and "práctica", by substring match.
     */
    boolean hi_ha_practiques(Curso c, Pagina p) {
        for (int i = 0 ; i < p.n ; i++) {
            for (int j = 2 ; j < p.m ; j++) {
                String v = p.dom(i, j);
                if (lib_2.es_valid(v))
                    if (v.contains(c.codigo.s) && v.contains("práctica"))
                        return true;
            }
        }
        return false;
    }
    
    /**
     * Always adds a theory item, and adds a practice item only when the course's query shows a
     * practice class. The renderer is reinstalled on each call.
     */
    void add_curs_to_llegenda(Curso c, Pagina p) {
        // la llegenda
        item it = new item(c, "teoría");
        llegenda.add(it);
        mll.addElement(it.text);
        boolean hhp = hi_ha_practiques(c, p);
        if (hhp) {
            it = new item(c, "práctica");
            llegenda.add(it);
            mll.addElement(it.text);
        }

        llista.setCellRenderer(new LlegendaRenderer());
        
    }

    /**
     * Builds the query by concatenating the course code value into the SQL text. After merging,
     * omple redraws all cells, so overlaps with courses added earlier are detected again.
     */
    protected void add_curso(Curso c) {
        String sql = "select * from printa_horario_curso(" + c.codigo.value() + ")";
        Pagina p = query.sql_query(sql);
        
        add_curs_to_llegenda(c, p);

        for (int i = 0 ; i < p.n ; i++)
            for (int j = 2 ; j < p.m-2 ; j++) {
                String pij = p.dom(i, j);
                if (lib_2.es_valid(pij)) {
                    String val = grid.dom(i,j);
                    grid.f[i].c[j] = val + cfg.segundo_separador + pij;
                }
            }
        omple();
    }
    
    /**
     * A room cell may hold several entries separated by cfg.segundo_separador, and each entry
     * yields an item. Items are deduplicated by text, so a course and type seen in many cells
     * appears once in the legend.
     */
    void add_clases_to_llegenda(Pagina p) {
        for (int i = 0 ; i < p.n ; i++)
            for (int j = 2 ; j < p.m -2; j++) {
                String val = p.dom(i, j);
                if (lib_2.es_valid(val)) {
                    String[] parts = val.split(cfg.segundo_separador);
                    int len = parts.length;
                    for (int ic = 0 ; ic < len ; ic++) {
                        String subval = parts[ic];
                        String[] subparts = subval.split("\\" + cfg.primer_separador);
                        String curs = subparts[0];
                        Curso c = static_curso.curso(curs);
                    
                        String top = subparts[2];
                        item it = new item(c, top);
                    
                        boolean hi_es = false;
                        for (item itl: llegenda)
                            if (it.text.equals(itl.text))
                                hi_es = true;
                    
                        if (!hi_es) {
                            llegenda.add(it);
                            mll.addElement(it.text);
                        }
                    }
                }
            }
        
        llista.setCellRenderer(new LlegendaRenderer());
        
    }

    protected void add_aula(Aula a) {
        String dl = lib_2.select("primer_dia_de_la_semana(inicio_cursos())");
        data_dilluns = new tiempo(dl);
        
        // Room name and campus values are concatenated into the SQL call as arguments.
        String sql = "select * from printa_horario_aula(" + a.nombre.value() + ',' + a.campus.value() + ")";
        
        
        Pagina p = query.sql_query(sql);
        add_clases_to_llegenda(p);
        
        
        for (int i = 0 ; i < p.n ; i++) {
            for (int j = 2 ; j < p.m -2; j++) {
                String pij = p.dom(i, j);
                if (lib_2.es_valid(pij)) {
                    String val = grid.dom(i,j);
                    grid.f[i].c[j] = val + cfg.segundo_separador + pij;
                }
            }
        }
        
        omple();
    }

    /**
     * For example, "Sala de Cómputo 3" becomes "S Cómputo 3".
     */
    String abrevia_nom_aula(String nom) {
        String ret = nom;
        ret = ret.replace("Enseñanza", "E");
        ret = ret.replace("Sala de Cómputo", "S Cómputo");
        return ret;
    }
    
    /**
     * Drops the first character of the cell text, then splits it into entries. The first entry
     * gives the room text and colours. Overlap is checked only when there are exactly two entries;
     * with any other count, the first entry alone is shown.
     */
    void omple_celda(String val, int i, int j) {
        val = val.substring(1);
        String[] parts = val.split(cfg.segundo_separador);
        int n = parts.length;
        
        String str = parts[0];
        String[] subparts = str.split("\\" + cfg.primer_separador);
        String c = subparts[0];
        String aula = subparts[1];
        aula = abrevia_nom_aula(aula);
        
        Color b = background(str);
        Color f = foreground(str);
        
        if (n == 2) {
            str = parts[1];
            subparts = str.split("\\" + cfg.primer_separador);
            String c2 = subparts[0];
            // Two entries from equivalent courses are not an overlap, and the first entry is kept.
            if (!static_curso.son_cursos_equivalentes(c, c2)) {
                String a2 = subparts[1];
                Color f2 = foreground(str);
                Color b2 = background(str);
                solapament s = new solapament(aula, f, b, a2, f2, b2);
                // Replaces any solapament stored earlier at this cell, because omple redraws all
                // cells on each add.
                ss.put(new Point(i, j), s);
                // The cell starts on the marker, showing "SOLAPAMIENTO" on black.
                aula = s.get_aula();
                b = s.get_bg();
                f = s.get_fg();
            }
        }
        backgrounds[i][j] = b;
        foregrounds[i][j] = f;
        model.setValueAt(aula, i, j);
    }
    
    /**
     * Does nothing if grid is not valid. Grid column j is drawn in table column j-1, so grid
     * column 2, the first day, lands in table column 1, "Lun".
     */
    void omple() {
        if (!lib_2.es_valida(grid))
            return;
        for (int i = 0; i < grid.n; i++) {
            for (int j = 2; j < grid.m-2; j++) {
                String val = grid.dom(i, j);
                if (lib_2.es_valid(val)) {
                    omple_celda(val, i, j-1);
                }
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        taula = new javax.swing.JTable();
        boto_imprimir = new javax.swing.JButton();
        scp_llegenda = new javax.swing.JScrollPane();
        llista = new javax.swing.JList<>();
        boto_enviar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // Placeholder model with four empty rows; init_model replaces it.
        taula.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        // Clicks reach clica through selecciona, which lets overlap cells cycle.
        taula.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                selecciona(evt);
            }
        });
        jScrollPane1.setViewportView(taula);

        boto_imprimir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/pdf.png"))); // NOI18N
        boto_imprimir.setBorder(null);
        boto_imprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                imprimir(evt);
            }
        });
        boto_imprimir.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        llista.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        // Placeholder items; init_llegenda installs mll instead.
        llista.setModel(new javax.swing.AbstractListModel<String>() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public String getElementAt(int i) { return strings[i]; }
        });
        llista.setFixedCellHeight(50);
        scp_llegenda.setViewportView(llista);

        boto_enviar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/enviar.png"))); // NOI18N
        boto_enviar.setBorder(null);
        boto_enviar.setOpaque(false);
        boto_enviar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                enviar(evt);
            }
        });
        boto_enviar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        // Places the table on the left at a fixed 817 by 563 pixels, and the legend above the
        // 60-pixel print and send buttons on the right.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 817, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(scp_llegenda)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(boto_imprimir, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(boto_enviar, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 298, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(scp_llegenda)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(boto_enviar, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(boto_imprimir, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 563, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents
    
    /**
     * Only cells with a stored solapament react. The cell advances and its background and text are
     * updated, and setValueAt notifies the table so the cell repaints with the new colour.
     */
    void clica(int i, int j) {
        solapament s = ss.get(new Point(i, j));
        if (s != null) {
            String v = s.commuta();
            backgrounds[i][j] = s.get_bg();
            foregrounds[i][j] = s.get_fg();
            model.setValueAt(v, i, j);
        }
    }
    
    private void selecciona(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_selecciona
        // rowAtPoint and columnAtPoint return -1 outside the table. The map holds no such key, so
        // those clicks are ignored.
        int i = taula.rowAtPoint(evt.getPoint());
        int j = taula.columnAtPoint(evt.getPoint());
        clica(i, j);
    }//GEN-LAST:event_selecciona

    /**
     * Empty hook that the print button calls.
     */
    protected void pdf() {
    }
    
    private void imprimir(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_imprimir
        pdf();
    }//GEN-LAST:event_imprimir

    private void tecla(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tecla
        tecla_pulsada(evt);
    }//GEN-LAST:event_tecla

    /**
     * Empty hook that the send button calls.
     */
    protected void enviar() {
    }

    
    private void enviar(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_enviar
        enviar();
    }//GEN-LAST:event_enviar

}
