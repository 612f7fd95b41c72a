/*
 * Shows a course's evaluation record in a dialog. The constructor loads the rows of the database
 * function acta for the course code and builds the grade table through model_notas. It then shows
 * or hides the submit and PDF buttons according to how far the course state has advanced.
 * Submitting asks for confirmation and hands the info label to curso.submit. It then reports the
 * returned value in a thank-you message whose wording depends on how many students were waiting,
 * opens the record file and hides the dialog. Table clicks share the selected field: a second
 * click on the same row either edits an empty cell or opens that student's dialog.
 */
package docencia.cursos.calificaciones.calificacion;

import atributos.comunes.dialogo;
import atributos.comunes.tiempo;

import docencia.cursos.calificaciones.notas.model_notas;

import gestion.curso.Curso;
import gestion.persona.alumno.Alumno;
import gestion.persona.alumno.AlumnoDlg;
import gestion.persona.profesor.Profesor;

import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import lib.ClipboardKeyAdapter;
import lib.ForcedListSelectionModel;
import lib.Pagina;
import lib.boto_imatge;
import lib.colors;
import lib.cursor;
import lib.fichero;
import lib.lib_2;
import lib.refranys;

import pdf.pdf_acta;

public class acta extends dialogo
{
    Curso curso;
    Profesor profesor;
    /**
     * Table model built in construeix_taula; it holds the column titles, widths and fonts and is
     * filled from tabla in omple.
     */
    model_notas m;
    
    /**
     * Rows returned by the acta query. Its column titles drive the table layout, and its row count
     * n drives both the student counter and the percentages in missatge_segons_alumnes_satisfets.
     */
    Pagina tabla;
    boto_imatge submit;
    boto_imatge verpdf;
    
    /**
     * Row of the previous click, used by selecciona to detect a repeat click on the same row. It
     * starts at 0, so a first click on row 0 already counts as a repeat.
     */
    int selected;
    
    
    public acta(Curso _c, int _color)
    {        
	super(_color);
        
        curso = _c;
        
        // The components must exist before backgrounds, set_title and the boto_imatge wrappers
        // touch them.
        initComponents();
        
	backgrounds();
	set_title();
	
        String tt = refranys.clicar() + " para " + refranys.cerrar() + " el curso";
	submit = new boto_imatge(boto_submit, "hacer.png",null, tt, color); 
        
        tt = refranys.clicar() + " para " + refranys.bajar() + " " +
                " el " + refranys.archivo() + " del curso"; 
	verpdf = new boto_imatge(boto_pdf, "pdf.png",null, tt, color); 
	
        String sql = "select * from acta(" + curso.codigo.value() + ")";

        tabla = query.sql_query(sql, true);
        // When the query gives no valid page the constructor stops here. The table stays empty,
        // the buttons keep their default visibility and setVisible below is never reached, so the
        // dialog is not shown.
        if (!lib.lib_2.es_valida(tabla)) return;      
                
        construeix_taula();
        omple();
        
        // Courses at or past finalizado are read-only: the table is disabled, the info label shows
        // when the record was sent, and the submit button is hidden while the PDF button remains.
        if (Curso.compara_estados(curso.estado, "finalizado") >= 0)
        {
                // The table field t must be disabled here, before the local tiempo t declared two
                // lines below shadows it for the rest of this block.
                t.setEnabled(false);
                String tq = lib_2.select("get_instant_submitted(" + curso.codigo.value() + ")");
                tiempo t = new tiempo(tq);
                String quan = "el d\u00eda " + t.rollo_con_la_hora();
                String txt = "Enviada a Coordinaci\u00f3n Acad\u00e9mica ";
                txt += quan;
                lib.lib_2.digues(label_info, txt);
                submit.oculta();
        }
        else
        {
                // Below terminado neither action applies, so both buttons are hidden. Exactly at
                // terminado only the PDF button is hidden, leaving submit available. Past
                // terminado but before finalizado both stay visible.
                int st = Curso.compara_estados(curso.estado, "terminado");
                if (st<0)
                {
                    submit.oculta();
                    verpdf.oculta();
                }
                else if (st==0)
                    {
                        verpdf.oculta();
                    }
                    else
                    {
                        st = Curso.compara_estados(curso.estado, "finalizado");
                        if (st==0)
                        {                            
                            submit.oculta();
                        }
                    }
        }
        
        setVisible(true); 
	
    }

    
    void backgrounds()
    {
	// Header and footer panels both take the palette entry chosen by the color index passed to the
	// constructor.
	panel_titulos.setBackground(colors.get_color(color));
	panel_botons.setBackground(colors.get_color(color));
    }
    void set_title()
    {
	// The window title carries the full subject name. The label below clips it to 15 characters
	// and uses a different semester format, while its tooltip keeps the unclipped name.
	String tit = cfg.main_titulo + " Acta de Evaluaci\u00f3n de " +
		curso.a.asignatura.s + " - " + curso.Primer_Semestre_2000();
	    
	setTitle(tit);
	
	label_titulo.setFont(settings.font_llistes_size(30));
	label_titulo.setForeground(colors.tope_contrast(color));

        String ttt = "Acta " + curso.a.asignatura.s + " (" +
                curso.Primer_Semestre_2000() + ") - " + curusr.nombre_contacto;
        label_titulo.setToolTipText(ttt);
        
	tit = "Acta " + lib.lib_2.clipa(curso.a.asignatura.s,15) + " - " + 
                curso.II_2017() + " - " + curusr.nombre_contacto;
	label_titulo.setText(tit);
	
    }

