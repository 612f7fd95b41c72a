/*
 * Shows one curriculum section of a teacher as a Swing table backed by a tabla_seccion_curriculum,
 * whose rows are copied into the table model by omple after every change. In-place edits arrive
 * through tableChanged and s_ha_editat_celda, which write them back with seccion.update and, for
 * date columns, reorder rows and recompute a month count. Clicks are tracked across calls in row,
 * col, selected_row and selected_col, so repeated clicks on one row open a paragraph dialog or
 * upload a backup file. Column layout and types come from cfg.columnas_secciones indexed by the
 * section's order number, and construction flag 4 of lib_2 suppresses model events while the table
 * is refilled.
 */
package gestion.usuario.curriculum;

import atributos.InputDialogs.InputParagraf;
import atributos.comunes.intervalo;
import atributos.comunes.tiempo;

import gestion.persona.profesor.Profesor;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.settings;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

import lib.ClipboardKeyAdapter;
import lib.ForcedListSelectionModel;
import lib.boto_de_llista;
import lib.boto_imatge;
import lib.boto_text;
import lib.colors;
import lib.cursor;
import lib.editor_celdes;
import lib.fichero;
import lib.ftp;
import lib.lib_2;
import lib.refranys;

/**
 * Implements TableModelListener so it hears edits on its own model; it registers itself at the end
 * of init_tabla.
 */
public class seccion_tabla extends JPanel implements TableModelListener
{
    /**
     * selected mirrors the last selected row, or -1 after a reset; cols is the column count read
     * from configuration in crea_model.
     */
    protected int selected, cols;
    protected boto_imatge alta;
    protected boto_de_llista baixa, veure;
    public int color;
    /**
     * Cell of the most recent click in table coordinates; modificacio and tercer_click_a_la_fila
     * read these instead of taking parameters.
     */
    protected int row, col;
    /**
     * Set to true in the constructor and again after every deletion in treure.
     */
    protected boolean demana_confirmacions;
    /**
     * Section order number from configuration; it indexes cfg.columnas_secciones, so it must be
     * set before init_tabla and crea_model run.
     */
    int id;
    String titulo;
    /**
     * Section table name, used by guarda_fichero as a folder in the remote backup path.
     */
    String tablename;
    tabla_seccion_curriculum seccion;
    Profesor p;
    public modelo_tabla_seccion mm;
    curriculum pare_curriculum;
    /**
     * Column names of the first and last date-typed columns, or empty when absent; they decide
     * where new rows go, whether drag and drop is installed and whether date handling runs.
     */
    String colname_fecha_inicio, colname_fecha_fin;
    /**
     * Row and column of the previous click, compared with the next one to detect repeated clicks;
     * -1 means none.
     */
    int selected_row, selected_col;
    
    public seccion_tabla(curriculum _pare, String titulo_seccion, tabla_seccion_curriculum _seccion, Profesor _p, int _color)
    {
        initComponents();
        label_quants.setText("");
        pare_curriculum=_pare;
        titulo=titulo_seccion;
        tablename=cfg.secciones_curriculum.select("tablename", "seccion", titulo);
        seccion=_seccion;
        p=_p;
        color=_color;
        this.setBackground(colors.get_color(color));
        // All column lookups in init_tabla, crea_model and later methods depend on this number, so
        // it is parsed before them.
        id=Integer.parseInt(cfg.secciones_curriculum.select("orden", "seccion", titulo));
        aclaracion();
        demana_confirmacions=true;
        // Must run before se_pueden_mover_los_items, because it is what fills the date column
        // names that method tests.
        init_tabla();
        set_botons();
        if (se_pueden_mover_los_items()) drag_and_drop();
        selected_row=-1; selected_col=-1;
        omple();
        setVisible(true);
    }

    protected boolean hi_ha_fechas()
    {
        return lib_2.es_valid(colname_fecha_inicio);
    }

