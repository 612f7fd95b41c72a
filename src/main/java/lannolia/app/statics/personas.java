/*
 * Indexes the cached person list by cedula and by usuario. Both maps are built together on the
 * first lookup through either getter, and both hold the same Persona objects. A lookup that finds
 * no match returns null.
 */
package lannolia.app.statics;

import gestion.persona.Persona;

import java.util.HashMap;
import java.util.Map;

import lib.Pagina;

public class personas {

   static Map<String, Persona> cedulas = null;
   static Map<String, Persona> usuarios = null; 
   
   static void init_mapas_personas() {
      cedulas = new HashMap<>();
      usuarios = new HashMap<>();
      
      Pagina personas = pagina.personas();
      for(int i = 0; i < personas.n ; i++) {
         String cedula = personas.valor(i, "cedula");
         String usuario = personas.valor(i, "usuario");
         // Only the cedula is given to Persona, and one instance goes into both maps. A duplicate
         // cedula or usuario overwrites the earlier entry.
         Persona persona = new Persona(cedula);
         cedulas.put(cedula, persona);
         usuarios.put(usuario, persona);
      }
   }
   
   public static Persona cedula(String c){
      // Checking either map is enough, because init_mapas_personas always assigns both together.
      if (cedulas == null)
         init_mapas_personas();
      return cedulas.get(c);
   }
   
   public static Persona usuario(String u) {
      if (usuarios == null)
         init_mapas_personas();
      return usuarios.get(u);
   }
}
