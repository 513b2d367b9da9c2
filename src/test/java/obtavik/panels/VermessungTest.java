/*
 * Runs the measuring tabs and the Bike & Fit setup inside the navigator window, logged in as
 * salesperson or dealer. anmelden resets the start data, opens a session and builds the navigator
 * for a role. messen types a value into a measuring tab and applies it. gewaehlteBedingungen
 * gathers the condition ids chosen by all use-area panels, sorted so that assertions compare one
 * list. Results are checked in panel state, saved customer rows, the config object and image files
 * in home.
 */
package obtavik.panels;

import static obtavik.NavigatorHilfe.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.bikeandfit.Koerpermasse;

import org.junit.After;
import org.junit.Test;

/**
 * Die Vermessung im Hauptfenster FrmNavigator 007 und Einrichten › Bike & Fit,
 * auf der Datenbank obtavik mit dem Händler-und-Verkäufer-Login der Startdaten.
 */
public class VermessungTest {

   private YObtavikSession session;
   private FrmNavigator frm;
   /**
    * Surname of the customer saved in the first test; the SQL checks select by it.
    */
   private final String name = "Mess";

   private void anmelden(String rolle) throws Exception {
      startdaten();
      session = sitzung();
      frm = navigator(session, rolle);
   }

   @After
   public void schliessen() throws Exception {
      aufraeumen(frm, session);
   }

   /** Wert ins Feld des Meßreiters eintragen und "Übernehmen" klicken. */
   private void messen(String reiter, String feldname, String wert) throws Exception {
      // The tab is looked up by field name in the navigator, then the text field by name and the
      // button by its label.
      PanMessung pan = feld(frm, reiter);
      finde(pan, JTextField.class, feldname).setText(wert);
      klicke(finde(pan, AbstractButton.class, "Übernehmen"));
   }

   private PanEinsatzbereich bereich(int einsbereichId) throws Exception {
      // Returns the panel with the given use-area id, or null if none matches.
      for (PanEinsatzbereich pan : (PanEinsatzbereich[]) feld(frm, "panEinsatzbereich"))
         if (pan.getEinsbereichId() == einsbereichId)
            return pan;
      return null;
   }

   private ArrayList<Integer> gewaehlteBedingungen() throws Exception {
      // getEinsbedingungIds appends into the shared Vector, so the ids of all panels end up in one
      // collection; sorting makes the result independent of panel order.
      Vector<Integer> ids = new Vector<Integer>();
      for (PanEinsatzbereich pan : (PanEinsatzbereich[]) feld(frm, "panEinsatzbereich"))
         pan.getEinsbedingungIds(ids);
      ArrayList<Integer> liste = new ArrayList<Integer>(ids);
      Collections.sort(liste);
      return liste;
   }

   /** Sitzknochenabstand 12 cm (Teilbereich "11 bis 13 cm") und dort die Sitzhaltung "moderat". */
   private void sitzhaltung() throws Exception {
      // 12 cm falls in the second sub-range, so radio button 1 must be selected and the area-1
      // panel must be the selected tab.
      messen("panSitzknochen", "l_sitzknochen", "12");
      PanEinsatzbereich pan = bereich(1);
      assertTrue(((JRadioButton[]) feld(pan, "rbEinsatzteilbereiche"))[1].isSelected());
      assertSame(pan, ((JTabbedPane) feld(frm, "panVermessung")).getSelectedComponent());
      // The "3. moderat" toggle can exist in several sub-ranges; only those whose parent is
      // visible are clicked.
      for (JToggleButton tb : alle(pan, JToggleButton.class, new ArrayList<JToggleButton>()))
         if ("3. moderat".equals(tb.getText()) && tb.getParent().isVisible())
            klicke(tb);
   }

   @Test
   public void messwerteWaehlenDenEinsatzfallUndWerdenMitDemKundenGespeichert() throws Exception {
      anmelden("Verkäufer");
      PanKundendaten panKundendaten = feld(frm, "panKundendaten");
      ((JTextField) feld(panKundendaten, "fldName")).setText(name);
      sitzhaltung();
      messen("panHand", "l_hand", "9,5");    // Grenze: 8,5 < 9,5 <= 9,5
      messen("panFuss", "l_fuss", "26");
      messen("panGewicht", "gewicht", "80");
      // The sitting posture and the three further measurements together select these four
      // conditions.
      assertEquals("[123, 212, 312, 412]", gewaehlteBedingungen().toString());
      klicke(feld(panKundendaten, "cmdKundePost"));
      // The comma input "9,5" must be stored as 9.5.
      assertEquals("12 9.5 26 80", sql("SELECT l_sitzknochen || ' ' || l_hand || ' ' || l_fuss || ' ' || gewicht"
            + " FROM kunden WHERE name = '" + name + "'"));
      assertEquals("123,212,312,412", sql("SELECT string_agg(einsbedingung_id::text, ',' ORDER BY einsbedingung_id)"
            + " FROM kundeneinsbed JOIN kunden USING (kunde_id) WHERE name = '" + name + "'"));
   }

