/*
 * Runs a Swing dialog that creates a new pre-registration record or edits the one passed to the
 * constructor. The constructor stores the record to edit in x, or null for a new entry, then calls
 * init, which builds the widgets and wraps them in a working Preinscrito c; mode_rol runs after
 * init because it uses c. Each focus-lost or combo-change handler writes one widget's value into c
 * and usually calls enable_anadir, which decides from c.str_valid and c.igual(x) whether the
 * action button is enabled. anadir inserts (c.alta) or updates (c.actualitzacio) and, only on
 * success, sets alta_ok and hides the dialog.
 */
package gestion.preinscrito;

import atributos.comunes.dialogo;
import atributos.comunes.tiempo;

import gestion.persona.alumno.Alumno;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.mail.send_dlg;

import java.awt.Color;
import java.awt.Component;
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
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import lib.boto_text;
import lib.dialeg_comentaris;
import lib.lib_2;
import lib.refranys;

public class NuevoPreinscrito extends dialogo {
  /**
   * Working record bound to this dialog's widgets; it is created in init, so it is null until then
   * and anything that uses it must run after init.
   */
  public Preinscrito c;
  /**
   * Record being edited, or null for a new entry; set before init, which reads it to choose the
   * title, copy values in and pick the button wording.
   */
  public Preinscrito x;
  Alumno a;
  /**
   * WHERE fragment that locates the stored row by its pre-edit mail, or by its celular when the
   * mail is not valid; it is built only in set_modificacio, so it stays null for a new entry and
   * is used only on the update path of anadir.
   */
  String where_previa_clau;
  int curso_selected;
  
  // Variables declaration - do not modify
  private javax.swing.JButton boto_afegir;
  private javax.swing.JComboBox combo_idioma;
  private javax.swing.JComboBox combo_sexe;
  private javax.swing.JTextField edit_alias;
  private javax.swing.JTextField edit_apellido1;
  private javax.swing.JTextField edit_celular_preinscrito;
  private javax.swing.JTextField edit_mail_candidat;
  private javax.swing.JTextField edit_nacimiento;
  private javax.swing.JTextField edit_nacionalidad;
  private javax.swing.JTextField edit_nombre1;
  private javax.swing.JTextField edit_nombre2;
  private javax.swing.JLabel label_alias;
  private javax.swing.JLabel label_alta;
  private javax.swing.JLabel label_cognom1;
  private javax.swing.JLabel label_comentaris;
  private javax.swing.JLabel label_mail;
  private javax.swing.JLabel label_mobil;
  private javax.swing.JLabel label_nacimiento;
  private javax.swing.JLabel label_nacionalidad;
  private javax.swing.JLabel label_nombre1;
  private javax.swing.JLabel label_nombre2;
  private javax.swing.JPanel panel_mail;
  private javax.swing.JPanel panel_nombres;
  // End of variables declaration

  public NuevoPreinscrito(Alumno a, Preinscrito p, int _color) {
    // The superclass receives the colour; x and a are assigned before init because init and
    // set_modificacio read x.
    super(_color);
    this.x = p;
    this.a = a;
    // init must come before mode_rol: it creates c, and mode_rol calls c.inhibeix and may call
    // c.oculta_intimitats.
    init();
    mode_rol();
    // The comments label is hidden even though init laid it out.
    label_comentaris.setVisible(false);
    // Shown last, after every widget has its value and the button state has been computed.
    setVisible(true);
  }
    
    /**
     * A new entry gets the fixed registration title; an edit gets the person's full name from x.
     * For a new entry, set_genere later replaces this title whenever it runs.
     */
    void set_titulo() {
    String titulo = cfg.main_titulo + "Registro de nueva persona";
    if (x != null)
      titulo = cfg.main_titulo + x.candidat_nom_i_cognom();
    setTitle(titulo);
  }
  
  void mode_rol() {
    // Hidden in every role, while enable_anadir still keeps its enabled state and tooltip up to
    // date.
    boto_afegir.setVisible(false);// el boto anyadir nunca debe verse
    c.inhibeix();
    // In student mode the birth-date and mobile labels are hidden, and c.oculta_intimitats is
    // called on the record's own fields.
    if (Usuario.soy_alumno()) {
      // en mode alumno no se han de ver la fecha de nacimiento ni el celular
      label_nacimiento.setVisible(false);
      label_mobil.setVisible(false);
      c.oculta_intimitats();
    }
  }
  
