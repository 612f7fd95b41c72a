/*
 * Login dialog that finds a user in the persona table, checks the password by opening a database
 * connection with those credentials, and then loads session settings into cfg and curusr. When the
 * name field loses focus, the typed text is resolved by usuario or, failing that, by mail; the
 * matching row is kept in registro_usuario_entrante and the password row is shown. Leaving the
 * password field with text shows and enables the enter button, whose action and anadir both run
 * ingresar. The link label switches between normal mode and mail mode, where the same field takes
 * a mail address and the button asks the database to send a recovery code. Callers read
 * connexio_ok after the dialog hides to learn whether login succeeded.
 */
package lannolia.app.login;

import atributos.comunes.dialogo;

import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.app.statics.pagina;
import lannolia.app.statics.statics;
import lannolia.sql.anonim;
import lannolia.sql.query;
import lannolia.sql.sql;

import java.sql.Connection;

import javax.swing.BorderFactory;

import lib.Pagina;
import lib.boto_text;
import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.refranys;

/**
 * <p/>
 * Form per entrar usuari i contrassenya
 */
public final class Login extends dialogo {

	public String rol;
	/**
	 * Set true only at the end of a successful ingresar; a refused connection sets it back to
	 * false.
	 */
	public boolean connexio_ok;
	/**
	 * Set together by set_mode_normal and set_mode_mail, so exactly one is true once the
	 * constructor has called set_mode_normal; before that both are false.
	 */
	boolean mode_normal;
	boolean mode_mail;
	/**
	 * The persona row matched by the typed name or mail. Each set_registro_usuario_entrante call
	 * rebuilds it and sets it to null first, so a failed lookup never leaves an earlier match
	 * behind.
	 */
	Pagina registro_usuario_entrante;

	/**
	 * Builds and styles the form, then starts in normal mode with the enter button disabled and
	 * the password row hidden. Next it asks Biometric for a user name. setVisible comes last, so
	 * all setup is done before the dialog appears.
	 */
	public Login(java.awt.Frame parent, boolean modal) {
		super(2);
		initComponents();

		setTitle(cfg.main_titulo + " - Login " + refranys.usuarios());
		setAlwaysOnTop(true);

		fonts();

		edit_usuari();
		cursor.cursor_ma(label_nueva_clave);
		connexio_ok = false;
		panel_dades.setBackground(colors.get_color(2));
		setSize(400, 300);
		set_mode_normal();
		boto_entrar();
		// Must run after set_mode_normal, which makes the password row visible. This keeps the row
		// hidden until set_usuario finds the user.
		oculta_labels();

		// If a user name comes back, it is filled in and looked up as if typed, then locked
		// against editing.
		String usr = Biometric.cal_login_biometric();
		if (lib_2.es_valid(usr)) {
			edit_usuari.setText(usr);
			set_usuario();
			edit_usuari.setEditable(false);
		}
		lib_2.output("\n\n *** esperant login ***\n\n");
		setVisible(true);
	}

	void boto_entrar() {
		// The button starts disabled; cambia_edit_pw and enable_anadir enable it later.
		boto_text.disable_boto(boto_entrar);
		boto_text.pinta(boto_entrar);
	}

	void oculta_labels() {
		label_contrassenya.setVisible(false);
		edit_psw.setVisible(false);
		boto_entrar.setVisible(false);
	}

	void fonts() {
		label_usuari.setFont(settings.font_llistes);
		label_contrassenya.setFont(settings.font_llistes_minuscules);
		label_nueva_clave.setFont(settings.font_llistes_minuscules);
	}

	void edit_usuari() {
		edit_usuari.setFont(settings.font_llistes_grans);
		edit_usuari.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		edit_psw.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
	}

