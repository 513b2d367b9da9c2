/*
 * Maps order status codes to display texts, with an enum holding the numeric codes.
 */
package obtavik.dbobjects.domains;

import projektY.base.YLookUpDomain;
import projektY.base.YLookUpValue;

public class YLUDBestellstatus extends YLookUpDomain {

  /** Possible Values for Bestellstatus */
  public enum Key {
    inBearbeitung(1), ausgeloest(2), weitergeleitet(3), eingegangen(6), storniert(7);

    private int key;

    private Key(int key) {
      this.key = key;
    }

    public int asInt() {
      return this.key;
    }
  }

  public YLUDBestellstatus() {
    // Only three of the five keys are offered; inBearbeitung (1) and storniert (7) have no lookup
    // entry.
    super(new YLookUpValue[] {
        new YLookUpValue(Key.ausgeloest.asInt(), "ausgelöst"),
        new YLookUpValue(Key.weitergeleitet.asInt(), "weitergeleitet"),
        new YLookUpValue(Key.eingegangen.asInt(), "eingegangen") });
  }
}