   @Test
   public void messwertAusserhalbAllerBereicheWirdGemeldet() throws Exception {
      // "über 9,5 cm" endet für diesen Test bei 12 cm
      sql("UPDATE einsatzbedingungen SET wert_max = 12 WHERE einsbedingung_id = 213");
      try {
         anmelden("Verkäufer");
      } finally {
         sql("UPDATE einsatzbedingungen SET wert_max = NULL WHERE einsbedingung_id = 213");
      }
      // The error answer is registered before the value is applied, and afterwards no condition
      // may be selected.
      Antwort fehler = antworte("Fehler", OK);
      messen("panHand", "l_hand", "15");
      assertTrue(fehler.text().contains("Diesem Meßwert konnte kein Einsatzfall zugeordnet werden."));
      assertEquals("[]", gewaehlteBedingungen().toString());
   }

   @Test
   public void okSchreibtDasFotoUndWaehltDieRahmengroesse() throws Exception {
      anmelden("Verkäufer");
      sitzhaltung();
      PanKoerper pan = feld(frm, "panKoerper");
      String[] laengen = {"30", "32", "62", "45.5", "55"};  // Punkt wie Komma als Dezimalzeichen
      JTextField[] felder = {pan.fldLUnterarm, pan.fldLOberarm, pan.fldLOberkoerper, pan.fldLOberschenkel,
            pan.fldLUnterschenkel};
      imEdt(() -> {
         for (int i = 0; i < felder.length; i++) {
            felder[i].setText(laengen[i]);
            // focusLost is fired by hand because setText raises no focus events, and the listeners
            // are what take over the entered lengths.
            for (FocusListener l : felder[i].getFocusListeners())
               l.focusLost(new FocusEvent(felder[i], FocusEvent.FOCUS_LOST));
         }
         return null;
      });
      JButton ok = feld(pan, "cmdMagischesDreieck");
      assertTrue(ok.isEnabled());
      klicke(ok);
      // 45.5 reaching koerpermasse.os shows that the point was accepted as a decimal sign.
      assertEquals(45.5, ((Koerpermasse) feld(pan, "koerpermasse")).os, 0.001);
      float hinten = Float.parseFloat(pan.lblDreieckLinks.getText().replace(',', '.'));
      // The frame-size condition follows the displayed left triangle value: up to 70 gives 511, up
      // to 80 gives 512, anything above gives 513; for example, "74,2" becomes 74.2 and gives 512.
      int rahmen = hinten <= 70 ? 511 : hinten <= 80 ? 512 : 513;
      assertTrue(gewaehlteBedingungen().contains(rahmen));
      // OK must write bfimage.jpeg in home with the same dimensions as bodyimage.jpeg.
      BufferedImage bf = ImageIO.read(new File(home, "bfimage.jpeg"));
      BufferedImage foto = ImageIO.read(new File(home, "bodyimage.jpeg"));
      assertEquals(foto.getWidth(), bf.getWidth());
      assertEquals(foto.getHeight(), bf.getHeight());
   }

   private static float laenge(JTextField fld) {
      // Parses a length field, accepting a comma as the decimal sign.
      return Float.parseFloat(fld.getText().replace(',', '.'));
   }

