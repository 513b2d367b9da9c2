package projektY.swing;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Hilfsfunktionen fuer Swing-Fenster.
 */
public final class Utils {

  private Utils() {
  }

  /**
   * Setzt ein Fenster mit seiner aktuellen Groesse in die Bildschirmmitte.
   *
   * @param window das zu zentrierende Fenster
   */
  public static void centerWindow(Window window) {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size = window.getSize();
    window.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
  }
}
