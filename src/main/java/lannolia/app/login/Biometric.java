/*
 * Handles fingerprint login for a teacher at a classroom computer, using the DigitalPersona
 * U.are.U reader API. The constructor counts the fingerprints stored for `curusr.usuario`. If
 * there are any, it runs identification and marks the class as started. If there are none, it
 * shows an explanation and waits for a click that starts enrollment. The static helpers find a
 * reader and can prompt the user to plug one in. `cal_login_biometric` looks up the class
 * scheduled for this machine's MAC address and the current time, and stores that row in
 * `curusr.pagina_clase_ara_i_aqui`, which `menu` reads later. It then falls back from `menu` to
 * `quien_eres` and `emergencia` to settle which teacher is logging in.
 */
package lannolia.app.login;

import atributos.comunes.dialogo;
import atributos.comunes.tiempo;

import com.digitalpersona.uareu.Reader;
import com.digitalpersona.uareu.ReaderCollection;
import com.digitalpersona.uareu.UareUException;
import com.digitalpersona.uareu.UareUGlobal;

import gestion.aula.Aula;
import gestion.clase.Clase;
import gestion.curso.Curso;
import gestion.persona.profesor.Profesor;

import lannolia.administrador.fingerprints.Enrollment;
import lannolia.administrador.fingerprints.Identification;
import lannolia.administrador.fingerprints.fingerprint;
import lannolia.app.cfg;
import lannolia.app.curusr;
import lannolia.app.mac_address;
import lannolia.app.settings;
import lannolia.app.statics.statics;
import lannolia.sql.query;
import lannolia.sql.update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import lib.Pagina;
import lib.boto_imatge;
import lib.ftp;
import lib.lib_2;
import lib.refranys;
import lib.resolve_ambiguity;
import lib.text_area_con_imagen;

public class Biometric extends dialogo
{

    /**
     * Image-button wrapper around `boto_ok`. It is created only on the enrollment path, when no
     * fingerprints are stored yet.
     */
    boto_imatge ok;
    text_area_con_imagen ta;
    private JButton boto_ok;
    private JScrollPane scp_ta;
    private JTextArea ta_biometrics;

