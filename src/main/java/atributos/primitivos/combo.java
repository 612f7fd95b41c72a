/*
 * Binds a Swing combo box to a database table whose table and column names both come from the
 * attribute name. It fills the list from a select and lets the user add new values, which are
 * inserted back into the table. When a combo box is given, the overridden methods act on it; the
 * text-field constructors leave combo unset, so those methods fall back to the inherited
 * behaviour. The selected text lives in the inherited string s: set and put push it into the box,
 * assigna reads it back, and afegeix handles the trailing "..." entry.
 */
package atributos.primitivos;

import lannolia.app.settings;
import lannolia.sql.query;
import lannolia.sql.update;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import lib.Pagina;
import lib.colors;
import lib.lib_2;
import lib.refranys;

public class combo extends atributo
{
		private String nom;
		/**
		 * Table and column name, derived from nom by bd().
		 */
		private String bd;
		public JComboBox combo;
		/**
		 * When true, sql() sorts the rows by the column.
		 */
		public boolean ordena;
		public String nom_fichero;
		/**
		 * Gates llista: the list reloads only while this is true. afegeix sets it after inserting
		 * a row so the next update shows the new value.
		 */
		public boolean nou;
		public int color;

	public combo()
	{
		super();
		combo=null;
		color=0;
	}

	public combo(String str)
	{super(str); combo=null;color=0;}

	public combo(boolean canoniza, String str)
	{ super(canoniza,str);combo=null;color=0;}

	public combo(JTextField tf)
	{super(tf);}

	public combo(JTextField tf, JLabel label_editar, boolean ez)
	{ super(tf,label_editar,ez); }

	/**
	 * The delegated this() runs first, so combo and color start cleared before the box is styled,
	 * bd is derived and the list is loaded once.
	 */
	public combo(String _base, JComboBox cb, String _nom, boolean _afegeix, boolean _ordena)
	{
		this();
		base=_base;
		combo=cb;
		combo.setFont(settings.font_llistes);
		combo.setBackground(colors.get_color(5));
		combo.setForeground(colors.get_color(0));
                renderer r = new renderer();
                combo.setRenderer(r);
		nom=_nom;
                bd=bd();
		afegeix=_afegeix;
		ordena=_ordena;

		// Forces the first load even for a box that cannot add values. After that such a box only
		// reloads through reset, which sets nou again.
		nou=true;
		llista();
		if(!afegeix)
			nou=false;
	}

	public combo(JComboBox cb, String _nom, boolean _afegeix, boolean _ordena)
	{ this("lannolia",cb,_nom, _afegeix,_ordena); }


	/**
	 * Shares the same JComboBox as cc rather than building a new one, so selection changes show
	 * through both objects.
	 */
	public combo(combo cc)
	{
		super(cc);
		nom=cc.nom;
		combo=cc.combo;
		afegeix=cc.afegeix;
		ordena=cc.ordena;
	}


	public void set_nom_atribut(String _nom)
	{ nom=_nom;}

	public String get_nom_atribut()
	{ return nom; }


	/**
	 * Turns nom into an identifier: seven-bit text with spaces joined by underscores.
	 */
	private String bd()
	{
		String str=lib_2.siete_bits(nom);
		str=str.replace(" ","_");
		return str;
	}


	/**
	 * Table and column share one name. For bd "pais" with ordena set, the query is "select pais
	 * from pais order by pais;".
	 */
	protected String sql()
	{
		String sql;

		sql="select "+bd+" from "+bd;
		if(ordena)
			sql+=" order by "+bd;
		sql=sql+";";

		return sql;
	}

	protected Pagina pagina_sql()
        { return null; }

