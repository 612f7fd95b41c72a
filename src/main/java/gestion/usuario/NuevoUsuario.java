/*
 * A Swing dialog for entering a user account, or for changing or removing one that already exists.
 * Its input widgets go into the Usuario u, which reads and checks them. x holds the stored user
 * once the typed account name turns out to match one. Every focus-lost or combo change updates one
 * field of u and then calls enable_anadir, which recomputes the action button's label, tooltip and
 * enabled state. Pressing the button runs anadir, which adds, updates or removes the user
 * according to x and the button text, and hides the dialog only if that step succeeds.
 */
package gestion.usuario;

import atributos.comunes.dialogo;
import atributos.comunes.tiempo;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.mail.send_dlg;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import lib.colors;
import lib.lib_2;

public class NuevoUsuario extends dialogo {

	/**
	 * Working copy bound to the dialog's widgets; created in init after initComponents, so every
	 * handler that touches it relies on that order.
	 */
	public Usuario u;
	/**
	 * Stored user being edited; null means a fresh registration. Within this class it is assigned
	 * only in canvia_edit_nom.
	 */
	public Usuario x;
	/**
	 * Never assigned here, so it keeps Java's default of 0 unless set from outside; envia passes
	 * color+1 to the mail dialog.
	 */
	int color;
	private JButton boto_afegir;
	private JComboBox combo_idioma;
	private JComboBox combo_sexe;
	private JTextField edit_cedula;
	private JTextField edit_celular_usuario;
	private JTextField edit_mail_usuario;
	private JTextField edit_nom;
	private JTextField edit_nombre_contacto;
	private JLabel label_alta;
	private JLabel label_cedula;
	private JLabel label_contacto;
	private JLabel label_mail;
	private JLabel label_mobil;
	private JLabel label_nom;

	/*
	 * constructores: -------------
	 */
	public NuevoUsuario() {
		// Shows the dialog only after init has built the widgets, bound u and set the first button
		// state.
		init();
		setVisible(true);
	}

	/*
	 * métodos: --------
	 */
	private void set_titulo() {
		// The default title assumes a new user. When x is present, the contact name of the stored
		// user replaces the tail after cfg.main_titulo.
		String titulo = cfg.main_titulo + "Alta nuevo usuario";
		if (x != null) {
			titulo = cfg.main_titulo + x.nombre_contacto.s;
		}
		setTitle(titulo);
	}

	private void posa_fonts() {
		// Overrides the 24-point Times font that initComponents gave the button with the
		// application-wide button font.
		boto_afegir.setFont(settings.font_botons);
	}

	private void init() {
		// Widgets must exist before u is built from them on the next lines, or Usuario would
		// receive null fields.
		this.initComponents();
		setIconImage(lib_2.icon());
		posa_fonts();
		u = new Usuario(edit_nom, edit_cedula, label_cedula, combo_sexe, label_mail, edit_mail_usuario, edit_nombre_contacto, combo_idioma, edit_celular_usuario);
		set_titulo();
		tiempo t = new tiempo();
		// Shows today's date from tiempo as the sign-up date; set_modificacio overwrites it with
		// the stored date when editing.
		label_alta.setText(t.canoniza_fecha());
		// Preselects the configured default language in the combo; this can fire
		// canvia_combo_idioma through the item listener.
		u.idioma.set(cfg.default_idioma);
		// si es modificacio: omple els camps ---------------------
		if (x != null) {
			set_modificacio();
		}
		// enable_anadir runs last, after every field is filled, so the button reflects the
		// complete starting state.
		edit_nom.requestFocus();
		enable_anadir();
		getContentPane().setBackground(colors.get_color(1));
	}

	private void set_modificacio() {
		// Copies each stored value from x into u's widgets so the form opens showing the existing
		// user. set_genere runs right after sexo so the title and button wording follow the stored
		// gender.
		label_alta.setText("alta " + x.alta);
		u.sexo.set(x.sexo.s);
		set_genere();
		u.idioma.set(x.idioma.s);
		u.mail.put(x.mail.s);
		u.celular.put(x.celular.s);
		u.nombre.set(x.nombre.s);
		u.nombre_contacto.set(x.nombre_contacto.s);
		u.idioma.set(x.idioma.s);
	}

