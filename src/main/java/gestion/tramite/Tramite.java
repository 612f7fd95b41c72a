/*
 * Models one trámite: a code, a description and exactly one time reference. The reference is
 * either a day offset before or after the initial or final date, a weekday, or a monthly offset
 * counted in working or calendar days. Each part is an attribute object that can be tied to a
 * Swing field or combo, or filled from strings read through info_tramite. valid() combines the
 * checks on each attribute with the one-reference rule. alta and modificacio turn the chosen
 * reference back into the referencia and signed dias columns of the tramit table.
 */
package gestion.tramite;

import atributos.comunes.tiempo;
import atributos.primitivos.atributo;

import lannolia.sql.query;
import lannolia.sql.update;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import lib.Pagina;
import lib.lib_2;

public final class Tramite
{
  public String numero_d_ordre;
  public codigo codigo = new codigo();
  public dias dies_data;
  public quan abans_o_despres_data;
  public extrem inicial_o_final;
  public dia_semana dia_semana;
  public dias dies_mes;
  public quan abans_o_despres_mes;
  public que dias_laborables;
  public descripcion descripcion = new descripcion();
  /**
   * Instance number taken from a suffixed code; 1 means the bare code.
   */
  public int instancia;
  /**
   * Copied by set_modificacio; when true, the code, weekday and monthly widgets are disabled.
   */
  public boolean fix;
  public String fichero = "";

  public Tramite()
  {
    dies_data = new dias();
    abans_o_despres_data = new quan();
    inicial_o_final = new extrem();
    dia_semana = new dia_semana();
    dies_mes = new dias();
    abans_o_despres_mes = new quan();
    dias_laborables = new que();
  }

  /**
   * Loads a stored trámite. A code like "ABC_2" gives instancia 2 and codigo "ABC". The suffix is
   * read from index 4 and the code is cut to its first three characters, so a three-character code
   * is expected before the underscore.
   */
  public Tramite(String _codigo)
  {
    this();
    codigo.s = _codigo;
    instancia = 1;
    if (codigo.s.contains("_"))
    {
      instancia = Integer.parseInt(codigo.s.substring(4));
      codigo.s = codigo.s.substring(0, 3);
    }
    // The query row supplies the description, the file and the raw dies, referencia and
    // referencia_laborables values, which set_combos_i_dies decodes.
    Pagina p = query.sql_query("select * from info_tramite(" + codigo.value() + ")");
    descripcion = new descripcion(p.valor("_descripcion"));
    fichero = p.valor("_fichero");
    set_combos_i_dies(p.valor("_dies"), p.valor("_referencia"), p.valor("_referencia_laborables"));
  }

  /**
   * Builds a trámite whose attributes are attached to the given form fields, combos and day-count
   * labels; the labels let dias show "dia" or "dias".
   */
  public Tramite(JTextField _codigo, JTextField _descripcio, JTextField _dias_data, JLabel _label_dias_data, JComboBox _abans_o_despres_data, JComboBox _inicial_o_final, JComboBox _dia_semana, JTextField _dias_mes, JLabel _label_dias_mes, JComboBox _dias_laborables, JComboBox _abans_o_despres_mes)
  {
    this();
    codigo = new codigo(_codigo);
    descripcion = new descripcion(_descripcio);
    dies_data = new dias(_dias_data, _label_dias_data);
    abans_o_despres_data = new quan(_abans_o_despres_data);
    inicial_o_final = new extrem(_inicial_o_final);
    dia_semana = new dia_semana(_dia_semana);
    dies_mes = new dias(_dias_mes, _label_dias_mes);
    abans_o_despres_mes = new quan(_abans_o_despres_mes);
    dias_laborables = new que(_dias_laborables);
  }

