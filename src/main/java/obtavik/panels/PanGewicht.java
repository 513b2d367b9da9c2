package obtavik.panels;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YROKunde;

import projektY.base.YException;

/**
 * Reiter "Gewicht": Körpergewicht des Kunden (Feld gewicht), wählt die Einsatzbedingung 'gewicht'.
 */
public class PanGewicht extends PanMesswert {

   public PanGewicht(YObtavikSession session, YROKunde kunde, FrmNavigator frmNavigator)
         throws YException {
      super(session, kunde, frmNavigator, "Gewicht",
            "Körpergewicht in kg eingeben und übernehmen.",
            "gewicht", "kg", "gewicht", false);
   }
}
