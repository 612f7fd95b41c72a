/*
 * Shows the members of one organisational unit in a table and lets a user with the "Crear cargos"
 * permission add or remove holders of posts in it. The constructor loads the Unidad from its code
 * and builds the widgets. It then fills the name area, the link to the superior unit, the buttons
 * and the table, and only then makes the dialog visible. The field selected carries the chosen row
 * between clicks. A first click on a row selects it, and a second click on the same row opens
 * TareasDlg for that member. After a holder is added, alta_ok is set to true and the dialog hides,
 * so the caller can tell that the data changed.
 */
package gestion.unidad;

import atributos.InputDialogs.ChooseString;
import atributos.comunes.dialogo;

import gestion.persona.Persona;
import gestion.persona.administrativo.Administrativo;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Font;

import lib.Pagina;
import lib.boto_de_llista;
import lib.boto_imatge;
import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.model;
import lib.refranys;
import lib.text_area_con_imagen;

public class UnidadDlg extends dialogo {
  /**
   * Unit whose members are listed; its miembros page feeds the table, and its codigo and nombre
   * are used in the SQL and the texts of afegir.
   */
  Unidad unidad;
  /**
   * Loaded only when unidad.superior is valid; otherwise it stays null.
   */
  Unidad unidad_superior;
  private model modelo;
  text_area_con_imagen ta;
  /**
   * Member of the currently selected row, or null when no row is chosen; afegir uses null to ask
   * for a new category instead of reusing one.
   */
  Administrativo selected;
  boto_imatge add;
  boto_de_llista borrar;

  /**
   * Column keys, used both to project unidad.miembros in omple and to build the model; their order
   * must match the widths and fonts arrays in construeix_taula_categoria.
   */
  String[] tc = {"nombres", "puesto", "desde"};

  /**
   * The order matters: initComponents creates scp, label_superior, t and the raw buttons that
   * ta_nombre, label_superior, botons and construeix_taula_categoria then configure, and
   * setVisible comes last so the dialog appears fully filled.
   */
  public UnidadDlg(String _u, int _color) {
    super(_color);
    unidad = new Unidad(_u);
    titol();
    initComponents();
    // Starts false; only afegir sets it to true.
    alta_ok = false;
    ta_nombre();
    label_superior();
    botons();
    construeix_taula_categoria();


    selected = null;
    mode_rol();

    setVisible(true);
  }
  
  void mode_rol() {
  }
  void titol() {
    String tit = cfg.main_titulo + "Personal administrativo de " + unidad.nombre;
    setTitle(tit);
  }
    /**
     * Puts a text_area_con_imagen showing the unit's name into scp, in place of the plain
     * JTextArea that initComponents placed there, and paints scp's background with the dialog's
     * color.
     */
    void ta_nombre() {
      ta = new text_area_con_imagen(color);
      scp.setBackground(colors.get_color(color));
      ta.setFont(settings.font_llistes_grans);
      ta.setForeground(colors.get_color(5));
      scp.setViewportView(ta);
      ta.setText(unidad.nombre);
    }    
    
  /**
   * With a valid superior code, loads that unit, shows its name with a hand cursor and a tooltip,
   * and the mouse handler superior then opens it; otherwise the label is blank with a normal
   * cursor.
   */
  void label_superior() {
    label_superior.setFont(settings.font_llistes_petites);
    label_superior.setForeground(colors.get_color(5));
    if (lib_2.es_valid(unidad.superior)) {
      unidad_superior = new Unidad(unidad.superior);
      cursor.cursor_ma(label_superior);
      
      label_superior.setText(unidad_superior.nombre);
      label_superior.setToolTipText(refranys.clica() + " para consultar");
    } else {
      cursor.cursor_normal(label_superior);
      label_superior.setText("");
      label_superior.setToolTipText("no hay unidades superiores");
    }
    
  }
  
  
  /**
   * Wraps the raw buttons with their icons and tooltips, with borrar tied to table t. Without the
   * "Crear cargos" permission both are hidden here, and selecciona checks the same permission
   * before showing them again.
   */
  void botons() {
    borrar = new boto_de_llista(boto_borrar, t, 
            "borrar.png", "noborrar.png", "el cargo", color, refranys.clica() + " para destituir el cargo");
    
      add = new boto_imatge(boto_add, "afegir.png", 
            null, refranys.clica() + " para añadir administrativos", color);
      if(!Usuario.puedo("Crear cargos")) {
        add.oculta();
        borrar.oculta();
      }

  }
  
  
  
  
    /**
     * The count appears only from 4 rows upwards: 3 rows leave the label blank, while 5 rows show
     * "5 miembros".
     */
    private void label_quants() {
      int n = modelo.getRowCount();
      if (n < 4) {
        label_quants.setText("");
      } else {
        label_quants.setText(n + " miembros");
      }
    }
  

 


  
    /**
     * Builds the table model once, with widths 350, 200 and 100 for the tc columns in order; later
     * refreshes go through omple and reuse this model.
     */
    private void construeix_taula_categoria() {
      panel_taula.setBackground(colors.get_color(color + 1));
      t.setBackground(colors.get_color(color + 1));
      int[] ww = {350, 200, 100};
      Font[] ff = {settings.font_llistes_petites, settings.font_llistes_petites, settings.font_llistes_petites};
      
      modelo = new model(t, tc, ww, ff);
      omple();
    }
    
  
    /**
     * Projects the cached member page onto the tc columns, loads it into the model and refreshes
     * the count; it does not query the members again by itself, so modificacio calls
     * unidad.miembros() first.
     */
    void omple() {
      Pagina gui = unidad.miembros.columnes(tc);
      modelo.omple(gui);
      label_quants();
    }
    
    
    
