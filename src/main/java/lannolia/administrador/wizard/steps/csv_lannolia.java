/*
 * Loads semicolon-separated CSV files into Pagina tables and checks them for a wizard step. The
 * static list columnes_obligatories drives loading and must be set before any load: its first
 * entry finds the title line, every entry must be among the titles, and every non-blank, non-#
 * data row must supply each of them. After loading, the first column titled as a cedula column is
 * canonicalised in place. Further checks pass column streams to SQL functions for dates, existing
 * cedulas and subject acronyms, report problems through lib_2.error, and use last_error to carry a
 * title-line failure back to check_columna_cedulas_existentes.
 */
package lannolia.administrador.wizard.steps;

import docencia.cursos.calificaciones.notas.csv.csv_toolkit;

import gestion.persona.static_persona;

import lannolia.sql.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

import lib.Pagina;
import lib.Registre;
import lib.fichero;
import lib.lib_2;
import lib.refranys;

public class csv_lannolia extends Pagina {
    /**
     * Shared by every load; pagina_cedulas_inexistentes swaps it for a one-title list during its
     * load and then restores it.
     */
    public static List<String> columnes_obligatories;
    /**
     * Written only by missatge_error_titulos, so a non-empty value means the title line was not
     * found.
     */
    public static String last_error;

    /**
     * Compares after turning "* " into "*", so a leading asterisk may be present on either side.
     * Example: required "*nombre" and line "* nombre;x" give "*nombre;x", which matches; the line
     * "nombre;x" is compared with "nombre". With no required list, any line counts as the title
     * line.
     */
    static boolean es_linia_titols(String lin) {
	if (columnes_obligatories == null) return true;
	boolean ret;
	String primer_titol = columnes_obligatories.get(0);
	lin = lin.replace("* ", "*");
	if (primer_titol.startsWith("*")) {
	    if (lin.startsWith("*"))
		ret = lin.startsWith(primer_titol);
	    else
		ret = lin.startsWith(primer_titol.substring(1));
	} else if (lin.startsWith("*"))
	    ret = lin.startsWith("*"+primer_titol);
	else
	    ret = lin.startsWith(primer_titol);
	return ret;
    }
    static String titulo_error(String usercsv, String step) {
	return "El "+refranys.archivo()+" "+usercsv+" con los datos de "+step+" no es correcto";
    }
    public csv_lannolia(Registre tits) {
	super(tits);
    }
    csv_lannolia(Pagina p, String csv_step) {
	super(p);
    }
    /**
     * Returns null when quin_titol_falta finds nothing missing. Otherwise, if the missing title's
     * index in the required list is below p.m, the message names the title actually found at that
     * position; if not, it says the column is absent.
     */
    public static String str_verifica_titols(Pagina p, String step) {
	String falti = p.quin_titol_falta(columnes_obligatories);
	if (lib_2.es_valid(falti)) {
	    String msg = "Los títulos del "+refranys.archivo()+" \""+p.nombre+"\"";
	    msg += " no son correctos para ";
	    msg += "cargar los datos de "+step+", puesto que ";
	    int j = columnes_obligatories.indexOf(falti);
	    if (j < p.m)
		msg += "la "+lib_2.ordinal(0, j+1)+" columna "+" debe titularse \""+falti+"\", y no \""+p.titulos.c[j]+"\"";
	    else
		msg += "le falta la columna \""+falti+"\"";
	    msg += ".\n\n";
	    msg += refranys.Clica()+" en descargar una plantilla para comprobarlo";
	    return msg;
	}
	return null;
    }
    static void missatge_error_titulos(String usercsv, String step) {
	List<String> l = new ArrayList<>();
	for (String co:columnes_obligatories)
	    l.add("'"+co+"'");
	String msg = refranys.no_se_ha_podido()+" encontrar la línea con ";
	// Chooses singular or plural wording from the number of required titles.
	if (l.size() == 1)
	    msg += "el título ";
	else
	    msg += " los títulos ";
	msg += lib_2.llista_humana(l);
	lib_2.error(msg, titulo_error(usercsv, step));
	last_error = msg;
    }

