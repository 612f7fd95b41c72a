/*
 * Models one subject (asignatura) and keeps it in step with the asignatura table and with the
 * Swing widgets of its editing forms. Constructors fill the fields from a database row, from a
 * query result page or from form widgets; init_comuns links the subject, its area and the semester
 * combo. alta inserts a new row with a freshly built acronym. set_modificacio loads an existing
 * subject into the form and records its old name, which actualitzacio then uses to find the row it
 * rewrites. The remaining methods validate input, compare two subjects, compute hour totals and
 * enable or disable every widget together.
 */
package gestion.asignatura;

import atributos.comunes.intervalo;
import atributos.primitivos.real;

import gestion.area.Area;
import gestion.ingenieria.Carrera;

import lannolia.sql.query;
import lannolia.sql.update;

import java.sql.SQLException;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import lib.Pagina;
import lib.lib_2;
import lib.refranys;

public final class Asignatura
{
	public nombre_asignatura asignatura;
	public Carrera i;
	public Area a;
	public semestre semestre;

	public String acronimo;

	public intervalo horas_semanales_teoria;
	public intervalo horas_semanales_laboratorio;
	public intervalo horas_extras_semestre;

	public unidad_de_organizacion_curricular unidad_de_organizacion_curricular;
	public real creditos;
	public String codigo_publico;

	/**
	 * Every field gets an empty value, so methods called later on a blank subject do not meet null
	 * fields.
	 */
	public Asignatura()
	{
		asignatura = new nombre_asignatura();
		i = new Carrera();
		a = new Area();
		semestre = new semestre();
		acronimo = "";
		horas_semanales_teoria= new intervalo();
		horas_semanales_laboratorio= new intervalo();
		horas_extras_semestre= new intervalo();
		unidad_de_organizacion_curricular = new unidad_de_organizacion_curricular();
		creditos = new real();
		codigo_publico = " ";
	}

	/**
	 * Loads a subject by name; the name goes through the database function canoniza_asignatura
	 * before it is matched. If the query returns no page, every field except asignatura stays
	 * null.
	 */
	public Asignatura(final String _asignatura)
	{
		asignatura = new nombre_asignatura(_asignatura);

		final String sql = "select * from asignatura where asignatura = canoniza_asignatura(" + asignatura.value() + ")";
		final Pagina pp = query.sql_query(sql);
		if ( pp == null ) return;

		i = new Carrera(pp.valor("ingenieria"));
		a = new Area(pp.valor("area"));
		semestre = new semestre(pp.valor("semestre"));
		acronimo = pp.valor("acronimo");
		horas_semanales_teoria= new intervalo(pp.valor("horas_semanales_teoria"));
		horas_semanales_laboratorio= new intervalo(pp.valor("horas_semanales_laboratorio"));
		horas_extras_semestre= new intervalo(pp.valor("horas_extras_semestre"));
		unidad_de_organizacion_curricular = new unidad_de_organizacion_curricular(pp.valor("unidad_de_organizacion_curricular"));
		creditos = new real(pp.valor("creditos"));
		codigo_publico = pp.valor("codigo_publico");
	}

	/**
	 * Reads row fila of a result page whose columns carry a leading underscore; _practica feeds
	 * the laboratorio hours and _extras the extra semester hours. It passes false as the canoniza
	 * flag of nombre_asignatura.
	 */
	public Asignatura(final Pagina pag,final int fila)
	{
		asignatura = new nombre_asignatura(false,pag.valor(fila,"_asignatura"));
		i = new Carrera(pag.valor(fila,"_ingenieria"));
		a = new Area(pag.valor(fila,"_area"));
		semestre = new semestre(pag.valor(fila,"_semestre"));
		acronimo = pag.valor(fila,"_acronimo");
		horas_semanales_teoria= new intervalo(pag.valor(fila,"_teoria"));
		horas_semanales_laboratorio= new intervalo(pag.valor(fila,"_practica"));
		horas_extras_semestre= new intervalo(pag.valor(fila,"_extras"));
		unidad_de_organizacion_curricular = new unidad_de_organizacion_curricular(pag.valor(fila,"_unidad_de_organizacion_curricular"));
		creditos = new real(pag.valor(fila,"_creditos"));
		codigo_publico = pag.valor(fila,"_codigo_publico");
	}

	public Asignatura(final Pagina p)
	{
		this(p,0);
	}

	/**
	 * Must run after asignatura exists, because it sets asignatura.color; it also points the area
	 * back at this subject through a.asignatura.
	 */
	private void init_comuns(Carrera _i,Area _a,JComboBox _semestre,int _color)
	{
		asignatura.color = _color;
		i = _i;
		a = _a;
		semestre = new semestre(_semestre);
		a.asignatura = this;
	}

