package projektY.database;

import projektY.base.YException;
import projektY.base.YProgramException;

/**
 * Verwaltet das Teilfenster einer Unterliste: den Block aufeinanderfolgender Zeilen, die zu einer
 * Zeile der Masterliste gehoeren. Die Zuordnung erfolgt ueber {@link YRowValues#masterRowId}, die
 * Zeilen-Id der Masterzeile (0 = keine Masterzeile).
 *
 * Die Unterliste ist nach dem Fremdschluessel zur Masterliste sortiert, so dass die Zeilen einer
 * Masterzeile zusammenhaengen. Ohne Teilfenster gelten alle Zeilen der Unterliste. Indizes der
 * Fenster-Methoden zaehlen innerhalb des Teilfensters.
 */
public class YSubRowListManager {

  protected YRowObjectList masterList;
  protected YSubRowListImplementation subList;
  /**
   * Zeilen-Id der Masterzeile des aktuellen Teilfensters, 0 wenn kein Teilfenster gesetzt ist.
   */
  private int masterRowId;
  /**
   * Erster und letzter absoluter Index des Teilfensters; bei leerem Fenster ist iRowN = iRow0-1.
   */
  private int iRow0;
  private int iRowN;

  /**
   * @param masterList Liste mit den Masterzeilen
   * @param subList Unterliste, deren Zeilen den Masterzeilen zugeordnet werden
   */
  public YSubRowListManager(YRowObjectList masterList, YSubRowListImplementation subList) {
    this.masterList = masterList;
    this.subList = subList;
    masterRowId = 0;
    iRow0 = 0;
    iRowN = -1;
  }

  /**
   * Liefert den Spaltennamen eines Sortierelements ohne Tabellenalias und ohne ASC/DESC.
   */
  private static String orderColumnName(String orderElement) {
    String name = orderElement.trim();
    int iBlank = name.indexOf(' ');
    if (iBlank > 0)
      name = name.substring(0, iBlank);
    return name.substring(name.lastIndexOf('.') + 1);
  }

  /**
   * Jede Sortierspalte muss in der Unterliste definiert sein.
   */
  void checkOrder(String[] order) throws YProgramException {
    if (order == null)
      return;
    YRowDefinition rowDefinition = ((YDatabaseObject) subList).getRowDefinition();
    for (int i = 0; i < order.length; i++) {
      if (!rowDefinition.isColumnDefined(orderColumnName(order[i])))
        throw new YProgramException(subList, "Die Sortierspalte '" + order[i] + "' ist nicht definiert.");
    }
  }

  /**
   * Die Sortierung muss mit dem Fremdschluessel zur Masterliste beginnen, damit die Zeilen einer
   * Masterzeile einen Block bilden; fehlt er, wird er vorangestellt.
   */
  void checkOrder(YColumnDefinition masterFkDefinition) throws YProgramException {
    if (masterFkDefinition == null)
      throw new YProgramException(subList, "Der Fremdschlüssel zur Masterliste wurde nicht definiert.");
    String masterFkName = masterFkDefinition.getName();
    String[] order = subList.getOrder();
    if (order == null || order.length == 0) {
      subList.setOrder(new String[] {masterFkName});
    } else if (!orderColumnName(order[0]).equals(masterFkName)) {
      String[] newOrder = new String[order.length + 1];
      newOrder[0] = masterFkName;
      System.arraycopy(order, 0, newOrder, 1, order.length);
      subList.setOrder(newOrder);
    }
  }

  /**
   * Bedingung, die die Unterliste auf die Zeilen der gefilterten Masterzeilen einschraenkt, z.B.
   * "a.bestellung_id IN (SELECT bestellung_id FROM vh_bestellungen WHERE ...) AND (andWhere)".
   * @return die Bedingung, andWhere, wenn der Master nicht gefiltert ist, oder null
   */
  String createMasterFilter(String tableName, String tableAlias, String pkName, String filter, String andWhere) {
    YColumnDefinition masterFkDefinition = subList.getMasterFkDefinition();
    if (masterFkDefinition == null || filter == null || filter.length() == 0)
      return andWhere;
    StringBuffer sql = new StringBuffer(100);
    if (tableAlias != null && tableAlias.length() > 0)
      sql.append(tableAlias + ".");
    sql.append(masterFkDefinition.getName() + " IN (SELECT " + pkName + " FROM " + tableName
        + " WHERE " + filter + ")");
    if (andWhere != null)
      sql.append(" AND " + andWhere);
    return sql.toString();
  }

  /**
   * Wert des Fremdschluessels zur Masterliste; nur fuer Zeilen, in denen er nicht null ist.
   */
  int getMasterFkValue(YRowValues rowValues) throws YException {
    return rowValues.getFieldValue(subList.getMasterFkDefinition()).getValueAsInt();
  }

  /**
   * Ordnet nach dem Lesen jede Zeile der Masterzeile zu, deren Primaerschluessel gleich ihrem
   * Fremdschluessel ist. Zeilen ohne passende Masterzeile erhalten masterRowId 0.
   */
  void linkRows() throws YException {
    YColumnDefinition masterFkDefinition = subList.getMasterFkDefinition();
    int nRows = subList.getAbsRowCount();
    for (int iRow = 0; iRow < nRows; iRow++) {
      YRowValues rowValues = subList.getAbsRowValues(iRow);
      int iMasterRow = -1;
      if (!rowValues.getFieldValue(masterFkDefinition).isNull())
        iMasterRow = masterList.findIRow(Integer.toString(getMasterFkValue(rowValues)));
      rowValues.masterRowId = (iMasterRow >= 0) ? masterList.getRowId(iMasterRow) : 0;
    }
    findWindow();
  }