    /**
     * Lets the user reorder rows by dragging: the dragged row is exported as its cell texts joined
     * by newlines, and on drop its first cell is looked up to recover its 1-based position, which
     * is then moved to the drop row.
     */
    private void drag_and_drop()
    {
        t.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        t.setDragEnabled(true);
        t.setTransferHandler(new TransferHandler() {
            
            @Override
            public boolean canImport(TransferSupport support) {
                // Drops outside any row, reported as row -1, are refused.
                JTable.DropLocation dl=(JTable.DropLocation) support.getDropLocation();
                if (dl.getRow()==-1) return false;
                return true;
            }

            @Override
            public boolean importData(TransferSupport support) {
                if (!support.isDrop()) return false;
                if (!support.isDataFlavorSupported(DataFlavor.stringFlavor)) return false;
                JTable.DropLocation dl=(JTable.DropLocation) support.getDropLocation();
                Transferable t=support.getTransferable();
                String data;
                try
                {
                    data=(String) t.getTransferData(DataFlavor.stringFlavor);
                    // Trailing newlines are removed; only the first line is used below to find the
                    // dragged row.
                    while (data.endsWith("\n"))
                        data=data.substring(0, data.length()-1);
                } catch (Exception e)
                {
                    return false;
                }
                // Turns the 0-based match into a 1-based item number; a first cell that matches no
                // row gives -1+1=0, which falls back to item 1.
                int item=index_de_primera_casella(data)+1;
                if (item==0) item=1;
                // The drop row is also made 1-based and capped at the row count, so with 4 rows an
                // insertion after the last row (drop row 4) becomes position 4 rather than 5.
                int posicio=dl.getRow()+1;
                if (posicio>mm.getRowCount()) posicio=mm.getRowCount();
                canvia_items(item, posicio);
                reset_seleccio();
                return true;
            }

            @Override
            public int getSourceActions(JComponent jc)
            {
                // Only copy is offered; the move itself is done by canvia_items on the section
                // data, not by removing the exported row.
                return COPY;
            }

            @Override
            protected Transferable createTransferable(JComponent c)
            {
                JTable t=(JTable) c;
                int r=t.getSelectedRow();
                StringBuilder buff=new StringBuilder();
                int cols=t.getColumnCount();
                for (int i=0; i<cols; i++)
                {
                    // Null cells become empty strings so every cell keeps its own line and the
                    // first line is always column 0.
                    String str=(String) t.getValueAt(r, i);
                    buff.append(str==null ? "" : str);
                    if (i!=cols-1) buff.append("\n");
                }
                return new StringSelection(buff.toString());
            }
        });
        // ON_OR_INSERT reports drops both onto a row and between rows.
        t.setDropMode(DropMode.ON_OR_INSERT);
    }

    /**
     * Builds the model, then walks the configured columns to decide which are edited in place and
     * which hold dates.
     */
    protected void init_tabla()
    {
        t.addKeyListener(new ClipboardKeyAdapter(t));
        t.setColumnSelectionAllowed(false);
        // Makes Swing stop a pending cell edit when the table loses focus, so the typed value
        // reaches tableChanged.
        t.putClientProperty("terminateEditOnFocusLost", true);
        t.setSelectionModel(new ForcedListSelectionModel());
        t.setFont(settings.font_llistes_petites);
        crea_model();
        colname_fecha_inicio=colname_fecha_fin="";        
        int n=t.getColumnCount();
        // omplim l'array de columnes editables. El 0 no, que no és editable
        for (int i=1; i<n; i++)
        {
            TableColumn columna=t.getColumnModel().getColumn(i);
            // Columns with exactly one content line get an in-cell editor and are marked editable;
            // columns with more lines are edited through the dialog opened by a repeated click,
            // see tercer_click_a_la_fila.
            int lc=Integer.parseInt(cfg.columnas_secciones[id].valor(i, "lineas_contenido"));
            if (lc==1)
            {
                columna.setCellEditor(new editor_celdes());
                mm.columnes_editables.add(i);
            }
            String tipo=cfg.columnas_secciones[id].valor(i, "tipo");
            // The first date column becomes the start date and each later one overwrites the end
            // date, so with three date columns the third is the end.
            if (tipo.equals("date"))
            {
                String colname=cfg.columnas_secciones[id].valor(i, "colname");
                if (colname_fecha_inicio.isEmpty())
                    colname_fecha_inicio=colname;
                else
                    colname_fecha_fin=colname;
            }
        }
        // Column 0 is frozen; it is also the column used to identify rows in drag and drop and to
        // trigger backup uploads.
        mm.columnes_congelades.add(0);
        mm.addTableModelListener(this);
    }

