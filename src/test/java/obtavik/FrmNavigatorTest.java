/*
 * Drives the main window FrmNavigator through seller and dealer tasks against the seeded database.
 * Each test reloads the seed data, opens a session and window through the NavigatorHilfe helpers,
 * and closes both afterwards. Customers created here share the surname in name, so loading by that
 * name finds them. Dialog answers are registered with antworte or bediene before the click or key
 * that opens the dialog. UI changes that bypass a click run on the event thread through imEdt.
 */
package obtavik;

import static obtavik.NavigatorHilfe.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import obtavik.dbobjects.YROKunde;
import obtavik.panels.PanEinsatzbereich;
import obtavik.panels.PanErgebnis;
import obtavik.panels.PanKundendaten;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Die Aufgaben im Hauptfenster FrmNavigator 007 (Verkäufer- und Händlersicht), auf der Datenbank
 * obtavik mit dem Händler-und-Verkäufer-Login der Startdaten.
 */
public class FrmNavigatorTest {

  private YObtavikSession session;
  private FrmNavigator frm;
  private PanKundendaten panKundendaten;
  /**
   * This is the surname of every test customer; SQL checks and kundeLaden both search by it.
   */
  private final String name = "Navi";

  /**
   * Opens the window in the seller role and keeps the customer panel, which most tests inspect.
   */
  private void alsVerkaeufer() throws Exception {
    session = sitzung();
    frm = navigator(session, "Verkäufer");
    panKundendaten = feld(frm, "panKundendaten");
  }

  @Before
  public void vorbereiten() throws Exception {
    startdaten();
  }

  @After
  public void schliessen() throws Exception {
    aufraeumen(frm, session);
  }

  /** Legt einen Kunden des Händlers an; liefert seine kunde_id. */
  private String kundeInDerDatenbank(String vorname) throws Exception {
    // The customer number is nanoTime modulo 100000, at most five digits; for example, a nanoTime
    // ending in 12345 gives '12345'. The new customer belongs to the dealer with kundennr 10001.
    // Because the values are concatenated into the SQL, the first names passed here contain no
    // quote. The query returns the new kunde_id as text.
    return sql("INSERT INTO kunden (haendler_id, kundennr, name, vorname) SELECT haendler_id, '"
        + System.nanoTime() % 100000 + "', '" + name + "', '" + vorname
        + "' FROM haendler WHERE kundennr = '10001' RETURNING kunde_id");
  }

  private void kundeLaden() throws Exception {
    NavigatorHilfe.kundeLaden(frm, name);
  }

  /**
   * Searches the area panels by id and returns null if none matches.
   */
  private PanEinsatzbereich bereich(int einsbereichId) throws Exception {
    for (PanEinsatzbereich pan : (PanEinsatzbereich[])feld(frm, "panEinsatzbereich")) {
      if (pan.getEinsbereichId() == einsbereichId) {
        return pan;
      }
    }
    return null;
  }

  /**
   * Collects the chosen condition ids of all area panels into one vector in panel order. The list
   * comparisons in the tests, such as 312, 411, 613, depend on this order.
   */
  private Vector<Integer> gewaehlteBedingungen() throws Exception {
    Vector<Integer> ids = new Vector<Integer>();
    for (PanEinsatzbereich pan : (PanEinsatzbereich[])feld(frm, "panEinsatzbereich")) {
      pan.getEinsbedingungIds(ids);
    }
    return ids;
  }

  private void fahrstilTaste(int keyCode) throws Exception {
    NavigatorHilfe.fahrstilTaste(frm, keyCode);
  }