  void init() {
    // Widgets must exist first, since the Preinscrito built next is handed references to them.
    initComponents();
    // Reset so that a caller reading alta_ok sees false unless anadir later completes an insert or
    // update.
    alta_ok = false;
    // The record keeps these widget references and reads and writes its fields through them; the
    // handlers below rely on that binding.
    c = new Preinscrito(label_mail, edit_mail_candidat, edit_celular_preinscrito, edit_alias, edit_nombre1, 
        edit_nombre2, edit_apellido1, combo_sexe, combo_idioma, edit_nacionalidad, edit_nacimiento, label_comentaris);
    set_titulo();
    tiempo t = new tiempo();
    // The bottom-right label shows the text returned by tiempo.canoniza_fecha in place of its
    // design-time placeholder.
    label_alta.setText(t.canoniza_fecha());
    // per defecte marcarem l'idioma i la nacionalitat de la configuracio
    c.idioma.set(cfg.default_idioma);
    c.nacionalidad.set(cfg.default_nacionalidad);
    if (x != null)
      set_modificacio();
    edit_nombre1.requestFocus();
    boto_text.pinta(boto_afegir);
    // Computes the initial enabled state and tooltip of the button, after any values from x have
    // been copied in.
    enable_anadir();
  }
  
  /**
   * Copies every field of x into c so the form starts as a copy of the stored record; with no
   * edits yet, enable_anadir receives an empty result from c.igual(x) and disables the button with
   * the no-changes tooltip.
   */
  private void set_modificacio() {
    c.sexo.set(x.sexo.s);
    // Called straight after the sex is copied so the button text is built from c.este_preinscrito
    // with the stored sex; x is non-null here, so the title is left as set_titulo wrote it.
    set_genere();
    c.idioma.set(x.idioma.s);
    c.comentarios.set(x.comentarios.s);
    // Mail and celular are filled with put rather than set, and the mail label is refreshed right
    // after the mail is loaded.
    c.mail.put(x.mail.s);
    c.enable_label_mail();
    c.celular.put(x.celular.s);
    c.alias.set(x.alias.s);
    c.nombre1.set(x.nombre1.s);
    c.nombre2.set(x.nombre2.s);
    c.apellido1.set(x.apellido1.s);
    c.idioma.set(x.idioma.s);
    c.nacionalidad.set(x.nacionalidad.s);
    c.nacimiento.set(x.nacimiento.s);
    // The row key is chosen from the values just copied from x, before the user can change them,
    // so an edit to the mail or celular still updates the original row. Example: a stored record
    // with a valid mail gives " where mail = " followed by c.mail.value(); with an invalid mail
    // the celular value is used.
    if (c.mail.valid())
      where_previa_clau = " where mail = " + c.mail.value();
    else 
      where_previa_clau = " where celular = " + c.celular.value();
  }
  
  @Override
  protected void enable_anadir() {
    // str_valid returns an empty string when the record passes validation, otherwise a message
    // that becomes the tooltip.
    String mensaje = c.str_valid();
    boolean enable = mensaje.isEmpty();
    if (enable) {
      // Only for a valid record: a non-empty result from c.igual(x) enables the button and becomes
      // its tooltip, while an empty one disables it. Trace: invalid record gives disabled plus the
      // validation text; valid and unchanged gives disabled plus the no-changes text; valid and
      // changed gives enabled plus the igual text.
      mensaje = c.igual(x);
      enable = !mensaje.isEmpty();
      if (!enable)
        mensaje = "por el momento no hay modificaciones";
    }
    boto_afegir.setEnabled(enable);
    boto_afegir.setToolTipText(mensaje);
  }
  
