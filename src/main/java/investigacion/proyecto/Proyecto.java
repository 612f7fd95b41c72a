/*
 * Represents one research project of an area, either loaded from the proyecto table with its
 * report rows or bound to form widgets for editing. The comparison methods return an empty string
 * when the projects are equal, or the message for the first difference found. alta and
 * actualitzacio write to the database, show any failure through lib_2.error and return false.
 * actualitzacio treats this object as the edited state and its argument as the original, and
 * writes only the parts that differ.
 */
package investigacion.proyecto;

import atributos.comunes.fecha;
import atributos.primitivos.atributo;

import docencia.enunciados.inputed;

import gestion.area.Area;

import lannolia.sql.query;
import lannolia.sql.update;

import investigacion.informe.Informe;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import lib.Pagina;
import lib.Registre;
import lib.ftp;
import lib.lib_2;
import lib.refranys;

public class Proyecto {
	public codigo codigo;
	investigador investigador;
	Area area;
	inputed titulo;
	inputed financiacion;
	fecha inicio;
	fecha fin;
	public List<Informe> informes;
		
	public Proyecto(Area _a,String _codigo) {
		area = _a;
		String sql="select codigo,investigador(codigo) as investigador,titulo,financiacion,inicio,fin ";
		sql = sql+"from proyecto where codigo = "+lib.lib_2.value(_codigo);
		Pagina p=query.sql_query(sql);
		// Each column is read by name from the single-row result p.
		codigo = new codigo(p.valor("codigo"));
		investigador = new investigador(p.valor("investigador"));
		titulo = new inputed(p.valor("titulo"));
		financiacion = new inputed(p.valor("financiacion"));
		inicio = new fecha(p.valor("inicio"));
		fin = new fecha(p.valor("fin"));
		// Reports come from the informes_proyecto function, one Informe per result row, each given
		// this project as its owner.
		Pagina ii = query.sql_query("select * from informes_proyecto("+codigo.value()+")");
		informes = new ArrayList<Informe>();
		for (int i=0;i<ii.n;i++) {
			Registre r = ii.f[i];
			informes.add(new Informe(this,r));
		}
	}
	/**
	 * This form-bound variant leaves informes, inicio and fin unset, so informes must be filled
	 * through set_informes or set_modificacio before the list is compared or inserted.
	 */
	public Proyecto(Area _a,JTextField _codi,JTextField _titulo,JComboBox _investigador,JTextField _financiacion) {
		area = _a;
		codigo = new codigo(_codi);
		titulo = new inputed(_titulo,40);
		investigador = new investigador(_investigador);
		financiacion = new inputed(_financiacion,40);
	}
	/**
	 * Pushes x's values into this object's attributes through put, and rebuilds the report list
	 * with new Informe(i) so the list object is not shared with x.
	 */
	public void set_modificacio(Proyecto x) {
		codigo.put(x.codigo.s);
		investigador.put(x.investigador.s);
		titulo.put(x.titulo.s);
		financiacion.put(x.financiacion.s);
		informes = new ArrayList<Informe>();
		for (Informe i:x.informes) {
			informes.add(new Informe(i));
		}
	}
	public String codigo_y_titulo() {
		return codigo.s+": "+titulo.s;
	}
	public String str_valid() {
		if (!codigo.valid()) return "El proyecto debe tener un código";
		if (!titulo.valid()) return "El proyecto debe tener un título";
		return "";
	}	
	/**
	 * Compares by position, so the same reports in another order count as a change; the message
	 * from the first differing report is returned.
	 */
	public String igual_lista_informes(Proyecto x) {
		int n = informes.size();
		if(n!=x.informes.size()) return "Ha variado el número de documentos";
		for (int i=0;i<n;i++) {
			Informe informe = informes.get(i);
			Informe xi = x.informes.get(i);
			String str = informe.igual(xi);
			if (!str.isEmpty()) return str;
		}		
		return "";
	}
	/**
	 * inicio and fin are not compared, so a change to the dates alone reports no difference.
	 */
	public String igual_part_fixa(Proyecto x) {		
		if(!codigo.s.equals(x.codigo.s)) return "El código del proyecto ha sido modificado";
		if(!titulo.s.equals(x.titulo.s)) return "El título del proyecto ha sido modificado";
		if(!atributo.iguals(investigador,x.investigador)) return "El investigador principal ha sido modificado";
		if(!atributo.iguals(financiacion,x.financiacion)) return "Se ha modificado la financiación";
		return "";
	}
	/**
	 * The report list is checked only when the fixed fields match, so at most one message comes
	 * back.
	 */
	public String igual(Proyecto x) {
		String str = igual_part_fixa(x);
		if (str.isEmpty()) {
			return igual_lista_informes(x);
		}
		return str;
	}
	/**
	 * Each insert must affect exactly one row, and the first that does not stops here while
	 * earlier inserted rows stay in place. inicio and fin are stored as null.
	 */
	public boolean alta() {
		String sql="insert into proyecto values("+codigo.value()+","+titulo.value()+","+financiacion.value()+",null,null);";
		if(1!=update.sql_update(sql)) {
			lib_2.error(refranys.no_se_ha_podido()+" añadir el proyecto\n\n"+codigo_y_titulo());
			return false;
		}
		sql = "insert into implica values(";
		sql = sql+codigo.value()+",";
		sql = sql+area.codigo.value()+")";
		if(1!=update.sql_update(sql)) {
			lib_2.error(refranys.no_se_ha_podido()+" añadir el área del proyecto\n\n"+codigo_y_titulo());
			return false;
		}
		// The participa row is written only when a cedula was parsed from the selection.
		if (investigador.cedula!=null) {
			sql = "insert into participa values(";
			sql = sql+lib_2.value(investigador.cedula)+",";
			sql = sql+codigo.value()+",";
			sql = sql+"'investigador principal')";
			if(1!=update.sql_update(sql)) {
				lib_2.error(refranys.no_se_ha_podido()+" añadir el investigador principal del proyecto\n\n"+codigo_y_titulo());
				return false;
			}
		}		
		return true;
	}
	public boolean actualitzacio(Proyecto x) {
		String str = igual_part_fixa(x);
		if (!str.isEmpty()) {
			String sql = "update proyecto set ";
			sql = sql+"codigo = "+codigo.value()+",";
			sql = sql+"titulo = "+titulo.value()+",";
			sql = sql+"financiacion = "+financiacion.value()+" ";					
			// The row is found by the original code x.codigo, so a changed code is renamed in the
			// same statement.
			sql = sql+"where codigo = "+x.codigo.value()+";";
			if (1!=update.sql_update(sql)) {
				lib_2.error("No he podido actualizar el proyecto\n\n"+codigo_y_titulo());
				return false;
			}
			// A failed folder rename is reported, but the method does not return false for it.
			if (!codigo.igual(x.codigo)) {
				String ci="/proyectos/"+x.codigo.s;
				String cf="/proyectos/"+codigo.s;
				boolean ok = ftp.renameTo(ci,cf);
				if (!ok) {
					lib_2.error("Al renombrar la carpeta \n\n"+ci+" a\n\n"+cf+".");
				}
			}
		}
		if (!atributo.iguals(investigador,x.investigador) && investigador.valid()) {
			String cedula = investigador.cedula;
			String sql = "select update_investigador("+lib_2.value(cedula)+","+codigo.value()+")";
			// A null result from query.sql_query is taken as failure.
			if (null==query.sql_query(sql)) {
				lib_2.error("No he podido actualizar el investigador principal\n\n"+codigo_y_titulo());
				return false;				
			}
		}
		String equal = igual_lista_informes(x);
		if (!equal.isEmpty()) {
			// Reports are replaced as a whole. Every row for the current, possibly new, code is
			// deleted without checking the row count, and then the current list is reinserted.
			String sql ="delete from informe where proyecto = "+codigo.value();
			update.sql_update(sql);
			if (!inserta_informes()) return false;
		}
		return true;
	}
	private boolean inserta_informes() {
		int n = informes.size();
		if (n>0) {
			// Builds one multi-row insert from each Informe's values() joined by commas; with two
			// reports A and B the text ends "values A,B," before trimming.
			String sql = "insert into informe values ";
			for (Informe informe:informes) {
				sql = sql+informe.values()+",";
			}			
			int len = sql.length();
			// Drops the trailing comma and closes the statement. An empty list skips the insert
			// and counts as success.
			sql = sql.substring(0,len-1)+";";
			// one row is inserted per informe
			if (n!=update.sql_update(sql)) {
				lib.lib_2.error("No se han podido informes del proyeto\n\n"+codigo_y_titulo());
				return false;
			}			
		}
		return true;
		
	}
	public void set_informes(List<Informe> l) {
		informes = new ArrayList<Informe>();
		for (Informe i:l) {
			informes.add(new Informe(i));
		}		
	}
}