    /**
     * Reads each column's header text (crt) and width from configuration; a width that is not an
     * integer makes Integer.parseInt throw.
     */
    public void crea_model()
    {
        cols=cfg.columnas_secciones[id].n;
        String[] tc=new String[cols];
        int[] ww=new int[cols];
        for (int i=0; i<cols; i++)
        {
            String crt=cfg.columnas_secciones[id].valor(i,"crt");
            tc[i]=crt;
            String sw=cfg.columnas_secciones[id].valor(i, "width");
            ww[i]=Integer.parseInt(sw);
        }
        mm=new modelo_tabla_seccion(this, t, tc, ww, id);
    }
    
    /**
     * Shows the section's explanatory text from configuration, prefixed with a space;
     * guarda_fichero calls it again to replace its temporary upload message.
     */
    private void aclaracion()
    {
        panel_aclaracion.setBackground(colors.get_color(color));
        panel_aclaracion.setVisible(true);

        String aclaracion=" "+cfg.secciones_curriculum.select("aclaracion", "seccion", titulo);
        label_aclaracion.setText(aclaracion);
}
    
    /**
     * Wraps the raw buttons in helper objects; add and delete are made visible only when the shown
     * profile belongs to the current user, and the view-backup button starts hidden until a row
     * with a backup file is selected.
     */
    private void set_botons()
    {
        alta=new boto_imatge(boto_alta, "afegir.png", "noafegir.png", refranys.clicar()+" para añadir ítems a la sección "+titulo, color);
        baixa=new boto_de_llista(boto_baixa, t, "borrar.png", "noborrar.png", "el ítem", color);
        veure=new boto_de_llista(boto_mostrar, t, "ver_fosc.png", "ver_fosc.png", "el ítem", color);
        boto_text.pinta(boto_baixar_plantilla);
        boto_text.pinta(boto_pujar_csv);
        veure.oculta();
        if (Usuario.soc_jo(p))
        {
            alta.mostra();
            baixa.mostra();
        }
    }

    /**
     * Disables the panel and the three wrapped buttons while a long operation runs;
     * restaura_botons undoes it.
     */
    protected void inhibeix_botons()
    {
        this.setEnabled(false);
        alta.disable();
        veure.enable(false);
        baixa.enable(false);
    }
    
    /**
     * Re-enables everything and rechecks whether the selected row has a backup file to show.
     */
    protected void restaura_botons()
    {
        this.setEnabled(true);
        alta.enable();
        mostra_boto_respaldo();
        veure.enable();
        baixa.enable();
    }


