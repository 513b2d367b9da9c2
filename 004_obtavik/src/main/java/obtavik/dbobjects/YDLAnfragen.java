/*
 * Read-only detail list under a customer row that shows one line per requested product, joining
 * requests, the persons linked to them and the request products. The customer row passed in is the
 * parent, and kunde_id is the foreign key that ties each line to it. Every field is read-only, and
 * at most 20 rows are shown.
 */
package obtavik.dbobjects;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YDetailList;

public class YDLAnfragen extends YDetailList {

    public YDLAnfragen(YObtavikSession session, YROKunde rkhauptRow) throws YException {
        super(session, 8, rkhauptRow);
        addPkField("anfrageprodukt_id").setReadOnly();
        addRowObjectFkField("kunde_id").setReadOnly();
        addDBField("datum", YColumnDefinition.FieldType.DATE).setLabel("Datum").setReadOnly();
        addDBField("vorname", YColumnDefinition.FieldType.STRING).setLabel("Egonomic").setReadOnly();
        addDBField("name", YColumnDefinition.FieldType.STRING).setLabel("Expert").setReadOnly();
        addDBField("bezeichnung", YColumnDefinition.FieldType.STRING).setLabel("Prokukt").setReadOnly();
        addDBField("verkauft", YColumnDefinition.FieldType.BOOLEAN).setLabel("Gekauft").setReadOnly();
        addDBField("bestellt", YColumnDefinition.FieldType.BOOLEAN).setLabel("bestellt").setReadOnly();

        // The rank() window restarts for each request, so the date appears only on the request's
        // lowest-numbered product. A request with three products shows its date on the first line
        // and NULL on the other two. bestellt is true whenever the product has a bestellung_id.
        setSQLSelect("SELECT a.anfrage_id,"
                + "CASE WHEN rank() OVER (PARTITION BY a.anfrage_id ORDER BY p.anfrageprodukt_id) = 1 THEN a.datum ELSE NULL END AS datum, "
                + "p.anfrageprodukt_id, a.kunde_id, v.vorname, v.name, p.bezeichnung, p.verkauft, "
                + "(p.bestellung_id IS NOT NULL) AS bestellt FROM vh_anfragen a "
                + "JOIN vh_personen v ON (a.pers_id=v.pers_id) "
                + "JOIN vh_anfrageprodukte p ON (a.anfrage_id=p.anfrage_id)");
        setName("vh_anfrageprodukte");
        setReadOnly(true);
        // Sorting by request before product keeps each request's products together, with the dated
        // line on top.
        setOrder(new String[]{"a.datum DESC", "anfrage_id DESC", "anfrageprodukt_id"});
        setToStringFields(new String[]{"datum", "bezeichnung"});
        setMaxRows(20);
        finalizeDefinition();
        setDispFields(new String[]{"datum", "vorname", "name", "bezeichnung", "verkauft", "bestellt"});

    }
}
