/*
 * Shows a message in a dialog with up to three answer buttons and hands back the label of the one
 * chosen. The full constructor counts the non-null labels, sizes the button and text fonts from
 * the message length through a lookup table, and styles the widgets with palette colors or black
 * and white. Callers may then call set_tipus or set_alerta to pick a background image and warning
 * banner before mostra. mostra reapplies the styling, shows the dialog and returns resposta. Every
 * button and the overridden escape and anadir end in cancela or anadir, which store resposta,
 * print it with lib_2.output and hide the dialog.
 */
package lib;

import atributos.comunes.dialogo;

import lannolia.app.cfg;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Diàleg que presenta un missatge amb fins a tres botons de resposta; la mida de la lletra
 * s'ajusta segons la llargada del text.
 */

public final class missatge extends dialogo {

    /**
     * Column count from columnes(), which maps mida into ranges; it is assigned only in the full
     * constructor.
     */
    private int cols;

    /**
     * Set only by set_alerta. presenta_botons reads it for yellow text on colors.carbassa_fosc
     * buttons and mostra for the carbassa background, so an alert set after construction shows
     * once mostra runs.
     */
    private boolean alerta;

    /**
     * pinta rewrites this field each time it runs, appending a final period and passing it through
     * lib_2.sql_to_java.
     */
    private String msg;

    /**
     * Label of the chosen button, or null until a handler sets it; mostra returns this value.
     */
    public String resposta;
    /**
     * Both fonts default to Monospaced. A change made after construction reaches the buttons at
     * the next presenta_botons and the text at the next pinta, and mostra calls both.
     */
    public String font_text_botons;
    public String font_text_area;
    private String text_si;
    private String text_no;
    private String text_fora;
    private String tit;

    /**
     * Number of non-null labels (0 to 3) after the constructor moves atras into no. It decides
     * which buttons are hidden, which one gets focus, and what escape and cancela answer.
     */
    private int botons; // segons el número de botons
    /**
     * Font size for the message, computed once by mida(int) from the message length at
     * construction, before pinta appends any period.
     */
    private int mida;
    /**
     * The area the scroll pane actually shows; crea_text_area builds it before initComponents
     * runs.
     */
    private text_area_con_imagen ta;
    private JButton boto_fora;
    private JButton boto_no;
    private JButton boto_ok;
    private JScrollPane jScrollPane1;
    private BlinkingLabel label_warning;
    private JPanel panel_botons;
    private JPanel panel_warning;
    private JTextArea text_area_missatge;

    /** Creates new form missatge */
    public missatge(boolean modal) {
        super(modal);

        crea_text_area();
        initComponents();
        jScrollPane1.setViewportView(ta);

        this.setIconImage(lib_2.icon());

        Color col = Color.black;
        // Palette entry 3 when a palette is present, otherwise black.
        if (colors.hi_ha_colors()) col = colors.get_color(3);
        this.getContentPane().setBackground(col);
        
        // These defaults are in place before the message constructors go on to presenta_botons and
        // presenta_text, which read them.
        font_text_botons = "Monospaced";
        font_text_area = "Monospaced";
        alerta = false;

        // The warning stays hidden until set_alerta receives a text that lib_2.es_valid accepts.
        panel_warning.setVisible(false);        
    }
    
    public missatge() { this(true);}

    public missatge(String _msg, String _tit, String si, String atras, String no, boolean modal) {
        this(modal);

        // With only two labels given as si and atras, the second becomes the no label. For
        // example, ("Sí", "No", null) gives text_no "No", text_fora null and botons 2.
        if (no == null) { no = atras; atras = null; }
        botons = 0;
        if (si != null) botons++;
        if (atras != null) botons++;
        if (no != null) botons++;
        text_si = si;
        text_no = no;
        text_fora = atras;
        tit = _tit;
        msg = _msg;
        // msg must be non-null, because length() is called on it here.
        int len = msg.length();

        // presenta_botons sizes the buttons from len by its own path. mida must be set before
        // columnes, which reads it, and before presenta_text, which uses it as the font size.
        presenta_botons(len);
        mida = mida(len);
        cols = columnes();

        presenta_text();
        setTitle(tit);

        // Focus is requested in turn, so with two buttons the no button gets the last request and
        // with three the fora button does.
        boto_ok.requestFocusInWindow();
        if (botons == 2) boto_no.requestFocusInWindow();
        if (botons == 3) boto_fora.requestFocusInWindow();
    }

    public missatge(String _msg, String _tit, String si, String atras, String no) { this(_msg, _tit, si, atras, no,true);}

