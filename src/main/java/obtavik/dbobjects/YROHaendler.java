/*
 * Defines the row layout of the vh_haendler table for one dealer record and checks bank and tax id
 * lengths in the beforeBegin hook. The constructor registers the primary key, a country lookup,
 * company data, read-only kundennr and rabatt, and three groups of address and contact columns,
 * then names the table and finalizes the definition. The beforeBegin hook reads current values
 * through getAsString and aborts with a user-facing message when a value is too long.
 */
package obtavik.dbobjects;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.base.YUserException;
import projektY.database.YColumnDefinition.FieldType;
import projektY.database.YRowObject;

public class YROHaendler extends YRowObject {

  private YObtavikSession session;

  public YROHaendler(YObtavikSession session) throws YException {
    // 29 equals the number of fields added in this constructor.
    super(session, 29);
    this.session = session;
    addPkField("haendler_id", false);
    this.addLookUpDBField("land_id", session.getLaender(), "land_id");
    this.addDBField("region", FieldType.STRING);
    // firma is the only column here marked not null, and its label is the one any message built
    // from the column definition will show.
    this.addDBField("firma", FieldType.STRING).setLabel("Firmenname").setNotNull(true);
    this.addDBField("beschreibung", FieldType.STRING);
    this.addROField("kundennr", FieldType.STRING);
    this.addROField("rabatt", FieldType.STRING);
    this.addDBField("ustid", FieldType.STRING).setLabel("Umsatzst.ID");
    this.addDBField("blz", FieldType.STRING).setLabel("Bankleitzahl");
    this.addDBField("kontonummer", FieldType.STRING).setLabel("Kontonummer");
    this.addDBField("str_nr", FieldType.STRING);
    this.addDBField("plz", FieldType.STRING);
    this.addDBField("ort", FieldType.STRING);

    this.addDBField("telefon", FieldType.STRING);
    this.addDBField("fax", FieldType.STRING);
    this.addDBField("mobil", FieldType.STRING);
    this.addDBField("email", FieldType.STRING);

    // The lief_ and ansprech_ groups repeat the str_nr, plz, ort pattern of the main address; the
    // ansprech_ group also has its own name and contact columns.
    this.addDBField("lief_str_nr", FieldType.STRING);
    this.addDBField("lief_plz", FieldType.STRING);
    this.addDBField("lief_ort", FieldType.STRING);

    this.addDBField("ansprech_name", FieldType.STRING);
    this.addDBField("ansprech_vorname", FieldType.STRING);
    this.addDBField("ansprech_str_nr", FieldType.STRING);
    this.addDBField("ansprech_plz", FieldType.STRING);
    this.addDBField("ansprech_ort", FieldType.STRING);

    this.addDBField("ansprech_telefon", FieldType.STRING);
    this.addDBField("ansprech_fax", FieldType.STRING);
    this.addDBField("ansprech_mobil", FieldType.STRING);
    this.addDBField("ansprech_email", FieldType.STRING);

    this.setTableName("vh_haendler");
    // The company name alone serves as the row's string form.
    this.setToStringField("firma");
    finalizeDefinition();
  }

  public void fetch() throws YException {
    // Delegates to the inherited fetch overload with the fixed argument 1.
    fetch(1);
  }

  @Override
  protected void beforeBegin() throws YException {
    // Rejects blz and kontonummer longer than 8 and ustid longer than 11 characters; "123 456 78" has 10 and fails,
    // hence the hint to drop spaces. The message uses the column label set in the constructor.
    if (this.getAsString("blz").length() > 8) {
      throw new YUserException(this.getColumnDefinition("blz").getLabel() + " ist zu lang.\n"
          + "Bitte ggf. Leerzeichen entfernen.");
    }
    if (this.getAsString("kontonummer").length() > 8) {
      throw new YUserException(this.getColumnDefinition("kontonummer").getLabel()
          + " ist zu lang.\n" + "Bitte ggf. Leerzeichen entfernen.");
    }
    if (this.getAsString("ustid").length() > 11) {
      throw new YUserException(this.getColumnDefinition("ustid").getLabel() + " ist zu lang.\n"
          + "Bitte ggf. Leerzeichen entfernen.");
    }
  }
}
