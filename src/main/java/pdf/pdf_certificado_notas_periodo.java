/*
 * Produces a student's grades certificate PDF with the same sequence as the enrolment certificate.
 * It stores the student, the grades page, the document and the writer in static fields, then
 * writes a header, a three-column table of grades, and a dated signature block. The date and the
 * study period come from SQL functions rather than the clock. Write failures show a message dialog
 * and nothing is returned.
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
import lannolia.sql.query;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import lib.Pagina;
import lib.Registre;
import lib.fichero;
import lib.lib_2;
import lib.refranys;

public class pdf_certificado_notas_periodo
{

	/**
	 * The student's grades, filled by alumno.notas(); omple_plana assumes it has at most three
	 * columns.
	 */
	static Pagina pagina_notas;
	
	static PdfWriter writer;
	static Document document;
	static Alumno alumno;
	

	public static void fes_fichero_certificado_notas(Alumno _alumno)
	{
		alumno = _alumno;
		// Must be set before capcalera, crea_plana and fecha_y_firma, which read these static
		// fields.
		pagina_notas = alumno.notas();

		try {
			
			String filename = alumno.nombre_local_certificado_pdf("calificaciones");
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
			// Either exception gives the same dialog, which suggests the file is held open.
			String msg = refranys.no_se_ha_podido()+" "+refranys.guardar();
			msg +=" este certificado.\n\nProbablemente esté abierto.";
			lib_2.missatge(msg,refranys.Error()+" al "+refranys.guardar()+" el expediente");
		}
		
	}

	static void capcalera()
	{
		pdf_2.nueva_pagina(document);
		pdf_2.add_frase_centrada_en_negreta(document,"\n\n\nCertificado de Calificaciones", 20);
		
		String ing = alumno.carrera();
		// estudios stays null when the career is not valid; it is used only inside the two
		// matching checks, so null never reaches the text.
		String estudios=null;
		if (lib_2.es_valid(ing))
		{
			estudios = lib_2.select("titulo_estudios("+lib_2.value(ing)+")");
			String f = "\n - para la titulación de "+estudios+" -";
			pdf_2.add_frase_centrada(document,f, 10);
		}
		
		pdf_2.add_frase(document,"\n\n");

		String text = "La "+cfg.entidad+" certifica con base a la "
				+"presente que "+alumno.el_estudiante_de_primer_semestre_nombres_y_apellidos()
				+" (con cédula de ciudadanía núm."+alumno.cedula.s+") "
				+"ha desarrollado sus estudios";
		
		if (lib_2.es_valid(ing))
		{
			text+=" para la obtención del título de "+estudios;
		}
		// The month range of the semester comes from the SQL function, not from the local
		// calendar.
		text+=" en estancias de esta institución durante el semestre académico transcurrido "
			+lib_2.select("str_meses_inicial_y_final()")
			+".\n\n"
			+"Las calificaciones obtenidas en ellos se "
			+"detallan a continuación.\n"+"\n\n\n\n"; 

		Font f12r = FontFactory.getFont(FontFactory.HELVETICA, 10);
		
		pdf_2.add_frase(document,text,f12r, Element.ALIGN_JUSTIFIED);
	}
	
	/**
	 * Display titles come from the reportes mapa table, and every header cell is centred.
	 */
	static void titols_columnes(PdfPTable table)
	{
		Registre titulos = pagina_notas.titulos;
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
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
		}
	}

    /**
     * The sizes and aligns arrays hold three entries each, so a page with more than three columns
     * throws ArrayIndexOutOfBoundsException.
     */
    static void omple_plana(PdfPTable table)
    {
        Pagina p = pagina_notas;
        int n = p.n;
        int m= p.m;
        int i, j;
        
        // tamaño y alineación por columna: la página de notas tiene tres columnas
        int[] sizes = { 10,10,10 };
        // The first column is left-aligned, and the other two are centred.
        int[] aligns = { Element.ALIGN_LEFT,  Element.ALIGN_CENTER, Element.ALIGN_CENTER };	
        
        for (i=0;i<n;i++)
        {
        	for (j=0;j<m;j++)
            {
            	Font font = new Font(Font.HELVETICA,sizes[j]);

                String text = p.dom(i,j);
                Phrase f = new Phrase(text,font);
                PdfPCell cell = new PdfPCell(f);
                cell.setHorizontalAlignment(aligns[j]);
                cell.setPaddingTop(5);
                cell.setPaddingBottom(3);
                table.addCell(cell);
            }
        }
    }
    
    static PdfPTable crea_plana()
    {
    	
    	// Relative widths 15:2:6 give the first column 15/23, about 65%, of the 80% table width.
    	float[] ww = { 15f, 2f, 6f};
       	PdfPTable table = new PdfPTable(ww);
        table.setWidthPercentage(80); // esto es porcentaje sobre la anchura disponible.
        
        titols_columnes(table);

        omple_plana(table);

        return table;
    }
    
    static void fecha_y_firma()
    {
		// The signing date is looked up by the student's ID number, unlike the enrolment
		// certificate, which uses today's date.
		String sql = "fecha_certificado_notas("+alumno.cedula.value()+")";
		tiempo t = new tiempo(lib_2.select(sql));
		
		String espai = "                                          ";
		String f = "\n\n\nEn Tena, a "+t.rollo()+"."+espai+"\n\n\n";
		
		pdf_2.flush_right(document,f,10);
		
		// Each signer row prints a name line and a post line; if no rows come back, only the date
		// is printed.
		sql = "select * from sr_nombres_y_apellidos_encargado('Firmar certificados de calificaciones')";
		Pagina p = query.sql_query(sql);
		int i;
		for (i=0;i<p.n;i++)
		{
			pdf_2.flush_right(document,p.valor(i,"sr")+"."+espai+"\n",10);
			pdf_2.flush_right(document,p.valor(i,"cargo")+"."+espai,10);
		}
    }
    

}
