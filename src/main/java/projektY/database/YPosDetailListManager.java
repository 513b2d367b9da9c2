package projektY.database;

/**
 * Haelt das Positionsfeld einer Detailliste in Schritt mit der Reihenfolge ihrer Zeilen.
 */
public class YPosDetailListManager extends YPosRowListManager {

  public YPosDetailListManager(YDetailList list) {
    super(list);
  }

}
