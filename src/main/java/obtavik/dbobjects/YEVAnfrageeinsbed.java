/*
 * Evaluates Einsatzbedingungen together with the Einsatzbereich each belongs to. It joins each
 * condition through its Teilbereich to the Bereich and returns the condition text and the area
 * name. The result can be restricted to given condition ids.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YEvaluationList;
import projektY.database.YSession;

/**
 * Evaluation of the single conditions den einzelnen Anfragen zugeordnet sind
 */

public class YEVAnfrageeinsbed extends YEvaluationList {
  public YEVAnfrageeinsbed(YSession dbSession) throws YException {
    super(dbSession,4);

    addDBField("einsbedingung_id",YColumnDefinition.FieldType.INT);
    addDBField("bedingung",YColumnDefinition.FieldType.STRING);
    addDBField("einsbereich_id",YColumnDefinition.FieldType.INT);
    addDBField("einsatzbereich",YColumnDefinition.FieldType.STRING);
    // These are inner joins, so a condition whose Teilbereich or Bereich row is missing does not
    // appear.
    setSqlSelect("SELECT einsbedingung_id, bedingung, e.einsbereich_id, e.bezeichnung AS einsatzbereich"
      +" FROM vs_einsatzbedingungen b"
      +" JOIN vs_einsatzteilbereiche t ON (t.einsteilbereich_id = b.einsteilbereich_id)"
      +" JOIN vs_einsatzbereiche e ON (e.einsbereich_id = t.einsbereich_id)"
    );
    // The filter value fills the IN list, selecting the matching conditions.
    addFilter("einsbedingung_id","einsbedingung_id IN (:value:)",YColumnDefinition.FieldType.INT);
    finalize();
  }
}
