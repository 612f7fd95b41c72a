/*
 * Writes the list of students enrolled in the parent's course to temp/participantes.pdf. The
 * constructor does all the work, so pare must already hold its course c and its student page
 * pagina_alumnos. The file is opened through pare.crea_fichero_pdf, and on failure pare.nomfichero
 * is reset to null so the caller sees no file. A block of course details comes first, followed by
 * a five-column table with one row per student.
 */
package pdf;

import atributos.comunes.tiempo;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;

import lannolia.app.cfg;

import java.io.File;

import lib.Pagina;
import lib.lib_2;
import lib.refranys;

// pinta el fichero de participantes (alumnos) de un Curso

public class pdf_participantes {
    pdf_2 pare;
    /**
     * Creating the object writes and closes the file immediately.
     */
    public pdf_participantes(pdf_2  _pare ) {
        pare = _pare;
        fes_fichero_participantes();
        }
    
   void fes_fichero_participantes() {
       String nomfitxer = cfg.root + "temp" + File.separator + "participantes.pdf";
       pare.nomfichero = nomfitxer;
       if  (!pare.crea_fichero_pdf() ) {
            pare.nomfichero = null;
            return;
           }
       
       try {
                // n is the number of student rows; it is printed as the student count and used as
                // the table's row count.
                int n = pare.pagina_alumnos.n;
                pare.nueva_pagina();

                tiempo t = new tiempo();
                String title="Documento de Estudiantes Matriculados - " + t.canoniza_fecha();

                Font f = FontFactory.getFont(FontFactory.HELVETICA, 18);
                Paragraph paragraph=new Paragraph(title, f); 
                pare.document.add(paragraph);

                pare.linia(3);

                Paragraph par= new Paragraph("Código del curso: " + pare.c.codigo.s);
                pare.document.add(par);

                pare.linia (0.5);

                par= new Paragraph("Asignatura: " + pare.c.a.asignatura.s);
                pare.document.add(par);

                pare.linia (0.5);

                par= new Paragraph("Número de estudiantes: " + n);
                pare.document.add(par);

                pare.linia (0.5);

                String profesores =  pare.c.lista_profesores_una_linea();
                par= new Paragraph(profesores);
                pare.document.add(par);

                pare.linia (0.5);

                par= new Paragraph("Entidad: " + cfg.entidad);
                pare.document.add(par);

                pare.linia (0.5);

                par= new Paragraph("Fecha de inicio: " + pare.c.inicio.s);
                pare.document.add(par);

                pare.linia (0.5);

                par= new Paragraph("Fecha de finalización: " + pare.c.fin.s);
                pare.document.add(par);

                pare.linia (0.5);


                par= new Paragraph("Horas: " + pare.c.a.horas() + ".00");
                pare.document.add(par);

                pare.linia (0.5);

                par= new Paragraph("Dirección: " + cfg.direccion_accion_formativa);
                pare.document.add(par);


                pare.linia (0.5);

                pare.document.add(new Paragraph("\n\n"));



                // Row 0 holds the column titles and student i goes in row i+1.
                pare.taula=new Table(5, n);
                pare.taula.setWidth(100);
                pare.taula.setBorderWidth(0);
                pare.taula.setPadding(3);


                // Relative widths 30:50:13:13:50 add up to 156, so the name and observations
                // columns each take about 32% of the width.
                float[] widths = {30f,50f,13f,13f,50f};
                pare.taula.setWidths(widths);
                

                String[] titulos = {"Cédula", "Nombres y Apellidos", "Edad", "Sexo", "Observaciones"};

                Font font  = FontFactory.getFont(FontFactory.HELVETICA, 10);

                // j and z advance together, so each title lands in column z of row 0.
                int j= 0; 
                for (int z=0; z < titulos.length; z++)
                    pare.celda(titulos[j++], 0,z,  font); 


                Pagina p = pare.pagina_alumnos;
                for (int i= 0; i < n; i++){
                    String cedula = p.valor(i, "_cedula");
                    String alias_y_apellido = p.valor(i, "_alias_y_apellido");
                    String sexo = p.valor(i, "_sexo");
                    // "hombre" becomes V and "mujer" becomes M; any other value is printed
                    // unchanged.
                    if (sexo.equals("hombre")) sexo = "V";
                    if (sexo.equals("mujer")) sexo = "M";

                    j= 0; 
                    pare.celda(cedula,  i+1, j++,  font);
                    pare.celda(alias_y_apellido.toUpperCase(),  i+1, j++,  font);
                    // The age and observations columns are written empty.
                    pare.celda("",  i+1, j++, font);
                    pare.celda(sexo,  i+1, j++,  font);
                    pare.celda("",  i+1, j++, font);

                    }

                pare.document.add(pare.taula);

        }
        catch (DocumentException ex) {
            // The error is reported, but the document is still closed below, so whatever was added
            // before the failure stays in the file.
            lib_2.error(refranys.no_se_ha_podido()+ " escribir en el archivo por el siguiente motivo:\n" + ex.getMessage());
            }


       pare.document.close();
       
       }
   }
