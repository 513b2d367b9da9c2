package obtavik.panels;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YROKunde;

import projektY.base.YException;

/**
 * Reiter "Fußlänge": Fußlänge des Kunden (Feld l_fuss), wählt die Einsatzbedingung 'fusslaenge'.
 */
public class PanFuss extends PanMesswert {

   public PanFuss(YObtavikSession session, YROKunde kunde, FrmNavigator frmNavigator)
         throws YException {
      super(session, kunde, frmNavigator, "Fußlänge",
            "Fußlänge messen, in cm eingeben und übernehmen.",
            "l_fuss", "cm", "fusslaenge", false);
   }
}