    public Biometric(int color)
    {
        super(color);

        initComponents();

        setTitle(cfg.main_titulo + " - Login " + refranys.usuarios() + " Biométrico");

        // Replaces the plain `ta_biometrics` that `initComponents` placed in the scroll pane. From
        // here on, `ta` is the text area shown.
        ta = new text_area_con_imagen(color);

        ta.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 10));
        ta.setFont(settings.font_llistes_petites);
        scp_ta.setViewportView(ta);

        // The row count becomes the number of finger slots passed on. For example, 2 stored rows
        // lead to `fingerprint(1)` and `fingerprint(2)`.
        int qfp = lib_2.iselect("count(*) from biometrics.fingerprint  where usuari = " + lib_2.value(curusr.usuario));
        if (qfp > 0)
        {
            // On the identification path the constructor returns before `setVisible`, so this
            // dialog is never shown.
            identifica_fingerprint(qfp);
            return;
        }

        ta.setText(ask_fingerprints());

        ok = new boto_imatge(boto_ok, "ok_petit.png", "nook_petit.png", refranys.clicar() + " para " + refranys.empezar() + " el registro de huellas dactilares", color);
        ok.focus();

        // This lookup can open up to three prompts. If no reader results, the enrollment dialog is
        // never made visible.
        Reader lector = get_lector();

        if (lector == null)
        {
            return;
        }

        setVisible(true);
    }

    /**
     * Builds the enrollment explanation from `refranys` phrase helpers. The closing sentence tells
     * the user that the index finger and then the thumb of the right hand will be requested.
     */
    String ask_fingerprints()
    {   
        String msg = "Para registrar las clases, "+refranys.es_necesario()+" que "+refranys.te_identifiques()+" de forma biométrica.\n\n";
        msg += refranys.Lo_siento_coma_pero();
        msg += "a pesar de que pueda resultar incómodo, "+refranys.es_necesario()+" escanear "+refranys.tus()+" huellas para registrarlas en la base de datos.\n\n";
        msg += refranys.En_adelante()+", "+refranys.solo()+" "+refranys.tendras_que()+" "+refranys.identificarte()+" poniendo una de "+refranys.tus()+" dos huellas "
                +"registradas en el lector.\n\n";
        msg += refranys.Puedes()+" "+refranys.empezar()+" el registro "+refranys.en_este_momento()+", para ello, "+refranys.clica()+" en la marca de activación.\n\n";
        msg += "Como "+refranys.veras()+", "+refranys.te()+ " requerirá poner el índice "
                + "y el pulgar de "+refranys.tu()+" mano derecha, en ese orden.";

        return msg;
    }

    private void initComponents()
    {

        scp_ta = new JScrollPane();
        ta_biometrics = new JTextArea();
        boto_ok = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Closing the window by any means ends up in `statics.plega()`, through `tanca_app`.
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosed(WindowEvent evt)
            {
                tanca_app(evt);
            }
        });
        addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                tecla(evt);
            }
        });

        scp_ta.setBorder(null);

        ta_biometrics.setColumns(20);
        ta_biometrics.setRows(5);
        ta_biometrics.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                tecla(evt);
            }
        });
        scp_ta.setViewportView(ta_biometrics);

        // The icon path uses a Windows separator and is relative to the working directory. The
        // `boto_imatge` built in the constructor sets its own images.
        boto_ok.setIcon(new ImageIcon("res\\ok_petit.png")); // NOI18N
        boto_ok.setToolTipText("");
        boto_ok.setBorder(null);
        boto_ok.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                registrar(evt);
            }
        });
        boto_ok.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                tecla(evt);
            }

            @Override
            public void keyTyped(KeyEvent evt)
            {
                tecla(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scp_ta, GroupLayout.DEFAULT_SIZE, 585, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(boto_ok, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(scp_ta, GroupLayout.DEFAULT_SIZE, 598, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(boto_ok, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Returns the prompt for a given failed attempt. Attempt 1 asks the user to connect the
     * sensor. Attempt 2 repeats the request more insistently. Any other value, which in practice
     * means 3, announces that the class continues without a reader.
     */
    static String ask(int i)
    {
        switch (i)
        {
            case 1:
                return refranys.No_se_ha_podido()+" detectar el "+refranys.sensor()+" biométrico."
                    + "\n\nSi tiene el dispositivo a su alcance, conéctelo "+refranys.en_este_momento()+" y luego "+refranys.clica()+" en 'ok'."
                    + "\n\nSi no, "+refranys.clica()+" en 'no hay'";
            case 2:
                return "Por favor, "+refranys.concentrate()+", "+curusr.tu+"!\n\nSi hay sensor biométrico en el aula, "+refranys.conectalo()+", y "+refranys.clica()+"en 'ok'"
                    + "\n\nSi no, "+refranys.clica()+" en 'no hay'";
            default:
                return refranys.Lo_siento_coma_pero()+" "+refranys.no_se_ha_podido()+" detectar "+" el "+refranys.sensor()+" biométrico."
                        + "\n\nLa clase sigue como si no hubiera lector";
        }
    }

    static ReaderCollection get_lectors()
    {
        // `q` counts failed detections. It selects the prompt text and stops the loop at the third
        // failure.
        int q = 0;
        ReaderCollection lectors = null;
        try
        {
            do
            {
                // A missing native library is treated like a missing reader
                try
                {
                    // A fresh collection is requested on every pass, and `GetReaders` refreshes
                    // its contents. This lets a reader plugged in after a prompt be found on the
                    // next try.
                    lectors = UareUGlobal.GetReaderCollection();
                    lectors.GetReaders();
                }
                catch (java.lang.UnsatisfiedLinkError ule)
                {
                }

                // The loop exits at the first non-empty collection.
                if ((lectors != null) && !lectors.isEmpty())
                {
                    break;
                }
                else
                {
                    String tit = "¿Puede conectar el "+refranys.sensor()+" biométrico?";

                    q++;

                    String ask = ask(q);

                    // On the third failure, only a notice is shown and null is returned, so the
                    // loop prompts at most twice.
                    if (q == 3)
                    {
                        lib_2.avis(ask, "Olvidémoslo!");
                        return null;
                    }

                    // Choosing "no hay" gives up at once and returns null.
                    if (!lib_2.confirma(ask, tit, "ok", "no hay"))
                    {
                        return null;
                    }
                }
            } while (true);
        }
        catch (UareUException ex)
        {
            // A `UareUException` leaves the loop. Whatever `lectors` held at that moment is
            // returned, which can be null or an empty collection. Callers therefore check both.
            lib_2.error("Problemas con el lector de huellas, no se encuentra");
        }
        return lectors;
    }

    public static Reader get_lector()
    {
        ReaderCollection ll = get_lectors();
        if ((ll == null) || ll.isEmpty())
        {
            return null;
        }
        // When several readers are attached, the first one is used.
        return ll.get(0);
    }

    public static void registrar_fingerprints()
    {
        Reader r = get_lector();
        if (r != null)
        {
            // Enrollment runs only if a reader was found. Otherwise the method returns silently,
            // because `get_lectors` has already informed the user.
            Enrollment.Run(r);
        }
    }

    public static void identifica_fingerprint(int ndits)
    {
        // The reader is fetched, with prompts, before the check. `hi_ha_lector` then requires
        // exactly one reader, so with two attached readers this method returns without
        // identifying.
        Reader r = get_lector();
        if (!hi_ha_lector())
        {
            return;
        }

        // `ndits` sizes the array, and fingerprint numbers run from 1 to `ndits`. The constructor
        // calls this only with a positive count.
        fingerprint[] fips = new fingerprint[ndits];

        for (int dit = 1; dit <= ndits; dit++)
        {
            fips[dit - 1] = new fingerprint(dit);
        }

        Identification.Run(r, fips);

        // Marking the class as started comes after `Identification.Run` has returned.
        // `cal_login_biometric` treats a non-empty `started` value as a reason to skip biometric
        // login.
        Clase c = new Clase();

        c.started();
    }

    private void registrar(ActionEvent evt)
    {
        registrar_fingerprints();
        // The reader check is repeated after enrollment. If a reader is present, the application
        // ends with a farewell message. If not, only this dialog is hidden.
        if (hi_ha_lector())
        {
            statics.plega(refranys.despedida());
        }
        else
        {
            setVisible(false);
        }
    }

    private void tecla(KeyEvent evt)
    {
        tecla_pulsada(evt);
    }

    private void tanca_app(WindowEvent evt)
    {
        statics.plega();
    }

    @Override
    protected void anadir()
    {
        registrar_fingerprints();
        statics.plega();
    }

    /**
     * Queries the reader list again without prompting. It returns true only for exactly one
     * reader; zero, several, a missing native library or an API error all give false and log a
     * line.
     */
    public static boolean hi_ha_lector()
    {
        try
        {
            try
            {
                ReaderCollection lectors = UareUGlobal.GetReaderCollection();
                lectors.GetReaders();
                return lectors.size() == 1;
            }
            catch (java.lang.UnsatisfiedLinkError ule)
            {
            }
        }
        catch (UareUException ex)
        {
        }
        lib_2.output("no hi ha lector");
        return false;
    }

    static void emergencia(String usr)
    {
        Clase c = new Clase();
        // Assigns the chosen user, resolved through the `cedula` database function, as the
        // `profesor` of the current `Clase` row for its course and session.
        String sql = "update clase set profesor = cedula(" + lib_2.value(usr) + ") where curso = " + c.c.codigo.value() + " and sesion = " + c.sesion;
        try
        {
            update.sql_update_con_excepcion(sql);
        }
        catch (SQLException ex)
        {
            String msg = ex.getMessage();
            // Removes the "ERROR:" prefix from the database message, so the user sees only the
            // message text.
            msg = msg.replace("ERROR:", "");
            lib_2.error(msg, "Substitución de docente abortada");
        }
    }

    /**
     * Reads the class row that `cal_login_biometric` stored, so it must be called after that row
     * is set.
     */
    static String menu(tiempo t)
    {
        Pagina pag = curusr.pagina_clase_ara_i_aqui;

        Aula a = new Aula(pag.valor("campus"), pag.valor("aula"));
        Curso c = new Curso(pag.valor("curso"));
        Profesor p = new Profesor(pag.valor("profesor"));

        String tit = "Computadora ocupada en clase";
        String msg = refranys.En_este_momento()+" aquí en "+a.el_aula()+" debería haber clase de "+c.a.asignatura.s+" "+c.grupo()+".\n\nPor ese motivo, "+refranys.solo()+" "+refranys.esta_permitido_el_acceso()+" a LANNOLIA "+p.al_profesor_alias_y_apellido();

        // Asks the database for the name of the teacher currently substituting in this classroom,
        // keyed by the classroom's MAC address and the timestamp `t`. If a valid name comes back,
        // it is added to the message.
        String sql = "profesor_sustituit_ara_i_aqui(" + lib_2.value(a.mac_address.s) + "," + t.value_timestamp() + ")";

        String ps = lib_2.select(sql);

        if (lib_2.es_valid(ps))
        {
            msg += " en substitución de " + ps;
        }

        // The "yes" button carries the scheduled teacher's alias. Choosing it returns that
        // teacher's user name, while "SOS" leads to the caller's fallback.
        String si = p.alias.s + " soy yo!";
        String no = "SOS";

        boolean ret = false;

        try
        {
            ret = lib_2.si_no_exception(msg, tit, si, no);
        }
        catch (Exception ex)
        {
            // If the dialog throws, the application is ended. If `plega` returns, `ret` is still
            // false and null is returned.
            statics.plega();
        }

        if (ret)
        {
            return p.usuario;
        }

        return null;
    }

    static String quien_eres()
    {
        Clase c = new Clase();
        // Lists the users of the teachers in the class's area. The user picks one of them in
        // `resolve_ambiguity`.
        String sql = "select usuario(_cedula)  from profesores_area(" + c.c.a.a.codigo.value() + ")";
        Pagina uu = query.sql_query(sql);
        List<String> ll = uu.List();
        resolve_ambiguity ra = new resolve_ambiguity("usuario", "¿Quién eres?", "Docentes de " + c.c.a.a.descripcion.s, ll, 3);
        if (ra.alta_ok)
        {
            // `selected` is used as an index into the same list that was passed in, so its order
            // must match the order of the query result.
            return ll.get(ra.selected);
        }

        return null;
    }

    public static String cal_login_biometric()
    {
        String mac_add = mac_address.GetMACAddress();

        tiempo t = new tiempo();

        String sql = "select * from clase_ara_i_aqui(" + lib_2.value(mac_add) + "," + t.value_timestamp() + ")";

        Pagina pag = query.sql_query(sql);

        // Returns null, meaning no biometric login, when no class is scheduled here now or the
        // class has already been started.
        if (!lib_2.es_valida(pag) || lib_2.es_valid(pag.valor("started")))
        {
            return null;
        }

        curusr.pagina_clase_ara_i_aqui = pag;

        // The help offer depends on a per-teacher setting that is read for the scheduled teacher.
        boolean vol = settings.get_boolean_setting(pag.valor("profesor"), "mostrar_guia_en_clase");
        if (vol)
        {
            String tit = "Estamos en horas de clase... Bienvenida docente!";
            String ask = "¿Desea abrir la ayuda para entrar en LANNOLIA?";
            if (lib_2.confirma(ask, tit, "sí", "ya sé acceder"))
            {
                String help = "Guía Docentes LANNOLIA en clase.ppsx";
                // The guide is downloaded only if it is not already present, then opened. The
                // application then ends, so the teacher opens it again after reading the guide.
                if (!ftp.existeix_resource(help))
                {
                    ftp.baixa_resource(help);
                }
                ftp.obre_resource(help);
                statics.plega();
            }
        }

        // The first choice is the scheduled teacher confirming their identity.
        String ret = menu(t);
        if (lib_2.es_valid(ret))
        {
            return ret;
        }

        // The fallback lets another teacher of the area identify themselves. That teacher is also
        // recorded as the class's teacher through `emergencia` before the user name is returned.
        String usr = quien_eres();
        if (lib_2.es_valid(usr))
        {
            emergencia(usr);
            return usr;
        }

        // If neither the scheduled teacher nor a substitute is chosen, the application is ended.
        statics.plega();

        return null;
    }
}
