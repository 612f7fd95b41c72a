/*
 * Fills a combo box with subject names from the asignatura table, restricted to one area's code
 * when an area is given.
 */
package docencia.enunciados;

import atributos.primitivos.combo;

import gestion.area.Area;

import javax.swing.JComboBox;

public class asignatura extends combo
{		
	Area area;
	asignatura(JComboBox cb, Area area)
	{
		super(cb, "asignatura",false, false);
		this.area = area;
		nou = true;
	    update();
	}
	@Override public String sql()
	{
		String sql = "select asignatura from asignatura";
		// A null area lists every subject.
		if(area !=null)
			sql+= " where area = "+area.codigo.value();
		return sql;
	}
}
