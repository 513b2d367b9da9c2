package obtavik.dbobjects;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YDetailList;

/**
 * Die Einsatzbedingungen eines Kunden, je Einsatzbereich mit den Texten von Einsatzbereich und
 * Bedingung zum Zeitpunkt der Erfassung.
 */
public class YDLKundeneinsbed extends YDetailList {

    public YDLKundeneinsbed(YObtavikSession session, YROKunde kunde) throws YException {
        super(session, 6, kunde);
        addPkField("kundeneinsbed_id");
        addRowObjectFkField("kunde_id");
        addDBField("einsbereich_id", YColumnDefinition.FieldType.INT);
        addDBField("einsatzbereich", YColumnDefinition.FieldType.STRING);
        addDBField("einsbedingung_id", YColumnDefinition.FieldType.INT);
        addDBField("bedingung", YColumnDefinition.FieldType.STRING);
        setTableName("vh_kundeneinsbed");
        finalizeDefinition();
        // Eine Zeile wird gespeichert, solange einer dieser Texte gesetzt ist; clearDispValues löscht sie.
        setDispFields(new String[] { "einsatzbereich", "bedingung" });
    }
}
