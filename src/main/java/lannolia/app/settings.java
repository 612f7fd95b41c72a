/*
 * Loads the current user's settings into a cached table and builds the shared Swing fonts.
 * settings() reads the table from get_taula_settings for curusr.usuario and applies the font and
 * colour range from it. It calls actualitza_fonts, which reads the style and size of font_llistes,
 * so init_fuentes must run first. The typed getters read from the cache. The setters write to the
 * database first and then change the cache, so reads stay in step without a reload. The overloads
 * that take a user name go to the database directly.
 */
package lannolia.app;

import lannolia.sql.query;
import lannolia.sql.sql;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import lib.Pagina;
import lib.colors;
import lib.lib_2;

public class settings{
	/**
	 * Rows have an "opcion" key in column 0 and a "valor" in column 1; set_setting writes column 1
	 * directly.
	 */
	static Pagina settings_usuario;
	
	public static String directorio_inicial_abrir_ficheros;
	public static String rollo;

					public static Font  font_titulos;
					public static Font  font_llistes;
					public static Font  font_llistes_minuscules;
					public static Font  font_llistes_petites;
					public static Font  font_llistes_grans;
					public static Font  font_llistes_enormes;
					public static Font  font_botons;
					
	/**
	 * Keeps the list font family but always makes it bold at size n.
	 */
	public static Font font_llistes_size(int n){
		return new Font(font_llistes.getFamily(), Font.BOLD, n);
	}
	public static void settings(){
		lib.lib_2.output("\n cargando settings de "+curusr.usuario);
		String sql= "select * from get_taula_settings("+lib_2.value_string(curusr.usuario)+")";		
		settings_usuario= query.sql_query(sql);
		
		directorio_inicial_abrir_ficheros= settings_usuario.select("valor", "opcion", "directorio_inicial_abrir_ficheros"); 
		rollo= settings_usuario.select("valor", "opcion", "rollo");
		
		String ff=settings_usuario.select("valor", "opcion", "font");
		actualitza_fonts(ff);
		// A range of -1 leaves the colours as they are.
		colors.gama_usuari= Integer.parseInt(settings_usuario.select("valor", "opcion", "gama"));
		if(colors.gama_usuari!=-1)
			colors.actualitza_colors(colors.gama_usuari);
		lib.lib_2.output("...settings de "+curusr.usuario+" cargados.\n");
	}
	
	/**
	 * Reads the keys "<de_que>_font_size", "_font_family" and "_font_style". A style word other
	 * than negreta, cursiva or plana leaves the style at 0, which is Font.PLAIN.
	 */
	static Font lee_fuentes(String de_que){
		int         mida_font  = Integer.parseInt(sql.tabla_configuracion.tal_de_qual(de_que+"_font_size"));
		String familia_font=sql.tabla_configuracion.tal_de_qual(de_que+"_font_family");
		String ef= sql.tabla_configuracion.tal_de_qual(de_que+"_font_style");
		int estil_font = 0;
		if(ef.equals("negreta")) estil_font=Font.BOLD;
		if(ef.equals("cursiva")) estil_font=Font.ITALIC;
		if(ef.equals("plana")) estil_font=Font.PLAIN;
		return new Font(familia_font,estil_font,  mida_font);
		
	}
	
	public static void init_fuentes(){
		font_titulos=lee_fuentes("tabs");
		font_botons=lee_fuentes("buttons");
		font_llistes=lee_fuentes("lists");

		// The variants are scaled from the list size with integer division: a size of 12 gives 6,
		// 9, 20 and 32.
		font_llistes_minuscules= new Font(font_llistes.getFamily(),font_llistes.getStyle(),2*font_llistes.getSize()/4);
		font_llistes_petites=new Font(font_llistes.getFamily(),font_llistes.getStyle(),3*font_llistes.getSize()/4);
		font_llistes_grans=new Font(font_llistes.getFamily(),Font.BOLD,5*font_llistes.getSize()/3);
		font_llistes_enormes=new Font(font_llistes.getFamily(),Font.BOLD,8*font_llistes.getSize()/3);
	}
	
	/**
	 * Replaces the family but keeps the current list style and size, then rebuilds the variants
	 * with the same ratios as init_fuentes. Buttons become bold at list size, and titles share the
	 * small-list Font object.
	 */
	public static void actualitza_fonts(String font){
		  font_llistes=new Font(font,font_llistes.getStyle(),font_llistes.getSize());
		  font_llistes_minuscules= new Font(font,font_llistes.getStyle(),2*font_llistes.getSize()/4);
		  font_llistes_petites=    new Font(font_llistes.getFamily(),font_llistes.getStyle(),3*font_llistes.getSize()/4);
		  font_llistes_grans=    new Font(font_llistes.getFamily(),Font.BOLD,5*font_llistes.getSize()/3);
		  font_llistes_enormes=    new Font(font_llistes.getFamily(),Font.BOLD,8*font_llistes.getSize()/3);
		  font_botons=new Font(font,Font.BOLD,font_llistes.getSize());
		  font_titulos=font_llistes_petites;
	}
	
