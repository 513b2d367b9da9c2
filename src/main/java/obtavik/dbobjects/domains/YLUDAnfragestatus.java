/*
 * Lookup domain for request status: each enum constant carries the stored integer code, and the
 * constructor pairs codes 1 and 5 with their display texts.
 */
package obtavik.dbobjects.domains;

import projektY.base.YLookUpDomain;
import projektY.base.YLookUpValue;

public class YLUDAnfragestatus extends YLookUpDomain {

  /** Possible Values for Anfragestatus */
  public enum Key {
    /** 1: normale Anfrage, 5: Nachbestellung */
    angefragt(1), nachbestellt(5);

    private int key;

    private Key(int key) {
      this.key = key;
    }

    /**
     * Returns the stored code, not the ordinal; the ordinals would be 0 and 1.
     */
    public int asInt() {
      return this.key;
    }
  }

  public YLUDAnfragestatus() {
    super(new YLookUpValue[] {
        new YLookUpValue(Key.angefragt.asInt(), "angefragt"),
        new YLookUpValue(Key.nachbestellt.asInt(), "nachbestellt") });
  }
}
