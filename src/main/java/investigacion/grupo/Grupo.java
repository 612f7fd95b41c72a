/*
 * Holds one research group (codigo, grupo, inicio) and its member page, either loaded from the
 * grupo table by code or bound to three text fields of a form. New groups go through str_valid,
 * then alta. Edits compare an edited copy with the stored one through igual, then call
 * actualitzacio on the edited copy with the stored one. That call updates the row, renames the
 * group's ftp folder if the code changed, and rewrites miembros when the member pages differ.
 */
package investigacion.grupo;

import atributos.comunes.fecha;
import atributos.primitivos.atributo;

import docencia.enunciados.inputed;

import lannolia.sql.query;
import lannolia.sql.update;

import investigacion.proyecto.codigo;

import javax.swing.JTextField;

import lib.Pagina;
import lib.ftp;
import lib.lib_2;
import lib.refranys;

public class Grupo {
    public codigo codigo;
    public inputed grupo;
    public fecha inicio;
    public Pagina membres;

    public Grupo(String _grupo){
        String tta="select * from grupo where codigo = "+lib_2.value(_grupo);
        Pagina p=query.sql_query(tta);
        codigo=new codigo(p.valor("codigo"));
        grupo=new inputed(p.valor("grupo"));
        inicio=new fecha(p.valor("inicio"));
        // membres is still null at this point, so this runs the miembros_grupo query once and
        // caches the page.
        membres=membres();
    }

    public Grupo(JTextField _codi, JTextField _grupo, JTextField _inicio) {
       codigo=new codigo(_codi);
       grupo =new inputed(_grupo,40);
       inicio=new fecha(_inicio);
    }

    public String str_valid() {
        if (!codigo.valid()) return lib_2.posa_piropo("el grupo debe tener un código.");
        if (!grupo.valid()) return lib_2.posa_piropo("el grupo debe tener un nombre.");
        return "";
    }

    public boolean alta() {
        // There is no column list, so the values must follow the table's column order codigo,
        // grupo, inicio; anything other than exactly one inserted row goes to lib_2.error.
        String tta="insert into grupo values("+codigo.value()+","+grupo.value()+","+inicio.value()+")";
        if (1!=update.sql_update(tta))
            return lib_2.error(refranys.no_se_ha_podido()+" añadir el grupo\n\n"+grupo.s);
        else
           return true;
    }

    public void set_modificacio(Grupo x) {
        codigo.put(x.codigo.s);
        grupo.put(x.grupo.s);
        if (x.inicio.valid()) inicio.put(x.inicio.s);
    }

    public String igual(Grupo x) {
        if (!codigo.s.equals(x.codigo.s)) return "El nombre del grupo ha sido modificado";
        if (!grupo.s.equals(x.grupo.s))   return "El nombre del grupo ha sido modificado";
        if (!atributo.iguals(inicio,x.inicio)) return "Se ha modificado la fecha de constitución del grupo"+grupo.s;
        return "";
    }

    public boolean actualitzacio(Grupo x) {
        String tta="update grupo set ";
        tta=tta+"codigo = "+codigo.value()+",";
        tta=tta+"grupo = "  +grupo.value()+",";
        tta=tta+"inicio = "  +inicio.value()+" ";
        // Filters on x's old code so that a changed codigo still finds the stored row.
        tta=tta+"where codigo = "+x.codigo.value()+";";
        if (1!=update.sql_update(tta)) {
            lib_2.error(refranys.no_se_ha_podido()+" actualizar el grupo\n\n"+ x.grupo.s);
            return false;
        }
        if (!codigo.s.equals(x.codigo.s)) {
            String ci="/grupos/"+x.codigo.s;
            String cf="/grupos/"+codigo.s;
            boolean ok=ftp.renameTo(ci,cf);
            if (!ok) {
                lib_2.error("Al renombrar la carpeta \n\n"+ci+" a\n\n"+cf+".");
                // Returning here also skips the member rewrite below.
                return true; // el grupo ya está actualizado (como en Proyecto.actualitzacio)
            }
        }
        if (!membres.igual(x.membres)) {
            // Members are replaced wholesale: all rows for the current code are deleted, then one
            // row is inserted per page entry from its _cedula and _calidad columns.
            update.sql_update("delete from miembros where grupo = "+this.codigo.value());
            for (int i=0;i<membres.n;i++) // los miembros de la lista, que NuevoGrupo ya ha guardado
                update.sql_update("insert into miembros values("+codigo.value()+","+lib_2.value(membres.valor(i,"_cedula"))+","+lib_2.value(membres.valor(i,"_calidad"))+")");
        }
        return true;
    }
    
    /** Devuelve la pagina de los miembros del grupo */
    public Pagina membres(){
        if (membres==null) membres=query.sql_query("select * from miembros_grupo("+codigo.value()+")");
        return membres;
    }
}
