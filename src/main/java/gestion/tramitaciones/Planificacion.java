/*
 * Swing panel for planning a course's classes. A form of combos at the top (teacher, room, day or
 * weekly frequency, start and end hour, and a theory/practice toggle) feeds the Clase helper
 * `gui`. The add button inserts one class, or a weekly series of rows, through SQL. Below the
 * form, a JTable backed by the `clases` model lists the course's classes for selection, editing in
 * a dialog, and deletion. Every schedule change recomputes the course timetable in the database,
 * rolls back a reached "planificado" state, removes the uploaded PDF, and reloads the table and
 * buttons. Tramitar builds the planning PDF, uploads it by FTP and advances the course state
 * through the database.
 */
package gestion.tramitaciones;

import atributos.comunes.intervalo;
import atributos.comunes.tiempo;

import gestion.clase.Clase;
import gestion.clase.ClaseDlg;
import gestion.clase.profesor;
import gestion.curso.Curso;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.constants;
import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.sql.query;
import lannolia.sql.sql;
import lannolia.sql.update;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.SQLException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import lib.Pagina;
import lib.boto_de_llista;
import lib.boto_imatge;
import lib.colors;
import lib.cursor;
import lib.fichero;
import lib.ftp;
import lib.lib_2;
import lib.refranys;

import pdf.pdf_2;

/**
 * Holds the selection as model row indices in cc.selected and converts them to and from view
 * indices, because the table sorts its rows.
 */
public final class Planificacion extends JPanel {
  /**
   * Owning course-processing window, used to refresh its labels, close its start tab and hide it
   * once the course starts.
   */
  TramitaCurso pare;
  Curso curso;
  /**
   * Table model holding the course's class rows; also stores the current selection and the loaded
   * page `p`.
   */
  private clases cc;
  boto_de_llista borrar;
  boto_de_llista mostrar;
  boto_imatge tramitar;
  boto_imatge ver;
  boto_imatge afegir_clases;
  /**
   * Bundles the form combos into typed fields (dia, inici, fi, profesor, a) that the add and
   * validation code read.
   */
  Clase gui;
  /**
   * True when the planning PDF is known to exist remotely; controls the view button and whether an
   * edit must delete the file.
   */
  boolean existe_fichero;
  int color;
  /**
   * Becomes true once the user selects by clicking, which stops indexos_de_model_a_taula from
   * auto-scrolling.
   */
  boolean seleccion_por_clic;

  /**
   * The order matters. initComponents must create the combos before `gui` receives them. `color`
   * must be set before backgrounds. existe_fichero must be known before set_label_clases. cc only
   * exists after construeix_taula.
   */
  public Planificacion(TramitaCurso _pare, Curso _c) {
    initComponents();
    this.pare = _pare;
    this.curso = _c;
    gui = new Clase(curso,
                    -1,
                    combo_dia,
                    combo_hora_inicial,
                    combo_hora_final,
                    combo_professor,
                    combo_aula,
                    label_checkbox_teoria,
                    3);
    this.color = 2;
    backgrounds();
    // Asks the course whether its planning file ("PLA") already exists, which decides the status
    // text and whether later edits delete a PDF.
    existe_fichero = curso.existe_fichero_tramite("PLA");
    set_combos();
    set_botons();
    set_label_clases();
    construeix_taula();
    // Without management permission, hide_gui hides both the form and the button bar. For a
    // consolidated course, only the form is hidden.
    if (!Usuario.puedo("Gestionar cursos")) {
      hide_gui();
    }
    if (curso.consolidado()) {
      hide_gui();
    }
    seleccion_por_clic = false;
  }

  void backgrounds() {
    setBackground(colors.get_color(color));
    panel_botons.setBackground(colors.get_color(color));
    panel_gui.setBackground(colors.get_color(color));
  }