   /**
    * "Foto schiessen ..." mit dem Ersatz-Fotokommando (stubs/fotocmd: sechs helle Meßpunkte) findet
    * und benennt die Punkte und füllt die Längenfelder; "Letzte Fotos ..." zeigt das Foto wieder,
    * gewählt wird es erneut vermessen.
    */
   @Test
   public void fotoSchiessenUndLetztesFotoWaehlen() throws Exception {
      startdaten();
      session = sitzung();
      // FOTOCMD is set to the stub script before the navigator is built, which is why this test
      // does its own setup instead of calling anmelden.
      config.setEntry("FOTOCMD", new File("stubs/fotocmd").getAbsolutePath());
      frm = navigator(session, "Verkäufer");
      sitzhaltung();
      PanKoerper pan = feld(frm, "panKoerper");
      klicke(finde(pan, AbstractButton.class, "Foto schiessen ..."));
      // Von Hand mit den Vorgaben der Kalibrierung, Punkte Sitz (200|300), Griff (550|320), Schulter
      // (400|40), Ellbogen (440|180), Knie (420|380), Pedal (330|600): Sitz–Griff √(350² + 20²) =
      // 350,57 px sind 70 cm, also 5,008 px/cm; Hüfte 5 cm vor und 15 cm über dem Sitz (225|225),
      // Fuß 2,5 cm vor und 3 cm über dem Pedal (343|585), Hand = Griff; Längen in px / 5,008. Die
      // Suche trifft die Mitte eines Punkts auf ±1 px (0,2 cm), eine Länge auf ±0,6 cm.
      assertEquals(35.6, laenge(pan.fldLUnterarm), 0.6);      // Griff–Ellbogen 178,04 px
      assertEquals(29.1, laenge(pan.fldLOberarm), 0.6);       // Ellbogen–Schulter 145,60 px
      assertEquals(50.8, laenge(pan.fldLOberkoerper), 0.6);   // Schulter–Hüfte 254,66 px
      assertEquals(49.7, laenge(pan.fldLOberschenkel), 0.6);  // Hüfte–Knie 249,10 px
      assertEquals(43.7, laenge(pan.fldLUnterschenkel), 0.6); // Knie–Fuß 218,98 px
      String unterarm = pan.fldLUnterarm.getText();
      // The Fotos dialog gets a null answer; the forearm text must be the same afterwards.
      antworte("Fotos", null);
      klicke(finde(pan, AbstractButton.class, "Letzte Fotos ..."));
      assertEquals(unterarm, pan.fldLUnterarm.getText());
   }

   @Test
   public void kalibrierungUndMesspunktsucheSpeichernUndWiederherstellen() throws Exception {
      anmelden("Verkäufer");
      PanKoerper pan = feld(frm, "panKoerper");
      JTextField abstand = feld(pan, "fldAbstandSitzGriff");
      JTextField rInnen = feld(pan, "fldRInnen");
      // Saves the calibration and search parameters, overwrites every field, then restores both;
      // the fields and radio buttons must return to the saved state.
      imEdt(() -> {
         abstand.setText("72,5");
         ((JRadioButton) feld(pan, "rbBlickLinks")).setSelected(true);
         ((JButton) feld(pan, "cmdKalibrierungSpeichern")).doClick();
         rInnen.setText("4");
         ((JRadioButton) feld(pan, "rbManuell")).setSelected(true);
         ((JButton) feld(pan, "cmdMesspunktParameterSpeichern")).doClick();
         abstand.setText("99");
         rInnen.setText("9");
         ((JRadioButton) feld(pan, "rbBlickRechts")).setSelected(true);
         ((JRadioButton) feld(pan, "rbVollautomatisch")).setSelected(true);
         ((JButton) feld(pan, "cmdKalibrierungWiederherstellen")).doClick();
         ((JButton) feld(pan, "cmdMesspunktParameterWiederherstellen")).doClick();
         return null;
      });
      // The config holds the saved values: the comma input as 72.5, the left view as "links" and
      // manual search as autosuche 0.
      assertEquals("72.5 links 4 0", config.findValue("abstandSitzGriff") + " " + config.findValue("blickrichtung")
            + " " + config.findValue("rInnen") + " " + config.findValue("autosuche"));
      assertEquals("72,5", abstand.getText());
      assertEquals("4", rInnen.getText());
      assertTrue(((JRadioButton) feld(pan, "rbBlickLinks")).isSelected());
      assertTrue(((JRadioButton) feld(pan, "rbManuell")).isSelected());
   }

   @Test
   public void bikeAndFitEinrichtenSchreibtDieKonfiguration() throws Exception {
      anmelden("Händler");
      // The setup dialog's FOTOCMD field is set and saved when the menu item opens it; the written
      // file must also hold BFIMAGE under home.
      bediene("Bike & Fit einrichten", "Speichern",
            dialog -> finde(dialog, JTextField.class, "FOTOCMD").setText("/opt/kamera/foto"));
      klicke((JMenuItem) feld(frm, "mniBikeAndFit"));
      String datei = Files.readString(new File(home, "obtavik.conf").toPath());
      assertTrue(datei, datei.contains("FOTOCMD=/opt/kamera/foto"));
      assertTrue(datei, datei.contains("BFIMAGE=" + home + "/bfimage.jpeg"));
   }
}
