/*
 * Exercises the orders panel by sending a new order, taking over a customer's sold product and
 * changing an order's status. @Before resets the start data, and each test calls reiter only after
 * its extra SQL setup, so the panel loads the seeded rows when it is built. Panel members are
 * reached by name through feld. Dialogs are answered in advance with antworte, and results are
 * checked by SQL against bestellungen, bestellpos, postausgang and anfragen.
 */
package obtavik.panels;

import static obtavik.NavigatorHilfe.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import obtavik.YObtavikSession;
import obtavik.dbobjects.YEVShophinweise;
import obtavik.dbobjects.YQLAusfuehrungen;
import obtavik.dbobjects.YRLBestellungen;
import obtavik.dbobjects.YROHaendler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Bestellungen des Händlers über PanBestellungen, gebaut wie in FrmNavigator 007.
 */
public class PanBestellungenTest {

  private YObtavikSession session;
  private PanBestellungen pan;

  @Before
  public void vorbereiten() throws Exception {
    startdaten();
  }

  @After
  public void schliessen() throws Exception {
    aufraeumen(null, session);
  }

  /** Der Reiter "Bestellungen" wie FrmNavigator 007 ihn baut. */
  private void reiter() throws Exception {
    // The session is opened here rather than in @Before, so each test can insert its own rows
    // before the panel reads them.
    session = sitzung();
    pan = imEdt(() -> {
      YROHaendler haendler = new YROHaendler(session);
      haendler.fetch();
      YEVShophinweise shophinweise = new YEVShophinweise(session);
      shophinweise.fetch();
      return new PanBestellungen(new JFrame(), session, haendler, shophinweise);
    });
  }

  /** Stückzahl der ersten Ausführung eintragen und abschicken */
  @Test
  public void bestellungAbschicken() throws Exception {
    reiter();
    // The first catalog row's id is kept so that the saved position can be matched to it.
    String ausfuehrungId = ((YQLAusfuehrungen)feld(pan, "ausfuehrungen")).getAsString(0, "ausfuehrung_id");
    ((JTextField[])feld(pan, "fldStueckzahlen"))[0].setText("2");
    // Both answers are registered before the click, in the order the dialogs come up: first the
    // hint, then the closing message, whose text is kept.
    antworte("Hinweis", OK);
    Antwort meldung = antworte(MELDUNG, OK);
    klicke(feld(pan, "cmdAbschicken"));

    assertTrue(meldung.text(), meldung.text().contains("weitergeletet"));
    // The newest order id is taken as the one just sent; status 3, the position and one
    // postausgang row are checked for it.
    String id = sql("SELECT max(bestellung_id) FROM bestellungen");
    assertEquals("3", sql("SELECT status FROM bestellungen WHERE bestellung_id = " + id));
    assertEquals("2 " + ausfuehrungId, sql("SELECT menge || ' ' || ausfuehrung_id FROM bestellpos WHERE bestellung_id = " + id));
    assertEquals("1", sql("SELECT count(*) FROM postausgang WHERE bestellung_id = " + id));
  }

