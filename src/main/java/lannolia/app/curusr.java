/*
 * Holds the current user's data in static fields, loaded in one pass by
 * set_registro_usuario_actual from the view datos_registro_usuario_actual, and answers role
 * questions by calling the database functions es_medico, soy_jefe_unidad and soy_alto_cargo.
 * Loading also stores the full row page in app.registro_usuario_actual, sets app.rols, fetches the
 * rights page and builds cfg.main_titulo.
 */
package lannolia.app;

import gestion.persona.Persona;

import lannolia.administrador.developer;
import lannolia.sql.query;
import lannolia.sql.sql;

import lib.Pagina;
import lib.lib_2;
import lib.refranys;

/**
 * aquesta rutina carrega les dades del registro de usuario actual
 */
public class curusr {

    /************************************************************************
     * dades de l'usuari actual
     */
    public static String usuario;
    public static String tu;
    public static String sexo;
    public static String nombre_y_apellido;
    public static String nombres_y_apellidos;
    public static String nombre_contacto;
    public static String cedula;
    public static String mail;
    public static String cargo;
    public static String categoria;
    public static String unidad;
    public static String nombre_unidad;
    public static String motdepas;
    public static boolean soy_desarrollador;
    public static String path_usuari;
    
    public static Pagina pagina_derechos_usuario;
    public static boolean modo_archivo;
    
    public static Pagina pagina_clase_ara_i_aqui;
    
    public static String dia_ultima_ejecucion;
    
    /**********************************************************************
     * actualitza el registre de variables globals amb el valor de
     * les variables que busca al usuari actual
     **********************************************************************/
    public static void set_registro_usuario_actual() {

        lib_2.output("\n cargando datos usuario actual...");
        
        String sql="select * from datos_registro_usuario_actual";
        
        Pagina p=query.sql_query(sql);
        
        lib_2.output("...datos usuario actual cargados.\n");
        
        cargo=p.valor("cargo");
        categoria=p.valor("categoria_usuario");
        cedula=p.valor("cedula");
        mail=p.valor("mail");
        nombre_y_apellido=p.valor("nombre_y_apellido");
        // Reads the same column as nombre_y_apellido, so both fields always hold the same value
        // after loading.
        nombres_y_apellidos=p.valor("nombre_y_apellido");
        nombre_contacto=p.valor("alias_y_apellido");
        app.rols=p.valor("rol_usuari");
        sexo=p.valor("sexo");
        // True only when the column text is exactly "t"; any other value, including null, gives
        // false.
        soy_desarrollador="t".equals(p.valor("soy_desarrollador"));
        tu=p.valor("alias");
        unidad=p.valor("unidad_usuario");
        nombre_unidad=p.valor("nombre_unidad");
        path_usuari=p.valor("path_absolut");
        
        app.registro_usuario_actual=p;

        sql="select * from cargos.derechos_usuario()";
        pagina_derechos_usuario=query.sql_query(sql);

        controla_acces_a_desarrollo();
        
        // Runs last because the title uses nombre_contacto and cargo, which are set above.
        set_main_titulo();
        
    }

    static void controla_acces_a_desarrollo() {

        if(developer.es_host_desarrollo()) {

            lib_2.output("\n" + "\n" + "Host de desarrollo: " + cfg.conexion_host_lannolia+"\n");
            
        }

        
    }
    public static void set_main_titulo(){

        /**
         * inicialitza el titol de la finestra
         */
        cfg.main_titulo = sql.tabla_configuracion.tal_de_qual("main_titulo")+" - ";

        if(developer.es_host_desarrollo())
            cfg.main_titulo+=cfg.conexion_host_lannolia+" - ";

        cfg.main_titulo+=             nombre_contacto + " - ";
        cfg.main_titulo+=             cargo + " - ";

    }
    public static String usuario(){

         // Without a valid sexo, refranys.qualsevol picks from "usuaria|usuario"; any value other
         // than "hombre" gives "usuaria".
         if(!lib_2.es_valid(sexo)) return refranys.qualsevol("usuaria|usuario");

         if(sexo.equals("hombre")) return "usuario";

         /**
          * si no, es dona:
          */
         return "usuaria";


    }
    public static boolean se_esta_cambiando_la_clave(){

        /**
         * en el metode de cambiar la clave posa el sexe a null
         * i aixi sap que s'esta canviant aquesta
         */
        return sexo==null;
        
    }
    public static boolean soy_medico(){

        return lib_2.bselect("es_medico()");

    }
    public static boolean es_medico(String u){

        return lib_2.bselect("es_medico("+lib_2.value(u)+")");

    }
    public static boolean es_medico(Persona p){

        return lib_2.bselect("es_medico("+lib_2.value(p.cedula.s)+")");

    }
    public static boolean soy_jefe_unidad(String u){

        return lib_2.bselect("soy_jefe_unidad("+lib_2.value(u)+")");

    }
    public static boolean soy_alto_cargo(){

        return lib_2.bselect("soy_alto_cargo()");

    }
    
}
