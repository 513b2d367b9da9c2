package obtavik.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageObserver;

/**
 * Körperpunkt: ein aus den Messpunkten abgeleitetes Gelenk (Bildkoordinaten).
 */
public class Koerperpunkt extends ScaledImagePoint {

	public Koerperpunkt(RectScaler rectScaler) {
		super(rectScaler);
	}

	/**
	 * Abstand in Bildpixeln
	 */
	public float distanceTo(Koerperpunkt punkt) {
		int a = x - punkt.x;
		int b = y - punkt.y;
		return (float)Math.sqrt(a * a + b * b);
	}

	/**
	 * Zeichnet den Körperpunkt als kleinen Kreis.
	 * @return Bildschirmposition des Punkts
	 */
	@Override
	public Point paint(Graphics2D g2d, Image image, ImageObserver imageObserver) {
		Point p = new Point();
		rectScaler.scaleTo(p, this);
		Color color0 = g2d.getColor();
		g2d.setColor(Color.CYAN);
		g2d.fillOval(p.x - 3, p.y - 3, 7, 7);
		g2d.setColor(color0);
		return p;
	}
}
