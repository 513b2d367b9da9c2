/*
 * Tests database rules over JDBC, connecting either as the superuser or as the dealer login role,
 * and reads single values through wert. The visibility test creates a second dealer and its
 * customer as superuser, then works as the dealer through vh_kunden after calling Login(). It
 * removes both rows in finally. The other tests check that Login with a role argument is refused
 * and that getNextKdnr returns different values on two calls.
 */
package obtavik.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

/**
 * Die Datenbank obtavik aus db/ (Schema und Startdaten), per JDBC unter den Login-Rollen der
 * Startdaten; Cluster aus PGHOST/PGPORT, Superuser aus PGUSER/PGPASSWORD.
 */
public class DatenbankTest {
  private static final String HAENDLER = "haendler";
  private static final String HERAUSGEBER = "herausgeber";

  private static Connection verbinden(String user, String passwort) throws SQLException {
    String host = System.getenv("PGHOST");
    return DriverManager.getConnection("jdbc:postgresql://" + (host == null ? "localhost" : host) + ":"
        + System.getenv("PGPORT") + "/obtavik", user, passwort);
  }

  private static Connection superuser() throws SQLException {
    return verbinden(System.getenv("PGUSER"), System.getenv("PGPASSWORD"));
  }

  private static String wert(Connection c, String sql) throws SQLException {
    try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
      // Only the first column of the first row is read; an empty result gives null.
      return rs.next() ? rs.getString(1) : null;
    }
  }

  @Test
  public void haendlerSiehtNurSeineKunden() throws Exception {
    try (Connection su = superuser(); Connection h = verbinden(HAENDLER, HAENDLER);
         Statement s = su.createStatement(); Statement sh = h.createStatement()) {
      // RETURNING yields the new haendler_id, which later statements embed as a literal.
      String fremd = wert(su, "INSERT INTO haendler (kundennr, firma) VALUES ('T-fremd', 'Fremdhandel')"
          + " RETURNING haendler_id");
      try {
        s.execute("INSERT INTO kunden (haendler_id, name) VALUES (" + fremd + ", 'Fremdkunde')");
        sh.execute("SELECT Login()");
        sh.execute("INSERT INTO vh_kunden (kunde_id, name) VALUES (nextval('seq_kunden'), 'Eigenkunde')");
        assertEquals("1", wert(h, "SELECT count(*) FROM vh_kunden WHERE name = 'Eigenkunde'"));
        assertEquals("0", wert(h, "SELECT count(*) FROM vh_kunden WHERE name = 'Fremdkunde'"));
      } finally {
        sh.execute("DELETE FROM vh_kunden WHERE name = 'Eigenkunde'");
        // Customers go before the dealer row they refer to by haendler_id.
        s.execute("DELETE FROM kunden WHERE haendler_id = " + fremd);
        s.execute("DELETE FROM haendler WHERE haendler_id = " + fremd);
      }
    }
  }

  @Test
  public void nurDerHerausgeberDarfAlsAndererArbeiten() throws Exception {
    try (Connection h = verbinden(HAENDLER, HAENDLER)) {
      wert(h, "SELECT Login('" + HERAUSGEBER + "')");
      // fail throws an AssertionError, which the SQLException catch below does not swallow.
      fail("Login(text) eines Händlers wurde angenommen");
    } catch (SQLException e) {
      // 42501 is the SQLSTATE for insufficient privilege.
      assertEquals("42501", e.getSQLState());
    }
  }

  @Test
  public void getNextKdnrLiefertJedesMalEineNeueNummer() throws Exception {
    try (Connection h = verbinden(HAENDLER, HAENDLER)) {
      String erste = wert(h, "SELECT getNextKdnr() AS kundennr");
      // Both calls run on the same connection, one right after the other, and must still differ.
      assertNotEquals(erste, wert(h, "SELECT getNextKdnr() AS kundennr"));
    }
  }
}
