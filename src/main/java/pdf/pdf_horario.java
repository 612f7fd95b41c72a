/*
 * Builds a weekly timetable PDF from the result of an SQL query. fes_fichero_horario runs the
 * query and keeps the resulting Pagina in the static field pagina_horario. It then writes a
 * morning section and an afternoon section, each made of a heading from capcalera and a table from
 * createFirstTable. The split point is the row whose column 1 equals "13.oo": rows before it are
 * morning, and that row and later ones are afternoon. createFirstTable adds a header row of day
 * titles through titols_columnes and then fills the grid through omple, which merges vertically
 * repeated slots into one cell. Every helper reads pagina_horario, so fes_fichero_horario must set
 * it before any of them runs, and all calls share that one field.
 */
package pdf;

import atributos.comunes.tiempo;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import gestion.curso.Curso;
import gestion.curso.item_llegenda_cursos;
import gestion.curso.static_curso;

import lannolia.app.cfg;
import lannolia.sql.query;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import lib.HorarioDlg;
import lib.Pagina;
import lib.fichero;
import lib.lib_2;
import lib.refranys;

public class pdf_horario {

    /**
     * Query result read by every helper: column 1 holds the hour label, and columns 2 up to m-3
     * hold the day slots for each row.
     */
    static Pagina pagina_horario;

    /**
     * Returns the path of the written file, or null in three cases: the query gives no valid page,
     * neither half has any class, or writing fails. The first and last cases show an error to the
     * user first.
     */
    public static String fes_fichero_horario(String sql, String titol, String subtitol, tiempo t, String nompdf ) {

        try { 

            // Stored in the static field so that capcalera, omple and the tiene_clases checks can
            // read it without parameters.
            pagina_horario = query.sql_query(sql);
            if ( !lib_2.es_valida(pagina_horario)) {
                lib_2.error("no hay horario para la consulta:" + sql);
                return null;
                }

            Document document=new Document(); 
            document.addAuthor("Autor Ejemplo - aplicación Gestión Académica");
            // Without an explicit name, the file is named after the title: line breaks become
            // spaces, the result passes through lib_2.fns, and ".pdf" is appended.
            if (!lib_2.es_valid(nompdf)) {
                nompdf = titol.replace("\n", " ");
                nompdf = lib_2.fns(nompdf) + ".pdf";
                }
            // The file goes in the temp folder under cfg.root, and FileOutputStream truncates any
            // existing file of that name.
            String filename = cfg.root + "temp" + File.separator + nompdf;
            fichero.posa_t_al_directori_peti_qui_peti(filename);
            // iText needs the writer attached before document.open, or the content would not reach
            // the file.
            pdf_certificado_notas_periodo.writer = PdfWriter. getInstance(document, new FileOutputStream(filename));

            document.open();

            
            // Records whether either half was written. A timetable with classes only in the
            // afternoon produces just the afternoon section.
            boolean tiene_algo = false;
            if ( tiene_clases_por_la_manana()) {
                tiene_algo = true;
                capcalera(document, titol, subtitol, false);
                document.add(createFirstTable(t, false));

                }
            
            if ( tiene_clases_por_la_tarde() ) {
                tiene_algo = true;
                capcalera(document, titol, subtitol, true);
                document.add(createFirstTable(t, true));
                }
            
            if (!tiene_algo) return null;
            
            document.close();

            return filename;
            }
        
        catch (FileNotFoundException | DocumentException ex) {
            // The message assumes the failure comes from the file being open in another program,
            // so it asks the user to close it and retry.
            String msg = refranys.no_se_ha_podido() + " " + refranys.descargar() + " " + " el "+ refranys.archivo() +".\n\nProbablemente lo " + refranys.tengas() + " abierto.\n" + 
                         "Si es así, " + refranys.cierralo() + " y " + refranys.vuelve() + " a intentarlo";
            String tit = refranys.No_se_ha_podido() + " abrir el " + refranys.archivo() + " con el horario";
            lib_2.error(msg, tit);
            return null;
            }
        
        }

