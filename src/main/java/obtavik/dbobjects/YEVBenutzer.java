/*
 * Lists users with their dealer firm, person name, login name and a role label. The result can be
 * narrowed by prefix on firm or on postal code.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YEvaluationList;
import projektY.database.YSession;

//===========================================================================
  // evaluation of Benutzer
//===========================================================================
  public class YEVBenutzer extends YEvaluationList {
    public YEVBenutzer(YSession dbSession) throws YException {
      super(dbSession,5);

      addDBField("firma",YColumnDefinition.FieldType.STRING).setLabel("Händler");
      addDBField("vorname",YColumnDefinition.FieldType.STRING).setLabel("Vorname");
      addDBField("name",YColumnDefinition.FieldType.STRING).setLabel("Name");
      addDBField("user",YColumnDefinition.FieldType.STRING);
      addDBField("rolle",YColumnDefinition.FieldType.STRING).setLabel("Rolle");
      // The CASE turns rolle 2 into (Händler) and 3 into (Verkäufer). Any other value, null
      // included, gives (???). Users without a matching person or dealer are dropped by the inner
      // joins. The left join keeps dealers that have no address.
      setSqlSelect("SELECT h.firma, p.vorname, p.name, b.name AS user,"
        +" CASE WHEN b.rolle=2 THEN '(Händler)' WHEN b.rolle=3 THEN '(Verkäufer)' ELSE '(???)' END AS rolle"
        +" FROM benutzer b"
        +" JOIN personen p ON (b.benutzer_id = p.pers_id)"
        +" JOIN haendler h ON (b.haendler_id = h.haendler_id)"
        +" LEFT JOIN anschriften a ON (h.anschr_id = a.anschr_id)"
      );
      // Appending % makes this a prefix match: the value Rad finds the firm Radhaus.
      addFilter("firma","firma LIKE :value: || '%'",YColumnDefinition.FieldType.STRING);
      // plz comes from the left-joined address, so dealers without an address have no plz and
      // cannot match this filter.
      addFilter("plz","plz LIKE :value: || '%'",YColumnDefinition.FieldType.STRING);

      finalize();
    }
  } //YEVBenutzer