	/**
	 * Looks up usuario first through the anonymous query. Only when that finds nothing and the
	 * text passes the mail check does it search the mail column with query.sql_query. The text is
	 * lowercased and trimmed, so " ABC " searches for "abc"; empty text leaves the row null.
	 */
	void set_registro_usuario_entrante() {
		registro_usuario_entrante = null;
		String u = edit_usuari.getText().toLowerCase().trim();
		if (lib_2.es_valid(u)) {
			String sql = "select * from persona where usuario = " + lib_2.value_string(u);
			registro_usuario_entrante = anonim.sql_query_anonim(sql);
			if (!lib_2.es_valida(registro_usuario_entrante) && lib_2.mail_valid(u)) {
				registro_usuario_entrante = query.sql_query("select * from persona where mail = " + lib_2.value(u));
			}
		}
	}

	/**
	 * With no matched row it beeps, puts focus back on the name field and returns false.
	 */
	boolean check_usuari() {
		if (lib_2.es_valida(registro_usuario_entrante)) {
			return true;
		} else {
			foco_al_nombre();
			lib_2.pita();
			return false;
		}
	}

	/**
	 * Copies the password field's characters into a String; an empty field gives an empty string.
	 */
	String get_psw() {
		char[] psw_chars = edit_psw.getPassword();
		return new String(psw_chars);
	}

	/**
	 * An empty password beeps and returns focus to the password field.
	 */
	boolean check_password() {
		String psw = get_psw();
		if (psw.isEmpty()) {
			foco_al_password();
			lib_2.pita();
			return false;
		}
		return true;
	}

	/**
	 * Calls the init_sesion_usuario database function with the current password and copies the
	 * returned columns into curusr and cfg. It needs curusr.motdepas already set, which ingresar
	 * does first. A missing or non-numeric vnma value makes Integer.parseInt throw.
	 */
	void init_sesion_usuario() {

		lib_2.output("\niniciando sesion usuario...");

		String key = lib_2.value_string(curusr.motdepas);
		String sql = "select * from init_sesion_usuario(" + key + ")";
		Pagina misc = query.sql_query(sql);

		String msg = misc.valor("msg");
		// A non-empty msg column is shown to the user before the settings are applied.
		if (lib_2.es_valid(msg)) {
			lib_2.avis(msg);
		}
		curusr.dia_ultima_ejecucion = misc.valor("due");
		cfg.separadors = misc.valor("seps");
		cfg.primer_separador = misc.valor("primer_separador");
		cfg.segundo_separador = misc.valor("segundo_separador");
		cfg.valor_nota_minima_aprobado = Integer.parseInt(misc.valor("vnma"));
		pagina.calendario();
		lib_2.output("...sesion usuario inicializada\n");

	}

	/**
	 * Login attempt behind the button and anadir. In normal mode it needs a matched user and a
	 * non-empty password, and stops early at the first check that fails.
	 */
	public void ingresar() {

		// In mail mode the recovery request is sent and statics.plega is called.
		if (mode_mail) {
			envia_nova_contrasenya();
			statics.plega();
		}

		if (!check_usuari()) {
			return;
		}

		if (!check_password()) {
			return;
		}

		// Uses the stored usuario column, not the typed text, so a login by mail still connects
		// with the account name.
		curusr.usuario = registro_usuario_entrante.valor("usuario");
		curusr.motdepas = get_psw();

		// The connection serves only as the credential check and is closed straight away. A null
		// result means the credentials were refused: curusr goes back to anonim, so the wrong
		// password is not kept, and focus returns to the password field for another try.
		Connection c = sql.connecta(curusr.usuario, curusr.motdepas);
		if (c == null) {
			curusr.usuario = "anonim";
			curusr.motdepas = "anonim";
			foco_al_password();
			connexio_ok = false;
			return;
		}

		sql.tanca(c);
		// Runs only after curusr holds the checked credentials, because init_sesion_usuario sends
		// curusr.motdepas.
		init_sesion_usuario();
		cursor.cursor_rellotge();

		connexio_ok = true;
		setVisible(false);
	}

	@Override
	public void anadir() {
		ingresar();
	}

