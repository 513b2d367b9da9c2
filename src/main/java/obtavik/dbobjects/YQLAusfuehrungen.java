/*
 * Queries vh_ausfuehrungen for one row per Ausführung, with its product group, product, image,
 * prices and availability. Rows are sorted by group position, then product, then Ausführung name.
 * Each row presents itself through the ausfuehrung text.
 */
package obtavik.dbobjects;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YQueryList;

//===========================================================================
  // Query of Ausführungen
//===========================================================================
  public class YQLAusfuehrungen extends YQueryList {
    public YQLAusfuehrungen(YObtavikSession dbSession) throws YException {
      super(dbSession,12);

      addPkField("ausfuehrung_id");
      addDBField("produkt_id",YColumnDefinition.FieldType.INT);
      addDBField("prodgruppe_id",YColumnDefinition.FieldType.INT);
      addDBField("gruppe_pos_nr",YColumnDefinition.FieldType.SHORT);
      addDBField("gruppe",YColumnDefinition.FieldType.STRING);
      addDBField("produkt",YColumnDefinition.FieldType.STRING);
      addDBField("bild",YColumnDefinition.FieldType.STRING);
      // #0.00 shows two decimals with at least one integer digit, e.g. 0.5 as 0.50.
      addDBField("vkbruttopreis",YColumnDefinition.FieldType.FLOAT).setNumFormat("#0.00");
      addDBField("ekpreis",YColumnDefinition.FieldType.FLOAT).setNumFormat("#0.00");
      addDBField("preiseinheit",YColumnDefinition.FieldType.INT);
      addDBField("ausfuehrung",YColumnDefinition.FieldType.STRING);
      addDBField("lieferbar",YColumnDefinition.FieldType.STRING);

      setViewName("vh_ausfuehrungen");
      // Sorting on gruppe_pos_nr first keeps groups in their configured sequence rather than
      // alphabetical order.
      setOrder(new String[]{"gruppe_pos_nr","produkt","ausfuehrung"});

      finalizeDefinition();
      setToStringField("ausfuehrung");
    }
  } //YQLAusfuehrungen
