/*
 * Gives a sub row list a position field that orders the rows within each row of the parent list.
 * Finalization fixes the sort order to the master foreign key followed by the position field,
 * after which setOrder throws. Row moves exchange positions through the YPosRowListManager before
 * moving the row. post renumbers and revert re-sorts the window of every parent row, then reopen
 * the window that was open before.
 */
package projektY.database;

import projektY.base.YException;
import projektY.base.YProgramException;

public class YSubPosRowList extends YSubRowList {
	protected YPosRowListManager posRowListManager;
	/**
	 * The parent list whose rows define the windows visited by post and revert.
	 */
	protected YRowObjectList rowList;

	public YSubPosRowList(YSession session, int maxColumns, YRowObjectList rowList) throws YException {
		super(session, maxColumns, rowList);
		this.rowList = rowList;
		posRowListManager = new YPosRowListManager(this);
	}

	/**
	 * Uses the parent list's session, so both lists share one session.
	 */
	public YSubPosRowList(int maxColumns, YRowObjectList rowList) throws YException {
		super(rowList
				.getSession(), maxColumns, rowList);
		this.rowList = rowList;
		posRowListManager = new YPosRowListManager(this);
	}

	protected YColumnDefinition addPosField(String fieldName) throws YException {
		return posRowListManager.addPosField(fieldName);
	}

	@Override
	void checkFinalized() throws YProgramException {
		super.checkFinalized();
		posRowListManager.checkFinalized();
		// Unlike the detail variant, the master key name carries no alias prefix.
		String masterFkName = getMasterFkDefinition().getName();
		setOrder(new String[] { masterFkName, posRowListManager.posDefinition.getName() });
	}

	@Override
	public void setOrder(String[] order, boolean desc) throws YProgramException {
		if (finalized)
			throw new YProgramException(this, "Die Sortierung bei YSubPosList wird automatisch gesetzt und darf nicht geändert werden.");
		super.setOrder(order, desc);
	}

	@Override
	public void post() throws YException {
		// Renumbers positions in the window of every row of rowList before storing. Afterwards the
		// window that was open before is set again.
		int rowListId = getRowListId();
		int nRows = rowList.getRowCount();
		for (int iRow = 0; iRow < nRows; iRow++) {
			setSubWindow(rowList.getRowId(iRow));
			posRowListManager.renumber();
		}
		setSubWindow(rowListId);
		super.post();
	}

	@Override
	public int moveUp(int iRow) throws YException {
		// Positions are swapped first so the position values match the order after super.moveUp
		// moves the row.
		posRowListManager.exchangePosUp(iRow);
		return super.moveUp(iRow);
	}

	@Override
	public int moveDown(int iRow) throws YException {
		posRowListManager.exchangePosDown(iRow);
		return super.moveDown(iRow);
	}

	@Override
	public void revert() throws YException {
		super.revert();
		// With no window open nothing is re-sorted; otherwise every parent row's window is
		// re-sorted and the saved one reopened.
		if (hasSubWindow()) {
			int rowListId = getRowListId();
			int nRows = rowList.getRowCount();
			for (int iRow = 0; iRow < nRows; iRow++) {
				setSubWindow(rowList.getRowValues(iRow).getRowId());
				posRowListManager.reSort();
			}
			setSubWindow(rowListId);
		}
	}

}
