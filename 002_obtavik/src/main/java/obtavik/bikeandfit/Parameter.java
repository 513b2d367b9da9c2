package obtavik.bikeandfit;

/**
 * Parameter für Bildanalyse und Einstellberechnung.
 */

public class Parameter
{
    /************************************************************
     * Parameter zur Bildanalyse 
     ************************************************************/
    /**
     * Minimale Helligkeit (HSV) innen
     */
    public int minVInnenConf;
    public int minVInnen;
    /**
     * Defaults are kept as strings, in the same form as configuration values.
     */
    public static final String DFLT_minVInnen = "90";
    /**
     * Minimale Helligkeit (HSV) für Korona
     */
    public int minVKoronaConf;
    public int minVKorona;
    public static final String DFLT_minVKorona = "3";
    /**
     * Minimale Saettigung (HSV) für Korona
     */
    public int minSKoronaConf;
    public int minSKorona;
    public static final String DFLT_minSKorona = "35";
    /**
     * Unterer Farbwert (HSV) für Korona
     */
    public int minHKorona;
    /**
     * Hue is given in degrees of the HSV circle. The default band 335 to 348 does not cross 0, and
     * its lower bound is below its upper bound.
     */
    public static final String DFLT_minHKorona = "335";
    /**
     * Oberer Farbwert (HSV) für Korona
     */
    public int maxHKorona;
    public static final String DFLT_maxHKorona = "348";
    /**
     * Randbedingung zur Bildanalyse.
     */
    public int minRInnen;
    public static final String DFLT_minRInnen = "3";
    /**
     * Randbedingung zur Bildanalyse.
     */
    public int minBKorona;
    public static final String DFLT_minBKorona = "3";
    /**
     * Randbedingung zur Bildanalyse.
     */
    public int maxRAussen;
    public static final String DFLT_maxRAussen = "12";
    /**
     * Blickrichtung des Fotografen (false=links).
     */
    public boolean blickrichtungRechts;
    /**
     * The default is the word rechts, while the field is a boolean with false meaning links.
     */
    public static final String DFLT_blickrichtung = "rechts";
    /************************************************************
     * Parameter zur Neigungswinkelberechnung. 
     ************************************************************/
    /**
     * [cm] Abstand zwischen den beiden Kalibrierungspunkten.
     */
    public float abstandKalibrierungspunkte;
    public static final String DFLT_abstandKalibrierungspunkte = "70";
    /**
     * [°] Rahmenwinkel 
     */
    public float rahmenwinkel;
    /**
     * Degrees. Einstellrad converts this to radians once, in its constructor.
     */
    public static final String DFLT_rahmenwinkel = "72";
    
    /**
     * Abstand zwischen Lenksäulenmitte und Lenker.
     */
    public float abstandLenksaeule;
    /**
     * Einstellrad subtracts this from the handlebar x position.
     */
    public static final String DFLT_abstandLenksaeule = "45.5";
    /**
     * Korrektur von der x/y-Position des Fotomarkers auf der Hüfte.
     * [cm]
     */
    public float offsetHuefteX;
    public float offsetHuefteY;
    public static final String DFLT_offsetHuefteX = "5";
    public static final String DFLT_offsetHuefteY = "15";
    /**
     * Korrektur vom x/y-Fotomarker zum Fuß: Mitte Pedal.
     * [cm] 
     */
    public float offsetFussX;
    public float offsetFussY;
    public static final String DFLT_offsetFussX = "2.5";
    public static final String DFLT_offsetFussY = "3";
    /**
     * Korrektur von x/y-Fotomarker zu Handinnenfläche Griffmitte
     */
    public float offsetHandX;
    public float offsetHandY;
    public static final String DFLT_offsetHandX = "0";
    public static final String DFLT_offsetHandY = "0";
    /**
     * Hüftabstand
     * [cm] 
     */
    public float hueftabstand;
    /**
     * MagischesDreieck places the saddle this far below the origin.
     */
    public static final String DFLT_hueftabstand = "8";
    /**
     * Kurbellaenge
     * [cm] 
     */
    public float kurbellaenge;
    /**
     * MagischesDreieck shortens the distance to the crank centre by this length.
     */
    public static final String DFLT_kurbellaenge = "17";
    /**
     * Ungenauigkeit der Punktsuche
     */
    public int autosuche;
    public static final String DFLT_autosuche = "5";
}
