/*
 * Writes temp/planificacion.pdf for the parent's course. It contains a heading, the course's
 * schedule description, the section from pare.profesores_aulas, and then one calendar per month
 * from the start month to the end month. Each month is a seven-column table of day numbers. A day
 * with a class is shaded with the colour that pare.colors_2 holds for the class's cedula plus
 * room, and holidays other than Saturdays are printed in red. The class rows are loaded by mesos
 * before any month is painted, and the month lookups treat the rows of one month as contiguous.
 */
package pdf;

import atributos.comunes.tiempo;

import com.lowagie.text.BadElementException;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;

import lannolia.app.cfg;
import lannolia.sql.query;

import java.awt.Color;
import java.io.File;

import javax.swing.JLabel;

import lib.Pagina;
import lib.lib_2;
import lib.refranys;

// pinta la planificacion detallada del segundo horario:
//  Horario,
//  Calendario Detallado por profesores y aulas

public class pdf_planificacion {

    pdf_2 pare;

    /**
     * Builds the whole file at once. progres may be null, in which case no progress text is shown.
     */
    public pdf_planificacion(pdf_2 _pare,  JLabel progres) {
        pare = _pare;
        fes_fichero_planificacio(progres);
        }

    void fes_fichero_planificacio(JLabel progres) {
       pare.nomfichero = cfg.root + "temp" + File.separator + "planificacion.pdf";
       // If the file can't be created, nomfichero is cleared so callers see that there is no
       // result.
       if (!pare.crea_fichero_pdf())  {
          pare.nomfichero = null;
          return;
          }

       pare.capcalera("Planificación");
       
       pare.seccio("\n\nHorario:\n\t" + pare.c.horario.dsc + "\n\n");
       
       pare.seccio( "\n\nCalendario detallado por profesores y aulas:\n\n");
       pare.profesores_aulas();
       mesos(progres);

       pare.document.close();
       
       
       }


    
            /**
             * Writes the day number of t at row i, column j, in red when t is a holiday that is
             * not a Saturday, and in black otherwise.
             */
            private void celda(tiempo t, int i, int j, Color bg ) {
                String txt = "" + t.dia;
                Color color = Color.black;
                if ( t.es_feriado() && !t.sabado())   color = Color.red;
                pare.omple_celda(txt, i, j, color, bg);
                }
   

            /**
             * Replaces pare.taula with a new 7-by-5 calendar that is 50% wide and centred, with
             * the abbreviated day names in row 0. If either step fails, an error is shown and the
             * method returns early.
             */
            void crea_taula_mes() {
                 try {
                        pare.taula=new Table(7, 5);
                    }
                catch (BadElementException ex) {
                     lib_2.error(refranys.no_se_ha_podido()+ " crear el calendario por el siguiente motivo:\n" + ex.getMessage());
                    return;
                    }
                 
               pare.taula.setWidth(50);
               pare.taula.setAlignment(Table.ALIGN_CENTER);
               pare.taula.setBorderWidth(0);
               pare.taula.setPadding(3);

               // All seven day columns get the same width.
               float[] widths = {1f,1f,1f,1f,1f, 1f,1f};

              for (int j=0; j < 7; j++) 
               pare.omple_celda(tiempo.dias_abreviados[j], 0,j);
              try {
                pare.taula.setWidths(widths);
                }
              catch (BadElementException ex) {
                  lib_2.error(refranys.no_se_ha_podido()+ " formatear el calendario por ea siguiente razón:\n" + ex.getMessage());
                  return  ;
                }
             } 
             
