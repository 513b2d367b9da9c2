/*
 * Edits one Ausführung in vs_ausfuehrungen. It reads through a joined select that adds display
 * names for product type, manufacturer and image. Those three names are read-only fields, while
 * the editable columns belong to the table.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YRowObject;
import projektY.database.YSession;

//===========================================================================
  // object row of Austattungsvariante
//===========================================================================
  public class YROAusfuehrung extends YRowObject {

    public YROAusfuehrung(YSession dbSession) throws YException {
      super(dbSession,10);
      addPkField("ausfuehrung_id",false);
      addDBField("produkt_id",YColumnDefinition.FieldType.INT);
      addDBField("prodart_id",YColumnDefinition.FieldType.INT);
      // produktart, hersteller and bildname are read-only and filled only by the joins in the
      // select below.
      addROField("produktart",YColumnDefinition.FieldType.STRING);
      addDBField("bezeichnung",YColumnDefinition.FieldType.STRING);
      addDBField("herst_id",YColumnDefinition.FieldType.INT);
      addROField("hersteller",YColumnDefinition.FieldType.STRING);
      addDBField("beschreibung",YColumnDefinition.FieldType.STRING);
      addDBField("bild_id",YColumnDefinition.FieldType.INT);
      addROField("bildname",YColumnDefinition.FieldType.STRING);

      // Outer joins keep an Ausführung whose product type, manufacturer or image is missing. The
      // joined names are then null.
      setSQLSelect(
        "SELECT p.ausfuehrung_id, p.produkt_id, p.bezeichnung, p.beschreibung,"
          +" p.prodart_id, a.text AS produktart, p.herst_id, h.name AS hersteller,"
          +" p.bild_id, b.name AS bildname"
        +" FROM vs_ausfuehrungen p"
        +" LEFT OUTER JOIN produktarten a ON (a.prodart_id = p.prodart_id)"
        +" LEFT OUTER JOIN hersteller h ON (h.herst_id = p.herst_id)"
        +" LEFT OUTER JOIN bilder b ON (b.bild_id = p.bild_id)"

      );
      // The table name is separate from the select, so stored values go to vs_ausfuehrungen, not
      // to the joined tables.
      setTableName("vs_ausfuehrungen");
      setToStringField("bezeichnung");
      finalizeDefinition();
    }

  } //YROAusfuehrung
