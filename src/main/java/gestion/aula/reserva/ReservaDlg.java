/*
 * Shows a dialog that creates, modifies, deletes or extends a room reservation. The working
 * reservation r is bound to the motive field and the hour combos, so focus and combo changes feed
 * r and then enable_anadir, which relabels the single action button. The constructor builds the
 * widgets, rebuilds r around them, switches to modification mode when an original x is given,
 * loads the user's motives and locks the dialog for past reservations. A click goes to anadir when
 * the motive is valid (insert, update or delete, chosen by x and r.igual(x)) and otherwise to
 * agregar, which attaches sessions to an existing reservation picked from motivos. The weekly
 * checkbox keeps fin_reservas_semanales, the repetition end date that both paths pass on.
 */
package gestion.aula.reserva;

import atributos.InputDialogs.InputEnter;
import atributos.InputDialogs.InputFecha;
import atributos.comunes.dialogo;
import atributos.comunes.tiempo;

import gestion.aula.Aula;
import gestion.aula.calendaris;

import lannolia.app.periodo_academico_actual;
import lannolia.app.settings;
import lannolia.sql.query;
import lannolia.sql.update;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import lib.Pagina;
import lib.boto_text;
import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.refranys;
import lib.resolve_ambiguity;
import lib.text_area_con_imagen;

public class ReservaDlg extends dialogo 
{
/**
 * Working reservation. The constructor replaces the one passed in with a new reserva built from
 * its instant, duration and day count and bound to this dialog's motive field and hour combos;
 * every handler reads and updates that instance.
 */
public reserva r;

/**
 * When non-null, enable_anadir and anadir compare r with it through r.igual(x) to choose between
 * update and delete, and the color buttons write straight to the row of its motive.
 */
final reserva x;   // caso modificación
final Aula a;
/**
 * Display area that takes ta_dates' place inside panel_text_area and shows the day list and the
 * participant line.
 */
text_area_con_imagen ta;
/**
 * The user's existing motives from motivos_usuario(); a new reservation may not reuse one of them,
 * and agregar offers them as the reservations to extend.
 */
Pagina motivos;
/**
 * End date of the weekly repetition, null unless the weekly box is checked and a date was entered
 * and accepted; passed to r.alta and to add_sesion_reserva.
 */
tiempo fin_reservas_semanales;

    private JButton boto_back;
    private JButton boto_fore;
    private JButton boto_sesiones;
    private JButton boton_anadir;
    private JCheckBox chk;
    private JComboBox combo_hora_final;
    private JComboBox combo_hora_inicial;
    private JTextField edit_motivo;
    private JPanel jPanel1;
    private JLabel label_a;
    private JLabel label_aula;
    private JLabel label_de;
    private JLabel label_dias;
    private JLabel label_motivo;
    private JLabel label_responsable;
    private JPanel panel_hores;
    private JScrollPane panel_text_area;
    private JTextArea ta_dates;

/**
 * Large-font list renderer used only by the start-hour combo: color 5 text on color 0, swapped
 * when the row is selected, with a 10-pixel left inset.
 */
public class renderer extends DefaultListCellRenderer
 {

