/*
 * Ties a fichero to a read-only text field: clic opens the file dialog and shows the chosen
 * absolute path, and valid reports whether a path has been chosen yet.
 */
package lib;

import java.io.File;

import javax.swing.JTextField;

public class fichero_gui extends fichero
{   String tit, descripcion_ficheros, extension_ficheros, titulo_dialogo;
    File f;
    JTextField tf;

    /**
     * Leaves tf null, so clic and set_nombre_absoluto need the JTextField constructor.
     */
    public fichero_gui (String nom)
    {   super(nom); f=null;
    }

    public fichero_gui (JTextField text)
    {   super("");
        nombre_absoluto_del_fichero=""; // aún no se ha escogido ningún archivo (valid() es false)
        descripcion_ficheros="cualquier documento";
        extension_ficheros=null;
        titulo_dialogo=refranys.Entra() + " el archivo";
        tf=text;
        tf.setEditable(false);
        f=null;
    }

    /**
     * Cancelling leaves the current name and the text field untouched.
     */
    public void clic (int color)
    {   f=file_open_dlg(descripcion_ficheros, extension_ficheros,titulo_dialogo,null,color);
        if(f!=null)
        {   nombre_absoluto_del_fichero=f.getAbsolutePath();
            tf.setText(nombre_absoluto_del_fichero);
        }
    }

    public void clic ()
    {   clic(2);
    }

    public void clic_printant_path_remot ()
    {   f=file_open_dlg(descripcion_ficheros, extension_ficheros,titulo_dialogo,null,2);
        if(f!=null)
        {   nombre_absoluto_del_fichero=f.getAbsolutePath();
            tf.setText(nombre_absoluto_del_fichero);
        }
    }

    /**
     * Takes another instance's chosen file and path, and shows the path in this field.
     */
    public void set_modificacio (fichero_gui x)
    {   f=x.f;
        set_nombre_absoluto(x.nombre_absoluto_del_fichero);
    }

    public void set_nombre_absoluto(String nombre_absoluto)
    {   nombre_absoluto_del_fichero=nombre_absoluto;
        tf.setText(nombre_absoluto_del_fichero);
    }

    public boolean valid()
    {   return !nombre_absoluto_del_fichero.isEmpty();
    }
}
