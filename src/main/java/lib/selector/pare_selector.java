/*
 * Contract a selector's owner implements so the selector can report a chosen code back.
 */
package lib.selector;

import javax.swing.JLabel;

public interface pare_selector {

    public void update_info(JLabel label, String code);

}
