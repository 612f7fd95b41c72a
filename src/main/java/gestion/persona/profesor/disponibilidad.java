/*
 * Shows a modal month calendar for one teacher, with each day colored by the teacher's background
 * and foreground colors. Navigation is limited to two years on either side of the starting date.
 * fecha_actual holds the displayed month and the chosen day. The arrow buttons and the year combo
 * change it and then call refresca_mes, which clamps it to fecha_minima..fecha_maxima, sets the
 * button states and refills a 6x7 model with day numbers. The desiderata button is shown only when
 * Usuario.soc_jo accepts the teacher; it loads a desiderata file when none exists and then opens
 * the desiderata table.
 */
package gestion.persona.profesor;

import atributos.comunes.tiempo;

import gestion.usuario.Usuario;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import lib.boto_text;
import lib.colors;
import lib.cursor;
import lib.fichero;
import lib.lib_2;

public class disponibilidad extends javax.swing.JDialog
{

Profesor profesor ; 
model_disponibilitat model ;
/**
 * fecha_actual is changed in place by navigation and clicks. The two limits are fixed at
 * construction.
 */
private tiempo fecha_actual, fecha_minima,fecha_maxima,fecha_por_defecto ;
/**
 * The caller's color index; the file chooser and the desiderata dialog each use the next one.
 */
int color ;

/////// renderer de calendario - mostrador de horas

   private class taulaCalendarRenderer extends DefaultTableCellRenderer
   {
      @Override
      public Component getTableCellRendererComponent( JTable table, Object value, boolean selected, boolean focused, int row, int column )
      {
         super.getTableCellRendererComponent(table, value, selected, focused, row, column);     
         // lo iniciamos invisible     
         int bg = 5 ;
         int fg = 0 ;
         // Empty cells keep color indexes 5 and 0. A day cell is colored from a copy of
         // fecha_actual with its day replaced, so the teacher's colors depend on the full date of
         // that cell.
         if (value!=null)  
         {
            setHorizontalAlignment(SwingConstants.CENTER);    
            tiempo aux = new tiempo(fecha_actual) ;   
            aux.dia = (Integer) value ;   
            bg = profesor.background(aux);
            fg = profesor.foreground(aux);
         }
         setBackground (colors.get_color(bg) );
         setForeground (colors.get_color(fg) ) ;
         return this ;
      }

   } // fin de tabla renderizada

    /** Creates new form Disponibilidad 
     * @param persona
     * @param color */
    public disponibilidad(Profesor persona,int color)
    {
    // Modal with no owner, so setVisible(true) at the end blocks until the window closes.
    super((JDialog) null, true);
    initComponents();
    profesor = persona ;
    this.color = color ;
    // All four dates start from new tiempo(); the minimum and maximum then differ from it only in
    // the year, by two in each direction.
    fecha_actual = new tiempo() ;
    fecha_minima = new tiempo() ;
    fecha_minima.any = fecha_minima.any-2 ;
    fecha_maxima = new tiempo() ;
    fecha_maxima.any = fecha_maxima.any+2 ;
    fecha_por_defecto = new  tiempo() ;
    // Order matters: the combo needs its years before refresca_mes selects one, the model must
    // exist before it is filled, and the listeners are attached only after this first fill.
    omple_combo() ; 
    fes_taula() ;
    refresca_mes() ;
    afegeix_listeners();
    boto_text.pinta(boto_desiderata);
    //solo se puede modificar si lo inicio uno mismo
    boto_desiderata.setVisible(Usuario.soc_jo(persona)) ;
    
    String titulo = "Disponibilidad de " + persona.alias_y_apellido() ;
    setTitle(titulo) ;
    setIconImage( lib_2.icon()) ;
    getContentPane().setBackground(colors.get_color(color)) ;

    setVisible(true);
    }


 private void omple_combo()
   {
     // Adds one entry per year from fecha_minima to fecha_maxima, five in all. They are plain
     // strings, so refresca_mes selects them with ""+year.
     for(int i=fecha_minima.any;i<=fecha_maxima.any;i++)
       combo_any.addItem(""+i);
   }
   
 // esto nos lo creamos para poner al model en non-editable
 public class model_disponibilitat extends DefaultTableModel
   {
      @Override
      public boolean isCellEditable(int row, int column)
      {
      return false ;
      }
   } 

