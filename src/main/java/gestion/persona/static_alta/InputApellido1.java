/*
 * Asks for a person's first surname through the InputName flow, keeping its inherited validation
 * and supplying only the help text.
 */
package gestion.persona.static_alta;

import lib.lib_2;
import lib.refranys;

public class InputApellido1 extends InputName
	{   
    public InputApellido1(int step, String c, String a)
	    {super(step, c, a, "");
		}
	
	@Override protected String info()
			{String que_es="pasaporte";
			// The same cédula or pasaporte test used by the alias prompt picks the word shown.
			if(lib_2.es_cedula(cedula))
				que_es="cédula";
			return 
				refranys.En_este_momento()+" "+refranys.debes()+" "+
					refranys.entrar()+" el primer apellido "
				+"de "+alias+" cuyo número de "+que_es+" es el "+cedula+".\n\n"
				+"Por favor, "+refranys.intenta()+" no cometer errores."; 
				}
	
	/**
	 * Returns the entered surname when alta_ok is set, and null otherwise.
	 */
	public static String InputApellido1(int step, String cedula, String alias)
		{InputApellido1 is=new InputApellido1(step, cedula, alias);
		if(is.alta_ok)
			return is.inputed;
		return null;
		}
	}
