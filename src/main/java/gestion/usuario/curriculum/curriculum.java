/*
 * Shows one person's curriculum in a dialog with one tab per section. The section list and each
 * section's columns are read from the "curriculums" database once and cached in shared cfg fields.
 * The constructor then finds the person's schema, builds a form tab or a table tab for each
 * section, and reselects the tab that was open when the dialog was last closed. The buttons build
 * a PDF with pdf_2, open or print it, and upload it over FTP under the person's remote path, or
 * download every stored copy. Closing the window or pressing OK stores the selected tab index in
 * settings, and the next dialog reads it back.
 */
package gestion.usuario.curriculum;

import atributos.comunes.dialogo;
import atributos.comunes.tiempo;

import gestion.persona.profesor.Profesor;
import gestion.usuario.Usuario;

import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.sql.query;

import lib.Pagina;
import lib.boto_imatge;
import lib.colors;
import lib.cursor;
import lib.fichero;
import lib.ftp;
import lib.lib_2;
import lib.refranys;

import pdf.pdf_2;

public class curriculum extends dialogo
{
/**
 * Person whose curriculum is shown; it supplies the title name, the photo for the PDF and the
 * remote FTP path, and it is assigned before initComponents and set_botons read it.
 */
Profesor profesor;
protected boto_imatge ok;
protected boto_imatge ver;
protected boto_imatge imprimir;
protected boto_imatge bajar;
/**
 * Overwritten on every pass of add_tabs, so after construction it holds the table of the last
 * section built.
 */
private tabla_seccion_curriculum seccion;
/**
 * Schema holding all of this person's section tables; every table name used here is built as
 * esquema + "." + tablename.
 */
public String esquema;
public int numero_de_modificaciones_realizadas;
public int numero_de_letras_escritas;

 public curriculum(Profesor prof,int cc)
 {
 super(cc);
 // Must run before add_tabs, which loops over cfg.secciones_curriculum; the cached pages are
 // reused by every later dialog.
 init_secciones_curriculum();
  profesor = prof;
 // Creates the Swing fields (tab, buttons, label), so every line below that touches them has to
 // come after it.
 initComponents();
 String tit = "Hoja de vida " + profesor.del_profesor_nombres_y_apellido();
  // When Usuario.soc_jo is true for this person, the title speaks to the current user (curusr.tu)
  // and not about a third party.
  if ( Usuario.soc_jo(profesor) ) tit = "Esta es la hoja de vida que en IKIAM consta sobre ti, " + curusr.tu;
 setTitle(tit);
 // The tab background uses color+1, the same shade passed to each section panel in add_tabs.
 tab.setBackground(colors.get_color(color+1));
 set_botons();
 label_info.setText("");
 numero_de_modificaciones_realizadas = 0;

 // The schema name comes from the database function fns applied to the person's quoted alias
 // string, so the mapping from person to schema is kept in the database.
 esquema = lib_2.select("curriculums","fns(" + lib_2.value(profesor.alias_apellido_y_cedula()) + ")" );


 // add_tabs as written returns true after adding every section, so the dialog is always selected
 // and shown.
 if ( !add_tabs() ) return;

 int curtab = settings.get_integer_setting("tab_curriculum");
 // The stored index can point past the last tab when there are fewer sections now; for example a
 // stored 7 with 5 tabs falls back to 0, and 0 is saved back.
 if ( curtab >= tab.getTabCount() ) { curtab = 0; settings.set_integer_setting("tab_curriculum",0); }

 tab.setSelectedIndex(curtab);
 setVisible(true);
  }

