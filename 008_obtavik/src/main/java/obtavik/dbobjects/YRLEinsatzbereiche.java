/*
 * Lists the rows of vs_einsatzbereiche ordered by pos_nr. Each entry presents itself through its
 * bezeichnung.
 */
package obtavik.dbobjects;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YRowObjectList;

//===========================================================================
  // row list of Einsatzbereiche
//===========================================================================
  public class YRLEinsatzbereiche extends YRowObjectList {

    public YRLEinsatzbereiche(YObtavikSession dbSession) throws YException {
      super(dbSession,7);

      addPkField("einsbereich_id");
      addDBField("prodart_id",YColumnDefinition.FieldType.STRING);
      // pos_nr is added as a read-only field, so it is loaded and used for sorting but not written
      // back from this list.
      addROField("pos_nr",YColumnDefinition.FieldType.SHORT);
      addDBField("bezeichnung",YColumnDefinition.FieldType.STRING);

      setTableName("vs_einsatzbereiche");
      setOrder(new String[]{"pos_nr"});
      finalizeDefinition();
      // This is set after finalizeDefinition, so the string form of each row comes from
      // bezeichnung.
      setToStringField("bezeichnung");
    }
  }