     // esto es simplemente la configuracion de la tabla
   private void fes_taula()
   {
       
   Container cont = taula.getParent(); 
   cont.setBackground(taula.getBackground()) ; // por si solo no pintaba el fondo
         
   taula.getTableHeader().setResizingAllowed(false);
   taula.getTableHeader().setReorderingAllowed(false);
   taula.setColumnSelectionAllowed(true);
   taula.setRowSelectionAllowed(true);
   taula.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
   taula.setRowHeight(20); 
  
   model = new model_disponibilitat();
   String[] headers={"Lun","Mar","Mié","Jue","Vie","Sáb","Dom"};
   for(int i=0;i<7;i++) model.addColumn(headers[i]);   
   model.setRowCount(6); // locura de tabla ... puede tener 6 semanas
   taula.setModel(model);
   // DefaultTableModel reports Object for every column, so registering the renderer for column 0's
   // class applies it to all seven columns.
   taula.setDefaultRenderer(taula.getColumnClass(0), new taulaCalendarRenderer() ) ;   
   }
   
   private void neteja_taula()
   { 
   }

// pinta el mes ahora mismo en la tabla    
   private void refresca_mes()
   { 
   cursor.cursor_rellotge(this); 
   
   // ajustamos por los topes limites aguas arriba
   boolean tope_aviat = fecha_actual.es_dias_antes_que(fecha_minima) ;
   // A date before the minimum is replaced by a copy of the minimum. The back button is disabled
   // only when the shown date is exactly the minimum day.
   if (tope_aviat) fecha_actual = new tiempo(fecha_minima) ;
   // poner los botones de la tabla según topes
   
   boto_text.set_enabled_boto(endarrera, !fecha_actual.es_mismo_dia(fecha_minima)) ; 

   // ajustamos por el tope maximo aguas abajo
   boolean tope_tard = fecha_maxima.es_dias_antes_que(fecha_actual) ;
   if (tope_tard) fecha_actual = new tiempo(fecha_maxima); 

   // The forward button stays enabled only while fecha_actual is before the date one month short
   // of the maximum.
   tiempo un_mes_abans = new tiempo(fecha_maxima);
   un_mes_abans.retrocede_meses(1) ;
   boto_text.set_enabled_boto(endavant,fecha_actual.es_dias_antes_que(un_mes_abans))  ;  

   //iniciamos la tabla 
   label_mes.setText(tiempo.mesos[fecha_actual.mes]);
   // Selects the year as text, matching the strings built in omple_combo; the month label above is
   // indexed by the 1-based month in fecha_actual.mes.
   combo_any.setSelectedItem(""+fecha_actual.any);   
        
   neteja_taula();
        
  // rellenamos el mes a mostrar 
        
   tiempo cal = new tiempo(1,fecha_actual.mes,fecha_actual.any);
   // dow 1 is Monday, so day 1 goes in column dow-1. A 31-day month starting on Wednesday (dow 3)
   // leaves columns 0-1 of row 0 empty and puts day 31 at row 4, column 4. The rest of row 4 and
   // all of row 5 are then cleared.
   int dow = cal.numero_de_dia_de_la_semana() ; // de luns a domingo 
   int nod = cal.dias_del_mes() ;
   
   int row = 0 ;
   int column = dow-1 ;
   
   for(int k=0;k<column;k++) model.setValueAt(null,row,k) ;       
   for(int i=1;i<=nod;i++) 
   {
   model.setValueAt( i  ,row,column) ;
   column++;
   if (column==7) {column = 0; row++;}   
   }
   // Clears the rest of the last row in use. When the month ends at column 6 the column has
   // already wrapped to 0, so this clears the whole next row.
   for(int k=column;k<7;k++) model.setValueAt(null,row,k) ;       
   // Row 5 is cleared when the month fits in five rows, so days left from a longer month do not
   // remain. A 31-day month starting on Sunday (dow 7) reaches row 5, column 1.
   if (row<5) for(int k=0;k<7;k++) model.setValueAt(null,5,k) ;       
   
       
   cursor.cursor_normal(this);    
   }
   


