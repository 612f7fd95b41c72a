/*
 * Area representative chosen from professors; once an area with a valid code is attached, the list
 * narrows to that area's professors.
 */
package gestion.area;

import gestion.persona.identificacion;

import javax.swing.JComboBox;

public class representante extends identificacion
  {
  Area area;

  public representante() { }

  public representante(JComboBox cb)
    {
    super(cb,"representante");
    }

  public representante(representante s)
    {
    super(s);
    }

  /**
   * Marking nou and calling update makes the list reload with the area filter.
   */
  public void set_area(Area a)
    {
    area=a;
    nou=true;
    update();
    }

  public String sql()
    {
    String q="select alias_y_apellido(cedula) from profesor order by alias_y_apellido";
    if (area!=null && area.valid())
      q="select distinct alias_y_apellido(_cedula) from profesores_area("+
        area.value()+") order by alias_y_apellido";
    
    update_pagina();
    return q;
    }
  }
