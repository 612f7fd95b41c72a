/*
 * Builds PDF reports with the com.lowagie (iText-style) API around one shared Document held in the
 * field document, and optionally one Table held in taula. One of crea_fichero_pdf or
 * crea_fichero_landscape_pdf must run first, since they create and open document from nomfichero.
 * The add_frase, titulo, linia, seccio and cabecera helpers then append to it, and celda and
 * omple_celda fill taula. The constructors fill different groups of fields (course, student page,
 * person, schedule, legend) that the fes_fichero_* methods pass on with this object to other
 * report classes. Every library failure is shown through lib_2.error rather than thrown, so
 * callers keep running after a failed write.
 */
package pdf;

import atributos.comunes.tiempo;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;

import gestion.curso.Curso;
import gestion.persona.Persona;
import gestion.persona.alumno.Alumno;

import lannolia.app.cfg;
import lannolia.sql.query;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

import lib.Pagina;
import lib.colors;
import lib.fichero;
import lib.lib_2;
import lib.refranys;

/**
 * permite implementar estos procesos, jugando con unos pocos parametros
 */
public class pdf_2 {

    /**
     * Stays null after the no-argument, course and three-string constructors, so it must be
     * assigned before a file is created.
     */
    public String nomfichero;// tiene el nombre del fichero pdf
    public Curso c;
    /**
     * Is null until one of the crea_fichero methods runs, so any add or close before that fails
     * with a NullPointerException.
     */
    public Document document;
    /**
     * Is created only in fes_graella_d_alumnos; celda and omple_celda add into whatever table is
     * stored here, so one must exist before they are called.
     */
    public Table taula;

    /**
     * Is filled by profesores_aulas with one entry per returned row, keyed by cédula followed
     * directly by aula.
     */
    public Map<String, Color> colors_2;// para decorar la lista de profesores

    public Pagina pagina_alumnos;
    public String nombres_y_apellidos;
    public String foto;
    public String esquema;
    public Persona persona;

    public Pagina horario;
    public List<String> leyenda;

    public pdf_2() {
        nomfichero = null;
    }

    /**
     * Runs the query while constructing, placing the text from c.codigo.value() straight into the
     * SQL, and keeps the result rows in pagina_alumnos; nomfichero is left null.
     */
    public pdf_2(Curso _c) {

        this();

        c = _c;

        String sql = "select * from alumnos_curso(" + c.codigo.value() + ");";

        pagina_alumnos = query.sql_query(sql);

    }

    public pdf_2(String _nomfichero) {
        nomfichero = _nomfichero;
    }

    public pdf_2(String _nombres_y_apellidos, String _foto, String _esquema) {

        this();
        nombres_y_apellidos = _nombres_y_apellidos;
        foto = _foto;
        esquema = _esquema;

    }

    public pdf_2(Persona _p, Pagina _h, List<String> _l) {
        this();
        persona = _p;
        horario = _h;
        leyenda = _l;
    }

    /**
     * Quotes the file name for use as a literal, so a.pdf becomes 'a.pdf', while a null name stays
     * null rather than becoming 'null'.
     */
    public String value() {
        if (nomfichero == null) {
            return null;
        }
        return "'" + nomfichero + "'";
    }

    public void imprimir() {
        fichero.imprimir(nomfichero);
    }

    /**
     * Opens a new file and writes the text as a single paragraph, but leaves the document open, so
     * the caller must close it before the PDF is complete.
     */
    public void fes_un_pdf_que_digui(String contingut) {

        // construye el fichero
        try {

            // A false result means the error has already been reported, so the method returns
            // quietly without writing.
            if (!crea_fichero_pdf()) {
                return;
            }

            Paragraph par = new Paragraph(contingut);

            document.add(par);

        } catch (DocumentException ex) {
            lib_2.error(refranys.no_se_ha_podido() + " crear el fichero por el siguiente motivo:\n" + ex.getMessage());
        }

    }