    /**
     * Builds the widget tree: every component forwards keyPressed to tecla, text fields report
     * focus loss and combos report item changes to their handlers, and GroupLayout places the
     * names panel above the contact panel, with the action button and the date label at the
     * bottom.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
      boto_afegir = new javax.swing.JButton();
      label_alta = new javax.swing.JLabel();
      label_comentaris = new javax.swing.JLabel();
      panel_nombres = new javax.swing.JPanel();
      edit_nombre1 = new javax.swing.JTextField();
      edit_nombre2 = new javax.swing.JTextField();
      label_nombre1 = new javax.swing.JLabel();
      label_cognom1 = new javax.swing.JLabel();
      edit_apellido1 = new javax.swing.JTextField();
      combo_sexe = new javax.swing.JComboBox<>();
      edit_alias = new javax.swing.JTextField();
      label_nombre2 = new javax.swing.JLabel();
      label_alias = new javax.swing.JLabel();
      panel_mail = new javax.swing.JPanel();
      edit_celular_preinscrito = new javax.swing.JTextField();
      edit_nacionalidad = new javax.swing.JTextField();
      label_nacionalidad = new javax.swing.JLabel();
      combo_idioma = new javax.swing.JComboBox<>();
      label_mobil = new javax.swing.JLabel();
      label_mail = new javax.swing.JLabel();
      edit_nacimiento = new javax.swing.JTextField();
      edit_mail_candidat = new javax.swing.JTextField();
      label_nacimiento = new javax.swing.JLabel();

      //======== this ========
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      // The same key listener is attached to every component, so a key press reaches tecla_pulsada
      // whichever component has the focus.
      addKeyListener(new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
          tecla(e);
        }
      });

      //---- boto_afegir ----
      boto_afegir.setFont(new Font("Times New Roman", Font.PLAIN, 24));
      boto_afegir.setText("A\u00d1ADIR ESTA PREINSCRIPCI\u00d3N");
      // Clicking the button goes through afegir to anadir, the same path the overridden anadir
      // offers to other callers.
      boto_afegir.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          afegir(e);
        }
      });
      boto_afegir.addKeyListener(new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
          tecla(e);
        }
      });

      //---- label_alta ----
      label_alta.setFont(new Font("Tahoma", Font.PLAIN, 14));
      label_alta.setHorizontalAlignment(SwingConstants.RIGHT);
      label_alta.setText("fecha de alta");
      label_alta.addKeyListener(new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
          tecla(e);
        }
      });

      //---- label_comentaris ----
      label_comentaris.setFont(new Font("Tahoma", Font.PLAIN, 24));
      label_comentaris.setHorizontalAlignment(SwingConstants.RIGHT);
      label_comentaris.setText("...");
      label_comentaris.setToolTipText("bla bla bla...");
      // Releasing the mouse on this label opens the comments editor through
      // canvia_label_comentaris.
      label_comentaris.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseReleased(MouseEvent e) {
          canvia_label_comentaris(e);
        }
      });
      label_comentaris.addKeyListener(new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
          tecla(e);
        }
      });

      //======== panel_nombres ========
      {
        panel_nombres.setOpaque(false);

        //---- edit_nombre1 ----
        edit_nombre1.setFont(new Font("Times New Roman", Font.PLAIN, 24));
        edit_nombre1.setToolTipText("los nombres s\u00f3lo pueden contener letras y blancos");
        // Focus order among the name fields runs nombre1, nombre2, alias, apellido1, then the sex
        // combo and the mail field, matching the top-to-bottom order of the rows.
        edit_nombre1.setNextFocusableComponent(edit_nombre2);
        // Losing focus commits the field into c; the handler may also fill in the sex and the
        // alias.
        edit_nombre1.addFocusListener(new FocusAdapter() {
          @Override
          public void focusLost(FocusEvent e) {
            canvia_edit_nombre1(e);
          }
        });
        edit_nombre1.addKeyListener(new KeyAdapter() {
          @Override
          public void keyPressed(KeyEvent e) {
            tecla(e);
          }
        });

        //---- edit_nombre2 ----
        edit_nombre2.setFont(new Font("Times New Roman", Font.PLAIN, 24));
        edit_nombre2.setToolTipText("los nombres s\u00f3lo pueden contener letras y blancos");
        edit_nombre2.setNextFocusableComponent(edit_alias);
        edit_nombre2.addFocusListener(new FocusAdapter() {
          @Override
          public void focusLost(FocusEvent e) {
            canvia_edit_nombre2(e);
          }
        });
        edit_nombre2.addKeyListener(new KeyAdapter() {
          @Override
          public void keyPressed(KeyEvent e) {
            tecla(e);
          }
        });

        //---- label_nombre1 ----
        label_nombre1.setFont(new Font("Tahoma", Font.PLAIN, 24));
        label_nombre1.setForeground(new Color(255, 255, 255));
        label_nombre1.setHorizontalAlignment(SwingConstants.RIGHT);
        label_nombre1.setText("primer nombre");
        label_nombre1.addKeyListener(new KeyAdapter() {
          @Override
          public void keyPressed(KeyEvent e) {
            tecla(e);
          }
        });

        //---- label_cognom1 ----
        label_cognom1.setFont(new Font("Tahoma", Font.PLAIN, 24));
        label_cognom1.setForeground(new Color(255, 255, 255));
        label_cognom1.setHorizontalAlignment(SwingConstants.RIGHT);
        label_cognom1.setText("apellido");
        label_cognom1.addKeyListener(new KeyAdapter() {
          @Override
          public void keyPressed(KeyEvent e) {
            tecla(e);
          }
        });

        //---- edit_apellido1 ----
        edit_apellido1.setFont(new Font("Times New Roman", Font.PLAIN, 24));
        edit_apellido1.setToolTipText("los apellidos s\u00f3lo pueden contener letras y blancos");
        edit_apellido1.setNextFocusableComponent(combo_sexe);
        edit_apellido1.addFocusListener(new FocusAdapter() {
          @Override
          public void focusLost(FocusEvent e) {
            canvia_edit_apellido1(e);
          }
        });
        edit_apellido1.addKeyListener(new KeyAdapter() {
          @Override
          public void keyPressed(KeyEvent e) {
            tecla(e);
          }
        });

        //---- combo_sexe ----
        combo_sexe.setFont(new Font("Times New Roman", Font.PLAIN, 24));
        // Index 0 is a prompt entry placed before the two real choices.
        combo_sexe.setModel(new DefaultComboBoxModel<>(new String[] {
          "sexo",
          "hombre",
          "mujer"
        }));
        combo_sexe.setToolTipText("escoja si la persona que se preinscribe es hombre o mujer");
        combo_sexe.setNextFocusableComponent(edit_mail_candidat);
        // Every selection change reaches canvia_combo_sexe, which filters the events and updates
        // the sex and the button text.
        combo_sexe.addItemListener(new ItemListener() {
          @Override
          public void itemStateChanged(ItemEvent e) {
            canvia_combo_sexe(e);
          }
        });
        combo_sexe.addKeyListener(new KeyAdapter() {
          @Override
          public void keyPressed(KeyEvent e) {
            tecla(e);
          }
        });

        //---- edit_alias ----
        edit_alias.setFont(new Font("Times New Roman", Font.PLAIN, 24));
        edit_alias.setToolTipText("los nombres s\u00f3lo pueden contener letras y blancos");
        edit_alias.setNextFocusableComponent(edit_apellido1);
        edit_alias.addFocusListener(new FocusAdapter() {
          @Override
          public void focusLost(FocusEvent e) {
            canvia_edit_alias(e);
          }
        });
        edit_alias.addKeyListener(new KeyAdapter() {
          @Override
          public void keyPressed(KeyEvent e) {
            tecla(e);
          }
        });

        //---- label_nombre2 ----
        label_nombre2.setFont(new Font("Tahoma", Font.PLAIN, 24));
        label_nombre2.setForeground(new Color(255, 255, 255));
        label_nombre2.setHorizontalAlignment(SwingConstants.RIGHT);
        label_nombre2.setText("segundo nombre");
        label_nombre2.addKeyListener(new KeyAdapter() {
          @Override
          public void keyPressed(KeyEvent e) {
            tecla(e);
          }
        });

        //---- label_alias ----
        label_alias.setFont(new Font("Tahoma", Font.PLAIN, 24));
        label_alias.setForeground(new Color(255, 255, 255));
        label_alias.setHorizontalAlignment(SwingConstants.RIGHT);
        label_alias.setText("nombre que usa");
        label_alias.addKeyListener(new KeyAdapter() {
          @Override
          public void keyPressed(KeyEvent e) {
            tecla(e);
          }
        });

        // Two columns: right-aligned labels, then the entry fields after an 18-pixel gap; the
        // container gap on the right may stretch.
        GroupLayout panel_nombresLayout = new GroupLayout(panel_nombres);
        panel_nombres.setLayout(panel_nombresLayout);
        panel_nombresLayout.setHorizontalGroup(
          panel_nombresLayout.createParallelGroup()
            .addGroup(panel_nombresLayout.createSequentialGroup()
              .addContainerGap()
              .addGroup(panel_nombresLayout.createParallelGroup()
                .addComponent(label_nombre1, GroupLayout.Alignment.TRAILING)
                .addComponent(label_nombre2, GroupLayout.Alignment.TRAILING)
                .addComponent(label_cognom1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(label_alias, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
              .addGap(18, 18, 18)
              .addGroup(panel_nombresLayout.createParallelGroup()
                .addComponent(combo_sexe, 0, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(panel_nombresLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                  .addComponent(edit_apellido1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addComponent(edit_nombre2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addComponent(edit_alias, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE)
                  .addComponent(edit_nombre1, GroupLayout.DEFAULT_SIZE, 233, Short.MAX_VALUE)))
              .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // All four labels share one width, so the field column starts at the same x on every row.
        panel_nombresLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {label_alias, label_cognom1, label_nombre1, label_nombre2});
        // The combo and the four name fields share one width; the widest preferred size among them
        // sets it.
        panel_nombresLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {combo_sexe, edit_alias, edit_apellido1, edit_nombre1, edit_nombre2});
        // Each label sits on its field's baseline; a larger unrelated gap separates the sex combo
        // from the name rows.
        panel_nombresLayout.setVerticalGroup(
          panel_nombresLayout.createParallelGroup()
            .addGroup(panel_nombresLayout.createSequentialGroup()
              .addContainerGap()
              .addGroup(panel_nombresLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(edit_nombre1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(label_nombre1))
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addGroup(panel_nombresLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(edit_nombre2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(label_nombre2))
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addGroup(panel_nombresLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(edit_alias, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(label_alias))
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addGroup(panel_nombresLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(edit_apellido1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(label_cognom1))
              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
              .addComponent(combo_sexe, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addContainerGap())
        );
      }

      //======== panel_mail ========
      {
        panel_mail.setOpaque(false);

        //---- edit_celular_preinscrito ----
        edit_celular_preinscrito.setFont(new Font("Times New Roman", Font.PLAIN, 24));
        // Focus loss on the phone field goes to cambia_edit_celular_preinscrito, which commits it
        // through c.set_celular.
        edit_celular_preinscrito.setToolTipText("el tel\u00e8fon han de ser 9 d\u00edgits, i que el primer no sigui 0");
        edit_celular_preinscrito.addFocusListener(new FocusAdapter() {
          @Override
          public void focusLost(FocusEvent e) {
            cambia_edit_celular_preinscrito(e);
          }
        });
        edit_celular_preinscrito.addKeyListener(new KeyAdapter() {
          @Override
          public void keyPressed(KeyEvent e) {
            tecla(e);
          }
        });

        //---- edit_nacionalidad ----
        edit_nacionalidad.setFont(new Font("Times New Roman", Font.PLAIN, 24));
        edit_nacionalidad.setToolTipText("una '@', y tambi\u00e9n un punto antes de la pen\u00faltima posici\u00f3n");
        // Nationality, birth date and mail all hand the focus to the celular field next.
        edit_nacionalidad.setNextFocusableComponent(edit_celular_preinscrito);
        // This handler and the birth-date one store the value without calling enable_anadir, so
        // the button state is refreshed by the next handler that does call it.
        edit_nacionalidad.addFocusListener(new FocusAdapter() {
          @Override
          public void focusLost(FocusEvent e) {
            canvia_edit_nacionalidad(e);
          }
        });
        edit_nacionalidad.addKeyListener(new KeyAdapter() {
          @Override
          public void keyPressed(KeyEvent e) {
            tecla(e);
          }
        });

        //---- label_nacionalidad ----
        label_nacionalidad.setFont(new Font("Tahoma", Font.PLAIN, 24));
        label_nacionalidad.setForeground(new Color(255, 255, 255));
        label_nacionalidad.setHorizontalAlignment(SwingConstants.RIGHT);
        label_nacionalidad.setText("nacionalidad");
        label_nacionalidad.addKeyListener(new KeyAdapter() {
          @Override
          public void keyPressed(KeyEvent e) {
            tecla(e);
          }
        });

        //---- combo_idioma ----
        combo_idioma.setFont(new Font("Times New Roman", Font.PLAIN, 11));
        // As with the sex combo, index 0 is a prompt entry; init preselects cfg.default_idioma
        // through c.idioma.
        combo_idioma.setModel(new DefaultComboBoxModel<>(new String[] {
          "idioma",
          "espa\u00f1ol",
          "ingl\u00e9s"
        }));
        combo_idioma.setToolTipText("escoja el idioma de la persona que se preinscribe");
        combo_idioma.addItemListener(new ItemListener() {
          @Override
          public void itemStateChanged(ItemEvent e) {
            canvia_combo_idioma(e);
          }
        });
        combo_idioma.addKeyListener(new KeyAdapter() {
          @Override
          public void keyPressed(KeyEvent e) {
            tecla(e);
          }
        });

        //---- label_mobil ----
        label_mobil.setFont(new Font("Tahoma", Font.PLAIN, 24));
        label_mobil.setForeground(new Color(255, 255, 255));
        label_mobil.setHorizontalAlignment(SwingConstants.RIGHT);
        label_mobil.setText("celular");
        label_mobil.addKeyListener(new KeyAdapter() {
          @Override
          public void keyPressed(KeyEvent e) {
            tecla(e);
          }
        });

        //---- label_mail ----
        label_mail.setFont(new Font("Tahoma", Font.PLAIN, 24));
        label_mail.setForeground(new Color(255, 255, 255));
        label_mail.setText("mail");
        // Releasing the mouse on the mail label opens the send dialog, but only when the current
        // mail is valid.
        label_mail.addMouseListener(new MouseAdapter() {
          @Override
          public void mouseReleased(MouseEvent e) {
            envia(e);
          }
        });
        label_mail.addKeyListener(new KeyAdapter() {
          @Override
          public void keyPressed(KeyEvent e) {
            tecla(e);
          }
        });

        //---- edit_nacimiento ----
        edit_nacimiento.setFont(new Font("Times New Roman", Font.PLAIN, 24));
        edit_nacimiento.setToolTipText("una '@', y tambi\u00e9n un punto antes de la pen\u00faltima posici\u00f3n");
        edit_nacimiento.setNextFocusableComponent(edit_celular_preinscrito);
        edit_nacimiento.addFocusListener(new FocusAdapter() {
          @Override
          public void focusLost(FocusEvent e) {
            canvia_edit_nacimiento(e);
          }
        });
        edit_nacimiento.addKeyListener(new KeyAdapter() {
          @Override
          public void keyPressed(KeyEvent e) {
            tecla(e);
          }
        });

        //---- edit_mail_candidat ----
        edit_mail_candidat.setFont(new Font("Times New Roman", Font.PLAIN, 24));
        edit_mail_candidat.setToolTipText("una '@', y tambi\u00e9n un punto antes de la pen\u00faltima posici\u00f3n");
        edit_mail_candidat.setNextFocusableComponent(edit_celular_preinscrito);
        edit_mail_candidat.addFocusListener(new FocusAdapter() {
          @Override
          public void focusLost(FocusEvent e) {
            canvia_edit_mail_candidat(e);
          }
        });
        edit_mail_candidat.addKeyListener(new KeyAdapter() {
          @Override
          public void keyPressed(KeyEvent e) {
            tecla(e);
          }
        });

        //---- label_nacimiento ----
        label_nacimiento.setFont(new Font("Tahoma", Font.PLAIN, 24));
        label_nacimiento.setForeground(new Color(255, 255, 255));
        label_nacimiento.setHorizontalAlignment(SwingConstants.RIGHT);
        label_nacimiento.setText("nacimiento");
        label_nacimiento.addKeyListener(new KeyAdapter() {
          @Override
          public void keyPressed(KeyEvent e) {
            tecla(e);
          }
        });

        GroupLayout panel_mailLayout = new GroupLayout(panel_mail);
        panel_mail.setLayout(panel_mailLayout);
        // The mail row spans the panel on its own with a 387-pixel field, while the rows beneath
        // pair the right-aligned labels with fields of fixed preferred widths.
        panel_mailLayout.setHorizontalGroup(
          panel_mailLayout.createParallelGroup()
            .addGroup(panel_mailLayout.createSequentialGroup()
              .addContainerGap()
              .addGroup(panel_mailLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(panel_mailLayout.createSequentialGroup()
                  .addGroup(panel_mailLayout.createParallelGroup()
                    .addComponent(label_mobil, GroupLayout.Alignment.TRAILING)
                    .addComponent(label_nacimiento, GroupLayout.Alignment.TRAILING)
                    .addComponent(label_nacionalidad, GroupLayout.Alignment.TRAILING))
                  .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                  .addGroup(panel_mailLayout.createParallelGroup()
                    .addComponent(edit_nacionalidad, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 218, GroupLayout.PREFERRED_SIZE)
                    .addGroup(panel_mailLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                      .addComponent(combo_idioma, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                      .addGroup(panel_mailLayout.createParallelGroup()
                        .addComponent(edit_nacimiento, GroupLayout.PREFERRED_SIZE, 218, GroupLayout.PREFERRED_SIZE)
                        .addComponent(edit_celular_preinscrito, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)))))
                .addGroup(panel_mailLayout.createSequentialGroup()
                  .addComponent(label_mail)
                  .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                  .addComponent(edit_mail_candidat, GroupLayout.PREFERRED_SIZE, 387, GroupLayout.PREFERRED_SIZE)))
              .addContainerGap())
        );
        // The three lower labels and the three lower text fields are each made equal in width so
        // their columns line up.
        panel_mailLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {label_mobil, label_nacimiento, label_nacionalidad});
        panel_mailLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {edit_celular_preinscrito, edit_nacimiento, edit_nacionalidad});
        panel_mailLayout.setVerticalGroup(
          panel_mailLayout.createParallelGroup()
            .addGroup(panel_mailLayout.createSequentialGroup()
              .addContainerGap()
              .addGroup(panel_mailLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(edit_mail_candidat, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(label_mail))
              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
              .addGroup(panel_mailLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(edit_nacionalidad, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(label_nacionalidad))
              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
              .addGroup(panel_mailLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(edit_nacimiento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(label_nacimiento))
              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
              .addGroup(panel_mailLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(label_mobil)
                .addComponent(edit_celular_preinscrito, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(combo_idioma, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addContainerGap())
        );
      }

      // The content pane stacks the comments label, the names panel, the contact panel, the button
      // and the date label; the date label is pinned to the right edge with a 22-pixel margin.
      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      layout.setHorizontalGroup(
        layout.createParallelGroup()
          .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addGap(0, 0, Short.MAX_VALUE)
            .addComponent(label_alta, GroupLayout.PREFERRED_SIZE, 195, GroupLayout.PREFERRED_SIZE)
            .addGap(22, 22, 22))
          .addGroup(layout.createSequentialGroup()
            .addGap(0, 0, Short.MAX_VALUE)
            .addComponent(boto_afegir, GroupLayout.PREFERRED_SIZE, 425, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
          .addGroup(layout.createSequentialGroup()
            .addGap(20, 20, 20)
            .addGroup(layout.createParallelGroup()
              .addComponent(label_comentaris, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup()
                  .addComponent(panel_mail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addComponent(panel_nombres, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 25, Short.MAX_VALUE))))
      );
      layout.setVerticalGroup(
        layout.createParallelGroup()
          .addGroup(layout.createSequentialGroup()
            .addComponent(label_comentaris, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(panel_nombres, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(panel_mail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 35, Short.MAX_VALUE)
            .addComponent(boto_afegir, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
            .addGap(6, 6, 6)
            .addComponent(label_alta, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
            .addGap(6, 6, 6))
      );
      // pack sets the size first so that setLocationRelativeTo(null) centres the finished window
      // on the screen.
      pack();
      setLocationRelativeTo(null);
    }//GEN-END:initComponents

  /**
   * Focus-loss handlers return early when getOppositeComponent is null, which AWT reports when the
   * focus goes to no component of this application, for example another window, so that case
   * commits nothing.
   */
  private void canvia_edit_nombre1(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_nombre1
    if (evt.getOppositeComponent() == null)
      return; 
    // The extra steps run only when c.nombre1.set() returns true.
    if (c.nombre1.set()) {
      // With no valid sex, the first name is passed to the database function obten_sexo through
      // lib_2.select, in a statement built from c.nombre1.value() followed by ",null);". The
      // returned string is stored and set_genere refreshes the button text.
      if (!c.sexo.valid()) {// si no ha rellenado el sexo pero podemos calcularlo
        String str = lib_2.select("obten_sexo(" + c.nombre1.value() + ",null);");
        c.sexo.set(str);
        set_genere();
      }
      // When the alias is not valid yet, it is filled with the first name, so typing only a first
      // name also produces a usable alias.
      if (!c.alias.valid())
        c.alias.put(c.nombre1.s);
    }
    // Runs whether or not the name was accepted, so the default mail follows every edit of the
    // first name; the same happens after the surname changes.
    c.set_default_mail();
    // The comments part of c is enabled with the current alias and surname.
    c.comentarios.enable(c.alias_y_apellido());
    enable_anadir();
  }//GEN-LAST:event_canvia_edit_nombre1

