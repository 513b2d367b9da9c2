/*
 * Holds one request in vh_anfragen with its status look-ups and read-only order details. A product
 * detail list is attached when the row is built. The list of Einsatzbedingungen is created only
 * when first requested. post refuses to move the status to a lower key.
 */
package obtavik.dbobjects;

import obtavik.dbobjects.domains.YLUDAnfragestatus;
import obtavik.dbobjects.domains.YLUDBestellstatus;

import projektY.base.YException;
import projektY.base.YUserException;
import projektY.database.YColumnDefinition;
import projektY.database.YFieldValue;
import projektY.database.YRowObject;
import projektY.database.YSession;

//===========================================================================
  // object row of Anfrage
//===========================================================================
  public class YROAnfrage extends YRowObject {
    public YROAnfrage(YSession dbSession) throws YException {
      super(dbSession,14);
      setLabel("Anfrage");

      addPkField("anfrage_id",false);
      addDBField("prodart_id",YColumnDefinition.FieldType.INT);
      addDBField("haendler_id",YColumnDefinition.FieldType.INT);
      addDBField("pers_id",YColumnDefinition.FieldType.INT);
      addDBField("kunde_id",YColumnDefinition.FieldType.INT);
      addDBField("datum",YColumnDefinition.FieldType.DATE);
      addDBField("produkt_id",YColumnDefinition.FieldType.INT);
      addDBField("ausfuehrung_id",YColumnDefinition.FieldType.INT);
      addDBField("vorbestellt_id",YColumnDefinition.FieldType.INT);
      // vorbestellt, bestellstatus, bestelldatum and bestellung_id are read-only, so they are
      // shown but not written from here.
      addDBField("vorbestellt",YColumnDefinition.FieldType.STRING).setReadOnly();
      // New requests default to the key angefragt.
      addLookUpDomainField("status",new YLUDAnfragestatus()).setNotNull(true).setDefault(String.valueOf(YLUDAnfragestatus.Key.angefragt.asInt()));
      addLookUpDomainField("bestellstatus",new YLUDBestellstatus()).setReadOnly();
      addDBField("bestelldatum",YColumnDefinition.FieldType.DATE).setReadOnly();
      addDBField("bestellung_id",YColumnDefinition.FieldType.INT).setReadOnly();

      setTableName("vh_anfragen");
      addDetailList(new YDLAnfrageProdukte(dbSession,this));
      finalizeDefinition();
    }

    private YDLAnfrageeinsbed anfrageeinsbed;
    /**
     * The condition list is created once and then reused. It is fetched only when the row already
     * has a primary key, so a new request starts with an empty list. It is then registered as a
     * detail list like the products list.
     */
    public YDLAnfrageeinsbed getAnfrageeinsbed() throws YException {
      if (anfrageeinsbed==null) {
        anfrageeinsbed = new YDLAnfrageeinsbed(session,this);
        if (!getPkFieldValue().wasNull()) anfrageeinsbed.fetch();
        addDetailList(anfrageeinsbed);
      }
      return anfrageeinsbed;
    }

    @Override
    public void post() throws YException {
      // This is called before reading status, so the check below and super.post see the same
      // pending values.
      requestValuesToStore();
      YFieldValue fvStatus = getFieldValue("status");
      // The change is rejected when the value before the change is higher than the new one. Moving
      // 3 back to 2 fails, while 2 to 3 or an unchanged status passes. A null on either side
      // counts as 0.
      if (fvStatus.hasChanged() && fvStatus.getValue0AsInt(0)>fvStatus.getValueAsInt(0)) {
        throw new YUserException("Unzulässige Statusänderung der Anfrage");
      }
      super.post();
    }
}
