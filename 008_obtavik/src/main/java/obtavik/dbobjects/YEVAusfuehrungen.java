/*
 * Defines an evaluation list of Ausführungen with a rating, a name and an editable pre-order flag.
 * Its rows are grouped per Ausführung and sorted on the rating. It can be narrowed to chosen
 * Einsatzbedingungen through a filter.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YEvaluationList;
import projektY.database.YSession;

//===========================================================================
  // Evaluation of Ausführungen
//===========================================================================
  public class YEVAusfuehrungen extends YEvaluationList {
    public YEVAusfuehrungen(YSession dbSession) throws YException {
      super(dbSession,4,5);

      addDBField("ausfuehrung_id",YColumnDefinition.FieldType.INT);
      // The pattern #0.0 always shows at least one integer digit and exactly one decimal, so a
      // rating of 4 appears as 4.0.
      addDBField("bewertung",YColumnDefinition.FieldType.FLOAT)
        .setNumFormat("#0.0").setReadOnly().setLabel("Bewertung");
      addDBField("bezeichnung",YColumnDefinition.FieldType.STRING)
        .setReadOnly().setLabel("Bezeichnung");
      // Only vorbestellen is left writable here, so it is the one column a user can tick in the
      // evaluation.
      addDBField("vorbestellen",YColumnDefinition.FieldType.EMPTYBOOLEAN)
        .setLabel("Vorbestellen");

      setSqlSelect("SELECT ...");
      // Grouping on the Ausführung key and its name yields one row per Ausführung.
      setGroupBy(new String[]{"b.ausfuehrung_id","a.bezeichnung"});
      setOrder(new String[]{"bewertung"},true);
      // The filter value fills the IN list on b.einsbedingung_id.
      addFilter("einsbedingung_id","b.einsbedingung_id IN (:value:)",YColumnDefinition.FieldType.INT);

      finalize();
    }
  } //YEVAusfuehrungen