    /**
     * Reads forward to the title line, then tests the last line read again, because the loop also
     * ends at end of file. Asterisks are removed before splitting, and the titles are returned in
     * file order.
     */
    static List llegeix_titols(fichero fit, String step) {
	String lin = fit.llegeix_linia();
	while (!fit.final_de_fichero() && !es_linia_titols(lin))
	    lin = fit.llegeix_linia();
	if (!es_linia_titols(lin)) {
	    missatge_error_titulos(fit.nombre_pelado_y_extension(), step);
	    return null;
	}
	lin = lin.replace("*", "");

	List<String> tits = new ArrayList<>(Arrays.asList(csv_toolkit.fila_csv(lin)));

	for (String t:columnes_obligatories)
	    if (!tits.contains(t)) {
		String msg = "La columna "+t+" no se puede encontrar";
		msg += " en ese fichero.\n\n";
		msg += "Se trata de una columna ";
		msg += "obligatoria los archivos de "+step;
		lib_2.error(msg, "Falta la columna "+t);
		return null;
	    }
	return tits;
    }

    /**
     * Row counter i advances on every line after the title line, including blank and # lines, so
     * error messages cite the line's position in the file rather than its index in the page. A
     * line holding only semicolons counts as blank and is skipped. The first row that fails the
     * check aborts the whole load with null.
     */
    static Pagina omple_pagina(fichero fit, String step, JLabel info, boolean permet_nuls) {
	Pagina p;
	List tits;

	tits = llegeix_titols(fit, step);
	if (tits == null) return null;

	p = new Pagina(tits);
	p.nombre = fit.nombre_pelado_y_extension();

	int i = 1;
	while (!fit.final_de_fichero()) {
	    String lin = fit.llegeix_linia();
	    String x = lin.replace(";", "");
	    if (lib_2.es_valid(x) && !x.startsWith("#")) {
		if (!check_columnes_obligatories_valides(i, lin, p, step, permet_nuls))
		    return null;
		String[] r = csv_toolkit.fila_csv(lin);
		p.add_fila(new Registre(r));
	    }
	    i ++;
	}
	return canoniza_cedulas(p);
    }

    static Pagina csv_to_pagina(String absolute, String datos_de, JLabel info) {
	// The separator is set on the shared toolkit before reading, since fila_csv splits both titles
	// and rows with it.
	csv_toolkit.set_separador(";");
	fichero fit = new fichero(absolute);
	return omple_pagina(fit, datos_de, info, false);
    }
    public static Pagina csv_to_pagina(String absolute, String datos_de, boolean permet_nuls) {
	csv_toolkit.set_separador(";");
	fichero fit = new fichero(absolute);
	return omple_pagina(fit, datos_de, null, permet_nuls);
    }

    /**
     * Builds a subject-to-acronym map, querying each distinct subject only once. If no acronym is
     * found and the text contains "/", the part before the first slash is retried, and that
     * shorter text becomes the map key. Without a slash, a failed lookup stores a null acronym.
     */
    static Map<String, String> mapa(Pagina p, JLabel info) {
	final String tc = "asignatura";
	Map<String, String> m = new HashMap<>();
	for (int i=0; i<p.n; i++) {
	    lib_2.digues(info, carga.comptador(i+1, p.n)+" traduciendo asignaturas");
	    String stream = p.valor(i, tc);
	    if (!m.containsKey(stream)) {
		String sql = "select * from acronims_strs_assignatures(";
		sql += lib_2.value(stream)+")";
		Pagina pacr = query.sql_query(sql);
		String acronim = null;
		if (lib_2.es_valida(pacr))
		    acronim = pacr.valor("acronim");
		if (!lib_2.es_valid(acronim) && stream.contains("/")) {
		    stream = stream.split("/")[0];
		    sql = "select * from acronims_strs_assignatures(";
		    sql += lib_2.value(stream)+")";
		    pacr = query.sql_query(sql);
		    acronim = null;
		    if (lib_2.es_valida(pacr))
			acronim = pacr.valor("acronim");
		    if (!lib_2.es_valid(acronim)) {
			String msg = refranys.no_se_ha_podido()+" encontrar ";
			msg += " la asignatura de "+stream;
			String tit = "El "+refranys.archivo()+p.nombre+" ";
			tit += "contiene asignaturas desconocidas";
			lib_2.error(msg, tit);
			return null;
		    }
		}
		m.put(stream, acronim);
	    }
	}
	return m;
    }