    void construeix_taula()
    {
        // Lets the user copy table content with keyboard shortcuts through ClipboardKeyAdapter.
        t.addKeyListener(new ClipboardKeyAdapter(t));
        
        t.setColumnSelectionAllowed(false);
	// Swing client property that commits a cell edit when the table loses focus, so a typed grade
	// is kept when the user clicks elsewhere.
	t.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        
	t.setSelectionModel(new ForcedListSelectionModel());
	String[] tc = new String[tabla.m]; 
        int[] widths = new int[tabla.m];
	Font[] fonts = new Font[tabla.m]; 
	
	// Each query column gets one header, width and font. Every column defaults to width 200 and
	// the small list font, then a few named columns override this. For example, a column titled
	// alumno gets width 400 and the smallest font, while nota keeps width 200 but uses the regular
	// list font.
	for (int i=0; i<tabla.m; i++)
            {
                // el p3 es per el ef
                
                String tit = tabla.titulos.c[i];
                if (tit.equals("p3")) tit = "ef";
                
                tc[i] = tit; 
                widths[i] = 200; 
                
                fonts[i] = settings.font_llistes_petites;
                
                if (tit.equals("alumno"))
                {
                    widths[i] = 400; 
                    fonts[i] = settings.font_llistes_minuscules;
                }
                if (tit.equals("nombres")) widths[i] = 1000;
                if (tit.equals("apellidos")) widths[i] = 1200;
                
                if (tit.equals("nota")) fonts[i] = settings.font_llistes;
            }
	
	// Position of the cf column in the query result, passed to model_notas. The lookup reads
	// tabla's own titles, so the p3 rename above does not affect it.
	int cn = tabla.indice_de_la_columna("cf");
	
	m = new model_notas(t,tc,widths,fonts,cn);
    }
    
