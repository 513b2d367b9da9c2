package obtavik.bikeandfit;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageObserver;

import obtavik.graphics.Koerperpunkt;
import obtavik.graphics.RectScaler;
import obtavik.graphics.ScaledImagePoint;

/**
 * Körperpunkte
 * Sammlung aller Körperpunkte (also ein Pixel, an dem im abstrakten Sinne ein Gelenk festgemacht wird)
 * Name und Index müssen unbedingt synchron sein !
 */
public class Koerperpunkte {
	final Parameter parameter;
	
	Koerperpunkt[] koerperpunkte; 
		
	private int[] xPoints;
	private int[] yPoints;

	/**
	 * The indices are the array positions and also the drawing order of paint's polyline, FUSS to
	 * HAND; keep them 0..5 without gaps.
	 */
	public enum NAMEN {
		FUSS(0),
		KNIE(1),
		HUEFTE(2),
		SCHULTER(3),
		ARM(4),
		HAND(5);

		private int index;

		private NAMEN (int index) {
			this.index = index;
		}  
		public int getIndex()  {
			return index;
		}
	}
	
	public boolean abgeleitet;
	
	public Koerperpunkte(Parameter parameter, RectScaler rectScaler) {
		this.parameter = parameter;
		koerperpunkte = new Koerperpunkt[NAMEN.values().length];
		for (NAMEN name:NAMEN.values()) {
			koerperpunkte[name.getIndex()] = new Koerperpunkt(rectScaler);
		}
		// Folgende Feld speichert (temporär) die Koordinaten, die beim Zeichnen verbindender Linien ermittelt wurden.
		xPoints = new int[NAMEN.values().length];
		yPoints = new int[NAMEN.values().length];
		abgeleitet = false;
	}	

	/**
	 * Alle Mess/Parameterdaten zu Koordinaten auf abstrakter Ebene verknüpfen.
	 * Das ist der Grundstein für die Berechnung von Körpermaßen.
	 * 
	 * HINWEIS: Auf Messpunkten und Parametern sind aktuelle Änderungen bereits berücksichtigt.
	 */
	public void ableiten(Messpunkte messpunkte, float pixelProMeter) {
		// Pixel pro cm; in X-Richtung je nach Blickrichtung gespiegelt
		float fy = pixelProMeter/100;;
		// fy is pixels per cm, e.g. 500 px/m gives 5 px/cm, so a hip offset of 5 cm becomes 25 px,
		// negative in X when looking left.
		float fx = fy * (parameter.blickrichtungRechts ? 1:-1); 

		koerperpunkte[NAMEN.FUSS.getIndex()].x = messpunkte.pedal.x + Math.round(parameter.offsetFussX*fx);
		// Y is subtracted because image y grows downward, so positive offsets move the point up.
		koerperpunkte[NAMEN.FUSS.getIndex()].y = messpunkte.pedal.y - Math.round(parameter.offsetFussY*fy);

		koerperpunkte[NAMEN.HUEFTE.getIndex()].x = messpunkte.sitz.x + Math.round(parameter.offsetHuefteX*fx);
		koerperpunkte[NAMEN.HUEFTE.getIndex()].y = messpunkte.sitz.y - Math.round(parameter.offsetHuefteY*fy);

		koerperpunkte[NAMEN.HAND.getIndex()].x = messpunkte.griff.x + Math.round(parameter.offsetHandX*fx);
		koerperpunkte[NAMEN.HAND.getIndex()].y = messpunkte.griff.y - Math.round(parameter.offsetHandY*fy);

		// Knee, shoulder and arm take the measured point without an offset.
		koerperpunkte[NAMEN.KNIE.getIndex()].x = messpunkte.knie.x;
		koerperpunkte[NAMEN.KNIE.getIndex()].y = messpunkte.knie.y;

		koerperpunkte[NAMEN.SCHULTER.getIndex()].x = messpunkte.schulter.x;
		koerperpunkte[NAMEN.SCHULTER.getIndex()].y = messpunkte.schulter.y;

		koerperpunkte[NAMEN.ARM.getIndex()].x = messpunkte.arm.x;
		koerperpunkte[NAMEN.ARM.getIndex()].y = messpunkte.arm.y;
		
		abgeleitet = true;
	}
	
	/**
	 * Returns the internal array, so callers see the results of later ableiten calls.
	 */
	public Koerperpunkt[] get() {
		return koerperpunkte;
	}

	public void paint(Graphics2D g2d, Image image, ImageObserver imageObserver) {
		int i = 0;
		for (ScaledImagePoint punkt: koerperpunkte) {	
			Point point = punkt.paint(g2d, image, imageObserver);
			xPoints[i] = point.x;
			yPoints[i] = point.y;
			i++;
		}
		// XOR mode keeps the line visible on any background; paint mode is restored for later
		// drawing.
		g2d.setXORMode(Color.GRAY);
		g2d.drawPolyline(xPoints, yPoints, xPoints.length);
		g2d.setPaintMode();

	}
}
