package obtavik.graphics;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Hilfsfunktionen für Bilder.
 */
public class ImageHelper
{
	/**
	 * Liefert eine neue RGB-Kopie des Bildes in Originalgröße.
	 * Ein asynchron erzeugtes Bild (Toolkit.createImage) wird vorher vollständig geladen.
	 */
	public static BufferedImage toBufferedImage(Image image)
	{
		// ImageIcon wartet über einen MediaTracker, bis das Bild geladen ist
		Image geladen = new ImageIcon(image).getImage();
		BufferedImage bufferedImage = new BufferedImage(geladen.getWidth(null), geladen.getHeight(null),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = bufferedImage.createGraphics();
		g2d.drawImage(geladen, 0, 0, null);
		g2d.dispose();
		return bufferedImage;
	}
}
