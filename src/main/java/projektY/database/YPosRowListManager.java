package projektY.database;

import projektY.base.YException;
import projektY.base.YProgramException;

/**
 * Haelt das Positionsfeld einer Liste in Schritt mit der Reihenfolge ihrer Zeilen. Bei
 * Unterlisten arbeiten alle Methoden im aktuellen Teilfenster.
 *
 * Ein schreibgeschuetztes Positionsfeld wird nie gespeichert; seine gelesenen Werte bleiben
 * unveraendert.
 */
public class YPosRowListManager {

  protected YRowObjectList list;
  YColumnDefinition posDefinition;

  public YPosRowListManager(YRowObjectList list) {
    this.list = list;
  }

  /**
   * Fuegt das Positionsfeld (Typ SHORT) hinzu.
   */
  YColumnDefinition addPosField(String fieldName) throws YException {
    posDefinition = list.addDBField(fieldName, YColumnDefinition.FieldType.SHORT);
    return posDefinition;
  }

  void checkFinalized() throws YProgramException {
    if (posDefinition == null)
      throw new YProgramException(list, "Das Positionsfeld wurde nicht definiert (addPosField()).");
  }

  private void setPos(YFieldValue fieldValue, String pos) throws YException {
    if (!pos.equals(fieldValue.getValue()))
      fieldValue.modifyValue(pos);
  }

  /**
   * Nummeriert die Zeilen, die zu speichern sind, in ihrer Reihenfolge mit 1, 2, ... durch.
   */
  void renumber() throws YException {
    if (posDefinition.isReadOnly())
      return;
    int nRows = list.getRowCount();
    int pos = 0;
    for (int iRow = 0; iRow < nRows; iRow++) {
      YRowValues rowValues = list.getRowValues(iRow);
      if (!rowValues.hasDeleteMark() && list.hasValuesToStore(rowValues)) {
        pos++;
        setPos(rowValues.getFieldValue(posDefinition), Integer.toString(pos));
      }
    }
  }

  private void exchangePos(int iRow1, int iRow2) throws YException {
    if (posDefinition.isReadOnly())
      return;
    YFieldValue fieldValue1 = list.getRowValues(iRow1).getFieldValue(posDefinition);
    YFieldValue fieldValue2 = list.getRowValues(iRow2).getFieldValue(posDefinition);
    String pos1 = fieldValue1.getValue();
    setPos(fieldValue1, fieldValue2.getValue());
    setPos(fieldValue2, pos1);
  }

  /**
   * Tauscht die Position der Zeile iRow mit der davor; die Zeilen selbst verschiebt der Aufrufer.
   */
  void exchangePosUp(int iRow) throws YException {
    if (iRow > 0)
      exchangePos(iRow - 1, iRow);
  }

  /**
   * Tauscht die Position der Zeile iRow mit der danach; die Zeilen selbst verschiebt der Aufrufer.
   */
  void exchangePosDown(int iRow) throws YException {
    if (iRow >= 0 && iRow + 1 < list.getRowCount())
      exchangePos(iRow, iRow + 1);
  }

  private int posOf(YRowValues rowValues) throws YException {
    return rowValues.getFieldValue(posDefinition).getValueAsInt(Integer.MAX_VALUE);
  }

  /**
   * Sortiert die Zeilen (stabil) nach ihrer Position, z.B. nach einem revert(). Zeilen ohne
   * Position kommen ans Ende.
   */
  void reSort() throws YException {
    int nRows = list.getRowCount();
    if (nRows < 2)
      return;
    YRowValues[] rows = new YRowValues[nRows];
    for (int iRow = 0; iRow < nRows; iRow++)
      rows[iRow] = list.getRowValues(iRow);
    // Absoluter Index der ersten Zeile; die Zeilen eines Teilfensters liegen hintereinander.
    int iAbs0 = 0;
    while (list.getAbsRowValues(iAbs0) != rows[0])
      iAbs0++;
    // Einfuegesortierung, stabil bei gleichen Positionen
    boolean moved = false;
    for (int i = 1; i < nRows; i++) {
      YRowValues rowValues = rows[i];
      int pos = posOf(rowValues);
      int j = i - 1;
      while (j >= 0 && posOf(rows[j]) > pos) {
        rows[j + 1] = rows[j];
        j--;
        moved = true;
      }
      rows[j + 1] = rowValues;
    }
    if (!moved)
      return;
    list.changeLevel++;
    try {
      for (int iRow = 0; iRow < nRows; iRow++)
        list.removeAbsRowValues(iAbs0);
      for (int iRow = 0; iRow < nRows; iRow++)
        list.addRowValues(iAbs0 + iRow, rows[iRow]);
    } finally {
      list.changeLevel--;
    }
    list.fireChanged(new YDBOChangeEvent());
  }

}
