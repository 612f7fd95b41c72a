package gestion.aula;

import atributos.comunes.dialogo;
import atributos.comunes.intervalo;
import atributos.comunes.tiempo;

import gestion.aula.reserva.AulaOcupadaEnInstante;
import gestion.aula.reserva.ReservaDlg;
import gestion.aula.reserva.reserva;
import gestion.clase.Clase;
import gestion.clase.ClaseDlg;
import gestion.usuario.Usuario;

import lannolia.app.cfg;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.WindowConstants;

import lib.refranys;

/** El calendario de ocupación de un aula (calendaris, calendari, pinta): un día por fila, un cuarto de hora por columna.
 *  Clic en casillas libres: reservarlas desde ese instante; en una ocupada: la clase o la reserva que la ocupa. */
public class CalendarioAula extends dialogo {

    /**
     * Rows are days and columns are quarter hours; column 0 holds the day.
     */
    Aula a;
    calendari c;
    pinta p;
    final JTable t = new JTable();
    final JLabel info = new JLabel(" ");

    public CalendarioAula(Aula _a, int color) {
        super(color);
        a = _a;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(cfg.main_titulo + "Ocupación " + a.del_aula());
        t.setCellSelectionEnabled(true);
        t.getTableHeader().setReorderingAllowed(false);
        t.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        t.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                Point ij = new Point(t.rowAtPoint(evt.getPoint()), t.columnAtPoint(evt.getPoint()));
                // Point is used as (row, column). Row -1 means outside the table, and column 0 is
                // the day label, so neither is clickable.
                if (ij.x != -1 && ij.y > 0) clic(ij);
            }
        });
        omple();
        taula(t, 1500, 700, info);
        // Opens scrolled so that today's row is visible.
        t.scrollRectToVisible(t.getCellRect(calendaris.index_hoy, 0, true));
        setVisible(true);
    }

    void omple() {
        c = calendaris.calendari(a);
        p = new pinta(c);
        t.setModel(c);
        t.setDefaultRenderer(Object.class, p);
        for (int j = 0; j < c.getColumnCount(); j++)
            t.getColumnModel().getColumn(j).setPreferredWidth(j == 0 ? 110 : 30);
        if (c.run(a, info))
            info.setText(refranys.clicar() + " en casillas libres para reservarlas, o en una ocupada para ver quién la ocupa");
    }

    // de nuevo desde la base de datos, si la reserva o la clase ha cambiado
    void recarga() {
        // Drops this room's cached calendar; without it omple would show the same data again.
        calendaris.reset(a);
        omple();
    }

    void clic(Point ij) {
        Point o = c.origen(ij);
        // A cell without an origin does nothing, whether it is free or not.
        if (o == null) return;
        if (c.lliure(ij)) {
            if (Usuario.puedo("Actualizar reservas")) reservar();
            return;
        }
        // The occupant is highlighted before its dialog opens.
        p.marca_reserva(o);
        t.repaint();
        // An occupied cell belongs either to a class or to a reservation, and the class is checked
        // first.
        Clase clase = c.clases.get(o);
        if (clase != null) {
            if (new ClaseDlg(clase, color + 1).alta_ok) recarga();
            return;
        }
        if (new AulaOcupadaEnInstante(c.reserves.get(o), color + 1).ha_estat_borrada) recarga();
    }

    // las casillas seleccionadas: del primer día y hora al último día y hora
    void reservar() {
        int[] ff = t.getSelectedRows();
        int[] cc = t.getSelectedColumns();
        // A selection that starts in the day column starts at the first time column instead.
        tiempo t0 = calendaris.tiempo_de_la_celda(ff[0], Math.max(cc[0], 1));
        tiempo t1 = calendaris.tiempo_de_la_celda(ff[ff.length - 1], cc[cc.length - 1]);
        // The end is the end of the last selected quarter hour: a last cell at 10:45 gives 11:00.
        t1.anade(new intervalo(0, 15));
        if (new ReservaDlg(new reserva(a, t0, t1), null, color + 1).alta_ok) recarga();
    }
}
