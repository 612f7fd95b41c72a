/*
 * Runs fingerprint enrollment on its own thread with the DigitalPersona U.are.U engine and reports
 * each step to a Swing listener as EnrollmentEvent objects. run asks the engine for an enrollment
 * FMD and passes this object as the callback, so the engine calls GetFmd for every sample it
 * needs. GetFmd starts a new CaptureThread for each attempt and keeps capturing until a good image
 * yields a feature set or a cancel is seen. m_bCancel and m_capture are shared between the
 * enrolling thread and whoever calls cancel. Every event goes through SendToListener, which
 * delivers it on the Swing event thread and waits for the listener to return.
 */
package lannolia.administrador.fingerprints;

import com.digitalpersona.uareu.Engine;
import com.digitalpersona.uareu.Fid;
import com.digitalpersona.uareu.Fmd;
import com.digitalpersona.uareu.Reader;
import com.digitalpersona.uareu.UareUException;
import com.digitalpersona.uareu.UareUGlobal;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import lib.refranys;

public class EnrollmentThread extends Thread implements Engine.EnrollmentCallback
{	
       ///////////////////////////////////////////////////////////////////////////
        //// EnrollmentEvent
        ///////////////////////////////////////////////////////////////////////////
        public class EnrollmentEvent extends ActionEvent
        {
               private static final long serialVersionUID = 102;

               /**
                * The fields are set once in the constructor, and which ones are filled depends on
                * the command: ACT_CAPTURE carries the capture result, reader status and exception
                * of the failed attempt, ACT_DONE carries either the finished FMD or the engine
                * exception, and the other commands carry none.
                */
               public Reader.CaptureResult capture_result; 
               public Reader.Status reader_status; 
               public UareUException exception; 
               public Fmd enrollment_fmd;

               public EnrollmentEvent(Object source, String action_command, Fmd fmd, Reader.CaptureResult cr, Reader.Status st, UareUException ex)
               {   
                   
                       // Every event uses the id ACTION_FIRST and has this thread as its source,
                       // so listeners tell events apart by getActionCommand, which holds one of
                       // the ACT_ constants.
                       super(source, ActionEvent.ACTION_FIRST, action_command); 
                       System.out.println("EnrollmentEvent() "+action_command);
                       capture_result = cr; reader_status = st; exception = ex; enrollment_fmd = fmd;
               }
       }

        ///////////////////////////////////////////////////////////////////////////
        //// constants 
        ///////////////////////////////////////////////////////////////////////////
        public static final String ACT_PROMPT = "enrollment_prompt"; 
        /**
         * ACT_PROMPT is sent each time a capture starts, ACT_CAPTURE after a capture gave no
         * usable image, ACT_FEATURES when a sample produced features, ACT_DONE when an enrollment
         * FMD is finished or the engine failed, and ACT_CANCELED when the engine returned no FMD.
         */
        public static final String ACT_CAPTURE = "enrollment_capture"; 
        public static final String ACT_FEATURES = "enrollment_features"; 
        public static final String ACT_DONE = "enrollment_done"; 
        public static final String ACT_CANCELED = "enrollment_canceled";

        ///////////////////////////////////////////////////////////////////////////
        //// data members 
        private final Reader m_reader; 
        /**
         * Replaced on every GetFmd attempt and read by cancel from another thread, so cancel
         * reaches whichever capture is current.
         */
        private CaptureThread m_capture; 
        private ActionListener m_listener; 
        /**
         * Set by cancel and cleared when run starts; both the run loop and the GetFmd loop stop
         * once it is true.
         */
        private boolean m_bCancel;

        ///////////////////////////////////////////////////////////////////////////
        //// methods
        ////////////////////////////////////////////////////////////////////////////
/*************************************************************************************************
  un unic costructor
**************************************************************************************************/
protected EnrollmentThread(Reader reader, ActionListener listener)
{
                System.out.println("EnrollmentThread.EnrollmentThread()...");

               m_reader = reader; 
               m_listener = listener;
}
        
////////////////////////////////////////////////////////////////////////////
public Engine.PreEnrollmentFmd GetFmd(Fmd.Format format)
{
                System.out.println("EnrollmentThread.GetFmd()...");

               // The engine calls this callback for each sample during CreateEnrollmentFmd. It
               // returns null when cancel was requested or the capture reported CANCELED, and
               // otherwise a PreEnrollmentFmd built from one capture of good quality.
               Engine.PreEnrollmentFmd prefmd = null; 
               while ((null == prefmd) && !m_bCancel)
               {
                       CaptureThread.CaptureEvent evt;
                       m_capture = new CaptureThread(m_reader, false, Fid.Format.ANSI_381_2004, Reader.ImageProcessing.IMG_PROC_DEFAULT); 
                       m_capture.start(null); 
                       // The prompt goes out after the capture has started, so the listener can
                       // ask for a finger while the reader is already waiting.
                       SendToListener(ACT_PROMPT, null, null, null, null); 
                       // Waits on the capture thread before its last event is read, so the result
                       // belongs to this attempt.
                       m_capture.join(0); 
                       evt = m_capture.getLastCaptureEvent();

                       if (null != evt.capture_result)
                       {
                               // Only an image of GOOD quality is turned into features; any other
                               // quality except CANCELED is reported as ACT_CAPTURE and the loop
                               // tries again.
                               if (null != evt.capture_result.image && Reader.CaptureQuality.GOOD == evt.capture_result.quality)
                               {
                                       Fmd fmd = null; 
                                       Engine engine = UareUGlobal.GetEngine();
                                 try {
                                         // Features are extracted as ANSI 378, the same format run
                                         // asks the engine to enroll in.
                                         fmd = engine.CreateFmd(evt.capture_result.image, Fmd.Format.ANSI_378_2004);
                                        } catch (UareUException ex) {
                                        Logger.getLogger(Enrollment.class.getName()).log(Level.SEVERE, null, ex);
                                        }
                                       prefmd = new Engine.PreEnrollmentFmd();
                                       prefmd.fmd = fmd; 
                                       prefmd.view_index = 0;
                                       SendToListener(ACT_FEATURES, null, null, null, null);
                               }
                               else if (Reader.CaptureQuality.CANCELED == evt.capture_result.quality)
                               {
                                       // Leaves the loop with prefmd still null, so GetFmd returns
                                       // null for a cancelled capture even while m_bCancel is
                                       // false.
                                       break;
                               }
                               else
                               {
                                       SendToListener(ACT_CAPTURE, null, evt.capture_result, evt.reader_status, evt.exception);
                               }
                       }
                       else
                       {
                               // With no capture result at all, the reader status and exception
                               // from the event are still passed on, so the listener can show the
                               // cause.
                               SendToListener(ACT_CAPTURE, null, evt.capture_result, evt.reader_status, evt.exception);
                       }
               }
               return prefmd;
       }

