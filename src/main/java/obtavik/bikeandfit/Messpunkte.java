package obtavik.bikeandfit;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import obtavik.graphics.Messpunkt;
import obtavik.graphics.RectScaler;
import obtavik.graphics.ScaledImagePoint;

/**
 * Messpunkte
 * Sammlung aller Messpunkte am Bild (also DIE EINZIGEN am Foto, die der User durch Klicken vorgibt. Der Rest der Berechnung geht rein von Parametern und den Messpunkten aus).
 */
public class Messpunkte {

	private RectScaler rectScaler; // Eindeutige, globale Skalierung für alle Punkte

	private Point imgPoint; // Merkhelfer, um temporäre Punkt nicht ständig neu zu instantieren
	private Dimension dragOffset; // Globaler Merker
	private Messpunkt aktiverMesspunkt;
	/**
	 * These refer to entries of messpunkte, not copies, and stay null until benennen has
	 * succeeded.
	 */
	public Messpunkt sitz, griff, pedal, knie, schulter, arm; //<! Leerpunkt, d.h. Zeiger ist dann null
	public Vector<Messpunkt> messpunkte;
	private boolean messpunktZurueckgesetzt;  //!< 'Smarte' Flag, um in mousePressed-Events Verschieben und Deselektieren zu unterscheiden
	private boolean messpunktBewegt; //!< Für Smarte-Erkennung & Sperre erneuter Selektion beim Hochziehen des letzten Zooms
	public boolean messpunktVerschoben; //!< public Ergebnis der Smarte-Erkennung

	public Messpunkte(RectScaler rectScaler) {
		this.rectScaler =  rectScaler;
		imgPoint = new Point();
		dragOffset = new Dimension();
		// benennen expects exactly six points: four extremes plus the two remaining ones for knee
		// and arm.
		messpunkte = new Vector<Messpunkt>(6);
		for (int i = 0; i < 6; i++) {
			messpunkte.add(new Messpunkt(rectScaler));
		}
		pedal = knie = sitz = schulter = arm = griff = null;
		messpunktZurueckgesetzt = messpunktBewegt = false;
	}
	
	public Vector<Messpunkt> get() {
		return messpunkte;
	}
	public Messpunkt get(int i) {
		return messpunkte.get(i);
	}
	
	/**
	 * Messpunkte gestaffelt auf Startpositionen setzen
	 */
	public void init() {
		int i=0;
		for (Messpunkt m:messpunkte) {
			// Diagonal staircase: point i goes to (50 + 25·i, 50 + 25·i), so the sixth goes to
			// (175, 175).
			m.move(50 + i*25, 50+i*25);
			i++;
		}		
	}
	
	/**
	 *  Lösche überall innerhalb der Messpunktesammlung das Flag (Benutzt bei "benennen")
	 */
	public void resetFlags() {
		for (Messpunkt m: messpunkte) m.flag = false;
	}	


	/**
	 * Punkt, der gerade gezoomt dargestellt ist deselektieren (falls Selektion in der Zwischenzeit irgendwie anders gesetzt wurde)<br>
	 * Auf jeden Fall muss der Aktiv-Flag gelöscht sein. Das ist auf der Instanz-Variable aktiverMesspunkt
	 */
	public void resetAktiv() {
		if (aktiverMesspunkt != null) {
			aktiverMesspunkt.setZoomed(false);
			aktiverMesspunkt = null;
		}
	}