 @Override
  public Component getListCellRendererComponent(JList<?> list
     ,Object value
     ,int index
     ,boolean isSelected
     ,boolean cellHasFocus)
  {

  // The superclass call fills in the text and state, and the font, colors and border set after it
  // override what it chose.
  super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
  setFont(settings.font_llistes_grans);
  setForeground(colors.get_color(5));
  setBackground(colors.get_color(0));
  if (isSelected)
   {
   setForeground(colors.get_color(0));
   setBackground(colors.get_color(5));
   }
  setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
  return(this);
  }
 }


/**
 * _r supplies the room, instant, duration and day count, _x is the reservation being modified or
 * null for a new one, and _color goes to the dialogo superclass.
 */
public ReservaDlg(reserva _r ,reserva _x ,int _color)
 {
 super(_color);

 r = _r;
 x = _x;
 a = r.a;

 // The widgets must exist before the following steps, because botons and foregrounds style them
 // and the rebuilt r below takes edit_motivo and both combos as arguments.
 initComponents();
 botons();
 // Created before foregrounds, which sets its text color, and then installed as the scroll pane's
 // view in place of ta_dates.
 ta = new text_area_con_imagen(color);
 foregrounds();

 panel_text_area.setViewportView(ta);
 // Rebuilds r around this dialog's widgets. It must run after initComponents and before
 // set_modificacio, omple_labels and enable_anadir, which all use the new instance.
 r = new reserva (a, edit_motivo, combo_hora_inicial, combo_hora_final, r.instante, r.duracion, r.dias_seguidos);

 // With no original there are no stored sessions to list, so the sessions button is hidden.
 if (x==null)
  {
  setTitle("Nueva reserva " + a.s);
  boto_sesiones.setVisible(false);
  }
 else
  set_modificacio();

 omple_labels();
 combos();

 // Loaded before edit_motivo gets focus below, because cambia_edit_motivo checks typed motives
 // against this list.
 motivos = query.sql_query("select * from motivos_usuario()");
 if (x==null)
  edit_motivo.requestFocus();
 else
  boton_anadir.requestFocus();

 // Runs after the labels are filled and colored, so the greyed colors from inhibeix override those
 // set by foregrounds.
 if (r.pasado())
  inhibeix();
 enable_anadir();

 // The weekly end date starts empty each time the dialog is built; canvia_check_semanal asks for
 // it when the box is first checked.
 this.fin_reservas_semanales = null;
 setVisible(true);
}

/**
 * Enlarges both hour combos, gives only the start combo the custom renderer, and leaves both
 * disabled.
 */
void combos()
 {
 combo_hora_inicial.setFont(settings.font_llistes_enormes);
 combo_hora_final.setFont(settings.font_llistes_enormes);

 renderer renderer = new renderer();
 combo_hora_inicial.setRenderer(renderer);

 combo_hora_inicial.setEnabled(false);
 combo_hora_final.setEnabled(false);
 }

/**
 * Applies the shared button painting, then gives the two color buttons fixed color 5 on color 2;
 * pinta_botons_colors later replaces these with the reservation's own colors unless it is past.
 */
void botons()
 {
 boto_text.pinta(boton_anadir);
 boto_text.pinta(boto_sesiones);
 boto_text.pinta(boto_back);
 boto_text.pinta(boto_fore);

 boto_back.setFont(settings.font_llistes_minuscules);
 boto_back.setForeground(colors.get_color(5));
 boto_back.setBackground(colors.get_color(2));

 boto_fore.setForeground(colors.get_color(5));
 boto_fore.setBackground(colors.get_color(2));
 }

/**
 * Takes one text color from colors.tope_contrast of the dialog color and applies it to the text
 * area, the labels and the checkbox.
 */
void foregrounds()
 {
 Color f = colors.tope_contrast(color);

 ta.setForeground(f);

 label_dias.setForeground(f);
 chk.setForeground(f);

 label_aula.setForeground(f);
 label_de.setForeground(f);
 label_a.setForeground(f);
 label_motivo.setForeground(f);
 label_responsable.setForeground(f);
 }

 
/**
 * Locks a past reservation. It calls r.inhibeix, greys every label, the text area, the checkbox
 * and the start combo with color 3, hides the action button and disables both color buttons.
 */
void inhibeix()
 {
 r.inhibeix();

 ta.setForeground(colors.get_color(3));

 label_dias.setForeground(colors.get_color(3));
 chk.setForeground(colors.get_color(3));

 label_aula.setForeground(colors.get_color(3));
 label_de.setForeground(colors.get_color(3));
 label_a.setForeground(colors.get_color(3));
 label_motivo.setForeground(colors.get_color(3));
 label_responsable.setForeground(colors.get_color(3));

 boton_anadir.setVisible(false);
 // Focus moves to a label because the hidden button can no longer hold it.
 label_responsable.requestFocus();
 r.hora_inicial.combo.setForeground(colors.get_color(3));
 boto_fore.setEnabled(false);
 boto_back.setEnabled(false);
 }

/**
 * Builds the participant line. Zero and one get fixed phrases, and any other value, negatives
 * included, builds the phrase from r.mail.
 */
String ene_personas_convocadas()
 {
 String pp;

 switch (r.participantes)
  {
  case 0:  pp = "Ninguna persona convocada";
  break;

  case 1:  pp = "Una persona convocada";
  break;

  default: pp = r.mail + " personas convocadas";
  }
 return(pp);
 }

