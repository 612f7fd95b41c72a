/*
 * Runs one fingerprint capture on its own thread: it waits while the reader is busy, captures a
 * single image, and packs the result, the last reader status and any SDK exception into a
 * CaptureEvent. The event is stored for getLastCaptureEvent before any listener is told. cancel
 * may be called from another thread, and the volatile fields make its flag and the stored event
 * visible across threads.
 */
package lannolia.administrador.fingerprints;

import com.digitalpersona.uareu.Fid;
import com.digitalpersona.uareu.Reader;
import com.digitalpersona.uareu.UareUException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/*************************************************************************************************
  Captura una huella del lector en un thread propi. El resultat queda a getLastCaptureEvent()
  i, si hi ha listener, li arriba en el thread de Swing com a "capture_thread_captured".
**************************************************************************************************/
public class CaptureThread extends Thread
{
    public static final String ACT_CAPTURE = "capture_thread_captured";

    /**
     * capture_result is null when no capture ran and none was cancelled; exception is null unless
     * the SDK call failed.
     */
    public class CaptureEvent extends ActionEvent
    {
        private static final long serialVersionUID = 101;

        public Reader.CaptureResult capture_result;
        public Reader.Status reader_status;
        public UareUException exception;

        CaptureEvent(Object source, Reader.CaptureResult cr, Reader.Status st, UareUException ex)
        {
            super(source, ActionEvent.ACTION_PERFORMED, ACT_CAPTURE);
            capture_result = cr; reader_status = st; exception = ex;
        }
    }

    private final Reader m_reader;
    private final Fid.Format m_format;
    private final Reader.ImageProcessing m_proc;
    private ActionListener m_listener;
    /**
     * volatile because cancel sets it from another thread while run polls it.
     */
    private volatile boolean m_bCancel;
    private volatile CaptureEvent m_last_capture;

    // bStream: els dos usos capturen una sola imatge (false), no es fa streaming
    public CaptureThread(Reader reader, boolean bStream, Fid.Format format, Reader.ImageProcessing proc)
    {
        m_reader = reader;
        m_format = format;
        m_proc = proc;
    }

    public void start(ActionListener listener)
    {
        // The listener is stored before the thread starts, so run sees it.
        m_listener = listener;
        start();
    }

    public void join(int milliseconds)
    {
        try
        {
            super.join(milliseconds);
        }
        catch (InterruptedException e)
        {
            // The interrupt is not passed on as an exception, but the thread's flag is restored
            // for the caller.
            Thread.currentThread().interrupt();
        }
    }

    public CaptureEvent getLastCaptureEvent()
    {
        return m_last_capture;
    }

    public void cancel()
    {
        m_bCancel = true;
        try
        {
            // Also stops a capture already blocking in the reader, which the flag alone cannot do;
            // an SDK error from this call is ignored.
            m_reader.CancelCapture();
        }
        catch (UareUException e)
        {
        }
    }

    @Override
    public void run()
    {
        Reader.CaptureResult cr = null;
        Reader.Status st = null;
        UareUException ex = null;
        try
        {
            st = m_reader.GetStatus();
            // Polls every 100 ms while the reader is busy, leaving early on cancel.
            while (!m_bCancel && st.status == Reader.ReaderStatus.BUSY)
            {
                Thread.sleep(100);
                st = m_reader.GetStatus();
            }
            // Only a ready reader or one needing calibration is captured from, at its first listed
            // resolution; any other status leaves cr null and shows up in the event as
            // reader_status.
            if (!m_bCancel && (st.status == Reader.ReaderStatus.READY || st.status == Reader.ReaderStatus.NEED_CALIBRATION))
                cr = m_reader.Capture(m_format, m_proc, m_reader.GetCapabilities().resolutions[0], -1);
        }
        catch (UareUException e)
        {
            ex = e;
        }
        catch (InterruptedException e)
        {
            // An interrupt is handled as a cancel.
            m_bCancel = true;
        }
        // A cancelled run with no result gets a result with quality CANCELED, so it can be told
        // apart from a failure.
        if (m_bCancel && cr == null)
        {
            cr = new Reader.CaptureResult();
            cr.quality = Reader.CaptureQuality.CANCELED;
        }
        final CaptureEvent evt = new CaptureEvent(this, cr, st, ex);
        m_last_capture = evt;
        // una captura cancel·lada no s'avisa: qui cancel·la ja no l'espera
        if (null != m_listener && !m_bCancel)
            SwingUtilities.invokeLater(() -> m_listener.actionPerformed(evt));
    }
}
