/*
 * Holds a physical network address typed by the user, and checks and normalises it. check accepts
 * either 12 hexadecimal digits, or six two-digit hexadecimal pairs split by one of colon, dot,
 * hyphen or space; other input ends in an error with explanatory text. canonitza upper-cases the
 * value, strips the separators and joins the pairs with hyphens, so "0a:23:4b:56:f9:dd" becomes
 * "0A-23-4B-56-F9-DD".
 */
package gestion.aula;

import atributos.primitivos.atributo;

import java.io.File;
import java.util.regex.Pattern;

import javax.swing.JTextField;

import lib.lib_2;
import lib.refranys;

public class mac_address extends atributo {
	
	public static String separadors = ":.- ";

	public mac_address() { }
	
	public mac_address(String ma) { super(ma) ; }	
	
	public mac_address(JTextField tf) { super(tf); }
	
	/**
	 * Returns the first separator character found in the value, or null if there is none; check
	 * splits only on this one character.
	 */
	public String separador() {
		
		int len = s.length();
		
		for (int i=0;i<len;i++) {
			
			String c = s.substring(i, i+1);
			
			if (separadors.contains(c)) return c;			
		}
		
		return null;
	}
	
	private String help_mac() {		
		String msg =   "La MAC-address, o dirección física del ordenador, se refiere a la dirección de Media Access Control, o sea de la placa de comunicaciones.";
		
		msg += "\n\nConsta de 6 parejas de cifras hexadecimales, es decir, dígitos del 0 al 9 y letras de la A a la F. Por ejemplo 0A-23-4B-56-F9-DD";
		
		msg += "\n\n" + refranys.Puedes() + " introducirlo sin separación entre las parejas, ";
		msg += "o con blancos, guiones, puntos, o dobles puntos.";
		
		msg += "\n\nPara averiguar la MAC-address, " + refranys.puedes() + " hacerlo ";
		msg += "desde el mismo ordenador, pulsando la tecla windows, ";
		msg += "tecleando \"cmd\", y luego, ya en la consola, poniendo ";
		msg += "\"ipconfig" + File.separator +"all\". Interesa el campo ";
		msg += "\"Dirección Física\" de la placa que esté utilizando, ";
		msg += "ethernet o wifi.";
		
		return msg;
		
	}
	
	public boolean check() {
		
		// When the inherited check succeeds, the value is accepted without the format rules below.
		if (super.check()) return true;
		
		String tit = "Formato incorrecto de dirección física";
		
		int len = s.length();
		
		if (len < 12) {
			
			String msg = "La dirección física debe estar compuesta de 12 dígitos hexadecimales (0,...,9,A,...,F).";
			
			msg += "\n\n" + refranys.Deberias() + " introducirla como 6 parejas de dígitos ";
			
			msg += "separados por blancos, guiones, puntos, o dobles puntos,";
			
			msg += " como por ejemplo\n\n";
			
			msg += ("\t\t\t0A-23-4B-56-F9-DD");
			
			return error(msg,tit);			
		}

		if (len == 12) {	
	
			if (! lib_2.hexadecimal(s)) {
				return error(help_mac(), tit);
			}
			
		} else if (len > 12) {
			
			String c = separador();
					
			if (c == null) {
				return error(help_mac(), tit);				
			}
			
			// Pattern.quote makes dot and space act as literal characters rather than regex
			// syntax; a second kind of separator leaves the wrong number of parts.
			String [ ] parts = s.split(Pattern.quote(c));
			
			if (parts.length != 6) {
				return error(help_mac(),tit);
			}
			
			// Each of the six parts must be exactly two hexadecimal characters.
			for (int i=0;i<6;i++) {
				
				if (parts[i].length() != 2) {
					String msg = "El " + lib_2.ordinal(1,i+1) + " elemento no es una pareja. Deben ser seis parejas de dígitos hexadecimales (0...,9,A,...,F).";
					return error(msg,tit);					
				}

				if (! lib_2.hexadecimal(parts[i])) {
					String msg = "La " + lib_2.ordinal(0,i+1) + " pareja no es un número hexadecimal";
					return error(msg,tit);
				}			
			}			
		}
		
		return true;			
	}	
	
	void aplana() {
		
		String str = this.s;
		
		int len = separadors.length();
		
		for (int i=0;i<len;i++) {

			// Removes every occurrence of each separator character.
			str = str.replace(separadors.substring(i, i+1), "");			
		}

		s = str;
		
		return ;		
		
	}
	
	public void canonitza() {

		String res = "";
		
		s = s.toUpperCase();
		
		aplana();
		
		// Assumes 12 characters remain after flattening, as check requires; a shorter value makes
		// substring throw.
		for (int i=0;i<12; i+=2) {
			res += s.substring(i,i+2);
			
			if (i+2 != 12) res+="-";
		}
		
		s = res;
		
		return;		
		
	}	
	
}
