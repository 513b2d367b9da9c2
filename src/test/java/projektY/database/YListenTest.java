package projektY.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import projektY.base.YException;

/**
 * Unterlisten mit Teilfenstern und Positionslisten gegen eine Wegwerf-Datenbank (Schema
 * ylists.sql) auf dem Cluster aus PGHOST/PGPORT/PGUSER/PGPASSWORD.
 */
public class YListenTest {
  private static final String DB = "ytest_lists";
  private static final String USER = System.getenv("PGUSER");
  private static final String PASSWORD = System.getenv("PGPASSWORD");
  private static YSession session;

  private static String url(String db) {
    String host = System.getenv("PGHOST");
    return "jdbc:postgresql://" + (host == null ? "localhost" : host) + ":" + System.getenv("PGPORT") + "/" + db;
  }

  @BeforeClass
  public static void schemaAnlegen() throws Exception {
    try (Connection c = DriverManager.getConnection(url("postgres"), USER, PASSWORD);
         Statement s = c.createStatement()) {
      s.execute("DROP DATABASE IF EXISTS " + DB + " WITH (FORCE)");
      s.execute("CREATE DATABASE " + DB);
    }
    try (InputStream in = YListenTest.class.getResourceAsStream("ylists.sql");
         Connection c = DriverManager.getConnection(url(DB), USER, PASSWORD);
         Statement s = c.createStatement()) {
      s.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
    YPGDatabase database = new YPGDatabase("org.postgresql.Driver", url(DB), Locale.GERMANY) {
      public int nextId(String tableName) throws YException {
        YSQLQuery query = new YSQLQuery(this);
        try {
          query.execute("SELECT nextval('seq_ids') AS next_id");
          query.next();
          return query.getInt("next_id");
        } finally {
          query.close();
        }
      }
    };
    session = new YSession(database, USER, PASSWORD);
  }

  @AfterClass
  public static void trennen() {
    session.getDatabase().disconnect();
  }

  /** Inhalt einer Tabelle als Text, eine Zeile je Satz. */
  private static String tabelle(String sql) throws Exception {
    StringBuilder text = new StringBuilder();
    try (Connection c = DriverManager.getConnection(url(DB), USER, PASSWORD);
         Statement s = c.createStatement(); ResultSet r = s.executeQuery(sql)) {
      int nCols = r.getMetaData().getColumnCount();
      while (r.next()) {
        for (int i = 1; i <= nCols; i++)
          text.append(i > 1 ? " " : "").append(r.getString(i));
        text.append('\n');
      }
    }
    return text.toString();
  }

  static class Bestellungen extends YRowObjectList {
    YSubPosRowList positionen;

    Bestellungen() throws YException {
      super(YListenTest.session, 2);
      addPkField("bestellung_id");
      addDBField("bezeichnung", YColumnDefinition.FieldType.STRING);
      positionen = new YSubPosRowList(4, this) {
        {
          addPkField("bestellpos_id");
          addMasterFkField("bestellung_id");
          addPosField("pos_nr");
          addDBField("bezeichnung", YColumnDefinition.FieldType.STRING);
          setTableName("bestellpos");
          setName("bestellpos");
          finalizeDefinition();
          setDispFields(new String[] {"pos_nr", "bezeichnung"});
        }
      };
      addSubRowList(positionen);
      setOrder(new String[] {"bestellung_id"});
      setTableName("bestellungen");
      finalizeDefinition();
      setDispFields(new String[] {"bezeichnung"});
    }
  }

  /**
   * Zeilen einer Unterliste gehoeren zur Masterzeile, in deren Teilfenster sie angelegt wurden;
   * die Positionen folgen der Reihenfolge im Fenster, auch nach Verschieben und Loeschen, und
   * nach dem Speichern bleibt das Fenster der aktiven Masterzeile eingestellt.
   */
  @Test
  public void unterlisteSpeichertJeMasterzeileInDerReihenfolgeDesFensters() throws Exception {
    Bestellungen bestellungen = new Bestellungen();
    bestellungen.fetch();
    YSubPosRowList positionen = bestellungen.positionen;
    bestellungen.setActiveRow(0);
    positionen.setAsString(0, "bezeichnung", "a1");
    positionen.setAsString(1, "bezeichnung", "a2");
    bestellungen.setActiveRow(1);
    positionen.setAsString(0, "bezeichnung", "b1");
    positionen.setAsString(1, "bezeichnung", "b2");
    positionen.setAsString(2, "bezeichnung", "b3");
    assertEquals(1, positionen.moveUp(2));
    bestellungen.setActiveRow(0);
    bestellungen.post();
    assertEquals("a2", positionen.getAsString(positionen.getRowCount() - 1, "bezeichnung"));
    assertEquals("1 1 a1\n1 2 a2\n2 1 b1\n2 2 b3\n2 3 b2\n",
        tabelle("SELECT bestellung_id, pos_nr, bezeichnung FROM bestellpos ORDER BY bestellung_id, pos_nr"));

    bestellungen = new Bestellungen();
    bestellungen.fetch();
    positionen = bestellungen.positionen;
    bestellungen.setActiveRow(1);
    assertEquals(3, positionen.getRowCount());
    assertEquals("b3", positionen.getAsString(1, "bezeichnung"));
    positionen.clearDispValues(0);
    bestellungen.post();
    assertEquals("1 1 a1\n1 2 a2\n2 1 b3\n2 2 b2\n",
        tabelle("SELECT bestellung_id, pos_nr, bezeichnung FROM bestellpos ORDER BY bestellung_id, pos_nr"));
  }

  static class Auftrag extends YRowObject {
    YPosDetailList positionen;

    Auftrag() throws YException {
      super(YListenTest.session, 2);
      addPkField("auftrag_id", false);
      addDBField("name", YColumnDefinition.FieldType.STRING);
      setTableName("auftraege");
      setSQLSelect("SELECT * FROM auftraege");
      positionen = new YPosDetailList(session, 4, this) {
        {
          addPkField("auftragpos_id");
          addRowObjectFkField("auftrag_id");
          addPosField("pos_nr");
          addDBField("text", YColumnDefinition.FieldType.STRING);
          setTableName("auftragpos");
          finalizeDefinition();
          setDispFields(new String[] {"pos_nr", "text"});
        }
      };
      addDetailList(positionen);
      finalizeDefinition();
    }
  }

  /**
   * Scheitert das erste Speichern eines neuen Masters an einer Detailzeile, erhalten die Details
   * beim naechsten Speichern den dann vergebenen Schluessel des Masters.
   */
  @Test
  public void detailsNachRollbackMitNeuemMasterschluesselGespeichert() throws Exception {
    Auftrag auftrag = new Auftrag();
    auftrag.setAsString("name", "Neu");
    auftrag.positionen.setAsString(0, "text", "x");
    try {
      auftrag.post();
      fail("Verletzung der CHECK-Bedingung erwartet");
    } catch (YException e) {
    }
    auftrag.positionen.setAsString(0, "text", "ok");
    auftrag.post();
    String id = auftrag.getPkFieldValue().getValue();
    assertEquals(id + " Neu\n", tabelle("SELECT auftrag_id, name FROM auftraege"));
    assertEquals(id + " 1 ok\n", tabelle("SELECT auftrag_id, pos_nr, text FROM auftragpos"));
  }
}
