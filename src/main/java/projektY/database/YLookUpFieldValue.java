package projektY.database;

import projektY.base.YException;

/**
 * Definiert ein Feld zum Speichern einer Zahl, auf das andererseits Daten referenziert werden.
 * Ein Beispiel ist eine Tabelle, die als Replikat aus einer anderen Applikation uebernommen wird, 
 * um nicht selbst in dieser Applikation die Daten pflegen zu muessen. Es wird nur ermoeglicht, 
 * bei der Pflege der Daten auf diese Zahl zu zeigen. Deren Auswahl erfolgt durch eine Liste.
 * Das Feld muss in der gebundenen Liste vor dem Lookup-Feld liegen.
 * Ueber {@link #modifyLookUpValue(String)} erfolgt der Lookup, die Methode <tt>toString()</tt> 
 * gibt zum Anzeigen in der Liste einen Wert aus der referenzierten Liste zurueck.  	
 */
public class YLookUpFieldValue extends YDBFieldValue {

	private YLookUpColumnDefinition columnDefinition;
	/**
	 * Package-visible so the column definition can read and set it. The value -1 means no row is
	 * stored.
	 */
	int iLookUpRow;

	/**
	 * Erzeugt ein Feld, das als Zeiger auf ein anderes zeigt.
	 * @param columnDefinition Lookup-Spalte fuer dieses Feld
	 * @throws YException
	 */
	public YLookUpFieldValue(YLookUpColumnDefinition columnDefinition) 
	        throws YException {
		
		super(columnDefinition);
		this.columnDefinition = columnDefinition;
		// Starting at 0 is only a first guess, because lookUpValue() checks the stored row before
		// trusting it.
		iLookUpRow = 0;
		
	}

	/**
	* Gibt true zurueck
	*/
	public boolean isLookUp() {
		return true;
	}
	
	/**
	 * Formatiert den lookUpValue, d.h. sucht den Satz in der lookUp-Liste 
	 * zum Feld und merkt die iLookUpRow, damit unterschieden werden kann, 
	 * aus welchem Satz die Werte stammen.
	 * @return String, mit dem das Feldobjekt in der Liste angezeigt wird, 
	 *         konkrel hier Werte aus der Referenz-Liste, denn der eigentliche Wert 
	 *         des Feldes steht ja nur als 'Referenz' in der Spalte.
	 */
	public String toString() {
		// Besides returning the display text, this updates iLookUpRow as a side effect.
		return columnDefinition.lookUpValue(this);
	}

	/**
	 * Sucht den Satz in der lookUp-Liste zum Feld und merkt die iLookUpRow,
	 * damit unterschieden werden kann, aus welchem Satz die Werte stammen.
	 * @param setValue angezeigter Wert, nach dem gesucht wird
	 */
	public void modifyLookUpValue(String setValue) {
		columnDefinition.modifyLookUpValue(this, setValue);
	}
	
}
