package obtavik.panels;

import static obtavik.NavigatorHilfe.antworte;
import static obtavik.NavigatorHilfe.feld;
import static obtavik.NavigatorHilfe.imEdt;
import static obtavik.NavigatorHilfe.klicke;
import static obtavik.NavigatorHilfe.meldungen;
import static obtavik.NavigatorHilfe.sql;
import static org.junit.Assert.assertEquals;


import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import obtavik.NavigatorHilfe;
import obtavik.YObtavikSession;

import org.junit.Before;
import org.junit.Test;

/**
 * Auswertungen des Händlers für einen Zeitraum (J39) über PanAuswertungen, gebaut wie in
 * FrmNavigator 007. Im Februar 2001 liegt nur die Anfrage dieses Tests. Den Export (J40) prüft
 * HaendlerTabsTest.
 */
public class PanAuswertungenTest {

  private PanAuswertungen pan;

  @Before
  public void setUp() throws Exception {
    sql("DELETE FROM anfragen WHERE datum = '2001-02-10'; DELETE FROM kunden WHERE kundennr = 'D-2001'");
    sql("WITH k AS (INSERT INTO kunden (haendler_id, kundennr, name, vorname) "
        + "VALUES (1, 'D-2001', 'Auswertung', 'Anna') RETURNING kunde_id), "
        + "e AS (INSERT INTO kundeneinsbed (kunde_id, einsatzbereich, bedingung) "
        + "SELECT kunde_id, 'Testbereich', 'Testbedingung' FROM k), "
        + "a AS (INSERT INTO anfragen (haendler_id, pers_id, kunde_id, datum) "
        + "SELECT 1, 2, kunde_id, '2001-02-10' FROM k RETURNING anfrage_id) "
        + "INSERT INTO anfrageprodukte (anfrage_id, bezeichnung, verkauft, erledigt) SELECT anfrage_id, 'Testsattel', true, true FROM a");
    YObtavikSession session = NavigatorHilfe.sitzung();
    pan = imEdt(() -> new PanAuswertungen(new JFrame(), session));
    ((JTextField)feld(pan, "fldAb")).setText("01.02.2001");
    ((JTextField)feld(pan, "fldBis")).setText("28.02.2001");
    meldungen.setLength(0);
    antworte("Fehler", "OK");
  }

  @Test
  public void auswerten() throws Exception {
    klicke(feld(pan, "cmdStart"));
    assertEquals(meldungen.toString(), "Testsattel D-2001 Anna Auswertung", zeile(feld(pan, "tblAnfragen")).substring(11));
    assertEquals("Testsattel 1", zeile(feld(pan, "tblTopProdukte")));
    assertEquals("Testbereich 1 Testbedingung", zeile(feld(pan, "tblTopEinsatzbereiche")));
    assertEquals("1 " + sql("SELECT vorname || ' ' || name FROM personen WHERE pers_id = 2"),
        zeile(feld(pan, "tblTopVerkaeufer")));
  }

  /** Die einzige Zeile der Tabelle, ihre nicht leeren Zellen durch Leerzeichen getrennt */
  private static String zeile(JTable tbl) throws Exception {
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