	/**
	 * Analysiere die Messpunkte und benenne sie Position nach korrekt.
	 * @return TRUE = Alles ok, dass sind 6 sinnvolle Punkte
	 *        FALSE = Fehler, sind nur leere Punkte oder identische (also zwei Messpunkte auf ein und dem selben Pixel)
	 */
	public boolean benennen(boolean blickrichtungRechts) {
		Messpunkt kandidat = null;
		Messpunkt[] knieUndArm = { null, null};
		Messpunkt m;
		resetFlags();
		// [unten] Pedal suchen (größter Y-Wert)
		int max = 0;						//!< Maximal bekannter y-Wert
		for (Iterator<Messpunkt> i = messpunkte.iterator(); i.hasNext();) {
			m = i.next();
			if (m.x < 0 || m.y < 0) return false;
			// Checked before the comparison below, so a point at y = 0 and two points sharing the
			// largest y are rejected; ties at other heights are not checked here.
			if (m.y == max) return false; // Zwei Punkte dürfen nicht auf gleicher Höhe liegen. 
			if (m.y > max) {
				kandidat = m;
				max = kandidat.y;
			}
		}
		pedal = kandidat; pedal.flag = true;

		// [links] kleinster X-Wert: Sitz oder Griff, je nach Blickrichtung
		int min = messpunkte.get(0).getRectScaler().getWidth();
		for (Iterator<Messpunkt> i = messpunkte.iterator(); i.hasNext();) {
			m = i.next();
			if (m.x == min) return false;
			if (m.x < min) {
				kandidat = m; min = kandidat.x;				
			}
		}
		// Each role needs its own point, so naming fails if this extreme already has a role. On
		// any failure, the roles assigned so far keep their new values.
		if (kandidat.flag) return false; // Punkt bereits vergeben
		// Looking right puts the seat on the left and the bar on the right; looking left swaps
		// them.
		if (blickrichtungRechts) {
			sitz = kandidat; sitz.flag = true;
		} else {
			griff = kandidat; griff.flag = true;		
		}
		
		// [rechts] größter X-Wert: Griff oder Sitz, je nach Blickrichtung
		max = 0;
		for (Iterator<Messpunkt> i = messpunkte.iterator(); i.hasNext();) {
			m = i.next();
			if (m.x == max) return false;
			if (m.x > max) {
				kandidat = m; max = kandidat.x;				
			}
		}
		if (kandidat.flag) return false; // Punkt bereits vergeben
		if (blickrichtungRechts) {
			griff = kandidat; griff.flag = true;
		} else {
			sitz = kandidat; sitz.flag = true;		
		}
		
		// [oben] kleinster Y-Wert: Schulter
		min = messpunkte.get(0).getRectScaler().getHeight();
		for (Iterator<Messpunkt> i = messpunkte.iterator(); i.hasNext();) {
			m = i.next();
			if (m.y == min) return false;
			if (m.y < min) {
				kandidat = m; min = kandidat.y;				
			}
		}
		if (kandidat.flag) return false; // Punkt bereits vergeben
		schulter = kandidat; schulter.flag = true;

		// [mitte] Knie und Arm
		int i = 0;		
		// The first two points without a flag become knee and arm; the lower one (larger y) is the
		// knee, and equal heights fail.
		for (Iterator<Messpunkt> j = messpunkte.iterator(); j.hasNext();) {
			m = j.next();
			if (!m.flag) {  // nur die noch nicht zugeordneten Punkte
				knieUndArm[i]=m;
				if (++i > 1) break;
			}
		}
		if (knieUndArm[0].y > knieUndArm[1].y) {
			knie = knieUndArm[0]; arm = knieUndArm[1];
		} else if (knieUndArm[1].y > knieUndArm[0].y) {
			knie = knieUndArm[1]; arm = knieUndArm[0];
		} else {
			return false; // Knie+Arm auf gleicher Höhe
		}
		return true;
	}

