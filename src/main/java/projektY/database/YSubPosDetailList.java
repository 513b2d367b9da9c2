/*
 * Extends the sub detail list with a position field that orders the rows inside each parent row's
 * window. At finalization the sort order is fixed to the master foreign key followed by the
 * position field, and setOrder refuses any change once the list is finalized. Moving a row first
 * exchanges positions through the YPosDetailListManager, then moves the row. post renumbers and
 * revert re-sorts every parent row's window in turn, each time reopening the window that was open
 * before.
 */
package projektY.database;

import projektY.base.YException;
import projektY.base.YProgramException;

public class YSubPosDetailList extends YSubDetailList {
	protected YPosDetailListManager posDetailListManager;
	/**
	 * The parent list, kept so post and revert can visit the window of each of its rows.
	 */
	protected YDetailList detailList;

	/**
	 * The parent list's own masterRowObject serves as this list's master row.
	 */
	public YSubPosDetailList(YSession session, int maxColumns, YDetailList detailList) throws YException {
		super(session, maxColumns, detailList, detailList.masterRowObject);
		this.detailList = detailList;
		posDetailListManager = new YPosDetailListManager(this);
	}

	public YSubPosDetailList(YSession session, int maxColumns, YDetailList detailList, YRowObject masterRowObject) throws YException {
		super(session, maxColumns, detailList, masterRowObject);
		this.detailList = detailList;
		posDetailListManager = new YPosDetailListManager(this);
	}
	
	public YSubPosDetailList(YSession session, int maxColumns, YDetailList detailList, int masterId) throws YException {
		super(session, maxColumns, detailList, masterId);
		this.detailList = detailList;
		posDetailListManager = new YPosDetailListManager(this);
	}
	
	protected YColumnDefinition addPosField(String fieldName) throws YException {
		return posDetailListManager.addPosField(fieldName);
	}

	@Override
	void checkFinalized() throws YProgramException {
		super.checkFinalized();
		posDetailListManager.checkFinalized();
		String masterFkName;
		// With an alias the name is plain concatenation: alias "t_" and field "fk" give "t_fk".
		if (rowObjectFkAlias == null) {
			masterFkName = masterRowFkDefinition.getName();
		} else {
			masterFkName = rowObjectFkAlias + masterRowFkDefinition.getName();
		}
		setOrder(new String[] {masterFkName, posDetailListManager.posDefinition.getName()});
	}

	@Override
	public void setOrder(String[] order, boolean desc) throws YProgramException {
		if (finalized)
			throw new YProgramException(this, "Die Sortierung bei YSubPosList wird automatisch gesetzt und darf nicht geändert werden.");
		super.setOrder(order, desc);
	}

	@Override
	public void post() throws YException {
		// Before storing, the positions are renumbered in the window of every row of detailList.
		// The window that was open before is then set again.
		int detailRowId = getDetailRowId();
		// Each pass moves the sub-window, so the id saved above is needed to restore the caller's
		// window before super.post runs.
		int nRows = detailList.getRowCount();
		for (int iRow = 0; iRow < nRows; iRow++) {
			setSubWindow(detailList.getRowId(iRow));
			posDetailListManager.renumber();
		}
		setSubWindow(detailRowId);
		super.post();
	}

	@Override
	public int moveUp(int iRow) throws YException {
		// Positions are exchanged before the row is moved, so the stored position values follow
		// the new row order.
		posDetailListManager.exchangePosUp(iRow);
		return super.moveUp(iRow);
	}

	@Override
	public int moveDown(int iRow) throws YException {
		posDetailListManager.exchangePosDown(iRow);
		return super.moveDown(iRow);
	}

	@Override
	public void revert() throws YException {
		super.revert();
		// Re-sorting only runs when a window is open; the loop moves through each parent row's
		// window and then returns to the saved one.
		if (hasSubWindow()) {
			int detailRowId = getDetailRowId();
			int nRows = detailList.getRowCount();
			for (int iRow = 0; iRow < nRows; iRow++) {
				setSubWindow(detailList.getRowValues(iRow).getRowId());
				posDetailListManager.reSort();
			}
			setSubWindow(detailRowId);
		}
	}
	
}
