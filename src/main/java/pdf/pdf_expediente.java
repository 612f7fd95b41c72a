/*
 * Writes one student's academic record to a fixed temp PDF, keeping all state in static fields, so
 * only one run can be active at a time. The entry method loads the record rows and opens the
 * writer. It then emits, for each page of up to 20 rows, a header, a table and, between pages, a
 * footer. The date and signature block and the last footer close the file. DocumentException or
 * FileNotFoundException only shows a message suggesting the file is open.
 */
package pdf;

import atributos.comunes.tiempo;

import lannolia.app.cfg;
import lannolia.sql.query;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import lib.Pagina;
import lib.Registre;
import lib.fichero;
import lib.lib_2;
import lib.refranys;

public class pdf_expediente
{
	static Pagina pagina_expediente;
	static com.lowagie.text.pdf.PdfWriter writer;	
    static com.lowagie.text.Document document;
    static gestion.persona.alumno.Alumno alumno;
    
    public static void fes_fichero_expediente_academico (gestion.persona.alumno.Alumno _alumno, boolean reprobadas)
    {
       alumno=_alumno;
       // reprobadas is passed straight to expediente_academico to choose which rows the record
       // holds.
       pagina_expediente=alumno.expediente_academico(reprobadas);
       try
       {
    	   String filename=cfg.root + "temp" + File.separator + "expediente_academico.pdf";
    	   // Called on the target path before the writer opens it.
    	   fichero.posa_t_al_directori_peti_qui_peti(filename);
           document = new com.lowagie.text.Document();
           document.addAuthor("Autor Ejemplo - aplicación LANNOLIA - ");
           writer=com.lowagie.text.pdf.PdfWriter.getInstance(document, new FileOutputStream (filename));
           document.open();
           
           // Ceiling division into 20-row pages: 45 rows gives (45+19)/20 = 3. Zero rows gives 0,
           // so only the date, signatures and a "página 0 de 0" footer are written.
           int n=(pagina_expediente.n+19)/20;
           for (int i=0; i<n; i++)
           {
               capcalera();
               document.add(crea_plana(i));
               // The last page's footer is held back so that the date and signatures sit above it
               // on the same page.
               if (i<n-1)
               {
                  peu(i+1,n);
               }
           }
           fecha_y_firma();
           peu(n,n);
           document.close();
       }
       catch (com.lowagie.text.DocumentException | FileNotFoundException ex) 
       {
    	   String msg=refranys.no_se_ha_podido() + " " + refranys.guardar();
    	   msg+=" este expediente.\n\nProbablemente esté abierto.";
    	   lib_2.missatge(msg, refranys.Error() + " al " + refranys.guardar() + " el expediente");
       }
    }
    
    static void capcalera()
    {
    	pdf_2.nueva_pagina (document);
 	    pdf_2.add_frase_centrada_en_negreta (document,"\nExpediente Académico",14);
 	    String ing=alumno.carrera();
 	    // The degree line appears only when alumno.carrera() is valid; its text comes from the
 	    // titulo_estudios database function.
 	    if (lib_2.es_valid(ing))
		{
 	    	String estudios=lib_2.select ("titulo_estudios(" + lib_2.value(ing) + ")");
 	    	String f="\n - para la titulación de " + estudios + " -"; 
 	    	pdf_2.add_frase_centrada(document, f,10);
		}
 	    
 	    pdf_2.add_frase (document, "\n\n");
 	    
 	    pdf_2.add_frase(document,"Estudiante: " + alumno.sr_nombres_y_apellidos() + " (" + alumno.cedula.s + ")\n",10);
 	    pdf_2.add_frase (document, "Periodo académico de ingreso: " + alumno.ingreso() + "\n\n\n",10);
    }
    
    static void peu(int num_pagina, int num_total_paginas)
    {
    	// A single-page record gets no footer, and a page break is added only after non-final
    	// pages.
    	if (num_total_paginas==1) return;
   	   	String f="\npágina " + num_pagina + " de " + num_total_paginas;
   	   	pdf_2.add_frase_centrada(document,f,6);
   	   	if (num_pagina<num_total_paginas) document.newPage();
    }
    
