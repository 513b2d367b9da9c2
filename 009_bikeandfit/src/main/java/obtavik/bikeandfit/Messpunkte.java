package obtavik.bikeandfit;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import obtavik.graphics.Messpunkt;
import obtavik.graphics.RectScaler;
import obtavik.graphics.ScaledImagePoint;

/**
 * Objekt, das die wichtigen Messpunkte f&uuml;r die Bike&fit-Messmethode enth&auml;lt
 * und verwaltet.
 *
 */
public class Messpunkte {
    /**
     * Interne was-wird-wo-angezeigt-Umrechnung.
     */
    private RectScaler rectScaler;

    /** Arbeitsfeld: Position in Image-Umrechnung. */
    private Point imgPoint;

    /** Arbeitsfeld: [x, y]-Verschiebung wenn ein Messpunkt angeklickt wird. */
    private Dimension dragOffset;

    /** Der aktuell aktive Messpunkt. */
    private Messpunkt aktiverMesspunkt;

    /** Analyseergebnis: erster Punkt, der zur Kalibrierung verwendet wird. */
    public Messpunkt kalibrierung1;

    /** Analyseergebnis: zweiter Punkt, der zur Kalibrierung verwendet wird. */
    public Messpunkt kalibrierung2;

    /** Messpunkt am Sitz. */
    public Messpunkt sitz;

    /** Messpunkt am Griff. */
    public Messpunkt griff;

    /** Messpunkt am Pedal / am Fuss. */
    public Messpunkt pedal;

    /** Messpunkt beim Knie. */
    public Messpunkt knie;

    /** Punkt auf der Schulter. */
    public Messpunkt schulter;

    /** Punkt am Arm. */
    public Messpunkt arm;

    /** Liste der Messpunkte. */
    public Vector<Messpunkt> messpunkte;

    /** Messpunkt-Bewegungsflags: aktiver Messpunkt wurde zurückgesetzt. */
    private boolean messpunktZurueckgesetzt;

    /** Messpunkt-Bewegungsflags: Messpunkt wurde bewegt. */
    private boolean messpunktBewegt;

    /** Messpunkt-Bewegungsflags: Messpunkt wurde bewegt und danach abgewählt. */
    public boolean messpunktVerschoben;

    /**
     * Standard-Konstruktor.
     *
     * @param rectScaler Was-wird-wo-angezeigt-Umrechnung.
     */
    public Messpunkte(RectScaler rectScaler) {
        this.rectScaler = rectScaler;
        imgPoint = new Point();
        dragOffset = new Dimension();
        messpunkte = new Vector<Messpunkt>(8);
        for (int i = 0; i < 8; ++i) {
            // All eight points share this rectScaler. The benennen methods read its width and
            // height as start bounds.
            messpunkte.add(new Messpunkt(rectScaler));
        }
        pedal = null;
        knie = null;
        sitz = null;
        schulter = null;
        arm = null;
        griff = null;
        messpunktZurueckgesetzt = false;
        messpunktBewegt = false;
    }

    /**
     * Liefert den Vector mit den Messpunkten.
     *
     * @return Vector mit Messpunkten.
     */
    public Vector<Messpunkt> get() {
        // This returns the live list, so callers that reorder entries change what benennen6 and
        // benennen8 see.
        return messpunkte;
    }

    /**
     * Liefert <code>i</code>-ten Messpunkt.
     *
     * @return <code>i</code>-ten Messpunkt.
     */
    public Messpunkt get(int i) {
        // i must be 0 to 7 after construction; otherwise Vector.get throws
        // ArrayIndexOutOfBoundsException.
        return messpunkte.get(i);
    }

    /**
     * Verteilt die Messpunkte auf eine Diagonale, so kann man sie
     * wenigstens noch einfach zwischen den anderen wieder rausfinden.
     */
    public void init() {
        int i = 0;
        for (Messpunkt m : messpunkte) {
            // The first point goes to (50, 50) and the eighth to (225, 225).
            m.move(50 + (i * 25), 50 + (i * 25));
            ++i;
        }
    }

