/*
 * Holds database rows that belong to rows of a parent row-object list and can narrow access to one
 * parent row's rows, the sub-window. A YSubRowListManager built from the parent list and this list
 * serves row counting, reading, appending and removal, while fetch, post and reordering stay in
 * the inherited code. A fetch briefly swaps in the master filter as the extra where clause and
 * then links rows through the manager; setPosted and revert close and reopen an open sub-window
 * for the same parent row.
 */
package projektY.database;

import projektY.base.YException;
import projektY.base.YProgramException;

public class YSubRowList extends YRowObjectList implements YSubRowListImplementation {
	/**
	 * Set by addMasterFkField; it feeds the order check at finalization and is exposed through
	 * getMasterFkDefinition.
	 */
	private YColumnDefinition masterFkDefinition;
	private YSubRowListManager subListManager;
	/**
	 * Null until setMasterFilter; while set, fetch uses it instead of andWhere.
	 */
	private String masterFilter;

	public YSubRowList(YSession session, int maxColumns, YRowObjectList rowObjectList) throws YException {
		super(session, maxColumns);
		this.subListManager = new YSubRowListManager(rowObjectList, this);
	}

	public void addMasterFkField(String fieldName) throws YException {
		masterFkDefinition = addDBField(fieldName, YColumnDefinition.FieldType.INT);
	}
	
	public YColumnDefinition getMasterFkDefinition() {
		return masterFkDefinition;
	}

	@Override
	public void setOrder(String[] order, boolean desc) throws YProgramException {
		subListManager.checkOrder(order);
		super.setOrder(order,desc);
	}
	
	@Override
	void checkFinalized() throws YProgramException {
		super.checkFinalized();
		subListManager.checkOrder(masterFkDefinition);
	}
	
	/**
	 * andWhere is read now, so later changes to it do not reach the stored filter.
	 */
	public void setMasterFilter(String tableName, String pkName, String filter) {
		this.masterFilter = subListManager.createMasterFilter(tableName, tableAlias, pkName, filter, andWhere);
	}

	@Override
	public YSubRowList fetch() throws YException {
		// Saved so the finally block restores the caller's clause even when the fetch fails.
		String andWhere = this.andWhere;
		try {
			if (masterFilter != null) {
				setAndWhere(masterFilter);
			}
			super.fetch();
			// Linking happens only once super.fetch has loaded every row.
			subListManager.linkRows();
		} finally {
			setAndWhere(andWhere);
		}
		return this;
	}

	public void setSubWindow(int detailRowId) throws YException {
		subListManager.setSubWindow(detailRowId);
	}

	public int unsetSubWindow() throws YException {
		return subListManager.unsetSubWindow();
	}
	
	public YRowValues appendInSubWindow(YRowObject rowObject) throws YException {
		return append(rowObject);
	}

	@Override
	public YRowValues append(YRowObject rowObject) throws YException {
		return subListManager.append(rowObject);
	}

	@Override
	public int appendRow() throws YException {
		YRowValues rowValues = createRowValues();
		return subListManager.appendRowValues(rowValues);
	}

	@Override
	public int getRowCount() throws YException {
		return subListManager.getRowCount();
	}

	@Override
	public YRowValues getRowValues(int iRow) throws YException {
		return subListManager.getRowValues(iRow);
	}

	@Override
	protected YRowValues removeRowValues(int iRow) throws YException {
		return subListManager.removeRowValues(iRow);
	}

	@Override
	protected YRowValues getRowValues4Set(int iRow) throws YException {
		return subListManager.getRowValues4Set(iRow);
	}

	@Override
	public boolean setPosted() throws YException {
		boolean hasChanged = super.setPosted();
		// Reopening the window for the same parent row sets it up again after posting; an id of 0
		// means none was open and none is opened.
		int detailRowId = unsetSubWindow();
		if (detailRowId > 0) {
			setSubWindow(detailRowId);
		}
		return hasChanged;
	}

	int getRowListRowId() {
		return subListManager.getRowListRowId();
	}
	
	public boolean hasSubWindow() {
		return subListManager.hasSubWindow();
	}
	
	@Override
	public int moveUp(int iRow) throws YException {
		// Row 0 of the window has no row above it, so nothing moves.
		if (iRow == 0) {
			return 0;
		}
		// The absolute result of super.moveUp minus getIRow0 gives the window index: 12 minus 10
		// returns 2.
		return super.moveUp(subListManager.subIndexToAbsolute(iRow)) - subListManager.getIRow0();
	}

	@Override
	public int moveDown(int iRow) throws YException {
		// getRowCount counts only window rows, so the last one stays where it is.
		if (iRow >= getRowCount() - 1) {
			return iRow;
		}
		return super.moveDown(subListManager.subIndexToAbsolute(iRow)) - subListManager.getIRow0();
	}

	/**
	 * Returns the same manager value as getRowListRowId.
	 */
	int getRowListId() {
		return subListManager.getRowListRowId();
	}

	@Override
	public void revert() throws YException {
		// The window is closed before revertAll, so the revert runs on the whole list; the window
		// is reopened afterwards.
		int detailRowId = unsetSubWindow();
		subListManager.revertAll();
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
		// The caller gets back its own rowValues, whatever super returns.
		super.addRowValues(iAbsRow, rowValues);
		return rowValues;
	}
	
	@Override
	public void checkNotNull() throws YNullValueException, YException {
		super.checkNotNull();
	}

}