            /**
             * Class rows from the profesores_aulas query, with "_instante", "_cedula" and "_aula".
             * mesos sets this field before pinta_mes reads it, and row 0 must exist.
             */
            private Pagina profesores_aulas;
            /**
             * Returns the first row whose instant falls in month m, or -1 if none does. Only the
             * month number is compared, not the year.
             */
            int index_primera_clase_mes (int m) {
                tiempo t = new tiempo(profesores_aulas.valor(0, "_instante"));
                if (t.mes == m) return 0;
                for (int i=1; i < profesores_aulas.n; i ++) {
                        t = new tiempo(profesores_aulas.valor(i, "_instante"));
                        if (t.mes == m) return i;
                        }
                return -1;
                }
            /**
             * Scans from primera and returns the row just before the first row in another month,
             * or the last row. For example, months 3, 3, 4 with primera 0 give 1.
             */
            int index_ultima_clase_mes (int primera, int m) {
                for (int i=primera; i < profesores_aulas.n; i ++) {
                        tiempo t = new tiempo(profesores_aulas.valor(i, "_instante"));
                        if (t.mes != m) return i - 1;
                        } 
                return profesores_aulas.n-1;
                }
             /**
              * Fills the calendar for month m. Days before the first class of the whole course are
              * written unshaded and counted in d, so that the main loop continues from the next
              * day. For each remaining day, rows i0 to i1 are searched for a class on that date,
              * and the first match decides the colour.
              */
             void pinta_mes(int m, int any_actual, JLabel progres) {
                crea_taula_mes();
                tiempo t = new tiempo(1, m, any_actual);       
                
                // numero_de_dia_de_la_semana counts from 1, so subtracting 1 gives the column. For
                // example, a month whose 1st is day 3 of the week starts in column 2.
                int col= tiempo.numero_de_dia_de_la_semana(t.dia_de_la_semana()) - 1;
                int fil = 1;
                int d   = 0;
                
                tiempo ti = new tiempo(profesores_aulas.valor(0, "_instante"));

                
                while ( t.es_dias_antes_que(ti)) {
                    celda(t, fil, col++, null);
                    // After column 6, the next day wraps to column 0 of the next row.
                    if (col == 7) { col = 0; fil++; }
                    t.avanza(1);
                    d++;
                    }

                // The loop index i only counts days from d up to qd-1; the day number shown always
                // comes from t, which advances once per pass.
                int qd = t.dias_del_mes();


                int i0 = index_primera_clase_mes (m);
                if ( i0 == -1) return;
                int i1 = index_ultima_clase_mes (i0, m);

                 for (int i=d; i < qd; i++) {
                    Color color = null;
                            
                    String key = "";
                    for (int  j=i0; j <= i1; j++) {
                        tiempo tc = new tiempo(profesores_aulas.valor(j, "_instante"));
                        if ( t.es_mismo_dia(tc)) {
                                String cedula = profesores_aulas.valor(j, "_cedula");
                                String aula = profesores_aulas.valor(j, "_aula");

                                key = cedula + aula;
                                // i0 moves past the matched row, so later days search only later
                                // classes and each class row is used at most once.
                                i0 = j + 1;
                                break;
                            }
                        }
                    if (pare.colors_2.containsKey(key)) color = pare.colors_2.get(key);

                    String str = "imprimiendo calendario del mes " + lib_2.de_cosa(tiempo.mesos[m] + " día " + t.dia);
                    if ( progres != null) lib_2.digues( progres, str);
                    celda(t, fil, col++, color);
                    if (col == 7) { col = 0; fil++; }
                    t.avanza(1);
                    }
             }
             
           
            
              /**
               * Paints and adds one calendar per month of the course, titled with the month name
               * and year.
               */
              void mesos(JLabel progres) {

                tiempo ti = pare.c.inicio.td;
                tiempo tf = pare.c.fin.td;

                int mes_inicial =  ti.mes;
                int mes_final    = tf.mes;
                // When the end month number is smaller, the span crosses a year. For example,
                // start 10 and end 2 give mm from 10 to 14, painted as months 10, 11, 12, 1 and 2,
                // with the year increased when m reaches 1.
                if ( mes_final < mes_inicial) mes_final += 12;
                int any_actual = ti.any;
                int q = 0;                 


                String sql = "select * from profesores_aulas(" + pare.c.codigo.value() + ");";
                // Must be loaded before pinta_mes, which reads the rows through this field.
                profesores_aulas = query.sql_query(sql);

                for (int mm=mes_inicial; mm <= mes_final; mm++) {
                        int m  = mm;
                        if ( mm > 12) { 
                            m = mm - 12;
                            if ( m == 1) any_actual++;
                            }
                        // pinta_mes replaces pare.taula, so this month's table is added to the
                        // document before the next pass overwrites it.
                        pinta_mes(m, any_actual, progres);

                        try {
                               Phrase titulo;
                               Paragraph paragraf;


                               titulo = new Phrase("\n\n" + tiempo.mesos[m] + " " + any_actual);
                               paragraf = new Paragraph() ;
                               paragraf.setAlignment(Element.ALIGN_CENTER);
                               paragraf.add(titulo);

                               pare.document.add(paragraf);
                               pare.document.add(pare.taula);

                               pare.document.add(new Paragraph("\n"));

                               q++;
                               // After the 2nd, 6th, 10th and later months that follow this
                               // pattern, extra blank lines are added, except after the last
                               // month.
                               if (q % 4 == 2  && mm != mes_final )
                                   pare.document.add(new Phrase("\n\n\n\n"));
                               }

                          catch (DocumentException ex) {
                              lib_2.error(refranys.no_se_ha_podido() +" añadir el calendario al fichero por el siguiente motivo\n" + ex.getMessage());
                              }

                            }  //for 

                 } 
              }
