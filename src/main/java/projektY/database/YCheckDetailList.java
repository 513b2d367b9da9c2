/*
 * Manages a checklist of detail records linked to one master object, where each detail row carries
 * a checked flag instead of being present or absent. fetch either loads all candidate detail rows
 * with empty link values (fetchBlank, when the master id is 0) or runs a right outer join of link
 * and detail table, deriving each flag from whether the master foreign key is null. setChecked
 * toggles flags in memory. post turns checked rows into link values pointing at the master and
 * sets the other rows' link columns to null before the inherited post runs. checkFinalized builds
 * the column list that createSelectWhere prepends, and an optional checklistId restricts the
 * detail rows.
 */
package projektY.database;

import projektY.base.YException;
import projektY.base.YProgramException;

/**
 * Liste f\u00fcr Anhang-Objekte (Detail) einer Liste (Link-Liste) von Eltern-Objekten.
 *
 */
public class YCheckDetailList extends YLinkedDetailList {
  /**
   * This is set only by addChecklistIdField and is needed in the WHERE clauses whenever
   * checklistId is positive.
   */
  private YColumnDefinition checklistIdDefinition;
  /**
   * A value greater than 0 restricts the detail rows to one checklist; 0, which the shorter
   * constructors pass, means no restriction.
   */
  private int checklistId;
  /**
   * Both fetch paths set this flag; clear() uses it to choose between resetting loaded rows and
   * loading blank ones.
   */
  private boolean fetched;

  public YCheckDetailList(YSession session, int maxColumns, YRowObject masterRowObject, int checklistId)
      throws YException {
    super(session, maxColumns, masterRowObject);
    this.checklistId = checklistId;
    fetched = false;
  }

  public YCheckDetailList(YSession session, int maxColumns, YRowObject masterRowObject) throws YException {
    this(session, maxColumns, masterRowObject, 0);
  }

  public YCheckDetailList(YSession session, int maxColumns, int masterId, int checklistId) throws YException {
    super(session, maxColumns, masterId);
    this.checklistId = checklistId;
    fetched = false;
  }

  public YCheckDetailList(YSession session, int maxColumns, int masterId) throws YException {
    this(session, maxColumns, masterId, 0);
  }

  /**
   * This registers the column as an INT detail field. Call it before finalizing when a checklistId
   * above 0 is used, or checkFinalized throws.
   */
  protected YColumnDefinition addChecklistIdField(String fieldName) throws YException {
    checklistIdDefinition = super.addDetailDBField(fieldName, YColumnDefinition.FieldType.INT);
    return checklistIdDefinition;
  }

  protected YCheckColumnDefinition addCheckField(String fieldName) throws YException {
    return rowDefinition.addCheckColumnDefinition(fieldName);
  }

  /**
   * Baut das Select-Statement aus den Link-Feldern (ohne Detail-FK) und allen Detailfeldern.
   */
  @Override
  void checkFinalized() throws YProgramException {
    // A preset select is refused because the statement is built here from the column lists.
    if (sqlSelect != null)
      throw new YProgramException(this, "Gesetztes sqlSelect kann nicht verwendet werden.");
    StringBuffer sql = new StringBuffer(100);
    // Link-Felder
    int iCol;
    for (iCol = 0; iCol < linkDefinitions.size(); iCol++) {
      YColumnDefinition columnDefinition = linkDefinitions.get(iCol);
      // The detail foreign key is skipped, since the join condition ties it to the detail primary
      // key.
      if (columnDefinition != detailFkDefinition) {
        if (sql.length() > 0)
          sql.append(", ");
        sql.append("l." + columnDefinition.getName());
      }
    }
    // Prepending the keyword only after the loop lets the loop decide on commas by buffer length.
    // Example: link columns a and b plus detail column x give "SELECT l.a, l.b, d.x".
    sql.insert(0, "SELECT ");

    // Detailfelder
    for (iCol = 0; iCol < detailDefinitions.size(); iCol++)
      sql.append(", d." + detailDefinitions.get(iCol).getName());
    sqlSelect = sql.toString();
    // A positive checklistId without its column could not produce a valid WHERE clause, so
    // finalizing fails here.
    if (checklistId > 0 && checklistIdDefinition == null)
      throw new YProgramException(this, "Benutzung von checklistId erfordert Aufruf von addChecklistIdField().");
    super.checkFinalized();
  }

