/*
 * Generates per-table SQL scripts that bring a development database in line with production.
 * Constructing a taula does all the work: it reads whether the table has triggers and then runs
 * backup(), which stores its message in resultat. backup() reads the production rows and key,
 * compares them by primary key with the development copy, and writes insert and update statements
 * into a numbered .sql file inside a numbered updates folder. If the table is absent from
 * development, or has no key and differs, the file first gets the production creation script,
 * owner and grants. All tables in one process share one folder name, which is cached in a static
 * field.
 */
package lannolia.app.backups;

import atributos.comunes.tiempo;

import lannolia.administrador.developer;
import lannolia.app.cfg;
import lannolia.app.statics.statics;
import lannolia.sql.query;
import lannolia.sql.sql;
import lannolia.sql.superuser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.Pagina;
import lib.Registre;
import lib.fichero;
import lib.lib_2;

public class taula {

  /**
   * Returns the update folder followed by base and a separator, relative to cfg.root/src.
   */
  public static
  String get_relative_path_bck (String base) {
    return nom_relatiu_carpeta_update() + base + File.separator;
  }

  public static
  String get_relative_path_bck (String base, String esquema) {
    String _public = esquema;
    // The schema "public" is stored in a folder named "_public", so base "b" with schema "public"
    // gives updates/NN_.../b/_public/.
    if (_public.equals("public")) _public = "_public";
    return get_relative_path_bck (base) + _public + File.separator;
  }

  public static
  String get_root_output_bck (String base) {
    return cfg.root+"src"+File.separator+ get_relative_path_bck (base);
  }

  public static
  String get_root_output_bck (String base, String esquema) {
    return cfg.root+"src"+File.separator+ get_relative_path_bck (base, esquema);
  }

   static
  boolean existeix_update_i_esim (int i) {
    // Builds the prefix as i padded to two digits plus underscore: i=3 gives "03_", while i=120
    // gives "120_".
    String sfx = ""+i;
    if (i < 10) sfx = "0" + sfx;
    sfx = sfx + "_";

    File curDir = new File(cfg.root+"src"+File.separator+"updates");
    File[] filesList = curDir.listFiles();
    // the updates folder may not exist yet
    if (filesList == null) return false;
    for (File f : filesList) {
      String nom = f.getName();
      if (nom.startsWith(sfx)) return true;
    }
    return false;
  }

  static
  String numero_nou_update() {
    int i = 0;
    while (existeix_update_i_esim (i++));
    i--;
    String snu = ""+i;
    if (i < 10) snu = "0" + snu;
    return snu;
  }

  /**
   * Suffix appended after the month-year text in the folder name; empty unless set elsewhere.
   */
  static String nom_d_aquest_backup = "";

  public static
  String nom_relatiu_carpeta_update() {
    // Once computed the name is reused, so the free number is picked only on the first call and
    // every later table writes into the same folder.
    if (lib_2.es_valid(nom_relatiu_carpeta_update)) return nom_relatiu_carpeta_update;

    tiempo t = new tiempo();
    String ret = "updates" + File.separator;
    String snu = numero_nou_update() + "_" + t.mmmaa() + nom_d_aquest_backup;
    nom_relatiu_carpeta_update = ret  + snu + File.separator;
    return nom_relatiu_carpeta_update;
  }
  static String nom_relatiu_carpeta_update = null;

  public static
  String nom_absolut_carpeta_update() {
    return cfg.root + "src" + File.separator + nom_relatiu_carpeta_update();
  }

  public static
  String get_main_script_absolute_path_i_nomfitxer (String base) {
    String pare = nom_absolut_carpeta_update();
    // The main script sits directly in the update folder, named after the base with a .psql
    // extension.
    return pare + base + ".psql";
  }

  public static
  List <String> taules_esquema_a_produccio (String base, String esquema) {
    String sql = "select * from tablas_esquema(" + lib_2.value(esquema) + ")";
    Pagina x = superuser.sql_query_a_produccio (base, sql);
    return x.List();
  }

  public static
  List <String> esquemes_base_a_produccio (String base) {
    String sql = "select * from esquemas_base()";
    Pagina x = superuser.sql_query_a_produccio (base, sql);
    List <String> ret = new ArrayList();
    // Drops system schemas: names starting with pg_ and information_schema.
    for (String e : x.List()) {
      if (e.startsWith("pg_"))              continue;
      if (e.equals("information_schema"))   continue;
      ret.add(e);
    }
    return ret;
  }

  String base;
  String esquema;
  String taula;
  int ordre;
  /**
   * sqt is the schema-qualified name used in the SQL, and absolut prefixes it with the base; p
   * holds the production rows and d the development rows, or an empty page when the table is
   * recreated.
   */
  String sqt;
  String absolut;
  fichero f;
  Pagina p, d;
  public String resultat;
  boolean te_triggers;

  boolean ok;

