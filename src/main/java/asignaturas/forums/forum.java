/*
 * Shows the forum of one course's subject in a dialog and lets the user add posts to it. The
 * constructor builds the Swing layout, puts a text_area_con_imagen in the scroll pane, and calls
 * set_forum_data. That method queries forum_asignatura for the subject, and omple turns each
 * returned row into a post and joins their texts into the text area. The publish button opens an
 * InputParagraf dialog; after add_to_forum succeeds, the forum is queried again so the new post
 * shows up. The course field feeds every step, so it is assigned before any of them run.
 */
package asignaturas.forums;

import atributos.InputDialogs.InputParagraf;
import atributos.comunes.dialogo;
import atributos.comunes.tiempo;

import gestion.curso.Curso;

import lannolia.app.cfg;
import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import lib.Pagina;
import lib.boto_imatge;
import lib.colors;
import lib.lib_2;
import lib.refranys;
import lib.text_area_con_imagen;

public class forum extends dialogo
{
   Curso course;

   text_area_con_imagen textArea;

   boto_imatge publicar;

   /**
    * One forum row, read from a Pagina by row index; it exists only to format that row for
    * display.
    */
   class post
   {
      String usuario;
      tiempo instante;
      String msg;

      /**
       * Reads the usuario, instante and msg columns of row i; instante is parsed into a tiempo so
       * toString can format it.
       */
      public post(Pagina p, int i)
      {
         usuario = p.valor(i,"usuario");
         instante = new tiempo(p.valor(i,"instante"));
         msg = p.valor(i,"msg");
      }

      /**
       * Produces the date, a space and the user on one line, the message on the next, then a line
       * of underscores that separates it from the next post.
       */
      public @Override String toString()
      {
         return(
         instante.dd_mmm_hh_mm()+" "+usuario+"\n"+
         msg+"\n________________________"+"_____________________________________");
      }
   };

   public forum(Curso _c, int _color)
   {
      super(_color);

      course = _c;

      // Must run first, because it creates scp and label_titulo, which the following lines use.
      initComponents();

      label_titulo.setForeground(colors.get_color(5));

      // Replaces the plain text_area from initComponents as the viewport view. It has to exist
      // before set_forum_data, because omple writes into it.
      textArea = new text_area_con_imagen(color);
      textArea.setFont(settings.font_llistes_petites);
      scp.setViewportView(textArea);

      set_forum_data();
      publicar = new boto_imatge(boto_publicar, "publicar.png", null,
                                refranys.clicar()+" para añadir post", color);

      textArea.requestFocus();
      String tit = "Fórum de "+course.a.asignatura.s;
      setTitle(tit);

      // Overwrites the designer text set in initComponents. The subject name is clipped to 30
      // characters so the title stays short.
      label_titulo.setText(lib_2.clipa(course.a.asignatura.s,30)+" - "+
                           course.profesor().Profesor_nombre_y_apellido());
      setVisible(true);
   }

   /**
    * Concatenates every post with a newline after each one. If the page is rejected by es_valida
    * (for example the null from a failed query), str stays empty and the area is cleared.
    */
   void omple(Pagina p)
   {
      String str = "";
      if (lib_2.es_valida(p))
      {
         for (int i=0; i<p.n; i++)
         {
            post post  = new post(p,i);
            str+=post.toString()+"\n";
         }
      }
      textArea.setText(str);
   }

   void set_forum_data()
   {
      Pagina p = null;
      String sql = "select * from forum_asignatura("+
                    course.a.asignatura.value()+")";

      // On SQLException the message is only printed and p stays null, so omple clears the view
      // instead of failing.
      try { p = query.sql_query_con_excepcion(cfg.maindb,sql); }
      catch (SQLException ex) { System.out.println(
         "set_forum_data()"+ex.getMessage()); }
      omple(p);
   }

   private void initComponents() {

        boto_publicar = new JButton();
        scp = new JScrollPane();
        text_area = new JTextArea();
        label_titulo = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        boto_publicar.setIcon(new ImageIcon(getClass().getResource("/res/publicar.png"))); // NOI18N
        boto_publicar.setBorder(null);
        boto_publicar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                publicar(evt);
            }
        });

        scp.setBorder(null);
        scp.setOpaque(false);

        text_area.setEditable(false);
        text_area.setColumns(20);
        text_area.setRows(5);
        scp.setViewportView(text_area);

        // Placeholder title text; the constructor replaces it via setText once the course is
        // known.
        label_titulo.setFont(new Font("Tahoma", 0, 24)); // NOI18N
        label_titulo.setText("Farmacognosia y  Etnofarmacología - Sra. Laura Soler.");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(boto_publicar, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(scp, GroupLayout.PREFERRED_SIZE, 709, GroupLayout.PREFERRED_SIZE)
                        .addComponent(label_titulo)))
                .addContainerGap(30, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label_titulo)
                .addGap(18, 18, 18)
                .addComponent(scp, GroupLayout.PREFERRED_SIZE, 456, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(boto_publicar)
                .addContainerGap(21, Short.MAX_VALUE))
        );

        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Asks for the new post's text and posts it to the subject's forum. A zero return from
     * add_to_forum reports an error and leaves the view as it is; any other value reloads the
     * whole forum from the database.
     */
    private void publicar(ActionEvent evt)
    {
       String tit = "Fórum de "+course.a.asignatura.s;
       String info = refranys.Entra()+" el texto de "+refranys.tu()+
                     " nueva publicación"+
                     " en el fórum de "+course.a.asignatura.s;

       // Footnote for the input dialog, clipped to 90 characters so long subject names fit.
       String fn = lib_2.clipa("* fórum público grupos de "+
                                course.a.asignatura.s, 90);

       String s = InputParagraf.InputParagraf(
                           tit,
                           info,
                           null,
                           fn,
                           color+1);


       // Cancelled or empty input is dropped here, without touching the database.
       if (lib_2.es_valid(s))
       {
          if (course.a.add_to_forum(s) == 0)
            lib_2.error(refranys.Lo_siento_coma_pero()+
                     refranys.no_se_ha_podido()+" añadir tu publicación al fórum.");
          else
             set_forum_data();
       }
    }

    private JButton boto_publicar;
    private JLabel label_titulo;
    private JScrollPane scp;
    private JTextArea text_area;

}
