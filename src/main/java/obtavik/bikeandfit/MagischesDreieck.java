package obtavik.bikeandfit;

import obtavik.math.Polygonzug;

import projektY.base.YException;

/**
 * Berechnet die Lage von Kurbelmitte, Lenker- und Sattelposition.
 */

public class MagischesDreieck
{
    private Parameter parameter;
    /**
     * Seitenlängen des Dreiecks aus Kurbelmitte, Lenker und Sattel.
     */
    private float oben;
    private float hinten;
    private float vorn;
    /**
     * Neigungswinkel der Linie Sattel-Lenker gegen die Horizontale.
     */
    private float neigungswinkel;
    /**
     * Rahmenwinkel zwischen Sitzrohr und Horizontale.
     */
    private float rahmenwinkel;
    /**
     * Vordefinierte Winkelsätze.
     */
    private Winkelsatz[] winkelsaetze;
    
    /**
     * Ein Satz von Gelenkwinkeln für eine Sitzhaltung.
     */
    public static class Winkelsatz
    {
        /**
         * Kennung
         */
        private int id;
        /**
         * Erklärender Name
         */
        private String name;
        /**
         * Winkel des Oberkörpers in Grad.
         */
        private float rw;
        /**
         * Schulterwinkel in Grad.
         */
        private float sw;
        /**
         * Ellenbogenwinkel in Grad.
         */
        private float ew;
        /**
         * Beckenwinkel in Grad.
         */
        private float bw;
        /**
         * Kniewinkel in Grad.
         */
        private float kw;
        /**
         * Konstruktor
         */
        public Winkelsatz(int id, String name, 
            float rw, float sw, float ew, float bw, float kw)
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
    /**
     * Kurbelmitte
     */
    Polygonzug.Punkt K;
    /**
     * Lenkermitte
     */
    Polygonzug.Punkt L;
    /**
     * Sattelmitte
     */
    Polygonzug.Punkt S;
    /**
     * Konstruktor
     */
    public MagischesDreieck(Parameter parameter)
    {
        this.parameter = parameter;
        
        // Ids 1 to 5. berechnen finds a set by its id, not by its array position.
        winkelsaetze = new Winkelsatz[]
        {
            new Winkelsatz(  1, "aufrecht",        90F,  20F, 165F, 120F, 150F),
            new Winkelsatz(  2, "leicht gebeugt", 115F,  60F, 165F, 120F, 150F),
            new Winkelsatz(  3, "moderat",        124F,  90F, 174F, 120F, 140F),
            new Winkelsatz(  4, "gestreckt",      158F, 100F, 165F, 120F, 150F),
            new Winkelsatz(  5, "Triathlon",      168F, 110F, 165F, 120F, 150F),
        };
        K = new Polygonzug.Punkt();
        L = new Polygonzug.Punkt();
        S = new Polygonzug.Punkt();
        // Outputs start at 0, so the getters return defined values before berechnen runs.
        oben = 0;
        hinten = 0;
        vorn = 0;
        neigungswinkel = 0;
        rahmenwinkel = 0;
    }
    /**
     * Berechnungen
     */
    public void berechnen(int winkelsatzId, Koerpermasse koerpermasse)
        throws YException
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
        // An id not in the table raises YException before any point is changed.
        if (winkelsatz == null)
        {
            throw new YException("Ungültige winkelsatzId: " 
                + winkelsatzId);
        }
        Polygonzug pzOK = new Polygonzug();
        Polygonzug pzBein = new Polygonzug();
        
        // The upper-body chain ends at L and the leg chain at K; both start from the same origin.
        pzOK.append(winkelsatz.rw, false, koerpermasse.ok);
        pzOK.append(winkelsatz.sw, true, koerpermasse.oa);
        pzOK.append(winkelsatz.ew, false, koerpermasse.ua);
        
        pzBein.append(winkelsatz.bw, true, koerpermasse.os);
        pzBein.append(winkelsatz.kw, true, koerpermasse.usf);

        // K, L and S are overwritten in place, and Einstellrad reads these fields afterwards.
        pzBein.endPunkt(K);
        pzOK.endPunkt(L);
        /*
         * Sattel liegt um den Hüftabstand unter dem Ursprung;
         * K wird um die Kurbellänge zum Ursprung hin verkürzt.
         */
        S.x = 0F;
        S.y = -parameter.hueftabstand;
        
        // Pulls K toward the origin by the crank length along the same ray. With K.a=90 and
        // pedallaenge=17: f=73/90≈0.81, and K.a becomes 73. K.a of 0 divides by zero; K.a below
        // the crank length makes f negative and puts K on the opposite side.
        float f = (K.a - parameter.pedallaenge) / K.a;
        K.x *= f;
        K.y *= f; 
        K.a -= parameter.pedallaenge;

        /*
         * Ausgaben
         */
        oben  = L.a; // Abstand Ursprung zum Lenker
        hinten = S.abstand(K);
        vorn = K.abstand(L);
        // Positive when L lies above S. If L equals S, the result is 0/0, giving NaN.
        neigungswinkel = Polygonzug.VektorSumme.radToDeg(
            (float)Math.asin((L.y - S.y)/L.abstand(S)));
        // K straight below S gives 90°. With K.x-S.x=20 at distance 70: asin(0.286)≈16.6°, so
        // rahmenwinkel≈73.4°.
        rahmenwinkel = 90F - Polygonzug.VektorSumme.radToDeg(
            (float)Math.asin((K.x - S.x)/K.abstand(S)));
    }
    /**
     * Liefert den Abstand des Lenkers vom Ursprung.
     */
    public float getOben()
    {
        return oben;
    }
    /**
     * Liefert den Abstand zwischen Kurbelwelle und Sattel.
     */
    public float getHinten()
    {
        return hinten;
    }
    /**
     * Liefert den Abstand zwischen Kurbelwelle und Lenkerfassposition.
     */
    public float getVorn()
    {
        return vorn;
    }
    /**
     * Liefert den Neigungswinkel zwischen der Linie Sattel-Lenker
     * und der Horizontalen.
     */
    public float getNeigungswinkel()
    {
        return neigungswinkel;
    }
    /**
     * Liefert den Rahmenwinkel, d.i. der Winkel zwischen 
     * Kurbel-Sattel und Horizontalen.
     */
    public float getRahmenwinkel()
    {
        return rahmenwinkel;
    }
    /**
     * Formatierte Ausgabe
     */
    @Override
    public String toString()
    {
        return String.format(
            "A%s B%s C%s: " 
            + "oben=%2.1f hinten=%2.1f vorn=%2.1f " 
            + "neigungswinkel=%2.1f rahmenwinkel=%2.1f",
            K.toString(),L.toString(),S.toString(),
            oben,   hinten,  vorn,
            neigungswinkel, rahmenwinkel);
    }
}
