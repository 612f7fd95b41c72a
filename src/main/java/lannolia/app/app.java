/*
 * Entry point that logs the running version (the jar's last-modified time from
 * cfg.version_actual), prints the MAC address, then runs auxiliary routines, opens connections,
 * runs the routines that need them, downloads resources and initialises the app, in that order.
 */
package lannolia.app;

import lannolia.administrador.Administrador;
import lannolia.app.statics.statics;

import lib.Pagina;
import lib.lib_2;
import lib.refranys;

public class app {

    public static Pagina registro_usuario_actual;
    public static Administrador administrador;
    public static splash splash;

    public static cfg cfg;
    public static refranys r;

    public static String rols;
    
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {

        lib_2.output("LANNOLIA" + " version " + cfg.version_actual());
        String mac=mac_address.GetMACAddress();
        System.out.println(mac);
        /** 
         * inicia rutines que no necessiten la connexio amb la ddbb
         */        
        programes_auxiliars.programes_auxiliars_sense_connexio();

        /**
         * obre connexions --------------------------------------------------
         */
        statics.obre_connexions();
        
        programes_auxiliars.programes_auxiliars_amb_connexio();
        
        statics.descarrega_resources();
        
        lib_2.output("\n\nIniciando " + "LANNOLIA" + " desde : " + statics.root() + "\n\n");

        statics.init_app();

        // rols is filled from the rol_usuari column by curusr.set_registro_usuario_actual; while
        // it is still null, no Administrador is created.
        if(rols!=null) administrador=new Administrador();

    }

}
