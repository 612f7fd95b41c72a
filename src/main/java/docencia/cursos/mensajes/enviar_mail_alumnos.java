/*
 * Builds a dialog that lets the current teacher email the students of a course, or of one of its
 * groups. The constructor builds the widgets, then init fills the group combo, sets the title and
 * loads recipient addresses through a SQL query, and set_label_info shows their count. Typing in
 * the subject or body, and adding or removing attachments, each call enable_botons, which turns
 * the send button on or off. Choosing a group swaps c for a group-specific Curso and reloads the
 * recipients. Sending queries the recipients again and passes them, with the subject, body and
 * attachment paths, to mail.envia.
 */
package docencia.cursos.mensajes;

import atributos.comunes.dialogo;

import gestion.curso.Curso;

import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.mail.mail;
import lannolia.mail.send_dlg;
import lannolia.sql.query;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import lib.Pagina;
import lib.boto_imatge;
import lib.colors;
import lib.cursor;
import lib.fichero;
import lib.lib_2;
import lib.model;
import lib.refranys;

public class enviar_mail_alumnos extends dialogo
{
    /**
     * Trimmed subject text, reread from edit_subject by enable_botons and enviar.
     */
    String subject;
    /**
     * Course the queries and title use; canvia_combo_grupos replaces it with a group course when a
     * group is chosen, and sets it back to c_todos otherwise.
     */
    Curso c;
    /**
     * The course passed to the constructor, kept so that picking the all-groups entry can restore
     * c.
     */
    private Curso c_todos;
    model modeloAdjuntos;
    boto_imatge  adjuntar, enviar;

    grupos grupos;
    /**
     * destinataris holds the addresses behind the count in label_info; adjunts holds the absolute
     * paths of attached files, in the same order as the table rows.
     */
    List<String> destinataris,  adjunts;
    private JButton boto_adjuntar;
    private JButton boto_enviar;
    private JComboBox combo_grupos;
    private JTextField edit_subject;
    private JScrollPane jScrollPane1;
    private JLabel label_adjunts;
    private JLabel label_info;
    private JScrollPane pane_adjunts;
    private JTable t_adjunts;
    private JTextArea ta_msg;

    /** Creates new form enviar_mail_alumnos */
    public enviar_mail_alumnos(Curso _c, int _color)
    {
        super(_color);
        initComponents();
        c = _c;
        c_todos = _c;
        subject = "";
        color = _color;
        // init needs the widgets made by initComponents and the color field, so both must be set
        // first; set_label_info below then reads destinataris, which init loads.
        init();
        label_info.setFont(new Font("Tahoma", 0, 24));
        label_info.setForeground(colors.tope_contrast(color));
        label_adjunts.setText("");
        set_label_info();
        setVisible(true);
    }

    private void colors_i_fonts()
    {
        edit_subject.setFont(settings.font_llistes);
        edit_subject.setBorder( BorderFactory.createEmptyBorder(0,10,0,10) );

        ta_msg.setFont(settings.font_llistes);
        ta_msg.setBorder( BorderFactory.createEmptyBorder(0,10,0,10) );
        ta_msg.setLineWrap(true);
        ta_msg.setWrapStyleWord(true);
    }

    /**
     * Replaces the DefaultTableModel set in initComponents with a one-column model and raises the
     * row height from 15 to 26.
     */
    private void crea_llista_adjunts() {
        String [] titulos = {""};
        Font [] fuentes = {settings.font_llistes_minuscules};
        modeloAdjuntos = new model(t_adjunts, titulos, fuentes);
        t_adjunts.setModel(modeloAdjuntos);
        t_adjunts.setRowHeight( 26 );
        pane_adjunts.setBackground( colors.get_color(1) );
        pane_adjunts.setBorder(null);
        t_adjunts.setBackground( colors.get_color( color ) );
        t_adjunts.setBorder(null);
    }

    /**
     * Title prefix naming the subject, plus the semester when the course is archived; callers
     * append the group name after the trailing dash.
     */
    String titfix()
    {
        String titulo="Enviando mail a tus estudiantes de " + c.a.asignatura.s;
        if( c.estado.equals("archivado") )
            titulo += " del " + c.Primer_Semestre_2000().toLowerCase();

        return titulo + " - ";
    }

