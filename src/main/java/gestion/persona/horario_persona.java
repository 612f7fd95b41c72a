/*
 * Schedule dialog for one person that can show a PDF button and a send button and emails the
 * schedule PDF to that person.
 */
package gestion.persona;

import gestion.usuario.Usuario;

import lannolia.app.periodo_academico_actual;
import lannolia.mail.send_dlg;

import lib.HorarioDlg;
import lib.lib_2;

public class horario_persona extends HorarioDlg {

	Persona p;
	
	public horario_persona(Persona _p, int _color) {
		super(_color);
		// p must be set before mostra_boto_pdf runs, because the override reads it.
		p = _p;
		mostra_boto_pdf();
		mostra_boto_enviar(p);
	}

	protected void fes_pdf() {
	}

	@Override
	public void enviar() {
		String receptor = p.receptor();
		String asunto = "Horario de " + p.nombres_y_apellidos();
		String body =
				p.Estimado_Alias() +
				"\n\n\t" +
				"Desde Coordinación Académica nos complacemos" +
				" al enviarle su horario personal para el" +
				" " + periodo_academico_actual.Primer_Semestre_de_2000.toLowerCase() +
				".\n\n" +
				"Saludos cordiales.\n\n" +
				"Coordinación Académica Ikiam";
		// Builds the PDF through fes_pdf only when abspdf is not yet a valid path.
		if(!lib_2.es_valid(abspdf))
			fes_pdf();
		new send_dlg("CA", receptor, asunto, body, abspdf, color+1);
	}

	@Override
	protected void mostra_boto_pdf() {
		// The PDF button appears only for the person themself or for a user with the "Imprimir
		// horarios" permission.
		if(
			(Usuario.soc_jo(p)) ||
			(Usuario.puedo("Imprimir horarios")) )
			super.mostra_boto_pdf();
	}
}