  /**
   * Decodes the stored form into attributes. For "inicial" or "final" a signed count becomes a
   * magnitude plus "abans"/"després": d="-5", r="final" gives 5, "abans", "final". For "semanal" d
   * indexes tiempo.dias_de_la_semana. For "mensual" the same sign rule applies, and rl
   * "laborables" or "absolut" selects "laborables" or "naturals". Any other rl leaves that combo
   * at its default, and any other r changes nothing.
   */
  void set_combos_i_dies(String d, String r, String rl)
  {
    switch (r)
    {
      case "inicial":
      case "final":
        dies_data = new dias(d);
        abans_o_despres_data = new quan();
        abans_o_despres_data.set("després");
        if (dies_data.n < 0)
        {
          abans_o_despres_data.set("abans");
          dies_data.positiva();
        }
        inicial_o_final = new extrem(r);
        break;
      case "semanal":
        int q = Integer.parseInt(d);
        String dia = tiempo.dias_de_la_semana[q];
        dia_semana = new dia_semana(dia);
        break;
      case "mensual":
        dies_mes = new dias(d);
        dias_laborables = new que();
        if (rl.equals("laborables"))
        {
          dias_laborables.set("laborables");
        }
        if (rl.equals("absolut"))
        {
          dias_laborables.set("naturals");
        }
        abans_o_despres_mes = new quan();
        abans_o_despres_mes.set("després");
        if (dies_mes.n < 0)
        {
          abans_o_despres_mes.set("abans");
          dies_mes.positiva();
        }
        break;
    }
  }

  /**
   * Inverse of the constructor's parsing: instancia 1 yields the bare code, while "ABC" with
   * instancia 2 yields "ABC_2".
   */
  public String codi_complet()
  {
    if (instancia == 1)
    {
      return codigo.s;
    }
    return codigo.s + "_" + instancia;
  }

  public String id()
  {
    return codigo.s;
  }

  /**
   * Disables the code, weekday and monthly widgets and sets tooltips saying why; the absolute-date
   * widgets, the description and dias_laborables are left as they are.
   */
  void inhibeix_camps_dels_tramits_fixes()
  {
    codigo.inhibeix();
    codigo.tooltip("no es pot canviar el codigo dels tràmits fixes.");
    dia_semana.inhibeix();
    dia_semana.tooltip("els tràmits fixes no poden ser semanals");
    dies_mes.inhibeix();
    dies_mes.tooltip("els tràmits fixes no poden ser mensuals");
    abans_o_despres_mes.inhibeix();
    abans_o_despres_mes.tooltip("els tràmits fixes no poden ser mensuals");
  }

  /**
   * Copies x into this form-bound instance; dies_data goes through set(long) so its day label is
   * refreshed too. fix is copied before the locking step, which depends on it.
   */
  public void set_modificacio(Tramite x)
  {
    codigo.put(x.codigo.s);
    descripcion.put(x.descripcion.s);
    dies_data.set(x.dies_data.n);
    abans_o_despres_data.put(x.abans_o_despres_data.s);
    inicial_o_final.put(x.inicial_o_final.s);
    dia_semana.put(x.dia_semana.s);
    dies_mes.put(x.dies_mes.s);
    abans_o_despres_mes.put(x.abans_o_despres_mes.s);
    dias_laborables.put(x.dias_laborables.s);
    fix = x.fix;
    if (fix)
    {
      inhibeix_camps_dels_tramits_fixes();
    }
  }

  public boolean absoluta()
  {
    return dies_data.valid() && abans_o_despres_data.valid() && inicial_o_final.valid();
  }

  public boolean semanal()
  {
    return dia_semana.valid();
  }

  public boolean mensual()
  {
    return dies_mes.valid() && dias_laborables.valid() && abans_o_despres_mes.valid();
  }

  /**
   * Exactly one of the three reference kinds must be complete; none complete or two complete both
   * fail.
   */
  public boolean referencia_temporal_valida()
  {
    int i = 0;
    if (absoluta())
    {
      i++;
    }
    if (semanal())
    {
      i++;
    }
    if (mensual())
    {
      i++;
    }
    return i == 1;
  }

  /**
   * The code is checked first, then the description, then the reference; the first failure ends
   * the check.
   */
  public boolean valid()
  {
    if (!codigo.valid())
    {
      return false;
    }
    if (!descripcion.valid())
    {
      return false;
    }
    return referencia_temporal_valida();
  }

  /**
   * Compares attribute by attribute through atributo.iguals and stops at the first difference;
   * instancia, fix, fichero and numero_d_ordre are not compared.
   */
  public boolean igual(Tramite x)
  {
    if (!atributo.iguals(codigo, x.codigo))
    {
      return false;
    }
    if (!atributo.iguals(descripcion, x.descripcion))
    {
      return false;
    }
    if (!atributo.iguals(dias_laborables, x.dias_laborables))
    {
      return false;
    }
    if (!atributo.iguals(dies_data, x.dies_data))
    {
      return false;
    }
    if (!atributo.iguals(abans_o_despres_data, x.abans_o_despres_data))
    {
      return false;
    }
    if (!atributo.iguals(inicial_o_final, x.inicial_o_final))
    {
      return false;
    }
    if (!atributo.iguals(dia_semana, x.dia_semana))
    {
      return false;
    }
    if (!atributo.iguals(dies_mes, x.dies_mes))
    {
      return false;
    }
    return atributo.iguals(abans_o_despres_mes, x.abans_o_despres_mes);
  }