  public
  taula (String _base, String _esquema, String _taula, int _ordre) {
    base = _base;
    esquema = _esquema;
    taula = _taula;
    ordre = _ordre;
    // A null schema leaves the table name unqualified.
    sqt = (esquema == null) ? taula : esquema + "." + taula;
    absolut =  base + "." + sqt;
    // Only the exact text "t" from production counts as having triggers.
    te_triggers = "t".equals(superuser.select_a_produccio(base, "te_triggers_taula(" + lib_2.value(sqt) + ")"));
    f = null;
    ok = false;
    omple_taula_triggers_activats ();
    resultat = backup();
  }

  /**
   * Static list that each constructor rebuilds; tables named here keep their triggers active at
   * the start of the script.
   */
  static List<String> taules_triggers_activats;

  void omple_taula_triggers_activats () {
    taules_triggers_activats = new ArrayList();
    taules_triggers_activats.add("persona");
    taules_triggers_activats.add("clase");
  }

  boolean cal_mantenir_els_triggers_activats () {
    return taules_triggers_activats.contains(taula);
  }

  Pagina from_produccio () {
    // Stops through statics.plega unless running on the development host.
    if (!developer.es_host_desarrollo()) statics.plega("Pere, no te cap sentit copiar una pagina de produccio estant connectat a produccio(es fan copies incrementals!)");
    Pagina x = superuser.sql_query_a_produccio (base, "select * from " + sqt);
    return x;
  }

  List<String> clau_primaria_de_produccio () {
    String sql = "select * from clau_primaria_taula(" + lib_2.value(sqt) + ")";
    Pagina x = superuser.sql_query_a_produccio (base, sql);
    // An invalid page yields an empty list, which backup() treats as a table without primary key.
    if (!lib_2.es_valida(x)) return new ArrayList();
    return x.List();
  }

  List<String> clau_primaria_de_desenvolupament () {
    String sql = "select * from clau_primaria_taula(" + lib_2.value(sqt) + ")";
    Pagina x = query.sql_query (base, sql);
    if (!lib_2.es_valida(x)) return new ArrayList();
    return x.List();
  }
  /**
   * Opens the file lazily on first call: two-digit order, underscore, table name and .sql under
   * the base/schema folder, deleting any earlier content. The disable-triggers line is written
   * only then, and only if d is set, so tables being recreated never get it. Each call appends an
   * echo header.
   */
  void crea_script () {
    if (f == null) {
      String root_output_bck = get_root_output_bck(base, esquema);
      String ot = ""+ordre;
      if (ordre < 10) ot = "0" + ot;
      String nomfit = root_output_bck + ot + "_" + taula + ".sql";
      fichero.posa_t_al_directori_peti_qui_peti (nomfit);
      f = new fichero(nomfit);
      f.borra();
      if (te_triggers && !cal_mantenir_els_triggers_activats() && d != null) {
        String lin = "select desactiva_triggers_taula(" + lib_2.value(sqt) + ");";

        if (!respecta_triggers_taula(sqt))
          f.afegeix_linia_a_fichero (lin);
      }
    }
    f.afegeix_linia_a_fichero ("\\echo");
    f.afegeix_linia_a_fichero ("\\echo " + taula + ".sql");
    f.afegeix_linia_a_fichero ("\\echo ___________________");
    f.afegeix_linia_a_fichero ();
  }

  void tanca_script() {
    // Appended whenever the table has triggers, unless respecta_triggers_taula keeps them
    // untouched.
    if (te_triggers && !respecta_triggers_taula(sqt)) {
      f.afegeix_linia_a_fichero ();
      String lin = "select activa_triggers_taula(" + lib_2.value(sqt) + ");";
      f.afegeix_linia_a_fichero (lin);
    }
  }

  String escriu_insert (Registre rp) {
    return "insert into " + sqt + " values" + rp.value();
  }

  String escriu_update (String att, String val, String where) {
    return "update " + sqt + " set " + att + " = " + lib_2.value (val) + where;
  }

  /**
   * Pairs key names in d with vacp by position: keys [id, any] with values [7, 2] give " where id
   * = 7 and any = 2" with values quoted by lib_2.value; the trailing " and " is cut. Reached only
   * for rows matched by key, so the key list is not empty.
   */
  String where_claus_primaries_igual_a_actuals (List <String> vacp) {
    String whe = " where ";
    for (int j = 0; j < d.claus_primaries.size(); j++) {
      String tit = d.claus_primaries.get(j);
      whe += tit + " = " + lib_2.value(vacp.get(j)) + " and ";
    }
    whe = whe.substring(0, whe.lastIndexOf(" and "));
    return whe;
  }

  /**
   * Emits one update per non-key column whose development text differs from production; an
   * unchanged row gives an empty list.
   */
  List<String> escriu_updates (int ip, List vacp) {
    int id = d.index_amb_clau_primaria (vacp);
    String where = where_claus_primaries_igual_a_actuals (vacp);
    List<String> lins = new ArrayList();
    for (int j = 0; j < d.m; j++) {
      String tit =  d.titulos.c [j];
      if (d.claus_primaries.contains(tit)) continue;
      String vd = d.valor (id, tit);
      String vp = p.valor (ip, tit);
      if (vd.equals(vp)) continue;
      lins.add (escriu_update(tit, vp, where));
    }
    return lins;
  }