    public missatge(String msg, String tit, String si, String no, boolean modal) { this (msg, tit, si, null, no, modal);}

    public missatge(String msg, String tit, String si, String no) { this (msg, tit, si, null, no,true);}

    public missatge(String msg, String tit, String si, boolean modal) { this( msg, tit, si, null, null,modal);}

    public missatge(String msg, String tit, String si) { this(msg, tit, si, null, null,true);}

    /**
     * Gives one button its colors, a bold font of size ds in font_text_botons, its label and the
     * cursor set by cursor.cursor_ma. The label may be null for a hidden button.
     */
    void arregla_text_boto(JButton boto, String t, Color f, Color b, int ds) {

        boto.setForeground(f);
        boto.setBackground(b);

        Font font = new Font(font_text_botons, Font.BOLD, ds);
        boto.setFont(font);

        boto.setText(t);
        cursor.cursor_ma(boto);
    }

    /**
     * Three buttons keep size 60. Two take the smaller of both label sizes, and one sizes from
     * text_si alone; unused buttons are hidden. Example: a 10-character message with si "Sí" gives
     * mida(8) = 232.
     */
    private void presenta_botons(int len) {

        int mb = 60;

        if (botons == 2) {
            mb = mida_botons(len);
            boto_fora.setVisible(false);
        }
        if (botons == 1) {
            mb = mida(text_si, len);
            boto_fora.setVisible(false);
            boto_no.setVisible(false);
        }

        // Button text uses palette entry 3 or white on entry 0 or black, the reverse of the
        // message area. An alert overrides both.
        Color f = (colors.hi_ha_colors()) ? colors.get_color(3) : Color.white;
        if (alerta) f = Color.yellow;
        Color b = (colors.hi_ha_colors()) ? colors.get_color(0) : Color.black;
        if (alerta) b = colors.carbassa_fosc;

        // With no labels nothing is styled, so the buttons keep the texts set in initComponents.
        if (botons > 0) {
            arregla_text_boto(boto_ok, text_si, f, b, mb);
            arregla_text_boto(boto_fora, text_fora, f, b, mb);
            arregla_text_boto(boto_no, text_no, f, b, mb);
        }
    }

    private void presenta_text() {

        // Font.BOLD is 1, so only Monospaced is asked for bold here. pinta then sets a bold font
        // of the same size anyway, replacing this style.
        int bold = 0; if (font_text_area.equals("Monospaced")) bold = 1;
        Font font_msg = new Font(font_text_area, bold, mida);
        ta.setFont(font_msg);

        Color b = (colors.hi_ha_colors()) ? colors.get_color(3) : Color.black;
        Color f = (colors.hi_ha_colors()) ? colors.get_color(0) : Color.white;
        ta.setBackground(b);
        ta.setForeground(f);
        
        pinta();

        // Scrolls the view back to the start of the text after pinta sets it.
        ta.setCaretPosition(0);
    }
    
    /**
     * tipus must be non-null, since equals is called on it. An unmatched value, such as the empty
     * string crea_text_area passes, keeps aigua.png.
     */
    public void set_tipus(String tipus) {
        String img = "aigua.png";
        if (tipus.equals("error")) img = "error.png";
        if (tipus.equals("cuestion")) img = "questio.png";
        if (tipus.equals("confirmacio")) img = "confirmacio.png";
        if (tipus.equals("enhorabona")) img = "enhorabona.png";

        // Images are looked up on disk under cfg.root plus src/res/, not from the classpath.
        File f = new File(cfg.root + "src/res/" + img);
        ta.setBackgroundImage(f);
    }
    
    /**
     * Passing null or a text that lib_2.es_valid rejects still sets the alert flag and image but
     * hides the banner. The colors change only at the next presenta_botons, which mostra calls.
     */
    public void set_alerta(String alert) {
        alerta = true;
        String img = "dubte.png";
        File f = new File(cfg.root + "src/res/" + img);
        ta.setBackgroundImage(f);
        
        if (lib_2.es_valid(alert)) {
            panel_warning.setVisible(true);
            label_warning.setText(alert);
            label_warning.setForeground(Color.yellow);
            // lib_2.pita is called only when a warning text is actually shown.
            lib_2.pita();
        }
        else {
            panel_warning.setVisible(false);
        }
    }

    public void set_alerta() { set_alerta(null); }
        
