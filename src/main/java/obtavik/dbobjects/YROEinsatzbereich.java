/*
 * Holds one Einsatzbereich from vs_einsatzbereiche, adding the image name through a join. Its
 * Teilbereiche are a position list built on first request.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YRowObject;
import projektY.database.YSession;

//===========================================================================
  // object row of Einsatzbereich
//===========================================================================
  public class YROEinsatzbereich extends YRowObject {
    public YROEinsatzbereich(YSession dbSession) throws YException {
  super(dbSession,6);
      addPkField("einsbereich_id",false);
      addDBField("bezeichnung",YColumnDefinition.FieldType.STRING);
      addDBField("eindeutig",YColumnDefinition.FieldType.BOOLEAN);
      addDBField("erlaeuterung",YColumnDefinition.FieldType.STRING);
      addDBField("teilbereich",YColumnDefinition.FieldType.STRING);
      addROField("bildname",YColumnDefinition.FieldType.STRING);

      // e.* supplies the stored columns, and the left join keeps areas without an image, leaving
      // bildname null.
      setSQLSelect("SELECT e.*, b.name as bildname FROM vs_einsatzbereiche e LEFT OUTER JOIN bilder b ON (e.bild_id=b.bild_id)");

      setTableName("vs_einsatzbereiche");
      setToStringField("bezeichnung");
      finalizeDefinition();
    }

  private YPDLEinsatzteilbereiche einsatzteilbereiche;
  /**
   * The Teilbereiche list is created once and cached. It is fetched only when the row already has
   * a primary key, so it is empty for a new area. It is added as a detail list a single time.
   */
  public YPDLEinsatzteilbereiche getEinsatzteilbereiche() throws YException {
  if (einsatzteilbereiche==null) {
    einsatzteilbereiche = new YPDLEinsatzteilbereiche(session,this);
    if (!getPkFieldValue().wasNull()) einsatzteilbereiche.fetch();
    addDetailList(einsatzteilbereiche);
  }
  return einsatzteilbereiche;
}


} //YROEinsatzbereich
