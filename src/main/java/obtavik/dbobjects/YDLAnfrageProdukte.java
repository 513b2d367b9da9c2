/*
 * Defines the detail list of product rows belonging to one request: seven columns read from
 * vh_anfrageprodukte, tied to the owning request by anfrage_id, with the name and the sold flag as
 * display columns.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YDetailList;
import projektY.database.YSession;

/**
 * Die Produkte (Ausführungen) einer Anfrage, jeweils mit der Angabe, ob es verkauft wurde.
 */
public class YDLAnfrageProdukte extends YDetailList {

    public YDLAnfrageProdukte(YSession session, YROAnfrage anfrage) throws YException {
        // The 7 matches the seven fields added below: key, foreign key and five data fields.
        super(session, 7, anfrage);
        addPkField("anfrageprodukt_id");
        addRowObjectFkField("anfrage_id");
        addDBField("produkt_id", YColumnDefinition.FieldType.INT);
        addDBField("ausfuehrung_id", YColumnDefinition.FieldType.INT);
        addDBField("prodart_id", YColumnDefinition.FieldType.INT);
        addDBField("bezeichnung", YColumnDefinition.FieldType.STRING);
        addDBField("verkauft", YColumnDefinition.FieldType.BOOLEAN);
        setTableName("vh_anfrageprodukte");
        finalizeDefinition();
        setDispFields(new String[] { "bezeichnung", "verkauft" });
    }
}
