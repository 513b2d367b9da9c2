package projektY.database;

import projektY.base.YException;

/**
 * Teilfenster-Verwaltung fuer Unterlisten einer Detailliste. Der Fremdschluessel zur Zeile der
 * Detailliste wird ueber {@link YDetailList#getMasterFkValueAsInt(YRowValues)} der Unterliste
 * ermittelt.
 */
public class YSubDetailListManager extends YSubRowListManager {

  private YDetailList subDetailList;

  /**
   * @param masterList Detailliste mit den Masterzeilen
   * @param subList Unterliste (eine {@link YDetailList})
   */
  public YSubDetailListManager(YDetailList masterList, YSubDetailListImplementation subList) {
    super(masterList, subList);
    subDetailList = (YDetailList) subList;
  }

  @Override
  int getMasterFkValue(YRowValues rowValues) throws YException {
    return subDetailList.getMasterFkValueAsInt(rowValues);
  }

  /**
   * Zeilen-Id der Zeile der Detailliste, zu der das Teilfenster gehoert, 0 wenn keines gesetzt ist.
   */
  int getDetailRowId() {
    return getRowListRowId();
  }

}
