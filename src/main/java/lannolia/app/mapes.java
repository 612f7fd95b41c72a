package lannolia.app;

import gestion.persona.profesor.Profesor;

import lannolia.sql.query;

import java.util.HashMap;
import java.util.Map;

import lib.Pagina;

/**
 * mapes per a obtenir objectes o altres coses
 * en temps d'execucio de la app
 */
public class mapes {

    /**
     * mapa de professors per a
     * no tornar a executar mes
     * el constructor del professor
     * una vegada la connexio es
     * oberta
     */
    public static Map<String,Profesor> mapa_profesores;

    public static void init(){

        init_profesores();

    }

    /**
     * Needs an open connection. Replaces the whole map with one Profesor per row, keyed by cedula.
     * A repeated cedula keeps the last one.
     */
    static void init_profesores(){

        mapa_profesores=new HashMap();

        Pagina p=query.sql_query("select cedula from profesor");

        for(int i=0;i<p.n;i++){

            String cedula=p.valor(i, "cedula");
            Profesor profesor=new Profesor(cedula);
            mapa_profesores.put(cedula, profesor);

        }

    }


}
