/*
 * Holds one customer record of vh_kunden, with address, contact data, body measurements and image
 * fields, and attaches the customer's usage conditions and requests as detail lists. Besides the
 * framework's own change tracking, it keeps an externalChanges flag that callers raise through
 * setExternalChanges. The flag makes hasChanged report true until the next fetch or successful
 * post. After each post, the registered listeners are called in the order they were added.
 */
package obtavik.dbobjects;

import java.util.Vector;

import obtavik.AfterPostListener;
import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YRowObject;

public class YROKunde extends YRowObject {

    /**
     * Notified after each successful post, and filled only through addAfterPostListener.
     */
    private Vector<AfterPostListener> afterPostListeners;
    /**
     * Set by setExternalChanges for edits that the field tracking does not see, and cleared by
     * fetch and post.
     */
    private boolean externalChanges;

    public YROKunde(YObtavikSession session) throws YException {
        super(session, 26);
        setLabel("Kundendaten");
        addPkField("kunde_id", false);
        addROField("haendler_id", YColumnDefinition.FieldType.INT);
        addDBField("name", YColumnDefinition.FieldType.STRING).setLabel("Name").setNotNull(true);
        addDBField("vorname", YColumnDefinition.FieldType.STRING);
        addROField("anschr_id", YColumnDefinition.FieldType.INT);
        addROField("kontdat_id", YColumnDefinition.FieldType.INT);
        addDBField("kundennr", YColumnDefinition.FieldType.STRING);
        addDBField("str_nr", YColumnDefinition.FieldType.STRING);
        addDBField("plz", YColumnDefinition.FieldType.STRING);
        addDBField("ort", YColumnDefinition.FieldType.STRING);
        addLookUpDBField("land_kz", session.getLaender(), "land_kz");
        addDBField("telefon", YColumnDefinition.FieldType.STRING);
        addDBField("fax", YColumnDefinition.FieldType.STRING);
        addDBField("mobil", YColumnDefinition.FieldType.STRING);
        addDBField("email", YColumnDefinition.FieldType.STRING);
        addDBField("l_sitzknochen", YColumnDefinition.FieldType.FLOAT);
        addDBField("l_hand", YColumnDefinition.FieldType.FLOAT);
        addDBField("l_fuss", YColumnDefinition.FieldType.FLOAT);
        addDBField("l_unterarm", YColumnDefinition.FieldType.FLOAT);
        addDBField("l_oberarm", YColumnDefinition.FieldType.FLOAT);
        addDBField("l_oberkoerper", YColumnDefinition.FieldType.FLOAT);
        addDBField("l_unterschenkel", YColumnDefinition.FieldType.FLOAT);
        addDBField("l_oberschenkel", YColumnDefinition.FieldType.FLOAT);
        addDBField("gewicht", YColumnDefinition.FieldType.FLOAT);
        addDBField("img_sitzknochen", YColumnDefinition.FieldType.STRING);
        addDBField("img_gelenke", YColumnDefinition.FieldType.STRING);
        setTableName("vh_kunden");
        setToStringFields(new String[]{"vorname", "name"}, true);
        addDetailList(new YDLKundeneinsbed(session, this));
        // Both detail lists receive this row as their parent and are added before
        // finalizeDefinition.
        addDetailList(new YDLAnfragen(session, this));
        finalizeDefinition();
        afterPostListeners = new Vector<>(20);
        externalChanges = false;
    }

    @Override
    public String toString() {
        try {
            // A record with neither first nor last name, such as a fresh one, shows a placeholder
            // instead of the name fields.
            if (getFieldValue("name").isNull() && getFieldValue("vorname").isNull()) {
                return "Neuer Kunde";
            } else {
                return super.toString();
            }
        } catch (YException ex) {
            // A failure reading the name fields yields a fixed text rather than propagating, since
            // toString cannot throw the checked YException.
            return "Interner Fehler";
        }
    }

    public void addAfterPostListener(AfterPostListener beforePostListener) {
        afterPostListeners.add(beforePostListener);
    }

    @Override
    public YRowObject fetch(int kunde_id) throws YException {
        // The flag is cleared before loading, so it stays cleared even if super.fetch throws.
        externalChanges = false;
        super.fetch(kunde_id);
        return this;
    }

    @Override
    public void post() throws YException {
        super.post();
        // Listeners run only after super.post returns. If the post or a listener throws, the
        // remaining listeners are skipped and externalChanges keeps its value.
        for (int i = 0; i < afterPostListeners.size(); i++) {
            afterPostListeners.get(i).afterPost();
        }
        externalChanges = false;
    }

    public void setExternalChanges() {
        externalChanges = true;
    }

    @Override
    public boolean hasChanged() throws YException {
        // Either source of change counts, so a clean field state with externalChanges set still
        // reports true.
        if (super.hasChanged())
            return true;
        else
            return externalChanges;
    }
}