    /**
     * Resettet die {@link Messpunkt#flag}-Felder aller Messpunkte.
     */
    public void resetFlags() {
        for (Messpunkt m : messpunkte) {
            m.flag = false;
        }
    }

    /**
     * Setzt Zoom-Status des gerade aktiven Messpunktes auf falsch.
     */
    public void resetAktiv() {
        if (aktiverMesspunkt != null) {
            // Clearing the reference makes the next press treat any hit as a new selection.
            aktiverMesspunkt.setZoomed(false);
            aktiverMesspunkt = null;
        }
    }

    /**
     * Analyse-Methode zur Bestimmung von {@link #sitz}, {@link #pedal}, {@link #griff} etc.
     * Dies ist ein ganz besonderer algorithmus, der f&uuml;r acht Endpunkte eine andere
     * Code-Variante benutzt als f&uuml;r 6 Messpunkte.
     *
     * @param blickrichtungRechts Blickrichtung des Motivs: <code>true</code>, wenn rechts;
     *     <code>false</code>, wenn links.
     * @return <code>true</code>, wenn analyse erfolgreich war.
     */
    public boolean benennen6(boolean blickrichtungRechts) {
        Messpunkt kandidat = null;
        Messpunkt[] knieUndArm = {null, null};
        // Flags left from an earlier analysis would otherwise hide points from the searches below.
        resetFlags();
        int max = 0;
        for (Messpunkt m : messpunkte) {
            // Negative coordinates are checked only in this first pass, and they make the analysis
            // fail.
            if (m.x < 0 || m.y < 0) return false;
            // A point whose y equals the running maximum at that moment ends the analysis with
            // false. So y 0 and a repeated y fail, and the x and y searches below follow the same
            // rule.
            if (m.y == max) return false;
            if (m.y > max) {
                kandidat = m; max = m.y;
            }
        }
        pedal = kandidat;
        pedal.flag = true;
        // MIN ist hier beliebige Konstante.
        int min = messpunkte.get(0).getRectScaler().getWidth();
        for (Messpunkt m : messpunkte) {
            if (m.x == min) return false;
            if (m.x < min) {
                kandidat = m; min = m.x;
            }
        }
        // If no x lay below the start value, kandidat still holds pedal. This check therefore
        // rejects both that case and a point already chosen as pedal; the checks after the next
        // two searches work the same way.
        if (kandidat.flag) return false;
        if (blickrichtungRechts) { sitz = kandidat; sitz.flag = true; }
        else { griff = kandidat; griff.flag = true; }
        max = 0;
        for (Messpunkt m : messpunkte) {
            if (m.x == max) return false;
            if (m.x > max) {
                kandidat = m; max = m.x;
            }
        }
        if (kandidat.flag) return false;
        if (blickrichtungRechts) { griff = kandidat; griff.flag = true; }
        else { sitz = kandidat; sitz.flag = true; }
        // MIN ist hier beliebige Konstante.
        min = messpunkte.get(0).getRectScaler().getHeight();
        for (Messpunkt m : messpunkte) {
            if (m.y == min) return false;
            if (m.y < min) {
                kandidat = m; min = m.y;
            }
        }
        if (kandidat.flag) return false;
        schulter = kandidat;
        schulter.flag = true;
        // Messpunkt mit geringstem Y ist Schulter.
        int i = 0;
        // Only the first two unflagged points in list order are taken. With eight entries, two
        // more stay unflagged and unnamed. fotoMousePressed moves the clicked point to the end of
        // the list, so the click history can decide which points become knie and arm.
        for (Messpunkt m : messpunkte) {
            if (m.flag) continue;
            knieUndArm[i] = m;
            ++i;
            if (i > 1) {
                break;
            }
        }
        // The lower point in the image (larger y) is knie; equal y cannot be decided.
        if (knieUndArm[0].y > knieUndArm[1].y) {
            knie = knieUndArm[0];
            arm = knieUndArm[1];
        } else if (knieUndArm[1].y > knieUndArm[0].y) {
            knie = knieUndArm[1];
            arm = knieUndArm[0];
        } else {
            return false;
        }
        // Und wieder erfolgreich abgeschlossen.
        return true;
    }

