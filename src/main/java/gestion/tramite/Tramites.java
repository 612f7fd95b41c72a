/*
 * Lists pending trámites per course, one table row per row of the tramites() database function.
 * Editing a row opens the tramitaciones window of that row's course. omple copies the query result
 * into the panel's table model m, and pinta_celdes colours every cell of a row from that row's
 * fourth column. Adding and deleting are not offered from this list.
 */
package gestion.tramite;

import gestion.curso.Curso;
import gestion.tramitaciones.TramitaCurso;

import lannolia.administrador.Administrador;
import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import lib.colors;
import lib.cursor;
import lib.lib_2;
import lib.panel;

public class Tramites extends panel
{

  public TramitaCurso tramitaciones;

  /**
   * One renderer serves every column. An empty column 3 gives gray text on black, "?" gives colour
   * 4 text on colour 1, and anything else gives colour 1 text on colour 4. Selection overrides all
   * of these with white on carbassa.
   */
  private class pinta_celdes extends DefaultTableCellRenderer
  {

    int widths[];
    Font fonts[];

    public pinta_celdes(int[] _widths, Font[] _fonts)
    {
      widths = _widths;
      fonts = _fonts;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column)
    {
      setEnabled(table == null || table.isEnabled());
      super.getTableCellRendererComponent(table, value, selected, focused, row, column);
      setFont(fonts[column]);
      // Reads the model rather than value, so every cell in a row shares the colouring chosen by
      // that row's column 3.
      String data_tramit = (String) m.getValueAt(row, 3);
      if (data_tramit.isEmpty())
      {
        setBackground(Color.black);
        setForeground(Color.gray);
      } else
      {
        setBackground(colors.get_color(4));
        setForeground(colors.get_color(1));

        if (data_tramit.equals("?"))
        {
          setBackground(colors.get_color(1));
          setForeground(colors.get_color(4));
        }
      }
      if (selected)
      {
        setBackground(colors.carbassa);
        setForeground(Color.WHITE);
      }
      String v = (String) value;
      // Column 0 and numeric text are centred; other text is left aligned with a 20-pixel left
      // inset.
      if (column == 0 || lib_2.numeric(v))
      {
        setHorizontalAlignment(SwingConstants.CENTER);
      } else
      {
        setHorizontalAlignment(SwingConstants.LEFT);
        setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 0));
      }
      return this;
    }
  }

  public Tramites(Administrador _pare)
  {
    super(_pare, "trámites");
    String[] tc =
    {
      "grupo", "asignatura", "próxima tarea", "días"
    };
    // In archive mode the days column gets an empty header.
    if (curusr.modo_archivo)
    {
      tc[3] = "";
    }
    int[] widths = new int[]
    {
      100, 300, 600, 75,};
    Font[] fonts = new Font[]
    {
      settings.font_llistes, settings.font_llistes, settings.font_llistes, settings.font_llistes
    };
    init("trámites", tc, widths, fonts);
    set_renderers(widths, fonts);
    fora_botons();
    update_label_quants();
  }

  /**
   * Allows single selection only, removes the column margin and puts the same renderer instance on
   * each of the first cols columns.
   */
  void set_renderers(int[] widths, Font[] fonts)
  {
    JTable t = taula();
    t.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    TableColumnModel tcm = t.getColumnModel();
    tcm.setColumnMargin(0);
    TableColumn columna;
    TableCellRenderer pc = new pinta_celdes(widths, fonts);
    for (int i = 0; i < cols; i++)
    {
      columna = tcm.getColumn(i);
      columna.setCellRenderer(pc);
    }
  }

  @Override
  protected boolean alta()
  {
    return false;
  }

  /**
   * Opens the tramitaciones window for the course of row i, then refills the list; the wait cursor
   * covers both steps.
   */
  @Override
  protected boolean modificacio(int i)
  {
    cursor.cursor_rellotge(this);
    String curso = pagina_vista.valor(i, "curso");
    Curso c = new Curso(curso);
    muestra_tramitaciones(c);
    omple();
    cursor.cursor_normal(this);
    return true;
  }

  public void muestra_tramitaciones(Curso _c)
  {
    tramitaciones = new TramitaCurso(_c);
    tramitaciones.setVisible(true);
    // pagina_vista stays null until omple reloads it.
    pagina_vista = null;
  }

  @Override
  protected boolean baixa(int i)
  {
    return false;
  }

  /**
   * Reloads only when cal_reomplir allows it; a null query result leaves the table as it was.
   */
  @Override
  public void omple()
  {
    if (!cal_reomplir())
    {
      return;
    }
    String sql = "select * from tramites();";
    pagina_vista = query.sql_query(sql);
    if (pagina_vista == null)
    {
      return;
    }
    m.setNumRows(pagina_vista.n);
    // Copies one column fewer than the query returns, matching result columns to table columns by
    // position.
    cols = pagina_vista.titulos.m - 1;
    for (int i = 0; i < pagina_vista.n; i++)
    {
      for (int j = 0; j < cols; j++)
      {
        String item = pagina_vista.dom(i, j);
        if (item.equals("El curso está por iniciar"))
        {
          // For a course that has not started, the fixed message is replaced by a text computed
          // from its Curso.
          Curso c = new Curso(pagina_vista.valor(i, "curso"));
          item = c.temps_de_curs_iniciat();
        }
        m.setValueAt(item, i, j);
        // When the last shown column reads "0", " (último día)" is appended to the text in the
        // column before it.
        if (j == cols - 1)
        {
          if (item.equals("0"))
          {
            String bronca = (String) m.getValueAt(i, j - 1);
            bronca += " (último día)";
            m.setValueAt(bronca, i, j - 1);
          }
        }
      }
    }
  }

}