    /**
     * Starts a new page and writes a bold centred title, the subtitle and, only when both halves
     * have classes, a "page x of 2" line. The "(mañanas)" or "(tardes)" suffix is added to the
     * local copy of titol, so the caller's title stays plain for the other half.
     */
    static void capcalera(Document document, String titol, String subtitol, boolean tarda) {
        pdf_2.nueva_pagina(document);

        String pagina_uno_de_dos = "";
        if (tarda) {
            if ( tiene_clases_por_la_manana()) pagina_uno_de_dos = "página 2 de 2\n";
            titol += " (tardes)";
            }
        else {
            if ( tiene_clases_por_la_tarde()) pagina_uno_de_dos = "página 1 de 2\n";
            titol += " (mañanas)";
            }


        pdf_2.add_frase_centrada_en_negreta(document,  "\n" + titol, 18);
        pdf_2.add_frase_centrada(document,  "\n" + subtitol, 12);

        if (lib_2.es_valid(pagina_uno_de_dos)) pdf_2.add_frase_centrada(document,  "\n" + pagina_uno_de_dos, 8);

        pdf_2.add_frase(document, "\n\n", 8);
        }

    /**
     * Adds the header row: a blank grey corner cell over the hour column, then five day cells.
     * With no tiempo, the labels are tiempo.dias_abreviados[0..4]. With one, label j is
     * t.lun_12_12() after j calls to t.avanza(1), so t must point at the first day shown.
     */
    static void titols_columnes(PdfPTable table, tiempo t) {
        PdfPCell cell;

    	cell = new PdfPCell();
    	cell.setBackgroundColor(Color.lightGray);
        table.addCell(cell);
    	
        for (int j=0; j< 5; j++) {
            Font font = FontFactory.getFont(FontFactory.HELVETICA, 9 );
            String tit = tiempo.dias_abreviados[j];
            if ( t!= null ) 
                tit = t.lun_12_12();
            Phrase f = new Phrase(tit, font);

            cell = new PdfPCell(f);
            if ( t!= null ) 
                t.avanza(1);
            cell.setHorizontalAlignment( Element.ALIGN_CENTER );
            cell.setBackgroundColor(Color.lightGray);
            table.addCell(cell);

            }

        }
    
    /**
     * Returns white when bd is not valid; otherwise returns the background that
     * item_llegenda_cursos computes for the course and key.
     */
    static Color background (String bd, Curso c ) {
        if (!lib_2.es_valid(bd)) return Color.white;
        
        item_llegenda_cursos it = new item_llegenda_cursos(c, bd);
        return it.b;
        }
        
