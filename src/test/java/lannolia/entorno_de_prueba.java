package lannolia;

import lannolia.app.curusr;
import lannolia.app.login.Login;
import lannolia.app.mac_address;
import lannolia.app.statics.statics;
import lannolia.sql.query;
import lannolia.sql.update;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import lib.Pagina;
import lib.lib_2;
import lib.missatge;

/**
 * Entorn de les proves: arrenca el programa com lannolia.app.app.main fins al login i hi entra
 * amb un usuari de la llavor. Les proves corren des de la carpeta d'execució (surefire
 * workingDirectory = ${run.dir}) i amb DISPLAY apuntant a un Xvfb.
 *
 * API
 *   arranca()                 una vegada per JVM: statics.obre_connexions() (splash, sql.sql(), new cfg(),
 *                             cfg.continua(), datos_periodo) i statics.descarrega_resources().
 *   entra(usuari, clau)       arranca() i statics.init_app(): el diàleg Login real s'omple sol amb
 *                             usuari i clau i es prem INGRESAR; després curusr, settings, biometric,
 *                             substitució i salutació com el programa. Clau errònia: plega.
 *   login()                   obre el diàleg Login real en un altre fil; el retorna quan és visible.
 *   escriu(l, usuari, clau)   hi escriu l'usuari (i en perdre el focus el busca) i, si no és null, la clau.
 *   ingresa(l)                prem el botó del diàleg (INGRESAR o SOLICITAR NUEVO CÓDIGO), si és actiu.
 *   olvide_la_clave(l)        clica "olvidé la clave" (mode mail).
 *   tanca(l)                  amaga i allibera el diàleg (el fil que l'ha obert acaba).
 *   escriu(textos...)         textos per als propers diàlegs amb boto_ok/boto_enviar (Input*, consola, send_dlg):
 *                             s'escriuen al primer camp de text i es prem el botó.
 *   troba(c, classe)          el primer component visible d'aquesta classe dins c.
 *   tria(fitxers...)          fitxers locals per als propers JFileChooser (fichero.file_open_dlg...), per ordre:
 *                             s'hi tria el fitxer i s'accepta.
 *   respon(botons...)         textos dels botons a prémer en els propers lib.missatge, per ordre;
 *                             sense resposta a la cua es prem el primer ("sí"/acceptar).
 *   missatges, titols         textos i títols de cada lib.missatge mostrat (neteja(): els buida).
 *   ultim_missatge()          el text de l'últim.
 *   plega                     l'excepció que llança System.exit (statics.plega) dins les proves;
 *                             sortida és el codi de l'última sortida (null si no n'hi ha hagut).
 *                             Si passa al fil d'events dins ingresa(), ingresa() la rellança.
 *   clase_ara_aqui()          hora de classe en aquest ordinador: l'Aula 101 pren la MAC de la màquina i
 *                             l'última sessió de CAL1G01 (del docent) passa a ara; desfes_clase_ara_aqui().
 */
public class entorno_de_prueba {

    /**
     * A SecurityException thrown from checkExit propagates out of System.exit, and status keeps
     * the exit code.
     */
    public static class plega extends SecurityException {
        public final int status;

        plega(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    public static final List<String> missatges = new ArrayList<>();
    public static final List<String> titols = new ArrayList<>();
    /**
     * Integer so that null can mean no exit since the last neteja().
     */
    public static Integer sortida;

    /**
     * Consumed one per lib.missatge, in the order the dialogs open. It is filled by respon.
     */
    static final LinkedList<String> respostes = new LinkedList<>();
    /**
     * usuari_a_entrar is cleared when a Login window takes it, so only the next Login is filled.
     */
    static String usuari_a_entrar, clau_a_entrar;
    static boolean arrancat;

    /**
     * Synchronized and guarded by arrancat, so repeated or concurrent calls start the program once
     * per JVM.
     */
    public static synchronized void arranca() {
        if (arrancat) {
            return;
        }
        arrancat = true;
        // statics.borra_temp() tanca System.out: que no tanqui el de surefire
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void close() {
                flush();
            }
        });
        // Every permission is granted. Only exits are intercepted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission p) {
            }

