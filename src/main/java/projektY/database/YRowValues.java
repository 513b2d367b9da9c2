/*
 * Holds the field values of one row, either as a single record of a YRowObject or as one entry of
 * a YDatabaseList, and tracks which actions are pending on it. The fieldValues array is sized from
 * the row definition, and the create methods fill its slots with typed field-value objects at each
 * column's index. The typed getters and setters convert to and from strings and route through
 * those slots. Delete and post marks, the checked flag and the last changed column track the row's
 * state. setPosted, resetMarks and hasChanged read that state and update it once the row has been
 * written or inspected.
 */
package projektY.database;

import projektY.base.YException;
import projektY.base.YLookUpValue;
import projektY.base.YProgramException;

/***********************************************************************************************************************

Enthält die Werte einer Satzinstanz.

***********************************************************************************************************************/

public class YRowValues {

	// Eltern
	private YDatabaseObject databaseObject;
	/**
	 * Only one of rowObject and databaseList is set by the public constructors. The single-record
	 * constructor leaves databaseList null and the list constructor leaves rowObject null. The
	 * constructor that takes only a row definition sets no parent at all.
	 */
	private YRowObject rowObject;
	private YDatabaseList databaseList;
	private YRowDefinition rowDefinition;
	
	// Feldwerte
	private YFieldValue fieldValues[];
	
	// Cachebereich
	YFieldValue toStringValues[];
	/**
	 * Set once at construction; a single record always gets 1.
	 */
	private int rowId;
	/**
	 * Package-visible and 0 after construction; this class never changes it again.
	 */
	int masterRowId;
	
	// Aktionen
	private boolean deleteMark;		// soll gelöscht werden
	/**
	 * Cleared the same way as deleteMark, by resetMarks and by setPosted.
	 */
	private boolean postMark;		// soll eingetragen oder geändert werden
	/**
	 * Only read and written through setChecked and isChecked; no other method here touches it.
	 */
	private boolean checked;		// Steuerung von Prüfroutinen
	
	// zuletzt geänderte Spalte
	YColumnDefinition coldefChanged;
	
	/***********************************************************************************************************************
	
	Konstruktor für RowObject ohne RowList.
	
	***********************************************************************************************************************/

	public YRowValues (YRowDefinition rowDefinition, int rowId) {
		// No parent object is recorded here, so databaseObject, rowObject and databaseList all
		// stay null.
		this.rowDefinition = rowDefinition;
		// The array has room for getMaxColumns slots, but most loops below only visit the first
		// getNColumns of them, and each slot stays null until one of the create methods fills it.
		fieldValues = new YFieldValue[rowDefinition.getMaxColumns()];
		toStringValues = null;
		this.rowId = rowId;
		masterRowId = 0;
		deleteMark = false;
		postMark = false;
		checked = false;
	}
	
	/***********************************************************************************************************************
	
	Konstruktor.

	***********************************************************************************************************************/

	private YRowValues (YDatabaseObject databaseObject, int rowId) {
		this.databaseObject = databaseObject;
		// The row definition comes from the parent object, so all rows of one list share the same
		// definition.
		rowDefinition = databaseObject.rowDefinition;
		fieldValues = new YFieldValue[rowDefinition.getMaxColumns()];
		toStringValues = null;
		this.rowId = rowId;
		masterRowId = 0;
		deleteMark = false;
		postMark = false;
		checked = false;
	}
	
	/***********************************************************************************************************************
	
	Konstruktor für Einzelsatz.

	***********************************************************************************************************************/

	public YRowValues (YRowObject rowObject) {
		// A YRowObject is passed on as a YDatabaseObject, and the row id is always 1 for a single
		// record.
		this(rowObject, 1);
		this.rowObject = rowObject;
		databaseList = null;
	}
	
	/***********************************************************************************************************************
	
	Konstruktor für Liste.

	***********************************************************************************************************************/

	public YRowValues (YDatabaseList databaseList, int rowId) {
		// The cast is needed to select the private constructor; without it this call would resolve
		// to this very constructor and recurse.
		this((YDatabaseObject)databaseList, rowId);
		rowObject = null;
		this.databaseList = databaseList;
	}

	/***********************************************************************************************************************
	
	Anlegen YDBFieldValue.

	***********************************************************************************************************************/

