package obtavik.panels;

import static obtavik.NavigatorHilfe.antworte;
import static obtavik.NavigatorHilfe.feld;
import static obtavik.NavigatorHilfe.imEdt;
import static obtavik.NavigatorHilfe.klicke;
import static obtavik.NavigatorHilfe.meldungen;
import static obtavik.NavigatorHilfe.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

import obtavik.NavigatorHilfe;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YEVShophinweise;
import obtavik.dbobjects.YQLAusfuehrungen;
import obtavik.dbobjects.YRLBestellungen;
import obtavik.dbobjects.YROHaendler;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Bestellungen des Händlers (J34-J36) über PanBestellungen, gebaut wie in FrmNavigator 007.
 */
public class PanBestellungenTest {

  /** Titel von JOptionPane.showMessageDialog ohne eigenen Titel */
  private static final String MELDUNG = UIManager.getString("OptionPane.messageDialogTitle", Locale.GERMANY);

  private static Locale locale;
  private PanBestellungen pan;

  /** Das Programm rechnet mit einem deutschen Rechner (Datumsformate der Sitzung). */
  @BeforeClass
  public static void deutsch() {
    locale = Locale.getDefault();
    Locale.setDefault(Locale.GERMANY);
  }

  @AfterClass
  public static void zurueck() {
    Locale.setDefault(locale);
  }

  @Before
  public void setUp() throws Exception {
    YObtavikSession session = NavigatorHilfe.sitzung();
    pan = imEdt(() -> {
      YROHaendler haendler = new YROHaendler(session);
      haendler.fetch();
      YEVShophinweise shophinweise = new YEVShophinweise(session);
      shophinweise.fetch();
      return new PanBestellungen(new JFrame(), session, haendler, shophinweise);
    });
    meldungen.setLength(0);
    antworte("Fehler", "OK");
  }

  /** Stückzahl der ersten Ausführung eintragen und abschicken (J34) */
  @Test
  public void bestellungAbschicken() throws Exception {
    String ausfuehrungId = ((YQLAusfuehrungen)feld(pan, "ausfuehrungen")).getAsString(0, "ausfuehrung_id");
    ((JTextField[])feld(pan, "fldStueckzahlen"))[0].setText("2");
    antworte("Hinweis", "OK");
    antworte(MELDUNG, "OK");
    klicke(feld(pan, "cmdAbschicken"));

    assertTrue(meldungen.toString(), meldungen.toString().contains("weitergeletet"));
    String id = sql("SELECT max(bestellung_id) FROM bestellungen");
    assertEquals("3", sql("SELECT status FROM bestellungen WHERE bestellung_id = " + id));
    assertEquals("2 " + ausfuehrungId, sql("SELECT menge || ' ' || ausfuehrung_id FROM bestellpos WHERE bestellung_id = " + id));
    assertEquals("1", sql("SELECT count(*) FROM postausgang WHERE bestellung_id = " + id));
  }

  /** Offene verkaufte Ausführung in die Bestellung übernehmen, abschicken, als erledigt speichern (J35) */
  @Test
  public void verkaufteUebernehmen() throws Exception {
    String ausfuehrungId = ((YQLAusfuehrungen)feld(pan, "ausfuehrungen")).getAsString(1, "ausfuehrung_id");
    String apId = sql("WITH a AS (INSERT INTO anfragen (haendler_id) VALUES (1) RETURNING anfrage_id) "
        + "INSERT INTO anfrageprodukte (anfrage_id, ausfuehrung_id, bezeichnung, verkauft) "
        + "SELECT anfrage_id, " + ausfuehrungId + ", 'Testprodukt', true FROM a RETURNING anfrageprodukt_id");
    String offen = sql("SELECT count(*) FROM anfrageprodukte WHERE NOT erledigt AND ausfuehrung_id = " + ausfuehrungId);
    setUp();
    klicke(feld(pan, "cmdHinzufuegen"));
    assertEquals(offen, ((JTextField[])feld(pan, "fldStueckzahlen"))[1].getText());

    antworte("Hinweis", "OK");
    antworte("", UIManager.getString("OptionPane.yesButtonText", Locale.GERMANY));
    antworte(MELDUNG, "OK");
    klicke(feld(pan, "cmdAbschicken"));

    String id = sql("SELECT max(bestellung_id) FROM bestellungen");
    assertEquals("true " + id, sql("SELECT erledigt || ' ' || bestellung_id FROM anfrageprodukte WHERE anfrageprodukt_id = " + apId));
  }

  /** Abgeschickte Bestellung als eingegangen speichern; zurücksetzen wird abgelehnt (J36) */
  @Test
  public void statusAendern() throws Exception {
    String id = sql("INSERT INTO bestellungen (haendler_id, status, bestelldatum, sofort) "
        + "VALUES (1, 3, current_date, true) RETURNING bestellung_id");
    klicke(feld(pan, "cmdFetch"));
    JTable tbl = feld(pan, "tblBestellungen");
    int zeile = ((YRLBestellungen)feld(pan, "bestellungen")).find(id, "bestellung_id");
    imEdt(() -> {
      tbl.setValueAt("eingegangen", zeile, 2);
      return null;
    });
    klicke(feld(pan, "cmdStatusaenderung"));
    assertEquals("6", sql("SELECT status FROM bestellungen WHERE bestellung_id = " + id));

    imEdt(() -> {
      tbl.setValueAt("weitergeleitet", zeile, 2);
      return null;
    });
    antworte("Fehler", "OK");
    klicke(feld(pan, "cmdStatusaenderung"));
    assertTrue(meldungen.toString(), meldungen.toString().contains("Unzulässige Statusänderung"));
    assertEquals("6", sql("SELECT status FROM bestellungen WHERE bestellung_id = " + id));
  }
}
