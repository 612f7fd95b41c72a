/*
 * Shows a dialog with the details of one room reservation: its reason, room, participant count,
 * day text, start and end hours, and a clickable contact line. The constructor saves the colour
 * palette and builds the Swing components. It then fills them from the reservation and shows the
 * dialog. The delete button runs two yes/no/cancel prompts, may queue a cancellation mail through
 * SQL, and then removes the reservation. The outcome is left in ha_estat_borrada. When the window
 * is closed, the palette saved at construction is restored, so the saving and restoring calls must
 * stay paired.
 */
package gestion.aula.reserva;

import atributos.comunes.dialogo;
import atributos.comunes.tiempo;

import gestion.persona.Persona;
import gestion.usuario.Usuario;

import lannolia.mail.send_dlg;
import lannolia.sql.query;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import lib.boto_imatge;
import lib.colors;
import lib.lib_2;
import lib.refranys;
import lib.text_area_con_imagen;

public class AulaOcupadaEnInstante extends dialogo
	{
	/**
	 * The reservation this dialog displays and may delete; every label and both hour combos are
	 * filled from it.
	 */
	private final reserva x;

	/**
	 * Text area that replaces ta_dates as the scroll pane's view and receives the justified day
	 * text.
	 */
	text_area_con_imagen ta;
	boto_imatge borrar;
	/**
	 * Contact built from the reservation's responsable; used only to address the mail opened from
	 * label_responsable.
	 */
	Persona persona;
	/**
	 * Starts false and becomes true only when the delete path reaches x.baixa and it reports more
	 * than zero rows; a cancelled prompt leaves it false.
	 */
	public boolean ha_estat_borrada;

	// ---------------------------------------------------------------------------
	public AulaOcupadaEnInstante( reserva r, int _color )
		{
		// The inherited color field used from here on is read only after this call has run.
		super(_color);
		// Must run before colors.grisos() below, so that tancant restores the palette as it was
		// before any greying.
		colors.salva_colors();

		this.x = r;
		persona = new Persona(this.x.responsable);
		ha_estat_borrada = false;

		// Components must exist before the background, viewport, labels and button wrapper below
		// touch them.
		initComponents();

		Color back = colors.get_color(color);
		panel_dates.setBackground(back);
		
		ta = new text_area_con_imagen( color );
		// Swaps ta_dates, which initComponents installed as the viewport view, for the
		// image-capable text area.
		panel_text_area.setViewportView( ta );

		setTitle( "Información de la reserva efectuada por " + x.nombre_contacto );

		omple_labels();
		
		// Wraps the designer-built boto_borrar with its image, tooltip and colour.
		borrar = new boto_imatge(boto_borrar, "borrar.png", null, refranys.clicar()+" para eliminar esta reserva", color);
		// The button is shown only for users holding the "Gestionar reservas" permission.
		borrar.mostra(Usuario.puedo("Gestionar reservas"));
		// When the reservation is in the past, the button is hidden whatever the permission, and
		// the dialog switches to the grey palette.
		if(x.pasado())
			{
			borrar.oculta();
			colors.grisos();
			// Applies the grey palette just set, including the backgrounds of ta and the combos
			// handled in the override below.
			refresca_color();
			}

		ta_dates.requestFocus();
		// Showing the dialog is the last step, after all content and colours are in place.
		setVisible(true);

		}
	// ---------------------------------------------------------------------------

	private void omple_labels()
		{
		// Each label gets the colour that colors.tope_contrast returns for the current background
		// colour, replacing the white set in initComponents.
		label_motivo.setForeground( colors.tope_contrast(color) );
		label_motivo.setText( x.motivo.s );
		// The reason is also set as the tooltip, so text too long for the 600-pixel-wide label can
		// still be read.
		label_motivo.setToolTipText( x.motivo.s );

		label_aula.setForeground( colors.tope_contrast(color) );
		label_responsable.setForeground( colors.tope_contrast(color) );
		label_participantes.setForeground( colors.tope_contrast(color) );

		label_aula.setText( x.a.nombre.s );

		String ld = x.label_dias();
		// The day text goes through lib_2.justifica with a width of 40 before it is placed in ta;
		// label_dias is hidden because ta carries this text instead.
		ld = lib_2.justifica(ld, 40);

		ta.setText( ld );
		label_dias.setVisible(false);

		Usuario u = new Usuario(x.responsable);

		// The displayed name comes from a Usuario built from responsable. The click itself mails
		// persona, which is built from the same responsable.
		label_responsable.setText(refranys.clicar()+" aquí para enviar un mail a "+u.nombre_contacto.s);
		// Binds the start combo to the room and the reservation instant under the "inicio" tag.
		hora_inicial_reserva hora_inicial = new hora_inicial_reserva(this.combo_hora_inicial, "inicio", x.a, x.instante);

		// The end time is derived as x.instante advanced by x.duracion, then bound to the end
		// combo with the "fin" tag.
		tiempo hf = new tiempo(x.instante);
		hf.anade(x.duracion);
		hora_final_reserva hora_final = new hora_final_reserva(this.combo_hora_final, "fin", x.a, hf);

		// Both hour helpers call inhibeix right after construction, and nothing in this dialog
		// edits the hours afterwards.
		hora_inicial.inhibeix();
		hora_final.inhibeix();
		
		label_participantes.setText("- "+x.participantes+" participantes -");
		}
	// ---------------------------------------------------------------------------

	@Override
	public void anadir() {}
	// ---------------------------------------------------------------------------

	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="ImATGE">
	private void initComponents()
		{
		label_aula = new JLabel();
		label_dias = new JLabel();
		label_motivo = new JLabel();
		panel_text_area = new JScrollPane();
		ta_dates = new JTextArea();
		panel_dates = new JPanel();
		combo_hora_inicial = new JComboBox<String>();
		label_a = new JLabel();
		combo_hora_final = new JComboBox<String>();
		label_de = new JLabel();
		label_responsable = new JLabel();
		boto_borrar = new JButton();
		label_participantes = new JLabel();

		// Closing disposes the dialog, and the windowClosing listener below routes to tancant to
		// restore colours.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter()
			{
			public void windowClosing(java.awt.event.WindowEvent evt)
				{
				tancant(evt);
				}
			});
		// Keys are forwarded to tecla from the window, ta_dates and label_responsable, because any
		// of them may hold focus.
		addKeyListener(new java.awt.event.KeyAdapter()
			{
			public void keyPressed(java.awt.event.KeyEvent evt)
				{
				tecla(evt);
				}
			});

		label_aula.setFont(new java.awt.Font("Tahoma", 0, 36)); // NOI18N
		label_aula.setForeground(new java.awt.Color(255, 255, 255));
		label_aula.setHorizontalAlignment(SwingConstants.LEFT);
		// Design-time text; omple_labels overwrites it with the room name.
		label_aula.setText("Auditorio");

		label_dias.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
		label_dias.setForeground(new java.awt.Color(255, 255, 255));
		label_dias.setHorizontalAlignment(SwingConstants.RIGHT);
		// Design-time text; the label is hidden in omple_labels.
		label_dias.setText("33 días");

		label_motivo.setFont(new java.awt.Font("Tahoma", 1, 36)); // NOI18N
		label_motivo.setForeground(new java.awt.Color(255, 255, 255));
		label_motivo.setHorizontalAlignment(SwingConstants.CENTER);
		label_motivo.setText("día de puestas abiertas");

		panel_text_area.setBackground(new java.awt.Color(51, 51, 51));
		panel_text_area.setBorder(null);
		panel_text_area.setForeground(new java.awt.Color(255, 255, 255));
		panel_text_area.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		panel_text_area.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

		ta_dates.setEditable(false);
		ta_dates.setBackground(new java.awt.Color(0, 0, 0));
		ta_dates.setColumns(20);
		ta_dates.setFont(new java.awt.Font("Tahoma", 0, 36)); // NOI18N
		ta_dates.setForeground(new java.awt.Color(255, 255, 255));
		ta_dates.setRows(5);
		ta_dates.setBorder(null);
		ta_dates.addKeyListener(new java.awt.event.KeyAdapter()
			{
			public void keyPressed(java.awt.event.KeyEvent evt)
				{
				tecla(evt);
				}
			});
		panel_text_area.setViewportView(ta_dates);

		panel_dates.setOpaque(false);

		combo_hora_inicial.setFont(new java.awt.Font("Times New Roman", 0, 48)); // NOI18N
		combo_hora_inicial.setForeground(new java.awt.Color(255, 255, 255));
		// Placeholder entries; the real hours are managed by the hora_inicial_reserva wrapper.
		combo_hora_inicial.setModel(new DefaultComboBoxModel<String>(new String[]
			{
			"inicio...  ", " "
			}));
		// Not focusable, so keyboard focus stays on components that forward keys to tecla.
		combo_hora_inicial.setFocusable(false);
		combo_hora_inicial.setOpaque(false);

		label_a.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
		label_a.setForeground(new java.awt.Color(255, 255, 255));
		label_a.setLabelFor(combo_hora_final);
		label_a.setText("a");

		combo_hora_final.setFont(new java.awt.Font("Times New Roman", 0, 48)); // NOI18N
		combo_hora_final.setForeground(new java.awt.Color(255, 255, 255));
		// Design-time list of half-hour end times; at runtime the combo is driven by
		// hora_final_reserva.
		combo_hora_final.setModel(new DefaultComboBoxModel<String>(new String[]
			{
			"...fin", "  7.00", "  7.30", "  8.00", "  8.30", "  9.00", "  9.30", "10.'00", "10.30", "11.00", "11.30", "12.00", "12.30", "13.00", "13.30", "14.00", "14.30", "15.00", "15.30", "16.00", "16.30", "17.00", "17.30", "18.00", "18.30", "19.00", "19.30", "20.00", "20.30", "21.00"
			}));
		combo_hora_final.setFocusable(false);
		combo_hora_final.setOpaque(false);

		label_de.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
		label_de.setForeground(new java.awt.Color(255, 255, 255));
		label_de.setLabelFor(combo_hora_inicial);
		label_de.setText("de");

		label_responsable.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
		label_responsable.setForeground(new java.awt.Color(255, 255, 255));
		label_responsable.setHorizontalAlignment(SwingConstants.CENTER);
		label_responsable.setText("Nombre Contacto");
		// A mouse click anywhere on the contact label opens the mail dialog.
		label_responsable.addMouseListener(new java.awt.event.MouseAdapter()
			{
			public void mouseClicked(java.awt.event.MouseEvent evt)
				{
				enviar_mail(evt);
				}
			});
		label_responsable.addKeyListener(new java.awt.event.KeyAdapter()
			{
			public void keyPressed(java.awt.event.KeyEvent evt)
				{
				tecla(evt);
				}
			});

		GroupLayout panel_datesLayout = new GroupLayout(panel_dates);
		panel_dates.setLayout(panel_datesLayout);
		panel_datesLayout.setHorizontalGroup(
			panel_datesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(panel_datesLayout.createSequentialGroup()
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(label_de)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(combo_hora_inicial, GroupLayout.PREFERRED_SIZE, 214, GroupLayout.PREFERRED_SIZE)
					.addGap(90, 90, 90)
					.addComponent(label_a, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
					.addGap(6, 6, 6)
					.addComponent(combo_hora_final, GroupLayout.PREFERRED_SIZE, 211, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addGroup(GroupLayout.Alignment.TRAILING, panel_datesLayout.createSequentialGroup()
					.addGap(0, 0, Short.MAX_VALUE)
					.addComponent(label_responsable, GroupLayout.PREFERRED_SIZE, 677, GroupLayout.PREFERRED_SIZE))
		);

		// Forces both hour combos to the same width, so the larger of 214 and 211 applies to both.
		panel_datesLayout.linkSize(SwingConstants.HORIZONTAL, new Component[]
			{
			combo_hora_final, combo_hora_inicial
			});

		panel_datesLayout.setVerticalGroup(
			panel_datesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(panel_datesLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(panel_datesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(label_de, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
						.addComponent(combo_hora_inicial, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(label_a, GroupLayout.Alignment.TRAILING)
						.addComponent(combo_hora_final, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(label_responsable, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);

		// Gives the labels "de" and "a" and both combos a common height, which keeps the row
		// aligned.
		panel_datesLayout.linkSize(SwingConstants.VERTICAL, new Component[]
			{
			combo_hora_final, combo_hora_inicial, label_a, label_de
			});

		// The icon is loaded from the classpath at /res/borrar.png. A missing resource gives a
		// null URL, and ImageIcon then fails during construction.
		boto_borrar.setIcon(new ImageIcon(getClass().getResource("/res/borrar.png"))); // NOI18N
		boto_borrar.setBorder(null);
		boto_borrar.setOpaque(false);
		// Pressing the button runs the full delete flow in borrar_reserva.
		boto_borrar.addActionListener(new java.awt.event.ActionListener()
			{
			public void actionPerformed(java.awt.event.ActionEvent evt)
				{
				borrar_reserva(evt);
				}
			});

		label_participantes.setFont(new java.awt.Font("Tahoma", 2, 18)); // NOI18N
		label_participantes.setHorizontalAlignment(SwingConstants.CENTER);
		// Design-time text; omple_labels replaces it with the real count.
		label_participantes.setText("- 66 participantes -");

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
							.addGap(48, 48, 48)
							.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
								.addComponent(panel_dates, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(panel_text_area)
								.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
									.addComponent(label_aula, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(label_dias, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE))
								.addComponent(label_participantes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
							.addGap(0, 0, Short.MAX_VALUE))
						.addGroup(layout.createSequentialGroup()
							.addGap(84, 84, 84)
							.addComponent(label_motivo, GroupLayout.PREFERRED_SIZE, 600, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 36, Short.MAX_VALUE)
							.addComponent(boto_borrar, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap())
		);

		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
					.addGap(15, 15, 15)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
						.addComponent(label_motivo, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
						.addComponent(boto_borrar, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE))
					.addGap(13, 13, 13)
					.addComponent(label_participantes)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(label_aula, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
						.addComponent(label_dias))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(panel_text_area, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(panel_dates, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(112, 112, 112))
		);

		// Sizes the dialog to its layout's preferred sizes, then centres it on the screen.
		pack();
		setLocationRelativeTo(null);
		}// </editor-fold>

	// ---------------------------------------------------------------------------

	private void tecla( KeyEvent evt )
		{
		// All key handling is delegated to the base dialog's tecla_pulsada.
		tecla_pulsada(evt);
		}
	// ---------------------------------------------------------------------------

	private void enviar_mail( MouseEvent evt )
		{
		// Opens the mail dialog for the contact, passing color+1 as its colour index.
		new send_dlg(persona.receptor(), color+1);
		}
	// ---------------------------------------------------------------------------

	boolean borrar_siguientes() throws Exception
		{
		String msg = "¿"+refranys.Deseas()+" borrar también las sesiones siguientes?";
		String si="sí", no="no", ca = refranys.cancelar();
		// Three-way prompt. Cancel is turned into an exception so the caller aborts the whole
		// delete. Any other answer returns true only if it equals "sí".
		String ret = lib_2.si_no_cancel(msg, "Eliminar reservas siguientes?", si, no, ca);

		if(ret.equals(ca))
			throw new Exception("cancela");

		return(ret.equals(si));
		}
	// ---------------------------------------------------------------------------

	void confirma_mail_reserva_cancelada( boolean todas ) throws Exception
		{
		// Second prompt in the delete flow; it runs only after borrar_siguientes returned without
		// cancelling.
		String msg = "¿"+refranys.Deseas()+" avisar a "+x.nombre_contacto+" de que su reserva ha sido "+refranys.borrada()+"?";
		String cancelar=refranys.cancelar();
		String ret = lib_2.si_no_cancel(msg, refranys.borrar()+" reserva", "sí", "no", cancelar);

		// Cancelling here also throws, so borrar_reserva returns before anything is deleted.
		if(ret.equals(cancelar))
			throw new Exception("no");

		if(ret.equals("sí"))
			{
			// Builds a call to envia_mail_t_han_cancelat_reserva with the reason's value as the
			// first argument. The second is null when every session goes, otherwise this session's
			// timestamp, e.g. "select envia_mail_t_han_cancelat_reserva(<motivo>,<timestamp>)".
			String sql = "select envia_mail_t_han_cancelat_reserva("+x.motivo.value()+",";
			if(todas)
				sql+="null)";
			else
				sql += x.instante.value_timestamp()+")";
			// This query runs before x.baixa in borrar_reserva. An exception thrown here also ends
			// the flow with no deletion.
			query.sql_query(sql);
			}
		}
	// ---------------------------------------------------------------------------

	private void borrar_reserva( ActionEvent evt )
		{
		boolean all;
		try
			{
			// The answer to the first prompt decides both the mail's scope and the scope passed to
			// x.baixa below.
			all = borrar_siguientes();
			confirma_mail_reserva_cancelada( all );
			}
		catch(Exception e)
			{
			// Any exception, whether a cancel at either prompt or a failed mail query, leaves the
			// reservation untouched and the dialog open.
			return;
			}

		// The flag becomes true only when baixa reports a positive count; with 0 it stays false.
		// The dialog is then hidden rather than disposed.
		ha_estat_borrada = x.baixa(all)>0;
		setVisible(false);
		}
	// ---------------------------------------------------------------------------

	private void tancant( WindowEvent evt )
		{
		// Restores the palette saved by colors.salva_colors in the constructor, undoing any
		// greying applied for past reservations.
		colors.restaura_colors();
		}
	// ---------------------------------------------------------------------------

	@Override
	protected void refresca_color()
		{
		// The base refresh runs first, then this dialog's own widgets.
		super.refresca_color();
		// ta is null until the constructor creates it, so a refresh before that point skips the
		// text area and combo backgrounds.
		if(ta!=null)
			{
			ta.setBackground( colors.get_color(color) );
			combo_hora_inicial.setBackground( colors.get_color(color) );
			combo_hora_final.setBackground( colors.get_color(color) );
			}
		}
	// ---------------------------------------------------------------------------

	private JButton boto_borrar;
	/**
	 * Both combos are created as JComboBox<String> in initComponents and handed to the hour
	 * helpers in omple_labels.
	 */
	private JComboBox combo_hora_final;
	private JComboBox combo_hora_inicial;
	private JLabel label_a;
	private JLabel label_aula;
	private JLabel label_de;
	private JLabel label_dias;
	private JLabel label_motivo;
	private JLabel label_participantes;
	private JLabel label_responsable;
	private JPanel panel_dates;
	private JScrollPane panel_text_area;
	private JTextArea ta_dates;
	// ---------------------------------------------------------------------------
	}
