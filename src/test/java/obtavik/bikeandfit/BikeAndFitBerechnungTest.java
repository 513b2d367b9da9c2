package obtavik.bikeandfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import obtavik.graphics.Messpunkt;

import org.junit.Before;
import org.junit.Test;

/**
 * Bike & Fit ohne Oberfläche: Meßpunkte, die sich nicht benennen lassen, Magisches Dreieck,
 * Einstellrad, Verschieben eines Meßpunkts mit der Maus. Foto und Körpermaße:
 * panels.VermessungTest.
 */
public class BikeAndFitBerechnungTest {

   // LED-Positionen wie in stubs/foto-marker.jpeg (Bild 800x640)
   static final Point SITZ = new Point(200, 300), GRIFF = new Point(550, 320),
         SCHULTER = new Point(400, 40), ARM = new Point(440, 180),
         KNIE = new Point(420, 380), PEDAL = new Point(330, 600);

   private Parameter parameter;
   private Koerperberechnung kb;

   @Before
   public void setUp() {
      parameter = new Parameter();
      parameter.blickrichtungRechts = true;
      parameter.abstandSitzGriff = 70;
      parameter.offsetHuefteX = 5;
      parameter.offsetHuefteY = 15;
      parameter.offsetFussX = 2.5f;
      parameter.offsetFussY = 3;
      parameter.hueftabstand = 8;
      parameter.pedallaenge = 17;
      kb = new Koerperberechnung(parameter);
      kb.rectScaler.setImageSize(800, 640);
   }

   // Punkte in gemischter Reihenfolge, wie die Suche sie einträgt
   private void setzePunkte() {
      Point[] p = {KNIE, GRIFF, PEDAL, SCHULTER, SITZ, ARM};
      for (int i = 0; i < p.length; i++)
         kb.messpunkte.get(i).move(p[i].x, p[i].y);
   }

   @Test
   public void benennenScheitertBeiGleicherHoehe() {
      setzePunkte();
      kb.messpunkte.get(0).move(KNIE.x, ARM.y); // Knie auf Höhe des Ellbogens
      assertFalse(kb.messpunkte.benennen(true));
   }

   // Sitzhaltung "aufrecht" (Winkelsatz 1) mit festen Körpermaßen
   private void dreieckAufrecht() throws Exception {
      Koerpermasse m = new Koerpermasse();
      m.ok = 55; m.oa = 30; m.ua = 35; m.os = 50; m.usf = 44;
      kb.magischesDreieck.berechnen(1, m);
   }

   @Test
   public void magischesDreieckAufrecht() throws Exception {
      dreieckAufrecht();
      // Von Hand: Hüfte im Ursprung, x nach vorn, y nach oben; Becken- und Oberkörperwinkel gegen
      // die Waagrechte nach hinten, die übrigen zwischen den Gliedern. Beckenwinkel 120°:
      // Oberschenkel 60° unter der Waagrechten nach vorn, Knie (25|-43,30); Kniewinkel 150°:
      // Unterschenkel senkrecht, Fuß (25|-87,30), 90,81 cm vom Ursprung; Kurbelmitte um die
      // Pedallänge 17 cm näher: (20,32|-70,96). Sattel 8 cm (Hüftabstand) unter dem Ursprung.
      // Oberkörperwinkel 90°: Schulter (0|55); Schulterwinkel 20°: Ellbogen (10,26|26,81);
      // Ellbogenwinkel 165°: Lenker (30,34|-1,86).
      assertEquals(66.16, kb.magischesDreieck.getHinten(), 0.01);        // Sattel–Kurbelmitte
      assertEquals(69.82, kb.magischesDreieck.getVorn(), 0.01);          // Kurbelmitte–Lenker
      assertEquals(30.39, kb.magischesDreieck.getOben(), 0.01);          // Hüfte–Lenker
      assertEquals(11.44, kb.magischesDreieck.getNeigungswinkel(), 0.01); // asin(6,14 / 30,95)
   }

   @Test
   public void einstellradAusDemDreieckAufrecht() throws Exception {
      parameter.rahmenwinkel = 72;
      parameter.abstandLenksaeule = 45.5f;
      dreieckAufrecht();
      Einstellrad einstellrad = new Einstellrad(parameter);
      einstellrad.berechnen(kb.magischesDreieck);
      // Von Hand, mit den Punkten aus magischesDreieckAufrecht relativ zur Kurbelmitte
      // K (20,32|-70,96): Sattel (-20,32|62,96), Lenker (10,02|69,10). Sitzhöhe längs des
      // Sitzrohrs: 62,96 / cos(90°-72°) = 62,96 / 0,9511 = 66,20; Sitzversatz:
      // -20,32 + sin(18°) * 66,20 = -20,32 + 0,3090 * 66,20 = 0,14; Lenkerhöhe 69,10;
      // Lenkerversatz 10,02 - 45,5 (Abstand Lenksäule) = -35,48.
      assertEquals(66.20, einstellrad.getSitzhoehe(), 0.01);
      assertEquals(0.14, einstellrad.getSitzversatz(), 0.01);
      assertEquals(69.10, einstellrad.getLenkerhoehe(), 0.01);
      assertEquals(-35.48, einstellrad.getLenkerversatz(), 0.01);
   }

   @Test
   public void messpunktMitDerMausVerschieben() {
      setzePunkte();
      kb.rectScaler.setRect(0, 0, 400, 320); // halbe Größe
      JPanel bild = new JPanel();
      Messpunkt sitz = kb.messpunkte.get(4);
      // Drücken auf den Sitzpunkt (Bildschirm 100,150), ziehen um 20 Pixel nach rechts
      assertTrue(kb.messpunkte.fotoMousePressed(maus(bild, MouseEvent.MOUSE_PRESSED, 100, 150)));
      assertTrue(sitz.isZoomed());
      assertTrue(kb.messpunkte.fotoMouseDragged(maus(bild, MouseEvent.MOUSE_DRAGGED, 120, 150)));
      assertEquals(new Point(240, 300), new Point(sitz.x, sitz.y));
      // Loslassen außerhalb jedes Punkts: als verschoben gemeldet
      kb.messpunkte.fotoMousePressed(maus(bild, MouseEvent.MOUSE_PRESSED, 10, 10));
      kb.messpunkte.fotoMouseClicked(maus(bild, MouseEvent.MOUSE_CLICKED, 10, 10));
      assertTrue(kb.messpunkte.messpunktVerschoben);
      assertFalse(sitz.isZoomed());
      assertSame(sitz, kb.messpunkte.get(5));
   }

   private static MouseEvent maus(JPanel quelle, int id, int x, int y) {
      return new MouseEvent(quelle, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
   }
}
