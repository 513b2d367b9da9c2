/*
 * Maps order-status keys to integer codes and registers labels for some of them with the lookup
 * domain.
 */
package obtavik.dbobjects.domains;

import projektY.base.YLookUpDomain;
import projektY.base.YLookUpValue;

/** {@link YLookUpDomain} für den Bestellstatus */
public class YLUDBestellstatus extends YLookUpDomain
{

  public enum Key
  {
    /**
     * Codes are explicit, not ordinal; 4 and 5 are unused.
     */
    inBearbeitung(1), ausgeloest(2), weitergeleitet(3), eingegangen(6), storniert(7);
    
    private int key;
    
    Key(int key)
    {
      this.key = key;
    }
    
    public int asInt() { return this.key; }
  }
  
  public YLUDBestellstatus()
  {
    super
    (
      new YLookUpValue[] {
        new YLookUpValue(Key.ausgeloest.asInt(), "ausgelöst"),
        new YLookUpValue(Key.weitergeleitet.asInt(), "weitergeleitet"),
        new YLookUpValue(Key.eingegangen.asInt(), "eingegangen")
      }
    );
  }

}
