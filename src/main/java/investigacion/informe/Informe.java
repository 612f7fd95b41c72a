/*
 * Holds one research report of a project (descriptor, title and attached file), validates and
 * compares those values, and writes them to the informe table while copying the file to an FTP
 * server. Remote and local names are built from the project code and the file's bare name with
 * extension, with spaces turned into '~'. anadir_archivo must run before alta or actualizacion for
 * an upload to carry a local file. It records the local path in ruta_absoluta_local and then
 * repoints archivo at the remote name. alta uploads after any one-row insert, while actualizacion
 * uploads only when a local path was recorded.
 */
package investigacion.informe;

import atributos.comunes.nombre;

import lannolia.app.app;
import lannolia.app.cfg;
import lannolia.sql.update;

import investigacion.proyecto.Proyecto;

import java.io.File;

import javax.management.Query;
import javax.swing.JTextField;

import lib.Registre;
import lib.fichero_gui;
import lib.ftp;

public class Informe
{
	public nombre		descriptor;
	public titulo		titulo;
	public fichero_gui	archivo;
	/**
	 * Owning project; every name- and SQL-building method reads p.codigo, so they need p set,
	 * which the no-argument constructor does not do.
	 */
	public Proyecto		p;

	/**
	 * ruta absoluta, en el directorio local donde se encuentra el archivo del informe
	 */
	private String		ruta_absoluta_local;

	public Informe()
	{
		descriptor = new nombre ("");
		titulo = new titulo ();
		archivo = new fichero_gui ("");
		p = null;
	}

	public Informe(Proyecto _p, String _d, String _t, String path_remot_absolut)
	{
		p = _p;
		descriptor = new nombre (_d);
		titulo = new titulo (_t);
		archivo = new fichero_gui (path_remot_absolut);
	}

	public Informe(Proyecto _p, Registre r)
	{
		p = _p;
		descriptor = new nombre (r.c[0]);
		titulo = new titulo (r.c[1]);
		archivo = new fichero_gui (r.c[2]);
	}

	/**
	 * Builds fresh attribute objects from the other report's text values, so later set calls on
	 * one report do not change the other.
	 */
	public Informe(Informe i)
	{
		p = i.p;
		descriptor = new nombre (i.descriptor.s);
		titulo = new titulo (i.titulo.s);
		archivo = new fichero_gui (i.archivo.nombre_absoluto_del_fichero);
	}

	public Informe(Proyecto _p, JTextField _d, JTextField _t, JTextField _a)
	{
		p = _p;
		descriptor = new nombre (_d);
		titulo = new titulo (_t, 40);
		archivo = new fichero_gui (_a);
	}

	/**
	 * Returns the message for the first failing check, in the order descriptor, title, file; an
	 * empty string means all three are valid, which callers test with isEmpty.
	 */
	public String str_valid()
	{
		if (!descriptor.valid())
			return ("Un informe debe distinguirse por su descriptor en ese proyecto");
		if (!titulo.valid())
			return ("Un informe debe tener un titulo");
		if (!archivo.valid())
			return ("Un informe debe contener un archivo");
		return ("");
	}

	/**
	 * An empty string means no difference; otherwise the message names the first field found to
	 * differ, checked in the order descriptor, title, file.
	 */
	public String igual(Informe i)
	{
		if (!descriptor.igual(i.descriptor))
			return ("Ha variado el descriptor de un informe");
		if (!titulo.igual(i.titulo))
			return ("Se ha modificado el título de un informe");
		if (!archivo.igual(i.archivo))
			return ("Ha cambiado el archivo de un informe");
		return ("");
	}

	public void set_modificacio(Informe i)
	{
		descriptor.set(i.descriptor.s);
		titulo.put(i.titulo.s);
		archivo.set_modificacio(i.archivo);
	}

