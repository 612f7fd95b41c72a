/*
 * Holds one report column's name and pixel width, given directly, read from a Pagina row with the
 * width parsed as an int, or copied from another.
 */
package gestion.reportes.reporte;

import lib.Pagina;

public class columna_vista {
   String colname;
   int    width;
   
   public columna_vista(String colname, int width) {
      this.colname = colname;
      this.width = width;
   }
   
   columna_vista(Pagina pagina, int index) {
      colname = pagina.valor(index, "colname");
      width = Integer.parseInt(pagina.valor(index, "width"));
   }

   columna_vista(columna_vista src) {
      colname = src.colname;
      width = src.width;
   }
   
   @Override public String toString() {
      return colname+" ("+width+" pixels)";
   }
}
