/*
 * A Swing panel for one step of an eight-step wizard that moves a CSV file between the user's disk
 * and the database. On construction it reads the template body for nomcsv from plantillas_csv,
 * shows it as instructions, and fills the table combo from words quoted on the template's first
 * line. The download button rebuilds the file under cfg.root/datos from that template plus the
 * rows of an SQL function. The upload button reads and checks the file into the shared csv field,
 * then calls the overridable puja(); the step code decides between commit and rollback through
 * ha_cancelat. cfg.nombre_fichero_transacciones points at a log file under cfg.root/logs only
 * while an upload runs.
 */
package lannolia.administrador.wizard.steps;

import atributos.primitivos.renderer;

import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.sql.query;
import lannolia.sql.sql;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

import lib.Pagina;
import lib.boto_imatge;
import lib.colors;
import lib.cursor;
import lib.fichero;
import lib.lib_2;
import lib.refranys;
import lib.singulars_i_plurals;
import lib.text_area_con_imagen;

public class step extends JPanel {
    /**
     * Result codes of puja(): error_greu (-1) makes ha_cancelat roll back, and
     * fitxer_esteril_per_la_taula (0) is the default result, which raises the empty-file notice.
     */
    public static int
        ha_cancelat = -2,
        error_greu = -1,
        fitxer_esteril_per_la_taula = 0;

    /**
     * titulo is shown as given, and step_2 is its lowercase form for messages and for
     * csv_to_pagina; titulo_dlg_load is the title of the file-open dialog.
     */
    public String
        titulo,
        step_2,                 // el titulo con minusculas.
        titulo_dlg_load;
    public String nomcsv;       // nombre del csv (la plantilla tiene el mismo nombre)
    /**
     * Stays null until llegeix_csv succeeds; confirma_carga, errores.reset, errores.titol and
     * ha_cancelat read csv.nombre, so they need a loaded file.
     */
    public csv_lannolia csv;
    
    text_area_con_imagen ta;
    protected JLabel info;
    /**
     * Step number, shown as "(is/8)" in the title and used in the settings key "combo_wizard_" +
     * is.
     */
    int is;

    /**
     * Collects rejected rows in a two-column Pagina (value, "motivo"). The column title must hold
     * at least two space-separated words: the first is a plural noun and the second an adjective,
     * so "cursos desconocidos" gives cosa = singular("cursos") and adjectiu "desconocidos". A
     * one-word title makes the [1] index fail.
     */
    protected class errores {
        Pagina d;
        String cosa;
        String adjectiu;
        String titol_columna;

        public errores(String _tc) {
            titol_columna = _tc;
            d = new Pagina(new String[]{titol_columna, "motivo"});
            String plural = titol_columna.split(" ")[0];
            adjectiu = titol_columna.split(" ")[1];
            cosa = singulars_i_plurals.singular(plural);

        }

        /**
         * Swaps the fresh page for the caller's page, but still parses tc for the noun and
         * adjective used in titles.
         */
        public errores(String tc, Pagina _d) {
            this(tc);
            d = _d;
        }

        /**
         * Starts an empty error page named after the loaded csv, so csv must already be set.
         */
        public Pagina reset() {
            d = new Pagina(new String[]{titol_columna, "motivo"});
            d.nombre = csv.nombre;

            return d;
        }

        String titol() {
            String plural = singulars_i_plurals.plural(cosa);

            String tit = lib_2.primera_mayuscula(plural) + " " + adjectiu + " en el " + refranys.archivo() + " de " + titulo.toLowerCase() + " \"" + csv.nombre + "\"";

            return tit;
        }

        /**
         * Saves the errors, then shows them. A false answer from mostra returns null, which
         * ha_cancelat treats as a cancel. Otherwise it returns the phrase used after "omitiendo"
         * in confirma_carga.
         */
        public String gestiona() {
            String plural = singulars_i_plurals.plural(cosa);
            boolean ret;

            d.guarda_a_errs();
            ret = d.mostra(titol(), plural, 3);

            if (!ret) {
                return null;
            }

            String un = singulars_i_plurals.article_determinat(cosa) + " " + cosa + " " + carga.unico_desconocido(cosa);

            // With one row the phrase is article, noun and carga.unico_desconocido; with more it
            // is just the count, e.g. 3 rows gives "3 cursos".
            if (d.n > 1) {
                un = d.n + " " + plural;
            }

            return un;
        }

        public boolean hay_errores() {
            return d.n > 0;
        }
    }
    private JButton boto_baixa;
    private JButton boto_puja;
    private JComboBox combo_taula;
    private JLabel descripcion;

