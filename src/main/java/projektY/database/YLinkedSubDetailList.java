package projektY.database;

import projektY.base.YException;
import projektY.base.YProgramException;

/**
 * List of rows that is defined with a fk-reference of a master parent list
 * and uses a parent Detailist (that itself bonds to a masterrow object) to select, align and bind 
 * adding a link (by the fk-id) of master rows realized with the {@link YSubDetailListManager}.
 */
public class YLinkedSubDetailList extends YLinkedDetailList implements YSubDetailListImplementation {

    private YSubDetailListManager subDetailListManager;
    private String masterFilter;

    /**
     * Detaillist that uses the masterrow object of detailList. 
     * @param  session Session to create an own query object
     * @param  maxColumns Available columns
     * @param  detailList master to refer to and to use
     * @throws YException f.e. when session throws an error to create new YQuery
     */
    public YLinkedSubDetailList(YSession session, int maxColumns, YDetailList detailList) throws YException {
        
        // The sublist shares the master row object of the given detail list. The manager links the
        // two lists.
        super(session, maxColumns, detailList.masterRowObject);
        subDetailListManager = new YSubDetailListManager(detailList, this);
        
    }

    /**
     * Creates the detaillist of this sublist that uses specified masterId.   
     * @param  session Session to create an own query object
     * @param  maxColumns Available columns
     * @param  detailList master to refer to and to use
     * @param  masterId rowId of parent list to refer to and to select by
     * @throws YException 
     */
    public YLinkedSubDetailList(YSession session, int maxColumns, YDetailList detailList, int masterId) 
            throws YException {
        
        super(session, maxColumns, masterId);
        subDetailListManager = new YSubDetailListManager(detailList, this);

    }
    
    /**
     * Adds the column definition for the fk-id to reference the master table.
     * Uses {@link #addRowObjectFkField(String, boolean)} with false as second argument.
     * @param  fieldName database field name to set
     * @throws YException When there was an database error
     */
    public YColumnDefinition addRowObjectFkField(String fieldName) throws YException {
        // Calls the two-argument version with false.
        return addRowObjectFkField(fieldName, false);
    }
    
    /**
     * Adds the Fk-reference to the parent list.
     * @param  fieldName database field name to set
     * @return Returns the coloumn definition of the added column
     */
    protected YColumnDefinition addMasterFkField(String fieldName) throws YException {

        // The fk to the parent list is an INT link field, kept in masterRowFkDefinition for
        // checkFinalized() and getMasterFkValueAsInt().
        masterRowFkDefinition = addLinkDBField(fieldName, YColumnDefinition.FieldType.INT);
        return masterRowFkDefinition;

    }

    /**
     * Check if all columns that are used for order are already in the list.
     * @param order Sortierung der Liste
     * @param desc sql-Decending
     * @throws YProgramException order-element nicht in der rowDefinition
     */
    @Override public void setOrder(String[] order, boolean desc) throws YProgramException {
        
        // Every order column is checked before the base class takes the order, so a column that is
        // not defined never reaches the list.
        subDetailListManager.checkOrder(order);
        super.setOrder(order, desc);
        
    }

    /**
     * Checks the master reference (fk column) against the order of the list.
     * @throws YProgramException when the check fails
     */
    void checkFinalized() throws YProgramException {

        super.checkFinalized();
        // After the base checks, the master fk column is checked against the list's order.
        subDetailListManager.checkOrder(masterRowFkDefinition);
        
    }

    /**
     * Sets a filter on the master table that is used as where condition in fetch and fetch(int).
     * It uses {@link YSubDetailListManager#createMasterFilter(String, String, String, String, String)} 
     * with the table alias and the current andWhere condition.
     * @param  tableName Master Table to compare
     * @param  pkName Primary Key of master Table
     * @param  filter where condition to add, matching the master table/view (not the sublist table).
     */
    public void setMasterFilter(String tableName, String pkName, String filter) {
        
        // andWhere is read once, at call time. A later setAndWhere() does not change the stored
        // master filter until this method is called again.
        masterFilter = subDetailListManager.createMasterFilter(tableName, 
                                                               tableAlias, 
                                                               pkName, 
                                                               filter,
                                                               andWhere);
                
    }

    /**
     * Overrides {@link YLinkedDetailList#fetch()} and links the parent rows to its children.
     * At first the master filter is added to the List fetch method.
     */
    public YLinkedSubDetailList fetch() throws YException {

        // The caller's andWhere is saved here and restored in finally, so masterFilter only
        // applies during this fetch.
        String andWhere = this.andWhere;

        try {
            
            // Set or overwrite andWhere - depending on the masterFilter:
            if (masterFilter != null) setAndWhere(masterFilter);
    
            // Do not send any changes from within the list:   
            changeLevel++;
            super.fetch();
            // Linking needs the freshly fetched rows, so it must come after super.fetch().
            subDetailListManager.linkRows();
            
            return this;
        
        }
        finally {
            // Reset saved andWhere
            setAndWhere(andWhere);
            changeLevel--;
        } 

    } 

