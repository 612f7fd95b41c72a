/*
 * Builds a "Hoja de Vida" PDF into the document owned by a pdf_2 parent, and the work starts as
 * soon as the object is constructed. fes_curriculum creates the file and then writes a title, an
 * optional photo, the personal-data section and one table section for each later entry of
 * cfg.secciones_curriculum, in that order. Section data is read from the "curriculums" database
 * under the parent's schema. Column metadata comes from cfg.columnas_secciones, indexed by the
 * section's "orden" value. The parent's shared taula is created per section before celda_titol and
 * pare.celda fill it, so those calls depend on that order.
 */
package pdf;

import atributos.comunes.tiempo;

import com.lowagie.text.Cell;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;

import lannolia.app.cfg;
import lannolia.sql.query;
import lannolia.sql.sql;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.Pagina;
import lib.cursor;
import lib.ftp;
import lib.lib_2;
import lib.refranys;

public class pdf_curriculum 
{
	pdf_2 pare;
	/**
	 * Reset at the start of each table section and set when any non-empty "archivo" cell is
	 * printed, which decides whether that section gets the "*" note.
	 */
	boolean afegeix_footnote;
	
	public pdf_curriculum (pdf_2 _pare)
	{
		pare=_pare;
		// The constructor runs the whole generation; if the file cannot be created,
		// pare.nomfichero ends up null.
		fes_curriculum();
	}

	void titulo_curriculum()
	{
		Paragraph paragraph = new Paragraph();
		Font f = FontFactory.getFont("Helvetica", 12);
		// Three blank lines separate the small heading from the larger name line.
		Phrase frase = new Phrase ("Hoja de Vida\n\n\n",f); 
		paragraph.add(frase);
		f = FontFactory.getFont("Helvetica", 18);
		frase = new Phrase (pare.nombres_y_apellidos,f);
		paragraph.add(frase);
		paragraph.setAlignment(Paragraph.ALIGN_CENTER);
		
		try
		{
			pare.document.add(paragraph);
			pare.document.add(new Phrase("\n\n"));	
		}
		catch (DocumentException ex) 
		{
			lib_2.error (refranys.no_se_ha_podido() + " escribir el título en la hoja de vida por el siguiente motivo:\n" + ex.getMessage());
		}
	}

	void anade_foto_curriculum (String path_remot)
	{
		try
		{
			// An empty path skips the photo, and so does an invalid result from ftp.get, with no
			// message.
			if (path_remot.isEmpty()) return;
			String foto=ftp.get(path_remot);
			if (!lib_2.es_valid(foto)) return;
			Image image = Image.getInstance(foto);
			image.setAlignment(Image.MIDDLE);
			float w = image.getWidth();
			// The scale makes the rendered width 100 points whatever the pixel width: w=400 gives
			// 25%, and 400·25/100 = 100.
			image.scalePercent(10000 / w);
			pare.document.add(image);
			pare.document.add(new Phrase("\n\n"));
			tiempo t = new tiempo();
			// A centred line built from t.Enero_2017() is placed under the photo, between blank
			// lines.
			pdf_2.add_frase_centrada(pare.document, "-  " + t.Enero_2017() + "  -");
			pare.document.add(new Phrase("\n\n"));
			}
			catch (IOException | DocumentException e)
			{
				lib_2.error("Archivo con la fotografía de " + pare.nombres_y_apellidos + " no encontrado." + e.getMessage());
			}
	}
	
	Paragraph titulo_seccion_curriculum(String tablename)
	{
		Paragraph paragraph = new Paragraph();
		paragraph.setIndentationLeft(50);
		Font ft = FontFactory.getFont("Helvetica-Bold", 12);
		ft.setStyle(Font.UNDERLINE);
		// The heading is numbered by the section's "orden": orden 3 yields "3. " followed by its
		// "seccion" text.
		String orden = cfg.secciones_curriculum.select("orden","tablename",tablename);
		String t = orden + ". " + cfg.secciones_curriculum.select ("seccion", "tablename", tablename);
		
		Phrase frase = new Phrase (t,ft); 
		paragraph.add(frase);
		paragraph.add(new Phrase("\n\n"));
		
		return paragraph;
	}
	
	void datos_personales()
	{
		Paragraph paragraph = titulo_seccion_curriculum ("datos_personales");
		// "orden" also indexes cfg.columnas_secciones; a non-numeric value makes parseInt throw.
		int id = Integer.parseInt(cfg.secciones_curriculum.select ("orden", "tablename", "datos_personales"));
		Pagina columnas=cfg.columnas_secciones[id];
		Font f = FontFactory.getFont("Helvetica", 12);
		
		Pagina valors = query.sql_query ("curriculums", "select * from " + pare.esquema + ".datos_personales");

		int qcamps=0;
		// Starts at 1, so column 0 is never shown; only the first result row is read, and empty
		// values are left out.
		for (int i=1; i<columnas.n; i++)
		{
			String val = valors.dom(0,i);
			if  (!val.isEmpty())
			{
				Phrase camp = new Phrase(columnas.valor(i, "columna") + ": " + val + "\n",f); 
				paragraph.add(camp);
				qcamps++;
			}
		}

		try
		{
			pare.document.add(paragraph);
			// More than ten printed fields push the next section onto a new page; otherwise four
			// blank lines follow.
			if (qcamps>10)
			{
				pare.document.newPage();
			}
			else
			{
				pare.document.add(new Phrase("\n\n\n\n"));
			}
		}
		catch (DocumentException ex) 
		{
			lib_2.error (refranys.no_se_ha_podido() + " escribir la seccion de datos personales en la hoja de vida por el siguiente motivo:\n" + ex.getMessage());
		}
	}
	
