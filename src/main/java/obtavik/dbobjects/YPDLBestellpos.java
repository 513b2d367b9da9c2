/*
 * Holds the positions of one order in vh_bestellpos, linked to the parent by bestellung_id and
 * numbered by pos_nr. The parent YROBestellung creates this list and can switch on updateAnfragen.
 * When that flag is on, afterRow ties still-open Anfragen to the order for each position
 * processed.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YPosDetailList;
import projektY.database.YRowValues;

//===========================================================================
  // position list of Bestellung
//===========================================================================
  public class YPDLBestellpos extends YPosDetailList {

    public YPDLBestellpos(YROBestellung rowObj) throws YException {
      // Session and parent both come from the order row, so the positions share its connection.
      super(rowObj.getSession(),9,rowObj);
      setName("bestellpos");
      setLabel("Bestellpositionen");
      addPkField("bestellpos_id");
      addRowObjectFkField("bestellung_id");
      addPosField("pos_nr").setLabel("Pos.");
      addDBField("ausfuehrung_id",YColumnDefinition.FieldType.INT);
      addDBField("bezeichnung",YColumnDefinition.FieldType.STRING).setNotNull(true).setLabel("Bezeichnung");
      addDBField("menge",YColumnDefinition.FieldType.INT).setNotNull(true).setLabel("Menge");
      addDBField("ekpreis",YColumnDefinition.FieldType.FLOAT).setNotNull(true).setNumFormat("#.##").setLabel("EKPreis");
      addDBField("preiseinheit",YColumnDefinition.FieldType.INT).setNotNull(true).setLabel("PreisEH");
      addDBField("gesamtpreis",YColumnDefinition.FieldType.FLOAT).setNotNull(true).setNumFormat("#.##").setLabel("Gesamt");

      setTableName("vh_bestellpos");
      finalizeDefinition();
      // Only five columns are displayed. ausfuehrung_id and preiseinheit stay stored but hidden.
      setDispFields(new String[]{"pos_nr", "menge", "bezeichnung", "ekpreis", "gesamtpreis"});

      // Linking Anfragen is off by default. Only the package-private setter, called from
      // YROBestellung, turns it on.
      updateAnfragen = false;
    }

    private boolean updateAnfragen;
    void setUpdateAnfragen(boolean updateAnfragen) { this.updateAnfragen = updateAnfragen; }

    /**
     * Per processed row, if the flag is on, Anfragen whose vorbestellt_id equals this position's
     * ausfuehrung_id and that have no order yet get this order's id. For example, position
     * ausfuehrung_id 17 in order 5 sets bestellung_id 5 on those Anfragen. Anfragen already linked
     * to an order keep it.
     */
    protected void afterRow(int iRow, YRowValues rowValues) throws YException {
      if (!updateAnfragen) return;

      // noch ausstehende Anfragen für laufende Vorbestellungen eintragen
      sqlDml.execute("UPDATE vh_anfragen SET bestellung_id="+rowValues.getAsString("bestellung_id")
        +" WHERE vorbestellt_id="+rowValues.getAsString("ausfuehrung_id")+" AND bestellung_id IS NULL");
    }

  }