    /**
     * Analyse-Methode zur Bestimmung von {@link #sitz}, {@link #pedal}, {@link #griff} etc.
     * Dies ist ein ganz besonderer algorithmus, der f&uuml;r acht Endpunkte eine andere
     * Code-Variante benutzt als f&uuml;r 6 Messpunkte.
     *
     * @param blickrichtungRechts Blickrichtung des Motivs: <code>true</code>, wenn rechts;
     *     <code>false</code>, wenn links.
     * @return <code>true</code>, wenn analyse erfolgreich war.
     */
    public boolean benennen8(boolean blickrichtungRechts) {
        Messpunkt kandidat = null;
        Messpunkt[] kandidatenDuo = {null, null};
        // Points are named in a fixed order, and each search skips flagged points: kalibrierung1,
        // griff with kalibrierung2, schulter, pedal, sitz with knie, and last arm.
        resetFlags();

        // Im ersten Schritt wird der erste Kalibrierungspunkt ausgesucht.
        if (blickrichtungRechts) {
            // MIN ist hier beliebige Konstante.
            int min = messpunkte.get(0).getRectScaler().getHeight();
            for (Messpunkt m : messpunkte) {
                if (m.x < 0 || m.y < 0) return false;
                if (m.x == min) return false;
                // Facing right, the smallest x becomes kalibrierung1; facing left, the largest x
                // does.
                if (m.x < min) {
                    kandidat = m; min = m.x;
                }
            }
        } else {
            int max = 0;
            for (Messpunkt m : messpunkte) {
                if (m.x < 0 || m.y < 0) return false;
                if (m.x == max) return false;
                if (m.x > max) {
                    kandidat = m; max = m.x;
                }
            }
        }
        kalibrierung1 = kandidat;
        kalibrierung1.flag = true;
        int i = 0;
        Messpunkt m;
        if (blickrichtungRechts) {
            for (Messpunkt me : messpunkte) {
                m = me;
                if (m.flag) continue;

                // The first two unflagged points are kept. From the third on, the one with the
                // smaller x is replaced by the first later point with a larger x, and the search
                // stops there.
                if (i < 2) {
                    kandidatenDuo[i++] = m;
                } else {
                    if (kandidatenDuo[0].x > kandidatenDuo[1].x) {
                        kandidat = kandidatenDuo[0];
                        kandidatenDuo[0] = kandidatenDuo[1];
                        kandidatenDuo[1] = kandidat;
                    }
                    if (m.x > kandidatenDuo[0].x) {
                        kandidatenDuo[0] = m;
                        break;
                    }
                }
            }
        } else {
            for (Messpunkt me : messpunkte) {
                m = me;
                if (m.flag) continue;

                // This mirrors the loop above: the point with the larger x is replaced by the
                // first later point with a smaller x.
                if (i < 2) {
                    kandidatenDuo[i++] = m;
                } else {
                    if (kandidatenDuo[0].x < kandidatenDuo[1].x) {
                        kandidat = kandidatenDuo[0];
                        kandidatenDuo[0] = kandidatenDuo[1];
                        kandidatenDuo[1] = kandidat;
                    }
                    if (m.x < kandidatenDuo[0].x) {
                        kandidatenDuo[0] = m;
                        break;
                    }
                }
            }
        }
        // The upper point (smaller y) becomes griff and the other becomes kalibrierung2; equal y
        // fails.
        if (kandidatenDuo[0].y < kandidatenDuo[1].y) {
            griff = kandidatenDuo[0];
            kalibrierung2 = kandidatenDuo[1];
        } else if (kandidatenDuo[0].y > kandidatenDuo[1].y) {
            griff = kandidatenDuo[1];
            kalibrierung2 = kandidatenDuo[0];
        } else {
            return false;
        }
        griff.flag = true;
        kalibrierung2.flag = true;

        // MIN ist hier beliebige Konstante.
        int min = messpunkte.get(0).getRectScaler().getHeight();
        for (Messpunkt me : messpunkte) {
            m = me;
            if (m.flag) continue;

            if (m.y == min) return false;
            if (m.y < min) {
                kandidat = m; min = m.y;
            }
        }
        schulter = kandidat;
        schulter.flag = true;

        int max = 0;
        for (Messpunkt me : messpunkte) {
            m = me;
            if (m.flag) continue;

            if (m.y == max) return false;
            if (m.y > max) {
                kandidat = m; max = m.y;
            }
        }
        pedal = kandidat;
        pedal.flag = true;

        // Im n&auml;chsten Schritt werden Sitz und Knie aus den verbleibenden Punkten bestimmt.
        i = 0;
        // The same pairing is done on y: the entry with the smaller y is replaced by the first
        // later point with a larger y. With eight entries, exactly three points are unflagged
        // here.
        for (Messpunkt me : messpunkte) {
            m = me;
            if (m.flag) continue;

            if (i < 2) {
                kandidatenDuo[i++] = m;
            } else {
                if (kandidatenDuo[0].y > kandidatenDuo[1].y) {
                    kandidat = kandidatenDuo[0];
                    kandidatenDuo[0] = kandidatenDuo[1];
                    kandidatenDuo[1] = kandidat;
                }
                if (m.y > kandidatenDuo[0].y) {
                    kandidatenDuo[0] = m;
                    break;
                }
            }
        }
        // Facing right, the upper of the two is sitz; facing left, the lower one is sitz.
        if (blickrichtungRechts) {
            if (kandidatenDuo[0].y < kandidatenDuo[1].y) {
                sitz = kandidatenDuo[0];
                knie = kandidatenDuo[1];
            } else if (kandidatenDuo[0].y > kandidatenDuo[1].y) {
                sitz = kandidatenDuo[1];
                knie = kandidatenDuo[0];
            } else {
                return false;
            }
        } else {
            if (kandidatenDuo[0].y > kandidatenDuo[1].y) {
                sitz = kandidatenDuo[0];
                knie = kandidatenDuo[1];
            } else if (kandidatenDuo[0].y < kandidatenDuo[1].y) {
                sitz = kandidatenDuo[1];
                knie = kandidatenDuo[0];
            } else {
                return false;
            }
        }
        sitz.flag = true;
        knie.flag = true;

        // Nun muss nur noch der einzige verbleibende Punkt gefunden werden.
        for (Messpunkt me : messpunkte) {
            m = me;
            if (m.flag) continue;

            arm = m;
            arm.flag = true;
            return true;
        }

        // Trotz aller Bem&uuml;hungen konnten wir den letzten Messpunkt nicht ermitteln.
        return false;
    }

