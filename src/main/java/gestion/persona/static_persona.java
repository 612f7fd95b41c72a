/*
 * Static helpers for persons: normalising a cedula and checking whether a value names a known
 * person.
 */
package gestion.persona;

import lib.lib_2;

//************************** static_persona **********************
public class static_persona {
public static String canoniza_cedula(String cedula){
	// An all-digit cedula is left-padded with zeros to 10 digits, so "12345" becomes "0000012345".
	// More than 10 digits reports an error and returns null. Anything else is upper-cased.
	if (lib_2.tot_digits(cedula)) {
		int len = cedula.length();
		if (len>10){
			lib_2.error("Longitud excesiva de cedula " + cedula);
			return null;
		}
		for (int i=len;i<10;i++) cedula = "0"+cedula;
		return cedula;
	}
	return cedula.toUpperCase();
}

/**
 * Returns null when valor matches a person and an error message otherwise.
 */
public static String str_es_una_persona(String valor){
	if (!lib_2.es_valid(valor))  return "No hay datos";
	String x = lib_2.select("get_persona_string("+lib_2.value(valor)+")");
	if (!lib_2.es_valid(x)) return " No se ha encontrado la persona "+valor+ " en la base de datos";
	return null;
} 

}