    /**
     * Fills the room name, the text area (day list, blank line, participant line), the day-count
     * label and the contact name.
     */
    private void omple_labels()
     {
     label_aula.setText(r.a.nombre.s);
     ta.setText(r.label_dias() + "\n\n" + ene_personas_convocadas());
     // A single day hides the count label. With 3 days it reads "(3 días)" and the weekly box
     // stays; with 7 the check below also hides the box.
     if (r.dias_seguidos==1)
      label_dias.setVisible(false);
     else
      {
      label_dias.setText("(" + r.dias_seguidos + " días)");
      if (r.dias_seguidos>5)
       chk.setVisible(false);  // no permet repetir si hi ha més de cinc dies
      }
     label_responsable.setText(r.nombre_contacto);
     }

/**
 * Switches to modification mode: new title and delete label, r set up from x, weekly box fixed,
 * reservation colors on the color buttons, then r.inhibeix.
 */
private void set_modificacio()
 {
 setTitle("Modificación de reserva " + a.del_aula());
 boton_anadir.setText("ELIMINAR ESTA RESERVA");

 r.set_modificacio(x);

 chk.setSelected(r.semanal);
 // Locked so that the value anadir later passes to r.baixa stays the weekly flag taken from the
 // reservation.
 chk.setEnabled(false);
 pinta_botons_colors();
 r.inhibeix();
 }

/**
 * Builds and lays out every widget. Key presses on the window, the motive field, two labels, the
 * text area and both lower buttons go to tecla; losing focus on the motive field runs
 * cambia_edit_motivo; the combos, checkbox and buttons get their handlers here.
 */
@SuppressWarnings("unchecked")
   private void initComponents()
    {

      edit_motivo = new JTextField();
      label_motivo = new JLabel();
      label_responsable = new JLabel();
      label_aula = new JLabel();
      label_dias = new JLabel();
      panel_text_area = new JScrollPane();
      ta_dates = new JTextArea();
      panel_hores = new JPanel();
      label_de = new JLabel();
      label_a = new JLabel();
      combo_hora_inicial = new JComboBox<>();
      combo_hora_final = new JComboBox<>();
      chk = new JCheckBox();
      boto_back = new JButton();
      boto_fore = new JButton();
      boto_sesiones = new JButton();
      jPanel1 = new JPanel();
      boton_anadir = new JButton();

      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      setResizable(false);
      addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            tecla(evt);
         }
      });

      edit_motivo.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
      edit_motivo.setNextFocusableComponent(label_responsable);
      edit_motivo.addFocusListener(new java.awt.event.FocusAdapter() {
         public void focusLost(java.awt.event.FocusEvent evt) {
            cambia_edit_motivo(evt);
         }
      });
      edit_motivo.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            tecla(evt);
         }
      });

      label_motivo.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
      label_motivo.setForeground(new java.awt.Color(255, 255, 255));
      label_motivo.setText("motivo");
      label_motivo.setNextFocusableComponent(edit_motivo);

      label_responsable.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
      label_responsable.setForeground(new java.awt.Color(255, 255, 255));
      label_responsable.setHorizontalAlignment(SwingConstants.CENTER);
      label_responsable.setText("Nombre Contacto");
      label_responsable.setNextFocusableComponent(boton_anadir);
      label_responsable.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            tecla(evt);
         }
      });

      label_aula.setFont(new java.awt.Font("Tahoma", 1, 36)); // NOI18N
      label_aula.setForeground(new java.awt.Color(255, 255, 255));
      label_aula.setHorizontalAlignment(SwingConstants.LEFT);
      label_aula.setText("Auditorio");
      label_aula.setNextFocusableComponent(edit_motivo);
      label_aula.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            tecla(evt);
         }
      });

      label_dias.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
      label_dias.setForeground(new java.awt.Color(255, 255, 255));
      label_dias.setHorizontalAlignment(SwingConstants.RIGHT);
      label_dias.setText("33 días");
      label_dias.setNextFocusableComponent(edit_motivo);

      panel_text_area.setBackground(new java.awt.Color(51, 51, 51));
      panel_text_area.setBorder(null);
      panel_text_area.setForeground(new java.awt.Color(255, 255, 255));
      panel_text_area.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      panel_text_area.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
      panel_text_area.setNextFocusableComponent(edit_motivo);

      ta_dates.setEditable(false);
      ta_dates.setBackground(new java.awt.Color(0, 0, 0));
      ta_dates.setColumns(20);
      ta_dates.setFont(new java.awt.Font("Tahoma", 0, 36)); // NOI18N
      ta_dates.setForeground(new java.awt.Color(255, 255, 255));
      ta_dates.setLineWrap(true);
      ta_dates.setRows(5);
      ta_dates.setWrapStyleWord(true);
      ta_dates.setBorder(null);
      ta_dates.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            tecla(evt);
         }
      });
      // Only the initial view: the constructor swaps in ta, so the ta_dates settings above do not
      // reach what is displayed.
      panel_text_area.setViewportView(ta_dates);

      panel_hores.setOpaque(false);

      label_de.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
      label_de.setForeground(new java.awt.Color(255, 255, 255));
      label_de.setLabelFor(combo_hora_final);
      label_de.setText("de");
      label_de.setNextFocusableComponent(edit_motivo);

      label_a.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
      label_a.setForeground(new java.awt.Color(255, 255, 255));
      label_a.setLabelFor(combo_hora_final);
      label_a.setText("a");
      label_a.setNextFocusableComponent(edit_motivo);

      combo_hora_inicial.setFont(new java.awt.Font("Times New Roman", 0, 48)); // NOI18N
      combo_hora_inicial.setForeground(new java.awt.Color(255, 255, 255));
      combo_hora_inicial.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "inicio...  ", " " }));
      combo_hora_inicial.setFocusable(false);
      combo_hora_inicial.setNextFocusableComponent(edit_motivo);
      combo_hora_inicial.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            canvia_combo_inici(evt);
         }
      });

      combo_hora_final.setFont(new java.awt.Font("Times New Roman", 0, 48)); // NOI18N
      combo_hora_final.setForeground(new java.awt.Color(255, 255, 255));
      // End-hour choices in half-hour steps from 7.00 to 21.00, after the "...fin" prompt at index
      // 0.
      combo_hora_final.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "...fin", "  7.00", "  7.30", "  8.00", "  8.30", "  9.00", "  9.30", "10.'00", "10.30", "11.00", "11.30", "12.00", "12.30", "13.00", "13.30", "14.00", "14.30", "15.00", "15.30", "16.00", "16.30", "17.00", "17.30", "18.00", "18.30", "19.00", "19.30", "20.00", "20.30", "21.00" }));
      combo_hora_final.setFocusable(false);
      combo_hora_final.setNextFocusableComponent(edit_motivo);
      combo_hora_final.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            canvia_combo_fi(evt);
         }
      });

      GroupLayout panel_horesLayout = new GroupLayout(panel_hores);
      panel_hores.setLayout(panel_horesLayout);
      panel_horesLayout.setHorizontalGroup(
         panel_horesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(GroupLayout.Alignment.TRAILING, panel_horesLayout.createSequentialGroup()
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(label_de)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(combo_hora_inicial, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(label_a)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(combo_hora_final, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );
      // Keeps both hour combos the same width.
      panel_horesLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {combo_hora_final, combo_hora_inicial});

      panel_horesLayout.setVerticalGroup(
         panel_horesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(panel_horesLayout.createSequentialGroup()
            .addGap(0, 0, 0)
            .addGroup(panel_horesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
               .addComponent(combo_hora_inicial, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
               .addComponent(label_a)
               .addComponent(combo_hora_final, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
               .addComponent(label_de))
            .addGap(0, 0, 0))
      );

      chk.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
      chk.setText("semanal");
      chk.setActionCommand("  semanal");
      chk.setHorizontalAlignment(SwingConstants.CENTER);
      chk.setOpaque(false);
      chk.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            canvia_check_semanal(evt);
         }
      });

      boto_back.setText("color");
      boto_back.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            color_clicat(evt);
         }
      });

      boto_fore.setFont(new java.awt.Font("Monospaced", 1, 36)); // NOI18N
      boto_fore.setText("A");
      boto_fore.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            fore_clicat(evt);
         }
      });

      boto_sesiones.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
      boto_sesiones.setText("SESIONES");
      boto_sesiones.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            sesiones(evt);
         }
      });
      boto_sesiones.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            tecla(evt);
         }
      });

      jPanel1.setOpaque(false);

      boton_anadir.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
      boton_anadir.setText("AÑADIR NUEVA");
      boton_anadir.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            anadir_reserva(evt);
         }
      });
      boton_anadir.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            tecla(evt);
         }
      });

      GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
      jPanel1.setLayout(jPanel1Layout);
      jPanel1Layout.setHorizontalGroup(
         jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(boton_anadir)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );
      jPanel1Layout.setVerticalGroup(
         jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(jPanel1Layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(boton_anadir)
            .addContainerGap())
      );

      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addGroup(layout.createSequentialGroup()
                  .addGap(50, 50, 50)
                  .addComponent(label_motivo, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE)
                  .addGap(0, 0, 0)
                  .addComponent(chk, GroupLayout.PREFERRED_SIZE, 174, GroupLayout.PREFERRED_SIZE)
                  .addGap(115, 115, 115)
                  .addComponent(label_dias, GroupLayout.PREFERRED_SIZE, 299, GroupLayout.PREFERRED_SIZE))
               .addGroup(layout.createSequentialGroup()
                  .addGap(10, 10, 10)
                  .addComponent(label_responsable, GroupLayout.PREFERRED_SIZE, 852, GroupLayout.PREFERRED_SIZE)))
            .addGap(0, 10, Short.MAX_VALUE))
         .addGroup(layout.createSequentialGroup()
            .addGap(50, 50, 50)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addComponent(panel_hores, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addGroup(layout.createSequentialGroup()
                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                     .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                     .addComponent(edit_motivo, GroupLayout.Alignment.TRAILING)
                     .addComponent(panel_text_area, GroupLayout.Alignment.TRAILING)
                     .addGroup(layout.createSequentialGroup()
                        .addComponent(label_aula, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(boto_sesiones)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(boto_back)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(boto_fore)))
                  .addContainerGap())))
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addGroup(layout.createSequentialGroup()
                  .addGap(31, 31, 31)
                  .addComponent(label_aula, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE))
               .addGroup(layout.createSequentialGroup()
                  .addContainerGap()
                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                     .addComponent(boto_back, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
                     .addComponent(boto_fore, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
                     .addComponent(boto_sesiones))))
            .addGap(17, 17, 17)
            .addComponent(panel_text_area, GroupLayout.PREFERRED_SIZE, 191, GroupLayout.PREFERRED_SIZE)
            .addGap(6, 6, 6)
            .addComponent(panel_hores, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
            .addGap(18, 18, 18)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addComponent(chk)
               .addGroup(layout.createSequentialGroup()
                  .addGap(4, 4, 4)
                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                     .addComponent(label_motivo)
                     .addComponent(label_dias))))
            .addGap(6, 6, 6)
            .addComponent(edit_motivo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
            .addGap(10, 10, 10)
            .addComponent(label_responsable, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
            .addGap(18, 18, 18)
            .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
            .addGap(30, 30, 30))
      );

      pack();
      setLocationRelativeTo(null);
   }