    /**
     * For each required title, the row is missing it when it has too few fields to reach that
     * title's column. When permet_nuls is false, an invalid value in that field also counts. Only
     * the first missing column is reported.
     */
    static boolean check_columnes_obligatories_valides(int fila, String lin, Pagina tits, String step, boolean permet_nuls) {

	String x = lin.replace(";", "");
	if (!lib_2.es_valid(x)) return false;

	String[] r = csv_toolkit.fila_csv(lin);

	for (String t:columnes_obligatories) {
	    String cr = null;
	    int jo = tits.indice_de_la_columna(t);
	    if (r.length <= jo)
		cr = t;
	    else if (!permet_nuls && !lib_2.es_valid(r[jo]))
		cr = t;
	    if (cr != null) {
		String tit = "El "+refranys.archivo()+" "+tits.nombre+" es incompleto";
		tit += ", valor requerido ausente";
		String msg = "Para la carga de datos de "+step;
		msg += " el valor de la columna \""+cr+"\" es requerido, y en la fila (efectiva) ";
		msg += fila+" del "+refranys.archivo()+"\n\n";
		// A tab is added only for names shorter than 40 characters.
		if (tits.nombre.length() < 40) msg += "\t";
		msg += tits.nombre+"\n\nno está";
		lib_2.error(msg, tit);
		return false;
	    }
	}
	return true;
    }

    /**
     * Both columns are converted with sql_to_app_columna before streaming. The two streams are
     * joined with "+" and checked by a single SQL function, and a valid result is taken as the
     * error text.
     */
    public static boolean check_parella_columnes_fechas(String tit1, String tit2, String absolute, String step) {
	Pagina p = csv_to_pagina(absolute, step, false);
	if (p == null) return false;
	p.sql_to_app_columna(tit1);
	String stream1 = p.stream_columna_titol(tit1);
	if (!lib_2.es_valid(stream1))
	    return lib_2.error("La columna "+tit1+" no tiene ningún valor válido");
	p.sql_to_app_columna(tit2);
	String stream2 = p.stream_columna_titol(tit2);
	if (!lib_2.es_valid(stream2))
	    return lib_2.error("La columna "+tit2+" no tiene ningún valor válido");
	String stream2DXC = stream1+"+"+stream2;
	String ql = "str_check_parejas_fechas_stream2DxC";
	ql += "("+lib_2.value(tit1)+","+lib_2.value(tit2);
	ql += ","+lib_2.value(stream2DXC)+")";
	String err = lib_2.select(ql);
	if (lib_2.es_valid(err)) {
	    String tit = "Algo ocurre con las fechas ";
	    tit += "de las columnas "+tit1+" y "+tit2;
	    tit += " del "+refranys.archivo()+" "+p.nombre;
	    return lib_2.error(err, tit);
	}

	return true;
    }
    /**
     * Only the distinct values of the column go to the ascending-dates check.
     */
    public static boolean check_columna_fechas(String tc, String absolute, String step) {
	Pagina p = csv_to_pagina(absolute, step, false);
	if (p == null) return false;
	String stream, ql, err;
	stream = p.stream_distinct_columna_titol(tc);
	ql = "str_check_fechas_ascendents_stream("+lib_2.value(stream)+")";
	err = lib_2.select(ql);
	if (lib_2.es_valid(err)) {
	    String tit = "La columna "+tc+" debe contener fechas";
	    String msg = refranys.no_se_ha_podido()+" cargar el ";
	    msg += refranys.archivo()+" \""+p.nombre+"\" porque en la ";
	    msg += "columna "+tc+", "+err;
	    return lib_2.error(msg, tit);
	}
	return true;
    }
    /**
     * List order matters: index_de_columna_amb_titol_de_cedules returns the first of these titles
     * present in the page.
     */
    static List<String> titols_columnes_cedules() {
	List<String> tcc = new ArrayList<>();
	tcc.add("cedula");
	tcc.add("estudiante");
	tcc.add("docente");
	tcc.add("alumno");
	tcc.add("profesor");
	return tcc;
    }
    static boolean es_titol_columna_cedules(String t) {
	return titols_columnes_cedules().contains(t);
    }
    static int index_de_columna_amb_titol_de_cedules(Pagina p) {
	for (String t:titols_columnes_cedules()) {
	    int j = p.indice_de_la_columna(t);
	    if (j != -1) return j;
	}
	return -1;
    }
    /**
     * Writes straight into the row arrays, so the returned page is the same object as p.
     */
    static Pagina canoniza_cedulas(Pagina p) {
	int j= index_de_columna_amb_titol_de_cedules(p);
	if (j == -1) return p;
	String c;
	for (int i=0; i<p.n; i++) {
	    c = p.dom(i, j);
	    c = static_persona.canoniza_cedula(c);
	    p.f[i].c[j] = c;
	}
	return p;
    }
    /**
     * Only tc is required during this load, so other columns may be absent or empty. The saved
     * list is restored before the null check so that a failed load leaves it unchanged. If unknown
     * cedulas come back, the column is reduced to cedula-like words and rechecked only when
     * something changed.
     */
    public static Pagina pagina_cedulas_inexistentes(String tc, String absolute, String step) {

	List<String> buco = new ArrayList<>(columnes_obligatories);
	columnes_obligatories = new ArrayList<>();
	columnes_obligatories.add(tc);
	Pagina p = csv_to_pagina(absolute, step, false);
	columnes_obligatories = buco;
	if (p == null) return null;
	Pagina err = errors_en_columna_cedules(p, tc);
	if (lib_2.es_valida(err)) {
	    boolean hi_ha_canvis = sintetitza_columna_cedules(p, tc);
	    if (hi_ha_canvis)
		err = errors_en_columna_cedules(p, tc);
	}
	return err;
    }

