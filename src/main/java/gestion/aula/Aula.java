/*
 * Represents a classroom identified by name and campus, usable both as a combo-box item and as a
 * database record. Text of the form "name (campus)", or just the name for the default campus, is
 * produced by id() and split back by parse() and put(). load() parses that text and then fills
 * area, capacity, square metres and MAC address from the cached aulas page. alta() and
 * actualitzacio() build SQL from the field values. For the combo list, sql() picks the source page
 * and pagina_sql() filters it by the course's head count, so sql() has to run first.
 */
package gestion.aula;

import atributos.comunes.intervalo;
import atributos.primitivos.combo;
import atributos.primitivos.enter;
import atributos.primitivos.real;

import gestion.area.Area;
import gestion.clase.Clase;
import gestion.clase.campus;
import gestion.curso.Curso;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.statics.mapas;
import lannolia.app.statics.pagina;
import lannolia.sql.query;
import lannolia.sql.update;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import lib.Pagina;
import lib.lib_2;
import lib.refranys;
import lib.singulars_i_plurals;

public class Aula extends atributos.primitivos.combo {
    /**
     * When set, the combo list only offers rooms that fit this course and, if it has an area, only
     * rooms of that area.
     */
    private Curso c;

    public nombre_aula nombre;
    public campus campus;
    public Area area;
    public enter capacidad;
    public real m2;
    public mac_address mac_address;

    /**
     * Filled by sql() and read by pagina_sql(); it stays null until sql() has run.
     */
    Pagina pagina_waiting;

    /**
     * Returns null when the text names an existing room, otherwise an error message. The input is
     * "name#campus", or just "name" for the default campus. Both parts are canonicalised by
     * database functions before they are matched against every row of the aulas page.
     */
    public static String str_es_un_aula(String s) {
        if (!lib_2.es_valid(s)) return "No hay datos para el nombre del aula";

        String[] aula = s.split("#");

        String sql = "canoniza_nom_aula(" + lib_2.value(aula[0]) + ")";
        String nom_aula = lib_2.select(sql);

        String nom_campus = cfg.default_campus;
        if (aula.length > 1) {
            sql = "canoniza_nom_campus(" + lib_2.value(aula[1]) + ")";
            nom_campus = lib_2.select(sql);
        }

        Pagina aulas = pagina.aulas();
        for (int t = 0; t < aulas.n; t++) {
            if (nom_aula.equals(aulas.valor(t, "nombre")))
                if (nom_campus.equals(aulas.valor(t, "campus")))
                    return null;
        }

        return "El nombre de aula " + s + " no existe en la base de datos";
    }

    public Aula() {
        super();
    }

    void init() {
        nombre = new nombre_aula();
        campus = new campus();
        area = new Area();
        capacidad = new enter();
        m2 = new real();
        mac_address = new mac_address();
    }

    /**
     * Fields are created by init() after update() runs.
     */
    public Aula(JComboBox combo, Curso _c, int color) {
        super(combo, "aula", true, true);
        c = _c;
        this.color = color;
        if (c != null) update();
        init();
    }

    public Aula(String s) {
        super();
        load(s);
    }

    /**
     * Binds each field to its dialog widget; the area pickers get the next colour (color + 1).
     */
    public Aula( JComboBox Ncampus,
                 JTextField Nnom,  JComboBox area_codi, JComboBox codi_area,
                 JTextField Ncapacitat, JTextField Nmetros, JTextField Nmacaddress ) {
        super();
        campus = new campus(Ncampus);
        nombre = new nombre_aula(Nnom);
        area = new Area (area_codi, codi_area, color + 1);
        capacidad = new enter(Ncapacitat);
        m2 = new real(Nmetros);
        mac_address = new mac_address(Nmacaddress);
    }