/**
 * Tooltip for the add-session mode. One day with the weekly box unchecked gives the clica phrase
 * followed by " para agregar esta sesión a una reserva ya existente"; several days use "estas N
 * sesiones" instead, and a checked box appends " semanales".
 */
String tooltip_agregar()
 {
 String tt_agregar = refranys.clica() + " para agregar ";

 if (r.dias_seguidos==1)
  tt_agregar += "esta sesión ";
 else
  tt_agregar += "estas " + r.dias_seguidos + " sesiones";

 if (chk.isSelected())
  tt_agregar += " semanales";

 tt_agregar += "a una reserva ya existente";

 return(tt_agregar);
 }

/**
 * Success text for agregar, where n is the count from registra_sesiones. Zero yields null, which
 * makes agregar keep the dialog open with no message; one names the session's instant; more give
 * the count.
 */
String msg_enhorabona(int n)
 {
 if (n==0)
  return(null);
 String msg;

 if (n==1)
  msg = "Una nueva sesión, " + r.instante.lunes_1_a_las_12_00() + ", ha sido agregada " + refranys.correctamente() + " a la reserva " + r.motivo.s;
 else
  msg = "Se han agregado " + refranys.correctamente() + " " + n + " sesiones a la reserva " + r.motivo.s;
 return(msg);
 }

