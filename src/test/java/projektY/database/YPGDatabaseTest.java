package projektY.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import projektY.base.YAuthenticationException;
import projektY.base.YException;

/**
 * YPGDatabase, YEvaluationList und YParamSql gegen eine Wegwerf-Datenbank (Schema ytest.sql) auf
 * dem Cluster aus PGHOST/PGPORT/PGUSER/PGPASSWORD.
 */
public class YPGDatabaseTest {
  private static final String DB = "ytest_framework";
  private static final String USER = System.getenv("PGUSER");
  private static final String PASSWORD = System.getenv("PGPASSWORD");
  private static YSession session;

  private static String url(String db) {
    String host = System.getenv("PGHOST");
    return "jdbc:postgresql://" + (host == null ? "localhost" : host) + ":" + System.getenv("PGPORT") + "/" + db;
  }

  private static YPGDatabase database() throws YException {
    return new YPGDatabase("org.postgresql.Driver", url(DB), Locale.GERMANY) {
      public int nextId(String tableName) throws YException {
        throw new YException("nextId wird hier nicht gebraucht");
      }
    };
  }

  @BeforeClass
  public static void schemaAnlegen() throws Exception {
    try (Connection c = DriverManager.getConnection(url("postgres"), USER, PASSWORD);
         Statement s = c.createStatement()) {
      s.execute("DROP DATABASE IF EXISTS " + DB + " WITH (FORCE)");
      s.execute("CREATE DATABASE " + DB);
    }
    try (InputStream in = YPGDatabaseTest.class.getResourceAsStream("ytest.sql");
         Connection c = DriverManager.getConnection(url(DB), USER, PASSWORD);
         Statement s = c.createStatement()) {
      s.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
    session = new YSession(database(), USER, PASSWORD);
  }

  @AfterClass
  public static void trennen() {
    session.getDatabase().disconnect();
  }

  @Test(expected = YAuthenticationException.class)
  public void falschesPasswortGibtAuthenticationException() throws Exception {
    database().connect(USER, PASSWORD + "falsch");
  }

  @Test
  public void auswertungMitDatumsfilterLiefertNurPassendeZeilen() throws Exception {
    YEvaluationList ev = new YEvaluationList(session, 2);
    ev.addDBField("datum", YColumnDefinition.FieldType.DATE);
    ev.addDBField("name", YColumnDefinition.FieldType.STRING);
    ev.setSQLSelect("SELECT a.datum, p.name FROM anfragen a JOIN personen p ON (p.pers_id=a.pers_id)");
    ev.addFilter("datum_ab", "datum>=:value:", YColumnDefinition.FieldType.DATE);
    ev.addFilter("datum_bis", "datum<=:value:", YColumnDefinition.FieldType.DATE);
    ev.setOrder(new String[] {"datum"});
    ev.finalize();
    ev.setFilterValue("datum_ab", "01.02.2024");
    ev.setFilterValue("datum_bis", "29.02.2024");
    ev.fetch();
    assertEquals(1, ev.getRowCount());
    assertEquals("Schulz", ev.getAsString(0, "name"));
  }

  /** Wie die Top-Einsatzbereiche in PanAuswertungen: ein Filter ohne Wert entfaellt. */
  @Test
  public void parametrisierteAuswertungLaesstUngesetztenFilterWeg() throws Exception {
    YEvaluationList ev = new YEvaluationList(session, 2);
    ev.addDBField("name", YColumnDefinition.FieldType.STRING);
    ev.addDBField("anzahl", YColumnDefinition.FieldType.INT);
    ev.setParamSelect("SELECT p.name, COUNT(*) AS anzahl FROM personen p JOIN anfragen a ON (p.pers_id=a.pers_id) "
        + "WHERE TRUE :ab(FEXPR): :bis(FEXPR):",
        new YParamSql.Filter[] {new YParamSql.Filter("ab", "AND datum>=:datum_ab(DATE):"),
                                new YParamSql.Filter("bis", "AND datum<=:datum_bis(DATE):")});
    ev.setGroupBy(new String[] {"p.name"});
    ev.setOrder(new String[] {"anzahl"}, true);
    ev.finalize();
    ev.setFilterValue("datum_ab", "01.02.2024");
    ev.fetch();
    assertEquals(2, ev.getRowCount());
    assertEquals("1", ev.getAsString(0, "anzahl"));
  }

  /** Wie das Loeschen eines Verkaeufers in PanVerkaeufer: Zeile leeren und speichern. */
  @Test
  public void loeschenEinesReferenziertenSatzesGibtFKException() throws Exception {
    YRowObjectList personen = new YRowObjectList(session, 2) {
      {
        addPkField("pers_id");
        addDBField("name", YColumnDefinition.FieldType.STRING);
        setTableName("personen");
        setOrder(new String[] {"pers_id"});
        finalizeDefinition();
      }
    };
    personen.fetch();
    personen.setActiveRow(0);
    personen.clearActiveDispValues();
    try {
      personen.post();
      fail("YFKException erwartet");
    } catch (YFKException e) {
      assertFalse(session.getDatabase().isInTransaction());
    }
    assertEquals(2, personen.fetch().getRowCount());
  }
}
