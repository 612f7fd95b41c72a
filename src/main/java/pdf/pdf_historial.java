/*
 * Writes a person's clinical history, filtered by a caller-given value, to a fixed temp PDF and
 * returns its path. It follows the same static-state pattern as the other record writers: load the
 * rows, open the writer, then repeat header, table and footer for each 25-row page, and finish
 * with a dated line. Errors while writing only show a message, and the path is still returned.
 */
package pdf;

import atributos.comunes.tiempo;

import com.lowagie.text.FontFactory;

import lannolia.app.cfg;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import lib.Pagina;
import lib.Registre;
import lib.fichero;
import lib.lib_2;
import lib.refranys;

public class pdf_historial
{
	static Pagina pagina_historial;
	static com.lowagie.text.pdf.PdfWriter writer;	
    static com.lowagie.text.Document document;
    static gestion.persona.Persona persona;
    static String filtro;
    
    public static String fes_fichero_historial_clinico (String _filtro, gestion.persona.Persona _persona)
    {
       persona=_persona;
       filtro=_filtro;
       // The filter both selects the history rows and appears in each page title.
       pagina_historial=persona.historial_clinico(filtro);
       String filename=null;
       try
       {
    	   filename=cfg.root + "temp" + File.separator + "historial_clinico.pdf";
    	   fichero.posa_t_al_directori_peti_qui_peti(filename);
           document = new com.lowagie.text.Document();
           document.addAuthor("Autor Ejemplo - aplicación LANNOLIA - ");
           writer=com.lowagie.text.pdf.PdfWriter.getInstance(document, new FileOutputStream (filename));
           document.open();
           
           // Ceiling division into 25-row pages: 60 rows gives (60+24)/25 = 3.
           int n=(pagina_historial.n+24)/25;
           for (int i=0; i<n; i++)
           {
               capcalera();
               document.add(crea_plana(i));
               // Each page, the last one included, gets its footer before the date line.
               peu(i+1,n);
           }
           fecha();
           document.close();
       }
       catch (com.lowagie.text.DocumentException | FileNotFoundException ex) 
       {
    	   String msg=refranys.no_se_ha_podido() + " " + refranys.guardar();
    	   msg+=" este historial.\n\nProbablemente esté abierto.";
    	   lib_2.missatge(msg, refranys.Error() + " al " + refranys.guardar() + " el historial");
       }
       // The path is assigned before any step that can fail, so it is non-null even when writing
       // failed.
       return filename;
    }
    
    static void capcalera()
    {
    	pdf_2.nueva_pagina (document);
 	    pdf_2.add_frase_centrada_en_negreta (document,"\nHistorial Clínico de " + filtro,18);
 	    pdf_2.add_frase (document,"\n");
 	    pdf_2.add_frase_centrada_en_negreta(document,persona.sr_nombres_y_apellidos() + " (" + persona.cedula.s + ")\n",14);
 	    
 	    pdf_2.add_frase_centrada(document,"ingreso " + persona.ingreso().toUpperCase() + "\n\n\n",8);
    }
    
    static void peu(int num_pagina, int num_total_paginas)
    {
    	if (num_total_paginas==1) return;
   	   	String f="\npágina " + num_pagina + " de " + num_total_paginas;
   	   	pdf_2.add_frase_centrada(document,f,8);
   	   	if (num_pagina<num_total_paginas) document.newPage();
    }
    
    static void titols_columnes (com.lowagie.text.pdf.PdfPTable table, Registre titulos)
    {
    	 // The last result column is left out of the table.
    	 int columnas=titulos.m-1;
    	 for (int j=0; j<columnas; j++)
    	 {
    		 com.lowagie.text.Font font=FontFactory.getFont (FontFactory.HELVETICA, 11, Color.white);
             String tit=titulos.c[j].toUpperCase();
    		 com.lowagie.text.Phrase f = new com.lowagie.text.Phrase (tit, font);
    		 com.lowagie.text.pdf.PdfPCell cell = new com.lowagie.text.pdf.PdfPCell (f);
    		 cell.setBackgroundColor(Color.LIGHT_GRAY);
    		 int align=com.lowagie.text.Element.ALIGN_CENTER;
    		 if (tit.equals("VISITA")) align=com.lowagie.text.Element.ALIGN_LEFT;
    		 if (tit.equals("INDICACIONES")) align=com.lowagie.text.Element.ALIGN_LEFT;
    		 cell.setHorizontalAlignment(align);
    		 table.addCell(cell);
    	 }
    }
    
    static void omple_plana(int pagina,com.lowagie.text.pdf.PdfPTable table)
    {
    	Pagina historial=pagina_historial;
    	int filas = historial.n;
    	int columnas = historial.m-1;
		// Three sizes and alignments, one for each printed column; column 0 is reformatted with
		// sql_to_dd_mmm_hh_mm.
		int sizes[] = {8,10, 12};
		int aligns[]= {com.lowagie.text.Element.ALIGN_CENTER, com.lowagie.text.Element.ALIGN_LEFT, com.lowagie.text.Element.ALIGN_LEFT};
    	// Page p covers rows p·25 up to min(n, p·25+25).
    	int inicio=pagina*25;
        int fin=Math.min(filas,inicio+25);

        for (int i=inicio; i<fin; i++)
    	{
    		for (int j=0; j<columnas; j++)
    		{
     		   com.lowagie.text.Font font = new com.lowagie.text.Font (com.lowagie.text.Font.HELVETICA,sizes[j]);
     		   String text=historial.dom(i,j);
     		   if (j==0) text=tiempo.sql_to_dd_mmm_hh_mm(text);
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
    	// Relative widths 15:50:40 at 80% page width.
    	float anchos[]={15, 50, 40};
       com.lowagie.text.pdf.PdfPTable table = new com.lowagie.text.pdf.PdfPTable (anchos);
       table.setWidthPercentage(80);
       titols_columnes (table, pagina_historial.titulos);
       omple_plana(i,table);
       return table;
    }
    
    static void fecha()
    {
       tiempo t=new tiempo();
       String espai="                                          ";
       // A right-aligned place and date line, without a signature block.
       String f="\n\n\nEn Tena, a " + t.rollo() + "." + espai + "\n\n\n";
       pdf_2.flush_right (document, f, 10);
    }
}