/**
 * Calls add_sesion_reserva once per consecutive day and sums the first value of each reply. With
 * dias_seguidos 3 the calls use r.instante and then t after one and after two avanza(1) steps; the
 * do-while makes one call even when dias_seguidos is 0 or less. The first SQL error is shown and
 * ends the loop with -1.
 */
int registra_sesiones()
 {
 int i=0;
 int n=0;
 // Per-session timestamp advanced in the loop, while r.instante is still read afterwards by
 // msg_enhorabona.
 tiempo t = new tiempo(r.instante);  // clone
 String sql;
 String DDBB = "lannolia";

 do
  {
  try
   {
   sql = "select add_sesion_reserva(" +    r.motivo.value()
   + "," +  a.value()
	 + "," +  a.campus.value()
	 + "," +    t.value_timestamp()
	 + "," +    r.duracion.value_interval()
	 + "," +    r.participantes
	 + "," +    tiempo.value_dia(fin_reservas_semanales) + ")";

   // This variant throws, so a database error leaves the loop through the catch below.
   Pagina p = query.sql_query_con_excepcion(DDBB, sql);
   // A reply that fails es_valida adds nothing; otherwise its first value is parsed as a count,
   // and a non-numeric value would throw NumberFormatException out of this method.
   if (lib_2.es_valida(p))
    n = n + Integer.parseInt(p.valor(0));
   }
  catch (SQLException ex)
   {
   lib_2.error(ex.getMessage());
   return(-1);
   }
  i++;
  t.avanza(1);
  }
  while (i<r.dias_seguidos);

 return(n);
 }

