package obtavik.panels;

import javax.swing.JPanel;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YROKunde;

import projektY.base.YException;
import projektY.database.YDBOChangeEvent;
import projektY.database.YDBOChangeEventListener;

/**
 * Basis der Reiter unter "Vermessung": Jeder mißt eine Größe des Kunden.
 * Beim Wechsel des Kunden (anderer Kunde geladen oder Kunde geleert) wird neuerKunde() aufgerufen.
 */
public abstract class PanMessung extends JPanel {

   protected YObtavikSession session;
   protected YROKunde kunde;
   protected FrmNavigator frmNavigator;
   private int kundeId;                 // kunde_id des zuletzt angezeigten Kunden, 0 = keiner

   // Konstruktor
   protected PanMessung(YObtavikSession session, YROKunde kunde, FrmNavigator frmNavigator)
         throws YException {
      this.session = session;
      this.kunde = kunde;
      this.frmNavigator = frmNavigator;
      kundeId = kunde.getAsInt("kunde_id", 0);
      kunde.addChangeEventListener(new YDBOChangeEventListener() {
         public void DBObjectChanged(YDBOChangeEvent evt) throws YException {
            // Das erste Ereignis kommt schon bei der Anmeldung, vor dem Aufbau der Unterklasse.
            if (evt.getType() == YDBOChangeEvent.ChangeEventType.ROWSELECTED)
               return;
            int id = PanMessung.this.kunde.getAsInt("kunde_id", 0);
            // Ein neu gespeicherter Kunde (0 -> neue id) ist kein Wechsel.
            if ((id != kundeId && kundeId != 0) || !PanMessung.this.kunde.hasValues())
               neuerKunde();
            kundeId = id;
         }
      });
   }

   /**
    * Setzt die Messung beim Wechsel des Kunden zurück.
    */
   protected abstract void neuerKunde() throws YException;
}
