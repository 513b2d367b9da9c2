/*
 * Read-only sub-list of operating sub-areas with their value ranges, linked by einsbereich_id to
 * the rows of a YRLEinsatzbereiche master list.
 */
package obtavik.dbobjects;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YSubRowList;

/**
 * Einsatzteilbereiche mit ihren Wertebereichen (wert_min &lt; Meßwert &lt;= wert_max), Unterliste
 * von YRLEinsatzbereiche.
 */
public class YSRLEinsatzteilbereiche extends YSubRowList {
    public YSRLEinsatzteilbereiche(YObtavikSession session, YRLEinsatzbereiche rlMasterList) throws YException {
        super(session, 4, rlMasterList);
        addPkField("einsteilbereich_id");
        addMasterFkField("einsbereich_id");
        // The lower bound is exclusive and the upper inclusive: a value equal to wert_min lies
        // outside the range, one equal to wert_max inside.
        addDBField("wert_min", YColumnDefinition.FieldType.FLOAT);
        addDBField("wert_max", YColumnDefinition.FieldType.FLOAT);
        // The query has no WHERE; rows are assigned to their master rows through the
        // einsbereich_id master key.
        setSQLSelect("SELECT t.einsteilbereich_id, t.einsbereich_id, t.wert_min, t.wert_max FROM einsatzteilbereiche t");
        setReadOnly(true);
        setName("einsatzteilbereiche");
        finalizeDefinition();
    }
}
