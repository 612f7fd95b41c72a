/*
 * Holds a photo's remote file name and the label that displays it. set downloads the file over
 * FTP, scales it to the label's current size, shows it and then stores the name; value turns the
 * name into an SQL literal.
 */
package gestion.persona;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import lib.cursor;
import lib.ftp;
import lib.lib_2;
import lib.refranys;

public class foto {
	public String s;
	public JLabel label;
	
	public foto() {
		s = "";
		label = null;
	}
	
	public foto(JLabel _boto) {
		s = "";
		label = _boto;
	}

	public foto(String str) {
		s = str;
		label = null;
	}

	/**
	 * Valid only when a name is stored and that file exists on the FTP server.
	 */
	public boolean valida()
	  { if( s
			    .isEmpty() )
			  return false;
	    return ftp
	    		.existeix(s); }
	
	// Retorna si es pot llegir la foto de l'enllaç
	public boolean set(String str) {
		
		// An empty name skips loading, clears s and returns false. A read failure shows an error
		// and returns false before s changes, so the old name stays. If ftp.get returns null, the
		// name is still stored.
		if(!str.isEmpty()) {
			new ftp();
			String local = ftp
					         .get(str);
			if(local != null) {
				File file = new File(local);
				Image img;
				try {
					img = ImageIO.read(file);
					if(img == null) {
						lib_2.error(refranys.no_se_ha_podido() +
								" leer el archivo" + "\n" +
								str + ".");
						return false;
					}
					Image scaled = img.getScaledInstance(
							label.getWidth(), label.getHeight(),
							0);
					label.setIcon(new ImageIcon(scaled));
				} catch (IOException ex) {
					lib_2.error(refranys.no_se_ha_podido()
							+ " encontrar la foto por la siguiente razón"
							+ ":\n" + ex.getMessage());
					return false;
				}
			}
		}
		s = str;
		return valida();
	}
	
	public String value() {
		// An empty name gives SQL null. Otherwise quotes are doubled and path separators become
		// '/', so on Windows a\b'c turns into 'a/b''c' once siete_bits has run.
		if(s.isEmpty())
			return "null";
		String ret = s.replaceAll("'", "''");
		ret = ret.replace(File.separator, "/");
		ret = lib_2.siete_bits(ret);
		return "'" + ret + "'";
	}

	void inhibeix(String aya) {
		label.setToolTipText(aya);
		cursor.cursor_normal(label);
	}
}
