package obtavik.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import obtavik.SplashScreen;
import obtavik.YObtavikDatabase;
import obtavik.YObtavikSession;
import obtavik.bikeandfit.Koerperberechnung;
import obtavik.bikeandfit.Koerpermasse;
import obtavik.bikeandfit.Parameter;
import obtavik.dbobjects.YROKunde;

import org.junit.Test;

import projektY.utils.YConfigFile;

/**
 * J23: "Foto schiessen ..." im Bike & Fit-Reiter mit dem Ersatz-Fotokommando (stubs/fotocmd) auf
 * einem Bild mit sechs hellen Meßpunkten; die Punkte werden gesucht, benannt und die Körpermaße
 * stehen in den Längenfeldern. Braucht die Datenbank obtavik (PGPORT) und ein DISPLAY.
 */
public class PanKoerperFotoTest {

   // Sitz, Griff, Schulter, Ellbogen, Knie, Pedal (Blick nach rechts)
   private static final Point[] PUNKTE = {new Point(200, 300), new Point(550, 320), new Point(400, 40),
         new Point(440, 180), new Point(420, 380), new Point(330, 600)};

   // LED: weißer Kern (Radius 3) mit roter Korona (bis Radius 6)
   private static void schreibeFoto(File datei) throws Exception {
      BufferedImage bild = new BufferedImage(800, 640, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = bild.createGraphics();
      g.setColor(new Color(140, 154, 166));
      g.fillRect(0, 0, 800, 640);
      for (Point p : PUNKTE) {
         g.setColor(Color.RED);
         g.fillOval(p.x - 6, p.y - 6, 13, 13);
         g.setColor(Color.WHITE);
         g.fillOval(p.x - 3, p.y - 3, 7, 7);
      }
      g.dispose();
      ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
      ImageWriteParam param = writer.getDefaultWriteParam();
      param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      param.setCompressionQuality(1f);
      try (ImageOutputStream out = ImageIO.createImageOutputStream(datei)) {
         writer.setOutput(out);
         writer.write(null, new IIOImage(bild, null, null), param);
      }
   }

   private static <T extends Component> T finde(Container c, Class<T> klasse, String text) {
      for (Component comp : c.getComponents()) {
         if (klasse.isInstance(comp) && (text == null
               || (comp instanceof AbstractButton && text.equals(((AbstractButton) comp).getText()))))
            return klasse.cast(comp);
         if (comp instanceof Container) {
            T t = finde((Container) comp, klasse, text);
            if (t != null)
               return t;
         }
      }
      return null;
   }

   // Bestätigt die Warnung "nur mit der Sitzhaltung" (modal) aus einem zweiten Thread
   private static void warnungBestaetigen() {
      new Thread(() -> {
         for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
               if (w instanceof JDialog && w.isShowing() && finde((Container) w, JOptionPane.class, null) != null) {
                  EventQueue.invokeLater(() -> finde((Container) w, AbstractButton.class, "OK").doClick());
                  return;
               }
            }
            try {
               Thread.sleep(50);
            } catch (InterruptedException e) {
               return;
            }
         }
      }).start();
   }

   private static float laenge(JTextField fld) {
      return Float.parseFloat(fld.getText().trim().replace(',', '.'));
   }

   @Test
   public void fotoSchiessenFindetUndBenenntDieMesspunkte() throws Exception {
      File home = Files.createTempDirectory("obtavik-bf").toFile();
      File foto = new File(home, "marker.jpeg");
      schreibeFoto(foto);
      File fotoCmd = new File(home, "fotocmd");
      Files.writeString(fotoCmd.toPath(), "#!/bin/sh\nOBTAVIK_FOTO='" + foto + "' exec '"
            + new File("stubs/fotocmd").getAbsolutePath() + "' \"$@\"\n");
      fotoCmd.setExecutable(true);
      File conf = new File(home, "obtavik.conf");
      Files.writeString(conf.toPath(), "FOTOCMD=" + fotoCmd + "\nBODYIMAGE=" + new File(home, "body.jpeg") + "\n");
      YConfigFile config = new YConfigFile(conf.getPath());
      YObtavikDatabase database = new YObtavikDatabase("org.postgresql.Driver",
            "jdbc:postgresql://localhost:" + System.getenv("PGPORT") + "/obtavik", Locale.getDefault());
      YObtavikSession session = new YObtavikSession(config, home, database, "haendler", "haendler", new SplashScreen());
      YROKunde kunde = new YROKunde(session);

      PanKoerper[] pan = new PanKoerper[1];
      Exception[] fehler = new Exception[1];
      EventQueue.invokeAndWait(() -> {
         try {
            pan[0] = new PanKoerper(session, kunde, null);
            AbstractButton cmdFoto = finde(pan[0], AbstractButton.class, "Foto schiessen ...");
            assertNotNull(cmdFoto);
            warnungBestaetigen();
            cmdFoto.doClick();
         } catch (Exception e) {
            fehler[0] = e;
         }
      });
      if (fehler[0] != null)
         throw fehler[0];

      // Erwartet: die Körpermaße der sechs bekannten Punkte mit den Vorgaben der Kalibrierung
      Parameter p = new Parameter();
      p.blickrichtungRechts = true;
      p.abstandSitzGriff = 70;
      p.offsetHuefteX = 5;
      p.offsetHuefteY = 15;
      p.offsetFussX = 2.5f;
      p.offsetFussY = 3;
      Koerperberechnung kb = new Koerperberechnung(p);
      kb.rectScaler.setImageSize(800, 640);
      for (int i = 0; i < PUNKTE.length; i++)
         kb.messpunkte.get(i).move(PUNKTE[i].x, PUNKTE[i].y);
      kb.messpunkte.benennen(true);
      kb.kalibrieren();
      kb.koerperpunkteAbleiten();
      Koerpermasse m = kb.berechneKoerpermasse();
      assertEquals(m.ua, laenge(pan[0].fldLUnterarm), 0.6);
      assertEquals(m.oa, laenge(pan[0].fldLOberarm), 0.6);
      assertEquals(m.ok, laenge(pan[0].fldLOberkoerper), 0.6);
      assertEquals(m.os, laenge(pan[0].fldLOberschenkel), 0.6);
      assertEquals(m.usf, laenge(pan[0].fldLUnterschenkel), 0.6);
   }
}
