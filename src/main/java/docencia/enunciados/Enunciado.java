/*
 * Holds one exercise statement from the enunciado table: it loads a row by code or takes its
 * values from form text fields, checks and compares them, and writes them back by insert, partial
 * update or code rename. The remote path from nombre_fichero_remoto is shared by insert, update
 * and the duplicate-file message, so the stored archivo column and the FTP upload target stay the
 * same. The file is uploaded only after the statement has changed exactly one row. It also edits
 * materiales_practica rows keyed by the code and builds Spanish phrases for user messages.
 */
package docencia.enunciados;

import atributos.comunes.titulo;

import lannolia.sql.query;
import lannolia.sql.sql;
import lannolia.sql.update;

import java.sql.SQLException;

import javax.management.Query;
import javax.swing.JTextField;

import lib.Pagina;
import lib.fichero_gui;
import lib.ftp;
import lib.lib_2;
import lib.refranys;

    public class Enunciado {
        public codigo codigo;
        public String categoria, asignatura;
        public ano_y_mes fecha;
        public inputed titulo;
        public titulo tema;
        public fichero_gui fichero;

        public Enunciado(String cod){
            codigo = new codigo(cod);
            String sql =
                    "select codigo,categoria,asignatura,mmmaa(fecha) as curso,titulo,tema,archivo";
            // The code enters the statement through codigo.value(), so its quoting is up to that
            // class.
            sql+= " from enunciado where codigo = " + codigo.value();
            Pagina pagina = query.sql_query(sql);
            categoria = pagina.valor("categoria");
            asignatura = pagina.valor("asignatura");
            // The date comes from the select's "curso" alias, which wraps the fecha column in
            // mmmaa.
            fecha = new ano_y_mes(pagina.valor("curso"));
            titulo = new inputed(pagina.valor("titulo"));
            tema = new titulo(pagina.valor("tema"));
            fichero = new fichero_gui(pagina.valor("archivo"));
        }
        public Enunciado(String _categoria, String _asignatura,
                JTextField _codigo, JTextField _curso, JTextField _titulo, JTextField _tema, JTextField _archivo){
            categoria = _categoria;
            asignatura = _asignatura;
            codigo = new codigo(_codigo);
            fecha = new ano_y_mes(_curso);
            titulo = new inputed(_titulo);
            tema = new titulo(_tema);
            fichero = new fichero_gui(_archivo);
        }
        public void set_modificacio(Enunciado x){
            // Copies values through each field's put, so the field objects this instance already
            // holds stay in place.
            this.codigo.put(x.codigo.s);
            this.asignatura = x.asignatura;
            this.fecha.put(x.fecha.s);
            this.titulo.put(x.titulo.s);
            this.tema.put(x.tema.s);
            this.fichero.set_modificacio(x.fichero);
        }

        /**
         * Empty means valid. Checks run in the order code, title, file, and only the first failure
         * is reported; with a valid code and no title the text is refranys.entra() + "un título
         * para este ejercicio".
         */
        public String str_valid(){
            String tt = "";
            if (codigo.valid()){
                if(titulo.valid()){
                    if (!fichero.valid()){
                        tt = refranys.entra() + " el archivo con el contenido "  +
                            del_ejercicio_de_asignatura();
                    }
                }else{
                    tt = refranys.entra() + "un título para " +
                            este_ejercicio();
                }
            }else{
                tt = refranys.entra() + "un código identificativo de " +
                            este_ejercicio();
            }
            return tt;
        }
        /**
         * Returns the message for the first field found to differ, in the order checked here, or
         * "" when all match.
         */
        public String igual(Enunciado x){
            if (!this.codigo.s.equals(x.codigo.s))return "Se ha modificado el código";
            if (!this.categoria.equals(x.categoria))return "Ha cambiado la categoría";
            if (!this.asignatura.equals(x.asignatura))return "Se ha modificado la asignatura";
            if (!this.fecha.s.equals(x.fecha.s))return "Ha cambiado la fecha";
            if (!this.titulo.s.equals(x.titulo.s))return "El título ha sido modificado";
            if (!this.tema.s.equals(x.tema.s))return "El tema ha sido modificado";
            if (!this.fichero.igual(x.fichero))return "Ha cambiado el fichero";
            return "";
        }

    /**
 *  procediment per a donar d'alta un nou material
 * @param cantidad         número de unitats
 * @param unidades        unitats
 * @param material        material emprat
 */
 public void anade_material(double cantidad,
                            String unidades, String material) {
        // The insert has no column list, so the values must follow the table's column order: code,
        // quantity, units, material.
        String sql = "insert into materiales_practica values (";
        sql += codigo.value() + ",";
        sql += cantidad + ",";
        sql += Query.value(unidades) + ",";
        sql += Query.value(material) + ");";
        update.sql_update(sql);
    }

   public void borra_material(String material) {
        String sql = "delete from materiales_practica where ";
        sql += "practica = " + codigo.value();
        sql += " and material = " + Query.value(material) ;
        update.sql_update(sql);
    }
   public void modifica_material(double cantidad,
                            String unidades, String material) {

        String sql = "update materiales_practica set ";
        sql += "cantidad = " + cantidad + ",";
        sql += "unidades = " + Query.value(unidades);
        sql += " where codigo = " + codigo.value();
        sql += " and material = " + Query.value(material);
        update.sql_update(sql);
    }
 /**
  * For a file a.pdf this gives "/enunciados/" + lib_2.fns(asignatura) + "/a.pdf".
  */
 private String nombre_fichero_remoto() {
        String ruta = "/enunciados/" +
                         lib_2.fns(asignatura)  + "/" +
                         fichero.nombre_pelado_y_extension();
        return ruta;
    }
        /**
         * The insert in alta has no column list, so these values must keep the table's column
         * order, ending with archivo. Title and theme go in through their own value() rather than
         * Query.value.
         */
        private String parametres_alta(){
            String ret = codigo.value() + ",";
            ret += Query.value(categoria) + ",";
            ret += Query.value(asignatura) + ",";
            ret += fecha.value() + ",";
            ret += titulo.value() + ",";
            ret += tema.value() + ",";
            String archivo = nombre_fichero_remoto();
            ret += Query.value(archivo);
            return ret;
        }

        public boolean alta(){
            int r;
            try {
                r = update.sql_update_con_excepcion("insert into enunciado values (" + parametres_alta() + ");");
                // Uploads only when exactly one row was inserted, so a failed insert leaves no
                // file on the server.
                if (r == 1){
                    ftp.put(fichero.nombre_absoluto_del_fichero,nombre_fichero_remoto());
                }
            } catch (SQLException ex) {
                // An error mentioning the enunciado_archivo_key constraint means another row has
                // the same remote path, and the user is shown that row's title.
                if (ex.getMessage().contains("enunciado_archivo_key")){
                    return lib_2.error(mensaje_fichero_existente());
                }else{
                    return false;
                }
            }
            return r == 1;
        }

    /**
     * Only fields that differ from x get a "col = value," entry, and the last comma is cut off. At
     * least one field must differ: if none does, ret is empty and substring(0,-1) throws
     * StringIndexOutOfBoundsException.
     */
    private String parametres_actualizacion(Enunciado x){
        String ret = "";
        if (!this.codigo.igual(x.codigo))ret = "codigo = " + codigo.value() + ",";
        if (!this.categoria.equals(x.categoria))ret += "categoria = " + Query.value(categoria) + ",";
        if (!this.asignatura.equals(x.asignatura))ret += "asignatura =" + Query.value(asignatura) + ",";
        if (!this.fecha.igual(x.fecha))ret += "fecha = " + fecha.value() + ",";
        if (!this.titulo.igual(x.titulo))ret += "titulo = " + titulo.value() + ",";
        if (!this.tema.igual(x.tema))ret += "tema = " + tema.value() + ",";
        if (!this.fichero.igual(x.fichero)){
            String archivo = nombre_fichero_remoto();
            ret += "archivo = " + Query.value(archivo)+ ",";
        }
        return ret.substring(0,ret.length()-1);
    }

    /**
     * Looks up the title of the row that already holds the remote path built from this instance.
     */
    String mensaje_fichero_existente(){
        String archivo = nombre_fichero_remoto();
            String te = lib_2.select("titulo from enunciado where archivo = " + Query.value(archivo));
            return  "Ya hay un "+ refranys.archivo() + " con ese mismo nombre. Su título es \n" + te;
        }
        public boolean actualizacion(Enunciado x){
            boolean exito = false;
            String sql1 = "update enunciado set ";
            sql1 += parametres_actualizacion(x);
            // The SET clause takes values from this instance, but the row is found by x's code. So
            // x must be the stored version and this the edited one, which lets the code itself be
            // changed.
            sql1 = sql1 + " where codigo = " + x.codigo.value() + ";";
            try {
                int r = update.sql_update_con_excepcion("lannolia",sql1);
                if (r == 1){
                    // The file is uploaded again only if it changed and the update hit exactly one
                    // row.
                    if (!fichero.igual(x.fichero)){
                        ftp.put(fichero.nombre_absoluto_del_fichero,nombre_fichero_remoto());
                    }
                }
                exito = (r == 1);
            } catch (SQLException ex) {
                if (ex.getMessage().contains("enunciado_archivo_key")){
                    return lib_2.error(mensaje_fichero_existente());
                    }else{
                    return false;
                    }
            }finally{
                // Runs on every exit, including the early returns in the catch.
                sql.tanca();
            }
            return exito;
        }
        public void borrar(){
            // The row is kept and renamed rather than deleted. A code "ABC" becomes "ABC_borrado",
            // and the row is found by codigo.previ_codi.
            String borrado = codigo.s + "_borrado";
            String sql = "update enunciado set codigo = " + Query.value(borrado);
            sql += " where codigo = " + Query.value(codigo.previ_codi);
            update.sql_update(sql);
        }
        public String al_ejercicio_titulo_de_asignatura(){
            String ret = "";
            // Picks the article from the category: "ejercicio" gives "al " and "práctica" gives "a
            // la ". Any other category gets none, so "práctica" with title "Redes" gives "a la
            // práctica redes de " + asignatura.
            if (categoria.equals("ejercicio"))ret = "al ";
            if (categoria.equals("práctica"))ret = "a la ";
            if (categoria.equals("ejercicio"))ret = "al ";
            ret += categoria + " ";
            ret += titulo.s.toLowerCase() + " de ";
            ret += asignatura;
            return ret;
        }
        public String del_ejercicio_de_asignatura(){
            String ret = "";
            // Uses "del " or "de la " by the same category rule, giving for example "de la
            // práctica de " + asignatura.
            if (categoria.equals("ejercicio"))ret = "del ";
            if (categoria.equals("práctica"))ret = "de la ";
            if (categoria.equals("ejercicio"))ret = "del ";
            ret += categoria + " de ";
            ret += asignatura;
            return ret;
        }
        public String este_ejercicio(){
            // "práctica" gives "esta práctica"; every other category gets "este ".
            String ret = "este ";
            if (categoria.equals("práctica"))ret = "esta ";
            ret += categoria;
            return ret;
        }
        public String default_codigo(){
            // Asks the database function default_codigo_enunciado for a code for this subject.
            String ret = lib_2.select("default_codigo_enunciado("+Query.value(asignatura)+")");
            return ret;
        }
        public String default_fecha(){
            String cod = default_codigo();
            // Keeps the five characters at indexes 4 to 8 of the default code, in lower case. A
            // code shorter than nine characters makes substring throw.
            String ret = cod.substring(4,9);
            return ret.toLowerCase();
        }
    }
