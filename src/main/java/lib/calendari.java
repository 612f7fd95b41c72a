/*
 * Shows a modal, undecorated month picker and keeps the picked date in t, which every handler and
 * data() share. The constructor copies the default date and the bounds lb and ub, clamps t into
 * them, builds the 6x7 grid and the year list, draws the month and then shows itself; because the
 * dialog is modal, that call returns only after the dialog is hidden, so the caller reads data()
 * once the constructor is done. Each month redraw asks the database function calendari_mes for
 * per-day colour levels, which the cell renderer reads from pagina_mes. Clicking a day stores it,
 * while clicking elsewhere, typing a key or losing focus sets t to null.
 */
package lib;

import atributos.comunes.tiempo;

import lannolia.sql.query;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class calendari extends javax.swing.JDialog {

    /**
     * def is the default day, highlighted in the grid; t is the month shown and, after a pick, the
     * chosen day, or null after a cancel; lb and ub bound both navigation and the year list.
     */
    private tiempo def,t,lb,ub;
    /**
     * Passed to calendari_mes as its last argument and, when true, also makes selecciona refuse
     * days outside [lb, ub].
     */
    private boolean temps_real;
    /**
     * Result of the last calendari_mes query: row d-1 holds day d, and columns 1 and 2 are parsed
     * as its foreground and background levels.
     */
    Pagina pagina_mes;
    DefaultTableModel model;

    /**
     * Empty cells get the lightest level, and day cells take their colours from pagina_mes, with
     * any level above colors.max_color shown in pure red; a row holding 0 and 5 in columns 1 and 2
     * gives the darkest colour on the lightest one.
     */
    private class taulaCalendarRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean selected, boolean focused, int row, int column) {

            super.getTableCellRendererComponent(table, value, selected, focused,
                    row, column);

            setBackground(colors.get_color(colors.max_color));
            setHorizontalAlignment(javax.swing.SwingConstants.CENTER);

            if (value != null) {
                int d=(Integer)value;
                int f=Integer.parseInt(pagina_mes.dom(d-1,1));
                int b=Integer.parseInt(pagina_mes.dom(d-1,2));
                if (b>lib.colors.max_color) setBackground(Color.red);
                else setBackground(colors.get_color(b));
                if (f>lib.colors.max_color) setForeground(Color.red);
                else setForeground(colors.get_color(f));
                // a més, si és el dia per defecte, li fica un altre color per a que es distingeixi
                if (t.any==def.any && t.mes==def.mes && d==def.dia)
                    setBackground(new Color(255,120,120));
            }
            return this;
        }
    }

    
    public calendari(Point xy,tiempo _def,tiempo _lb,tiempo _ub,boolean _temps_real) {
        super((javax.swing.JDialog)null,true);
        // Must run first: its pack() gives the content pane the size that posiciona_t reads.
        initComponents();
        lb=new tiempo(_lb);
        ub=new tiempo(_ub);
        temps_real=_temps_real;
        def=new tiempo(_def);
        t=new tiempo(def);
        t.clipa(lb, ub);
        posiciona_t(xy);
        omple_combo();
        fes_taula();
        refresca_mes();
        // Listeners are added only after the first refresca_mes, so that call's setSelectedItem on
        // the year list does not reach combo_any_Action.
        afegeix_listeners();
        setVisible(true);
    }

    /**
     * Only the right and bottom edges are checked, and the dialog is moved left or up by the
     * overflow: with a usable width of 1920, a width of 300 and x at 1800, x becomes 1620. The
     * passed Point itself is modified.
     */
    private void posiciona_t(Point xy) {
        Rectangle r=GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        int w=getContentPane().getWidth();
        if (xy.x+w>r.width) xy.x=r.width-w;
        int h=getContentPane().getHeight();
        if (xy.y+h>r.height) xy.y=r.height-h;
        setLocation(xy.x,xy.y);
    }


    /**
     * One entry per year from lb.any to ub.any inclusive, stored as text so refresca_mes and
     * combo_any_Action can match and parse it.
     */
    private void omple_combo() {
        for (int i=lb.any;i<=ub.any;i++)
            combo_any.addItem(String.valueOf(i));
    }

    private void fes_taula() {
        taula.getParent().setBackground(taula.getBackground());
        taula.getTableHeader().setResizingAllowed(false);
        taula.getTableHeader().setReorderingAllowed(false);
        taula.setColumnSelectionAllowed(true);
        taula.setRowSelectionAllowed(true);
        taula.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        taula.setRowHeight(20);

        model=new DefaultTableModel();
        final String[] headers={"dl","dt","dm","dj","dv","ds","dg"};
        for (int i=0;i<7;i++) model.addColumn(headers[i]);
        // Six rows hold any month: a 31-day month starting in the last column takes 1 day in row
        // 0, 28 in rows 1 to 4 and 2 in row 5.
        model.setRowCount(6);
        taula.setModel(model);

        // DefaultTableModel reports Object.class for every column, so registering for column 0's
        // class covers the whole grid.
        taula.setDefaultRenderer(taula.getColumnClass(0), new taulaCalendarRenderer());
    }

    /**
     * Clears all 42 cells so days from the previous month, which may start in another column or be
     * longer, do not remain.
     */
    private void neteja_taula() {
        for (int i=0;i<6;i++)
            for (int j=0;j<7;j++)
                model.setValueAt(null,i, j);
    }

    /**
     * For month 3 with temps_real set this builds "select * from calendari_mes(3,<year>,true);",
     * month before year. It runs at the start of refresca_mes, before the grid is refilled.
     */
    private void set_pagina() {
    String sql="select * from calendari_mes(";
        sql+=t.mes+","+t.any+",";
        if (temps_real) sql+="true);";
        else sql+="false);";
    pagina_mes=query.sql_query(sql);
    }

    private void refresca_mes() {
    int i;
    set_pagina();

        // manté t dins de [lb, ub]
        boolean tope_aviat=t.es_dias_antes_que(lb);
        if (tope_aviat) t=new tiempo(lb);
        // Back is disabled only when t falls on the very day of lb, which includes right after the
        // clamp above.
        endarrera.setEnabled(!t.es_mismo_dia(lb));
        boolean tope_tard=ub.es_dias_antes_que(t);
        if (tope_tard) t=new tiempo(ub);
        // Forward stays enabled only while t is strictly before the same day one month before ub:
        // with ub on day 20 of month 5, t on day 10 of month 4 keeps it on and day 25 of month 4
        // turns it off.
        tiempo un_mes_abans=new tiempo(ub);
        un_mes_abans.retrocede_meses(1);
        endavant.setEnabled(t.es_dias_antes_que(un_mes_abans));
        label_mes.setText(tiempo.mesos[t.mes]);
        combo_any.setSelectedItem(String.valueOf(t.any));
        neteja_taula();
        // cal is day 1 of the shown month, and its day-of-week number minus one gives its column.
        tiempo cal=new tiempo(1,t.mes,t.any);
        int dow=cal.numero_de_dia_de_la_semana();
        int nod=cal.dias_del_mes();
        int row=0;
        int column=dow-1;
        // Days fill left to right and wrap after column 6: if day 1 has number 3 it lands in
        // column 2, day 5 in column 6 and day 6 in row 1, column 0.
        for (i=1;i<=nod;i++) {
            model.setValueAt(i,row,column);
            if (++column==7) {column=0;row++;}
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        label_mes = new javax.swing.JLabel();
        endavant = new javax.swing.JButton();
        endarrera = new javax.swing.JButton();
        combo_any = new javax.swing.JComboBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        taula = new javax.swing.JTable();

        // Frameless, always on top and modal, so the constructor blocks until the dialog is
        // hidden.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setModal(true);
        setUndecorated(true);
        // A click on the dialog outside the table, or on the month label, cancels the pick.
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                fora(evt);
            }
        });
        // Dragging passes the pointer's screen location to posiciona_t, so the top-left corner
        // follows the pointer but stays on screen.
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                arrastra(evt);
            }
        });
        // Losing focus, for example by clicking another window, also cancels.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                close(evt);
            }
        });
        // Any typed key cancels; there is no keyboard navigation of days.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                tecla(evt);
            }
        });

        label_mes.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        label_mes.setText("gener");
        label_mes.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                fora(evt);
            }
        });
        label_mes.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                arrastra(evt);
            }
        });

        endavant.setText(">");

        endarrera.setText("<");

        // Placeholder model; fes_taula replaces it with the 6x7 model.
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
        taula.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                selecciona(evt);
            }
        });
        jScrollPane1.setViewportView(taula);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(endarrera)
                        .addGap(2, 2, 2)
                        .addComponent(label_mes, javax.swing.GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(combo_any, javax.swing.GroupLayout.PREFERRED_SIZE, 72, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(endavant))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(endarrera)
                    .addComponent(label_mes, javax.swing.GroupLayout.PREFERRED_SIZE, 33, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(endavant)
                    .addComponent(combo_any, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 17, Short.MAX_VALUE)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 147, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        pack();
    }// </editor-fold>

    /**
     * A null t is how a cancel is reported: data() then returns an empty string.
     */
    private void fora(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_fora
        t=null;
        setVisible(false);
    }//GEN-LAST:event_fora

    private void arrastra(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_arrastra
        posiciona_t(evt.getLocationOnScreen());
    }//GEN-LAST:event_arrastra

    /**
     * Empty cells, holidays and, when temps_real is set, days outside [lb, ub] only clear the
     * selection and keep the dialog open. The test runs on the copy aux so a refused day leaves t
     * as it was; on success only the day is written, since month and year already come from
     * navigation.
     */
    private void selecciona(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_selecciona
    int row=taula.rowAtPoint(evt.getPoint());
    int column=taula.columnAtPoint(evt.getPoint());
    Object valor=model.getValueAt(row, column);
    
        if (valor==null) {
            taula.clearSelection();
            return;
        }
        tiempo aux=new tiempo(t);
        aux.dia=(Integer)valor;
        if (aux.es_feriado() || (temps_real && !aux.entre(lb,ub))) {
            taula.clearSelection();
            return;
        }
        t.dia=aux.dia;
        setVisible(false);
    }//GEN-LAST:event_selecciona

    /**
     * Same cancel as fora.
     */
    private void tecla(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tecla
        t=null;
        setVisible(false);
    }//GEN-LAST:event_tecla

    private void close(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_close
        t=null;
        setVisible(false);
    }//GEN-LAST:event_close
    

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox combo_any;
    private javax.swing.JButton endarrera;
    private javax.swing.JButton endavant;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel label_mes;
    private javax.swing.JTable taula;
    // End of variables declaration//GEN-END:variables

    public String data() {
        if (t==null) return "";
        return t.canoniza_fecha();
    }

    private void afegeix_listeners() {
        endarrera.addActionListener( new endarrera_Action() );
        endavant.addActionListener( new endavant_Action() );
        combo_any.addActionListener( new combo_any_Action() );
    }
    
    
    /**
     * Steps one month back, turning month 1 into month 12 of the previous year; refresca_mes then
     * pulls t up to lb if needed and updates both buttons.
     */
    class endarrera_Action implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (t.mes==1) {
                t.mes=12;
                t.any--;
            }
            else t.mes--;
            refresca_mes();
        }
    } 

    /**
     * Steps one month forward, turning month 12 into month 1 of the next year; refresca_mes then
     * pulls t down to ub if needed.
     */
    class endavant_Action implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (t.mes==12) {
                t.mes=1;
                t.any++;
            }
            else t.mes++;
            refresca_mes();
        }
    }

    /**
     * Moves to the chosen year keeping month and day, then pulls t back into [lb, ub]: if lb lies
     * in month 6 of that year and month 2 was shown, t becomes lb. An empty selection is ignored.
     */
    class combo_any_Action implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (combo_any.getSelectedItem()==null) return;
            String b=combo_any.getSelectedItem().toString();
            t.any=Integer.parseInt(b);
            if (t.es_dias_antes_que(lb)) t=new tiempo(lb);
            if (ub.es_dias_antes_que(t)) t=new tiempo(ub);
            refresca_mes();
        }
    }


}
