/*
 * Sitzknochenabstand tab: shows the customer field l_sitzknochen in cm and, on Übernehmen, selects
 * the Einsatzteilbereich 'sitzknochenabstand'.
 */
package obtavik.panels;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YROKunde;

import projektY.base.YException;

/**
 * Reiter "Sitzknochenabstand": Sitzknochenabstand des Kunden (Feld l_sitzknochen), wählt den Einsatzteilbereich 'sitzknochenabstand'.
 */
public class PanSitzknochen extends PanMesswert {

   public PanSitzknochen(YObtavikSession session, YROKunde kunde, FrmNavigator frmNavigator)
         throws YException {
      // The final true makes PanMesswert call setEinsteilbereich rather than setEinsbedingung.
      super(session, kunde, frmNavigator, "Sitzknochenabstand",
            "Abstand der Sitzknochenmitten messen, in cm eingeben und übernehmen.",
            "l_sitzknochen", "cm", "sitzknochenabstand", true);
   }
}
