package projektY.database;

import java.util.Vector;

import projektY.base.YException;
import projektY.base.YNotFoundException;
import projektY.base.YProgramException;

/**
 * Detailliste einer m:n-Verknuepfung. Die Link-Tabelle tableName (Alias l) enthaelt den
 * Fremdschluessel zum Masterobjekt, den Fremdschluessel zum Detailsatz und ggf. weitere
 * Link-Spalten; die Detailtabelle detailName (Alias d) liefert die (schreibgeschuetzten)
 * Detailspalten. Der Fremdschluessel zum Detailsatz ist zugleich Primaerschluessel der Liste
 * und wird aus der Detailtabelle gelesen.
 *
 * Gespeichert werden nur die Link-Spalten: neue Verknuepfungen werden eingefuegt, nicht mehr zu
 * speichernde geloescht und geaenderte Link-Spalten aktualisiert, jeweils ueber den Schluessel
 * aus Master- und Detail-Fremdschluessel.
 */
public class YLinkedDetailList extends YDetailList {

  /**
   * Spalten der Link-Tabelle.
   */
  protected Vector<YColumnDefinition> linkDefinitions = new Vector<YColumnDefinition>(5, 5);
  /**
   * Spalten der Detailtabelle.
   */
  protected Vector<YColumnDefinition> detailDefinitions = new Vector<YColumnDefinition>(5, 5);
  /**
   * Fremdschluessel zum Detailsatz, zugleich Primaerschluessel des Detailsatzes.
   */
  protected YColumnDefinition detailFkDefinition;
  /**
   * Name der Detailtabelle.
   */
  protected String detailName;

  public YLinkedDetailList(YSession session, int maxColumns, YRowObject masterRowObject) throws YException {
    super(session, maxColumns, masterRowObject);
  }

  public YLinkedDetailList(YSession session, int maxColumns, int masterId) throws YException {
    super(session, maxColumns, masterId);
  }

  /**
   * Fuegt eine Spalte der Link-Tabelle hinzu.
   */
  protected YColumnDefinition addLinkDBField(String fieldName, YColumnDefinition.FieldType fieldType) throws YException {
    YColumnDefinition columnDefinition = addDBField(fieldName, fieldType);
    linkDefinitions.add(columnDefinition);
    return columnDefinition;
  }

  /**
   * Fuegt eine (schreibgeschuetzte) Spalte der Detailtabelle hinzu.
   */
  protected YColumnDefinition addDetailDBField(String fieldName, YColumnDefinition.FieldType fieldType) throws YException {
    YColumnDefinition columnDefinition = addROField(fieldName, fieldType);
    detailDefinitions.add(columnDefinition);
    return columnDefinition;
  }

  /**
   * Fuegt den Fremdschluessel zum Masterobjekt als Link-Spalte hinzu.
   * @param isMasterRowFk true, wenn er auch der Fremdschluessel zur Masterzeile ist (false bei
   *        Unterlisten, die einen eigenen Fremdschluessel zur Masterzeile besitzen)
   */
  protected YColumnDefinition addRowObjectFkField(String fieldName, boolean isMasterRowFk) throws YException {
    rowObjectFkDefinition = addLinkDBField(fieldName, YColumnDefinition.FieldType.INT);
    if (isMasterRowFk)
      masterRowFkDefinition = rowObjectFkDefinition;
    return rowObjectFkDefinition;
  }

  @Override
  public YColumnDefinition addRowObjectFkField(String fieldName) throws YException {
    return addRowObjectFkField(fieldName, true);
  }