	/**
	 * Finde einen Messpunkt, bei dem der Event innerhalb ist
	 * Messpunkte von hinten anfangend durchprüfen (so können höhere die unteren überdecken, wie ich das wünsche)
	 * @param offset Hier drin wird dann das Offset des gezogenen Punktes zum Rand geliefert. Das hat allerdings nur
	 *                   Bedeutung, wenn man ein Draggen beginnt
	 * @return Messpunkt, der getroffen wurde, oder NULL wenn kein Messpunkt getroffen wurde 
	 */
	public Messpunkt findeMesspunkt(Dimension offset, MouseEvent e) {
		Messpunkt messpunkt;
		// Searched from the end; fotoMousePressed moves the picked point to the end, so it is
		// found first next time.
		for (int index = messpunkte.size()-1; index >= 0; index--) {
			if (messpunkte.get(index).coversScaled(e.getX(),e.getY())) {
				messpunkt = messpunkte.get(index);
				// Differenz zwischen Pixel und Start Messpunkt 
				rectScaler.scaleTo(imgPoint, messpunkt);
				// Grab offset from the point's scaled position; the drag subtracts it so the point
				// does not jump to the cursor.
				offset.width  = e.getX() - imgPoint.x;
				offset.height = e.getY() - imgPoint.y;
				return messpunkt;
			}
		}
		return null;
	}

	/**
	 * mousePressed im Foto ist, setze Smart-Flags "messpunktZurueckgesetzt" (und messpunktBewegt = false)
	 * @return if Event has been captured
	 */
	public boolean fotoMousePressed(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON1) return false; // Event NICHT gefangen
		if (rectScaler.scaleFrom(imgPoint, e)) {
			final ScaledImagePoint letzterAktiverMesspunkt = aktiverMesspunkt;
			aktiverMesspunkt = findeMesspunkt(dragOffset, e);
			// Smarte-Erkennung: Gleicher Punkt ?   
			if (aktiverMesspunkt != letzterAktiverMesspunkt) {
				// Neuen Punkt rein, auf jeden Fall Zoom auf letztem Mess-Rechteck wieder aus
				if (letzterAktiverMesspunkt != null) letzterAktiverMesspunkt.setZoomed(false);
				// Nun sinnvollerweise neues Punkt-Objekt "hochnehmen"
				if (aktiverMesspunkt != null) {
					aktiverMesspunkt.setZoomed(true);
				    // Removing and re-adding moves the point to the end of the vector, which
				    // shifts the indices get(int) returns.
				    messpunkte.remove(aktiverMesspunkt);
				    messpunkte.add(aktiverMesspunkt);
				} else
				   messpunktZurueckgesetzt = true;
				return !messpunktBewegt; // Nach einer Bewegung des Messpunkts nicht als gefangen melden
			}
		}
		return false;
	}

	/**
	 * mouseDragged im Foto ist 
	 * @return if Event has been captured
	 */
	public boolean fotoMouseDragged(MouseEvent e) {
		if (aktiverMesspunkt != null && rectScaler.scaleFrom( imgPoint, e)) {
			// Verschiebe gesuchten Punkt auf die absolute Mausposition (Offset zum Rand des Rects berücksichtigen)
			aktiverMesspunkt.moveScaled(e.getX() - dragOffset.width, e.getY() - dragOffset.height);
			// Smarte-Erkennung, das einzige was sich da gemerkt werden muss, ist dass das Messrechteck bewegt wurde
			messpunktBewegt = true;
			return true;
		}
		return false;
	}

	/**
	 * mouseClicked im Foto ist, gezoomten Messpunkt verschieben
	 * @return if Event has been captured
	 */
	public boolean fotoMouseClicked(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON1) return false; // Event NICHT gefangen 
		if (aktiverMesspunkt == null) {
			// Smart-Detection: verschoben, wenn bewegt und danach deselektiert
			messpunktVerschoben = messpunktBewegt && messpunktZurueckgesetzt;
			// Dann wieder abstellen.
			messpunktBewegt = false; messpunktZurueckgesetzt = false;
			return false;
		}
		if (!aktiverMesspunkt.isZoomed()) return false;
		// A click on a zoomed point moves it there, and the result of moveZoomed is accumulated
		// into messpunktBewegt.
		messpunktBewegt |= aktiverMesspunkt.moveZoomed(e.getX(), e.getY());
		return true;
	}
}