    /**
     * Pages with fewer than 100 rows send their distinct cedulas to the database. Larger pages
     * skip the query and get an empty page with the single title "cédulas".
     */
    public static Pagina errors_en_columna_cedules(Pagina p, String tc) {

	p.canonitza_columna_cedules(tc);
	Pagina cedulas;
	if (p.n < 100) {
	    String stream = p.stream_distinct_columna_cedules(tc);
	    String sql = "select _cedula as cédulas from pag_check_columna_cedulas_existentes_stream";
	    sql += "("+lib_2.value(stream)+")";
	    cedulas = query.sql_query(sql);
	} else {
	    String tc_nova = "cédulas";
	    cedulas = new Pagina(new String[] {tc_nova});
	}
	return cedulas;
    }

    /**
     * Rebuilds this page with only the rows whose cedula does not appear in ci, then copies the
     * result into this. An invalid ci leaves the page untouched.
     */
    public void filtra_cedules_incorrectes(Pagina ci, String tc) {
	if (!lib_2.es_valida(ci)) return;
	String cedula;
	Pagina nova_p = new Pagina(titulos);
	nova_p.nombre = nombre;
	for (int i=0; i<n; i++) {
	    cedula = carga.get_cedula_i_esima(tc, this, i);
	    if (!ci.hi_ha(cedula))
		nova_p.add_fila(fila(i));
	}
	copia(nova_p);
    }

    public static boolean check_columna_cedulas_existentes(String tc, String absolute, String step) {
	// Cleared first, so a title-line failure is detected only when it comes from this call.
	last_error = null;

	Pagina inexistentes = pagina_cedulas_inexistentes(tc, absolute, step);
	if (lib_2.es_valid(last_error)) return false;
	if (lib_2.es_valida(inexistentes)) {
	    String msg = "El valor "+inexistentes.valor("cédulas")+" ";
	    msg += "de la columna  "+tc+" no figura como cédula de ";
	    msg += "ciudadanía en la base de datos";
	    String tit = "Cédula de ciudadanía desconocida en el ";
	    tit += refranys.archivo()+" "+fichero.nombre_pelado_y_extension(absolute);
	    return lib_2.error(msg, tit);
	}
	return true;
    }
    /* replaces each value of column tc by the first word in it that looks like a cedula or passport */
    static boolean sintetitza_columna_cedules(Pagina p, String tc) {
	// A value that is already a single qualifying word equals its one part and is left as it is.
	// Example: "CI 1712345678" splits into two parts, and the second replaces the value if it
	// passes es_cedula_o_pasaporte. The returned flag tells pagina_cedulas_inexistentes whether a
	// recheck is needed.
	boolean hi_ha_canvis = false;
	String str;
	for (int i=0; i<p.n; i++) {
	    str = p.valor(i, tc);
	    str = lib_2.canvia_separadors_per_blancs(str);
	    String[] parts = str.split(" ");
	    for (String s:parts) {
		if (lib_2.es_cedula_o_pasaporte(s) && !s.equals(str)) {
		    hi_ha_canvis = true;
		    p.set_valor(i, tc, s);
		    break;
		}
	    }
	}
	return hi_ha_canvis;
    }
    /**
     * Instance form that works on this page.
     */
    public void sintetitza_columna_cedules(String tc) {
	sintetitza_columna_cedules(this, tc);
    }
}
