/*
 * Lists requested products that are not yet marked done, each with the date of the request it
 * belongs to, oldest first. Rows come from a join of vh_anfragen and vh_anfrageprodukte, while
 * vh_anfrageprodukte is the table that changes are written to. setErledigt marks one row done and
 * passes the change on through fireUpdate.
 */
package obtavik.dbobjects;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YRowObjectList;

public class YRLAnfrageBestellt extends YRowObjectList {
    
    //===== Konstruktor
        // session: Verbindungsdaten zur Datenbank.
    public YRLAnfrageBestellt(YObtavikSession session) throws YException {
        super(session, 6);
        //-----
        addPkField("anfrageprodukt_id");
        addDBField("datum", YColumnDefinition.FieldType.DATE)
                .setLabel("Datum").setReadOnly();
        addDBField("bezeichnung", YColumnDefinition.FieldType.STRING)
                .setLabel("Ausführung").setReadOnly();
        // ausfuehrung_id and bestellung_id are selected and kept without a label.
        addDBField("ausfuehrung_id", YColumnDefinition.FieldType.INT);
        addDBField("erledigt", YColumnDefinition.FieldType.BOOLEAN)
                .setLabel("Erledigt");
        addDBField("bestellung_id", YColumnDefinition.FieldType.INT);
        //----- SELECT
        setSQLSelect("SELECT p.anfrageprodukt_id, a.datum, p.bezeichnung, " 
                + "p.erledigt, p.ausfuehrung_id, p.bestellung_id "
                + "FROM vh_anfragen a "
                + "JOIN vh_anfrageprodukte p ON (a.anfrage_id=p.anfrage_id)");
        // Rows marked through setErledigt fall outside this filter the next time the list is
        // selected.
        setAndWhere("NOT erledigt");
        //----- Order und Label
        setOrder(new String[] {"datum"});
        setToStringField("bezeichnung");
        setTableName("vh_anfrageprodukte");
        finalizeDefinition();
    }

    //===== public void setErledigt(int iRow)
    //----- setzt p.erledigt auf true
    public void setErledigt(int iRow) throws YException {
        setAsBool(iRow, "erledigt", true);
        fireUpdate(iRow);
    }
    
}