    /**
     * Writes the cells for one half: rows from 0 up to the "13.oo" row for the morning, or from
     * that row up to n for the afternoon. Each grid row yields one grey hour cell from "_hora" and
     * then one cell per day column, each of them wrapped left to right across the six table
     * columns.
     */
    static void omple(PdfPTable table, boolean tarda) {
        PdfPCell cell = null;

        int n = pagina_horario.n;
        List  <Point> celdes_a_saltar = new ArrayList <>(); // {i, j} celdes que ja s´han escrit 
                                                           //  i formades per celdes de la matriu
        
        int lb = 0;
        int ub = pagina_horario.indice_de_la_fila_con_columna_ene_igual_a(1, "13.oo");
        
        if ( tarda ) {
            lb = ub;
            ub = n;
            }
        
        for (int i=  lb; i < ub; i++) {
            for (int j=  1; j < pagina_horario.m-2; j++) {
               // Positions already covered by a rowspan from above are skipped. PdfPTable reserves
               // those positions, so adding a cell there would shift the rest of the row.
               if (celdes_a_saltar.contains(new Point(i,j))) continue;
                
               // A new font is made per cell because setColor below changes it to each cell's
               // foreground.
               Font font  = new Font(Font.BOLD, 9);
               if (j == 1) {

                    String text = pagina_horario.valor(i, "_hora");
                                Paragraph f = new Paragraph(12,text, font);
                    cell = new PdfPCell(f);
                    cell.setBackgroundColor(Color.lightGray);
                    // Every hour cell except the one in the last row gets a grey bottom border, so
                    // consecutive hour labels read as one band.
                    if (i < n-1)
                        cell.setBorderColorBottom (Color.lightGray);
                    cell.setPaddingTop (-8);
                    cell.setPaddingBottom (10);
                  }
                else {
                    String val = pagina_horario.dom(i,j);
                    
                    
                    // celdas seguidas con el mismo texto se juntan en una
                    int k = 1;
                    // Non-empty values are compared with the same column in the following rows.
                    // Each equal row is added to celdes_a_saltar and counted in k. For example,
                    // equal values in rows 3, 4 and 5 of column 2 give one cell at row 3 with k =
                    // 3, and positions (4,2) and (5,2) are skipped.
                    if (val.isEmpty()) {
                       // de momento no juntar las salas vacias
                       }
                    else
                       for (; val.equals(pagina_horario.dom(i+k, j)); k++)
                               celdes_a_saltar.add(new Point(i+k,j));

                    Color bg = HorarioDlg.background(val);
                    Color fg = HorarioDlg.foreground(val);

                    // A slot can hold several entries joined by cfg.segundo_separador. Each entry
                    // consists of fields joined by cfg.primer_separador, with the course code
                    // first.
                    String[] parts = val.split(cfg.segundo_separador);
                    int len = parts.length;

                    String v = parts[0];
                    String rollo = text(v);

                    if (len > 1) {
                        // The separator is escaped with a backslash because String.split takes a
                        // regular expression.
                        String[] ppv1 = v.split("\\" + cfg.primer_separador);
                        String c1 = ppv1[0];
                        String v2 = parts[1];

                        String[] ppv2 = v2.split("\\" + cfg.primer_separador);
                        String c2  = ppv2[0];
                        
                        // Two courses that are not equivalent in one slot are stacked with an X
                        // between them, in white on black, and a third entry is added only in this
                        // case. When the courses are equivalent, only the first entry is shown.
                        if (! static_curso.son_cursos_equivalentes(c1, c2)) {

                            rollo += "\nX\n" + text(v2);
                            bg = Color.black;
                            fg = Color.white;                            

                            if (len > 2) {
                                String v3 = parts[2];
                                rollo += "\nX\n" +  text(v3);
                            }
                       }
                   }

                    font.setColor(fg);

                    Paragraph f = new Paragraph(12,rollo, font);
                    cell = new PdfPCell(f);
                    // Empty slots keep k = 1, so they never span rows.
                    cell.setRowspan(k);
                    cell.setHorizontalAlignment( Element.ALIGN_CENTER );
                    cell.setPaddingTop (5);
                    cell.setBackgroundColor(bg);
                    }
               // For j == 1 this adds the hour cell; otherwise it adds the day cell built above.
               table.addCell(cell);

               }
          }
        
       }
    /**
     * Relative widths 2:5:5:5:5:5 give the hour column 2/27 of the table, which itself spans 80%
     * of the page width.
     */
    static PdfPTable createFirstTable(tiempo t, boolean tarda  ) {

        float[] ww = {2f, 5f,5f,5f,5f, 5f};
        PdfPTable table = new PdfPTable(ww);
        table.setWidthPercentage(80);

        titols_columnes(table, t);
        omple(table, tarda);
    
        return table;
    	}
 
    /**
     * Looks for any valid value in the day columns of the rows before "13.oo". The hour column is
     * not checked, so rows that have only a label don't count.
     */
    static boolean tiene_clases_por_la_manana() { 
        int ub = pagina_horario.indice_de_la_fila_con_columna_ene_igual_a(1, "13.oo");
        for (int i=0; i < ub; i++) 
            for (int j=2; j < pagina_horario.m-2; j++) 
               if (lib_2.es_valid(pagina_horario.dom (i, j)))   return true;
        
        return false;
        }
             
           /**
            * Runs the same scan over the rows from "13.oo" to the end.
            */
           static boolean tiene_clases_por_la_tarde() {
                 int ub = pagina_horario.indice_de_la_fila_con_columna_ene_igual_a(1, "13.oo");
                 for (int i=ub; i < pagina_horario.n; i++) 
                     for (int j=2; j < pagina_horario.m-2; j++) 
                        if (lib_2.es_valid(pagina_horario.dom (i, j)))   return true;

                 return false;
                
                }
           
    /**
     * Turns one entry into four lines: the subject and group of the course found by
     * static_curso.curso, then the second and third fields. The entry must have at least three
     * fields.
     */
    public static String text(String val) {
        if (!lib_2.es_valid(val)) return "";

        String[] parts = val.split("\\" + cfg.primer_separador);
        String curs = parts[0];
        Curso c  =  static_curso.curso(curs);
        String asignatura = c.a.asignatura.s;
        String grupo = c.grupo();
        String aula = parts[1];
        String top = parts[2];
            
       return asignatura  + "\n" + grupo+ "\n" + aula+ "\n" + top ;             
    }

    /**
     * Passes no file name, so the name is derived from the title.
     */
    public static String fes_fichero_horario(String sql, String titol, String subtitol, tiempo t) {
        return fes_fichero_horario( sql, titol,  subtitol,  t, null) ;            
        }
}
