/*
 * Paints a photo and, over it, a series of measuring points joined in order by lines. The point
 * array is held by reference, so each repaint draws the points' current positions.
 */
package obtavik.panels;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;

public class PanFotoImage extends JPanel {
  private Image fotoImage;
  private PanKoerper.Messpunkt[] messpunkte;

  //-----------------------------------------------------------------------------

  PanFotoImage(Image demoImage, PanKoerper.Messpunkt[] messpunkte) {
    // No layout manager is set, because everything is painted directly.
    super(null);
    fotoImage = demoImage;
    this.messpunkte = messpunkte;
  }

  //-----------------------------------------------------------------------------

  public synchronized void paint(Graphics g) {
    Graphics2D g2d = (Graphics2D)g;
    int i;

    g2d.drawImage(fotoImage, 0, 0, this);

    // With no points only the photo is drawn; the first point is needed as the start of the chain
    // of lines.
    if (messpunkte.length == 0)
      return;

    // Draw the points

    for (i=0; i<messpunkte.length; i++)
      messpunkte[i].draw(g2d);

    // Draw lines between them

    g2d.setXORMode(Color.GRAY);

    PanKoerper.Messpunkt messpunkt0, messpunkt;

    messpunkt0 = messpunkte[0];

    // A segment is drawn only when both neighbouring points have positive coordinates, so a point
    // at 0 or below breaks the chain on both sides.
    for (i=1; i < messpunkte.length; i++) {
      messpunkt = messpunkte[i];

      // check for cancelled points
      if (messpunkt0.getX() > 0 && messpunkt0.getY() > 0 &&
          messpunkt.getX() > 0 && messpunkt.getY() > 0)
        g2d.drawLine(messpunkt0.getX(), messpunkt0.getY(), messpunkt.getX(), messpunkt.getY());

      messpunkt0 = messpunkt;
    }
    // Returns to normal painting so that later drawing with this Graphics is not XORed.
    g2d.setPaintMode();
  }

  //-----------------------------------------------------------------------------
}