	/**
	 * Rebuilds the items as the placeholder "nom...", the query rows, and "..." when adding is
	 * allowed. Then it reselects s, or picks the only row when there is exactly one.
	 */
	protected void llista()
	{
		String sql;
		int n;

		if(nou==false) return;
		sql=sql();
		if(lib_2.es_valid(sql)==false) return;


		lib_2.inicio_construccion(3);

		combo.removeAllItems();
		combo.addItem(nom+"...");
		if(sql.equals("PAGINA"))
			n=query.query_a_combo(pagina_sql(),combo);
		else
			n=query.query_a_combo(base,sql,combo)-1;

		if(afegeix)
			combo.addItem("...");

		if(n==0)
		{
			s="";
		}


		// Index 0 is the placeholder, so index 1 is the lone row and it is chosen automatically.
		if(n==1)
		{
			s=(String)combo.getItemAt(1);
		}


		combo.setSelectedItem(s);

		lib_2.fin_construccion(3);
		return;
	}

	/**
	 * Drops the selection back to the placeholder so the rejected value is not left showing.
	 */
	public boolean error(String msg)
	{
		if(combo==null)
			return super.error(msg);

		combo.setSelectedIndex(0);
		return super.error(msg);
	}

	public String insert_into()
	{
		String str="insert into "+bd()+" values("+value()+");";
		return str;
	}



	/**
	 * Succeeds only when exactly one row is affected; otherwise error() resets the box and its
	 * result is returned.
	 */
	public boolean insert()
	{
	int num;
	String sql;

		sql=insert_into();

		num=update.sql_update(sql);
		if(1!=num)
			return error("error insertando "+nom+" en la base de datos");

		return true;
	}


	public void update()
	{
		if(combo==null)
			super.update();
		else
			llista();
	}

	/**
	 * Empties s and selects the placeholder, re-enabling the box inside the same construction
	 * bracket as llista.
	 */
	public void clear()
	{
		s="";
		if(combo==null)
			return;

		lib_2.inicio_construccion(3);
		combo.setSelectedIndex(0);
		set_enabled(true);
		lib_2.fin_construccion(3);

	}



	/**
	 * Hook for afegeix to reject a typed value; here every value passes.
	 */
	public boolean check_valor_nou()
        { return true; }


	/**
	 * A subclass returning an empty phrase makes afegeix skip the dialog and insert s as it
	 * stands.
	 */
	protected String frase_per_nou_item()
	{ return refranys.Entra()+" nuevo valor posible de "+nom; }



	public boolean check()
	{
		if(combo==null)
			return super.check();
		return true;
	}



	/**
	 * Acts only when the chosen text starts with "...". nou is cleared first so nothing reloads
	 * unless a row is really inserted; a cancelled or empty dialog clears the box and returns
	 * false.
	 */
	public boolean afegeix()
	{
		String q,frase,quediu;
		nou=false;


		if(s.startsWith("..."))
		{


			frase=frase_per_nou_item();

			if(frase.isEmpty())
			{
				if(!insert())
				{
					clear();
					return false;
				}
			}
			else
			{
				quediu=JOptionPane.showInputDialog(null,frase);
				if(quediu==null || quediu.isEmpty())
				{
					clear();
					return false;
				}

				q=sql();
				// The typed text is matched against the rows of q by lib_2.semblant. A non-empty
				// match is kept as s and nothing is inserted.
				s=lib_2.semblant(q,quediu);
				if(s.isEmpty())
				{
					s=quediu;
					if(!check_valor_nou())
					{
						clear();
						return false;
					}
					// Canonical form is applied before the insert so the stored text matches what
					// the box will show.
					canonitza();
					if(!insert())
					{
						clear();
						return false;
					}

					nou=true;
				}

			}

		}


		return true;
	}