    /**
     * Splits "Aula 3 (Norte)" into name "Aula 3" and campus "Norte". Here open is 7;
     * substring(0,6) drops the space before '(' and substring(8,13) drops the closing ')'. Text
     * without '(' (or starting with it) is taken as a name on the default campus. Empty text or
     * text containing "..." clears both parts and returns false.
     */
    public boolean parse(String s) {
        if (s.isEmpty() || s.contains("...")) {
            nombre = new nombre_aula();
            campus = new campus();
            return false;
        }

        int size = s.length();
        int open = s.indexOf('(');

        String nom;
        String nom_campus;

        if (open > 0) {
            nom = s.substring(0, open-1);
            nombre = new nombre_aula(nom);

            nom_campus = s.substring(open+1, size - 1);
            campus = new campus(nom_campus);
        }
        else {
            nom = s;
            nombre = new nombre_aula(nom);
            campus = new campus(cfg.default_campus);
        }
        return nom_aula_valid();
    }

    @Override
    protected void canonitza() {
        // empty by now
    }

    /**
     * Looks up the row matching campus and name. On failure it returns false and leaves area,
     * capacity, metres and MAC untouched.
     */
    private boolean getLoDemes() {
        Pagina aulas = pagina.aulas();
        Pagina respuesta = aulas.select("campus", campus.s, "nombre", nombre.s);

        if (!lib_2.es_valida(respuesta)) return false; // pagina error

        area = new Area(respuesta.valor("area"));
        capacidad = new enter(respuesta.valor("capacidad"));
        m2 = new real(respuesta.valor("metros"));
        mac_address = new mac_address(respuesta.valor("mac_address"));
        return true;
    }


    /**
     * The result of getLoDemes() is ignored, so a room that is not found keeps the blank values
     * set by init().
     */
    public Aula(String valor_campus, String valor_nombre) {
        init();
        campus = new campus(valor_campus);
        nombre = new nombre_aula(valor_nombre);
        set(id());
        getLoDemes();
    }

    /**
     * The remaining data is only fetched when parsing produced a valid name and campus.
     */
    private boolean load(String s) {
        init();
        boolean ret = parse(s);
        if (ret) ret = getLoDemes();
        return ret;
    }

    // ------------------------------------------------------------------------------------------

    @Override
    public boolean set() {
        // On load failure super.set() is skipped, so the selection is not committed.
        String aula = (String) combo.getSelectedItem();
        if (!load(aula)) return false;
        return super.set();
    }

    @Override
    public boolean valid() {
        // Empty message means valid. The checks run in order campus, name, capacity, and the first
        // failure's message is returned.
        return str_valid().isEmpty();
    }

    public boolean nom_aula_valid() {
        return nom_aula_str_valid().isEmpty();
    }

    public String nom_aula_str_valid() {
        if (!campus.valid()) return "el nombre del campus no es válido";
        if (!nombre.valid()) return "el nombre del aula no es válido";
        return "";
    }

    public String str_valid() {
        String nv = nom_aula_str_valid();
        if (!nv.isEmpty()) return nv;
        if (!capacidad.valid()) return "la capacidad del aula no es válida";
        return "";
    }


    // ------------------------------------------------------------------------------------------

    public boolean alta() {
        // Values are positional: campus, name, area, capacity, metres, MAC must match the table's
        // column order. Success requires exactly one affected row.
        String sql = "insert into aula values(";
        sql += campus.value() + ",";
        sql += nombre.value() + ",";
        sql += area.value_null() + ",";
        sql += capacidad.value() + ",";
        sql += m2.value() + ",";
        sql += mac_address.value() + ");";

        if (1 != update.sql_update(sql)) 
            return error(refranys.no_se_ha_podido() + " insertar aula en la base de datos");

        return true;
    }

    public void set_modificacio(Aula x) {
        nombre.set(x.nombre.s);
        campus.set(x.campus.s);

        // An invalid area code in x keeps this room's current area.
        if (x.area.codigo.valid())
            area.set(x.area.codigo.s);

        capacidad.set(x.capacidad.s);
        m2.set(x.m2.s);
        mac_address.set(x.mac_address.s);
    }