  /**
   * Baut, falls nicht gesetzt, das Select aus den Link-Feldern (ohne Detail-Fremdschluessel) und
   * den Detailfeldern.
   */
  @Override
  void checkFinalized() throws YProgramException {
    if (detailName == null)
      throw new YProgramException(this, "Der Name der Detailtabelle wurde nicht festgelegt.");
    if (detailFkDefinition == null)
      throw new YProgramException(this, "Der Fremdschlüssel zum Detailsatz wurde nicht definiert.");
    if (sqlSelect == null) {
      StringBuffer sql = new StringBuffer(100);
      for (int iCol = 0; iCol < linkDefinitions.size(); iCol++) {
        YColumnDefinition columnDefinition = linkDefinitions.get(iCol);
        if (columnDefinition != detailFkDefinition) {
          sql.append(sql.length() == 0 ? "SELECT " : ", ");
          sql.append("l." + columnDefinition.getName());
        }
      }
      for (int iCol = 0; iCol < detailDefinitions.size(); iCol++) {
        sql.append(sql.length() == 0 ? "SELECT " : ", ");
        sql.append("d." + detailDefinitions.get(iCol).getName());
      }
      sqlSelect = sql.toString();
    }
    super.checkFinalized();
  }

  /**
   * Erzeugt die Abfrage der verknuepften Detailsaetze zur Master-Id.
   */
  @Override
  protected String createSelectWhere(int masterId) throws YException {
    StringBuffer sql = new StringBuffer(100);
    sql.append(sqlSelect);
    sql.append(" FROM " + tableName + " l JOIN " + detailName + " d");
    sql.append(" ON (l." + detailFkDefinition.getName() + "=d." + rowPkDefinition.getName() + ")");
    sql.append(" WHERE l." + rowObjectFkDefinition.getName() + "=" + masterId);
    String where = createWhereExpression();
    if (where.length() > 0)
      sql.append(" AND " + where);
    return sql.toString();
  }

  /**
   * Legt eine noch nicht verknuepfte Zeile an: die Detailspalten werden aus der Detailtabelle
   * fuer den Detailsatz mit der Id rowObjId gelesen, die Link-Spalten bleiben leer.
   */
  YRowValues qualifyDetails(int rowObjId) throws YException {
    YRowValues rowValues = createRowValues();
    for (int iCol = 0; iCol < linkDefinitions.size(); iCol++)
      rowValues.getFieldValue(linkDefinitions.get(iCol)).gotValue("");
    StringBuffer sql = new StringBuffer(100);
    for (int iCol = 0; iCol < detailDefinitions.size(); iCol++) {
      sql.append(iCol == 0 ? "SELECT " : ", ");
      sql.append("d." + detailDefinitions.get(iCol).getName());
    }
    sql.append(" FROM " + detailName + " d WHERE d." + rowPkDefinition.getName() + "=" + rowObjId);
    try {
      sqlQuery.execute(sql.toString());
      if (!sqlQuery.next())
        throw new YNotFoundException("Der Detailsatz id=" + rowObjId + " Tabelle=" + detailName + " existiert nicht.");
      for (int iCol = 0; iCol < detailDefinitions.size(); iCol++)
        getQueryResult(rowValues.getFieldValue(detailDefinitions.get(iCol)));
    } finally {
      sqlQuery.close();
    }
    return rowValues;
  }

  /**
   * Eine Zeile ist zu speichern, solange sie einen Detailsatz hat und ihr Fremdschluessel zum
   * Masterobjekt nicht geleert wurde; neue Zeilen erhalten ihn beim Speichern.
   */
  @Override
  protected boolean hasValuesToStore(YRowValues rowValues) throws YException {
    YFieldValue fkFieldValue = rowValues.getFieldValue(rowObjectFkDefinition);
    return !rowValues.getFieldValue(detailFkDefinition).isNull() && (fkFieldValue.wasNull() || !fkFieldValue.isNull());
  }

