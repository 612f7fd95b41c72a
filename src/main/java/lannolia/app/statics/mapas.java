/*
 * Builds two lookup maps keyed by area value, one listing the rooms each area may use and one
 * listing its teachers. Both are derived from the cached area list in pagina. Each public getter
 * fills its map on the first call and afterwards returns the same map without querying again.
 * Because pagina.reset("areas") does not touch these maps, they keep the areas that were loaded
 * first.
 */
package lannolia.app.statics;

import lannolia.sql.query;

import java.util.HashMap;
import java.util.Map;

import lib.Pagina;
import lib.lib_2;

public class mapas {
   
   /**
    * A null value here means the map has not been built yet; the getter uses that to trigger
    * loading.
    */
   static Map<String,Pagina> mapa_aulas_areas = null;
   static Map<String,Pagina> mapa_profes_areas = null;
   
   static void init_mapa_aulas_areas() {
      mapa_aulas_areas = new HashMap<>();
      Pagina areas = pagina.areas();
      for(int i = 0; i < areas.n; i++) {
         String area = areas.valor(i, "area");
         // Selects rooms without a baja value that either have no area or belong to this area, so
         // rooms with no area appear in every area's list.
         String sql = "select nombre, campus, nombre_aula(nombre,campus) as identificacion,capacidad from aula where baja is null and (area is null or area = "
               + lib_2.value(area) + ")"
               + "order by 1";   
         Pagina aulas = query.sql_query(sql);
         // If two area rows share a value, HashMap.put keeps the later query result.
         mapa_aulas_areas.put(area, aulas);
      }
   }

   static void init_mapa_profes_areas() {
      mapa_profes_areas = new HashMap<>();
      Pagina areas = pagina.areas();
      for(int i = 0; i < areas.n; i++) {
         String area = areas.valor(i, "area");
         // The area is passed through lib_2.value to become the argument of the profesores_area
         // database function.
         String sql = "select * from profesores_area(" + lib_2.value(area)+ ")";
         Pagina profesores = query.sql_query(sql);
         mapa_profes_areas.put(area, profesores);
      }
   }

   /**
    * Prints progress around the first load, which runs one query per area.
    */
   public static Map<String,Pagina> aulas_areas() {
      if (mapa_aulas_areas == null) {
         lib_2.output("\n cargando mapa aulas areas...");
         init_mapa_aulas_areas();
         lib_2.output("\n ...mapa aulas areas cargado.");
      }
      return mapa_aulas_areas;
   }
   
   public static Map<String,Pagina> profes_areas() {
      if (mapa_profes_areas == null) {
         lib_2.output("\n cargando mapa profes areas...");
         init_mapa_profes_areas();
         lib_2.output("\n ...mapa profes areas cargado.");
      }
      return mapa_profes_areas;
   }   
}
