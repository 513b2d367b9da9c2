package obtavik.bikeandfit;

/**
 * Parameter f&uuml;r Bike&amp;Fit.
 *
 */
public class Parameter {
    /**
     * The fields are public and set from outside. Each DFLT_ constant is a String, so a default
     * for an int field has to parse as a whole number, while float fields also take a decimal such
     * as 2.5.
     */
    public int maxSInnenConf;

    /**
     * Of this pair, only maxSInnen has a default constant (10); maxSInnenConf has none.
     */
    public int maxSInnen;

    /** Standardwert f&uuml;r {@link #maxSInnen}. */
    public static final String DFLT_maxSInnen = "10";

    /**
     * Only minVInnen has a default constant (90), not minVInnenConf.
     */
    public int minVInnenConf;

    public int minVInnen;

    /** Standardwert f&uuml;r {@link #minVInnen}. */
    public static final String DFLT_minVInnen = "90";

    /**
     * Only minSKorona has a default constant (35), not minSKoronaConf.
     */
    public int minSKoronaConf;

    public int minSKorona;

    /** Standardwert f&uuml;r {@link #minSKorona}. */
    public static final String DFLT_minSKorona = "35";

    /**
     * With the defaults, minHKorona 335 stays below maxHKorona 348.
     */
    public int minHKorona;

    /** Standardwert f&uuml;r {@link #minHKorona}. */
    public static final String DFLT_minHKorona = "335";

    public int maxHKorona;

    /** Standardwert f&uuml;r {@link #maxHKorona}. */
    public static final String DFLT_maxHKorona = "348";

    public int minRInnen;

    /** Standardwert f&uuml;r {@link #minRInnen}. */
    public static final String DFLT_minRInnen = "3";

    public int minBKorona;

    /** Standardwert f&uuml;r {@link #minBKorona}. */
    public static final String DFLT_minBKorona = "3";

    /**
     * The default 12 for maxRAussen lies above both minRInnen and minBKorona at 3.
     */
    public int maxRAussen;

    /** Standardwert f&uuml;r {@link #maxRAussen}. */
    public static final String DFLT_maxRAussen = "12";

    /** <code>true</code>, wenn das Motiv nach rechts blickt. */
    public boolean blickrichtungRechts;

    /** Standard-Blickrichtung. */
    public static final String DFLT_blickrichtung = "rechts";

    /** Abstand zwischen Sitz und Griff. */
    public float abstandSitzGriff;

    /** Default-Abstand zwischen Sitz und Griff. */
    public static final String DFLT_abstandSitzGriff = "70";

    /** Abstand zwischen Sitz und Pedal. */
    public float abstandSitzPedal;

    /** Default-Abstand zwischen Sitz und Pedal. */
    public static final String DFLT_abstandSitzPedal = "75";

    /** Abstand zwischen Griff und Pedal. */
    public float abstandGriffPedal;

    /** Default-Abstand zwischen Griff und Pedal. */
    public static final String DFLT_abstandGriffPedal = "95";

    /** X-Versatz des H&uuml;ftpunktes. */
    public float offsetHuefteX;

    /** Y-Versatz des H&uuml;ftpunktes. */
    public float offsetHuefteY;

    /** Default-X-Versatz f&uuml;r den H&uuml;ftpunkt. */
    public static final String DFLT_offsetHuefteX = "5";

    /** Default-Y-Versatz f&uuml;r den H&uuml;ftpunkt. */
    public static final String DFLT_offsetHuefteY = "15";

    /** X-Versatz des Fu&szlig;punktes. */
    public float offsetFussX;

    /** Y-Versatz des Fu&szlig;punktes. */
    public float offsetFussY;

    /** Default-X-Versatz f&uuml;r den Fu&szlig;punkt. */
    public static final String DFLT_offsetFussX = "2.5";

    /** Default-Y-Versatz f&uuml;r den Fu&szlig;punkt. */
    public static final String DFLT_offsetFussY = "3";

    /** X-Versatz des Handpunktes. */
    public float offsetHandX;

    /** Y-Versatz des Handpunktes. */
    public float offsetHandY;

    /** Default-X-Versatz f&uuml;r den Handpunkt. */
    public static final String DFLT_offsetHandX = "0";

    /** Default-Y-Versatz f&uuml;r den Handpunkt. */
    public static final String DFLT_offsetHandY = "0";

    /** Hüftabstand. */
    public float hueftabstand;

    /** Default-Hüftabstand. */
    public static final String DFLT_hueftabstand = "8";

    /** Pedallänge. */
    public float pedallaenge;

    /** Standard-Pedallänge. */
    public static final String DFLT_pedallaenge = "17";

    /** Parameter der automatischen Suche. */
    public int autosuche;

    /** Standardwert f&uuml;r {@link #autosuche}. */
    public static final String DFLT_autosuche = "5";
}
