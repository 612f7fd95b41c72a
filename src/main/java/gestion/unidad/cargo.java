/*
 * Describes a post as a category within a unit, and value_cargo turns that pair into the argument
 * list for the SQL functions. Each constructor fills the pair differently: from explicit values,
 * asking the database whether the post is trusted; from a user, through SQL functions; or from one
 * row of a Pagina. Rights, users, unit name and post name are queried only on first use and cached
 * in public fields, where null means not yet loaded.
 */
package gestion.unidad;

import lannolia.sql.query;

import lib.Pagina;
import lib.lib_2;

public class cargo {
  public String categoria;
  public String unidad;
  public String nombre_unidad, nombre_cargo;
  public Pagina derechos, usuarios;
  public boolean es_exclusivo;
  public boolean trust; //trust: cierto si la base de datos considera fiable este cargo
  public boolean default_trust;
  
  /**
   * Asks the database function whether category c in unit u is exclusive, with both values passed
   * through lib_2.value.
   */
  public static boolean es_cargo_exclusivo(String c, String u) {
    String sql = "es_cargo_exclusivo(" + lib_2.value(c) + "," + lib_2.value(u) + ")";
    return lib_2.bselect(sql);
  }

  /**
   * Only this constructor sets default_trust, and it queries trusted with the pair just stored.
   */
  public cargo(String c, String u) {
    categoria = c;
    unidad = u;    
    default_trust = true;
    trust = lib_2.bselect("trusted(" + value_cargo() + ")");    
  }
  
  /**
   * Derives both category and unit from the user with two separate queries, then checks
   * exclusivity for that pair; trust is left false.
   */
  public cargo(String usr) {
    String sql = "categoria_usuario_en_masculino(" + lib_2.value(usr) + ")";
    categoria =   lib_2.select(sql);
    unidad = lib_2.select("unidad_usuario(" + lib_2.value(usr) + ")");
    es_exclusivo = es_cargo_exclusivo(categoria, unidad);
  }
  /**
   * The unit comes from the page's nombre and not from the row, so every row of one page gets the
   * same unit; the flag columns count as true only when they hold "t".
   */
  public cargo(Pagina p, int i) {
    categoria = p.valor(i, "categoria");
    unidad = p.nombre;
    es_exclusivo = "t".equals(p.valor(i, "es_exclusivo"));
    trust = "t".equals(p.valor(i, "trust"));    
  }
   
  /**
   * Joins category and unit, each passed through lib_2.value, with a comma; the string is placed
   * directly inside the parentheses of the SQL calls.
   */
  public String value_cargo() {
    return lib_2.value(categoria) + "," + lib_2.value(unidad);
  }
  
  @Override
  public String toString() {
    return(categoria + " de " + nombre_unidad());
  }

  /**
   * Queries on the first call and then returns the cached page; setting the field back to null
   * forces a new query, and the same caching pattern holds for usuarios, nombre_unidad and
   * nombre_cargo.
   */
  Pagina derechos() {
    if(derechos == null) {
      derechos = query.sql_query("select derechos_cargo(" + value_cargo() + ")");
    }
    return(derechos);
  }
  Pagina usuarios() {
    if(usuarios == null) {
      usuarios = query.sql_query("select usuarios_cargo(" + value_cargo() + ")");
    }
    return(usuarios);
  }
  
  String nombre_unidad() {
    if(nombre_unidad == null) {
      nombre_unidad = lib_2.select("nombre_unidad(" + lib_2.value(unidad) + ")");
    } 
    return(nombre_unidad);
  }  
  String nombre_cargo() {
    if(nombre_cargo == null) {
      nombre_cargo = lib_2.select("nombre_cargo(" + value_cargo() + ")");
    } 
    return(nombre_cargo);
  }  
  
}