  /** Bedingungen für die Einlegesohlen wie nach den Messungen, Produktsuche [F3], Ergebnis. */
  private PanErgebnis produktsuche() throws Exception {
    // Sets the values that measurements would supply. The lambda returns null because imEdt
    // expects a result.
    imEdt(() -> {
      frm.setEinsbedingung("fusslaenge", 26f);
      frm.setEinsbedingung("gewicht", 80f);
      return null;
    });
    fahrstilTaste(KeyEvent.VK_1);
    taste(feld(frm, "cmdProduktsuche"), KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
    JButton speichern = feld(frm, "cmdAnfrageSpeichern");
    // The search runs on while the click returns, so the test waits until the window and the save
    // button are enabled again.
    assertTrue(warte(() -> frm.isEnabled() && speichern.isEnabled()));
    // The result panel at index 3 of panErgebnis is the one the tests inspect.
    return ((PanErgebnis[])feld(frm, "panErgebnis"))[3];
  }

  @Test
  public void alsHaendlerAngemeldetZeigtDieHaendlerReiter() throws Exception {
    session = sitzung();
    frm = navigator(session, "Händler");
    JTabbedPane panMain = feld(frm, "panMain");
    assertEquals("Bestellungen", panMain.getTitleAt(0));
    assertEquals("Kunden", panMain.getTitleAt(4));
    assertFalse(((JButton)feld(frm, "cmdNeuerKunde")).isVisible());
  }

  @Test
  public void neuerKundeMitF2LeertDenKundenUndDieAuswahl() throws Exception {
    // The stored condition 612 is inserted before login, so loading the customer must show it as
    // chosen.
    sql("INSERT INTO kundeneinsbed (kunde_id, einsbereich_id, einsatzbereich, einsbedingung_id, bedingung) VALUES ("
        + kundeInDerDatenbank("Frieda") + ", 6, 'Einsatzzweck', 612, 'Touren')");
    alsVerkaeufer();
    kundeLaden();
    assertEquals(Arrays.asList(612), gewaehlteBedingungen());
    taste(feld(frm, "cmdNeuerKunde"), KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
    // After F2, no condition is selected in any area.
    assertEquals(Arrays.asList(), gewaehlteBedingungen());
    YROKunde kunde = feld(frm, "kunde");
    // A null primary key marks an unsaved new customer.
    assertTrue(kunde.getPkFieldValue().isNull());
    assertEquals("", ((JTextField)feld(panKundendaten, "fldName")).getText());
    // -1 means the customer list has no selected row.
    assertEquals(-1, ((JTable)feld(panKundendaten, "tblKundenliste")).getSelectedRow());
    assertEquals(panKundendaten, ((JTabbedPane)feld(frm, "panMain")).getSelectedComponent());
  }

  /** Auswahl einer Zeile mit der Pfeiltaste (ohne Zwischenereignisse wie bei der Maus). */
  private void zeileMitTastatur(int iRow) throws Exception {
    // changeSelection moves the selection in one step, as the arrow key does.
    JTable tabelle = feld(panKundendaten, "tblKundenliste");
    imEdt(() -> {
      tabelle.changeSelection(iRow, 0, false, false);
      return null;
    });
  }

  @Test
  public void kundeWirdGefundenUndGeladen() throws Exception {
    // Anna is inserted first, so Gustav is expected in row 1 of the list.
    kundeInDerDatenbank("Anna");
    String kundeId = kundeInDerDatenbank("Gustav");
    alsVerkaeufer();
    kundeLaden();
    zeileMitTastatur(1);
    YROKunde kunde = feld(frm, "kunde");
    assertEquals(kundeId, kunde.getAsString("kunde_id"));
    assertEquals("Gustav", ((JTextField)feld(panKundendaten, "fldVorname")).getText());
    assertTrue(((JButton)feld(panKundendaten, "cmdLetzteAnfrage")).isEnabled());
  }

  @Test
  public void nachDemKundenwechselWirdDasAlteErgebnisNichtMehrAngeboten() throws Exception {
    kundeInDerDatenbank("Berta");
    alsVerkaeufer();
    produktsuche();
    // The question about changes is answered No, so switching customers discards the search.
    antworte("Änderungen", NEIN);
    kundeLaden();
    // After the switch, neither the save button nor the products tab may offer the old result.
    assertFalse(((JButton)feld(frm, "cmdAnfrageSpeichern")).isEnabled());
    JTabbedPane panMain = feld(frm, "panMain");
    assertFalse(panMain.isEnabledAt(panMain.indexOfTab("Produkte")));
  }

  @Test
  public void geaenderterKundeWirdVorDemWechselGespeichert() throws Exception {
    kundeInDerDatenbank("Anna");
    String kundeId = kundeInDerDatenbank("Gustav");
    alsVerkaeufer();
    kundeLaden();
    ((JTextField)feld(panKundendaten, "fldVorname")).setText("Annette");
    antworte("Änderungen", JA);
    zeileMitTastatur(1);
    // Sorting by first name puts Annette before Gustav, so LIMIT 1 returns the saved name.
    assertEquals("Annette", sql("SELECT vorname FROM kunden WHERE name = '" + name + "' ORDER BY vorname LIMIT 1"));
    assertEquals(kundeId, ((YROKunde)feld(frm, "kunde")).getAsString("kunde_id"));
    assertEquals("Annette", ((JTable)feld(panKundendaten, "tblKundenliste")).getValueAt(0, 0));
  }

  @Test
  public void kundeSpeichernVerwerfenLoeschen() throws Exception {
    alsVerkaeufer();
    JTextField fldName = feld(panKundendaten, "fldName");
    fldName.setText(name);
    ((JTextField)feld(panKundendaten, "fldTelefon")).setText("0123 4567");
    // Saving must write the phone number through kontaktdaten and assign a customer number.
    klicke(feld(panKundendaten, "cmdKundePost"));
    assertEquals("0123 4567", sql("SELECT telefon FROM kunden JOIN kontaktdaten USING (kontdat_id) WHERE name = '" + name + "'"));
    assertNotNull(sql("SELECT kundennr FROM kunden WHERE name = '" + name + "'"));
    fldName.setText("Anders");
    // Cancel restores the stored name from before the edit.
    klicke(feld(panKundendaten, "cmdKundeCancel"));
    assertEquals(name, fldName.getText());
    antworte("Bestätigung", JA);
    // Deleting after the confirmation removes the row, so the lookup returns null.
    klicke(feld(panKundendaten, "cmdKundeDelete"));
    assertNull(sql("SELECT kunde_id FROM kunden WHERE name = '" + name + "'"));
  }

  /** Kunde mit gespeicherten Bedingungen und einer letzten Anfrage, deren verkauftes Produkt bestellt ist. */
  private String kundeMitAnfrage(String bedingung612) throws Exception {
    // Creates a customer with two stored conditions, an order and a last request with two
    // products. Only the Basic product is sold and linked to the order. The text for condition 612
    // is a parameter so a caller can store one the current configuration no longer has. The
    // request id is returned.
    String kundeId = kundeInDerDatenbank("Anna");
    sql("INSERT INTO kundeneinsbed (kunde_id, einsbereich_id, einsatzbereich, einsbedingung_id, bedingung) VALUES ("
        + kundeId + ", 4, 'Fußlänge', 412, '25 bis 28 cm'), (" + kundeId + ", 6, 'Einsatzzweck', 612, '"
        + bedingung612 + "')");
    String bestellungId = sql("INSERT INTO bestellungen (haendler_id, status, bestelldatum) VALUES (1, 3, '2024-03-05')"
        + " RETURNING bestellung_id");
    String anfrageId = sql("INSERT INTO anfragen (haendler_id, kunde_id) VALUES (1, " + kundeId + ") RETURNING anfrage_id");
    sql("INSERT INTO anfrageprodukte (anfrage_id, produkt_id, ausfuehrung_id, prodart_id, bezeichnung, verkauft,"
        + " bestellung_id) VALUES (" + anfrageId + ", 8, 12, 4, 'Sohle Active 36-46', false, NULL), (" + anfrageId
        + ", 7, 10, 4, 'Sohle Basic 36-40', true, " + bestellungId + ")");
    return anfrageId;
  }

  @Test
  public void letzteAnfrageWiederherstellenUndStatusAendern() throws Exception {
    String anfrageId = kundeMitAnfrage("Touren");
    alsVerkaeufer();
    kundeLaden();
    // The condition is deselected first so that restoring visibly brings it back.
    fahrstilTaste(KeyEvent.VK_2);   // 'Touren' abwählen
    assertFalse(gewaehlteBedingungen().contains(612));
    klicke(feld(panKundendaten, "cmdLetzteAnfrage"));
    klicke(feld(panKundendaten, "cmdWiederHerstellen"));
    assertTrue(gewaehlteBedingungen().contains(612));
    assertTrue(gewaehlteBedingungen().contains(412));
    // The three labels joined by spaces must show the sold product, its order date and its order
    // status.
    assertEquals("Sohle Basic 36-40 05.03.2024 weitergeleitet", ((JLabel)feld(panKundendaten, "lblVorbestellt")).getText()
        + " " + ((JLabel)feld(panKundendaten, "lblBestelldatum")).getText() + " "
        + ((JLabel)feld(panKundendaten, "lblBestellstatus")).getText());
    JComboBox<?> status = feld(panKundendaten, "cmbAnfrageStatus");
    assertTrue(status.isEnabled());
    // Choosing nachbestellt and pressing the status button must report success and store status 5.
    statusWaehlen(status, "nachbestellt");
    Antwort geaendert = antworte(MELDUNG, OK);
    klicke(feld(panKundendaten, "cmdStatus"));
    assertTrue(geaendert.text().contains("Der Status wurde geändert."));
    assertEquals("5", sql("SELECT status FROM anfragen WHERE anfrage_id = " + anfrageId));
    // zurück auf "angefragt" wird abgelehnt
    statusWaehlen(status, "angefragt");
    Antwort fehler = antworte("Fehler", OK);
    klicke(feld(panKundendaten, "cmdStatus"));
    assertTrue(fehler.text().contains("Unzulässige Statusänderung der Anfrage"));
    assertEquals("5", sql("SELECT status FROM anfragen WHERE anfrage_id = " + anfrageId));
  }

  /**
   * Matches items by their toString(). If no item matches, the selection is unchanged; if several
   * match, the last one wins.
   */
  private static void statusWaehlen(JComboBox<?> status, String text) throws Exception {
    imEdt(() -> {
      for (int i = 0; i < status.getItemCount(); i++) {
        if (text.equals(String.valueOf(status.getItemAt(i)))) {
          status.setSelectedIndex(i);
        }
      }
      return null;
    });
  }

  @Test
  public void wiederherstellenMeldetNichtMehrVorhandeneBedingungen() throws Exception {
    kundeMitAnfrage("Touren (alte Konfiguration)");
    alsVerkaeufer();
    kundeLaden();
    klicke(feld(panKundendaten, "cmdLetzteAnfrage"));
    Antwort hinweis = antworte("Hinweis", OK);
    klicke(feld(panKundendaten, "cmdWiederHerstellen"));
    assertTrue(hinweis.text().contains("Einige Bedingungen"));
    assertFalse(gewaehlteBedingungen().contains(612));
  }

  @Test
  public void fahrprofilMitMausUndTastatur() throws Exception {
    alsVerkaeufer();
    // Weight and foot length alone leave the search disabled until a riding style key adds the
    // third condition.
    klicke(finde(bereich(3), AbstractButton.class, "2. 70 bis 90 kg"));
    klicke(finde(bereich(4), AbstractButton.class, "1. bis 25 cm"));
    assertFalse(((JButton)feld(frm, "cmdProduktsuche")).isEnabled());
    fahrstilTaste(KeyEvent.VK_3);
    assertEquals(new Vector<Integer>(Arrays.asList(312, 411, 613)), gewaehlteBedingungen());
    assertTrue(((JButton)feld(frm, "cmdProduktsuche")).isEnabled());
  }

  @Test
  public void produktsucheZeigtErgebnisseUndMarkiertVerkauft() throws Exception {
    alsVerkaeufer();
    PanErgebnis ergebnis = produktsuche();
    // The search lists three variants, and the window switches to the Produkte tab.
    assertEquals(3, ergebnis.evAusfuehrungen.getRowCount());
    JTabbedPane panMain = feld(frm, "panMain");
    assertEquals("Produkte", panMain.getTitleAt(panMain.getSelectedIndex()));
    JTable tabelle = feld(ergebnis, "tblTopProdukte");
    imEdt(() -> {
      // Ticks the sold column (column 2) of row 2, as a click in the table would.
      tabelle.setValueAt(Boolean.TRUE, 2, 2);
      return null;
    });
    Vector<obtavik.dbobjects.YROAusfuehrung> produkte = new Vector<>();
    Vector<Boolean> verkauft = new Vector<>();
    // getVerkauft fills both vectors; the expected sold flags are false then true.
    ergebnis.getVerkauft(produkte, verkauft);
    assertEquals(Arrays.asList(false, true), verkauft);
  }

  /** Neuer Kunde ohne Kontaktdaten: die Anfrage [F4] hat nur die Produktarten seiner eigenen Suche. */
  @Test
  public void anfrageMitF4FuerAnonymenKundenSpeichern() throws Exception {
    alsVerkaeufer();
    // zuerst eine Suche auch nach Sätteln (mit Sitzhaltung), dann ein neuer Kunde nur mit Einlegesohlen
    imEdt(() -> {
      // The seat bone distance and the visible "3. moderat" posture make the first search include
      // saddles as well.
      frm.setEinsteilbereich("sitzknochenabstand", 12f);
      return null;
    });
    for (JToggleButton haltung : alle(bereich(1), JToggleButton.class, new ArrayList<JToggleButton>())) {
      if ("3. moderat".equals(haltung.getText()) && haltung.getParent().isVisible()) {
        klicke(haltung);
      }
    }
    produktsuche();
    // The first search raises a warning, which is confirmed.
    antworte("Warnung", OK);
    // F2 starts a new customer, so the second search covers insoles only.
    taste(feld(frm, "cmdNeuerKunde"), KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
    PanErgebnis ergebnis = produktsuche();
    imEdt(() -> {
      ((JTable)feld(ergebnis, "tblTopProdukte")).setValueAt(Boolean.TRUE, 1, 2);
      return null;
    });
    // The answers cover each step of saving: No contact data, the untitled notice, the save
    // question and the anonymous customer note.
    antworte("Kontaktdaten", NEIN);
    antworte("", OK);
    antworte("Speichern ?", OK);
    Antwort anonym = antworte("Anonymer Kunde", OK);
    taste(feld(frm, "cmdAnfrageSpeichern"), KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
    anonym.text();
    String kundeId = ((YROKunde)feld(frm, "kunde")).getAsString("kunde_id");
    // The anonymous customer is stored without a name.
    assertNull(sql("SELECT name FROM kunden WHERE kunde_id = " + kundeId));
    // Both stored products have product type 4, so no saddle from the earlier search carries over.
    assertEquals("4 4", sql("SELECT string_agg(p.prodart_id::text, ' ') FROM anfrageprodukte p JOIN anfragen a"
        + " USING (anfrage_id) WHERE a.kunde_id = " + kundeId));
    // Exactly one product is stored as sold, the row ticked above.
    assertEquals("1", sql("SELECT count(*) FROM anfrageprodukte p JOIN anfragen a USING (anfrage_id)"
        + " WHERE a.kunde_id = " + kundeId + " AND p.verkauft"));
    // Three condition rows match what produktsuche sets: foot length, weight and riding style.
    assertEquals("3", sql("SELECT count(*) FROM kundeneinsbed WHERE kunde_id = " + kundeId));
  }

  /** Schließt der Verkäufer die Frage "Speichern ?" mit dem Fensterknopf, wird nichts gespeichert. */
  @Test
  public void geschlosseneSpeichernFrageSpeichertNichts() throws Exception {
    alsVerkaeufer();
    produktsuche();
    // The request count is taken before the attempt so it can be compared afterwards.
    String anfragen = sql("SELECT count(*) FROM anfragen");
    antworte("Kontaktdaten", NEIN);
    antworte("", OK);
    antworte("Speichern ?", JA);
    // OK is disabled and the dialog gets a window-closing event, which is closing it with the
    // window button.
    Antwort speichern = bediene("Speichern ?", OK, dialog -> {
      finde(dialog, AbstractButton.class, OK).setEnabled(false);
      ((Window)dialog).dispatchEvent(new WindowEvent((Window)dialog, WindowEvent.WINDOW_CLOSING));
    });
    klicke(feld(frm, "cmdAnfrageSpeichern"));
    speichern.text();
    assertEquals(anfragen, sql("SELECT count(*) FROM anfragen"));
  }

  @Test
  public void ohneKontaktdatenFuehrtJaZurueckZuDenKundendaten() throws Exception {
    alsVerkaeufer();
    produktsuche();
    // Answering Yes to the contact data question returns to the customer panel, and the customer
    // stays unsaved.
    antworte("Kontaktdaten", JA);
    klicke(feld(frm, "cmdAnfrageSpeichern"));
    assertEquals(panKundendaten, ((JTabbedPane)feld(frm, "panMain")).getSelectedComponent());
    assertTrue(((YROKunde)feld(frm, "kunde")).getPkFieldValue().isNull());
  }

  @Test
  public void geaenderteBedingungenGeltenAlsUngesicherteAenderung() throws Exception {
    kundeInDerDatenbank("Clara");
    alsVerkaeufer();
    kundeLaden();
    // A freshly loaded customer has no changes, a riding style key adds one, and saving clears it.
    assertFalse(panKundendaten.hasChanged());
    fahrstilTaste(KeyEvent.VK_4);
    assertTrue(panKundendaten.hasChanged());
    klicke(feld(panKundendaten, "cmdKundePost"));
    assertFalse(panKundendaten.hasChanged());
  }

  @Test
  public void beendenMitUngesichertenAenderungenFragtUndBleibtOffen() throws Exception {
    alsVerkaeufer();
    ((JTextField)feld(panKundendaten, "fldName")).setText(name);
    // Yes to the unsaved changes question keeps the window open on the customer panel.
    antworte("Ungesicherte Änderungen", JA);
    klicke(feld(frm, "mniBeenden"));
    assertTrue(frm.isDisplayable());
    assertEquals(panKundendaten, ((JTabbedPane)feld(frm, "panMain")).getSelectedComponent());
  }

  /** Ein leeres neues Passwort wird abgelehnt, ein wiederholtes neues gesetzt. */
  @Test
  public void passwortAendern() throws Exception {
    alsVerkaeufer();
    // A one-element array serves as a mutable counter inside the lambda: the first fill uses an
    // empty new password and the second uses "neu-" plus PASSWORT.
    int[] versuch = {0};
    Consumer<Container> ausfuellen = dialog -> {
      List<JPasswordField> felder = alle(dialog, JPasswordField.class, new ArrayList<JPasswordField>());
      String neu = versuch[0]++ == 0 ? "" : "neu-" + PASSWORT;
      felder.get(0).setText(PASSWORT);
      felder.get(1).setText(neu);
      felder.get(2).setText(neu);
    };
    bediene("Passwort ändern", "O.K.", ausfuellen);
    Antwort leer = antworte("Hinweis", OK);
    bediene("Passwort ändern", "O.K.", ausfuellen);
    Antwort meldung = antworte("Passwort ändern", OK);
    try {
      klicke(feld(frm, "mniPasswort"));
      assertTrue(leer.text().contains("Das neue Passwort darf nicht leer sein."));
      assertTrue(meldung.text().contains("Das Passwort wurde geändert."));
      // Connecting with the new password proves the change; finally restores the old one for later
      // tests.
      DriverManager.getConnection(url(), LOGIN, "neu-" + PASSWORT).close();
    } finally {
      sql("ALTER ROLE " + LOGIN + " PASSWORD '" + PASSWORT + "'");
    }
  }

  @Test
  public void infoZeigtBenutzerUndDatenbankversion() throws Exception {
    alsVerkaeufer();
    Antwort info = antworte("Info", "O.K.");
    klicke(feld(frm, "mniInfo"));
    assertTrue(info.text().contains("Benutzer: " + LOGIN));
    assertTrue(info.text().contains("Datenbankversion: 1.2.11"));
  }

  @Test
  public void connectionTimeoutSetzen() throws Exception {
    session = sitzung();
    frm = navigator(session, "Händler");
    // The input dialog is answered with 5, which must appear as TIMEOUT in the configuration.
    antworte(EINGABE, OK, "5");
    Antwort meldung = antworte(MELDUNG, OK);
    klicke(feld(frm, "mniTimeout"));
    assertTrue(meldung.text().contains("Das Timeout wurde neu gesetzt."));
    assertEquals("5", config.findValue("TIMEOUT"));
  }

  @Test
  public void imageCacheLoeschen() throws Exception {
    session = sitzung();
    frm = navigator(session, "Händler");
    File bild = new File(home, "cache/images/sattel_komfort.jpg");
    assertTrue(bild.createNewFile());
    // The images listing includes the thumbs directory, which the -1 removes. For example, images
    // holding the new file and thumbs, with thumbs empty, gives 2 - 1 + 0 = 1.
    int vorher = new File(home, "cache/images").list().length - 1 + new File(home, "cache/images/thumbs").list().length;
    antworte("Hinweis", OK);
    Antwort meldung = antworte(MELDUNG, OK);
    klicke(feld(frm, "mniClearCache"));
    assertTrue(meldung.text().contains(vorher + " Dateien wurden gelöscht."));
    // Clearing must delete the new file and leave thumbs empty.
    assertFalse(bild.exists());
    assertEquals(0, new File(home, "cache/images/thumbs").list().length);
  }
}
