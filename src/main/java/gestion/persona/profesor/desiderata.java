/*
 * Keeps a teacher's preference coefficients per hour and weekday as a digit string d and shows
 * them in a modal table. The string is day-major: the value for hour h and day j sits at index h +
 * j*tiempo.horas.length, and coeficient_desiderata, hora_zeros and escriu all read it that way.
 * llegeix fills d from a text file with one line of five numbers per hour, and escriu writes hours
 * h0..h1 back in the same layout. The Profesor-based constructor builds a table from that
 * teacher's desiderata and colors each non-zero value between red and green.
 */
package gestion.persona.profesor;

import atributos.comunes.tiempo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import lib.colors;
import lib.fichero;
import lib.lib_2;

//atencio aqui hai que leer la desiderata 

public class desiderata extends javax.swing.JDialog
{

// variables basicas que pasamos al constructor
public int h0,h1 ;
/**
 * Day-major digit string with one character per hour and weekday; an empty string means no
 * desiderata is loaded.
 */
public String d ;
Profesor profesor ;
DefaultTableModel model;

//estas son las horas
public class hora_desiderata
{
   /**
    * The five weekday values, Monday to Friday, for a single hour, parsed from one file line.
    */
   int[] hours = new int[5] ;
   
   public boolean llegeix(String lin)
   {   
      // Returns false for a line that is empty after lib_2.inputitza. Otherwise only the first
      // five space-separated tokens are parsed, so a trailing "-- hour" label as written by escriu
      // is ignored. Fewer than five tokens, or a token that is not an integer, throws instead.
      lin = lib_2.inputitza(lin);
      if (lin.isEmpty()) return false ;
      String[] vals = (lin.split(" ")) ;
      for(int i=0;i<5;i++)
      {
         int val =  Integer.parseInt( vals[i] ) ;
         hours[i] = val ;
      }
      return true ;
   }
   
}

   // constructor basico 
   public desiderata (String desiderata_guardada,int hora_principio,int hora_final)
   {
   d = desiderata_guardada ;
   h0 = hora_principio; 
   h1 = hora_final ;  
   }
   
// salta las lineas de menos de 9 caracteres
  public String llegeix_linia(fichero f)
  {
  // Keeps reading until a line has at least 9 characters or the file ends; 9 is the length of five
  // single-digit values separated by spaces, such as "5 5 5 5 5".
  String lin = f.llegeix_linia() ;
  while(!f.final_de_fichero() && lin.length()<9) lin = f.llegeix_linia() ;   
  return lin ;
  }
   
   public String llegeix(String absolute)
   {
     // Reads one line per entry of tiempo.horas. Only the first line skips short lines; later
     // lines are taken as they come. Returns null, leaving d unchanged, as soon as a line is
     // empty.
     hora_desiderata[] h = new hora_desiderata[tiempo.horas.length] ;
     fichero f = new fichero(absolute) ; 
     String lin = llegeix_linia(f) ;
     
      for(int i=0;i<tiempo.horas.length;i++)
      {
      h[i] = new hora_desiderata() ;
      if (!h[i].llegeix(lin)) return null ; 
      lin = f.llegeix_linia() ; 
      } 
     // Rebuilds d day by day: with 3 hours and rows "1 2 3 4 5", "6 7 8 9 0" and "1 1 1 1 1", d
     // becomes "161271381491501". Each value is appended as its decimal text, so the index
     // arithmetic elsewhere holds only for single-digit values.
     d = "" ; 
     for(int j=0;j<5;j++)
     for(int i=0;i<tiempo.horas.length;i++)
     {
     d += h[i].hours[j] ;
     }
     return d ;
   }

    //el numero de desiderata del dia day a la hora hour
   public int coeficient_desiderata(int hour,int day)
   {
   // Subtracting 48, the code of '0', turns the digit character into its value; if tiempo.horas
   // has 15 entries, hour 2 on day 1 reads index 2+1*15 = 17.
   char c = d.charAt(hour+day*tiempo.horas.length) ;
   return c - 48 ;
   }
   
   //true si no hay clase esta hora 
   public boolean hora_zeros(int hour)
   {
     // An hour counts as empty only when all five weekdays are 0; fes_taula uses this to leave
     // such hours out of the table.
     for(int i=0;i<5;i++)
     if (coeficient_desiderata(hour,i)!=0) return false ;
     return true ;
   } 
   
// escribe en el fichero solo las horas comprendidas entre h0 y h1
public void escriu(fichero f)
   {
   // h0 and h1 are inclusive indexes into tiempo.horas. Each line holds five characters, each
   // followed by a space, then "-- " and the hour label. With no desiderata loaded, every slot is
   // written as '5'.
   for(int i=h0;i<=h1;i++)
      {
      String lin = "" ;   
      for(int j=0;j<5;j++)
         {
         char c = '5' ;
		 if(!d.isEmpty() )
			c = d.charAt(i+j*tiempo.horas.length) ;
         lin+= c+" " ;
         }
        lin+= "-- " +tiempo.horas[i]; 
        f.afegeix_linia_a_fichero(lin);
      }
   }  
 
// mostrador de disponibilidad 
   private class DesiderataRenderer extends DefaultTableCellRenderer
   {

