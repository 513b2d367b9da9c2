/*
 * Keeps a list of database rows that share one integer primary key column, and ties each row to
 * detail sub lists by a master key. fetch loads the master rows and then fetches every sub list
 * with the same filter. Selecting a row writes the displayed edits back into the old row and
 * points every sub list at the new row's id. post fills defaults, checks required fields, writes
 * INSERT, UPDATE or DELETE statements in one transaction, copies each master key into its sub rows
 * and posts the sub lists. The caller that opened the transaction commits it or rolls it back. The
 * changeLevel counter blocks row switching while revert runs.
 */
package projektY.database;

import java.util.Vector;

import projektY.base.YException;
import projektY.base.YProgramException;
import projektY.base.YUserException;

/**
 * Basis-Klasse fuer Lister mit Datenbankobjekten und Unterlisten.
 */
public class YRowObjectList extends YFilteredList {

  /**
   * Set once by addPkField and required by checkFinalized; its column name becomes the WHERE key
   * in every UPDATE and DELETE and the master key passed to the sub lists.
   */
  YColumnDefinition rowPkDefinition;
  /**
   * Holds the result of setDefaults from the outermost post; setPosted merges it into its change
   * flag and then clears it.
   */
  private boolean defaultsSet;

  /**
   * Sub lists in order of registration, which is also the order in which they are fetched, checked
   * and posted; no check against adding one twice.
   */
  protected Vector<YSubRowListImplementation> subListImplementations=new Vector<YSubRowListImplementation>(3,3);

  public YRowObjectList (YSession session,int maxDispCols,int maxActiveRows) {
    super(session,maxDispCols,maxActiveRows);
  }

  public YRowObjectList (YSession session,int columnIndex,boolean readonly) {
    super(session,columnIndex,readonly);
  }

  public YRowObjectList (YSession session,int maxColumns) {
    // Goes to the (session, int, boolean) constructor, with readonly set to false.
    this(session,maxColumns,false);
  }

  public YColumnDefinition addPkField(String name) throws YException {
    // A second call fails, so a list has at most one primary key column, always of type INT.
    if (rowPkDefinition!=null)
      throw new YProgramException(this,"Primärschlüssel ist bereits gesetzt.");
    rowPkDefinition=rowDefinition.addColumnDefinition(name,YColumnDefinition.FieldType.INT,true,false);
    return rowPkDefinition;
  }

  public YColumnDefinition getRowPkDefinition() {
    return rowPkDefinition;
  }

  public YColumnDefinition addDatabaseField(String name,YColumnDefinition.FieldType fieldType) throws YException {
    return addDBField(name,fieldType);
  }

  protected void addSubList(YSubRowListImplementation subListImplementation) {
    subListImplementations.add(subListImplementation);
  }

  protected void addSubRowList(YSubRowListImplementation subRowListImplementation) {
    subListImplementations.add(subRowListImplementation);
  }

  /**
   * Linear search on exact name equality; the first match wins, and an unknown name raises a
   * YProgramException instead of returning null.
   */
  public YSubRowListImplementation getSubRowList(String subRowListName) throws YException {
    int nSubRowLists=subListImplementations.size();
    for (int iSubRowList=0; iSubRowList<nSubRowLists; iSubRowList++) {
      YSubRowListImplementation subRowList=subListImplementations.get(iSubRowList);
      if (subRowList.getName().equals(subRowListName))
        return subRowList;
    }
    throw new YProgramException(this,subRowListName+" gehört nicht zu diesem Objekt.");
  }

  protected YListFkColumnDefinition addSubRowFkField(String name,YSubRowList referencedSubRowList) throws YException {
    return rowDefinition.addFkColumnDefinition(name,referencedSubRowList);
  }

  void checkFinalized() throws YProgramException {
    super.checkFinalized();
    if (rowPkDefinition==null) {
      throw new YProgramException(this,"Primärschlüssel nicht definiert.");
    }
  }

