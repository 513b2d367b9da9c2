/*
 * Defines the row layout of the vh_kunden table for one customer record: a primary key, read-only
 * id columns, editable name, address and contact strings, and a country column whose values come
 * from the session's country lookup.
 */
package obtavik.dbobjects;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition.FieldType;
import projektY.database.YRowObject;

public class YROKunde extends YRowObject {

  public YROKunde(YObtavikSession session) throws YException {
    // The 15 passed here equals the number of fields added below.
    super(session, 15);
    this.setLabel("Kundendaten");
    this.addPkField("kunde_id", false);
    this.addROField("haendler_id", FieldType.INT);
    this.addDBField("name", FieldType.STRING).setLabel("Name").setNotNull(true);
    this.addDBField("vorname", FieldType.STRING);
    this.addROField("anschr_id", FieldType.INT);
    this.addROField("kontdat_id", FieldType.INT);
    this.addDBField("kundennr", FieldType.STRING);
    this.addDBField("str_nr", FieldType.STRING);
    this.addDBField("plz", FieldType.STRING);
    this.addDBField("ort", FieldType.STRING);
    // Unlike the dealer row, the country lookup here is keyed on land_kz rather than land_id.
    this.addLookUpDBField("land_kz", session.getLaender(), "land_kz");
    this.addDBField("telefon", FieldType.STRING);
    this.addDBField("fax", FieldType.STRING);
    this.addDBField("mobil", FieldType.STRING);
    this.addDBField("email", FieldType.STRING);

    this.setTableName("vh_kunden");

    this.setToStringFields(new String[] { "vorname", "name" }, true);
    finalizeDefinition();
  }
}
