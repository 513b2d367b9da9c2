/*
 * Name/value list over the webconfig view that reads itself on the first lookup and afterwards
 * answers each lookup by searching the rows already loaded.
 */
package obtavik.dbobjects;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YQueryList;
import projektY.database.YRowValues;

/**
 * Webconfig-Inhalte der Datenbank (Name/Wert-Paare, z.B. IMAGEURL).
 */
public class YQLConfig extends YQueryList {

    /**
     * Once true it stays true, so later lookups reuse the loaded rows and database changes made
     * after the first fetch are not seen.
     */
    private boolean fetched;

    public YQLConfig(YObtavikSession session) throws YException {
        super(session, 3);
        addPkField("config_id");
        addDBField("name", YColumnDefinition.FieldType.STRING);
        addDBField("wert", YColumnDefinition.FieldType.STRING);
        setViewName("webconfig");
        finalizeDefinition();
        fetched = false;
    }

    /**
     * Wert zum Namen; liest die Liste beim ersten Aufruf. Ein unbekannter Name liefert "".
     */
    public String findWert(String name) throws YException {
        if (!fetched) {
            fetch();
            fetched = true;
        }
        // Searches column "name" for the given value; null means no row matched.
        YRowValues rowValues = findRow(name, "name");
        // A missing name and an empty stored value both give the empty string.
        if (rowValues == null) return "";
        return rowValues.getAsString("wert");
    }
}