	/**
	 * For a combo every path returns true. A value missing from the list is appended and selected;
	 * for example, set("Lyon") on a list without it adds "Lyon" at the end.
	 */
	public boolean set(String str)
	{
		if(combo==null)
			return super.set(str);

		boolean ret=false; //false=no es posa cap valor

		s=str; if(str==null) s="";

		if(s.isEmpty())
		{
			combo.setSelectedIndex(0);
			return true; //true perque es posen el valor ""
		}

		lib_2.inicio_construccion(3);

		combo.setSelectedItem(s);
                if(s.equals((String)combo.getSelectedItem()))
			ret=true;

		if(ret==false)
		{
			combo.addItem(s);
			combo.setSelectedItem(s);
		}
		lib_2.fin_construccion(3);

		return true; //true perque s'ha asignat
	}

	public void put(String str)
	{
		super.put(str);
                if(combo==null) return;

                combo.setSelectedItem(str);
	}






	/**
	 * Index 0 (placeholder) or -1 (nothing selected) yields an empty s and true. Otherwise it
	 * returns false only when the selection equals the previous value.
	 */
	protected boolean assigna()
	{
	String vell;
	int i;

		if(combo==null)
			return super.assigna();

		vell=s;
		s="";

		i=combo.getSelectedIndex();
		if(i<=0)
			return true;

		s=(String)combo.getSelectedItem();

		if(vell.equals(s))
			return false; //es el mateix valor,no canvia

		return true;
	}

	/**
	 * Needs a selected item. The replacement is appended at the end, not put at the old position.
	 */
	public void replace(String nou)
	{
		int j;

		j=combo.getSelectedIndex();
		combo.removeItemAt(j);
		combo.addItem(nou);
		combo.setSelectedItem(nou);
	}


	public void inhibeix()
	{
		set_enabled(false);
	}

	public void inhibeix(String la_cosa, String amo)
	{
		inhibeix();
		if(combo!=null)
			combo.setToolTipText(refranys.tooltip_inhibit(la_cosa,amo));
	}

	public void oculta()
	{
		super.oculta();
		if(combo!=null)
			combo.setVisible(false);
	}
	public void mostra()
	{
		super.mostra();
		if(combo!=null)
			combo.setVisible(true);
	}

	/**
	 * Enabled uses colour 5 behind colour 0 text; disabled swaps the two, as congela does.
	 */
	public void set_enabled(boolean b)
	{
		if(combo==null)
		{
			super.set_enabled(b);
			return;
		}

		combo.setEnabled(b);
		if(b)
		{
			combo.setBackground(colors.get_color(5));
			combo.setForeground(colors.get_color(0));
		}
		else
		{
			combo.setBackground(colors.get_color(0));
			combo.setForeground(colors.get_color(5));
		}
	}


	/**
	 * nou is set between clear and update so the list is forced to reload even when adding is off.
	 */
	public void reset()
	{
		clear();
		nou=true;
		update();
		set_enabled(true);
	}

	public void tooltip(String str)
	{
		super.tooltip(str);
		if(combo!=null)
			combo.setToolTipText(str);
	}



	public void focus()
	{
		super.focus();
		if(combo!=null)
			combo.requestFocusInWindow();
	}

	public void congela()
	{
		if(combo==null)
		{
			super.congela();return;
		}

		congela(combo,null);
	}

	public void congela(JLabel l)
        {
                if(combo==null)
                {
                        super.congela(l);return;
                }

		congela(combo,l);
        }

	public static void congela(JComboBox c, JLabel l)
        {
                c.setBackground(colors.get_color(0));
                c.setForeground(colors.get_color(5));
		c.setEnabled(false);
		if(l!=null)
			l.setEnabled(false);
        }

	public void descongela()
	{
                if(combo==null)
                {
                        super.descongela();return;
                }

		descongela(combo,null);
	}

        public void descongela(JLabel l)
        {
                if(combo==null)
                {
                        super.descongela(l);return;
                }

		descongela(combo,l);
        }


	public void descongela(JComboBox c,JLabel l)
        {
                c.setBackground(colors.get_color(5));
                c.setForeground(colors.get_color(0));
		c.setEnabled(true);
		if(l!=null)
			l.setEnabled(true);
        }


}
