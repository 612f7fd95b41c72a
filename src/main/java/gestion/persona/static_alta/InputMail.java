/*
 * Asks for a person's institutional email, with a caller-supplied default, and delegates both
 * validation and normalisation to functions evaluated through lib_2.
 */
package gestion.persona.static_alta;

import lib.lib_2;
import lib.refranys;

public class InputMail extends InputName
	{   
    public InputMail(int step, String c, String a, String def)
	    {super(step, c, a, def);
		}
	
	/**
	 * A font size of 50 is used for this prompt, set through mida_font.
	 */
	@Override protected int mida_font(){return 50;}
	
	@Override protected boolean check()
		{return lib_2.bselect("es_mail_institucional("+lib_2.value(inputed)+")");}
			
	@Override protected void canoniza()
   		{inputed=lib_2.select("canoniza_mail("+lib_2.value(inputed)+")");}
		
	@Override protected String info()
			{return 
				refranys.En_este_momento()+" "+refranys.debes()+" "+refranys.entrar()+" "
				+"el correo electrónico "
				+"institucional de "+alias+".\n\n"
				+refranys.Puedes()+" responder por defecto con el valor "
				+"de dirección calculada a partir de sus nombres.\n\n"
				+"Por favor, es importante hacer una verificación "
				+"de esta dirección consultando con "+alias+" para "
				+"asegurarse de no cometer errores"; 
				}
	
	/**
	 * Returns the normalised address when alta_ok is set, otherwise null.
	 */
	public static String InputMail(int step, String cedula, String nombre1, String def)
		{InputMail is=new InputMail(step, cedula, nombre1, def);
		if(is.alta_ok)
			return is.inputed;
		return null;
		}
	}