  /**
   * Signed value for the dias column. Absolute and monthly counts are negated for "abans", so 5
   * "abans" gives -5, and a weekday becomes its number from tiempo. The result is -1 when no
   * reference is complete. When several are complete the later check wins, so mensual overrides
   * semanal, which overrides absoluta.
   */
  public long numero_dias_a_bd()
  {
    long n = -1;
    if (absoluta())
    {
      n = dies_data.n;
      if (abans_o_despres_data.s.equals("abans"))
      {
        n = -n;
      }
    }
    if (semanal())
    {
      n = tiempo.numero_de_dia_de_la_semana(dia_semana.s);
    }
    if (mensual())
    {
      n = dies_mes.n;
      if (abans_o_despres_mes.s.equals("abans"))
      {
        n = -n;
      }
    }
    return n;
  }

  /**
   * Chooses the referencia text. A valid weekday comes first, then "mensual" as soon as the
   * monthly before/after combo is valid, and otherwise the inicial/final value itself.
   */
  public String referencia()
  {
    if (dia_semana.valid())
    {
      return "semanal";
    }
    if (abans_o_despres_mes.valid())
    {
      return "mensual";
    }
    return inicial_o_final.s;
  }

  /**
   * Inserts a row in state 'iniciat' with code, state, description, signed days, referencia and
   * the working-days marker, which que renders as SQL null when it holds neither choice. Anything
   * other than exactly one affected row is reported and returns false.
   */
  public boolean alta()
  {
    String sql = "insert into tramit values(" + codigo.value() + ","
            + "'iniciat'," + descripcion.value() + "," + numero_dias_a_bd() + "," + lib_2.value(referencia()) + "," + dias_laborables.value() + ");";
    if (1 != update.sql_update(sql))
    {
      lib_2.error("No he pogut afegir el tràmit" + id());
      return false;
    }
    return true;
  }

  /**
   * Updates the row keyed by x's code with this instance's description and the columns of its
   * complete reference. The monthly branch takes referencia_laborables from x rather than this.
   * Success means exactly one affected row.
   */
  public boolean modificacio(Tramite x)
  {
    //codifiquem les modificacions a actualitzar
    String sql = "update tramit set ";
    sql += "descripcion = " + descripcion.value() + ",";

    if (absoluta())
    {
      sql += "referencia = " + inicial_o_final.value() + ",";
      long n = dies_data.n;
      if (abans_o_despres_data.s.equals("abans"))
      {
        n = -n;
      }
      sql += "dias = " + n + " ";
    }
    if (semanal())
    {
      sql += "referencia = 'semanal',";
      int n = tiempo.numero_de_dia_de_la_semana(dia_semana.s);
      sql += "dias = " + n + " ";
    }
    if (mensual())
    {
      sql += "referencia = 'mensual',";
      sql += "referencia_laborables = " + x.dias_laborables.value() + ",";
      long n = dies_mes.n;
      if (abans_o_despres_mes.s.equals("abans"))
      {
        n = -n;
      }
      sql += "dias = " + n + " ";
    }
    sql += "where codigo = " + x.codigo.value() + ";";
    if (1 != update.sql_update(sql))
    {
      lib_2.error("No he podido actualizar el trámite " + id());
      return false;
    }
    return true;
  }

  public String codi_i_descripcio()
  {
    return codigo.s + " - " + descripcion.s;
  }

  /**
   * Strips an instance suffix at the first underscore: "ABC_2" gives "ABC", and a code without one
   * is returned whole.
   */
  public static String codi_pelat(String codigo)
  {
    int pos = codigo.indexOf("_");
    if (pos == -1)
    {
      return codigo;
    }
    return codigo.substring(0, pos);
  }

  /**
   * Instance number after the first underscore, or 1 when there is none; "ABC_2" gives 2.
   */
  public static int instancia(String codigo)
  {
    int pos = codigo.indexOf("_");
    if (pos == -1)
    {
      return 1;
    }
    return Integer.parseInt(codigo.substring(pos + 1));
  }

}