	public void createDBFieldValue(YColumnDefinition columnDefinition) {
		// Each create method overwrites whatever was in that slot before, so calling one twice for
		// the same column replaces the earlier field value.
		fieldValues[columnDefinition.getFieldValueIndex()] =
			new YDBFieldValue(columnDefinition);
	}
	
	/***********************************************************************************************************************
	
	Anlegen YRowFkFieldValue.

	***********************************************************************************************************************/

	public void createFkFieldValue(YRowFkColumnDefinition rowFkColumnDefinition) throws YException {
		fieldValues[rowFkColumnDefinition.getFieldValueIndex()] = 
			new YRowFkFieldValue(rowFkColumnDefinition);
	}
	
	/***********************************************************************************************************************
	
	Anlegen YListFkFieldValue.

	***********************************************************************************************************************/

	public void createFkFieldValue(YListFkColumnDefinition listFkColumnDefinition) throws YException {
		fieldValues[listFkColumnDefinition.getFieldValueIndex()] = 
			new YListFkFieldValue(listFkColumnDefinition);
	}
	
	/***********************************************************************************************************************
	
	Anlegen YLookUpFieldValue.

	***********************************************************************************************************************/

	public void createLookUpFieldValue(YLookUpColumnDefinition lookUpColumnDefinition) throws YException {
		fieldValues[lookUpColumnDefinition.getFieldValueIndex()] = 
			new YLookUpFieldValue(lookUpColumnDefinition);
	}
	
	/***********************************************************************************************************************
	
	Anlegen YCheckFieldValue.

	***********************************************************************************************************************/

	public void createCheckFieldValue(YCheckColumnDefinition checkColumnDefinition) throws YException {
		// The row itself is handed to the check field value, so that field keeps a reference back
		// to this row.
		fieldValues[checkColumnDefinition.getFieldValueIndex()] = 
			new YCheckFieldValue(checkColumnDefinition, this);
	}
	
	/***********************************************************************************************************************
	
	Anlegen YAliasFieldValue.

	***********************************************************************************************************************/

	public void createAliasFieldValue(YColumnDefinition columnDefinition, YFieldValue linkedValue) {
		// The alias shares linkedValue instead of holding its own value, which is why several
		// loops below skip alias fields.
		fieldValues[columnDefinition.getFieldValueIndex()] =
			new YAliasFieldValue(columnDefinition, linkedValue);
	}
	
	/***********************************************************************************************************************
	
	Zugriffe auf die Feldwerte.

	***********************************************************************************************************************/

	public int getRowId () {
		return rowId;
	}
	
	public YFieldValue getFieldValue (int fieldValueIndex) throws YException {
		try {
			// A slot that was never created comes back as null without an error; only an index
			// outside the array is turned into a YException.
			return fieldValues[fieldValueIndex];
		}
		catch (IndexOutOfBoundsException ex) {
			throw new YException("Zugriff auf nicht vorhandenen YFieldValue");
		}
	}

	public YFieldValue getFieldValue (YColumnDefinition columnDefinition) throws YProgramException {
		int fieldValueIndex = columnDefinition.getFieldValueIndex();
		// The column index is checked against getNColumns rather than the array length. An index
		// in the spare slots up to getMaxColumns is therefore rejected here, while the int
		// overload would accept it.
		if (fieldValueIndex < 0 || fieldValueIndex >= rowDefinition.getNColumns()) {
			throw new YProgramException(this, "Die Spalte " + columnDefinition.getName()
				+ " befindet sich außerhalb der Zeile.");
		}
		return fieldValues[columnDefinition.getFieldValueIndex()];
	}

	public YFieldValue getFieldValue (String fieldName) throws YException {
		int fieldIndex = rowDefinition.getFieldValueIndex(fieldName);
		// There is no bounds or null handling here, unlike the int overload; the result depends
		// only on what getFieldValueIndex returns.
		return fieldValues[fieldIndex];
	}
	
	public YFieldValue getPkFieldValue () throws YProgramException {
		return getFieldValue(rowDefinition.getPkColumnDefinition());
	}
	
	public void setAsString (int fieldValueIndex, String value) throws YException {
		try {
			// A NullPointerException means the slot was never created, and an index outside the
			// array gives an IndexOutOfBoundsException. Both become a YException. Any other
			// exception thrown by modifyValue passes through unchanged.
			fieldValues[fieldValueIndex].modifyValue(value);
		}
		catch (NullPointerException ex) {
			throw new YException("Zugriff auf nicht initialisierten YFieldValue.");
		}
		catch (IndexOutOfBoundsException ex) {
			throw new YException("Zugriff auf nicht vorhandenen YFieldValue");
		}
	}
	