  /**
   * Loads the section list ordered by orden and, for each section number 1 to n, its columns
   * ordered by orden. The later lookups cfg.columnas_secciones[id] use the section's orden value
   * as id.
   */
  void init_secciones_curriculum()
  {
  // A non-null list means the metadata was already loaded in this session; nothing is reloaded.
  if ( cfg.secciones_curriculum != null ) return;
  String sql = "select * from secciones_curriculum order by orden" ;
  cfg.secciones_curriculum = query.sql_query("curriculums",sql);
  int n = cfg.secciones_curriculum.n;
  // Sized 1+n so the array index equals the section number; slot 0 stays null.
  cfg.columnas_secciones = new Pagina[1+n];
  for ( int idseccion=1; idseccion<=n; idseccion++)
   {
   sql = "select * from columnas_seccion where idseccion = " + idseccion + " order by orden" ;
   cfg.columnas_secciones[idseccion] = query.sql_query("curriculums",sql);
   }
  }

/**
 * Wraps each raw JButton in a boto_imatge that carries its icons, tooltip and color. OK and print
 * start hidden. The PDF and download buttons are shown explicitly only when the curriculum belongs
 * to the current user.
 */
private void set_botons()
 {
 String tt=refranys.clicar() + " para " + refranys.guardar() + " esta hoja de vida";
 ok = new boto_imatge(boto_ok,"ok_petit.png","nook_petit.png",tt,color);
 ok.oculta();
 tt=refranys.clicar() + " para " +refranys.construir()+ " el " + refranys.archivo() + " con la hoja de vida" ;
 ver = new boto_imatge(boto_ver,"pdf.png",null,tt,color);
  imprimir = new boto_imatge(boto_imprimir,"imprimir.png","noimprimir.png",refranys.clicar() + " para imprimir esta hoja de vida ",color);
 imprimir.oculta();
 tt=refranys.clicar() + " para " + refranys.descargar() + " todos los respaldos de esta hoja de vida" ;
 bajar = new boto_imatge(boto_download,"bajar.png","nobajar.png",tt,color);
 if ( Usuario.soc_jo(profesor) ) { ver.mostra(); bajar.mostra();}
 }

/**
 * Builds one tab per section row. Sections whose formato is "formulario" get a seccion_formulario;
 * all others get a seccion_tabla. Labels look like "3. Publications" in bold HTML.
 */
private boolean add_tabs()
 {
 tab.setFont(settings.font_llistes);
 tab.setForeground(colors.get_color(5));
 // Clearing first keeps a repeated call from duplicating tabs.
 tab.removeAll();
 for (int i=0; i < cfg.secciones_curriculum.n; i++)
  {
  String tablename = esquema + "." + cfg.secciones_curriculum.valor(i,"tablename"); ;
  seccion = new tabla_seccion_curriculum(tablename);
  // The orden value serves both as the tab number and as the section id that indexes the column
  // metadata.
  int id = Integer.parseInt(cfg.secciones_curriculum.valor(i,"orden"));
  String titulo = cfg.secciones_curriculum.valor(i,"seccion");
  String format = cfg.secciones_curriculum.valor(i,"formato");
   if ( format.equals("formulario") ) {
                                     // When the form's table is not valid, the person's curriculum
                                     // is created and the section is read again, so the form never
                                     // opens on a missing table.
                                     if ( !lib_2.es_valida(seccion) ) // estes vacio?
                                        {
                                        profesor.crea_curriculum(); // lo crea
                                        seccion = new tabla_seccion_curriculum(tablename);
                                        }
                                     seccion_formulario sf = new seccion_formulario(this,id,seccion,color+1);
                                     tab.addTab("<html><b>" + id + ". " + titulo + "</b></html>",sf);
                                     }
                                  else {
                                       seccion_tabla st = new seccion_tabla(this,titulo,seccion,profesor,color+1);
                                       tab.addTab("<html><b>" + id + ". " + titulo + "</b></html>",st);
                                       }
  }
 return true;
 }

/**
 * Returns "" for an empty input and tiempo's canonical form for a readable date. For an unreadable
 * one it shows an error that uses today's date as an example and returns null, so callers must
 * tell "" (no date) apart from null (reject).
 */
public String checkeja_fecha(String valor)
  {
  if ( valor.isEmpty() ) return "";
  valor = tiempo.parseja(valor); // canonitzo
  if ( valor == null )
    {
    String text = tiempo.hoy().canoniza_fecha();
    lib_2.error(refranys.entra() + " las fechas en formato dd/mm/aa, como por ejemplo " + text + "." );
    return null;
    }
  return valor;
  }

/**
 * Asks the database function desplaca_items to move one item to a new position within the
 * schema-qualified table. It returns a freshly read table, and callers should replace their copy
 * because items were renumbered on the server.
 */
public tabla_seccion_curriculum desplaca_items(String tablename,int item,int nueva_posicion)
 {
 tablename = esquema + "." + tablename;
 String sql = "select desplaca_items(" + lib_2.value(tablename)+ "," + item  + "," + nueva_posicion + ")";
 query.sql_query("curriculums",sql);
 lib_2.output("Canvi de items fet");
 return new tabla_seccion_curriculum(tablename);
 }

@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        tab = new javax.swing.JTabbedPane();
        boto_ver = new javax.swing.JButton();
        boto_imprimir = new javax.swing.JButton();
        boto_ok = new javax.swing.JButton();
        boto_download = new javax.swing.JButton();
        label_info = new javax.swing.JLabel();

