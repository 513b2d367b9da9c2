/*
 * Holds the request rows belonging to an order list, built from a join of requests, customers and
 * order positions, and leaves status as the only editable column. post walks every row, rejects
 * any changed status whose new value is lower than its value0, and hands off to the inherited post
 * only when no row fails.
 */
package obtavik.dbobjects;

import obtavik.dbobjects.domains.YLUDAnfragestatus;

import projektY.base.YException;
import projektY.base.YUserException;
import projektY.database.YColumnDefinition.FieldType;
import projektY.database.YFieldValue;
import projektY.database.YSubPosRowList;

public class YSPRLBestellanfragen extends YSubPosRowList {
  public YSPRLBestellanfragen(YRLBestellungen bestellungen) throws YException {
    // 12 equals the number of fields added below.
    super(12, bestellungen);
    this.setName("bestellanfragen");
    this.addPkField("anfrage_id");
    this.addMasterFkField("bestellung_id");
    this.addPosField("pos_nr").setLabel("Pos.").setReadOnly();
    this.addDBField("vorbestellt", FieldType.STRING).setLabel("Bezeichnung").setReadOnly();

    this.addDBField("vorname", FieldType.STRING).setLabel("Vorname").setReadOnly();
    this.addDBField("name", FieldType.STRING).setLabel("Name").setReadOnly();
    this.addDBField("str_nr", FieldType.STRING).setLabel("Str. Nr.").setReadOnly();
    this.addDBField("plz", FieldType.STRING).setLabel("PLZ").setReadOnly();
    this.addDBField("ort", FieldType.STRING).setLabel("Ort").setReadOnly();
    this.addDBField("telefon", FieldType.STRING).setLabel("Telefon").setReadOnly();
    this.addDBField("mobil", FieldType.STRING).setLabel("Handy").setReadOnly();
    this.addLookUpDomainField("status", new YLUDAnfragestatus()).setLabel("Status").setNotNull(true);

    // Each request picks up pos_nr from the order position of the same order whose ausfuehrung_id
    // equals the request's vorbestellt_id; the customer columns come in via kunde_id.
    this.setSQLSelect("SELECT a.anfrage_id, p.pos_nr, a.bestellung_id, a.vorbestellt, " //
        + "k.vorname, k.name, k.str_nr, k.plz, k.ort, k.telefon, k.mobil, a.status "//
        + "FROM vh_anfragen a JOIN vh_kunden k ON (a.kunde_id=k.kunde_id) "//
        + "JOIN vh_bestellpos p ON (p.bestellung_id=a.bestellung_id AND p.ausfuehrung_id=a.vorbestellt_id)");
    // The alias a matches the one in the SELECT, tying the list to vh_anfragen.
    this.setTableName("vh_anfragen", "a");

    this.finalizeDefinition();

    this.setDispFields(new String[] { "pos_nr", "vorbestellt", "vorname", "name", "str_nr", "plz",
        "ort", "telefon", "mobil", "status" });

  }

  @Override
  public void post() throws YException {
    /*
     * Prüfen ob die Statusänderung zulässig ist
     */
    int nRows = getRowCount();
    for (int iRow = 0; iRow < nRows; iRow++) {
      YFieldValue fvStatus = getFieldValue(iRow, "status");
      if (!fvStatus.hasChanged())
        continue;
      // Example: value0 3 and new value 2 throws; 2 to 3 or 3 to 6 passes. One failing row ends
      // the loop before super.post, so nothing is posted.
      if (fvStatus.getValue0AsInt(0) > fvStatus.getValueAsInt(0)) {
        throw new YUserException("Unzulässige Statusänderung für die Bestellung von "
            + this.getAsString(iRow, "vorname") + " " + this.getAsString(iRow, "name"));
      }
    }
    super.post();
  }

}
