/*
 * Fixed integer sizes, one per field kind, ranging from booleano at 10 to titulo at 600, plus a
 * light grey colour shared by the rest of the program.
 */
package lannolia.app;

import java.awt.Color;

public class constants {

    public static final int numero_alumnos=20;
    public static final int apellidos=160;
    public static final int area=150;
    public static final int asignatura=300;
    public static final int asignaturas_o_cursos=200;
    public static final int cedula=70;
    public static final int celular=120;
    public static final int codigo=90;
    public static final int codigo_informe=120;
    public static final int curso=100;
    public static final int fecha=150;
    public static final int fecha_y_hora=250;
    public static final int fecha_rollo=390;
    public static final int horas=75;
    public static final int mail=400;
    public static final int nombres=400;
    public static final int nombre_comercial=300;
    public static final int alias_y_apellido=300;
    public static final int nombres_y_apellidos=400;
    public static final int nombres_y_apellido_pequenas=200;
    public static final int numero=75;
    public static final int titulo=600;
    public static final int titulo_tramite=400;
    public static final int referencia_temporal=90;
    public static final int semestre=300;
    public static final int sublistas=300;
    public static final int vinculacion=50;
    public static final int booleano=10;

    /**
     * Not final, unlike the sizes above, so any code can reassign it; its red, green and blue
     * components are all 200.
     */
    public static Color gris=new Color(200,200,200);
     
}
