/*
 * Stores a year-and-month date as five characters, a three-letter month abbreviation followed by
 * two digits, and converts between that form and the SQL form through tiempo.
 */
package docencia.enunciados;

import atributos.comunes.fecha;
import atributos.comunes.tiempo;

import javax.swing.JTextField;

import lib.lib_2;

public class ano_y_mes extends fecha
{
	public ano_y_mes(String mmmaa)
	{
		super(tiempo.mmmaa_to_sql(mmmaa));
	}
	
	public ano_y_mes(JTextField campo) { super(campo); }
	
	@Override public boolean check()
	{
		// The first three characters must be a known month abbreviation and the last two must be
		// numeric.
		if(s.length() != 5)
		    return error("Este campo debe tener 5 carácteres");
		
		String mes = s.substring(0,3);
		int i = tiempo.indice_del_mes_abreviado(mes);
		if(i==-1)
		    return error("\""+mes+"\" no es ningún mes");
		
		String ano = s.substring(3);
		if(!lib_2.numeric(ano) )
			return error ("los dos últimos caracteres deben ser numéricos");
		
		return true;
	}
	
	@Override public void canonitza()
	{		
		s = s.toLowerCase();
		if (td!=null)
			s = td.mmmaa();
	}
	
	@Override public boolean set()
	{
		s = text.getText();
		// Invalid text brings back the previous value and leaves td unchanged.
		if (!check()) {
			s = old;
			return false;
		}
	    	td.set_fecha(tiempo.mmmaa_to_app(s));
		canonitza();
		return true;
	}

	@Override public void put(String mmmaa)
	{
		// The parent receives the SQL form, while s and the text field show the five-character
		// form.
		super.put(tiempo.mmmaa_to_sql(mmmaa));
		s=mmmaa;
		text.setText(s);
	}	
	
	@Override public String value() { return lib_2.value(td.canoniza_fecha_formato_sql()); }
}