        // The default close is disabled, so the window's close button goes only through tancant,
        // which saves the tab index before dispose.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                tancant(evt);
            }
        });

        tab.setTabLayoutPolicy(javax.swing.JTabbedPane.SCROLL_TAB_LAYOUT);
        tab.setPreferredSize(new java.awt.Dimension(800, 500));

        boto_ver.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/ver.png"))); // NOI18N
        boto_ver.setBorder(null);
        boto_ver.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ver(evt);
            }
        });

        boto_imprimir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/imprimir.png"))); // NOI18N
        boto_imprimir.setBorder(null);
        boto_imprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                imprimir(evt);
            }
        });

        boto_ok.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/ok_petit.png"))); // NOI18N
        boto_ok.setBorder(null);
        boto_ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ok(evt);
            }
        });

        boto_download.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/bajar.png"))); // NOI18N
        boto_download.setBorder(null);
        boto_download.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bajar(evt);
            }
        });

        label_info.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        label_info.setForeground(new java.awt.Color(255, 255, 255));
        label_info.setText("jLabel1");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(tab, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(boto_ver, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(boto_imprimir, javax.swing.GroupLayout.PREFERRED_SIZE, 81, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(boto_download, javax.swing.GroupLayout.PREFERRED_SIZE, 81, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(25, 25, 25)
                        .addComponent(label_info, javax.swing.GroupLayout.DEFAULT_SIZE, 733, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(boto_ok, javax.swing.GroupLayout.PREFERRED_SIZE, 81, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(20, 20, 20))
        );

        // Links the widths of the PDF and print buttons, and later the heights of three buttons,
        // so they line up.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {boto_imprimir, boto_ver});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(tab, javax.swing.GroupLayout.PREFERRED_SIZE, 500, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(boto_ver, javax.swing.GroupLayout.PREFERRED_SIZE, 73, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(boto_imprimir)
                            .addComponent(boto_ok)
                            .addComponent(boto_download))
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addGap(29, 29, 29)
                        .addComponent(label_info)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
            )
        );

        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {boto_download, boto_imprimir, boto_ver});

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents


/**
 * Builds the curriculum PDF from the person's name, photo and schema and returns the file name
 * pdf_2 produced. Callers treat null as "nothing to open".
 */
private String haz_curriculum( )
 {
 pdf_2 pdf = new pdf_2(profesor.nombres_y_apellidos(),profesor.foto.s,esquema);
 pdf.fes_fichero_curriculum();
 return pdf.nomfichero;
 }

/**
 * Shows a wait cursor while building, opens the PDF locally, then uploads it to the person's path
 * plus "curriculum/" plus the file's name and extension.
 */
private void ver(java.awt.event.ActionEvent evt)
 {
 cursor.cursor_rellotge(this);
 String nomf = haz_curriculum();
 if ( nomf != null)
  {
  fichero.obrir_fitxer_local(nomf);
  String remot = profesor.path() + "curriculum/" + fichero.nombre_pelado_y_extension(nomf);
  ftp.put(nomf,remot); // agrego
  }
 cursor.cursor_normal(this);
 }

/**
 * Same as ver, except the file is sent to the printer and not opened; the uploaded copy goes to
 * the same remote folder.
 */
private void imprimir(java.awt.event.ActionEvent evt)//GEN-FIRST:event_boto_imprimirActionPerformed
 {
 cursor.cursor_rellotge(this);
 String nomf = haz_curriculum();
 if ( nomf != null)
  {
  fichero.imprimir_fichero_local(nomf);
  String remot = profesor.path() + "curriculum/" + fichero.nombre_pelado_y_extension(nomf);
  ftp.put(nomf,remot); // agrego
  }
 cursor.cursor_normal(this);
 }

/**
 * Downloads everything under the person's remote "curriculum/" folder, passing label_info so the
 * download can write into that label. It then opens the local folder that ftp maps that path to,
 * if there is one.
 */
private void bajar(java.awt.event.ActionEvent evt)//GEN-FIRST:event_bajar
 {
 cursor.cursor_rellotge(this);
 String path = profesor.path() + "curriculum/" ;
 ftp.descargar_curriculum(path,label_info);
 String nomdir = ftp.remot_a_local(path);
 if ( nomdir != null ) fichero.obrir_fitxer_local(nomdir);
 cursor.cursor_normal(this);
 }

/**
 * Saves the selected tab so the next dialog reopens on it, and only then disposes.
 */
private void close()
 {
 int curtab = tab.getSelectedIndex();
 settings.set_integer_setting("tab_curriculum",curtab);
 dispose();
 }

/**
 * Closing the window is treated exactly like pressing OK.
 */
private void tancant(java.awt.event.WindowEvent evt)//GEN-FIRST:event_tancant
 {
 ok();
 }

private void ok(java.awt.event.ActionEvent evt)//GEN-FIRST:event_boto_ok
 {
 ok();
 }

/**
 * Only closes the dialog; edits are written by the section objects as they happen, not here.
 */
private void ok()
 {
 close();
 }

@Override
public void anadir() {
    throw new UnsupportedOperationException("Not supported yet.");
}

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton boto_download;
    private javax.swing.JButton boto_imprimir;
    private javax.swing.JButton boto_ok;
    private javax.swing.JButton boto_ver;
    private javax.swing.JLabel label_info;
    /**
     * Holds one panel per section, in the order of the section list.
     */
    private javax.swing.JTabbedPane tab;
    // End of variables declaration//GEN-END:variables
}
