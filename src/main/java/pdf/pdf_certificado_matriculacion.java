/*
 * Produces a student's enrolment certificate PDF, and fes_pdf_certificado dispatches either here
 * or to the grades certificate. The static fields alumno, pagina_cursos, document and writer are
 * set in fes_fichero_certificado_matriculacion. capcalera, crea_plana and fecha_y_firma then write
 * in that order into the open document. Write failures are reported with a message dialog rather
 * than a return value.
 */
package pdf;

import atributos.comunes.tiempo;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import gestion.persona.alumno.Alumno;

import lannolia.app.cfg;
import lannolia.app.periodo_academico_actual;
import lannolia.sql.query;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import lib.Pagina;
import lib.Registre;
import lib.fichero;
import lib.lib_2;
import lib.refranys;

public class pdf_certificado_matriculacion
{

	/**
	 * The student's courses, set before the table is built; its titles and rows fill the table.
	 */
	static Pagina pagina_cursos;
	
	static PdfWriter writer;
	static Document document;
	static Alumno alumno;
	
	/**
	 * The two checks are independent: any other value of deque produces nothing, and a null deque
	 * throws NullPointerException.
	 */
	public static void fes_pdf_certificado(Alumno alumno, String deque) {
		if (deque.equals("matriculacion")) {	
			pdf_certificado_matriculacion.fes_fichero_certificado_matriculacion(alumno);
		}
		
		if (deque.equals("calificaciones")) {	
			pdf_certificado_notas_periodo.fes_fichero_certificado_notas(alumno);
		}
		
	}

	public static void fes_fichero_certificado_matriculacion(Alumno _alumno)
	{
		// Both static fields must be assigned before the helper methods run, because they read
		// them directly.
		alumno = _alumno;
		pagina_cursos = alumno.cursos();

		try {
			String filename = alumno.nombre_local_certificado_pdf("matriculacion");
			fichero.posa_t_al_directori_peti_qui_peti(filename);
			
			float left = 90;
			float right = 90;
			float top = 60;
			float bottom = 0;
			// A4 page with 90-point side margins, a 60-point top margin and no bottom margin.
			document = new Document(PageSize.A4,left,right,top,bottom);
			
			writer = PdfWriter.getInstance(document,
					new FileOutputStream(filename));
			document.open();
			document.addAuthor(" - aplicación LANNOLIA - ");

			capcalera();
			
			document.add(crea_plana());
	
			fecha_y_firma();

			document.close();

		} catch (FileNotFoundException | DocumentException e) {
			// The same message is shown whether the file could not be opened or the document
			// failed.
			String msg = refranys.no_se_ha_podido()+" "+refranys.guardar();
			msg +=" este certificado.\n\nProbablemente esté abierto.";
			lib_2.missatge(msg,refranys.Error()+" al "+refranys.guardar()+" el expediente");
		}
		
	}

	static void capcalera()
	{
		pdf_2.nueva_pagina(document);
		pdf_2.add_frase_centrada_en_negreta(document,"\n\n\nCertificado de Matriculación", 20);
		
		String ing = alumno.carrera();
		// The degree line is added only when the student's career value passes lib_2.es_valid.
		if (lib_2.es_valid(ing))
		{
			String estudios = lib_2.select("titulo_estudios("+lib_2.value(ing)+")");
			String f = "\n - para la titulación de "+estudios+" -";
			pdf_2.add_frase_centrada(document,f, 10);
		}
		
		pdf_2.add_frase(document,"\n\n");

		// The certified period runs from the start of courses to the last calendar day of the
		// current academic period.
		String del_al = tiempo.del_al_rollo(tiempo.inicio_cursos(), periodo_academico_actual.ultimo_dia_calendario);
		String text = "La "+cfg.entidad+" certifica que "
				+alumno.el_estudiante_de_primer_semestre_nombres_y_apellidos()
				+" ("+alumno.cedula.s+") ha sido "+alumno.matriculado()+" en las siguientes asignaturas y horarios durante el "
				+periodo_academico_actual.primer_semestre_academico_de_2000+", consistente en "
				+"el periodo transcurrido "+del_al+".\n\n\n\n\n\n"; 

		Font f12r = FontFactory.getFont(FontFactory.HELVETICA, 10);
		
		pdf_2.add_frase(document,text,f12r, Element.ALIGN_JUSTIFIED);
	}
	
	/**
	 * Each raw column name is replaced by the display title stored in the reportes mapa table.
	 */
	static void titols_columnes(PdfPTable table)
	{
		Registre titulos = pagina_cursos.titulos;
		int m = titulos.m;
		int j;
		
		for (j=0;j<m;j++)
		{
			Font font = new Font(Font.HELVETICA,10);
			font.setStyle(Font.BOLD);
			String tit = titulos.c[j];
			
			// título de la columna según el mapa de reportes
			tit = lib_2.select("reportes", "columna from mapa where colname = "+lib_2.value(tit));
			
			Phrase f = new Phrase(tit,font);
			PdfPCell cell = new PdfPCell(f);
			table.addCell(cell);
		}
	}

    /**
     * Prints every course row in one pass, with no manual page split, using default cell
     * alignment.
     */
    static void omple_plana(PdfPTable table)
    {
        Pagina p = pagina_cursos;
        int n = p.n;
        int m= p.m;
        int i, j;
        
        for (i=0;i<n;i++)
        {
        	for (j=0;j<m;j++)
            {
            	Font font = new Font(Font.HELVETICA,10);
                String text = p.dom(i,j);
                Phrase f = new Phrase(text,font);
                PdfPCell cell = new PdfPCell(f);
                cell.setPaddingTop(5);
                cell.setPaddingBottom(3);
                table.addCell(cell);
            }
        }
    }
    
    /**
     * Two equal-width columns, so cells wrap into rows of two. The 110% width is relative to the
     * space between the margins.
     */
    static PdfPTable crea_plana()
    {
    	
    	float[] ww = { 1f, 1f};
       	PdfPTable table = new PdfPTable(ww);
        table.setWidthPercentage(110); // esto es porcentaje sobre la anchura disponible.
        
        titols_columnes(table);

        omple_plana(table);

        return table;
    }
    
    /**
     * The date is the current date. Each signer row returned by the SQL function adds two
     * right-aligned lines: the name and then the post.
     */
    static void fecha_y_firma()
    {
    	tiempo t = new tiempo();
		
		String espai = "                                          ";
		String f = "\n\n\nEn Tena, a "+t.rollo()+"."+espai+"\n\n\n";
		
		pdf_2.flush_right(document,f,10);
		
		String sql = "select * from  sr_nombres_y_apellidos_encargado('Firmar certificados de matriculaciones')";
		Pagina p = query.sql_query(sql);
		int i;
		for (i=0;i<p.n;i++)
		{
			pdf_2.flush_right(document,p.valor(i,"sr")+"."+espai+"\n",10);
			pdf_2.flush_right(document,p.valor(i,"cargo")+"."+espai,10);
		}
    }
}
