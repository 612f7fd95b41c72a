/*
 * Records the user's fingerprints one finger at a time, from 1 to 8, driven by events from an
 * EnrollmentThread. Prompts, captures and finished templates arrive in actionPerformed, which
 * updates the text and, for each finished template, replaces that finger's stored rows and moves
 * on. doModal opens the reader and blocks on the modal dialog until it is hidden. It then marks
 * the panel finished, cancels the thread and closes the reader.
 */
package lannolia.administrador.fingerprints;

import com.digitalpersona.uareu.Fmd;
import com.digitalpersona.uareu.Reader;
import com.digitalpersona.uareu.UareUException;

import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.sql.update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import lib.boto_text;
import lib.colors;
import lib.lib_2;
import lib.refranys;
import lib.text_area_con_imagen;

/*************************************************************************************************
  Registre de les empremtes de l'usuari: un dit per cada EnrollmentThread.msg(1..8), cadascun
  desat a biometrics com a fingerprint(dit). "fuera" acaba quan es vulga.
**************************************************************************************************/
public class Enrollment extends JPanel implements ActionListener
{
    private static final long serialVersionUID = 7;
    private static final String ACT_BACK = "back";
    private static final int DITS = 8;
    private final Reader m_reader;
    private final EnrollmentThread m_enrollment;
    private JDialog m_dlgParent;
    private final JTextArea m_text;
    /**
     * Finger being enrolled, from 1 to DITS, also the value stored with each template.
     */
    private int dit;
    /**
     * True until the first prompt for the current finger, so that prompt shows the finger's
     * message and later ones ask for the same finger again.
     */
    private boolean dit_nou;
    /**
     * Set once the dialog has closed, so events still queued on the Swing thread are ignored.
     */
    private boolean acabat;

    private Enrollment(Reader reader)
    {
        m_reader = reader;
        m_enrollment = new EnrollmentThread(reader, this);
        dit = 1;
        dit_nou = true;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        m_text = new text_area_con_imagen(2);
        m_text.setFont(settings.font_llistes_petites);
        m_text.setColumns(30);
        m_text.setRows(10);
        m_text.setEditable(false);
        m_text.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
        JScrollPane paneReader = new JScrollPane(m_text);
        paneReader.setBorder(null);
        add(paneReader);
        add(Box.createVerticalStrut(15));
        JButton btnBack = new JButton("fuera");
        boto_text.pinta(btnBack);
        btnBack.setActionCommand(ACT_BACK);
        btnBack.addActionListener(this);
        add(btnBack);
        add(Box.createVerticalStrut(15));
        setOpaque(false);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (acabat) return;
        if (e.getActionCommand().equals(ACT_BACK))
        {
            // Hiding the modal dialog returns control to doModal, which does the cleanup.
            m_dlgParent.setVisible(false);
            return;
        }
        // Every command other than ACT_BACK comes from the enrollment thread, so the cast holds.
        EnrollmentThread.EnrollmentEvent evt = (EnrollmentThread.EnrollmentEvent) e;
        switch (e.getActionCommand())
        {
            case EnrollmentThread.ACT_PROMPT:
                if (dit_nou) m_text.setText(EnrollmentThread.msg(dit));
                else m_text.append(refranys.Pon() + " el mismo dedo " + refranys.otra_vez() + ".\n");
                dit_nou = false;
                break;
            case EnrollmentThread.ACT_FEATURES:
                m_text.append("Huella capturada.\n");
                break;
            case EnrollmentThread.ACT_CAPTURE:
                // A failed capture is reported by the first non-null field: a bad-quality result,
                // then an SDK exception, then a reader that is not ready.
                if (null != evt.capture_result) m_text.append("Captura no válida (" + evt.capture_result.quality + ").\n");
                else if (null != evt.exception) MessageBox.DpError("Reader.Capture()", evt.exception);
                else if (null != evt.reader_status) m_text.append("El " + refranys.sensor() + " no está listo (" + evt.reader_status.status + ").\n");
                break;
            case EnrollmentThread.ACT_DONE:
                // A failure while building the template ends enrollment at once, without saving.
                if (null != evt.exception)
                {
                    MessageBox.DpError("Engine.CreateEnrollmentFmd()", evt.exception);
                    m_dlgParent.setVisible(false);
                    return;
                }
                desa(evt.enrollment_fmd);
                m_text.setText("Dedo registrado.\n");
                dit_nou = true;
                // Example: after the eighth finger is saved dit becomes 9, which exceeds DITS and
                // closes the dialog.
                if (++dit > DITS) m_dlgParent.setVisible(false);
                break;
        }
    }

    // substitueix el registre d'aquest dit, si n'hi havia
    private void desa(Fmd fmd)
    {
        // The rows in both fingerview and fingerprint for this user and finger are deleted before
        // the insert, so enrolling a finger again leaves a single record.
        update.sql_update("delete from biometrics.fingerview where usuari = current_user and dit = " + dit);
        update.sql_update("delete from biometrics.fingerprint where usuari = current_user and dit = " + dit);
        new fingerprint(dit, fmd).alta();
    }

    private void doModal(JDialog dlgParent)
    {
        try
        {
            // If the reader cannot be opened, the dialog is never shown and the thread never
            // starts.
            m_reader.Open(Reader.Priority.COOPERATIVE);
        }
        catch (UareUException e)
        {
            MessageBox.DpError("Reader.Open()", e);
            return;
        }
        m_dlgParent = dlgParent;
        m_dlgParent.getRootPane().setBackground(colors.get_color(2));
        m_dlgParent.setContentPane(this);
        m_dlgParent.pack();
        m_dlgParent.setLocationRelativeTo(null);
        m_dlgParent.toFront();
        m_enrollment.start();
        // Blocks here until the dialog is hidden by "fuera", an error or the last finger.
        m_dlgParent.setVisible(true);
        m_dlgParent.dispose();
        // sense join: el thread pot estar esperant el thread de Swing
        acabat = true;
        m_enrollment.cancel();
        try
        {
            m_reader.Close();
        }
        catch (UareUException e)
        {
            MessageBox.DpError("Reader.Close()", e);
        }
    }

    public static void Run(Reader reader)
    {
        // Modal dialog with no owner, titled with the user's contact name.
        JDialog dlg = new JDialog((JDialog) null, "Registro Biométrico " + curusr.nombre_contacto, true);
        dlg.setIconImage(lib_2.icon());
        new Enrollment(reader).doModal(dlg);
    }
}
