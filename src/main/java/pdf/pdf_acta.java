/*
 * Builds the evaluation record PDF for one course and returns its file name, or null if the file
 * cannot be written or the document fails. The course's record page is stored in the static
 * pagina_acta, which capcalera, createTableActaFull and omple all read, so it must be set first.
 * Students are split into pages of 25 rows. Each page gets a header, a table holding that slice of
 * rows, and a footer with the grade weights, the signing date and the teacher's signature block.
 */
package pdf;

import atributos.comunes.tiempo;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import gestion.curso.Curso;
import gestion.persona.profesor.Profesor;

import lannolia.app.cfg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import lib.Pagina;
import lib.Registre;
import lib.fichero;
import lib.lib_2;

public class pdf_acta {

	/**
	 * Rows per PDF page, used both for the page count and for the slice that omple prints.
	 */
	static final int estudiantes_pagina = 25;

	/**
	 * Assigned at the start of fes_fichero_acta_de_evaluacion and then read by the other methods,
	 * so they only work after that call.
	 */
	static Pagina pagina_acta;

	public static String fes_fichero_acta_de_evaluacion(Curso curso)
	{
		pagina_acta = curso.acta();

		// The file goes into the temp folder under cfg.root, but only the bare name is returned at
		// the end.
		String filename=cfg.root+"temp"+File.separator+pagina_acta.nombre;		//  fichero(s) PDF donde lo grabamos
	
		try {
			// The directories must exist before FileOutputStream opens the file, or it throws
			// FileNotFoundException.
			fichero.posa_t_al_directori_peti_qui_peti(filename);	// de paso, creamos los directorios auxiliares, si procede
			Document document = new Document();
			document.addAuthor("Autor Ejemplo - aplicación LANNOLIA");
	
			PdfWriter.getInstance(document,
				new FileOutputStream(filename));

			document.open();
			
			int n = pagina_acta.n;
			int margen = estudiantes_pagina-1;
			int nf;
			
			// número de páginas, redondeando hacia arriba
			nf  = (n+margen)/estudiantes_pagina;

			// Ceiling division: with n=51, nf=(51+24)/25=3, and page 3 holds only row 50; with n=0
			// the loop never runs.
			for (int f=1;f<=nf;f++)
			{
				capcalera(document,curso,f);
				
				document.add(createTableActaFull(f));
	
				peu(document,curso);
			}
	
			document.close();
			
		} catch (FileNotFoundException e) {
			return null;
		} catch (DocumentException e) {
			return null;
		}

		
		return pagina_acta.nombre;
	}

	
	/**
	 * Starts a new page, then recomputes the same page count so the title reads, for example, "
	 * (página 2 de 3)"; with a single page the suffix is empty.
	 */
	static void capcalera(Document document, Curso curso, int full)
	{		
		pdf_2.nueva_pagina(document);
		
		int n = pagina_acta.n;
		int margen = estudiantes_pagina-1;
		int num_paginas;
		String pagina_1_de_n;

		num_paginas =  (n+margen)/estudiantes_pagina;
		pagina_1_de_n = (num_paginas==1)?"" : " (página "+full+" de "+num_paginas+")";

		pdf_2.add_frase_centrada_en_negreta(document,"Acta de Evaluación"+pagina_1_de_n+"\n\n", 12);
		pdf_2.add_frase_centrada_en_negreta(document,curso.titulo_acta_pdf()+"\n\n", 18);
		pdf_2.add_frase_centrada_en_negreta(document,curso.Primer_Semestre_2000()+"\n\n", 12);

		Profesor p = curso.profesor();
		pdf_2.add_frase_centrada(document,p.Profesor_nombre_y_apellido()+"\n\n" );
	
	}

