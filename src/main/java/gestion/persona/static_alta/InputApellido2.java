/*
 * Asks for an optional second surname; unlike the first-surname prompt it adds a footnote, a null
 * value of "N/A" and an enable_ok override returning true.
 */
package gestion.persona.static_alta;

import lib.refranys;

public class InputApellido2 extends InputName
	{   
    public InputApellido2(int step, String c, String a)
	    {super(step, c, a, "");
		}
	
	/**
	 * The text tells the user to just accept when no second surname applies.
	 */
	@Override protected String info()
			{return 
				refranys.Puedes()+" "+refranys.entrar()+" el segundo apellido "
				+"de "+alias+".\n\n"
				+"Si no procede "+refranys.debes()+" aceptar "
					+"simplemente.\n\n"
				+"Por favor, "+refranys.intenta()+" no cometer errores."; 
				}
	
	@Override protected String footnote()
		{return "El segundo apellido, si "+alias+" lo tiene.";}
	
	/**
	 * "N/A" is the value this prompt supplies through valor_nul.
	 */
	@Override protected String valor_nul(){return "N/A";}
	@Override protected boolean enable_ok(){return true;}
	
	/**
	 * Returns the entered text when alta_ok is set, otherwise null.
	 */
	public static String InputApellido2(int step, String cedula, String alias)
		{InputApellido2 is=new InputApellido2(step, cedula, alias);
		if(is.alta_ok)
			return is.inputed;
		return null;
		}
	}
