package obtavik.bikeandfit;

import obtavik.math.Polygonzug;

import projektY.base.YException;

public class MagischesDreieck {
	public static class Winkelsatz {
		private int id;
		private String name;
		private float rw; // Rückensteigung
		private float sw; // Schulterwinkel
		private float ew; // Ellenbogenwinkel
		private float bw; // Beinfaltwinkel 
		private float kw; // Kniefaltwinkel
		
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
	
	// Ergebnisse: Seiten des Dreiecks A (Fuß), B (Hand), C (Hüfte)
	private float oben;		// [cm] obere Seite des Dreiecks
	private float hinten;	// [cm] hintere Seite C-A
	private float vorn;		// [cm] vordere Seite A-B
	private float neigungswinkel;		// [deg] Neigung der Strecke C-B
	
	private Polygonzug.Punkt A, B, C; // Zur Berechnung: Spitzenpunkte des Dreiecks
	
	private Parameter parameter;
	
	private Winkelsatz[] winkelsaetze;
	
	public MagischesDreieck(Parameter parameter) {
		this.parameter = parameter;  
		winkelsaetze = new Winkelsatz[] {
				new Winkelsatz(1, "aufrecht", 85f, 45f, 180f, 125f, 135f),
				new Winkelsatz(2, "leicht gebeugt", 100f, 49f, 180f, 125f, 135f),
				new Winkelsatz(3, "moderat", 120f, 65f, 180f, 120f, 138f),
				new Winkelsatz(4, "gestreckt", 130, 70f, 180f, 120f, 142f),
				new Winkelsatz(5, "Triathlon", 155f, 68f, 100f, 110f, 142f),
		};
		
		A = new Polygonzug.Punkt();
		B = new Polygonzug.Punkt();
		C = new Polygonzug.Punkt();
		// The getters return 0 until the first successful berechnen.
		oben = 0;	
		hinten = 0;
		vorn = 0;
		neigungswinkel = 0;
	}
	
	public void berechnen(int winkelsatzId, Koerpermasse koerpermasse) throws YException {
		Winkelsatz winkelsatz = null;
		// Looked up by id, not by array position; ids must stay unique because the first match
		// wins.
		for (Winkelsatz ws: winkelsaetze) {
			if (ws.id == winkelsatzId) {
				winkelsatz = ws;
				break;
			}
		}
		if (winkelsatz == null) {
			// An unknown id throws before any result changes, so the previous results stay.
			throw new YException("Ungültige winkelsatzId: "+winkelsatzId);
		}
		
		Polygonzug pzOK, pzBein; // Zur Berechnung: temporäre (Teil-)Polygonzüge
		
		pzOK = new Polygonzug();
		pzBein= new Polygonzug();
		// Die Bibliothek Polygonzug entkoppelt uns bequem von manuellem Kosinus-Satz & Co.

		pzOK.append(winkelsatz.rw, false, koerpermasse.ok);
		pzOK.append(winkelsatz.sw, true,  koerpermasse.oa);
		pzOK.append(winkelsatz.ew, false, koerpermasse.ua);
		pzBein.append(winkelsatz.bw, true, koerpermasse.os);
		pzBein.append(winkelsatz.kw, true, koerpermasse.usf);
		pzBein.endPunkt(A);
		pzOK.endPunkt(B);
		C.x = 0; 
		// C lies hueftabstand from the origin along −y.
		C.y = -parameter.hueftabstand;

		// A um die Pedallänge zum Ursprung hin verkürzen
		final float f = ((A.a-parameter.pedallaenge)/A.a);  
		// Scales A toward the origin so its length a shrinks by pedallaenge: a = 90 and
		// pedallaenge 17 give f = 73/90 ≈ 0.81. Needs a > pedallaenge, otherwise A ends up on the
		// other side of the origin.
		A.x *= f; A.y *= f;	A.a -= parameter.pedallaenge;

		// oben is measured from the origin to B, not from C.
		this.oben = B.a;
		this.hinten = C.abstand(A);
		this.vorn = A.abstand(B);
		// Angle of C–B against the x axis: B.y − C.y = 20 at a distance of 40 gives asin(0.5) =
		// 30°.
		this.neigungswinkel = Polygonzug.VektorSumme.radToDeg((float)Math.asin((B.y-C.y)/B.abstand(C)));
	}

	// Ergebnis-Getter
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

	@Override
	public String toString() {
		return String.format("A%s B%s C%s: oben=%2.1f hinten=%2.1f vorn=%2.1f neigungswinkel=%2.1f", A.toString(), B.toString(), C.toString(), oben, hinten, vorn, neigungswinkel);
	}

}
