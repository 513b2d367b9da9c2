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
import obtavik.dbobjects.YRLAnfrageBestellt;
import obtavik.dbobjects.YRLBestellungen;
import obtavik.dbobjects.YROHaendler;

import org.junit.Before;
import org.junit.Test;

/**
 * Bestellungen des Händlers (J34-J36) über PanBestellungen, gebaut wie in FrmNavigator 007.
 */
public class PanBestellungenTest {

  /** Titel von JOptionPane.showMessageDialog ohne eigenen Titel */
  private static final String MELDUNG = UIManager.getString("OptionPane.messageDialogTitle", Locale.GERMANY);

  private PanBestellungen pan;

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
    // nur angebotene, nicht verkaufte Produkte werden nicht bestellt
    sql("INSERT INTO anfrageprodukte (anfrage_id, ausfuehrung_id, bezeichnung) "
        + "SELECT anfrage_id, " + ausfuehrungId + ", 'Testangebot' FROM anfrageprodukte WHERE anfrageprodukt_id = " + apId);
    String offen = sql("SELECT count(*) FROM anfrageprodukte WHERE verkauft AND NOT erledigt AND ausfuehrung_id = " + ausfuehrungId);
    setUp();
    // offene Posten anderer Tests ohne Ausführung im Katalog melden sich je mit einer Meldung
    YRLAnfrageBestellt offene = feld(pan, "anfrageBestellt");
    YQLAusfuehrungen katalog = feld(pan, "ausfuehrungen");
    int n = 0;
    for (int i = 0; i < offene.getRowCount(); i++) {
      n += katalog.find(offene.getAsString(i, "ausfuehrung_id"), "ausfuehrung_id") < 0 ? 1 : 0;
    }
    int nMeldungen = n;
    new Thread(() -> {
      try {
        for (int i = 0; i < nMeldungen; i++) {
          antworte(MELDUNG, "OK").join();
          Thread.sleep(300);
        }
      } catch (InterruptedException e) {
        return;
      }
    }).start();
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
    sql("INSERT INTO bestellpos (bestellung_id, pos_nr, bezeichnung, menge, ekpreis, preiseinheit, gesamtpreis) "
        + "VALUES (" + id + ", 1, 'Testposition', 1, 1, 1, 1)");
    klicke(feld(pan, "cmdFetch"));
    JTable tbl = feld(pan, "tblBestellungen");
    JTable tblPos = feld(pan, "tblBestellpos");
    int zeile = ((YRLBestellungen)feld(pan, "bestellungen")).find(id, "bestellung_id");
    // die Positionsliste wird neu gezeigt, mit den Positionen der ausgewählten Bestellung
    String pos = imEdt(() -> {
      StringBuilder neu = new StringBuilder();
      tblPos.getModel().addTableModelListener(e -> neu.append("neu "));
      tbl.setRowSelectionInterval(zeile, zeile);
      tbl.setValueAt("eingegangen", zeile, 2);
      return neu.substring(0, Math.min(4, neu.length())) + tblPos.getRowCount() + " " + tblPos.getValueAt(0, 2);
    });
    assertEquals("neu 1 Testposition", pos);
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