	public void setAsString (String fieldName, String value) throws YException {
		int fieldIndex = rowDefinition.getFieldValueIndex(fieldName);
		setAsString(fieldIndex, value);
	}

	private void modifyToNull (String fieldName) throws YException {
		// An empty string is what this class passes to modifyValue when a field is to be emptied;
		// both setFrom methods use this for a null source.
		setAsString(fieldName, "");
	}

	public void setAsInt (String fieldName, int value) throws YException {
		int fieldIndex = rowDefinition.getFieldValueIndex(fieldName);
		// The int is written as its decimal text, so 42 is stored as "42" and then goes through
		// the same modifyValue path as any string.
		setAsString(fieldIndex, Integer.toString(value));
	}

	public void setAsBool (String fieldName, boolean value) throws YException {
		int fieldIndex = rowDefinition.getFieldValueIndex(fieldName);
		// Booleans are written as the literals "true" or "false".
		setAsString(fieldIndex, value ? "true" : "false");
	}
	
	public void setFromRow (String fieldName, Object rowValues, String rowFieldName) throws YException {
		try {
			if (rowValues == null) {
				modifyToNull(fieldName);
			}
			else {
				// The row is typed as Object, so a wrong type is only detected by the cast. The
				// catch block turns a ClassCastException into a YProgramException that names the
				// actual class.
				setAsString(fieldName, ((YRowValues)rowValues).getAsString(rowFieldName));
			}
		}
		catch (ClassCastException ex) {
			throw new YProgramException(this, rowValues.getClass().getName()
					+ " kann nicht in YRowValues konvertiert werden.");
		}
	}

	public void setFromLookUpValue (String fieldName, Object lookUpValue) throws YException {
		try {
			if (lookUpValue == null) {
				modifyToNull(fieldName);
			}
			else {
				// The value written is the string returned by YLookUpValue.getValue(); a wrong
				// type is reported the same way as in setFromRow.
				setAsString(fieldName, ((YLookUpValue)lookUpValue).getValue());
			}
		}
		catch (ClassCastException ex) {
			throw new YProgramException(this, lookUpValue.getClass().getName()
					+ " kann nicht in YLookUpValue konvertiert werden.");
		}
	}
	
	public String getAsString (int fieldValueIndex) throws YException {
		try {
			return fieldValues[fieldValueIndex].getValue();
		}
		catch (NullPointerException ex) {
			throw new YException("Zugriff auf nicht initialisierten YFieldValue.");
		}
		catch (IndexOutOfBoundsException ex) {
			throw new YException("Zugriff auf nicht vorhandenen YFieldValue");
		}
	}

	public String getAsString (String fieldName) throws YException {
		int fieldIndex = rowDefinition.getFieldValueIndex(fieldName);
		return getAsString(fieldIndex);
	}
	
	public int getAsInt (String fieldName) throws YException {
		int fieldIndex = rowDefinition.getFieldValueIndex(fieldName);
		try {
			// The whole text must be a decimal integer: "42" gives 42, while "4.2" or text out of
			// int range throws NumberFormatException, which is reported as a YException naming the
			// column.
			return Integer.parseInt(getAsString(fieldIndex));
		}
		catch (NumberFormatException ex) {
			throw new YException("Kein gültiger Integer in Spalte '" + fieldName + "'");
		}
	}
	
	public int getAsInt (String fieldName, int ifNull) throws YException {
		// An isNull field returns ifNull without parsing; getAsInt("x", -1) on an empty field
		// gives -1. A filled field is parsed as in the other overload.
		YFieldValue fv = fieldValues[rowDefinition.getFieldValueIndex(fieldName)];
		if (fv.isNull()) {
			return ifNull;
		}
		try {
			return Integer.parseInt(fv.getValue());
		}
		catch (NumberFormatException ex) {
			throw new YException("'" + fv.getValue() + "' ist kein gültiger Integerwert.");
		}
	}
	
	public boolean getAsBool (String fieldName) throws YException {
		return getFieldValue(fieldName).getValueAsBool();
	}
	
	public boolean getAsBool (String fieldName, boolean ifNull) throws YException {
		return getFieldValue(fieldName).getValueAsBool(ifNull);
	}