    /**
     * Replaces {@link YLinkedDetailList#fetch(int)} and links the detail rows to its children.
     * At first the master filter is added to the List fetch method.
     * @see #fetch() 
     */
    public YLinkedSubDetailList fetch(int rowObjectId) throws YException {
        
        // Saved and restored as in fetch(). This variant does not raise changeLevel.
        String andWhere = this.andWhere;

        try {
            
            // Set or overwrite andWhere - depending on the masterFilter:
            if (masterFilter != null) setAndWhere(masterFilter);
            super.fetch(rowObjectId);
            subDetailListManager.linkRows();
            
            return this;
            
        }
        finally {
            // Reset saved andWhere
            setAndWhere(andWhere);
        } 
        
    }

    /**
     * Sets the window of the sub detail list to the given detail row,
     * which is required by {@link #qualify(int)}.
     * It is unset again by {@link #setPosted()}.
     */
    public void setSubWindow(int detailRowId) throws YException {

        subDetailListManager.setSubWindow(detailRowId);
        
    }

    public int unsetSubWindow() throws YException {

        return subDetailListManager.unsetSubWindow();
        
    }
    
    /**
     * Appends a new row for the given row object.
     * @param rowObject row object to append
     * @return new added or the found row
     */
    public YRowValues append(YRowObject rowObject) throws YException {

        return subDetailListManager.append(rowObject);

    }

    /**
     * Uses {@link #qualifyDetails(int)} and adds 
     * the detailFk-Field and rowObjectId to create a rowValues and adds it to the appended rows.
     * @param rowObjId rowId to select details by
     * @return index in target
     */
    public int qualify(int rowObjId) throws YException {

        // qualify() only works inside a sub window set with setSubWindow().
        if (!subDetailListManager.hasSubWindow())
            throw new YProgramException(this, "Kein Fenster (setSubWindow()) eingestellt.");
        
        YRowValues rowValues;
        // Notifications are held back while the new row is built and added to this list.
        changeLevel++;
        try {
            rowValues = this.qualifyDetails(rowObjId);
            // The detail fk of the new row is set to rowObjId, passed as text through gotValue().
            rowValues.getFieldValue(detailFkDefinition).gotValue(Integer.toString(rowObjId));
            // position in the target list is not important, the subdetaillist will add it
            this.addRowValues(rowValues);
        }
        finally {
            changeLevel--;
        }
        // The returned index is the one the manager assigns, not the position in this list.
        return subDetailListManager.appendRowValues(rowValues);
        
    }

    int getMasterFkValueAsInt(YRowValues rowValues) throws YException {
        return rowValues.getFieldValue(masterRowFkDefinition).getValueAsInt();
    }

    /**
     * Row count and row access go through the manager, so indices follow the manager's view rather
     * than the plain list.
     */
    public int getRowCount() throws YException {

        return subDetailListManager.getRowCount();
    
    }
    
    public YRowValues getRowValues(int iRow) throws YException {
        
        return subDetailListManager.getRowValues(iRow);
        
    }

    protected YRowValues getRowValues4Set(int iRow) throws YException {
        
        return subDetailListManager.getRowValues4Set(iRow);
        
    }

    /** 
     * This method also unsets the container-subwindow of the sub-detail-list to prevent 
     * forgetting to unset it. 
     */    
    public boolean setPosted() throws YException {
        
        // The base class runs first. The sub window is then always unset, and the base result is
        // returned.
        boolean hasChanged = super.setPosted();
        subDetailListManager.unsetSubWindow();
        return hasChanged;
        
    }
    
    int getDetailRowId() {

        return subDetailListManager.getDetailRowId();
        
    }

    public boolean hasSubWindow() {
        return subDetailListManager.hasSubWindow();
    }

    /**
     * Returns the index of the first row of the subwindow range.
     */
    int getIRow0() {
        return subDetailListManager.getIRow0();
    }

    /**
     * Returns the end index of the subwindow range.
     */
    int getIRowN() {
        return subDetailListManager.getIRowN();
    }

    /**
     * Relax visibility to public.
     */
    public void resetMarks() throws YException {
        super.resetMarks();
    }
    
    /**
     * Relax visibility to public.
     */
    public YRowValues createRowValues() throws YException {
        return super.createRowValues();
    }
    
    /**
     * Relax visibility to public.
     */
    public YRowValues addRowValues(int iAbsRow, YRowValues rowValues) throws YException {
        // Returns the row that was passed in, so calls can be chained.
        super.addRowValues(iAbsRow, rowValues);
        return rowValues;
    }
    
    /**
     * Relax visibility (interface)
     */
    public void checkNotNull() throws YNullValueException, YException {
        super.checkNotNull();
    }
    

}
