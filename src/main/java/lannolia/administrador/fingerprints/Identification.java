/*
 * Runs a modal fingerprint identification dialog. Run builds the panel and dialog, and doModal
 * opens the reader, starts a capture thread and blocks while the dialog is shown. Each finished
 * capture arrives in actionPerformed, which turns a good image into an ANSI 378 template and asks
 * the engine whether it matches any of the supplied templates. A match sets alta_ok and hides the
 * dialog. A miss shows the next message and restarts capture, and after six misses it gives up.
 * doModal ends by calling tanca_threads, which cancels and joins the capture thread and then
 * closes the reader.
 */
package lannolia.administrador.fingerprints;

import com.digitalpersona.uareu.Engine;
import com.digitalpersona.uareu.Fid;
import com.digitalpersona.uareu.Fmd;
import com.digitalpersona.uareu.Reader;
import com.digitalpersona.uareu.UareUException;
import com.digitalpersona.uareu.UareUGlobal;

import lannolia.app.curusr;
import lannolia.app.settings;
import lannolia.app.statics.statics;

import java.awt.Dimension;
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
import lib.cursor;
import lib.lib_2;
import lib.refranys;
import lib.text_area_con_imagen;

public class Identification extends JPanel implements ActionListener
{
    private static final long serialVersionUID = 6;
    private static final String ACT_BACK = "back";
    private CaptureThread m_capture;
    private Reader m_reader;
    private JDialog m_dlgParent;
    private JTextArea m_text;
	private Fmd[] m_fmds;
	/**
	 * Set only when a capture matches a stored template; Run checks it after the dialog has
	 * closed.
	 */
	private boolean alta_ok;
	/**
	 * Counts unmatched good-quality captures and also indexes the message array in
	 * ProcessCaptureResult; actionPerformed stops retrying once it reaches 6.
	 */
	int prueba_vez;

    private Identification(Reader reader,Fmd[] fmds)
    {
        m_reader = reader;
		m_fmds=fmds;
		prueba_vez=0;
		alta_ok=false;
        int vgap=15;
        int width=380;
        //---- layout
        BoxLayout layout = new BoxLayout(this, BoxLayout.Y_AXIS);
        setLayout(layout);
        //--- text area
        m_text = new text_area_con_imagen(2);
        m_text.setFont(settings.font_llistes_petites);
        cursor.cursor_rellotge( m_text);
        m_text.setToolTipText(refranys.pon()+" "+refranys.tu()+" dedo en el "+refranys.sensor());
        m_text.setColumns(30);
        m_text.setRows(10);
        m_text.setEditable(false);
        m_text.setBorder( BorderFactory.createEmptyBorder(30, 30, 30, 30));
        JScrollPane paneReader = new JScrollPane(m_text);
        paneReader.setBorder(null);
        add(paneReader);
        Dimension dm = paneReader.getPreferredSize();
        dm.width=width;
        paneReader.setPreferredSize( dm);
        add(Box.createVerticalStrut(vgap));
        //---- back button

        JButton btnBack = new JButton("fuera");
        boto_text.pinta(btnBack);
        btnBack.setActionCommand(ACT_BACK);
        btnBack.addActionListener(this);
        add(btnBack);
        add(Box.createVerticalStrut(vgap));
        setOpaque(false);
    }



    @Override
    public void actionPerformed(ActionEvent e)
    {
		if(e.getActionCommand().equals(ACT_BACK))
		{
			tanca_threads();
			statics.plega();
        }
		else
		if(e.getActionCommand().equals("capture_thread_captured"))
		{
			// Events with this command carry the capture result or the exception, so the event is
			// cast to reach them.
			CaptureThread.CaptureEvent evt = (CaptureThread.CaptureEvent)e;
			if( ProcessCaptureResult( evt))
			{
				alta_ok=true;
				// Hiding the modal dialog lets setVisible in doModal return, and doModal then
				// disposes the dialog and releases the reader.
				m_dlgParent.setVisible(false);
			}
			else
			{
				// For example, the sixth unmatched capture shows frustres[5] and leaves prueba_vez
				// at 6, so no further capture is started.
				if(prueba_vez==6)
				{
					statics.plega();
				}
				else
				{
					// The previous thread gets up to one second to finish before a new capture
					// thread is started on the same reader.
					WaitForCaptureThread();
					StartCaptureThread();
				}
			}
		}
    }



    private void StartCaptureThread()
    {
        m_capture=new CaptureThread(m_reader, false, Fid.Format.ANSI_381_2004, Reader.ImageProcessing.IMG_PROC_DEFAULT);
        m_capture.start(this);
    }



