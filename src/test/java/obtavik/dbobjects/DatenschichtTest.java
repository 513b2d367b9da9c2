package obtavik.dbobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import obtavik.YObtavikDatabase;
import obtavik.YObtavikSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import projektY.base.YNotFoundException;
import projektY.base.YUserException;
import projektY.database.YDetailList;
import projektY.database.YRowObjectList;
import projektY.database.YSubRowList;
import projektY.utils.YConfigFile;

/**
 * Die dbobjects auf der Datenbank obtavik (db/), über die Sitzung, wie Main sie baut; angemeldet
 * ist der Händler der Startdaten, auf einem deutschen Rechner (Locale.GERMANY, wie Main sie mit
 * Locale.getDefault() dort bekommt). Anmeldung, Versionsprüfung und Herausgeber: obtavik.AnmeldungTest.
 */
public class DatenschichtTest {

  private static YObtavikSession session;

  @BeforeClass
  public static void anmelden() throws Exception {
    File home = Files.createTempDirectory("obtavik").toFile();
    YConfigFile config = new YConfigFile(new File(home, "obtavik.conf").getPath());
    YObtavikDatabase database = new YObtavikDatabase("org.postgresql.Driver",
        "jdbc:postgresql://localhost:" + System.getenv("PGPORT") + "/obtavik", Locale.GERMANY);
    session = new YObtavikSession(config, home, database, "haendler", "haendler", null);
  }

  @AfterClass
  public static void abmelden() throws Exception {
    session.getDatabase().disconnect();
  }

  private static YROKunde neuerKunde(String name) throws Exception {
    YROKunde kunde = new YROKunde(session);
    kunde.setAsString("vorname", "Erika");
    kunde.setAsString("name", name);
    kunde.post();
    return kunde;
  }

  @Test
  public void kundeWirdAngelegtGeaendertUndGeloescht() throws Exception {
    YROKunde kunde = neuerKunde("Anlegen");
    int kundeId = kunde.getPkFieldValueAsInt();
    assertFalse(kunde.getAsString("kundennr").isEmpty());
    kunde.setAsString("ort", "Musterstadt");
    kunde.setAsString("land_kz", "AT");
    kunde.post();

    YROKunde gelesen = new YROKunde(session);
    gelesen.fetch(kundeId);
    assertEquals("Musterstadt", gelesen.getAsString("ort"));
    assertEquals("AT", gelesen.getAsString("land_kz"));
    gelesen.delete();
    try {
      new YROKunde(session).fetch(kundeId);
      fail("Kunde " + kundeId + " ist nicht gelöscht");
    } catch (YNotFoundException e) {
      // gelöscht
    }
  }

  @Test
  public void einsatzbedingungenFolgenDemNeuenKunden() throws Exception {
    YROKunde kunde = new YROKunde(session);
    kunde.setAsString("name", "Einsatz");
    YDetailList einsbed = kunde.getDetailList("vh_kundeneinsbed");
    einsbed.setAsInt(0, "einsbereich_id", 1);
    einsbed.setAsString(0, "einsatzbereich", "Sitzhaltung");
    einsbed.setAsInt(0, "einsbedingung_id", 112);
    einsbed.setAsString(0, "bedingung", "leicht gebeugt");
    kunde.post();

    YROKunde gelesen = new YROKunde(session);
    gelesen.fetch(kunde.getPkFieldValueAsInt());
    YDetailList gelesenEinsbed = gelesen.getDetailList("vh_kundeneinsbed");
    assertEquals(1, gelesenEinsbed.getRowCount());
    assertEquals(kunde.getPkFieldValueAsInt(), gelesenEinsbed.getAsInt(0, "kunde_id"));
    assertEquals("leicht gebeugt", gelesenEinsbed.getAsString(0, "bedingung"));

    // eine geleerte Zeile wird gelöscht
    gelesenEinsbed.clearDispValues(0);
    gelesen.post();
    gelesen.fetch(kunde.getPkFieldValueAsInt());
    assertEquals(0, gelesen.getDetailList("vh_kundeneinsbed").getRowCount());
    gelesen.delete();
  }

  @Test
  public void anfrageMitProduktenWirdGespeichert() throws Exception {
    YROKunde kunde = neuerKunde("Anfrage");
    YROAnfrage anfrage = new YROAnfrage(session);
    anfrage.setAsString("datum", session.stringToday());
    YDetailList produkte = anfrage.getDetailList("vh_anfrageprodukte");
    for (int ausfuehrungId = 1; ausfuehrungId <= 2; ausfuehrungId++) {
      produkte.setAsInt(ausfuehrungId - 1, "produkt_id", 1);
      produkte.setAsInt(ausfuehrungId - 1, "ausfuehrung_id", ausfuehrungId);
      produkte.setAsString(ausfuehrungId - 1, "bezeichnung", "Sattel Komfort " + ausfuehrungId);
      produkte.setAsInt(ausfuehrungId - 1, "prodart_id", 1);
      produkte.setAsBool(ausfuehrungId - 1, "verkauft", ausfuehrungId == 2);
    }
    anfrage.setAsInt("kunde_id", kunde.getPkFieldValueAsInt());
    anfrage.post();

    YROAnfrage gelesen = new YROAnfrage(session);
    gelesen.fetch(anfrage.getPkFieldValueAsInt());
    assertEquals(1, gelesen.getAsInt("status"));
    YDetailList gelesenProdukte = gelesen.getDetailList("vh_anfrageprodukte");
    assertEquals(2, gelesenProdukte.getRowCount());
    assertTrue(gelesenProdukte.getAsBool(gelesenProdukte.find("2", "ausfuehrung_id"), "verkauft"));
    // die Anfrage erscheint in der Anfrageliste des Kunden
    kunde.getDetailList("vh_anfrageprodukte").requery();
    assertEquals(2, kunde.getDetailList("vh_anfrageprodukte").getRowCount());
  }

