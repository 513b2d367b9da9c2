/*
 * Lookup list of countries from table laender, sorted by country name, whose rows display as that
 * name.
 */
package obtavik.dbobjects;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YRowObjectList;

/**
 * Länder, Nachschlageliste für land_kz (Kunde) und land_id (Händler).
 */
public class YRLLaender extends YRowObjectList {

    public YRLLaender(YObtavikSession session) throws YException {
        super(session, 3);
        addPkField("land_id");
        addDBField("land_kz", YColumnDefinition.FieldType.STRING);
        addDBField("land", YColumnDefinition.FieldType.STRING);
        setTableName("laender");
        setOrder(new String[] { "land" });
        finalizeDefinition();
        setToStringField("land");
    }
}