    private void StopCaptureThread()
    {
        if(null != m_capture)
            m_capture.cancel();
    }



    private void WaitForCaptureThread()
    {
        if(null != m_capture)
            m_capture.join(1000);
    }



    private boolean ProcessCaptureResult(CaptureThread.CaptureEvent evt)
    {
		if(null != evt.capture_result)
		{
			// Images whose quality is not GOOD return false without changing prueba_vez, so they
			// don't count toward the six attempts and capture simply restarts.
			if(null != evt.capture_result.image && evt.capture_result.quality == Reader.CaptureQuality.GOOD)
			{
				Engine engine = UareUGlobal.GetEngine();
				Fmd fmdToIdentify = null;
				try
				{
					fmdToIdentify = engine.CreateFmd(evt.capture_result.image, Fmd.Format.ANSI_378_2004);
				}
				catch (UareUException e)
				{
					System.out.println( "ProcessCaptureResult():engine.CreateFmd()");
					return false;
				}
				try
				{
					int falsepositive_rate = 21474;
					// Searches every stored template, starting from view 0 of the new template,
					// and asks for up to m_fmds.length candidates; any returned candidate counts
					// as a match.
					Engine.Candidate[] cc =engine.Identify(fmdToIdentify, 0, m_fmds,falsepositive_rate,m_fmds.length);
					if( cc.length>0) return true;
				}
				catch (UareUException e)
				{
					System.out.println( "ProcessCaptureResult():engine.Identify()");
					return false;
				}

				// One message per miss, in order; the last one is empty and is shown just as
				// actionPerformed gives up.
				String[] frustres=
				{
					"\n\n"+refranys.No_se_ha_podido()+" reconocer la huella.\n\n"+refranys.Pon()+" el dedo de nuevo.\n",
					refranys.Prueba()+" "+refranys.otra_vez()+".\n",
					refranys.Nada()+". A ver, "+refranys.otra_vez()+".\n",
					refranys.Nada()+", "+refranys.quizas()+" mejor "+refranys.desconecta()+" el USB y vuélvelo a "+refranys.conectar()+".\n",
					refranys.despedida(),""
				};
				m_text.setText(frustres[prueba_vez++]);  
			}
		}
		else
		if(null != evt.exception)
		{
			tanca_threads();
			// A capture exception ends identification: the thread is stopped and the reader closed
			// before the farewell is passed on.
			statics.plega(refranys.despedida());
       }
	   return false;
    }



    private void doModal(JDialog dlgParent)
    {
        try
        {
            m_reader.Open(Reader.Priority.COOPERATIVE);
        }
        catch (UareUException e)
        {
			// A failure to open the reader is reported through statics.plega with a message that
			// names the sensor.
			statics.plega(refranys.No_se_ha_podido()+" detectar el "+refranys.sensor()+" biométrico");
        }
		m_text.append(refranys.Pon()+" "+refranys.tu()+" dedo en el "+refranys.sensor()+" biométrico.");
		
       // Capture has to start before the dialog is shown, because setVisible on this modal dialog
       // blocks until the dialog is hidden.
       StartCaptureThread();
        //--- dialog
        m_dlgParent = dlgParent;
		m_dlgParent.getRootPane().setBackground(colors.get_color(2));
        m_dlgParent.setContentPane(this);
        m_dlgParent.pack();
        m_dlgParent.setLocationRelativeTo(null);  //  centra en la pantalla
        m_dlgParent.toFront();
        m_dlgParent.setVisible(true);

       // Reached once the modal dialog is hidden, whether that happens through a match or some
       // other way.
       m_dlgParent.dispose();
		tanca_threads();
    }

	void tanca_threads()
	{
        StopCaptureThread();
        WaitForCaptureThread();
        try
        {
            m_reader.Close();
        }
        catch (UareUException e)
        {
            MessageBox.DpError("Reader.Close()", e);
        }
	}
	
	/**
	 * Blocks until the dialog closes, then calls statics.plega unless a capture matched.
	 */
	public static void Run(Reader reader,Fmd[] fmds)
	{
		String tit="Identificación Biométrica "+curusr.nombre_contacto;
        // The dialog is modal and has no owner, so setVisible in doModal blocks this caller.
        JDialog dlg = new JDialog((JDialog)null, tit, true);
        Identification identification = new Identification(reader,fmds);
        dlg.setIconImage(lib_2.icon());
        identification.doModal(dlg);

		if(identification.alta_ok==false)
		statics.plega();
    }
}