    private JLabel label_titulo;
    private JPanel panel_botons;
    private JScrollPane scp_info;
    private JTextArea ta_info;

    /**
     * Order matters: initComponents creates the widgets that are styled next, init_instruccions
     * creates ta and fills it, and only then can init_combo parse ta's text.
     */
    public step(int _is, String _t, String _tdl, String _csv, JLabel io) {
        is = _is;
        titulo = _t;
        step_2 = titulo.toLowerCase();
        titulo_dlg_load = _tdl;
        nomcsv = _csv;
        info = io;

        initComponents();

        setBackground(colors.get_color(2));
        label_titulo.setForeground(colors.get_color(5));
        label_titulo.setFont(lib_2.negreta(settings.font_llistes));
        // E.g. title "Cursos" with is 3 shows "Cursos (3/8)".
        label_titulo.setText(titulo + " (" + is + "/8)");

        descripcion.setForeground(colors.get_color(5));
        descripcion.setText("archivo " + nomcsv);

        init_instruccions();    //llegeix el cos de la plantilla
        init_combo(ta.getText());

        botons();
    }    // fin constructor

    /**
     * Splits only the first instruction line on single quotes and keeps each piece with no space
     * and more than 3 characters. E.g. "Tablas 'cursos' y 'grupos'" yields "Tablas ", "cursos", "
     * y ", "grupos", so the items are cursos and grupos.
     */
    void init_combo(String instruccions) {
        lib_2.inicio_construccion(3);

        combo_taula.removeAllItems();
        String[] parts = instruccions.split("\n");
        String[] chapuca;
        chapuca = parts[0].split("'");

        combo_taula.setFont(settings.font_llistes);
        combo_taula.setForeground(colors.get_color(5));
        combo_taula.setBackground(colors.get_color(2));

        renderer r = new renderer();
        combo_taula.setRenderer(r);

        // The check covers the whole instruction text, not just the first line; when it adds
        // "todas las tablas", that entry takes index 0 ahead of the table names.
        if (!instruccions.contains("exclusivamente")) {
            combo_taula.addItem("todas las tablas");
        }

        // Pieces with spaces are the unquoted prose between quotes, and short pieces are dropped
        // by the length test.
        for (String s : chapuca) {
            if (!s.contains(" ") && s.length() > 3) {
                combo_taula.addItem(s);
            }
        }
        lib_2.fin_construccion(3);
    }

    /**
     * The index counts the optional "todas las tablas" entry; JComboBox rejects an index below -1
     * or past the last item with IllegalArgumentException.
     */
    public void set_combo(int s) {
        combo_taula.setSelectedIndex(s);
    }

    void botons() {
        new boto_imatge(boto_baixa, "bajar.png", null, refranys.clicar() + " para bajar una plantilla del " + "fichero " + nomcsv, 0);
        new boto_imatge(boto_puja, "subir.png", null, (refranys.clicar() + " para subir el " + refranys.archivo() + " " + nomcsv), 0);

        // The upload button is shown only to users with the "Actualizar periodo académico"
        // permission; download stays available to everyone.
        boto_puja.setVisible(Usuario.puedo("Actualizar periodo acad\u00e9mico"));
    }

    void init_instruccions() {
        // Replaces ta_info, the generated text area, as the scroll pane's view, so the
        // instructions appear in this image-capable area instead.
        ta = new text_area_con_imagen(2);
        ta.setFont(settings.font_llistes_petites);
        ta.setForeground(colors.get_color(5));
        scp_info.setViewportView(ta);

        omple_instruccions();
    }

