/*
 * A Swing settings panel where the current user picks the list font, a color range stored as the
 * integer setting "gama", and the "rollo" tone setting, and each choice is saved as soon as it is
 * made. The constructor builds the widgets, colors them, and preselects both combos from
 * `settings`; the preselection is wrapped in `lib_2.inicio_construccion(3)` and
 * `fin_construccion(3)`, and each combo handler first asks `lib_2.filtra_combos` whether to ignore
 * the event. A font choice writes the `usuario` row of `curusr.usuario` through
 * `update.sql_update`, then calls `settings.actualitza_fonts`. A color button stores a palette
 * index, has `colors` rebuild its palette, and tells the parent `opciones` to repaint. A tone
 * choice maps the combo's label to a stored value and reloads `refranys`.
 */
package lannolia.administrador.opciones;

import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.sql.update;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.refranys;
import lib.static_combo;

/**
 * Panel shown inside an `opciones` container; it reads and writes the shared static state in
 * `settings`, `colors` and `curusr` rather than holding the values itself.
 */
public class custom extends JPanel {
	/**
	 * Parent container, told to repaint after a color change; `color_clicat` checks it for null,
	 * so a null parent only skips that repaint.
	 */
	opciones pare;
	/**
	 * `initComponents` has to run first because every later step uses the widget fields it
	 * creates; the widgets start with fixed designer colors until `colors_labels` and
	 * `botons_colors` replace them.
	 */
	public custom(opciones _pare) {
		pare = _pare;
		initComponents();
		setBackground(colors.get_color(3));
		pinta_combos();
		colors_labels();
		construeix_combo_rollo();
		botons_colors();
	}
	/**
	 * Hands both combos to `static_combo.pinta`, which styles them the same way.
	 */
	void pinta_combos() {
		static_combo.pinta(this.combo_fonts);
		static_combo.pinta(this.combo_rollo);
	}
	/**
	 * All three labels take palette color 5; they get the hand cursor because their mouse
	 * listeners reset font, colors and tone when clicked.
	 */
	void colors_labels() {
		titulo.setForeground(colors.get_color(5));
		label_fonts.setForeground(colors.get_color(5));
		label_gama.setForeground(colors.get_color(5));
		label_rollo.setForeground(colors.get_color(5));
		cursor.cursor_ma(label_fonts);
		cursor.cursor_ma(label_gama);
		cursor.cursor_ma(label_rollo);
	}
	/**
	 * Sets the combos to match the current settings without that counting as a user change; the
	 * two `lib_2` calls with argument 3 bracket the `setSelectedItem` calls whose item events
	 * would otherwise reach the handlers. A font family missing from the combo's seven entries
	 * leaves the selection as it was, because a non-editable `JComboBox` ignores items that are
	 * not in its list.
	 */
	void construeix_combo_rollo( ) {
		lib_2.inicio_construccion(3);
		combo_fonts.setSelectedItem(settings.font_llistes.getFamily());
		// Turns the stored value back into the combo's label: "simpa" shows as "pana", "piropos"
		// as "cariño", and any other stored value, such as "serio", shows as "serio";
		// `canvia_rollo` does the reverse mapping.
		String onda = "serio";
		if (settings.rollo.equals("simpa")) onda = "pana";
		if (settings.rollo.equals("piropos")) onda = "cariño";
		combo_rollo.setSelectedItem(onda);
		lib_2.fin_construccion(3);
	}	
	/**
	 * Paints each color button with its own color from `colors`, replacing the shared placeholder
	 * color set in `initComponents`, so each button shows the color range it selects.
	 */
	void botons_colors() {
		this.bblau.setBackground(colors.blau);
		this.bverd.setBackground(colors.verd);
		this.bvermell.setBackground(colors.vermell);
		this.bgroc.setBackground(colors.groc);
		this.blila.setBackground(colors.lila);
		this.bblauverd.setBackground(colors.blauverd);
		this.brosa.setBackground(colors.rosa);
	}

