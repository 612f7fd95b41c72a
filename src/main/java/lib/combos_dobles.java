package lib;

import lannolia.app.settings;
import lannolia.sql.query;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Parella de combos que es manipulen en paral.lel: el combo x mostra la columna nomx i el combo y la columna nomy
 * de la taula nomx. Seleccionar un valor en un combo selecciona el valor corresponent en l'altre.
 */
public class combos_dobles {
	
    /**
     * Row 0 of each combo holds titx or tity as a title line, so index 0 always means "no value
     * chosen" (see xs, ys, cambia, add).
     */
    String titx,tity; // Primera linia dels Combox
    String nomx;   // Nom de la primera columna i de la taula en la select.
    String nomy;   // Nom de la segona columna en la select.
    public JComboBox x,y;
    public Pagina p;
    String orderby;
    
    public  boolean is_modified = false;


    /**
     * Renders list cells with colours 5 on 0, inverted when selected. The x combo centres its
     * text; the y combo indents it 10 px from the left.
     */
    public class mig_doble extends DefaultListCellRenderer 
      {
      boolean esquerre;
      
      public mig_doble
          (
          boolean _esquerre
          )
          {
          esquerre = _esquerre;
          }
      
       @Override
       public Component getListCellRendererComponent(JList<?> list,
         Object value,
         int index,
         boolean isSelected,
         boolean cellHasFocus) {
   
          // The super call must come first: it resets text, colours and border on this shared
          // instance, which the lines below then override.
          super.getListCellRendererComponent(list,  value,  index, isSelected, cellHasFocus);

          setForeground(colors.get_color(5));
          setBackground(colors.get_color(0));

          if (isSelected) 
              {
              setForeground(colors.get_color(0));
              setBackground(colors.get_color(5));
              }
          
            // The border is set after super because super replaces it on every call.
            if (esquerre) setHorizontalAlignment(DefaultListCellRenderer.CENTER);
            else setBorder(BorderFactory.createEmptyBorder(0,10,0,0));

        return this;
       }
      }
    

  public combos_dobles()
      {
      }

    public combos_dobles 
               (
               String _nomx, 
               String _titx, 
               JComboBox _x, 
               String _nomy, 
               String _tity, 
               JComboBox _y
               )
       {
       this();
       
       mig_doble  renderer_esquerre= new mig_doble(true);
       nomx = _nomx;
       titx = _titx;
       x = _x;   // Pasady per referencia
       x.setFont(settings.font_llistes);
       x.setBackground(colors.get_color(5));
       x.setForeground(colors.get_color(0));
       x.setRenderer(renderer_esquerre);
       
       mig_doble  renderer_dret= new mig_doble(false);
       nomy = _nomy;
       tity = _tity;
       y = _y;   // Pasady per referencia
       y.setFont(settings.font_llistes);
       y.setBackground(colors.get_color(5));
       y.setForeground(colors.get_color(0));
       y.setRenderer(renderer_dret);

       // The first fill is ordered by the x column; ordena can later switch to nomy.
       orderby = _nomx;
       update(); // Omplir cbox

       
       }

    protected String filtre()
          {
          // The table is named like the x column. Overrides may return "" to make update do
          // nothing.
          return "select " + nomx+","+nomy+" from "+nomx;
          }

    protected String sql()
          {
          String f = filtre();
          if (f.isEmpty()) return "";
          // With nomx "a" and nomy "b" this gives "select a,b from a order by a;".
          return f + " order by "+orderby+";";
          }

    /**
     * Consulta la taula amb la versio actual de la base de dades i actualitza els JCombobox amb aquests valors.
     */
    public void update()
      {
      String sql = sql();
      if (sql.isEmpty())  return;
      
      // p is kept after the fill: cambia and add read it, so it must match what the combos show.
      p = query.sql_query(sql);
      // A failed query leaves both combos as they were.
      if (p == null)  return;  // Error
      
      // Every change the code makes to the combos is wrapped in inicio_construccion(3) /
      // fin_construccion(3).
      lib_2.inicio_construccion(3); // Combo select:
      x.removeAllItems();
      y.removeAllItems();
      
      // Titles go first, so row i of p sits at index i+1 in both combos and the two stay aligned.
      x.addItem(titx);
      y.addItem(tity);
      
      for (int i=0;i<p.n;i++)
        {
        x.addItem(p.dom(i,0));
        y.addItem(p.dom(i,1));
        }
    
      // Una sola fila: es selecciona directament
      if (p.n == 1)  
              {
              x.setSelectedIndex(1);
              y.setSelectedIndex(1); 
              }
      lib_2.fin_construccion(3);
      } // UPDATE
        
    /**
     * 
     * @param z Combo origen.
     * @return Combo invers del que ha cridat: si li passes x, et retorna y.
     */
    private JComboBox l_altre(JComboBox z)
        {
        // Returns null for any other combo; cambia needs z to be x or y.
        if (x==z) return y;
        if (y==z) return x;
        return null;
        }