	/**
	 * Matching ignores case: anything starting with "s", or exactly "on", "t" or "true", counts as
	 * true, so "Si" is true and "f" is false.
	 */
	static boolean es_true(String b){
		b=b.toLowerCase();
		List<String> trues= new ArrayList<>();
		trues.add("on");
		trues.add("t");
		trues.add("true");
		return b.startsWith("s") || trues.contains(b);
	}
	
	/**
	 * When the option is absent, the default is saved for the current user and returned, so the
	 * next read finds a stored value.
	 */
	public static boolean get_boolean_setting(String opcion,boolean def){
		String x= settings_usuario.select("valor", "opcion", opcion);
		if(x== null){
			set_boolean_setting(opcion, def);
			return def;
		}
		return es_true(x);
		
	}
	public static boolean get_boolean_setting(String opcion){
		return get_boolean_setting(opcion, false);
	}
	/**
	 * Queries the database for any user and does not touch the local cache.
	 */
	public static boolean get_boolean_setting(String usr, String opcion){
		String sql= "get_boolean_setting("+lib_2.value(opcion) +", usuario("+lib_2.value(usr)+"))";
		return lib_2.bselect(sql);
	}
	public static String get_setting(String opcion){
		String x= settings_usuario.select("valor", "opcion", opcion);
		return x;
	}
	public static String get_setting(String usr, String opcion){
		String sql= "get_setting("+lib_2.value(opcion) +","+lib_2.value(usr)+")";
		return lib_2.select(sql);
	}
	/**
	 * Returns 0 for an invalid or unparsable value. A value over 1,000,000 is only logged and is
	 * still returned.
	 */
	public static int get_integer_setting(String opcion){
		String str= get_setting(opcion);
		if(!lib_2.es_valid(str)) return 0;
		 int n=0;
		try{
			n=Integer.parseInt(str);
		}
		catch(NumberFormatException e){
			lib_2.output("get_integer_setting("+opcion+") -> "+e.getMessage());
		}
		if(n>1000000) lib_2.output("get_integer_setting("+opcion+") -> n = "+n);
		return n;
	}

	public static void set_setting(String opcion, String valor){
		String sql= "select set_setting("+lib_2.value(opcion)+","+lib_2.value_string(valor)+")";
		query.sql_query(sql);
		// If the option is already cached, only its value is replaced. A new option is not cached
		// yet, so the whole table is reloaded to pick up its row.
		int i= settings_usuario.indice_de_la_fila_con_columna_cero_igual_a(opcion);
		if(i>=0)
			settings_usuario.f[i].c[1]= valor;
		else{
			settings_usuario=query.sql_query("select * from get_taula_settings("+lib_2.value_string(curusr.usuario)+")");
		}
	}
	public static void set_setting(String usuario, String opcion, String valor){
		String sql= "select set_setting("+lib_2.value(opcion)+","+lib_2.value_string(valor)+","+lib_2.value(usuario)+")";
		query.sql_query(sql);
		// Settings written for another user leave the current user's cache alone.
		if(!java.util.Objects.equals(usuario, curusr.usuario)) return;
		int i= settings_usuario.indice_de_la_fila_con_columna_cero_igual_a(opcion);
		if(i>=0)
			settings_usuario.f[i].c[1]= valor;
		else{
			settings_usuario=query.sql_query("select * from get_taula_settings("+lib_2.value_string(usuario)+")");
		}
	}


	public static void set_boolean_setting(String opcion, boolean valor){
		set_boolean_setting(curusr.usuario, opcion, valor);
	}
	public static void set_boolean_setting(String usuario,String opcion, boolean valor){
		// Stores "t" or "f", which es_true reads back as true and false.
		if(valor) set_setting(usuario, opcion,"t"); else set_setting(usuario, opcion,"f");
	}
	public static void set_integer_setting(String opcion, int valor){
		set_setting(opcion, Integer.toString(valor));
	}
	/**
	 * Saves four integer options with the suffixes _x, _y, _w and _h; a name "main" uses "main_x"
	 * and so on.
	 */
	public static void set_placement_settings(String nom, int x, int y, int w, int h){
		set_integer_setting(nom+"_x", x);
		set_integer_setting(nom+"_y", y);
		set_integer_setting(nom+"_w", w);
		set_integer_setting(nom+"_h", h);
	}
	/**
	 * Returns x, y, width and height in that order, with 0 for any that is unset or invalid.
	 */
	public static int[] get_placement_settings(String nom){
		int[] ss= new int[4];
		ss[0]=get_integer_setting(nom+"_x");
		ss[1]=get_integer_setting(nom+"_y");
		ss[2]=get_integer_setting(nom+"_w");
		ss[3]=get_integer_setting(nom+"_h");
		return ss;
	}
	
}