    /**
     * Builds the widgets and both `GroupLayout`s; all seven color buttons send their action events
     * to the single handler `color_clicat`, which tells them apart by event source.
     */
    private void initComponents() {

        panel_otros = new JPanel();
        combo_fonts = new JComboBox<>();
        bblau = new JButton();
        label_fonts = new JLabel();
        label_gama = new JLabel();
        bblauverd = new JButton();
        bgroc = new JButton();
        blila = new JButton();
        brosa = new JButton();
        label_rollo = new JLabel();
        combo_rollo = new JComboBox<>();
        bvermell = new JButton();
        bverd = new JButton();
        titulo = new JLabel();

        panel_otros.setOpaque(false);

        combo_fonts.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
        // Seven entries, the last a single space; whichever entry is selected is passed unchanged
        // by `canvia_font` to the database and to `settings`.
        combo_fonts.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Arial", "Comic Sans MS", "Courier New", "Monospaced", "Times New Roman", "Verdana", " " }));
        combo_fonts.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                canvia_font(evt);
            }
        });

        // This placeholder color, repeated on every color button, only lasts until `botons_colors`
        // runs at the end of the constructor.
        bblau.setBackground(new java.awt.Color(51, 51, 255));
        bblau.setForeground(new java.awt.Color(51, 51, 255));
        bblau.setText("     ");
        bblau.setToolTipText("");
        bblau.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                color_clicat(evt);
            }
        });

        label_fonts.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        label_fonts.setForeground(new java.awt.Color(255, 255, 255));
        label_fonts.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        label_fonts.setText("fuentes de texto");
        // The tooltip describes `reset_fonts`, which writes "Monospaced" to the database and to
        // settings.
        label_fonts.setToolTipText("clicar para resetear las fuentes a Monospaced");
        label_fonts.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                reset_fonts(evt);
            }
        });

        label_gama.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        label_gama.setForeground(new java.awt.Color(255, 255, 255));
        label_gama.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        label_gama.setText("gama de colores");
        // Clicking runs `reset_color`, which stores -1 as "gama".
        label_gama.setToolTipText("clicar para resetear los colores a aleatorio");
        label_gama.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                reset_color(evt);
            }
        });

        bblauverd.setBackground(new java.awt.Color(51, 51, 255));
        bblauverd.setForeground(new java.awt.Color(51, 51, 255));
        bblauverd.setText("     ");
        bblauverd.setToolTipText("");
        bblauverd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                color_clicat(evt);
            }
        });

        bgroc.setBackground(new java.awt.Color(51, 51, 255));
        bgroc.setForeground(new java.awt.Color(51, 51, 255));
        bgroc.setText("     ");
        bgroc.setToolTipText("");
        bgroc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                color_clicat(evt);
            }
        });

        blila.setBackground(new java.awt.Color(51, 51, 255));
        blila.setForeground(new java.awt.Color(51, 51, 255));
        blila.setText("     ");
        blila.setToolTipText("");
        blila.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                color_clicat(evt);
            }
        });

        brosa.setBackground(new java.awt.Color(51, 51, 255));
        brosa.setForeground(new java.awt.Color(51, 51, 255));
        brosa.setText("     ");
        brosa.setToolTipText("");
        brosa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                color_clicat(evt);
            }
        });

        label_rollo.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        label_rollo.setForeground(new java.awt.Color(255, 255, 255));
        label_rollo.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        label_rollo.setText("onda");
        // Clicking runs `reset_rollo`, which stores "serio" and also moves the combo to "serio".
        label_rollo.setToolTipText("clicar para resetear la onda a serio");
        label_rollo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                reset_rollo(evt);
            }
        });

        combo_rollo.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
        // These are display labels, not stored values; `canvia_rollo` stores "piropos" for
        // "cariño" and "simpa" for "pana", and passes "serio" and " " through unchanged.
        combo_rollo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "cariño", "pana", "serio", " " }));
        combo_rollo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                canvia_rollo(evt);
            }
        });

        bvermell.setBackground(new java.awt.Color(51, 51, 255));
        bvermell.setForeground(new java.awt.Color(51, 51, 255));
        bvermell.setText("     ");
        bvermell.setToolTipText("");
        bvermell.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                color_clicat(evt);
            }
        });

        bverd.setBackground(new java.awt.Color(51, 51, 255));
        bverd.setForeground(new java.awt.Color(51, 51, 255));
        bverd.setText("     ");
        bverd.setToolTipText("");
        bverd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                color_clicat(evt);
            }
        });

        // Inner layout: the labels sit in a right-aligned column, and the controls sit in a second
        // column where both combos are 354 wide and the seven 39-pixel buttons share one row,
        // baseline-aligned against the "gama" label.
        GroupLayout panel_otrosLayout = new GroupLayout(panel_otros);
        panel_otros.setLayout(panel_otrosLayout);
        panel_otrosLayout.setHorizontalGroup(
            panel_otrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_otrosLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panel_otrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(label_gama, GroupLayout.Alignment.TRAILING)
                    .addComponent(label_rollo, GroupLayout.Alignment.TRAILING)
                    .addComponent(label_fonts, GroupLayout.Alignment.TRAILING))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panel_otrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(combo_rollo, GroupLayout.PREFERRED_SIZE, 354, GroupLayout.PREFERRED_SIZE)
                    .addGroup(panel_otrosLayout.createSequentialGroup()
                        .addComponent(bblau, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bverd, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bvermell, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bgroc, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(blila, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bblauverd, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(brosa, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE))
                    .addComponent(combo_fonts, GroupLayout.PREFERRED_SIZE, 354, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Rows from top to bottom are fonts, colors, then tone; the gap above the tone row can
        // stretch, so extra height goes there.
        panel_otrosLayout.setVerticalGroup(
            panel_otrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_otrosLayout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(panel_otrosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(combo_fonts, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(label_fonts))
                .addGap(40, 40, 40)
                .addGroup(panel_otrosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(label_gama)
                    .addGroup(panel_otrosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(bblau, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                        .addComponent(bverd, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                        .addComponent(bvermell, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                        .addComponent(bgroc, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                        .addComponent(blila, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                        .addComponent(bblauverd, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                        .addComponent(brosa, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 40, Short.MAX_VALUE)
                .addGroup(panel_otrosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(combo_rollo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(label_rollo))
                .addContainerGap())
        );

        titulo.setFont(new java.awt.Font("Tahoma", 0, 36)); // NOI18N
        titulo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        titulo.setText("Fuentes y Colores");

        // Outer layout: the title is 678 wide and indented 62, the options panel is indented 123,
        // and the flexible top gap pushes both toward the bottom, leaving a fixed gap of 105
        // below.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(123, 123, 123)
                        .addComponent(panel_otros, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(62, 62, 62)
                        .addComponent(titulo, GroupLayout.PREFERRED_SIZE, 678, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(77, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(60, Short.MAX_VALUE)
                .addComponent(titulo)
                .addGap(57, 57, 57)
                .addComponent(panel_otros, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(105, 105, 105))
        );
    }

    /**
     * Skips events that `lib_2.filtra_combos` flags, then reads the selected family. It updates
     * only the `usuario` row whose `nombre` equals the current user, and only after that updates
     * the in-memory fonts, so the stored and live values match once both calls return.
     */
    private void canvia_font(ItemEvent evt) {                             
    	if (lib_2.filtra_combos(evt))return;
    	String font = (String) this.combo_fonts.getSelectedItem();
    	String sql = "update usuario set font = "+lib_2.value(font) + " where nombre = " + lib_2.value(curusr.usuario);
		update.sql_update(sql);		
		settings.actualitza_fonts(font);
    }                                     

    /**
     * Maps the clicked button to its `colors` index constant; `c` stays -1 only if the source is
     * none of the seven buttons, the same value `reset_color` stores. The index is saved as "gama"
     * before `colors.actualitza_colors` rebuilds the palette. This panel is then repainted with
     * `get_color(2)`, and the parent refreshes the rest of the options window.
     */
    private void color_clicat(ActionEvent evt) {                             
    	JButton source = (JButton) evt.getSource();
    	int c = -1;
    	if (source == this.bblau) c=colors.iblau;
    	if (source == this.bverd) c=colors.iverd;
    	if (source == this.bvermell) c=colors.ivermell;
    	if (source == this.bgroc) c=colors.igroc;
    	if (source == this.blila) c=colors.ilila;
    	if (source == this.bblauverd) c=colors.iblauverd;
    	if (source == this.brosa) c=colors.irosa;
		settings.set_integer_setting("gama",c);		
		colors.actualitza_colors(c);
		this.setBackground(colors.get_color(2));
		if (pare != null) pare.refresca_colors();
    }                                

    /**
     * Same update as `canvia_font`, but with the literal family "Monospaced" for the current
     * user's row, followed by the matching in-memory update; the font combo's selection is left as
     * it was.
     */
    private void reset_fonts(MouseEvent evt) {                              
    	String sql = "update usuario set font = 'Monospaced' where nombre = " + lib_2.value(curusr.usuario);
		update.sql_update(sql);		
		settings.actualitza_fonts("Monospaced");
    }                             

    /**
     * Stores -1 as "gama" and passes -1 to `colors.actualitza_colors`; unlike `color_clicat`, it
     * repaints neither this panel nor the parent.
     */
    private void reset_color(MouseEvent evt) {                             
    	settings.set_integer_setting("gama",-1);		
		colors.actualitza_colors(-1);
    }                            

    private void blauverd_clicat(ActionEvent evt) {                                 
    	JButton source = (JButton) evt.getSource();
    	int c = -1;
    	if (source == this.bblau) c=0;
    	if (source == this.bverd) c=1;
    	if (source == this.bvermell) c=2;
    	if (source == this.bgroc) c=3;
    	if (source == this.blila) c=4;
    	if (source == this.bblauverd) c=5;
    	if (source == this.brosa) c=6;
		settings.set_integer_setting("gama",c);		
		colors.actualitza_colors(c);
		this.setBackground(colors.get_color(2));
		if (pare != null) pare.refresca_colors();
    }                                

    private void groc_clicat(ActionEvent evt) {                             
    	JButton source = (JButton) evt.getSource();
    	int c = -1;
    	if (source == this.bblau) c=0;
    	if (source == this.bverd) c=1;
    	if (source == this.bvermell) c=2;
    	if (source == this.bgroc) c=3;
    	if (source == this.blila) c=4;
    	if (source == this.bblauverd) c=5;
    	if (source == this.brosa) c=6;
		settings.set_integer_setting("gama",c);		
		colors.actualitza_colors(c);
		this.setBackground(colors.get_color(2));
		if (pare != null) pare.refresca_colors();
    }                            

    private void lila_clicat(ActionEvent evt) {                             
    	JButton source = (JButton) evt.getSource();
    	int c = -1;
    	if (source == this.bblau) c=0;
    	if (source == this.bverd) c=1;
    	if (source == this.bvermell) c=2;
    	if (source == this.bgroc) c=3;
    	if (source == this.blila) c=4;
    	if (source == this.bblauverd) c=5;
    	if (source == this.brosa) c=6;
		settings.set_integer_setting("gama",c);		
		colors.actualitza_colors(c);
		this.setBackground(colors.get_color(2));
		if (pare != null) pare.refresca_colors();
    }                            

    private void rosa_clicat(ActionEvent evt) {                             
    	JButton source = (JButton) evt.getSource();
    	int c = -1;
    	if (source == this.bblau) c=0;
    	if (source == this.bverd) c=1;
    	if (source == this.bvermell) c=2;
    	if (source == this.bgroc) c=3;
    	if (source == this.blila) c=4;
    	if (source == this.bblauverd) c=5;
    	if (source == this.brosa) c=6;
		settings.set_integer_setting("gama",c);		
		colors.actualitza_colors(c);
		this.setBackground(colors.get_color(2));
		if (pare != null) pare.refresca_colors();
    }                            

    /**
     * Persists "serio" under the key "rollo", mirrors it in `settings.rollo`, and reloads
     * `refranys` before moving the combo. If the combo showed another label, that last step fires
     * `canvia_rollo`, which, if not filtered, finds "serio" and stores the same value again.
     */
    private void reset_rollo(MouseEvent evt) {                             
    	settings.set_setting("rollo", "serio");
    	settings.rollo = "serio";
    	refranys.refranys();
    	this.combo_rollo.setSelectedItem("serio");
    }                            

    /**
     * Translates the label into the stored value, e.g. "pana" becomes "simpa" and "cariño" becomes
     * "piropos". It then saves the value under "rollo", mirrors it in `settings.rollo`, and
     * reloads `refranys`. Only a switch to "piropos" shows the `lib_2.enhorabona` message;
     * switching to "serio" or "simpa" is silent.
     */
    private void canvia_rollo(ItemEvent evt) {
    	if(lib_2.filtra_combos(evt))return;
    	String r = (String) this.combo_rollo.getSelectedItem();
    	if (r.equals("cariño")) r = "piropos";
    	if (r.equals("pana")) r = "simpa";
		settings.set_setting("rollo", r);
		settings.rollo = r;
		refranys.refranys();
		if (settings.rollo.equals("piropos")) {
			String msg = "Procuraré ser menos brusco en adelante :-)";
			String tit = "Mira que alegría!";
			lib_2.enhorabona(msg, tit);
		}
    }                            

    private void vermell_clicat(ActionEvent evt) {                                
    	JButton source = (JButton) evt.getSource();
    	int c = -1;
    	if (source == this.bblau) c=0;
    	if (source == this.bverd) c=1;
    	if (source == this.bvermell) c=2;
    	if (source == this.bgroc) c=3;
    	if (source == this.blila) c=4;
    	if (source == this.bblauverd) c=5;
    	if (source == this.brosa) c=6;
		settings.set_integer_setting("gama",c);		
		colors.actualitza_colors(c);
		this.setBackground(colors.get_color(2));
		if (pare != null) pare.refresca_colors();
    }                               

    private void verd_clicat(ActionEvent evt) {                             
    	JButton source = (JButton) evt.getSource();
    	int c = -1;
    	if (source == this.bblau) c=0;
    	if (source == this.bverd) c=1;
    	if (source == this.bvermell) c=2;
    	if (source == this.bgroc) c=3;
    	if (source == this.blila) c=4;
    	if (source == this.bblauverd) c=5;
    	if (source == this.brosa) c=6;
		settings.set_integer_setting("gama",c);		
		colors.actualitza_colors(c);
		this.setBackground(colors.get_color(2));
		if (pare != null) pare.refresca_colors();
    }                           


    // Variables declaration - do not modify                     
    private JButton bblau;
    private JButton bblauverd;
    private JButton bgroc;
    private JButton blila;
    private JButton brosa;
    private JButton bverd;
    private JButton bvermell;
    /**
     * Raw combo type, so the selected item comes back as `Object` and is cast to `String` in the
     * handlers; every model entry set in `initComponents` is a `String`.
     */
    private JComboBox combo_fonts;
    private JComboBox combo_rollo;
    private JLabel label_fonts;
    private JLabel label_gama;
    private JLabel label_rollo;
    /**
     * Set non-opaque in `initComponents`, so this panel's own background, repainted after each
     * color change, shows through behind the controls.
     */
    private JPanel panel_otros;
    private JLabel titulo;
    // End of variables declaration                   
}
