package projektY.database;

import projektY.base.YException;

/**
 * Klasse für den Wert einer Datenbankfremdschlüssel-Spalte
 */
public class YRowFkFieldValue extends YDBFieldValue {
	
	private YRowFkColumnDefinition rowFkColumnDefinition;

	private YRowObject detailRowObject;
	private YFieldValue detailPkValue;
	
	
	/**
	 * Konstruktor, der den Wert einer Datenbankfremdschlüssel-Spalte erzeugt
	 * 
	 * @param rowFkColumnDefinition
	 *            Fremdschlüssel-Spaltendefinition
	 * @exception YException
	 *                YException
	 */
	public YRowFkFieldValue(YRowFkColumnDefinition rowFkColumnDefinition)
			throws YException {

		super(rowFkColumnDefinition);
		this.rowFkColumnDefinition = rowFkColumnDefinition;
		detailRowObject = rowFkColumnDefinition.getReferencedObject();

		// Primärschlüsselwert des referenzierten Datensatzes, auf den der
		// Fremdschlüssel zeigt
		detailPkValue = detailRowObject.getPkFieldValue();
		
	}
	
	// ---- Methoden, um Definitionsobjekt zu ermitteln ---------------------
	
	/**
	 * Methode, die im Falle eines Fremwertes die Fremdschlüsselspaltendefinition
	 * ermittelt
	 * 
	 * @return Fremdschlüsselspaltendefinition
	 */
	public YRowFkColumnDefinition getRowFkColumnDefinition() {
		return rowFkColumnDefinition;
	}
	

	/**
	 * Ändert den Wert des Fremdschlüssels und lädt bei geändertem Wert den
	 * referenzierten Datensatz neu (bzw. leert ihn bei leerem Wert).
	 *
	 * @param value
	 *            neuer Wert
	 * @exception YException
	 *                YException
	 */
	@Override
	public void modifyValue (String value) throws YException {
		int newPk = 0;
		try {
		// Only decimal integers such as "42" or "-3" parse. Anything else becomes a
		// YException before the new value is passed to super.modifyValue.
		if (value != null && value.length() != 0) newPk = Integer.parseInt(value);
		super.modifyValue(value);
			// The comparison comes after super.modifyValue. The detail record is reloaded only
			// when the new key differs from the key of the record already loaded, and an empty
			// string clears it instead.
			if (!value.equals(detailPkValue.getValue())) {
				if (value.length() == 0) {
					detailRowObject.clear();
				} else {
					detailRowObject.fetch(newPk);
				}
			}
		} catch (NumberFormatException exc) {
			throw new YException("Ungültiger Wert für Fremdschlüssel: " + value);
		}
	}
	

	@Override
	public void revert() throws YException {
		// Neben dem Wert wird auch der referenzierte Datensatz zurückgesetzt.
		if (!hasChanged()) return;
		// wasNull is read before super.revert and getValueAsInt after it, so fetch receives the
		// restored key.
		if (wasNull()) {
			super.revert();
			detailRowObject.clear();
		} else {
			super.revert();
			detailRowObject.fetch( getValueAsInt() );
		}
	}	
	
	
}