      @Override
      public Component getTableCellRendererComponent(
        JTable table, Object value, boolean selected, boolean focused, int row, int column)
      { 
        // Every cell first gets the neutral colors and right alignment, so the shared renderer
        // never carries over the colors of a cell painted earlier.
        super.getTableCellRendererComponent(table, value, selected, focused, row, column); 
        // lo iniciamos invisible     
        setBackground (colors.get_color(5) );
        setForeground (colors.get_color(0) ) ;
        setHorizontalAlignment(SwingConstants.RIGHT) ;
        // Column 0 holds the hour label string, and the column test runs first so that cell is
        // never cast to Integer. Zero values keep the neutral colors.
        if (column>0 && ((Integer) value).intValue()!=0) 
        {
          setHorizontalAlignment(SwingConstants.CENTER) ;
          int v = (Integer) value ;
          // A value of 1 gives (225,25,0), 5 gives (125,125,0) and 9 gives (25,225,0). Color
          // accepts only 0-255 per channel, so v must stay between 0 and 10.
          int red =(10-v)*25 ; int grn = v*25 ; 
          Color c = new Color(red,grn,0) ;  //entre verde y rojo
          setForeground (new Color(128,128,128) ); //el numero en gris
          setBackground(c);    
        }
        setBorder(null); 
        return this ;
      }

   } // fin de tabla renderizada

   public desiderata (Profesor profesor,int color)
   {
   // Modal with no owner, so setVisible(true) at the end blocks and this constructor returns only
   // after the dialog is closed.
   super((JDialog) null, true);    
   
   // The components must exist before the table is configured. The shift moves the dialog away
   // from the centered position set in initComponents.
   initComponents (); 
   Point xy = getLocation() ;            
   setLocation(xy.x+300,xy.y+60) ;
      
   this.profesor = profesor ; // profesor de la desiderata
   // Needs profesor set on the line above, because the rows come from that teacher's desiderata.
   fes_taula() ;       
   String titulo = "desiderata de "+ profesor.alias_y_apellido() ;
   setTitle(titulo) ; 
   setIconImage(lib_2.icon()) ;
   // Uses the color after the caller's: 2 gives colors.get_color(3), while 5 becomes 6 and gives
   // white.
   Color c = ( ++color==6) ? Color.white : colors.get_color(color) ;
   getContentPane().setBackground( c ) ;
   setVisible(true);  
   }
   
   
   private void fes_taula()
   {
       
   Container cont = table.getParent(); 
   cont.setBackground(table.getBackground()) ; // por si solo no pintaba el fondo
         
   table.getTableHeader().setResizingAllowed(false);
   table.getTableHeader().setReorderingAllowed(false);
   table.setColumnSelectionAllowed(true);
   table.setRowSelectionAllowed(true);
   table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
   table.setRowHeight(20); 
  
   model = new DefaultTableModel();
   String[] headers={"","Lun","Mar","Mié","Jue","Vie"};
   // A negative width leaves the hour-label column free; the five day columns are fixed at 20
   // pixels.
   int[] widths={-1,20,20,20,20,20};
   int cols=headers.length;  
   for(int i=0;i<cols;i++) model.addColumn(headers[i]); 
   
   // The row count comes from the teacher. Rows are then filled in order only for hours that are
   // not all zero, with i as the next free row.
   int hores_desiderata = profesor.hores_desiderata();    
   model.setRowCount(hores_desiderata);   
   
   int i=0 ;   
   for(int h=0;h<tiempo.horas.length;h++)
   if (!profesor.desiderata.hora_zeros(h))
   {
       // The last hour has no following entry to form a range with, so it gets a fixed label.
       String hora = "23.3o-oo.oo " ;
       if (h<tiempo.horas.length-1) hora = tiempo.horas[h]+"-"+tiempo.horas[h+1]+" " ;
       model.setValueAt(hora ,i,0) ; 
       for(int d=0;d<5;d++)
         model.setValueAt(profesor.coeficient_desiderata(h,d),i,d+1) ; 
       i++ ; 
    }
   table.setModel(model);
   // A single renderer instance serves every column.
   DesiderataRenderer dr = new DesiderataRenderer() ; 
   for(int j=0;j<cols;j++) 
    {
    TableColumn column = table.getColumnModel().getColumn(j);
    column.setCellRenderer(dr);  
    int w = widths[j];
    if(w>0)
      {
      column.setMaxWidth(w);
      column.setMinWidth(w);
      }
    }   
   }

    private void initComponents()
    {

        jScrollPane1 = new JScrollPane();
        table = new JTable();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        table.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        jScrollPane1.setViewportView(table);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 201, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(12, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 446, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
        setLocationRelativeTo(null);
    }

    private JScrollPane jScrollPane1;
    private JTable table;
   

}