	/**
	 * Only the columns the current user may update go into the SET clause. The WHERE uses the
	 * original campus and name, so a renamed room is still found.
	 */
	public boolean actualitzacio(String nom_original_campus, String nom_original_aula) {
		String sql = "update aula set ";
		if (Usuario.puedo("Actualizar campus"))
			sql += "campus = " + campus.value() + ",";

		if (Usuario.puedo("Actualizar nombres aulas"))
			sql += "nombre = " + nombre.value() + ",";

		if (Usuario.puedo("Actualizar capacidades aulas"))
			sql += "capacidad = " + capacidad.value() + ",";

		if (Usuario.puedo("Actualizar metros cuadrados aulas"))
			sql += "metros = " + m2.value() + ",";

		// This is the one clause with no trailing comma; when it is absent, the comma left by an
		// earlier clause is stripped below.
		if (Usuario.puedo("Actualizar MAC-Address"))
			sql += "mac_address = " + mac_address.value();

		// quitar la ultima coma
		if (sql.endsWith(","))
			sql = sql.substring(0, sql.length() - 1);

		sql += " where campus = " + lib_2.value(nom_original_campus);
		sql += " and nombre = " + lib_2.value(nom_original_aula) + ";";

		if (1 != update.sql_update(sql))
			return error("Error modificando aula en la base de datos");

		return true;
	}

    // compara con un aula de la BD
    String str_igual(Aula x) {
        // Reports only the first difference found, checked in the order name, campus, area,
        // capacity, metres, MAC; an empty result means equal.
        if (x==null) return "es una aula nueva"; 

        if (!x.nombre.s.equals(nombre.s))
            return "ha cambiado el nombre del aula";

        if (!x.campus.s.equals(campus.s))
            return "ha cambiado el campus del aula";

        String area_igual = x.area.igual(area);
        if (!area_igual.isEmpty()) return area_igual;

        if (!x.capacidad.s.equals(capacidad.s))
            return "se ha modificado la capacidad del aula";

        if (!x.m2.s.equals(m2.s))
            return "se han modificado los metros cuadrados del aula";

        if (!x.mac_address.s.equals(mac_address.s))
            return "se ha modificado la dirección física del ordenador del aula";

        return "";
    }

    public boolean igual(Aula x) {
        // True when str_igual reports no difference.
        return !lib_2.es_valid(str_igual(x));
    }

    // ---------------------

    public String id() {
        // This output is the format that parse() and put() split back.
        if (campus.s.equals(cfg.default_campus))
            return nombre.s;
        else
            return nombre.s + " (" + campus.s + ")";
    }


    /**
     * The article is chosen from the first word of the name only.
     */
    public String el_aula() {
        String[] aux = nombre.s.split(" ");
        String mot1 = aux[0];
        String art = singulars_i_plurals.article_determinat(mot1);
        return art + " " + id();
    }

    /**
     * Builds "a" plus the article; when that article is "el", the replace contracts "a el" to
     * "al".
     */
    public String al_aula() {
        String[] aux = nombre.s.split(" ");
        String mot1 = aux[0];
        if (singulars_i_plurals.es_femeni(mot1)) {
            String ret = "a " + singulars_i_plurals.article_determinat(mot1) + " " + id();
            return ret.replace("a el", "al");
        }
        return "al " + id();
    }

    public String del_aula() {
        String[] aux = nombre.s.split(" ");
        String mot1 = aux[0];
        String el = singulars_i_plurals.article_determinat(mot1);
        // Falls back to "del" when no article is found or the article is "el", and uses "de la"
        // otherwise.
        if (!lib_2.es_valid(el)) return "del " + id();
        if (el.equals("el")) return "del " + id();
        return "de la " + id();
    }

    // ------------------------------------------------------------------------------------------