  /**
   * Erzeugt das Haupt-SQL-Statement der Liste.
   */
  @Override
  protected String createSelectWhere(int masterId) throws YException {
    StringBuffer sql = new StringBuffer(100);
    sql.append(sqlSelect);
    // The right outer join keeps every detail row even when it has no link row. For such rows all
    // l. columns come back null, including the master foreign key.
    sql.append(" FROM " + tableName + " l RIGHT OUTER JOIN " + detailName + " d");
    sql.append(" ON (l." + detailFkDefinition.getName() + "=d." + rowPkDefinition.getName());
    // The master id sits inside the ON clause rather than in WHERE, so unlinked details survive
    // the outer join. Example: masterId 7 gives ON (l.detailFk=d.pk AND l.masterFk=7).
    sql.append(" AND l." + rowObjectFkDefinition.getName() + "=" + masterId + ")");
    String filter = super.createFilterExpression();
    if (filter.length() > 0 || checklistId > 0) {
      sql.append(" WHERE ");
      // The checklist condition comes first and is joined to the inherited filter with AND only
      // when both exist. Example: checklistId 3 and filter x>0 give "WHERE col=3 AND x>0".
      if (checklistId > 0) {
        sql.append(checklistIdDefinition.getName());
        sql.append('=');
        sql.append(checklistId);
      }
      if (filter.length() > 0) {
        if (checklistId > 0)
          sql.append(" AND ");
        sql.append(filter);
      }
    }
    return sql.toString();
  }

  /**
   * Sucht alle Anhang-Objekte in der Anh\u00e4ngetabelle, die f\u00fcr diese Checkliste genutzt werden.
   */
  public void fetchBlank() throws YException {
    // changeLevel is raised for the whole load and lowered in finally, which also fires one change
    // event even when the query throws.
    changeLevel++;
    try {
      // This relies on checkFinalized having run; with assertions disabled the check does nothing.
      assert (finalized);
      StringBuffer sql = new StringBuffer(100);
      // Only the detail table is queried, with no link table, so every candidate detail row is
      // returned regardless of any master.
      sql.append("SELECT ");
      int iCol;
      for (iCol = 0; iCol < detailDefinitions.size(); iCol++) {
        if (iCol > 0)
          sql.append(", ");
        sql.append(detailDefinitions.get(iCol).getName());
      }
      sql.append(" FROM ");
      sql.append(detailName);
      String filter = super.createFilterExpression();
      if (filter.length() > 0 || checklistId > 0) {
        sql.append(" WHERE ");
        if (checklistId > 0) {
          sql.append(checklistIdDefinition.getName());
          sql.append('=');
          sql.append(checklistId);
        }
        if (filter.length() > 0) {
          if (checklistId > 0)
            sql.append(" AND ");
          sql.append(filter);
        }
      }
      // order holds ready-made ORDER BY terms, which are joined with commas.
      if (order != null) {
        sql.append(" ORDER BY ");
        for (iCol = 0; iCol < order.length; iCol++) {
          if (iCol > 0)
            sql.append(", ");
          sql.append(order[iCol]);
        }
      }
      sqlQuery.execute(sql.toString());
      // Rows loaded earlier are discarded before the new result is read.
      clearRowValues();
      boolean hasMaxRows = (maxRows > 0);
      moreRows = false;
      int iRow = 0;
      while (sqlQuery.next()) {
        // Reading stops at the first row past the limit, and moreRows records that more rows
        // existed. Example: maxRows 10 and 12 result rows keep 10 rows and set moreRows.
        if (hasMaxRows && iRow >= maxRows) {
          moreRows = true;
          break;
        }
        YRowValues rowValues = createRowValues();
        for (iCol = 0; iCol < linkDefinitions.size(); iCol++) {
          YColumnDefinition columnDefinition = linkDefinitions.get(iCol);
          // Link fields have no link row to read from, so each gets an empty string as its
          // received value, and every row starts unchecked.
          rowValues.getFieldValue(columnDefinition).gotValue("");
        }
        for (iCol = 0; iCol < detailDefinitions.size(); iCol++) {
          YColumnDefinition columnDefinition = detailDefinitions.get(iCol);
          getQueryResult(rowValues.getFieldValue(columnDefinition));
        }
        rowValues.setChecked(false);
        addRowValues(rowValues);
        iRow++;
      }
      // Sub-Listen laden
      for (int iSub = 0; iSub < subListImplementations.size(); iSub++)
        subListImplementations.get(iSub).fetch();
      // Once this is set, clear() resets rows in place instead of reloading.
      fetched = true;
    } finally {
      // The query is closed on success and on failure alike.
      sqlQuery.close();
      changeLevel--;
      fireChanged(new YDBOChangeEvent());
    }
  }

