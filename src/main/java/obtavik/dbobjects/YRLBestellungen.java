/*
 * Defines the editable list of orders read from vh_bestellungen, ordered by order date and
 * filterable by an inclusive date range and by whether an order is not yet received. Each order
 * carries its positions and requests as sub lists. Only the status field is editable, and post
 * checks every row's status change before handing storage to the base class.
 */
package obtavik.dbobjects;

import obtavik.YObtavikSession;
import obtavik.dbobjects.domains.YLUDBestellstatus;

import projektY.base.YException;
import projektY.base.YUserException;
import projektY.database.YColumnDefinition;
import projektY.database.YFieldValue;
import projektY.database.YRowObjectList;

//===========================================================================
  // row list of Bestellungen
//===========================================================================
  public class YRLBestellungen extends YRowObjectList {

    /**
     * This is the list of orders, with positions and requests as sub lists.
     */
    public YRLBestellungen(YObtavikSession dbSession) throws YException {
      super(dbSession,5);
      addPkField("bestellung_id");
      addDBField("bestelldatum",YColumnDefinition.FieldType.DATE).setLabel("Bestelldatum").setReadOnly();
      addDBField("lieferdatum",YColumnDefinition.FieldType.DATE).setLabel("Lieferdatum").setReadOnly();
      addDBField("mitteilung",YColumnDefinition.FieldType.STRING).setLabel("Mitteilung").setReadOnly();
      addLookUpDomainField("status", new YLUDBestellstatus()).setLabel("Status");

      addSubRowList(new YSPRLBestellpos(this));
      addSubRowList(new YSPRLBestellanfragen(this));

      setOrder(new String[]{"bestelldatum"});
      setTableName("vh_bestellungen");
      // Both date bounds are inclusive. Setting only one of them gives an open-ended range.
      addFilter("datum_ab","bestelldatum>=:value:",YColumnDefinition.FieldType.DATE);
      addFilter("datum_bis","bestelldatum<=:value:",YColumnDefinition.FieldType.DATE);
      // The boolean filter value decides which side is shown: true keeps orders whose status
      // differs from eingegangen, false keeps only those with that status.
      addFilter("nicht_eingegangen","(status<>"+YLUDBestellstatus.Key.eingegangen.asInt()+")=:value:",YColumnDefinition.FieldType.BOOLEAN);

      finalizeDefinition();
      setDispFields(new String[]{"bestelldatum","lieferdatum","status"});
    }

    @Override
    public void post() throws YException {
        int nRows = getRowCount();
        for (int iRow=0; iRow<nRows; iRow++) {
          YFieldValue fvStatus = getFieldValue(iRow,"status");
          // A status may rise but not fall, e.g. stored 3 changed to 2 is rejected while 2 to 3
          // passes.
          if (fvStatus.hasChanged() && fvStatus.getValue0AsInt(0)>fvStatus.getValueAsInt(0)) {
            throw new YUserException("Unzulässige Statusänderung für die Bestellung vom "+getAsString(iRow,"bestelldatum"));
          }
        }
        // Reached only when no row failed, so one bad row stops the whole list from being stored.
        super.post();
      }
  }
