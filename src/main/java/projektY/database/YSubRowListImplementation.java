package projektY.database;

import projektY.base.YException;
import projektY.base.YProgramException;

/**
 * Shared contract of the sub lists that a sub list manager works with. Parameters named iAbsRow
 * index the whole list, not a sub window.
 */
public interface YSubRowListImplementation {

	/**
	 * Filter zur Auswahl der Masterzeile
	 * @param tableName	Name der Mastertabelle
	 * @param pkName	Name des Schlüsselfeldes
	 * @param filter	Filter für die Masterzeile
	 */
	public void setMasterFilter(String tableName, String pkName, String filter);

	/**
	 * Schaltet die Liste in ein Teilfenster zur angegebenen Masterzeile um.
	 * @param masterRowId Id der Masterzeile
	 */
	public void setSubWindow(int masterRowId) throws YException;

	/**
	 * Setzt auf normale Liste zurück
	 * @return MasterRowId falls vorher in Subliste, 0 sonst
	 */
	public int unsetSubWindow() throws YException;

	boolean isFinalized();

	void setOrder(String[] order) throws YProgramException;

	String[] getOrder();

	/**
	 * The implementations shown return the list itself.
	 */
	YDatabaseList fetch() throws YException;
	
	public YRowValues createRowValues() throws YException;
	
	public YRowValues addRowValues(int iAbsRow, YRowValues rowValues) throws YException;

	public YRowValues assign(YRowValues row, YRowObject rowObject) throws YException;

	public YRowValues removeAbsRowValues(int iAbsRow) throws YException;

	public void post() throws YException;
	
	public void fireChanged(YDBOChangeEvent event) throws YException;

	public boolean setPosted() throws YException;
	
	public YColumnDefinition getRowPkDefinition();
	
	public YColumnDefinition getMasterFkDefinition();

	public int getAbsRowCount() throws YException;
	
	public YRowValues getAbsRowValues(int iAbsRow) throws YException;

	public void revert() throws YException;

	public void resetMarks() throws YException;

	public void checkNotNull() throws YNullValueException, YException;
	
	public void clearDispValues() throws YException, YProgramException;
	
	public boolean hasAbsValuesToStore(int iAbsRow) throws YException;
	
	public boolean hasChanged() throws YException;
	
	public boolean setDefaults() throws YException;
	
	public String getName() throws YException;
	
	public int setActiveRow(int activeRow) throws YException;
}