    // Variables declaration - do not modify                     
    private javax.swing.JButton boto_alta;
    private javax.swing.JButton boto_baixa;
    private javax.swing.JButton boto_baixar_plantilla;
    private javax.swing.JButton boto_mostrar;
    private javax.swing.JButton boto_pujar_csv;
    private javax.swing.JLabel label_aclaracion;
    private javax.swing.JLabel label_quants;
    private javax.swing.JScrollPane pane;
    private javax.swing.JPanel panel_aclaracion;
    private javax.swing.JTable t;
    // End of variables declaration                   
    private void initComponents()
    {

        boto_baixa = new javax.swing.JButton();
        boto_alta = new javax.swing.JButton();
        pane = new javax.swing.JScrollPane();
        t = new javax.swing.JTable();
        boto_mostrar = new javax.swing.JButton();
        label_quants = new javax.swing.JLabel();
        panel_aclaracion = new javax.swing.JPanel();
        label_aclaracion = new javax.swing.JLabel();
        boto_baixar_plantilla = new javax.swing.JButton();
        boto_pujar_csv = new javax.swing.JButton();

        this.setMinimumSize(new java.awt.Dimension(800, 500));
        this.setPreferredSize(new java.awt.Dimension(800, 500));
        // Clicks on the panel background, like those on the scroll pane below, clear the selection
        // and toggle column auto-resize.
        this.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                reset_seleccio(evt);
            }
        });
        // The table is refilled each time the panel becomes visible.
        this.addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentShown(java.awt.event.ComponentEvent evt)
            {
                mostra_t(evt);
            }
        });

        boto_baixa.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/noborrar.png"))); // NOI18N
        boto_baixa.setBorder(null);
        boto_baixa.setOpaque(false);
        boto_baixa.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                treure(evt);
            }
        });

        boto_alta.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
        boto_alta.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/afegir.png"))); // NOI18N
        boto_alta.setBorder(null);
        boto_alta.setOpaque(false);
        boto_alta.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                afegir(evt);
            }
        });

        pane.setOpaque(false);
        pane.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                reset_seleccio(evt);
            }
        });

        t.setFont(new java.awt.Font("Times New Roman", 0, 12)); // NOI18N
        t.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][]{},
            new String [] {"nom", "cognoms", "telèfon", "mail"}
        )
        {
            Class[] types=new Class[]{java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class};
            boolean[] canEdit=new boolean[]{false, false, false, false};

            public Class getColumnClass(int columnIndex)
            {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return canEdit[columnIndex];
            }
        });
        t.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_LAST_COLUMN);
        t.setOpaque(false);
        t.setRowHeight(24);
        t.setShowHorizontalLines(false);
        t.setShowVerticalLines(false);
        t.setUpdateSelectionOnSort(false);
        t.setVerifyInputWhenFocusTarget(false);
        t.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                selecciona(evt);
            }
        });
        // Escape clears the selection.
        t.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                escape(evt);
            }
        });
        pane.setViewportView(t);

        boto_mostrar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/nover.png"))); // NOI18N
        boto_mostrar.setBorder(null);
        boto_mostrar.setOpaque(false);
        boto_mostrar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                mostrar(evt);
            }
        });

        label_quants.setForeground(new java.awt.Color(255, 255, 255));
        label_quants.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        label_quants.setText("jLabel1");

        label_aclaracion.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        label_aclaracion.setForeground(new java.awt.Color(255, 255, 255));
        label_aclaracion.setText("aclaracion");

        javax.swing.GroupLayout panel_aclaracionLayout = new javax.swing.GroupLayout(panel_aclaracion);
        panel_aclaracion.setLayout(panel_aclaracionLayout);
        panel_aclaracionLayout.setHorizontalGroup(
            panel_aclaracionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_aclaracionLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label_aclaracion)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panel_aclaracionLayout.setVerticalGroup(
            panel_aclaracionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_aclaracionLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label_aclaracion)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        boto_baixar_plantilla.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/bajar.png"))); // NOI18N
        boto_baixar_plantilla.setToolTipText("bajar plantilla de esta sección");
        boto_baixar_plantilla.setBorder(null);
        boto_baixar_plantilla.setOpaque(false);
        boto_baixar_plantilla.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                plantilla(evt);
            }
        });

        boto_pujar_csv.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/subir.png"))); // NOI18N
        boto_pujar_csv.setToolTipText("subir archivo de contenidos de esta sección");
        boto_pujar_csv.setBorder(null);
        boto_pujar_csv.setOpaque(false);
        boto_pujar_csv.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                puja(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pane, javax.swing.GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(boto_baixa, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(boto_mostrar, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(boto_baixar_plantilla, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(boto_pujar_csv, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(boto_alta, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(label_quants)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
            .addComponent(panel_aclaracion, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(panel_aclaracion, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pane, javax.swing.GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(label_quants)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(boto_alta, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(boto_baixa, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(boto_mostrar, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(boto_baixar_plantilla, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(boto_pujar_csv, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
    }

    /**
     * Wait cursor and disabled buttons surround alta; the table is refilled once more after the
     * buttons are restored.
     */
    private void afegir(java.awt.event.ActionEvent evt)
    {
        cursor_rellotge_tot_quisqui(boto_alta);
        inhibeix_botons();
        alta();
        restaura_botons();
        omple();
        cursor_normal_tot_quisqui(boto_alta);
    }
    
    /**
     * Ignores events raised while construction flag 4 is held by omple or s_ha_editat_celda, and
     * events covering all columns or the header row, which Swing reports with negative indexes.
     */
    @Override
    public void tableChanged(TableModelEvent tme)
    {
        if (lib_2.construyendo(4)) return ;
        int j=tme.getColumn();
        if (j<0) return;
        int i=tme.getFirstRow();
        if (i<0) return;
        s_ha_editat_celda(i, j);
    }

    /**
     * Same wrapping as afegir, around the paragraph dialog for row i.
     */
    protected void modifica(int i)
    {
        cursor_rellotge_tot_quisqui(boto_mostrar);
        inhibeix_botons();
        modificacio(i);
        restaura_botons();
        cursor_normal_tot_quisqui(boto_mostrar);
        omple();
    }

    /**
     * Opens the backup file recorded for the row of the previous click; a row without a valid name
     * does nothing.
     */
    private void mostrar(java.awt.event.ActionEvent evt) 
    {
        String nomf=seccion.valor(selected_row, "respaldo");
        if (!lib_2.es_valid(nomf)) return;
        fichero.obrir(nomf);
    }

    /**
     * Deletes selected rows from the highest index down so earlier deletions don't shift the rows
     * still to delete; with rows 1 and 3 selected, row 3 goes first and row 1 keeps its index.
     */
    private void treure(java.awt.event.ActionEvent evt)
    {
        cursor_rellotge_tot_quisqui(boto_baixa);
        inhibeix_botons();
        int[] ii=t.getSelectedRows();
        int qs=ii.length;
        for (int j=qs-1; j>=0; j--)
        {
            selected=ii[j];
            baixa(selected);
        }
        demana_confirmacions=true;
        // A summary message is shown only when more than one row was deleted.
        if (qs>1)
            lib_2.missatge("Se han eliminado "+qs+" elementos.", "Eliminación completada");
        restaura_botons();
        omple();
        reset_seleccio();
        cursor_normal_tot_quisqui(boto_baixa);
    }
    
    /**
     * Linear search for the model index whose view position equals the given view column; -1 if
     * none matches.
     */
    protected int columna_original_a_partir_de_la_vista(int col_actual_vista)
    {
        for (int i=0; i<t.getColumnCount(); i++)
        {
            if (t.convertColumnIndexToView(i)==col_actual_vista)
                return i;
        }
        return -1;    
    }

    /**
     * Inverse of the method above: returns the view position that shows the given model column, or
     * -1.
     */
    int columna_vista_a_partir_de_la_original(int col_actual_vista)
    {
        for (int i=0; i<t.getColumnCount(); i++)
        {
            if (t.convertColumnIndexToModel(i)==col_actual_vista)
                return i;
        }
        return -1;    
    }

    /**
     * rowAtPoint and columnAtPoint return -1 outside cells; such a click still goes through
     * selecciona(int, int) with that -1.
     */
    protected void selecciona(java.awt.Point p)
    {
        row=t.rowAtPoint(p);
        col=t.columnAtPoint(p);
        selecciona(row, col);
    }

    /**
     * Only columns with more than one content line open the paragraph dialog here; single-line
     * columns are already edited in place.
     */
    private void tercer_click_a_la_fila()
    {
        int lc=Integer.parseInt(cfg.columnas_secciones[id].valor(col, "lineas_contenido"));
        if (lc>1)
            modifica(row);
    }
    
    /**
     * A click on the same column as the previous one on this row counts as the third click; a
     * different column just selects that cell.
     */
    private void segon_click_a_la_fila(int c)
    {
        col=c;
        if (col==selected_col)
            tercer_click_a_la_fila();
        else
            mm.selecciona_celda(row, col);
        selected_col=col;
    }
    
    /**
     * Click state machine across calls. Example: on an unselected row, a click on column 3 selects
     * the row, a second click there selects the cell, a third opens the dialog if that column is
     * multi-line. On column 0, a first click selects the row and a second consecutive one on the
     * same row opens the backup upload.
     */
    protected void selecciona(int r, int c)
    {
        update_label_quants();
        row=r;
        if (row==selected_row)
        {
            // Clicks on other columns of the already selected row return early, leaving
            // selected_row unchanged.
            if (c!=0)
            {
                segon_click_a_la_fila(c);
                omple();
                restaura_botons();
                return;
            }
            if (selected_col==0)
            {   // solament guardem un fitxer si hi ha hagut dos seguits, no-mouse-moved,
                // sobre la primera columna
                guarda_fichero();
            }
            selected_col=0;
        }
        else
        {
            // A different row: select it and remember column 0 only if the click was there, so a
            // later click on column 0 can trigger the upload.
            selecciona_fila(row);
            selected_col=-1;
            if (c==0)
                selected_col=0;

        }
        selected_row=row;
        selected=row;
        restaura_botons();
        // Delete is enabled only when the click landed on column 0.
        baixa.enable(c==0);
    }

    /**
     * Indexes outside 0 to rowCount-1 are ignored, which also covers -1 from a click below the
     * rows.
     */
    public void selecciona_fila(int i)
    {
        t.setColumnSelectionAllowed(false);
        int n=t.getRowCount();
        if ((i<0) || (i>n-1))
        {
            return;
        }
        t.setRowSelectionInterval(i, i);
        t.scrollRectToVisible(t.getCellRect(i, 0, true));
        mostra_boto_respaldo();
    }

    /**
     * Shows the view-backup button when the selected row has a non-empty backup name; a null value
     * leaves the button as it was.
     */
    void mostra_boto_respaldo()
    {
        int i=t.getSelectedRow();
        if (i<seccion.n)
        {
            String respaldo=seccion.valor(i, "respaldo");
            if (respaldo!=null)
                veure.mostra(!respaldo.isEmpty());
        }
    }
    
    protected void reset_seleccio()
    {
        t.clearSelection();
        selected=-1;
        row=col=-1;
        update_label_quants();
        restaura_botons();
        selected_row=selected_col=-1;
        // Any cell still being edited is stopped so its value is committed rather than left in the
        // editor.
        if (t.isEditing())
            t.getCellEditor().stopCellEditing();
    }

    protected int quants_seleccionats()
    {
        int[] fs=t.getSelectedRows();
        return fs.length;
    }

    private void selecciona(java.awt.event.MouseEvent evt)
    {
        selecciona(evt.getPoint());
    }

    /**
     * Each background click flips auto-resize: from the initial last-column mode or off it
     * switches to subsequent-columns, and from subsequent-columns it switches off.
     */
    private void reset_seleccio(java.awt.event.MouseEvent evt)
    {
        reset_seleccio();
        if (t.getAutoResizeMode()==javax.swing.JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS)
            t.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        else
            t.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        omple();
    }

    private void mostra_t(java.awt.event.ComponentEvent evt)
    {
        omple();
    }

    private void escape(java.awt.event.KeyEvent evt)
    {
        if (java.awt.event.KeyEvent.VK_ESCAPE==evt.getKeyCode())
            reset_seleccio();
    }

    /**
     * Calls seccion.baixa and then opens a local CSV file named after the section.
     */
    private void plantilla(java.awt.event.ActionEvent evt)
    {
        seccion.baixa();
        fichero.obrir_fitxer_local(seccion.nombre+".csv");
    }

    /**
     * Uploads section contents through seccion.puja, reloads the section and refills the table,
     * with the wait cursor on the upload button meanwhile.
     */
    private void puja(java.awt.event.ActionEvent evt)
    {
        cursor.cursor_rellotge(boto_pujar_csv);
        seccion.puja();
        seccion.refresca();
        omple();
        cursor.cursor_normal(boto_pujar_csv);
    }
    
    /**
     * Sets the wait cursor globally, on this panel and on the given button;
     * cursor_normal_tot_quisqui undoes all three.
     */
    private void cursor_rellotge_tot_quisqui(javax.swing.JButton b)
    {
        cursor.cursor_rellotge();
        cursor.cursor_rellotge(this);
        cursor.cursor_rellotge(b);        
    }
    
    private void cursor_normal_tot_quisqui(javax.swing.JButton b)
    {
        cursor.cursor_normal();
        cursor.cursor_normal(this);
        cursor.cursor_normal(b);        
    }
    
    /**
     * Sets the background from palette entry 0 rather than from the color field, then lets the
     * model refresh its own colors.
     */
    public void refresca_colors()
    {
        this.setBackground(colors.get_color(0));
        mm.refresca_colors();
    }
    
    /**
     * New rows go at the end, or at index 0 when a start date column exists; cell (pos, 1) is then
     * selected, column 1 being the first after the frozen one. With 5 rows and no dates the new
     * row gets index 5.
     */
    protected boolean alta()
    {
        cursor.cursor_rellotge(this);
        int pos=seccion.n;
        if (hi_ha_fechas())
            pos=0;
        seccion.add_fila(pos);
        omple();
        mm.selecciona_celda(pos, 1);
        update_label_quants();
        t.requestFocus();
        cursor.cursor_normal(this);
        return true;
    }

    /**
     * Copies section rows into the model under construction flag 4; a nested call while the flag
     * is set returns at once, and tableChanged ignores the events the refill raises.
     */
    public void omple()
    {
        if (lib_2.construyendo(4)) return ;
        lib_2.inicio_construccion(4);
        mm.omple(seccion);
        lib_2.fin_construccion(4);
        update_label_quants();
    }

    /**
     * Opens a paragraph dialog prefilled with the cell of the last click (row, col); on accept the
     * text goes to row i+1 of the section, since every update call takes the table index plus one
     * while valor takes it directly. The ordinal in the prompt is indexed by row, so row must lie
     * within lib_2.ordinals_masculins.
     */
    protected boolean modificacio(int i)
    {
        String def=(String) mm.getValueAt(row, col);
        String tit=id+". "+titulo;
        if (Usuario.soc_jo(p))
            tit=tit+" de "+curusr.nombre_contacto;
        else
            tit=tit+" "+p.del_profesor_nombres_y_apellido();
        String crt=cfg.columnas_secciones[id].valor(col, "crt");
        String info=refranys.Entra()+" "+crt+" de "+titulo.toLowerCase()+" para el "+lib_2.ordinals_masculins[row]+" ítem de la sección.";
        InputParagraf pc=new InputParagraf(tit, info, def, color+1);
        if (pc.alta_ok)
        {
            String colname=cfg.columnas_secciones[id].valor(col, "colname");
            seccion.update(i+1, colname, pc.s);
            omple();
        }
        selecciona_fila(i);
        return pc.alta_ok;
    }

    /**
     * Returns false and changes nothing if either date of row i is empty; otherwise swaps the two
     * when the end is days before the start and returns true.
     */
    boolean establece_coherencia_fechas(int i)
    {
        String inicio=seccion.valor(i, colname_fecha_inicio);
        if (inicio.isEmpty())
            return false;
        tiempo ti=new tiempo(inicio);
        String fin=seccion.valor(i, colname_fecha_fin);
        if (fin.isEmpty())
            return false;
        tiempo tf=new tiempo(fin);
        if (tf.es_dias_antes_que(ti))
            seccion.swap(i, colname_fecha_inicio, colname_fecha_fin);
        return true;
    }
    
    /**
     * Computes the months between the start and end dates of row i and stores them in the first
     * integer-typed column after column 0; with no such column nothing is written.
     */
    void escribir_meses(int i)
    {
        String inicio=seccion.valor(i, colname_fecha_inicio);
        tiempo ti=new tiempo(inicio);
        String fin=seccion.valor(i, colname_fecha_fin);
        tiempo tf=new tiempo(fin);
        assert ti!=null && tf!=null;
        intervalo iv=new intervalo(tf, ti);
        int qm=iv.quantos_meses();
        for (int k=1; k<cfg.columnas_secciones[id].n; k++)
        {
            String tipo=cfg.columnas_secciones[id].valor(k, "tipo");
            if (tipo.equals("integer"))
            {
                String colname=cfg.columnas_secciones[id].valor(k, "colname");
                seccion.update(i+1, colname, Integer.toString(qm));
                return ;
            }
        }
    }
    
    /**
     * Only when both dates are present: order them, sort the section by the date columns, then
     * write the month count for row i.
     */
    boolean trata_fechas(int i)
    {
        boolean ret=establece_coherencia_fechas(i);
        if (ret)
        {
            seccion.ordena(colname_fecha_inicio, colname_fecha_fin);
            escribir_meses(i);
        }
        return ret;
    }
    
    /**
     * Writes an in-place edit back to the section after trimming it; date cells first pass through
     * checkeja_fecha, where a null result means the input was rejected.
     */
    protected void s_ha_editat_celda(int i, int j)
    {
        if (lib_2.construyendo(4)) return ;
        String valor=(String) mm.getValueAt(i, j);
        valor=valor.trim();
        String tipo=cfg.columnas_secciones[id].valor(j, "tipo");
        if (tipo.equals("date"))
        {
            valor=pare_curriculum.checkeja_fecha(valor);
            if (valor==null)
            {
                // The flag keeps the clearing below from re-entering this method through
                // tableChanged; the cell is then reselected and reopened for editing.
                lib_2.inicio_construccion(4);
                mm.setValueAt("", i, j);
                t.changeSelection(i, j, false, false);
                t.editCellAt(i, j);
                lib_2.fin_construccion(4);                
                return ;
            }
        }
        String colname=cfg.columnas_secciones[id].valor(j, "colname");
        seccion.update(i+1, colname, valor);
        // Date edits may reorder rows through trata_fechas, so the table is refilled afterwards in
        // every case.
        if (tipo.equals("date") && trata_fechas(i))
            j++;
        omple();        
    }
    
    /**
     * Removes row i from the section and refills the table; treure calls this once per selected
     * row.
     */
    protected boolean baixa(int i)
    {
        seccion.borra_fila(i);
        omple();
        return true;
    }

    /**
     * Fewer than two rows leave the label empty; with 5 rows and 3 selected it reads "5 ítems (3
     * seleccionados)", and a single selection adds nothing.
     */
    protected void update_label_quants()
    {
        int q=mm.getRowCount();
        if (q<2)
            label_quants.setText("");
        else
        {
            String text=q+" ítems";
            int qs=quants_seleccionats();
            if (qs>1)
                text+=" ("+qs+" seleccionados)";
            label_quants.setText(text);
        }
    }

    /**
     * Asks for a local file, uploads it by FTP under the profile's path, then curriculum, then the
     * table name, keeping the file name, and stores the name returned by ftp.put as the row's
     * backup; returns null if the dialog is cancelled.
     */
    private String guarda_fichero()
    {
        String tit=refranys.Entra()+" archivo de respaldo, item "+(row+1)+" sección "+titulo;
        File f_usuari=fichero.file_open_dlg(null, null, tit, this, color+1);
        if (f_usuari==null)
            return null;
        
        cursor.cursor_rellotge(t);
        // The explanation label is borrowed for a progress message; aclaracion below restores its
        // normal text.
        lib_2.digues(label_aclaracion, "subiendo archivo de respaldo "+f_usuari.getName());

        String nomf=p.path()+"curriculum/"+tablename+"/"+f_usuari.getName();
        String nomalla=ftp.put(f_usuari.getAbsolutePath(), nomf);        
        seccion.update(selected_row+1, "respaldo", nomalla);
        omple();
        aclaracion();
        cursor.cursor_normal(t);
        return nomalla;
    }

    /**
     * Drag and drop is allowed unless both a start and an end date column exist; sections with
     * both are sorted by trata_fechas instead.
     */
    private boolean se_pueden_mover_los_items()
    {
        if (colname_fecha_inicio.isEmpty()
         && colname_fecha_fin.isEmpty())
            return true;
        if (colname_fecha_inicio.isEmpty())
            return true;
        if (colname_fecha_fin.isEmpty())
            return true;
        return false;
    }

    /**
     * Equal positions do nothing; otherwise the parent moves the item and returns the section
     * object this panel uses from then on, so seccion is replaced.
     */
    private void canvia_items(int item, int nova_posicio)
    {
        if (item==nova_posicio) return ;
        seccion=pare_curriculum.desplaca_items(seccion.tablename, item, nova_posicio);
        omple();
    }

    /**
     * Matches the first newline-separated part against column 0 of each row and returns the first
     * matching row index, or -1; rows with equal first cells therefore resolve to the earliest
     * one.
     */
    private int index_de_primera_casella(String str)
    {
        String[] parts=str.split("\n");
        int nc=parts.length;
        int nf=mm.getRowCount();
        for (int i=0; i<nf; i++)
        {
            String val=(String) mm.getValueAt(i, 0);
            if (lib_2.iguals(parts[0], val)) return i;
            
        }
        return -1;        
    }
}