  /**
   * Bedingung ueber den Schluessel der Link-Zeile (gespeicherte Werte).
   */
  private String linkKeyWhere(YRowValues rowValues) throws YException {
    StringBuffer where = new StringBuffer(" WHERE ");
    YFieldValue fieldValue = rowValues.getFieldValue(rowObjectFkDefinition);
    where.append(rowObjectFkDefinition.getName() + "=" + sqlValue(fieldValue.getValue0(), YColumnDefinition.FieldType.INT));
    if (masterRowFkDefinition != null && masterRowFkDefinition != rowObjectFkDefinition) {
      fieldValue = rowValues.getFieldValue(masterRowFkDefinition);
      where.append(" AND " + masterRowFkDefinition.getName() + "=" + sqlValue(fieldValue.getValue0(), YColumnDefinition.FieldType.INT));
    }
    fieldValue = rowValues.getFieldValue(detailFkDefinition);
    where.append(" AND " + detailFkDefinition.getName() + "=" + sqlValue(fieldValue.getValue0(), YColumnDefinition.FieldType.INT));
    return where.toString();
  }

  private static boolean isStoredLinkColumn(YFieldValue fieldValue) {
    YColumnDefinition columnDefinition = fieldValue.getColumnDefinition();
    return !fieldValue.isAlias() && !columnDefinition.isReadOnly() && !columnDefinition.isEmpty() && !columnDefinition.isCheck();
  }

  /**
   * Speichert die Link-Zeilen. Eine Zeile ist verknuepft, wenn ihr Fremdschluessel zum
   * Masterobjekt gespeichert ist.
   */
  @Override
  void postThis() throws YException {
    YDatabase database = session.getDatabase();
    int masterId = (masterRowObject == null) ? rowObjectId : masterRowObject.getPkFieldValue().getValueAsInt(0);
    StringBuffer sql = new StringBuffer();
    StringBuffer sql2 = new StringBuffer();
    for (int iRow = 0; iRow < getAbsRowCount(); iRow++) {
      YRowValues rowValues = getAbsRowValues(iRow);
      if (rowValues.hasDeleteMark())
        continue;
      beforeRow(iRow, rowValues);
      YFieldValue fkFieldValue = rowValues.getFieldValue(rowObjectFkDefinition);
      sql.setLength(0);
      sql2.setLength(0);
      int nFields = 0;
      if (fkFieldValue.wasNull()) {
        // neue Verknuepfung
        if (hasValuesToStore(rowValues)) {
          if (fkFieldValue.isNull() && masterId > 0)
            fkFieldValue.setAutoId(masterId);
          sql.append("INSERT INTO " + tableName + "(");
          sql2.append(" VALUES (");
          for (int iCol = 0; iCol < linkDefinitions.size(); iCol++) {
            YFieldValue fieldValue = rowValues.getFieldValue(linkDefinitions.get(iCol));
            if (isStoredLinkColumn(fieldValue) && !fieldValue.isNull()) {
              if (nFields > 0) {
                sql.append(", ");
                sql2.append(", ");
              }
              sql.append(fieldValue.getColumnDefinition().getName());
              sql2.append(sqlValue(fieldValue));
              nFields++;
            }
          }
          sql.append(")" + sql2 + ")");
          rowValues.setPostMark();
        } else {
          rowValues.setDeleteMark();
        }
      } else {
        if (hasValuesToStore(rowValues)) {
          sql.append("UPDATE " + tableName + " SET ");
          for (int iCol = 0; iCol < linkDefinitions.size(); iCol++) {
            YFieldValue fieldValue = rowValues.getFieldValue(linkDefinitions.get(iCol));
            if (isStoredLinkColumn(fieldValue) && fieldValue.hasChanged()) {
              if (nFields > 0)
                sql.append(", ");
              sql.append(fieldValue.getColumnDefinition().getName() + "=" + sqlValue(fieldValue));
              nFields++;
            }
          }
          if (nFields == 0)
            continue;
          rowValues.setPostMark();
        } else {
          sql.append("DELETE FROM " + tableName);
          rowValues.setDeleteMark();
        }
        sql.append(linkKeyWhere(rowValues));
      }
      if (sql.length() > 0) {
        if (!database.isInTransaction())
          database.startTransaction();
        sqlDml.execute(sql.toString());
      }
      afterRow(iRow, rowValues);
    }
  }

}
