/*
 * Holds the read-only conditions of all sub-areas of one operating area. Its SELECT joins each
 * condition to its sub-area to obtain einsbereich_id, which binds the rows to the area.
 * einsteilbereich_id links each row to its sub-area in the master list, and pos_nr orders the rows
 * within it.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YSession;
import projektY.database.YSubPosDetailList;

/**
 * Einsatzbedingungen der Teilbereiche eines Einsatzbereichs, je Teilbereich nach pos_nr geordnet.
 * einsbereich_id kommt über den Teilbereich und bindet die Liste an den Einsatzbereich.
 */
public class YSPDLEinsatzbedingungen extends YSubPosDetailList {

    public YSPDLEinsatzbedingungen(YSession session, YPDLEinsatzteilbereiche teilbereiche) throws YException {
        super(session, 5, teilbereiche);
        addPkField("einsbedingung_id");
        addRowObjectFkField("einsbereich_id");
        addMasterFkField("einsteilbereich_id");
        addPosField("pos_nr");
        addDBField("bedingung", YColumnDefinition.FieldType.STRING);
        // The selected columns follow the order of the fields added above: id, area, sub-area,
        // position and text.
        setSQLSelect("SELECT b.einsbedingung_id, t.einsbereich_id, b.einsteilbereich_id, b.pos_nr, b.bedingung"
                + " FROM vs_einsatzbedingungen b JOIN vs_einsatzteilbereiche t ON (t.einsteilbereich_id = b.einsteilbereich_id)");
        setReadOnly(true);
        setName("vs_einsatzbedingungen");
        finalizeDefinition();
        setToStringField("bedingung");
    }
}
