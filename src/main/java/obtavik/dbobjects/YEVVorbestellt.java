/*
 * Reads every row of vh_vorbestellt as a quantity, an id and a name for display.
 */
package obtavik.dbobjects;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YEvaluationList;

//===========================================================================
//evaluation of Vorbestellpositionen
//===========================================================================
public class YEVVorbestellt extends YEvaluationList {
 public YEVVorbestellt(YObtavikSession dbSession) throws YException {
   super(dbSession,3);

   addDBField("anzahl",YColumnDefinition.FieldType.SHORT).setLabel("Anzahl");
   addDBField("vorbestellt_id",YColumnDefinition.FieldType.INT);
   addDBField("bezeichnung",YColumnDefinition.FieldType.STRING).setLabel("Bezeichnung");

   // With SELECT * the fields are matched by column name, so the view has to supply anzahl,
   // vorbestellt_id and bezeichnung.
   setSQLSelect
   ("SELECT * FROM vh_vorbestellt");

   finalizeDefinition();
 }
} //YEVVorbestellt