    @SuppressWarnings("unchecked")
    private void initComponents()
    {

    jScrollPane1 = new JScrollPane();
    taula = new JTable();
    endarrera = new JButton();
    label_mes = new JLabel();
    combo_any = new JComboBox();
    endavant = new JButton();
    boto_desiderata = new JButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

    taula.setModel(new javax.swing.table.DefaultTableModel(
        new Object [][] {
            {},
            {},
            {},
            {}
        },
        new String [] {

        }
    ));
    // Clicks go to selecciona, which decides whether the clicked day stays selected.
    taula.addMouseListener(new java.awt.event.MouseAdapter() {
        public void mouseClicked(java.awt.event.MouseEvent evt) {
            selecciona(evt);
        }
    });
    jScrollPane1.setViewportView(taula);

    endarrera.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
    endarrera.setText("<");

    label_mes.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
    label_mes.setForeground(new java.awt.Color(255, 255, 255));
    label_mes.setHorizontalAlignment(SwingConstants.RIGHT);
    label_mes.setText("enero");

    combo_any.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N

    endavant.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
    endavant.setText(">");

    boto_desiderata.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
    boto_desiderata.setText("DESIDERATA");
    boto_desiderata.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            desiderata(evt);
        }
    });

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(endarrera)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(label_mes, javax.swing.GroupLayout.DEFAULT_SIZE, 144, Short.MAX_VALUE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(combo_any, javax.swing.GroupLayout.PREFERRED_SIZE, 142, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(32, 32, 32)
                    .addComponent(endavant)))
            .addContainerGap())
        .addGroup(layout.createSequentialGroup()
            .addGap(137, 137, 137)
            .addComponent(boto_desiderata)
            .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    layout.setVerticalGroup(
        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addGap(22, 22, 22)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(endarrera)
                .addComponent(label_mes, javax.swing.GroupLayout.PREFERRED_SIZE, 33, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(endavant)
                .addComponent(combo_any, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 147, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(boto_desiderata)
            .addGap(12, 12, 12))
    );

    pack();
    setLocationRelativeTo(null);
    }

    private void selecciona(MouseEvent evt) {
        int row = taula.rowAtPoint(evt.getPoint());
        int column = taula.columnAtPoint(evt.getPoint());
        // A click on an empty cell clears the selection. A day keeps its selection, and becomes
        // fecha_actual.dia, only when es_feriado holds for that date and the date lies between the
        // limits; otherwise the selection is cleared.
        Object cellValue = model.getValueAt(row, column) ;
        if (cellValue==null) {taula.clearSelection(); return ;} 
        tiempo aux = new tiempo(fecha_actual) ;
        aux.dia = (Integer) cellValue ;
        if ( aux.es_feriado() && aux.entre(fecha_minima, fecha_maxima) ) 
        {fecha_actual.dia = aux.dia; return ;}
        taula.clearSelection();       
    }

    private void desiderata(ActionEvent evt) {
        // With no desiderata loaded, the user is first asked for a txt file; cancelling the
        // chooser returns without opening anything.
        if ( profesor.desiderata.d.isEmpty() )
        {
        File f = fichero.file_open_dlg("documents txt","txt", 
        "Entrar txt con la desiderata de "+profesor.alias_y_apellido(),null,color+1) ;
	if (f==null) return ; 
	profesor.load_desiderata(f); 
        } 
	// Checked again because loading may still leave d empty, and in that case no table is opened.
	if ( !profesor.desiderata.d.isEmpty() )  // si lo hay 
	{
        new desiderata(profesor,color) ;   
        }
		
    }
 
    // Variables declaration - do not modify    
    private JButton boto_desiderata;
    private JComboBox combo_any;
    private JButton endarrera;
    private JButton endavant;
    private JScrollPane jScrollPane1;
    private JLabel label_mes;
    private JTable taula;

private void afegeix_listeners()
   {
   endarrera.addActionListener(new endarrera_Action()) ;
   endavant.addActionListener(new endavant_Action()) ;
   combo_any.addActionListener(new combo_any_Action()) ;
   }

   class endarrera_Action implements ActionListener
   {
      @Override
      public void actionPerformed(ActionEvent e)
      {
      // January steps back to December of the previous year. The day is kept, and refresca_mes
      // clamps the result to the limits.
      if (fecha_actual.mes ==1)
          { 
          fecha_actual.mes = 12 ;
          fecha_actual.any-- ;
          }
      else
      {
      fecha_actual.mes-- ;
      }
      refresca_mes();
      } 
        
   }
   
     class endavant_Action implements ActionListener
   {
      @Override
      public void actionPerformed(ActionEvent e)
      {
      // December moves to January of the next year; as with the back button, the limits are
      // enforced by refresca_mes.
      if (fecha_actual.mes ==12)
          { 
          fecha_actual.mes = 1 ;
          fecha_actual.any++ ;
          }
      else
      {
      fecha_actual.mes++ ;
      }
      refresca_mes();
      } 
        
   }
   
     class combo_any_Action implements ActionListener
   {
   
      @Override
      public void actionPerformed(ActionEvent e)
      {
      // Ignores events that come with no selected item.
      if (combo_any.getSelectedItem() ==null) return;
      String yearText = (combo_any.getSelectedItem().toString()) ;
      // Only the year changes and the month and day are kept. The date is clamped here and then
      // again inside refresca_mes.
      fecha_actual.any = Integer.parseInt(yearText) ; 
      
      // ajustamos por los topes limites aguas arriba
      boolean tope_aviat = fecha_actual.es_dias_antes_que(fecha_minima) ;
      if (tope_aviat) fecha_actual = new tiempo(fecha_minima) ;
      // ajustamos por el tope maximo aguas abajo
      boolean tope_tard = fecha_maxima.es_dias_antes_que(fecha_actual) ;
      if (tope_tard) fecha_actual = new tiempo(fecha_maxima) ;
      
      refresca_mes(); 
      } 
        
   }   
   
}