/**
 * Asks the user to pick one motive from motivos through resolve_ambiguity, one color step up, and
 * returns that motive's text, or null when the choice was not confirmed.
 */
String resolve_motivo()
 {
 String tit = "Agregación de segmento horario a reserva";
 String info = refranys.Tria() + " a cuál de " + refranys.tus() + " reservas " + " " + refranys.deseas() + " " + refranys.incorporar() + " este nuevo segmento horario.";
 List<String> ll = motivos.List();
 resolve_ambiguity ra = new resolve_ambiguity("reserva", info, tit, ll, color+1);

 if (ra.alta_ok)
  return(ll.get(ra.selected));
 return(null);
 }

/**
 * Add-session path: the motive is cleared, set to the picked one and the sessions are registered.
 * Each early return (no pick, an SQL error already shown, zero sessions added) leaves the dialog
 * open and alta_ok unchanged.
 */
void agregar()
 {
 r.motivo.clear();
 String m = resolve_motivo();

 if (m==null)
  return;

 r.motivo.set(m);
 int n = registra_sesiones();
 if (n==-1)
  return;

 String msg = msg_enhorabona(n);
 if (! lib_2.es_valid(msg))
  return;

 lib_2.enhorabona(msg, "Sesiones de reserva agregadas");
 alta_ok = true;
 setVisible(false);
 }

/**
 * Recomputes the action button's label and tooltip. An empty r.str_valid() means r is complete: a
 * new reservation offers creation, while for a modification a non-empty r.igual(x) offers
 * MODIFICAR with the differences as tooltip and an empty one offers ELIMINAR. A non-empty
 * str_valid() switches the button to AGREGAR SESIÓN. This method never disables the button.
 */
@Override
public void enable_anadir()
 {
 String tb = "AÑADIR ESTA RESERVA";
 String tt_anadir = r.str_valid();
 String tt_agregar = tooltip_agregar();
 boolean enable = tt_anadir.isEmpty();

 if (enable)
  {
  tt_anadir = refranys.clica() + " para " + refranys.crear() + " esta reserva";
  tt_agregar = "Para poder agregar el motivo debe estar en blanco";

  if (x!=null)
   {
   tb = "MODIFICAR ESTA RESERVA";
   tt_anadir = r.igual(x);
   enable = ! tt_anadir.isEmpty();

   if (! enable)
    {
    tt_anadir = refranys.clica() + " para " + refranys.borrar() + " esta reserva";
    tb = "ELIMINAR ESTA RESERVA";
    enable = true;
    }
   }
  }
 boton_anadir.setText(tb);
 boton_anadir.setToolTipText(tt_anadir);

 if (! enable)
  {
  boton_anadir.setText("AGREGAR SESIÓN");
  boton_anadir.setToolTipText(tt_agregar);
  }
 }

    /**
     * The branch depends on r.motivo.valid(), not on the label chosen by enable_anadir: a valid
     * motive goes to anadir, any other to agregar.
     */
    private void anadir_reserva(ActionEvent evt)
     {
     if (r.motivo.valid())
      anadir();
     else
      agregar();
     }