    static void titols_columnes(com.lowagie.text.pdf.PdfPTable table, Registre titulos)
    {
    	 int columnas=titulos.m;
    	 for (int j=0; j<columnas; j++)
    	 {
    		 com.lowagie.text.Font font = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA,9);
             String tit=lib_2.primera_mayuscula(titulos.c[j]);
    		 com.lowagie.text.Phrase f = new com.lowagie.text.Phrase (tit, font);
    		 com.lowagie.text.pdf.PdfPCell cell = new com.lowagie.text.pdf.PdfPCell (f);
    		 int align=com.lowagie.text.Element.ALIGN_CENTER;
    		 // Titles are compared after primera_mayuscula, so "Asignatura" and "Calificación" are
    		 // left-aligned and all others centred.
    		 if (tit.equals("Asignatura")) align=com.lowagie.text.Element.ALIGN_LEFT;
    		 if (tit.equals("Calificación")) align=com.lowagie.text.Element.ALIGN_LEFT;    		 
    		 cell.setHorizontalAlignment(align);
    		 table.addCell(cell);
    	 }
    }
    
    static void omple_plana(int p, com.lowagie.text.pdf.PdfPTable table, Pagina expediente)
    {
    	int filas = expediente.n;
    	int columnas = expediente.m;
		// sizes and aligns hold four entries, matching the four widths in crea_plana, so the
		// record must have at most four columns.
		int sizes[] = {9,9,9,9};
		int aligns[] = {com.lowagie.text.Element.ALIGN_LEFT, com.lowagie.text.Element.ALIGN_CENTER, com.lowagie.text.Element.ALIGN_LEFT, com.lowagie.text.Element.ALIGN_CENTER };
    	// Page p covers rows p·20 up to but not including min(n, p·20+20): with p=2 and n=45, that
    	// is rows 40 to 44.
    	int inicio=p*20;
        int fin=Math.min(filas,inicio+20);

        for (int i=inicio; i<fin; i++)
    	{
    		for (int j=0; j<columnas; j++)
    		{
     		   com.lowagie.text.Font font = new com.lowagie.text.Font (com.lowagie.text.Font.HELVETICA,sizes[j]);
     		   // The column named "nota" is looked up in the static record and printed in bold.
     		   if (j==pagina_expediente.indice_de_la_columna("nota"))  font.setStyle(com.lowagie.text.Font.BOLD);
     		   String text=expediente.dom(i,j);
     		   com.lowagie.text.Phrase f = new com.lowagie.text.Phrase (text, font);
     		   com.lowagie.text.pdf.PdfPCell cell = new com.lowagie.text.pdf.PdfPCell (f);
    		   cell.setHorizontalAlignment(aligns[j]);
    		   cell.setPaddingTop(5);
    		   cell.setPaddingBottom(3);
    		   table.addCell(cell);
    		}
    	}
    }

    static com.lowagie.text.pdf.PdfPTable crea_plana(int i)
    {
	   // Relative widths 15:2:6:3 share 80% of the page width.
	   float anchos[] = {15, 2,6,3};
       com.lowagie.text.pdf.PdfPTable table = new com.lowagie.text.pdf.PdfPTable (anchos);
       table.setWidthPercentage(80);
       titols_columnes (table, pagina_expediente.titulos);
       omple_plana(i,table,pagina_expediente);
       return table;
    }
    
    static void fecha_y_firma()
    {
       tiempo t=new tiempo();
       String espai="                                          ";
       // The trailing spaces keep the right-aligned text away from the right margin.
       String f="\n\n\nEn Tena, a " + t.rollo() + "." + espai + "\n\n\n";
       pdf_2.flush_right (document, f, 10);
       
       // Each row returned for this duty adds a name line and a position line.
       String sql="select * from  sr_nombres_y_apellidos_y_cargo_deber('Firmar expedientes académicos')";
       Pagina firmantes=query.sql_query(sql);
       for (int i=0; i<firmantes.n; i++)
       {
          f=firmantes.valor(i, "sr") + "." + espai + "\n";
          pdf_2.flush_right (document, f, 10);
          f=firmantes.valor(i, "cargo") + "." + espai;
          pdf_2.flush_right (document, f, 10);
       }
    }
}
