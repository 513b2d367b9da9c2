/*
 * Manages salespeople through the panel's table and password fields and checks both personen and
 * the database roles. A created login must be a role that can log in with the given password, a
 * changed password must work, and deletion must drop the role. Start data and a session are set up
 * per test. @After also deletes the inquiries, the test user, persons named Dealer… and the role,
 * so no login is left behind.
 */
package obtavik.panels;

import static obtavik.NavigatorHilfe.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.JPasswordField;
import javax.swing.JTable;

import obtavik.YObtavikSession;
import obtavik.dbobjects.YROHaendler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Verkäufer des Händlers über PanVerkaeufer, gebaut wie in FrmNavigator 007: anlegen mit
 * Login und Passwort, ändern, löschen.
 */
public class PanVerkaeuferTest {

  /**
   * The full login with the dealer's suffix, as the panel must complete it from "dealer_vk".
   */
  private static final String LOGIN = "dealer_vk@10001";
  private YObtavikSession session;

  @Before
  public void vorbereiten() throws Exception {
    startdaten();
    session = sitzung();
  }

  @After
  public void schliessen() throws Exception {
    aufraeumen(null, session);
    sql("DELETE FROM anfragen; DELETE FROM benutzer WHERE name = '" + LOGIN + "'; DELETE FROM personen WHERE name LIKE 'Dealer%'; "
        + "DROP ROLE IF EXISTS \"" + LOGIN + "\"");
  }

  /** Der Reiter "(Weitere) Verkäufer" wie FrmNavigator 007 ihn baut. */
  private PanVerkaeufer reiter() throws Exception {
    return imEdt(() -> {
      YROHaendler haendler = new YROHaendler(session);
      haendler.fetch();
      return new PanVerkaeufer(session, haendler);
    });
  }

  @Test
  public void verkaeuferVerwalten() throws Exception {
    PanVerkaeufer pan = reiter();
    JTable tbl = feld(pan, "tblVerkaeufer");
    JPasswordField passwd = feld(pan, "fldPasswort");
    JPasswordField passwd2 = feld(pan, "fldPasswort2");

    // anlegen; der Login ohne "@<kundennr>" wird auf Rückfrage ergänzt
    klicke(feld(pan, "cmdInsert"));
    // cmdInsert appends a row, so the new salesperson is edited in the last row; columns 0 to 2
    // are surname, first name and login.
    int zeile = tbl.getRowCount() - 1;
    imEdt(() -> {
      tbl.setValueAt("Dealertest", zeile, 0);
      tbl.setValueAt("Vera", zeile, 1);
      tbl.setValueAt("dealer_vk", zeile, 2);
      passwd.setText("geheim1");
      passwd2.setText("geheim1");
      return null;
    });
    // Posting a login without the suffix opens this dialog, and its text must name the completed
    // login.
    Antwort ungueltig = antworte("Ungültiger Login-Name", OK);
    klicke(feld(pan, "cmdPost"));
    assertTrue(ungueltig.text(), ungueltig.text().contains("dealer_vk@10001"));
    // pg_roles reports rolcanlogin as "t" once the panel has created the database role.
    assertEquals("t", sql("SELECT rolcanlogin FROM pg_roles WHERE rolname = '" + LOGIN + "'"));
    anmelden("geheim1");

    // ändern: Vorname und Passwort
    int z = imEdt(() -> {
      // The new login is searched by column 2 instead of reusing the insert row; the found index
      // is kept for the deletion below.
      for (int i = 0; i < tbl.getRowCount(); i++) {
        if (LOGIN.equals(String.valueOf(tbl.getValueAt(i, 2)))) {
          tbl.setRowSelectionInterval(i, i);
          tbl.setValueAt("Veronika", i, 1);
          passwd.setText("geheim2");
          passwd2.setText("geheim2");
          return i;
        }
      }
      return -1;
    });
    klicke(feld(pan, "cmdPost"));
    assertEquals("Veronika", sql("SELECT vorname FROM personen WHERE name = 'Dealertest'"));
    // Logging in with the new password shows that the role's password changed, not just the person
    // row.
    anmelden("geheim2");

    // löschen
    imEdt(() -> {
      tbl.setRowSelectionInterval(z, z);
      return null;
    });
    // Delete only marks the selected row; the following post removes both the person and the role.
    klicke(feld(pan, "cmdDelete"));
    klicke(feld(pan, "cmdPost"));
    assertNull(sql("SELECT rolname FROM pg_roles WHERE rolname = '" + LOGIN + "'"));
    assertNull(sql("SELECT vorname FROM personen WHERE name = 'Dealertest'"));
  }

  /** Ein Verkäufer mit Anfragen wird nicht gelöscht; der Händler bekommt den Rat, den Login zu leeren. */
  @Test
  public void verkaeuferMitAnfragenBleibt() throws Exception {
    // Inserts a person and one inquiry that refers to it; the id is drawn from seq_personen within
    // the same statement.
    sql("WITH p AS (INSERT INTO personen (pers_id, haendler_id, vorname, name) "
        + "VALUES (nextval('seq_personen'), 1, 'Bert', 'Dealerbleibt') RETURNING pers_id) "
        + "INSERT INTO anfragen (haendler_id, pers_id) SELECT 1, pers_id FROM p");
    PanVerkaeufer pan = reiter();
    JTable tbl = feld(pan, "tblVerkaeufer");
    imEdt(() -> {
      for (int i = 0; i < tbl.getRowCount(); i++) {
        // toString on column 0 requires every row to have a surname.
        if ("Dealerbleibt".equals(tbl.getValueAt(i, 0).toString())) {
          tbl.setRowSelectionInterval(i, i);
        }
      }
      return null;
    });
    klicke(feld(pan, "cmdDelete"));
    Antwort fehler = antworte("Fehler", OK);
    // The refused deletion is reported in an error dialog, and the person row stays.
    klicke(feld(pan, "cmdPost"));
    assertTrue(fehler.text(), fehler.text().contains("kann nicht gelöscht werden"));
    assertEquals("Bert", sql("SELECT vorname FROM personen WHERE name = 'Dealerbleibt'"));
  }

  private static void anmelden(String passwort) throws Exception {
    // Opens and closes a plain JDBC connection as the test login; isValid with a five-second
    // timeout confirms that the password works.
    try (Connection con = DriverManager.getConnection(url(), LOGIN, passwort)) {
      assertTrue(con.isValid(5));
    }
  }
}