	/**
	 * Both values come from SQL functions keyed on the course code; "<CR>" markers in the weights
	 * text become real line breaks.
	 */
	static void peu(Document document,Curso curso)
	{
		// los pesos del curso se obtienen con una función SQL
		String sql = "str_pesos_del_curso("+curso.codigo.value()+")";
		String pesos = lib_2.select(sql);
		pesos = pesos.replace("<CR>", "\n");
		pdf_2.add_frase(document,"\n"+pesos,8);
		
		String fecha_firma = lib_2.select("fecha_firma_acta("+curso.codigo.value()+")");
		tiempo t = new tiempo(fecha_firma);
		// The trailing spaces pad each line so the right-aligned text sits in from the right
		// margin.
		String texto = "\n\n\nEn Tena, a "+t.uno_de_enero_de_2017()+".                                          "+"\n\n\n";

		Profesor p = curso.profesor();
		texto += p.Dr_nombres_y_apellidos()+".                                          \n";
		texto += p.cedula.s +"                                          ";
		pdf_2.flush_right(document,texto ,10);
	}
	
	/**
	 * Renames "cedula" to "Estudiante" and upper-cases titles of at most two characters (for
	 * example "cf" becomes "CF"); the Nombres/Apellidos checks run after capitalisation, so they
	 * match the transformed text.
	 */
	static void titols_columnes(PdfPTable table, Registre titulos)
	{
		int m = titulos.m;

		int j;
		Font font = new Font(Font.HELVETICA,9);

		for (j=0;j<m;j++)
		{
			String tit = titulos.c[j];	
			if(tit.equals("cedula")) tit = "Estudiante";
			if (tit.length()<=2) tit = tit.toUpperCase (); else tit = lib_2.primera_mayuscula(tit);
			Phrase f = new Phrase(tit,font);
			PdfPCell cell = new PdfPCell(f);
			int align = Element.ALIGN_CENTER; 

			if (tit.equals("Nombres")) align = Element.ALIGN_LEFT;
			if (tit.equals("Apellidos")) align = Element.ALIGN_LEFT;
			cell.setHorizontalAlignment(align);
			
			table.addCell(cell);
		}
	}
	

	
    /**
     * Prints rows from offset up to offset+25, capped at n; for example, offset 50 with n=51
     * prints one row. Column positions are looked up in pagina_acta, while cell text comes from
     * acta.
     */
    static void omple(PdfPTable table, Pagina acta, int offset)
    {
        int n = acta.n;
        int m= acta.m;
        int i, j;
        
        int si,sf;
        
        si = offset;
        sf = offset + estudiantes_pagina;
        if (sf>n) sf = n;

        for (i=si;i<sf;i++)
        {
        	for (j=0;j<m;j++)
            {
            	int size = 8;
            	int align = Element.ALIGN_CENTER;
            	
            	// The "alumno" column uses a 6-point font, and the "cf" column is bold.
            	if (j==pagina_acta.indice_de_la_columna("alumno")) size=6;
            	if (j==pagina_acta.indice_de_la_columna("nombres")) align = Element.ALIGN_LEFT;
            	if (j==pagina_acta.indice_de_la_columna("apellidos")) align = Element.ALIGN_LEFT;
            	Font font = new Font(Font.HELVETICA,size);
            	if (j==pagina_acta.indice_de_la_columna("cf")) font.setStyle(Font.BOLD);
            	
            	String text = acta.dom(i,j);
                Phrase f = new Phrase(text,font);
                PdfPCell cell = new PdfPCell(f);
    			cell.setHorizontalAlignment(align);
                cell.setPaddingTop(5);
                table.addCell(cell);
            }
        }
    }
    
    
    /**
     * Builds a fresh table per page, so the column titles repeat on every page.
     */
    static PdfPTable createTableActaFull(int f)
    {
    	

        // Here n is the column count. At least three columns are required, or the fixed
        // assignments below go out of bounds.
        int n = pagina_acta.m;
        float[] ww = new float [n];
        
        // Relative widths: with 6 columns they are 5,10,10,2,2,2 (total 31), so the first column
        // takes 5/31 of the 80% table width.
        ww[0] = 5.0f;
        ww[1] = 10.0f;
        ww[2] = 10.0f;
        
        int j;
        for (j=3;j<n;j++)
        {
        	ww[j] = 2f;
        }
        
        PdfPTable table = new PdfPTable(ww);
        table.setWidthPercentage(80); // esto es porcentaje sobre la anchura disponible.
        
        titols_columnes(table,pagina_acta.titulos);
        omple(table,pagina_acta,(f-1)*estudiantes_pagina);

        return table;
    }
    
}