       /**
        * Can be called from any thread: the flag stops both loops, and the current capture is
        * cancelled if one was started.
        */
       public void cancel()

       {
                        System.out.println("EnrollmentThread.cancel()...");
                        m_bCancel = true; 
                        if (null != m_capture) m_capture.cancel();
       }

private void SendToListener(final String action_command, final Fmd fmd, final Reader.CaptureResult cr, final Reader.Status st, final UareUException ex)
/*************************************************************************************************
 Send results to listener if there is one.
**************************************************************************************************/
{
        System.out.println("EnrollmentThread.SendToListener()...");
    // Events are dropped when there is no listener or the command is null or empty.
    if (null != m_listener && null != action_command && !action_command.equals(""))
               { 
                       final EnrollmentEvent evt = new EnrollmentEvent(this, action_command, fmd, cr, st, ex);
                       try
                       {
                               // invokeAndWait runs the listener on the Swing event thread and
                               // blocks this thread until it returns, so events arrive in order;
                               // any exception from the call, including interruption, is caught
                               // and ignored.
                               SwingUtilities.invokeAndWait(new Runnable() {@Override public void run() {m_listener.actionPerformed(evt);}});
                       } 
                       catch (Exception e)
                       {
                       }
               }
       }

       @Override
       public void run()
       {    
                System.out.println("EnrollmentThread.run()...");

               Engine engine = UareUGlobal.GetEngine();

               try
               {
                       m_bCancel = false;
                       // Each pass enrolls one finger: CreateEnrollmentFmd calls GetFmd for
                       // samples until it can build an FMD, and after ACT_DONE the loop starts the
                       // next finger until cancel is requested.
                       while(!m_bCancel)
                       {
                               Fmd fmd = engine.CreateEnrollmentFmd(Fmd.Format.ANSI_378_2004, this);
                               // A null FMD is taken as a cancelled enrollment: ACT_CANCELED is
                               // sent and the thread ends.
                               if(null == fmd)
                               {
                                       SendToListener(ACT_CANCELED, null, null, null, null); return;
                               }
                               SendToListener(ACT_DONE, fmd, null, null, null);
                       }
               } 
               catch (UareUException e)
               {
                       // An engine failure ends the thread with ACT_DONE carrying the exception
                       // and no FMD, so listeners must check exception before they use
                       // enrollment_fmd.
                       SendToListener(ACT_DONE, null, null, null, e);
               }
       } 


/**
 * Builds the Spanish prompt for a step. Indexes 1 to 4 ask for the index and middle fingers, right
 * hand before left, and 5 to 8 ask for thumbs and ring fingers as additional prints. The list is
 * rebuilt and the refranys calls run again on every call. Index 0 holds null, which the
 * concatenation turns into the text null, and an index outside 0 to 8 throws
 * IndexOutOfBoundsException.
 */
public static String msg(int index)
{List<String> msgs=new ArrayList<String>();
 msgs.add(null);
 msgs.add("INICIO REGISTRO\n-----------------------\n"+refranys.Pon()+" la yema del dedo índice de "+refranys.tu()+" mano derecha en el sensor");
 msgs.add(refranys.En_este_momento()+" "+refranys.pon()+" el índice de la izquierda");
 msgs.add(refranys.Continua()+" con el dedo corazón de "+refranys.tu()+" mano derecha");
 msgs.add("y también el dedo corazón de "+refranys.tu()+" mano iquierda");

 msgs.add("HUELLAS ADICIONALES\n----------------------------\n"+refranys.Pon()+" la yema del dedo pulgar de "+refranys.tu()+" mano derecha en el sensor\n");
 msgs.add(refranys.Continua()+" con el pulgar de "+refranys.tu()+" mano izquierda");
 msgs.add(refranys.En_este_momento()+" "+refranys.pon()+" el anular de la mano derecha");
 msgs.add("Y termina con el anular de "+refranys.tu()+" mano iaquierda");

 return msgs.get(index)+".\n";
}

 
}
