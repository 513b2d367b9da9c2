/*
 * Checks the print path end to end: a customer is inserted with one sitting posture condition, the
 * print command and the LaTeX output are pointed at files in `home`, the navigator loads the
 * customer, takes the stub body photo and runs the product search, and pressing print must leave
 * the body measures and an insole name in the LaTeX file and produce a non-empty PDF. The order of
 * steps matters, because the print button is only awaited as enabled after the search.
 */
package obtavik.print;

import static obtavik.NavigatorHilfe.*;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.KeyStroke;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.panels.PanErgebnis;
import obtavik.panels.PanKoerper;

import org.junit.Test;

/**
 * "Drucken" im Hauptfenster FrmNavigator 007 für einen Kunden mit Sitzhaltung, Körperfoto
 * (stubs/fotocmd), berechnetem magischem Dreieck und Produktsuche schreibt die LaTeX-Datei TMPLATEX
 * aus der Vorlage BAFLATEX; der Druckbefehl bin/latexprint.sh macht daraus das PDF.
 * Braucht die Datenbank obtavik (PGPORT), ein DISPLAY und pdflatex.
 */
public class DruckenTest {

  @Test
  public void druckenSchreibtDasProtokollDesKunden() throws Exception {
    startdaten();
    String name = "Druck";
    // The customer number is `nanoTime % 100000`, so it lies in 0..99999 and usually differs
    // between runs; a nanoTime ending in 123456789 gives '56789'. The dealer is copied from the
    // dealer row with number 10001, and RETURNING gives the new kunde_id for the next insert.
    String kundeId = sql("INSERT INTO kunden (haendler_id, kundennr, name, vorname) SELECT haendler_id, '"
        + System.nanoTime() % 100000 + "', '" + name + "', 'Paula' FROM haendler WHERE kundennr = '10001'"
        + " RETURNING kunde_id");
    sql("INSERT INTO kundeneinsbed (kunde_id, einsbereich_id, einsatzbereich, einsbedingung_id, bedingung)"
        + " VALUES (" + kundeId + ", 1, 'Sitzhaltung', 112, 'leicht gebeugt')");
    YObtavikSession session = sitzung();
    // Der Druckbefehl liest TMPLATEX aus ~/.obtavik/obtavik.conf: ein eigenes HOME dafür
    File tex = new File(home, "protokoll.tex");
    File benutzer = new File(home, "benutzer");
    new File(benutzer, ".obtavik").mkdirs();
    Files.writeString(new File(benutzer, ".obtavik/obtavik.conf").toPath(), "TMPLATEX=" + tex + "\n");
    File druckbefehl = new File(home, "latexprint");
    // The wrapper sets HOME only for the real script and replaces itself with it via exec. The
    // single quotes keep paths with spaces as one word.
    Files.writeString(druckbefehl.toPath(), "#!/bin/sh\nHOME='" + benutzer + "' exec '"
        + new File("bin/latexprint.sh").getAbsolutePath() + "'\n");
    // Without the executable bit the configured print command could not be started.
    druckbefehl.setExecutable(true);
    // These entries are set before the window is opened: stub photo command, template, output file
    // and the wrapper as print command.
    config.setEntry("FOTOCMD", new File("stubs/fotocmd").getAbsolutePath());
    config.setEntry("BAFLATEX", "src/main/resources/obtavik/resourcen/bikeandfit.tex");
    config.setEntry("TMPLATEX", tex.getPath());
    config.setEntry("LATEXPRINTCMD", druckbefehl.getPath());
    FrmNavigator frm = navigator(session, "Verkäufer");
    try {
      kundeLaden(frm, name);
      // Körperfoto: Meßpunkte, Körpermaße und magisches Dreieck
      PanKoerper panKoerper = feld(frm, "panKoerper");
      klicke(finde(panKoerper, AbstractButton.class, "Foto schiessen ..."));
      // The triangle label only counts as shown once the photo has produced measure points.
      assertTrue(panKoerper.lblDreieckOben.isVisible());
      // Produktsuche wie nach den Messungen, mit Fahrstil 1
      imEdt(() -> {
        frm.setEinsbedingung("fusslaenge", 26f);
        frm.setEinsbedingung("gewicht", 80f);
        return null;
      });
      fahrstilTaste(frm, KeyEvent.VK_1);
      // F3 on the search button starts the search, and the wait below only passes once the frame
      // and the print button are enabled again.
      taste(feld(frm, "cmdProduktsuche"), KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
      JButton drucken = feld(frm, "cmdDrucken");
      assertTrue(warte(() -> frm.isEnabled() && drucken.isEnabled()));
      // Element 3 of the result panels is read as the insole results; its first row's bezeichnung
      // must later appear in the protocol.
      PanErgebnis sohlen = ((PanErgebnis[])feld(frm, "panErgebnis"))[3];

      klicke(drucken);
      // The file is read right after the click, so the click must already have written it.
      String text = Files.readString(tex.toPath());
      for (String wert : new String[] {panKoerper.fldLUnterarm.getText(), panKoerper.fldLOberarm.getText(),
          panKoerper.fldLOberkoerper.getText(), panKoerper.fldLOberschenkel.getText(),
          panKoerper.fldLUnterschenkel.getText(), panKoerper.lblDreieckOben.getText(),
          panKoerper.lblDreieckRechts.getText(), panKoerper.lblDreieckLinks.getText(),
          panKoerper.lblWinkel.getText().replace("°", ""), sohlen.evAusfuehrungen.getAsString(0, "bezeichnung")}) {
        // Each value must stand as a table cell between ampersands. The angle is compared without
        // its degree sign.
        assertTrue(wert, text.contains("& " + wert + " &"));
      }
      assertTrue(text.contains("\\section*{Einlegesohlen}"));
      File log = new File(home, "protokoll.log");
      // pdflatex runs in the background, so the test polls until its log reports written output.
      assertTrue(warte(() -> log.exists() && Files.readString(log.toPath()).contains("Output written")));
      assertTrue(new File(home, "protokoll.pdf").length() > 0);
    } finally {
      // Runs even when an assertion fails, so the window and session are released.
      aufraeumen(frm, session);
    }
  }
}
