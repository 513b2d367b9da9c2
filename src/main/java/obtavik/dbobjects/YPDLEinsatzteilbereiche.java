package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YPosDetailList;
import projektY.database.YSession;

/**
 * Einsatzteilbereiche eines Einsatzbereichs, geordnet nach pos_nr. Die Bezeichnung ist zugleich
 * der Text der Zeile.
 */
public class YPDLEinsatzteilbereiche extends YPosDetailList {

    private YSPDLEinsatzbedingungen einsatzbedingungen;

    public YPDLEinsatzteilbereiche(YSession session, YROEinsatzbereich einsatzbereich) throws YException {
        super(session, 4, einsatzbereich);
        addPkField("einsteilbereich_id");
        addRowObjectFkField("einsbereich_id");
        addPosField("pos_nr");
        addDBField("bezeichnung", YColumnDefinition.FieldType.STRING);
        setTableName("vs_einsatzteilbereiche");
        setReadOnly(true);
        finalizeDefinition();
        setToStringField("bezeichnung");
    }

    /**
     * Einsatzbedingungen aller Teilbereiche; wird beim ersten Aufruf angelegt und gelesen.
     */
    public YSPDLEinsatzbedingungen getEinsatzbedingungen() throws YException {
        if (einsatzbedingungen == null) {
            einsatzbedingungen = new YSPDLEinsatzbedingungen(session, this);
            einsatzbedingungen.fetch();
        }
        return einsatzbedingungen;
    }
}
