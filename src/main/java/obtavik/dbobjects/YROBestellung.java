/*
 * Represents one order in vh_bestellungen together with its positions as a detail list. Saving
 * through post fills in a missing order date, stores the row, then calls the database function
 * sendmail with the order's key. weitergeleitet records whether that call succeeded and is read
 * through isWeitergeleitet.
 */
package obtavik.dbobjects;

import obtavik.YObtavikSession;
import obtavik.dbobjects.domains.YLUDBestellstatus;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YFieldValue;
import projektY.database.YRowObject;

public class YROBestellung extends YRowObject{
    private YObtavikSession session;
    private YPDLBestellpos bestellpos;
    private boolean weitergeleitet;

    /**
     * constructor YROBestellung
     * @param session Verbindungsdaten zur Datenbank
     * @throws YException 
     */
    public YROBestellung(YObtavikSession session) throws YException {
        super(session, 6);
        this.session = session;
        setLabel("Bestellung");
        addPkField("bestellung_id", false);
        addDBField("status", YColumnDefinition.FieldType.SHORT)
                .setNotNull(true)
                .setDefault(String.valueOf(
                        YLUDBestellstatus.Key.ausgeloest.asInt())); 
        addDBField("bestelldatum", YColumnDefinition.FieldType.DATE)
                .setNotNull(true);
        addDBField("sofort", YColumnDefinition.FieldType.BOOLEAN)
                .setNotNull(true);
        addDBField("lieferdatum", YColumnDefinition.FieldType.DATE);
        addDBField("mitteilung", YColumnDefinition.FieldType.STRING);
        setTableName("vh_bestellungen");
        //----- DetailList
        bestellpos = new YPDLBestellpos(this);
        // The position list is built from this object before finalizeDefinition and takes its
        // session from here.
        addDetailList(bestellpos);
        // --- Nicht änderbare Datenfelder finalisieren
        finalizeDefinition();
        // --- Zustandsfelder
        weitergeleitet = false;
    }

    //===== public void post()
    @Override
    public void post() throws YException {
        YFieldValue fvBestelldatum = getFieldValue("bestelldatum");
        if(fvBestelldatum.isNull())
            fvBestelldatum.modifyValue(session.stringToday());
        // The flag is cleared before storing, so it stays false when super.post() or sendmail
        // throws.
        weitergeleitet = false;
        super.post();
        try{
            // With a key of 42 the statement is SELECT sendmail(42);. A YException here is caught,
            // so post still returns normally and only the flag tells the caller that forwarding
            // failed.
            sqlQuery.execute("SELECT sendmail("
                    + getPkFieldValue().getValue() + ");");
            sqlQuery.close();
            weitergeleitet = true;
        } catch (YException e){
            sqlQuery.close();
        }
    }

    //===== public boolean isWeitergeleitet()
    // Ist eine Bestellung per sendmail weitergeleitet ?
    public boolean isWeitergeleitet() {
        return weitergeleitet;
    }

}
