/*
 * Caches whole query results as Pagina objects, one static field per table or view. Each getter
 * runs its query only while its field is null, logs the load and then returns the stored object.
 * Later calls get the same object, so database changes stay invisible until reset clears the
 * matching field by name and the next getter call reloads it. Other classes in this package build
 * their own maps from these results, for example from areas() and personas().
 */
package lannolia.app.statics;

import lannolia.sql.query;

import lib.Pagina;
import lib.lib_2;

public class pagina {

   /**
    * Each field stays null until its getter runs, and reset sets it back to null; null is the only
    * signal to reload.
    */
   static Pagina pagina_alumnos = null;
   static Pagina pagina_areas = null;
   static Pagina pagina_asignaturas = null;
   static Pagina pagina_aulas = null;
   static Pagina pagina_calendario = null;
   static Pagina pagina_campus = null;
   static Pagina pagina_cargos = null;
   static Pagina pagina_categorias = null;
   static Pagina pagina_clases = null;
   static Pagina pagina_cursos = null;
   static Pagina pagina_cursos_total = null;
   static Pagina pagina_feriados = null;
   static Pagina pagina_ingenierias = null;
   static Pagina pagina_mapa_columnas_reportes = null;
   static Pagina pagina_parciales = null;
   static Pagina pagina_personas = null;
   static Pagina pagina_profesores = null;
   static Pagina pagina_semestres = null;
   static Pagina pagina_unidades = null;
   /**
    * Unlike the other fields, this one has no pagina_ prefix, and it is filled by estados().
    */
   static Pagina estados = null;   
   
   public static Pagina areas() {
      if (pagina_areas == null) {
         lib_2.output("\n cargando areas...");
         // mapas reads this result for both of its maps and treats each row's "area" column as a
         // key.
         pagina_areas = query.sql_query( "select * from area;");
         lib_2.output("...areas cargadas.\n");
      }
      return pagina_areas;
   }

   public static Pagina asignaturas() {
      if (pagina_asignaturas == null) {
         lib_2.output("\n cargando asignaturas...");
         pagina_asignaturas = query.sql_query( "select * from asignatura;");
         lib_2.output("...asignaturas cargadas.\n");
      }
      return pagina_asignaturas;
   }

   public static Pagina aulas() {
      if (pagina_aulas == null) {
         lib_2.output("\n cargando aulas...");
         // Adds a computed identificacion column from nombre_aula(nombre,campus), excludes rooms
         // that have a baja value and orders the rows by nombre.
         pagina_aulas = query.sql_query( "select *,nombre_aula(nombre,campus) as identificacion from aula where baja is null order by nombre");
         lib_2.output("...aulas cargadas.\n");
      }
      return pagina_aulas;
   }

   public static Pagina calendario() {
      if (pagina_calendario == null) {
         lib_2.output("\n cargando calendario...");
         // Only three columns are loaded, ordered by desde, so the rows come back in chronological
         // order of their start values.
         pagina_calendario = query.sql_query( "select desde,actividad,hasta from calendario_academico order by desde");
         lib_2.output("...calendario cargado.\n");
      }
      return pagina_calendario;
   }
   
   public static Pagina campus() {
      if (pagina_campus == null) {
         lib_2.output("\n cargando campus...");
         pagina_campus = query.sql_query( "select * from campus");
         lib_2.output("...campus cargados.\n");
      }
      return pagina_campus;
   }
   
   public static Pagina cargos() {
      if (pagina_cargos == null) {
         lib_2.output("\n cargando cargos...");
         pagina_cargos = query.sql_query( "select * from cargo");
         lib_2.output("...cargos cargados.\n");
      }
      return pagina_cargos;
   }
   
   public static Pagina clases() {
      if (pagina_clases == null) {
         lib_2.output("\n cargando clases...");
         // Each class row gets an extra sesion column computed by sessio(curso,instante).
         pagina_clases = query.sql_query( "select *,sessio(curso,instante) as sesion from curclases");
         lib_2.output("...clases cargados.\n");
      }
      return pagina_clases;
   }
   
   public static Pagina categorias() {
      if (pagina_categorias == null) {
         lib_2.output("\n cargando categorías...");
         // Reads from the cargos schema, unlike most getters, which use unqualified table names.
         pagina_categorias = query.sql_query( "select * from cargos.categoria");
         lib_2.output("...categorias cargadas.\n");
      }
      return pagina_categorias;
   }
   