    @Override
    protected Pagina pagina_sql() {
        // sin curso, todas; con curso, solo las que caben
        Pagina pag = c == null ? pagina_waiting.columna("identificacion") : new Pagina(new String[] {"identificacion"});

        // With 30 students, a room of capacity 25 is skipped and one of 40 is kept. A non-numeric
        // capacity makes parseInt throw NumberFormatException.
        if (c != null) {
            int qa = c.quantos_alumnos();
            Pagina p = pagina_waiting;

            for (int t = 0; t < p.n; t++) {
                int capacitat = Integer.parseInt(p.valor(t, "capacidad"));
                if (capacitat >= qa)
                    pag.add_fila(new String[] { p.valor(t, "identificacion")});
            }
        }
        return pag;
    }

    @Override
    public String sql() {
        // "PAGINA" is a marker rather than a query; the rows come from pagina_waiting.
        String sql = "PAGINA";
        pagina_waiting = pagina.aulas();

        if (c != null && c.a != null)
            pagina_waiting = mapas.aulas_areas().get(c.a.a.codigo.s);

        return sql;
    }


    @Override
    public boolean insert() {
        Area area = null;
        if (c != null && c.a != null)
            area = c.a.a;

        AulaDlg dlg = new AulaDlg(null, area, color + 1);
        if (dlg.alta_ok) {
            // Always includes the campus in parentheses, even for the default campus, unlike id().
            s = dlg.a.nombre.s + " (" + dlg.a.campus.s + ")";
            nou = true;
            // al insertar no cargamos el resto de datos, ya estan
            return true;
        }
        return false;
    }

    @Override
    protected String frase_per_nou_item() {
        return "";
    }


    @Override
    public String value() {
        // Quoted name only, without the campus.
        String str = nombre.s;
        return lib_2.value(str);
    }

    public boolean disponible(Clase c) {
        intervalo duracion = c.durada();
        // The database function returns an empty string when the room is free for the class's
        // start instant and duration; any other text is reported through error().
        String ql = "aula_disponible(" + nombre.value() + "," + campus.value() + "," + c.c.codigo.value() + ",";
        ql += c.instant_value() + ",";
        ql += duracion.value_interval() + ");";
        String res = lib_2.select(ql);
        if (res.isEmpty()) return true;
        error(res);
        return false;
    }

    @Override
    public void put(String s) {
        super.put(s);
        // Same split as parse(). Without '(' the current name and campus are kept.
        if (this.s.contains("(")) {
            int open = this.s.indexOf("(");
            String aux = this.s.substring(0, open-1);
            nombre = new nombre_aula(aux);

            aux = this.s.substring(open + 1, this.s.length() - 1); 
            campus = new campus(aux);
        }

        // Selects the argument s, not this.s as set by super.put.
        if (combo != null)
            combo.setSelectedItem(s);
    }

    public String info() {
        String ret = this.nombre.s;
        // no repetir la descripcion del area si ya esta en el nombre
        if (!area.codigo.s.isEmpty()) {
            String descripcion = area.descripcion.s;
            if (!ret.contains(descripcion))
                ret = ret + ", " + descripcion;
        }
        ret = ret + ", " + capacidad.n + " estudiantes, " + " " + m2 + " m2.";
        return ret;
    }


    public String uso_por_defecto() {
        // An invalid room defaults to theory; otherwise the answer "t" from es_laboratorio means a
        // practical session.
        if (!valid()) return "teoría";  // ¿suponemos una teoria?
        String lab = lib_2.select("es_laboratorio(" + this.nombre.value() + "," + this.campus.value() + ")");
        return "t".equals(lab) ? "práctica" : "teoría"; 
    }

    Pagina horario() {
        // Passes the quoted name from value() together with the campus.
        String sql = "select * from printa_horario_aula(" + this.value() + "," + this.campus.value() + ")";
        return query.sql_query(sql);
    }

    void copia(Aula x) {
        // Assigns references, so later changes to x's field objects also show up in this room.
        nombre = x.nombre;
        campus = x.campus;
        area = x.area;
        capacidad = x.capacidad;
        m2 = x.m2;
        mac_address = x.mac_address;
    }


}
