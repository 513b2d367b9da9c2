package obtavik.math;

import java.util.Vector;

/**
 * Berechne einen Polygonzug.
 */
public class Polygonzug {

    public static class Punkt {
        public float x = 0;
        public float y = 0;
        public float a = 0;

        /**
         * Berechne den Abstand zu einem zweiten Punkt.
         *
         * @param zweiter der zweite Punkt.
         *
         * @return     der Abstand zwischen dem aktuellen Punkt (this) und
         *             dem zweiten Punkt (zweiter).
         */
        public float abstand(Punkt zweiter) {
            float dx = this.x - zweiter.x;
            float dy = this.y - zweiter.y;
            // This is the Euclidean distance; from (3;4) to (0;0) it is 5.
            return (float) Math.sqrt(dx*dx + dy*dy);
        }

        /**
         * Liefere Punkt als String zurück
         */
        public String toString() {
            return String.format("(%2.1f;%2.1f/%2.1f)", x, y, a);
        }
    }

    /**
     * Repräsentiert einen Vektor für den Polygonzug.
     */
    public static class Vektor {
        // Polygonwinkel zum vorherigen Vektor
        private float winkel;
        // Seite des Polygonwinkels: true = rechts, false = links
        private boolean winkelRechts;
        // Länge des Vektors
        private float laenge;

        /**
         * Initialisiere den Vektor mit einem Winkel, der Seite des Winkels und der Länge.
         */
        public Vektor(float winkel, boolean seiteRechts, float laenge) {
            this.winkel = winkel;
            this.winkelRechts = seiteRechts;
            this.laenge = laenge;
        }

        /**
         * Nullkonstruktor
         */
        public Vektor() {
            winkel = 0;
            winkelRechts = false;
            laenge = 0;
        }
    }

    /**
     * Repräsentiert einen Vektor, der die Summe aller Teilvektoren repräsentiert
     */
    public static class VektorSumme {
        private float winkel = 0;
        private float laenge = 0;
        private float x = 0;
        private float y = 0;

        /**
         * Ausgabe aller Werte
         */
        public String toString() {
            return String.format("w=%2.1f l=%3.1f x=%3.1f y=%3.1f",winkel,laenge,x,y);
        }

        /**
         * Konvertiere Gradwert in Radiant
         *
         * @param deg Gradwert
         *
         * @return der entsprechende Radiantwert
         */
        public static float degToRad(float deg) {
            // 180 degrees gives pi; 90 gives about 1.571.
            return (float) (deg * Math.PI) / 180;
        }

        /**
         * Konvertiere Radiantwert in Grad
         *
         * @param rad Radiantwert
         *
         * @return der entsprechende Gradwert
         */
        public static float radToDeg(float rad) {
            return (rad * 180) / (float) (Math.PI);
        }

        /**
         * Kopiere den Vektor.
         * 
         * @return      der neue (geklonte) Vektor
         */
        public VektorSumme clone() {
            VektorSumme neueSumme = new VektorSumme();
            
            neueSumme.winkel = this.winkel;
            neueSumme.laenge = this.laenge;
            neueSumme.x = this.x;
            neueSumme.y = this.y;
            
            return neueSumme;
        }
        
        /**
         * Addiere einen Vektor.
         *
         * @param summand der zu addierende Vektor
         *
         * @return          die neue Summe
         */
        public VektorSumme add(Vektor summand) {
            // The new sum is built on a copy, so the stored previous sum stays unchanged.
            VektorSumme summe = clone();

            // neuen Winkel berechnen
            if (summand.winkelRechts) {
                summe.winkel +=  180 + summand.winkel;
            } else {
                summe.winkel +=  180 - summand.winkel;
            }
            // Only one 360 is subtracted, and only when the angle is above 360, so exactly 360 is
            // kept as it is.
            if (summe.winkel > 360) {
                summe.winkel -= 360;
            }

            // Neue Position berechnen.
            //   x = Summe (nLenge(i) * cos(nWinkel(i)))
            //   y = Summe (nLenge(i) * sin(nWinkel(i)))
            float radW = degToRad(summe.winkel);
            summe.x += summand.laenge * (float) Math.cos(radW);
            summe.y += summand.laenge * (float) Math.sin(radW);
            // laenge is the straight distance from the start point 0/0, not the length of the path
            // walked. After steps of 3 and then 4 at a right angle it is 5.
            summe.laenge = (float) Math.sqrt(summe.x*summe.x + summe.y*summe.y);

            return summe;
        }
    }

    /**
     * Initial capacity is 20, and the list grows by 5 at a time.
     */
    private Vector<Vektor>       vektoren = new Vector<Vektor>(20,5);
    private Vector<VektorSumme>  vektorsummen = new Vector<VektorSumme>(20,5);

    /**
     * Initialisiere den Polygonzug mit dem Startpunkt 0/0.
     */
    public Polygonzug() {
        // The zero entries make the first append start at 0/0 with direction 0. They also mean
        // endPunkt never reads an empty list.
        vektoren.add(new Vektor());
        vektorsummen.add(new VektorSumme());
    }

    /**
     * Gebe alle Vektorsummen als String aus.
     */
    public void print() {
        for (VektorSumme summe: vektorsummen) {
            System.out.println(summe.toString());
        }
    }

    /**
     * Füge dem Polygonzug einen Vektor mit Winkel, Winkelseite und Länge hinzu.
     *
     * @param winkel        der Winkel des neuen Vektors
     * @param seiteRechts   false = Winkel links herum, true = Winkel rechts herum
     * @param laenge        die Länge des Vektors
     */
    public void append(float winkel, boolean seiteRechts, float laenge) {
        Vektor neuerVektor = new Vektor(winkel,seiteRechts,laenge);
        // This is the index of the last sum before appending. Both lists always have equal length,
        // so this sum belongs to the previous vector. The constructor seeds one entry, so the
        // index is never -1.
        int iV = vektoren.size()-1;
        vektoren.add(neuerVektor);
        vektorsummen.add(vektorsummen.get(iV).add(neuerVektor));
    }

    /**
     * Fülle den Punkt-Wert mit dem aktuellen Endergebnis des Polygonzugs.
     * 
     * @param p     der zu befüllende Punkt.
     */
    public void endPunkt(Punkt p) {
        int i = vektorsummen.size()-1;
        p.x = vektorsummen.get(i).x;
        p.y = vektorsummen.get(i).y;
        // a receives the distance from 0/0, not an angle.
        p.a = vektorsummen.get(i).laenge;
    }
}
