/*
 * Builds PDF forms for a procedure code by driving a parent pdf_2 object: set its local temp path,
 * create the document, write a header and a student grid, close it, then upload the file over FTP.
 */
package pdf;

import lannolia.app.cfg;

import java.io.File;

import lib.cursor;
import lib.ftp;

/**
 * Rutinas para fabricar distintos tipos de fichero PDF en el trámite especificado.
 *
 */
public class pdf_tramit {

    /**
     * Parent whose file name, document and helpers every method reads and changes.
     */
    pdf_2 pare;

    public pdf_tramit(pdf_2 _pare, String _tramit) {
        pare = _pare;
        fes_fichero_tramit(_tramit);
    }

    public void fes_fichero_tramit(String tramit) {
        // Only "ENQ" produces a file; other codes do nothing, and a null code throws.
        if (tramit.equals("ENQ"))
            fes_fichero_encuestas();
    }

    public void fes_fichero_encuestas() {
        cursor.cursor_rellotge();
        pare.nomfichero = cfg.root+"temp"+File.separator+"encuestas.pdf";
        pare.crea_fichero_pdf();
        // Content is written only if crea_fichero_pdf left a document; the upload still runs.
        if (pare.document != null) {
            pare.capcalera("Encuestas a los alumnos");
            pare.fes_graella_d_alumnos("Encuesta",pare.pagina_alumnos);
            pare.document.close();
        }
        ftp.put (pare.nomfichero, pare.c.path()+"encuestas.pdf");
        cursor.cursor_normal();
    }

    /**
     * Same steps as the survey file, with evaluation title, column label and file name.
     */
    public void fes_fichero_evaluacion_vacio() {
        cursor.cursor_rellotge();
        pare.nomfichero = cfg.root+"temp"+File.separator+"evaluacion.pdf";
        pare.crea_fichero_pdf();
        if (pare.document != null) {
            pare.capcalera("Acta de Evaluación");
            pare.fes_graella_d_alumnos("Calificación",pare.pagina_alumnos);
            pare.document.close();
        }
        ftp.put (pare.nomfichero, pare.c.path()+"evaluacion.pdf");
        cursor.cursor_normal();
    }
}