  private void canvia_edit_nombre2(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_nombre2
    if (evt.getOppositeComponent() == null)
      return;
    c.nombre2.set();
    enable_anadir();
  }//GEN-LAST:event_canvia_edit_nombre2

  private void canvia_edit_alias(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_alias
    if (evt.getOppositeComponent() == null)
      return;
    c.alias.set();
    enable_anadir();
  }//GEN-LAST:event_canvia_edit_alias

  private void canvia_edit_apellido1(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_apellido1
    if (evt.getOppositeComponent() == null)
      return;
    c.apellido1.set();
    c.set_default_mail();
    c.comentarios.enable(c.alias_y_apellido());
    enable_anadir();
  }//GEN-LAST:event_canvia_edit_apellido1

  /**
   * Builds the action button text from the verb, modify when x is present and add otherwise, plus
   * c.este_preinscrito in upper case. For a new entry it also replaces the window title.
   */
  private void set_genere() {
    String accio;
    if (x != null) {
      accio = "MODIFICAR";
    } else {
      accio = "AÑADIR";
      String titulo = cfg.main_titulo + "Alta nueva preinscripción";
      setTitle(titulo);
    }
    String textoBoton = accio + " " + c.este_preinscrito().toUpperCase();
    boto_afegir.setText(textoBoton);
  }
  
