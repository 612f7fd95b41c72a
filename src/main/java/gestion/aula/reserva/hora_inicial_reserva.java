/*
 * Hour combo for a reservation's start, bounded by the campus opening and closing slots. set_final
 * then moves the upper bound to just before a chosen end time.
 */
package gestion.aula.reserva;

import atributos.comunes.hora;
import atributos.comunes.tiempo;

import gestion.aula.Aula;

import lannolia.app.settings;

import javax.swing.JComboBox;

public class hora_inicial_reserva extends hora {

    public hora_inicial_reserva(JComboBox c, String s, Aula a, tiempo i) {
        super(c, s);       

        index_lb = tiempo.index_hora_apertura_campus(a.campus.s);
        index_ub = tiempo.index_hora_cierre_campus(a.campus.s);
        refresca_combo();

        tiempo ti = new tiempo(i);
        String sti = ti.hora_dos_puntos_minuto();
        set(sti);    
        combo.setFont(settings.font_llistes_grans);
    }
    
    /**
     * Sets only the hour text from the time, without binding a combo or applying campus bounds.
     */
    public hora_inicial_reserva(tiempo i) {
        set(i.hora_dos_puntos_minuto());
    }

    /**
     * Only a valid end narrows the list. For example, an end at slot index 20 makes 19 the latest
     * start, so the start stays strictly before the end.
     */
    public void set_final(hora_final_reserva h) {
        if (h.valid()) { 
            index_ub = tiempo.index_de_l_hora(h.s) - 1; 
            refresca_combo();
        }
    }
}