    /**
     * Pagina con los estudiantes de un curso
     *
     * @param columna_addicional titulo de la columna adicional
     * @param pagina_alumnos pagina con las cedulas de los alumnos
     */
    public void fes_graella_d_alumnos(final String columna_addicional, final Pagina pagina_alumnos) {

        try {

            Pagina pa = pagina_alumnos;
            // The number of students comes from pa.n, and column 0 of each row is read as the
            // cédula.
            int n = pa.n;

            // Row 0 holds the header, so student i is placed at row i+1 in the loop below.
            taula = new Table(3, n);

            taula.setWidth(100f);// porcentajes
            taula.setBorderWidth(0);
            taula.setPadding(3f);

            // These are relative widths: out of 240 units, the cédula gets 25%, the name 62.5% and
            // the additional column 12.5%.
            float[] widths = new float[]{60f, 150f, 30f};
            taula.setWidths(widths);

            // cabecera
            String[] titulos = new String[]{"cédula", "Alumno/a", columna_addicional};

            Font font;
            font = FontFactory.getFont("Helvetica", 10f);

            for (int j = 0; j < titulos.length; j++) {
                celda(titulos[j], 0, j, font);
            }

            for (int i = 0; i < n; i++) {

                String cedula = pa.dom(i, 0);

                // Builds an Alumno for each row just to get the upper-cased alias and surnames for
                // column 1.
                Alumno a = new Alumno(cedula);

                int j = 0;

                celda(cedula, i + 1, j++, font);
                celda(a.alias_y_apellidos().toUpperCase(), i + 1, j++, font);
                // Leaves the third cell blank under the column_addicional header.
                celda("", i + 1, j++, font);

            }

            document.add(taula);

        } catch (DocumentException ex) {
            lib_2.error(refranys.no_se_ha_podido() + " escribir en el archivo por el siguiente motivo:\n " + ex.getMessage());
        }

        // Runs even after a DocumentException, so this method always ends the file, and nothing
        // can be added to document afterwards.
        document.close();

    }

    /**
     * crea el fichero pdf nomfichero y abre el documento
     *
     * @return si se ha podido crear
     */
    public boolean crea_fichero_pdf() {

        // Runs before the File is built, so the name is handled by fichero first.
        fichero.posa_t_al_directori_peti_qui_peti(nomfichero);// al directorio por defecto
        File file = new File(nomfichero);
        try {
            // The stream is passed to PdfWriter and not closed here; closing document finishes the
            // output.
            FileOutputStream fileout = new FileOutputStream(file);

            document = new Document();

            PdfWriter.getInstance(document, fileout);
            document.addAuthor("aplicación LANNOLIA");

            document.open();

        } catch (FileNotFoundException | DocumentException e) {
            // Both an unopenable file and a document error end up here; returning false tells
            // callers such as fes_un_pdf_que_digui to stop.
            lib_2.error(refranys.no_se_ha_podido() + " crear el archivo por el motivo: \n" + e.getMessage() + "\n\n... probablemente lo tengas abierto.");
            return false;
        }

        return true;

    }

    /**
     * Works like crea_fichero_pdf but uses a rotated A4 page for landscape output; both overwrite
     * document, so the last one called decides the page orientation.
     */
    public boolean crea_fichero_landscape_pdf() {

        fichero.posa_t_al_directori_peti_qui_peti(nomfichero);// al directorio por defecto
        File file = new File(nomfichero);
        try {
            FileOutputStream fileout = new FileOutputStream(file);

            document = new Document(PageSize.A4.rotate());

            PdfWriter.getInstance(document, fileout);
            document.addAuthor("aplicación LANNOLIA");

            document.open();

        } catch (FileNotFoundException | DocumentException e) {
            lib_2.error(refranys.no_se_ha_podido() + " crear el archivo por el motivo: \n" + e.getMessage() + "\n\n... probablemente lo tengas abierto.");
            return false;
        }

        return true;

    }

    /**
     * Every add_frase overload ends in this method, which wraps the text in a single aligned
     * paragraph and reports a write failure instead of throwing it.
     */
    static void add_frase(Document document, final String str, Font font, final int align) {
        Paragraph paragraph = new Paragraph();
        Phrase frase;

        frase = new Phrase(str, font);
        paragraph.setAlignment(align);
        paragraph.add(frase);

        // lleva la frase al documento pdf
        try {
            document.add(paragraph);
        } catch (DocumentException ex) {
            lib_2.error(refranys.no_se_ha_podido() + " escribir en el fichero pdf por el siguiente motivo:\n" + ex.getMessage());
        }
    }

