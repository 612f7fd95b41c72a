/*
 * Yellow-on-black label with a Swing timer that ticks every BLINKING_RATE ms. While blinking is
 * on, each tick alternates the text colour between one from colors.qualsevol_color and yellow. A
 * mouse press toggles blinkingOn, and while it is off the ticks stop changing the colour after at
 * most one reset to yellow.
 */
package lib;

import lannolia.app.settings;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.Timer;

public class BlinkingLabel extends JLabel {
	private static final long serialVersionUID = 1L;
	private static final int BLINKING_RATE = 1000;
	private boolean blinkingOn = true;

	public void commuta_blinking() {
		setBlinking(!blinkingOn);
	}


	private class TimerListener implements ActionListener {
		private final BlinkingLabel bl;
		private final Color bg, fg;
		/**
		 * true means the label is currently yellow, or has not blinked yet, so the next blinking
		 * tick applies a colour from colors.qualsevol_color.
		 */
		private boolean isForeground = true;

		public TimerListener(BlinkingLabel bl) {
			this.bl = bl;
			this.fg = bl.getForeground();
			this.bg = bl.getBackground();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (bl.blinkingOn) {
				if (isForeground) {
					Color qualsevol = colors.qualsevol_color();
					bl.setForeground(qualsevol);
				} else {
					bl.setForeground(Color.yellow);
				}
				isForeground = !isForeground;
			} else {
				// Setting the flag to false makes later ticks change nothing while blinking is
				// off, and resuming then starts with yellow.
				if (isForeground) {
					bl.setForeground(Color.yellow);
					isForeground = false;
				}
			}
		}
	}

	public BlinkingLabel(String text) {
		super(text);
		this.setForeground(Color.yellow);
		this.setBackground(Color.black);		
		Timer timer = new Timer(BLINKING_RATE, new TimerListener(this));
		// An initial delay of 0 makes the first tick run as soon as the timer starts.
		timer.setInitialDelay(0);
		this.setFont(settings.font_llistes_grans);
		timer.start();
		setToolTipText(refranys.clica()+" para commutar parpadeo");
		addMouseListener(new MouseAdapter() {
			  @Override
			  public void mousePressed(MouseEvent evt) {
					  commuta_blinking();
			  }
		});
	}

	public BlinkingLabel() {
		this("");
	}

	public void setBlinking(boolean flag) {
		this.blinkingOn = flag;
	}

	public boolean getBlinking() {
		return blinkingOn;
	}
}
