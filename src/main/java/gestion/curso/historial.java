/*
 * Dialog that shows the trámites history of one course and lets the user view, print or delete the
 * files linked to it. fes_llista runs historial_curso for the course into pagina, which keeps the
 * raw rows, and pagina_a_pantalla turns each raw row into a four-column display row for the model.
 * Table row indices are used directly as pagina row indices, so both must stay in the same order.
 * seleccionat and nomfichero track the selected row and its file name from raw column 3. The three
 * boto_de_llista wrappers enable the buttons from that state.
 */
package gestion.curso;

import atributos.comunes.dialogo;
import atributos.comunes.tiempo;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.sql.query;
import lannolia.sql.update;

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
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import lib.Pagina;
import lib.Registre;
import lib.boto_de_llista;
import lib.colors;
import lib.cursor;
import lib.fichero;
import lib.ftp;
import lib.lib_2;
import lib.model;
import lib.refranys;

public class historial extends dialogo{

    /**
     * Table model, rebuilt on each fes_llista call.
     */
    private model m_tramits;
    /**
     * Index of the selected row, or -1 when none; a second click on the same row opens its file.
     */
    int seleccionat;
    
    boto_de_llista borrar;
    boto_de_llista imprimir;
    boto_de_llista ver;
    Curso c;
    Pagina pagina;// historial sense tradueix
    /**
     * File name of the selected row, taken from raw column 3; empty means the trámite has no file.
     */
    String nomfichero;
    private JButton boto_borrar;
    private JButton boto_imprimir;
    private JButton boto_ver;
    private JScrollPane jScrollPane1;
    private JLabel label_curs;
    private JLabel label_quants;
    private JTable t_tramits;
     /**
      * The course must already be loaded, because its subject and code feed the labels and title;
      * the dialog shows itself at the end.
      */
     public historial(Curso _c, int color) 
    {
        c = _c;
        initComponents();
        this.setIconImage(lib_2.icon());
        
        label_curs.setFont(new Font(settings.font_llistes.getFamily(), Font.BOLD, 35));
        label_curs.setText(lib_2.clipa(c.a.asignatura.s, 50));
        borrar = new boto_de_llista(boto_borrar,t_tramits,"borrar.png","noborrar.png","el documento",color);
        imprimir = new boto_de_llista(boto_imprimir,t_tramits,"imprimir.png","noimprimir.png","el documento",color);
        ver = new boto_de_llista(boto_ver,t_tramits,"ver.png","nover.png","el documento",color);
        label_quants.setText("");
        // initComponents centred the dialog; this moves it 350 pixels to the left.
        Point xy = this.getLocation();    
        this.setLocation(xy.x - 350, xy.y);
        this.setMinimumSize(new Dimension(1200, 450));    
         
        fes_llista();
        
        // Reset after the list is built, so no row counts as selected.
        seleccionat = -1;
        
        setTitle(cfg.main_titulo + "Historial de trámites del curso " + c.codigo_y_titulo());
        getContentPane().setBackground(colors.get_color(color));
        setVisible(true);
    }
     
    /**
     * Raw row layout: 0 trámite code, 1 instance, 2 description, 3 file name (not shown), 4 due
     * timestamp, 5 delivery timestamp. For example, code T with instance 2 shows as "T 2" and its
     * description gets " 2" appended; instance 1 adds nothing.
     */
    private Pagina pagina_a_pantalla(int cols)
     {
         Pagina pantalla = new Pagina(cols);

         for (int i = 0; i < pagina.n; i++)
         {
             Registre r = new Registre(cols);
             int j=0, k = 0;

             // tramit
             String tramit = pagina.dom(i, j++);
             // instancia
             String instancia = pagina.dom(i, j++); 
             if (!instancia.equals("1")) tramit += " " + instancia;
             r.c[k++] = tramit;
             
             // nombre_tramit
             String descripcion = pagina.dom(i, j++);
             if (!instancia.equals("1")) descripcion += " " + instancia;
             r.c[k++] = descripcion;
             
             // columna que no es mostra
             j++;
             
              // timestamp_limite
             String fi =  pagina.dom(i, j++);
             tiempo t = new tiempo(fi);
             r.c[k++] = t.lunes_1_de_enero(); // vencimiento
          
              // timestamp_entregado
              String fet =  pagina.dom(i, j++); 
              // An empty delivery timestamp leaves the realizado cell unfilled, so the row shows
              // only its due date.
              int len = fet.length(); 
              if (len>0)
              {
                tiempo tf = tiempo.tiempo_de_timestamp(fet);    
                r.c[k++] = tf.canoniza_timestamp(); // realitzado            
              }           
               pantalla.add_fila(r);                                                   
         }
         return pantalla;
         
     }
    
