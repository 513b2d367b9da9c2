/*
 * Defines the detail list of operating conditions for one request: six columns from table
 * anfrageeinsbed, bound to the request by anfrage_id and displayed as area text and condition
 * text.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YDetailList;
import projektY.database.YSession;

/**
 * Die Einsatzbedingungen, die einer Anfrage zugeordnet sind.
 */
public class YDLAnfrageeinsbed extends YDetailList {

    public YDLAnfrageeinsbed(YSession session, YROAnfrage anfrage) throws YException {
        // The 6 equals the fields added below: key, foreign key and four data fields.
        super(session, 6, anfrage);
        addPkField("anfrageeinsbed_id");
        addRowObjectFkField("anfrage_id");
        addDBField("einsbereich_id", YColumnDefinition.FieldType.INT);
        addDBField("einsatzbereich", YColumnDefinition.FieldType.STRING);
        addDBField("einsbedingung_id", YColumnDefinition.FieldType.INT);
        addDBField("bedingung", YColumnDefinition.FieldType.STRING);
        setTableName("anfrageeinsbed");
        finalizeDefinition();
        setDispFields(new String[] { "einsatzbereich", "bedingung" });
    }
}