    void set_label_quants()
    {
	String str = "un estudiante";
	// The plural text is used only for more than one row; any other count shows the singular.
	if (tabla.n>1) str = tabla.n + " estudiantes";
	label_quants.setText(str);
    }

    
    void omple()
    {
	// The model copies its cells from tabla, and the counter then reads the row count of that same
	// page.
	m.omple(tabla);
	
	set_label_quants();
    }
    
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        panel_taula = new JScrollPane();
        t = new JTable();
        panel_titulos = new JPanel();
        label_titulo = new JLabel();
        panel_botons = new JPanel();
        label_quants = new JLabel();
        label_info = new JLabel();
        boto_pdf = new JButton();
        boto_submit = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        panel_taula.setMaximumSize(new Dimension(452, 402));
        panel_taula.setMinimumSize(new Dimension(0, 0));
        panel_taula.setNextFocusableComponent(t);
        panel_taula.setPreferredSize(new Dimension(0, 0));
        // A click on the scroll pane outside the table's rows clears the selection and ends any
        // edit in progress.
        panel_taula.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                reset_seleccio(evt);
            }
        });

        t.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        t.setNextFocusableComponent(boto_pdf);
        // Clicks inside the table go to selecciona, which tracks repeat clicks per row.
        t.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                selecciona(evt);
            }
        });
        panel_taula.setViewportView(t);

        label_titulo.setText("jLabel1");

        GroupLayout panel_titulosLayout = new GroupLayout(panel_titulos);
        panel_titulos.setLayout(panel_titulosLayout);
        panel_titulosLayout.setHorizontalGroup(
            panel_titulosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(label_titulo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        panel_titulosLayout.setVerticalGroup(
            panel_titulosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(label_titulo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)
        );

        label_quants.setForeground(new Color(255, 255, 255));
        label_quants.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        label_quants.setText("  ");

        label_info.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        label_info.setForeground(new Color(255, 255, 255));

        GroupLayout panel_botonsLayout = new GroupLayout(panel_botons);
        panel_botons.setLayout(panel_botonsLayout);
        panel_botonsLayout.setHorizontalGroup(
            panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_botonsLayout.createSequentialGroup()
                .addGap(75, 75, 75)
                .addComponent(label_quants, GroupLayout.PREFERRED_SIZE, 318, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(383, Short.MAX_VALUE))
            .addGroup(panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, panel_botonsLayout.createSequentialGroup()
                    .addGap(0, 67, Short.MAX_VALUE)
                    .addComponent(label_info, GroupLayout.PREFERRED_SIZE, 709, GroupLayout.PREFERRED_SIZE))
            )
        );
        panel_botonsLayout.setVerticalGroup(
            panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_botonsLayout.createSequentialGroup()
                .addComponent(label_quants)
                .addGap(60, 60, 60))
            .addGroup(panel_botonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panel_botonsLayout.createSequentialGroup()
                    .addGap(16, 16, 16)
                    .addComponent(label_info, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(16, Short.MAX_VALUE))
            )
        );

        boto_pdf.setIcon(new ImageIcon(getClass().getResource("/res/pdf.png"))); // NOI18N
        boto_pdf.setToolTipText("aplastar para subir fichero csv");
        boto_pdf.setBorder(null);
        boto_pdf.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                verpdf(evt);
            }
        });

        boto_submit.setIcon(new ImageIcon(getClass().getResource("/res/hacer.png"))); // NOI18N
        boto_submit.setToolTipText("aplastar para subir fichero csv");
        boto_submit.setBorder(null);
        boto_submit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                submit(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(panel_titulos, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(panel_taula, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(panel_botons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(boto_pdf)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(boto_submit)))
                .addGap(30, 30, 30))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(panel_titulos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(panel_taula, GroupLayout.DEFAULT_SIZE, 406, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(boto_pdf, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
                            .addComponent(boto_submit, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE))
                        .addGap(23, 23, 23))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(panel_botons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap()))
            )
        );

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>                        
    
    
    /**
     * Returns the user's answer from a two-button dialog warning that sending the grades closes
     * the course. On acceptance it already switches this dialog to the wait cursor before submit
     * continues.
     */
    boolean confirma_mandar_acta()
    {
        String msg = refranys.estas_seguro() + " de archivar definitivamente el curso?\n\n";
        
        msg += "Se trata de una acci\u00f3n irreversible, ya que una vez ";
        msg += "enviadas las calificaciones a Coordinaci\u00f3n Acad\u00e9mica,";
        msg += " el curso quedar\u00e1 cerrado. Y ya no se admitir\u00e1n ";
        msg += "más modificaciones" + lib.lib_2.coma_piropo() + ".";
        
        String tit = "Cierre de curso - Envio de calificaciones a Coordinaci\u00f3n Acad\u00e9mica";

        boolean ok = lib.lib_2.confirma(msg, tit, "enviar acta!", refranys.cancelar());
        if (ok) cursor.cursor_rellotge(this);
        
        return ok;
    }


     void agradece_acta_mandada(String qme)
     {
         // A null result from curso.submit shows an error instead of the thank-you text. The
         // caller still opens the file and hides the dialog afterwards.
         if (qme==null)
         {
             lib.lib_2.error("Parece que ha habido errores al crear el acta");
             return;
         }
        
         String msg = "Gracias por " + refranys.tu() + " colaboraci\u00f3n, " + curusr.tu + "!";
         msg += "\n\nCoordinaci\u00f3n Acad\u00e9mica se pondr\u00e1 en contacto " +
                 refranys.contigo() + " para que ";

         msg += refranys.pases() + " a firmar esa " + "acta.\n\n";
           
         // The closing paragraph depends on the value returned by curso.submit.
         msg += missatge_segons_alumnes_satisfets(qme);
         
         lib.lib_2.enhorabona(msg,"Curso finalizado!");
     }
     

    private void submit(ActionEvent evt)
    {
        // Nothing changes if the user cancels the confirmation.
        if (!confirma_mandar_acta()) return;
        
        cursor.cursor_rellotge(boto_submit);
        // The info label is restyled before curso.submit receives it.
        label_info.setFont(settings.font_llistes);
        label_info.setBackground(colors.get_color(0));
        String qme = curso.submit(label_info);
        cursor.cursor_normal(boto_submit);
        
        agradece_acta_mandada(qme);
        
        // This runs whatever the result shown by agradece_acta_mandada, and the dialog is then
        // hidden rather than disposed.
        fichero.obrir_fitxer_local(curso.nombre_fichero_acta());
        this.setVisible(false);
    }
    
    private void verpdf(ActionEvent evt)
    {
        // Builds the PDF for the course and opens the resulting local file, keeping a wait cursor
        // on the button in the meantime.
        cursor.cursor_rellotge(boto_pdf);
        String nompdf = pdf_acta.fes_fichero_acta_de_evaluacion(curso);
        fichero.obrir_fitxer_local(nompdf);
        cursor.cursor_normal(boto_pdf);
    }
    
    
    
    private void reset_seleccio(MouseEvent evt)
    {
        // Stopping the cell editor commits a pending edit into the model.
        t.clearSelection();
        set_label_quants();
        if (t.isEditing()) t.getCellEditor().stopCellEditing();
    }
    
    protected void selecciona(int r, int c)
    {
        set_label_quants();
        
        // A click on the same row as the previous click triggers an action. A cell whose value is
        // null starts editing; a filled cell opens the dialog of the student whose cedula is in
        // that row.
        if (r==selected)
        {
            String val = (String)m.getValueAt(r, c);
            if (val==null)
            {
                t.editCellAt(r, c);
            }
            else
            {
                cursor.cursor_rellotge(this);
                
                String cedula = tabla.valor(r, "cedula");
                Alumno a = new Alumno(cedula);
                
                // The student dialog uses the palette one step past this dialog's. The current
                // colours are saved before it and restored after it, so this dialog keeps its own.
                colors.salva_colors();
                colors.colors();
                new AlumnoDlg(a,color+1);
                colors.restaura_colors();

                cursor.cursor_normal(this);
            }
        }
        // This is recorded even when no action was taken, so the next click on this row counts as
        // a repeat.
        selected = r;
    }
    
    public void selecciona_fila(int i)
    {
        t.setColumnSelectionAllowed(false);
        int n = t.getRowCount();

        // Out-of-range indices are ignored, and so is any index on an empty table.
        if (i<0 || i>n-1)
        {
            return;
        }
        else
        {    
            t.setRowSelectionInterval(i,i);
    
            // Counts how many rows fit in the viewport; scrolling to the row half a page below i
            // leaves row i near the middle. For example, a 400-pixel viewport with 20-pixel rows
            // gives pageSize 20, so the rectangle of row i+9 is made visible.
            int pageSize = (int)(t.getParent().getSize().getHeight()/t.getRowHeight());
            t.scrollRectToVisible(t.getCellRect(i + pageSize/2 - 1, 0, true));

        }
    }

    protected void selecciona(Point p)
    {
        // JTable returns -1 for a point outside any row or column, and that -1 is passed on
        // unchanged.
        int fila = t.rowAtPoint(p);
        int columna = t.columnAtPoint(p);        
        selecciona(fila,columna);    
    }
    
        
    private void selecciona(MouseEvent evt)
    {
        selecciona(evt.getPoint());
    }
    
    /**
     * Chooses the closing paragraph from the submit result. The value 0 means no student was
     * waiting. Any text longer than three characters is inserted as is, as the one person waiting.
     * Anything else is parsed as a count q and compared with the number of rows in tabla.
     */
    String missatge_segons_alumnes_satisfets(String qme)
    {
        if (qme.equals("0"))
        {
            return "Enhorabuena adem\u00e1s por " + refranys.tu() + " puntualidad en esta entrega.\n" +
                    "A " + refranys.tus() + " estudiantes les resulta imprescindible"+
                    " para ir pensando en la matr\u00edculaci\u00f3n.";
        }
        
        if (qme.length()>3)
        {
            return refranys.Permiteme_informarte() + " que " +
                    "tan s\u00f3lo " + qme + " estaba esperando esta calificaci\u00f3n " +
                    "para su matr\u00edcula del pr\u00f3ximo semestre. As\u00ed pues, " +
                    "enhorabuena adem\u00e1s por haber sido razonablementes puntual " +
                    "en la entrega.";
        }
        
        // Integer.parseInt throws NumberFormatException for a non-numeric short string. The
        // percentage is truncated to an int. With 20 rows, q=17 gives 85 and the first branch, q=6
        // gives 30 and the second, and q=5 gives exactly 25, which falls through to the last
        // message.
        int q = Integer.parseInt(qme);
        double tpc = q*100.0/tabla.n;
        int itpc = (int)tpc;
        
        if (itpc>80)
        {
            String el_ultimo = "la \u00faltima profesora";
            // Any sexo value other than hombre selects the feminine wording.
            if (curusr.sexo.equals("hombre")) el_ultimo = "el \u00faltimo profesor";
            
            return refranys.Permiteme_informarte() +
                    " que todos " +
                    refranys.tu() + "s estudiantes han estado esperando hasta " +
                    "ahora para poderse matricular en el pr\u00f3ximo semestre." +
                    "Ser\u00eda de agradecer que en la pr\u00f3xima ocasi\u00f3n" +
                    "no " + refranys.fueras() + " " + el_ultimo + " en entregar las " +
                    "notas.";
        }

        if (itpc>25)
        {
            String los_ultimos = "las \u00faltimas profesoras";
            if (curusr.sexo.equals("hombre")) los_ultimos = "los \u00faltimos profesores";
            
            return refranys.Permiteme_informarte() +
                    " que " + q + " de " + refranys.tu() + "s estudiantes han estado " +
                    "esperando hasta ahora para poderse matricular " +
                    "en el pr\u00f3ximo semestre. " +
                    "\n\nHas sido de " + los_ultimos + ".";
        }

        return refranys.Permiteme_informarte() +
                " que " +
                "a tan s\u00f3lo " + q + " les quedava esta calificaci\u00f3n " +
                "pendiente.\n\nAs\u00ed pues, enhorabuena " +
                "adem\u00e1s por haber sido razonablementes puntual en la entrega.";
        
    }
    
    
    
    // Variables declaration - do not modify                     
    private JButton boto_pdf;
    private JButton boto_submit;
    private JLabel label_info;
    private JLabel label_quants;
    private JLabel label_titulo;
    private JPanel panel_botons;
    private JScrollPane panel_taula;
    private JPanel panel_titulos;
    private JTable t;
    // End of variables declaration                   
}
