/*
 * One curriculum section stored as a table in the person's schema and mirrored in memory as a
 * Pagina. Rows are keyed by an item number 1..n that follows their order. The constructor loads
 * the rows if the table exists, and otherwise only sets the titles from the column metadata. Each
 * row edit writes to the database and then patches the in-memory copy. The table is created on the
 * first insert and dropped when its last row is deleted. CSV export and import go through the same
 * schema-qualified name.
 */
package gestion.usuario.curriculum;

import atributos.comunes.tiempo;

import lannolia.administrador.wizard.steps.csv_lannolia;
import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.sql.query;
import lannolia.sql.sql;
import lannolia.sql.update;

import lib.Pagina;
import lib.Registre;
import lib.fichero;
import lib.lib_2;
import lib.refranys;

public class tabla_seccion_curriculum extends Pagina
{
 String esquema;
 public String tablename;
 String sqt;
 int id;
 /**
  * Tracks whether the table exists; crea_tabla_seccion and borra_fila keep it in step with the
  * database.
  */
 boolean existe;

public tabla_seccion_curriculum(String fullName)
 {
 // The name must be "schema.table", e.g. "abc.cursos" gives esquema "abc" and tablename "cursos";
 // anything after a second dot is ignored.
 String [] parts = fullName.split("\\.");
 esquema = parts[0];
 tablename = parts[1];
 id = Integer.parseInt(cfg.secciones_curriculum.select("orden","tablename",tablename));
 sqt = esquema + "." + tablename;
 existe = sql.existeix_taula("curriculums",esquema,tablename) ;
 if ( existe )
   {
   refresca();
   return;
   }
 // si no existe le pongo los títulos
 int cols = cfg.columnas_secciones[id].n;
 titulos = new Registre(cols);
 for ( int i=0; i<cols; i++)
  titulos.c[i] = cfg.columnas_secciones[id].valor(i,"colname");
 }

/**
 * Rereads all rows in item order. It rewrites every date column from SQL to the application
 * format, so in-memory dates are display strings.
 */
public void refresca()
 {
 String sql = "select * from " + esquema + "." + tablename + " order by item";
 Pagina p = query.sql_query("curriculums",sql);
 copia(p);

 for(int j = 0 ; j < cfg.columnas_secciones[id].n; j++)
   {
   String tipo = cfg.columnas_secciones[id].valor(j,"tipo");
   if ( tipo.equals("date") )
    for(int i = 0 ; i < n ; i++)
     f[i].c[j] = tiempo.sql_to_app(f[i].c[j]);
   }
 }

