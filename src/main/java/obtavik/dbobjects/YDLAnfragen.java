package obtavik.dbobjects;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YDetailList;

public class YDLAnfragen extends YDetailList{

    //===== Konstruktor
        // == kunde: dieser Kunde
    public YDLAnfragen(YObtavikSession session, YROKunde kunde) throws YException {
        super(session, 8, kunde);
        //-----
        addPkField("anfrageprodukt_id").setReadOnly();
        // Links every row to the kunde passed to the constructor; its value comes from
        // createSelectWhere.
        addRowObjectFkField("kunde_id").setReadOnly();
        addDBField("datum", YColumnDefinition.FieldType.DATE)
                .setLabel("Datum").setReadOnly();
        addDBField("vorname", YColumnDefinition.FieldType.STRING)
                .setLabel("Egonomic").setReadOnly();
        addDBField("name", YColumnDefinition.FieldType.STRING)
                .setLabel("Expert").setReadOnly();
        addDBField("bezeichnung", YColumnDefinition.FieldType.STRING)
                .setLabel("Prokukt").setReadOnly();
        addDBField("verkauft", YColumnDefinition.FieldType.BOOLEAN)
                .setLabel("Gekauft").setReadOnly();
        addDBField("bestellt", YColumnDefinition.FieldType.BOOLEAN)
                .setLabel("bestellt").setReadOnly();
        //----- SELECT
        // datum erscheint nur in der ersten Zeile einer Anfrage
        setParamSelect("SELECT * FROM ("
                + "SELECT a.anfrage_id, a.datum AS sort_datum, "
                + "row_number() OVER (PARTITION BY a.anfrage_id ORDER BY p.anfrageprodukt_id) AS lfd_nr, "
                + "CASE WHEN rank() OVER (PARTITION BY a.anfrage_id ORDER BY p.anfrageprodukt_id) = 1 THEN a.datum ELSE NULL END AS datum, "
                + "p.anfrageprodukt_id, a.kunde_id, "
                + "v.vorname, v.name, "
                + "p.bezeichnung, p.verkauft, "
                + "(p.bestellung_id IS NOT NULL) AS bestellt "
                + "FROM vh_anfragen a "
                + "JOIN vh_personen v ON (a.pers_id=v.pers_id) "
                + "JOIN vh_anfrageprodukte p ON (a.anfrage_id=p.anfrage_id) "
                + "WHERE (kunde_id=:kunde_id(INT):) "
                + ") AS anfragen WHERE lfd_nr <= 3 ");
        // In the SELECT above, lfd_nr is the running number of the product within its Anfrage,
        // so lfd_nr <= 3 keeps the first three products of each Anfrage. Only the product with
        // the lowest anfrageprodukt_id keeps its datum.
        setName("vh_anfrageprodukte");
        setReadOnly(true);
        //----- ORDER
        setOrder(new String[] {"sort_datum DESC", "anfrage_id DESC", "anfrageprodukt_id"});
        //----- Label und Anzeige
        setToStringFields(new String[] {"datum", "bezeichnung"});
        // The order set above sorts by sort_datum, not datum, because datum is NULL on follow-up
        // rows. It keeps an Anfrage's products together, with its dated first row on top.
        setMaxRows(20);
        finalizeDefinition();
        setDispFields(new String[] 
                {"datum", "vorname", "name", "bezeichnung", "verkauft", "bestellt"} );
    }

    //===== protected String createSelectWhere(int objId)
    protected String createSelectWhere(int objId) throws YException {
        // objId is the kunde id. It is inserted as text, and the :kunde_id(INT): placeholder types
        // it; 42 becomes "42".
        paramSelect.setParamValue("kunde_id", String.valueOf(objId));
        return paramSelect.createSQL(this);
    }

}