	/***********************************************************************************************************************

	Liefert die Inhalte eines Objekts als String.
	
	Falls mehrere Spalten im Cache liegen, werden bei gesetztem concatToString alle gefüllten Spalten
	mit concatString verkettet. Falls concatToString nicht gesetzt ist, wird die erste gefüllte Spalte
	verwendet.

	***********************************************************************************************************************/
	
	@Override
	public String toString () {
		
		// The toStringValues cache is filled outside this class. Without it the row prints as
		// "<undefined>", and every path that finds no filled column returns "<leer>".
		if (toStringValues == null || toStringValues.length == 0) {
			return "<undefined>";
		}
		
		if (toStringValues.length == 1) {
			if (toStringValues[0].isNull()) {
				return "<leer>";
			}
			return toStringValues[0].getValue();
		}
		
		// With concatenation on, the filled columns are joined by concatString and empty ones are
		// skipped. For the values "A", empty, "B" and a separator of ", " the result is "A, B".
		if (rowDefinition.concatToString) {
			StringBuffer s = new StringBuffer();
			for (int i = 0; i < toStringValues.length; i++) {
				if (!toStringValues[i].isNull()) {
					if (s.length() > 0) {
						s.append(rowDefinition.concatString);
					}
					s.append(toStringValues[i].getValue());
				}
			}
			return s.length() == 0 ? "<leer>" : s.toString();
		}
		
		// erste nicht-leere Spalte im Cache
		for (int i = 0; i < toStringValues.length; i++) {
			if (!toStringValues[i].isNull()) {
				return toStringValues[i].getValue();
			}
		}
		return "<leer>";
	}

	/***********************************************************************************************************************
	
	Löscht alle Felder.

	***********************************************************************************************************************/

	public void clear () throws YException {
		for (int i = 0; i < rowDefinition.getNColumns(); i++) {
			// Every column gets gotValue(""), read-only and alias columns included, unlike the two
			// modifyToNull variants below.
			getFieldValue(i).gotValue("");
		}
	}

	/***********************************************************************************************************************
	
	Verändert alle nicht schreibgeschützten Felder auf null.

	***********************************************************************************************************************/

	public void modifyToNull () throws YException {
		for (int i = 0; i < rowDefinition.getNColumns(); i++) {
			YFieldValue fieldValue = getFieldValue(i);
			// null wird nur bei nicht readonly angewendet
			if (!fieldValue.getColumnDefinition().isReadOnly()) {
				fieldValue.modifyToNull();
			}
		}
	}

	/***********************************************************************************************************************
	
	Verändert alle Felder der eigenen Spalten auf null: READONLY und ALIAS behalten ihren Wert.

	***********************************************************************************************************************/

	public void modifyThisToNull () throws YException {
		for (int i = 0; i < rowDefinition.getNColumns(); i++) {
			YFieldValue fieldValue = getFieldValue(i);
			if (!fieldValue.getColumnDefinition().isReadOnly() && !fieldValue.getColumnDefinition().isAlias()) {
				fieldValue.modifyToNull();
			}
		}
	}

	/***********************************************************************************************************************
	
	Setzt alle angelegten Felder auf ihren vorherigen Wert zurück.

	***********************************************************************************************************************/

	public void revert () throws YException {
		// Walks the whole array, not just getNColumns, and skips slots that were never created, so
		// it is the one loop here that tolerates null slots.
		for (int i = 0; i < fieldValues.length; i++) {
			if (fieldValues[i] != null) {
				fieldValues[i].revert();
			}
		}
	}

	/***********************************************************************************************************************
	
	Prüft, ob eine Spalte, die weder Alias noch Primärschlüssel ist, einen nicht-leeren Wert enthält.

	***********************************************************************************************************************/

	public boolean hasNonPkValues () {
		for (int i = 0; i < rowDefinition.getNColumns(); i++) {
			// Expects every slot below getNColumns to be created, because a null slot fails on the
			// isAlias call. A non-empty value means a string length above 0.
			YFieldValue fieldValue = fieldValues[i];
			if (!fieldValue.isAlias() && !fieldValue.getColumnDefinition().isPrimaryKey()
					&& fieldValue.getValue().length() > 0) {
				return true;
			}
		}
		return false;
	}
	