	public Asignatura(final JComboBox _nombre,final Carrera _i,final Area _a,final JComboBox _semestre,final int _color)
	{
		asignatura = new nombre_asignatura(_nombre);
		init_comuns(_i,_a,_semestre,_color);
		horas_semanales_teoria= new intervalo();
		horas_semanales_laboratorio= new intervalo();
		horas_extras_semestre= new intervalo();
		unidad_de_organizacion_curricular = new unidad_de_organizacion_curricular();
		creditos= new real();
	}

	/**
	 * Each hours, unit or credits field whose widget argument is null is left null, since nothing
	 * else sets it here.
	 */
	public Asignatura(final JTextField _asignatura, final JLabel _label_editar,final boolean _enabled,
										final Carrera _i,final Area _a,final JComboBox _semestre,
										final JTextField _horas_teoria, final JTextField _horas_laboratorio,
										final JTextField _horas_extras_semestre,final JComboBox _unidad_de_organizacion_curricular,
										final JTextField _creditos,
										final int _color)
	{
		asignatura = new nombre_asignatura(_asignatura, _label_editar, _enabled);
		if ( _enabled ) asignatura.text.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);

		init_comuns(_i,_a,_semestre,_color);
		if ( _horas_teoria != null ) horas_semanales_teoria= new intervalo(_horas_teoria);
		if ( _horas_laboratorio != null ) horas_semanales_laboratorio= new intervalo(_horas_laboratorio);
		if ( _horas_extras_semestre != null ) this.horas_extras_semestre= new intervalo(_horas_extras_semestre);
		if ( _unidad_de_organizacion_curricular != null )
			unidad_de_organizacion_curricular = new unidad_de_organizacion_curricular(_unidad_de_organizacion_curricular);
		if ( _creditos != null ) creditos= new real(_creditos);
	}
	
	/**
	 * Pads a short name with X to three letters, uppercases them, then appends the semester's
	 * orden value and "G"; for example "Al" with orden 2 gives "ALX2G". While a lookup reports the
	 * acronym as taken, the third character is replaced by the next letter of the name in turn
	 * (index 3, 4, ...). The result is uppercased on return.
	 */
	public static String crea_acronimo(String nombre,String sem)
	{
		if ( nombre.length() < 3 )
		{
			int n = nombre.length();
			for( int i=n; i<3; i++ ) nombre += "X";
		}
		String acr = nombre.substring(0,3);
		acr = acr.toUpperCase();

		String ss = lib_2.select("orden from semestre where semestre = " + lib_2.value(sem));
		acr += ss+"G";

		String existe = lib_2.semblant("select acronimo from asignatura where acronimo = " + lib_2.value(acr),acr);
		int i=3;
		// while the acronym is taken, try the next letter of the name as third character
		while( !existe.isEmpty() )
		{
			String siguiente_letra = nombre.substring(i,i+1);
			acr = nombre.substring(0,2)+siguiente_letra+ss+"G";
			i++;
			existe = lib_2.semblant("select acronimo from asignatura where acronimo = " + lib_2.value(acr),acr);
		}
		return acr.toUpperCase();
	}

	private String nuevo_acronimo()
	{
		return crea_acronimo(asignatura.s,semestre.s);
	}

	/**
	 * Values follow the table's column order, and the acronym is generated anew rather than taken
	 * from the acronimo field. The insert must affect exactly one row; otherwise the result of
	 * lib_2.error is returned.
	 */
	public boolean alta()
	{
		String sql = "insert into asignatura values(";
		sql += asignatura.value()+",";
		sql += i.codigo.value()+",";
		sql += a.codigo.value()+",";
		sql += semestre.value()+",";
		sql += lib_2.value(nuevo_acronimo())+",";
		sql += horas_semanales_teoria.value()+",";
		sql += horas_semanales_laboratorio.value()+",";
		sql += horas_extras_semestre.value()+",";
		sql += unidad_de_organizacion_curricular.value()+",";
		sql += creditos.value();
		sql += ");";

		if ( 1 != update.sql_update(sql) ) return lib_2.error("Error insertando asignatura en la base de datos");
		return true;
	}

	/**
	 * Name the subject had when set_modificacio loaded it; actualitzacio's where clause depends on
	 * it.
	 */
	String previo_nombre;

	/**
	 * Copies x into the form and locks name, area, ingeniería and semester so that only hours,
	 * unit and credits can be edited. The copying is bracketed by lib_2.inicio_construccion and
	 * lib_2.fin_construccion, both called with 3.
	 */
	public void set_modificacio(final Asignatura x)
	{
		lib_2.inicio_construccion(3);
		previo_nombre = x.asignatura.s;
		asignatura.put(x.asignatura.s);
		asignatura.set_enabled(false);
		a.set_enabled(false);
		a.set(x.a.codigo.s);
		a.color = x.a.color;
		i.set_enabled(false);
		i.set(x.i.codigo.s);
		semestre.put(x.semestre.s);
		semestre.set_enabled(false);
		acronimo= x.acronimo;
		horas_semanales_teoria.set(x.horas_semanales_teoria.s);
		horas_semanales_laboratorio.set(x.horas_semanales_laboratorio.s);
		horas_extras_semestre.set(x.horas_extras_semestre.s);
		unidad_de_organizacion_curricular.set(x.unidad_de_organizacion_curricular.s);
		creditos.set(x.creditos.s);
		lib_2.fin_construccion(3);
	}

	/**
	 * Needs set_modificacio to have run first so that previo_nombre is set. The acronym and
	 * codigo_publico are not rewritten, and exactly one row must change.
	 */
	public boolean actualitzacio()
	{
		String sql = "update asignatura set ";
		sql += "asignatura = " + asignatura.value() + ",";
		sql += "ingenieria = " + i.codigo.value() + ",";
		sql += "area = " + a.codigo.value() + ",";
		sql += "semestre = " + semestre.value() + ",";
		sql += "horas_semanales_teoria = " + horas_semanales_teoria.value() + ",";
		sql += "horas_semanales_laboratorio = " + horas_semanales_laboratorio.value() + ",";
		sql += "horas_extras_semestre = " + horas_extras_semestre.value() + ",";
		sql += "unidad_de_organizacion_curricular = " + unidad_de_organizacion_curricular.value() + ",";
		sql += "creditos = " + creditos.value();
		sql += " where asignatura = " + lib_2.value(previo_nombre) + ";";
		if ( 1 != update.sql_update(sql) ) return lib_2.error("Error modificando asignatura en la base de datos");
		return true;
	}

	/**
	 * If the area picked is not valid, the whole form is reset; either way the subject-name list
	 * is then re-filtered by the area.
	 */
	public void cambia_area(final JComboBox _x)
	{
		a.cambia(_x);
		if ( !a.valid() ) reset();
		asignatura.update(a);
	}

	public void cambia_ingenieria(final JComboBox _x)
	{
		i.cambia(_x);
		if ( !i.valid() ) reset();
		asignatura.update(i);
	}

	private void reset_asignatura()
	{
		asignatura.clear();
		semestre.clear();
		horas_semanales_teoria.clear();
		horas_semanales_laboratorio.clear();
		horas_extras_semestre.clear();
		unidad_de_organizacion_curricular.clear();
		creditos.clear();
	}

	public void reset()
	{
		reset_asignatura();
		i.reset();
		a.reset();
	}

	/**
	 * Returns the message for the first invalid field, in this fixed order, or an empty string
	 * when all pass. Ingeniería and the curricular unit are not checked.
	 */
	public String str_valida()
	{
		if ( !asignatura.valid() ) return refranys.entra()+" un nombre para la asignatura";
		if ( !semestre.valid() ) return refranys.tria()+" el semestre de esta asignatura";
		if ( !a.valid() ) return refranys.tria()+" área académica";
		if ( !horas_semanales_teoria.valid() ) return refranys.entra()+" el número de horas semanales de teoría";
		if ( !horas_semanales_laboratorio.valid() ) return refranys.entra()+" el número de horas semanales de laboratorio";
		if ( !horas_extras_semestre.valid() ) return refranys.entra()+" el número de horas semestrales de trabajo independiente";
		if ( !creditos.valid() ) return refranys.entra()+" la cantidad de créditos";
		return "";
	}

	public boolean valid()
	{
		return str_valida().isEmpty();
	}


	/**
	 * Returns a description of the first field that differs from x, or an empty string; acronym,
	 * unit and credits are not compared.
	 */
	public String igual(Asignatura x)
	{
		if ( !x.asignatura.s .equals(asignatura.s) ) return "se ha modificado el nombre de la asignatura ";
		if ( !a.codigo.s .equals(x.a.codigo.s) ) return asignatura.s + "se ha cambiado de área";
		if ( !i.codigo.s .equals(x.i.codigo.s) ) return asignatura.s + "se ha cambiado de ingeniería";

		if ( !x.semestre.s .equals(semestre.s) ) return "se ha cambiado el semestre de " + asignatura.s;
		if ( !horas_semanales_teoria .s .equals(x.horas_semanales_teoria.s) ) return "han cambiado las horas semanales de teoria de " + asignatura.s;
		if ( !horas_semanales_laboratorio .s .equals(x.horas_semanales_laboratorio.s) ) return "han cambiado las horas semanales de laboratorio de " + asignatura.s;
		if ( !horas_extras_semestre .s .equals(x.horas_extras_semestre.s) ) return "han cambiado las horas extras semestrales de " + asignatura.s;
		return "";
	}

	/**
	 * When the typed name is accepted, all other fields are filled from the stored row of that
	 * name; otherwise the form is cleared.
	 */
	public boolean set()
	{
		boolean ok = asignatura.set();
		if ( ok )
		{
			Pagina p = query.sql_query("select * from asignatura where asignatura = " + asignatura.value() + ";");
			i.set(p.valor("ingenieria"));
			a.set(p.valor("area"));
			semestre.set(p.valor("semestre"));
			acronimo = p.valor("acronimo");
			horas_semanales_teoria.put(p.valor("horas_semanales_teoria"));
			horas_semanales_laboratorio.put(p.valor("horas_semanales_laboratorio"));
			horas_extras_semestre.put(p.valor("horas_extras_semestre"));
			unidad_de_organizacion_curricular.put(p.valor("unidad_de_organizacion_curricular"));
			creditos.put(p.valor("creditos"));
		}
		else reset();
		return ok;
	}

	/**
	 * Rebuilds the acronym from the new name and current semester each time the name is accepted.
	 */
	public boolean set_nombre_asignatura()
	{
		boolean ret = asignatura.set();
		if ( ret ) acronimo = nuevo_acronimo();
		return ret;
	}

	/**
	 * Adds the current code and description as an entry of the combo before disabling it, so the
	 * frozen widget still shows them.
	 */
	public void congela_ingenieria()
	{
		i.add(i.codigo.s,i.descripcion.s);
		i.description.set(i.description.s);
		i.set_enabled(false);
	}

	public void congela_area()
	{
		a.add(a.codigo.s,a.descripcion.s);
		a.description.set(a.description.s);
		a.set_enabled(false);
	}

	/**
	 * Returns -1 if either weekly figure is invalid. Otherwise a copy of the theory interval gets
	 * the laboratory interval added and is multiplied by the semester's weeks.
	 */
	public int horas()
	{
		if ( !horas_semanales_teoria.valid() ) return -1;
		if ( !horas_semanales_laboratorio.valid() ) return -1;
		intervalo h = new intervalo(horas_semanales_teoria);
		h.suma(horas_semanales_laboratorio);
		h.multiplica(semestre.semanas());
		return h.horas;
	}

	/**
	 * Adds the extra semester hours to horas(); -1 from either check is passed on.
	 */
	public long horas_totales()
	{
		if ( !horas_extras_semestre.valid() ) return -1;
		final int lh = horas();
		if ( lh == -1 ) return -1;
		final intervalo h = new intervalo(horas(),0);
		h.suma(horas_extras_semestre);
		return h.horas;
	}

	/**
	 * Maps the -1 sentinel to an empty string for display.
	 */
	public String str_horas()
	{
		final long h = horas();
		if ( h == -1 ) return "";
		return "" + h;
	}

	public String str_horas_totales()
	{
		final long h = horas_totales();
		if ( h == -1 ) return "";
		return "" + h;
	}

	@Override
	public String toString()
	{
		String str = "(" +
					asignatura.s + " | " +
					semestre.s + " | " +
					acronimo + " | " +
					horas_semanales_teoria.s + " | " +
					horas_semanales_laboratorio.s + " | " +
					horas_extras_semestre + ")";

		return str;
	}	// toString

	public void set_enabled(boolean enable)
	{
		asignatura.set_enabled(enable);
		i.set_enabled(enable);
		a.set_enabled(enable);
		semestre.set_enabled(enable);
		horas_extras_semestre.set_enabled(enable);
		horas_semanales_teoria.set_enabled(enable);
		horas_semanales_laboratorio.set_enabled(enable);
		horas_extras_semestre.set_enabled(enable);
		unidad_de_organizacion_curricular.set_enabled(enable);
		creditos.set_enabled(enable);
	}

	/**
	 * Calls the database function add_to_forum with the subject name and message and returns its
	 * integer result.
	 */
	public int add_to_forum(String msg)
	{
		String sql = "add_to_forum("+ asignatura.value() + "," + lib_2.value(msg)+")";
		return lib_2.iselect(sql);
	}

	/**
	 * The in-memory codigo_publico changes only if the database update threw no SQLException.
	 */
	void set_codigo_publico(String codi)
	{
		String sql = "update asignatura set codigo_publico = " + lib_2.value(codi) + " where asignatura = " + asignatura.value();
		try
		{
			update.sql_update_con_excepcion(sql);
		}
		catch (final SQLException e)
		{
			lib_2.error( e.getMessage());
			return;
		}
		codigo_publico = codi;
	}

}	// Asignatura
