/*
 * Models an academic area (three-letter code, representative, Spanish and English descriptions,
 * color) and binds it to a pair of code/description combo boxes through combos_dobles.
 * Constructors fill it from the cached areas page, from plain strings, from a Pagina row, from the
 * main panel's page, from combos or from form fields. When the user picks "..." in a combo, cambia
 * opens AreaDlg, appends the new area to the cache and selects it; any other pick copies that
 * row's fields into the attributes. alta and actualitzacio write the area with SQL and then reset
 * the "areas" cache so later reads reload it.
 */
package gestion.area;

import gestion.asignatura.Asignatura;

import lannolia.administrador.panel_principal;
import lannolia.app.statics.pagina;
import lannolia.sql.update;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import lib.Pagina;
import lib.Registre;
import lib.colors;
import lib.combos_dobles;
import lib.lib_2;

public final class Area extends combos_dobles
  {
  /**
   * When set, cambia copies each newly chosen area code into this subject's area code.
   */
  public Asignatura asignatura;
  public codigo codigo;
  public representante representante;
  public descripcion descripcion;
  /**
   * Holds the English description, as str_valid's message and area(idioma) show.
   */
  public descripcion description;
  public Color color;
  public String nombre_laboratorio;
  /**
   * Color handed to AreaDlg when "..." is chosen; only the combo constructor sets it.
   */
  int bkdlg;
  
  /**
   * Code the area had when loaded for editing, passed on to codigo so its duplicate check accepts
   * the unchanged code.
   */
  private String previ_codi;
  
  // funcions basiques  
  // ---------------------------------------------------------------------------

  public Area()
    {
    codigo=new codigo();
    descripcion=new descripcion();
    description=new descripcion();
    representante=new representante();
    }

  /**
   * An empty code, or one with no row in the cached areas page, keeps the blank attributes made by
   * this() and leaves color null.
   */
  public Area(String _codi)
    {
    this();

    if (_codi.isEmpty()) return;

    Pagina aa=pagina.areas();

    int i=aa.indice_de_la_fila_con_columna_cero_igual_a(_codi);
    if (i==-1) return;

    codigo=new codigo(aa.valor(i,"area"));
    representante=new representante();
    representante.set(aa.valor(i,"representante"));
    // set_area runs after codigo is filled, so the representative's list query can be narrowed to
    // this area's professors.
    representante.set_area(this);
    descripcion=new descripcion(aa.valor(i,"descripcion"));
    description=new descripcion(aa.valor(i,"description"));
    color=colors.color(aa.valor(i,"color"));
    }
  
  public Area(String _codi,
              String _representante,
              String _descripcion,
              String _description,
              String _nombre_representante,
              String _color)
    {
    codigo=new codigo(_codi);
    representante=new representante();
    representante.set_cedula_y_nombre(_representante,_nombre_representante);
    representante.set_area(this);
    descripcion=new descripcion(_descripcion);
    description=new descripcion(_description);
    color=colors.color(_color);
    }

  public Area(Pagina p)
    {
    this(p.valor("codigo_area"),
         p.valor("cedula_representante_area"),
         p.valor("descripcion_area"),
         p.valor("description_area"),
         p.valor("nombre_representante_area"),
         p.valor("color"));
    }

  /**
   * Reads row i of the main panel's areas page; this is the only constructor that fills
   * nombre_laboratorio.
   */
  public Area(int i)
    {
    this(panel_principal.pagina_areas_panel_principal.valor(i,"area"),
         panel_principal.pagina_areas_panel_principal.valor(i,"representante"),
         panel_principal.pagina_areas_panel_principal.valor(i,"descripcion"),
         panel_principal.pagina_areas_panel_principal.valor(i,"description"),
         panel_principal.pagina_areas_panel_principal.valor(i,"alias_y_apellido"),
         panel_principal.pagina_areas_panel_principal.valor(i,"color"));
    nombre_laboratorio=panel_principal.pagina_areas_panel_principal.valor(i,"laboratorio");
    }

  /**
   * Combo-bound form: _c lists codes and _d descriptions; codigo is not created here, and update()
   * builds it from the selection.
   */
  public Area(JComboBox _c,JComboBox _d,int _color)
    {
    super("area","código...",
          _c,"descripcion","área...",_d);
    bkdlg=_color;
    representante=new gestion.area.representante();
    descripcion=new gestion.area.descripcion();
    description=new descripcion();
    }

  public Area(JTextField _codi,
              JComboBox _representante,
              JTextField _descripcio,
              JTextField _descripcion)
    {
    codigo=new codigo(_codi);
    representante=new gestion.area.representante(_representante);
    descripcion=new gestion.area.descripcion(_descripcio);
    description=new gestion.area.descripcion(_descripcion);
    }

  /**
   * Makes sure both combos offer "...". It briefly selects "..." in x, and if x does not take it
   * as the selection, appends "..." to x and y. It then restores the prior choice. The
   * inicio/fin_construccion(3) bracket is the same one set() uses around programmatic selection.
   */
  private void afegeix_punts_suspensius()
    {
    String xbu,hi_es;

    lib_2.inicio_construccion(3);
    xbu=(String)x.getSelectedItem();
    x.setSelectedItem("...");
    hi_es=(String)x.getSelectedItem();
    if (!hi_es.equals("...")) x.addItem("...");
    if (!hi_es.equals("...")) y.addItem("...");
    x.setSelectedItem(xbu);
    lib_2.fin_construccion(3);
    }

  public void set_modificacio(Area f)
    {
    // The loaded code becomes previ_codi so that saving an edit with the code unchanged is not
    // rejected as a duplicate.
    previ_codi=f.codigo.s;
    codigo.previ_codi=previ_codi;
    codigo.put(f.codigo.s);
    representante.set(f.representante.cedula);
    representante.set_area(f);
    descripcion.put(f.descripcion.s);
    description.put(f.description.s);
    }
  
  // sobrecàrregues itf combos_dobles
  // ---------------------------------------------------------------------------

  protected String filtre()
    {
    String str;

    str="select area,descripcion from area";
    return str;
    }

  /**
   * On "...", a cancelled dialog resets the combos and returns false. Otherwise the combos are
   * refreshed, the new row is appended to the cache, the main panel page is dropped so it
   * rebuilds, and set() selects the new code. That set() re-enters cambia on the normal path
   * before this call continues.
   */
  public boolean cambia(JComboBox _x)
    {
    Pagina aa=pagina.areas();

    String punts=(String)_x.getSelectedItem();
    if (punts.equals("..."))
      {
      AreaDlg af=new AreaDlg(null,bkdlg);
      if (!af.alta_ok) { reset(); return false; }
      update();
      Registre r=af.registre();
      aa.add_fila(r);
      panel_principal.pagina_areas_panel_principal=null;
      set(af.a.codigo.s);
      } 
    if (!super.cambia(_x)) return false;

    // xs() is the selected code, looked up against the page's first column.
    int i=aa.indice_de_la_fila_con_columna_cero_igual_a(xs());
    String c=aa.valor(i,"area");
    codigo.put(c);
    String r=aa.valor(i,"representante");
    representante.set_cedula(r);
    String d1=aa.valor(i,"descripcion");
    descripcion.put(d1);
    String d2=aa.valor(i,"description");
    description.put(d2);

    if (asignatura!=null) asignatura.a.codigo.set(codigo.s);

    return true;
    }

  // funcions definidores semàntics
  // ---------------------------------------------------------------------------

  public String codigo_y_descripcion()
    {
    return codigo.s+" "+descripcion.s;
    }
  
  public boolean valid()
    {
    // Valid exactly when str_valid finds no problem.
    return str_valid().isEmpty();
    }

  /**
   * Checks run in order (code, Spanish description, English description) and only the first
   * failing message is returned.
   */
  public String str_valid()
    {
    if (!codigo.valid()) return "el código del área no es válido";
    if (!descripcion.valid()) return "el área debe tener una descripción";
    if (!description.valid()) return "además de la descripción en español, también es necesaria en inglés";
    return "";
    }

  public String value()
    {
    return codigo.value();
    }

  public void set(String _codi)
    {
    // The selection is made inside the construction bracket, then cambia is called directly so the
    // attribute fields follow it.
    lib_2.inicio_construccion(3);
    x.setSelectedItem(_codi);
    lib_2.fin_construccion(3);
    cambia(x);
    }

  // add torna a redefinir-se
  // ---------------------------------------------------------------------------

  public void add(String _codigo, String _descripcion)
    {
    // Besides adding the pair to the combos, it appends a four-column cache row: code,
    // representative cedula (null without a representative), the given description, and the
    // current English description.
    super.add(_codigo, _descripcion);
    Registre r=new Registre(4);
    r.c[0]=_codigo;
    r.c[1]=representante==null ? null : representante.cedula;
    r.c[2]=_descripcion;
    r.c[3]=description.s;
    Pagina aa=pagina.areas();
    aa.add_fila(r);
    set(_codigo);
    }

  public void set(Area f)
    {
    if (f==null) return;
    codigo.put(f.codigo.s);
    descripcion.put(f.descripcion.s);
    description.put(f.description.s);
    }

  /**
   * Rebuilds codigo and descripcion from the combo selection; with a valid code, the description
   * is replaced by the one stored in the database for it.
   */
  public void update()
    {
    super.update();
    afegeix_punts_suspensius();
    codigo=new codigo(xs());
    descripcion=new gestion.area.descripcion(ys());
    if (codigo.valid())
      {
      String aux=lib_2.select("descripcion from area where area = "+
                              codigo.value());
      descripcion=new gestion.area.descripcion(aux);
      }
    }

  public String value_null()
    {
    // Yields the literal "null" for SQL when the code is not valid.
    if (codigo.valid()) return value();
    return "null";
    }

  /**
   * Returns the first difference from f as a message, or "" when none is found. Null codes are
   * handled first, and the code text is compared last, so content changes are reported before a
   * code change.
   */
  public String igual(Area f)
    {
    if (f.codigo==null && codigo==null) return "";
    if (f.codigo==null && codigo!=null) return "se ha modificado el código del área";
    if (f.codigo!=null && codigo==null) return "se ha modificado el código del área";
    if (!f.representante.s.equals(representante.s)) return "ha cambiado el representante del área";
    if (!f.descripcion.s.equals(descripcion.s)) return "se ha cambiado la descripción del área";
    if (!f.description.s.equals(description.s)) return "se ha cambiado la descripción en inglés del área";
    if (!f.codigo.s.equals(codigo.s)) return "se ha modificado el código del área";
    return "";
    }

  public boolean alta()
    {
    // Column order follows the area table: code, representative, Spanish and English description.
    String sql="insert into area values("+codigo.value()+","+
                                                 representante.value()+","+
                                                 descripcion.value()+","+
                                                 description.value()+");";
    // Only exactly one affected row counts as success.
    if (1!=update.sql_update(sql))
      {
      lib_2.error("No he podido añadir el área académica\n\n"+codigo.s+"("+descripcion.s+")");      
      return false;      
      }
    pagina.reset("areas");
    return true;
    }

  public boolean actualitzacio()
    {
    // Rows are matched by code, so this never changes an area's code.
    String sql="update area set ";
    sql+="representante = "+representante.value()+",";
    sql+="descripcion = "+descripcion.value()+",";
    sql+="description = "+description.value()+" ";
    sql+="where area = "+codigo.value()+";";
    if (1!=update.sql_update(sql))
      {
      lib_2.error("No he podido actualizar el área académica\n\n"+codigo.s+"("+descripcion.s+")");      
      return false;      
      }
    pagina.reset("areas");
    return true;
    }

  // lectures transversals
  // ---------------------------------------------------------------------------

  public String area(String idioma)
    {
    // Only the exact string "español" selects Spanish; any other value gives the English
    // description.
    if (idioma.equals("español"))
      return descripcion.s;
    else
      return description.s;
    }
  
  public String toString()
    {
    // Shows the Spanish description, or "null" when no description object exists.
    if (descripcion==null) return "null";
    return descripcion.s;
    }
  }
