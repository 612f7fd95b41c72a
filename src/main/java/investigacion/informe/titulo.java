/*
 * Report title attribute whose check rejects a new or changed title already used by any row of the
 * informe table, in any project, and names that row's project in the error; canonitza leaves the
 * text unchanged.
 */
package investigacion.informe;

import atributos.primitivos.atributo;

import lannolia.sql.query;

import javax.swing.JTextField;

import lib.Pagina;

public class titulo extends atributo
{

	public titulo()
	{
	}

	public titulo(String _d)
	{
		super (_d);
	}

	public titulo(JTextField _d)
	{
		super (_d);
	}

	public titulo(JTextField _d, int _maxlen)
	{
		super (_d, _maxlen);
	}

	@Override
	public void canonitza()
	{
	}

	@Override
	public boolean check()
	{
		if (super.check () || s.equals (old))
			return (true);
		String sql = "select proyecto from informe where titulo = " + value();
		Pagina p = query.sql_query (sql);
		if (p.n > 0)
		{
			String msg = "Ya existe un informe con este título en el proyecto " + p.valor ("proyecto");
			return (error (msg));
		}
		return (true);
	}
}