  void add_privilegis() {
    // Owner and grants are read from production, one GRANT line for each privilege row.
    String owner = superuser.select_a_produccio(base,"owner(" + lib_2.value(esquema)+ "," + lib_2.value(taula) + ")");
    f.afegeix_linia_a_fichero ("ALTER TABLE " + esquema + "." + taula + " OWNER TO " + owner + ";");

    Pagina pp = superuser.sql_query_a_produccio (base, "select * from privilegis(" + lib_2.value(esquema) + "," + lib_2.value(taula) + ")");
    for (int i = 0; i < pp.n; i ++) {
      String prv = pp.valor(i,"_privilegi");
      String usr = pp.valor(i,"_usuario");
      f.afegeix_linia_a_fichero ("GRANT " + prv + " ON TABLE " + esquema + "." + taula + " TO " + usr + ";");
    }
    f.afegeix_linia_a_fichero ();
  }

  void copia_script_de_creacio_taula_from_produccio() {
    f.afegeix_linia_a_fichero ();
    String script = superuser.select_a_produccio(base, "script_de_creacio_taula(" + lib_2.value(sqt)+ ")");
    f.afegeix_linia_a_fichero (script);

    f.afegeix_linia_a_fichero ();
    add_privilegis();
    f.afegeix_linia_a_fichero ();
    ok = true;
  }

  /**
   * Any mismatch in the count or order of key columns between production and development returns a
   * refusal message before any file is written.
   */
  String backup() {
    p = from_produccio ();
    List <String> cpp = clau_primaria_de_produccio ();
    d = null;
    List <String> cpd = null;
    boolean x = sql.existeix_taula (base, esquema, taula);

    if (x) {
      d = superuser.superuser_query(base, "select * from " + sqt);
      cpd = clau_primaria_de_desenvolupament ();
      int n = cpd.size();
      if (n != cpp.size())
        return sqt + ": Ha canviat el número d'atributs en les claus primàries. No backup";
      for (int j = 0; j < n; j++)
        if (!cpd.get(j).equals (cpp.get(j)))
          return sqt + ": Ha canviat claus primàries. No backup";
    }

    // A keyless table equal to production reports zero changes; otherwise it is rebuilt from
    // scratch.
    if (cpp.isEmpty() && x) {  // es una taula sin clave primaria, ya existente en desarrollo y que puede estar desordenada
      if (p.compara_voraz (d)) return fes_missatge (0, 0) ;
      d = null; // forçem que s'expulsi el script de creació de la taula
    }

    String ret = "";

    if (d == null) {
      crea_script ();
      copia_script_de_creacio_taula_from_produccio ();
      tanca_script ();
      ret = "S'ha creat un script per la creació de la taula " + taula + "\n";

      // An empty page with production column titles makes every production row an insert.
      d = new Pagina (p.titulos);
      cpd = cpp;
    }

    d.claus_primaries     = cpd;
    p.claus_primaries     = cpp;
    int ni = 0;
    int nu = 0;

    // For each production row, find the development row with the same key values: missing rows
    // become inserts, differing ones updates, equal ones are skipped.
    for (int ip = 0; ip < p.n; ip++) {
      Registre rp = p.f[ip];
      List<String> vacp =  p.valor_de_la_clau_primaria_de_la_fila (ip);
      Registre rd = d.registre_clau_primaria (vacp);
      List<String> lins = new ArrayList();
      if (rd == null) {
        lins.add (escriu_insert (rp));
        ni++;
      } else {
        if (rd.igual(rp)) continue;
        lins = escriu_updates (ip, vacp);
        if (lins == null) continue;
        nu++;
      }
      // The file is created only when a change exists, so unchanged tables leave no file.
      if (f == null) crea_script ();
      for (String lin : lins) {
        f.afegeix_linia_a_fichero (lin + ";");
      }
    }
    if (f != null) tanca_script ();
    return ret + fes_missatge (ni, nu);
  }

  /**
   * With ni=2 and nu=1 this yields "<path>: 2 insercions, 1 modificacions." and sets ok; with zero
   * of both it returns the no-backup message without touching f.
   */
  String fes_missatge (int ni, int nu) {
    String str = "Taula " + taula + " de desenvolupament ja continguda a producció. No backup";
    if (ni + nu > 0) {
      str = f.nombre_absoluto_del_fichero + ": " + ni + " insercions, " + nu + " modificacions.";
      ok = true;
    }
    return str;
  }
  public String get_linia_a_script_principal () {
    // Each path separator becomes two backslash characters, wrapped as a psql \i include line; f
    // must already be set.
    String nom = get_relative_path_bck(base, esquema) + f.nombre_pelado_y_extension();
    nom = nom.replace (File.separator, "\\\\");
    return "\\i '" + nom + "'";
  }

  private boolean respecta_triggers_taula(String sqt) {
    // Only names containing submitted_actas keep their triggers untouched.
    if (sqt.contains("submitted_actas")) return true;
    return false;
  }
}
