package obtavik.graphics;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Was-wird-wo-angezeigt-Umrechnung:
 * Das Bild (Breite x Höhe in Pixeln) wird in ein Rechteck auf dem Bildschirm gezeichnet.
 * Rechnet Bildkoordinaten in Bildschirmkoordinaten um und zurück.
 */
public class RectScaler {
	private int width, height; // Größe des Bildes in Pixeln
	private Rectangle rect;    // Anzeigerechteck auf dem Bildschirm

	public RectScaler() {
		rect = new Rectangle();
	}

	/**
	 * Größe des Bildes in Pixeln setzen
	 */
	public void setImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Anzeigerechteck direkt setzen (z.B. 1:1 für den Export in Originalgröße)
	 */
	public void setRect(int x, int y, int width, int height) {
		rect.setBounds(x, y, width, height);
	}

	public Rectangle getRect() {
		return rect;
	}

	/**
	 * Bild seitenverhältnistreu in eine Fläche der Größe width x height einpassen (links oben)
	 */
	public void einpassen(int width, int height) {
		if (this.width <= 0 || this.height <= 0) {
			rect.setBounds(0, 0, 0, 0);
			return;
		}
		float faktor = Math.min((float)width / this.width, (float)height / this.height);
		rect.setBounds(0, 0, Math.round(this.width * faktor), Math.round(this.height * faktor));
	}

	/**
	 * @return Bildschirmpixel pro Bildpixel
	 */
	public float getFaktor() {
		return width > 0 ? (float)rect.width / width : 1;
	}

	/**
	 * Bildkoordinaten -> Bildschirmkoordinaten (Mitte des Bildpixels)
	 */
	public void scaleTo(Point out, int x, int y) {
		float faktor = getFaktor();
		out.x = rect.x + (int)((x + 0.5f) * faktor);
		out.y = rect.y + (int)((y + 0.5f) * faktor);
	}

	public void scaleTo(Point out, ScaledImagePoint p) {
		scaleTo(out, p.x, p.y);
	}

	/**
	 * Bildschirmkoordinaten -> Bildkoordinaten
	 * @return true, wenn die Bildschirmkoordinaten innerhalb des angezeigten Bildes liegen
	 */
	public boolean scaleFrom(Point out, int sx, int sy) {
		float faktor = getFaktor();
		out.x = (int)Math.floor((sx - rect.x) / faktor);
		out.y = (int)Math.floor((sy - rect.y) / faktor);
		return rect.contains(sx, sy);
	}

	public boolean scaleFrom(Point out, MouseEvent e) {
		return scaleFrom(out, e.getX(), e.getY());
	}
}