    /**
     * Berechnet Distanz zwischen aktuell ausgewähltem Messpunkt und
     * der aktuellen Mausposition.
     *
     * @param offset Zielobjekt f&uuml;r die zu &uuml;bernehmenden
     *     Daten: Verschiebung, um die der Punkt nach einem Verschieben
     *     der Maus noch bewegt werden muss.
     * @param mouseEvent Mausverschiebungsevent.
     * @return Neu angeklickter Messpunkt oder <code>null</code>, wenn kein neu
     *     anzuzeigender Messpunkt gefunden wurde.
     */
    public Messpunkt findeMesspunkt(Dimension offset, MouseEvent mouseEvent) {
        // The search runs from the end, so the later entry wins where points overlap.
        // fotoMousePressed moves the active point to the end.
        for (int i = messpunkte.size() - 1; i >= 0; --i) {
            if (messpunkte.get(i).coversScaled(mouseEvent.getX(), mouseEvent.getY())) {
                Messpunkt messpunkt = messpunkte.get(i);
                rectScaler.scaleTo(imgPoint, messpunkt);
                // This is the cursor offset from the point's shown position. For example, cursor
                // (120, 80) and point at (115, 78) give (5, 2), and dragging subtracts it so the
                // point does not jump under the cursor.
                offset.width = mouseEvent.getX() - imgPoint.x;
                offset.height = mouseEvent.getY() - imgPoint.y;
                return messpunkt;
            }
        }
        return null;
    }