  private void canvia_combo_sexe(ItemEvent evt) {//GEN-FIRST:event_canvia_combo_sexe
    // Events for which lib_2.filtra_combos returns true are dropped; Swing fires both a DESELECTED
    // and a SELECTED event for a single change of selection.
    if (lib_2.filtra_combos(evt))
      return;
    // The sex is read back from the combo, and set_genere then rebuilds the button text.
    c.sexo.set();
    set_genere();
    enable_anadir();
  }//GEN-LAST:event_canvia_combo_sexe

  private void canvia_edit_mail_candidat(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_mail_candidat
    if (evt.getOppositeComponent() == null)
      return;
    // The mail goes through c.set_mail rather than c.mail.set.
    c.set_mail();
    enable_anadir();
  }//GEN-LAST:event_canvia_edit_mail_candidat

  private void canvia_edit_nacionalidad(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_nacionalidad
    c.nacionalidad.set();
  }//GEN-LAST:event_canvia_edit_nacionalidad

  private void canvia_edit_nacimiento(FocusEvent evt) {//GEN-FIRST:event_canvia_edit_nacimiento
    c.nacimiento.set();
  }//GEN-LAST:event_canvia_edit_nacimiento

  /**
   * Commits the mobile number through c.set_celular and then re-evaluates the button, since
   * validity may depend on it.
   */
  private void cambia_edit_celular_preinscrito(FocusEvent evt) {//GEN-FIRST:event_cambia_edit_celular_preinscrito
    if (evt.getOppositeComponent() == null)
      return;
    c.set_celular();
    enable_anadir();
  }//GEN-LAST:event_cambia_edit_celular_preinscrito