 /**
  * The database function builds the section's table from its id and the current user. existe stops
  * it from being called twice.
  */
 public void crea_tabla_seccion()
  {
  if ( !existe )
    {
    query.sql_query("curriculums","select crea_tabla_seccion(" + lib_2.value(esquema)+ "," + id + "," + lib_2.value(curusr.usuario) + ")");
    existe = true;
    }
  }

/**
 * Inserts an in-memory row at zero-based pos with item pos+1. It first shifts existing items up,
 * then inserts the new row with nulls in every other column. For pos=1 and three columns, items 2
 * and 3 become 3 and 4 and "2,null,null" is inserted. Shifting before inserting avoids two rows
 * sharing an item number.
 */
public void add_fila(int pos)
 {
 insertar_fila(pos);
 String item = Integer.toString(pos+1);
 f[pos].c[0] = item;
 String nuls = item;
 for( int j = 0 ; j < titulos.m - 1; j++ ) nuls += ",null";
 // The table may not exist yet, so it is created before any update touches it.
 crea_tabla_seccion();
 String sql = "update " + sqt + " set item = item + 1 where item >= " + item;
 update.sql_update("curriculums",sql);
 sql = "insert into  " + sqt + " values (" + nuls  + ")";
 update.sql_update("curriculums",sql);
 }

public void update(int item, String colname, String valor)
 {
 // The memory copy is patched only when exactly one row changed; item is 1-based, hence f[item-1].
 String sql = "update " + esquema + "." + tablename + " set " + colname + " = " + lib_2.value(valor) + " where item = "+ item ;
 if ( 1 == update.sql_update("curriculums",sql) )
  {
  int j = indice_de_la_columna(colname);
  f[item-1].c[j] = valor;
  }
 }

/**
 * Swaps the start and end values of zero-based row i (item i+1) with two updates. On either
 * failure it returns the result of lib_2.error without touching memory.
 */
public boolean swap(int i, String colname_fecha_inicio,String colname_fecha_fin)
 {
 String fi = valor(i,colname_fecha_inicio);
 String ff = valor(i,colname_fecha_fin);
 String sql = "update " + esquema + "." + tablename + " set " + colname_fecha_inicio + " = " + lib_2.value(ff) + " where item = "+ (i+1) ;
 if ( 1 != update.sql_update("curriculums",sql) ) return lib_2.error("No se han podido actualizar las fechas");
 sql = "update " + esquema + "." + tablename + " set " + colname_fecha_fin + " = " + lib_2.value(fi) + " where item = "+ (i+1) ;
 if ( 1 != update.sql_update("curriculums",sql) ) return lib_2.error("No se han podido actualizar las fechas");
 int j = indice_de_la_columna(colname_fecha_inicio);
 f[i].c[j] = ff;
 j = indice_de_la_columna(colname_fecha_fin);
 f[i].c[j] = fi;
 return true;
 }


/**
 * Deletes item i+1, then moves each later item down by one while n still holds the old count. For
 * n=4 and i=1, item 2 is deleted and items 3 and 4 become 2 and 3.
 */
public void borra_fila(int i)
 {
 int item = i + 1;
 String sql = "delete from " + esquema + "." + tablename + " where item = "+ item ;
 update.sql_update("curriculums",sql);
 for(int j = item+1; j<=n ; j++ )
   {
   sql = "update " + esquema + "." + tablename + " set item = "+ (j-1) + " where item = " + j ;
   update.sql_update("curriculums",sql);
   }
 super.borra(i);
 // Once empty, the table is dropped and existe cleared, so the next add_fila creates it again.
 if ( n == 0 )
  {
  update.sql_update("curriculums","drop table " + esquema + "." + tablename );
  existe = false;
  }
 }

/**
 * Sorts by end date then start date, both newest first, renumbers items 1..n in that order,
 * replaces every database row with the sorted set and copies it into memory.
 */
public void ordena(String colname_fecha_inicio, String colname_fecha_fin)
 {
 String sql = "select * from " + esquema + "." + tablename + " order by " + colname_fecha_fin + " desc, "  + colname_fecha_inicio + " desc";
 Pagina p = query.sql_query("curriculums",sql);
 for(int i=0; i<p.n;i++) p.f[i].c[0] = Integer.toString(i + 1) ;
 update.sql_update("curriculums","delete from " + esquema + "." + tablename );
 update.sql_update("curriculums","insert into " + esquema + "." + tablename + " values " + p.values());
 this.copia(p);
 }

// csvs

void baixa()
 {
 // Writes this section's rows to a CSV named after the schema-qualified table.
 write_csv(sqt);
 }

/**
 * Checks run before an import; with no current rows there is nothing to lose and nothing is
 * checked. The header line counts in ql, which is why a file under two lines is treated as empty.
 * For 5 current rows, a 4-line file triggers the confirmation to remove items.
 */
boolean warnings()
 {
 if ( n == 0 ) return true;
 String nomcsv = nombre + ".csv";
 if ( !fichero.existeix(nomcsv) )
  {
  String msg = refranys.No_se_ha_podido() + " encontrar el " + refranys.archivo() + nomcsv ;
  lib_2.error(msg,refranys.Archivo() + " no  encontrado");
  return false;
  }
 int ql = fichero.quantes_linies(nomcsv);
 if ( ql < 2 )
  {
  String msg = "El " + refranys.archivo() + nomcsv + " esta vacío.\n\n" +  refranys.estas_seguro() + " de borrar completamente la sección " + nombre + "?";
  return lib_2.confirma(msg,"Borrar sección completa");
  }
 fichero csv = new fichero(nomcsv);
 String lin = csv.llegeix_linia();
 if ( !lin.equals(titulos.valors_pelats_separats_per(";")) )
  { lib_2.error(refranys.No_se_ha_podido() + " reconocer los títulos "
                   + " del " + refranys.archivo() + nombre + ".csv","Títulos incorrectos en el archivo ");
           return false;
  }
 if ( ql < n )
  {
  String msg = "El " + refranys.archivo() + nomcsv + " tiene menos ítems que la cantidad actual.\n\n" +  refranys.estas_seguro() + " de eliminar ítems de la sección " + nombre + "?";
  return lib_2.confirma(msg,"Confirmación para eliminar ítems");
  }
 return true;
 }

/**
 * After the checks, reads the CSV into a Pagina, turns "###" into "|" and copies it into memory.
 * Inside one transaction it clears or creates the table and uploads the rows. Once committed, it
 * records the change in registre.updates.
 */
public void puja()
 {
 if ( !warnings() ) return;
 String nomcsv = sqt + ".csv";
 Pagina p = csv_lannolia.csv_to_pagina(nomcsv,"hoja de vida",true);
 p.replace("###","|");
 copia(p);
 sql.BEGIN("curriculums");
 if ( existe ) update.sql_update("curriculums","delete from " + sqt );
   else crea_tabla_seccion();
 puja("curriculums",sqt);
 sql.COMMIT();
 update.sql_update("insert into registre.updates(esquema,accion) values('curriculums'," + lib_2.value(sqt) + ")");
 }

}