  /**
   * Linear search that returns the model index whose view position equals fil_actual_vista, or -1
   * when no row maps there; O(n) per call.
   */
  protected int fila_original_a_partir_de_la_vista(int fil_actual_vista) {
    for (int i = 0; i < t.getRowCount(); i++) {
      if (t.convertRowIndexToView(i) == fil_actual_vista) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Ignores indices outside 0..n-1. pageSize is the number of rows that fit in the viewport.
   * Example: a 350 px viewport with 35 px rows gives pageSize 10, so i = 20 scrolls to row 24,
   * leaving row 20 near the middle when scrolling down.
   */
  protected void mostra_fila_al_mig(int i) {
    int n = t.getRowCount();
    if (i < 0) {
      return;
    }
    if (i > n - 1) {
      return;
    }
    int pageSize = (int)(t.getParent().getSize().getHeight() / t.getRowHeight());
    t.scrollRectToVisible(t.getCellRect(i + pageSize / 2 - 1, 0, true));
  }

  /**
   * Runs each time the panel is shown. It reloads the rows, then selects and centres the row that
   * cc.index_propera_clase returns, and does nothing more when that is negative.
   */
  private void mostrat(ComponentEvent evt) {
    cursor.cursor_rellotge(this);
    label_de.setEnabled(true);
    label_a.setEnabled(true);
    label_clases.setEnabled(true);
    omple();
    cursor.cursor_normal(this);
    int i = cc.index_propera_clase();
    if (i < 0) {
      return;
    }
    // Clearing the selection first matters. Otherwise selecciona would see the same single index
    // twice and open the class dialog as if the row had been clicked again.
    cc.selected = null;
    selecciona(new int[]{i});
    mostra_fila_al_mig(i);
  }

  private void crea_estructura_files() {
    TableColumnModel tcm = t.getColumnModel();
    cc.crea_estructura_files(tcm);
  }

  /**
   * Replaces the placeholder model that initComponents installed. The auto row sorter is why every
   * selection passes through convertRowIndexToView/Model. The 35 px row height also feeds the
   * pageSize scroll arithmetic.
   */
  private void construeix_taula() {
    cc = new clases(curso, this);
    t.setModel(cc);
    t.setAutoCreateRowSorter(true);
    t.setRowSelectionAllowed(true);
    t.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    crea_estructura_files();
    t.getTableHeader().setFont(settings.font_titulos);
    t.setRowHeight(35);
  }

  void set_combos() {
    combo_dia.setFont(settings.font_llistes_petites);
    combo_hora_inicial.setFont(settings.font_llistes_petites);
    combo_hora_final.setFont(settings.font_llistes_petites);
  }

  /**
   * Wires the image buttons, passing enabled and disabled icon names, a tooltip, and a second
   * tooltip shown when the action is unavailable. The delete and tramitar buttons are hidden once
   * the course has started.
   */
  void set_botons() {
    borrar = new boto_de_llista(boto_treu_clase, t, "borrar.png", "noborrar.png", "la clase", 2);
    if (curso.empezado()) {
      borrar.oculta();
    }
    boto_treu_clase.setBackground(colors.get_color(2));

    mostrar = new boto_de_llista(boto_mostrar_clase, t, "ver.png", "nover.png", "la clase", 2, "para mostrar los datos de una clase hay que seleccionarla");

    ver = new boto_imatge(boto_ver, "pdf.png", "no_pdf.png", refranys.clicar() + " para ver el trámite", 2,
            "para ver el archivo primero hay que tramitar la planificación");
    tramitar = new boto_imatge(boto_tramitar, "hacer.png", "nohacer.png", refranys.clicar() + " para cerrar el trámite", 2,
            "para poder tramitar primero hay que cuadrar las horas");
    if (curso.empezado()) {
      tramitar.oculta();
    }
    afegir_clases = new boto_imatge(boto_afegir_clases, "afegir.png", "noafegir.png", refranys.clicar() + " para añadir clases", 2,
            refranys.Entra() + " les datos para poder añadir clases");
  }

  /**
   * The form is always hidden; the bottom buttons are hidden only for users without the "Gestionar
   * cursos" permission.
   */
  void hide_gui() {
    panel_gui.setVisible(false);
    if (!Usuario.puedo("Gestionar cursos")) {
      panel_botons.setVisible(false);
    }
  }

  /**
   * Starts as grey "curso tramitado", and "terminado" switches it to "curso terminado". When no
   * planning file exists, the course's pending-planning text replaces it. An empty text means
   * nothing is missing, and is shown in white as "curso completamente planificado".
   */
  void set_label_clases() {
    Color c = constants.gris;
    String str = "curso tramitado";
    if (curso.finalizado()) {
      str = "curso tramitado";
    }
    if (curso.estado.equals("terminado")) {
      str = "curso terminado";
    }
    if (!existe_fichero) {
      str = curso.str_completamente_planificado();
      if (str.isEmpty()) {
        c = Color.white;
        str = "curso completamente planificado";
      }
    }
    label_clases.setForeground(c);
    label_clases.setText(str);
  }

  /**
   * The class count appears only above 4 rows. Any selection appends its size and the summed hours
   * of the selected classes, e.g. 12 rows with 2 selected gives "12 clases (2 seleccionadas,
   * <hours>)".
   */
  void set_label_quants() {
    String quants = "";
    if (cc.p != null && cc.p.n > 4) {
      quants = cc.p.n + " clases";
    }
    if (cc.selected != null) {
      int n = cc.selected.length;
      if (n == 1) {
        quants += " (una seleccionada, ";
      }
      if (n > 1) {
        quants += " (" + n + " seleccionadas, ";
      }
      intervalo hs = cc.suma_horas_seleccionadas();
      String shs = tiempo.hora_de_8_dos_puntos_00_a_8_punto_oo(hs.s);
      quants += shs + ")";
    }
    label_quants.setText(quants);
  }

  /**
   * Reloads the model, then re-reads each form field from its combo. The end combo is enabled
   * relative to the chosen start, so inici must be set before enable_fi.
   */
  public void omple() {
    cc.omple();
    set_label_quants();
    gui.profesor.set();
    gui.set_aula();
    gui.dia.set();
    gui.inici.set();
    gui.enable_fi();
    enable_botons();
    cursor.cursor_normal(this);
  }

  /**
   * Rebuilds the teacher helper from the current course so the combo reflects teachers assigned
   * since the panel was built.
   */
  public void actualitza_combo_professors() {
    gui.profesor = new profesor(combo_professor, curso);
  }

  /**
   * `avisa` only controls whether the congratulation dialog may appear after a full reload.
   */
  public void refresca(boolean avisa) {
    if (gui.dia.s == null) {
      int i = 0;
    }
    omple();
    recalcula_posibilidad_de_tramitacion(avisa);
  }

  /**
   * Compares the form's duration with the course's weekly hours for the toggled type (theory or
   * laboratory). When it is larger, it asks for confirmation ("da igual" continues, "atrás"
   * cancels). It returns true when nothing is exceeded.
   */
  private boolean checks_previs() {
    boolean clases_teoria = gui.teoria_o_practica.equals("teoría");
    intervalo hcs;
    if (clases_teoria) {
      hcs = curso.a.horas_semanales_teoria;
    } else {
      hcs = curso.a.horas_semanales_laboratorio;
    }
    intervalo duracion = gui.durada();
    boolean debera_confirmar = duracion.es_mayor_que(hcs);
    if (gui.dia.cada_dia()) {
      int dcs = 5;
      intervalo hces = duracion;
      hces.multiplica(dcs);
      debera_confirmar = duracion.es_mayor_que(hcs);
    }
    if (debera_confirmar) {
      String de_que = "teoría";
      if (!clases_teoria) {
        de_que = "laboratorio";
      }
      String msg = "Esto supera el número de clases " + de_que + " a la semana.";
      String tit = "Exceso de horas de clase";
      return lib_2.confirma(msg, tit, "da igual", "atrás");
    }
    return true;
  }

  /**
   * Inserts one class built from the form through cc.afegeix, reloads, then finds the new row by
   * the day's hash in column "_hash" and selects and scrolls to it. A database error is shown with
   * its "ERROR: " prefix replaced by the user's form of address.
   */
  private void afegeix_clase() {
    Clase c = new Clase(curso.codigo.s, gui.dia.s, gui.inici.s, gui.fi.s, gui.Profesor(), gui.a);
    try {
      lib_2.digues(label_clases, "añadiendo clase del " + c.dia.s);
      cc.afegeix(c);
      omple();
      // The row is located by day hash because reloading rebuilds and reorders the rows, so the
      // inserted position is not known in advance.
      int hash = tiempo.rollo_to_hash(gui.dia.s);
      int sel = cc.p.index("" + hash, "_hash");
      int[] ii = null;
      if (sel >= 0) {
        ii = new int[1];
        ii[0] = sel;
      }
      cc.selected = null;
      selecciona(ii);
      t.scrollRectToVisible(new Rectangle(t.getCellRect(sel, 0, true)));
    } catch (SQLException e) {
      String msg = e.getMessage();
      msg = msg.replace("ERROR: ", curusr.tu + ", ");
      lib_2.error(msg);
    } finally {
      // Runs on success and failure alike, so the SQL connection from the insert is closed either
      // way.
      sql.tanca();
    }
  }

  /**
   * Strips the "cada " prefix from the day combo text, e.g. "cada martes" becomes "martes". "cada
   * día" becomes null, which is passed to dias_laborables_entre as the frequency.
   */
  String frequencia() {
    String str = (String) combo_dia.getSelectedItem();
    str = str.replace("cada ", "");
    if (str.equals("día")) {
      str = null;
    }
    return str;
  }

  /**
   * Builds one INSERT prefix shared by all rows (course, session 0, teacher, campus, room, type).
   * For each working day between the course's start and end that matches the frequency, it appends
   * that day's instant and duration, and runs every insert separately.
   */
  public void afegeix_clases_semanals() {
    tiempo di = new tiempo(curso.inicio.s);
    tiempo df = new tiempo(curso.fin.s);
    Pagina p = tiempo.dias_laborables_entre(di, df, frequencia());
    String sql1 = "insert into clase(curso,sesion,profesor,campus,aula,teoria_o_practica,instante,duracion) values(";
    sql1 += curso.codigo.value() + ",";
    sql1 += "0" + ",";
    sql1 += lib_2.value(gui.profesor()) + ",";
    sql1 += gui.a.campus.value() + ",";
    sql1 += gui.a.value() + ",";
    sql1 += lib_2.value(gui.teoria_o_practica) + ",";
    boolean avisar = true;
    for (int i = 0; i < p.n; i++) {
      String data = p.valor(i, "_fecha");
      tiempo d = new tiempo(data);
      // gui.dia is overwritten for each date and gui.instante is cleared so that instant_value
      // recomputes the timestamp from the new day instead of reusing the previous one.
      gui.dia.s = d.canoniza_fecha();
      gui.instante = null;
      String sql2 = gui.instant_value() + ",";
      sql2 += gui.interval_durada() + ");";
      try {
        update.sql_update_con_excepcion(sql1 + sql2);
        lib_2.output(sql1 + sql2);
        String str = "añadiendo clase de " + gui.teoria_o_practica + " ";
        str += (i + 1) + " de " + p.n;
        lib_2.digues(label_clases, str);
      } catch (SQLException e) {
        if (avisar) {
          // The normal cursor is restored while the dialog waits for an answer, and the wait
          // cursor comes back afterwards.
          cursor.cursor_normal();
          String msg = e.getMessage();
          msg = msg.replace("ERROR: ", "");
          String que = lib_2.si_no_cancel(msg, "Colisión horaria", "continuar", "completar", "abandonar");
          if (que.equals("abandonar")) {
            return;
          }
          if (que.equals("completar")) {
            avisar = false;
          }
          cursor.cursor_rellotge();
        }
      } finally {
        sql.tanca();
      }
    }
  }

  /**
   * Sequence after adding: clear the selection, confirm the hours, drop the cached planned hours,
   * insert, recompute the timetable, roll back the planning state and PDF, reload with the
   * congratulation check, and refresh the parent's room label.
   */
  private void afegir_clases(ActionEvent evt) {
    reset_seleccio(null);
    if (!checks_previs()) {
      return;
    }
    cursor.cursor_rellotge(this);
    curso.reset_horas_planificadas();
    if (gui.dia.semanal()) {
      afegeix_clases_semanals();
    } else {
      afegeix_clase();
    }
    ha_variat_l_horari();
    retrocede_tramite_planificacion();
    refresca(true);
    pare.set_label_aules();
    cursor.cursor_normal(this);
  }

  /**
   * The PDF is deleted before anything else because it no longer matches the changed plan. The
   * congratulation appears only when the course is now fully planned and the caller asked for it.
   */
  void recalcula_posibilidad_de_tramitacion(boolean avisa) {
    borra_pdf_si_existe();
    if (curso.completamente_planificado() && avisa) {
      lib_2.enhorabona("Perfecto, " + curusr.tu + ".\n"
                      + "El curso ha quedado totalmente planificado... listo para tramitar",
                       "Enhorabuena!");
    }
    tooltips();
    enable_anadir_clases();
  }

  /**
   * Opens the edit dialog for the first selected class only. It does nothing without a selection
   * or for students. After a confirmed edit, a changed teacher receives grading rights and a
   * changed schedule triggers the timetable recomputation.
   */
  private void mostra_clase() {
    if (cc.selected == null) {
      return;
    }
    if (Usuario.soy_alumno()) {
      return;
    }
    cursor.cursor_rellotge(this);
    Clase c = cc.clase(cc.selected[0]);
    if (c != null) {
      ClaseDlg ac = new ClaseDlg(c, pare.color + 1);
      if (ac.alta_ok) {
        curso.reset_horas_planificadas();
        boolean hcel = !c.profesor.igual(ac.c.profesor);
        c = ac.c;
        if (hcel) {
          c.c.grant_calificacions_a_nou_profe(c.profesor());
        }
        if (ac.ha_variat_l_horari) {
          ha_variat_l_horari();
        }
        // The selection is saved and cleared before omple rebuilds the rows, then restored.
        // Because cc.selected is null at that point, restoring the same index does not reopen the
        // dialog.
        int[] bcksel = cc.selected;
        selecciona((int[]) null);
        omple();
        selecciona(bcksel);
      }
    }
    cursor.cursor_normal(this);
  }

  private void mostra_clase(ActionEvent evt) {
    mostra_clase();
  }

  /**
   * The timetable text is computed by the database function calcula_horario for this course,
   * trimmed, stored on the course and pushed to both status labels.
   */
  public void ha_variat_l_horari() {
    String horari = lib_2.select("calcula_horario(" + curso.codigo.value() + ");");
    curso.horario.dsc = horari.trim();
    pare.set_label_horari();
    set_label_clases();
  }

  /**
   * Deletes every class through the model, then applies the same follow-up as other edits:
   * recompute the timetable, roll back the state, and reload.
   */
  public void delete_all() {
    cc.delete_all();
    ha_variat_l_horari();
    retrocede_tramite_planificacion();
    omple();
  }

  /**
   * Deletes by course and by the calendar date taken from each selected row's "_hash", so every
   * class of the course on that date is removed. `ok` sums the affected row counts and is compared
   * with the number of selected rows; a difference is reported as an error.
   */
  void treu_clases() {
    int ok = 0;
    try {
      int n = cc.selected.length;
      for (int i = 0; i < n; i++) {
        int j = cc.selected[i];
        String sql1 = "delete from clase where curso = " + curso.codigo.value();
        sql1 += " and instante::date = " + tiempo.hash_to_sql(cc.p.valor(j, "_hash")) + ";";
        ok += update.sql_update_con_excepcion(sql1);
        lib_2.digues(label_clases, "eliminando clase " + (i + 1) + " de " + n);
      }
    } catch (SQLException e) {
      // An exception ends the loop early, but the finally block still closes the connection and
      // runs the count check.
      return;
    } finally {
      sql.tanca();
      if (ok != cc.selected.length) {
        lib_2.error("Ha habido problemas para borrar " + (cc.selected.length - ok) + " clases.");
      }
    }
  }

  /**
   * Deletion follows the same order as adding: reset the cached hours, delete, clear the selection
   * before the rows change, recompute the timetable, roll back the state, and reload.
   */
  private void treu_clase(ActionEvent evt) {
    cursor.cursor_rellotge(this);
    curso.reset_horas_planificadas();
    treu_clases();
    selecciona((int[]) null);
    ha_variat_l_horari();
    retrocede_tramite_planificacion();
    omple();
    cursor.cursor_normal(this);
  }

  /**
   * Form-builder layout and listener wiring. Clicks on the panel or scroll area clear the
   * selection, clicks on the table select rows, showing the panel triggers mostrat, and each combo
   * routes its item events to a canvia_ handler.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    scroll = new JScrollPane();
    t = new JTable();
    panel_botons = new JPanel();
    boto_mostrar_clase = new JButton();
    boto_tramitar = new JButton();
    boto_treu_clase = new JButton();
    label_quants = new JLabel();
    boto_ver = new JButton();
    label_clases = new JLabel();
    panel_gui = new JPanel();
    combo_dia = new JComboBox();
    combo_hora_final = new JComboBox();
    boto_afegir_clases = new JButton();
    combo_aula = new JComboBox();
    combo_professor = new JComboBox();
    combo_hora_inicial = new JComboBox();
    label_a = new JLabel();
    label_de = new JLabel();
    label_checkbox_teoria = new JLabel();

    setNextFocusableComponent(combo_professor);
    // Both click and press on the panel background reset the selection, so clicking outside the
    // table deselects.
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        reset_seleccio(evt);
      }
      public void mousePressed(MouseEvent evt) {
        reset_seleccio(evt);
      }
    });
    // Fires on every show, so switching back to this panel always reloads the class list.
    addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent evt) {
        mostrat(evt);
      }
    });

    scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    scroll.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        reset_seleccio(evt);
      }
    });

    t.setFont(new Font("Times New Roman", 0, 18)); // NOI18N
    // Placeholder model of four empty rows; construeix_taula replaces it with the `clases` model.
    t.setModel(new DefaultTableModel(
      new Object [][] {
        {},
        {},
        {},
        {}
      },
      new String [] {

      }
    ));
    t.setToolTipText("presione ctrl + shift para selección múltiple");
    t.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        selecciona(evt);
      }
    });
    scroll.setViewportView(t);

    boto_mostrar_clase.setIcon(new ImageIcon(getClass().getResource("/res/nover.png"))); // NOI18N
    boto_mostrar_clase.setBorder(null);
    boto_mostrar_clase.setMaximumSize(new Dimension(97, 71));
    boto_mostrar_clase.setMinimumSize(new Dimension(97, 71));
    boto_mostrar_clase.setPreferredSize(new Dimension(97, 71));
    boto_mostrar_clase.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        mostra_clase(evt);
      }
    });

    boto_tramitar.setFont(new Font("Times New Roman", 0, 24)); // NOI18N
    boto_tramitar.setIcon(new ImageIcon(getClass().getResource("/res/hacer.png"))); // NOI18N
    boto_tramitar.setBorder(null);
    boto_tramitar.setMaximumSize(new Dimension(97, 71));
    boto_tramitar.setMinimumSize(new Dimension(97, 71));
    boto_tramitar.setPreferredSize(new Dimension(97, 71));
    boto_tramitar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        tramita(evt);
      }
    });

    boto_treu_clase.setIcon(new ImageIcon(getClass().getResource("/res/noborrar.png"))); // NOI18N
    boto_treu_clase.setBorder(null);
    boto_treu_clase.setMaximumSize(new Dimension(97, 71));
    boto_treu_clase.setMinimumSize(new Dimension(97, 71));
    boto_treu_clase.setPreferredSize(new Dimension(97, 71));
    boto_treu_clase.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        treu_clase(evt);
      }
    });

    label_quants.setForeground(new Color(255, 255, 255));
    label_quants.setHorizontalAlignment(SwingConstants.LEFT);

    boto_ver.setIcon(new ImageIcon(getClass().getResource("/res/pdf.png"))); // NOI18N
    boto_ver.setBorder(null);
    boto_ver.setMaximumSize(new Dimension(97, 71));
    boto_ver.setMinimumSize(new Dimension(97, 71));
    boto_ver.setPreferredSize(new Dimension(97, 71));
    boto_ver.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        ver(evt);
      }
    });

    label_clases.setFont(new Font("Tahoma", 0, 24)); // NOI18N
    label_clases.setHorizontalAlignment(SwingConstants.CENTER);

    GroupLayout panel_botonsLayout = new GroupLayout(panel_botons);
    panel_botons.setLayout(panel_botonsLayout);
    panel_botonsLayout.setHorizontalGroup(
      panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(panel_botonsLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(boto_treu_clase, -2, 60, -2)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(boto_mostrar_clase, -2, 60, -2)
        .addGap(18, 18, 18)
        .addGroup(panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(label_clases, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
          .addComponent(label_quants, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(boto_ver, -2, 69, -2)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(boto_tramitar, -2, 69, -2)
        .addContainerGap())
    );
    panel_botonsLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {boto_mostrar_clase, boto_tramitar, boto_treu_clase, boto_ver});

    panel_botonsLayout.setVerticalGroup(
      panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(panel_botonsLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addComponent(boto_treu_clase, -2, 58, -2)
            .addComponent(boto_mostrar_clase, -2, 58, -2))
          .addComponent(boto_tramitar, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
          .addComponent(boto_ver, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
          .addGroup(panel_botonsLayout.createSequentialGroup()
            .addComponent(label_quants, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
            .addGap(0, 0, 0)
            .addComponent(label_clases, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)))
        .addGap(0, 0, 0))
    );
    panel_botonsLayout.linkSize(SwingConstants.VERTICAL, new Component[] {boto_mostrar_clase, boto_tramitar, boto_treu_clase, boto_ver});

    combo_dia.setFont(new Font("Times New Roman", 0, 24)); // NOI18N
    combo_dia.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent evt) {
        canvia_combo_dia(evt);
      }
    });

    combo_hora_final.setFont(new Font("Times New Roman", 0, 24)); // NOI18N
    // Fixed end-hour choices in half-hour steps, led by a "...fin" prompt entry.
    combo_hora_final.setModel(new DefaultComboBoxModel(new String[] { "...fin", "  7.00", "  7.30", "  8.00", "  8.30", "  9.00", "  9.30", "10.'00", "10.30", "11.00", "11.30", "12.00", "12.30", "13.00", "13.30", "14.00", "14.30", "15.00", "15.30", "16.00", "16.30", "17.00", "17.30", "18.00", "18.30", "19.00", "19.30", "20.00", "20.30", "21.00" }));
    combo_hora_final.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent evt) {
        canvia_combo_fi(evt);
      }
    });

    boto_afegir_clases.setIcon(new ImageIcon(getClass().getResource("/res/noafegir.png"))); // NOI18N
    boto_afegir_clases.setBorder(null);
    boto_afegir_clases.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        afegir_clases(evt);
      }
    });

    combo_aula.setFont(new Font("Times New Roman", 0, 24)); // NOI18N
    combo_aula.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent evt) {
        canvia_combo_aula(evt);
      }
    });

    combo_professor.setFont(new Font("Times New Roman", 0, 24)); // NOI18N
    combo_professor.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent evt) {
        canvia_combo_professor(evt);
      }
    });

    combo_hora_inicial.setFont(new Font("Times New Roman", 0, 24)); // NOI18N
    // Holds only a prompt and a blank entry at build time.
    combo_hora_inicial.setModel(new DefaultComboBoxModel(new String[] { "inicio...  ", " " }));
    combo_hora_inicial.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent evt) {
        canvia_combo_inici(evt);
      }
    });

    label_a.setFont(new Font("Tahoma", 0, 24)); // NOI18N
    label_a.setForeground(new Color(255, 255, 255));
    label_a.setText("a");

    label_de.setFont(new Font("Tahoma", 0, 24)); // NOI18N
    label_de.setForeground(new Color(255, 255, 255));
    label_de.setText("de");

    label_checkbox_teoria.setForeground(new Color(255, 255, 255));
    label_checkbox_teoria.setHorizontalAlignment(SwingConstants.CENTER);
    label_checkbox_teoria.setText("teoría");
    // The label works as a two-state toggle; a click flips it between theory and practice.
    label_checkbox_teoria.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        cambia_check_teoria(evt);
      }
    });

    GroupLayout panel_guiLayout = new GroupLayout(panel_gui);
    panel_gui.setLayout(panel_guiLayout);
    panel_guiLayout.setHorizontalGroup(
      panel_guiLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(panel_guiLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(panel_guiLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(combo_professor, 0, -1, 32767)
          .addComponent(combo_dia, 0, -1, 32767))
        .addGap(18, 18, 18)
        .addComponent(label_de)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(panel_guiLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
          .addGroup(panel_guiLayout.createSequentialGroup()
            .addComponent(combo_hora_inicial, -2, -1, -2)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(label_a)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(combo_hora_final, -2, 112, -2))
          .addComponent(combo_aula, 0, -1, 32767))
        .addGap(18, 18, 18)
        .addGroup(panel_guiLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(boto_afegir_clases, -2, 61, -2)
          .addComponent(label_checkbox_teoria))
        .addContainerGap())
    );
    panel_guiLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {boto_afegir_clases, label_checkbox_teoria});

    panel_guiLayout.setVerticalGroup(
      panel_guiLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(panel_guiLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
        .addComponent(boto_afegir_clases, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
        .addGroup(panel_guiLayout.createSequentialGroup()
          .addGroup(panel_guiLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(combo_aula, -2, -1, -2)
            .addComponent(combo_professor, -2, -1, -2))
          .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
          .addGroup(panel_guiLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(combo_dia, -2, -1, -2)
            .addComponent(label_de)
            .addComponent(combo_hora_inicial, -2, -1, -2)
            .addComponent(label_a)
            .addComponent(combo_hora_final, -2, -1, -2))))
      .addComponent(label_checkbox_teoria)
    );

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addGap(20, 20, 20)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
            .addComponent(panel_gui, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
            .addContainerGap())
          .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
              .addComponent(scroll, GroupLayout.DEFAULT_SIZE, 842, 32767)
              .addComponent(panel_botons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767))
            .addGap(20, 20, 20)))
        )
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(panel_gui, -2, -1, -2)
        .addGap(10, 10, 10)
        .addComponent(scroll, GroupLayout.DEFAULT_SIZE, 329, 32767)
        .addGap(0, 0, 0)
        .addComponent(panel_botons, -2, -1, -2)
        .addGap(20, 20, 20))
    );
  }// </editor-fold>//GEN-END:initComponents

  /**
   * Each combo handler skips events that lib_2.filtra_combos flags, updates the matching `gui`
   * field, then re-checks whether the add button may be enabled.
   */
  private void canvia_combo_professor(ItemEvent evt) {
    if (lib_2.filtra_combos(evt)) {
      return;
    }
    cursor.cursor_rellotge(this);
    gui.profesor.set();
    enable_anadir_clases();
    pare.actualitza_tooltip_label_professors();
    cursor.cursor_normal(this);
  }

  private void canvia_combo_aula(ItemEvent evt) {
    if (lib_2.filtra_combos(evt)) {
      return;
    }
    gui.set_aula();
    enable_anadir_clases();
  }

  private void canvia_combo_inici(ItemEvent evt) {
    if (lib_2.filtra_combos(evt)) {
      return;
    }
    gui.inici.set();
    // The end combo depends on the chosen start, so it is re-enabled after every start change.
    gui.enable_fi();
    enable_anadir_clases();
  }

  private void canvia_combo_fi(ItemEvent evt) {
    if (lib_2.filtra_combos(evt)) {
      return;
    }
    gui.fi.set();
    enable_anadir_clases();
  }

  private void canvia_combo_dia(ItemEvent evt) {
    if (lib_2.filtra_combos(evt)) {
      return;
    }
    gui.dia.set();
    enable_anadir_clases();
  }

  /**
   * Flips between "teoría" and "práctica" and stores the value in gui, where checks_previs and the
   * inserts read it.
   */
  private void cambia_check_teoria(MouseEvent evt) {
    String top = label_checkbox_teoria.getText();
    if (top.equals("teoría")) {
      top = "práctica";
    } else {
      top = "teoría";
    }
    label_checkbox_teoria.setText(top);
    gui.teoria_o_practica = top;
  }

  /**
   * Only in state "poblado" does it count the people related to the course and ask for
   * confirmation before that many mails are sent, naming the current user as contact. Any other
   * state proceeds without asking.
   */
  private boolean confirma_tramitar() {
    if (curso.estado.equals("poblado")) {
      String str = lib_2.select("count(*) from personas_relacionadas_con_el_curso(" + curso.codigo.value() + ")");
      int n = Integer.parseInt(str);
      String tit = "El prestigio de ACADEMIA SOLARA, y también el tuyo, están en juego";
      String msg = refranys.estas_seguro() + " de provocar el envío de ";
      msg += n + " mails a los participantes?";
      msg += "\n\nComo nombre del contacto en ACADEMIA SOLARA aparecerá tu nombre: ";
      msg += curusr.nombres_y_apellidos;
      msg += ".";
      return lib_2.confirma(msg, tit);
    }
    return true;
  }

  /**
   * Generates the planning PDF into the temp folder under cfg.root and uploads it to the course
   * path. An invalid remote name returns false before the database is touched. Otherwise it
   * records the file in `carpeta` and calls tramita_curso with 'planificado', returning false when
   * that query yields no page.
   */
  public static boolean tramita_planificacion(Curso c, JLabel info) {
    pdf_2 f = new pdf_2(c);
    f.fes_fichero_planificacion(info);
    lib_2.digues(info, "curso tramitado");
    String nomf = cfg.root + "temp" + File.separator + "planificacion.pdf";
    String remot = ftp.put(nomf, c.path());
    if (!lib_2.es_valid(remot)) {
      return false;
    }
    String sql = "insert into carpeta values('planificacion','curso'," + c.codigo.value() + "," + lib_2.value(remot) + ")";
    update.sql_update(sql);
    sql = "select tramita_curso(" + c.codigo.value() + "," + lib_2.value(remot) + ",'planificado')";
    Pagina p = query.sql_query(sql);
    if (p == null) {
      return false;
    }
    return true;
  }

  /**
   * On success, the state is read back from the database because tramita_curso can move the course
   * past "planificado", which tramita then checks for "iniciado".
   */
  public void tramita_planificacion() {
    if (tramita_planificacion(curso, label_clases)) {
      existe_fichero = true;
      curso.estado = lib_2.select("estado from curso where codigo = " + curso.codigo.value() + ";");
    }
  }

  /**
   * Removes the remote PDF only when it is known to exist, clears the flag so the view button
   * disables, and closes the parent's start tab.
   */
  void borra_pdf_si_existe() {
    if (existe_fichero) {
      String nomfichero = curso.path() + "planificacion.pdf";
      ftp.borra(nomfichero);
      existe_fichero = false;
      pare.tanca_pestanya_inicio();
    }
  }

  /**
   * Only a course in "planificado" is rolled back; the database function returns the new state,
   * which replaces the cached one.
   */
  private void retrocede_tramite_planificacion() {
    borra_pdf_si_existe();
    if (curso.estado.equals("planificado")) {
      curso.estado = lib_2.select("retrocede_planificacion(" + curso.codigo.value() + ")");
    }
    enable_botons();
  }

  /**
   * After processing, reaching "iniciado" means every pre-start step is done, so the user is told
   * and the parent window is hidden.
   */
  private void tramita(ActionEvent evt) {
    if (!confirma_tramitar()) {
      return;
    }
    cursor.cursor_rellotge(boto_tramitar);
    tramita_planificacion();
    cursor.cursor_normal(boto_tramitar);
    if (curso.estado.equals("iniciado")) {
      lib_2.avis("Todos los trámites previos al inicio del curso han sido relizados.",
                 "El curso está iniciado");
      pare.setVisible(false);
    }
    set_label_clases();
    enable_botons();
  }

  /**
   * Clears the table's selection first. A null argument clears the model selection and gives focus
   * to the parent. A single index equal to the current first selection counts as a second click
   * and opens the dialog, e.g. selected {5} and row 5 clicked again.
   */
  void selecciona(int[] ii) {
    t.clearSelection();
    if (ii == null) {
      pare.requestFocus();
      cc.selected = null;
    } else {
      if (ii.length == 1
              && cc.selected != null
              && cc.selected.length > 0
              && cc.selected[0] == ii[0]) {
        mostra_clase();
      }
      cc.selected = ii;
      indexos_de_model_a_taula(ii);
    }
    // Both list buttons and the count label are refreshed on every path, since they depend on
    // whether anything is selected.
    borrar.enable();
    mostrar.enable();
    set_label_quants();
  }

  /**
   * getSelectedRows returns view positions; each is converted in place to its model index.
   */
  int[] indexos_de_taula_a_model() {
    int n = t.getSelectedRowCount();
    int[] ii = t.getSelectedRows();
    for (int i = 0; i < n; i++) {
      ii[i] = t.convertRowIndexToModel(ii[i]);
    }
    return ii;
  }

  /**
   * Marks each model row at its view position. When the selection did not come from a click, it
   * scrolls to the row pageSize-2 below, e.g. pageSize 10 and view row 30 makes row 38 visible,
   * bringing row 30 near the top.
   */
  void indexos_de_model_a_taula(int[] ii) {
    int n = ii.length;
    for (int i = 0; i < n; i++) {
      int j = ii[i];
      j = t.convertRowIndexToView(j);
      t.addRowSelectionInterval(j, j);
      int pageSize = (int)(t.getParent().getSize().getHeight() / t.getRowHeight());
      if (!seleccion_por_clic) {
        t.scrollRectToVisible(t.getCellRect(j + pageSize - 2, 0, true));
      }
    }
  }

  /**
   * Flags the click before selecting, so the clicked rows are not auto-scrolled away from the
   * pointer.
   */
  private void selecciona(MouseEvent evt) {
    seleccion_por_clic = true;
    selecciona(indexos_de_taula_a_model());
  }

  private void reset_seleccio(MouseEvent evt) {
    selecciona((int[]) null);
  }

  /**
   * Asks the course for the planning file. Only when a valid remote name comes back does it open
   * the local temp copy. The status label is cleared afterwards either way.
   */
  private void ver(ActionEvent evt) {
    cursor.cursor_rellotge(boto_ver);
    String remot = curso.sube_fichero_planificacion(label_clases);
    if (lib_2.es_valid(remot)) {
      String nomfitxer = cfg.root + File.separator + "temp" + File.separator + "planificacion.pdf";
      fichero.obrir_fitxer_local(nomfitxer);
    }
    cursor.cursor_normal(boto_ver);
    lib_2.calla(label_clases);
  }

  /**
   * Default hints describe where teachers, rooms and days come from. Once the course is planned,
   * every hint says that nothing more can be added.
   */
  void tooltips() {
    String tttp = "los profesores disponibles son los asignados al curso cuando se añaden los participantes";
    String ttta = "las aulas disponibles dependen del área académica y del número de alumnos del curso";
    String tttd = "seleccionar el día o la periodicidad de las clases";
    String ttti = "seleccionar la hora inicial";
    String tttf = "seleccionar la hora final después de la inicial";
    if (curso.planificado()) {
      tttp = "con el curso planificado no se pueden añadir profesores.";
      ttta = "con el curso planificado no se pueden añadir aulas.";
      tttd = "con el curso planificado no se pueden añadir clases.";
      ttti = "con el curso planificado no se pueden añadir clases.";
      tttf = "con el curso planificado no se pueden añadir clases.";
    }
    combo_aula.setToolTipText(ttta);
    combo_professor.setToolTipText(tttp);
    combo_dia.setToolTipText(tttd);
    combo_hora_inicial.setToolTipText(ttti);
    combo_hora_final.setToolTipText(tttf);
  }

  /**
   * The view button is enabled when a PDF exists or the course has started. The form combos are
   * disabled once the course is fully planned. Always returns true.
   */
  public boolean enable_botons() {
    setEnabled(true);
    ver.set_enabled(existe_fichero || curso.empezado());
    curso.planificado();
    gui.enable_combos(!curso.completamente_planificado());
    tooltips();
    enable_anadir_clases();
    return true;
  }

  /**
   * Later checks overwrite earlier ones, so the tooltip names the highest-priority failure. The
   * order is full planning, then teacher, room, day and start hour. E.g. a missing teacher and a
   * missing day shows "el profe". The button is enabled only when no check fails.
   */
  protected void enable_anadir_clases() {
    String tooltip = "";
    if (!gui.inici.valid()) {
      tooltip = refranys.triar() + "escoger la hora inicial";
    }
    if (!gui.dia.valid()) {
      tooltip = refranys.triar() + " el dia";
    }
    if (!gui.a.valid()) {
      tooltip = refranys.triar() + " el aula";
    }
    if (!gui.profesor.valid()) {
      tooltip = refranys.triar() + " el profe";
    }
    if (curso.completamente_planificado()) {
      tooltip = "el curso està planificado, y ya no se pueden añadir clases";
    }
    afegir_clases.set_enabled(tooltip.isEmpty());
    if (tooltip.isEmpty()) {
      tooltip = "pulsar para añadir clases";
    }
    boto_afegir_clases.setToolTipText(tooltip);
  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JButton boto_afegir_clases;
  private JButton boto_mostrar_clase;
  private JButton boto_tramitar;
  private JButton boto_treu_clase;
  private JButton boto_ver;
  private JComboBox combo_aula;
  private JComboBox combo_dia;
  private JComboBox combo_hora_final;
  private JComboBox combo_hora_inicial;
  private JComboBox combo_professor;
  private JLabel label_a;
  private JLabel label_checkbox_teoria;
  private JLabel label_clases;
  private JLabel label_de;
  private JLabel label_quants;
  private JPanel panel_botons;
  private JPanel panel_gui;
  private JScrollPane scroll;
  /**
   * Shows the model rows through a sorter, so its row positions are view indices, not model
   * indices.
   */
  private JTable t;
  // End of variables declaration//GEN-END:variables




}