  /**
   * Uses the same event filter as the sex combo, then stores the chosen language.
   */
  private void canvia_combo_idioma(ItemEvent evt) {//GEN-FIRST:event_canvia_combo_idioma
    if (lib_2.filtra_combos(evt))
      return;
    c.idioma.set();
    enable_anadir();
  }//GEN-LAST:event_canvia_combo_idioma

  private void canvia_label_comentaris(MouseEvent evt) {//GEN-FIRST:event_canvia_label_comentaris
    // A comment needs a valid alias first; otherwise an error made from refranys.entra() and a
    // fixed phrase is shown and no dialog opens.
    if (!c.alias.valid()) {
      lib_2.error(refranys.entra() + " los nombres antes de poner algún comentario");
      return;
    }
    // The editor gets the alias and surname, the current comment text and this dialog's colour;
    // its alta_ok is read right after it is constructed.
    dialeg_comentaris com = new dialeg_comentaris(c.alias_y_apellido(), c.comentarios.s, color);
    // Only when the editor reports alta_ok is its text copied into the record; otherwise the old
    // comment stays.
    if (com.alta_ok) {
      c.comentarios.set(com.s);
    }
    enable_anadir();
    // When the comment edit makes the record savable, the focus moves to the action button.
    if (boto_afegir.isEnabled())
      boto_afegir.requestFocus();
  }//GEN-LAST:event_canvia_label_comentaris

  private void afegir(ActionEvent evt) {//GEN-FIRST:event_afegir
    anadir();
  }//GEN-LAST:event_afegir
  
  @Override
  public void anadir() {
    // A new entry is inserted with c.alta, an edit is written with c.actualitzacio using the key
    // taken from x's original mail or celular. On failure the method returns early and the dialog
    // stays open with the user's input.
    if (x == null) {
      if (!c.alta()) {
        return;
      }
    } else {
      if (!c.actualitzacio(where_previa_clau)) {
        return;
      }
    }
    // Success is signalled through alta_ok, and the window is hidden rather than disposed.
    alta_ok = true;
    setVisible(false);
  }


  private void envia(MouseEvent evt) {//GEN-FIRST:event_envia
    // Clicking the mail label does nothing unless the current mail is valid; the send dialog is
    // opened with c.receptor() and this dialog's colour plus one.
    if (!c.mail.valid())
      return;
    new send_dlg(c.receptor(), color + 1);
  }//GEN-LAST:event_envia

  private void tecla(KeyEvent evt) {//GEN-FIRST:event_tecla
    // Every key press, from any component, is passed to the inherited tecla_pulsada.
    tecla_pulsada(evt);
  }//GEN-LAST:event_tecla
}
