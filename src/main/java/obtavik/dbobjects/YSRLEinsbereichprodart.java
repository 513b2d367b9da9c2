/*
 * Read-only sub-list that links each searchable product type to its relevant operating areas,
 * joined to YRLSuchproduktarten rows by prodart_id.
 */
package obtavik.dbobjects;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YSubRowList;

/**
 * Einsatzbereiche, die für eine Produktart von Bedeutung sind (Unterliste von
 * YRLSuchproduktarten).
 */
public class YSRLEinsbereichprodart extends YSubRowList {
    public YSRLEinsbereichprodart(YObtavikSession session, YRLSuchproduktarten rlMasterList) throws YException {
        super(session, 3, rlMasterList);
        addPkField("einsbereichprodart_id");
        addMasterFkField("prodart_id");
        addDBField("einsbereich_id", YColumnDefinition.FieldType.INT);
        // The whole table is read; each row reaches its product type through the prodart_id master
        // key.
        setSQLSelect("SELECT einsbereichprodart_id, prodart_id, einsbereich_id FROM einsbereichprodart");
        setReadOnly(true);
        setName("einsbereichprodart");
        finalizeDefinition();
    }
}