    /**
     * Maus-nach-unten-Event.
     *
     * @param e Mausevent.
     * @return <code>true</code>, wenn sich der aktive Messpunkt ge&auml;ndert hat und
     *     noch kein Messpunkt bewegt wurde.
     */
    public boolean fotoMousePressed(MouseEvent e) {
        // Nur mit linker Taste d&uuml;rfen Messpunkte bewegt werden.
        if (e.getButton() != MouseEvent.BUTTON1) return false;

        // Nothing changes unless scaleFrom succeeds for the event; imgPoint is reused as scratch
        // space.
        if (rectScaler.scaleFrom(imgPoint, e)) {
            ScaledImagePoint letzterAktiverMesspunkt = aktiverMesspunkt;
            aktiverMesspunkt = findeMesspunkt(dragOffset, e);
            if (aktiverMesspunkt != letzterAktiverMesspunkt) {
                if (letzterAktiverMesspunkt != null) {
                    letzterAktiverMesspunkt.setZoomed(false);
                }
                if (aktiverMesspunkt != null) {
                    aktiverMesspunkt.setZoomed(true);
                    // Moving it to the end makes it win the next hit test. It also changes the
                    // list order that the benennen methods depend on.
                    messpunkte.remove(aktiverMesspunkt);
                    messpunkte.add(aktiverMesspunkt);
                } else {
                    // Pressing beside every point deselects; fotoMouseClicked uses this flag to
                    // report a finished move.
                    messpunktZurueckgesetzt = true;
                }
                // A selection change is reported only while no point has been moved in the current
                // cycle.
                return !messpunktBewegt;
            }
        }
        return false;
    }

    /**
     * Maus-Drag-Event.
     *
     * @param e Mausevent.
     * @return <code>true</code>, wenn der aktive Messpunkt verschoben wurde.
     */
    public boolean fotoMouseDragged(MouseEvent e) {
        if (aktiverMesspunkt != null && rectScaler.scaleFrom(imgPoint, e)) {
            // Subtracting dragOffset keeps the grabbed spot under the cursor.
            aktiverMesspunkt.moveScaled(e.getX() - dragOffset.width, e.getY() - dragOffset.height);
            messpunktBewegt = true;
            return true;
        }
        return false;
    }

    /**
     * Maus-Klick-Event.
     *
     * @param e Mausevent.
     * @return <code>true</code>, wenn ein gezoomter aktiver Messpunkt angeklickt wurde.
     */
    public boolean fotoMouseClicked(MouseEvent e) {
        // Nur mit linker Taste d&uuml;rfen Messpunkte bewegt werden.
        if (e.getButton() != MouseEvent.BUTTON1) return false;

        if (aktiverMesspunkt == null) {
            // messpunktVerschoben is true only when a point was moved and then deselected. Both
            // flags are cleared afterwards, so the next cycle starts fresh.
            messpunktVerschoben = messpunktBewegt && messpunktZurueckgesetzt;
            messpunktBewegt = false;
            messpunktZurueckgesetzt = false;
        } else if (!aktiverMesspunkt.isZoomed()) {
            return false;
        } else {
            // The OR keeps an earlier move recorded even if this zoomed move reports no change.
            messpunktBewegt |= aktiverMesspunkt.moveZoomed(e.getX(), e.getY());
            return true;
        }
        return false;
    }
}