/**
 * Asks for the expected attendance and offers the room capacity to InputEnter. A cancelled dialog
 * yields 0, which anadir stores in r.participantes.
 */
int input_qp()
 {
 String msg = "¿" + refranys.Podrias() + " dar un número aproximado de las "
          + " personas que van a hacer uso de esta reserva? ";

 String tit = "Número de usuarios de las reserva";
 String footnote = "Este valor importa caso de reubicación del acto";
 InputEnter ip = new InputEnter(tit, msg, (int) a.capacidad.n, 0, "", footnote, color+1, true);
 if (ip.alta_ok)
  return((int) ip.valor());
 return(0);
 }

/**
 * Reports a deletion: 0 says nothing was removed, 1 shows the whole reservation through
 * r.toString(), and any other count shows it through r.toStringSenseData().
 */
void enhorabona_sesiones_borradas(int q)
 {
 String msg;

 switch(q)
  {
  case 0:	msg = "No se ha eliminado ninguna reserva del aula ";
  break;

  case 1: msg = "Se ha eliminado la reserva\n\n" + r.toString();
  break;

  default:  msg = "Se han eliminado " + q + " sesiones de la reserva\n\n" + r.toStringSenseData();
  }
 lib_2.enhorabona(msg, "Cancelación de reservas en " + a.el_aula());
 }

/**
 * Save path for a valid motive. A new reservation asks for attendance and inserts through r.alta
 * with the weekly end date. A modification with no differences from x is deleted through r.baixa,
 * and otherwise it is updated through r.actualitzacio. A failed insert or update restores the
 * cursor and keeps the dialog open, while the delete path closes after reporting any count.
 */
@Override
public void anadir()
 {
 // Hourglass cursor on the button while the database calls run.
 cursor.cursor_rellotge(boton_anadir);

 if (x==null)
  {
  r.participantes = input_qp();
  if (! r.alta(fin_reservas_semanales))
   {
   cursor.cursor_normal(boton_anadir);
   return;
   }
  }
 else
  {
  String isModified = r.igual(x);
  
  if (isModified.isEmpty())  // es un simple borrado
   {
   // The weekly box was locked to the reservation's weekly flag in set_modificacio, and q is the
   // count enhorabona_sesiones_borradas reports.
   int q = r.baixa(chk.isSelected());
   enhorabona_sesiones_borradas(q);
   }
  else
  if (! r.actualitzacio())  // es una actualització de reserva existent
   {
   cursor.cursor_normal(boton_anadir);
   return;
   }
  }
 alta_ok = true;
 cursor.cursor_normal();
 setVisible(false);
 }

    /**
     * Start hour changed. Events that lib_2.filtra_combos rejects are ignored; otherwise r reads
     * the new start, the end-hour part receives it through set_inicial, and the button is
     * recomputed.
     */
    private void canvia_combo_inici(ItemEvent evt)
     {
     if (lib_2.filtra_combos(evt))
      return;

     r.hora_inicial.set();
     r.hora_final.set_inicial(r.hora_inicial);
     enable_anadir();   
     }

    /**
     * Mirror of canvia_combo_inici: r reads the new end hour, which is passed to the start-hour
     * part through set_final.
     */
    private void canvia_combo_fi(ItemEvent evt)
     {
     if (lib_2.filtra_combos(evt))
      return;

     r.hora_final.set();
     r.hora_inicial.set_final(r.hora_final);
     enable_anadir();
     }

/**
 * Shows the reservation's own colors on both color buttons; a past reservation keeps the fixed
 * colors set by botons.
 */
void pinta_botons_colors()
 {
 if (r.pasado())
  return;

 boto_back.setBackground(r.background);
 boto_back.setForeground(r.foreground);

 boto_fore.setBackground(r.background);
 boto_fore.setForeground(r.foreground);
 }

/**
 * Runs when the motive field loses focus.
 */
private void cambia_edit_motivo(FocusEvent evt)
 {
 // A null opposite component means focus went to another application's window or to no component,
 // and then nothing is checked.
 if (evt.getOppositeComponent()==null)
  return;

 String txt = edit_motivo.getText();

 // Only a new reservation rejects a motive already in motivos: the field is cleared with a beep
 // and r is left untouched. In modification mode no check is made.
 if (x==null)
 if (motivos.hi_ha(txt))
  {
  lib_2.pita();
  edit_motivo.setText("");
  return;
  }

 // r takes up the motive, then the color buttons and the action button are refreshed from it.
 r.set_motivo();
 pinta_botons_colors();
 enable_anadir();
 }