    private void init()
    {
        colors_i_fonts();
        crea_llista_adjunts();

        grupos=new grupos(combo_grupos, c);
        int n= grupos.combo.getItemCount();
        // Two items mean the all-groups entry plus a single group, so the combo is hidden and the
        // title names that group instead of all groups.
        if(n==2)
            grupos.oculta();   /// un curso-grupo

        String tit = titfix();

        if(n==2)
            tit+= grupos.s;
        else
            tit += "todos tus grupos";

        setTitle( tit );

        adjuntar = new boto_imatge(boto_adjuntar, "clip.png", "noclip.png",
                                           refranys.clicar() + " para adjuntar archivos", color);
        enviar = new boto_imatge(boto_enviar, "enviar.png", "noenviar.png",
                                           refranys.clicar() + " pera enviar el correo", color);

        adjunts = new ArrayList<String>();

        // Must run before the constructor calls set_label_info, which reads the size of this list.
        destinataris = mails_destinatarios();
        enable_botons();
    }

    /**
     * Rebuilds every table row from adjunts, so row i always matches adjunts.get(i), which
     * clica_adjunts relies on when removing by row index.
     */
    private void refresca_llista() {
      modeloAdjuntos.setRowCount(0);
      String[] row = new String[1];
      for (int i = 0; i < adjunts.size(); i++) {
          fichero f = new fichero( adjunts.get(i) );
          row[0] = f.nombre_pelado_y_extension();
          modeloAdjuntos.insertRow(i, row);
      }
      // The count label appears only from three attachments up: 3 files show "3 archivos
      // adjuntos", while 1 or 2 leave it empty.
      if( adjunts.size() > 2 )
          label_adjunts.setText(adjunts.size() + " archivos adjuntos");
      else
          label_adjunts.setText("");

      enable_botons();
   }