	private boolean is_modified() {
		// retorna true si s'ha modificat qualsevol camp
		if (!u.igual(x)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void enable_anadir() {
		// State machine for the button. If u.str_valid() is non-empty, that message becomes the
		// tooltip and the button stays disabled as "AÑADIR NUEVO USUARIO". If it is empty and x is
		// null, the button is enabled as "AÑADIR <user>". With x present, a non-empty
		// u.str_igual(x) gives "MODIFICAR <user>", enabled. An empty one gives "ELIMINAR <user>",
		// disabled, with a tooltip saying the user already exists.
		String tb = "AÑADIR NUEVO USUARIO";
		String tttb = u.str_valid();
		boolean enable = tttb.isEmpty();
		if (enable) {
			tb = "AÑADIR " + u.este_usuario().toUpperCase();
			if (x != null) {
				tttb = u.str_igual(x);
				enable = !tttb.isEmpty();
				if (enable) {
					tb = "MODIFICAR " + u.este_usuario().toUpperCase();
				} else {
					tttb = u.este_usuario() + " ya existe: cambie el valor de algún campo para modificarlo";
					tb = "ELIMINAR " + u.este_usuario().toUpperCase();
				}
			}
		}
		boto_afegir.setText(tb);
		boto_afegir.setToolTipText(tttb);
		boto_afegir.setEnabled(enable);
		// Runs on every call so the mail label's state follows the current mail field, whichever
		// branch set the button.
		u.enable_label_mail();
	}

	private void initComponents() {
		this.edit_nom = new JTextField();
		this.label_nom = new JLabel();
		this.edit_nombre_contacto = new JTextField();
		this.label_contacto = new JLabel();
		this.edit_mail_usuario = new JTextField();
		this.label_mail = new JLabel();
		this.edit_celular_usuario = new JTextField();
		this.label_mobil = new JLabel();
		this.boto_afegir = new JButton();
		this.combo_sexe = new JComboBox();
		this.combo_idioma = new JComboBox();
		this.label_alta = new JLabel();
		this.label_cedula = new JLabel();
		this.edit_cedula = new JTextField();

		// ======== this ========
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Each widget gets the same key listener, so tecla_pulsada in the base dialog sees key
		// presses wherever the focus is.
		this.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				tecla(evt);
			}
		});

