package obtavik.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageObserver;

/**
 * Punkt in Bildkoordinaten, der über einen RectScaler skaliert angezeigt wird.
 * Gezoomt zeigt er die Umgebung des Punkts vergrößert; ein Klick darin setzt den Punkt pixelgenau.
 */
public class ScaledImagePoint extends GraphObject {
	public static final int RADIUS = 6;        // Bildschirmpixel: Markierung und Fangbereich
	public static final int ZOOM_RADIUS = 10;  // Bildpixel um den Punkt in der Zoom-Anzeige
	public static final int ZOOM_FAKTOR = 5;   // Bildschirmpixel pro Bildpixel in der Zoom-Anzeige

	protected RectScaler rectScaler;
	private boolean zoomed;

	public ScaledImagePoint(RectScaler rectScaler) {
		this.rectScaler = rectScaler;
	}

	protected ScaledImagePoint() {
	}

	public RectScaler getRectScaler() {
		return rectScaler;
	}

	public void move(int x, int y) {
		moveTo(x, y);
	}

	public void setZoomed(boolean zoomed) {
		this.zoomed = zoomed;
	}

	public boolean isZoomed() {
		return zoomed;
	}

	// Linke obere Ecke der Zoom-Anzeige auf dem Bildschirm
	private Point zoomEcke() {
		Point p = new Point();
		rectScaler.scaleTo(p, this);
		p.x -= ZOOM_RADIUS * ZOOM_FAKTOR + ZOOM_FAKTOR / 2;
		p.y -= ZOOM_RADIUS * ZOOM_FAKTOR + ZOOM_FAKTOR / 2;
		return p;
	}

	/**
	 * @return true, wenn die Bildschirmposition (sx,sy) auf dem Punkt (gezoomt: in der Zoom-Anzeige) liegt
	 */
	public boolean coversScaled(int sx, int sy) {
		if (zoomed) {
			Point ecke = zoomEcke();
			int seite = (2 * ZOOM_RADIUS + 1) * ZOOM_FAKTOR;
			return sx >= ecke.x && sx < ecke.x + seite && sy >= ecke.y && sy < ecke.y + seite;
		}
		Point p = new Point();
		rectScaler.scaleTo(p, this);
		return Math.abs(sx - p.x) <= RADIUS && Math.abs(sy - p.y) <= RADIUS;
	}

	/**
	 * Auf die Bildschirmposition (sx,sy) verschieben
	 */
	public void moveScaled(int sx, int sy) {
		Point p = new Point();
		rectScaler.scaleFrom(p, sx, sy);
		move(p.x, p.y);
	}

	/**
	 * Auf das Bildpixel verschieben, das in der Zoom-Anzeige an (sx,sy) liegt.
	 * @return true, wenn der Punkt verschoben wurde
	 */
	public boolean moveZoomed(int sx, int sy) {
		if (!zoomed || !coversScaled(sx, sy)) return false;
		Point ecke = zoomEcke();
		int nx = x - ZOOM_RADIUS + (sx - ecke.x) / ZOOM_FAKTOR;
		int ny = y - ZOOM_RADIUS + (sy - ecke.y) / ZOOM_FAKTOR;
		if (nx == x && ny == y) return false;
		move(nx, ny);
		return true;
	}

	/**
	 * Zeichnet den Punkt skaliert, gezoomt mit der vergrößerten Umgebung aus image.
	 * @return Bildschirmposition des Punkts
	 */
	public Point paint(Graphics2D g2d, Image image, ImageObserver imageObserver) {
		Point p = new Point();
		rectScaler.scaleTo(p, this);
		Color color0 = g2d.getColor();
		if (zoomed && image != null) {
			Point ecke = zoomEcke();
			int seite = (2 * ZOOM_RADIUS + 1) * ZOOM_FAKTOR;
			g2d.drawImage(image, ecke.x, ecke.y, ecke.x + seite, ecke.y + seite,
					x - ZOOM_RADIUS, y - ZOOM_RADIUS, x + ZOOM_RADIUS + 1, y + ZOOM_RADIUS + 1, imageObserver);
			g2d.setColor(Color.YELLOW);
			g2d.drawRect(ecke.x, ecke.y, seite, seite);
			// Mittelpixel umrahmen
			g2d.drawRect(p.x - ZOOM_FAKTOR / 2 - 1, p.y - ZOOM_FAKTOR / 2 - 1, ZOOM_FAKTOR + 1, ZOOM_FAKTOR + 1);
		} else {
			g2d.setColor(Color.YELLOW);
			g2d.drawOval(p.x - RADIUS, p.y - RADIUS, 2 * RADIUS, 2 * RADIUS);
			g2d.drawLine(p.x - RADIUS, p.y, p.x + RADIUS, p.y);
			g2d.drawLine(p.x, p.y - RADIUS, p.x, p.y + RADIUS);
		}
		g2d.setColor(color0);
		return p;
	}

	@Override
	public void draw(Graphics2D g2d) {
		paint(g2d, null, null);
	}
}
