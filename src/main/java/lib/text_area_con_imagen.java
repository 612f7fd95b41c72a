/*
 * A read-only, word-wrapping text area that paints a background colour and an image behind its
 * text. The int constructor picks one of four images at random from the resource folder and runs
 * init. setBackgroundImage fetches a missing file through ftp before loading it. paintComponent
 * fills the colour, draws the image and then lets the text area draw its text on top.
 */
package lib;

import lannolia.app.cfg;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JTextArea;

public class text_area_con_imagen extends JTextArea {

    private Image backgroundImage; 
    int color;
    
    /**
     * Only makes the area transparent; init is not run, so no image, font or colours are set.
     */
    public text_area_con_imagen () {
        this.setOpaque(false);

    }

    /**
     * setOpaque(false) is needed so the superclass paint does not cover the image drawn in
     * paintComponent.
     */
    void init(File f, int color) {
        this.setEditable(false);
        this.setColumns(20);
        this.setBorder(null);
        this.setOpaque(false);

        setBackgroundImage(f);

        setFont(new Font("Tahoma", Font.PLAIN, 24));

        setBackground(colors.get_color(color));
        setForeground(colors.tope_contrast(color));

        setLineWrap(true);
        setWrapStyleWord(true);
        
        cursor.cursor_ma(this);
    }

    public text_area_con_imagen(int color) {
        super();

        String dir = cfg.root + "src" + File.separator+"res"+File.separator;

        // imatge de fons triada a l'atzar
        List<String> ff = new ArrayList<String>();
        ff.add("aigua_petit.png");
        ff.add("aigua2.png");
        ff.add("aigua3.png");
        ff.add("aigua_orden.png");
        
        // r falls in 0 to 3, one index per listed file.
        int r = (int) (Math.random() * ff.size());
        
        String nomf = dir + ff.get(r);

        init(new File(nomf), color);
    }

    /**
     * A failed read is logged and leaves the image null, so only the background colour is painted;
     * ImageIO.read also returns null for a file it has no reader for.
     */
    public void setBackgroundImage(File f) {
        if (! f.exists()){
            ftp.baixa_resource(f.getName());
        }
        
        
        Image image = null;
        
        try {
            image = ImageIO.read(f);  
        } catch (IOException ex) {
           lib_2.output("No he trobat el fitxer " + f.getName() + " per posar-lo de fondo al text area del missatge, a setBackgroundImage(File f)");
        }

        backgroundImage = image;
        repaint();
    }

    @Override
    public void paintComponent(Graphics g) {
          g.setColor(this.getBackground());
          g.fillRect(0, 0, this.getWidth(), this.getHeight());

        if (backgroundImage != null) {
            // Drawn unscaled at the top-left corner; before super.paintComponent, so the text
            // lands on top of it.
            g.drawImage(backgroundImage, 0, 0, this);
        }
        super.paintComponent(g);
    }
}
