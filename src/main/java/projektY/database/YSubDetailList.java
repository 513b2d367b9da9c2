/*
 * Keeps database rows that belong to rows of a parent detail list and lets callers narrow row
 * access to the rows of one parent row, the sub-window. Counting, reading, appending and removing
 * rows go through a YSubDetailListManager built from the parent list and this list, while
 * fetching, posting and reordering run in the inherited code. A fetch briefly swaps in the master
 * filter as the extra where clause, then has the manager link the rows. setPosted and revert close
 * and reopen an open sub-window for the same parent row.
 */
package projektY.database;

import projektY.base.YException;
import projektY.base.YProgramException;

public class YSubDetailList extends YDetailList implements YSubDetailListImplementation {
	/**
	 * Shared with the manager, which holds the parent list and this list; every row access below
	 * passes through it.
	 */
	private YSubDetailListManager subDetailListManager;
	/**
	 * Stays null until setMasterFilter is called, and then fetch uses it instead of andWhere.
	 */
	private String masterFilter;

	public YSubDetailList(YSession session, int maxColumns, YDetailList detailList) throws YException {
		super(session, maxColumns);
		this.subDetailListManager = new YSubDetailListManager(detailList, this);
	}

	public YSubDetailList(YSession session, int maxColumns, YDetailList detailList, YRowObject masterRowObject) throws YException {
		super(session, maxColumns, masterRowObject);
		this.subDetailListManager = new YSubDetailListManager(detailList, this);
	}
	
	public YSubDetailList(YSession session, int maxColumns, YDetailList detailList, int masterId) throws YException {
		super(session, maxColumns, masterId);
		this.subDetailListManager = new YSubDetailListManager(detailList, this);
	}
		
	/**
	 * The INT field made here becomes masterRowFkDefinition, which checkFinalized requires to
	 * differ from rowObjectFkDefinition and hands to the order check.
	 */
	public void addMasterFkField(String fieldName) throws YException {
		masterRowFkDefinition = addDBField(fieldName, YColumnDefinition.FieldType.INT);
	}
	
	@Override
	public void setOrder(String[] order, boolean desc) throws YProgramException {
		subDetailListManager.checkOrder(order);
		super.setOrder(order,desc);
	}
	
	@Override
	void checkFinalized() throws YProgramException {
		super.checkFinalized();
		if (masterRowFkDefinition == rowObjectFkDefinition)
			throw new YProgramException(this,"Die Fremdschlüssel zum RowObjekt und zur Detailliste können nicht identisch sein.");
		subDetailListManager.checkOrder(masterRowFkDefinition);
	}
	
	/**
	 * The current andWhere is passed in when the filter is built, so a later change to andWhere
	 * does not reach the stored masterFilter.
	 */
	public void setMasterFilter(String tableName, String pkName, String filter) {
		this.masterFilter = subDetailListManager.createMasterFilter(tableName, tableAlias, pkName, filter, andWhere);
	}

	@Override
	public YDetailList fetch() throws YException {
		// The caller's andWhere is saved so the finally block can put it back; the master filter
		// then applies to this one fetch only.
		String andWhere = this.andWhere;
		try {
			// Raised inside try and lowered in finally, so changeLevel returns to its earlier
			// value even when the fetch throws.
			changeLevel++;
			if (masterFilter != null) {
				setAndWhere(masterFilter);
			}
			super.fetch();
			// Runs only after super.fetch has loaded all rows, so the manager links the complete
			// set.
			subDetailListManager.linkRows();
		} finally {
			setAndWhere(andWhere);
			changeLevel--;
		}
		return this;
	}

	@Override
	public YDetailList fetch(int rowObjectId) throws YException {
		String andWhere = this.andWhere;
		try {
			changeLevel++;
			if (masterFilter != null) {
				setAndWhere(masterFilter);
			}
			super.fetch(rowObjectId);
			subDetailListManager.linkRows();
		} finally {
			setAndWhere(andWhere);
			changeLevel--;
		}
		return this;
	}
	
	public void setSubWindow(int detailRowId) throws YException {
		subDetailListManager.setSubWindow(detailRowId);
	}

	public int unsetSubWindow() throws YException {
		return subDetailListManager.unsetSubWindow();
	}
	
	public YRowValues appendInSubWindow(YRowObject rowObject) throws YException {
		return append(rowObject);
	}

	@Override
	public YRowValues append(YRowObject rowObject) throws YException {
		return subDetailListManager.append(rowObject);
	}

	@Override
	public int appendRow() throws YException {
		YRowValues rowValues = createRowValues();
		return subDetailListManager.appendRowValues(rowValues);
	}

	@Override
	public int getRowCount() throws YException {
		return subDetailListManager.getRowCount();
	}

	@Override
	public YRowValues getRowValues(int iRow) throws YException {
		return subDetailListManager.getRowValues(iRow);
	}

	@Override
	protected YRowValues removeRowValues(int iRow) throws YException {
		return subDetailListManager.removeRowValues(iRow);
	}

	@Override
	int getMasterFkValueAsInt(YRowValues rowValues) throws YException {
		return rowValues.getFieldValue(masterRowFkDefinition).getValueAsInt();
	}

	@Override
	protected YRowValues getRowValues4Set(int iRow) throws YException {
		return subDetailListManager.getRowValues4Set(iRow);
	}

	@Override
	public boolean setPosted() throws YException {
		boolean hasChanged = super.setPosted();
		// The sub-window is closed and opened again for the same parent row after posting; when
		// none was open the id is 0 and the list stays unwindowed.
		int detailRowId = unsetSubWindow();
		if (detailRowId > 0) {
			setSubWindow(detailRowId);
		}
		return hasChanged;
	}

	int getDetailRowId() {
		return subDetailListManager.getDetailRowId();
	}
	
	public boolean hasSubWindow() {
		return subDetailListManager.hasSubWindow();
	}
	
	@Override
	public int moveUp(int iRow) throws YException {
		// The first row of the window cannot move up, so 0 comes back without touching the rows.
		if (iRow == 0) {
			return 0;
		}
		// super.moveUp works on absolute indexes, so its result is turned back into a window
		// index; with getIRow0 10 and an absolute result of 12 the caller gets 2.
		return super.moveUp(subDetailListManager.subIndexToAbsolute(iRow)) - subDetailListManager.getIRow0();
	}

	@Override
	public int moveDown(int iRow) throws YException {
		// getRowCount counts only the window, so the last window row (or any index in an empty
		// window) comes back unchanged.
		if (iRow >= getRowCount() - 1) {
			return iRow;
		}
		return super.moveDown(subDetailListManager.subIndexToAbsolute(iRow)) - subDetailListManager.getIRow0();
	}

	@Override
	public void revert() throws YException {
		// The manager reverts first; the window is then reopened for the same parent row so it
		// matches the reverted rows.
		subDetailListManager.revertAll();
		int detailRowId = unsetSubWindow();
		if (detailRowId > 0) {
			setSubWindow(detailRowId);
		}
	}
	
	@Override
	public void resetMarks() throws YException {
		super.resetMarks();
	}
	
	@Override
	public YRowValues createRowValues() throws YException {
		return super.createRowValues();
	}
	
	@Override
	public YRowValues addRowValues(int iAbsRow, YRowValues rowValues) throws YException {
		super.addRowValues(iAbsRow, rowValues);
		return rowValues;
	}
	
	@Override
	public void checkNotNull() throws YNullValueException, YException {
		super.checkNotNull();
	}

}
