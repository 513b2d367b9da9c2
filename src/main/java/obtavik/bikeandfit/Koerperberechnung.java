package obtavik.bikeandfit;

import obtavik.graphics.Koerperpunkt;
import obtavik.graphics.Messpunkt;
import obtavik.graphics.RectScaler;

/**
 * Kapselt die komplette Logik des Analyse-Tabs, die unabhängig von GUI ist.
 * Die Punktkoordinaten werden so scaliert, dass die wahre Größe der Bilder keine Rolle spielt.
 */
public class Koerperberechnung {
	public RectScaler rectScaler; // Eindeutige, globale Skalierung für alle Punkte
	public Messpunkte messpunkte;
	public Koerperpunkte koerperpunkte;
	public MagischesDreieck magischesDreieck;

	private float pixelProMeter; // Untersetzung von Pixeln auf Meter
	private final Parameter parameter; //!< aktuelle Mess/Berechnungsparameter
	private Koerpermasse koerpermasse;  //!< Abmessungen

	public Koerperberechnung(Parameter parameter) {
		this.parameter = parameter;
		rectScaler = new RectScaler();
		messpunkte = new Messpunkte(rectScaler);
		koerperpunkte = new Koerperpunkte(parameter, rectScaler);
		koerpermasse = new Koerpermasse();
		magischesDreieck = new MagischesDreieck(parameter);
		// A negative value marks "not calibrated", and berechneKoerpermasse then sets all measures
		// to 0.
		pixelProMeter = -1;
	}

	/**
	 * Kalibrieren (skalen-Faktor bestimmen) des Bildes anhand der Messpunkte 
	 */
	public boolean kalibrieren() {
		// sitz and griff stay null until Messpunkte.benennen has succeeded, so the points must be
		// named first.
		Messpunkt calibStart = messpunkte.sitz; // Referenzstrecke Sitz-Griff mit bekannter Länge aus den Parametern
		Messpunkt calibEnd = messpunkte.griff;
		assert (calibStart != null && calibEnd != null);
		float dist = calibStart.distanceTo(calibEnd);
		// Example: a Sitz–Griff distance of 350 px with abstandSitzGriff 70 cm gives 350 * 100 /
		// 70 = 500 px per meter.
		pixelProMeter = dist * 100 / parameter.abstandSitzGriff; // Pixel * 100 / cm 
		return true;
	}

	/**
	 * Alle Mess/Parameterdaten zu Koordinaten auf abstrakter Ebene verknüpfen.
	 * Das ist der Grundstein für die Berechnung von Körpermaßen.
	 * Auf Messpunkten und Parametern sind aktuelle Änderungen bereits berücksichtigt.
	 */
	public void koerperpunkteAbleiten() {
		// Uses the current pixelProMeter, so kalibrieren must run first; otherwise the cm offsets
		// are converted with -1 px per meter.
		koerperpunkte.ableiten(messpunkte, pixelProMeter);
	}

	/**
	 * Körpermaße berechnen.
	 * Auf Messpunkten und Parametern sind aktuelle Änderungen bereits berücksichtigt.
	 */	
	public Koerpermasse berechneKoerpermasse() {
		if (pixelProMeter < 0) {
			// TODO: Hier sollte man dem User mal eine Warnung geben. Das passiert nämlich, wenn auf den ersten Blick enorm viele Maße "0" sind. Vorerst einfach ignorieren.
			koerpermasse.ua = 0;
			koerpermasse.oa = 0;
			koerpermasse.ok = 0;
			koerpermasse.os = 0;
			koerpermasse.usf = 0;
		} else {
			// Example: 500 px per meter gives 0.2 cm per pixel.
			final float cmProPixel = 100 / pixelProMeter;
			final Koerperpunkt[] aKP = koerperpunkte.get();
			// Each measure is the distance between neighbouring joints along the chain
			// HAND–ARM–SCHULTER–HUEFTE–KNIE–FUSS.
			koerpermasse.ua = aKP[Koerperpunkte.NAMEN.HAND.getIndex()].distanceTo(aKP[Koerperpunkte.NAMEN.ARM.getIndex()]) * cmProPixel;
			koerpermasse.oa = aKP[Koerperpunkte.NAMEN.ARM.getIndex()].distanceTo(aKP[Koerperpunkte.NAMEN.SCHULTER.getIndex()]) * cmProPixel;
			koerpermasse.ok = aKP[Koerperpunkte.NAMEN.SCHULTER.getIndex()].distanceTo(aKP[Koerperpunkte.NAMEN.HUEFTE.getIndex()]) * cmProPixel;
			koerpermasse.os = aKP[Koerperpunkte.NAMEN.HUEFTE.getIndex()].distanceTo(aKP[Koerperpunkte.NAMEN.KNIE.getIndex()]) * cmProPixel;
			koerpermasse.usf = aKP[Koerperpunkte.NAMEN.KNIE.getIndex()].distanceTo(aKP[Koerperpunkte.NAMEN.FUSS.getIndex()]) * cmProPixel;
		}
		// Always the same instance, so every call overwrites the values the caller got last time.
		return koerpermasse;
	}


}