    /**
     * The font of 50 set here is replaced by presenta_text. set_tipus("") gives the area its
     * default background image.
     */
    private void crea_text_area() {
        ta = new text_area_con_imagen();

        ta.setEditable(false);
        ta.setColumns(20);
        ta.setFont(new Font("Brush Script MT", 0, 50)); 
        ta.setRows(5);
        ta.setBorder(null);
        ta.setOpaque(false);
        cursor.cursor_ma(ta);
        
        set_tipus("");
        
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jScrollPane1 = new JScrollPane();
        text_area_missatge = new JTextArea();
        panel_botons = new JPanel();
        boto_no = new JButton();
        boto_fora = new JButton();
        boto_ok = new JButton();
        panel_warning = new JPanel();
        label_warning = new BlinkingLabel();

        // Closing from the window frame disposes the dialog without setting resposta.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        // The dialog, the scroll pane and every button route key presses to tecla, so keys are
        // handled whichever of them has focus.
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        jScrollPane1.setBorder(null);
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        text_area_missatge.setEditable(false);
        text_area_missatge.setColumns(20);
        text_area_missatge.setFont(new Font("Brush Script MT", 0, 50)); // NOI18N
        text_area_missatge.setRows(5);
        text_area_missatge.setToolTipText("hola");
        text_area_missatge.setBorder(null);
        text_area_missatge.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        text_area_missatge.setOpaque(false);
        jScrollPane1.setViewportView(text_area_missatge);

        panel_botons.setOpaque(false);

        GroupLayout panel_botonsLayout = new GroupLayout(panel_botons);
        panel_botons.setLayout(panel_botonsLayout);
        panel_botonsLayout.setHorizontalGroup(
            panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        // panel_botons holds nothing; its 95-pixel gap only reserves height beside the message.
        panel_botonsLayout.setVerticalGroup(
            panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 95, Short.MAX_VALUE)
        );

        boto_no.setText("no");
        boto_no.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                no(evt);
            }
        });
        boto_no.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        boto_fora.setText("fora");
        boto_fora.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fora(evt);
            }
        });
        boto_fora.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        boto_ok.setText("s\u00ed");
        boto_ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ok(evt);
            }
        });
        boto_ok.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tecla(evt);
            }
        });

        panel_warning.setOpaque(false);

        // Clicking the label toggles its blinking through switch_blinking.
        label_warning.setHorizontalAlignment(SwingConstants.CENTER);
        label_warning.setText("jLabel1");
        label_warning.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                switch_blinking(evt);
            }
        });

        GroupLayout panel_warningLayout = new GroupLayout(panel_warning);
        panel_warning.setLayout(panel_warningLayout);
        panel_warningLayout.setHorizontalGroup(
            panel_warningLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_warningLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label_warning, GroupLayout.PREFERRED_SIZE, 1095, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panel_warningLayout.setVerticalGroup(
            panel_warningLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_warningLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label_warning, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(40, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(boto_no, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(boto_fora, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(boto_ok, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 1111, Short.MAX_VALUE))
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(panel_botons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(panel_warning, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addGap(40, 40, 40))
        );

        // The three buttons share one width, so a hidden one does not change the size of the
        // others.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {boto_fora, boto_no, boto_ok});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panel_warning, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(panel_botons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(19, 19, 19)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(boto_ok, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                            .addComponent(boto_fora, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                            .addComponent(boto_no, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE))))
                .addGap(26, 26, 26))
        );

        // pack runs before the constructor changes fonts and texts, and
        // setLocationRelativeTo(null) centres this packed size on the screen.
        pack();
        setLocationRelativeTo(null);
    }//GEN-END:initComponents
    
    private void fora(ActionEvent evt) {//GEN-FIRST:event_fora
        cancela(text_fora);
    }//GEN-LAST:event_fora
    
    /**
     * With a single button the answer is always text_si, whatever label was passed. The dialog is
     * hidden but not disposed.
     */
    public void cancela(String _resposta) {
        
        resposta = _resposta;
        if (botons == 1) resposta = text_si;
        lib_2.output(resposta);
        setVisible(false);
    }
    
    private void ok(ActionEvent evt) {//GEN-FIRST:event_ok
        anadir();
    }//GEN-LAST:event_ok
    
    private void no(ActionEvent evt) {//GEN-FIRST:event_no
        cancela(text_no);
    }//GEN-LAST:event_no
    
    private void tecla(KeyEvent evt) {//GEN-FIRST:event_tecla
        tecla_pulsada(evt);
    }//GEN-LAST:event_tecla

    private void switch_blinking(MouseEvent evt) {//GEN-FIRST:event_switch_blinking
        label_warning.setBlinking(!label_warning.getBlinking());
    }//GEN-LAST:event_switch_blinking
    
    /**
     * Three buttons answer text_fora and two answer text_no, since text_fora is null after the
     * constructor's shift. One button answers text_si through cancela.
     */
    @Override
    public void escape() {
        String text = text_fora;
        if (botons == 2) text = text_no;
        cancela(text);
    }
    @Override
    public void anadir() {
        resposta = text_si;
        lib_2.output(resposta);
        setVisible(false);
    }
    
    /**
     * The dialog is built modal by default, and then setVisible(true) blocks until a handler hides
     * it, so resposta holds the choice. A non-modal dialog returns at once with whatever resposta
     * already held.
     */
    public String mostra() {

        if (alerta){
            this.getContentPane().setBackground(colors.carbassa);
            ta.setBackground(colors.carbassa);
        }
        
        // Styling is applied again here so that an alert or font change made after construction is
        // shown.
        presenta_botons(msg.length());
        pinta();

        lib_2.output(msg);

        this.setVisible(true);
        return resposta;
    }
    
    /**
     * Empty text becomes ".". Text already ending in a period, "?", "!" or "..." is left
     * unchanged. Example: "Desar canvis" becomes "Desar canvis.".
     */
    void afegeix_punt_final() {
        if (msg.endsWith("?")) return;
        if (msg.endsWith("!")) return;
        if (msg.endsWith("...")) return;
        if (!msg.endsWith(".")) msg += ".";
    }
    
    /**
     * The constructor and mostra both run this. The second pass finds the period already there,
     * but msg goes through sql_to_java each time.
     */
    void pinta() {

        Font font_msg = new Font(font_text_area, Font.BOLD, mida);
        ta.setFont(font_msg);

        afegeix_punt_final();
        msg = lib_2.sql_to_java(msg);
        ta.setToolTipText(msg);
        ta.setLineWrap(true);
        ta.setWrapStyleWord(true);
        ta.setText(msg);
        ta.setCaretPosition(0);
        setTitle(tit);
    }
    
    /**
     * Takes the smaller of the two sizes. Example: with len 20 and labels "Sí" and "Cancel·lar",
     * mida(18) = 100 and mida(10) = 184, so both buttons use 100.
     */
    int mida_botons(int len) {
        int msi = mida(text_si, len);
        int mno = mida(text_no, len);
        return Math.min(msi, mno);
    }
    
    /**
     * Sizes from the message length less the label length. A label at least as long as the message
     * gives zero or less, which falls to 45.
     */
    int mida(String s, int len) {
        return mida(len - s.length());
    }
    
    /**
     * Lengths 5 to 30 have exact entries, with longer text getting a smaller size. Under 5 and
     * from 31 to 119 the result is 45, then it drops by one per ten characters to 35, and from 220
     * up it is 30. Example: 150 returns 41.
     */
    int mida(int len) {

        if (len == 5) return 350;
        if (len == 6) return 309;
        if (len == 7) return 265;
        if (len == 8) return 232;
        if (len == 9) return 206;
        if (len == 10) return 184;
        if (len == 11) return 168;
        if (len == 12) return 154;
        if (len == 13) return 142;
        if (len == 14) return 131;
        if (len == 15) return 123;
        if (len == 16) return 116;
        if (len == 17) return 108;
        if (len == 18) return 100;
        if (len == 19) return 97;
        if (len == 20) return 92;
        if (len == 21) return 88;
        if (len == 22) return 85;
        if (len == 23) return 81;
        if (len == 24) return 77;
        if (len == 25) return 74;
        if (len == 26) return 71;
        if (len == 27) return 68;
        if (len == 28) return 66;
        if (len == 29) return 65;
        if (len == 30) return 60;
        if (len < 120) return 45;
        if (len < 130) return 44;
        if (len < 140) return 43;
        if (len < 150) return 42;
        if (len < 160) return 41;
        if (len < 170) return 40;
        if (len < 180) return 39;
        if (len < 190) return 38;
        if (len < 200) return 37;
        if (len < 210) return 36;
        if (len < 220) return 35;

        return 30;
    }

    /**
     * Maps the font size back into ranges. Example: mida 45 gives 43 columns and mida 92 gives 20.
     */
    int columnes() {
        if (mida <= 30) return 65;
        if (mida < 45) return 45;
        if (mida >= 45 && mida < 60) return 43;
        if (mida >= 60 && mida < 65) return 32;
        if (mida >= 65 && mida < 66) return 26;
        if (mida >= 66 && mida < 68) return 25;
        if (mida >= 68 && mida < 71) return 26;
        if (mida >= 71 && mida < 74) return 23;
        if (mida >= 74 && mida < 81) return 21;
        if (mida >= 81) return 20;

        return ta.getWidth() / mida;
    }
}