    static public void add_frase(Document document, final String str, Font font) {
        // Defaults to left alignment, so for example add_frase(document, str) resolves to size 12,
        // then Helvetica, then this left-aligned call.
        add_frase(document, str, font, Paragraph.ALIGN_LEFT);
    }

    public void add_frase(final String str, Font font) {
        add_frase(document, str, font);
    }

    /**
     * Centers the text in Helvetica at the given size; the two-argument version below uses size
     * 12.
     */
    static public void add_frase_centrada(Document document, final String str, final int size) {
        Font font = FontFactory.getFont("Helvetica", size);
        add_frase(document, str, font, Paragraph.ALIGN_CENTER);
    }

    static public void add_frase_centrada(Document document, final String str) {
        add_frase_centrada(document, str, 12);
    }

    static public void add_frase_centrada_en_negreta(Document document, final String str, final int size) {
        Font font = FontFactory.getFont("Helvetica", size);
        // Bold is applied to the font object returned by the factory before it is used for the
        // centered paragraph.
        font.setStyle(Font.BOLD);
        add_frase(document, str, font, Paragraph.ALIGN_CENTER);
    }

    static public void flush_right(Document document, final String str, final int size) {
        Font font = FontFactory.getFont("Helvetica", size);
        add_frase(document, str, font, Paragraph.ALIGN_RIGHT);
    }

    public void add_frase(final String str, String style, final int size) {
        add_frase(document, str, FontFactory.getFont(style, size));
    }

    public void add_frase(final String str) {
        add_frase(document, str, "Helvetica", 12);
    }

    static public void add_frase(Document document, final String str, String style, final int size) {
        add_frase(document, str, FontFactory.getFont(style, size));
    }

    static public void add_frase(Document document, final String str) {
        add_frase(document, str, 12);
    }

    static public void add_frase(Document document, final String str, final int size) {
        add_frase(document, str, "Helvetica", size);
    }

    /**
     * Titles are Helvetica-Bold 18 and left aligned, because they go through the plain add_frase
     * chain.
     */
    static public void add_titulo(Document document, final String tit) {
        add_frase(document, tit, "Helvetica-Bold", 18);
    }

    public void add_titulo(final String tit) {
        add_titulo(document, tit);
    }

