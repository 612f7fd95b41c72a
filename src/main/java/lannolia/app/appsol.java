/*
 * Standalone entry point that only asks the UareU library for its reader collection, prints a
 * message if that throws, and then discards the result.
 */
package lannolia.app;

import com.digitalpersona.uareu.ReaderCollection;
import com.digitalpersona.uareu.UareUException;
import com.digitalpersona.uareu.UareUGlobal;

public class appsol {

    
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {

 
            ReaderCollection m_c = null;
            try {
                m_c = UareUGlobal.GetReaderCollection();
            } catch (UareUException ex) {
                System.out.println("llord");
            }
            m_c =null;
        
    }

}
