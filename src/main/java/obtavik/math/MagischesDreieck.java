package obtavik.math;

import projektY.base.YException;

/**
 * Berechnung von Rahmenmaßen aufgrund der Körpermaße mittels magischem Dreieck
 */
public class MagischesDreieck
{

	public static class Winkelsatz
	{
		private int id;
		private String name;
		private float rw;
		private float sw;
		private float ew;
		private float bw;
		private float kw;

		public Winkelsatz(int id, String name, float rw, float sw, float ew, float bw,
				float kw)
		{
			this.id = id;
			this.name = name;
			this.rw = rw;
			this.sw = sw;
			this.ew = ew;
			this.bw = bw;
			this.kw = kw;
		}
	}

	public static class Koerpermasse
	{
		public float ok;   // Oberkörper Sattel-Schulter
		public float oa;   // Oberarm Schulter-Ellbogen
		public float ua;   // Unterarm Ellbogen-Handgelenk
		public float os;   // Oberschenkel Sattel-Knie
		public float usf;  // Unterschenkel Knie-Fuss
		
		public void clear(){
			ok = 0;
			oa = 0;
			ua = 0;
			os = 0;
			usf = 0;
		}
		
		public boolean vollstaendig(){
			if(ok == 0)
				return false;
			if(oa == 0)
				return false;
			if(ua == 0)
				return false;
			if(os == 0)
				return false;
			if(usf == 0)
				return false;
			
			return true;
		}
	}
	
	final float hueftabstand;	 // Abstand zwischen Tretlagermitte und Hüfte
	final float pedallaenge;     // Abstand zwischen Tretlagermitte und Pedal zum Zeitpunkt maximaler Beinstreckung
	private float oben;
	private float hinten;
	private float vorn;
	private float neigungswinkel;
	private Winkelsatz winkelsaetze[];
	private Polygonzug.Punkt A;
	private Polygonzug.Punkt B;
	private Polygonzug.Punkt C;

	public MagischesDreieck(float hueftabstand, float pedallaenge)
	{
		this.hueftabstand = hueftabstand;
		this.pedallaenge = pedallaenge;
		
		// Ids 1 to 5 are looked up by berechnen. The fields follow the column order of the comment
		// above.
		this.winkelsaetze = new Winkelsatz[] {
			// name            rw   sw      ew bw   kw
			new Winkelsatz(1, "aufrecht", 85, 45,  180, 125, 135),
			new Winkelsatz(2, "leicht gebeugt", 100, 49, 180, 125, 135),
			new Winkelsatz(3, "moderat", 120, 65,  180, 120, 138),
			new Winkelsatz(4, "gestreckt", 130, 70, 180, 120, 142),
			new Winkelsatz(5, "Triathlon", 155, 68, 100, 110, 142) };

		A = new Polygonzug.Punkt();
		B = new Polygonzug.Punkt();
		C = new Polygonzug.Punkt();
		
		this.oben = 0;
		this.hinten = 0;
		this.vorn = 0;
		this.neigungswinkel = 0;
	}
	
	/**
	 * Berechnet die Rahmenmaße aufgrund der Körpermaße.
	 * @param winkelsatzId 1-5 für aufrecht, leicht gebeugt, moderat, gestreckt, Triathlon
	 * @param koerpermasse
	 * @throws YException
	 */
	public void berechnen(int winkelsatzId, Koerperberechnung.Koerpermasse koerpermasse) throws YException
	{
		Winkelsatz winkelsatz = null;
		for (Winkelsatz ws : winkelsaetze)
		{
			if (ws.id == winkelsatzId)
			{
				winkelsatz = ws;
				break;
			}
		}
		
		// Unknown ids throw before any result field changes.
		if (winkelsatz == null)
		{
			throw new YException("Ungültige winkelsatzId: " + winkelsatzId);
		}

		final Polygonzug pzOK = new Polygonzug();
		final Polygonzug pzBein = new Polygonzug();

		// Oberkörper mit Armen
		pzOK.append(winkelsatz.rw, false, koerpermasse.ok);
		pzOK.append(winkelsatz.sw, true, koerpermasse.oa);
		pzOK.append(winkelsatz.ew, false, koerpermasse.ua);

		// Bein
		pzBein.append(winkelsatz.bw, true, koerpermasse.os);
		pzBein.append(winkelsatz.kw, true, koerpermasse.usf);

		pzBein.endPunkt(A);
		pzOK.endPunkt(B);

		C.x = 0;
		// C lies hueftabstand below the origin on the y axis.
		C.y = -hueftabstand;

		// A um die Pedallänge verkürzen
		float f = (A.a - pedallaenge) / A.a;
		A.x *= f;
		A.y *= f;

		A.a -= pedallaenge;
		
		oben = B.a;
		hinten = C.abstand(A);
		vorn = A.abstand(B);
		// This is the sine of the angle of BC from the horizontal, which asin turns into degrees.
		float dreieck = (B.y - C.y) / B.abstand(C);
		neigungswinkel = Polygonzug.VektorSumme.radToDeg((float) Math.asin(dreieck));
	}
	
	/**
	 * The getters return 0 until berechnen has succeeded once.
	 */
	public float getOben() { return oben; }
	public float getHinten() { return hinten; }
	public float getVorn() { return vorn; }
	public float getNeigungswinkel() { return neigungswinkel;	}
	
	/**
	 * @return Punkte A, B, C und die berechneten Maße.
	 */
	public String toString()
	{
		String erg = String.format("A%s B%s C%s: oben=%2.1f hinten=%2.1f vorn=%2.1f neigungswinkel=%2.1f",
				A.toString(), 
				B.toString(), 
				C.toString(), 
				oben, 
				hinten, 
				vorn, 
				neigungswinkel);
		return erg;
	}
}
