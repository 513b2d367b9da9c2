/*
 * Editable list of vs_einsatzbereiche rows ordered by pos_nr, each displayed by its bezeichnung.
 */
package obtavik.dbobjects;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YRowObjectList;

public class YRLEinsatzbereiche extends YRowObjectList {

    public YRLEinsatzbereiche(YObtavikSession session) throws YException {
        super(session, 9);
        addPkField("einsbereich_id");
        // pos_nr is read-only in this list and serves as the sort key.
        addROField("pos_nr", YColumnDefinition.FieldType.SHORT);
        addDBField("bezeichnung", YColumnDefinition.FieldType.STRING);
        addDBField("messgroesse_teilbereich", YColumnDefinition.FieldType.STRING);
        addDBField("messgroesse_bedingung", YColumnDefinition.FieldType.STRING);

        setTableName("vs_einsatzbereiche");
        setOrder(new String[] { "pos_nr" });
        // Both sub-row lists take this list as their parent and are added before
        // finalizeDefinition.
        addSubRowList(new YSRLEinsatzteilbereiche(session, this));
        addSubRowList(new YSRLEinsatzbedingungen(session, this));
        finalizeDefinition();
        setToStringField("bezeichnung");
    }
}
