/*
 * Collects a person's alias (first-used name) as a single word, reusing the InputName prompt flow
 * and replacing only its validation and help text; the static InputAlias runs one prompt and hands
 * back the entered text or null.
 */
package gestion.persona.static_alta;

import lib.lib_2;
import lib.refranys;

public class InputAlias extends InputName
	{   
    /**
     * The first name goes in twice: as the name used in the help text and as the fourth argument,
     * which the help text presents as the value accepted by default.
     */
    public InputAlias(int step, String c, String n1)
	    {super(step, c, n1, n1);
		}

    @Override protected boolean check()
			{if(inputed.split(" ").length>1)
				return error("El alias debe ser una sola palabra");
			return true;
			}	
	
	@Override protected String info()
			{String que_es="pasaporte";
			// The help text names the document type (cédula or pasaporte) by testing the stored
			// number.
			if(lib_2.es_cedula(cedula))
				que_es="cédula";
			return 
				refranys.En_este_momento()+" "+refranys.debes()+" "+
					refranys.entrar()+" el alias "
					+"o nombre de pila, "
				+"es decir, el nombre que usa "
				+"habitualmente "+alias+", "
				+"cuyo número de "+que_es+" es el "+cedula+".\n\n"
				+"Debe estar formado de una "
				+"sola palabra. "
				+"No es necesario que coincida "
				+"con ninguno de "
				+"sus nombres oficiales, "
				+"aunque ante la duda, "
				+refranys.puedes()+" responder por defecto "
				+"con el mismo "
				+"primer nombre, clicando directamente "
				+"en aceptar.\n\n"
				+"El alias debe ser una sola palabra. "
				;
				}
	
	/**
	 * Builds the prompt and returns the entered text only when alta_ok is set, otherwise null.
	 */
	public static String InputAlias(int step, String cedula, String nombre1)
		{InputAlias is=new InputAlias(step, cedula, nombre1);
		if(is.alta_ok)
			return is.inputed;
		return null;
		}
	}