		// ---- edit_nom ----
		this.edit_nom.setFont(new Font("Times New Roman", Font.PLAIN, 24));
		this.edit_nom.setToolTipText("los nombres de cuentas de usuarios sólo pueden contener letras minúsculas sin acentos ni eñes");
		// setNextFocusableComponent builds the Tab order nom → cédula → contacto → sexo → mail →
		// celular.
		this.edit_nom.setNextFocusableComponent(this.edit_cedula);
		this.edit_nom.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent evt) {
				// Validation runs on leaving the field, not per keystroke, so the button state
				// lags until focus moves.
				canvia_edit_nom(evt);
			}
		});
		this.edit_nom.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				tecla(evt);
			}
		});

		// ---- label_nom ----
		this.label_nom.setFont(new Font("Tahoma", Font.PLAIN, 24));
		this.label_nom.setForeground(new Color(255, 255, 255));
		this.label_nom.setHorizontalAlignment(SwingConstants.RIGHT);
		this.label_nom.setText("nombre de la cuenta de usuario");
		this.label_nom.setToolTipText("los nombres de cuentas de usuarios sólo pueden contener letras minúsculas sin acentos ni eñes");
		this.label_nom.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				tecla(evt);
			}
		});

		// ---- edit_nombre_contacto ----
		this.edit_nombre_contacto.setFont(new Font("Times New Roman", Font.PLAIN, 24));
		this.edit_nombre_contacto.setToolTipText("con este nombe rubricará los correos electrónicos");
		this.edit_nombre_contacto.setNextFocusableComponent(this.combo_sexe);
		this.edit_nombre_contacto.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent evt) {
				canvia_edit_nombre_contacto(evt);
			}
		});
		this.edit_nombre_contacto.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				tecla(evt);
			}
		});

		// ---- label_contacto ----
		this.label_contacto.setFont(new Font("Tahoma", Font.PLAIN, 24));
		this.label_contacto.setForeground(new Color(255, 255, 255));
		this.label_contacto.setText("nombre del contacto (ej. John Smith)");
		this.label_contacto.setToolTipText("con este nombe rubricará los correos electrónicos");
		this.label_contacto.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				tecla(evt);
			}
		});

		// ---- edit_mail_usuario ----
		this.edit_mail_usuario.setFont(new Font("Times New Roman", Font.PLAIN, 24));
		this.edit_mail_usuario.setToolTipText("debe contener una '@', y también un punto antes de la penúltima posición. No se admiten blancos, acentos ni ñ ni ç");
		this.edit_mail_usuario.setNextFocusableComponent(this.edit_celular_usuario);
		this.edit_mail_usuario.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent evt) {
				canvia_edit_mail_usuario(evt);
			}
		});
		this.edit_mail_usuario.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				tecla(evt);
			}
		});

		// ---- label_mail ----
		this.label_mail.setFont(new Font("Tahoma", Font.PLAIN, 24));
		this.label_mail.setForeground(new Color(255, 255, 255));
		this.label_mail.setText("mail");
		// Releasing the mouse on the "mail" label opens the mail dialog; envia does nothing while
		// the address is not valid.
		this.label_mail.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent evt) {
				envia(evt);
			}
		});
		this.label_mail.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				tecla(evt);
			}
		});

		// ---- edit_celular_usuario ----
		this.edit_celular_usuario.setFont(new Font("Times New Roman", Font.PLAIN, 24));
		this.edit_celular_usuario.setToolTipText("el celular debe constar de 10 dígitos");
		this.edit_celular_usuario.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent evt) {
				cambia_edit_celular_usuario(evt);
			}
		});
		this.edit_celular_usuario.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				tecla(evt);
			}
		});

		// ---- label_mobil ----
		this.label_mobil.setFont(new Font("Tahoma", Font.PLAIN, 24));
		this.label_mobil.setForeground(new Color(255, 255, 255));
		this.label_mobil.setText("celular");
		this.label_mobil.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				tecla(evt);
			}
		});

		// ---- boto_afegir ----
		this.boto_afegir.setFont(new Font("Times New Roman", Font.PLAIN, 24));
		this.boto_afegir.setText("AÑADIR ESTE USUARIO");
		this.boto_afegir.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Delegates to anadir, the overridable action that also covers modify and delete.
				afegir(evt);
			}
		});
		this.boto_afegir.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				tecla(evt);
			}
		});

		// ---- combo_sexe ----
		this.combo_sexe.setFont(new Font("Times New Roman", Font.PLAIN, 24));
		// Index 0 ("sexo") is a placeholder heading, not a choice; the same pattern holds for
		// "idioma" in combo_idioma.
		this.combo_sexe.setModel(new DefaultComboBoxModel<>(new String[] { "sexo", "hombre", "mujer" }));
		this.combo_sexe.setNextFocusableComponent(this.edit_mail_usuario);
		this.combo_sexe.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent evt) {
				canvia_combo_sexe(evt);
			}
		});
		this.combo_sexe.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				tecla(evt);
			}
		});

		// ---- combo_idioma ----
		this.combo_idioma.setFont(new Font("Times New Roman", Font.PLAIN, 11));
		this.combo_idioma.setModel(new DefaultComboBoxModel<>(new String[] { "idioma", "español", "inglés" }));
		this.combo_idioma.setToolTipText("idioma de la persona que se preinscribe (español o inglés)");
		this.combo_idioma.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent evt) {
				canvia_combo_idioma(evt);
			}
		});
		this.combo_idioma.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				tecla(evt);
			}
		});

		// ---- label_alta ----
		this.label_alta.setFont(new Font("Tahoma", Font.PLAIN, 14));
		this.label_alta.setForeground(new Color(255, 255, 255));
		this.label_alta.setHorizontalAlignment(SwingConstants.RIGHT);
		this.label_alta.setText("fecha de alta");
		this.label_alta.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				tecla(evt);
			}
		});

		// ---- label_cedula ----
		this.label_cedula.setFont(new Font("Tahoma", Font.PLAIN, 24));
		this.label_cedula.setForeground(new Color(255, 255, 255));
		this.label_cedula.setHorizontalAlignment(SwingConstants.RIGHT);
		this.label_cedula.setText("cédula");
		this.label_cedula.setToolTipText("los nombres de cuentas de usuarios sólo pueden contener letras minúsculas sin acentos ni eñes");
		this.label_cedula.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				tecla(evt);
			}
		});

		// ---- edit_cedula ----
		this.edit_cedula.setFont(new Font("Times New Roman", Font.PLAIN, 24));
		this.edit_cedula.setToolTipText("los nombres de cuentas de usuarios sólo pueden contener letras minúsculas sin acentos ni eñes");
		this.edit_cedula.setNextFocusableComponent(this.edit_nombre_contacto);
		this.edit_cedula.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent evt) {
				canvia_edit_cedula(evt);
			}
		});
		this.edit_cedula.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				tecla(evt);
			}
		});

		// GroupLayout built in code: rows go nom, cédula, contacto+sexo, mail, celular+idioma,
		// then the button, with the date label last at the bottom right. The fixed gaps and
		// preferred widths set the dialog's size once pack runs.
		GroupLayout layout = new GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup()
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup()
						.addGroup(layout.createSequentialGroup()
							.addContainerGap(68, Short.MAX_VALUE)
							.addGroup(layout.createParallelGroup()
								.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
									.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
										.addGroup(layout.createSequentialGroup()
											.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
												.addComponent(label_contacto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(label_nom, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
											.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
											.addGroup(layout.createParallelGroup()
												.addComponent(edit_nom, GroupLayout.PREFERRED_SIZE, 228, GroupLayout.PREFERRED_SIZE)
												.addGroup(layout.createSequentialGroup()
													.addComponent(edit_nombre_contacto, GroupLayout.PREFERRED_SIZE, 228, GroupLayout.PREFERRED_SIZE)
													.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
													.addComponent(combo_sexe, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE))))
										.addGroup(layout.createSequentialGroup()
											.addComponent(label_cedula, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
											.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
											.addComponent(edit_cedula, GroupLayout.PREFERRED_SIZE, 228, GroupLayout.PREFERRED_SIZE)
											.addGap(153, 153, 153)))
									.addGap(4, 4, 4))
								.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
									.addComponent(label_mail)
									.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
									.addComponent(edit_mail_usuario, GroupLayout.PREFERRED_SIZE, 387, GroupLayout.PREFERRED_SIZE))
								.addComponent(label_alta, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 195, GroupLayout.PREFERRED_SIZE)
								.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
									.addComponent(boto_afegir, GroupLayout.PREFERRED_SIZE, 425, GroupLayout.PREFERRED_SIZE)
									.addGap(197, 197, 197))))
						.addGroup(layout.createSequentialGroup()
							.addGap(393, 393, 393)
							.addComponent(label_mobil)
							.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
							.addComponent(edit_celular_usuario, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
							.addGap(50, 50, 50)
							.addComponent(combo_idioma, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)))
					.addGap(61, 61, 61))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup()
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
					.addGap(34, 34, 34)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(edit_nom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(label_nom))
					.addGap(21, 21, 21)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(edit_cedula, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(label_cedula))
					.addGap(21, 21, 21)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(edit_nombre_contacto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(label_contacto)
						.addComponent(combo_sexe, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(18, 18, 18)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
						.addComponent(edit_mail_usuario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(label_mail))
					.addGap(18, 18, 18)
					.addGroup(layout.createParallelGroup()
						.addComponent(combo_idioma, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(label_mobil)
							.addComponent(edit_celular_usuario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 47, Short.MAX_VALUE)
					.addComponent(boto_afegir, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
					.addGap(50, 50, 50)
					.addComponent(label_alta, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);
		// pack sizes the dialog to the layout before it is centred on screen by the null relative
		// location.
		this.pack();
		this.setLocationRelativeTo(null);
	}

	private void canvia_edit_nom(FocusEvent evt) {
		// A null opposite component means focus left for another application or for no component,
		// so the field is not reprocessed then.
		if (evt.getOppositeComponent() == null) {
			return;
		}
		// If u.nombre.set() is true, the account's sex is looked up in the persona table. A
		// non-empty result is copied into combo_sexe and the gendered wording is refreshed; an
		// empty result leaves the combo as it is.
		if (u.nombre.set()) {
			String str = lib_2.select("sexo from persona where usuario = " + u.nombre.value() + ";");
			if (!str.isEmpty()) {
				u.sexo.set(str);
				set_genere();
			}
		} else if (u.nombre.valid()) {
			// u valid, pero no set. x = usuario existente
			x = new Usuario(u.nombre.s);
			// Loads the stored user named by the field into x, and hands it to u so the form
			// switches into modify mode.
			u.set_modificacio(x);
		}
		enable_anadir();
	}

	private void canvia_edit_nombre_contacto(FocusEvent evt) {
		if (evt.getOppositeComponent() == null) {
			return;
		}
		// Stores the contact name in u before enable_anadir re-evaluates validity.
		u.nombre_contacto.set();
		enable_anadir();
	}

	private void canvia_edit_mail_usuario(FocusEvent evt) {
		if (evt.getOppositeComponent() == null) {
			return;
		}
		// u.set_mail reads the mail field; validity is then shown through the button tooltip and
		// the mail label.
		u.set_mail();
		enable_anadir();
	}

	private void afegir(ActionEvent evt) {
		anadir();
	}

	private void set_genere() {
		// Action verb for the button label: MODIFICAR when editing an existing user, otherwise
		// AÑADIR.
		String accio;
		if (x != null) {
			accio = "MODIFICAR";
		} else {
			accio = "AÑADIR";
			// Only new registrations get a gendered title and account label. For example, choosing
			// "mujer" on a new form sets the title to cfg.main_titulo + "Alta nueva usuaria". For
			// an existing user the title stays as set_titulo left it.
			String titulo = cfg.main_titulo + "Alta nuevo usuario";
			label_nom.setText("nombre de la cuenta del usuario");
			if (u.mujer()) {
				titulo = cfg.main_titulo + "Alta nueva usuaria";
				label_nom.setText("nombre de la cuenta de la usuaria");
			}
			setTitle(titulo);
		}
		// The label is rebuilt from u.este_usuario(); enable_anadir may replace it right after
		// with its own wording.
		String tba = accio + " " + u.este_usuario().toUpperCase();
		boto_afegir.setText(tba);
	}

	private void canvia_combo_sexe(ItemEvent evt) {
		// Events that lib_2.filtra_combos reports are dropped before the sex value in u changes.
		if (lib_2.filtra_combos(evt)) {
			return;
		}
		// Reads the current combo selection into u; set_genere and enable_anadir then refresh the
		// title, label and button.
		u.sexo.set();
		set_genere();
		enable_anadir();
	}

	private void canvia_combo_idioma(ItemEvent evt) {
		// Events that lib_2.filtra_combos reports are dropped, as in canvia_combo_sexe.
		if (lib_2.filtra_combos(evt)) {
			return;
		}
		u.idioma.set();
		enable_anadir();
	}

	private void envia(MouseEvent evt) {
		// No mail dialog opens unless the address in u passes its check.
		if (!u.mail.valid()) {
			return;
		}
		// u.receptor() supplies the recipient; the mail dialog gets color+1.
		new send_dlg(u.receptor(), color+1);
	}

	private void tecla(KeyEvent evt) {
		tecla_pulsada(evt);
	}

	private void cambia_edit_celular_usuario(FocusEvent evt) {
		if (evt.getOppositeComponent() == null) {
			return;
		}
		// u.set_celular reads the phone field; the tooltip on the field asks for 10 digits.
		u.set_celular();
		enable_anadir();
	}

	private void canvia_edit_cedula(FocusEvent evt) {
		if (evt.getOppositeComponent() == null) {
			return;
		}
		// Stores the cédula in u before the button is re-evaluated.
		u.cedula.set();
		enable_anadir();
	}

	@Override
	public void anadir() {
		// New user path: u.alta() must succeed, otherwise the method returns and the dialog stays
		// open for correction.
		if (x == null) {
			if (!u.alta()) {
				return;
			}
			// The confirmation text defaults to the feminine form and switches to the masculine
			// one only when u.hombre() is true. The message then adds the address the credentials
			// were mailed to.
			String msg = "La nueva usuaria " + u.nombre_contacto.s + " ha sido añadida correctamente.";
			if (u.hombre()) {
				msg = "El nuevo usuario " + u.nombre_contacto.s + " ha sido añadido correctamente.";
			}
			msg = msg + "\n\nSe ha mandado un correo electrónico a " + u.mail.s + " con su nombre de usuario y su clave.";
			lib_2.avis(msg, "Nuevo registro de usuario realizado");
		} else {
			// In edit mode the action is chosen by the button text that enable_anadir set.
			// "MODIFICAR" calls u.actualitzacio(x) and "ELIMINAR" calls u.baja(). If the called
			// step fails, the method returns and the dialog stays visible.
			String que = boto_afegir.getText();
			if (que.contains("MODIFICAR")) {
				if (!u.actualitzacio(x)) {
					return;
				}
			}
			if (que.contains("ELIMINAR")) {
				if (!u.baja()) {
					return;
				}
			}
		}
		// Reached only after a successful add, update or removal, or when the edit-mode label
		// matches neither verb. The dialog is hidden here rather than disposed.
		this.setVisible(false);
	}
}