   public static Pagina cursos() {
      if (pagina_cursos == null) {
         lib_2.output("\n cargando cursos...");
         pagina_cursos = query.sql_query( "select * from curcursos");
         lib_2.output("...cursos cargados.\n");
      }
      return pagina_cursos;
   }
   
   public static Pagina cursos_total() {
      if (pagina_cursos_total == null) {
         lib_2.output("\n cargando cursos_total...");
         // The result is cached under its own field, separate from cursos(), so each one needs its
         // own reset key.
         pagina_cursos_total = query.sql_query( "select * from cursos_total");
         lib_2.output("...cursos_total cargados.\n");
      }
      return pagina_cursos_total;
   }

   public static Pagina estados() {
      if (estados == null) {
         lib_2.output("\n cargando estados...");
         estados = query.sql_query( "select estado from estado");
         lib_2.output("...estados cargados.\n");
      }
      return estados;
   }
   
   public static Pagina feriados() {
      if (pagina_feriados == null) {
         lib_2.output("\n cargando feriados...");
         // Reads from a set-returning function rather than a table, so the cache holds whatever
         // that function returned at the first call.
         pagina_feriados = query.sql_query( "select * from feriados_proximos()");
         lib_2.output("...feriados cargados.\n");
      }
      return pagina_feriados;
   }
   
   public static Pagina ingenierias() {
      if (pagina_ingenierias == null) {
         lib_2.output("\n cargando ingenierias...");
         pagina_ingenierias = query.sql_query( "select * from ingenieria");
         lib_2.output("...ingenierias cargadas.\n");
      }
      return pagina_ingenierias;
   }
   
   public static Pagina parciales() {
      if (pagina_parciales == null) {
         lib_2.output("\n cargando parciales...");
         pagina_parciales = query.sql_query( "select * from parciales");
         lib_2.output("...parciales cargados.\n");
      }
      return pagina_parciales;
   }
   
   public static Pagina personas() {
      if (pagina_personas == null) {
         lib_2.output("\n cargando personas...");
         // Adds an alias_y_apellido(alias,apellido1) column to every person row; the personas
         // class indexes this result by cedula and usuario.
         String sql = "select *,alias_y_apellido(alias,apellido1) from persona";         
         pagina_personas = query.sql_query( sql);
         lib_2.output("...personas cargadas.\n");
      }
      return pagina_personas;
   }   
   
   public static Pagina profesores() {
      if (pagina_profesores == null) {
         lib_2.output("\n cargando profesores...");
         pagina_profesores = query.sql_query( "select * from profesor");
         lib_2.output("...profesores cargados.\n");
      }
      return pagina_profesores;
   }
   
   public static Pagina semestres() {
      if (pagina_semestres == null) {
         lib_2.output("\n cargando semestres...");
         pagina_semestres = query.sql_query( "select * from semestre");
         lib_2.output("...semestres cargadas.\n");
      }
      return pagina_semestres;
   }   
   
   public static Pagina unidades() {
      if (pagina_unidades == null) {
         lib_2.output("\n cargando unidades...");
         // Like categorias(), this getter reads from the cargos schema.
         pagina_unidades = query.sql_query( "select * from cargos.unidad");
         lib_2.output("...unidades cargadas.\n");
      }
      return pagina_unidades;
   }
   
   /**
    * Clears one cache by key so that its next getter call queries again. The keys are the listed
    * strings, and "alumno" is singular where the others are plural. A string that matches no case
    * does nothing. A null string makes the switch throw NullPointerException. Clearing "areas" or
    * "personas" does not rebuild the maps that mapas or personas already derived from them.
    */
   public static void reset(String taula) {
      switch(taula) {
         case "alumno":
            pagina_alumnos = null;
            break;
         case "areas":
            pagina_areas = null;
            break;
         case "asignaturas":
            pagina_asignaturas = null;
            break;
         case "aulas":
            pagina_aulas = null;
            break;
         case "campus":
            pagina_campus = null;
            break;
         case "cargos":
            pagina_cargos = null;
            break;
         case "calendario":
            pagina_calendario = null;
            break;
         case "clases":
            pagina_clases = null;
            break;
         case "cursos":
            pagina_cursos = null;
            break;
         case "cursos_total":
            pagina_cursos_total = null;
            break;
         case "feriados":
            pagina_feriados = null;
            break;
         case "ingenierias":
            pagina_ingenierias = null;
            break;
         case "mapa_columnas_reportes":
            pagina_mapa_columnas_reportes = null;
            break;
         case "personas":
            pagina_personas = null;
            break;
         case "profesores":
            pagina_profesores = null;
            break;
         case "semestres":
            pagina_semestres = null;
            break;
      }
   }
}
