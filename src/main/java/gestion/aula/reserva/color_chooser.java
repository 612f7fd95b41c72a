/*
 * JColorChooser subclass that also implements ChangeListener and reports a fixed display name
 * through getDisplayName.
 */
package gestion.aula.reserva;

import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class color_chooser extends JColorChooser implements ChangeListener {

    @Override
    public void stateChanged(ChangeEvent e) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    public String getDisplayName() {
    return "MyChooserPanel";
  }
    
}