  /**
   * Ermittelt die Detaildaten zu dem aktuellen Parent-Objekt.
   *
   * @return Diese Liste selber.
   * @throws YException
   */
  @Override
  public YCheckDetailList fetch() throws YException {
    int masterId;
    changeLevel++;
    try {
      // The id comes from the master row's primary key when a master row object is set, and
      // otherwise from the stored rowObjectId.
      if (masterRowObject == null)
        masterId = rowObjectId;
      else
        masterId = masterRowObject.getPkFieldValue().getValueAsInt(0);
      // With id 0 the blank path is used, so every candidate detail row is listed unchecked with
      // empty link fields.
      if (masterId == 0) {
        fetchBlank();
      } else {
        // The id is stored so that post and clear can work without a master row object.
        rowObjectId = masterId;
        super.fetch();
        // Markierung aus dem Master-Fremdschl\u00fcssel ableiten.
        for (int iRow = 0; iRow < getRowCount(); iRow++) {
          YRowValues rowValues = getRowValues(iRow);
          // A non-null master foreign key means the outer join found a link row, so that row
          // starts checked.
          rowValues.setChecked(!rowValues.getFieldValue(rowObjectFkDefinition).isNull());
        }
        fireChanged(new YDBOChangeEvent());
      }
      fetched = true;
    } finally {
      changeLevel--;
      fireChanged(new YDBOChangeEvent());
    }
    return this;
  }

