package obtavik.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import obtavik.bikeandfit.Koerperberechnung;
import obtavik.graphics.Messpunkt;
import obtavik.graphics.RectScaler;

/**
 * Bike&Fit-Foto mit Messpunkten und (wenn abgeleitet) Körperpunkten.
 * Das Foto wird seitenverhältnistreu in die Fläche eingepasst (über koerperberechnung.rectScaler).
 */
public class PanBikeAndFitImage extends PanFotoImage {
	private final Koerperberechnung koerperberechnung;

	public PanBikeAndFitImage(Koerperberechnung koerperberechnung) {
		super();
		this.koerperberechnung = koerperberechnung;
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(400, 300));
	}

	/**
	 * Neues Foto; die Bildgröße geht in die Skalierung aller Punkte ein.
	 * Die abgeleiteten Körperpunkte gehören zum alten Foto.
	 */
	@Override
	public BufferedImage setImage(Image fotoImage) {
		BufferedImage bufferedImage = super.setImage(fotoImage);
		koerperberechnung.koerperpunkte.abgeleitet = false;
		if (bufferedImage != null)
			koerperberechnung.rectScaler.setImageSize(bufferedImage.getWidth(), bufferedImage.getHeight());
		return bufferedImage;
	}

	@Override
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setColor(getBackground());
		g2d.fillRect(0, 0, getWidth(), getHeight());
		BufferedImage image = getImage();
		if (image == null)
			return;
		RectScaler rectScaler = koerperberechnung.rectScaler;
		rectScaler.einpassen(getWidth(), getHeight());
		Rectangle rect = rectScaler.getRect();
		g2d.drawImage(image, rect.x, rect.y, rect.width, rect.height, this);
		paintMarkierungen(g2d, image);
	}

	/**
	 * Zeichnet die Markierungen in Originalgröße (1:1) in ein Bild der Größe width x height,
	 * ohne Zoom-Anzeige.
	 */
	@Override
	public void paint(Graphics2D g2d, int width, int height) {
		RectScaler rectScaler = koerperberechnung.rectScaler;
		Rectangle rect = new Rectangle(rectScaler.getRect());
		rectScaler.setRect(0, 0, width, height);
		Messpunkt gezoomt = null;
		for (Messpunkt m : koerperberechnung.messpunkte.get()) {
			if (m.isZoomed()) {
				gezoomt = m;
				m.setZoomed(false);
			}
		}
		paintMarkierungen(g2d, getImage());
		if (gezoomt != null)
			gezoomt.setZoomed(true);
		rectScaler.setRect(rect.x, rect.y, rect.width, rect.height);
	}

	// Körperlinie (falls abgeleitet) und Messpunkte zeichnen
	private void paintMarkierungen(Graphics2D g2d, Image image) {
		if (koerperberechnung.koerperpunkte.abgeleitet)
			koerperberechnung.koerperpunkte.paint(g2d, image, this);
		for (Messpunkt m : koerperberechnung.messpunkte.get())
			m.paint(g2d, image, this);
	}
}
