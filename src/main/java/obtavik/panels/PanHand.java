/*
 * Tab for the grip reach, which only passes fixed arguments to PanMesswert: title, instruction
 * text, field l_hand, unit cm, condition griffweite and false.
 */
package obtavik.panels;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YROKunde;

import projektY.base.YException;

/**
 * Reiter "Griffweite": Griffweite des Kunden (Feld l_hand), wählt die Einsatzbedingung 'griffweite'.
 */
public class PanHand extends PanMesswert {

   public PanHand(YObtavikSession session, YROKunde kunde, FrmNavigator frmNavigator)
         throws YException {
      super(session, kunde, frmNavigator, "Griffweite",
            "Griffweite der Hand messen, in cm eingeben und übernehmen.",
            "l_hand", "cm", "griffweite", false);
   }
}