  @Test
  public void bestellpositionenBehaltenIhreReihenfolge() throws Exception {
    YROBestellung bestellung = new YROBestellung(session);
    bestellung.setAsBool("sofort", false);
    YDetailList bestellpos = bestellung.getDetailList("bestellpos");
    String[] bezeichnungen = { "Griff Ergo S", "Sattel Sport 12 cm", "Lenker Flat" };
    for (int i = 0; i < bezeichnungen.length; i++) {
      bestellpos.setAsString(i, "bezeichnung", bezeichnungen[i]);
      bestellpos.setAsInt(i, "menge", 1);
      bestellpos.setAsFloat(i, "ekpreis", 10f);
      bestellpos.setAsInt(i, "preiseinheit", 1);
      bestellpos.setAsFloat(i, "gesamtpreis", 10f);
    }
    bestellpos.moveUp(2);
    bestellung.post();

    YROBestellung gelesen = new YROBestellung(session);
    gelesen.fetch(bestellung.getPkFieldValueAsInt());
    YDetailList gelesenPos = gelesen.getDetailList("bestellpos");
    assertEquals(3, gelesenPos.getRowCount());
    assertEquals("Griff Ergo S", gelesenPos.getAsString(0, "bezeichnung"));
    assertEquals("Lenker Flat", gelesenPos.getAsString(1, "bezeichnung"));
    assertEquals("Sattel Sport 12 cm", gelesenPos.getAsString(2, "bezeichnung"));
    assertEquals(3, gelesenPos.getAsInt(2, "pos_nr"));
  }

  @Test
  public void verkaeuferMitBestaetigtemPasswortKannSichAnmelden() throws Exception {
    YRLVerkaeufer verkaeufer = new YRLVerkaeufer(session);
    verkaeufer.setDispFields(new String[] { "name", "vorname", "login" }, new String[] { "passwd", "passwd2" });
    verkaeufer.fetch();
    int iRow = verkaeufer.appendRow();
    verkaeufer.setAsString(iRow, "name", "Probe");
    verkaeufer.setAsString(iRow, "login", "dbobjects_probe@10001");
    session.modifyPasswdField(verkaeufer.getFieldValue(iRow, "passwd"), "geheim".toCharArray());
    session.modifyPasswdField(verkaeufer.getFieldValue(iRow, "passwd2"), "geheimx".toCharArray());
    try {
      verkaeufer.post();
      fail("abweichende Passwortwiederholung gespeichert");
    } catch (YUserException e) {
      // Wiederholung stimmt nicht
    }
    session.modifyPasswdField(verkaeufer.getFieldValue(iRow, "passwd2"), "geheim".toCharArray());
    verkaeufer.post();

    YObtavikDatabase database = new YObtavikDatabase("org.postgresql.Driver",
        "jdbc:postgresql://localhost:" + System.getenv("PGPORT") + "/obtavik", Locale.GERMANY);
    database.connect("dbobjects_probe@10001", "geheim");
    database.disconnect();
    verkaeufer.fetch();
    verkaeufer.clearDispValues(verkaeufer.find("dbobjects_probe@10001", "login"));
    verkaeufer.post();
  }

  @Test
  public void laenderUndProduktartenFuerDiePanels() throws Exception {
    // Länder als Nachschlageliste des Kunden (Anzeige: Landesname)
    YRLLaender laender = session.getLaender();
    assertEquals("Deutschland", laender.getRowValues(laender.find("DE", "land_kz")).toString());

    // Produktarten in der Reihenfolge der Startdaten, je mit ihren Einsatzbereichen
    YRLSuchproduktarten produktarten = (YRLSuchproduktarten)session.getRowObjectList("suchproduktarten");
    assertEquals("Sattel", produktarten.getAsString(0, "produktart"));
    YSRLEinsbereichprodart einsbereiche = (YSRLEinsbereichprodart)produktarten.getSubRowList("einsbereichprodart");
    produktarten.setActiveRow(0);
    assertTrue(einsbereiche.getRowCount() > 0);
    for (int i = 0; i < einsbereiche.getRowCount(); i++) {
      assertEquals(produktarten.getAsInt(0, "prodart_id"), einsbereiche.getAsInt(i, "prodart_id"));
    }

    // Einsatzbereiche der Sitzung mit der Sitzposition (pos_nr) ihrer Bedingungen
    YRowObjectList einsatzbereiche = session.getRowObjectList("vs_einsatzbereiche");
    einsatzbereiche.setActiveRow(einsatzbereiche.find("sitzknochenabstand", "messgroesse_teilbereich"));
    YSubRowList bedingungen = (YSubRowList)einsatzbereiche.getSubRowList("einsatzbedingungen");
    assertEquals(2, bedingungen.findRow("112", "einsbedingung_id").getAsInt("pos_nr"));
  }
}
