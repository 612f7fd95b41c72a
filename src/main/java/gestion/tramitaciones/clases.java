/*
 * A table model for a course's class sessions, whose cells are never editable. omple forces a
 * cache refresh, loads the course's class view into p, and copies all but the last two columns of
 * each row into the table. The same page p then serves lookups by row: clase builds a Clase,
 * suma_horas_seleccionadas adds up the hours of the rows in selected, and index_propera_clase
 * compares each row's _hash with today's yyyymmdd value.
 */
package gestion.tramitaciones;

import atributos.comunes.intervalo;
import atributos.comunes.tiempo;

import gestion.aula.Aula;
import gestion.clase.Clase;
import gestion.curso.Curso;
import gestion.persona.profesor.Profesor;

import lannolia.sql.cache;
import lannolia.sql.update;

import java.sql.SQLException;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import lib.Pagina;

public class clases extends DefaultTableModel
{
  public Clase     c;
  public int[]     selected;
  Curso            curso;
  Planificacion    pare;
  Pagina p;

  public clases(Curso _curso,Planificacion _pare)
  {
    String[] titulos = {"#","día","de","a","docente","aula"};
    for (String titulo:titulos) addColumn(titulo);
    this.curso = _curso;
    this.pare = _pare;
    this.selected = null;
    this.c = null;
  }

  /**
   * A width of -1 leaves the día and docente columns free; every other column is fixed by setting
   * its minimum and maximum to the same value. Each column gets its own pinta_linies, told whether
   * the course is at least 'terminado'.
   */
  public void crea_estructura_files(TableColumnModel tcm)
  {
    int[] widths = {50,-1,80,80,-1,150};
    int cols = widths.length;
    boolean curso_terminado = Curso.compara_estados(this.curso.estado,"terminado") >= 0;
    for (int j=0;j<cols;j++)
    {
      TableColumn column = tcm.getColumn(j);    
      pinta_linies ctcr = new pinta_linies(this,curso_terminado);
      column.setCellRenderer(ctcr);
      int w = widths[j];
      if (w > 0) { column.setMaxWidth(w); column.setMinWidth(w); }
    }
  }

  public boolean isCellEditable(int row,int column)
  {
    return false;
  }

  /**
   * Needs omple to have loaded p first. Row i becomes a Clase with its professor, classroom,
   * session number parsed in base 10, and computed duration.
   */
  public Clase   clase(int i)
  {
    Profesor profe = new Profesor(p.valor(i,"_cedula"));
    Aula a = new Aula(p.valor(i,"_aula"));
    Clase resultado = new Clase(this.curso.codigo.s,
                                     p.valor(i,"_rollo"),
                                     p.valor(i,"_inicio"),
                                     p.valor(i,"_fin"),
                                     profe, a);
    resultado.sesion = Integer.parseInt(p.valor(i,"_sesion"),10);
    resultado.instant();
    resultado.duracion = resultado.durada();
    return resultado;
  }

  public  void   afegeix(Clase nueva)
  throws SQLException
  {
    this.c = nueva;
    this.c.alta();
  }

  public void borra()
  {
  }

  public void omple()
  {
    cache.refresh_next();
    this.p = this.curso.vista_clases();
    if (this.p == null) return;
    int n = this.p.n;
    setRowCount(n);
    int m = this.p.titulos.m - 2;
    for (int i=0;i < n;i++)
    {
        for (int j=0;j<m;j++)
        {
            String s = this.p.dom(i, j);
            setValueAt(s, i, j);
        }
    }
  }

  /**
   * Returns Integer.MIN_VALUE when the table has no rows, and otherwise the row's _hash parsed as
   * an int.
   */
  private int data(int i)
  {
    if (getRowCount() == 0) return Integer.MIN_VALUE;
    return Integer.parseInt(p.valor(i,"_hash"));
  }

  private int busca(int x,int e,int d)
  {
    if (e < d)
    {
      int m = (e + d)/2;
      if (x > data(m)) return busca(m + 1,d,x);
      if (x < data(m)) return busca(e,m - 1,x);
    }
    return e;
  }

  public  void  delete_all()
  {
    String sql = "delete from clase where curso = " + this.curso.codigo.value() + ";";
    update.sql_update(sql);
  }

  /**
   * The caller must set selected to row indexes of p; the start and end of each row are added to
   * one intervalo.
   */
  public intervalo suma_horas_seleccionadas()
  {
    intervalo sh = new intervalo();
    for (int i=0;i < this.selected.length;i++)
    {
      int j = this.selected[i];
      String sinicio = p.valor(j,"_inicio");
      String sfin = p.valor(j,"_fin");
      intervalo h = new intervalo(sinicio,sfin);
      sh.suma(h);
    }
    return sh;
  }

  /**
   * Returns the first row dated after today, or today's row unless its end time has passed, in
   * which case i + 1 is returned; if no row qualifies, the result is -1.
   */
  int index_propera_clase()
  {
    int avui = tiempo.hoy_en_aaaammdd();
    for (int i=0;i<p.n; i++)
    {
      int j = data(i);
      if (j == avui) 
      {
          // estamos el día de una clase, si la clase ya ha pasado, retorno el siguiente
          String sfin = p.valor(i,"_fin");
          if (tiempo.ja_ha_passat_l_hora(sfin)) return i + 1;
          else return i;
      }
      if (j > avui) return i;
    }
    return -1;
  }  
    
}
