/*
 * Holds one order in vh_bestellungen together with its position list. post fills a missing order
 * date with today, stores the row and its positions, and then calls the database function sendmail
 * with the order's key. A failure in that last step is reported separately, because the order is
 * already saved at that point.
 */
package obtavik.dbobjects;

import obtavik.YObtavikSession;
import obtavik.dbobjects.domains.YLUDBestellstatus;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YFieldValue;
import projektY.database.YRowObject;

//===========================================================================
  // object row of Bestellung
//===========================================================================
  public class YROBestellung extends YRowObject {
    /**
     * Kept as the obtavik session type because post needs stringToday.
     */
    private YObtavikSession session;

    public YROBestellung(YObtavikSession dbSession) throws YException {
      super(dbSession,5);
      session = dbSession;
      setLabel("Bestellung");
      addPkField("bestellung_id",false);
      // New orders start with the status key ausgeloest, stored as its integer in string form.
      addDBField("status",YColumnDefinition.FieldType.SHORT).setNotNull(true).setDefault(String.valueOf(YLUDBestellstatus.Key.ausgeloest.asInt()));
      addDBField("bestelldatum",YColumnDefinition.FieldType.DATE).setNotNull(true);
      addDBField("lieferdatum",YColumnDefinition.FieldType.DATE);
      addDBField("mitteilung",YColumnDefinition.FieldType.STRING);

      setTableName("vh_bestellungen");
      // The position list is built and registered before finalizeDefinition, with this row as its
      // parent.
      bestellpos = new YPDLBestellpos(this);
      addDetailList(bestellpos);
      finalizeDefinition();
    }

    private YPDLBestellpos bestellpos;
    /**
     * Forwards to the position list, whose afterRow then links open Anfragen to this order while
     * saving.
     */
    public void setUpdateAnfragen(boolean updateAnfragen) { bestellpos.setUpdateAnfragen(updateAnfragen); }

    @Override
    public void post() throws YException {
      YFieldValue fvBestelldatum = getFieldValue("bestelldatum");
      // Filling the date before super.post keeps the not-null rule on bestelldatum satisfied.
      if (fvBestelldatum.isNull())
          fvBestelldatum.modifyValue(session.stringToday());
      super.post();

      try {
        // This runs after super.post, so the primary key value passed to sendmail is the stored
        // one.
        sqlQuery.execute("SELECT sendmail("+getPkFieldValue().getValue()+");");
        sqlQuery.close();
      } catch (YException e) {
        // The query is closed on both paths. The thrown message tells the user the order was saved
        // and only the forwarding failed.
        sqlQuery.close();
        throw new YException("Die Bestellung wurde gespeichert,\n"
          +"die Weiterleitung an Veloform ist jedoch fehlgeschlagen.\n"
          +"Bitte informieren Sie Veloform !");
      }
    }
  }