  protected void fireUpdate(int iAbsRow) throws YException {
    fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.UPDATE,iAbsRow,getRowValues(iAbsRow)));
  }

  public YRowObjectList fetch() throws YException {
    // The WHERE expression is built before super.fetch so that every sub list is restricted by the
    // same filter as the master rows, given as table name, key column and expression.
    String masterFilterWhere=super.createWhereExpression();
    super.fetch();
    for (int iSubList=0; iSubList<subListImplementations.size(); iSubList++) {
      subListImplementations.get(iSubList).setMasterFilter(tableName,rowPkDefinition.getName(),masterFilterWhere);
      subListImplementations.get(iSubList).fetch();
    }
    return this;
  }

  public int getRowId(int iRow) throws YException {
    return getRowValues(iRow).getRowId();
  }

  public int setActiveRow(int iRow) throws YException {
    // While changeLevel is raised, as during revert, the selection stays and the current row is
    // returned.
    if (changeLevel>0)
      return activeRow;
    if (activeRow!=iRow) {
      // Edits are written back only when moving from one real row to another; starting from no
      // selection (-1) there is nothing to save, and a switch to -1 saves nothing here.
      if (activeRow>=0 && iRow>=0) {
        requestRowValues(getRowValues(activeRow));
      }
      if (iRow<0) {
        for (int iSubList=0; iSubList<subListImplementations.size(); iSubList++)
          subListImplementations.get(iSubList).unsetSubWindow();
        activeRow=-1;
        fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.ROWSELECTED,-1,null));
      } else {
        // Sub lists are keyed by the row's internal row id, not its primary key value. Example: a
        // switch from row 2 to row 5 saves row 2, gives each sub list the row id of row 5 and
        // fires ROWSELECTED with row 5's values.
        for (int iSubList=0; iSubList<subListImplementations.size(); iSubList++)
          subListImplementations.get(iSubList).setSubWindow(getRowId(iRow));
        activeRow=iRow;
        fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.ROWSELECTED,iRow,getRowValues(activeRow)));
      }
    }
    return activeRow;
  }

  /**
   * Unlike setActiveRow(-1), this saves the active row's display values before deselecting and
   * ignores changeLevel; it always returns -1.
   */
  public int unsetActiveRow() throws YException {
    if (activeRow!=-1) {
      requestRowValues(getRowValues(activeRow));
      for (int iSubList=0; iSubList<subListImplementations.size(); iSubList++)
        subListImplementations.get(iSubList).unsetSubWindow();
      activeRow=-1;
      fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.ROWSELECTED,-1,null));
    }
    return -1;
  }

  public int appendRow() throws YException {
    // Deselecting first stores pending edits in the old row before the new row is appended and
    // selected.
    unsetActiveRow();
    int idx=super.appendRow();
    setActiveRow(idx);
    return idx;
  }

  protected void clearRowValues() throws YException {
    // Detaches the sub lists before the rows they point at are cleared.
    unsetActiveRow();
    super.clearRowValues();
  }

  /**
   * Only displayed columns (dispIndicees and xdispIndicees) count: a row is storable if any
   * non-read-only displayed field has a non-empty value. In postThis a row with only read-only or
   * hidden values is skipped if new and deleted if stored.
   */
  protected boolean hasValuesToStore(YRowValues rowValues) throws YException {
    for (int iColumn=0; iColumn<dispColCount; iColumn++) {
      YFieldValue fieldValue=rowValues.getFieldValue(dispIndicees[iColumn]);
      if (!fieldValue.getColumnDefinition().isReadOnly() && fieldValue.getValue().length()>0)
        return true;
    }
    for (int iColumn=0; iColumn<xdispColCount; iColumn++) {
      YFieldValue fieldValue=rowValues.getFieldValue(xdispIndicees[iColumn]);
      if (!fieldValue.getColumnDefinition().isReadOnly() && fieldValue.getValue().length()>0)
        return true;
    }
    return false;
  }

  /**
   * Turns an out-of-range index into a YProgramException that names the index.
   */
  public final boolean hasValuesToStore(int iRow) throws YException {
    try {
      YRowValues rowValues=getRowValues(iRow);
      return hasValuesToStore(rowValues);
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new YProgramException(this,"Ungültiger Zeilenindex: "+Integer.toString(iRow));
    }
  }

  public boolean hasRowsToStore() throws YException {
    int nRows=getRowCount();
    for (int iRow=0; iRow<nRows; iRow++) {
      if (hasValuesToStore(iRow))
        return true;
    }
    return false;
  }

  /**
   * Unlike hasRowsToStore, which stops at the first hit, this checks every row.
   */
  public final int countRowsToStore() throws YException {
    int nRows=getRowCount();
    int nRowsToStore=0;
    for (int iRow=0; iRow<nRows; iRow++) {
      if (hasValuesToStore(iRow))
        nRowsToStore++;
    }
    return nRowsToStore;
  }

  public final boolean hasAbsValuesToStore(int iAbsRow) throws YException {
    try {
      YRowValues rowValues=getAbsRowValues(iAbsRow);
      return hasValuesToStore(rowValues);
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new YProgramException(this,"Ungültiger Zeilenindex: "+Integer.toString(iAbsRow));
    }
  }

  /**
   * Only new rows (key was null) with storable values get defaults, on every column. The local
   * flag shadows the field and reports whether any column took a default; the sub lists' results
   * are not counted.
   */
  public boolean setDefaults() throws YException {
    boolean defaultsSet=false;
    int nColumns=rowDefinition.getNColumns();
    for (int iRow=0; iRow<getAbsRowCount(); iRow++) {
      YRowValues rowValues=getAbsRowValues(iRow);
      YFieldValue pkFieldValue=rowValues.getPkFieldValue();
      if (pkFieldValue.wasNull()) {
        if (hasValuesToStore(rowValues)) {
          for (int iColumn=0; iColumn<nColumns; iColumn++) {
            defaultsSet|=rowValues.getFieldValue(iColumn).setDefaultIfNull();
          }
        }
      }
    }
    for (int iSubList=0; iSubList<subListImplementations.size(); iSubList++)
      subListImplementations.get(iSubList).setDefaults();
    return defaultsSet;
  }

  /**
   * Primary key and read-only columns are exempt. The row number in the error is 1-based, so
   * absolute row 0 is reported as row 1. Sub lists are checked after all master rows.
   */
  protected void checkNotNull() throws YNullValueException, YException {
    int nColumns=rowDefinition.getNColumns();
    for (int iRow=0; iRow<getAbsRowCount(); iRow++) {
      YRowValues rowValues=getAbsRowValues(iRow);
      if (hasValuesToStore(rowValues)) {
        for (int iColumn=0; iColumn<nColumns; iColumn++) {
          YFieldValue fieldValue=rowValues.getFieldValue(iColumn);
          YColumnDefinition columnDefinition=fieldValue.getColumnDefinition();
          if (!columnDefinition.isPrimaryKey() && !columnDefinition.isReadOnly()) {
            if (fieldValue.isNull() && columnDefinition.isNotNull())
              throw new YNullValueException(getLabel(),columnDefinition.getLabel(),iRow+1);
          }
        }
      }
    }
    for (int iSubList=0; iSubList<subListImplementations.size(); iSubList++) {
      YSubRowListImplementation subList=subListImplementations.get(iSubList);
      subList.checkNotNull();
    }
  }

  /**
   * Empty hooks for subclasses. post calls beforeBegin before the transaction starts and
   * afterBegin after it; beforeRow and afterRow wrap each row in postThis that is not marked
   * deleted; beforeCommit runs before the commit.
   */
  protected void beforeBegin() throws YException {
  }

  protected void afterBegin() throws YException {
  }

  protected void beforeRow(int iRow,YRowValues rowValues) throws YException {
  }

  protected void afterRow(int iRow,YRowValues rowValues) throws YException {
  }

  protected void beforeCommit() throws YException {
  }

  /**
   * Writes each row not yet marked deleted. A new storable row takes the table's next id as its
   * key and becomes an INSERT of all non-alias, writable, non-empty and non-null columns. A new
   * empty row is only marked deleted. A stored row becomes an UPDATE of its changed columns, or a
   * DELETE if nothing storable is left.
   */
  void postThis() throws YException {
    YDatabase database=session.getDatabase();
    StringBuffer sql=new StringBuffer();
    StringBuffer sql2=new StringBuffer();
    for (int iRow=0; iRow<getAbsRowCount(); iRow++) {
      YRowValues rowValues=getAbsRowValues(iRow);
      if (!rowValues.hasDeleteMark()) {
        beforeRow(iRow,rowValues);
        YFieldValue pkFieldValue=rowValues.getFieldValue(rowPkDefinition);
        // The two buffers are reused for every row, so they are emptied first.
        sql.delete(0,sql.length());
        sql2.delete(0,sql2.length());
        int nFields=0;
        if (pkFieldValue.wasNull()) {
          if (hasValuesToStore(rowValues)) {
            int id=database.nextId(tableName);
            pkFieldValue.setAutoId(id);
            sql.append("INSERT INTO "+tableName+"(");
            // The column list and the VALUES list are built side by side so names and values stay
            // in the same order.
            sql2.append(" VALUES (");
            for (int iColumn=0; iColumn<rowDefinition.getNColumns(); iColumn++) {
              YFieldValue fieldValue=rowValues.getFieldValue(iColumn);
              if (!fieldValue.isAlias() && !fieldValue.getColumnDefinition().isReadOnly() && !fieldValue.getColumnDefinition().isEmpty() && !fieldValue.isNull()) {
                if (nFields>0) {
                  sql.append(", ");
                  sql2.append(", ");
                }
                sql.append(fieldValue.getColumnDefinition().getName());
                sql2.append(sqlValue(fieldValue));
                nFields++;
              }
            }
            sql.append(")");
            sql.append(sql2);
            sql.append(")");
            rowValues.setPostMark();
          } else {
            rowValues.setDeleteMark();
          }
        } else {
          // The key column is left out of the SET list and used only in the WHERE clause.
          if (hasValuesToStore(rowValues)) {
            sql.append("UPDATE "+tableName+" SET ");
            for (int iColumn=0; iColumn<rowDefinition.getNColumns(); iColumn++) {
              YFieldValue fieldValue=rowValues.getFieldValue(iColumn);
              if (!fieldValue.isAlias() && !fieldValue.getColumnDefinition().isReadOnly() && !fieldValue.getColumnDefinition().isEmpty()
               && !fieldValue.getColumnDefinition().isPrimaryKey() && fieldValue.hasChanged()) {
                if (nFields>0)
                  sql.append(", ");
                sql.append(rowValues.getFieldValue(iColumn).getColumnDefinition().getName()+"=");
                sql.append(sqlValue(rowValues.getFieldValue(iColumn)));
                nFields++;
              }
            }
            // A stored row with no changed columns gets no statement, no post mark and no afterRow
            // call.
            if (nFields==0)
              continue;
            rowValues.setPostMark();
          } else {
            sql.append("DELETE FROM "+tableName);
            rowValues.setDeleteMark();
          }
          sql.append(" WHERE "+rowPkDefinition.getName());
          sql.append("="+pkFieldValue.getValue0());
        }
        // A new empty row leaves the buffer empty and runs no SQL; the transaction is opened only
        // when there is a statement to run.
        if (sql.length()>0) {
          if (!database.isInTransaction())
            database.startTransaction();
          sqlDml.execute(sql.toString());
        }
        afterRow(iRow,rowValues);
      }
    }
  }

  /**
   * The list counts as changed if the base posting changed it or defaults were filled. Each sub
   * list that reports a change fires its own event.
   */
  boolean setPosted() throws YException {
    boolean hasChanged=super.setPosted();
    hasChanged|=defaultsSet;
    defaultsSet=false;
    for (int iSubList=0; iSubList<subListImplementations.size(); iSubList++) {
      if (subListImplementations.get(iSubList).setPosted())
        subListImplementations.get(iSubList).fireChanged(new YDBOChangeEvent());
    }
    return hasChanged;
  }

  /**
   * For each row not marked deleted, sets every list foreign key column that refers to a row with
   * a positive id again, and collects the changed ones into one UPDATE. Example: changed columns a
   * and b give "UPDATE t SET a=5, b=7 WHERE id=12" (table and column names here are examples).
   */
  void updateFkValues() throws YException {
    StringBuffer sql=new StringBuffer();
    // The index of the key column is looked up once and used for every row's WHERE clause.
    int pkValueIndex=rowDefinition.getFieldValueIndex(rowPkDefinition.getName());
    for (int iRow=0; iRow<getAbsRowCount(); iRow++) {
      YRowValues rowValues=getAbsRowValues(iRow);
      if (!rowValues.hasDeleteMark()) {
        sql.setLength(0);
        for (int iColumn=0; iColumn<rowDefinition.nColumns; iColumn++) {
          YFieldValue fieldValue=rowValues.getFieldValue(iColumn);
          if (fieldValue.getColumnDefinition().isListFk()) {
            YListFkFieldValue listFkFieldValue=(YListFkFieldValue) fieldValue;
            int referencedId=listFkFieldValue.getReferencedRowId();
            if (referencedId>0) {
              listFkFieldValue.setReferencedRowId(referencedId);
              if (listFkFieldValue.hasChanged()) {
                if (sql.length()>0)
                  sql.append(", ");
                sql.append(listFkFieldValue.getFkColumnDefinition().getName()+"="+listFkFieldValue.getValue());
              }
            }
          }
        }
        if (sql.length()>0) {
          sql.insert(0,"UPDATE "+tableName+" SET ");
          sql.append(" WHERE "+rowPkDefinition.getName()+"="+rowValues.getAsString(pkValueIndex));
          sqlDml.execute(sql.toString());
          rowValues.setPostMark();
        }
      }
    }
  }

  /**
   * Aktualisiert gefilterte Detailtabellen und Datensaetze, startet Transaktion,
   * ruft postThis auf und beendet die Transaktion.
   *
   * @throws YException
   */
  public void post() throws YException {
    // Checked only when assertions are enabled.
    assert finalized;
    YDatabase database=session.getDatabase();
    // Only a call that finds no transaction open owns it: it alone fills defaults, checks nulls,
    // commits and rolls back.
    boolean wasInTransaction=database.isInTransaction();
    // Saves the displayed edits of the selected row and fires UPDATE when they changed it.
    if (activeRow>=0) {
      requestRowValues(getRowValues(activeRow));
      if (getRowValues(activeRow).hasChanged())
        fireUpdate(activeRow);
    }
    // Defaults and required fields are handled before any SQL runs, so a YNullValueException
    // leaves the database untouched.
    if (!wasInTransaction) {
      defaultsSet=setDefaults();
      checkNotNull();
      for (int iSubList=0; iSubList<subListImplementations.size(); iSubList++) {
        YSubRowListImplementation subList=subListImplementations.get(iSubList);
        subList.setDefaults();
        subList.checkNotNull();
      }
    }
    beforeBegin();
    try {
      if (!database.isInTransaction())
        database.startTransaction();
      afterBegin();
      postThis();
      // After postThis has given new master rows their ids, each sub row's master foreign key is
      // set to the primary key of the master row whose row id it carries. Sub rows of a deleted
      // master are marked deleted too.
      for (int iSubList=0; iSubList<subListImplementations.size(); iSubList++) {
        YSubRowListImplementation subList=subListImplementations.get(iSubList);
        for (int iRow=0; iRow<getRowCount(); iRow++) {
          YRowValues rowValues=getRowValues(iRow);
          int rowId=rowValues.getRowId();
          boolean deleted=rowValues.hasDeleteMark();
          int objId=rowValues.getFieldValue(rowPkDefinition).getValueAsInt(0);
          for (int iSubRow=0; iSubRow<subList.getAbsRowCount(); iSubRow++) {
            YRowValues subRowValues=subList.getAbsRowValues(iSubRow);
            if (subRowValues.masterRowId==rowId) {
              // Handles the following sub rows with the same master row id in one run. Example:
              // master row ids [4,4,7] for master 4 handle indices 0 and 1 and stop at 2.
              for(;;) {
                // A master without a positive key cannot hold stored sub rows; only empty sub rows
                // pass.
                if (objId<=0) {
                  if (subList.hasAbsValuesToStore(iSubRow)) {
                    throw new YUserException("Untereinträge zu einem leerem Listeneintrag können nicht gespeichert werden.");
                  }
                }
                if (deleted)
                  subRowValues.setDeleteMark();
                subRowValues.getFieldValue(subList.getMasterFkDefinition()).modifyValue(objId);
                iSubRow++;
                if (iSubRow>=subList.getAbsRowCount())
                  break;
                subRowValues=subList.getAbsRowValues(iSubRow);
                if (subRowValues.masterRowId!=rowId)
                  break;
              }
            }
          }
        }
        // Posted while the transaction opened above is still active, after its foreign keys are
        // set.
        subList.post();
      }
      // Runs after every sub list has posted.
      updateFkValues();
      beforeCommit();
      // Only the owner commits, then fires a change event if setPosted reports one.
      if (!wasInTransaction && database.isInTransaction()) {
        database.commit();
        if (setPosted())
          fireChanged(new YDBOChangeEvent());
      }
    } catch (YException e) {
      // The owner rolls back and resets the marks on this list and every sub list; the exception
      // is thrown again in every case.
      if (!wasInTransaction && database.isInTransaction()) {
        database.rollback();
        resetMarks();
        for (int iSubList=0; iSubList<subListImplementations.size(); iSubList++)
          subListImplementations.get(iSubList).resetMarks();
      }
      throw e;
    }
  }

  public void clearDispValues(int iAbsRow) throws YException,YProgramException {
    // The sub lists' displayed values are cleared along with the row's.
    super.clearDispValues(iAbsRow);
    for (int iSubList=0; iSubList<subListImplementations.size(); iSubList++)
      subListImplementations.get(iSubList).clearDispValues();
  }

  public void clearActiveDispValues() throws YException,YProgramException {
    if (activeRow>=0)
      clearDispValues(activeRow);
  }

  public void moveUpActiveRow() throws YException {
    // The top row cannot move up. The INTERCHANGE event names rows iRow and iRow+1, and the moved
    // row is selected again.
    if (activeRow>0) {
      int iRow=moveUp(activeRow);
      fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.INTERCHANGE,iRow,iRow+1));
      setActiveRow(iRow);
    }
  }

  public void moveDownActiveRow() throws YException {
    // The last row cannot move down.
    if (activeRow>=0 && activeRow+1<getRowCount()) {
      int iRow=moveDown(activeRow);
      fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.INTERCHANGE,iRow,iRow+1));
      setActiveRow(iRow);
    }
  }

  public void revert() throws YException {
    int nRows=getRowCount();
    // Deselects before changeLevel is raised, so the sub lists are detached first.
    setActiveRow(-1);
    // While raised, setActiveRow calls, for example from listeners, do nothing.
    changeLevel++;
    for (int iRow=0; iRow<nRows; iRow++) {
      YRowValues rowValues=getRowValues(iRow);
      // Unsaved rows are removed. The index steps back so the row that moves into this slot is
      // still seen. Example: for [stored, new, stored], row 1 is removed and the loop revisits
      // index 1, which now holds the last row.
      if (rowValues.getFieldValue(rowPkDefinition).wasNull()) {
        removeRowValues(iRow);
        iRow--;
        nRows--;
      } else {
        rowValues.revert();
      }
    }
    for (int iSubList=0; iSubList<subListImplementations.size(); iSubList++)
      subListImplementations.get(iSubList).revert();
    changeLevel--;
    fireChanged(new YDBOChangeEvent());
  }

  public boolean hasChanged() throws YException {
    // Saves the displayed edits of the selected row first so they count as changes.
    if (activeRow>=0) {
      requestRowValues(getRowValues(activeRow));
    }
    for (int iRow=0; iRow<getAbsRowCount(); iRow++) {
      if (getAbsRowValues(iRow).hasChanged())
        return true;
    }
    for (int iSubList=0; iSubList<subListImplementations.size(); iSubList++) {
      if (subListImplementations.get(iSubList).hasChanged())
        return true;
    }
    return false;
  }

  public String getObjId(int iAbsRow) throws YException {
    return getRowValues(iAbsRow).getFieldValue(rowPkDefinition).getValue();
  }

  public YFieldValue getPkValue(int iRow) throws YException {
    return getRowValues(iRow).getFieldValue(rowPkDefinition);
  }

  public int getPkAsInt(int iRow) throws YException {
    return getPkValue(iRow).getValueAsInt(0);
  }

  public int getObjIdAsInt(int iAbsRow) throws YException {
    return getPkValue(iAbsRow).getValueAsInt();
  }

  public int getIRow(String objId) {
    return findIRow(objId);
  }

  /**
   * Compares the key text of each visible row; returns -1 both when nothing matches and when a
   * YException is raised.
   */
  public int findIRow(String objId) {
    try {
      for (int iRow=0; iRow<getRowCount(); iRow++) {
        if (getRowValues(iRow).getFieldValue(rowPkDefinition).getValue().equals(objId))
          return iRow;
      }
    } catch (YException e) {
    }
    return -1;
  }

}
