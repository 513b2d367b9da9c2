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
 * Bike & Fit ohne Oberfläche: Meßpunkte benennen, kalibrieren, Körpermaße, Magisches Dreieck,
 * Verschieben eines Meßpunkts mit der Maus.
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

   private static float abstand(float x1, float y1, float x2, float y2) {
      return (float) Math.hypot(x1 - x2, y1 - y2);
   }

   @Test
   public void benennenKalibrierenKoerpermasse() {
      setzePunkte();
      assertTrue(kb.messpunkte.benennen(true));
      assertEquals(SITZ.x, kb.messpunkte.sitz.x);
      assertEquals(GRIFF.x, kb.messpunkte.griff.x);
      assertEquals(PEDAL.y, kb.messpunkte.pedal.y);
      assertEquals(SCHULTER.y, kb.messpunkte.schulter.y);
      assertEquals(KNIE.y, kb.messpunkte.knie.y);
      assertEquals(ARM.y, kb.messpunkte.arm.y);

      kb.kalibrieren();
      kb.koerperpunkteAbleiten();
      Koerpermasse m = kb.berechneKoerpermasse();
      // Sitz–Griff = 70 cm
      float pxProCm = abstand(SITZ.x, SITZ.y, GRIFF.x, GRIFF.y) / 70;
      float hx = SITZ.x + Math.round(5 * pxProCm), hy = SITZ.y - Math.round(15 * pxProCm);
      float fx = PEDAL.x + Math.round(2.5f * pxProCm), fy = PEDAL.y - Math.round(3 * pxProCm);
      assertEquals(abstand(GRIFF.x, GRIFF.y, ARM.x, ARM.y) / pxProCm, m.ua, 0.05);
      assertEquals(abstand(ARM.x, ARM.y, SCHULTER.x, SCHULTER.y) / pxProCm, m.oa, 0.05);
      assertEquals(abstand(SCHULTER.x, SCHULTER.y, hx, hy) / pxProCm, m.ok, 0.05);
      assertEquals(abstand(hx, hy, KNIE.x, KNIE.y) / pxProCm, m.os, 0.05);
      assertEquals(abstand(KNIE.x, KNIE.y, fx, fy) / pxProCm, m.usf, 0.05);
      assertFalse(m.absurd());
   }

   @Test
   public void benennenScheitertBeiGleicherHoehe() {
      setzePunkte();
      kb.messpunkte.get(0).move(KNIE.x, ARM.y); // Knie auf Höhe des Ellbogens
      assertFalse(kb.messpunkte.benennen(true));
   }

   @Test
   public void magischesDreieckAufrecht() throws Exception {
      Koerpermasse m = new Koerpermasse();
      m.ok = 55; m.oa = 30; m.ua = 35; m.os = 50; m.usf = 44;
      kb.magischesDreieck.berechnen(1, m);
      // Bein: Oberschenkel unter 300°, Unterschenkel senkrecht nach unten; Kurbelmitte um die
      // Pedallänge zum Ursprung hin verkürzt; Sattel um den Hüftabstand unter dem Ursprung.
      double kx = 50 * Math.cos(Math.toRadians(300)), ky = 50 * Math.sin(Math.toRadians(300)) - 44;
      double a = Math.hypot(kx, ky), f = (a - 17) / a;
      assertEquals(Math.hypot(kx * f, ky * f + 8), kb.magischesDreieck.getHinten(), 0.01);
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
