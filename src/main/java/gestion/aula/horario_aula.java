/*
 * Shows one classroom's timetable for the current academic period in a dialog. The constructor
 * sets the title, adds the classroom and makes the dialog visible. pdf writes the timetable to a
 * file and opens it locally, with a busy cursor shown meanwhile.
 */
package gestion.aula;

import lannolia.app.periodo_academico_actual;

import lib.HorarioDlg;
import lib.cursor;
import lib.fichero;

import pdf.pdf_horario_aula;

public class horario_aula extends HorarioDlg {

	Aula a;
		
	public horario_aula(Aula _a, int _color) {
		
		super(_color);
				
		a = _a;
		set_titol(a.nombre.s, periodo_academico_actual.periodo_actual);
				
		add_aula(a);
				
		setVisible(true);		
	}

	@Override
	protected void pdf() {
		cursor.cursor_rellotge(this);		
		abspdf = pdf_horario_aula.fes_fichero_horario_aula(a,null);
		fichero.obrir_fitxer_local(abspdf);
		cursor.cursor_normal(this);
		
	}
	
}
