/*
 * Turns the magic-triangle points into saddle and handlebar settings. berechnen shifts both points
 * into coordinates with the crank center as origin. The saddle height is then projected along the
 * frame angle, and the handlebar reach is reduced by the steering-column distance. Call berechnen
 * before the getters, which return 0 until then.
 */
package obtavik.bikeandfit;

import obtavik.math.Polygonzug;

/**
 * Berechnet die Einstelldaten für Sattel und Lenkergriffe.
 */

public class Einstellrad
{
    private Parameter parameter;
    /**
     * Rahmenwinkel im Bogenmaß
     */
    private float rwRad;
    /**
     * Geometrie-Positionen für den Lenker.
     */
    private Polygonzug.Punkt L;
    /**
     * Geometrie-Positionen für den Sattel.
     */
    private Polygonzug.Punkt S;
    /**
     * Sitzhoehe
     */
    private float sitzhoehe;
    /**
     * Sitzversatz
     */
    private float sitzversatz;
    /**
     * Lenkerhoehe
     */
    private float lenkerhoehe;
    /**
     * Lenkerversatz
     */
    private float lenkerversatz;

    public Einstellrad(Parameter parameter)
    {
        this.parameter = parameter;
        // The frame angle is converted once here, so later changes to parameter.rahmenwinkel do
        // not affect this object, while abstandLenksaeule is read on every call.
        this.rwRad = Polygonzug.VektorSumme.degToRad(parameter.rahmenwinkel);
        L = new Polygonzug.Punkt();
        S = new Polygonzug.Punkt();
    }
    /**
     * Berechnungen
     */
    public void berechnen(MagischesDreieck magischesDreieck)
    {
        /*
         * Koordinaten relativ zur Kurbelmitte K.
         */
        float dx = -magischesDreieck.K.x;
        float dy = -magischesDreieck.K.y;
        S.x = magischesDreieck.S.x + dx;
        S.y = magischesDreieck.S.y + dy;
        S.a = magischesDreieck.S.abstand(magischesDreieck.K);
        L.x = magischesDreieck.L.x + dx;
        L.y = magischesDreieck.L.y + dy;
        L.a = magischesDreieck.L.abstand(magischesDreieck.K);
        System.out.printf("Sattel: x=%2.1f y=%2.1f\n", S.x, S.y);
        System.out.printf("Lenker: x=%2.1f y=%2.1f\n", L.x, L.y);

        /*
         * Einstellwerte
         */
        sitzhoehe = S.y 
            / (float)Math.cos(Math.PI/2 - rwRad);
        // cos(π/2 − rw) equals sin rw, so at 72° the height is S.y / 0.951 (S.y = 70 gives ≈
        // 73.6), and sin(π/2 − rw) = cos 72° ≈ 0.309 adds ≈ 22.7 to S.x.
        sitzversatz = S.x 
            + (float)Math.sin(Math.PI/2 - rwRad) * sitzhoehe; 
        lenkerhoehe = L.y;
        // With the default of 45.5 cm, L.x = 60 gives a reach of 14.5.
        lenkerversatz = L.x - parameter.abstandLenksaeule; 
    }
    /**
     * Liefert die Sitzhoehe.
     */
    public float getSitzhoehe()
    {
        return sitzhoehe;
    }
    /**
     * Liefert den Sitzversatz 
     */
    public float getSitzversatz()
    {
        return sitzversatz;
    }
    /**
     * Liefert die Lenkerhoehe über der Kurbelmitte.
     */
    public float getLenkerhoehe()
    {
        return lenkerhoehe;
    }
    /**
     * Liefert den Lenkerversatz 
     */
    public float getLenkerversatz()
    {
        return lenkerversatz;
    }
}
