package obtavik.dbobjects;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.base.YUserException;
import projektY.database.YColumnDefinition;
import projektY.database.YRowObjectList;
import projektY.database.YRowValues;

/**
 * Verkäufer des Händlers mit ihrem Login; passwd wird nur geschrieben, passwd2 dient der
 * Bestätigung und wird weder gelesen noch geschrieben.
 */
public class YRLVerkaeufer extends YRowObjectList {

    public YRLVerkaeufer(YObtavikSession session) throws YException {
        super(session, 6);
        addPkField("pers_id");
        addDBField("name", YColumnDefinition.FieldType.STRING).setLabel("Name");
        addDBField("vorname", YColumnDefinition.FieldType.STRING).setLabel("Vorname");
        addDBField("login", YColumnDefinition.FieldType.STRING);
        addDBField("passwd", YColumnDefinition.FieldType.STRING);
        addDBField("passwd2", YColumnDefinition.FieldType.EMPTYSTRING);
        setTableName("vh_verkaeufer");
        setOrder(new String[] { "name", "vorname" });
        finalizeDefinition();
        setToStringFields(new String[] { "vorname", "name" }, true);
    }

    /**
     * Liest nach dem Speichern neu: ein neuer Verkäufer bekommt seine pers_id erst in der Datenbank
     * (nextId liefert für vh_verkaeufer 0), ohne sie ließe er sich nicht ändern oder löschen.
     */
    @Override
    public void post() throws YException {
        super.post();
        fetch();
    }

    @Override
    protected void beforeRow(int iRow, YRowValues rowValues) throws YException {
        if (!rowValues.getAsString("passwd").equals(rowValues.getAsString("passwd2"))) {
            throw new YUserException("Das Passwort von " + rowValues.toString()
                    + " stimmt nicht mit der Wiederholung überein.");
        }
    }
}