	/**
	 * Labels the report by the first valid value among descriptor, title and file name; returns an
	 * empty string when none is valid.
	 */
	public String descriptor_y_proyecto()
	{
		String dyp = "";
		if (descriptor.valid())
			dyp = descriptor.s + " del proyecto " + p.codigo_y_titulo();
		else if (titulo.valid())
			dyp = titulo.s + " (" + p.codigo_y_titulo() + ")";
		else if (archivo.valid())
			dyp = archivo.nompelat() + " del proyecto " + p.codigo_y_titulo();
		return (dyp);
	}

	public String nombre_fichero_remoto()
	{
		// Every space in the whole path is replaced, the project code included: code "P1" with
		// bare name "mi informe.pdf" gives "/proyectos/P1/mi~informe.pdf".
		String str = "/proyectos/" + p.codigo.s + "/" + archivo.nombre_pelado_y_extension();
		str = str.replace(" ", "~");
		return (str);
	}

	public String nombre_fichero_local()
	{
		// Same naming as the remote path, under cfg.root plus "temp" with the platform separator;
		// spaces anywhere in cfg.root are also turned into '~'.
		String str = cfg.root + "temp" + File.separator + "proyectos" + File.separator + p.codigo.s + File.separator + archivo.nombre_pelado_y_extension();
		str = str.replace(" ", "~");
		return (str);
	}

	public String values()
	{
		// The insert lists no columns, so this tuple's order (project, current user's "cedula",
		// descriptor, title, remote path) must match the informe table's column order.
		String str = "(" + p.codigo.value() + ",";
		str += Query.value (app.registro_usuario_actual.valor ("cedula")) + ",";
		str += descriptor.value() + ",";
		str += titulo.value() + ",";
		String ruta_remota = nombre_fichero_remoto ();
		str += Query.value (ruta_remota) + ")";
		return (str);
	}

	/**
	 * Si todo ok, sube informe a la base de datos y archivo a servidor FTP
	 */
	public boolean alta()
	{
		int r = update.sql_update (
				"insert into informe values " + values() + ";"
		);
		// The file is sent only after exactly one row was inserted; the returned value reflects
		// the row count alone.
		if (r == 1)
		{
			ftp.put (ruta_absoluta_local, nombre_fichero_remoto ());
		}
		return (r == 1);
	}

	private String parametres_actualizacion()
	{
		String ret  =	"proyecto = "+ p.codigo.value() + ",";
				ret +=	"descriptor = " + descriptor.value() + ",";
				ret +=	"titulo = " + titulo.value() + ",";
				ret +=	"archivo = " + Query.value (nombre_fichero_remoto ());
		return (ret);
	}

	/**
	 * x is the report as it was before editing; the row is found by its old project, descriptor
	 * and title, and success means exactly one row changed.
	 */
	public boolean actualizacion(Informe x)
	{
		String sql =  "update informe set ";
		sql += parametres_actualizacion();
		sql += " where proyecto = " + x.p.codigo.value();
		sql += " and descriptor = " + x.descriptor.value();
		sql += " and titulo = " + x.titulo.value();
		int r = update.sql_update (sql);
		// ruta_absoluta_local stays null until a file is chosen with anadir_archivo, so an update
		// that keeps the old file sends nothing.
		if (r == 1 && ruta_absoluta_local != null)
		{
			ftp.put (ruta_absoluta_local, nombre_fichero_remoto ());
		}
		return (r == 1);
	}

	/**
	 * carga un fichero y pone un nombre
	 */
	public void anadir_archivo()
	{
		archivo.clic ();
		if (archivo.existeix ())
		{
			// The local path must be saved before archivo is renamed to the remote name, or it
			// would be lost.
			ruta_absoluta_local = archivo.nombre_absoluto_del_fichero;
			archivo.set_nombre_absoluto (nombre_fichero_remoto ());
			// si no tiene titulo,
			// le pone titulo al informe como el nombre del archivo
			if (!titulo.valid ())
				titulo.set (archivo.nompelat().replace ("~", " "));
		}
	}

	@Override
	public String toString()
	{
		return ("[" + descriptor.s + "," + titulo.s + "," + archivo.nombre_absoluto_del_fichero + "]");
	}
}