  /**
   * Die offene verkaufte Ausführung einer Kundin in die Bestellung eintragen und abschicken: sie ist
   * erledigt und bestellt, und die Kundin steht unter den Verkäufen der Bestellung, wo der Status
   * ihrer Anfrage erhöht wird.
   */
  @Test
  public void verkaufteUebernehmen() throws Exception {
    // Creates a customer and an inquiry in one statement; the returned anfrage_id is used for the
    // products and for the status check at the end.
    String anfrageId = sql("WITH k AS (INSERT INTO kunden (haendler_id, kundennr, name, vorname) "
        + "VALUES (1, '1001', 'Berger', 'Anna') RETURNING kunde_id) "
        + "INSERT INTO anfragen (haendler_id, kunde_id) SELECT 1, kunde_id FROM k RETURNING anfrage_id");
    // nur das verkaufte Produkt wird bestellt, nicht das nur angebotene
    sql("INSERT INTO anfrageprodukte (anfrage_id, ausfuehrung_id, bezeichnung, verkauft) VALUES ("
        + anfrageId + ", 3, 'Sattel Sport 12 cm', false), (" + anfrageId + ", 4, 'Sattel Sport 14 cm', true)");
    reiter();
    JTextField[] stueckzahlen = feld(pan, "fldStueckzahlen");
    YQLAusfuehrungen katalog = feld(pan, "ausfuehrungen");
    // Hinzufuegen fills the quantity fields from the customer's open sold products. The fields are
    // indexed by the catalog row found by ausfuehrung_id: version 4 gets 1, and the offered-only
    // version 3 stays empty.
    klicke(feld(pan, "cmdHinzufuegen"));
    assertEquals("", stueckzahlen[katalog.find("3", "ausfuehrung_id")].getText());
    assertEquals("1", stueckzahlen[katalog.find("4", "ausfuehrung_id")].getText());

    antworte("Hinweis", OK);
    // Between the hint and the final message, a question with an empty title is answered with Yes.
    antworte("", JA);
    antworte(MELDUNG, OK);
    klicke(feld(pan, "cmdAbschicken"));
    String id = sql("SELECT max(bestellung_id) FROM bestellungen");
    // Only one product is marked verkauft, so this single-value query shows that it is done and
    // linked to the new order.
    assertEquals("true " + id, sql("SELECT erledigt || ' ' || bestellung_id FROM anfrageprodukte WHERE verkauft"));

    klicke(feld(pan, "cmdFetch"));
    JTable tbl = feld(pan, "tblBestellungen");
    JTable verkaeufe = feld(pan, "tblBestellanfragen");
    // The order's row index is looked up in the list behind the table, which relies on the table
    // rows following the list order.
    int zeile = ((YRLBestellungen)feld(pan, "bestellungen")).find(id, "bestellung_id");
    String kundin = imEdt(() -> {
      tbl.setRowSelectionInterval(zeile, zeile);
      // Selecting the order first fills the sales table; column 9 then takes the new inquiry
      // status.
      verkaeufe.setValueAt("nachbestellt", 0, 9);
      return verkaeufe.getRowCount() + " " + verkaeufe.getValueAt(0, 1) + " " + verkaeufe.getValueAt(0, 3);
    });
    assertEquals("1 Sattel Sport 14 cm Berger", kundin);
    klicke(feld(pan, "cmdStatusaenderung"));
    // Applying the status change raises the inquiry's status to 5.
    assertEquals("5", sql("SELECT status FROM anfragen WHERE anfrage_id = " + anfrageId));
  }

  /**
   * Abgeschickte Bestellung als eingegangen speichern, die Positionsliste zeigt danach weiter ihre
   * Positionen; zurücksetzen wird abgelehnt.
   */
  @Test
  public void statusAendern() throws Exception {
    // Creates two sent orders with status 3 on different days, each with one position, so
    // selecting one must show only its own position.
    String id = sql("INSERT INTO bestellungen (haendler_id, status, bestelldatum, sofort) "
        + "VALUES (1, 3, current_date, true) RETURNING bestellung_id");
    String andere = sql("INSERT INTO bestellungen (haendler_id, status, bestelldatum, sofort) "
        + "VALUES (1, 3, current_date + 1, true) RETURNING bestellung_id");
    sql("INSERT INTO bestellpos (bestellung_id, pos_nr, bezeichnung, menge, ekpreis, preiseinheit, gesamtpreis) "
        + "VALUES (" + id + ", 1, 'Testposition', 1, 1, 1, 1), (" + andere + ", 1, 'Andere', 1, 1, 1, 1)");
    reiter();
    klicke(feld(pan, "cmdFetch"));
    JTable tbl = feld(pan, "tblBestellungen");
    JTable tblPos = feld(pan, "tblBestellpos");
    int zeile = ((YRLBestellungen)feld(pan, "bestellungen")).find(id, "bestellung_id");
    // die Positionsliste wird neu gezeigt, mit den Positionen der ausgewählten Bestellung
    String pos = imEdt(() -> {
      StringBuilder neu = new StringBuilder();
      // The listener records whether the position model fired during the selection and the status
      // edit; only the first "neu " is kept, so several events still give "neu ".
      tblPos.getModel().addTableModelListener(e -> neu.append("neu "));
      tbl.setRowSelectionInterval(zeile, zeile);
      // Column 2 holds the status; "eingegangen" must be stored as 6 by the status change.
      tbl.setValueAt("eingegangen", zeile, 2);
      return neu.substring(0, Math.min(4, neu.length())) + tblPos.getRowCount() + " " + tblPos.getValueAt(0, 2);
    });
    assertEquals("neu 1 Testposition", pos);
    klicke(feld(pan, "cmdStatusaenderung"));
    assertEquals("6", sql("SELECT status FROM bestellungen WHERE bestellung_id = " + id));
    // After saving, the position table must still show the same single position.
    assertEquals("1 Testposition", imEdt(() -> tblPos.getRowCount() + " " + tblPos.getValueAt(0, 2)));

    imEdt(() -> {
      tbl.setValueAt("weitergeleitet", zeile, 2);
      return null;
    });
    // Going back to weitergeleitet must be refused in an error dialog, and the stored status stays
    // 6.
    Antwort fehler = antworte("Fehler", OK);
    klicke(feld(pan, "cmdStatusaenderung"));
    assertTrue(fehler.text(), fehler.text().contains("Unzulässige Statusänderung"));
    assertEquals("6", sql("SELECT status FROM bestellungen WHERE bestellung_id = " + id));
  }
}