    private void initComponents()
    {
        jScrollPane1 = new JScrollPane();
        ta_msg = new JTextArea();
        boto_enviar = new JButton();
        edit_subject = new JTextField();
        boto_adjuntar = new JButton();
        pane_adjunts = new JScrollPane();
        t_adjunts = new JTable();
        label_adjunts = new JLabel();
        combo_grupos = new JComboBox<>();
        label_info = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        ta_msg.setColumns(20);
        ta_msg.setFont(new Font("Monospaced", 1, 18));
        ta_msg.setRows(5);
        ta_msg.setPreferredSize(new Dimension(224, 400));
        // Both text fields re-evaluate the send button on each key press.
        ta_msg.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                edita(evt);
            }
        });
        jScrollPane1.setViewportView(ta_msg);

        boto_enviar.setFont(new Font("Times New Roman", 0, 24));
        boto_enviar.setIcon(new ImageIcon(getClass().getResource("/res/enviar.png"))); // NOI18N
        boto_enviar.setBorder(null);
        boto_enviar.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                enviar(evt);
            }
        });

        edit_subject.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                edita(evt);
            }
        });

        boto_adjuntar.setIcon(new ImageIcon(getClass().getResource("/res/noclip.png"))); // NOI18N
        boto_adjuntar.setBorder(null);
        boto_adjuntar.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                adjuntar(evt);
            }
        });

        t_adjunts.setFont(new Font("Times New Roman", 0, 12));
        t_adjunts.setForeground(new Color(255, 255, 255));
        // Placeholder model; crea_llista_adjunts replaces it during init.
        t_adjunts.setModel(new DefaultTableModel(
                new Object [][]
                {

                },
                new String []
                {
                        ""
                }
        )
        {
            boolean[] canEdit = new boolean []
            {
                false
            };

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                // The single column is read-only, so a click selects a row instead of editing it.
                return canEdit [columnIndex];
            }
        });
        t_adjunts.setToolTipText("");
        t_adjunts.setFillsViewportHeight(true);
        t_adjunts.setIntercellSpacing(new Dimension(3, 3));
        t_adjunts.setRowHeight(15);
        t_adjunts.setShowHorizontalLines(false);
        t_adjunts.setShowVerticalLines(false);
        t_adjunts.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                clica_adjunts(evt);
            }
        });

        pane_adjunts.setViewportView(t_adjunts);

        label_adjunts.setForeground(new Color(255, 255, 255));
        label_adjunts.setHorizontalAlignment(SwingConstants.RIGHT);
        label_adjunts.setText("jLabel1");

        combo_grupos.setFont(new Font("Times New Roman", 0, 24));
        combo_grupos.setForeground(new Color(255, 255, 255));
        combo_grupos.setToolTipText("escoja si el docente es hombre o mujer");
        combo_grupos.setMaximumSize(new Dimension(140, 36));
        combo_grupos.setMinimumSize(new Dimension(140, 36));
        combo_grupos.setPreferredSize(new Dimension(140, 36));
        combo_grupos.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                canvia_combo_grupos(evt);
            }
        });
        combo_grupos.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                tecla(evt);
            }
        });

        label_info.setText("jLabel1");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(label_info, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(combo_grupos, GroupLayout.PREFERRED_SIZE, 327, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(edit_subject, GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(boto_adjuntar, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 22, Short.MAX_VALUE)
                                .addComponent(pane_adjunts, GroupLayout.DEFAULT_SIZE, 575, Short.MAX_VALUE))
                            .addGroup(layout.createSequentialGroup()
                                .addGap(0, 0, Short.MAX_VALUE)
                                .addComponent(label_adjunts, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 14, Short.MAX_VALUE)
                        .addComponent(boto_enviar, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addComponent(label_info, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(combo_grupos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(23, 23, 23)
                .addComponent(edit_subject, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 284, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(boto_adjuntar, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(pane_adjunts, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(label_adjunts))
                    .addComponent(boto_enviar, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Gives both image buttons the same height.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {boto_adjuntar, boto_enviar});

        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Enables sending when the body, with newlines removed and trimmed, is longer than 2
     * characters, or the trimmed subject is, or at least one file is attached. Example: body "ok"
     * and subject "hi" with no files give lengths 2 and 2, so the button stays disabled; typing
     * "hola" in either one enables it.
     */
    private void enable_botons() {
        String curtxt = ta_msg.getText();
        curtxt = curtxt.replace("\n", "");
        curtxt = curtxt.trim();
        int len = curtxt.length();

        subject = edit_subject.getText();
        subject = subject.trim();

        boolean enable = len > 2
                || subject.length() > 2
                || adjunts.size() > 0;
        enviar.set_enabled(enable);
        if (enable) {
            boto_enviar.setToolTipText(refranys.clicar() + " para enviar este correo electrònico");
        } else {
            boto_enviar.setToolTipText(refranys.entra() + " algun texto, o añade un adjunto para poder enviar");
        }
    }

    private void edita(KeyEvent evt) {
        enable_botons();
    }


    /**
     * Asks the database for the _mail column of the current teacher's students in course c. When a
     * group is selected, "curso" in the SQL becomes "grupo", so alumnos_del_profesor_en_el_grupo
     * is called with the same two arguments; c is then the group course built in
     * canvia_combo_grupos.
     */
    List<String> mails_destinatarios()
    {
        String sql="select _mail from alumnos_del_profesor_en_el_curso("+ lib_2.value(curusr.cedula) +
                    "," + c.codigo.value() +")";

        if( grupos.valid()  )
            sql=sql.replace("curso", "grupo");

        Pagina pagina = query.sql_query(sql);

        return pagina.List();
    }
    /**
     * Past tense and the semester are used when the course is archived. A selected group gives its
     * own count; no selection with more than two combo items gives the total for the subject;
     * otherwise the single-group wording is used.
     */
    void set_label_info()
    {
        String hay=" Hay ";
        String tienes = "Tienes";
        if( c.estado.equals("archivado") ) {
            hay="En el " + c.Primer_Semestre_2000().toLowerCase() + " había ";
            tienes = "Tenías";
        }

        String str;

        if( grupos.valid() ) {
            str = hay + destinataris.size() + " estudiantes en el "+ grupos.s;
        // combo.getItemCount() = 2 => un curso-grupo
        // combo.getSelectedIndex=0 => todos los grupos
        } else if( grupos.combo.getItemCount() > 2 ) {
            str = tienes + " un total de " + destinataris.size() + " estudiantes de " + c.a.asignatura.s;
        } else {
            str = hay + destinataris.size() + " estudiantes en tu grupo.";
        }
        label_info.setText( str );
    }

    /**
     * Appends an HTML separator and a sender line to the body, then queries the recipients again
     * for the current c and group rather than reusing destinataris. label_info is exposed through
     * lib_2.current_label_info while mail.envia runs; if it returns false the method returns at
     * once and the dialog stays open.
     */
    private void enviar(ActionEvent evt)
    {
        cursor.cursor_rellotge( boto_enviar );
        String body = ta_msg.getText();
        body = body + "<br/>-----------------------------------------------------";
        body = body + "<br/>este mail fue enviado por "+ curusr.nombre_contacto + "." ;
        subject = edit_subject.getText();
        subject = subject.trim();
        lib_2.current_label_info = label_info;
        if( ! mail.envia(mails_destinatarios(), subject, body,
                    adjunts)
        )
            return;

        lib_2.enhorabona( lib_2.Tu_coma_piropo_coma_se_debe_hacer( "el correo fue enviado "+ refranys.correctamente() ),
                "Mail enviado");

        // Cleared only after a successful send, before restoring the cursor and hiding the dialog.
        lib_2.current_label_info = null;

       cursor.cursor_normal( boto_enviar );
       setVisible(false);
    }

    /**
     * The chosen path is added only when the file dialog returns a file, send_dlg.hi_ha_adjunt and
     * send_dlg.oversized both return false, and send_dlg.charset_ok returns true; otherwise
     * adjunts is left unchanged.
     */
    private void adjuntar(ActionEvent evt) {

       String tit = cfg.main_titulo + refranys.Tria() +
                " un archivo para adjuntar al mail";
       File f = fichero.file_open_dlg(null,null, tit, this, color+1);
       if ( f==null)
           return;
       if( send_dlg.hi_ha_adjunt(adjunts,f) )
           return;

       if( send_dlg.oversized(f) )
           return;

       if( ! send_dlg.charset_ok(f) )
           return;

         adjunts.add( f.getAbsolutePath() );

        refresca_llista();
    }

    /**
     * Acts only when exactly one row is selected, so the loop removes a single path; the row index
     * equals its position in adjunts because refresca_llista rebuilds the rows in list order.
     */
    private void clica_adjunts(MouseEvent evt)
    {
        int n = t_adjunts.getSelectedRowCount();
        if( n != 1)
            return;

        // clicar un adjunto lo quita de la lista
        int filas[] = t_adjunts.getSelectedRows();
        for( int i=0; i < n; i++)
        {
           int j = filas[i];
           adjunts.remove(j);
        }

        refresca_llista();
    }

    private void canvia_combo_grupos(ItemEvent evt)
    {
       // lib_2.filtra_combos decides which item events to skip before the selection is read.
       if( lib_2.filtra_combos(evt) )
           return;

        grupos.set();

        String nombreGrupo = "todos tus grupos";
        // Resets to the whole course first, so switching back to the all-groups entry undoes an
        // earlier group choice.
        c = c_todos;
        if( grupos.valid() )
        {
            nombreGrupo = grupos.s;
            String curso = c_todos.codigo.s;
            // sustituye las posiciones 5-6 del código del curso por el sufijo del grupo
            curso = curso.substring(0,5) +
                        nombreGrupo.substring( nombreGrupo.length()-2)  +
                        curso.substring(7);
            c=new Curso(curso);
        }
        String tit = titfix() + nombreGrupo;

        setTitle(tit);
        // Recipients and the count label are refreshed for the new c and selection.
        destinataris = mails_destinatarios();
       set_label_info();

    }

    private void tecla(KeyEvent evt)
    {
        tecla_pulsada(evt);
    }

   /**
    * This dialog has no add action, so the inherited hook throws if it is called.
    */
   @Override
    public void anadir()
   {
       throw new UnsupportedOperationException("Not supported yet.");
   }
}
