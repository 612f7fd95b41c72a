/*
 * Floating-point attribute that keeps the text s and the double x in step through canonitza, and
 * checks user input against maxim and minim. A comma is accepted as the decimal separator. The
 * static helpers at the end build Spanish error phrases by picking a random wording from fixed
 * lists, so repeated errors read differently.
 */
package atributos.primitivos;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import lib.lib_2;
import lib.refranys;

public class real extends atributo
{
	double maxim,minim;
	public double x;

	/**
	 * Resets the value and widens the range to all finite doubles. -Double.MAX_VALUE is the lowest
	 * finite double, whereas Double.MIN_VALUE would be the smallest positive one.
	 */
	void clr()
        {
                x=0;
		canonitza();
                maxim=Double.MAX_VALUE;
                minim=-Double.MAX_VALUE;
        }

	public real()
	{
		super();
		clr();
	}


	public real(double _x)
	{
		this();
		set(_x);
	}


        /**
         * Unparseable text leaves x at 0. canonitza then recomputes x from s through lib_2.real
         * whenever s is non-empty.
         */
        public real(String str)
        {
                super(str);
		clr();
                if(lib_2.es_valid(str))
		{ 
			try { x=Double.parseDouble(str); }
                	catch(NumberFormatException e) { x=0; }
		}
		canonitza();
        }


	public real(JTextField tf)
	{
		super(tf);
		clr();
		text.setHorizontalAlignment(4);
	}


        public real(JTextField tf,double _maxim, double _minim)
	{
	        this(tf);
		maxim=_maxim;
		minim=_minim;
	}



	protected boolean check()
	{
		double v;

		if(super.check()) return true;

		// "3,5" becomes "3.5" and is written back to the field so the user sees the accepted form.
		s=s.replace(",",".");
		text.setText(s);

		if(!lib_2.numeric_real(s))
		        return error(refranys.deberias()+" "+refranys.entrar()+" "+un_valor());

		v=Double.parseDouble(s);
		// Limits are shown cast to int, so a maxim of 2.5 appears as 2 in the message.
		if(v>maxim)
		        return error(el_valor_maximo_puede_ser()+" "+(int)maxim);
		if(v<minim)
		        return error(el_valor_minimo_puede_ser()+" "+(int)minim);

		return true;
	}


        /**
         * Example: "3.50" gives x 3.5 and s "3.5".
         */
        protected void canonitza()
        {
                if(s.isEmpty()) return;
		x=lib_2.real(s);
                s=""+x;
        }


	/**
	 * Returns x rather than s; empty text maps to the SQL word null.
	 */
	public String value()
        {
                if(s.isEmpty()) return "null";
		return Double.toString(x);
        }

        public void put(String str)
                { super.put(str); canonitza(); }


	/**
	 * x changes only when the inherited set succeeds and s parses. A parse failure returns false
	 * and leaves the old x.
	 */
	public boolean set()
	{
		if(!super.set()) return false;
		try
                {
                        x=Double.parseDouble(s);
                        return true;
                }
                catch(NumberFormatException e) {return false;}
	}

	/**
	 * The text field is updated only when one exists, so the value-only constructors work without
	 * a field.
	 */
	public void set(double _x)
	{
		x=_x;
		s=""+x;
		if(text!=null)
			text.setText(s);
		canonitza();
	}






/**
 * Math.random() is in [0,1), so with 12 entries the index falls in 0..11.
 */
public static String el_valor_maximo()
{
List<String> el_valor = new ArrayList<>();
	el_valor.add("el valor máximo");
	el_valor.add("la cantidad máxima");
	el_valor.add("el número máximo");
	el_valor.add("el valor mayor");
	el_valor.add("la cantidad mayor");
	el_valor.add("el número mayor");
	el_valor.add("el valor más alto");
	el_valor.add("la cantidad más alta");
	el_valor.add("el número más alto");
	el_valor.add("el valor más grande");
	el_valor.add("la cantidad más grande");
	el_valor.add("el número más grande");

int rr=(int)(Math.random()*el_valor.size());
	return el_valor.get(rr);
}


/**
 * Each entry calls el_valor_maximo separately, so the nouns vary, but only the one picked entry is
 * returned.
 */
public static String el_valor_maximo_puede_ser()
{
List<String> el_valor_maximo_puede_ser = new ArrayList<>();
	el_valor_maximo_puede_ser.add(el_valor_maximo()+" puede ser");
	el_valor_maximo_puede_ser.add("como mucho, "+el_valor_maximo()+" puede ser");
	el_valor_maximo_puede_ser.add(el_valor_maximo()+" no puede superar");
	el_valor_maximo_puede_ser.add(el_valor_maximo()+" no puede exceder");
        el_valor_maximo_puede_ser.add(el_valor_maximo()+" no debe exceder");
	el_valor_maximo_puede_ser.add(el_valor_maximo()+" no puede ser superior a");
	el_valor_maximo_puede_ser.add(el_valor_maximo()+" debe ser inferior o igual a");

int rr=(int)(Math.random()*el_valor_maximo_puede_ser.size());
	return el_valor_maximo_puede_ser.get(rr);
}


public static String el_valor_minimo()
{
List<String> el_valor = new ArrayList<>();
        el_valor.add("el valor mínimo");
        el_valor.add("la cantidad mínima");
	el_valor.add("el número mínimo");
        el_valor.add("el valor menor");
        el_valor.add("la cantidad menor");
        el_valor.add("el número menor");
	el_valor.add("el valor más bajo");
	el_valor.add("la cantidad más baja");
	el_valor.add("el número más bajo");
	el_valor.add("el valor más pequeño");
	el_valor.add("la cantidad más pequeña");
	el_valor.add("el número más pequeño");


int rr=(int)(Math.random()*el_valor.size());
        return el_valor.get(rr);
}



/**
 * Used by check for the lower-limit message, followed by the limit value.
 */
public static String el_valor_minimo_puede_ser()
{
List<String> el_valor_minimo_puede_ser = new ArrayList<>();
        el_valor_minimo_puede_ser.add(el_valor_minimo()+" es");
	el_valor_minimo_puede_ser.add("como poco, "+el_valor_minimo()+" puede ser");
	el_valor_minimo_puede_ser.add(el_valor_minimo()+" debe ser superior o igual");
	el_valor_minimo_puede_ser.add(el_valor_minimo()+" debe exceder");
	el_valor_minimo_puede_ser.add(el_valor_minimo()+" no puede estar por debajo de");
	el_valor_minimo_puede_ser.add(el_valor_minimo()+" no puede ser inferior a");

int rr=(int)(Math.random()*el_valor_minimo_puede_ser.size());
        return el_valor_minimo_puede_ser.get(rr);
}



public static String este_valor()
{
List<String> este_valor= new ArrayList<>();
	este_valor.add("este valor");
	este_valor.add("esta cantidad");
        este_valor.add("este número");

int rr=(int)(Math.random()*este_valor.size());
	return este_valor.get(rr);
}


/**
 * Supplies the noun phrase for the non-numeric-input message in check.
 */
public static String un_valor()
{
List<String> un_valor= new ArrayList<>();
	un_valor.add("un valor");
	un_valor.add("una cantidad");
		un_valor.add("un número");
	un_valor.add("dígitos (con un punto, optativamente)");
	un_valor.add("carácteres númericos");

int rr=(int)(Math.random()*un_valor.size());
	return un_valor.get(rr);
}






}
