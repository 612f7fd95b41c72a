/*
 * An abstract Swing panel that lists one course's procedures from a Pagina and lets the user
 * create, view, print, download, close or delete the file attached to each. Each time the panel is
 * shown, reset refreshes the session label, copies four columns into the table and preselects the
 * first row that has no archive. Every action reads the selected row through the shared index
 * seleccionat, updates the genera table with SQL and then calls the subclass's refresca.
 * Subclasses also supply fes_fichero_tramit, which writes a row's PDF, and avisa_tramitat, which
 * runs after a row is closed.
 */
package gestion.tramitaciones;

import atributos.comunes.tiempo;

import gestion.aula.Aula;
import gestion.clase.Clase;
import gestion.clase.ClaseDlg;
import gestion.curso.Curso;
import gestion.persona.profesor.Profesor;
import gestion.tramite.Tramite;

import lannolia.app.settings;
import lannolia.sql.update;

import java.awt.Font;

import lib.Pagina;
import lib.Registre;
import lib.boto_de_llista;
import lib.boto_imatge;
import lib.colors;
import lib.cursor;
import lib.fichero;
import lib.ftp;
import lib.lib_2;
import lib.model;
import lib.refranys;

import pdf.pdf_2;

public abstract class Extrem extends javax.swing.JPanel
	{
	/**
	 * Course whose procedures are shown; it supplies the storage path, the SQL course code and the
	 * session queries used below.
	 */
	public Curso c;
	/**
	 * Procedure built from the selected row inside tramita; its codigo and instancia select the
	 * genera row that gets updated.
	 */
	Tramite t;
	/**
	 * Session found by label_dias_restants; while it is null, clicking the info label acts like
	 * Escape instead of opening a dialog.
	 */
	Clase clase;
	/**
	 * Owning window: Escape with no selection hides it, and it parents the file-open dialog in
	 * backup_generic.
	 */
	TramitaCurso pare;
	boto_imatge crear_document,ver,imprimir,baixar;
	boto_de_llista tramitar,borrar;
	private final model model;
	/**
	 * Source rows with columns _tramite, _descripcion, _final, _hecho and _archivo; omple keeps
	 * their order, so table row i is pagina row i.
	 */
	Pagina pagina;
	/**
	 * Index of the selected row in both pagina and the table, or -1 when nothing is selected;
	 * every button action reads pagina at this index.
	 */
	int seleccionat;
	/**
	 * Remote path of the file for the row being closed, set either by the upload in backup_generic
	 * or by PDF generation in tramita, and written into the archivo column.
	 */
	String remot;

	/**
	 * Builds the widgets, then the table model with four titled columns, widths and fonts, and
	 * wraps each button in a helper that carries its icons and hint texts.
	 */
	public Extrem(TramitaCurso _tramits,Curso _c,Pagina _p)
		{
		pare = _tramits;
		setBackground(colors.get_color(2));
		c = _c;
		pagina = _p;
		initComponents();
		panel.setBackground(colors.get_color(0));
		String[] tc = {"trámite","descripción","vencimiento","hecho"};
		int[] widths = {90,600,390,250};
		Font[] fonts =
			{
			settings.font_llistes_minuscules,
			settings.font_llistes,
			settings.font_llistes_petites,
			settings.font_llistes_petites,
			};
		// This must come after initComponents, because taula is created there.
		model = new model(taula,tc,widths,fonts);
		crear_document = new boto_imatge(boto_fer,"fsa.png","fsa.png",

			refranys.clicar() + " para hacer el document",
			2,
			"no sé hacer documentos de este trámite"
			);
		ver = new boto_imatge(boto_ver,"ver.png","nover.png",

			refranys.clicar() + " para ver el documento de este trámite",
			2,
			"hay que tramitar para poder ver documentos"
			);
		imprimir = new boto_imatge(boto_imprimir,"imprimir.png","noimprimir.png",

			refranys.clicar() + " para imprimir el documento de este trámite",
			2,
			"hay tramitar para poder imprimir documentos"
			);
		baixar = new boto_imatge(boto_bajar,"bajar.png","nobajar.png",

			refranys.clicar() + " para descargar el documento",
			2,
			"hay que tramitar antes de poder descargar documentos"
			);
		// These two helpers are bound to the table, unlike the four image buttons above.
		borrar = new boto_de_llista(boto_borrar,taula,"borrar.png","noborrar.png","el tràmit",2);
		tramitar = new boto_de_llista(boto_tramitar,taula,"hacer.png","nohacer.png","el tràmit",2);
		}

	/**
	 * Copies each pagina row into a four-cell Registre, in the same order, and loads the result
	 * into the table model; with no pagina the table is left unchanged.
	 */
	private void omple()
		{
		if (pagina==null) return;
		Pagina pantalla = new Pagina(pagina.titulos.m);
		for (int i=0;i<pagina.n;i++)
			{
			Registre r = new Registre(4);
			int k=0;
			r.c[k++] = pagina.valor(i,"_tramite");
			r.c[k++] = pagina.valor(i,"_descripcion");
			String fi = pagina.valor(i,"_final");
			// The SQL date in _final is converted by the tiempo helper into display text for the
			// "vencimiento" column.
			r.c[k++] = tiempo.sql_to_lunes_1_de_enero(fi);
			r.c[k++] = pagina.valor(i,"_hecho");
			pantalla.add_fila(r);
			}
		model.omple(pantalla);
		}


	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents()
		{

		boto_imprimir = new javax.swing.JButton();
		boto_tramitar = new javax.swing.JButton();
		boto_fer = new javax.swing.JButton();
		boto_ver = new javax.swing.JButton();
		panel = new javax.swing.JScrollPane();
		taula = new javax.swing.JTable();
		boto_borrar = new javax.swing.JButton();
		label_quants = new javax.swing.JLabel();
		boto_bajar = new javax.swing.JButton();
		label_info = new javax.swing.JLabel();

		// A click on the panel background clears the row selection.
		addMouseListener(new java.awt.event.MouseAdapter()
			{
			public void mouseClicked(java.awt.event.MouseEvent evt)
				{
				reset_seleccio(evt);
				}
			});
		// This fires every time the panel becomes visible, so reset reloads the label and the
		// table on each showing.
		addComponentListener(new java.awt.event.ComponentAdapter()
			{
			public void componentShown(java.awt.event.ComponentEvent evt)
				{
				mostrat(evt);
				}
			});

		boto_imprimir.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		boto_imprimir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/imprimir.png"))); // NOI18N
		boto_imprimir.setText(" ");
		boto_imprimir.setBorder(null);
		boto_imprimir.addActionListener(new java.awt.event.ActionListener()
			{
			public void actionPerformed(java.awt.event.ActionEvent evt)
				{
				imprimir_fichero_tramite(evt);
				}
			});

		boto_tramitar.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		boto_tramitar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/nohacer.png"))); // NOI18N
		boto_tramitar.setBorder(null);
		boto_tramitar.addActionListener(new java.awt.event.ActionListener()
			{
			public void actionPerformed(java.awt.event.ActionEvent evt)
				{
				tramita(evt);
				}
			});

		boto_fer.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		boto_fer.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/fsa.png"))); // NOI18N
		boto_fer.setText(" ");
		boto_fer.setBorder(null);
		boto_fer.addActionListener(new java.awt.event.ActionListener()
			{
			public void actionPerformed(java.awt.event.ActionEvent evt)
				{
				hacer_fichero_tramite(evt);
				}
			});

		boto_ver.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		boto_ver.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/ver.png"))); // NOI18N
		boto_ver.setText(" ");
		boto_ver.setBorder(null);
		boto_ver.addActionListener(new java.awt.event.ActionListener()
			{
			public void actionPerformed(java.awt.event.ActionEvent evt)
				{
				ver(evt);
				}
			});

		panel.addMouseListener(new java.awt.event.MouseAdapter()
			{
			public void mouseClicked(java.awt.event.MouseEvent evt)
				{
				reset_seleccio(evt);
				}
			});

		taula.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
		taula.setModel(new javax.swing.table.DefaultTableModel(
			new Object[][]
				{

				},
				new String []
					{

					}
			));
		taula.setRowHeight(40);
		// A click on the row that is already selected opens that row's file, or starts the closing
		// flow; see selecciona(int).
		taula.addMouseListener(new java.awt.event.MouseAdapter()
			{
			public void mouseClicked(java.awt.event.MouseEvent evt)
				{
				selecciona(evt);
				}
			});
		// Escape first clears the selection, and a second press hides the parent window.
		taula.addKeyListener(new java.awt.event.KeyAdapter()
			{
			public void keyPressed(java.awt.event.KeyEvent evt)
				{
				escape(evt);
				}
                });
		panel.setViewportView(taula);

		boto_borrar.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		boto_borrar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/borrar.png"))); // NOI18N
		boto_borrar.setBorder(null);
		boto_borrar.addActionListener(new java.awt.event.ActionListener()
			{
			public void actionPerformed(java.awt.event.ActionEvent evt)
				{
				borrar(evt);
				}
			});

		label_quants.setForeground(new java.awt.Color(255, 255, 255));
		label_quants.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		label_quants.setText("jLabel1");

		boto_bajar.setFont(new java.awt.Font("Times New Roman", 0, 24)); // NOI18N
		boto_bajar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/bajar.png"))); // NOI18N
		boto_bajar.setText(" ");
		boto_bajar.setBorder(null);
		boto_bajar.addActionListener(new java.awt.event.ActionListener()
			{
			public void actionPerformed(java.awt.event.ActionEvent evt)
				{
				baixa(evt);
				}
			});

		label_info.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
		label_info.setText("el curso està en espera de empezar");
		label_info.addMouseListener(new java.awt.event.MouseAdapter()
			{
			public void mouseClicked(java.awt.event.MouseEvent evt)
				{
				info_clase(evt);
				}
			});

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
					.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(boto_borrar, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(label_quants))
					.addGroup(layout.createSequentialGroup()
						.addGap(10, 10, 10)
						.addComponent(panel, javax.swing.GroupLayout.DEFAULT_SIZE, 816, Short.MAX_VALUE)))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(boto_ver)
					.addComponent(boto_fer)
					.addComponent(boto_imprimir)
					.addComponent(boto_bajar)
					.addComponent(boto_tramitar, javax.swing.GroupLayout.PREFERRED_SIZE, 107, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addGap(18, 18, 18))
			.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGap(103, 103, 103)
					.addComponent(label_info, javax.swing.GroupLayout.PREFERRED_SIZE, 723, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addContainerGap(135, Short.MAX_VALUE))));
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
					.addComponent(panel, javax.swing.GroupLayout.DEFAULT_SIZE, 338, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addComponent(boto_fer)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(boto_ver)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(boto_imprimir)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(boto_bajar)
						.addGap(0, 0, Short.MAX_VALUE)))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(boto_borrar, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(label_quants)
					.addComponent(boto_tramitar, javax.swing.GroupLayout.Alignment.TRAILING))
				.addContainerGap())
			.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
					.addContainerGap(363, Short.MAX_VALUE)
					.addComponent(label_info, javax.swing.GroupLayout.PREFERRED_SIZE, 57, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addContainerGap())));
		}// </editor-fold>//GEN-END:initComponents


	/**
	 * Returns the first row whose _archivo fails lib_2.es_valid, or -1 when every row passes; for
	 * example, with archives on rows 0 and 1 only, it returns 2.
	 */
	int proximo()
		{
		for (int i=0;i<pagina.n;i++)
			{
			String archivo = pagina.valor(i,"_archivo");
			if (!lib_2.es_valid(archivo))
				return i;
			}
		return -1;
		}
	/**
	 * The label runs first because it sets clase. seleccionat is cleared before selecting, so the
	 * preselected row is not treated as a second click on the same row, which would start tramita
	 * or ver.
	 */
	protected void reset()
		{
		label_dias_restants();
		omple();
		seleccionat = -1;
		selecciona(proximo());
		}
	private void mostrat(java.awt.event.ComponentEvent evt)
		{
		reset();
		}
	/**
	 * Create is always enabled. View, print and download are enabled when the row has an _archivo
	 * or the course reports a file for its code.
	 */
	void enables()
		{
		String ct = pagina.valor(seleccionat,"_tramite");
		boolean permet_fer_lo = true;
		boolean hi_ha_arxiu = !lib_2.es_null_o_buit(pagina.valor(seleccionat,"_archivo"));
		if (!hi_ha_arxiu)
			hi_ha_arxiu = c.existe_fichero_tramite(ct);

		crear_document.set_enabled(permet_fer_lo);
		borrar.enable();
		tramitar.enable();
		ver.set_enabled(hi_ha_arxiu);
		imprimir.set_enabled(hi_ha_arxiu);
		baixar.set_enabled(hi_ha_arxiu);
		// With 5 rows the label reads "5 tràmites"; with 4 or fewer it is blanked.
		if (pagina.n>4)
			{
			label_quants.setText(pagina.n + " tràmites");
			}
		else	
			label_quants.setText("");
		}

	/**
	 * Splits the row's code into a base code and an instance number using Tramite's helpers, and
	 * returns a new Tramite carrying both.
	 */
	Tramite fila()
		{
		String codigo = pagina.valor(seleccionat,"_tramite");
		int instancia = Tramite.instancia(codigo);
		codigo = Tramite.codi_pelat(codigo);
		Tramite tr = new Tramite(codigo);
		tr.instancia = instancia;
		return tr;
		}
	/**
	 * The subclass writes the document for procedure t into f.
	 */
	public abstract void fes_fichero_tramit(pdf_2 f,Tramite t);
	public abstract void avisa_tramitat();
	/**
	 * Hook used for the AVA code instead of the confirmation flow; it does nothing here.
	 */
	void tramita_acta()
		{
		}
	/**
	 * Asks whether the user already has the file. "atrás" cancels, "sí" uploads a user-chosen
	 * file, and "no" generates the PDF. Then the genera row is stamped with the current time and
	 * its archivo is set.
	 */
	private void tramita(java.awt.event.ActionEvent evt)
		{
		String codigo = pagina.valor(seleccionat,"_tramite");
		if (codigo.equals("AVA"))
			{
			tramita_acta();
			return;
			}
		String dsc = lib_2.primera_minuscula(pagina.valor(seleccionat,"_descripcion"));
		String msg = "¿Tenéis disponible el archivo correspondiente al trámite " + dsc + "?";
		if (codigo.equals("ENQ"))
			msg = "¿Tenéis escaneado algún archivo con las encuestas de los alumnos";
		if (codigo.equals("AVA"))
			msg = "¿Tenéis escaneado el archivo con las calificaciones?";

		// The answer is compared as text with the button labels passed here, so the labels and the
		// equals checks below must change together.
		String confirmacio = "no";
		confirmacio = lib_2.si_no_cancel(msg,lib_2.majusculitza_inicials(dsc),"sí","no","atrás");
		if (confirmacio.equals("atrás")) return;
		if (confirmacio.equals("sí"))
			if (!backup_generic()) return;
		cursor.cursor_rellotge(this);
		t = fila();
		if (confirmacio.equals("no"))
			{
			pdf_2 f = new pdf_2(c);
			fes_fichero_tramit(f,t);
			// The stored path is the course path followed by the procedure's file name.
			remot = c.path() + t.fichero;
			}
		String sql = "update genera set hecho = ts_current_timestamp()";
		sql += ", archivo = " + lib_2.value(remot);
		sql += " where tramite = " + t.codigo.value();
		sql += " and instancia = " + t.instancia;
		sql += " and curso = " + c.codigo.value() + ";";
		// sql_update gives the affected row count; anything other than 1 shows an error, but the
		// notify and refresh still run.
		if (1!=update.sql_update(sql))
			lib_2.error("No he podido cerrar el trámite");
		avisa_tramitat();
		refresca();
		cursor.cursor_normal(this);
		}
	protected abstract void refresca();
	/**
	 * -1 clears the selection. Otherwise the row is selected and scrolled into view. Selecting the
	 * row that is already selected either starts tramita (when it has no archive), returning
	 * before seleccionat and the buttons are updated here, or opens the file with ver.
	 */
	private void selecciona(int i)
		{
		if (i==-1)
			{
			taula.clearSelection();
			}
		else
			{
			taula.setRowSelectionInterval(i, i);
			taula.scrollRectToVisible(taula.getCellRect(i, 0, true));
			if (seleccionat == i)
				{
				String archivo = pagina.valor(seleccionat,"_archivo");
				if (lib_2.es_null_o_buit(archivo))
					{
					tramita(null);
					return;
					}
				ver(null);
				}
			}
		seleccionat = i;
		enables();
		}
	/**
	 * rowAtPoint returns -1 below the last row, so such a click clears the selection.
	 */
	private void selecciona(java.awt.event.MouseEvent evt)
		{
		int i = taula.rowAtPoint(evt.getPoint());
		selecciona(i);
		}
	/**
	 * Removes the row's remote file through ftp, then deletes its genera row. The result of the
	 * delete is not checked.
	 */
	void borra()
		{
		cursor.cursor_rellotge(this);
		String archivo = pagina.valor(seleccionat,"_archivo");
		ftp.borra(archivo);
		String codigo = pagina.valor(seleccionat,"_tramite");
		// A code such as "ENQ_2" gives pos 3, instancia 2 and codigo "ENQ"; without an underscore,
		// or with one at index 0, the instance stays 1. A suffix that is not numeric makes
		// parseInt throw NumberFormatException.
		int pos = codigo.indexOf("_");
		int instancia = 1;
		if (pos>0)
                    {
                    String si = codigo.substring(pos+1);
                    instancia = Integer.parseInt(si);
                    codigo = codigo.substring(0,pos);
                    }
		String sql = "delete from genera where tramite = " + lib_2.value(codigo);
		sql += " and instancia = " + instancia;
		sql += " and curso = " + c.codigo.value() + ";";
		update.sql_update(sql);
		refresca();
		cursor.cursor_normal(this);
		}
	/**
	 * Uses the row's _archivo, or else the course's file for the code, and asks where to save it;
	 * it does nothing when neither exists.
	 */
	private void baixa(java.awt.event.ActionEvent evt)
		{
		String archivo = pagina.valor(seleccionat,"_archivo");
		if (lib_2.es_null_o_buit(archivo))
			{
			String ct = pagina.valor(seleccionat,"_tramite");
			if (c.existe_fichero_tramite(ct))
				archivo = c.nombre_fichero_tramite(ct);
			}
		if (!lib_2.es_null_o_buit(archivo))
			{
			cursor.cursor_rellotge(this);
			fichero.dlg_save_preguntant_desti(archivo);
			cursor.cursor_normal(this);
			}
		}
	private void borrar(java.awt.event.ActionEvent evt)
		{
		borra();
		}
	private void reset_seleccio(java.awt.event.MouseEvent evt)
		{
		selecciona(-1);
		}
	/**
	 * With nothing selected Escape hides the parent; otherwise it only clears the selection.
	 */
	private void escape(java.awt.event.KeyEvent evt)
		{
		if (java.awt.event.KeyEvent.VK_ESCAPE==evt.getKeyCode())
			{
			if (seleccionat==-1)
				pare.setVisible(false);
			else
				selecciona(-1);
			}
		}
	/**
	 * Finds the file the same way as baixa and opens it. The .pdf branch wraps the open in the
	 * wait cursor, and both branches call fichero.obrir.
	 */
	private void ver(java.awt.event.ActionEvent evt)
		{
		cursor.cursor_rellotge(this);
		String archivo = pagina.valor(seleccionat,"_archivo");
		if (lib_2.es_null_o_buit(archivo))
			{
			String ct = pagina.valor(seleccionat,"_tramite");
			if (c.existe_fichero_tramite(ct))
				archivo = c.nombre_fichero_tramite(ct);
			}
		if (!lib_2.es_null_o_buit(archivo))
			{
			fichero f = new fichero(archivo);
			String ext = f.extension();
			if (ext.equals(".pdf"))
				{
				cursor.cursor_rellotge(this);
				fichero.obrir(archivo);
				cursor.cursor_normal(this);
				}
			else
				fichero.obrir(archivo);
			}
		cursor.cursor_normal(this);
		}
	/**
	 * Finds the file the same way as baixa and sends it to the printer.
	 */
	private void imprimir_fichero_tramite(java.awt.event.ActionEvent evt)
		{
		String archivo = pagina.valor(seleccionat,"_archivo");
		if (lib_2.es_null_o_buit(archivo))
			{
			String ct = pagina.valor(seleccionat,"_tramite");
			if (c.existe_fichero_tramite(ct))
				archivo = c.nombre_fichero_tramite(ct);
			}
		if (!lib_2.es_null_o_buit(archivo))
			{
			cursor.cursor_rellotge(this);
			fichero.imprimir(archivo);
			cursor.cursor_normal(this);
			}
		}
	/**
	 * Stores the remote name in archivo before generating the PDF and leaves hecho untouched, so
	 * the row gains a file without being closed. enables then relies on the course's file check,
	 * because pagina is not reloaded.
	 */
	private void hacer_fichero_tramite(java.awt.event.ActionEvent evt)
		{
		cursor.cursor_rellotge(this);
		pdf_2 f = new pdf_2(c);
		Tramite tr = fila();
		String nomremot = c.path() + tr.fichero;
		String sql = "update genera set archivo = " + lib_2.value(nomremot);
		sql += " where curso = " + c.codigo.value() + " and tramite = " + tr.codigo.value();
		sql += " and instancia = " + tr.instancia;
		update.sql_update(sql);
		fes_fichero_tramit(f,tr);
		cursor.cursor_normal(this);
		enables();
		}
	/**
	 * With no known session this behaves like Escape; otherwise it opens the session dialog.
	 */
	private void info_clase(java.awt.event.MouseEvent evt)
		{
		if (clase==null)
			{
			if (seleccionat==-1)
				pare.setVisible(false);
			else
				selecciona(-1);
			}
		else
			{
			new ClaseDlg(clase,3);
			}
		}
	/**
	 * Opens a file chooser titled with the row description and course code. A cancelled chooser
	 * returns false. Otherwise the file is uploaded to the course path, and the result is true
	 * only when ftp.put returned a remote name, which is kept in remot.
	 */
	public boolean backup_generic()
		{
		String tit = refranys.Entra() + " archivo " + pagina.valor(seleccionat,"_descripcion") + " del curso " + c.codigo.s;
		java.io.File f_usuari = fichero.file_open_dlg(
			"archivos de cualquier tipo",
			null,
			tit,this.pare,2);
		if (f_usuari == null)
			return false;
		new fichero(f_usuari.getAbsolutePath());
		remot = ftp.put(f_usuari.getAbsolutePath(),c.path());
		return remot != null;
		}
	protected void amaga_label_dias_restants()
		{
		label_info.setVisible(false);
		}
	/**
	 * Strips a leading "Aula " and lowercases the rest, so "Aula B2" becomes "el aula b2" and
	 * "Sala 3" becomes "el aula sala 3".
	 */
	private String el_aula(String spc)
		{
		String l_aula = spc;
		if (l_aula.startsWith("Aula "))
			l_aula = l_aula.substring(5);
		l_aula = "el aula " + l_aula.toLowerCase();
		return l_aula;
		}
	/**
	 * Uses the session running now, or else the next one; -1 for both means the course has ended.
	 * Otherwise it sets clase and describes the teacher, room and end time, or which session comes
	 * next and when.
	 */
	protected void label_dias_restants()
		{
		int sesion = c.sesion_de_ahora_mismo();
		boolean clase_ara_mateix = sesion!=-1;
		if (!clase_ara_mateix)
			sesion = c.proxima_sesion();
		String str;
		if (sesion==-1)
			{
			str = "El curso ya terminó";
			}
		else
			{
			clase = new Clase(c,sesion);
			Profesor p = c.profesor_de_la_sesion(sesion);
			Aula a = c.aula_de_la_sesion(sesion);
			String l_aula = el_aula(a.id());
			String hora_final = c.hora_final_de_la_sesion(sesion);
						
			str = p.alias_y_apellido();
			if (clase_ara_mateix)
				{
				// Keeps the first five characters of the end time, for example "18:30:00" becomes
				// "18:30", before the tiempo helper formats it.
				hora_final = hora_final.substring(0,5);
				str += " está dando clase en " + l_aula + " hasta las " + tiempo.hora_de_8_dos_puntos_00_a_8_punto_oo(hora_final);
                } 
			else	
                {
				// For session 3 the text reads "darà la 3a clase", followed by the day text from
				// the course.
				str += " darà la " + sesion + "a clase ";
				str += c.dia_de_la_proxima_clase();
                }
			}
		label_info.setText(str);
		}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton boto_bajar;
	private javax.swing.JButton boto_borrar;
	private javax.swing.JButton boto_fer;
	private javax.swing.JButton boto_imprimir;
	private javax.swing.JButton boto_tramitar;
	private javax.swing.JButton boto_ver;
	/**
	 * Clicking this label calls info_clase, and amaga_label_dias_restants hides it.
	 */
	private javax.swing.JLabel label_info;
	private javax.swing.JLabel label_quants;
	private javax.swing.JScrollPane panel;
	/**
	 * The rows are filled by model.omple and match pagina row for row, so a table index can be
	 * used directly as seleccionat.
	 */
	private javax.swing.JTable taula;
	// End of variables declaration//GEN-END:variables
	}