	private javax.swing.JButton boto_entrar;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JPanel panel_dades;
	private javax.swing.JPasswordField edit_psw;
	private javax.swing.JLabel label_usuari;
	private javax.swing.JTextField edit_usuari;
	private javax.swing.JLabel label_nueva_clave;
	private javax.swing.JLabel label_contrassenya;

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		// Every component below gets the same key listener, which calls tecla. This rechecks the
		// button state whichever control has focus.
		boto_entrar = new javax.swing.JButton();
		jLabel1 = new javax.swing.JLabel();
		panel_dades = new javax.swing.JPanel();
		edit_psw = new javax.swing.JPasswordField();
		label_usuari = new javax.swing.JLabel();
		edit_usuari = new javax.swing.JTextField();
		label_nueva_clave = new javax.swing.JLabel();
		label_contrassenya = new javax.swing.JLabel();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		boto_entrar.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		boto_entrar.setText("INGRESAR");
		boto_entrar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				ingresar(evt);
			}
		});
		boto_entrar.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/lannolia_pequeno.png"))); // NOI18N
		jLabel1.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		edit_psw.setToolTipText("introduzca su clave");
		edit_psw.setNextFocusableComponent(this);
		// Leaving the password field decides whether the enter button appears; see cambia_edit_pw.
		edit_psw.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				cambia_edit_pw(evt);
			}
		});
		edit_psw.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		label_usuari.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		label_usuari.setForeground(new java.awt.Color(255, 255, 255));
		label_usuari.setText("nombre");
		label_usuari.setToolTipText("introduzca su código de usuario o su correo electrónico");
		label_usuari.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		edit_usuari.setFont(new java.awt.Font("Times New Roman", 0, 48)); // NOI18N
		edit_usuari.setToolTipText("introduzca su código de usuario o su correo electrónico");
		edit_usuari.setNextFocusableComponent(this);
		edit_usuari.setSelectionColor(new java.awt.Color(255, 153, 51));
		// Leaving the name field runs the user lookup through cambia_edit_nombre.
		edit_usuari.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				cambia_edit_nombre(evt);
			}
		});
		edit_usuari.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		label_nueva_clave.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
		label_nueva_clave.setForeground(new java.awt.Color(255, 255, 255));
		label_nueva_clave.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		label_nueva_clave.setText("olvidé la clave");
		label_nueva_clave.setToolTipText("pulse aquí para recibir su clave por mail");
		label_nueva_clave.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				nueva_clave(evt);
			}
		});
		label_nueva_clave.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		label_contrassenya.setFont(new java.awt.Font("Times New Roman", 0, 14)); // NOI18N
		label_contrassenya.setForeground(new java.awt.Color(255, 255, 255));
		label_contrassenya.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		label_contrassenya.setText("clave");
		label_contrassenya.setToolTipText("introduzca su clave");
		label_contrassenya.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				tecla(evt);
			}
		});

		// The name row sits above the password row. The password field shares its row with the
		// forgotten-key link, and the name field grows with the panel width.
		javax.swing.GroupLayout panel_dadesLayout = new javax.swing.GroupLayout(panel_dades);
		panel_dades.setLayout(panel_dadesLayout);
		panel_dadesLayout.setHorizontalGroup(
				panel_dadesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(panel_dadesLayout.createSequentialGroup().addGap(0, 0, 0)
								.addGroup(panel_dadesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(label_contrassenya, javax.swing.GroupLayout.PREFERRED_SIZE, 72,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(label_usuari))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(panel_dadesLayout
										.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addGroup(panel_dadesLayout.createSequentialGroup().addComponent(edit_psw)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(label_nueva_clave))
										.addComponent(edit_usuari, javax.swing.GroupLayout.DEFAULT_SIZE, 200,
												Short.MAX_VALUE))));
		panel_dadesLayout.setVerticalGroup(panel_dadesLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(panel_dadesLayout.createSequentialGroup().addContainerGap()
						.addGroup(panel_dadesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(label_usuari, javax.swing.GroupLayout.Alignment.TRAILING)
								.addComponent(edit_usuari, javax.swing.GroupLayout.Alignment.TRAILING,
										javax.swing.GroupLayout.PREFERRED_SIZE, 40,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(9, 9, 9)
						.addGroup(panel_dadesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
										panel_dadesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(label_nueva_clave)
												.addComponent(edit_psw, javax.swing.GroupLayout.PREFERRED_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE))
								.addComponent(label_contrassenya, javax.swing.GroupLayout.Alignment.TRAILING))
						.addContainerGap()));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
								.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jLabel1)
								.addGap(0, 0, Short.MAX_VALUE))
						.addGroup(layout.createSequentialGroup().addGap(20, 20, 20)
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
										.addComponent(boto_entrar)
										.addComponent(panel_dades, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addGap(21, 21, 21)));
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addGap(27, 27, 27)
						.addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 52,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(18, 18, 18)
						.addComponent(panel_dades, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)
						.addGap(17, 17, 17).addComponent(boto_entrar).addContainerGap()));

		pack();
		setLocationRelativeTo(null);
	}

	private void nueva_clave(java.awt.event.MouseEvent evt) {
		// Each click switches to the other mode.
		if (mode_normal) {
			set_mode_mail();
		} else {
			set_mode_normal();
		}
	}

	/**
	 * Passes the key to the inherited tecla_pulsada, then delays enable_anadir to a later event. A
	 * keyPressed listener runs before the character reaches the text field, so the delay lets the
	 * check see the updated text.
	 */
	private void tecla(java.awt.event.KeyEvent evt) {
		this.tecla_pulsada(evt);
		java.awt.EventQueue.invokeLater(this::enable_anadir);
	}

	/**
	 * Resolves the typed text, and empty text does nothing. In mail mode any text just shows the
	 * button. In normal mode a match replaces the text with the stored usuario and moves on to the
	 * password; no match shows an error alert and returns to the name field.
	 */
	void set_usuario() {
		set_registro_usuario_entrante();
		String nom = edit_usuari.getText().toLowerCase().trim();
		if (lib_2.es_valid(nom)) {

			if (mode_mail) {
				boto_entrar.setVisible(true);
			}

			if (mode_normal) {
				if (lib_2.es_valida(registro_usuario_entrante)) {
					edit_usuari.setText(registro_usuario_entrante.valor("usuario"));
					label_contrassenya.setVisible(true);
					edit_psw.setVisible(true);
					foco_al_password();
				} else {
					String msg = refranys.Lo_siento_coma_pero() + "no tengo el gusto de conocerle, " + nom;
					lib_2.error_alerta(msg, "Debe haberse producido algún error");
					foco_al_nombre();
				}
			}
		}
	}

	private void cambia_edit_nombre(java.awt.event.FocusEvent evt) {
		// The opposite component is null when focus moves to another window, so switching
		// applications does not run the lookup or raise the error alert.
		if (evt.getOppositeComponent() == null)
			return;
		set_usuario();
	}

	private void ingresar(java.awt.event.ActionEvent evt) {
		ingresar();
	}

	private void cambia_edit_pw(java.awt.event.FocusEvent evt) {
		// Leaving a non-empty password field shows, enables and focuses the enter button; leaving
		// it empty pulls focus straight back.
		char[] chars = edit_psw.getPassword();
		if (chars.length > 0) {
			boto_entrar.setVisible(true);
			boto_text.enable_boto(boto_entrar);
			boto_entrar.requestFocus();

		} else {
			foco_al_password();
		}
	}

	/**
	 * Picks one of two texts. Input without "@" gets instructions to enter a registered mail, with
	 * the administrator address from cfg; input with "@" is reported as unknown. Then it returns
	 * to normal mode with focus on the name.
	 */
	void avisa_error(String destinatari) {
		String msg = "No sé nada del correo electrónico " + destinatari
				+ ".\nNo corresponde a ninguno de los usuarios registrados en la base de datos";
		if (!destinatari.contains("@")) {
			msg = "Debe " + refranys.entrar()
					+ " la dirección de correo electrónico, que ya debe estar registrada en la base de datos."
					+ "\n\nSi no tiene ninguna cuenta, puede solicitarla vía mail a "
					+ cfg.mail_administrador_del_sgbd;
		}
		lib_2.avis(msg, refranys.Lo_siento_coma_pero() + " no tengo el placer");
		set_mode_normal();
		foco_al_nombre();
	}

	void avisa_ok(String mail) {
		String msg = "La clave de acceso fue enviado a \n\n\t" + mail + "\n\n" + refranys.Sin_embargo()
				+ " es probable que no " + "alcance su destino si luego resulta que "
				+ "esa dirección no se encuentra en la base de datos";
		lib_2.avis(msg, "Clave reenviada");
	}

	private void envia_nova_contrasenya() {
		String to = edit_usuari.getText();
		to = to.trim();
		String sql = "select envia_mail_recordant_clave(" + lib_2.value(to) + ")";
		// The query result is not checked; avisa_ok follows in every case, and its message itself
		// warns that delivery depends on the address being registered.
		anonim.sql_query_anonim(sql);
		avisa_ok(to);
		statics.plega();
	}

	/**
	 * Restores the name layout. It refills the field with the matched usuario, or leaves it empty
	 * when there is none, since setText(null) clears a Swing text field. It then sizes the dialog
	 * to 450x330, recentres it and shows the password row.
	 */
	private void set_mode_normal() {
		label_usuari.setText("nombre");

		String u = null;
		if (lib_2.es_valida(registro_usuario_entrante)) {
			u = registro_usuario_entrante.valor("usuario");
		}
		edit_usuari.setText(u);
		String tt = refranys.entra() + " su nombre de " + curusr.usuario();

		setSize(450, 330);
		setLocationRelativeTo(null);
		edit_usuari.setSize(200, 40);
		label_usuari.setToolTipText(tt);
		edit_usuari.setToolTipText(tt);

		label_contrassenya.setVisible(true);
		edit_psw.setVisible(true);

		cursor.cursor_ma(label_nueva_clave);

		boto_entrar.setText("INGRESAR");

		mode_normal = true;
		mode_mail = false;

		// Focus goes to the password only when a user is already matched; otherwise it stays where
		// it is.
		if (lib_2.es_valida(registro_usuario_entrante)) {
			foco_al_password();
		}
	}

	/**
	 * Makes the same field take a mail address. The dialog widens to 900x330 and the field to 600,
	 * the password row is hidden, the link label becomes plain instructions with a normal cursor,
	 * and the button is relabelled.
	 */
	void set_mode_mail() {

		label_usuari.setText("mail");
		edit_usuari.selectAll();

		setSize(900, 330);
		setLocationRelativeTo(null);
		edit_usuari.setSize(600, 40);

		String tt = refranys.entra() + " su mail registrado en LANNOLIA " + "para recibir el código con el que "
				+ "obtener una clave nueva";

		label_usuari.setToolTipText(tt);
		edit_usuari.setToolTipText(tt);

		label_contrassenya.setVisible(false);
		edit_psw.setVisible(false);

		label_nueva_clave
				.setText(refranys.Entra() + " mail donde enviar " + "el código para que pueda obtener una clave nueva");
		cursor.cursor_normal(label_nueva_clave);

		boto_entrar.setText("SOLICITAR NUEVO CÓDIGO");

		mode_normal = false;
		mode_mail = true;

		edit_usuari.requestFocus();
	}

	/**
	 * Focus plus selectAll, so the next keystroke replaces the whole entry.
	 */
	private void foco_al_nombre() {
		edit_usuari.requestFocus();
		edit_usuari.selectAll();
	}

	private void foco_al_password() {
		edit_psw.requestFocus();
		edit_psw.selectAll();
	}

	/**
	 * Enables the button when the name field has text and, in normal mode only, the password has
	 * text too. For example, a typed address with an empty password enables it in mail mode but
	 * not in normal mode.
	 */
	@Override
	protected void enable_anadir() {
		boolean b = edit_usuari.getText().length() > 0;
		if (mode_normal) {
			b = b && (get_psw().length() > 0);
		}
		boto_text.set_enabled_boto(boto_entrar, b);
	}
}
