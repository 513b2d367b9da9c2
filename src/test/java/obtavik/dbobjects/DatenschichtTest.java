package obtavik.dbobjects;

import static obtavik.NavigatorHilfe.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import obtavik.NavigatorHilfe;
import obtavik.YObtavikSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import projektY.base.YException;
import projektY.database.YDetailList;
import projektY.database.YRowObjectList;
import projektY.database.YSubRowList;

/**
 * Die dbobjects auf der Datenbank obtavik (db/), über die Sitzung, wie Main sie baut; angemeldet
 * ist der Händler der Startdaten. Was die Panels damit tun, prüfen deren Tests.
 */
public class DatenschichtTest {

  private static YObtavikSession session;

  @BeforeClass
  public static void anmelden() throws Exception {
    session = NavigatorHilfe.sitzung();
  }

  @AfterClass
  public static void abmelden() throws Exception {
    session.getDatabase().disconnect();
  }

  /**
   * Die Einsatzbedingungen eines Kunden werden mit ihm gespeichert, eine geleerte Zeile wird
   * gelöscht; scheitert das Speichern (an einer Bedingung, die es nicht mehr gibt: Fremdschlüssel
   * kundeneinsbed.einsbedingung_id), speichert der nächste Versuch alles, auch das Löschen.
   */
  @Test
  public void einsatzbedingungenFolgenDemKunden() throws Exception {
    YROKunde kunde = new YROKunde(session);
    kunde.setAsString("name", "Einsatz");
    YDetailList einsbed = kunde.getDetailList("vh_kundeneinsbed");
    einsbed.setAsInt(0, "einsbereich_id", 1);
    einsbed.setAsString(0, "einsatzbereich", "Sitzhaltung");
    einsbed.setAsInt(0, "einsbedingung_id", 112);
    einsbed.setAsString(0, "bedingung", "leicht gebeugt");
    kunde.post();
    String kundeId = kunde.getAsString("kunde_id");

    einsbed.clearDispValues(0);
    einsbed.setAsInt(1, "einsbereich_id", 6);
    einsbed.setAsString(1, "einsatzbereich", "Einsatzzweck");
    einsbed.setAsInt(1, "einsbedingung_id", 619);
    einsbed.setAsString(1, "bedingung", "Lastenrad");
    try {
      kunde.post();
      fail("Bedingung 619 gespeichert");
    } catch (YException e) {
      // zurückgerollt
    }
    einsbed.setAsInt(1, "einsbedingung_id", 612);
    einsbed.setAsString(1, "bedingung", "Touren");
    kunde.post();
    assertEquals("612", sql("SELECT string_agg(einsbedingung_id::text, ',') FROM kundeneinsbed"
        + " WHERE kunde_id = " + kundeId));
    kunde.delete();
  }

  /** Die Positionen einer Bestellung werden in der Reihenfolge ihrer Eingabe numeriert. */
  @Test
  public void bestellpositionenBehaltenIhreReihenfolge() throws Exception {
    YROBestellung bestellung = new YROBestellung(session);
    bestellung.setAsBool("sofort", true);
    YDetailList bestellpos = bestellung.getDetailList("bestellpos");
    String[] bezeichnungen = { "Sattel Sport 12 cm", "Griff Ergo S", "Lenker Flat 620 mm" };
    for (int i = 0; i < bezeichnungen.length; i++) {
      bestellpos.setAsString(i, "bezeichnung", bezeichnungen[i]);
      bestellpos.setAsInt(i, "menge", 1);
      bestellpos.setAsFloat(i, "ekpreis", 10f);
      bestellpos.setAsInt(i, "preiseinheit", 1);
      bestellpos.setAsFloat(i, "gesamtpreis", 10f);
    }
    bestellung.post();
    String id = bestellung.getAsString("bestellung_id");
    assertEquals("1 Sattel Sport 12 cm, 2 Griff Ergo S, 3 Lenker Flat 620 mm", sql("SELECT string_agg(pos_nr"
        + " || ' ' || bezeichnung, ', ' ORDER BY pos_nr) FROM bestellpos WHERE bestellung_id = " + id));
    sql("DELETE FROM postausgang WHERE bestellung_id = " + id + "; DELETE FROM bestellungen"
        + " WHERE bestellung_id = " + id);
  }

  @Test
  public void laenderUndSitzhaltungenFuerDiePanels() throws Exception {
    // Länder als Nachschlageliste des Kunden (Anzeige: Landesname)
    YRLLaender laender = session.getLaender();
    assertEquals("Deutschland", laender.getRowValues(laender.find("DE", "land_kz")).toString());

    // Einsatzbedingungen der Sitzung mit ihrer pos_nr: die der Sitzhaltung wählt den Winkelsatz
    // des Magischen Dreiecks
    YRowObjectList einsatzbereiche = session.getRowObjectList("vs_einsatzbereiche");
    YSubRowList bedingungen = (YSubRowList)einsatzbereiche.getSubRowList("einsatzbedingungen");
    assertEquals(2, bedingungen.findRow("112", "einsbedingung_id").getAsInt("pos_nr"));
  }

  /**
   * Der angemeldete Händler ist kein Administrator der Datenbank und erhält daher keine
   * Berechtigung.
   */
  @Test
  public void haendlerOhneAdminrechteHatKeineBerechtigung() throws Exception {
    assertFalse(session.hasPermission(0));
  }
}
