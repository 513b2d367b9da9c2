/*
 * Checks the four result tables of the evaluation panel against one seeded inquiry. setUp resets
 * the start data and inserts a customer with one use condition and one sold, completed inquiry
 * product dated inside the chosen period. It then builds the panel and sets the from and to
 * fields. The test clicks start and reads each table's single row as text through zeile.
 */
package obtavik.panels;

import static obtavik.NavigatorHilfe.*;
import static org.junit.Assert.assertEquals;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import obtavik.YObtavikSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Auswertungen des Händlers für einen Zeitraum über PanAuswertungen, gebaut wie in
 * FrmNavigator 007. Im Februar 2001 liegt nur die Anfrage dieses Tests. Den Export prüft
 * HaendlerTabsTest.
 */
public class PanAuswertungenTest {

  private YObtavikSession session;
  private PanAuswertungen pan;

  @Before
  public void setUp() throws Exception {
    startdaten();
    // The inserts are chained through CTEs, so the new kunde_id and anfrage_id flow into the
    // dependent rows in one statement; dealer 1 and salesperson pers_id 2 must exist in the start
    // data.
    sql("WITH k AS (INSERT INTO kunden (haendler_id, kundennr, name, vorname) "
        + "VALUES (1, 'D-2001', 'Auswertung', 'Anna') RETURNING kunde_id), "
        + "e AS (INSERT INTO kundeneinsbed (kunde_id, einsatzbereich, bedingung) "
        + "SELECT kunde_id, 'Testbereich', 'Testbedingung' FROM k), "
        + "a AS (INSERT INTO anfragen (haendler_id, pers_id, kunde_id, datum) "
        + "SELECT 1, 2, kunde_id, '2001-02-10' FROM k RETURNING anfrage_id) "
        + "INSERT INTO anfrageprodukte (anfrage_id, bezeichnung, verkauft, erledigt) SELECT anfrage_id, 'Testsattel', true, true FROM a");
    session = sitzung();
    pan = imEdt(() -> new PanAuswertungen(new JFrame(), session));
    ((JTextField)feld(pan, "fldAb")).setText("01.02.2001");
    ((JTextField)feld(pan, "fldBis")).setText("28.02.2001");
  }

  @After
  public void schliessen() throws Exception {
    aufraeumen(null, session);
  }

  @Test
  public void auswerten() throws Exception {
    klicke(feld(pan, "cmdStart"));
    // substring(11) drops the first eleven characters, the date cell and the space after it, so
    // only the remaining cells are compared.
    assertEquals("Testsattel D-2001 Anna Auswertung", zeile(feld(pan, "tblAnfragen")).substring(11));
    assertEquals("Testsattel 1", zeile(feld(pan, "tblTopProdukte")));
    assertEquals("Testbereich 1 Testbedingung", zeile(feld(pan, "tblTopEinsatzbereiche")));
    // The salesperson's name is read from the database, so the expected text follows whatever
    // personen holds for pers_id 2.
    assertEquals("1 " + sql("SELECT vorname || ' ' || name FROM personen WHERE pers_id = 2"),
        zeile(feld(pan, "tblTopVerkaeufer")));
  }

  /** Die einzige Zeile der Tabelle, ihre nicht leeren Zellen durch Leerzeichen getrennt */
  private static String zeile(JTable tbl) throws Exception {
    // Asserts a single row, then joins its non-null, non-empty cells with single spaces, so blank
    // columns leave no double spaces; for example, cells "Testsattel", "" and 1 give "Testsattel
    // 1".
    return imEdt(() -> {
      assertEquals(1, tbl.getRowCount());
      StringBuilder s = new StringBuilder();
      for (int i = 0; i < tbl.getColumnCount(); i++) {
        Object wert = tbl.getValueAt(0, i);
        if (wert != null && wert.toString().length() > 0) {
          s.append(s.length() > 0 ? " " : "").append(wert);
        }
      }
      return s.toString();
    });
  }
}