  /**
   * Creates every widget and its layout. The table starts with a placeholder model of three empty
   * rows and no columns, which construeix_taula_categoria replaces. Key presses on the dialog and
   * the table pane go to tecla, and mouse releases on the background, the name area and the button
   * panel clear the selection.
   */
  private void initComponents() {

    panel_main = new javax.swing.JPanel();
    panel_taula = new javax.swing.JScrollPane();
    t = new javax.swing.JTable();
    label_quants = new javax.swing.JLabel();
    scp = new javax.swing.JScrollPane();
    ta_nombre = new javax.swing.JTextArea();
    jPanel1 = new javax.swing.JPanel();
    boto_borrar = new javax.swing.JButton();
    boto_add = new javax.swing.JButton();
    label_superior = new javax.swing.JLabel();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseReleased(java.awt.event.MouseEvent evt) {
        reset_seleccio(evt);
      }
    });
    addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(java.awt.event.KeyEvent evt) {
        tecla(evt);
      }
    });

    panel_main.setOpaque(false);

    panel_taula.setPreferredSize(new java.awt.Dimension(452, 300));
    panel_taula.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        clica_pane(evt);
      }
    });
    panel_taula.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(java.awt.event.KeyEvent evt) {
        tecla(evt);
      }
    });

    t.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
    t.setModel(new javax.swing.table.DefaultTableModel(
      new Object [][] {
        {},
        {},
        {}
      },
      new String [] {

      }
    ));
    // A fixed row height of 35 pixels suits the 24-point font set just above.
    t.setRowHeight(35);
    t.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        selecciona(evt);
      }
    });
    panel_taula.setViewportView(t);

    label_quants.setForeground(new java.awt.Color(255, 255, 255));
    label_quants.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);

    scp.setBorder(null);

    ta_nombre.setColumns(20);
    ta_nombre.setRows(5);
    ta_nombre.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseReleased(java.awt.event.MouseEvent evt) {
        reset_seleccio(evt);
      }
    });
    scp.setViewportView(ta_nombre);

    javax.swing.GroupLayout panel_mainLayout = new javax.swing.GroupLayout(panel_main);
    panel_main.setLayout(panel_mainLayout);
    panel_mainLayout.setHorizontalGroup(
      panel_mainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(panel_mainLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(panel_mainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(label_quants, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(panel_taula, javax.swing.GroupLayout.DEFAULT_SIZE, 662, Short.MAX_VALUE)
          .addComponent(scp))
        .addContainerGap())
    );
    panel_mainLayout.setVerticalGroup(
      panel_mainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(panel_mainLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(scp, javax.swing.GroupLayout.PREFERRED_SIZE, 165, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(panel_taula, javax.swing.GroupLayout.PREFERRED_SIZE, 335, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(1, 1, 1)
        .addComponent(label_quants, javax.swing.GroupLayout.PREFERRED_SIZE, 13, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addContainerGap())
    );

    jPanel1.setOpaque(false);
    jPanel1.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseReleased(java.awt.event.MouseEvent evt) {
        reset_seleccio(evt);
      }
    });

    boto_borrar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/borrar.png"))); // NOI18N
    boto_borrar.setBorder(null);
    boto_borrar.setOpaque(false);
    boto_borrar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        destituye(evt);
      }
    });

    boto_add.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/afegir.png"))); // NOI18N
    boto_add.setBorder(null);
    boto_add.setOpaque(false);
    boto_add.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        afegir(evt);
      }
    });

    javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanel1Layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(boto_borrar, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(boto_add, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addContainerGap())
    );
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanel1Layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(boto_borrar, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(boto_add, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addContainerGap())
    );

    label_superior.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
    label_superior.setForeground(new java.awt.Color(255, 255, 255));
    label_superior.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    label_superior.setText(" ");
    // A mouse release, not a click, opens the superior unit.
    label_superior.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseReleased(java.awt.event.MouseEvent evt) {
        superior(evt);
      }
    });

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
          .addGroup(layout.createSequentialGroup()
            .addGap(22, 22, 22)
            .addComponent(panel_main, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
          .addComponent(label_superior, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(label_superior)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(panel_main, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    // pack sizes the dialog from the preferred sizes above, and a null argument centres it on the
    // screen.
    pack();
    setLocationRelativeTo(null);
  }
  /**
   * f is a row index, or -1 when rowAtPoint found no row under the click, which clears the
   * selection. The member's cedula decides between a repeat click, which opens the tasks dialog,
   * and a new selection. A new selection builds an Administrativo from the row. For a permitted
   * user, it shows add and borrar only when es_exclusivo is not "t": a row with "t" hides both,
   * and any other value shows them. The clicked row is highlighted in every case except f == -1.
   */
  void selecciona(int f) {
    if(f == -1) {
      reset_seleccio();
      return;
    }
      String cedula1 = unidad.miembros.valor(f, "cedula");
      if((selected != null) && (cedula1.equals(selected.cedula.s))) {
        modificacio();
      } else { //el primer clic selecciona la fila
        selected = new Administrativo(unidad.miembros, f);
        if(Usuario.puedo("Crear cargos")) {
          boolean b = "t".equals(unidad.miembros.valor(f, "es_exclusivo"));
          add.mostra(!b);
          borrar.mostra(!b);
          borrar.enable();
        }
      }
    t.setRowSelectionInterval(f,f);

  }
  private void selecciona(java.awt.event.MouseEvent evt) {    
    selecciona(t.rowAtPoint(evt.getPoint()));
  }

  /**
   * Besides clearing the table and selected, re-enables borrar, so a later click on add goes
   * through the new-category branch of afegir.
   */
  void reset_seleccio() {
    t.clearSelection();
    selected = null;
    borrar.enable();
  }
  private void clica_pane(java.awt.event.MouseEvent evt) {                               
    reset_seleccio();
  }                              

  private void reset_seleccio(java.awt.event.MouseEvent evt) {                                
    reset_seleccio();    
  }                               

  /**
   * Opens a nested dialog for the superior unit with color + 1, so each level gets the next color,
   * then clears this dialog's selection.
   */
  private void superior(java.awt.event.MouseEvent evt) {                          
    if(lib_2.es_valid(unidad.superior)) {
      new UnidadDlg(unidad.superior, color + 1);
    }
    reset_seleccio();
  }                         

  /**
   * Removes the post of the selected member through the Unidad, then redraws the table from
   * unidad.miembros.
   */
  private void destituye(java.awt.event.ActionEvent evt) {                         
    unidad.delete_cargo(selected);
    omple();
  }                        

  /**
   * Picks the category first. With no row selected, the user names a new one, and an invalid
   * result, such as a cancel, ends the method. With a row selected, that member's category is
   * reused. The user then picks a person from the alias_apellido_y_cedula list, and the third
   * space-separated token of the chosen text is taken as the cedula: "a b c d" gives "c".
   * alta_ocupante is called with the person's user, the category and the unit code. Finally
   * alta_ok is set and the dialog hides, for the caller to check.
   */
  private void afegir(java.awt.event.ActionEvent evt) {                        
    String c;
    if(selected == null) {
      c = NuevaCategoria.nueva_categoria(unidad.nombre, color);
      if(!lib_2.es_valid(c)) return;
    } else {
      c = selected.cargo.categoria;
    }
    String sql = "select alias_apellido_y_cedula(cedula) from profesor order by 1";
    String tit = "Nuevo " + c + " de " + unidad.nombre;
    String info = refranys.Tria() + " la persona a la que se le" 
            + " concederán permisos de " + c + " de " + unidad.nombre
            + " de hoy en adelante.";
    String fn = "Debe haber confianza con esa persona.";
    String chosen = ChooseString.ChooseString(sql, tit, info, fn, null, color + 1);
    if(!lib_2.es_valid(chosen)) {
      return;
    }
    chosen = chosen.split(" ")[2];
    Persona p = new Persona(chosen);  
    sql = "select alta_ocupante(" + lib_2.value(p.usuario) + "," + lib_2.value(c) + "," + lib_2.value(unidad.codigo) + ")";
    query.sql_query(sql);
    alta_ok = true;
    setVisible(false);
  }                       
  
  /**
   * Shows an hourglass on the table while TareasDlg is built. Only when that dialog reports
   * alta_ok are the members queried again and the table refilled.
   */
  void modificacio() {
    if(selected == null) return;
    cursor.cursor_rellotge(t);
    TareasDlg tdlg = new TareasDlg(selected, color+1);
    cursor.cursor_normal(t);
    if(tdlg.alta_ok) {
      unidad.miembros();
      omple();
    }
  }

  /**
   * Forwards key presses from the dialog and the table pane to the handler inherited from dialogo.
   */
  private void tecla(java.awt.event.KeyEvent evt) {                   
    tecla_pulsada(evt);
  }                  
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton boto_add;
  private javax.swing.JButton boto_borrar;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JLabel label_quants;
  private javax.swing.JLabel label_superior;
  private javax.swing.JPanel panel_main;
  private javax.swing.JScrollPane panel_taula;
  private javax.swing.JScrollPane scp;
  private javax.swing.JTable t;
  private javax.swing.JTextArea ta_nombre;
  // End of variables declaration//GEN-END:variables

  
  
}
