/*
 * Combo for the curricular organisation unit; its options are the mot column of
 * unidad_de_organizacion_curricular, listed in orden order.
 */
package gestion.asignatura;

import atributos.primitivos.combo;

import javax.swing.JComboBox;

public class unidad_de_organizacion_curricular extends combo
{
	public unidad_de_organizacion_curricular(){ super();}
	public unidad_de_organizacion_curricular(String str){ super(str); }
	public unidad_de_organizacion_curricular(final JComboBox cb){ super(cb,"unidad de organizacion curricular",false,false);}
	public unidad_de_organizacion_curricular(final unidad_de_organizacion_curricular s){ super(s);}

	@Override
	public String sql()
	{
		return "select mot from unidad_de_organizacion_curricular order by orden";
	}
}	// unidad_de_organizacion_curricular
