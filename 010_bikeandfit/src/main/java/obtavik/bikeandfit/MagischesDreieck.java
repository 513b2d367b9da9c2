package obtavik.bikeandfit;

import obtavik.math.Polygonzug;

import projektY.base.YException;

public class MagischesDreieck {
	
	public static class Winkelsatz {
		private int id;
		private String name;
		private float
			rw, // RW: Rueckenwinkel
			sw, // SW: Schulterwinkel,
			ew, // EW: Ellbogenwinkel
			bw, // BW: Beckenwinkel
			kw; // KW: Kniewinkel
	
		public Winkelsatz(int id, String name, float rw, float sw, float ew, float bw, float kw) {
			this.id = id;
			this.name = name;
			this.rw = rw;
			this.sw = sw;
			this.ew = ew;
			this.bw = bw;
			this.kw = kw;
		}
	}
	
	private Parameter parameter;
	
	// Eingang
	private Winkelsatz[] winkelsaetze;
	
	// Ausgang
	private float oben; // Oberrohr: S <-> L
	private float hinten; // Hinterbau: S <-> K
	private float vorn; // vorderer Rahmen: K <-> L
	
	private float neigungswinkel; // Winkel des Oberrohrs: L <-> S
	private float rahmenwinkel; // Winkel des hinteren Rahmen: 
		// Winkel zwischen Hinterbau und Lotrecht zur vertikalen
	
	Polygonzug.Punkt K; 		// Endpunkt des Beins
	Polygonzug.Punkt L; 		// Endpunkt des Oberkoerpers
	Polygonzug.Punkt S; 		// Sitzpunkt
	
	/**
	 * Until berechnen runs, all results stay 0.
	 */
	public MagischesDreieck(Parameter parameter) {
		this.parameter = parameter;
		winkelsaetze = new Winkelsatz[5];
		winkelsaetze[0] = new Winkelsatz(1, "aufrecht", 95, 50, 160, 122, 160);
		winkelsaetze[1] = new Winkelsatz(2, "leicht gebeugt", 110, 63, 163, 112, 165);
		winkelsaetze[2] = new Winkelsatz(3, "moderat", 120, 70, 165, 111, 170);
		winkelsaetze[3] = new Winkelsatz(4, "gestreckt", 140, 80, 150, 110, 170);
		winkelsaetze[4] = new Winkelsatz(5, "Triathlon", 160, 90, 110, 108, 170);
		K = new Polygonzug.Punkt();
		L = new Polygonzug.Punkt();
		S = new Polygonzug.Punkt();
		oben = 0;
		hinten = 0;
		vorn = 0;
		neigungswinkel = 0;
		rahmenwinkel = 0;
	}
	
	/**
	 * Berechne Rahmengeometrie fuer einen bestimmten Winkelsatz und einen bestimmten
	 * Koerper. 
	 * 
	 * @param winkelsatzId Id des Winkelsatzes (1-5)
	 * @param koerpermasse Koerpermasse mit Definition der Groesse des Fahrers
	 * @throws YException Falsche ID des Winkesatzes
	 */
	public void berechnen(int winkelsatzId, Koerpermasse koerpermasse) throws YException {
		// selektiere passenden Winkelsatz
		Winkelsatz winkelsatz = null;
		for (Winkelsatz ws : winkelsaetze) {
			if (ws.id == winkelsatzId) {
				winkelsatz = ws;
				break;
			}
		}
		// Only the ids 1 to 5 set in the constructor are valid; any other throws.
		if (winkelsatz == null)
			throw new YException("Ungültige winkelsatzId: " + winkelsatzId);
		
		// beide Polygonzuegen einrichten
		Polygonzug pzOK = new Polygonzug();
		Polygonzug pzBein = new Polygonzug();
		pzOK.append(winkelsatz.rw, false, koerpermasse.ok);
		pzOK.append(winkelsatz.sw, true, koerpermasse.oa);
		pzOK.append(winkelsatz.ew, false, koerpermasse.ua);
		pzBein.append(winkelsatz.bw, true, koerpermasse.os);
		pzBein.append(winkelsatz.kw, true, koerpermasse.usf);
		// Endpunkte beider Polygonzuege bestimmen
		pzBein.endPunkt(K);
		pzOK.endPunkt(L);
		
		// Hueftpunkt positionieren
		S.x = 0;
		S.y = -parameter.hueftabstand;
		
		
		// Kurbelradius beruecksichtigen
		float faktor = (K.a - parameter.pedallaenge) / K.a;
		K.x *= faktor;
		K.y *= faktor;
		K.a -= parameter.pedallaenge;
		
		
		// These values are read only after the crank shortening above, so hinten and vorn use the
		// shortened K.
		oben = L.a; 			// Oberrohr: L <-> S
		hinten = S.abstand(K); 	// Hinterbau: S <-> K
		vorn = K.abstand(L); 	// vorderer Rahmen: K <-> L
		// The asin ratio stays within -1..1 because it divides by the distance itself. If L and S
		// coincide, the result is NaN.
		neigungswinkel = Polygonzug.VektorSumme.radToDeg(((float)Math.asin((L.y - S.y) / L.abstand(S)))); // Oberrohr: L <-> S
		// This subtracts the angle from 90, so a K straight below S gives 90.
		rahmenwinkel = 90 - Polygonzug.VektorSumme.radToDeg(((float)Math.asin((K.x - S.x) / K.abstand(S)))); // Winkel des Hinterbaus: K <-> S
		
	}
	
	public float getOben() {
		return oben;
	}

	public float getHinten() {
		return hinten;
	}

	public float getVorn() {
		return vorn;
	}

	public float getNeigungswinkel() {
		return neigungswinkel;
	}

	public float getRahmenwinkel() {
		return rahmenwinkel;
	}

	@Override
	public String toString() {
		return String.format("A%s B%s C%s: oben=%2.1f hinten=%2.1f vorn=%2.1f neigungswinkel=%2.1f rahmenwinkel=%2.1f",
				K.toString(),
				L.toString(),
				S.toString(),
				oben,
				hinten,
				vorn,
				neigungswinkel,
				rahmenwinkel); 
	}
	
	
	
}