  /**
   * Versetzt die \u00fcbergebene Zeile der VO in den ver\u00e4nderten Zustand, indem das Flag isChecked gesetzt wird.
   *
   * @param iRow
   * @param checked
   * @throws YException
   */
  public void setChecked(int iRow, boolean checked) throws YException {
    // Only the in-memory flag changes, and the database is touched only at post. The event reports
    // an UPDATE for this single row.
    YRowValues rowValues = getRowValues(iRow);
    rowValues.setChecked(checked);
    fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.UPDATE, iRow, rowValues));
  }

  /**
   * Setzt alle Werte auf "". Dann sind beim Post alle Verkn\u00fcpfungen gel\u00f6scht.
   */
  @Override
  public void clear() throws YException {
    // Before any fetch there are no rows to reset, so the blank list is loaded instead.
    if (fetched) {
      for (int iRow = 0; iRow < getAbsRowCount(); iRow++) {
        YRowValues rowValues = getAbsRowValues(iRow);
        for (int iCol = 0; iCol < linkDefinitions.size(); iCol++) {
          YColumnDefinition columnDefinition = linkDefinitions.get(iCol);
          // Row and detail keys keep their values so each row still identifies its detail record.
          // All other link columns are emptied and the row is unchecked.
          if (columnDefinition != rowPkDefinition && columnDefinition != detailFkDefinition) {
            rowValues.getFieldValue(columnDefinition).gotValue("");
            rowValues.setChecked(false);
          }
        }
      }
      // With the id reset, a later fetch without a master row object takes the blank path.
      rowObjectId = 0;
      fireChanged(new YDBOChangeEvent());
    } else {
      fetchBlank();
    }
  }

  /**
   * Setzt alle markierten Werte in die Datenbank. Die \u00dcbergabewerte werden durch die Ergebnisse expliziter Aufrufe von
   * fv.modifyValue() ersetzt.
   */
  @Override
  public void post() throws YException {
    int nRows = getRowCount();
    for (int iRow = 0; iRow < nRows; iRow++) {
      YRowValues rowValues = getRowValues(iRow);
      YFieldValue fvMasterFk = rowValues.getFieldValue(rowObjectFkDefinition);
      // Checked rows get the master foreign key set to the current master id as a modification. In
      // unchecked rows, every link column except the detail foreign key is set to null.
      if (isChecked(iRow)) {
        if (masterRowObject == null)
          fvMasterFk.modifyValue(rowObjectId);
        else
          fvMasterFk.modifyValue(masterRowObject.getPkFieldValue().getValue());
      } else {
        for (int iCol = 0; iCol < linkDefinitions.size(); iCol++) {
          YColumnDefinition columnDefinition = linkDefinitions.get(iCol);
          if (columnDefinition != detailFkDefinition)
            rowValues.getFieldValue(columnDefinition).modifyToNull();
        }
      }
    }
    // The inherited post then writes the rows prepared above.
    super.post();
  }

  /**
   * Ermittelt, ob die \u00fcbergebene Zeile noch abgespeichert werden soll.
   *
   * @param iRow Die Zeile umittelbar des ResultSets der Abfrage.
   * @return Ob die Zeile behalten werden muss.
   * @throws YException
   */
  public boolean isChecked(int iRow) throws YException {
    // A row counts as checked either by its flag or, with more than two link columns, by any
    // non-null extra link column other than check columns and the two foreign keys. Example: with
    // columns masterFk, detailFk and note, a filled note keeps an unchecked row.
    YRowValues rowValues = getRowValues(iRow);
    boolean checked = rowValues.isChecked();
    if (!checked) {
      int nCols = linkDefinitions.size();
      // With only two link columns there is nothing extra to inspect, so the flag alone decides.
      if (nCols > 2)
        for (int iCol = 0; iCol < nCols; iCol++) {
          YColumnDefinition columnDefinition = linkDefinitions.get(iCol);
          if (!columnDefinition.isCheck() &&
              columnDefinition != masterRowFkDefinition &&
              columnDefinition != detailFkDefinition)
            if (!rowValues.getFieldValue(columnDefinition).isNull())
              return true;
        }
    }
    return checked;
  }

  /**
   * Ermittelt, ob unver\u00e4nderte Anhang-Objekt-Daten zu der \u00fcbergebenen Zeile gehalten werden m\u00fcssen. Das gilt, wenn
   * Textfelder oder besondere Link-Spalten gef\u00fcllt sind.
   *
   * @param rowValues Die zu pr\u00fcfende Zeile.
   * @return Ob die Zeile gespeichert werden muss.
   * @throws YException
   */
  @Override
  protected boolean hasValuesToStore(YRowValues rowValues) throws YException {
    // Wenn weitere Link-Felder vorhanden sind:
    if (linkDefinitions.size() != 2) {
      // Zun\u00e4chst die Link-Felder
      int iCol;
      // The loop stops at the first non-null link column besides the two foreign keys; if it runs
      // to the end, none is filled.
      for (iCol = 0; iCol < linkDefinitions.size(); iCol++) {
        YColumnDefinition columnDefinition = linkDefinitions.get(iCol);
        if (columnDefinition != masterRowFkDefinition && columnDefinition != detailFkDefinition) {
          YFieldValue fieldValue = rowValues.getFieldValue(columnDefinition);
          if (!fieldValue.isNull())
            break;
        }
      }
      // No extra link value remains, so the master foreign key is emptied as a modification and
      // the row is not stored.
      if (iCol == linkDefinitions.size()) {
        // L\u00f6schen
        rowValues.getFieldValue(masterRowFkDefinition).modifyValue("");
        return false;
      }
    } else {
      // Ein echter Master-Detail-Link, d.h. nur eine Link-Verkn\u00fcpfung
      if (rowValues.getFieldValue(rowObjectFkDefinition).isNull() || !rowValues.isChecked())
        return false;
    }
    // Dann, ob der Anh\u00e4nge-Datensatz selber noch \u00fcbergeben werden soll:
    for (int iCol = 0; iCol < dispColCount; iCol++) {
      // This is reached when extra link values exist or, with exactly two link columns, when the
      // master foreign key is non-null and the row is checked. Even then the row is stored only if
      // at least one displayed column holds a value.
      YFieldValue fieldValue = rowValues.getFieldValue(dispIndicees[iCol]);
      if (!fieldValue.isNull())
        return true;
    }
    return false;
  }

  /**
   * Setzt geposted Werte und L\u00f6schmarkierungen zur\u00fcck.
   */
  @Override
  boolean setPosted() throws YException {
    int nRows = getRowCount();
    for (int iRow = 0; iRow < nRows; iRow++) {
      YRowValues row = getRowValues(iRow);
      // For rows with a delete mark, the link values are set posted and all marks are cleared.
      if (row.hasDeleteMark()) {
        for (int iCol = 0; iCol < linkDefinitions.size(); iCol++)
          row.getFieldValue(linkDefinitions.get(iCol)).setPosted();
        // Post-Mark vererben:
        boolean hadPostMark = row.hasPostMark();
        // resetMarks clears every mark, so an existing post mark is saved first and set again
        // afterwards.
        row.resetMarks();
        if (hadPostMark)
          row.setPostMark();
      }
      row.setPosted();
    }
    return false;
  }

  /**
   * Stellt die Markierungen aus dem Master-Fremdschl\u00fcssel wieder her und setzt die Sub-Listen zur\u00fcck.
   */
  @Override
  public void revert() throws YException {
    int nRows = getRowCount();
    for (int iRow = 0; iRow < nRows; iRow++) {
      YRowValues rowValues = getRowValues(iRow);
      // Flags are recomputed from the master foreign key as in fetch, which discards flag changes
      // made since. The field values of this list are not reverted here.
      rowValues.setChecked(!rowValues.getFieldValue(rowObjectFkDefinition).isNull());
    }
    // Sub-Listen zur\u00fccksetzen
    for (int iSub = 0; iSub < subListImplementations.size(); iSub++)
      subListImplementations.get(iSub).revert();
    fireChanged(new YDBOChangeEvent());
  }

} // Ende class YCheckDetailList