	void celda_titol(String txt, int j)
	{
		Font f = FontFactory.getFont("Helvetica", 8, Color.white);
		Phrase ph=new Phrase (txt,f); 
		try
		{
			Cell cell=new Cell(ph);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			// Header cells are centred, except column 1, which is left-aligned.
			if (j==1) cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			
			cell.setVerticalAlignment(Element.ALIGN_BOTTOM);

			cell.setLeading(8);
			
			cell.setBackgroundColor(Color.gray);
			// Header cells go into row 0 of pare.taula, which must already be created by
			// seccion_generica_curriculum.
			pare.taula.addCell (cell,0,j);
		}
		catch (com.lowagie.text.BadElementException ex) {lib_2.error ("Problemes creando el pdf:" + ex.getMessage()); }
	}

	void seccion_generica_curriculum(String tablename)
	{
		boolean existe= sql.existeix_taula("curriculums", pare.esquema,tablename);
		// A missing table or an empty result skips the section entirely, heading included.
		if (!existe) return;

		Pagina valors = query.sql_query ("curriculums", "select * from " + pare.esquema + "." + tablename + " order by item");
		int filas=valors.n ; if (filas==0) return;
		int id = Integer.parseInt(cfg.secciones_curriculum.select ("orden", "tablename", tablename));
		int columnas=valors.titulos.m;

		float widths[]=new float[columnas];
		// Widths default to 250, with 50 for integer, numeric(5,2) and archivo, and 80 for dates.
		// Date values are also rewritten in place with tiempo.sql_to_app before printing.
		for (int j=0; j<columnas; j++)
		{
			widths[j]=250;
			String tipo=cfg.columnas_secciones[id].valor(j, "tipo");
			if (tipo.equals("integer")) widths[j]=50;
			if (tipo.equals("numeric(5,2)")) widths[j]=50;
			if (tipo.equals("archivo")) widths[j]=50;
			if (tipo.equals("date"))
			{
				widths[j]=80;
				for (int i=0; i<filas; i++)
				{
					valors.f[i].c[j]=tiempo.sql_to_app(valors.f[i].c[j]);
				}
			}
		}

		try 
		{
			pare.taula = new Table(columnas,filas);
			pare.taula.setWidth(100);
			pare.taula.setBorderWidth(0);
			pare.taula.setPadding(3);
			pare.taula.setWidths(widths);
		}
		catch (com.lowagie.text.BadElementException ex) 
		{
			Logger.getLogger(pdf_2.class.getName()).log(Level.SEVERE, null, ex);
		}


		for (int i=1; i<columnas; i++)
		{
			String titol=cfg.columnas_secciones[id].valor(i,"columna");
			// The last column always gets an empty header.
			if (i==(columnas-1)) titol="";
			celda_titol (titol,i);
		}
		
		
		Font f = FontFactory.getFont("Helvetica", 8);
		afegeix_footnote=false;
		for (int i=0; i<filas; i++)
		{
			for (int j=1; j<columnas; j++)
			{
				String texto=valors.dom(i,j);
				String tipo = cfg.columnas_secciones[id].valor(j, "tipo");
				// Non-empty file references are shown only as "*".
				if (tipo.equals("archivo") && !texto.isEmpty())
				{
					afegeix_footnote=true;
					texto="*";
				}
				// Data row i goes to table row i+1 because row 0 holds the headers.
				pare.celda (texto,i+1,j,f);
			}
		}
		
		try
		{
			pare.document.add(titulo_seccion_curriculum(tablename));
			pare.document.add(new Phrase("\n\n"));
			pare.document.add(pare.taula);
			f = FontFactory.getFont("Helvetica", 6);
			if (afegeix_footnote)
			{
				pare.document.add(new Phrase("* significa respaldado.",f));
			}
			// Every written section ends with a page break.
			pare.document.newPage();
		}
		catch (DocumentException ex) 
		{
			lib_2.error (refranys.no_se_ha_podido() + " escribir la sección " + tablename + " en el archivo por el siguiente motivo:\n " + ex.getMessage());
		}	
	}
	
	public void fes_curriculum()
	{
		cursor.cursor_rellotge();
		
		// For esquema "abc", the file is cfg.root + "temp" + separator + "abc_hoja_de_vida.pdf".
		String nomf=pare.esquema + "_hoja_de_vida.pdf";
		pare.nomfichero=cfg.root + "temp" + File.separator + nomf;
		if (pare.crea_fichero_pdf())
		{
			if (pare.document!=null)
			{
				titulo_curriculum();
				anade_foto_curriculum(pare.foto);
				
				datos_personales();
				int ns=cfg.secciones_curriculum.n;
				// Starts at index 1, so the first configured entry is never passed to the generic
				// section writer.
				for (int i=1; i<ns; i++)
				{
					String tablename = cfg.secciones_curriculum.valor(i,"tablename");
					seccion_generica_curriculum(tablename);
				}
			}

			pare.document.close(); 
		}
		else
		{
			// A null file name tells callers that no PDF was produced.
			pare.nomfichero=null;
		}
		cursor.cursor_normal();
	}
}
