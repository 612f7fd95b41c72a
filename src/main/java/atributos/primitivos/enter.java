/*
 * Integer attribute over the inherited text s, keeping the parsed value in n and limits maxim and
 * minim. canonitza rewrites s from its parsed number, and value() returns that number, or the SQL
 * word null when the text is empty.
 */
package atributos.primitivos;

import java.awt.Font;

import javax.swing.JTextField;

import lib.lib_2;

public class enter extends atributo
{
	public long n;
	public long maxim,minim;
	boolean admet_nul;

	public enter()
	{
		super();
		maxim=Integer.MAX_VALUE;
		n=0;
	}


	/**
	 * s has been filled by the super constructor, so it is parsed only when str is non-empty.
	 */
	public enter(String str)
	{
		super(str);
		if(str==null || str.isEmpty())
			n=0;
		else
			n=Integer.parseInt(s);
		maxim=Integer.MAX_VALUE;

	}


	public enter(JTextField tf, int max, int min, boolean _admet_nul)
	{
		super(tf);
		text.setHorizontalAlignment(4);
		maxim=max;
		minim=min;
		admet_nul=_admet_nul;
	}


	public enter(JTextField tf, int max, int min)
	{this(tf,max,min,false); }


	/**
	 * The range defaults to the full int range; alignment 4 is SwingConstants.RIGHT.
	 */
	public enter(JTextField tf)
	{
		this(tf,Integer.MAX_VALUE,Integer.MIN_VALUE,false);
		text.setHorizontalAlignment(4);

	}

	public enter(enter e)
	{
		super(e);
		this.n=e.n;
		this.maxim=e.maxim;
	}

	public void set_font_size(int size)
	{
		Font f=text.getFont();
		Font nova=new Font(f.getFamily(),f.getStyle(),size);
		text.setFont(nova);
	}


	public void set_font_numero_gros(int sz)
	{
		Font f=text.getFont();
		Font nova=new Font(f.getFamily(),f.getStyle(),sz);
	nova=lib_2.negreta(nova);
		text.setFont(nova);

	}



	/**
	 * A pass from the inherited check returns at once. Otherwise the text must be numeric and in
	 * range: with maxim 100, "150" reports "Como máximo, 100.".
	 */
	protected boolean check()
	{
		long aux;

		if(super.check()) return true;
		if(!lib_2.numeric(s))
			return error("Hay que introducir un número.");

		aux=Long.parseLong(s);
		if(aux>maxim)
			return error("Como máximo, "+maxim+".");
		if(aux<minim)
			return error("Como mínim, "+minim+".");

		return true;
	}

	/**
	 * Example: "007" gives n 7 and s "7".
	 */
	protected void canonitza()
	{
		if(s.isEmpty()) return;
		n=Integer.parseInt(s);
                s=""+n;
	}



	public String value()
	{
		if(s.isEmpty()) return "null";
		canonitza();
		return ""+n;
	}

        public void put(String str)
                { super.put(str); canonitza(); }

	/**
	 * Out-of-range values are reported through error and leave n and s unchanged.
	 */
	public void put(long _n)
	{
		if(_n>maxim)
		{
			error("Como máximo, "+maxim+".");
			return;
		}
		if(_n<minim)
		{
			error("Como mínimo, "+minim+".");
			return;
		}

		n=_n;
		s=""+n;
		put(s);
	}



	/**
	 * Zero and negative numbers count as not valid.
	 */
	public boolean valid()
	{ return n>0; }


	public void clear()
	{
		super.clear();
		n=0;
	}

	
	/**
	 * An empty field clears n to 0 and counts as success. Otherwise n is parsed only when the
	 * inherited set succeeds, and is 0 when it does not.
	 */
	public boolean set()
        {
		boolean ret;

		s=text.getText();
                if(s.isEmpty())
                {
                        clear();
                        return true;
                }

		ret=super.set();
		n = ret ? Integer.parseInt(s) : 0;
		return ret;
        }

	public int n()
	{ return (int)n; }





}
