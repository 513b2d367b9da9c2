/*
 * Shows a borderless window holding one image from the classpath, centred on screen. showFor hides
 * it again after a given time on a thread of its own, while wipeOut hides and disposes it at once.
 */
package obtavik;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

import projektY.swing.Utils;

public class SplashScreen extends JWindow {
 
	private JLabel jLabel3;
 
	// Konstruktor
	public SplashScreen() {
		JPanel jContentPane = new JPanel();
		this.jLabel3 = new JLabel();

		jLabel3.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/e-gonomic.gif"))); // Image Source
		jContentPane.setLayout(new BorderLayout());
		
		jContentPane.add(jLabel3);
		setContentPane(jContentPane);
		pack();
		Utils.centerWindow(this);
	}

	// innere Klasse, für Splash-Thread, laeuft "sekunden" Sekunden ...
	private class SplashThread extends Thread {
		private int sekunden;
 
		public SplashThread(int sekunden) {
			this.sekunden = sekunden;
		}
 
		@Override
		public void run() {
			SplashScreen splashScreen = SplashScreen.this;
			splashScreen.setVisible(true); // SplashScreen sichtbar machen
			try {
				// The seconds are turned into milliseconds, so showFor(3) waits 3000 ms. An
				// interrupt ends the wait early, and the window is still hidden afterwards.
				Thread.sleep(sekunden * 1000);
			} catch (InterruptedException ioe) {
			}
			splashScreen.setVisible(false); // SplashScreen unsichtbar machen
		}
	}
 
	public void showFor(int sekunden) {
		SplashThread splashThread = new SplashThread(sekunden);
		// The call returns at once, so the caller is not blocked while the window is shown.
		splashThread.start();
	}

	// Entfernt das Startbild sofort.
	public void wipeOut() {
		setVisible(false);
		dispose();
	}
}
