/*
 * Gives static helpers over grid positions stored as java.awt.Point, with x as the row and y as
 * the column. The compass methods shift a point by one step, and veins gathers all eight
 * neighbours. The intersection helpers either compact the result or keep positions with nulls.
 * borelianos tests whether points share a row or column.
 */
package lib;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class Points {

    /**
     * North is the row above: (3,4) becomes (2,4).
     */
    public static Point nord(Point ij) {
        return new Point(ij.x-1,ij.y);
    }
    public static Point nord_est(Point ij) {
        return new Point(ij.x-1,ij.y+1);
    }
    public static Point est(Point ij) {
        return new Point(ij.x,ij.y+1);
    }
    public static Point sud_est(Point ij) {
        return new Point(ij.x+1,ij.y+1);
    }
    public static Point sud(Point ij) {
        return new Point(ij.x+1,ij.y);
    }
    public static Point sud_oest(Point ij) {
        return new Point(ij.x+1,ij.y-1);
    }
    public static Point oest(Point ij) {
        return new Point(ij.x,ij.y-1);
    }
    public static Point nord_oest(Point ij) {
        return new Point(ij.x-1,ij.y-1);
    }

    /**
     * Returns the eight neighbours clockwise from north, with no bounds check, so coordinates may
     * be negative.
     */
    public static List<Point> veins(Point ij) {
        List<Point> llista = new ArrayList<>();
        llista.add(nord(ij));
        llista.add(nord_est(ij));
        llista.add(est(ij));
        llista.add(sud_est(ij));
        llista.add(sud(ij));
        llista.add(sud_oest(ij));
        llista.add(oest(ij));
        llista.add(nord_oest(ij));
        return llista;
    }
    
    /**
     * Keeps a's order and any duplicates. contains compares Points by their coordinates.
     */
    public static List<Point> interseccio(List<Point> a, List<Point> b) {
        List<Point> llista = new ArrayList<>();
        for (Point p: a)
            if (b.contains(p))
                llista.add(p);
        return llista;
    }
    
    /**
     * The result always has a's length, with null where a point is missing from b, so index k
     * still matches a's k-th element.
     */
    public static List<Point> interseccio_estatica(List<Point> a, List<Point> b) {
        List<Point> llista = new ArrayList<>();
        for (Point p: a)
            if (b.contains(p))
                llista.add(p);
            else
                llista.add(null);
        return llista;
    }

    /**
     * A point compared with itself, as the same object, does not count.
     */
    public static boolean borelianos(Point p1, Point p2) {
        if (p1 == p2)
            return false;
        return (p1.x == p2.x || p1.y == p2.y);
    }
    
    /**
     * False when p is already in l; otherwise true if any member of l shares p's row or column.
     */
    public static boolean borelianos(List<Point> l, Point p) {
        if (l.contains(p))
            return false;
        for (Point p1 : l)
            if (borelianos(p, p1))
                return true;
        return false;
    }
    
    /**
     * Changes r in place, replacing with null each element missing from s, and returns the same
     * list.
     */
    public static List<Point> treu_estatic(List<Point> r, List<Point> s) {
        for (int i = 0 ; i < r.size() ; i++)
            if (!s.contains(r.get(i)))
                r.set(i,null);
        return r;
    }

}