            @Override
            public void checkPermission(Permission p, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // qui crida System.exit o Runtime.exit/halt: si és surefire en acabar, que surti
                String qui = "";
                // The first frame outside java.lang and this class is taken as the caller of exit.
                for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                    String c = e.getClassName();
                    if (!c.startsWith("java.lang.") && !c.startsWith("lannolia.entorno_de_prueba")) {
                        qui = c;
                        break;
                    }
                }
                // Exits requested by surefire pass through so the JVM can end after the run.
                if (qui.startsWith("org.apache.maven.surefire")) {
                    return;
                }
                // Recorded before throwing, so sortida is set even if the caller swallows plega.
                sortida = status;
                throw new plega(status);
            }
        });
        // Receives every window event. finestra_oberta keeps only WINDOW_OPENED.
        Toolkit.getDefaultToolkit().addAWTEventListener(entorno_de_prueba::finestra_oberta, AWTEvent.WINDOW_EVENT_MASK);

        statics.obre_connexions();
        statics.descarrega_resources();
        // Remembers the user and key left by startup so that every later login can restart from
        // them.
        usuari_arrencada = curusr.usuario;
        clau_arrencada = curusr.motdepas;
    }

    static String usuari_arrencada, clau_arrencada;

    // cada login comença on el deixa l'arrencada (anonim_deamon, sense classe ara i aquí), com un programa nou
    static void com_acabat_d_arrencar() {
        curusr.usuario = usuari_arrencada;
        curusr.motdepas = clau_arrencada;
        // Drops the class found at a previous login so each login looks for it again.
        curusr.pagina_clase_ara_i_aqui = null;
    }

    public static void entra(String usuari, String clau) {
        arranca();
        com_acabat_d_arrencar();
        // finestra_oberta takes these when init_app opens Login.
        usuari_a_entrar = usuari;
        clau_a_entrar = clau;
        statics.init_app();
    }

    static final LinkedList<String> textos = new LinkedList<>();
    static final LinkedList<String> fitxers = new LinkedList<>();

    public static void tria(String... ff) {
        for (String f : ff) {
            fitxers.add(f);
        }
    }

    /**
     * Textos per als propers diàlegs amb un botó boto_ok o boto_enviar (InputCedula, InputName..., consola,
     * send_dlg), per ordre: s'escriu al primer camp de text (si el text no és buit) com si es teclejàs,
     * en perd el focus i es prem el botó.
     */
    public static void escriu(String... tt) {
        for (String t : tt) {
            textos.add(t);
        }
    }

    static JButton boto_ok(Window w) {
        // Searches up to Window because the field may be declared in a superclass. The first
        // boto_ok or boto_enviar found wins, and the result is null if there is none.
        for (Class<?> c = w.getClass(); c != Window.class; c = c.getSuperclass()) {
            try {
                // A reflection failure skips only this class. The search goes on with its
                // superclass.
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    if (f.getName().equals("boto_ok") || f.getName().equals("boto_enviar")) {
                        f.setAccessible(true);
                        return (JButton) f.get(w);
                    }
                }
            } catch (ReflectiveOperationException e) {
            }
        }
        return null;
    }

    public static void respon(String... botons) {
        for (String b : botons) {
            respostes.add(b);
        }
    }

    public static void neteja() {
        missatges.clear();
        titols.clear();
        respostes.clear();
        fitxers.clear();
        textos.clear();
        sortida = null;
    }

    public static String ultim_missatge() {
        return missatges.isEmpty() ? null : missatges.get(missatges.size() - 1);
    }

    // la resposta, un moment després: un diàleg modal obert des d'un fil que no és el d'events
    // es quedaria esperant per sempre si s'amaga abans que hi entri (WaitDispatchSupport)
    public static void mes_tard(Runnable r) {
        // A javax.swing.Timer fires on the event thread, once, after 200 ms.
        javax.swing.Timer t = new javax.swing.Timer(200, e -> r.run());
        t.setRepeats(false);
        t.start();
    }

    static void finestra_oberta(AWTEvent ev) {
        if (ev.getID() != WindowEvent.WINDOW_OPENED) {
            return;
        }
        Window w = ((WindowEvent) ev).getWindow();
        if (w instanceof missatge) {
            missatge m = (missatge) w;
            titols.add(m.getTitle());
            // Takes the message text from the view of the first visible JScrollPane in the dialog.
            JTextArea ta = (JTextArea) ((JScrollPane) busca(m, JScrollPane.class, null)).getViewport().getView();
            missatges.add(ta.getText());
            // Taken when the window opens, so answers follow opening order. A null answer means
            // the queue is empty.
            String boto = respostes.poll();
            mes_tard(() -> {
                JButton b = boto == null ? null : (JButton) busca(m, JButton.class, boto);
                if (b == null) {
                    // An empty queue or an unknown button text falls back to m.anadir().
                    m.anadir();   // un missatge no esperat no ha de deixar el test esperant per sempre
                } else {
                    b.doClick();
                }
            });
        }
        // Looked up only while files are queued. Each chooser takes one file.
        JFileChooser fc = fitxers.isEmpty() ? null : troba(w, JFileChooser.class);
        if (fc != null) {
            File f = new File(fitxers.poll());
            mes_tard(() -> {
                fc.setSelectedFile(f);
                fc.approveSelection();
            });
        }
        // Message dialogs are excluded so they never consume a queued text.
        JButton ok = textos.isEmpty() || w instanceof missatge ? null : boto_ok(w);
        if (ok != null) {
            String text = textos.poll();
            mes_tard(() -> {
                JTextField f = (JTextField) busca(w, JTextField.class, null);
                // An empty text presses the button without typing anything.
                if (!text.isEmpty() && f != null) {
                    f.setText(text);
                    // A SHIFT press carries no character, so it triggers the listeners without
                    // changing the text.
                    KeyEvent k = new KeyEvent(f, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED);
                    for (KeyListener kl : f.getKeyListeners()) {
                        kl.keyPressed(k);
                        kl.keyReleased(k);   // InputString habilita el botó en deixar anar la tecla
                    }
                    perd_el_focus(f, ok);
                }
                ok.doClick();
            });
        }
        // This listener runs on the event thread, while escriu and ingresa wait on it. The Login
        // is therefore filled from a new thread.
        if (w instanceof Login && usuari_a_entrar != null) {
            Login l = (Login) w;
            String u = usuari_a_entrar, c = clau_a_entrar;
            // Cleared at once so that a Login reopened after a failure is not filled again.
            usuari_a_entrar = null;
            new Thread(() -> {
                try {
                    escriu(l, u, c);
                    ingresa(l);
                } catch (plega e) {
                    // compte bloquejat: el programa ha plegat
                } finally {
                    // On failure the dialog is hidden so the thread blocked on the modal Login
                    // goes on.
                    if (!l.connexio_ok) {
                        al_fil_d_events(() -> l.setVisible(false));
                    }
                }
            }).start();
        }
    }

    /** el primer component visible de la classe donada dins c */
    public static <T> T troba(Container c, Class<T> classe) {
        return classe.cast(busca(c, classe, null));
    }

    // el primer component de la classe donada (i amb aquest text, si no és null), en profunditat
    public static Component busca(Container c, Class<?> classe, String text) {
        for (Component f : c.getComponents()) {
            // Depth-first search. An invisible match is skipped, but its children are still
            // searched.
            if (classe.isInstance(f) && f.isVisible() && (text == null || text.equals(text_de(f)))) {
                return f;
            }
            if (f instanceof Container) {
                Component r = busca((Container) f, classe, text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** tots els components visibles de la classe donada dins c, en profunditat i per ordre */
    public static List<Component> busca_tots(Container c, Class<?> classe) {
        List<Component> l = new ArrayList<>();
        // Unlike busca, visible matches inside invisible containers are included.
        for (Component f : tots(c, new ArrayList<>())) {
            if (classe.isInstance(f) && f.isVisible()) {
                l.add(f);
            }
        }
        return l;
    }

    static String text_de(Component c) {
        if (c instanceof AbstractButton) {
            return ((AbstractButton) c).getText();
        }
        if (c instanceof JLabel) {
            return ((JLabel) c).getText();
        }
        // Only buttons and labels have text. Other components never match a non-null text.
        return null;
    }

    static void omple(Login l, String usuari, String clau) {
        JTextField u = null;
        JPasswordField p = null;
        // JPasswordField extends JTextField, so it is tested first. In both cases the last field
        // in traversal order wins.
        for (Component f : tots(l, new ArrayList<>())) {
            if (f instanceof JPasswordField) {
                p = (JPasswordField) f;
            } else if (f instanceof JTextField) {
                u = (JTextField) f;
            }
        }
        u.setText(usuari);
        // Listeners see a typed 'a'. The text itself is set directly.
        KeyEvent k = new KeyEvent(u, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a');
        for (KeyListener kl : u.getKeyListeners()) {
            kl.keyPressed(k);   // com l'usuari en teclejar-lo
        }
        // Losing focus is what makes the dialog look the user up.
        perd_el_focus(u, p);
        if (clau != null) {
            p.setText(clau);
            perd_el_focus(p, u);
        }
    }

    static List<Component> tots(Container c, List<Component> l) {
        for (Component f : c.getComponents()) {
            l.add(f);
            if (f instanceof Container) {
                tots((Container) f, l);
            }
        }
        return l;
    }

    static void perd_el_focus(Component c, Component cap_a) {
        // Only the listeners are notified. Real focus does not move.
        FocusEvent e = new FocusEvent(c, FocusEvent.FOCUS_LOST, false, cap_a);
        for (FocusListener fl : c.getFocusListeners()) {
            fl.focusLost(e);
        }
    }

    public static Login login() {
        arranca();
        com_acabat_d_arrencar();
        Thread t = new Thread(() -> {
            try {
                new Login(null, true);
            } catch (plega e) {
                // el programa ha plegat: la prova ho llegeix a sortida
            }
        });
        t.start();
        // At most 300 tries of 50 ms each, about 15 s.
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Login && w.isVisible()) {
                    return (Login) w;
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new IllegalStateException("no s'ha obert el diàleg Login");
    }

    static void al_fil_d_events(Runnable r) {
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (InvocationTargetException e) {
            // Rethrows runtime exceptions from the event thread, such as plega, so callers can
            // catch them.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static void escriu(Login l, String usuari, String clau) {
        al_fil_d_events(() -> omple(l, usuari, clau));
        // que els canvis de focus que ha demanat el diàleg passin abans de continuar
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                break;
            }
            al_fil_d_events(() -> {
            });
        }
    }

    // prem el botó, si el diàleg l'ha habilitat
    public static void ingresa(Login l) {
        al_fil_d_events(() -> {
            // The first visible button in the dialog is taken as the submit button.
            JButton b = (JButton) busca(l, JButton.class, null);
            if (b.isEnabled()) {
                b.doClick();
            }
        });
    }

    public static void olvide_la_clave(Login l) {
        al_fil_d_events(() -> {
            JLabel label = (JLabel) busca(l, JLabel.class, "olvidé la clave");
            // Listeners are called directly. No event is posted to the queue.
            MouseEvent e = new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false);
            for (MouseListener ml : label.getMouseListeners()) {
                ml.mouseClicked(e);
            }
        });
    }

    /** obre un diàleg modal en un altre fil (que s'hi queda aturat) i el retorna quan és visible */
    public static <T extends Window> T obre(Class<T> classe, Runnable obridor) {
        new Thread(obridor).start();
        // At most 400 tries of 50 ms each, about 20 s, plus 300 ms once the window shows.
        for (int i = 0; i < 400; i++) {
            for (Window w : Window.getWindows()) {
                if (classe.isInstance(w) && w.isVisible()) {
                    espera(300); // que el diàleg modal hi hagi entrat (vegeu mes_tard)
                    return classe.cast(w);
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new IllegalStateException("no s'ha obert " + classe.getSimpleName());
    }

    /** fa r al fil d'events i hi espera */
    public static void espera(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Runs r on the event thread, waits for it, and rethrows its runtime exceptions.
     */
    public static void al_fil(Runnable r) {
        al_fil_d_events(r);
    }

    /**
     * Hides and disposes so the thread blocked in the modal Login constructor returns.
     */
    public static void tanca(Login l) {
        al_fil_d_events(() -> {
            l.setVisible(false);
            l.dispose();
        });
    }

    static String[] clase_de_abans;

    /**
     * Hora de classe en aquest ordinador: lliga l'Aula 101 de la llavor a la MAC d'aquesta màquina i hi porta
     * ara l'última sessió de Cálculo I (CAL1G01, del docent). Cal un usuari amb dret a modificar aula i clase
     * (admin). desfes_clase_ara_aqui() ho torna com era.
     */
    public static void clase_ara_aqui() {
        Pagina a = query.sql_query("select mac_address from aula where campus = 'Tena' and nombre = 'Aula 101'");
        Pagina c = query.sql_query("select curso, sesion, instante from clase where curso like 'CAL1G01/%' order by sesion desc limit 1");
        // Saves the aula MAC and the latest session's curso, sesion and instante for
        // desfes_clase_ara_aqui. There is only one saved set, so calls must not nest.
        clase_de_abans = new String[] {a.valor(0), c.valor("curso"), c.valor("sesion"), c.valor("instante")};
        update.sql_update("update aula set mac_address = " + lib_2.value(mac_address.GetMACAddress()) + " where campus = 'Tena' and nombre = 'Aula 101'");
        // sesion is inserted unquoted, as a number. instante is set to now truncated to the
        // minute, and started and stopped are cleared.
        update.sql_update("update clase set instante = date_trunc('minute', localtimestamp), started = null, stopped = null where curso = "
            + lib_2.value(clase_de_abans[1]) + " and sesion = " + clase_de_abans[2]);
    }

    public static void desfes_clase_ara_aqui() {
        // Restores the MAC and instante only. started and stopped stay cleared.
        update.sql_update("update aula set mac_address = " + lib_2.value(clase_de_abans[0]) + " where campus = 'Tena' and nombre = 'Aula 101'");
        update.sql_update("update clase set instante = " + lib_2.value(clase_de_abans[3]) + " where curso = "
            + lib_2.value(clase_de_abans[1]) + " and sesion = " + clase_de_abans[2]);
    }
}