/**
 * Every key listener ends here and forwards to the inherited tecla_pulsada.
 */
private void tecla(KeyEvent evt)
 {
 tecla_pulsada(evt);
 }

    /**
     * Lets the user pick a background color starting from r.background, and cancelling changes
     * nothing. The color goes into r and both color buttons; for a modification it is also written
     * at once to the reserva row of x's motive and alta_ok is set, without waiting for the action
     * button.
     */
    private void color_clicat(ActionEvent evt)
     {
     Color elegido = JColorChooser.showDialog(null, refranys.Tria() + " el color de fondo", r.background);
     if (elegido == null)
      return;
     r.background = elegido;
     Color old = boto_back.getBackground();

     boto_back.setBackground(r.background);
     boto_fore.setBackground(r.background);

     if (old != r.background)
      if (x!=null)
       {
       String sql = "update reserva "
                + " set background = " + colors.bigint(r.background)
              + " where motivo = " + x.motivo.value();
        update.sql_update(sql);
        alta_ok = true;
        }
     }

    /**
     * Same flow for the text color: r.foreground and both buttons' text change, and a modification
     * writes the foreground column for x's motive at once.
     */
    private void fore_clicat(ActionEvent evt)
     {
     Color elegido = JColorChooser.showDialog(null, refranys.Tria() + " el color de letra", r.foreground);
     if (elegido == null)
      return;
     r.foreground = elegido;
     Color old = boto_fore.getBackground();

     boto_fore.setForeground(r.foreground);
     boto_back.setForeground(r.foreground);

     if (old != r.foreground)
      if (x!=null)
       {
       String sql = "update reserva "
                + " set foreground = " + colors.bigint(r.foreground)
               + " where motivo = " + x.motivo.value();
        update.sql_update(sql);
        alta_ok = true;
        }
     }

    /**
     * Checking the box asks for the repetition end date, defaulting to the academic period's last
     * calendar day, then runs str_reserva_check_disponible_semanal with motive, room, campus,
     * instant, duration and that date. A non-empty reply is shown, unchecks and disables the box
     * and clears the date. Unchecking only clears the date.
     */
    private void canvia_check_semanal(ActionEvent evt)
     {
     if (chk.isSelected())
      {
      // A date kept from an earlier check is reused without asking again.
      if (fin_reservas_semanales==null)
       {
       String tit = refranys.Entra() + " fecha final de esta repetición semanal";
       String info = "¿Hasta cuándo esta repetición semanal?";
       String footnote = "Debe " + refranys.entrar() + " una fecha en formato DD/MM/AAAA";

       InputFecha ie = new InputFecha(tit, info, footnote, periodo_academico_actual.ultimo_dia_calendario, null, color);
       if (! ie.alta_ok)
        return;
       this.fin_reservas_semanales = ie.t;
       }

      String sql = "str_reserva_check_disponible_semanal("
                 + ""  + r.motivo.value()
                 + "," + r.a.value()
                 + "," + r.a.campus.value()
                 + "," + r.instante.value_timestamp()
                 + "," + r.duracion.value_interval() + ","
                 + ""  + fin_reservas_semanales.value_dia() + ")";

        String err = lib_2.select(sql);
        if (lib_2.es_valid(err))
         {
         lib_2.error(err);
         // The <CR> markers are removed only for the tooltip; the error dialog above got the text
         // as returned.
         err = err.replace("<CR>", "");
         chk.setToolTipText(err);
         chk.setSelected(false);
         chk.setEnabled(false);
         fin_reservas_semanales = null;
         return;
         }
       }
      else
      fin_reservas_semanales = null;
     }

    /**
     * Opens the session list for r one color step up. If nothing has set alta_ok yet, it becomes
     * true when calendaris no longer holds a cached calendar for the room.
     */
    private void sesiones(ActionEvent evt)
     {
     new SesionesReserva(r, color+1);
     if (! alta_ok)
      alta_ok = ! calendaris.hi_ha_calendari_a_cache(a);
     }
}