	/***********************************************************************************************************************
	
	Prüft, ob eine Spalte, die weder Alias noch Primärschlüssel noch schreibgeschützt ist,
	einen nicht-leeren Wert enthält, der gespeichert werden muss.

	***********************************************************************************************************************/

	boolean hasValuesToStore () {
		for (int i = 0; i < rowDefinition.getNColumns(); i++) {
			YFieldValue fieldValue = fieldValues[i];
			// Same as hasNonPkValues but read-only columns are also left out, so a row whose only
			// content is read-only or key values has nothing to store.
			if (!fieldValue.isAlias() && !fieldValue.getColumnDefinition().isPrimaryKey()
					&& !fieldValue.getColumnDefinition().isReadOnly() && fieldValue.getValue().length() > 0) {
				return true;
			}
		}
		return false;
	}
	
	/***********************************************************************************************************************
	
	Methoden für Behandlung der "marks". resetMarks() setzt beide Marks zurück
	und nimmt die automatischen Werte der Felder zurück.
	
	***********************************************************************************************************************/

	public void setDeleteMark () {
		deleteMark = true;
	}
	
	public boolean hasDeleteMark () {
		return deleteMark;
	}

	public void setPostMark () {
		postMark = true;
	}
	
	public boolean hasPostMark () {
		return postMark;
	}
	
	public void resetMarks () throws YException {
		postMark = false;
		deleteMark = false;
		for (int iCol = 0; iCol < rowDefinition.getNColumns(); iCol++) {
			// Reverts only the automatic values on each column; any other changes to the field
			// values are kept.
			fieldValues[iCol].revertAuto();
		}
	}

	/***********************************************************************************************************************
	
	Liefert den verknüpften Rückgabewert der setPosted()-Methoden der
	YFieldValues und setzt die Marks der Zeile auf gesichert zurück.

	***********************************************************************************************************************/
	
	protected boolean setPosted () throws YException {
		boolean defaultsSet = false;
		// An unmarked row has only its automatic values reverted; no field is told it was posted,
		// and the method returns false.
		if (!postMark && !deleteMark) {
			for (int iCol = 0; iCol < rowDefinition.getNColumns(); iCol++) {
				fieldValues[iCol].revertAuto();
			}
		}
		else {
			for (int iCol = 0; iCol < rowDefinition.getNColumns(); iCol++) {
				if (!fieldValues[iCol].isAlias()) {
					// For a deleted row, each non-alias field is emptied before setPosted runs.
					// Read-only columns go through setROValue(""), and the rest through
					// modifyToNull.
					if (deleteMark) {
						YFieldValue fieldValue = fieldValues[iCol];
						if (fieldValue.getColumnDefinition().isReadOnly())
							fieldValue.setROValue("");
						else
							fieldValue.modifyToNull();
					}
					// The non-short-circuit |= calls setPosted on every non-alias column, even
					// after one has returned true. If three columns return false, true and false,
					// the result is true.
					defaultsSet |= fieldValues[iCol].setPosted();
				}
			}
			// Both marks are cleared only after all columns have been handled, so an exception
			// from one column leaves the marks set.
			postMark = false;
			deleteMark = false;
		}
		return defaultsSet;
	}

	/***********************************************************************************************************************
	
	Methoden zum Markieren, daß eine Prüfmethode schon ausgeführt wurde.
	
	***********************************************************************************************************************/

	protected void setChecked (boolean checked) {
		this.checked = checked;
	}

	protected boolean isChecked () {
		return checked;
	}

	/***********************************************************************************************************************

	Prüft, ob sich mind. einer der Zeilenwerte (außer Alias) geändert hat, und merkt sich
	die geänderte Spalte.

	***********************************************************************************************************************/

	public boolean hasChanged () {
		for (int iCol = 0; iCol < rowDefinition.getNColumns(); iCol++) {
			// Alias columns are ignored because their value belongs to another field. The scan
			// stops at the first changed column, so with columns 2 and 5 changed only column 2 is
			// recorded.
			if (!fieldValues[iCol].isAlias() && fieldValues[iCol].hasChanged()) {
				coldefChanged = fieldValues[iCol].getColumnDefinition();
				return true;
			}
		}
		// With no change, coldefChanged is reset to null, so getColdefChanged only shows the
		// result of the latest hasChanged call.
		coldefChanged = null;
		return false;
	}
		
	public YColumnDefinition getColdefChanged () {
		return coldefChanged;
	}
}
