/*
 * Defines a read-only sub-list of usage conditions, each holding a min/max value range and
 * position number, tied to rows of the master list YRLEinsatzbereiche through a join over
 * einsatzteilbereiche.
 */
package obtavik.dbobjects;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YSubRowList;

public class YSRLEinsatzbedingungen extends YSubRowList {
    public YSRLEinsatzbedingungen(YObtavikSession session, YRLEinsatzbereiche rlMasterList) throws YException {
        super(session, 6, rlMasterList);
        // Fields are declared in the same order as the columns in the SELECT below, with the
        // master key third, matching t.einsbereich_id.
        addPkField("einsbedingung_id");
        addDBField("einsteilbereich_id", YColumnDefinition.FieldType.INT);
        addMasterFkField("einsbereich_id");
        addDBField("wert_min", YColumnDefinition.FieldType.FLOAT);
        addDBField("wert_max", YColumnDefinition.FieldType.FLOAT);
        addDBField("pos_nr", YColumnDefinition.FieldType.SHORT);
        // einsbereich_id is taken from einsatzteilbereiche through the join. It fills the master
        // key field that ties each condition to its YRLEinsatzbereiche row.
        setSQLSelect("SELECT b.einsbedingung_id, b.einsteilbereich_id, t.einsbereich_id, b.wert_min, b.wert_max, b.pos_nr" +
                " FROM einsatzbedingungen b JOIN einsatzteilbereiche t ON (t.einsteilbereich_id = b.einsteilbereich_id)");
        setReadOnly(true);
        setName("einsatzbedingungen");
        // Called last, once the fields, query, read-only flag and name are set.
        finalizeDefinition();
    }
}
