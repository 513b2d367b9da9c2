/*
 * Defines the order position rows for an order list, mapped straight onto vh_bestellpos with
 * quantity, text and price columns.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition.FieldType;
import projektY.database.YSubPosRowList;

public class YSPRLBestellpos extends YSubPosRowList {
  public YSPRLBestellpos(YRLBestellungen bestellungen) throws YException {
    // 9 equals the number of fields added below.
    super(9, bestellungen);
    this.setName("bestellpos");
    this.addPkField("bestellpos_id");
    this.addMasterFkField("bestellung_id");
    this.addPosField("pos_nr").setLabel("Pos.");
    this.addDBField("ausfuehrung_id", FieldType.INT);
    this.addDBField("menge", FieldType.INT).setLabel("Stück");
    this.addDBField("bezeichnung", FieldType.STRING).setLabel("Bezeichnung");
    this.addDBField("ekpreis", FieldType.FLOAT).setNumFormat("#.##").setLabel("EKPreis");
    this.addDBField("preiseinheit", FieldType.INT).setLabel("PreisEH");
    this.addDBField("gesamtpreis", FieldType.FLOAT).setNumFormat("#.##").setLabel("Gesamt");

    this.setTableName("vh_bestellpos");

    this.finalizeDefinition();

    // ausfuehrung_id and preiseinheit stay out of the display list, though both are registered as
    // columns.
    this.setDispFields(new String[] { "pos_nr", "menge", "bezeichnung", "ekpreis", "gesamtpreis" });

  }
}
