/*
 * Defines the position list of an order: the rows of vh_bestellpos that belong to one
 * YROBestellung, linked through bestellung_id and numbered by pos_nr. The constructor declares
 * every column in one pass, names the table and finalizes the definition. Only after that does it
 * choose which columns are displayed.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YPosDetailList;

public class YPDLBestellpos extends YPosDetailList {

    /**
     * YPDLBestellpos konstruieren 
     * @param bestellung Bestellung, von der die Positionen angezeigt werden, 
     *        und die als Datenquelle schon verfügbar sein muss.
     * @throws YException 
     */
    public YPDLBestellpos(YROBestellung bestellung) throws YException {
        super(bestellung.getSession(), 9, bestellung);
        setName("bestellpos");
        setLabel("Bestellpositionen");
        addPkField("bestellpos_id");
        addRowObjectFkField("bestellung_id");
        addPosField("pos_nr").setLabel("Pos.");
        addDBField("ausfuehrung_id", YColumnDefinition.FieldType.INT);
        addDBField("bezeichnung", YColumnDefinition.FieldType.STRING)
                .setNotNull(true)
                .setLabel("Bezeichnung");
        addDBField("menge", YColumnDefinition.FieldType.INT)
                .setNotNull(true).setLabel("Menge");
        // ekpreis and gesamtpreis share the same #.## number format.
        addDBField("ekpreis", YColumnDefinition.FieldType.FLOAT)
                .setNotNull(true).setNumFormat("#.##").setLabel("EKPreis");
        addDBField("preiseinheit", YColumnDefinition.FieldType.INT)
                .setNotNull(true).setLabel("PreisEH");
        addDBField("gesamtpreis", YColumnDefinition.FieldType.FLOAT)
                .setNotNull(true).setNumFormat("#.##").setLabel("Gesamt");
        setTableName("vh_bestellpos");
        finalizeDefinition();
        // Display fields are set after finalizeDefinition. They show five of the nine declared
        // columns, leaving out both keys, ausfuehrung_id and preiseinheit.
        setDispFields(new String[] 
                {"pos_nr", "menge", "bezeichnung", "ekpreis", "gesamtpreis"} );
    }
    
}