    /**
     * 
     * Aquest combo ha canviat el seu valor: selecciona el valor corresponent en l'altre combo.
     * 
     * @param _x Combo origen.
     * @return true si s'ha seleccionat un valor, false si s'ha seleccionat la primera linia.
     */
    public boolean cambia(JComboBox _x)
        {
        JComboBox _y = l_altre(_x);
        
        int i = _x.getSelectedIndex();
        // Choosing the title clears the other combo too, and is_modified is left unchanged.
        if (i==0) 
            {
            lib_2.inicio_construccion(3); // Combo select:
            _y.setSelectedIndex(0);
            lib_2.fin_construccion(3);
            return false;
            }

        String xstr = (String)_x.getSelectedItem();
        // The partner value comes from p, not from the other combo's items.
        String ystr = p.tal_de_qual(xstr);
        
        lib_2.inicio_construccion(3); // Combo select:
        _y.setSelectedItem(ystr);
        lib_2.fin_construccion(3);
        
        // is_modified is only set when a real value is chosen.
        is_modified = true;
        return true;
        }

    /**
     * Reordena el cbox per ordre de la columna del combo indicat.
     * @param z : Combo a través del qual he entrat.
     */
    public void ordena(JComboBox z)
        {
        // Current values are saved before update empties the combos, then restored after the
        // requery.
        String xbu = xs();
        String ybu = ys();
        
        if (z == x)   
            {
            // No requery if the list is already ordered by this column.
            if (orderby.equals(nomx)) return; // Jà està bé
            orderby = nomx;
            }
            
        if (z == y)  
            {
            if (orderby.equals(nomy)) return; 
            orderby = nomy;
            }

        // A combo other than x or y still requeries, with the order unchanged.
        update();
        
        x.setSelectedItem(xbu);
        y.setSelectedItem(ybu);
        }
    
    /**
     * 
     * @return Valor de pantalla del combo x. 
     */
    public String xs()
        {
        // The title row is reported as "".
        if (x.getSelectedIndex()==0) return "";
        return (String) x.getSelectedItem();
        }

    /**
     * 
     * @return Valor de pantalla del combo y. 
     */
    public String ys()
        {
        if (y.getSelectedIndex()==0) return "";
        return (String) y.getSelectedItem();
        }
          
    /**
     * Drops the selection, requeries and enables both combos, in that order.
     */
    public void reset()
        {
        lib_2.inicio_construccion(3); // Combo select:
        x.setSelectedIndex(0);
        y.setSelectedIndex(0);
        lib_2.fin_construccion(3);
        update();
        set_enabled(true);
        }
    
    public void set_enabled(boolean b)
        {
        x.setEnabled(b);
        y.setEnabled(b);
        
        if (b)
            {
            x.setBackground(colors.get_color(5));
            y.setBackground(colors.get_color(5));
            x.setForeground(colors.get_color(0));
            y.setForeground(colors.get_color(0));
            }
        else
            {
            x.setBackground(colors.get_color(0));
            y.setBackground(colors.get_color(0));
            x.setForeground(colors.get_color(5));
            y.setForeground(colors.get_color(5));
            }
        }
    
    public void inhibeix(){set_enabled(false);}
    
    public void tooltip 
       (
        String str        
        ) 
       {
       x.setToolTipText(str); 
       y.setToolTipText(str); 
       }

    public void fora_tooltip(){tooltip("");}  
    
    /**
     * Si no hi ha cap valor seleccionat, afegeix un parell de valors als combos i a la pàgina, sense fer update des de la base de dades.
     * @param strx valor per al combo x.
     * @param stry valor per al combo y.
     */
    public void add
          (
          String strx,
          String stry          
          )
       {
       lib_2.inicio_construccion(3); // Combo select:
       
       // Only adds when x shows the title; y's selection is not checked.
       int i = x.getSelectedIndex();
       if (i == 0)
           {
           Registre r = new Registre(2);
           r.c[0] = strx;
           r.c[1] = stry;
           // The pair also goes into p, so cambia can later find it without a requery.
           p.add_fila(r);

           x.addItem(strx);
           y.addItem(stry);
           x.setSelectedItem(strx);
           y.setSelectedItem(stry);
           }
       
       lib_2.fin_construccion(3);
       }
    
    /**
     * Deshabilita els dos combos.
     */
    public void congela()
        {
        // Same colours and state as set_enabled(false).
        x.setBackground(colors.get_color(0));
        x.setForeground(colors.get_color(5));
        x.setEnabled(false);
        
        y.setBackground(colors.get_color(0));
        y.setForeground(colors.get_color(5));
        y.setEnabled(false);
        }

    /**
     * Torna a habilitar els dos combos.
     */
    public void descongela()
        {
        // Same colours and state as set_enabled(true).
        x.setBackground(colors.get_color(5));
        x.setForeground(colors.get_color(0));
        x.setEnabled(true);
        
        y.setBackground(colors.get_color(5));
        y.setForeground(colors.get_color(0));
        y.setEnabled(true);
        }
        
    }
