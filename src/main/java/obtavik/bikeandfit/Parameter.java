package obtavik.bikeandfit;

/**
 * Alle Mess/Ermittlungsparameter mit Defaults
 */
public class Parameter {
	/**
	 * Each field starts at Java's 0 or false; the DFLT_ strings beside it hold the defaults as
	 * text.
	 */
	public int rInnen; public static final String DFLT_rInnen = "3"; //!< innerer Radius 
	public int bKorona; public static final String DFLT_bKorona = "3"; //!< Breite der Korona
	public int minRPunkt; public static final String DFLT_minRPunkt = "240";
	public int maxDiffGBPunkt; public static final String DFLT_maxDiffGBPunkt = "40";
	public int maxDiffRavGBPunkt; public static final String DFLT_maxDiffRavGBPunkt = "20";
	public int minDiffRavGBKorona; public static final String DFLT_minDiffRavGBKorona = "15";
	public int minKontrast; public static final String DFLT_minKontrast = "50"; // Nur mit gewissem Kontrast zu den Seiten
	public boolean blickrichtungRechts; public static final String DFLT_blickrichtung = "rechts";	
	/**
	 * Divisor in kalibrieren, so it must not be 0: 350 px over the default 70 cm gives 500 px/m.
	 */
	public float abstandSitzGriff; public static final String DFLT_abstandSitzGriff = "70"; //!< cm Entfernung zwischen Sattel & Griff 
	public float abstandSitzPedal; public static final String DFLT_abstandSitzPedal = "75"; //!< cm Entfernung zwischen Sattel & Pedal
	public float abstandGriffPedal; public static final String DFLT_abstandGriffPedal = "95"; //!< cm Entfernung zwischen Griff & Pedal
	/**
	 * Offsets in cm; X points forward in the viewing direction (mirrored when looking left) and Y
	 * points up.
	 */
	public float offsetHuefteX; public float offsetHuefteY; public static final String DFLT_offsetHuefteX = "5"; public static final String DFLT_offsetHuefteY = "15"; //!< cm Versatz der Hüft-Koordinate zum Sitz-Messpunkt
	public float offsetFussX;  public float offsetFussY; public static final String DFLT_offsetFussX = "2.5"; public static final String DFLT_offsetFussY = "3"; //!< cm Versatz der Fuß-Koordinate zum Pedal-Messpunkt
	public float offsetHandX;  public float offsetHandY; public static final String DFLT_offsetHandX = "0"; public static final String DFLT_offsetHandY = "0"; //!< cm Versatz der Hand-Koordinate zum Griff-Messpunkt
	/**
	 * hueftabstand places triangle point C, and pedallaenge shortens the foot point A.
	 */
	public float hueftabstand;        public static final String DFLT_hueftabstand = "8";; // cm Abstand der Hüfte
	public float pedallaenge;			public static final String DFLT_pedallaenge = "17"; // cm Pedallänge
	public int autosuche; public static final String DFLT_autosuche = "3"; //!< Autosuche-Tiefe
	public float rahmenwinkel; public static final String DFLT_rahmenwinkel = "72"; //!< [°] Rahmenwinkel (Einstellrad)
	public float abstandLenksaeule; public static final String DFLT_abstandLenksaeule = "45.5"; //!< cm Abstand zwischen Lenksäulenmitte und Lenker (Einstellrad)
	
	/**
	 * With the defaults 3 + 3 the outer radius is 6.
	 */
	public int getRKorona() {
		return rInnen+bKorona;
	}
}