  /**
   * Bestimmt die Grenzen des Teilfensters neu. Ein leeres Teilfenster liegt am Ende der Liste, so
   * dass neue Zeilen dort angehaengt werden.
   */
  private void findWindow() throws YException {
    int nRows = subList.getAbsRowCount();
    if (masterRowId == 0) {
      iRow0 = 0;
      iRowN = nRows - 1;
      return;
    }
    int iRow = 0;
    while (iRow < nRows && subList.getAbsRowValues(iRow).masterRowId != masterRowId)
      iRow++;
    iRow0 = iRow;
    while (iRow < nRows && subList.getAbsRowValues(iRow).masterRowId == masterRowId)
      iRow++;
    iRowN = iRow - 1;
  }

  void setSubWindow(int masterRowId) throws YException {
    this.masterRowId = masterRowId;
    findWindow();
    subList.fireChanged(new YDBOChangeEvent());
  }

  /**
   * Schaltet auf die ganze Liste zurueck. Wie setSubWindow meldet es den neuen Inhalt, damit
   * Tabellen der Unterliste ihn zeigen.
   * @return masterRowId des bisherigen Teilfensters, 0 wenn keines gesetzt war
   */
  int unsetSubWindow() throws YException {
    int oldMasterRowId = masterRowId;
    masterRowId = 0;
    findWindow();
    subList.fireChanged(new YDBOChangeEvent());
    return oldMasterRowId;
  }

  int getRowListRowId() {
    return masterRowId;
  }

  boolean hasSubWindow() {
    return masterRowId != 0;
  }

  int getIRow0() {
    return iRow0;
  }

  int getIRowN() {
    return iRowN;
  }

  int subIndexToAbsolute(int iRow) throws YException {
    findWindow();
    return iRow0 + iRow;
  }

  int getRowCount() throws YException {
    findWindow();
    return iRowN - iRow0 + 1;
  }

  private int checkedAbsIndex(int iRow) throws YException {
    if (iRow < 0 || iRow > iRowN - iRow0)
      throw new YProgramException(subList, "Ungültiger Zeilenindex im Teilfenster: " + iRow);
    return iRow0 + iRow;
  }

  YRowValues getRowValues(int iRow) throws YException {
    findWindow();
    return subList.getAbsRowValues(checkedAbsIndex(iRow));
  }

  YRowValues removeRowValues(int iRow) throws YException {
    findWindow();
    YRowValues rowValues = subList.removeAbsRowValues(checkedAbsIndex(iRow));
    findWindow();
    return rowValues;
  }

  /**
   * Liefert die Zeile oder legt sie an, wenn iRow genau hinter der letzten Zeile des Teilfensters
   * liegt.
   */
  YRowValues getRowValues4Set(int iRow) throws YException {
    findWindow();
    if (iRow == iRowN - iRow0 + 1) {
      YRowValues rowValues = subList.createRowValues();
      appendRowValues(rowValues);
      return rowValues;
    }
    return subList.getAbsRowValues(checkedAbsIndex(iRow));
  }

  /**
   * Fuegt die Zeile am Ende des Teilfensters ein und ordnet sie dessen Masterzeile zu. Steht die
   * Zeile schon in der Liste, wird sie dorthin verschoben.
   * @return Index der Zeile im Teilfenster
   */
  int appendRowValues(YRowValues rowValues) throws YException {
    int nRows = subList.getAbsRowCount();
    for (int iRow = 0; iRow < nRows; iRow++) {
      if (subList.getAbsRowValues(iRow) == rowValues) {
        subList.removeAbsRowValues(iRow);
        break;
      }
    }
    findWindow();
    rowValues.masterRowId = masterRowId;
    iRowN++;
    subList.addRowValues(iRowN, rowValues);
    int iSubRow = iRowN - iRow0;
    subList.fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.INSERT, iSubRow, rowValues));
    return iSubRow;
  }

  /**
   * Legt eine Zeile an, belegt sie nach den Zuweisungsregeln mit den Werten von rowObject und
   * haengt sie an das Teilfenster an.
   */
  YRowValues append(YRowObject rowObject) throws YException {
    YRowValues rowValues = subList.assign(subList.createRowValues(), rowObject);
    appendRowValues(rowValues);
    return rowValues;
  }

  /**
   * Entfernt alle nie gespeicherten Zeilen, setzt die uebrigen auf ihre gelesenen Werte zurueck
   * und ordnet sie neu den Masterzeilen zu.
   */
  void revertAll() throws YException {
    YColumnDefinition pkDefinition = subList.getRowPkDefinition();
    int nRows = subList.getAbsRowCount();
    for (int iRow = 0; iRow < nRows; iRow++) {
      YRowValues rowValues = subList.getAbsRowValues(iRow);
      if (rowValues.getFieldValue(pkDefinition).wasNull()) {
        subList.removeAbsRowValues(iRow);
        iRow--;
        nRows--;
      } else {
        rowValues.revert();
      }
    }
    linkRows();
    subList.fireChanged(new YDBOChangeEvent());
  }

}