    /**
     * dentro de la tabla, rellena una celda
     *
     * @param txt
     * @param i
     * @param j
     */
    public void celda(String txt, int i, int j, Font f) {
        // Column 1 holds the student name and is left aligned; every other column is centered, and
        // all cells sit at the bottom.
        Phrase ph = new Phrase(txt, f);
        Cell cell;

        try {
            cell = new Cell(ph);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            if (j == 1) {
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);// el nombre, alineado a la izquierda
            }
            cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            // A leading of 8 with the 10-point font keeps rows tight.
            cell.setLeading(8f);// para que no se me vayan con el interlineado
            taula.addCell(cell, i, j);
        } catch (BadElementException ex) {
            lib_2.error("Problemes creando el pdf:" + ex.getMessage());
        }

    }

    /**
     * inserta una linea
     *
     * @param gruix es el ancho de la linea
     */
    public void linia(double gruix) {
        // The separator is added as a Chunk, so the line is drawn inline at the current position
        // with the given thickness.
        LineSeparator ls = new LineSeparator();
        ls.setLineWidth((float) gruix);

        // Add a line
        try {
            document.add(new Chunk(ls));
        } catch (DocumentException ex) {
            lib_2.error(refranys.no_se_ha_podido() + " escribir en el archivo por el siguiente motivo:\n" + ex.getMessage());
        }
    }

    static public void add_imagen_corporativa(Document document) {

        try {
            // The path is built from cfg.root plus src/res and the file name; if the image is
            // missing or cannot be added, the error is reported and the page continues without it.
            Image image = Image.getInstance(cfg.root + "src" + File.separator + "res" + File.separator + "header_ikiam.png");
            image.setAlignment(Element.ALIGN_CENTER);
            document.add(image);
        } catch (IOException | DocumentException e) {
            lib_2.error(refranys.no_se_ha_podido() + " encontrar el archivo con la imagen corporativa.");
        }

    }

    /**
     * Each new page gets the corporate image at its top, because the image is added right after
     * newPage.
     */
    static public void nueva_pagina(Document document) {
        document.newPage();
        add_imagen_corporativa(document);
    }

    public void nueva_pagina() {
        nueva_pagina(document);
    }

    /**
     * Needs c with codigo and a.asignatura set: it writes "tit del Curso <code>" in bold 18, then
     * two line breaks, then the subject in bold 24, with the whole paragraph centered.
     */
    void titulo_dos_lineas_curso_y_asignatura(String tit) {
        // genera el título con frases de diferente formato, en dos líneas

        Paragraph paragraph;
        paragraph = new Paragraph();
        Phrase frase;
        Font f;

        // me creo la frase
        f = FontFactory.getFont("Helvetica-Bold", 18f);
        String t = tit;
        t = t + " del Curso " + c.codigo.s + "\n\n";
        frase = new Phrase(t, f);
        paragraph.add(frase);

        // añado la asignatura en otra linea
        f = FontFactory.getFont("Helvetica-Bold", 24f);
        frase = new Phrase(c.a.asignatura.s, f);
        paragraph.add(frase);

        // lo centro
        paragraph.setAlignment(Paragraph.ALIGN_CENTER);

        // lleva la frase al documento pdf
        try {
            document.add(paragraph);
        } catch (DocumentException ex) {
            lib_2.error(refranys.no_se_ha_podido() + " escribir el título de la planificación en el fichero pdf por el siguiente motivo:\n" + ex.getMessage());
        }
    }

    void professors() {
        // The professor list text comes ready-made from the course and is written in black
        // 12-point Helvetica.
        String text = c.lista_profesores();
        Font font = FontFactory.getFont("Helvetica", 12f, Color.black);

        Phrase frase = new Phrase(text, font);

        Paragraph paragraph = new Paragraph(frase);

        // lleva la frase al documento pdf
        try {
            document.add(paragraph);
        } catch (DocumentException ex) {
            lib_2.error(refranys.no_se_ha_podido() + " escribir los profesores en el fichero pdf por el siguiente motivo:\n" + ex.getMessage());
        }
    }

    void dates() {
        // The date range text is built by tiempo.del_al_rollo from the course's start and end
        // strings.
        String text = "\nFechas:\n" + tiempo.del_al_rollo(c.inicio.s, c.fin.s);
        Font f;
        f = FontFactory.getFont("Helvetica", 12f);
        Paragraph paragraph;
        paragraph = new Paragraph(text, f);
        try {
            document.add(paragraph);
        } catch (DocumentException ex) {
            lib_2.error(refranys.no_se_ha_podido() + " escribir las fechas en el fichero pdf por el siguiente motivo:\n" + ex.getMessage());
        }
    }

    /**
     * Writes the page header in a fixed order: new page with image, two-line title, professors,
     * then dates.
     */
    public void capcalera(String tit) {
        nueva_pagina();
        titulo_dos_lineas_curso_y_asignatura(tit);
        professors();
        dates();
    }

    public void omple_celda(String txt, int i, int j) {
        omple_celda(txt, i, j, null, null);
    }

    /**
     * Black text on white is the default; any background forces white text even if fg was given,
     * so fg red with bg blue gives white on blue, while fg red with no bg gives red on white.
     */
    public void omple_celda(String txt, int i, int j, Color fg, Color bg) {

        Color foreground = Color.black;
        if (fg != null) {
            foreground = fg;
        }
        Color background = Color.white;
        if (bg != null) {
            background = bg;
            foreground = Color.white;
        }
        Font f = FontFactory.getFont("Helvetica", 8f, foreground);

        // me creo una celda
        Phrase ph = new Phrase(txt, f);
        Cell cell;

        try {
            cell = new Cell(ph);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            // A leading of 5 with the 8-point font keeps calendar rows compact.
            cell.setLeading(5f);// para que no se me vayan con el interlineado
            // le asigno un color de fondo
            cell.setBackgroundColor(background);
            taula.addCell(cell, i, j);
        } catch (BadElementException ex) {
            lib_2.error(refranys.no_se_ha_podido() + " añadir una celda al calendario por el motivo siguiente:\n" + ex.getMessage());
        }
    }

    public void seccio(String text) {

        Font f = FontFactory.getFont("Helvetica", 12f);
        Paragraph paragraph = new Paragraph(text, f);

        // lleva la frase al documento pdf
        try {
            document.add(paragraph);
        } catch (DocumentException ex) {
            lib_2.error(refranys.no_se_ha_podido() + " escribir las fechas de la planificación en el fichero por el motivo siguiente:\n" + ex.getMessage());
        }

    }

    public void profesores_aulas() {

        // leo la lista de profesores y aulas
        String sql = "select distinct(_cedula,_aula,_sr_nombres_y_apellidos)"
                + " from profesores_aulas(" + c.codigo.value() + ");";

        Pagina pa = query.sql_query(sql);
        assert (pa != null);

        colors_2 = new HashMap<>(pa.n);

        Paragraph paragraph;// un parrafo para toda la lista de profesores y sus aulas
        paragraph = new Paragraph();
        for (int i = 0; i < pa.n; i++) {
            String fila = pa.valor(i, "row");// viene en row (fila)
            // Drops the first character and the last two, so (1,A,"Sr Y") becomes 1,A,"Sr Y before
            // the quotes are removed.
            fila = fila.substring(1, fila.length() - 2);
            // Only the first three comma-separated pieces are read, as cédula, aula and the
            // professor's name.
            String[] cols = fila.split(",");
            String cedula = cols[0].replace("\"", "");
            String aula = cols[1].replace("\"", "");
            String profe = cols[2].replace("\"", "");

            // A repeated cédula and aula pair replaces the earlier color in the map, but its line
            // is still printed with its own new color.
            String key = cedula + aula;
            Color color = colors.nou_color();
            colors_2.put(key, color);

            String text = profe + " " + aula + "\n";

            // la coloreo asignandole un color a cada profesor y aula
            Font f = FontFactory.getFont("Helvetica", 12f, color);

            Phrase frase = new Phrase(text, f);

            paragraph.add(frase);

        }

        // lleva la frase al documento pdf
        try {
            document.add(paragraph);
        } catch (DocumentException ex) {
            lib_2.error(refranys.no_se_ha_podido() + " escribir los profesores de la planificación en el fichero pdf,"
                    + " por el motivo:\n" + ex.getMessage());
        }
    }

    /**
     * Scans row by row and column by column for the first valid cell containing "/", cuts it at
     * the first ";" and then at the first "-", so CURSO/jun/17-001C;x gives CURSO/jun/17; returns
     * null if no cell matches.
     */
    public static String mmmaa(Pagina horario) {

        for (int i = 0; i < horario.n; i++) {
            for (int j = 0; j < horario.m; j++) {
                String curso = horario.dom(i, j);
                if (lib_2.es_valid(curso)) {

                    if (!curso.contains("/")) {
                        continue;
                    }

                    if (curso.contains(";")) {
                        String[] parts = curso.split(";");
                        curso = parts[0];
                    }

                    String[] parts = curso.split("-");

                    return parts[0];
                }
            }
        }

        return null;
    }

    public static String semestre_del_ano(Pagina horario) {

        // recupero "jun/19" o similar
        String codigo = mmmaa(horario);// del tipo: CURSO/jun/17-001C
        // With no course code in the schedule, the result is an empty string rather than null.
        if (codigo == null) {
            return "";
        }

        String[] parts = codigo.split("/");// mmm-aa

        // The second "/"-separated piece is read as three month letters followed by the year
        // digits; for jun19 this gives the year 2019 and the month jun.
        String mmmaa = parts[1];
        String ano = "20" + mmmaa.substring(3);
        String mmm = mmmaa.substring(0, 3);
        mmm = mmm.toLowerCase();
        int i = tiempo.indice_del_mes_abreviado(mmm);
        // Month indexes below 6 from tiempo.indice_del_mes_abreviado count as the first semester,
        // and all others as the second.
        if (i < 6) {
            return "Primer Semestre " + ano;
        }

        return "Segundo Semestre " + ano;
    }

    /**
     * Hands this object, with its fields already filled, to pdf_participantes, then returns
     * whatever nomfichero holds after that constructor finishes.
     */
    public String fes_fichero_participantes() {
        new pdf_participantes(this);
        return nomfichero;
    }

    public void fes_fichero_planificacion(JLabel progres) {

        // The progress label is passed through unchanged so pdf_planificacion can update it.
        new pdf_planificacion(this, progres);

    }

    public void fes_fichero_curriculum() {
        // ya tenemos c construido
        new pdf_curriculum(this);

    }

    public void fes_fichero_tramit(String tramit) {
        // ya tenemos c construido
        new pdf_tramit(this, tramit);

    }

}
