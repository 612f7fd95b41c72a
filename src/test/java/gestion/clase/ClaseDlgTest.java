/*
 * Tests the class dialog on a future Monday class of Cälculo I, opened by obre. It checks that the
 * teacher marks and clears an absence, and that an administrator's mark stores nothing. It also
 * moves the class one day later and checks the notice mail, then checks that a clashing 14:00 slot
 * is refused. Finally it delegates the class to another user by mail address. sql reads one column
 * of the class row shown in a dialog.
 */
package gestion.clase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atributos.comunes.tiempo;

import gestion.curso.Curso;

import lannolia.entorno_de_prueba;

import java.awt.Container;

import atributos.InputDialogs.InputString;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JTextField;

import lib.lib_2;

import org.junit.Test;

/** Asistencia, cambio de horario o de aula, delegar una clase. */
public class ClaseDlgTest {

    // una clase futura de Cálculo I (la del docente de la llavor)
    static ClaseDlg obre(String usuari) {
        // Passwords follow the pattern user name plus "_lannolia".
        entorno_de_prueba.entra(usuari, usuari + "_lannolia");
        entorno_de_prueba.neteja();
        String curso = lib_2.select("min(curso) from clase where curso like 'CAL1G01/%'");
        // The session is the first Monday (isodow 1) class more than three days ahead.
        int sesion = lib_2.iselect("min(sesion) from clase where curso = '" + curso + "' and instante > now() + interval '3 days'" +
                                   " and extract(isodow from instante) = 1");
        return entorno_de_prueba.obre(ClaseDlg.class, () -> new ClaseDlg(new Clase(new Curso(curso), sesion), 1));
    }

    static String sql(ClaseDlg d, String que) {
        return lib_2.select(que + " from clase where curso = " + d.c.c.codigo.value() + " and sesion = " + d.c.sesion);
    }

    @Test
    public void asistencia() {
        ClaseDlg d = obre("docente");
        // The first student listed for the session is the one marked.
        String cedula = d.c.alumnos_de_la_sesion().valor(0, "cedula");
        String falta = "count(*) from faltas where estudiante = '" + cedula + "' and instante = " + d.c.instante.value_timestamp();
        // "F" inserts an absence row at the class instant, and commuta_asistencia_fila then
        // removes it again.
        entorno_de_prueba.al_fil(() -> d.set_asistencia_fila(0, "F"));
        assertEquals(1, lib_2.iselect(falta));
        assertEquals("t", lib_2.select("falta from alumnos_de_la_sesion(" + d.c.c.codigo.value() + "," + d.c.sesion + ")"));
        entorno_de_prueba.al_fil(() -> d.commuta_asistencia_fila(0));
        assertEquals(0, lib_2.iselect(falta));
        entorno_de_prueba.al_fil(d::escape);

        // quien no es el docente de la clase no tiene la columna de asistencia: su F no pone falta
        ClaseDlg e = obre("admin");
        entorno_de_prueba.al_fil(() -> e.set_asistencia_fila(0, "F"));
        assertEquals(0, lib_2.iselect(falta));
        entorno_de_prueba.al_fil(e::escape);
    }

    @Test
    public void cambio_de_dia_y_aula_ocupada() {
        ClaseDlg d = obre("admin");
        tiempo vell = new tiempo(d.x.instante);
        tiempo nou = new tiempo(vell);
        // avanza(1) moves to the next day at the same hour.
        nou.avanza(1);   // martes a la misma hora: el aula esta libre
        String avisos = "count(*) from mails where subject like '%cambio de horario%'";
        // The mail count is taken before the change, so exactly one more is expected afterwards.
        int mails = lib_2.iselect(avisos);
        // The two queued answers confirm the change when the dialog asks.
        entorno_de_prueba.respon("esta vez", "CAMBIAR HORARIO!");
        entorno_de_prueba.al_fil(() -> {
            // The day combo holds rollo() strings, so the new day is chosen by that text.
            d.c.dia.combo.setSelectedItem(nou.rollo());
            d.anadir();
        });
        // The comparison runs in SQL and returns "t" when the stored instant equals the new one.
        assertEquals("t", sql(d, "instante = " + nou.value_timestamp()));
        assertEquals(mails + 1, lib_2.iselect(avisos));

        // el martes a las 14 el Aula 101 tiene Química: no se puede mover ahi
        ClaseDlg e = obre("admin");
        tiempo tarde = new tiempo(e.x.instante);
        tarde.avanza(1);
        tarde.set_hora("14.oo");
        // The clash check is called in SQL for Aula 101, a duration of 2:00 and the given course
        // code, and its message must name Química.
        String err = lib_2.select("str_check_lliure_de_classes('Aula 101','Tena'," + tarde.value_timestamp() + ",'2:00'," +
                                  e.c.c.codigo.value() + ")");
        assertTrue(err, err.contains("Química"));
        entorno_de_prueba.al_fil(e::escape);
        // d is closed only at the end, after the second dialog.
        entorno_de_prueba.al_fil(d::escape);
    }

    @Test
    public void delegar() throws Exception {
        ClaseDlg d = obre("docente");
        // The click runs from a separate thread because obre below has to wait for the InputString
        // it opens.
        new Thread(() -> entorno_de_prueba.al_fil(() -> boto(d, "DELEGAR").doClick())).start();
        InputString is = entorno_de_prueba.obre(InputString.class, () -> { });
        entorno_de_prueba.al_fil(() -> {
            JTextField f = entorno_de_prueba.troba(is, JTextField.class);
            f.setText("admin@ikiam.edu.ec"); // el sustituto por su mail
            // Enter is delivered straight to the field's key listeners to confirm the substitute.
            KeyEvent enter = new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
            for (KeyListener k : f.getKeyListeners()) k.keyPressed(enter);
        });
        // sin consultar mientras el hilo de eventos delega: la conexion (sql.curcon) es una sola
        for (int i = 0; i < 100 && is.isVisible(); i++) Thread.sleep(50);
        entorno_de_prueba.espera(2000);
        // The class now belongs to the substitute's cédula, and a "substitución" mail goes to that
        // address.
        assertEquals("1500000001", sql(d, "profesor"));
        assertEquals("admin@ikiam.edu.ec", lib_2.select("r.mail from mails m join mails_receptores r on r.mail_id = m.id" +
                                                          " where m.subject like '%substitución%' order by m.id desc limit 1"));
    }

    /**
     * busca finds the button by its text inside c.
     */
    static JButton boto(Container c, String text) {
        return (JButton) entorno_de_prueba.busca(c, JButton.class, text);
    }
}