    /**
     * Rebuilds the model from a fresh query; the assert is only checked when assertions are
     * enabled.
     */
    private void fes_llista()
    {
        String sql = " select * from historial_curso(" + c.codigo.value() + ");";
        
        pagina = query.sql_query(sql);
        assert(pagina != null && pagina.n > 0);

        String[] tc = {"código", "trámite", "vencimiento", "realizado"};         
        int[] widths = {90, 600, 390, 250};
        Font[] fonts = {settings.font_llistes_minuscules, settings.font_llistes_petites, settings.font_llistes_petites, settings.font_llistes_petites};
        m_tramits = new model(t_tramits, tc, widths, fonts);
        int cols = tc.length;
        
        Pagina pantalla = pagina_a_pantalla(cols);
                
        m_tramits.omple(pantalla);           
            
        // The count label stays empty below four rows: 3 rows show nothing, 4 rows show "4
        // trámites".
        if (pantalla.n < 4) label_quants.setText(""); 
        else label_quants.setText(pantalla.n + " trámites");
        
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        t_tramits = new JTable();
        boto_borrar = new JButton();
        boto_imprimir = new JButton();
        boto_ver = new JButton();
        label_curs = new JLabel();
        label_quants = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Releasing the mouse on the dialog background clears the selection.
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                reset_seleccio(evt);
            }
        });

        // A click on the scroll pane outside the table also clears the selection.
        jScrollPane1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                clica_pane(evt);
            }
        });

        t_tramits.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
        // Empty placeholder model with four rows and no columns, set before fes_llista runs.
        t_tramits.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        t_tramits.setRowHeight(35);
        t_tramits.setShowHorizontalLines(false);
        t_tramits.setShowVerticalLines(false);
        t_tramits.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                clica_taula_documents(evt);
            }
        });
        jScrollPane1.setViewportView(t_tramits);

        // Each button starts with its no- icon; the boto_de_llista wrappers built in the
        // constructor receive both icon names.
        boto_borrar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/noborrar.png"))); // NOI18N
        boto_borrar.setBorder(null);
        boto_borrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                borra(evt);
            }
        });

        boto_imprimir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/noimprimir.png"))); // NOI18N
        boto_imprimir.setBorder(null);
        boto_imprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                imprimir(evt);
            }
        });

        boto_ver.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/nover.png"))); // NOI18N
        boto_ver.setBorder(null);
        boto_ver.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ver(evt);
            }
        });

        label_curs.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        label_curs.setHorizontalAlignment(SwingConstants.CENTER);
        label_curs.setText("títol curs");

        label_quants.setForeground(new java.awt.Color(255, 255, 255));
        label_quants.setHorizontalAlignment(SwingConstants.RIGHT);
        label_quants.setText("jLabel1");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 497, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(boto_borrar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(boto_ver, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(boto_imprimir, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                    .addComponent(label_curs, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(label_quants)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label_curs, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 276, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 9, Short.MAX_VALUE)
                .addComponent(label_quants)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(boto_borrar, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                    .addComponent(boto_imprimir, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                    .addComponent(boto_ver, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
        // Centres the dialog; the constructor then shifts it.
        setLocationRelativeTo(null);
    }// </editor-fold>                        
      
    /**
     * If row i was already selected, this is a second click and the file opens before the state is
     * refreshed. Print and view are enabled only when the row has a file name.
     */
    private void selecciona(int i)
    {
      t_tramits.setRowSelectionInterval(i, i);      
     
      if (seleccionat == i) 
      {
        mostra();
      }          
      
      nomfichero = pagina.dom(i, 3);
      seleccionat = i;    
      imprimir.enable(!nomfichero.isEmpty());
      ver.enable(!nomfichero.isEmpty());
      borrar.enable();
      
      tooltips(); 
    }
    
    /**
     * The delete tooltip is the same whatever is selected; the other two depend on whether
     * nomfichero is empty.
     */
    private void tooltips()
    {
        boto_borrar.setToolTipText("los trámites de un curso no se pueden borrar");
        if (nomfichero.isEmpty())
        {
            boto_imprimir.setToolTipText("este trámite no tiene ningún fichero asociado");
            boto_ver.setToolTipText("este trámite no tiene ningún fichero asociado");
        }
        else 
        {
            boto_imprimir.setToolTipText("clicar para imprimir el archivo" + nomfichero);
            boto_ver.setToolTipText("clicar per ver el archivo" + nomfichero);
        }
    }
    
    private void clica_taula_documents(MouseEvent evt)
    {
     int i;
     // rowAtPoint returns -1 below the last row, which clears the selection state instead of
     // selecting.
     i = t_tramits.rowAtPoint(evt.getPoint());
     if (i == -1) 
     {        
         seleccionat = -1;
         nomfichero = "";
         tooltips();
         return;
     }  
     selecciona(i);
    }    
    
    /**
     * Clears the table selection and seleccionat; nomfichero keeps its last value.
     */
    private void reset_seleccio()
    {  
      t_tramits.clearSelection();
      ver.enable();
      imprimir.enable();
      borrar.enable();
      seleccionat = -1;
    }
    
    private void clica_pane(MouseEvent evt)
    {
     reset_seleccio();
    }    
    
    /**
     * For each selected row, deletes the genera row that matches the course, trámite code and
     * instance. The file on the server is removed only when exactly one database row was deleted.
     * pagina is reloaded only after the loop, so each index in rr still points at the row it was
     * taken from.
     */
    private void borra(ActionEvent evt)
    {      
        cursor.cursor_rellotge(this);
        int[] rr = t_tramits.getSelectedRows(); // ja estan ordenades
        int n = rr.length; 
        for (int j=0;j<n;j++)
        {
            int i = rr[j];
            String t = pagina.dom(i, 0);
            // The instance is parsed so it goes into the SQL unquoted; a non-numeric value throws
            // NumberFormatException.
            int ins = Integer.parseInt(pagina.dom(i, 1));
            String sql = "delete from genera where ";
            sql += "curso = " + c.codigo.value();
            sql += " and tramit = " + lib_2.value(t);
            sql += " and instancia = " + ins + ";";

            int ups =  update.sql_update(sql);
            if (1 == ups)
            {
                ftp.borra(pagina.dom(i, 3));
            }
        }  
        fes_llista();
        borrar.enable();
        imprimir.enable();
        cursor.cursor_normal(this);
    }
    
    private void imprimir(ActionEvent evt)
    {
        // getSelectedRow returns the first selected row; its raw column 3 holds the file name.
        int i = t_tramits.getSelectedRow();    
        String f = pagina.dom(i, 3);
        fichero.imprimir(f);
        lib_2.missatge("Se ha enviado a imprimir el archivo " + f, "Impresión realizada");
    }    
    
    /**
     * Takes the selected row's _archivo value; an empty value does nothing. ftp.get returning null
     * reports a download failure, otherwise the file is opened.
     */
    private void mostra()
    {
        String  f = pagina.valor(seleccionat,"_archivo");
        if (f.isEmpty()) return;
        String nombrefichero = ftp.get(f);
        if (nombrefichero == null) lib_2.error(refranys.no_se_ha_podido() + " descargar el archivo\n "  + f + "\n del servidor");
        else fichero.obrir(f);
    }
    
    private void ver(ActionEvent evt)
    {
        mostra();
    }
    
    private void reset_seleccio(MouseEvent evt)
    {
        reset_seleccio();
    }

    @Override
    public void anadir() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
