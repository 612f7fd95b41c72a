/*
 * Resolves a semester name into a degree and a group by querying the database and, where more than
 * one option exists, asking the user to pick one. The constructor calls get_carrera, which also
 * sets titulo_estudios, and then get_grupo, which needs both already set. A cancel at either step
 * leaves grupo null, which ha_cancelat reports. The remaining methods build titles, a PDF file
 * name and a SQL argument list from the fields.
 */
package gestion.semestre;

import lannolia.sql.query;

import java.util.List;

import lib.Pagina;
import lib.lib_2;
import lib.refranys;
import lib.resolve_ambiguity;

public class Semestre {
    public String semestre;
    public String carrera;
    public String grupo;

    String titulo_estudios;
    
    public Semestre(String nombre) {
        semestre=nombre;
        
        carrera=get_carrera();
        // On a cancelled or empty degree choice grupo stays null, so ha_cancelat returns true.
        if (!lib_2.es_valid(carrera)) return;
        
        if (carrera.equals("tronco")) {
            // The common core is kept as a null degree, and that null goes into the group query.
            carrera=null;
        }
        grupo=get_grupo();
    }


    String get_carrera() {
        String sql="select carreras_semestre("+lib_2.value(semestre)+")";
        Pagina p=query.sql_query(sql);
        List<String> ll=p.List();
        // A single degree is taken without asking the user.
        if (ll.size()==1) titulo_estudios=ll.get(0);
        else {
            String info=refranys.Tria()+" de qué carrera del "+semestre+" "+refranys.deseas()+refranys.ver()+" información.";
            String tit=refranys.Tria()+" la carrera a consultar";
            resolve_ambiguity ra=new resolve_ambiguity("Carrera",info,tit,ll,2,null);
            if (!ra.alta_ok) return null;
            
            titulo_estudios=ll.get(ra.selected);
        }
        if (lib_2.es_valid(titulo_estudios)) {
            
            // Any title containing Tronco maps to the common core instead of an engineering
            // lookup.
            if (titulo_estudios.contains("Tronco")) return "tronco";
            
            // lib_2.select takes the query without its leading select keyword.
            sql="ingenieria from ingenieria where titulo_estudios(ingenieria) = "+lib_2.value(titulo_estudios);
            return lib_2.select(sql);
        }
        else return null;
        
    }
    
    String get_grupo() {
        String sql="select grupos_semestre_carrera("+lib_2.value(semestre)+","+lib_2.value(carrera)+")";
        Pagina p=query.sql_query(sql);
        List<String> ll=p.List();
        // A single group is returned without asking the user.
        if (ll.size()==1) return ll.get(0);
        
        String info=refranys.Tria()+" de qué grupo del "+semestre+" de "+titulo_estudios+" "+refranys.deseas()+refranys.ver()+"información.";
        String tit=refranys.Tria()+" el grupo a consultar";
        resolve_ambiguity ra=new resolve_ambiguity("Grupo",info,tit,ll,2,null);
        if (!ra.alta_ok) return null;
        return ll.get(ra.selected);
    }
    
    public boolean ha_cancelat() {  //No se ha obtenido ningún grupo
        return !lib_2.es_valid(grupo);
    }
    
    @Override
    public String toString() {
        return semestre+" de "+titulo_estudios+" ("+grupo+")";
    }
    
    public String titol_pdf() {
        return titulo_estudios+"\n\n"+semestre+" Grupo "+grupo;
    }
    
    public String nom_fitxer_pdf() {
        return "Horarios "+titulo_estudios+" "+semestre+" "+grupo+".pdf";
    }
    
    public String values() {
        // Three quoted values in the order semester, degree, group, used as the arguments of the
        // semester database functions in the dialogs.
        return lib_2.value(semestre)+","+lib_2.value(carrera)+","+lib_2.value(grupo);
    }
}