    /*****
     *
     * Recupero el camp cuerpo de la plantilla i el mostro com a instruccions.
     *
     *****/
    void omple_instruccions() {
        // The file name goes through lib_2.value rather than being concatenated raw.
        String ql = "cuerpo from plantillas_csv where nombre_fichero = " + lib_2.value(nomcsv);
        String hdr = lib_2.select(ql);
        hdr = lib_2.treu_form_feeds(hdr);

        // Turns the template's <CR> markers into real line breaks, which init_combo needs to find
        // the first line.
        hdr = hdr.replace("<CR>", "\n");

        explica(hdr);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        label_titulo = new JLabel();
        scp_info = new JScrollPane();
        ta_info = new JTextArea();
        panel_botons = new JPanel();
        boto_puja = new JButton();
        boto_baixa = new JButton();
        combo_taula = new JComboBox<>();
        descripcion = new JLabel();

        label_titulo.setText("jLabel1");

        scp_info.setBorder(null);
        scp_info.setOpaque(false);

        ta_info.setColumns(20);
        ta_info.setLineWrap(true);
        ta_info.setRows(5);
        ta_info.setBorder(null);
        ta_info.setOpaque(false);
        scp_info.setViewportView(ta_info);

        panel_botons.setOpaque(false);

        // getResource returns null when the image is missing, and ImageIcon then fails, so
        // /res/subir.png and /res/bajar.png must be on the classpath.
        boto_puja.setIcon(new ImageIcon(getClass().getResource("/res/subir.png")));     // NOI18N
        boto_puja.setBorder(null);
        boto_puja.setOpaque(false);
        boto_puja.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                puja(evt);
            }
        });

        boto_baixa.setIcon(new ImageIcon(getClass().getResource("/res/bajar.png")));     // NOI18N
        boto_baixa.setBorder(null);
        boto_baixa.setOpaque(false);
        boto_baixa.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                baixa(evt);
            }
        });

        // The constructor and init_combo later replace this font and the label's font with the
        // application settings.
        combo_taula.setFont(new Font("Times New Roman", Font.PLAIN, 24));
        combo_taula.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                canvia_taula(evt);
            }
        });

        descripcion.setFont(new Font("Tahoma", Font.PLAIN, 24));
        descripcion.setText("fichero.csv");

        GroupLayout panel_botonsLayout = new GroupLayout(panel_botons);
        panel_botons.setLayout(panel_botonsLayout);
        panel_botonsLayout.setHorizontalGroup(
            panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_botonsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(descripcion, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(boto_baixa, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(boto_puja, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(combo_taula, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        panel_botonsLayout.setVerticalGroup(
            panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_botonsLayout.createSequentialGroup()
                .addGroup(panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panel_botonsLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(boto_puja, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                            .addComponent(boto_baixa, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                            .addGroup(panel_botonsLayout.createSequentialGroup()
                                .addGap(15, 15, 15)
                                .addComponent(descripcion))))
                    .addGroup(panel_botonsLayout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addComponent(combo_taula, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(panel_botons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(30, 30, 30)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(label_titulo, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(scp_info))))
                .addGap(34, 34, 34))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(label_titulo, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scp_info, GroupLayout.DEFAULT_SIZE, 434, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(panel_botons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Null when the combo is empty; ha_cancelat calls startsWith on this value when q is 0.
     */
    protected String get_taula_seleccionada() {
        return (String) combo_taula.getSelectedItem();
    }

    /**
     * Builds "<sure?> de registrar <strok>, omitiendo <strerr>?" and returns the user's answer.
     */
    public boolean confirma_carga(String strok, String strerr) {
        String tit = "Cargando datos de " + step_2 + " de " + "\"" + csv.nombre + "\"";
        String msg = refranys.estas_seguro() + " de registrar " + strok;

        // If both phrases end in the same word, that word is removed from strerr. E.g. strok "120
        // cursos" and strerr "3 cursos" give "... registrar 120 cursos, omitiendo 3?".
        if (lib_2.es_valid(strerr)) {
            String[] parts = strok.split(" ");
            int len = parts.length;
            String upok = parts[len - 1];   //ultima paraula
            parts = strerr.split(" ");
            len = parts.length;
            String uper = parts[len - 1];   //ultima paraula

            if (upok.equals(uper)) {
                strerr = strerr.replace(" " + uper, "");
            }

            msg += ", omitiendo " + strerr;
        }

        msg += "?";

        boolean ok = lib_2.confirma(msg, tit);

        return ok;
    }

    // <editor-fold defaultstate="collapsed" desc="El procediment general per a tots els menu_inicio_csv">

    Pagina check_not_nulls(String absolute) {
        // Reads the file with the third argument false; a null page means the file failed this
        // pass.
        Pagina p = csv_lannolia.csv_to_pagina(absolute, step_2, false);
        return p;
    }

    /**
     * The static required-column list is filled from this step's template before the read, so it
     * must be set first; success means a non-null page.
     */
    protected boolean pre_read_checks(String absolute) {

        //Llegeix la llista de columnes obligatories de la plantilla
        csv_lannolia.columnes_obligatories = columnes_obligatories();

        Pagina p = check_not_nulls(absolute);
        return p != null;
    }

    /****
     *
     * carrega fitxer i el valida
     *
     *****/
    boolean llegeix_csv(String titulo) {
        // A file already in cfg.root/datos (where baixa writes it) is used without asking; only
        // when it is absent does a file dialog open, and cancelling returns false.
        String absolut = cfg.root + "datos" + File.separator + nomcsv;

        if (!fichero.existeix(absolut)) {
            File f = fichero.file_open_dlg(refranys.Archivo() + "s de valores separados por comas", "csv", titulo, null, 2);
            if (f == null) {
                return false;
            }    // cancelat

            absolut = f.getAbsolutePath();
        }

        if (!pre_read_checks(absolut)) {
            return false;
        }

        // Second, full read of the same file, with progress shown in the info label; the result
        // becomes the shared csv, named nomcsv.
        Pagina p = csv_lannolia.csv_to_pagina(absolut, step_2, info);

        csv = new csv_lannolia(p, nomcsv);
        return true;
    }

    void enhorabuena() {
        String tit = "El " + refranys.archivo() + " de " + titulo.toLowerCase() + " " + refranys.se_han_guardado_correctamente(1);
        String mesage =                 "Los datos de " + titulo.toLowerCase() + " " + refranys.se_han_guardado_correctamente(2);
        String msg = mesage;

        // The text from resultat() follows a blank line; it is empty unless a step overrides
        // resultat().
        msg = msg + ".\n\n" + resultat();
        lib_2.enhorabona(msg, tit);
    }

    // Cada pas la sobreescriu per carregar les seves dades; per defecte no carrega res.
    protected int puja() {
        return fitxer_esteril_per_la_taula;
    }

    private void puja(ActionEvent evt) {
        // Each upload writes its SQL to logs/<name>.sql. Any earlier log for the file is deleted
        // first, and the path is set back to null when the upload finishes.
        cfg.nombre_fichero_transacciones = cfg.root + "logs" + File.separator + nomcsv.replace(".csv", ".sql");
        fichero f = new fichero(cfg.nombre_fichero_transacciones);
        f.borra();

        if (!llegeix_csv(titulo_dlg_load)) {
            return;
        }

        // The wait cursor and status text bracket the call to the step's puja().
        cursors_rellotge();
        lib_2.digues(info, "Cargando datos de " + step_2);

        int qok = puja();

        if (qok > 0) {
            enhorabuena();
        }

        lib_2.calla(info);
        cursors_normals();
        lib_2.calla(info);

        cfg.nombre_fichero_transacciones = null;
    }

    /**
     * Rolls back on a grave error (q == -1) or a cancel, and commits otherwise, including q == 0.
     * A cancel is declining the error list or, when q > 0, declining confirma_carga. E.g. q = 5
     * with two bad rows: the list is accepted, giving "2 cursos", confirm yes commits, and the
     * method returns false.
     */
    protected boolean ha_cancelat(String base, int q, errores e, String output, boolean dic_tampoco) {
        boolean hc = false;   // ha cancel·lat

        boolean hi_ha_error_greu = q == -1;
        if (!hi_ha_error_greu) {
            String strerr = null;
            if (e.hay_errores()) {
                strerr = e.gestiona();
                hc = strerr == null;
            }

            if (!hc && q > 0) {
                hc = !confirma_carga(output, strerr);
            }
        }

        if (hc || hi_ha_error_greu) {
            sql.ROLLBACK(base);
        }
        else {
            sql.COMMIT(base);
        }

        // For an empty load the notice names the selected table, or the whole step when "todas las
        // tablas" is selected.
        if (q == 0) {

            String que = step_2;
            String t = get_taula_seleccionada();
            if (!t.startsWith("todas")) {
                que = t;
            }

            carga.avis_archivo_esteril(csv.nombre, que, dic_tampoco, output);
        }

        return hc;
    }

    /**
     * Four-argument form uses the literal database "lannolia"; the three-argument int form below
     * uses cfg.maindb instead.
     */
    protected boolean ha_cancelat(int q, errores e, String output, boolean dic_tampoco) {
        return ha_cancelat("lannolia", q, e, output, dic_tampoco);
    }

    protected boolean ha_cancelat(String base, int q, errores e, String output) {
        return ha_cancelat(base, q, e, output, false);
    }

    protected boolean ha_cancelat(int q, errores e, String output) {
        return ha_cancelat(cfg.maindb, q, e, output, false);
    }

    protected void cursors_normals() {
        cursor.cursor_normal(boto_puja);
        cursor.cursor_normal(ta);
        cursor.cursor_normal(this);
    }

    protected void cursors_rellotge() {
        cursor.cursor_rellotge(boto_puja);
        cursor.cursor_rellotge(ta);
        cursor.cursor_rellotge(this);
    }

    /**
     * Caret at 0 scrolls the instructions back to their start after the text is replaced.
     */
    protected void explica(String str) {
        lib_2.digues(ta, str);
        ta.setCaretPosition(0);
    }
    // </editor-fold>

    /*****
     *
     * Columnes marcades amb * a la primera linia de la plantilla que en porta.
     *
     *****/
    protected List<String> columnes_obligatories() {
        String sql = "cuerpo from plantillas_csv where nombre_fichero = " + lib_2.value(nomcsv);
        String cuerpo = lib_2.select(sql);

        String[] parts = cuerpo.split("<CR>");

        for (String part : parts) {
            // Stray line breaks would stop startsWith("*") matching and leave breaks inside column
            // names.
            part = part.replace("\r", "");
            part = part.replace("\n", "");

            if (!part.startsWith("*")) {
                continue;
            }

            List<String> co = new ArrayList<>();
            String[] pparts = part.split(";");

            for (String ppart : pparts) {
                ppart = ppart.trim();
                if (ppart.startsWith("*")) {
                    ppart = ppart.replace("*", "");
                    co.add(ppart);
                }
            }

            return co;
        }

        return null;
    }

    public String resultat() {
        return "";
    }

    private void baixa(ActionEvent evt) {
        // Rebuilds datos/<nomcsv>: the directory is ensured, the old file deleted, and the
        // template body written line by line, trimmed.
        cursor.cursor_rellotge(this);

        String dic = "bajando archivo " + nomcsv + "...";
        lib_2.digues(info, dic);

        String absolut = cfg.root + "datos" + File.separator + nomcsv;
        fichero.posa_t_al_directori_peti_qui_peti(absolut);

        fichero f = new fichero(absolut);
        f.borra();

        String sql = "cuerpo from plantillas_csv where nombre_fichero = " + lib_2.value(nomcsv);

        String cos = lib_2.select(sql);
        cos = lib_2.treu_form_feeds(cos);
        String[] linies = cos.split("<CR>");

        for (String lin : linies) {
            lin = lin.trim();
            // A failed write shows the error and stops writing template lines; the steps below
            // still run.
            if (!f.afegeix_linia_a_fichero(lin)) {
                String tit = refranys.no_se_ha_podido() + " " + refranys.bajar() + " " + " el " + refranys.archivo();
                String msg = "Probablemente lo tenga abierto, o no haya privilegios para escribir en el directorio temporal";

                lib_2.error(msg, tit);
                cursor.cursor_normal(this);
                break;
            }
        }

        String fitxer = nomcsv.replace(".csv", "");

        // The data rows come from a database function named after the file, e.g. "cursos.csv"
        // calls csv_cursos(), and are appended to the written file before it is opened.
        sql = "select * from csv_" + fitxer + "()";
        Pagina p = query.sql_query(sql);
        p.add_csv(f);

        fichero.obrir_fitxer_local(absolut);

        lib_2.calla(info);
        cursor.cursor_normal(this);
    }

    private void canvia_taula(ItemEvent evt) {
        // Events that lib_2.filtra_combos rejects are ignored; the rest store the selected index
        // under this step's key.
        if (lib_2.filtra_combos(evt)) {
            return;
        }

        int ic = combo_taula.getSelectedIndex();
        settings.set_integer_setting("combo_wizard_" + is, ic);
    }

    /******
     *
     * Treu del csv les files de cursos de nivelacion
     * (el quart caracter del codi del curso es '0').
     *
     *****/
    protected void tractament_especial_treu_cursos_nivelacion() {
        csv_lannolia csvn = elimina_cursos_nivelacion();
        // Replaces the shared csv, so everything after this call sees only the kept rows.
        csv = csvn;
    }

    /**
     * Copies titles and name into a new csv and keeps each row whose "curso" code has a fourth
     * character other than '0'. E.g. "ABC1xx" is kept and "ABC0xx" dropped; a code shorter than
     * four characters makes charAt(3) throw.
     */
    csv_lannolia elimina_cursos_nivelacion() {
        csv_lannolia csvn = new csv_lannolia(csv.titulos);
        csvn.nombre = csv.nombre;

        for (int i = 0; i < csv.n; i++) {

            String codigo = csv.valor(i, "curso");
            char c = codigo.charAt(3);

            if (c != '0') {
                csvn.add_fila(csv.f[i]);
            }
        }

        return csvn;
    }
}    // END CLASS
